package com.billing.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.billing.system.helpers.SqliteHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings' own screens, each opened by its button in Settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	SharedPreferences pref;
	SQLiteDatabase db;

	@Before
	public void admin() {
		pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		pref.edit().putBoolean("useradmin", true).commit();
		db = new SqliteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.execSQL("INSERT INTO myproducts (code,category,name) VALUES ('1','Drinks','Tea'),('2','Food','Rice')");
	}

	static Intent click(Activity screen, int button) {
		screen.findViewById(button).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	static Activity open(int button) throws Exception {
		Intent i = click(Robolectric.buildActivity(Settings.class).setup().get(), button);
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
	}

	static Dialog dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/** Types texts into the latest dialog's fields (id, text pairs), then clicks button. */
	static void fill(int button, Object... fields) {
		Dialog d = dialog();
		for (int k = 0; k < fields.length; k += 2) ((TextView) d.findViewById((Integer) fields[k])).setText((String) fields[k + 1]);
		d.findViewById(button).performClick();
	}

	static void pick(View list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		((ListView) list).performItemClick(null, position, 0);
	}

	String rows(String sql) {
		StringBuilder s = new StringBuilder();
		try (Cursor c = db.rawQuery(sql, null)) {
			while (c.moveToNext()) {
				for (int k = 0; k < c.getColumnCount(); k++) s.append(k == 0 ? "" : "|").append(c.getString(k));
				s.append(';');
			}
		}
		return s.toString();
	}

	@Test
	public void unitAndConversionAreSaved() throws Exception {
		Activity units = open(R.id.btnUnits);
		units.findViewById(R.id.cbEnableUnits).performClick();
		for (String[] u : new String[][]{{"KG", "Kilogram"}, {"G", "Gram"}}) {
			units.findViewById(R.id.etPrimaryUnit).performClick();
			dialog().findViewById(R.id.imgAdd).performClick();
			fill(R.id.btnDialogOk, R.id.etDialog1, u[0], R.id.etDialog2, u[1]);
		}
		units.findViewById(R.id.etPrimaryUnit).performClick();
		pick(dialog().findViewById(R.id.menuListView), 1);
		units.findViewById(R.id.etSecondaryUnit).performClick();
		pick(dialog().findViewById(R.id.menuListView), 0);
		((TextView) units.findViewById(R.id.etConvRate)).setText("1000");
		units.findViewById(R.id.btnAddUnit).performClick();
		assertEquals("G|Gram;KG|Kilogram;", rows("SELECT shortform, fullform FROM unitofmeasure ORDER BY shortform"));
		assertEquals("KG|G|1000.0;", rows("SELECT prm, sec, rate FROM itemunitconversions"));
	}

	@Test
	public void categoryGroupIsSaved() throws Exception {
		Activity groups = open(R.id.btnCatgoriesGroup);
		groups.findViewById(R.id.btnAddGroup).performClick();
		fill(R.id.btDialogCancel, R.id.etDialog, "Kitchen");
		pick(dialog().findViewById(R.id.menuListView), 1);
		groups.findViewById(R.id.btnSave).performClick();
		assertEquals("Kitchen|Food;", rows("SELECT name, category FROM categoriesgroup"));
	}

	@Test
	public void taxGroupIsAssignedToACategoryAndRefusedWhileBillWiseTaxIsSet() throws Exception {
		pref.edit().putFloat("billwisetax1percentage", 5f).commit();
		assertNull(click(Robolectric.buildActivity(Settings.class).setup().get(), R.id.btnItemwiseTaxes));
		pref.edit().putFloat("billwisetax1percentage", 0f).commit();
		Activity taxes = open(R.id.btnItemwiseTaxes);
		taxes.findViewById(R.id.btnAdd).performClick();
		fill(R.id.btnCustomDialogOk, R.id.etTax1Name, "VAT", R.id.etTax1Percentage, "5");
		pick(taxes.findViewById(R.id.listing), 0);
		pick(dialog().findViewById(R.id.menuListView), 0);
		dialog().findViewById(R.id.btnCustomDialogCancel).performClick();
		assertEquals("1|VAT|5;", rows("SELECT taxtype, tax1name, tax1per FROM producttaxesgroup"));
		assertEquals("Tea;", rows("SELECT name FROM myproducts WHERE producttaxesgroupid=1"));
	}

	@Test
	public void addedWaiterLogsInWithHisPermissions() throws Exception {
		StartTest.addUser("admin", "123", true, true);
		Activity waiters = open(R.id.btnWaiters);
		for (int k = 0; k < 2; k++) {
			waiters.findViewById(R.id.btnAdd).performClick();
			dialog().findViewById(R.id.checkBoxPermSettings).performClick();
			fill(R.id.btnWaiterLoginOk, R.id.etWaiterLoginUser, "anna", R.id.etWaiterLoginPassword, "pw");
		}
		assertEquals(waiters.getString(R.string.unable_to_add_user), ShadowToast.getTextOfLatestToast());
		Intent home = StartTest.login("anna", "pw");
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
		Home h = Robolectric.buildActivity(Home.class, home).setup().get();
		assertEquals(View.VISIBLE, h.findViewById(R.id.btnSettings).getVisibility());
		assertEquals(View.GONE, h.findViewById(R.id.btnReports).getVisibility());
	}

	@Test
	public void tableIsAddedNamedAndRemoved() throws Exception {
		Activity tables = open(R.id.btnTables);
		tables.findViewById(R.id.btnAddTables).performClick();
		tables.findViewById(R.id.btnAddTables).performClick();
		pick(tables.findViewById(R.id.lvTables), 0);
		fill(R.id.btnSetAliasOk, R.id.etSetAlias, "Window");
		tables.findViewById(R.id.btnRemoveTables).performClick();
		dialog().findViewById(R.id.btnCustomDialogCancel).performClick();
		assertEquals("1|Window;", rows("SELECT no, alias FROM tables"));
	}

	@Test
	public void discountIsAddedOnceAndRemoved() throws Exception {
		Activity discounts = open(R.id.btnDiscounts);
		for (String value : new String[]{"10", "5"}) {
			discounts.findViewById(R.id.btnAdd).performClick();
			dialog().findViewById(R.id.txtDiscountType).performClick();
			fill(R.id.btnDialogOk, R.id.etDiscountName, "Staff", R.id.etDiscountVal, value);
		}
		assertEquals("Staff|p*10;", rows("SELECT name, val FROM discounts"));
		pick(discounts.findViewById(R.id.listing), 0);
		dialog().findViewById(R.id.btnCustomDialogOk).performClick();
		assertEquals("", rows("SELECT name FROM discounts"));
		discounts.findViewById(R.id.btn2).performClick();
		dialog().findViewById(R.id.btnAddRecord).performClick();
		fill(R.id.btnDialogOk, R.id.etMinVal, "0", R.id.etMaxVal, "100", R.id.etDiscVal, "5");
		assertEquals("0|100|f*5.0;", rows("SELECT min, max, val FROM discount_by_total"));
		discounts.findViewById(R.id.btn1).performClick();
		fill(R.id.btDialogCancel, R.id.etDialog, "Savings");
		assertEquals("Savings", pref.getString("rctdiscountalias", ""));
	}

	@Test
	public void discountRangeAroundAStoredOneIsRefused() throws Exception {
		Activity discounts = open(R.id.btnDiscounts);
		for (String[] range : new String[][]{{"50", "60"}, {"0", "100"}}) {
			discounts.findViewById(R.id.btn2).performClick();
			dialog().findViewById(R.id.btnAddRecord).performClick();
			fill(R.id.btnDialogOk, R.id.etMinVal, range[0], R.id.etMaxVal, range[1], R.id.etDiscVal, "5");
		}
		assertEquals("50|60;", rows("SELECT min, max FROM discount_by_total"));
	}

	@Test
	public void paymentMethodIsAddedAndRemoved() throws Exception {
		Activity payments = open(R.id.btnPaymentMethods);
		payments.findViewById(R.id.btnAdd).performClick();
		fill(R.id.btnDialogOk, R.id.etDialog, "UPI");
		assertEquals("UPI;", rows("SELECT name FROM payments"));
		pick(payments.findViewById(R.id.listing), 0);
		dialog().findViewById(R.id.btnCustomDialogOk).performClick();
		assertEquals("", rows("SELECT name FROM payments"));
	}
}
