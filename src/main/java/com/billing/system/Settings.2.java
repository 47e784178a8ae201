package com.billing.system;
import android.accounts.AccountManagerCallback;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import com.billing.system.background.MyDialog;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SettingsHelper;
import com.billing.system.helpers.SqliteHelper;
import com.billing.system.interfaces.LanguageChange;
import com.billing.system.showcaseviewlib.GuideView;
import com.billing.system.showcaseviewlib.config.DismissType;
import com.billing.system.showcaseviewlib.config.Gravity;
import com.billing.system.showcaseviewlib.listener.GuideListener;
import com.billing.system.wifisync.WiFiSyncAdmin;
import com.google.android.gms.common.api.GoogleApiClient;
import com.splunk.mint.Mint;
import java.util.ArrayList;
import java.util.Locale;

public class Settings extends Activity implements AccountManagerCallback<Bundle>, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LanguageChange {
	/**
	 * This is static and reassigned on every onCreate, so all instances share the last one.
	 */
	private static SharedPreferences pref;
	TextView txtInvoiceNo, txtServiceCharge, txtServiceTax, txtVAT, txtTax2, txtKOTNo;
	boolean changeInvoiceNo = false, useradmin, toEnableExternalBarcodeScanner;
	ArrayList<String>Categories = null;
	WebView webViewPDF;
	SQLiteDatabase myDatabase = null;
	int billNo, kot_no;
	boolean isAppPurchased = false, useStockQty = true, productUnitsEnabled = false;
	String selected_file = null, billingPurpose = "", currency = "";
	SettingsHelper settingsHelper;
	/**
	 * requestPermissions holds the request code 11 passed to ActivityCompat.requestPermissions.
	 */
	int minStockQty = 0, requestPermissions = 11;
	private GuideView mGuideView;
	private GuideView.Builder builder;
	ArrayList<String> reservedProductFieldIds = new ArrayList<String>();
	boolean webSyncNonAdminUser = false;
	/**
	 * The default of 400 matches the fallback used when the preference is read in onCreate.
	 */
	long externalBarcodeScannerTimeout = 400;

