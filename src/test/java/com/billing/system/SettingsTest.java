package com.billing.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.billing.system.showcaseviewlib.GuideView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Logs in as admin and opens Settings through Home's settings entry. */
	static Settings open(boolean tour) {
		// the app fixes its folder once per process; each test gets a new storage folder
		ShadowEnvironment.setExternalStorageDirectory(new File(MyHelper.getAppPath()).getParentFile().toPath());
		StartTest.addUser("admin", "123", true, true);
		Intent home = StartTest.login("admin", "123");
		home.putExtra("show_software_help", tour);
		Home h = Robolectric.buildActivity(Home.class, home).setup().get();
		h.findViewById(R.id.btnSettings).performClick();
		Settings s = Robolectric.buildActivity(Settings.class, shadowOf(h).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return s;
	}

	static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Dialog d, int id, String text) {
		((TextView) d.findViewById(id)).setText(text);
	}

	static void sql(String sql) {
		new SqliteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(sql);
	}

	/** Walks the file dialog through the given names, folders first, then the file. */
	static void choose(String... names) {
		for (String name : names) {
			ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
			list.clickOnItem(Arrays.asList(list.getItems()).indexOf(name));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static String onlyFile(String folder) {
		return new File(MyHelper.getAppPath(), folder).list()[0];
	}

	static void addTea() {
		sql("INSERT INTO myproducts(name,code,unit_price,category,cost,stock) VALUES('Tea','7',10,'Drinks',6,25)");
	}

	static int count(String sql) {
		SQLiteDatabase db = new SqliteHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		try (Cursor c = db.rawQuery(sql, null)) {
			return c.getCount();
		}
	}

	@Test
	public void addingAProductWritesItAndItsOpeningStock() {
		Settings s = open(false);
		s.findViewById(R.id.btnAddProduct).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// no scanner app installed: the code's own not-found message
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(d, R.id.imgBarcode);
		assertEquals("Error", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtCustomDialogTitle)).getText().toString());
		ShadowDialog.getLatestDialog().dismiss();
		type(d, R.id.etProductsDialogCategory, "Drinks");
		type(d, R.id.etProductsDialogProductName, "Tea");
		type(d, R.id.etProductsDialogUnitPrice, "10");
		type(d, R.id.etProductsDialogCost, "6");
		type(d, R.id.etProductsDialogCode, "7");
		type(d, R.id.etProductsDialogStock, "25");
		click(d, R.id.btnProductDialogOk);
		click(ShadowDialog.getLatestDialog(), R.id.btnProductDialogWarningOk); // new category
		assertEquals(1, count("SELECT * FROM myproducts WHERE name='Tea' AND category='Drinks' AND code='7'"));
		assertEquals(1, count("SELECT * FROM stock_updates s JOIN myproducts p ON p._id=s.myproductsid WHERE s.closingstock=25"));
	}

	/** Switching the product tax field off takes effect for billing at once, not at the next login. */
	@Test
	public void productTaxFieldSwitchedOffAppliesAtOnce() {
		Settings s = open(false);
		assertTrue(MyHelper.toUseProductTax());
		s.findViewById(R.id.btnCustomFields).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.btnCustomDialogCancel); // View
		ListView fields = ShadowDialog.getLatestDialog().findViewById(R.id.menuListView);
		int tax = ((ArrayAdapter<String>) fields.getAdapter()).getPosition("Tax");
		fields.performItemClick(null, tax, tax);
		Dialog d = ShadowDialog.getLatestDialog();
		((CheckBox) d.findViewById(R.id.checkBox)).setChecked(false);
		click(d, R.id.btnCustomDialogOk);
		assertFalse(MyHelper.toUseProductTax());
	}

	@Test
	public void currencyWithDigitsIsRefused() {
		Settings s = open(false);
		((EditText) s.findViewById(R.id.etCurrency)).setText("Rs1");
		s.findViewById(R.id.btnSetCurrency).performClick();
		assertEquals(s.getString(R.string.field_contains_number_), ShadowToast.getTextOfLatestToast());
	}

	static GuideView guide(Settings s) {
		ViewGroup decor = (ViewGroup) s.getWindow().getDecorView();
		View last = decor.getChildAt(decor.getChildCount() - 1);
		return last instanceof GuideView ? (GuideView) last : null;
	}

	@Test
	public void theTourAdvancesStepByStep() {
		Settings s = open(true);
		GuideView first = guide(s);
		first.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		GuideView second = guide(s);
		assertNotSame(first, second);
		second.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		GuideView third = guide(s);
		assertNotSame(second, third);
		assertEquals(s.getString(R.string.set_business_name), ((TextView) third.getChildAt(0)).getText().toString());
	}

	@Test
	public void printPreviewShowsTheSampleReceiptWithTheHeaderSet() {
		Settings s = open(false);
		s.findViewById(R.id.btnPrintHeader).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		type(d, R.id.etDialog, "Main Road 5");
		click(d, R.id.btnDialogOk);
		s.findViewById(R.id.btnPrintPreview).performClick();
		String receipt = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtCustomDialogText)).getText().toString();
		assertTrue(receipt, receipt.contains("Main Road 5") && receipt.contains("Sample") && receipt.contains("Grand Total = 32"));
	}

	/** A business name with a dollar sign, shown in the customer message format's sample. */
	@Test
	public void customerMessageSampleShowsABusinessNameWithADollarSign() {
		Settings s = open(false);
		s.findViewById(R.id.btnRestaurantName).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		type(d, R.id.etDialog, "Dollar$ Store");
		click(d, R.id.btnDialogOk);
		s.findViewById(R.id.btnSettingsGeneral).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.btnCustMsgFormat);
		click(ShadowDialog.getLatestDialog(), R.id.btDialogCancel); // Sample
		String sample = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtCustomDialogText)).getText().toString();
		assertTrue(sample, sample.contains("purchase from Dollar$ Store on"));
	}

	@Test
	public void csvWrittenByTheExportIsReadBackInReplaceMode() {
		Settings s = open(false);
		addTea();
		s.findViewById(R.id.btnExportCSV).performClick();
		String csv = onlyFile("CSV");
		sql("INSERT INTO myproducts(name,code,unit_price,category,cost,stock) VALUES('Coffee','8',12,'Drinks',7,5)");
		s.findViewById(R.id.btnImportCSV).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((RadioButton) d.findViewById(R.id.rdReplaceData)).setChecked(true);
		click(d, R.id.btnCustomDialogOk);
		choose("MateBilling", "CSV", csv);
		assertEquals(1, count("SELECT * FROM myproducts WHERE name='Tea' AND category='Drinks'"));
		assertEquals(1, count("SELECT * FROM myproducts"));
	}

	@Test
	public void exportedDatabaseImportedBackRestoresAProduct() {
		Settings s = open(false);
		addTea();
		s.findViewById(R.id.btnExportBackup).performClick();
		String db = onlyFile("Backup");
		sql("DELETE FROM myproducts");
		s.findViewById(R.id.btnImportBackup).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.btnCustomDialogOk);
		choose(db);
		assertEquals(1, count("SELECT * FROM myproducts WHERE name='Tea'"));
	}
}
