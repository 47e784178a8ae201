/*
 * Forwards a click on its view to the given Reports instance's showDeletedRecords method.
 */
package com.billing.system;

import android.view.View;

class ShowDeletedRecordsListener implements View.OnClickListener {

	final Reports reports;
	
	ShowDeletedRecordsListener(Reports reports) {
		this.reports = reports;
	}

	@Override
	public void onClick(View v) {
		reports.showDeletedRecords();
	}

}
