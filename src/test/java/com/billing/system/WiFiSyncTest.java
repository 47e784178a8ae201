package com.billing.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.billing.system.wifisync.WiFiKOTHome;
import com.billing.system.wifisync.WiFiLogin;
import com.billing.system.wifisync.WiFiSyncAdmin;
import com.billing.system.wifisync.WiFiSyncNonAdmin;
import com.billing.system.wifisync.WiFiUsers;

import mate.bluetoothprint.PrintReceipt;
import mate.bluetoothprint.PrintingTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * WiFi sync between four app instances: {@link Device} runs each in a JVM of its own, in a network
 * namespace of its own made by src/test/wifisync-lan.sh; here each test reads how one device did.
 */
public class WiFiSyncTest {
	static File dir;

	@BeforeClass
	public static void runDevices() throws Exception {
		dir = Files.createTempDirectory("wifisync").toFile();
		ProcessBuilder pb = new ProcessBuilder("bash", "src/test/wifisync-lan.sh", dir.getPath(), "admin", "waiter", "kot", "stranger");
		pb.environment().put("DEVICE_JAVA", System.getProperty("java.home") + "/bin/java");
		pb.environment().put("DEVICE_CP", System.getProperty("java.class.path"));
		pb.inheritIO().start().waitFor(15, TimeUnit.MINUTES);
	}

	static void assertDevicePassed(String role) throws Exception {
		// one println: JUnit's "OK (1 test)" comes in pieces that another thread's log line can split
		assertDeviceLogged(role, "passed: every step");
	}

	/** A device prints "passed: step" once its part of a case has run (see {@link Device#passed}). */
	static void assertDeviceLogged(String role, String line) throws Exception {
		String log = new String(Files.readAllBytes(new File(dir, role + ".log").toPath()));
		assertTrue(role + " (" + dir + "): " + log.substring(Math.max(0, log.length() - 6000)), log.contains(line));
	}

	@Test
	public void waiterReceivesTheAdminsDataAndReachesHome() throws Exception {
		assertDevicePassed("waiter");
	}

	@Test
	public void kotUserReachesKOTHomeAndReceivesTheWaitersKOT() throws Exception {
		assertDevicePassed("kot");
	}

	@Test
	public void tableReservedByTheWaiterShowsReservedOnTheAdmin() throws Exception {
		assertDevicePassed("admin");
	}

	@Test
	public void wrongPasswordThenOtherVersionAreRefused() throws Exception {
		assertDevicePassed("stranger");
	}

	@Test
	public void waitersBillingScreenGetsTheBalanceSendsThePaymentMethodAsksTheAdminToPrintAndClosesAtLogout() throws Exception {
		assertDeviceLogged("waiter", "passed: billing calls");
		assertDeviceLogged("admin", "passed: payment method");
	}

	@Test
	public void waitersPrintBillPrintsOnTheAdminsPrinterNotTheWaiters() throws Exception {
		assertDeviceLogged("waiter", "passed: printed by the admin");
		assertDeviceLogged("admin", "passed: waiter's bill printed");
	}

	@Test
	public void waitersNewOrderAtAFreeTableGetsItsNumberFromTheAdmin() throws Exception {
		assertDeviceLogged("waiter", "passed: order number from the admin");
	}

	@Test
	public void adminsNumberGoesToTheWaitersNewOrderNotToTheOrderTakenUpBeforeItCame() throws Exception {
		assertDeviceLogged("waiter", "passed: number for the order that asked");
	}

	@Test
	public void waitersSecondKOTIsNumbered2ThereAndOnTheKOTUsersScreen() throws Exception {
		assertDeviceLogged("waiter", "passed: second KOT numbered 2");
		assertDeviceLogged("kot", "passed: second KOT numbered 2");
	}

	@Test
	public void adminsCopyOfTheWaitersBillNamesItsTaxes() throws Exception {
		assertDeviceLogged("admin", "passed: tax names");
	}

	@Test
	public void itemWithoutItemWiseTaxReachesTheAdminsSalesAndStock() throws Exception {
		assertDeviceLogged("admin", "passed: item without item-wise tax");
	}

	/** One device; its role comes from the system property wifisync.role. */
	@RunWith(RobolectricTestRunner.class)
	public static class Device {
		final Application app = RuntimeEnvironment.getApplication();
		final File dir = new File(System.getProperty("wifisync.dir", "."));

