package com.billing.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;

import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.billing.system.receivers.DailyBackupReceiver;
import com.billing.system.receivers.DailyReportsBroadcastReceiver;
import com.billing.system.receivers.DailyReportsCloudBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
	AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	SQLiteDatabase db = new SqliteHelper(app).getWritableDatabase();

	/** The daily alarm as Settings sets it, fired by the framework. */
	void fireDailyAlarm(Class<?> receiver, int requestCode) {
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_DAY, PendingIntent.getBroadcast(app,
				requestCode, new Intent(app, receiver), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		shadowOf(am).fireAlarm(shadowOf(am).peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Also: the storage folder does not exist yet, and with a linked account the copy is uploaded to Drive (the stand-in). */
	@Test
	public void backupAlarmCopiesDatabaseWithPreferences() throws Exception {
		StandInServer server = StandInServer.start();
		int uploaded = server.driveFiles.size();
		pref.edit().putBoolean("daily_backup_sdcard", true).putBoolean("daily_backup_dropbox", true).putString("gdrivetoken", "token").commit();
		File auto = new File(MyHelper.getAppPath() + "/Backup/Auto");
		assertFalse(auto.exists());
		fireDailyAlarm(DailyBackupReceiver.class, 1002);

		File[] copies = auto.listFiles();
		assertEquals(1, copies.length);
		assertTrue(copies[0].getName().endsWith(".db"));
		assertEquals("token", query(copies[0], "SELECT value FROM preferences WHERE mykey='gdrivetoken'"));
		for (int i = 0; i < 300 && server.driveFiles.size() == uploaded; i++) Thread.sleep(100);
		assertEquals(uploaded + 1, server.driveFiles.size());
	}

	static String query(File copy, String sql) {
		SQLiteDatabase d = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		String value = DatabaseUtils.stringForQuery(d, sql, null);
		d.close();
		return value;
	}

	@Test
	public void bootRearmsDailyReportAlarms() {
		pref.edit().putBoolean("daily_sales_set", true).putString("daily_sales_mobileno", "9876543210").putLong("daily_sales_time_milliseconds", 1000)
				.putBoolean("daily_sales_cloud_set", true).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();

		Set<String> targets = new HashSet<>();
		for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
			targets.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		}
		assertEquals(Set.of(DailyReportsBroadcastReceiver.class.getName(), DailyReportsCloudBroadcastReceiver.class.getName()), targets);
	}

	@Test
	public void cloudReportAlarmStoresDayEndText() throws InterruptedException {
		Cursor c = fireCloudReportAlarm();
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), c.getString(0));
		assertTrue(c.getString(1).contains("DAY END REPORT"));
		c.close();
	}

	Cursor fireCloudReportAlarm() throws InterruptedException {
		fireDailyAlarm(DailyReportsCloudBroadcastReceiver.class, 1003);

		Cursor c = null;
		// the receiver writes on its own thread
		for (int i = 0; i < 50 && (c == null || !c.moveToFirst()); i++) {
			if (c != null) c.close();
			Thread.sleep(100);
			c = db.rawQuery("SELECT mydate,content FROM day_end_reportdata", null);
		}
		return c;
	}

	/** A day with a taxed sale: both of the item's taxes are added to the cash collected. */
	@Test
	public void cloudReportOfADayWithSalesCountsItsTax() throws InterruptedException {
		db.execSQL("INSERT INTO producttaxesgroup(taxtype,tax1name,tax1per,tax2name,tax2per) VALUES(1,'CGST',5,'SGST',5)");
		db.execSQL("INSERT INTO myproducts(code,name,unit_price,stock,unit,producttaxesgroupid) VALUES('A1','Apple',10,20,'pc',1)");
		StartTest.addUser("admin", "123", true, true);
		BillingGridWithTables b = openBilling();
		BillingTest.clickProduct(b, 0);
		b.findViewById(R.id.btnProcess).performClick();
		Cursor c = fireCloudReportAlarm();
		assertTrue(c.getString(1), c.getString(1).contains("Apple") && c.getString(1).contains("TOTAL CASH COLLECTED: 11.00"));
		c.close();
	}

	static BillingGridWithTables openBilling() {
		Home home = Robolectric.buildActivity(Home.class, StartTest.login("admin", "123")).setup().get();
		home.findViewById(R.id.btnBilling).performClick();
		return Robolectric.buildActivity(BillingGridWithTables.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/** Two bills of the first product: two at 10 % off (the bill's line → Discount), then one; then back out of billing. */
	static void billADayWithALineDiscount() {
		BillingGridWithTables b = openBilling();
		BillingTest.clickProduct(b, 0);
		BillingTest.clickProduct(b, 0);
		ListView lines = b.findViewById(R.id.lvBillItems);
		lines.performItemClick(null, 0, lines.getAdapter().getItemId(0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Dialog percent = ShadowDialog.getLatestDialog();
		((EditText) percent.findViewById(R.id.etSetQuantity)).setText("10");
		percent.findViewById(R.id.btnSetQuantityOk).performClick();
		b.findViewById(R.id.btnProcess).performClick();
		BillingTest.clickProduct(b, 0);
		b.findViewById(R.id.btnProcess).performClick();
		b.onBackPressed();
	}

	/** With CGST 2.5 % + SGST 2.5 % bill-wise: 20.00 − 2.00 + 0.90 and 10.00 + 0.50, bills 1 and 2. */
	@Test
	public void cloudReportCollectsTheBillsTotalsUpToTheLastBill() throws InterruptedException {
		db.execSQL("INSERT INTO myproducts(code,name,unit_price,stock,unit) VALUES('A1','Apple',10,20,'pc')");
		pref.edit().putString("billwisetax1name", "CGST").putFloat("billwisetax1percentage", 2.5f)
				.putString("billwisetax2name", "SGST").putFloat("billwisetax2percentage", 2.5f).commit();
		StartTest.addUser("admin", "123", true, true);
		billADayWithALineDiscount();
		Cursor c = fireCloudReportAlarm();
		String report = c.getString(1);
		c.close();
		assertTrue(report, report.contains("TOTAL CASH COLLECTED: 29.40") && report.contains("TOTAL DISCOUNT: 2.00"));
		assertTrue(report, report.contains("LAST INVOICE NO.: 2"));
	}

	/** The same two bills, then Apple and Pear (5.00) on a third: 3 bills, 45.00 less the 2.00 discount. */
	@Test
	public void dailySalesSmsCountsTheBillsAndTheDiscountOnce() {
		db.execSQL("INSERT INTO myproducts(code,name,unit_price,stock,unit) VALUES('A1','Apple',10,20,'pc')");
		db.execSQL("INSERT INTO myproducts(code,name,unit_price,stock,unit) VALUES('P1','Pear',5,20,'pc')");
		StartTest.addUser("admin", "123", true, true);
		billADayWithALineDiscount();
		BillingGridWithTables b = openBilling();
		BillingTest.clickProduct(b, 0);
		BillingTest.clickProduct(b, 1);
		b.findViewById(R.id.btnProcess).performClick();
		pref.edit().putString("daily_sales_mobileno", "9876543210").commit();
		fireDailyAlarm(DailyReportsBroadcastReceiver.class, 1001);
		String sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
		assertTrue(sms, sms.contains("Bills: 3") && sms.contains("Collection: 43.00"));
	}

	/** Each processed bill rolls the copies on: autobk1 is the newest. */
	@Test
	public void processedBillsLeaveRollingBackups() throws InterruptedException {
		db.execSQL("INSERT INTO myproducts(code,name,unit_price,stock,unit) VALUES('A1','Apple',10,20,'pc')");
		StartTest.addUser("admin", "123", true, true);
		BillingGridWithTables b = openBilling();
		File newest = new File(MyHelper.getAppPath() + "/Backup/autobk1.db");
		for (int bill = 1; bill <= 2; bill++) {
			BillingTest.clickProduct(b, 0);
			b.findViewById(R.id.btnProcess).performClick();
			// the copies roll on, then the new one is made, on their own thread
			File rolled = new File(newest.getParent(), "autobk" + bill + ".db");
			for (int i = 0; i < 50 && (!rolled.exists() || newest.length() != app.getDatabasePath("billing_system").length()); i++)
				Thread.sleep(100);
		}
		assertEquals("2", query(newest, "SELECT COUNT(*) FROM mysales"));
		assertEquals("1", query(new File(newest.getParent(), "autobk2.db"), "SELECT COUNT(*) FROM mysales"));
	}
}
