package com.billing.system;

import static com.billing.system.SettingsScreensTest.dialog;
import static com.billing.system.SettingsScreensTest.fill;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.billing.system.adapters.ProductsAddStockAdapter;
import com.billing.system.helpers.SqliteHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Products as Settings and Reports open it, over products added by Settings' add-product dialog. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

	SQLiteDatabase db;

	@Before
	public void addProducts() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("useradmin", true).commit();
		db = new SqliteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		for (String[] p : new String[][]{{"Drinks", "Tea", "10", "T1", "5"}, {"Food", "Rice", "40", "R1", "0"}}) {
			settings.findViewById(R.id.btnAddProduct).performClick();
			fill(R.id.btnProductDialogOk, R.id.etProductsDialogCategory, p[0], R.id.etProductsDialogProductName, p[1],
					R.id.etProductsDialogUnitPrice, p[2], R.id.etProductsDialogCost, "4", R.id.etProductsDialogCode, p[3], R.id.etProductsDialogStock, p[4]);
			dialog().findViewById(R.id.btnProductDialogWarningOk).performClick(); // a new category is confirmed
		}
	}

	static Activity open(Activity caller, int button) throws Exception {
		Intent i = SettingsScreensTest.click(caller, button);
		Activity screen = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	static Products products() throws Exception {
		return (Products) open(Robolectric.buildActivity(Settings.class).setup().get(), R.id.btnShowProduct);
	}

	String names(Products p) {
		StringBuilder s = new StringBuilder();
		for (int k = 0; k < p.listing.getCount(); k++)
			s.append(((TextView) p.listing.getAdapter().getView(k, null, p.listing).findViewById(R.id.tvListingMenu)).getText()).append(';');
		return s.toString();
	}

	String query(String sql) {
		return DatabaseUtils.stringForQuery(db, sql, null);
	}

	@Test
	public void listsSettingsProductsAndSearchesByNameOrCode() throws Exception {
		Products p = products();
		assertEquals("Tea;Rice;", names(p));
		((EditText) p.findViewById(R.id.etSearch)).setText("ric");
		assertEquals("Rice;", names(p));
		((EditText) p.findViewById(R.id.etSearch)).setText("T1");
		assertEquals("Tea;", names(p));
	}

	@Test
	public void addedStockRaisesStockAndLogsIt() throws Exception {
		Products p = products();
		p.findViewById(R.id.btnAddStock).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		EditText qty = (EditText) p.listing.findViewById(Integer.parseInt(query("SELECT _id FROM myproducts WHERE name='Tea'")));
		qty.requestFocus();
		qty.setText("4");
		p.findViewById(R.id.btnAddStock).performClick();
		assertEquals("9.0", query("SELECT stock FROM myproducts WHERE name='Tea'"));
		assertEquals("2|5.0|9.0", query("SELECT type||'|'||openingstock||'|'||closingstock FROM stock_updates WHERE _id=(SELECT MAX(_id) FROM stock_updates)"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.add_stock), ((TextView) p.findViewById(R.id.btnAddStock)).getText().toString());
	}

	void tapRow(Products p, int position) {
		p.listing.getAdapter().getView(position, null, p.listing).findViewById(R.id.lloutTop).performClick();
	}

	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void rowDialogChangesAndDeletesTheProduct() throws Exception {
		Products p = products();
		tapRow(p, 0);
		dialog().findViewById(R.id.btnCustomDialogCancel).performClick(); // "Modify" (MyDialog's positive button)
		fill(R.id.btnProductDialogOk, R.id.etProductsDialogProductName, "Green tea", R.id.etProductsDialogUnitPrice, "12");
		assertEquals("Drinks|Green tea|12.0|T1", query("SELECT category||'|'||name||'|'||unit_price||'|'||code FROM myproducts WHERE _id=1"));
		tapRow(p, 1);
		dialog().findViewById(R.id.btnCustomDialogOk).performClick(); // "Delete"
		dialog().findViewById(R.id.btnCustomDialogCancel).performClick(); // confirmed
		assertEquals("Green tea;", names(p));
		assertEquals("1", query("SELECT COUNT(*) FROM stock_updates"));
	}

	@Test
	public void mistakesAreRefusedWithTheirMessages() throws Exception {
		Products p = products();
		tapRow(p, 0);
		dialog().findViewById(R.id.btnCustomDialogCancel).performClick();
		fill(R.id.btnProductDialogOk, R.id.etProductsDialogProductName, " ");
		assertEquals(text(R.string.empty_product_name), ShadowToast.getTextOfLatestToast());
		fill(R.id.btnProductDialogOk, R.id.etProductsDialogProductName, "Tea", R.id.etProductsDialogCode, "R1");
		assertEquals(text(R.string.productcodeinuse), ShadowToast.getTextOfLatestToast());
		p.findViewById(R.id.btnAddStock).performClick();
		p.findViewById(R.id.btnAddStock).performClick(); // saved with no quantity typed
		assertEquals(text(R.string.emptyField), ShadowToast.getTextOfLatestToast());
		assertEquals("Tea|T1|5.0|2", query("SELECT name||'|'||code||'|'||stock||'|'||(SELECT COUNT(*) FROM stock_updates) FROM myproducts WHERE _id=1"));
	}

	@Test
	public void reportPickerOpensTheReportOfThePickedProduct() throws Exception {
		Products p = (Products) open(Robolectric.buildActivity(Reports.class).setup().get(), R.id.btnReportTypeStockUpdates);
		tapRow(p, 0);
		ReportsTypeWise r = Robolectric.buildActivity(ReportsTypeWise.class, shadowOf(p).getNextStartedActivity()).setup().get();
		assertEquals("Product: Tea\nEntries: 1", ((TextView) r.findViewById(R.id.txtFinalStatement)).getText().toString());
	}

	@Test
	public void aRecycledAddStockRowShowsItsOwnProduct() throws Exception {
		Products p = products();
		p.findViewById(R.id.btnAddStock).performClick();
		View row = p.listing.getAdapter().getView(0, null, p.listing);
		((EditText) row.findViewById(1)).setText("4"); // typed for Tea (id 1)
		EditText qty = ((ProductsAddStockAdapter.ViewHolder1) p.listing.getAdapter().getView(1, row, p.listing).getTag()).etQty;
		assertEquals("2|", qty.getId() + "|" + qty.getText()); // Rice's row
	}
}