		@Test
		public void run() throws Exception {
			String role = System.getProperty("wifisync.role");
			ShadowLog.stream = System.out;
			try {
				if (role.equals("admin")) admin();
				else if (role.equals("waiter")) waiter();
				else if (role.equals("kot")) kot();
				else stranger();
				passed("every step");
			} finally {
				// stays on the LAN until every device is done
				new File(dir, role + ".done").createNewFile();
				waitFor(() -> dir.list((d, n) -> n.endsWith(".done")).length == Integer.getInteger("wifisync.devices"), 600);
			}
		}

		static void passed(String step) {
			System.out.println("passed: " + step);
		}

		static boolean messageInFlight() throws Exception {
			Field f = WiFiSyncNonAdmin.class.getDeclaredField("synchronousMsgInProcess");
			f.setAccessible(true);
			return f.getBoolean(null);
		}

		static boolean waitFor(Callable<Boolean> condition, int seconds) throws Exception {
			for (int i = 0; i < seconds * 10; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				if (condition.call()) return true;
				Thread.sleep(100);
			}
			return false;
		}

		String value(String sql) {
			Cursor c = new SqliteHelper(app).getReadableDatabase().rawQuery(sql, null);
			String v = c.moveToFirst() ? c.getString(0) : null;
			c.close();
			return v;
		}

		void admin() throws Exception {
			StartTest.addUser("admin", "123", true, true);
			StartTest.addUser("waiter", "pw", false, false);
			StartTest.addUser("kot", "pk", false, false);
			StartTest.addUser("guest", "pg", false, false);
			SQLiteDatabase db = new SqliteHelper(app).getWritableDatabase();
			db.execSQL("INSERT INTO myproducts(code,name,unit_price,stock,unit) VALUES('A1','Apple',10,20,'pc')");
			db.execSQL("ALTER TABLE ordered_items ADD COLUMN kotsentcount integer DEFAULT 0");
			db.execSQL("ALTER TABLE ordered_items ADD COLUMN kotsentqty integer DEFAULT 0");
			db.execSQL("INSERT INTO tables(no,alias) VALUES(5,'')");
			db.execSQL("INSERT INTO producttaxesgroup(taxtype,tax1name,tax1per,tax2name,tax2per) VALUES(1,'CGST',2.5,'SGST',2.5)");
			db.execSQL("UPDATE myproducts SET producttaxesgroupid=last_insert_rowid()");
			db.execSQL("INSERT INTO myproducts(code,name,unit_price,stock,unit) VALUES('B1','Bread',20,5,'pc')");  // no item-wise tax
			db.execSQL("INSERT INTO payments(name) VALUES('Cash'),('Card')");
			db.execSQL("INSERT INTO customers(name,phone) VALUES('Ravi','555')");
			db.execSQL("INSERT INTO customertransactions(customerid,type,amounttogive,amounttotake) VALUES(1,2,0,50)");
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString("billingtype", "billing_purpose_restaurant")
					.putString("default_printer", "pdf").putString("kotuser", "kot").putBoolean("autostartwifisyncadminlogin", true)
					.putString("billwisetax1name", "VAT").putFloat("billwisetax1percentage", 5).putBoolean("billprintadmin", true).commit();
			Home home = Robolectric.buildActivity(Home.class, StartTest.login("admin", "123")).setup().get();
			assertTrue(WiFiSyncAdmin.isInitialized());
			home.findViewById(R.id.btnBilling).performClick();
			BillingGridWithTables b = Robolectric.buildActivity(BillingGridWithTables.class, shadowOf(home).getNextStartedActivity()).setup().get();
			GridView grid = b.findViewById(R.id.gridTables);
			// the admin answers a device by the name it has heard it broadcast (UsersFinder, every 6 s)
			assertTrue(waitFor(() -> WiFiUsers.getUserIp("waiter").length() > 0, 300));
			new File(dir, "waiter.heard").createNewFile();
			// the waiter holds table 5 from choosing it until its bill is done
			assertTrue(waitFor(() -> "<waiter>".equals(((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.txtBill)).getText().toString()), 500));
			// the waiter has the admin's preferences (printer pdf); this device prints on a thermal printer
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString("default_printer", "thermal").commit();
			// the waiter's bill: its payment method follows its details
			assertTrue(waitFor(() -> value("SELECT paid_by FROM orders WHERE waiter='waiter' AND billed='true'") != null, 500));
			assertEquals("Card", value("SELECT paid_by FROM orders WHERE waiter='waiter'"));
			passed("payment method");
			assertEquals("VAT", value("SELECT tax1name FROM orders WHERE waiter='waiter'"));
			assertEquals("CGST", value("SELECT tax1name FROM mysalesitems"));
			assertEquals("SGST", value("SELECT tax2name FROM mysalesitems"));
			passed("tax names");
			assertEquals("Bread", value("SELECT name FROM mysalesitems WHERE tax1name=''"));
			assertEquals(4f, Float.parseFloat(value("SELECT stock FROM myproducts WHERE code='B1'")), 0);
			passed("item without item-wise tax");
			// the waiter's bill processed with Print: its copy here prints on this device's printer
			Intent print = started(home);
			assertEquals(PrintReceipt.class.getName(), print.getComponent().getClassName());
			PrintingTest printer = new PrintingTest();
			printer.bluetoothOn();
			printer.pairPrinter();
			Robolectric.buildActivity(PrintReceipt.class, print).setup();
			assertTrue(waitFor(() -> { synchronized (printer.printed) { return printer.printed.toString("IBM437").contains("Apple x2"); } }, 60));
			passed("waiter's bill printed");
		}

