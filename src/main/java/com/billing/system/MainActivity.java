package com.billing.system;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.SqliteHelper;
import com.billing.system.websync.WebLogin;
import com.billing.system.wifisync.WiFiLogin;

import java.util.Locale;

/**
 * Entry router and local login: every login and restart comes back here. A web or WiFi login
 * device goes to its own login screen, an online-reporting device to OnlineReports, a device with
 * no admin registered to Registration; otherwise the user name and password are checked against
 * table users and Home opens, with the guided tour after a registration's first login.
 */
public class MainActivity extends Activity {

	SharedPreferences pref;
	SQLiteDatabase myDatabase;
	CheckBox checkBoxRememberLogin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		pref = PreferenceManager.getDefaultSharedPreferences(this);
		String languagecode = pref.getString("languagecode", "en");
		Locale myLocale = new Locale(languagecode);
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		if (pref.getBoolean("weblogindirect", false)) {
			open(WebLogin.class);
			return;
		} else if (pref.getBoolean("wifilogindirect", false)) {
			open(WiFiLogin.class);
			return;
		} else if (pref.getBoolean("onlinereports", false)) {
			open(OnlineReports.class);
			return;
		} else if (!pref.getBoolean("adminRegistered", false)) {
			open(Registration.class);
			return;
		}
		setContentView(R.layout.activity_main);

		SqliteHelper sqo = new SqliteHelper(this);
		try {
			myDatabase = sqo.getWritableDatabase();
		} catch (SQLiteException e) {
			myDatabase = sqo.getReadableDatabase();
		}
		new MyAppHelper(this);

		final EditText et = (EditText) findViewById(R.id.etWaiterLoginUser);
		final EditText password = (EditText) findViewById(R.id.etWaiterLoginPassword);
		checkBoxRememberLogin = (CheckBox) findViewById(R.id.checkBoxRememberLogin);
		String user = pref.getString("remember_user", "");
		et.setText(user);
		password.setText(pref.getString("remember_pass", ""));
		checkBoxRememberLogin.setChecked(!user.equals(""));
		findViewById(R.id.btnForgotPassword).setVisibility(View.GONE);

		Button btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				proceedLogin(et, password);
			}
		});
	}

	private void open(Class<?> screen) {
		startActivity(new Intent(this, screen));
		finish();
	}

	protected void proceedLogin(EditText et, EditText password) {
		String user = et.getText().toString();
		String pass = password.getText().toString();
		if (user.trim().length() == 0) {
			Toast.makeText(getApplicationContext(), R.string.username_empty, Toast.LENGTH_SHORT).show();
		} else if (pass.trim().length() == 0) {
			Toast.makeText(getApplicationContext(), R.string.password_empty, Toast.LENGTH_SHORT).show();
		} else if (!checkIfUserExists(user, pass)) {
			Toast.makeText(getApplicationContext(), R.string.invalid_login, Toast.LENGTH_SHORT).show();
		} else {
			SharedPreferences.Editor e = pref.edit();
			e.putString("remember_user", checkBoxRememberLogin.isChecked() ? user : "");
			e.putString("remember_pass", checkBoxRememberLogin.isChecked() ? pass : "");
			e.apply();
			Intent i = new Intent(MainActivity.this, Home.class);
			i.putExtra(MyAppHelper.getPurchaseKey(), pref.getBoolean(MyAppHelper.getPurchaseKey(), false));
			i.putExtra("show_software_help", pref.getBoolean("show_software_help", false));
			pref.edit().putBoolean("show_software_help", false).apply();
			startActivity(i);
			finish();
		}
	}

	public boolean checkIfUserExists(String user, String pass) {
		Cursor c1 = myDatabase.query("users", new String[]{"admin", "perm_settings", "perm_reports"},
				"username=? AND pass=?", new String[]{user, pass}, null, null, null);
		boolean exists = c1.moveToFirst();
		if (exists) {
			setCredentials(user, pass, "true".equals(c1.getString(0)), "true".equals(c1.getString(1)),
					"true".equals(c1.getString(2)));
		}
		c1.close();
		return exists;
	}

	public void setCredentials(String user, String pass, boolean admin, boolean perm_settings, boolean perm_report) {
		SharedPreferences.Editor e = pref.edit();
		e.putString("user", user);
		e.putString("userpass", pass);
		e.putBoolean("useradmin", admin);
		e.putBoolean("perm_settings", perm_settings);
		e.putBoolean("perm_reports", perm_report);
		e.apply();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (myDatabase != null)
			myDatabase.close();
	}
}
