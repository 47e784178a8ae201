package com.billing.system;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.interfaces.KeyCode;
import com.billing.system.purchases.Premium;
import com.billing.system.wifisync.WiFiSyncAdmin;
import com.billing.system.wifisync.WiFiSyncNonAdmin;

import java.io.File;

/**
 * Main menu after login. Reports show with perm_reports, Settings with perm_settings (admins see
 * both); the menu keys of KeyCode answer on a hardware keyboard. Every login lands here, so the
 * start-up work is done here: the product-field flags, the reserved product field names and the
 * app folder.
 */
public class Home extends Activity {

	SharedPreferences pref;
	boolean isAppPurchased = false;
	boolean showSoftwareHelp = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		new MyAppHelper(this);
		isAppPurchased = getIntent().getBooleanExtra(MyAppHelper.getPurchaseKey(), false);
		showSoftwareHelp = getIntent().getBooleanExtra("show_software_help", false);
		MyHelper.setProductFieldUses(this);
		MyHelper.getReservedProductFields();
		new File(MyHelper.getAppPath()).mkdirs();

		String loginType = pref.getString("login_type", "");
		if (loginType.equals("login_type_web")) {
			MyAppHelper.setWebSyncUser();
		} else if (loginType.startsWith("login_type_wifi")) {
			MyAppHelper.setWiFiSyncUser();
		}
		((TextView) findViewById(R.id.txtHomeUser)).setText(pref.getString("user", ""));

		boolean admin = MyHelper.isUserAdmin(this);
		if (admin && pref.getBoolean("autostartwifisyncadminlogin", false) && !WiFiSyncAdmin.isInitialized())
			WiFiSyncAdmin.initialize(this, this);
		setEntry(R.id.btnBilling, true, KeyCode.Billing);
		setEntry(R.id.btnReports, admin || pref.getBoolean("perm_reports", false), KeyCode.Reports);
		setEntry(R.id.btnSettings, admin || pref.getBoolean("perm_settings", false), KeyCode.Settings);
		setEntry(R.id.btnCustomerRecords, pref.getBoolean("show_customer_on_home", false), KeyCode.CustomerRecords);
		setEntry(R.id.btnPDFSettings, true, (char) 0);
		setEntry(R.id.btnPrinterSettings, true, (char) 0);
		setEntry(R.id.btnPremium, true, (char) 0);
		setEntry(R.id.btnHelp, true, KeyCode.Help);
		setEntry(R.id.btnFeedback, true, KeyCode.Feedback);
		setEntry(R.id.btnLogOut, true, KeyCode.LogOut);
	}

	private void setEntry(final int id, boolean shown, char key) {
		View v = findViewById(id);
		v.setVisibility(shown ? View.VISIBLE : View.GONE);
		v.setTag(key);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				entrySelected(id);
			}
		});
	}

	private void entrySelected(int id) {
		Intent i;
		if (id == R.id.btnBilling) {
			i = new Intent(this, BillingGridWithTables.class);
		} else if (id == R.id.btnReports) {
			i = new Intent(this, Reports.class);
		} else if (id == R.id.btnSettings) {
			i = new Intent(this, Settings.class);
			i.putExtra(MyAppHelper.getPurchaseKey(), isAppPurchased);
			i.putExtra("show_software_help", showSoftwareHelp);
		} else if (id == R.id.btnCustomerRecords) {
			i = new Intent(this, Customers.class);
		} else if (id == R.id.btnPDFSettings) {
			i = new Intent(this, PDFSettings.class);
		} else if (id == R.id.btnPrinterSettings) {
			i = new Intent(this, PDFPrinterSettings.class);
		} else if (id == R.id.btnPremium) {
			i = new Intent(this, Premium.class);
		} else if (id == R.id.btnHelp) {
			i = new Intent(this, NeedHelp.class);
		} else if (id == R.id.btnFeedback) {
			i = new Intent(this, OnlineSupport.class);
		} else {
			if (WiFiSyncNonAdmin.isInitialized())
				WiFiSyncNonAdmin.closeConnection();
			i = new Intent(this, MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
			return;
		}
		startActivity(i);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		char key = (char) event.getUnicodeChar();
		int[] entries = {R.id.btnBilling, R.id.btnReports, R.id.btnSettings, R.id.btnCustomerRecords,
				R.id.btnHelp, R.id.btnFeedback, R.id.btnLogOut};
		for (int id : entries) {
			View v = findViewById(id);
			if (key != 0 && v.getVisibility() == View.VISIBLE && Character.valueOf(key).equals(v.getTag())) {
				entrySelected(id);
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}
}