		WiFiLogin openWiFiLogin() throws Exception {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("wifilogindirect", true).commit();
			shadowOf(app).grantPermissions(MyHelper.getPermissions());
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			WiFiLogin login = Robolectric.buildActivity(WiFiLogin.class, shadowOf(main).getNextStartedActivity()).setup().get();
			assertTrue(waitFor(() -> WiFiUsers.getUsersCount() > 0, 300));
			return login;
		}

		static void logIn(Activity login, String user, String pass) {
			((EditText) login.findViewById(R.id.etWaiterLoginUser)).setText(user);
			((EditText) login.findViewById(R.id.etWaiterLoginPassword)).setText(pass);
			login.findViewById(R.id.btnLogin).performClick();
		}

		Intent started(final Activity a) throws Exception {
			final Intent[] next = new Intent[1];
			waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null, 300);
			return next[0];
		}

		void waiter() throws Exception {
			WiFiLogin login = openWiFiLogin();
			logIn(login, "waiter", "pw");
			Intent home = started(login);
			assertEquals(Home.class.getName(), home.getComponent().getClassName());
			assertEquals("Apple", value("SELECT name FROM myproducts"));
			Home h = Robolectric.buildActivity(Home.class, home).setup().get();
			h.findViewById(R.id.btnBilling).performClick();
			BillingGridWithTables b = Robolectric.buildActivity(BillingGridWithTables.class, shadowOf(h).getNextStartedActivity()).setup().get();
			// the admin numbers the order (its first), not this device's own counter, also after the table's reservation
			PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("order_no", 40).commit();
			assertTrue(waitFor(() -> new File(dir, "waiter.heard").exists(), 300));
			// as over WiFi, the admin's answer to the reservation comes after the tap: this device's message port is held till then
			try (Socket port = new Socket(InetAddress.getLoopbackAddress(), 4334)) {
				((GridView) b.findViewById(R.id.gridTables)).performItemClick(null, 0, 0);
			}
			if (waitFor(() -> "1".equals(value("SELECT order_no FROM orders")), 30))
				passed("order number from the admin");
			BillingTest.clickProduct(b, 0);
			BillingTest.clickProduct(b, 1);
			// a takeaway, Back and table 5 taken up again before the takeaway's number is asked for
			long table = b.orderId;
			assertTrue(waitFor(() -> !messageInFlight(), 300));
			b.findViewById(R.id.btnTakeaway).performClick();
			BillingTest.clickProduct(b, 0);
			long takeaway = b.orderId;
			b.onBackPressed();
			((GridView) b.findViewById(R.id.gridTables)).performItemClick(null, 0, 0);
			if (waitFor(() -> "2".equals(value("SELECT order_no FROM orders WHERE _id=" + takeaway)), 30) && b.orderNo == 1 && "1".equals(value("SELECT order_no FROM orders WHERE _id=" + table)))
				passed("number for the order that asked");
			// the KOT user is on its KOT screen (its name is heard from its login on), the admin has answered
			assertTrue(waitFor(() -> new File(dir, "kot.home").exists() && WiFiUsers.getUserIp("kot").length() > 0 && !messageInFlight(), 300));
			sendKOT(b);
			BillingTest.clickProduct(b, 0);  // one more Apple: the next KOT is the order's second
			if (sendKOT(b).contains(" (2) ----"))
				passed("second KOT numbered 2");
			// a customer chosen for the bill: the admin answers with the customer's balance
			b.findViewById(R.id.btnCustomer).performClick();
			shadowOf(b).receiveResult(shadowOf(b).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().putExtra("customerid", 1L).putExtra("customername", "Ravi"));
			String balance = app.getString(R.string.balance_amount) + ": 50.00";
			assertTrue(waitFor(() -> balance.equals(dialogText(app.getString(R.string.balance_amount))), 300));
			((Spinner) b.findViewById(R.id.spPayment)).setSelection(1);
			// processed with Print: with billprintadmin the admin prints it, this device's own printer does not
			PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("default_process_button_action", 2).putString("default_printer", "thermal").commit();
			b.findViewById(R.id.btnProcess).performClick();
			// the admin approves, gets the bill, then answers the print request
			assertTrue(waitFor(() -> app.getString(R.string.printedsuccessfully).equals(ShadowToast.getTextOfLatestToast()), 300));
			assertNull(shadowOf(b).getNextStartedActivity());
			passed("printed by the admin");
			h.findViewById(R.id.btnLogOut).performClick();
			assertTrue(waitFor(() -> {  // the message port is free again once its listener has stopped
				try (ServerSocket port = new ServerSocket(4334)) {
					return true;
				} catch (IOException e) {
					return false;
				}
			}, 10));
			passed("billing calls");
		}

