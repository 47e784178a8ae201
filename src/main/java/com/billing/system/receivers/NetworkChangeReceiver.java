/*
 * On each broadcast, starts a background thread that initializes DayEndReport2Cloud and runs its
 * pending check unless one is already running; any exception from it is swallowed. Meanwhile, on
 * the calling thread, users with a web login who are not admins get their orders synced.
 */
package com.billing.system.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.billing.system.helpers.MyHelper;
import com.billing.system.websync.WebSyncHelper;

public class NetworkChangeReceiver extends  BroadcastReceiver{
	private static SharedPreferences pref;
	@Override
	public void onReceive(final Context context, Intent intent) {
		pref=PreferenceManager.getDefaultSharedPreferences(context);
		new Thread(new Runnable() {				
				@Override
				public void run() {
					try{
						DayEndReport2Cloud.initialize(context);
						if (!DayEndReport2Cloud.isRunningInstance()) {
							DayEndReport2Cloud.checkForPendingReports();
						}
					}catch(Exception e){					}
				}
		}).start();
		if(pref.getString("login_type","").equals("login_type_web")){
			if (!MyHelper.isUserAdmin(context)) {
				WebSyncHelper.syncOrders(context);
			}
		}
		pref.getBoolean("web_sync_active", false);
	}
}
