package com.billing.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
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

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CustomersTest {

	SQLiteDatabase db;
	Home home;

	@Before
	public void logIn() {
		StartTest.addUser("admin", "123", true, true);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("show_customer_on_home", true).commit();
		home = Robolectric.buildActivity(Home.class, StartTest.login("admin", "123")).setup().get();
		db = new SqliteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}

	/** Starts the activity the given one started last, as the system would. */
	static <T extends Activity> T next(Activity from) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf(from).getNextStartedActivity();
		return (T) Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
	}

	Customers customers() throws Exception {
		home.findViewById(R.id.btnCustomerRecords).performClick();
		return next(home);
	}

	long addCustomer(String name, String phone) {
		ContentValues cv = new ContentValues();
		cv.put("customerareaid", 1);
		cv.put("name", name);
		cv.put("phone", phone);
		return db.insert("customers", null, cv);
	}

	static View row(Activity a, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		return ((RecyclerView) a.findViewById(R.id.lvListingItems)).findViewHolderForAdapterPosition(position).itemView;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void customerAddedByHandIsListedWithZeroBalance() throws Exception {
		Customers list = customers();
		list.findViewById(R.id.btnAddCustomer1).performClick();
		AddCustomer add = next(list);
		((EditText) add.findViewById(R.id.etAddCustomer)).setText("Bob Stone");
		add.findViewById(R.id.txtAddNewCustomer).performClick();
		AddCustomerCustom form = next(add);
		((EditText) form.findViewById(R.id.etCustomerPhone)).setText("555 0101");
		form.findViewById(R.id.btnCustomDialogOk).performClick();
		CustomerProfile profile = next(form);
		assertEquals("Bob Stone", text(profile.getWindow().getDecorView(), R.id.txtCustomerName));
		profile.onBackPressed();
		list = next(profile);
		assertEquals("Bob Stone", text(row(list, 0), R.id.txtCustomerName));
		assertEquals("0", text(row(list, 0), R.id.txtAmount));
	}

	@Test
	public void customerWithoutNameIsRefused() throws Exception {
		Customers list = customers();
		list.findViewById(R.id.btnAddCustomer1).performClick();
		AddCustomer add = next(list);
		add.findViewById(R.id.txtAddNewCustomer).performClick();
		AddCustomerCustom form = next(add);
		form.findViewById(R.id.btnCustomDialogOk).performClick();
		assertEquals(form.getString(R.string.enter_customer_name), ShadowToast.getTextOfLatestToast());
		assertEquals(0, db.rawQuery("SELECT * FROM customers", null).getCount());
	}

	void entry(CustomerProfile profile, int button, String amount) throws Exception {
		profile.findViewById(button).performClick();
		Intent started = shadowOf(profile).getNextStartedActivityForResult().intent;
		AddCustomerDirectEntry entry = Robolectric.buildActivity(AddCustomerDirectEntry.class, started).setup().get();
		((EditText) entry.findViewById(R.id.etEntry)).setText(amount);
		entry.findViewById(R.id.txtSave).performClick();
		shadowOf(profile).receiveResult(started, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
	}

	@Test
	public void creditAndPaymentChangeTheBalance() throws Exception {
		addCustomer("Ann Lee", "98765");
		Customers list = customers();
		row(list, 0).performClick();
		CustomerProfile profile = next(list);
		entry(profile, R.id.btnCredit, "150");
		assertEquals("150", text(profile.getWindow().getDecorView(), R.id.txtAmount));
		entry(profile, R.id.btnPayment, "200");
		assertEquals(profile.getString(R.string.advance_amount), text(profile.getWindow().getDecorView(), R.id.txtOverview));
		assertEquals("50", text(profile.getWindow().getDecorView(), R.id.txtAmount));
	}

	/** A name with two spaces in a row, and no photo, still opens the entry screen with its initials. */
	@Test
	public void creditEntryOpensForANameWithTwoSpaces() throws Exception {
		addCustomer("Ann  Lee", "98765");
		Customers list = customers();
		row(list, 0).performClick();
		CustomerProfile profile = next(list);
		entry(profile, R.id.btnCredit, "150");
		assertEquals("150", text(profile.getWindow().getDecorView(), R.id.txtAmount));
	}

	@Test
	public void searchFiltersTheList() throws Exception {
		addCustomer("Ann Lee", "98765");
		addCustomer("Bob Stone", "12345");
		Customers list = customers();
		((EditText) list.findViewById(R.id.etSearchEntries)).setText("sto");
		assertEquals(1, ((RecyclerView) list.findViewById(R.id.lvListingItems)).getAdapter().getItemCount());
		assertEquals("Bob Stone", text(row(list, 0), R.id.txtCustomerName));
	}

	@Test
	public void pickedCustomerIsReturnedToTheCaller() {
		long id = addCustomer("Ann Lee", "98765");
		Intent pick = new Intent(home, Customers.class).putExtra("customerviewtype", 1);
		Customers list = Robolectric.buildActivity(Customers.class, pick).setup().get();
		row(list, 0).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals(id, shadowOf(list).getResultIntent().getLongExtra("customerid", 0));
		assertEquals("98765", shadowOf(list).getResultIntent().getStringExtra("customerphone"));
	}

	/** A customer added by hand from the bill's picker comes back as the pick, though another has no phone either. */
	@Test
	public void customerAddedFromThePickerIsReturnedToTheCaller() throws Exception {
		addCustomer("Ann Lee", "");
		Customers list = Robolectric.buildActivity(Customers.class, new Intent(home, Customers.class).putExtra("customerviewtype", 1)).setup().get();
		list.findViewById(R.id.btnAddCustomer1).performClick();
		Intent toAdd = shadowOf(list).getNextStartedActivityForResult().intent;
		AddCustomer add = Robolectric.buildActivity(AddCustomer.class, toAdd).setup().get();
		((EditText) add.findViewById(R.id.etAddCustomer)).setText("Bob Stone");
		add.findViewById(R.id.txtAddNewCustomer).performClick();
		Intent toForm = shadowOf(add).getNextStartedActivity();
		assertTrue((toForm.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
		AddCustomerCustom form = Robolectric.buildActivity(AddCustomerCustom.class, toForm).setup().get();
		form.findViewById(R.id.btnCustomDialogOk).performClick();
		// the form's result reaches the picker, which AddCustomer forwarded it to
		shadowOf(list).receiveResult(toAdd, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		Intent picked = shadowOf(list).getResultIntent();
		assertEquals("Bob Stone", picked.getStringExtra("customername"));
		assertEquals(DatabaseUtils.longForQuery(db, "SELECT _id FROM customers WHERE name='Bob Stone'", null), picked.getLongExtra("customerid", 0));
		assertTrue(list.isFinishing());
	}

	/** A contact picked for a bill is the stored customer whose phone differs only by its spaces; no second row is added. */
	@Test
	public void pickedContactMatchesAStoredPhoneWithSpaces() {
		long id = addCustomer("Ann Lee", "555 0101");
		Customers list = Robolectric.buildActivity(Customers.class, new Intent(home, Customers.class).putExtra("customerviewtype", 1)).setup().get();
		list.findViewById(R.id.btnAddCustomer).performClick();
		Intent toAdd = shadowOf(list).getNextStartedActivityForResult().intent;
		// what AddCustomer's contact row hands back
		shadowOf(list).receiveResult(toAdd, Activity.RESULT_OK, new Intent().putExtra("customername", "Ann").putExtra("customerphone", "5550101"));
		assertEquals(id, shadowOf(list).getResultIntent().getLongExtra("customerid", 0));
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "customers"));
	}

	/** Walks SettingsHelper's FileDialog from the folder it shows to the file and picks it. */
	static void pickFile(File file) {
		for (String rest = ""; rest.isEmpty() || rest.contains("/"); ) {
			shadowOf(Looper.getMainLooper()).idle();
			ShadowAlertDialog files = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
			String dir = files.getTitle() + "/";
			rest = file.getPath().startsWith(dir) ? file.getPath().substring(dir.length()) : "";
			files.clickOnItem(Arrays.asList(files.getItems()).indexOf(rest.isEmpty() ? ".." : rest.split("/")[0]));
		}
	}

	@Test
	public void exportedCsvIsReadBackByTheImport() throws Exception {
		addCustomer("Ann Lee", "98765");
		addCustomer("Bob Stone", null);
		home.findViewById(R.id.btnSettings).performClick();
		Settings settings = next(home);
		settings.findViewById(R.id.btnExportCustomersCSV).performClick();
		File csv = new File(MyHelper.getAppPath() + "/CSV/customers.csv");
		assertTrue(csv.exists());
		addCustomer("Carl", "777");
		settings.findViewById(R.id.btnImportCustomersCSV).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCustomDialogOk).performClick();
		// MyDialog.getConfirmDialog's positive button is btnCustomDialogCancel.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCustomDialogCancel).performClick();
		pickFile(csv);
		Cursor c = db.rawQuery("SELECT name,phone FROM customers ORDER BY name", null);
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("Ann Lee 98765", c.getString(0) + " " + c.getString(1));
		c.moveToNext();
		assertEquals("Bob Stone", c.getString(0));
		assertEquals(settings.getString(R.string.csv_imported_successfully), ShadowToast.getTextOfLatestToast());
	}

	/** Imports the file through Settings' import button, without opening balances. */
	static void importCsv(Settings settings, File csv) {
		settings.findViewById(R.id.btnImportCustomersCSV).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCustomDialogOk).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCustomDialogCancel).performClick();
		pickFile(csv);
	}

	@Test
	public void nameWithAHashSurvivesExportAndImport() throws Exception {
		addCustomer("Ann #2", "98765");
		home.findViewById(R.id.btnSettings).performClick();
		Settings settings = next(home);
		settings.findViewById(R.id.btnExportCustomersCSV).performClick();
		importCsv(settings, new File(MyHelper.getAppPath() + "/CSV/customers.csv"));
		assertEquals("Ann #2 98765", DatabaseUtils.stringForQuery(db, "SELECT name||' '||phone FROM customers", null));
	}

	@Test
	public void csvEndingInABlankLineIsImported() throws Exception {
		File csv = new File(MyHelper.getAppPath() + "/CSV/typed.csv");
		csv.getParentFile().mkdirs();
		Files.write(csv.toPath(), "Area,Name,Code,Phone,Email,Address1,Address2,Address3\nTown,Ann Lee,,98765,,,,\n\n".getBytes());
		home.findViewById(R.id.btnSettings).performClick();
		importCsv(next(home), csv);
		assertEquals("Ann Lee 98765", DatabaseUtils.stringForQuery(db, "SELECT name||' '||phone FROM customers", null));
	}
}
