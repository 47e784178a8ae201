package com.billing.system;

import android.app.Activity;

import com.billing.system.interfaces.OnlineReportsIface;

// Placeholder so that its callers compile; its own issue writes this screen.
public class OnlineReports extends Activity implements OnlineReportsIface {

	public static class OnReportsFields {
		public int isActive;
		public String bid;
		public String nickname;
		public String lastSync;
	}

	@Override
	public void authResponseSuccess(String response) {
	}

	@Override
	public void viewReports(int position, String bid, String nickname) {
	}

	@Override
	public void syncData(int position, String bid) {
	}

	@Override
	public void onItemClick(int position, String bid, String nickname) {
	}
}
