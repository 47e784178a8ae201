package com.billing.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	@Before
	public void startFirebase() {
		Robolectric.setupContentProvider(FirebaseInitProvider.class); // the platform does this on a device
	}

	/** Opens Registration as MainActivity does on a fresh install, with the given tile chosen, and presses Next. */
	static Registration next(int type) {
		Intent toRegistration = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity();
		assertEquals(Registration.class.getName(), toRegistration.getComponent().getClassName());
		Registration reg = Robolectric.buildActivity(Registration.class, toRegistration.putExtra("type", type)).setup().get();
		reg.findViewById(R.id.txtNext).performClick();
		return reg;
	}

	static Dialog emailForm(String user, String pass, String email) {
		ShadowDialog.getLatestDialog().findViewById(R.id.btnEmailLogin).performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.etWaiterLoginUser)).setText(user);
		((EditText) form.findViewById(R.id.etWaiterLoginPassword)).setText(pass);
		((EditText) form.findViewById(R.id.etWaiterConfirmPassword)).setText(pass);
		((EditText) form.findViewById(R.id.etEmail)).setText(email);
		((EditText) form.findViewById(R.id.etWaiterConfirmEmail)).setText(email);
		form.findViewById(R.id.btnWaiterLoginOk).performClick();
		return form;
	}

	static long users() {
		return DatabaseUtils.queryNumEntries(new SqliteHelper(RuntimeEnvironment.getApplication()).getReadableDatabase(), "users");
	}

	@Test
	public void emailRegistrationCreatesTheAdminWhoLogsInAtTheNextStart() {
		Registration reg = next(0);
		emailForm("owner", "pw1", "owner@shop.example");
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCustomDialogCancel).performClick(); // "No" to linking Google
		assertEquals(MainActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		assertEquals("billing_purpose_general", PreferenceManager.getDefaultSharedPreferences(reg).getString("billingtype", ""));
		Intent home = StartTest.login("owner", "pw1");
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("show_software_help", false)); // the tour, after the first login only
		assertFalse(StartTest.login("owner", "pw1").getBooleanExtra("show_software_help", true));
	}

	@Test
	public void onlineReportingDeviceOpensOnlineReportsAtEachStart() {
		Registration reg = next(4);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCustomDialogCancel).performClick(); // OK
		assertEquals(OnlineReports.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		Intent next = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity();
		assertEquals(OnlineReports.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void emptyPasswordIsRefused() {
		next(1);
		emailForm("owner", "", "owner@shop.example");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());
		assertEquals(0, users());
	}

	@Test
	public void googleSignInFailsWithoutPlayServicesAndASignedInResultOpensHome() {
		Registration reg = next(1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnGoogleLogin).performClick();
		Intent signIn = shadowOf(reg).getNextStartedActivity(); // without Play services: the library's "no implementation" intent
		shadowOf(reg).receiveResult(signIn, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(reg).getNextStartedActivity());
		assertEquals(0, users());

		GoogleSignInAccount account = GoogleSignInAccount.fromAccount(new Account("owner@shop.example", "com.google"));
		shadowOf(reg).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCustomDialogCancel).performClick(); // "Yes" to the tour
		Intent home = shadowOf(reg).getNextStartedActivity();
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("show_software_help", false));
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(reg);
		assertEquals("billing_purpose_restaurant", pref.getString("billingtype", ""));
		assertEquals("Waiter", pref.getString("rctcashier", ""));
		assertEquals(Home.class.getName(), StartTest.login("admin", "123").getComponent().getClassName());
	}

	@Test
	public void backupMadeByTheAppIsImportedWithItsPreferences() throws Exception {
		SQLiteDatabase db = new SqliteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		ContentValues row = new ContentValues();
		row.put("type", 4);
		row.put("mykey", "billingtype");
		row.put("value", "billing_purpose_restaurant");
		db.insert("preferences", null, row);
		StartTest.addUser("boss", "pw9", true, true);
		File backup = new File(MyHelper.getAppPath() + "/Backup/shop.db");
		backup.getParentFile().mkdirs();
		Files.copy(RuntimeEnvironment.getApplication().getDatabasePath("billing_system").toPath(), backup.toPath());
		db.execSQL("DELETE FROM users");
		db.execSQL("DELETE FROM preferences");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MyHelper.getPermissions());

		Registration reg = next(5);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCustomDialogCancel).performClick(); // OK
		ShadowAlertDialog files = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		files.clickOnItem(Arrays.asList(files.getItems()).indexOf("shop.db"));
		assertEquals(Products.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		assertEquals("billing_purpose_restaurant", PreferenceManager.getDefaultSharedPreferences(reg).getString("billingtype", ""));
		assertEquals(1, users());
	}
}
