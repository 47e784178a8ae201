package com.billing.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.billing.system.background.MyDialog;
import com.billing.system.background.MyFirebaseMessagingService;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.billing.system.websync.WebLogin;
import com.billing.system.websync.WebSyncHelper;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Web sync between an admin device and a web-login device, through the stand-in server. Robolectric
 * runs one app per test, so {@link #device} plays the second device: it saves this device's database
 * and preferences, and gives the app the other device's (empty at first) and its ANDROID_ID.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSyncTest {
	final Application app = RuntimeEnvironment.getApplication();
	final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
	final Map<String, Map<String, ?>> savedPrefs = new HashMap<>();
	// the server keeps its BIDs for the whole run, so each test's admin is a new device
	final String admin = "admin" + System.nanoTime();
	StandInServer server;
	String currentDevice;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		device(admin);
	}

	void device(String id) throws Exception {
		File db = app.getDatabasePath("billing_system");
		if (currentDevice != null) {
			Files.copy(db.toPath(), new File(db + "." + currentDevice).toPath(), StandardCopyOption.REPLACE_EXISTING);
			savedPrefs.put(currentDevice, new HashMap<>(pref.getAll()));
		}
		app.deleteDatabase("billing_system");
		pref.edit().clear().commit();
		if (savedPrefs.containsKey(id)) {
			Files.copy(new File(db + "." + id).toPath(), db.toPath(), StandardCopyOption.REPLACE_EXISTING);
			SharedPreferences.Editor e = pref.edit();
			for (Map.Entry<String, ?> p : savedPrefs.get(id).entrySet()) {
				Object v = p.getValue();
				if (v instanceof Boolean) e.putBoolean(p.getKey(), (Boolean) v);
				else if (v instanceof Integer) e.putInt(p.getKey(), (Integer) v);
				else if (v instanceof Long) e.putLong(p.getKey(), (Long) v);
				else if (v instanceof Float) e.putFloat(p.getKey(), (Float) v);
				else e.putString(p.getKey(), String.valueOf(v));
			}
			e.commit();
		}
		android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, id);
		Field init = WebSyncHelper.class.getDeclaredField("intialized");
		init.setAccessible(true);
		init.set(null, false);
		currentDevice = id;
		// Firebase hands each device its token
		Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-" + id);
	}

	/** Waits for what the server pushed to this device's token and hands it over, as Firebase would. */
	void deliverPushes() throws InterruptedException {
		List<Map<String, String>> pushes = new ArrayList<>();
		waitFor(() -> pushes.addAll(server.takePushes("token-" + currentDevice)));
		MyFirebaseMessagingService fcm = Robolectric.setupService(MyFirebaseMessagingService.class);
		for (Map<String, String> data : pushes) {
			Bundle b = new Bundle();
			for (Map.Entry<String, String> e : data.entrySet()) b.putString(e.getKey(), e.getValue());
			fcm.onMessageReceived(new RemoteMessage(b));
		}
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	SQLiteDatabase db() {
		return new SqliteHelper(app).getWritableDatabase();
	}

	/** The admin logs in and enables web sync in Settings; returns the BID once its data is uploaded. */
	String adminEnablesWebSync() throws Exception {
		StartTest.addUser("admin", "123", true, true);
		StartTest.addUser("waiter", "pw1", false, false);
		StartTest.login("admin", "123");
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// What Settings' enable button does once Firebase hands it the token (no Play services here)
		Constructor<?> enable = Class.forName("com.billing.system.Settings$EnableWebSync")
				.getDeclaredConstructor(Settings.class, String.class, String.class, int.class);
		enable.setAccessible(true);
		((AsyncTask<String, ?, ?>) enable.newInstance(settings, "", pref.getString("fcmtoken", ""), 0)).execute();
		waitFor(() -> pref.getBoolean("web_sync_active", false));
		String bid = pref.getString("web_sync_uid", "");
		waitFor(() -> server.shop(bid).data != null);
		return bid;
	}

	/** Fresh web login on the current device: returns what it shows or starts. */
	WebLogin freshLogin(String bid, String user, String pass) throws Exception {
		pref.edit().putBoolean("weblogindirect", true).commit();
		Intent route = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity();
		shadowOf(app).grantPermissions(MyHelper.getPermissions());
		WebLogin web = Robolectric.buildActivity(WebLogin.class, route).setup().get();
		((EditText) web.findViewById(R.id.etWaiterLoginUser)).setText(user);
		((EditText) web.findViewById(R.id.etWaiterLoginPassword)).setText(pass);
		web.findViewById(R.id.btnForgotPassword).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCustomDialogCancel).performClick();
		Dialog askBid = ShadowDialog.getLatestDialog();
		((EditText) askBid.findViewById(R.id.etDialog)).setText(bid);
		askBid.findViewById(R.id.btDialogCancel).performClick();
		int dialogs = ShadowDialog.getShownDialogs().size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		waitFor(() -> shadowOf(web).peekNextStartedActivity() != null || ShadowDialog.getShownDialogs().size() > dialogs);
		return web;
	}

	@Test
	public void adminEnablesWebSyncAndGetsABid() throws Exception {
		String bid = adminEnablesWebSync();
		assertEquals(admin, server.shop(bid).deviceId);
		TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.txtBIDDesc);
		assertTrue(shown.getText().toString().contains("BID: " + bid));
	}

	@Test
	public void freshWebLoginDownloadsTheAdminsDataAndLogsIn() throws Exception {
		String bid = adminEnablesWebSync();
		device("webdevice");
		WebLogin web = freshLogin(bid, "waiter", "pw1");
		assertEquals(Home.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
		assertEquals("login_type_web", pref.getString("login_type", ""));
		assertEquals(1, DatabaseUtils.longForQuery(db(), "SELECT COUNT(*) FROM users WHERE username='admin'", null));
	}

	@Test
	public void orderBilledOnTheWebDeviceReachesTheAdminsReportsAfterFetch() throws Exception {
		String bid = adminEnablesWebSync();
		device("webdevice");
		freshLogin(bid, "waiter", "pw1");
		// the order as the billing screen saves it for a web-login user
		SQLiteDatabase d = db();
		d.execSQL("INSERT INTO orders(billed,sub_total,grand_total,waiter,billno) VALUES('true',45,45,'waiter',7)");
		d.execSQL("INSERT INTO mysales(orderid,billno,user,billamount,paidamount) VALUES(last_insert_rowid(),7,'waiter',45,45)");
		d.execSQL("INSERT INTO websyncorders(orderid,reqid) SELECT orderid,'req7' FROM mysales");
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> DatabaseUtils.queryNumEntries(db(), "websyncorders") == 0);
		device(admin);
		deliverPushes();
		Robolectric.buildActivity(Reports.class).setup();
		waitFor(() -> DatabaseUtils.queryNumEntries(db(), "websyncordersdmin") == 1);
		assertEquals(45, DatabaseUtils.longForQuery(db(), "SELECT billamount FROM mysales WHERE billno=7 AND user='waiter'", null));
		waitFor(() -> server.shop(bid).orderFiles.isEmpty());
		assertTrue(server.shop(bid).orderFiles.isEmpty());
	}

	/** The admin shows a report key, shownAgo ms back; the viewer adds the shop with it and the admin answers. */
	OnlineReports viewerAddsTheShop(String bid, long shownAgo) throws Exception {
		ShadowDialog.getLatestDialog().findViewById(R.id.btnAddDevice).performClick();
		String key = pref.getString("onreportingkey", "");
		pref.edit().putLong("onrekeyshown", pref.getLong("onrekeyshown", 0) - shownAgo).commit();
		device("viewer");
		pref.edit().putBoolean("onlinereports", true).commit();
		OnlineReports viewer = Robolectric.buildActivity(OnlineReports.class).setup().get();
		viewer.findViewById(R.id.btnAddDevice).performClick();
		for (String input : new String[]{bid, key, "Main shop"}) {
			Dialog d = ShadowDialog.getLatestDialog();
			((EditText) d.findViewById(R.id.etDialog)).setText(input);
			d.findViewById(R.id.btDialogCancel).performClick();
		}
		device(admin);
		deliverPushes();
		waitFor(() -> !server.shop(bid).viewerTokens.isEmpty());
		return viewer;
	}

	/** The key holds for a day: 23 h 45 min after it was shown it is still accepted. */
	@Test
	public void reportKeyEnteredWithinADayOfBeingShownIsAccepted() throws Exception {
		String bid = adminEnablesWebSync();
		viewerAddsTheShop(bid, (23 * 60 + 45) * 60_000L);
		assertFalse(server.shop(bid).viewerTokens.isEmpty());
		assertEquals("token-viewer", pref.getString("onrepokeytoken", ""));
	}

	@Test
	public void reportViewerAuthorisedByTheAdminSyncsAndViewsItsReports() throws Exception {
		String bid = adminEnablesWebSync();
		OnlineReports viewer = viewerAddsTheShop(bid, 0);
		device("viewer");
		deliverPushes();
		ListView list = viewer.findViewById(R.id.listOnlineReports);
		list.getAdapter().getView(0, null, list).findViewById(R.id.imgSync).performClick();
		device(admin);
		deliverPushes();
		waitFor(() -> server.shop(bid).reportsData != null);
		device("viewer");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		waitFor(() -> pref.getString("onlinereportssyncdata", "").matches("(?s)0nG4k3w" + bid + "nG4k3wMain shopnG4k3wnG4k3w[0-9].*"));
		list.getAdapter().getView(0, null, list).findViewById(R.id.btnView).performClick();
		Intent reports = shadowOf(viewer).getNextStartedActivity();
		assertTrue(reports.getBooleanExtra("online_reports", false));
		assertEquals(1, DatabaseUtils.longForQuery(db(), "SELECT COUNT(*) FROM users WHERE username='admin'", null));
	}

	@Test
	public void wrongWebPasswordIsRefused() throws Exception {
		String bid = adminEnablesWebSync();
		device("webdevice");
		WebLogin web = freshLogin(bid, "waiter", "wrong");
		assertEquals("Invalid username or password",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtCustomDialogText)).getText().toString());
		assertEquals(null, shadowOf(web).getNextStartedActivity());
	}

	@Test
	public void licenceCheckLeavesTheAppUnpurchased() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MyDialog.purchaseApp(main, main);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.buy_subscription), ((TextView) d.findViewById(R.id.txtCustomDialogTitle)).getText().toString());
		assertFalse(pref.getBoolean(MyAppHelper.getPurchaseKey(), false));
	}
}