	/** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent i = getIntent();
		isAppPurchased = i.getBooleanExtra(MyAppHelper.getPurchaseKey(), false);

		// The stored language, defaulting to "en", is applied before setContentView so the layout
		// inflates with strings in that language.
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		String languageCode = pref.getString("languagecode", "en");
		Locale locale = new Locale(languageCode); 
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.settings);

		settingsHelper = new SettingsHelper(this, this);

		boolean show_software_help = i.getBooleanExtra("show_software_help", false);

		final String fixedStr = getString(R.string.fixed), percentageStr = getString(R.string.percentage);

		Categories = new ArrayList<String>();
		useStockQty = pref.getBoolean("use_stock_quantity", true);
		minStockQty = pref.getInt("min_stock_quantity", 0);
		changeInvoiceNo = pref.getBoolean("change_invoice_no", false);

		// This runs before getNextBillNumber and the isUserAdmin checks further down.
		MyHelper.initializeDatabaseNSharedPreference(getApplicationContext());
		final SharedPreferences.Editor editor=pref.edit();
		billNo = MyHelper.getNextBillNumber();

		kot_no = pref.getInt("kot_number", 1);
		currency = pref.getString("currency", "");
		useradmin = pref.getBoolean("useradmin", false);
		// This replaces the value taken from the intent extra, so the stored purchase flag is what
		// the rest of the screen uses.
		isAppPurchased = pref.getBoolean(MyAppHelper.getPurchaseKey(), false);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		txtServiceCharge = (TextView)findViewById(R.id.txtServiceCharge);
		txtServiceTax = (TextView)findViewById(R.id.txtServiceTax);
		txtVAT = (TextView)findViewById(R.id.txtVAT);
		txtTax2 = (TextView)findViewById(R.id.txtTax2);
		txtInvoiceNo = (TextView)findViewById(R.id.txtInvoiceNo);
		// The next bill and KOT numbers are read once at creation and are not refreshed by this
		// method.
		txtInvoiceNo.setText(getString(R.string.nextbillno) + ": " + billNo);
		txtKOTNo = (TextView)findViewById(R.id.txtKOTNo);
		txtKOTNo.setText(getString(R.string.nextkotno) + ": " + kot_no);
		webViewPDF = (WebView)findViewById(R.id.webViewPDF);

		productUnitsEnabled = pref.getBoolean("productunitsenabled", false);
		toEnableExternalBarcodeScanner = pref.getBoolean("enable_external_barcode_scanner", false);
		externalBarcodeScannerTimeout = pref.getLong("enable_barcode_scanner_timeout", 400);

		// When a non-admin logs in through the web, the expense buttons and currency editing are
		// disabled. The flag set here also strips product rights further down.
		if (pref.getString("login_type", "").equals("login_type_web") && !MyHelper.isUserAdmin(getApplicationContext())) {
			((Button)findViewById(R.id.btnExpensesCreate)).setEnabled(false);
			((Button)findViewById(R.id.btnExpensesView)).setEnabled(false);
			((Button)findViewById(R.id.btnExpensesAdd)).setEnabled(false);
			((EditText)findViewById(R.id.etCurrency)).setEnabled(false);
			webSyncNonAdminUser = true;
		}
		
		// Each charge or tax line is filled only when its stored rate is non-zero. Otherwise the
		// text view keeps its layout text.
		if(pref.getFloat("service_charge", 0.0f) !=0.0f){
			String str = "";
			// The stored charge type is compared with the strings of the current locale. A fixed
			// type adds no suffix and a percentage type adds "%", so a stored 5.0 percentage shows
			// "Service Charge: 5.0%". A type that matches neither string also shows no suffix.
			if(pref.getString("service_charge_type", "").equals(fixedStr)){}else if(pref.getString("service_charge_type", "").equals(percentageStr)){str = "%";}
			txtServiceCharge.setText("Service Charge: " + pref.getFloat("service_charge", 0.0f) + str);
		}
		if(pref.getFloat("service_tax", 0.0f) !=0.0f){txtServiceTax.setText(getString(R.string.service_tax) + ": " + pref.getFloat("service_tax", 0.0f) + "%");}
		if(pref.getFloat("service_vat", 0.0f) !=0.0f){txtVAT.setText("TAX 1: " + pref.getFloat("service_vat", 0.0f) + "%");}
		
		reservedProductFieldIds = MyHelper.getReservedProductFields();
		SqliteHelper sqliteHelper = new SqliteHelper(this);
		// If the writable open throws, a readable handle is tried instead, so the queries on this
		// screen can still run.
		try { myDatabase = sqliteHelper.getWritableDatabase();}
		catch (SQLiteException e){ myDatabase = sqliteHelper.getReadableDatabase();}

		final EditText etCurrency = (EditText)findViewById(R.id.etCurrency);
		etCurrency.setText(currency);
		billingPurpose = MyAppHelper.getBillingPurpose(this);

		TextView tv = (TextView)findViewById(R.id.btnTitleSettings);
		tv.setText(getString(R.string.settings));

		findViewById(R.id.imgBack).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.btnThirdPatyLicenses).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				startActivity(new Intent(Settings.this, ThirdPartyLicenses.class));
			}
		});

		findViewById(R.id.btnPremium).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				startActivity(new Intent(Settings.this, PremiumStore.class));
			}
		});

		((Button)findViewById(R.id.btnSoftwareInfo)).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				showSoftwareInfo();
			}
		});

		((Button)findViewById(R.id.btnPrivacyPolicy)).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				privacyPolicy();
			}
		});

		Button btnSetCurrency = (Button)findViewById(R.id.btnSetCurrency);
		final Button btnLanguage = (Button)findViewById(R.id.btnLanguage);	
		final String userCountry = getUserCountry(getApplicationContext());
		// This checks the stored useradmin flag, while other sections use MyHelper.isUserAdmin.
		if(useradmin){ btnLanguage.setVisibility(View.VISIBLE);}
		btnLanguage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {showlanguageSettings();}
		});

		Button btnChangePassword = (Button)findViewById(R.id.btnChangePassword);
		if(!useradmin){ btnChangePassword.setVisibility(View.GONE); }
		btnChangePassword.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {changePassword();
			}});

		Button btnWaiters = (Button)findViewById(R.id.btnWaiters);
		if (!useradmin) { btnWaiters.setVisibility(View.GONE); }
		btnWaiters.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Settings.this, Waiters.class);
				startActivity(i);
			}
		});

		Button btnSettings = (Button)findViewById(R.id.btnSettings);
		// The admin settings button and its general heading are hidden for non-admins.
		if (!MyHelper.isUserAdmin(this)) {
			btnSettings.setVisibility(View.GONE);
			((TextView)findViewById(R.id.txtGeneralTitle)).setVisibility(View.GONE);
			findViewById(R.id.viewGeneralTitle).setVisibility(View.GONE);
		}
		btnSettings.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {adminSettingsDialog();}
		});

		Button btnSettingsGeneral = (Button)findViewById(R.id.btnSettingsGeneral);	
		btnSettingsGeneral.setText(getString(R.string.general) + " " + getString(R.string.settings));
		btnSettingsGeneral.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {generalSettingsDialog();}
		});

		Button btnWebSynchronization = (Button)findViewById(R.id.btnWebSynchronization);
		Button btnWifiSynchronization = (Button)findViewById(R.id.btnWifiSynchronization);
		Button btnOnlineReporting = (Button)findViewById(R.id.btnOnlineReporting);
		// Web sync and online reporting are made visible only for admins.
		if (MyHelper.isUserAdmin(getApplicationContext())) {
			btnWebSynchronization.setVisibility(View.VISIBLE);
			btnOnlineReporting.setVisibility(View.VISIBLE);
		}
		btnWebSynchronization.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Web sync is refused while WiFi sync admin is initialized. Online reporting calls
				// the same method without this check.
				if (WiFiSyncAdmin.isInitialized()) {
					MyDialog.showDialog(Settings.this, getString(R.string.websync), getString(R.string.wifisyncactive));
				} else{ webSynchronization(); }
			}
		});

		btnOnlineReporting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {webSynchronization();}
		});

		// The WiFi sync button is always hidden here, so its click handler below is never reached
		// from this screen.
		btnWifiSynchronization.setVisibility(View.GONE);
		btnWifiSynchronization.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				boolean web_sync_active = pref.getBoolean("web_sync_active", false);
				if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI)){ wifiSynchronization(); }
				else if(web_sync_active){ MyDialog.showShortToast(getApplicationContext(), getString(R.string.websyncactive)); }
				else { MyDialog.showShortToast(getApplicationContext(), getString(R.string.wifisupporterror)); }
			}
		});

		Button btnTables = (Button)findViewById(R.id.btnTables);
		btnTables.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Settings.this, Tables.class);
				startActivity(i);
			}
		});

		LinearLayout lloutKOT = (LinearLayout)findViewById(R.id.lloutKOT);

		((Button)findViewById(R.id.btnKOTNo)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {KOTNoDialog();}
		});

		((Button)findViewById(R.id.btnInvoiceNo)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {invoiceNoDialog();}
		});
		invoiceNoVisibility();

		((Button)findViewById(R.id.btnServiceCharge)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The service charge dialog opens only when billwisetaxexclusive is true, which is
				// its default when unset.
				if(pref.getBoolean("billwisetaxexclusive", true)) {
					serviceChargeDialog();
				} else {MyDialog.showShortToast(getApplicationContext(), getString(R.string.servicechargererror));}
				}
		});

		Button btnAddBillTax = (Button)findViewById(R.id.btnAddBillTax);
		// getUserCountry may return null, so the check guards against that before comparing.
		// Country "in" gets the GST label.
		if(userCountry != null && userCountry.equals("in")){ btnAddBillTax.setText(R.string.setgst); }
		else{btnAddBillTax.setText(getString(R.string.setbillwise));}
		btnAddBillTax.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String error_title = "", error_msg = "";
				// Bill-wise tax can only be set while the producttaxesgroup table is empty.
				// Item-wise taxes, checked below, need the bill-wise percentage to be zero, so the
				// two schemes exclude each other.
				Cursor cur = myDatabase.rawQuery("SELECT * FROM producttaxesgroup", null);
				if(cur.getCount() == 0) {setBillTaxDialog();}
				else{
					error_title = getString(R.string.billtaxerror);
					error_msg = getString(R.string.billtaxerror);
					// For country "in" the message switches to the GST explanation. The title ends
					// up as the generic error string.
					if(userCountry != null && userCountry.equals("in")){ error_title = getString(R.string.billtaxerror); error_msg = getString(R.string.billtaxerrordesc2);}
					error_title = getString(R.string.error);
					MyDialog.showDialog(Settings.this, error_title, error_msg);
				}
			}});

		((Button)findViewById(R.id.btnBillTaxExemptionList)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) { billwiseTaxExemptionCategories();}});
		setExemptionCategoriesVisibility();

		((Button)findViewById(R.id.btnDiscounts)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Settings.this, Discounts.class);
				startActivity(i);
			}
		});

		((Button)findViewById(R.id.btnPaymentMethods)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Settings.this, PaymentMethods.class);
				startActivity(i);
			}
		});

		((Button)findViewById(R.id.btnViewCustomerRecords)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Settings.this, Customers.class);
				startActivity(i);
			}
		});

		Button btnShowProduct = (Button)findViewById(R.id.btnShowProduct);
		Button btnUnits = (Button)findViewById(R.id.btnUnits);
		Button btnCategories = (Button)findViewById(R.id.btnCategories);
		Button btnCatgoriesGroup = (Button)findViewById(R.id.btnCatgoriesGroup);
		Button btnImportCSV = (Button)findViewById(R.id.btnImportCSV);
		Button btnExportCSV = (Button)findViewById(R.id.btnExportCSV);
		Button btnAddProduct = (Button)findViewById(R.id.btnAddProduct);
		Button btnItemwiseTaxes = (Button)findViewById(R.id.btnItemwiseTaxes);
		Button btnCustomFields = (Button)findViewById(R.id.btnCustomFields);
		LinearLayout lloutProducts = (LinearLayout)findViewById(R.id.lloutProducts);

		// Non-admin product access comes from two flags. If neither is set, the whole products
		// section is hidden. If only updating is allowed, just CSV import is hidden. If only
		// import is allowed, every product button except import is hidden. If both are set,
		// everything stays visible.
		if (!MyHelper.isUserAdmin(getApplicationContext())) {
			boolean anyoneCanUpdateProducts = pref.getBoolean("anyone_can_update_products", false);
			boolean anyoneCanImportCsv = pref.getBoolean("anyone_can_import_csv", false);
			boolean anyoneCanUpdateCustomers = pref.getBoolean("anyone_can_update_customers", false);

			// A non-admin who logged in through the web loses both product rights, whatever the
			// stored flags say.
			if (webSyncNonAdminUser) {
				anyoneCanUpdateProducts = false;
				anyoneCanImportCsv = false;
			}

			if (!anyoneCanUpdateProducts && !anyoneCanImportCsv){
				lloutProducts.setVisibility(View.GONE);
			} else if (anyoneCanUpdateProducts && !anyoneCanImportCsv){
				btnImportCSV.setVisibility(View.GONE);
			} else if (!anyoneCanUpdateProducts && anyoneCanImportCsv){
				btnShowProduct.setVisibility(View.GONE);
				btnUnits.setVisibility(View.GONE);
				btnCategories.setVisibility(View.GONE);
				btnCatgoriesGroup.setVisibility(View.GONE);
				btnAddProduct.setVisibility(View.GONE);
				btnItemwiseTaxes.setVisibility(View.GONE);
				btnCustomFields.setVisibility(View.GONE);
				btnExportCSV.setVisibility(View.GONE);
				((Button)findViewById(R.id.btnStock)).setVisibility(View.GONE);	
			}
		}

		btnShowProduct.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Settings.this, Products.class);
				i.putExtra("action", " ");
				startActivity(i);
			}
		});

		btnUnits.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Settings.this, ProductUnits.class);
				i.putExtra("action", " ");
				startActivity(i);
			}
		});

		btnCategories.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {categoriesDialog(0);}
		});

		btnCatgoriesGroup.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Settings.this, CategoriesGroup.class);
				startActivity(i);
			}
		});

		btnAddProduct.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {addProducts();}
		});

		btnImportCSV.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selected_file = null;
				showImportCSVDialog();
				}
		});

		btnExportCSV.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {exportCSV(); }
		});

		btnItemwiseTaxes.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				// Item-wise taxes open only when billwisetax1percentage is exactly 0.0. Any stored
				// bill-wise rate blocks them with an error.
				if(pref.getFloat("billwisetax1percentage", 0.0f) == 0.0f) { startActivity(new Intent(Settings.this, ProductTaxes.class));}
				else {
					String error_title = getString(R.string.error), error_msg = getString(R.string.prtaxeserror1);
					if(userCountry != null && userCountry.equals("in")){ error_msg = getString(R.string.prtaxeserror2); }
					MyDialog.showDialog(Settings.this, error_title, error_msg);
				}
			}
		});

		((Button)findViewById(R.id.btnBarcode)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {barcodeSettings();}
		});

		btnCustomFields.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// product fields can't be changed while invoices are pending
				if (MyHelper.anyPendingInvoices(Settings.this)) {
					String error_msg = getString(R.string.morePendingInvoices);
					MyDialog.showDialog(Settings.this, getString(R.string.unable_to_process), error_msg);
				}
				// no pending invoices
				else {productFieldsDialog();}
			}});

		((Button)findViewById(R.id.btnExpensesCreate)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(MyDialog.isAdminOrDeny(Settings.this, Settings.this)) {
					expensesCreate();
				}
			}
		});

		((Button)findViewById(R.id.btnExpensesView)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(MyDialog.isAdminOrDeny(Settings.this, Settings.this)) {
					expensesList("view");
				}
			}});


		((Button)findViewById(R.id.btnExpensesAdd)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// If anyone_can_add_expenses is set, adding skips the admin check. Otherwise it
				// falls back to the same admin gate as create and view.
				if (pref.getBoolean("anyone_can_add_expenses", false)) {
					expensesList("add");
				} else {
					if(MyDialog.isAdminOrDeny(Settings.this, Settings.this)) {
						expensesList("add");
					}
				}
			}});

		final Button btnRestaurantName = (Button)findViewById(R.id.btnRestaurantName);
		btnRestaurantName.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {printerDialog(getString(R.string.business_name), 1, "rname");}
		});

		((Button)findViewById(R.id.btnBusinessLogo)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {businessLogoDialog();}
		});

		((Button)findViewById(R.id.btnPrintTopHeader)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {printerDialog(getString(R.string.topheader), 10, "topheader");}
		});

		((Button)findViewById(R.id.btnPrintHeader)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {printerDialog(getString(R.string.header), 10, "header");}
		});

		((Button)findViewById(R.id.btnPrintFooter)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {printerDialog(getString(R.string.footer), 10, "footer");}
		});

		((Button)findViewById(R.id.btnPrintPageSettings)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {printerPageSettings();}
		});

		((Button)findViewById(R.id.btnPrintPreview)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {showPrintPreview();}
		});

		((Button)findViewById(R.id.btnBill)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {billDialog();}
		});

		((Button)findViewById(R.id.btnPrinters)).setVisibility(View.GONE);

		((Button)findViewById(R.id.btnMultilingualPrint)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {multiLingualPrint();}
		});

		Button btnStock = (Button)findViewById(R.id.btnStock);
		// The restaurant billing purpose hides stock management.
		if (billingPurpose.equals("billing_purpose_restaurant")) { btnStock.setVisibility(View.GONE); }
		btnStock.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {stockQtyDialog(); }
		});

		((Button)findViewById(R.id.btnImportBackup)).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Importing a backup needs the stored useradmin flag. Exporting has no check in
				// this handler.
				if (useradmin) {
					selected_file = null;
					showImportBackupDialog();
				} else { MyDialog.showDialog(Settings.this, getString(R.string.access_denied), getString(R.string.notAllowed2ChangeSettings)); }
			}
		});

		((Button)findViewById(R.id.btnExportBackup)).setOnClickListener(new OnClickListener(){
			public void onClick(View v) { exportDB();}
		});

		((Button)findViewById(R.id.btnImportPreferences)).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				selected_file = null;
				select_file_to_import("xml");
			}
		});

		((Button)findViewById(R.id.btnExportPreferences)).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {	exportPreferences(); }
		});

		Button btnResetStock = (Button)findViewById(R.id.btnResetStock);
		btnResetStock.setText(getString(R.string.reset) + " " + getString(R.string.stock));
		btnResetStock.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {resetStock();}
		});

		((Button)findViewById(R.id.btnResetBillModifies)).setOnClickListener(new OnClickListener(){
			public void onClick(View v) { resetBillModifiesData();}
		});

		Button btnResetData = (Button)findViewById(R.id.btnResetData);
		btnResetData.setOnClickListener(new OnClickListener(){
			public void onClick(View v) { resetData(); }
		});

		btnSetCurrency.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// This local shadows the currency field, so the field keeps the value read in
				// onCreate.
				String currency = etCurrency.getText().toString();
				// Blank input is rejected, and so is any input containing a digit. "Rs" is
				// accepted, while "Rs1" is rejected.
				if (currency == null || currency.equals("") || currency.trim().length() == 0) {
					Toast.makeText(getApplicationContext(), getString(R.string.emptyField), Toast.LENGTH_LONG).show();
				} else if (currency.matches(".*\\d.*")) {
					String text = getString(R.string.field_contains_number_);
					Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
				} else {
					editor.putString("currency", currency);
					// commit writes synchronously before the confirmation toast.
					editor.commit();
					String text = getString(R.string.currency_set_);
					Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
				}
			}});

		AppCompatImageView imgHelp = (AppCompatImageView)findViewById(R.id.imgHelp);
		imgHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {startActivity(new Intent(Settings.this, NeedHelp.class));}});

		((TextView)findViewById(R.id.txtBackup)).setText(getString(R.string.backup) + ", " + getString(R.string.reset));
		// Non-admins lose the backup and reset section, including the reset-data button.
		if (!MyHelper.isUserAdmin(this)) {
			((TextView)findViewById(R.id.txtBackup)).setVisibility(View.GONE);
			findViewById(R.id.viewBackup).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.lloutBackup)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.lloutBackupPreferences)).setVisibility(View.GONE);
			btnResetData.setVisibility(View.GONE);
		}

		if (billingPurpose.equals("billing_purpose_restaurant")) {
			btnTables.setVisibility(View.VISIBLE);
		}

		// This guided tour runs only when the caller passes show_software_help. The restaurant
		// flavour starts at the tables button, and the other flavour starts at the currency field.
		if (show_software_help) {
			boolean is_restaurant = MyAppHelper.getBillingPurpose(this).equals("billing_purpose_restaurant");
			imgHelp.setVisibility(View.GONE);
			if (is_restaurant) {
				tv.setVisibility(View.GONE);
				final Button btnStartBilling = (Button)findViewById(R.id.btnStartBilling);
				btnStartBilling.setText(getString(R.string.start_billing) + " >");
				btnStartBilling.setVisibility(View.VISIBLE);

				final TextView lloutPDFPrinter = (TextView)findViewById(R.id.lloutPDFPrinter);
				final ScrollView scrollView1 = (ScrollView)findViewById(R.id.scrollView1);

				btnStartBilling.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Before the restaurant billing grid opens, the app checks the permissions
						// from MyHelper.getPermissions. If any is missing, it requests them under
						// code 11 instead of continuing.
						if (!Settings.hasPermissions(Settings.this, MyHelper.getPermissions())) {
							ActivityCompat.requestPermissions(Settings.this, MyHelper.getPermissions(), requestPermissions);    	            }
						else {
							// finish runs before starting the billing grid, so Settings does not
							// stay on the back stack. The grid gets show_software_help so the tour
							// can continue there.
							finish();
							Intent i = new Intent(Settings.this, BillingGridWithTables.class);
							i.putExtra("show_software_help", true);
							startActivity(i);
						}
					}
				});

				builder = new GuideView.Builder(this)
						.setTitle(getString(R.string.create_tables))
						.setGravity(Gravity.center)
						.setDismissType(DismissType.selfView)
						.setTargetView(btnTables)
						.setGuideListener(new GuideListener() {
							@Override
							public void onDismiss(View view) {
								// The next step is picked by the id of the view just dismissed. An
								// id not listed returns without showing another guide, which ends
								// the tour.
								switch (view.getId()) {
									case R.id.btnTables:
										builder.setTitle(getString(R.string.set_currency_desc));
										builder.setTargetView(etCurrency).build();
										break;
									case R.id.etCurrency:
										// The scroll view is moved to the target section first so
										// the highlighted view is on screen.
										int x = (int)lloutProducts.getY();
										scrollView1.scrollTo(0, x);
										builder.setTitle(getString(R.string.add_product));
										builder.setTargetView(btnShowProduct).build();
										break;
									case R.id.btnAddProduct:
										int temp = (int)lloutPDFPrinter.getY();
										scrollView1.scrollTo(0, temp);
										builder.setTitle(getString(R.string.setrestaurantname));
										builder.setTargetView(btnRestaurantName).build();
										break;
									case R.id.btnRestaurantName:
										scrollView1.scrollTo(0, 0);
										builder.setTitle(getString(R.string.start_billing));
										builder.setTargetView(btnStartBilling).build();
										break;
									default:
										return;
								} mGuideView = builder.build(); mGuideView.show();
							}
						});
				mGuideView = builder.build();
				mGuideView.show();
			}
			else{
				tv.setVisibility(View.GONE);
				final Button btnStartBilling = (Button)findViewById(R.id.btnStartBilling);
				btnStartBilling.setText(getString(R.string.start_billing) + " >");
				btnStartBilling.setVisibility(View.VISIBLE);

				final TextView lloutPDFPrinter = (TextView)findViewById(R.id.lloutPDFPrinter);
				final ScrollView scrollView1 = (ScrollView)findViewById(R.id.scrollView1);

				btnStartBilling.setOnClickListener(new OnClickListener() {
					// The non-restaurant path starts billing without the permission check done on
					// the restaurant path.
					public void onClick(View v) {
						finish();
						Intent i = new Intent(Settings.this, BillingGridWithTables.class);
						i.putExtra("show_software_help", true);
						startActivity(i);
					}
				});

				builder = new GuideView.Builder(this)
						.setTitle(getString(R.string.set_currency_desc))
						.setGravity(Gravity.center)
						.setDismissType(DismissType.selfView)
						.setTargetView(etCurrency)
						.setGuideListener(new GuideListener() {
							@Override
							public void onDismiss(View view) {
								switch (view.getId()) {
									case R.id.etCurrency:
										int x = (int)lloutProducts.getY();
										scrollView1.scrollTo(0, x);
										builder.setTitle(getString(R.string.add_product));
										builder.setTargetView(btnShowProduct).build();
										break;
									case R.id.btnAddProduct:
										int temp = (int)lloutPDFPrinter.getY();
										scrollView1.scrollTo(0, temp);
										builder.setTitle(getString(R.string.set_business_name));
										builder.setTargetView(btnRestaurantName).build();
										break;
									case R.id.btnRestaurantName:
										scrollView1.scrollTo(0, 0);
										builder.setTitle(getString(R.string.start_billing));
										builder.setTargetView(btnStartBilling).build();
										break;
									default:
										return;
								}
								mGuideView = builder.build();
								mGuideView.show();
							}
						});
				mGuideView = builder.build();
				mGuideView.show();
			}
		}
		MyDialog.isAutoTimeEnabledThrowError(this, this);
		// The error tracking session starts only when MyAppHelper reports tracking as enabled.
		if (MyAppHelper.isErrorTrackingEnabled()) { Mint.initAndStartSession(Settings.this.getApplication(), "YOUR_MINT_API_KEY"); }
	}
}
