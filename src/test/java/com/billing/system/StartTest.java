package com.billing.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.billing.system.helpers.SqliteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	static void addUser(String name, String pass, boolean admin, boolean permSettings) {
		SQLiteDatabase db = new SqliteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("username", name);
		cv.put("pass", pass);
		cv.put("admin", String.valueOf(admin));
		cv.put("perm_settings", String.valueOf(permSettings));
		cv.put("perm_reports", "false");
		db.insert("users", null, cv);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("adminRegistered", true).commit();
	}

	static Intent login(String name, String pass) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.etWaiterLoginUser)).setText(name);
		((EditText) main.findViewById(R.id.etWaiterLoginPassword)).setText(pass);
		main.findViewById(R.id.btnLogin).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void splashScreenLeadsToMainActivity() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void loginReachesHomeWhoseSettingsNeedThePermission() {
		addUser("waiter", "pw1", false, false);
		Intent home = login("waiter", "pw1");
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
		Home h = Robolectric.buildActivity(Home.class, home).setup().get();
		assertEquals(View.GONE, h.findViewById(R.id.btnSettings).getVisibility());
	}

	@Test
	public void addProductOffersTheProductTaxPickerFromTheFirstLogin() {
		Settings s = SettingsTest.open(false);
		s.findViewById(R.id.btnAddProduct).performClick();
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.trowProductTax).getVisibility());
	}

	@Test
	public void wrongPasswordStaysOnTheForm() {
		addUser("admin", "123", true, true);
		assertNull(login("admin", "wrong"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.invalid_login), ShadowToast.getTextOfLatestToast());
	}
}