		/** Sends a KOT with no remark and returns its text once the KOT user has acknowledged it and 3 s have passed. */
		static String sendKOT(BillingGridWithTables b) throws Exception {
			b.findViewById(R.id.btnKOT).performClick();
			TextView kot = ShadowDialog.getLatestDialog().findViewById(R.id.txtCustomDialogText);
			for (Dialog d : new java.util.ArrayList<>(ShadowDialog.getShownDialogs()))
				if (d.isShowing() && d.findViewById(R.id.etDialog) != null) d.findViewById(R.id.btnDialogOk).performClick();  // no remark
			assertTrue(waitFor(() -> !messageInFlight(), 300));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));  // the acknowledged KOT is counted on the order
			return kot.getText().toString();
		}

		/** The text of the shown dialog whose title or text starts with start, or null. */
		static String dialogText(String start) {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				TextView title = d.findViewById(R.id.txtCustomDialogTitle), text = d.findViewById(R.id.txtCustomDialogText);
				if (d.isShowing() && title != null && (title.getText().toString().startsWith(start) || text.getText().toString().startsWith(start)))
					return text.getText().toString();
			}
			return null;
		}

		void kot() throws Exception {
			WiFiLogin login = openWiFiLogin();
			logIn(login, "kot", "pk");
			Intent next = started(login);
			assertEquals(WiFiKOTHome.class.getName(), next.getComponent().getClassName());
			final WiFiKOTHome home = Robolectric.buildActivity(WiFiKOTHome.class, next).setup().get();
			final ListView list = home.findViewById(R.id.myList);
			new File(dir, "kot.home").createNewFile();
			assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 400));
			assertEquals("waiter", value("SELECT user FROM wifikothome"));
			assertEquals(1f, Float.parseFloat(value("SELECT qty FROM wifikothomeitems")), 0);
			WebView second = list.getAdapter().getView(1, null, list).findViewById(R.id.myWb);
			if (shadowOf(second).getLastLoadDataWithBaseURL().data.contains(" (2) | Table"))
				passed("second KOT numbered 2");
		}

		void stranger() throws Exception {
			shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 87;
			WiFiLogin login = openWiFiLogin();
			logIn(login, "guest", "bad");
			assertTrue(waitFor(() -> app.getString(R.string.invalidlogin).equals(ShadowToast.getTextOfLatestToast()), 300));
			logIn(login, "guest", "pg");
			assertTrue(waitFor(() -> app.getString(R.string.appversionmismatch).equals(ShadowToast.getTextOfLatestToast()), 300));
		}
	}
}
