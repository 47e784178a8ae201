package com.billing.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	SQLiteDatabase db;

	@Before
	public void setUp() {
		db = new SqliteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.execSQL("INSERT INTO myproducts(code,name,unit_price,stock,unit) VALUES('A1','Apple',10,20,'pc'),('B1','Bread',5,10,'pc')");
		StartTest.addUser("admin", "123", true, true);
	}

	/** Home's billing entry starts the screen. */
	BillingGridWithTables openFromHome() {
		Home home = Robolectric.buildActivity(Home.class, StartTest.login("admin", "123")).setup().get();
		home.findViewById(R.id.btnBilling).performClick();
		return Robolectric.buildActivity(BillingGridWithTables.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	static void clickProduct(BillingGridWithTables b, int position) {
		((ListView) b.findViewById(R.id.lvSearch)).performItemClick(null, position, position);
	}

	float value(String sql) {
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		float v = c.getFloat(0);
		c.close();
		return v;
	}

	@Test
	public void retailBillWithDiscountIsProcessed() {
		db.execSQL("INSERT INTO discounts(name,val) VALUES('Ten','p*10')");
		BillingGridWithTables b = openFromHome();
		clickProduct(b, 0);
		clickProduct(b, 0);
		clickProduct(b, 1);
		b.findViewById(R.id.btnDiscount).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		b.findViewById(R.id.btnProcess).performClick();

		assertEquals(25f, value("SELECT sub_total FROM orders WHERE billed='true'"), 0.001);
		assertEquals(2.5f, value("SELECT discount FROM orders WHERE billed='true'"), 0.001);
		assertEquals(22.5f, value("SELECT grand_total FROM orders WHERE billed='true'"), 0.001);
		assertEquals(1f, value("SELECT billno FROM orders WHERE billed='true'"), 0);
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(b).getInt("billno", 1));
		assertEquals(22.5f, value("SELECT billamount FROM mysales"), 0.001);
		assertEquals(25f, value("SELECT SUM(qty*unit_price) FROM mysalesitems"), 0.001);
		assertEquals(18f, value("SELECT stock FROM myproducts WHERE code='A1'"), 0);
		assertEquals(9f, value("SELECT stock FROM myproducts WHERE code='B1'"), 0);
		assertEquals(2f, value("SELECT COUNT(*) FROM stock_updates"), 0);
		assertEquals(1f, value("SELECT COUNT(*) FROM printfields WHERE itemcontent LIKE '%A1%B1%'"), 0);
		assertEquals(1f, value("SELECT COUNT(*) FROM ordershtmlbillcontent WHERE content LIKE '%Bread%'"), 0);
		// a new open bill follows, with nothing in it
		assertEquals(0f, value("SELECT COUNT(*) FROM ordered_items"), 0);
	}

	/** Min chars per column 10 (Settings' paper size) puts the bill's columns in two rows; a long item name wraps there whole. */
	@Test
	public void longItemNameWrapsInTwoRowBillColumns() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("min_chars_thermal_print", 10).commit();
		db.execSQL("UPDATE myproducts SET name='Masala Tea Special' WHERE code='A1'");
		BillingGridWithTables b = openFromHome();
		clickProduct(b, 1);
		b.findViewById(R.id.btnProcess).performClick();
		String items = DatabaseUtils.stringForQuery(db, "SELECT itemcontent FROM printfields", null);
		assertTrue(items, items.matches("(?s).*Masala *\n +Tea *\n +Special *\n.*"));
	}

	/** The bill-wise report's "Delete Invoice No" finds a bill by its bill number, though a discarded bill came between. */
	@Test
	public void reportDeletesABillByItsBillNumber() {
		BillingGridWithTables b = openFromHome();
		clickProduct(b, 0);
		b.findViewById(R.id.btnProcess).performClick();
		clickProduct(b, 0);
		b.discardBill();
		clickProduct(b, 1);
		b.findViewById(R.id.btnProcess).performClick();

		ReportsTypeWise list = ReportsTest.billWise(ReportsTest.openReports());
		list.findViewById(R.id.btnDelete).performClick();
		Dialog ask = ReportsTest.dialog();
		((EditText) ask.findViewById(R.id.etDialog)).setText("2");
		ask.findViewById(R.id.btDialogCancel).performClick();
		assertEquals(1f, value("SELECT SUM(billno) FROM orders WHERE billed='true'"), 0);
		assertEquals(1f, value("SELECT COUNT(*) FROM billmodifies WHERE type=1 AND order_no=2"), 0);
		assertEquals(10f, value("SELECT stock FROM myproducts WHERE code='B1'"), 0);
	}

	/** A product's tax group is billed and shown while the product tax field is in use, and left out of both once it is off. */
	@Test
	public void productTaxFollowsTheProductTaxField() {
		db.execSQL("INSERT INTO producttaxesgroup(taxtype,tax1name,tax1per,tax2name,tax2per) VALUES(1,'GST',5,'',0)");
		db.execSQL("UPDATE myproducts SET producttaxesgroupid=1 WHERE code='A1'");
		MyHelper.setProductFieldUses(RuntimeEnvironment.getApplication());
		BillingGridWithTables b = openFromHome();
		clickProduct(b, 0);
		b.findViewById(R.id.btnProcess).performClick();
		assertEquals(10.5f, value("SELECT grand_total FROM orders WHERE billno=1"), 0.001);
		assertEquals(1f, value("SELECT COUNT(*) FROM ordershtmlbillcontent WHERE content LIKE '%GST%'"), 0);

		db.execSQL("UPDATE customproductfields SET productstructure='false' WHERE myid='producttax'");
		MyHelper.setProductFieldUses(RuntimeEnvironment.getApplication());
		clickProduct(b, 0);
		b.findViewById(R.id.btnProcess).performClick();
		assertEquals(10f, value("SELECT grand_total FROM orders WHERE billno=2"), 0.001);
		assertEquals(0f, value("SELECT COUNT(*) FROM ordershtmlbillcontent WHERE content LIKE '%GST%' AND ordersid=(SELECT _id FROM orders WHERE billno=2)"), 0);
	}

	/** A discount typed in Add product's Discount field (a product field in use from the start) goes on the product's bill line. */
	@Test
	public void productsOwnDiscountIsBilled() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("useradmin", true).commit();
		Robolectric.buildActivity(Settings.class).setup().get().findViewById(R.id.btnAddProduct).performClick();
		SettingsScreensTest.fill(R.id.btnProductDialogOk, R.id.etProductsDialogCategory, "Bakery", R.id.etProductsDialogProductName, "Muffin", R.id.etProductsDialogUnitPrice, "20",
				R.id.etProductsDialogCost, "4", R.id.etProductsDialogCode, "M1", (int) value("SELECT _id FROM customproductfields WHERE myid='productdiscount'"), "10%");
		SettingsScreensTest.dialog().findViewById(R.id.btnProductDialogWarningOk).performClick(); // a new category is confirmed
		BillingGridWithTables b = openFromHome();
		clickProduct(b, 2); // Muffin, after Apple and Bread
		b.findViewById(R.id.btnProcess).performClick();
		assertEquals(18f, value("SELECT grand_total FROM orders WHERE billed='true'"), 0.001);
	}

	/** A line with the item's Discount option keeps its name, with the discount, and each cell under its own title on the bill. */
	@Test
	public void discountedLineKeepsItsCellsUnderTheirTitles() {
		BillingGridWithTables b = openFromHome();
		clickProduct(b, 0);
		clickProduct(b, 1);
		ListView lines = b.findViewById(R.id.lvBillItems);
		lines.performItemClick(null, 0, lines.getAdapter().getItemId(0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Discount
		Dialog percent = ShadowDialog.getLatestDialog();
		((EditText) percent.findViewById(R.id.etSetQuantity)).setText("10");
		percent.findViewById(R.id.btnSetQuantityOk).performClick();
		b.findViewById(R.id.btnProcess).performClick();
		String bill = DatabaseUtils.stringForQuery(db, "SELECT content FROM ordershtmlbillcontent", null);
		assertTrue(bill, bill.contains("<tr class=\"title\"><td>Item</td><td>Quantity</td><td>Rate</td><td>Amount</td></tr>"
				+ "<tr class=\"item\"><td>Apple (Disc: 10.0%) pc</td><td>1.0</td><td>10.0</td><td>9.0</td></tr><tr><td>Bread pc</td>"));
	}

	/** Also the card mode (menusubmode 1): product cards, and the checkout rows' plus button. */
	@Test
	public void customerBillAddsLedgerRow() {
		db.execSQL("INSERT INTO customers(customerareaid,name,phone) VALUES(1,'Ann','555')");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("menusubmode", 1).commit();
		BillingGridWithTables b = openFromHome();
		b.findViewById(R.id.btnCustomer).performClick();
		Intent picker = shadowOf(b).getNextStartedActivity();
		assertEquals(1, picker.getIntExtra("customerviewtype", 0));
		Intent result = new Intent().putExtra("customerid", 1L).putExtra("customername", "Ann").putExtra("customerphone", "555");
		shadowOf(b).receiveResult(picker, Activity.RESULT_OK, result);
		shadowOf(Looper.getMainLooper()).idle();
		((RecyclerView) b.findViewById(R.id.rvProducts)).findViewHolderForAdapterPosition(1).itemView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((RecyclerView) b.findViewById(R.id.rvCheckout)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgAddQty).performClick();
		b.findViewById(R.id.btnProcess).performClick();

		assertEquals(10f, value("SELECT grand_total FROM orders WHERE billed='true'"), 0.001);
		assertEquals(1f, value("SELECT COUNT(*) FROM customertransactions WHERE type=2 AND customerid=1 AND saleorderid=(SELECT _id FROM orders WHERE billed='true')"), 0);
		assertEquals(1f, value("SELECT customerid FROM mysales"), 0);
	}

	/** A restaurant with table 5, its billing screen open on that table. */
	BillingGridWithTables restaurantTable() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("billingtype", "billing_purpose_restaurant").putString("default_printer", "pdf").commit();
		// the columns Registration adds for restaurant billing
		db.execSQL("ALTER TABLE ordered_items ADD COLUMN kotsentcount integer DEFAULT 0");
		db.execSQL("ALTER TABLE ordered_items ADD COLUMN kotsentqty integer DEFAULT 0");
		db.execSQL("INSERT INTO tables(no,alias) VALUES(5,'')");
		BillingGridWithTables b = openFromHome();
		((android.widget.GridView) b.findViewById(R.id.gridTables)).performItemClick(null, 0, 0);
		return b;
	}

	@Test
	public void restaurantTableSendsKOTThenIsBilled() {
		BillingGridWithTables b = restaurantTable();
		clickProduct(b, 0);
		b.findViewById(R.id.btnKOT).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1f, value("SELECT kotsentcount FROM orders WHERE table_no=5"), 0);
		assertEquals(1f, value("SELECT kotsentqty FROM ordered_items"), 0);
		assertEquals(1f, value("SELECT COUNT(*) FROM ordersinprocess WHERE tableno=5"), 0);

		b.findViewById(R.id.btnProcess).performClick();
		assertEquals(10f, value("SELECT grand_total FROM orders WHERE billed='true' AND table_no=5"), 0.001);
		assertEquals(0f, value("SELECT COUNT(*) FROM ordersinprocess"), 0);
	}

	/** A second KOT carries only the quantity added since the first; with nothing new none is made. */
	@Test
	public void secondKOTCarriesTheAddedQuantity() {
		BillingGridWithTables b = restaurantTable();
		clickProduct(b, 0);
		b.findViewById(R.id.btnKOT).performClick();
		clickProduct(b, 0);
		clickProduct(b, 1);
		b.findViewById(R.id.btnKOT).performClick();
		assertTrue(MyHelper.getKOTPlainText(), MyHelper.getKOTPlainText().matches("(?s).*KOT NO : 1 \\(2\\).*Apple +1 .*Bread +1 .*Qty: 2\n.*"));
		assertEquals(2f, value("SELECT kotsentcount FROM orders WHERE table_no=5"), 0);
		assertEquals(2f, value("SELECT kotsentqty FROM ordered_items WHERE code='A1'"), 0);

		b.findViewById(R.id.btnKOT).performClick();
		assertEquals(b.getString(R.string.uanble_to_send_kot), ShadowToast.getTextOfLatestToast());
		assertEquals(2f, value("SELECT kotsentcount FROM orders WHERE table_no=5"), 0);
	}

	/** Table 5 is open as order 1 (Bread sent, Apple not); bill #1's edit (its Apple served, + Bread) sends Bread alone. */
	@Test
	public void editedBillKOTHoldsOnlyWhatTheEditAdded() {
		BillingGridWithTables b = restaurantTable();
		clickProduct(b, 1);
		b.findViewById(R.id.btnKOT).performClick();
		clickProduct(b, 0);
		b.onBackPressed();
		b.findViewById(R.id.btnTakeaway).performClick();
		clickProduct(b, 0);
		b.findViewById(R.id.btnProcess).performClick();

		Intent edit = new Intent(b, BillingGridWithTables.class).putExtra("bill_edit_mode", true)
				.putExtra("ordersid", (int) value("SELECT _id FROM orders WHERE billed='true'")).putExtra("order_no", 1);
		BillingGridWithTables e = Robolectric.buildActivity(BillingGridWithTables.class, edit).setup().get();
		clickProduct(e, 1);
		e.findViewById(R.id.btnKOT).performClick();
		assertTrue(MyHelper.getKOTPlainText(), MyHelper.getKOTPlainText().matches("(?s).*Bread +1 .*Item\\(s\\) : 1 \\| Qty: 1\n.*"));
		assertEquals(0f, value("SELECT kotsentcount FROM ordered_items WHERE code='A1' AND orderid IN (SELECT orderid FROM ordersinprocess WHERE tableno=5)"), 0);
	}

	/** Bread left in open bill 1, Apple billed as bill #1 (order 2), then the bill-wise report's Edit on bill #1. */
	BillingGridWithTables editBillOne() {
		BillingGridWithTables open = openFromHome();
		clickProduct(open, 1);
		open.onBackPressed();
		BillingGridWithTables b = Robolectric.buildActivity(BillingGridWithTables.class,
				new Intent(open, BillingGridWithTables.class).putExtra("defbillingaction", 1)).setup().get();
		clickProduct(b, 0);
		b.findViewById(R.id.btnProcess).performClick();
		Intent edit = new Intent(b, BillingGridWithTables.class).putExtra("bill_edit_mode", true).putExtra("ordersid", (int) value("SELECT _id FROM orders WHERE billed='true'"))
				.putExtra("order_no", 1).putExtra("customerbilling", "false").putExtra("customerid", -1)
				.putExtra("bill_edit_mode_restore_stock", true);
		return Robolectric.buildActivity(BillingGridWithTables.class, edit).setup().get();
	}

	/** A bill left open holds number 1 too; its Bread stays out of the edited bill #1. */
	@Test
	public void savedBillIsEditedInPlace() {
		BillingGridWithTables e = editBillOne();
		int ordersId = (int) value("SELECT _id FROM orders WHERE billed='true'");
		((ListView) e.findViewById(R.id.lvBillItems)).performItemClick(null, 0, (long) value("SELECT _id FROM ordered_items WHERE orderid=" + ordersId));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Dialog qty = ShadowDialog.getLatestDialog();
		((EditText) qty.findViewById(R.id.etSetQuantity)).setText("3");
		qty.findViewById(R.id.btnSetQuantityOk).performClick();
		e.findViewById(R.id.btnProcess).performClick();

		assertEquals(1f, value("SELECT COUNT(*) FROM orders WHERE billed='true'"), 0);
		assertEquals(30f, value("SELECT grand_total FROM orders WHERE _id=" + ordersId), 0.001);
		assertEquals(1f, value("SELECT billno FROM orders WHERE _id=" + ordersId), 0);
		assertEquals(1f, value("SELECT COUNT(*) FROM mysales"), 0);
		assertEquals(17f, value("SELECT stock FROM myproducts WHERE code='A1'"), 0);
		assertEquals(0f, value("SELECT COUNT(*) FROM printfields WHERE itemcontent LIKE '%B1%'"), 0);
		assertEquals(0f, value("SELECT COUNT(*) FROM orders WHERE invoicefields LIKE '%Bread%'"), 0);
		assertTrue(e.isFinishing());
	}

	/** Open bill 1, tapped on bill #1's edit screen, is billed as #2; bill #1 stays as it was, with no open bill for it. */
	@Test
	public void openBillTappedWhileEditingGetsItsOwnNumber() {
		BillingGridWithTables e = editBillOne();
		int ordersId = (int) value("SELECT _id FROM orders WHERE billed='true'");
		((ListView) e.findViewById(R.id.lvOrders)).performItemClick(null, 0, (long) value("SELECT orderid FROM ordersinprocess WHERE status='open'"));
		e.findViewById(R.id.btnProcess).performClick();
		assertEquals(2f, value("SELECT billno FROM orders WHERE grand_total=5"), 0);
		assertEquals(10f, value("SELECT grand_total FROM orders WHERE billno=1"), 0.001);
		assertEquals(0f, value("SELECT COUNT(*) FROM ordersinprocess WHERE orderid=" + ordersId), 0);
	}

	/** The new-bill key on bill #1's edit screen starts a plain bill, billed as #2 (Bread); bill #1 stays as it was. */
	@Test
	public void newBillKeyWhileEditingGetsItsOwnNumber() {
		BillingGridWithTables e = editBillOne();
		int ordersId = (int) value("SELECT _id FROM orders WHERE billed='true'");
		e.onKeyUp(KeyEvent.KEYCODE_N, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_N));
		assertEquals(View.VISIBLE, e.findViewById(R.id.btnDiscard).getVisibility());
		clickProduct(e, 1);
		e.findViewById(R.id.btnProcess).performClick();
		assertEquals(2f, value("SELECT billno FROM orders WHERE grand_total=5"), 0);
		assertEquals(10f, value("SELECT grand_total FROM orders WHERE billno=1"), 0.001);
		assertEquals(0f, value("SELECT COUNT(*) FROM ordersinprocess WHERE orderid=" + ordersId), 0);
	}

	/** Unpriced Bread in open bill 1 does not refuse bill #1's edit (+ Apple). */
	@Test
	public void editedBillIsNotRefusedForAnOpenBillsRate() {
		db.execSQL("UPDATE myproducts SET unit_price=0 WHERE code='B1'");
		BillingGridWithTables e = editBillOne();
		clickProduct(e, 0);
		e.findViewById(R.id.btnProcess).performClick();
		assertEquals(20f, value("SELECT grand_total FROM orders WHERE billed='true'"), 0.001);
	}

	@Test
	public void itemWithoutRateIsRefused() {
		db.execSQL("UPDATE myproducts SET unit_price=0 WHERE code='B1'");
		BillingGridWithTables b = openFromHome();
		clickProduct(b, 1);
		b.findViewById(R.id.btnProcess).performClick();
		assertEquals(0f, value("SELECT COUNT(*) FROM orders WHERE billed='true'"), 0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Admin settings' refund bills: the open bill becomes refund #1 in the refunds report, its stock comes back. */
	@Test
	public void refundBillReachesRefundsReportAndGivesStockBack() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("make_refund_billing", true).commit();
		BillingGridWithTables b = openFromHome();
		clickProduct(b, 0);
		clickProduct(b, 0);
		b.findViewById(R.id.btnRefund).performClick();

		assertEquals(22f, value("SELECT stock FROM myproducts WHERE code='A1'"), 0);
		assertEquals(22f, value("SELECT closingstock FROM stock_updates WHERE type=2 AND openingstock=20"), 0);
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(b).getInt("refundorder_no", 1));
		assertEquals(0f, value("SELECT COUNT(*) FROM ordered_items"), 0);
		Reports reports = ReportsTest.openReports();
		assertEquals("Refunds: 1", ((TextView) reports.findViewById(R.id.btnRefunds)).getText().toString());
		reports.findViewById(R.id.btnRefundBills).performClick();
		reports.findViewById(R.id.btnRefunds).performClick();
		assertTrue(reports.currentReportsPlainText, reports.currentReportsPlainText.matches("(?s).*Apple +2 +20.00.*"));
	}

	/** compute_change and allow_partial_pay: the amount paid gives change, or for a customer a balance; too little is refused otherwise. */
	@Test
	public void paidAmountGivesChangeOrCustomerBalance() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("compute_change", true).putBoolean("rctchangedetails", true)
				.putBoolean("allow_partial_pay", true).commit();
		db.execSQL("INSERT INTO customers(customerareaid,name,phone) VALUES(1,'Ann','555')");
		BillingGridWithTables b = openFromHome();
		clickProduct(b, 0);
		pay(b, "5");
		assertEquals("The amount is less than the bill total", ShadowToast.getTextOfLatestToast());
		pay(b, "50");
		assertEquals(10f, value("SELECT paidamount FROM orders WHERE billed='true'"), 0.001);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("Change: 40.00"));
		assertEquals(1f, value("SELECT COUNT(*) FROM printfields WHERE conblwcfooter LIKE 'Amount Tendered: 50%Change: 40'"), 0);

		b.customerSelected(1, 0, "", 0, "Ann", "555", true);
		clickProduct(b, 1);
		pay(b, "2");
		assertEquals(3f, value("SELECT balanceamount FROM orders WHERE billed='true' AND customerid=1"), 0.001);
		assertEquals(3f, value("SELECT SUM(amounttotake)-SUM(amounttogive) FROM customertransactions WHERE customerid=1"), 0.001);
	}

	void pay(BillingGridWithTables b, String amount) {
		b.findViewById(R.id.btnProcess).performClick();
		Dialog paid = ShadowDialog.getLatestDialog();
		((EditText) paid.findViewById(R.id.etSetQuantity)).setText(amount);
		paid.findViewById(R.id.btnSetQuantityOk).performClick();
	}

	@Test
	public void discardedBillLeavesNothing() {
		BillingGridWithTables b = openFromHome();
		clickProduct(b, 0);
		b.findViewById(R.id.btnDiscard).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0f, value("SELECT COUNT(*) FROM ordered_items"), 0);
		assertEquals(1f, value("SELECT COUNT(*) FROM orders"), 0);
		assertEquals(20f, value("SELECT stock FROM myproducts WHERE code='A1'"), 0);
	}

	/** Leaving the screen drops its empty open bill, so day end goes ahead; a left bill with items is taken up again. */
	@Test
	public void leftEmptyBillDoesNotHoldUpDayEnd() {
		BillingGridWithTables b = openFromHome();
		clickProduct(b, 0);
		b.onBackPressed();
		b = openFromHome();
		b.findViewById(R.id.btnProcess).performClick();
		assertEquals(10f, value("SELECT grand_total FROM orders WHERE billed='true'"), 0.001);
		b.onBackPressed();
		assertEquals(0f, value("SELECT COUNT(*) FROM orders WHERE billed='false'"), 0);
		Reports reports = ReportsTest.openReports();
		reports.findViewById(R.id.btnDayEnd).performClick();
		assertEquals(reports.getString(R.string.day_end_report), ((TextView) ReportsTest.dialog().findViewById(R.id.txtCustomDialogTitle)).getText().toString());
	}

	/** Discounts' default bill discount applies to a new bill; bills without a chosen discount get the discount by total of their range. */
	@Test
	public void defaultDiscountAndDiscountByTotal() {
		db.execSQL("INSERT INTO discounts(name,val) VALUES('Three','f*3')");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("defbilldiscapplied", true).putInt("defbilldiscappliedId", 1).commit();
		BillingGridWithTables b = openFromHome();
		clickProduct(b, 0);
		b.findViewById(R.id.btnProcess).performClick();
		assertEquals(7f, value("SELECT grand_total FROM orders WHERE billno=1"), 0.001);
		b.onBackPressed(); // the next bill, empty with the default discount, goes with the screen

		db.execSQL("INSERT INTO discount_by_total(min,max,val) VALUES(15,100,'p*50')");
		PreferenceManager.getDefaultSharedPreferences(b).edit().putBoolean("defbilldiscapplied", false).putBoolean("discount_by_total_on_startup", true).commit();
		b = openFromHome();
		clickProduct(b, 0);
		clickProduct(b, 0);
		b.findViewById(R.id.btnProcess).performClick();
		assertEquals(10f, value("SELECT grand_total FROM orders WHERE billno=2"), 0.001);
	}

	/** Apple with Staff 10% left open by the new-bill key: the new bill (Bread) has no discount, and Apple's bill taken up again has its own. */
	@Test
	public void discountStaysWithItsBill() {
		db.execSQL("INSERT INTO discounts(name,val) VALUES('Staff','p*10')");
		BillingGridWithTables b = openFromHome();
		clickProduct(b, 0);
		b.findViewById(R.id.btnDiscount).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		b.onKeyUp(KeyEvent.KEYCODE_N, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_N));
		clickProduct(b, 1);
		b.findViewById(R.id.btnProcess).performClick();
		assertEquals(5f, value("SELECT grand_total FROM orders WHERE billno=1"), 0.001);
		((ListView) b.findViewById(R.id.lvOrders)).performItemClick(null, 0, (long) value("SELECT orderid FROM ordered_items"));
		assertEquals("Total: 9.00  (Discount 1.00)", ((TextView) b.findViewById(R.id.txtTotal)).getText().toString());
	}

	/** reset_bill_no_daily restarts the bill numbers on a new day; a sale that brings stock down to min_stock_quantity warns. */
	@Test
	public void newDayRestartsBillNoAndLowStockWarns() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("reset_bill_no_daily", true)
				.putString("last_login_date_billno1", "2000-01-01").putInt("billno", 7).putInt("min_stock_quantity", 19).commit();
		BillingGridWithTables b = openFromHome();
		clickProduct(b, 0);
		clickProduct(b, 1);
		b.findViewById(R.id.btnProcess).performClick();
		assertEquals(1f, value("SELECT billno FROM orders WHERE billed='true'"), 0);
		Dialog warning = ShadowDialog.getLatestDialog();
		assertEquals("Low stock", ((TextView) warning.findViewById(R.id.txtCustomDialogTitle)).getText().toString());
		assertEquals("Apple, Bread", ((TextView) warning.findViewById(R.id.txtCustomDialogText)).getText().toString());
	}
}
