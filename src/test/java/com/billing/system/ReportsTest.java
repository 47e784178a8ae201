package com.billing.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.billing.system.background.PlainData4Print;
import com.billing.system.background.PlainPrintFields;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import au.com.bytecode.opencsv.CSVReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
	SQLiteDatabase db;

	@Before
	public void setUp() {
		StartTest.addUser("admin", "123", true, true);
		db = new SqliteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.execSQL("INSERT INTO myproducts(code,name,category,unit,unit_price,stock,openingstock,cost) VALUES('T1','Tea','Drinks','cup',10,20,20,4)");
		bill(1, 2);
		bill(2, 3);
	}

	/** Saves a paid bill of `qty` teas the way the billing code does: orders, mysales, mysalesitems, stock and its log. */
	void bill(int billno, float qty) {
		bill(billno, qty, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
	}

	void bill(int billno, float qty, String now) {
		ContentValues o = new ContentValues();
		o.put("billed", "true");
		o.put("sub_total", qty * 10);
		o.put("grand_total", qty * 10);
		o.put("date_created", now);
		o.put("waiter", "admin");
		o.put("waiterid", 1);
		o.put("paid_by", "Cash");
		o.put("order_no", billno);
		o.put("billno", billno);
		o.put("billprefix", "");
		o.put("paidamount", qty * 10);
		o.put("customerbilling", "false");
		o.put("customerid", -1);
		long orderId = db.insert("orders", null, o);
		ContentValues s = new ContentValues();
		s.put("orderid", orderId);
		s.put("orderno", billno);
		s.put("billno", billno);
		s.put("date_created", now);
		s.put("user", "admin");
		s.put("userid", 1);
		s.put("billamount", qty * 10);
		s.put("paidamount", qty * 10);
		s.put("itemsqty", 1);
		s.put("salesqty", qty);
		long salesId = db.insert("mysales", null, s);
		db.execSQL("INSERT INTO mysalesitems(mysalesid,myproductsid,qty,name,unit_price,unit,code,type,cost,tax1amt,tax2amt) VALUES(?,1,?,'Tea',10,'cup','T1',0,4,0,0)",
				new Object[]{salesId, qty});
		db.execSQL("INSERT INTO stock_updates(myproductsid,date_created,type,openingstock,closingstock) SELECT _id,?,3,stock,stock-? FROM myproducts WHERE _id=1",
				new Object[]{now, qty});
		db.execSQL("UPDATE myproducts SET stock=stock-? WHERE _id=1", new Object[]{qty});
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	static Reports openReports() {
		Home home = Robolectric.buildActivity(Home.class, StartTest.login("admin", "123")).setup().get();
		home.findViewById(R.id.btnReports).performClick();
		return next(home, Reports.class);
	}

	static ReportsTypeWise billWise(Reports reports) {
		reports.findViewById(R.id.btnReportTypeBillWise).performClick();
		return next(reports, ReportsTypeWise.class);
	}

	/** Bill wise with the date range at this index of its list: the summary line. */
	static String billWiseSummary(Reports reports, int range) {
		ReportsTypeWise list = billWise(reports);
		list.findViewById(R.id.spinnerSelectDates).performClick();
		((ListView) dialog().findViewById(R.id.menuListView)).performItemClick(null, range, range);
		return ((TextView) list.findViewById(R.id.txtFinalStatement)).getText().toString();
	}

	static Dialog dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void todaysSummaryTotalsTheBills() {
		ReportsTypeWise list = billWise(openReports());
		assertEquals("Results: 2\nTotal: 50.00", ((TextView) list.findViewById(R.id.txtFinalStatement)).getText().toString());
	}

	@Test
	public void billWiseListDeletesABillRestoringStock() {
		ReportsTypeWise list = billWise(openReports());
		ListView lv = list.findViewById(R.id.listViewReports);
		assertEquals(2, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		dialog().findViewById(R.id.imgDelete).performClick();
		dialog().findViewById(R.id.btnCustomDialogCancel).performClick();
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "orders"));
		assertEquals(17, DatabaseUtils.longForQuery(db, "SELECT stock FROM myproducts", null));
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "billmodifies", "type=1 AND order_no=1"));
	}

	@Test
	public void csvExportHasARowPerBill() throws Exception {
		ReportsTypeWise list = billWise(openReports());
		list.findViewById(R.id.imgCSV).performClick();
		Dialog save = dialog();
		((EditText) save.findViewById(R.id.etDialogSaveFileName)).setText("today");
		save.findViewById(R.id.btnDialogOk).performClick();
		int bills = 0;
		for (String[] row : new CSVReader(new FileReader(MyHelper.getAppPath() + "/Reports/CSV/today.csv")).readAll())
			if (row.length > 3 && row[1].matches("[12]")) bills++;
		assertEquals(2, bills);
	}

	/** Tea without a unit in both bills: the CSV's products part has one Tea line of 5. */
	@Test
	public void csvExportMergesAProductWithoutAUnit() throws Exception {
		db.execSQL("UPDATE mysalesitems SET unit=NULL");
		ReportsTypeWise list = billWise(openReports());
		list.findViewById(R.id.imgCSV).performClick();
		Dialog save = dialog();
		((EditText) save.findViewById(R.id.etDialogSaveFileName)).setText("nounit");
		save.findViewById(R.id.btnDialogOk).performClick();
		int teas = 0;
		for (String[] row : new CSVReader(new FileReader(MyHelper.getAppPath() + "/Reports/CSV/nounit.csv")).readAll())
			if (row.length > 4 && row[1].equals("Tea") && row[4].equals("5")) teas++;
		assertEquals(1, teas);
	}

	@Test
	public void dayEndIsRefusedWhileAnInvoiceIsPendingThenResetsTheBillNumber() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("billno", 3).commit();
		db.execSQL("INSERT INTO ordersinprocess(orderid,status,orderno) VALUES(9,'pending',3)");
		Reports reports = openReports();
		reports.findViewById(R.id.btnDayEnd).performClick();
		assertEquals(reports.getString(R.string.unable_to_process), ((TextView) dialog().findViewById(R.id.txtCustomDialogTitle)).getText().toString());
		db.execSQL("DELETE FROM ordersinprocess");
		reports.findViewById(R.id.btnDayEnd).performClick();
		dialog().findViewById(R.id.btnCustomDialogOk).performClick();
		dialog().findViewById(R.id.btnCustomDialogCancel).performClick();
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(reports).getInt("billno", 0));
	}

	/** Bills of 20.00, 30.00, then on the billing screen 20.00 − 2.00 (a line discount) and 10.00. */
	@Test
	public void dayEndSubtotalTakesALineDiscountOnce() {
		ReceiversTest.billADayWithALineDiscount();
		openReports().findViewById(R.id.btnDayEnd).performClick();
		String totals = PlainData4Print.getTotalStmt();
		assertTrue(totals, totals.contains("AMOUNT SUBTOTAL: 78.00") && totals.contains("GRAND TOTAL: 78.00"));
	}

	/** Tea without a unit, sold in both bills: one line of 5 in Product Sales and in Category wise Product Sales. */
	@Test
	public void productSalesListAProductWithoutAUnitOnce() {
		db.execSQL("UPDATE mysalesitems SET unit=NULL");
		db.execSQL("UPDATE myproducts SET unit=NULL");
		Reports reports = openReports();
		reports.findViewById(R.id.btnProductSales).performClick();
		String rows = PlainPrintFields.getItemContent();
		assertEquals(rows, rows.indexOf("Tea"), rows.lastIndexOf("Tea"));
		reports.findViewById(R.id.btnCategoryWiseProductSales).performClick();
		((ListView) dialog().findViewById(R.id.menuListView)).performItemClick(null, 0, 0);
		rows = PlainPrintFields.getItemContent();
		assertTrue(rows, rows.contains("Tea") && rows.indexOf("Tea") == rows.lastIndexOf("Tea"));
	}

	/** On a 48 mm custom paper the day end's amount column is 6 wide: a longer amount goes on under it. */
	@Test
	public void dayEndOnNarrowPaperPrintsTheWholeAmount() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("papersize", "custom").putInt("papersize_width", 48).commit();
		bill(3, 125);
		openReports().findViewById(R.id.btnDayEnd).performClick();
		String rows = PlainData4Print.getContent2();
		assertTrue(rows, rows.matches("(?s).*\n10\\.00 +1300\\.0 *\n +0 *\n.*"));
	}

	/** date_created has the app's form, hour unpadded: "9-30-00" sorts above "23:59:59" as text. */
	@Test
	public void lastMonthIncludesItsLastDay() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.DATE, -1);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		bill(3, 5, day.format(c.getTime()) + " 9-30-00");
		Reports reports = openReports();
		reports.findViewById(R.id.spinnerSelectDates).performClick();
		((ListView) dialog().findViewById(R.id.menuListView)).performItemClick(null, 5, 5);
		assertEquals(View.VISIBLE, reports.findViewById(R.id.btnProductSales).getVisibility());
		c.set(Calendar.DAY_OF_MONTH, 10);
		bill(4, 4, day.format(c.getTime()) + " 10:00:00");
		assertEquals("Results: 2\nTotal: 90.00", billWiseSummary(reports, 5));
	}

	/** Arabic chosen in Settings → Language: the app formats dates with Arabic-Indic digits from the restart on. */
	static void arabic() {
		SettingsTest.open(false).findViewById(R.id.btnLanguage).performClick();
		ListView languages = dialog().findViewById(R.id.menuListView);
		languages.getAdapter().getView(1, null, languages).findViewById(R.id.rlOut).performClick(); // Arabic
		dialog().findViewById(R.id.btnCustomDialogOk).performClick(); // restart
	}

	@Test
	public void lastMonthInArabicEndsWhereThisMonthBegins() {
		arabic();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		bill(3, 5, new SimpleDateFormat("yyyy-MM-15 10:00:00", Locale.ENGLISH).format(c.getTime()));
		assertEquals("Results: 1\nTotal: 50.00", billWiseSummary(openReports(), 5));
	}

	@Test
	public void todayInArabicHasTodaysBills() {
		arabic();
		Reports reports = openReports();
		assertEquals(View.VISIBLE, reports.findViewById(R.id.btnProductSales).getVisibility());
		assertEquals("Results: 2\nTotal: 50.00", billWiseSummary(reports, 0));
	}

	@Test
	public void dayEndInArabicTotalsTodaysBills() {
		arabic();
		openReports().findViewById(R.id.btnDayEnd).performClick();
		String totals = PlainData4Print.getTotalStmt();
		assertTrue(totals, totals.contains("GRAND TOTAL: 50.00"));
	}

	/** Times of a day's first hour as the app stores them: a live bill's "0-20-03", a custom time's "00-05-00". */
	@Test
	public void last7DaysTakeFirstHourBillsByTheirOwnDay() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd ", Locale.ENGLISH);
		bill(3, 4, day.format(c.getTime()) + "0-20-03");
		c.add(Calendar.DATE, -7);
		bill(4, 5, day.format(c.getTime()) + "00-05-00");
		assertEquals("Results: 1\nTotal: 50.00", billWiseSummary(openReports(), 2));
	}

	@Test
	public void stockUpdatesFilterShowsOnlyTheChosenKind() {
		db.execSQL("INSERT INTO stock_updates(myproductsid,date_created,type,openingstock,closingstock) SELECT _id,datetime('now','localtime'),2,stock,stock+5 FROM myproducts WHERE _id=1");
		Reports reports = openReports();
		reports.findViewById(R.id.btnStockUpdates).performClick();
		dialog().findViewById(R.id.btnCustomDialogOk).performClick(); // Detailed
		dialog().findViewById(R.id.btnCustomDialogOk).performClick(); // Filter
		dialog().findViewById(R.id.rdType3).performClick(); // Issued
		String rows = PlainData4Print.getContent2();
		assertTrue(rows, rows.contains("Issued(2.0)") && rows.contains("Issued(3.0)"));
		assertFalse(rows, rows.contains("Received"));
	}

	@Test
	public void customRangeEndingBeforeItStartsShowsToday() {
		Reports reports = openReports();
		String today = ((TextView) reports.findViewById(R.id.txtSalesDisc)).getText().toString();
		reports.findViewById(R.id.spinnerSelectDates).performClick();
		((ListView) dialog().findViewById(R.id.menuListView)).performItemClick(null, 6, 6);
		Dialog custom = dialog();
		Calendar c = Calendar.getInstance();
		pick(reports, custom, R.id.btnCustomTimeFrom, "Datetimepicker", c);
		c.add(Calendar.DATE, -1);
		pick(reports, custom, R.id.btnCustomTimeTo, "Datetimepicker1", c);
		custom.findViewById(R.id.btnCustomTimeOk).performClick();
		assertEquals(today, ((TextView) reports.findViewById(R.id.txtSalesDisc)).getText().toString());
	}

	static void pick(Reports reports, Dialog custom, int button, String tag, Calendar c) {
		custom.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog picker = (DatePickerDialog) reports.getSupportFragmentManager().findFragmentByTag(tag);
		picker.getOnDateSetListener().onDateSet(picker, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		picker.dismiss();
	}
}
