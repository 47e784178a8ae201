package com.billing.system;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;
import com.billing.system.adapters.LanguageSelectAdapter;
import com.billing.system.adapters.MenuItemsAdapter;
import com.billing.system.background.FileDialog;
import com.billing.system.background.LanguageFields;
import com.billing.system.background.MyDialog;
import com.billing.system.background.ServerConnection;
import com.billing.system.constants.Constants;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SettingsHelper;
import com.billing.system.helpers.SqliteHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.billing.system.interfaces.LanguageChange;
import com.billing.system.interfaces.TextBoxInputs;
import com.billing.system.receivers.DailyBackupReceiver;
import com.billing.system.receivers.DailyReportsBroadcastReceiver;
import com.billing.system.receivers.DailyReportsCloudBroadcastReceiver;
import com.billing.system.showcaseviewlib.GuideView;
import com.billing.system.showcaseviewlib.config.DismissType;
import com.billing.system.showcaseviewlib.config.Gravity;
import com.billing.system.showcaseviewlib.listener.GuideListener;
import com.billing.system.websync.WebSyncHelper;
import com.billing.system.wifisync.WiFiSyncAdmin;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.splunk.mint.Mint;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.channels.FileChannel;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Implementing these interfaces makes this activity the receiver of account-manager results,
 * Google API client connection events and language-change notifications.
 */
public class Settings extends Activity implements AccountManagerCallback<Bundle>, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LanguageChange {

    /**
     * Static, so one preferences reference is shared by every Settings instance rather than held
     * per activity.
     */
    private static SharedPreferences pref;
    SettingsHelper settingsHelper;
    TextView txtKOTNo;
    TextView txtInvoiceNo;
    TextView etItemUnit;
    EditText etProductsDialogBarcode;
    JSONArray myJSONArray;

    ProgressDialog progress;
    /**
     * Starts as null, unlike the lists initialised further down, so any read before it is assigned
     * sees null.
     */
    ArrayList<String> Categories = null;

    boolean CategoriesRetrieved = false;
    int addProductTaxId;
    boolean addProductTaxSelected = false;
    boolean changeInvoiceNo = false;
    SQLiteDatabase myDatabase = null;
    boolean SelectedExistingCategory = false;

    boolean isAppPurchased = false;

    boolean useStockQty = true;
    TextView txtTax2;
    TextView txtServiceTax;
    TextView txtVAT;
    TextView txtServiceCharge;
    boolean decreaseGtotalfontsize = false;
    boolean decreaseBnamefontsize = false;
    boolean decreaseNormalfontsize = false;
    boolean productUnitsEnabled = false;
    String selected_file = null;
    String ServiceChargeType = null;
    String returnedBarcode = null;
    /**
     * These strings start empty rather than null, so string calls on them work before they are
     * first assigned.
     */
    String billingPurpose = "";
    int kot_no;
    String currency = "";
    int billNo;
    String addProductTaxName = "";
    String token = "";
    ArrayList<String> productUnitsList;
    String languageCode = "en";
    WebView webViewPDF;
    boolean activityRunning;
    String nLanguageCode = "en";
    float addProductTaxValue = 0;
    int REQUEST_CODE_RESOLUTION = 7;
    int minStockQty = 0;
    int importCSVRequest = 2;
    int REQUEST_ENABLE_BT = 4;
    int barcodeScanRequestCode = 5;
    int REQUEST_CONNECT_DEVICE = 6;
    int REQUEST_CONNECT_DEVICE4KOT = 7;
    int linkGoogleAccount = 8;
    int retrieveAccountDetails = 9;
    int REQUEST_ENABLE_BT4KOT = 10;
    int requestPermissions = 11;
    /**
     * Null until a bitmap is assigned; readers must allow for no bitmap being set.
     */
    Bitmap logoBitmap = null;
    String paperSize = "default";
    String importCSVproductRow = "";
    int pageHeight = 0;
    int importCSVType = 1;


    int mHour = 15;
    int mMinute = 15;
    int margin = 0;
    int timePickerPriority = 0;
    ArrayList<String> reservedProductFieldIds = new ArrayList<>();
    ArrayList<String> importCSVFields = new ArrayList<>();
    String barCodeString = "";
    int rfontsize = 18;
    int nfontsize = 14;
    boolean barCodeScanStarted = false;
    boolean webSyncNonAdminUser = false;
    boolean useradmin;
    boolean toEnableExternalBarcodeScanner;
    long externalBarcodeScannerTimeout = 400;
    private GuideView mGuideView;
    private GuideView.Builder builder;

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

		((Button)findViewById(R.id.btnImportCustomersCSV)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {customerImportCSVWarning();}
		});

		((Button)findViewById(R.id.btnExportCustomersCSV)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {settingsHelper.exportCustomersCSV();}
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
									case R.id.btnShowProduct:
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
									case R.id.btnShowProduct:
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

	/**
	 * Returns true below API 23, when context or permissions is null, or when no permissions are
	 * given. Otherwise it returns false at the first permission not granted.
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
	    if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
	        for (String permission : permissions) {
	            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
	                return false;
	            }
	        }
	    }
	    return true;
	}

	public void showlanguageSettings() {
		final Dialog dialog = new Dialog(Settings.this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.menulisting);
		ListView listView = (ListView) dialog.findViewById(R.id.menuListView);
		TextView txtMenuTitle = (TextView) dialog
				.findViewById(R.id.txtMenuTitle);
		EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
		etSearch.setVisibility(View.VISIBLE);
		etSearch.setHint(getString(R.string.search));
		txtMenuTitle.setText(getString(R.string.language));

		final ArrayList<LanguageFields> languagesList = MyHelper
				.getLanguagesList();

		final LanguageSelectAdapter adapter = new LanguageSelectAdapter(
				Settings.this, Settings.this, languagesList, dialog);

		listView.setAdapter(adapter);

		dialog.show();

		// Each edit filters the adapter with the whole current text, so clearing the field passes
		// an empty filter.
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				adapter.getFilter().filter(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Lists the bill-wise tax exemption categories from the database. Tapping a row asks before
	 * deleting it. The add icon closes this list and opens categoriesDialog(1). An empty table
	 * still opens the dialog with an empty list.
	 */
	protected void billwiseTaxExemptionCategories() {
		final ArrayList<String> categories = new ArrayList<String>();

		final Cursor cPurhcase = myDatabase
				.rawQuery("SELECT * FROM billwisetaxexemptioncatgories", null);

		if (cPurhcase.moveToFirst()) {
			do {

				categories
						.add(cPurhcase.getString(cPurhcase.getColumnIndex("category")));
			} while (cPurhcase.moveToNext());

		}
		// Closed before any dialog is built. The listeners keep only the copied strings.
		cPurhcase.close();

		final Dialog dialog = new Dialog(Settings.this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.menulisting);
		dialog.show();

		final TextView txtMenuTitle = (TextView) dialog
				.findViewById(R.id.txtMenuTitle);

		// A null country and any code other than "in" both get the generic title.
		final String country = getUserCountry(getApplicationContext());
		if (country != null) {
			if (country.equals("in")) {
				txtMenuTitle.setText(Html.fromHtml("<small>"
						+ getString(R.string.billgstexcemptioncategories)
						+ "</small>"));
			} else {
				txtMenuTitle.setText(Html.fromHtml("<small>"
						+ getString(R.string.billexcemptcategories)
						+ "</small>"));
			}
		} else {
			txtMenuTitle.setText(Html.fromHtml("<small>"
					+ getString(R.string.billexcemptcategories) + "</small>"));
		}

		final ArrayAdapter adapter = new ArrayAdapter(Settings.this,
				R.layout.menuitems, R.id.item, categories);

		ListView listView = (ListView) dialog.findViewById(R.id.menuListView);
		AppCompatImageView imgAdd = (AppCompatImageView) dialog
				.findViewById(R.id.imgAdd);
		imgAdd.setVisibility(View.VISIBLE);
		imgAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				categoriesDialog(1);

			}
		});
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, // The AdapterView
															// where the click
															// happened
					View v, // The view within the AdapterView that was clicked
					final int position, // The position of the view in the
										// adapter
					long row) { // The row id of the item that was clicked

				// Dismissed before the confirmation dialog appears, so choosing No leaves no list
				// open.
				dialog.dismiss();

				// The position indexes the categories list directly. This holds only because the
				// adapter is built from that same list and is never filtered.
				final String cat = categories.get(position);
				String message = getString(R.string.removecategory) + " '"
						+ cat + "' " + getString(R.string.fromlist) + "?";

				MyDialog.getConfirmDialog(Settings.this, getString(R.string.removecategory1)+"?", message, getString(R.string.yes), getString(R.string.no), true, new AlertMagnatic() {
					
					@Override
					public void PositiveMethod(DialogInterface dialog, int id) {
						// Removes every row with this name, so duplicate category names all go in
						// one step.
						myDatabase
						.execSQL("DELETE FROM billwisetaxexemptioncatgories WHERE category=?",
								new Object[] { cat });

						// Calls itself to query the table again and open a fresh dialog. The
						// categories list was read once and would otherwise still show the deleted
						// entry.
						billwiseTaxExemptionCategories();
					}
					
					@Override
					public void NegativeMethod(DialogInterface dialog, int id) {
						
					}
				});
			}
		});

	}

	protected void privacyPolicy() {
		Intent intent = new Intent("android.intent.action.VIEW");
		 intent.setData(Uri.parse("http://www.billingmaker.example/myfiles/billingapp/billing_software_privacy_policy.php"));
		 startActivity(intent);

	}

	/**
	 * Only the opening-balance checkbox is offered. Its state is read when OK is pressed and
	 * passed to importCustomersCSV after the dialog is dismissed.
	 */
	protected void customerImportCSVWarning() {
		

		String message = getString(R.string.customerimportwearnng);

		final Dialog promptsView = new Dialog(Settings.this);

		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(
				new ColorDrawable(0x00000000));
		promptsView.setContentView(R.layout.twocheckboxes);

		promptsView.setCancelable(true);
		promptsView.show();

		final TextView txtDialogTitle = (TextView) promptsView
				.findViewById(R.id.txtCustomDialogTitle);
		final TextView txtCustomDialogText = (TextView) promptsView
				.findViewById(R.id.txtCustomDialogText);

		final CheckBox chkOpeningBal = (CheckBox) promptsView
				.findViewById(R.id.checkBox);
		LinearLayout lloutType = (LinearLayout) promptsView
				.findViewById(R.id.lloutType);

		txtDialogTitle.setText(getString(R.string.warning));
		txtCustomDialogText.setText(Html.fromHtml(message));

		lloutType.setVisibility(View.GONE);

		CheckBox chkType = (CheckBox) promptsView.findViewById(R.id.checkBox1);
		chkType.setVisibility(View.GONE);

		chkOpeningBal.setText(R.string.addopeningbalance);

		Button btnOk = (Button) promptsView
				.findViewById(R.id.btnCustomDialogOk);

		btnOk.setText(R.string.ok);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				promptsView.dismiss();

				boolean chkOpeningBalancexist = chkOpeningBal.isChecked();

				settingsHelper.importCustomersCSV(chkOpeningBalancexist);

			}
		});
		Button btnCancel = (Button) promptsView
				.findViewById(R.id.btnCustomDialogCancel);
		btnCancel.setText(R.string.cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
	}

	/**
	 * Returns a lower-case two-letter ISO country code, or null. The SIM country is tried first.
	 * The network country is used only on non-CDMA phones, where it is reliable. Codes that are
	 * null or not two characters long are skipped. Any exception, such as a missing telephony
	 * service, also yields null.
	 */
	public static String getUserCountry(Context context) {
		try {

			final TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			final String simCountry = tm.getSimCountryIso();
			if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
				return simCountry.toLowerCase(Locale.US);
			} else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // device is not CDMA
				String networkCountry = tm.getNetworkCountryIso();
				if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
					return networkCountry.toLowerCase(Locale.US);
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	protected void multiLingualPrint() {
		final Dialog promptsView = new Dialog(Settings.this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(
				new ColorDrawable(0x00000000));
		promptsView.setContentView(R.layout.multilingualprint);
		promptsView.setCancelable(true);
		promptsView.show();

		final TextView txtCustomDialogTitle = (TextView) promptsView
				.findViewById(R.id.txtCustomDialogTitle);
		txtCustomDialogTitle.setText(getString(R.string.special_characters)
				+ " / " + getString(R.string.multilingual_print));

		String country = getUserCountry(getApplicationContext());

		String message = getString(R.string.multiprintdesc) + "<br /><br />"
				+ getString(R.string.multiprintdesc1);

		if (country != null) {
			if (country.equals("in")) {
				message += "<br /><br /><font color='#00CC33'>Call 555 010 0199 to buy compatible bluetooth thermal printer</font>";
			}
		}

		final TextView txtCustomDialogText = (TextView) promptsView
				.findViewById(R.id.txtCustomDialogText);
		txtCustomDialogText.setText(Html.fromHtml(message));

		final RadioGroup rGCodePage = (RadioGroup) promptsView
				.findViewById(R.id.rdGroupCodePage);

		final RadioButton rdDefault = (RadioButton) promptsView
				.findViewById(R.id.rdDefault);
		final RadioButton rdAuto = (RadioButton) promptsView
				.findViewById(R.id.rdAuto);
		final RadioButton rdManual = (RadioButton) promptsView
				.findViewById(R.id.rdManual);
		final RadioButton rdImagePrint = (RadioButton) promptsView
				.findViewById(R.id.rdImagePrint);

		RelativeLayout rlcodepage = (RelativeLayout) promptsView
				.findViewById(R.id.rlcodepage);
		final RelativeLayout rlcodepages = rlcodepage;

		TextView rdImagePrintDesc = (TextView) promptsView
				.findViewById(R.id.rdImagePrintDesc);
		final TextView rdImagePrintDescription = rdImagePrintDesc;

		TableLayout rdImagePrintFontSizes = (TableLayout) promptsView
				.findViewById(R.id.rdImagePrintFontSizes);
		final TableLayout rdImagePrintSizes = rdImagePrintFontSizes;

		rdDefault.setText(getString(R.string.default_txt) + ": cp437");
		rdAuto.setText(getString(R.string.auto_detect));
		rdManual.setText(getString(R.string.manual));
		rdImagePrint.setText(getString(R.string.image_print) + " ("
				+ getString(R.string.enableimgformat) + ")");

		// Stored codepageoption values are 1 for the default cp437, 2 for auto-detect, 3 for
		// manual code page and 4 for image print. When nothing is stored, auto-detect is shown.
		// Any other stored value leaves every radio button unchecked.
		int codePageOption = pref.getInt("codepageoption", 2);

		if (codePageOption == 1) {
			rdDefault.setChecked(true);
			rdImagePrintDescription.setVisibility(View.GONE);
			rdImagePrintSizes.setVisibility(View.GONE);
			rlcodepages.setVisibility(View.GONE);
		} else if (codePageOption == 2) {
			rdAuto.setChecked(true);
			rdImagePrintDescription.setVisibility(View.GONE);
			rdImagePrintSizes.setVisibility(View.GONE);
			rlcodepages.setVisibility(View.GONE);
		} else if (codePageOption == 3) {
			rdManual.setChecked(true);
			rdImagePrintDescription.setVisibility(View.GONE);
			rdImagePrintSizes.setVisibility(View.GONE);
			rlcodepages.setVisibility(View.VISIBLE);
		} else if (codePageOption == 4) {
			rdImagePrint.setChecked(true);
			rdImagePrintDescription.setVisibility(View.VISIBLE);
			rdImagePrintSizes.setVisibility(View.VISIBLE);
			rlcodepages.setVisibility(View.GONE);
		}

		final EditText etCPNumber = (EditText) promptsView
				.findViewById(R.id.etCPNumber);
		final EditText etEncoding = (EditText) promptsView
				.findViewById(R.id.etEncoding);

		// These visibility rules repeat the initial block above. Both must change together, or
		// reopening the dialog shows different panels than clicking does.
		rGCodePage
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						if (rdDefault.isChecked()) {
							rdImagePrintDescription.setVisibility(View.GONE);
							rdImagePrintSizes.setVisibility(View.GONE);
							rlcodepages.setVisibility(View.GONE);
						} else if (rdAuto.isChecked()) {
							rdImagePrintDescription.setVisibility(View.GONE);
							rdImagePrintSizes.setVisibility(View.GONE);
							rlcodepages.setVisibility(View.GONE);

						} else if (rdManual.isChecked()) {
							rdImagePrintDescription.setVisibility(View.GONE);
							rdImagePrintSizes.setVisibility(View.GONE);
							rlcodepages.setVisibility(View.VISIBLE);

						}
						else if (rdImagePrint.isChecked()) {
							rdImagePrintDescription.setVisibility(View.VISIBLE);
							rdImagePrintSizes.setVisibility(View.VISIBLE);
							rlcodepages.setVisibility(View.GONE);

						}

					}
				});

		// The manual fields are filled only when manual was the saved option. Switching to manual
		// later in the dialog shows them without saved values.
		if (rdManual.isChecked()) {
			etCPNumber.setText("" + pref.getInt("codepagenumber", 0));
			etEncoding.setText(pref.getString("codepageencoding", ""));
		}

		final EditText etRNameFont = (EditText) promptsView
				.findViewById(R.id.etRnameFontSize);

		final EditText etNormalFont = (EditText) promptsView
				.findViewById(R.id.etNormalFontSize);

		// Values shown when no sizes are stored yet.
		int bNamefontSize = pref.getInt("multilingualprintbnamefontsize", 12);
		int normalfontSize = pref.getInt("multilingualprintnormalfontsize", 8);

		etRNameFont.setText(bNamefontSize + "");
		etNormalFont.setText(normalfontSize + "");

		Button buttonDialogOk = (Button) promptsView
				.findViewById(R.id.btnCustomDialogOk);

		buttonDialogOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean isvalid = false;

				// One editor serves every branch, and each branch writes its own codepageoption
				// value.
				SharedPreferences.Editor editor = pref.edit();

				if (rdDefault.isChecked()) {
					editor.putInt("codepageoption", 1).apply();
					promptsView.dismiss();
					MyDialog.showShortToast(Settings.this,
							getString(R.string.settings_saved));
				} else {
					if (rdManual.isChecked()) {

						int cpNumber = 0;

						String cpEncoding = "cp437";

						isvalid = true;

						// Manual settings need a non-empty number that parses and is below 255,
						// plus an encoding name the JVM supports. For example, 254 is accepted and
						// 255 is rejected. Negative numbers pass this check.
						if (etCPNumber.getText().toString().trim().length() == 0) {
							isvalid = false;
						}

						boolean validcp = false;

						try {
							cpNumber = Integer.parseInt(etCPNumber.getText()
									.toString());

							if (cpNumber >= 255) {
								isvalid = false;
							}

						} catch (Exception e) {
							isvalid = false;
						}

						try {
							cpEncoding = etEncoding.getText().toString();

							if (cpEncoding == null) {
								cpEncoding = " ";
							}
							// throws if the encoding is not supported
							"test string".getBytes(cpEncoding);

							validcp = true;
						} catch (UnsupportedEncodingException e) {
							validcp = false;
						}

						// Nothing is written unless both checks pass, and the dialog stays open
						// for correction. The three keys go in one commit so they are saved
						// together.
						if (validcp && isvalid) {
							editor.putInt("codepagenumber", cpNumber);
							editor.putString("codepageencoding", cpEncoding);
							editor.putInt("codepageoption", 3);
							editor.commit();

							promptsView.dismiss();
							MyDialog.showShortToast(Settings.this,
									getString(R.string.settings_saved));
						} else {
							MyDialog.showShortToast(Settings.this,
									getString(R.string.invalid_value));
						}
					} else {

						if (rdImagePrint.isChecked()) {

							String bNameSize = etRNameFont.getText().toString();

							String normalSize = etNormalFont.getText()
									.toString();

							if (MyHelper.isValueInteger(bNameSize)) {
								int bNameFontSize = Integer.parseInt(bNameSize);

								// A size outside 5 to 30 is replaced rather than rejected. For
								// example, 40 becomes 18 for the name and 12 for normal text.
								// Input that is not an integer leaves the stored size unchanged.
								if (bNameFontSize < 5 || bNameFontSize > 30) {
									bNameFontSize = 18;
								}

								editor.putInt("multilingualprintbnamefontsize",
										bNameFontSize).commit();
							}

							if (MyHelper.isValueInteger(normalSize)) {
								int normalFontSize = Integer
										.parseInt(normalSize);

								if (normalFontSize < 5 || normalFontSize > 30) {
									normalFontSize = 12;
								}
								editor.putInt(
										"multilingualprintnormalfontsize",
										normalFontSize).commit();
							}

							// set image print style
							editor.putInt("codepageoption", 4).commit();

							promptsView.dismiss();
							MyDialog.showShortToast(Settings.this,
									getString(R.string.settings_saved));

						} else {
							editor.putInt("codepageoption", 2).commit();
							promptsView.dismiss();
							MyDialog.showShortToast(Settings.this,
									getString(R.string.settings_saved));

							// Runs only when auto-detect is chosen, after the option has been
							// committed.
							resetAutoEncodings();
						}

					}
				}

			}
		});
		Button btnCancel = (Button) promptsView.findViewById(R.id.btnCustomDialogCancel);
		
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				promptsView.dismiss();

			}
		});

	}

	/**
	 * An ad type of "admob" loads AdMob directly. Any other type tries Audience Network first, and
	 * its error handler falls back to AdMob in the same container.
	 */
	private void loadBanner() {
		((LinearLayout) findViewById(R.id.lloutBanner))
				.setVisibility(View.VISIBLE);

		if (MyAppHelper.getAdType().equals("admob")) {
			showAdmobBannerAd();
		} else {
			showFANBannerAd();
		}

	}

	private void showFANBannerAd() {

		AudienceNetworkAds.initialize(this);
		AdView adView = new AdView(this, MyHelper.getFANSBannerId(),
				AdSize.BANNER_HEIGHT_50);
		((LinearLayout) findViewById(R.id.lloutBanner)).addView(adView);

		// set the listener
		adView.setAdListener(new com.facebook.ads.AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				showAdmobBannerAd();
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Either network hides the placeholder view once an ad loads.
				findViewById(R.id.advertisment).setVisibility(View.GONE);
			}

			@Override
			public void onAdClicked(Ad ad) {
				// Ad clicked callback
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				// Ad impression logged callback
			}
		});

		// Request an ad
		adView.loadAd();
	}

	private void showAdmobBannerAd() {

		MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

		com.google.android.gms.ads.AdView madView = new com.google.android.gms.ads.AdView(
				this);

		AdRequest adRequest = new AdRequest.Builder().build();

		madView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);

		madView.setAdUnitId(MyHelper.getAdmobSBannerId());

		madView.loadAd(adRequest);

		((LinearLayout) findViewById(R.id.lloutBanner)).addView(madView);

		madView.setAdListener(new com.google.android.gms.ads.AdListener() {

			@Override
			public void onAdLoaded() {
				findViewById(R.id.advertisment).setVisibility(View.GONE);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {

			}

			@Override
			public void onAdOpened() {
				// Code to be executed when an ad opens an overlay that
				// covers the screen.
			}

			@Override
			public void onAdLeftApplication() {

			}

			@Override
			public void onAdClosed() {
				// Code to be executed when the user returns to your
				// app.
			}

			@Override
			public void onAdClicked() {

			}
		});

	}

	/**
	 * Asks before restarting. Yes starts MainActivity with NEW_TASK and CLEAR_TASK, which drops
	 * the existing back stack so every screen is rebuilt. No does nothing further.
	 */
	@Override
	public void languageChanged() {

		
		String message = getString(R.string.confirmrestart);
		
		MyDialog.getConfirmDialog(Settings.this, getString(R.string.language), message, getString(R.string.yes), getString(R.string.no), true, new AlertMagnatic() {
			
			@Override
			public void PositiveMethod(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
			
			@Override
			public void NegativeMethod(DialogInterface dialog, int which) {
				
				
			}
		});
		
	}
    /**
     * Builds and shows the web sync dialog. Its buttons and texts depend on web_sync_active: when
     * enabled, it shows the BID and device options; when disabled, only Enable. pref and
     * myDatabase are used without null checks, so both must be set before this runs.
     */
    protected void webSynchronization() {
        boolean isActivatingWebSync;
        isActivatingWebSync = pref.getBoolean("web_sync_active", false);
        final String webSyncUid= pref.getString("web_sync_uid","none");
        String webSyncDesc = "Web Synchronization allows multiple devices to connect to admin (over internet) for billing and viewing reports.";
        webSyncDesc += "<br /><br /><b>"+ getString(R.string.web_login)+":</b> Web Login allows any user to make billing on another device and all billing reports are transferred immediately to admin device.";
        webSyncDesc += "<br /><br /><b>" + getString(R.string.online_reporting) + ":</b> Once authenticated, you can view real time reports in another device from any location.";
        final Dialog promptsView = new Dialog(this, R.style.dialogtheme);
        // requestFeature must be called before setContentView, otherwise Android throws.
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.websyncdesc);
        promptsView.setCancelable(true);
        promptsView.show();
        // The views are looked up only after setContentView, because they exist only from that
        // point.
        TextView txtTitle = promptsView.findViewById(R.id.txtDialogTitle);
        TextView txtDesc = promptsView.findViewById(R.id.txtDialogText);
        TextView txtOnlineReportingDesc1= promptsView.findViewById(R.id.txtOnlineReportsAuthDesc);
        TextView txtBidDesc = promptsView.findViewById(R.id.txtBIDDesc);
        Button btnAdd = promptsView.findViewById(R.id.btnAddDevice);
        Button btnRm = promptsView.findViewById(R.id.btnRemoveDevice);
        btnAdd.setText(getString(R.string.add));
        AppCompatImageButton btnExtras = promptsView.findViewById(R.id.imgExtras);
        Button btnHowToUse = promptsView.findViewById(R.id.btnHowtouse);
        final Button btnEnableDisable = promptsView.findViewById(R.id.btnEnableDisable);
        String title = getString(R.string.websync);
        txtTitle.setText(title);

        txtDesc.setText(Html.fromHtml(webSyncDesc));
        btnHowToUse.setText(getString(R.string.how_to_use));
        String bid = "";
        if (isActivatingWebSync) {
            btnExtras.setVisibility(View.VISIBLE);
            // This re-reads the uid with an empty default, unlike the "none" default used for
            // webSyncUid above.
            bid = pref.getString("web_sync_uid","");
            String bidHtml = "<b>"+getString(R.string.websyncenabled)+"<br />BID: <font color='#689F38'>"+bid+"</font>"+"</b>";
            btnEnableDisable.setText(getString(R.string.disable));
            txtBidDesc.setText(Html.fromHtml(bidHtml));
            btnEnableDisable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each button closes this dialog before opening the next one, so only one
                    // dialog is on screen at a time.
                    promptsView.dismiss();
                    String confirmDisable = getString(R.string.disablewebsync);
                    AlertMagnatic alt = new AlertMagnatic() {
                        @Override
                        public void PositiveMethod(DialogInterface dialog, int id) {
                            // The local flag is cleared before the server is told, so web sync
                            // counts as disabled on this device even if the call below throws. Any
                            // exception in that call is swallowed and nothing reports it.
                            pref.edit().putBoolean("web_sync_active", false).apply();
                            MyDialog.showShortToast(getApplicationContext(), getString(R.string.websyncdisabled));
                            // The network call runs on its own thread because Android does not
                            // allow network access on the main thread.
                            Thread t = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ServerConnection sc = new ServerConnection();
                                        // This uses webSyncUid as it was read when the dialog
                                        // opened, not a fresh read of the preference.
                                        sc.disableWebSync(getApplicationContext(), MyHelper.getDeviceId(getApplicationContext()), webSyncUid);
                                    } catch (Exception e) {

                                    }
                                }
                            });
                            t.start();
                        }

                        @Override
                        public void NegativeMethod(DialogInterface dialog, int id) {

                        }
                    };
                    MyDialog.getConfirmDialog(Settings.this, getString(R.string.disable) + "?", confirmDisable, getString(R.string.yes), getString(R.string.no), true, alt);
                }
            });
            btnExtras.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    promptsView.dismiss();
                    showSyncOptions();
                }
            });
            String onrepokeytoken = pref.getString("onrepokeytoken","");
            String fmtk = MyHelper.getValue(onrepokeytoken);
            // A stored value longer than five characters counts as a device already added.
            // Anything shorter, including an empty preference, shows the Add button instead.
            if(fmtk.length()>5){
                String txtDevice = getString(R.string.device_added);
                txtOnlineReportingDesc1.setText(Html.fromHtml(txtDevice));
                btnAdd.setVisibility(View.GONE);
                btnRm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        promptsView.dismiss();
                        String msg = getString(R.string.reallyremovedevice);
                        AlertMagnatic alt = new AlertMagnatic() {
                            @Override
                            public void PositiveMethod(DialogInterface dialog, int id) {
                                // Only the stored token is removed. The online reporting key and
                                // its timestamp stay in the preferences.
                                pref.edit().remove("onrepokeytoken").apply();
                                MyDialog.showShortToast(Settings.this, getString(R.string.removed_successfully));
                                WebSyncHelper.initializeDatabaseNSharedPreference(getApplicationContext());
                                WebSyncHelper.getShallowDetails();
                            }

                            @Override
                            public void NegativeMethod(DialogInterface dialog, int id) {

                            }

                        };
                        MyDialog.getConfirmDialog(Settings.this, getString(R.string.confirm_remove), msg, getString(R.string.yes), getString(R.string.no), true, alt);
                    }
                });

            }else{
                btnRm.setVisibility(View.GONE);
                String txtOnlineReportingDesc = getString(R.string.add_device);
                txtOnlineReportingDesc1.setText(Html.fromHtml(txtOnlineReportingDesc));
                // The listener below can only capture an effectively final local, so bid is copied
                // here first.
                final String finalBid = bid;
                btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        promptsView.dismiss();
                        SharedPreferences.Editor prefedit = pref.edit();
                        // The key authenticates another device for online reporting
                        SecureRandom random = new SecureRandom();
                        StringBuilder keyBuilder = new StringBuilder(4);
                        for (int i = 0; i < 4; i++) {
                            keyBuilder.append("0123456789".charAt(random.nextInt(10)));
                        }
                        String generatedKey = keyBuilder.toString();
                        // The key is saved together with the time it was shown, so both describe
                        // the same issued key. A new key replaces the previous one.
                        prefedit.putString("onreportingkey", generatedKey);
                        Date currentTime = new Date();
                        long tm = currentTime.getTime();
                        // This is milliseconds since the epoch, taken from Date.getTime().
                        prefedit.putLong("onrekeyshown",tm);
                        prefedit.apply();
                        String msg = getString(R.string.belowdetailstoadddevice) + "<br /><br />" + "BID: <big><b>" + finalBid + "</b></big>" + "<br /><br />" + "KEY: <big><b>" + generatedKey + "</b></big>";
                        MyDialog.showDialog(Settings.this, getString(R.string.online_reporting), msg);
                    }
                });
            }

        } else {
            btnEnableDisable.setText(getString(R.string.enable));
            txtBidDesc.setVisibility(View.GONE);
            txtOnlineReportingDesc1.setVisibility(View.GONE);
            btnAdd.setVisibility(View.GONE);
            btnRm.setVisibility(View.GONE);
            btnEnableDisable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    promptsView.dismiss();
                    // Web sync can only be enabled when at least one non-admin user exists.
                    // Otherwise the hint below is shown and nothing changes.
                    Cursor cur = myDatabase.rawQuery("SELECT * FROM users WHERE admin!='true'", null);
                    int usercount = cur.getCount();
                    cur.close();
                    if (usercount > 0) {
                        // This is read before the asynchronous token request, so the callback gets
                        // a fixed value. It is an empty string when no admin row exists.
                        final String email = getAdminEmail();
                        // Auto-init is switched on before the instance ID is requested.
                        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
                        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                            @Override
                            public void onSuccess(InstanceIdResult instanceIdResult) {
                                String fcmToken = instanceIdResult.getToken();
                                // A token of five characters or fewer is ignored silently. Web
                                // sync is not enabled and the user gets no message.
                                if (fcmToken.length() > 5) {
                                    SharedPreferences.Editor prefEditor = pref.edit();
                                    prefEditor.putString("fcmtoken", fcmToken);
                                    // The sync frequency is reset to 0, and the same 0 is passed
                                    // to EnableWebSync below.
                                    prefEditor.putInt("websyncfrequency",0);
                                    prefEditor.apply();
                                    new EnableWebSync(email, fcmToken,0).execute();
                                }
                            }
                        });
                    } else {
                        // This message is a hard-coded string, not a resource, so it is not
                        // translated.
                        MyDialog.showLongToast(Settings.this, "Add at least one user to users");
                    }
                }
            });
        }
        btnHowToUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String howToUseHtml = "<b>Web Synchronization allows any user to make billing from any location on any android device and all billing data will be transferred to admin device. Moreover you can view real time reports of your billing device.</b><br /><br />";
                howToUseHtml += "- First of all, enable Web Synchronization and it will give you BID which is a unique identity for billing on your admin device. <br />";
                howToUseHtml += "- Create a user in Settings->Users. <br />";
                howToUseHtml += "- Install the latest Mate Billing application in another device using Share App link button below.<br />";
                howToUseHtml += "- When you have already installed same app version in another device, select option 'Enable Web Login' on registration screen. This will redirect you to Web Login screen. On Web Login screen, you will see two login buttons viz. Web Login and Fresh Login.<br />";
                howToUseHtml += "- Fresh login fetches complete data from admin device before login. You must enter BID, username and password for making fresh login. Web Login allows login normally with username and password.<br />";
                howToUseHtml += "<b>Note:</b> If you ever change any settings including product details, customer details and any other settings in the app, you should make Fresh Login in non admin device so that that device will re-download data in his device.<br />";
                howToUseHtml += "- Once a non admin user makes login and makes any bill, all the billing data is sent to admin device via web server. If either of device is not connected to internet, data will be sent once device is connected to internet.<br />";
                howToUseHtml += "- To set uniqueness in bill number, it is recommended to use starting bill number and bill prefix for a user. Go to Settings->Users and long press any user entry to set these details";
                howToUseHtml += "<br >";
                howToUseHtml += "Note that app automatically tries to communicate with each device through server. However, you can manually send data and fetch data using sync options";
                howToUseHtml += "<br /><br /><b>Online Reporting:</b> You can view real time reports on any device from any location provided that it is authenticated by admin device.<br />";
                howToUseHtml += "- First of all, enable Web Synchronization and it will give you BID which is a unique number for billing on your admin device.  <br />";
                howToUseHtml += "- Install the latest Mate Billing application in another device using Share App link button below.<br />";
                howToUseHtml += "- When you have already installed same app version in another device, select option 'Online Reporting' on registration screen. This will redirect you to Online Reporting screen.<br />";
                howToUseHtml += "- In admin device, go to Settings->Web Synchronization and tap add device. A dialog box will show you BID and KEY. In non admin device, tap Add button and enter BID & KEY shown in admin device and alias for the same. Once authenticated by admin, you can view real time reports anytime on the device as long as Web Synchronization is enabled on admin device.<br />";
                howToUseHtml += "<b>Note</b>: If you have multiple businesses, you can add multiple BID to view reports.";
                // The positive button is "Close" and does nothing. The negative button is "Share
                // App" and opens the share sheet.
                AlertMagnatic alt = new AlertMagnatic() {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                    }
                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id) {
                        // The referrer value is already percent-encoded, so its = and & stay
                        // inside the single referrer parameter of the link.
                        String referrerData = "utm_source%3Dshare%26utm_medium%3Dwebsync";
                                String msg = "Install Mate Billing app to make parallel billing and view real time reports anytime. Click below to download. \n\n" + "https://play.google.com/store/apps/details?id=com.billing.system" + "&referrer=" + referrerData;
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Mate Billing");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                                // The chooser has no title, so the system supplies its default.
                                startActivity(Intent.createChooser(sendIntent, null));
                    }
                };
                MyDialog.getConfirmDialog(Settings.this, getString(R.string.how_to_use) + "?",howToUseHtml  , getString(R.string.close), "Share App", true, alt);
            }
        });
    }
    /**
     * Returns the email of the first admin row, or an empty string when there is none. The cursor
     * is closed on both paths.
     */
    private String getAdminEmail(){
        String email="";
        Cursor adminc = myDatabase.rawQuery("SELECT email FROM users WHERE admin='true'", null);
        if (adminc.getCount() != 0) {
            adminc.moveToFirst();
            email =  adminc.getString(0);
        }
        adminc.close();
        return email;
    }
    /**
     * Offers manual web sync actions. The position checks below depend on the order of listsource,
     * so reordering the list means updating those branches too.
     */
    protected void showSyncOptions(){
        final List<String> listsource = new ArrayList<>();
        listsource.add(getString(R.string.refreshdata));
        listsource.add(getString(R.string.fetchorders));
        final Dialog promptsView = new Dialog(this);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.menulisting);
        promptsView.show();
        TextView txtMneuTitle = promptsView
                .findViewById(R.id.txtMenuTitle);
        String menuTitle = getString(R.string.select_options);
        txtMneuTitle.setText(menuTitle);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.menuitems, R.id.item, listsource);
        ListView listView = promptsView.findViewById(R.id.menuListView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
                promptsView.dismiss();
                if(position==0) {
                    MyDialog.showShortToast(Settings.this, getString(R.string.request2updatedatasent));
                    WebSyncHelper.sendWebSyncData(Settings.this);
                }else if(position==1){
                    MyDialog.showShortToast(Settings.this, getString(R.string.fetchdatarequestsent));
                    // Fetches orders with null as the second argument.
                    WebSyncHelper.fetchOrder(Settings.this,null);
                }
            }

        });

    }

    /**
     * Shows the Wi-Fi sync admin dialog. The print checkbox saves on every toggle, while the
     * autostart checkbox is only saved when Enable is pressed.
     */
    protected void wifiSynchronization() {
        final Dialog promptsView = new Dialog(this);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.wifisync);
        promptsView.setCancelable(true);
        promptsView.show();
        TextView title = promptsView.findViewById(R.id.txtCustomDialogTitle);
        TextView desc1 = promptsView.findViewById(R.id.txtCustomDialogText);
        final TextView txtDesc1 = promptsView.findViewById(R.id.txtDesc1);
        final CheckBox CbPrint = promptsView.findViewById(R.id.checkBox);
        final CheckBox CbAutostartAdimnLogin = promptsView.findViewById(R.id.checkBox1);
        RadioButton rd1 = promptsView.findViewById(R.id.rd1);
        RadioButton rd2 = promptsView.findViewById(R.id.rd2);
        Button btn2 = promptsView.findViewById(R.id.btn1);
        Button rebtn2 = promptsView.findViewById(R.id.btn2);
        AppCompatImageView kotStatusImgVw = promptsView.findViewById(R.id.kotStatus);
        rebtn2.setText(R.string.clear);
        rebtn2.setVisibility(View.VISIBLE);
        kotStatusImgVw.setVisibility(View.VISIBLE);
        Button okbtn = promptsView.findViewById(R.id.btnCustomDialogOk);
        Button cancelbtn = promptsView.findViewById(R.id.btnCustomDialogCancel);
        String billingPurpose = MyAppHelper.getBillingPurpose(this);
        // The KOT user row and its description are shown only for the restaurant billing purpose.
        if(billingPurpose.equals("billing_purpose_restaurant")) {
            LinearLayout llout1 = promptsView.findViewById(R.id.llout1);
            llout1.setVisibility(View.VISIBLE);
            txtDesc1.setVisibility(View.VISIBLE);
        }
        String defaultPrinter = pref.getString("default_printer","thermal");
        // The print checkbox is made visible only for the thermal default printer. Its checked
        // state and listener are set up either way.
        if(defaultPrinter.equals("thermal")) {
            CbPrint.setVisibility(View.VISIBLE);
        }

        boolean state = pref.getBoolean("billprintadmin",false);
        CbPrint.setChecked(state);
        CbAutostartAdimnLogin.setVisibility(View.VISIBLE);
        CbAutostartAdimnLogin.setText(R.string.autostartadminlogin);
        boolean st = pref.getBoolean("autostartwifisyncadminlogin",false);
        if(st) {
            CbAutostartAdimnLogin.setChecked(true);
        }
        CbPrint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton,boolean b) {

                // Each toggle writes immediately, without waiting for Enable, so cancelling the
                // dialog keeps the new value.
                SharedPreferences.Editor editor = pref.edit();
                if (CbPrint.isChecked()) {
                    editor.putBoolean("billprintadmin", true).apply();
                } else {
                    editor.putBoolean("billprintadmin", false).apply();
                }
            }
        });
        CbPrint.setText(R.string.allowwificonnect);
        String kotUser = pref.getString("kotuser","");
        if(kotUser.equals("")){
            txtDesc1.setText(getString(R.string.kotuser)+": "+getString(R.string.notset));
        }else{
            txtDesc1.setText(getString(R.string.kotuser)+": "+kotUser);
        }

        title.setText(R.string.wifisync);
        String desc1txt = getString(R.string.wifisyncdesc);
        String rd1txt = getString(R.string.wifisyncdesc1)+"<br />"+getString(R.string.wifisyncdesc2);
        String rd2txt = getString(R.string.wifisyncdesc4);
        desc1.setText(Html.fromHtml(desc1txt));
        rd1.setText(Html.fromHtml(rd1txt));
        rd1.setVisibility(View.VISIBLE);
        rd2.setText(rd2txt);
        rd2.setVisibility(View.VISIBLE);
        int wifihotspotsyncmode = pref.getInt("wifihotspotsyncmode", 0);
        // Only mode 1 selects the second option. Any other value, including the default 0, selects
        // the first.
        if(wifihotspotsyncmode==1){
            rd2.setChecked(true);
        }else{
            rd1.setChecked(true);
        }
        okbtn.setText(getString(R.string.enable));
        rebtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearKotData();
            }
        });
        kotStatusImgVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKOTStatus();
            }
        });
        cancelbtn.setText(getString(R.string.cancel));
        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 promptsView.dismiss();
                 WiFiSyncAdmin.initialize(Settings.this,Settings.this);
                 String msg = getString(R.string.wifisyncenabled);
                 MyDialog.showLongToast(Settings.this,msg);
                 // This uses commit, which writes synchronously, unlike the apply calls used
                 // elsewhere in this class.
                 pref.edit().putBoolean("autostartwifisyncadminlogin", CbAutostartAdimnLogin.isChecked()).commit();
                // Old KOT rows are purged only when the daily clear preference is set, and only at
                // the moment Wi-Fi sync is enabled.
                boolean clearClear = pref.getBoolean("clearkotdatadaily",false);
                if(clearClear){
                    // Keep only KOT entries created today
                    Date currenttime = new Date();
                    // The date is formatted as yyyy-MM-dd in the device's default time zone. Rows
                    // whose date_created does not start with that prefix are deleted, so
                    // date_created must begin in the same format.
                    String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(currenttime);
                    myDatabase.execSQL("DELETE FROM wifikothome WHERE date_created NOT LIKE '"+date+"%'");
                }
            }
        });
        btn2.setText(getString(R.string.set));
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectUser4KOT(txtDesc1);
            }
        });
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptsView.dismiss();
            }
        });
    }
    /**
     * Lists the stored KOT statuses and lets the user add or delete them. An empty table gives an
     * empty list, and only the add icon is useful then.
     */
    private void setKOTStatus(){
        final List<String> listsource = new ArrayList<>();
        Cursor cur = myDatabase.rawQuery("SELECT * FROM wifikotstatus", null);
        // moveToFirst is called only when rows exist, so the do-while loop never reads from an
        // empty cursor.
        if(cur.getCount()>0){
            cur.moveToFirst();
            do{
                String status = cur.getString(cur.getColumnIndex("status"));
                listsource.add(status);
            }while (cur.moveToNext());

        }
        final Dialog promptsView = new Dialog(this);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.menulisting);
        promptsView.show();
        AppCompatImageView addstatus = promptsView.findViewById(R.id.imgAdd);
        TextView txtMneuTitle = promptsView.findViewById(R.id.txtMenuTitle);
        TextView txtDesc = promptsView.findViewById(R.id.txtDesc);

        String menuTitle = getString(R.string.kotstatus);
        txtDesc.setVisibility(View.VISIBLE);
        txtMneuTitle.setText(menuTitle);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.menuitems, R.id.item, listsource);
        String desc = getString(R.string.kotsttatusdesc);
        txtDesc.setText(Html.fromHtml(desc));
        ListView listView = promptsView.findViewById(R.id.menuListView);
        listView.setAdapter(adapter);
        addstatus.setVisibility(View.VISIBLE);
        addstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptsView.dismiss();
                String prompt = getString(R.string.enterkotstatus);
                TextBoxInputs tx = new TextBoxInputs() {
                    @Override
                    public void PositiveMethod(String inputString) {
                        // Input shorter than two characters is dropped without any message.
                        if (inputString.length() > 1) {
                            myDatabase.execSQL("INSERT INTO wifikotstatus (status) VALUES ('" + MyHelper.clean(inputString) + "')");
                            MyDialog.showShortToast(Settings.this,getString(R.string.kotstatusadded));
                            // The method calls itself after an insert to rebuild the dialog from
                            // the table. It does not do this after a delete.
                            setKOTStatus();
                        }
                    }

                    @Override
                    public void NegativeMethod() {

                    }
                };
                MyDialog.getInputDialog(Settings.this, prompt, "", 0, 25, getString(R.string.ok), getString(R.string.cancel), true, tx);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
                promptsView.dismiss();
                // The value is taken from listsource, so the position must match the list the
                // adapter was built from.
                String val = listsource.get(position);
                final String msg = getString(R.string.removekotstatuts)+": "+val;
                AlertMagnatic alt = new AlertMagnatic() {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                        // This deletes every row with the same status text, so duplicate statuses
                        // are removed together.
                        myDatabase.execSQL("DELETE FROM wifikotstatus WHERE status='" + MyHelper.clean(val)+"'");
                        MyDialog.showShortToast(Settings.this,getString(R.string.kotstatusdeleted));
                    }
                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id) {
                    }
                };
                MyDialog.getConfirmDialog(Settings.this, getString(R.string.remove)+"?",msg , getString(R.string.yes), getString(R.string.no), true, alt);
            }

        });
    }

	/**
	 * Asks whether to clear the KOT table, and also lets the user toggle automatic daily clearing.
	 */
	protected void clearKotData() {
		final Dialog promptsView = new Dialog(Settings.this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		promptsView.setContentView(R.layout.twocheckboxes);
		promptsView.setCancelable(true);
		promptsView.show();
		TextView txtCustomDialogTitle = (TextView) promptsView
				.findViewById(R.id.txtCustomDialogTitle);
		TextView txtCustomDialogText = (TextView) promptsView
				.findViewById(R.id.txtCustomDialogText);
		final CheckBox checkBox = (CheckBox) promptsView
				.findViewById(R.id.checkBox);
		LinearLayout lloutType = (LinearLayout) promptsView
				.findViewById(R.id.lloutType);

		txtCustomDialogTitle.setText(getString(R.string.clearkotdata) + "?");
		txtCustomDialogText.setText(Html.fromHtml(getString(R.string.want2clearkotdata)
				+ "?"));

		lloutType.setVisibility(View.GONE);
		checkBox.setText(getString(R.string.autocleakotdata));
		checkBox.setChecked(pref.getBoolean("clearkotdatadaily", false));

		// The labels are swapped against the ids: the "Ok" button reads "no" and only closes the
		// dialog, and the "Cancel" button reads "yes" and does the work.
		Button btnOk = (Button) promptsView.findViewById(R.id.btnCustomDialogOk);
		btnOk.setText(R.string.no);
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
		Button btnCancel = (Button) promptsView
				.findViewById(R.id.btnCustomDialogCancel);
		btnCancel.setText(R.string.yes);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				promptsView.dismiss();

				// Only the wifikothome rows are cleared here; wifikothomeitems is left as it is.
				myDatabase.execSQL("DELETE FROM wifikothome");

				MyDialog.showShortToast(getApplicationContext(), getString(R.string.kotdatacleared));

				// The daily flag is saved only on "yes"; closing with "no" throws away any change
				// to the checkbox.
				pref.edit().putBoolean("clearkotdatadaily", checkBox.isChecked()).apply();
			}
		});
	}

	/**
	 * Offers every non-admin user as the KOT user, with a "none" entry at index 0. myList
	 * positions match the adapter rows one to one.
	 */
	protected void selectUser4KOT(final TextView txtDesc1) {

		final ArrayList<String> myList = new ArrayList<String>();
		myList.add("No KOT user");

		String[] columns = { "admin", "username" };
		// The distinct query drops duplicate admin/username pairs, so a user is listed once.
		Cursor cursor = myDatabase.query(true, "users", columns, null, null,
				null, null, null, null);
		int count = cursor.getCount();
		if (count > 0) {
			cursor.moveToFirst();
			do {
				// The admin column is compared as the text "true"; any other value counts as a
				// non-admin user.
				if (!cursor.getString(cursor.getColumnIndex("admin"))
						.equals("true")) {
					myList.add(cursor.getString(cursor
							.getColumnIndex("username")));
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		final Dialog promptsView = new Dialog(Settings.this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		promptsView.setContentView(R.layout.menulisting);
		promptsView.show();

		TextView menuTitle = promptsView
				.findViewById(R.id.txtMenuTitle);
		TextView menuDesc = promptsView
				.findViewById(R.id.txtDesc);
		menuTitle.setText(R.string.select_user);

		final ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this,
				R.layout.menuitems, R.id.item, myList);
		menuDesc.setVisibility(View.VISIBLE);
		menuDesc.setText(getString(R.string.kotdesc));

		ListView listView1 = promptsView
				.findViewById(R.id.menuListView);
		listView1.setAdapter(listAdapter);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {

				promptsView.dismiss();

				SharedPreferences.Editor editor = pref.edit();
				// Position 0 is the "No KOT user" placeholder and is stored as an empty string,
				// never as that label.
				if (position == 0) {
					txtDesc1.setText(getString(R.string.kotuser) + ": " + getString(R.string.notset));
					editor.putString("kotuser", "").apply();
				} else {
					txtDesc1.setText(getString(R.string.kotuser) + ": " + myList.get(position));
					editor.putString("kotuser", myList.get(position)).apply();
				}
			}
		});
	}

	protected void resetStock() {

		String msg = getString(R.string.do_u_want_resetstock);
		MyDialog.getConfirmDialog(this, getString(R.string.reset) + " " +
						getString(R.string.stock), msg, getString(R.string.yes),
				getString(R.string.no), true, new AlertMagnatic() {

					@Override
					public void PositiveMethod(DialogInterface dialog, int id) {

						// Sets stock to zero for every product; product rows themselves are kept.
						myDatabase.execSQL("UPDATE myproducts SET stock=0");
						MyDialog.showShortToast(Settings.this, getString(R.string.success));
					}

					@Override
					public void NegativeMethod(DialogInterface dialog, int id) {
					}
				});
	}

	private void resetBillModifiesData() {

		String msg = getString(R.string.confirm_reset_cancelled_bills);
		MyDialog.getConfirmDialog(this, getString(R.string.warning), msg,
				getString(R.string.yes),
				getString(R.string.no), true, new AlertMagnatic() {

					@Override
					public void PositiveMethod(DialogInterface dialog, int id) {

						myDatabase.execSQL("DELETE FROM billmodifies");

						MyDialog.showShortToast(Settings.this, getString(R.string.removed_successfully));
					}

					@Override
					public void NegativeMethod(DialogInterface dialog, int id) {
					}
				});
	}

	/**
	 * Confirms a full data reset; the checkbox decides whether bill, image and report folders are
	 * deleted as well.
	 */
	protected void resetData() {

		String msg = getString(R.string.reset_data_desc);

		final Dialog promptsView = new Dialog(Settings.this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		promptsView.setContentView(R.layout.twocheckboxes);
		promptsView.setCancelable(true);
		promptsView.show();
		TextView txtCustomDialogTitle = (TextView) promptsView
				.findViewById(R.id.txtCustomDialogTitle);
		TextView txtCustomDialogText = (TextView) promptsView
				.findViewById(R.id.txtCustomDialogText);
		final CheckBox checkBox = (CheckBox) promptsView
				.findViewById(R.id.checkBox);
		LinearLayout lloutType = (LinearLayout) promptsView
				.findViewById(R.id.lloutType);

		txtCustomDialogTitle.setText(getString(R.string.reset_data));
		txtCustomDialogText.setText(Html.fromHtml(msg));

		lloutType.setVisibility(View.GONE);
		checkBox.setText(getString(R.string.delete_bills_sd_card));
		// Off by default, so files are removed only when the user opts in each time.
		checkBox.setChecked(false);

		Button btnOk = (Button) promptsView.findViewById(R.id.btnCustomDialogOk);
		btnOk.setText(R.string.no);
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
		Button btnCancel = (Button) promptsView
				.findViewById(R.id.btnCustomDialogCancel);
		// As above, the "Cancel" id carries the "yes" action.
		btnCancel.setText(R.string.yes);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				promptsView.dismiss();
				boolean isChecked = checkBox.isChecked();
				resetDataEntries(isChecked);
			}
		});
	}

	/**
	 * The success toast is shown before the work starts; the deletes run on a background thread
	 * and finish later.
	 */
	protected void resetDataEntries(final boolean removefiles) {

		MyDialog.showLongToast(getApplicationContext(),
				getString(R.string.reset_data) + " " + getString(R.string.success));
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					// The bill and order counters restart at 1, so the next bill after a reset is
					// number 1.
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("billno", 1);
					editor.putInt("order_no", 1);
					editor.apply();

					// The deletes run in sequence with no transaction; an exception stops the rest
					// and is only logged, which leaves the data partly reset.
					myDatabase.execSQL("DELETE FROM orders");
					myDatabase.execSQL("DELETE FROM ordersinprocess");
					myDatabase.execSQL("DELETE FROM mysales");
					myDatabase.execSQL("DELETE FROM mysalesitems");
					myDatabase.execSQL("DELETE FROM refunds");
					myDatabase.execSQL("DELETE FROM refundedproducts");
					myDatabase.execSQL("DELETE FROM customertransactions");
					myDatabase.execSQL("DELETE FROM billmodifies");

					myDatabase.execSQL("DELETE FROM expenseitems");
					myDatabase.execSQL("DELETE FROM wifikothome");
					myDatabase.execSQL("DELETE FROM wifikothomeitems");

					myDatabase.execSQL("DELETE FROM stock_updates");
					myDatabase.execSQL("DELETE FROM websyncordersdmin");

					// Files go only after all table deletes have succeeded, because any earlier
					// exception skips this block.
					if (removefiles) {
						File mediaStorageDir = new File(MyHelper.getAppPath() + "/Bills");

						File mediaStorageDirImages = new File(MyHelper.getAppPath()
								+ "/Bills-images");

						File myReportsFolder = new File(MyHelper.getAppPath() + "/Reports");

						DeleteRecursive(mediaStorageDir);
						DeleteRecursive(mediaStorageDirImages);
						DeleteRecursive(myReportsFolder);
					}
				} catch (Exception e) {
					Log.v("myhelper", e.toString());
				}
			}
		}).start();
	}

	/**
	 * Deletes children first, because a directory can only be removed once it is empty.
	 */
	protected void DeleteRecursive(File fileOrDirectory) {

		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				DeleteRecursive(child);
			}
		}
		fileOrDirectory.delete();
	}

	protected void invoiceNoVisibility() {

		LinearLayout lloutInvoiceNo = (LinearLayout) findViewById(R.id.lloutInvoiceNo);

		// The invoice number row is shown only while changeInvoiceNo is true.
		if (changeInvoiceNo)
			lloutInvoiceNo.setVisibility(View.VISIBLE);
		else
			lloutInvoiceNo.setVisibility(View.GONE);
	}

	/**
	 * Builds the version, licence and registration summary, and offers renewal when expiry is less
	 * than 30 days away.
	 */
	protected void showSoftwareInfo() {

		String version;
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			version = pinfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// With no package info the version reads as "unknown" rather than failing.
			version = getString(R.string.unknown);
		}

		String strTitle = getString(R.string.app_name);
		String strVersion = getString(R.string.version);
		String licenseexpdate = pref.getString("licenseexpdate", "");

		String msg = "<b>" + strTitle + "</b><br />" + strVersion + ": "
				+ version + "<br />";

		boolean showSubDialog = false;
		// Day threshold for the renewal prompt. Negative differences (already expired) are also
		// below it.
		int extendLimt = 30;
		if (isAppPurchased) {
			msg += getString(R.string.full_version);
		} else {
			msg += getString(R.string.trial_version);
		}

		msg += "<br />" + getString(R.string.expdate) + ": "
				+ MyHelper.getCleanedDateTime1(licenseexpdate);
		msg += "<br />" + getString(R.string.deviceid) + ": "
				+ MyHelper.getDeviceId(Settings.this);

		String regEmail;
		String regInstallType;
		String regFirstName;
		String regLastName;

		if (isAppPurchased) {
			regFirstName = pref.getString("reg_first_name", "");
			regLastName = pref.getString("reg_last_name", "");
			regInstallType = pref.getString("reg_install_type", "");
			regEmail = pref.getString("reg_email", "");

			// An install type of "0" means email registration; any other value, empty included, is
			// shown as registration by device.
			if (regInstallType.equals("0")) {
				msg += "<br /><br /><b>Registration by email</b>";
				msg += "<br />Registered email: " + regEmail;
			} else {
				msg += "<br />" + getString(R.string.regibydevice);
			}
			msg += "<br />" + getString(R.string.registar) + ": " + regFirstName + " " + regLastName;
		}

		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, so add 1; the two-digit padding lets "today" parse with
		// the same yyyy-MM-dd pattern as the expiry date.
		int month = calendar.get(Calendar.MONTH) + 1;
		int year = calendar.get(Calendar.YEAR);
		String today = year + "-" + MyHelper.getTwoDigitsNo(month) + "-" + MyHelper.getTwoDigitsNo(day);

		// The stored expiry holds a date and a time separated by a space; only the date part is
		// compared, so both dates sit at midnight.
		if (!licenseexpdate.equals("") && licenseexpdate != null && licenseexpdate.contains(" ")) {
			licenseexpdate = licenseexpdate.split(" ")[0];
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date currentdate = null;
			Date expirydate = null;
			try {
				expirydate = sdf.parse(licenseexpdate);
				currentdate = sdf.parse(today);

				// Example: today 2020-01-01 and expiry 2020-01-21 give 20, so the prompt is shown.
				long difference = printDifference(currentdate, expirydate);

				if (difference < extendLimt) {
					showSubDialog = true;
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Dialogs are shown only while the activity is marked running, so none is attached to a
		// closed window.
		if (showSubDialog && activityRunning) {

			MyDialog.getConfirmDialog(this, getString(R.string.software_info),
					msg + "<br /><br />" + getString(R.string.extendsubscriptionmsg),
					getString(R.string.yes), getString(R.string.close), true,
					new AlertMagnatic() {

						@Override
						public void PositiveMethod(DialogInterface dialog, int id) {

							startActivity(new Intent(Settings.this, PremiumStore.class));
						}

						@Override
						public void NegativeMethod(DialogInterface dialog, int id) {

						}
					});
		} else if (activityRunning){
			MyDialog.showDialog(Settings.this, getString(R.string.software_info), msg);
		}
	}

	/**
	 * Returns whole days from startDate to endDate, truncated toward zero: 36 hours gives 1, minus
	 * 36 hours gives -1. The log lines and the hour, minute and second parts do not change the
	 * result.
	 */
	public long printDifference(Date startDate, Date endDate) {
		// milliseconds
		long different = endDate.getTime() - startDate.getTime();

		System.out.println("startDate : " + startDate);
		System.out.println("endDate : " + endDate);
		System.out.println("different : " + different);

		long secondsInMilli = 1000;
		long minutesInMilli = secondsInMilli * 60;
		long hoursInMilli = minutesInMilli * 60;
		long daysInMilli = hoursInMilli * 24;

		long elapsedDays = different / daysInMilli;
		different = different % daysInMilli;

		long elapsedHours = different / hoursInMilli;
		different = different % hoursInMilli;

		long elapsedMinutes = different / minutesInMilli;
		different = different % minutesInMilli;

		long elapsedSeconds = different / secondsInMilli;

		return elapsedDays;
	}

	/**
	 * Edits one or two bill-wide taxes, each with a name, a percentage and an inclusive or
	 * exclusive mode.
	 */
	protected void setBillTaxDialog() {

		final Dialog promptsView = new Dialog(Settings.this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		promptsView.setContentView(R.layout.addtax);
		promptsView.setCancelable(true);
		promptsView.show();
		final LinearLayout lloutTax1 = (LinearLayout) promptsView.findViewById(R.id.lloutTax1);
		final LinearLayout lloutTax2 = (LinearLayout) promptsView.findViewById(R.id.lloutTax2);
		final RadioGroup rdgroupTaxCount = (RadioGroup) promptsView.findViewById(R.id.rdgroupTaxCount);
		final RadioButton rd1Tax = (RadioButton) promptsView.findViewById(R.id.rd1Tax);
		final RadioButton rd2Tax = (RadioButton) promptsView.findViewById(R.id.rd2Taxes);
		final RadioButton rdInclusive = (RadioButton) promptsView.findViewById(R.id.rdInclusive);
		final RadioButton rdExclusive = (RadioButton) promptsView.findViewById(R.id.rdExclusive);
		TextView txtCustomDialogTitle = (TextView) promptsView.findViewById(R.id.txtCustomDialogTitle);
		TextView txtCustomDialogText = (TextView) promptsView.findViewById(R.id.txtCustomDialogText);
		final EditText etTax1Name = promptsView.findViewById(R.id.etTax1Name);
		final EditText etTax2Name = promptsView.findViewById(R.id.etTax2Name);
		final EditText etTax1Percentage = promptsView.findViewById(R.id.etTax1Percentage);
		final EditText etTax2Percentage = promptsView.findViewById(R.id.etTax2Percentage);

		String title = getString(R.string.setbillwise);
		String desc = "";
		rd1Tax.setChecked(true);

		String country = getUserCountry(getApplicationContext());
		// For country "in" only the title and description remain; the tax-count selection is
		// replaced further down by the stored percentages.
		if (country != null && country.equals("in")) {
			title = getString(R.string.setgstwise);
			desc = getString(R.string.settaxeslike);
			rd2Tax.setChecked(true);
		}

		txtCustomDialogTitle.setText(title);
		txtCustomDialogText.setText(desc);

		// This listener is registered before the stored state is applied, so the second tax row
		// follows the radio choice made below.
		rdgroupTaxCount.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (rd1Tax.isChecked()) {
					lloutTax2.setVisibility(View.GONE);
				} else {
					lloutTax2.setVisibility(View.VISIBLE);
				}
			}
		});

		float serviceCharge = pref.getFloat("service_charge", 0);

		String billwisetax1name = pref.getString("billwisetax1name", "");
		String billwisetax2name = pref.getString("billwisetax2name", "");
		float billwisetax1percentage = pref.getFloat("billwisetax1percentage", 0);
		float billwisetax2percentage = pref.getFloat("billwisetax2percentage", 0);
		boolean billwisetaxexclusive = pref.getBoolean("billwisetaxexclusive", true);

		etTax1Name.setText(billwisetax1name);
		// A zero percentage leaves the field empty instead of showing "0.0".
		if (billwisetax1percentage > 0) {
			etTax1Percentage.setText(billwisetax1percentage + "");
		}

		etTax2Name.setText(billwisetax2name);
		if (billwisetax2percentage > 0) {
			etTax2Percentage.setText(billwisetax2percentage + "");
		}

		// Two taxes are shown only when both stored percentages are positive.
		if (billwisetax1percentage > 0 && billwisetax2percentage > 0) {
			rd2Tax.setChecked(true);
		} else {
			rd1Tax.setChecked(true);
		}

		if (billwisetaxexclusive) {
			rdExclusive.setChecked(true);
		} else {
			rdInclusive.setChecked(true);
		}

		// with a service charge the tax must stay exclusive
		if (serviceCharge > 0) {
			rdExclusive.setChecked(true);
			rdInclusive.setEnabled(false);
			rdExclusive.setEnabled(false);
		}

		final Button btnOk = (Button) promptsView.findViewById(R.id.btnCustomDialogOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				promptsView.dismiss();
				SharedPreferences.Editor editor = pref.edit();

				if (rd1Tax.isChecked()) {

					String taxone = etTax1Name.getText().toString();
					String taxpctone = etTax1Percentage.getText().toString();

					// An empty name or a percentage that is blank or not a number removes all bill
					// taxes; the inclusive or exclusive choice is still saved.
					if (taxone == null || taxone.trim().length() == 0
							|| taxpctone == null || taxpctone.trim().length() == 0
							|| !MyHelper.isValueFloat(taxpctone)) {

						MyDialog.showShortToast(getApplicationContext(),
								getString(R.string.taxremoved));
						editor.putString("billwisetax1name", "");
						editor.putString("billwisetax2name", "");
						editor.putFloat("billwisetax1percentage", 0);
						editor.putFloat("billwisetax2percentage", 0);
						editor.putBoolean("billwisetaxexclusive", rdExclusive.isChecked());
						editor.commit();
						setExemptionCategoriesVisibility();
						return;
					}

					float taxone1 = Float.parseFloat(taxpctone);

					// The range is exclusive: 0 and 100 are refused. An out-of-range value saves
					// nothing, and the dialog is already closed.
					if (taxone1 > 0 & taxone1 < 100) {

						// Names are stored with every space removed, so "Service Tax" becomes
						// "ServiceTax".
						editor.putString("billwisetax1name", taxone.replaceAll(" ", ""));
						editor.putString("billwisetax2name", "");
						editor.putFloat("billwisetax1percentage", taxone1);
						editor.putFloat("billwisetax2percentage", 0);
						editor.putBoolean("billwisetaxexclusive", rdExclusive.isChecked());
						editor.commit();
					} else {
						MyDialog.showShortToast(getApplicationContext(),
								getString(R.string.invalid) + " tax 1 " + getString(R.string.percentage));
					}
				} else {

					String taxone = etTax1Name.getText().toString();
					String taxpctone = etTax1Percentage.getText().toString();
					String taxdesctwo = etTax2Name.getText().toString();
					String taxpcttwo = etTax2Percentage.getText().toString();

					// The two names count as equal when they match ignoring case and spaces; "GST
					// A" and "gsta" clash, and that clears both taxes.
					if (taxone == null || taxone.trim().length() == 0
							|| taxpctone == null || taxpctone.trim().length() == 0
							|| !MyHelper.isValueFloat(taxpctone)
							|| taxdesctwo == null || taxdesctwo.trim().length() == 0
							|| taxpcttwo == null || taxpcttwo.trim().length() == 0
							|| !MyHelper.isValueFloat(taxpcttwo)
							|| taxone.replaceAll(" ", "").toLowerCase(Locale.ENGLISH).equals(
									taxdesctwo.replaceAll(" ", "").toLowerCase(Locale.ENGLISH))) {

						MyDialog.showLongToast(getApplicationContext(),
								getString(R.string.taxremoved));
						editor.putString("billwisetax1name", "");
						editor.putString("billwisetax2name", "");
						editor.putFloat("billwisetax1percentage", 0);
						editor.putFloat("billwisetax2percentage", 0);
						editor.putBoolean("billwisetaxexclusive", rdExclusive.isChecked());
						editor.commit();
						setExemptionCategoriesVisibility();
						return;
					}

					float taxone1 = Float.parseFloat(taxpctone);
					float taxtwo2 = Float.parseFloat(taxpcttwo);

					// Both percentages must lie strictly between 0 and 100, or nothing is saved.
					if ((taxone1 > 0 & taxone1 < 100)
							& (taxtwo2 > 0 & taxtwo2 < 100)) {

						editor.putString("billwisetax1name", taxone.replaceAll(" ", ""));
						editor.putString("billwisetax2name", taxdesctwo.replaceAll(" ", ""));
						editor.putFloat("billwisetax1percentage", taxone1);
						editor.putFloat("billwisetax2percentage", taxtwo2);
						editor.putBoolean("billwisetaxexclusive", rdExclusive.isChecked());
						editor.commit();
					} else {
						MyDialog.showShortToast(getApplicationContext(),
								getString(R.string.invalid) + " tax " + getString(R.string.percentage));
					}
				}

				// Runs after the editor has been committed, because it reads the stored values.
				setExemptionCategoriesVisibility();
			}
		});

		final Button btnCancel = (Button) promptsView.findViewById(R.id.btnCustomDialogCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
	}

	/**
	 * The exemption list button is shown only when tax 1 is positive and taxes are exclusive.
	 */
	protected void setExemptionCategoriesVisibility() {

		Button btnBillTaxExemptionList = (Button) findViewById(R.id.btnBillTaxExemptionList);

		float billwisetax1percentage = pref.getFloat("billwisetax1percentage", 0);
		boolean billwisetaxexclusive = pref.getBoolean("billwisetaxexclusive", true);

		if (billwisetax1percentage > 0 && billwisetaxexclusive) {
			btnBillTaxExemptionList.setVisibility(View.VISIBLE);
		} else {
			btnBillTaxExemptionList.setVisibility(View.GONE);
		}
	}
	/**
	 * Records one amount against expense category _id in expenseitems, together with the current
	 * timestamp.
	 */
	protected void expensesAdd(final int _id, String name, String desc) {
		final Dialog promptsView = new Dialog(Settings.this);
		// requestFeature has to be called before setContentView, or Android throws an exception.
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// ColorDrawable(0) is fully transparent, so only the layout's own background shows.
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		promptsView.setContentView(R.layout.two_edittexts_vertical);
		promptsView.setCancelable(true);
		promptsView.show();
		
		final TextView txtDialogTitle = (TextView) promptsView.findViewById(R.id.txtDialogTitle);
		final TextView txtDialogDesc = (TextView) promptsView.findViewById(R.id.txtDialogDesc);
		final EditText etDialogAmount = (EditText) promptsView.findViewById(R.id.etDialog1);
		final EditText etDialogRemark = (EditText) promptsView.findViewById(R.id.etDialog2);
		String postMessage = getString(R.string.name)+": "+name+"<br />"+getString(R.string.description)+": "+desc;
		txtDialogTitle.setText(R.string.addexpense);
		txtDialogDesc.setText(Html.fromHtml(postMessage));
		etDialogAmount.setSingleLine();
		etDialogAmount.setHint(R.string.amount);
		// The limit of 10 characters includes the decimal point.
		etDialogAmount.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		etDialogAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		etDialogRemark.setHint(getString(R.string.remark));
		etDialogRemark.setFilters(new InputFilter[] { new InputFilter.LengthFilter(55) });
		final Button btnDialogOk = (Button) promptsView.findViewById(R.id.btnDialogOk);
		btnDialogOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog closes before validation, so a rejected amount discards what was
				// typed.
				promptsView.dismiss();
				String amount = etDialogAmount.getText().toString();
				// This variable holds the remark text. The date_created column gets the timestamp
				// instead.
				String date_created = etDialogRemark.getText().toString();
				// Float.parseFloat below relies on this check to reject text that is not a number.
				if(amount==null || amount.trim().length()==0 || !MyHelper.isValueFloat(amount)){
					MyDialog.showShortToast(getApplicationContext(), getString(R.string.invalid_value));
					return;
				}
				// A blank remark is stored as an empty string, never null.
				if(date_created==null || date_created.trim().length()==0){
					date_created = "";
				}else{
					if(date_created.length()>100){
						date_created = date_created.substring(0, 99);
					}
				}
												
				// For example, "12.5" is stored as 12.5 in the amount column.
				Float myValue = Float.parseFloat(amount);
				String currTimeStamp = MyHelper.getCurrentTimeStamp();
				long myResult = -1;
				ContentValues insertValues = new ContentValues();
				insertValues.put("expensesid", _id);
				insertValues.put("remark", date_created);
				insertValues.put("amount", myValue);
				insertValues.put("date_created", currTimeStamp);
				// insert returns -1 on failure. A constraint exception is swallowed and leaves -1,
				// so both cases end in the failure toast.
				try{
					myResult = myDatabase.insert("expenseitems", null, insertValues);
				}catch(SQLiteConstraintException ce){
				}
				if(myResult==-1){
					MyDialog.showShortToast(getApplicationContext(), getString(R.string.unable_to_add_expense_));
				}else{
					MyDialog.showShortToast(getApplicationContext(), getString(R.string.expense_added_));
				}
			}
		});
		Button btExit = (Button) promptsView.findViewById(R.id.btDialogCancel);
		btExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
	}
	/**
	 * With "view", the chosen category can be deleted; with "add", expensesAdd opens for it. Any
	 * other action only closes the list.
	 */
	protected void expensesList(final String action) {
		// This cursor stays open after the method returns, because the click listener below reads
		// the chosen row from it.
		final Cursor expenses = myDatabase.rawQuery("SELECT * FROM expenses", null);
		int totalCount = expenses.getCount();
		// When the table is empty, only a toast is shown and no dialog opens.
		if (totalCount == 0) {
			MyDialog.showLongToast(getApplicationContext(), getString(R.string.no_expenses_found_));
			return;
		}
		ArrayList<String> myList = new ArrayList<String>();
		if (expenses.moveToFirst()) {
			do {
				String name = expenses.getString(expenses.getColumnIndex("name"));
				myList.add(name);
			} while (expenses.moveToNext());
		}
		
		final Dialog promptsView = new Dialog(Settings.this);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        promptsView.setContentView(R.layout.mymenu);
        promptsView.setCancelable(true);
        promptsView.show();
        
		final TextView txtMenuTitle = (TextView) promptsView.findViewById(R.id.txtMenuTitle);
		txtMenuTitle.setText(R.string.expenses);
		ArrayAdapter<String> theAdapter = new ArrayAdapter<String>(Settings.this, R.layout.menuitems, R.id.item, myList);
		Button btnClose = (Button) promptsView.findViewById(R.id.btnClose);
		btnClose.setBackgroundColor(Color.DKGRAY);
		btnClose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
		
		ListView listview = (ListView) promptsView.findViewById(R.id.menuListView);
		listview.setAdapter(theAdapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,	int position, long id) {
				promptsView.dismiss();
				// The list was filled in cursor order with nothing skipped, so the clicked
				// position is also the cursor row. Reordering or filtering myList would break this
				// mapping.
				expenses.moveToPosition(position);
				String name = expenses.getString(expenses.getColumnIndex("name"));
				String desc = expenses.getString(expenses.getColumnIndex("desc"));
				final int _id = expenses.getInt(expenses.getColumnIndex("_id"));

				if(action.equals("view")){
					// _id comes from getInt, so only digits are put into this statement.
					final String sql = "DELETE FROM expenses WHERE _id="+_id;
					String msg = getString(R.string.reallyDeleteFollowingItem) + "<br />"+getString(R.string.name)+": "+name+"<br />"+getString(R.string.description)+": "+desc;
					// The row is deleted only when the user answers yes.
					MyDialog.getConfirmDialog(Settings.this, getString(R.string.delete_item_), msg, getString(R.string.yes), getString(R.string.no),true, new AlertMagnatic() {
						public void PositiveMethod(DialogInterface dialog,int id) {
							myDatabase.execSQL(sql);
							MyDialog.showShortToast(getApplicationContext(), getString(R.string.expense_deleted_));
						}
						public void NegativeMethod(DialogInterface dialog,int id) {}
					});		
				}else if(action.equals("add")){
					expensesAdd(_id,name,desc);
				}
				
			}
		});
	}
	/**
	 * Creates an expense category. Both name and description are required.
	 */
	protected void expensesCreate() {
		final Dialog promptsView = new Dialog(Settings.this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		promptsView.setContentView(R.layout.two_edittexts_vertical);
		promptsView.setCancelable(true);
		promptsView.show();
		final TextView txtDialogTitle = (TextView) promptsView.findViewById(R.id.txtDialogTitle);
		final TextView txtDialogDesc = (TextView) promptsView.findViewById(R.id.txtDialogDesc);
		final EditText etDialogNewName = (EditText) promptsView.findViewById(R.id.etDialog1);
		final EditText etDialogNewDesc = (EditText) promptsView.findViewById(R.id.etDialog2);
	
		txtDialogTitle.setText(R.string.create_expense);
		txtDialogDesc.setText("");
		// Hidden because creating a category needs no summary line.
		txtDialogDesc.setVisibility(View.GONE);
		etDialogNewName.setSingleLine();
		etDialogNewName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		// The lengths in these hints must match the filters set below: 20 for the name and 50 for
		// the description.
		etDialogNewName.setHint(getString(R.string.name) + " ("+getString(R.string.max_length)+": 20)");
		etDialogNewDesc.setHint(getString(R.string.description) + "("+getString(R.string.max_length)+": 50)");
		etDialogNewName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		etDialogNewDesc.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		final Button btnDialogOk = (Button) promptsView.findViewById(R.id.btnDialogOk);
		btnDialogOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				promptsView.dismiss();
				String name = etDialogNewName.getText().toString();
				String desc = etDialogNewDesc.getText().toString();
				// Whitespace-only input counts as empty.
				if(name==null || name.trim().length()==0 || desc==null || desc.trim().length()==0){
					MyDialog.showShortToast(getApplicationContext(), getString(R.string.invalid_value));
					return;
				}
				long newRecordId = -1;
				ContentValues insertValues = new ContentValues();
				insertValues.put("desc", desc);
				insertValues.put("name", name);
				try{
					newRecordId = myDatabase.insert("expenses", null, insertValues);
				}catch(SQLiteConstraintException ce){
				}
				// Any insert failure, including a swallowed constraint exception, shows the
				// failure toast.
				if(newRecordId==-1){
					MyDialog.showLongToast(getApplicationContext(), getString(R.string.unable_to_create_expense_));
				}else{
					MyDialog.showLongToast(getApplicationContext(), getString(R.string.expense_created_));
				}
			}
		});
		Button btExit = (Button) promptsView.findViewById(R.id.btDialogCancel);
		btExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
	}
	
	/**
	 * Loads stored preferences into the controls and writes them back on save and close. The
	 * change dialogs call this again so the summaries show the new values.
	 */
	protected void generalSettingsDialog() {
		final Dialog promptsView = new Dialog(Settings.this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		promptsView.setContentView(R.layout.general_settings);
		promptsView.setCancelable(true);
		promptsView.show();
		
		final TextView txtCustomDialogTitle = (TextView) promptsView.findViewById(R.id.txtCustomDialogTitle);
		final CheckBox checkBoxLowStockWarning = (CheckBox) promptsView.findViewById(R.id.checkBoxLowStockWarning);
		final CheckBox checkBoxAutoConnectPrinter = (CheckBox) promptsView.findViewById(R.id.checkBoxAutoConnectPrinter);
		final CheckBox checkBoxShowCustomerRecordsOnHome = (CheckBox) promptsView.findViewById(R.id.checkBoxShowCustomerRecordsOnHome);
		final CheckBox checkBoxHideImagesFromGallery = (CheckBox) promptsView.findViewById(R.id.checkBoxHideImagesFromGallery);
		final TextView txtDefaultCustomerTypeDesc = (TextView) promptsView.findViewById(R.id.txtDefaultCustomerTypeDesc);
		final TextView txtDefProcessActDesc = (TextView) promptsView.findViewById(R.id.txtDefProcessActDesc);
		final TextView txtDefBillingBtnActDesc = (TextView) promptsView.findViewById(R.id.txtDefBillingBtnActDesc);
		final RelativeLayout rloutKOTPrinter = (RelativeLayout) promptsView.findViewById(R.id.rloutKOTPrinter);
		final TextView txtKOTPrinter = (TextView) promptsView.findViewById(R.id.txtKOTPrinter);
		final TextView btnKOTPrinterSet = (TextView) promptsView.findViewById(R.id.btnKOTPrinterSet);
		final RadioButton rdBtnTypeNone = (RadioButton) promptsView.findViewById(R.id.rdBtnTypeNone);
		final RadioButton rdBtnTypeSelect = (RadioButton) promptsView.findViewById(R.id.rdBtnTypeSelect);
		final RadioButton rdBtnTypeCustom = (RadioButton) promptsView.findViewById(R.id.rdBtnTypeCustom);
		final RadioButton rdProcessButtonTop = (RadioButton) promptsView.findViewById(R.id.rdProcessButtonTop);
		final RadioButton rdProcessButtonBottom = (RadioButton) promptsView.findViewById(R.id.rdProcessButtonBottom);
		
		// 0 is none, 1 is select and 2 is custom. Any other stored value falls back to none.
		int defcustomertype = pref.getInt("default_customer_type", 0);
        if(defcustomertype==0){
        	rdBtnTypeNone.setChecked(true);
        }else if(defcustomertype==1){
        	rdBtnTypeSelect.setChecked(true);
        }else if(defcustomertype==2){
        	rdBtnTypeCustom.setChecked(true);
        }else {
        	rdBtnTypeNone.setChecked(true);
        }
		// Codes 0 to 5 must match the order of the choices built in changeDefProcessButtonAction.
		// An unknown code is shown as process only.
		int processbuttonaction = pref.getInt("default_process_button_action", 0);
		String processbuttonactiontext;
		if(processbuttonaction==0){
			processbuttonactiontext = getString(R.string.processonly);
		}else if(processbuttonaction==1){
			processbuttonactiontext = getString(R.string.process)+"->"+getString(R.string.newbill);
		}else if(processbuttonaction==2){
			processbuttonactiontext = getString(R.string.process)+"->"+getString(R.string.print);
		}else if(processbuttonaction==3){
			processbuttonactiontext = getString(R.string.process)+"->"+getString(R.string.print)+"->"+getString(R.string.newbill);
		}else if(processbuttonaction==4){
			processbuttonactiontext = getString(R.string.process)+"->"+getString(R.string.share);
		}else if(processbuttonaction==5){
			processbuttonactiontext = getString(R.string.process)+"->"+getString(R.string.share)+"->"+getString(R.string.newbill);
		}else{
			processbuttonactiontext = getString(R.string.processonly);
		}
		
		// Codes 0 and 1 must match the choices in changeDefBillingButtonAction.
		int billingbuttonaction = pref.getInt("default_billing_button_action", 0);
		String billingbuttonactiontext;
		if(billingbuttonaction==0){
			billingbuttonactiontext = getString(R.string.viewbills);
		}else if(billingbuttonaction==1){
			billingbuttonactiontext = getString(R.string.viewbills)+"->"+getString(R.string.newbill);
		}else{
			billingbuttonactiontext = "View Bills";
		}

		// 1 means bottom; any other value means top.
		int process_button_location = pref.getInt("process_button_location", 0);
		if(process_button_location==1){
			rdProcessButtonBottom.setChecked(true);
			rdProcessButtonTop.setChecked(false);
		}else{
			rdProcessButtonBottom.setChecked(false);
			rdProcessButtonTop.setChecked(true);
		}
		
		String billingPurpose = MyAppHelper.getBillingPurpose(this);
		// The KOT printer row is filled in only for the restaurant billing purpose.
		if(billingPurpose.equals("billing_purpose_restaurant")){
			btnKOTPrinterSet.setText(getString(R.string.set));
			String defKOTPrinter_text = getString(R.string.fixed)+" KOT "+getString(R.string.printer)+": ";
			String printerip = pref.getString("kotprinterip", "");
			// A stored address longer than 5 trimmed characters counts as set, and it is shown
			// masked.
			if(printerip.trim().length()>5){
				txtKOTPrinter.setText(defKOTPrinter_text+"****:****");
				btnKOTPrinterSet.setText(getString(R.string.remove));
				btnKOTPrinterSet.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						promptsView.dismiss();
						MyDialog.getConfirmDialog(Settings.this, getString(R.string.confirm_remove), "", getString(R.string.yes), getString(R.string.no),true, new AlertMagnatic() {
							public void PositiveMethod(DialogInterface dialog,int id) {
								// An empty string makes the next length check treat the printer as
								// not set. The dialog is reopened to show this.
								pref.edit().putString("kotprinterip", "").commit();
								generalSettingsDialog();
							}
							public void NegativeMethod(DialogInterface dialog,int id) {}
						});
					}
				});
			}else{
				txtKOTPrinter.setText(defKOTPrinter_text+getString(R.string.notset));
				// With no printer stored, the button is hidden, because this dialog can only
				// remove a printer.
				btnKOTPrinterSet.setVisibility(View.GONE);
				btnKOTPrinterSet.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						promptsView.dismiss();
					}
				});
			}
			
		}
		
		txtDefProcessActDesc.setText(getString(R.string.default_action_process_button_desc) + " : "+processbuttonactiontext);
		txtDefBillingBtnActDesc.setText(getString(R.string.default_action_billing_button_desc) + " : "+billingbuttonactiontext);
		String select_default_customer_type_while_billing = getString(R.string.select_default_customer_type_while_billing);
		txtCustomDialogTitle.setText(getString(R.string.general)+" "+getString(R.string.settings));
		txtDefaultCustomerTypeDesc.setText(select_default_customer_type_while_billing);
		boolean no_low_stock_warning = pref.getBoolean("no_low_stock_warning", false);
		checkBoxLowStockWarning.setChecked(no_low_stock_warning);
		boolean auto_connect_printer = pref.getBoolean("auto_connect_printer", false);
		checkBoxAutoConnectPrinter.setChecked(auto_connect_printer);
		boolean show_customer_on_home = pref.getBoolean("show_customer_on_home", false);
		checkBoxShowCustomerRecordsOnHome.setChecked(show_customer_on_home);
		boolean hide_images_gallery = pref.getBoolean("hide_images_gallery", false);
		checkBoxHideImagesFromGallery.setChecked(hide_images_gallery);
		
		// The default billing action row is shown only for the general billing purpose.
		if (!MyAppHelper.getBillingPurpose(this).equals("billing_purpose_general")) {
			RelativeLayout rloutDefBillingAction = (RelativeLayout) promptsView.findViewById(R.id.rloutDefBillingAction);
			rloutDefBillingAction.setVisibility(View.GONE);
		}
		Button btnCustMsgFormat = (Button) promptsView.findViewById(R.id.btnCustMsgFormat);
		btnCustMsgFormat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyHelper.changeCustomerMessageFormat(Settings.this,Settings.this);
			}
		});
		
		Button btnDefProcessActChange = (Button) promptsView.findViewById(R.id.btnDefProcessActChange);
		btnDefProcessActChange.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The change dialog reopens this one after a choice is made.
				promptsView.dismiss();
				changeDefProcessButtonAction();
			}
		});
		Button btnDefBillingBtnActChange = (Button) promptsView.findViewById(R.id.btnDefBillingBtnActChange);
		btnDefBillingBtnActChange.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				promptsView.dismiss();
				changeDefBillingButtonAction();
			}
		});
		Button btnDialogExit = (Button) promptsView.findViewById(R.id.btnCustomDialogClose);
		btnDialogExit.setText(R.string.saveNclose);
		btnDialogExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				promptsView.dismiss();
				// These map the radio buttons back to the same codes that were read when the
				// dialog opened.
				int defcustomertype = 0;
				int process_button_location = 0;
				if(rdBtnTypeSelect.isChecked()){
					defcustomertype = 1;
				}else if(rdBtnTypeCustom.isChecked()){
					defcustomertype = 2;
				}
				if(rdProcessButtonBottom.isChecked()){
					process_button_location = 1;
				}
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("default_customer_type", defcustomertype);
				editor.putInt("process_button_location", 0);
				editor.putBoolean("no_low_stock_warning", checkBoxLowStockWarning.isChecked());
				editor.putBoolean("auto_connect_printer", checkBoxAutoConnectPrinter.isChecked());
				editor.putBoolean("show_customer_on_home", checkBoxShowCustomerRecordsOnHome.isChecked());
				editor.putBoolean("hide_images_gallery", checkBoxHideImagesFromGallery.isChecked());
				editor.putInt("process_button_location", process_button_location);
				// commit writes synchronously, so the values are stored before the gallery setting
				// is applied.
				editor.commit();
				// apply the gallery setting right away
				hideImagesFromGallerySettings(checkBoxHideImagesFromGallery.isChecked());
			}
		});
	}
	/**
	 * A .nomedia file in the app folder makes media scanners skip it. If creation fails, the stack
	 * trace is only printed. Calling this again with the same value changes nothing.
	 */
	protected void hideImagesFromGallerySettings(boolean hide) {
		File nomediaFile = new File(MyHelper.getAppPath(),".nomedia");
		if(hide){
			if(!nomediaFile.exists()){
				try {
					nomediaFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}else{
			if(nomediaFile.exists()){
				nomediaFile.delete();
			}
		}
	}
	protected void changeDefProcessButtonAction() {
		// The two lists run in parallel. A clicked position indexes myListids to get the stored
		// code.
		ArrayList<String> myList = new ArrayList<String>();
		final ArrayList<Integer> myListids = new ArrayList<Integer>();
		myList.add(getString(R.string.processonly));
		myListids.add(0);
		myList.add(getString(R.string.process)+"->"+getString(R.string.newbill));
		myListids.add(1);
		myList.add(getString(R.string.process)+"->"+getString(R.string.print));
		myListids.add(2);
		myList.add(getString(R.string.process)+"->"+getString(R.string.print)+"->"+getString(R.string.newbill));
		myListids.add(3);
		myList.add(getString(R.string.process)+"->"+getString(R.string.share));
		myListids.add(4);
		myList.add(getString(R.string.process)+"->"+getString(R.string.share)+"->"+getString(R.string.newbill));
		myListids.add(5);
		final Dialog promptsView = new Dialog(Settings.this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		promptsView.setContentView(R.layout.menulisting);
		promptsView.show();
		
		final TextView txtMenuTitle = (TextView) promptsView.findViewById(R.id.txtMenuTitle);
		txtMenuTitle.setText(getString(R.string.select));
		ArrayAdapter<String> theAdapter = new ArrayAdapter<String>(Settings.this, R.layout.menuitems, R.id.item, myList);
		ListView listview = (ListView) promptsView.findViewById(R.id.menuListView);
		listview.setAdapter(theAdapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,	int position, long id) {
				promptsView.dismiss();
				// The code is saved and general settings reopen, so the summary shows the new
				// choice.
				pref.edit().putInt("default_process_button_action", myListids.get(position)).commit();
				generalSettingsDialog();
			}
		});
	}
	protected void changeDefBillingButtonAction() {
		ArrayList<String> myList = new ArrayList<String>();
		final ArrayList<Integer> myListids = new ArrayList<Integer>();
		myList.add(getString(R.string.view_bills));
		myListids.add(0);
		myList.add(getString(R.string.view_bills)+"->"+getString(R.string.newbill));
		myListids.add(1);
		final Dialog promptsView = new Dialog(Settings.this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		promptsView.setContentView(R.layout.menulisting);
		promptsView.show();
	
		int totalCount = myList.size();
		if(totalCount==0){
			MyDialog.showLongToast(Settings.this, getString(R.string.no_entries_found));
			promptsView.dismiss();
		}
		final TextView txtMenuTitle = (TextView) promptsView.findViewById(R.id.txtMenuTitle);
		txtMenuTitle.setText(getString(R.string.select));
		ArrayAdapter<String> theAdapter = new ArrayAdapter<String>(Settings.this, R.layout.menuitems, R.id.item, myList);
		ListView listview = (ListView) promptsView.findViewById(R.id.menuListView);
		listview.setAdapter(theAdapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,	int position, long id) {
				promptsView.dismiss();
				// apply writes to disk in the background but updates the in-memory values at once,
				// so the reopened dialog already reads the new code.
				pref.edit().putInt("default_billing_button_action", myListids.get(position)).apply();
				generalSettingsDialog();	
			}
		});
	}
	
	/**
	 * Builds the admin settings dialog, loads every checkbox from preferences and saves all of
	 * them when the save button is pressed.
	 */
	protected void adminSettingsDialog() {
		final Dialog promptsView = new Dialog(this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		promptsView.setContentView(R.layout.admin_settings);
		promptsView.setCancelable(true);
		promptsView.show();
		
		final CheckBox checkBoxChangeInvoiceNo = (CheckBox) promptsView
				.findViewById(R.id.checkBoxChangeInvoiceNo);
		
		final CheckBox checkBoxEnableTakeAway = (CheckBox) promptsView
				.findViewById(R.id.checkBoxEnableTakeAway);
		final CheckBox checkBoxMakeRefund = (CheckBox) promptsView
				.findViewById(R.id.checkBoxMakeRefund);
		final CheckBox checkBoxChangeRate = (CheckBox) promptsView
				.findViewById(R.id.checkBoxChangeRate);
		final CheckBox checkBoxComputeChange = (CheckBox) promptsView
				.findViewById(R.id.checkBoxComputeChange);
		final CheckBox checkBoxCustomerPayAdvance = (CheckBox) promptsView
				.findViewById(R.id.checkBoxCustomerPayAdvance);
		final CheckBox checkBoxCustomerDirectPayinReports = (CheckBox) promptsView
				.findViewById(R.id.checkBoxCustomerDirectPayinReports);
		final CheckBox checkBoxCustomTimeBill = (CheckBox) promptsView
				.findViewById(R.id.checkCustomTimeBill);		
		final CheckBox checkBoxBlockKOT = (CheckBox) promptsView
				.findViewById(R.id.checkBoxBlockKOT);
		final CheckBox checkBoxAssignUser2Table = (CheckBox) promptsView
				.findViewById(R.id.checkBoxAssignUser2Table);
		final CheckBox checkBoxDiscardBill = (CheckBox) promptsView
				.findViewById(R.id.checkBoxDiscardBill);		
		final CheckBox checkBoxEditBill = (CheckBox) promptsView
				.findViewById(R.id.checkBoxEditBill);
		final CheckBox checkBoxReprintBill = (CheckBox) promptsView
				.findViewById(R.id.checkReprintBill);
		final CheckBox checkBoxUsePDF = (CheckBox) promptsView
				.findViewById(R.id.checkBoxUsePDF);
		final CheckBox checkBoxPartialPay = (CheckBox) promptsView
				.findViewById(R.id.checkBoxPartialPay);
		final CheckBox checkBoxStockNegative = (CheckBox) promptsView
				.findViewById(R.id.checkBoxStockNegative);
		final CheckBox checkBoxAutoCodeGenerate = (CheckBox) promptsView
				.findViewById(R.id.checkBoxAutoCodeGenerate);
		final CheckBox checkBoxImportCSV = (CheckBox) promptsView
				.findViewById(R.id.checkBoxImportCSV);
		final CheckBox checkBoxUpdateProducts = (CheckBox) promptsView
				.findViewById(R.id.checkBoxUpdateProducts);
		final CheckBox checkBoxUpdateCustomers = (CheckBox) promptsView
				.findViewById(R.id.checkBoxUpdateCustomers);
		final CheckBox checkBoxAnybodyAddExpense = (CheckBox) promptsView
				.findViewById(R.id.checkBoxAnybodyAddExpense);
		final CheckBox checkBoxResetBillNoDaily = (CheckBox) promptsView
				.findViewById(R.id.checkBoxResetBillNoDaily);
		final CheckBox checkBoxDoNotSaveFiles = (CheckBox) promptsView
				.findViewById(R.id.checkBoxDoNotSaveFiles);	
		final CheckBox checkBoxsendprocessedbill2dropbox = (CheckBox) promptsView
				.findViewById(R.id.checkBoxsendprocessedbill2dropbox);
		final CheckBox checkBoxsendDayEndReports2dropbox = (CheckBox) promptsView
				.findViewById(R.id.checkBoxsendDayEndReports2dropbox);
	
		
		checkBoxAutoCodeGenerate.setText(getString(R.string.cbautogeneratecode)+" ("+getString(R.string.ifcodetype)+")");

		boolean deviceHasLineOption = getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
		
		if(!deviceHasLineOption){
			((LinearLayout) promptsView.findViewById(R.id.lloutDailySalesReport)).setVisibility(View.GONE);
		}
		
		
		checkBoxCustomerPayAdvance.setText("Billing: "+getString(R.string.cbcustomerpayadvance));
		((LinearLayout) promptsView.findViewById(R.id.lloutDailySalesReport)).setVisibility(View.GONE);
		checkBoxsendprocessedbill2dropbox.setVisibility(View.GONE);


		String billingPurpose = MyAppHelper.getBillingPurpose(Settings.this);
		
		// The restaurant-only controls are made visible only here. For other purposes they keep
		// their layout visibility.
		if (billingPurpose.equals("billing_purpose_restaurant")) {
			checkBoxAssignUser2Table.setVisibility(View.VISIBLE);
			checkBoxBlockKOT.setVisibility(View.VISIBLE);
			
			checkBoxEnableTakeAway.setVisibility(View.VISIBLE);
			checkBoxEnableTakeAway.setText(getString(R.string.enable_take_away));
		}
		
		// Only ever checks the box. When the key is false or missing, the layout's own state
		// stays.
		if(pref.getBoolean("change_invoice_no", false)){
			checkBoxChangeInvoiceNo.setChecked(true);
		}
		
		// The defaults here are what the dialog shows for keys never saved. Code that reads the
		// same keys needs the same defaults, or the screen and the behaviour disagree before the
		// first save.
		checkBoxBlockKOT.setChecked(pref.getBoolean("block_kot", true));
		checkBoxEnableTakeAway.setChecked(pref.getBoolean("enable_takeaway", true));		
		checkBoxMakeRefund.setChecked(pref.getBoolean("make_refund_billing", false));
		checkBoxComputeChange.setChecked(pref.getBoolean("compute_change", false));
		checkBoxChangeRate.setChecked(pref.getBoolean("change_rate_billing", true));
		checkBoxCustomerPayAdvance.setChecked(pref.getBoolean("customer_pay_advance", true));		
		checkBoxCustomerDirectPayinReports.setChecked(pref.getBoolean("customer_direct_pay_reports", false));
		checkBoxAssignUser2Table.setChecked(pref.getBoolean("assign_user_table",false));
		checkBoxCustomTimeBill.setChecked(pref.getBoolean("custom_time_bill", false));
		checkBoxDiscardBill.setChecked(pref.getBoolean("discard_bill", true));
		checkBoxEditBill.setChecked(pref.getBoolean("edit_bill", true));
		checkBoxReprintBill.setChecked(pref.getBoolean("allow_reprint_bills", true));		
		checkBoxUsePDF.setChecked(pref.getBoolean("use_pdf_4_printing", true));		
	    checkBoxPartialPay.setChecked(pref.getBoolean("allow_partial_pay", false));
	    checkBoxStockNegative.setChecked(pref.getBoolean("allow_stock_negative", false));
	    checkBoxAutoCodeGenerate.setChecked(pref.getBoolean("auto_generate_code",true));
	    checkBoxUpdateProducts.setChecked(pref.getBoolean("anyone_can_update_products",false));
	    checkBoxUpdateCustomers.setChecked(pref.getBoolean("anyone_can_update_customers",false));
	    checkBoxAnybodyAddExpense.setChecked(pref.getBoolean("anyone_can_add_expenses",false));
	    checkBoxImportCSV.setChecked(pref.getBoolean("anyone_can_import_csv",false));
	    checkBoxResetBillNoDaily.setChecked(pref.getBoolean("reset_bill_no_daily",false));
	    checkBoxDoNotSaveFiles.setChecked(pref.getBoolean("do_not_save_files",false));
	    checkBoxsendprocessedbill2dropbox.setChecked(pref.getBoolean("send_processed_bill_2_dropbox",false));
	    final boolean sendDayEndReport2Dropbox=pref.getBoolean("send_day_end_report_2_dropbox",false);
	    checkBoxsendDayEndReports2dropbox.setChecked(sendDayEndReport2Dropbox);

	    
	    ((Button) promptsView.findViewById(R.id.btnDailySalesReport)).setOnClickListener(new Button.OnClickListener() {
	    	public void onClick(View v) {
	    			sendDailySalesReports();    			
	    	}
	    });
	    
	    ((Button) promptsView.findViewById(R.id.btnDailySalesReportCloud)).setOnClickListener(new Button.OnClickListener() {
	    	public void onClick(View v) {
	    			sendDailySalesReportsCloud();    			
	    	}
	    });
	    
	    ((Button) promptsView.findViewById(R.id.btnAutBackupDaily)).setOnClickListener(new Button.OnClickListener() {
	    	public void onClick(View v) {
	    			autoBackupDaily();    			
	    	}
	    });
	    
		
		Button button_acSubmit = (Button) promptsView.findViewById(R.id.btnCustomDialogClose);
		button_acSubmit.setText(R.string.saveNclose);
		button_acSubmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {		
				
				// The dialog is dismissed first. The checkboxes stay readable because they are
				// held through the final locals.
				promptsView.dismiss();
				boolean checked = checkBoxChangeInvoiceNo.isChecked();		
				
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean("change_invoice_no", checked);
				editor.putBoolean("enable_takeaway", checkBoxEnableTakeAway.isChecked());
				editor.putBoolean("make_refund_billing", checkBoxMakeRefund.isChecked());
				editor.putBoolean("compute_change", checkBoxComputeChange.isChecked());		
				// Turning compute change on also forces rctchangedetails to true. Turning it off
				// leaves rctchangedetails as it was.
				if(checkBoxComputeChange.isChecked()){
					editor.putBoolean("rctchangedetails", true);
				}				
				editor.putBoolean("change_rate_billing", checkBoxChangeRate.isChecked());
				editor.putBoolean("block_kot", checkBoxBlockKOT.isChecked());
				editor.putBoolean("assign_user_table", checkBoxAssignUser2Table.isChecked());				
				editor.putBoolean("custom_time_bill", checkBoxCustomTimeBill.isChecked());				
				editor.putBoolean("customer_pay_advance", checkBoxCustomerPayAdvance.isChecked());				
				editor.putBoolean("customer_direct_pay_reports", checkBoxCustomerDirectPayinReports.isChecked());				
				editor.putBoolean("discard_bill", checkBoxDiscardBill.isChecked());				
				editor.putBoolean("edit_bill", checkBoxEditBill.isChecked());				
				editor.putBoolean("allow_reprint_bills", checkBoxReprintBill.isChecked());				
				editor.putBoolean("use_pdf_4_printing", checkBoxUsePDF.isChecked());				
				editor.putBoolean("allow_partial_pay", checkBoxPartialPay.isChecked());				
				editor.putBoolean("allow_stock_negative", checkBoxStockNegative.isChecked());				
				editor.putBoolean("auto_generate_code", checkBoxAutoCodeGenerate.isChecked());				
				editor.putBoolean("anyone_can_update_products", checkBoxUpdateProducts.isChecked());				
				editor.putBoolean("anyone_can_update_customers", checkBoxUpdateCustomers.isChecked());				
				editor.putBoolean("anyone_can_add_expenses", checkBoxAnybodyAddExpense.isChecked());				
				editor.putBoolean("anyone_can_import_csv", checkBoxImportCSV.isChecked());				
				editor.putBoolean("reset_bill_no_daily", checkBoxResetBillNoDaily.isChecked());
				if(checkBoxResetBillNoDaily.isChecked()){
					// apply() here writes the puts made so far. The editor stays usable, and the
					// remaining puts are written by the apply() at the end. Today's date is stored
					// only when daily reset is switched on.
					editor.putString("last_login_date_billno1", MyHelper.getTodayDateDashed()).apply();
				}
				editor.putBoolean("do_not_save_files", checkBoxDoNotSaveFiles.isChecked());
				editor.putBoolean("send_processed_bill_2_dropbox", checkBoxsendprocessedbill2dropbox.isChecked());
				editor.putBoolean("send_day_end_report_2_dropbox", checkBoxsendDayEndReports2dropbox.isChecked());
				
				editor.apply();
				// Updated after the editor is applied and before invoiceNoVisibility() runs.
				changeInvoiceNo=checked;	
				
				invoiceNoVisibility();
				
			}
		});	
		
		
	}
	
	/**
	 * Left-pads values below 10 with a zero, e.g. 7 -> "07" and 0 -> "00". Values of 10 and up
	 * come back unchanged, e.g. 45 -> "45".
	 */
	public String get2DigitsNumber(int num){
		if(num == 0){
			return "00";
		}
		
		if(num < 10){
			return "0"+num;
		}
		
		return num+"";
	}
	
	/**
	 * Shows whether the daily backup alarm exists. It offers to remove the alarm when it is set,
	 * otherwise it opens the time picker to set one.
	 */
	protected void autoBackupDaily(){
		final Intent intent = new Intent(getApplicationContext(), DailyBackupReceiver.class);
		// FLAG_NO_CREATE returns null when no matching PendingIntent exists, so this only checks
		// whether the daily backup alarm is scheduled and never creates one. The lookup matches
		// only if request code 1002 and the intent's target are the same as those used when the
		// alarm was scheduled.
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(this, Constants.dailyBackupRec, intent, PendingIntent.FLAG_NO_CREATE);
		
		boolean confirmSet=false;
		if(pendingIntent != null){
			confirmSet=true;		
		}  
		
		final boolean fReceiverSet=confirmSet;
		final boolean receiverSet=fReceiverSet;
		boolean saveFiles2SDCard=pref.getBoolean("daily_backup_sdcard", false);
		
		String description = getString(R.string.avoidataloss)+"<br />";		
		// The scheduled time is shown only when the alarm exists and SD-card backup is on, e.g.
		// hour 9 and minute 5 read "At 9:05".
		if(receiverSet && saveFiles2SDCard){
			description+= "<br />"+getString(R.string.backupwillstored);
			description+=" At "+pref.getInt("daily_backup_set_hour", 0)+":"+get2DigitsNumber(pref.getInt("daily_backup_set_minute", 0));
		}else{
			description+= "<br />"+getString(R.string.setbuttonbelowsdcard);
		}
		
		String message = getString(R.string.autobackupdaily);
		
		final Dialog promptsView = new Dialog(Settings.this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		promptsView.setContentView(R.layout.twocheckboxes);
		promptsView.setCancelable(true);
		promptsView.show();

		TextView txtCustomDialogTitle = (TextView) promptsView.findViewById(R.id.txtCustomDialogTitle);
		TextView txtCustomDialogText = (TextView) promptsView.findViewById(R.id.txtCustomDialogText);
		
		final CheckBox checkBox = (CheckBox) promptsView.findViewById(R.id.checkBox);
		LinearLayout lloutType= (LinearLayout) promptsView.findViewById(R.id.lloutType);
		
		txtCustomDialogTitle.setText(message);		
		txtCustomDialogText.setText(Html.fromHtml(description));		
		
		lloutType.setVisibility(View.GONE);
		// Hidden, so the isChecked() test below sees only the state the layout gives it.
		checkBox.setVisibility(View.GONE);
				
		Button button_acSubmit = (Button) promptsView.findViewById(R.id.btnCustomDialogOk);
		
		button_acSubmit.setText(getString(R.string.set));
		// The label reads remove only under the same condition that shows the scheduled time.
		if(receiverSet && saveFiles2SDCard){
			button_acSubmit.setText(getString(R.string.remove));			
		}
		button_acSubmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
				
				// This branches on the alarm alone. The SD-card flag affects only the text and the
				// button label.
				if(receiverSet){
					 MyDialog.getConfirmDialog(Settings.this, getString(R.string.confirm_remove), getString(R.string.do_you_really_want_to_remove),
							 getString(R.string.yes), getString(R.string.no), true, new AlertMagnatic() {
								 
								@Override
								public void PositiveMethod(DialogInterface dialog, int id) {
									PendingIntent pendingIntent2 = getDailyBackupPendingIntent();
									 // Cancel alarms
									AlarmManager alarmManager = (AlarmManager) Settings.this.getSystemService(ALARM_SERVICE);
									alarmManager.cancel(pendingIntent2);
									// Cancelling the PendingIntent as well as the alarm makes
									// later FLAG_NO_CREATE lookups return null, so the dialogs
									// show the alarm as not set.
									pendingIntent2.cancel();									
									
						 			MyDialog.showLongToast(Settings.this,getString(R.string.removed_successfully));
						 			
						 			SharedPreferences.Editor editor = pref.edit();
						 			// Removing the backup clears both the SD-card and the Dropbox
						 			// flags.
						 			editor.putBoolean("daily_backup_sdcard", false);
						 			editor.putBoolean("daily_backup_dropbox", false);
						 			// commit() writes synchronously on the UI thread. The cloud
						 			// removal uses apply() instead.
						 			editor.commit();
						 			
								}
								
								@Override
								public void NegativeMethod(DialogInterface dialog, int id) {
									
								}
							});

				} else {
					
					if(checkBox.isChecked()){
						timePickerPriority=2;
					}else{
						timePickerPriority=1;
					}
					
					showTimePicker();
				}
								
			}
		});
		
		
		
		Button btnCustomDialogCancel = (Button) promptsView.findViewById(R.id.btnCustomDialogCancel);
		btnCustomDialogCancel.setText(R.string.close);
		btnCustomDialogCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
				
	}
	
	/**
	 * The SMS report counts as set only when the alarm exists and both the phone number and the
	 * time are saved. When not set, the number is asked for before the time.
	 */
	protected void sendDailySalesReports(){
		String mobileno=pref.getString("daily_sales_mobileno", "");
		String time=pref.getString("daily_sales_time", "");
		String setWord=getString(R.string.set);
		
		final Intent intent = new Intent(getApplicationContext(), DailyReportsBroadcastReceiver.class);
		// Request code 1001 and this receiver must match the alarm's PendingIntent, or the lookup
		// finds nothing.
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), Constants.dailyReportsRec, intent, PendingIntent.FLAG_NO_CREATE);
		
		// Counts as set only when the alarm exists and both the number and the time are saved
		boolean confirmSet=false;
		if(pendingIntent != null && !mobileno.equals("") && !time.equals("")){
			confirmSet=true;
		}  
		
		String description = getString(R.string.senddailysalesreports);
		
		
		if(!confirmSet){
			description+= getString(R.string.setusingbtnbelow);
			
		}else{
			description+= "<br />"+getString(R.string.set2sendmsg);
			// The number and time go into the HTML text as stored.
			description+= "<b> On "+mobileno+" At "+time+"</b>";
			setWord=getString(R.string.remove);
			
		}		
		
		
		final boolean fReceiverSet = confirmSet;
		MyDialog.getConfirmDialog(Settings.this,
				getString(R.string.daily_sales_report_desc), description, setWord, getString(R.string.close), true, new AlertMagnatic() {
			
				@Override
				public void PositiveMethod(DialogInterface dialog, int id) {
					if(fReceiverSet){
						 MyDialog.getConfirmDialog(Settings.this, getString(R.string.confirm_remove), getString(R.string.do_you_really_want_to_remove),
								 getString(R.string.yes), getString(R.string.no), true, new AlertMagnatic() {
									 
									@Override
									public void PositiveMethod(DialogInterface dialog, int id) {
										 PendingIntent pendingIntent2 = getDailySalesPendingIntent();	
										 // Cancel alarms
										 AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
										 alarmManager.cancel(pendingIntent2);
										 pendingIntent2.cancel();
										 
										 MyDialog.showLongToast(Settings.this,getString(R.string.removed_successfully));
										 SharedPreferences.Editor editor=pref.edit();
										 // Only the flag is cleared. The saved number and time
										 // stay, but with the alarm gone the next lookup reports
										 // not set.
										 editor.putBoolean("daily_sales_set", false);
										 editor.commit();
									}
									
									@Override
									public void NegativeMethod(DialogInterface dialog, int id) {
										
									}
								});

					}else{
						setDailySalesReportsBySMS();
					}
				}
				
				
				private void setDailySalesReportsBySMS(){
					MyDialog.getInputDialog(Settings.this, getString(R.string.daily_sales_report_desc),
							getString(R.string.enter_phone_no), 0, 125, getString(R.string.continue_word),
							getString(R.string.cancel), true, new TextBoxInputs() {
								
								@Override
								public void PositiveMethod(String word) {
									// Input of 5 characters or fewer is dropped without a message,
									// and the time picker is not shown.
									if(word.length() > 5){
										pref.edit().putString("daily_sales_mobileno", word).commit();
										timePickerPriority=0;
										showTimePicker();
									}
								}
								
								@Override
								public void NegativeMethod() {
									
								}
							});
				}
				
				@Override
				public void NegativeMethod(DialogInterface dialog, int id) {
					
				}
			});
		
	}
	
	/**
	 * Shows the cloud report state. It removes the alarm when it is set, otherwise it opens the
	 * time picker.
	 */
	protected void sendDailySalesReportsCloud(){
		String timeCloud=pref.getString("daily_sales_cloud_time", "");
		String setWord=getString(R.string.set);
		
		final Intent intentCloud = new Intent(getApplicationContext(), DailyReportsCloudBroadcastReceiver.class);
		// Request code 1003 and this receiver must match the alarm's PendingIntent. Unlike the SMS
		// report, set here depends only on the alarm, so the time shown below may be empty.
		final PendingIntent pendingIntentCloud = PendingIntent.getBroadcast(getApplicationContext(), Constants.dailyReportsCLoudRec, intentCloud, PendingIntent.FLAG_NO_CREATE);
		
		boolean confirmSetCloud=false;
		if(pendingIntentCloud != null){
			confirmSetCloud=true;
		}  		
		
		String descriptionCloud = getString(R.string.senddailysalesreports2cloud);
		
		
		if(!confirmSetCloud){
			descriptionCloud+= getString(R.string.setusingbtnbelow);
			
		}else{
			descriptionCloud+= "<br />"+getString(R.string.set2sendcloud);
			descriptionCloud+= " <b>At "+timeCloud+"</b>";
			setWord=getString(R.string.remove);
			
		}		
		
		
		final boolean fReceiverSetCloud = confirmSetCloud;
		MyDialog.getConfirmDialog(Settings.this,
				getString(R.string.daily_sales_report_cloud), descriptionCloud, setWord, getString(R.string.close), true, new AlertMagnatic() {
			
				@Override
				public void PositiveMethod(DialogInterface dialog, int id) {
					if(fReceiverSetCloud){
						 MyDialog.getConfirmDialog(Settings.this, getString(R.string.confirm_remove), getString(R.string.do_you_really_want_to_remove),
								 getString(R.string.yes), getString(R.string.no), true, new AlertMagnatic() {
									 
									@Override
									public void PositiveMethod(DialogInterface dialog, int id) {
										 PendingIntent pendingIntent2 = getDailySalesCloudPendingIntent();	
										 // Cancel alarms
										 AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
										 alarmManager.cancel(pendingIntent2);
										 pendingIntent2.cancel();
										 
										 MyDialog.showLongToast(Settings.this,getString(R.string.removed_successfully));
										 SharedPreferences.Editor editor=pref.edit();
										 editor.putBoolean("daily_sales_cloud_set", false);
										 // apply() writes asynchronously. The SMS removal commits
										 // synchronously.
										 editor.apply();
									}
									
									@Override
									public void NegativeMethod(DialogInterface dialog, int id) {
										
									}
								});

					}else{
						setDailySalesReportsCloud();
					}
				}
				
				
				private void setDailySalesReportsCloud(){
					timePickerPriority=3;
					showTimePicker();
				}
				
				@Override
				public void NegativeMethod(DialogInterface dialog, int id) {
					
				}
			});
		
	}
	
	/**
	 * No picker is shown, so the job is scheduled for the current hour and minute.
	 * timePickerPriority picks the job: 1 and 2 both schedule the backup, and any value outside 0
	 * to 3 does nothing.
	 */
	private void showTimePicker() { 
	    Calendar c = Calendar.getInstance();
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		
		switch(timePickerPriority){
        case 0:
        	registerDailySalesReportsReceiver(mHour, mMinute);
        	break;
        case 1: case 2:
        	setAutoDailyBackup(mHour, mMinute);
        	break;
        case 3:
        	registerDailySalesReportsCloudReceiver(mHour, mMinute);
        	break;
        default:
            break;
        }
    }

	/**
	 * Request codes 1001, 1002 and 1003 keep the three alarms apart. FLAG_CANCEL_CURRENT cancels
	 * the earlier intent with the same code, so scheduling a job again replaces its previous alarm
	 * instead of adding a second one.
	 */
	protected PendingIntent getDailySalesPendingIntent(){
		Intent intent = new Intent(getApplicationContext(), DailyReportsBroadcastReceiver.class);
		return PendingIntent.getBroadcast(getApplicationContext(), Constants.dailyReportsRec, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}
	
	protected PendingIntent getDailySalesCloudPendingIntent(){
		Intent intent = new Intent(getApplicationContext(), DailyReportsCloudBroadcastReceiver.class);
		return PendingIntent.getBroadcast(getApplicationContext(), Constants.dailyReportsCLoudRec, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}
	
	protected PendingIntent getDailyBackupPendingIntent(){
		Intent intent = new Intent(getApplicationContext(), DailyBackupReceiver.class);
		return PendingIntent.getBroadcast(this, Constants.dailyBackupRec, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}
	
	/**
	 * Schedules the backup to repeat every day, starting today at hour:minute:00. AlarmManager
	 * delivers a first trigger time that has already passed right away, so a time earlier today
	 * fires at once and then daily.
	 */
	protected void setAutoDailyBackup(int hour, int minute) {
		Calendar myAlarmDate = Calendar.getInstance();
		// Seconds are set to 0, but milliseconds keep their current value, so the trigger can land
		// up to a second after the minute.
		myAlarmDate.set(myAlarmDate.get(Calendar.YEAR), myAlarmDate.get(Calendar.MONTH), myAlarmDate.get(Calendar.DAY_OF_MONTH), hour, minute, 0);
		final long alarmMillis = myAlarmDate.getTimeInMillis();
		// These settings are committed synchronously, so they are on disk before the alarm is
		// registered.
		SharedPreferences.Editor edit=pref.edit();
		edit.putBoolean("daily_backup_sdcard", true);
		edit.putLong("daily_backup_time_milliseconds", alarmMillis);
		edit.putInt("daily_backup_set_hour", hour);
		edit.putInt("daily_backup_set_minute", minute);
		edit.commit();
		
		AlarmManager myAlarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		myAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmMillis, AlarmManager.INTERVAL_DAY, getDailyBackupPendingIntent());
		
		final String willBeSavedMessage=getString(R.string.autobkwillbesaved)+" daily at "+hour+":"+get2DigitsNumber(minute);
		
		String confirmMsg = willBeSavedMessage+"<br /><br />"+getString(R.string.want2linkgoogle)+"?";
		// Yes opens the system account chooser limited to Google accounts, and its result returns
		// with request code linkGoogleAccount. No leaves the backup scheduled without a linked
		// account.
		MyDialog.getConfirmDialog(this, getString(R.string.autobackupdaily), confirmMsg, getString(R.string.yes), getString(R.string.no), true, new AlertMagnatic() {
			@Override
			public void PositiveMethod(DialogInterface dialog, int id) {
				Intent googleIntent = AccountManager.newChooseAccountIntent(null, null, new String[] {"com.google"}, false, null, null, null, null);
				startActivityForResult(googleIntent, linkGoogleAccount);
			}
			@Override
			public void NegativeMethod(DialogInterface dialog, int id){
			}
		});		
	}	
	
	/**
	 * Does nothing, not even a message, unless a mobile number longer than five characters is
	 * stored under daily_sales_mobileno.
	 */
	protected void registerDailySalesReportsReceiver(int hour, int minute){
		String mobileNo = pref.getString("daily_sales_mobileno", "");
		
		if(!mobileNo.equals("") && mobileNo.length()>5){
			// Only the minute is padded, so hour 9 and minute 7 are stored and shown as "9:07".
			String min=(minute<10) ? "0"+minute : minute+"";
			SharedPreferences.Editor edit=pref.edit();
			edit.putString("daily_sales_time", hour + ":" + min).apply();
			
			final String SUCCESS = getString(R.string.success);
			final String scheduledMessage = getString(R.string.daily_reports_will_be_sent_on)+" "+mobileNo+" at "+hour+":"+min;
			
			Calendar myAlarmDate = Calendar.getInstance();
			myAlarmDate.set(myAlarmDate.get(Calendar.YEAR), myAlarmDate.get(Calendar.MONTH), myAlarmDate.get(Calendar.DAY_OF_MONTH), hour, minute, 0);
			final long alarmMillis = myAlarmDate.getTimeInMillis();
			
			// This value is not written here. It goes to disk with the commit on the next line,
			// together with the time, because each later commit writes all edits pending on the
			// same editor.
			edit.putBoolean("daily_sales_set", true); 
			edit.putLong("daily_sales_time_milliseconds", alarmMillis).commit();
			edit.putInt("daily_sales_set_hour", hour).commit();
			edit.putInt("daily_sales_set_minute", minute).commit();
			
			AlarmManager myAlarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			myAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmMillis, AlarmManager.INTERVAL_DAY, getDailySalesPendingIntent());
			
			MyDialog.showDialog(Settings.this, SUCCESS, scheduledMessage);
		}
	}
	
	/**
	 * Same schedule as registerDailySalesReportsReceiver, but for the cloud receiver and with no
	 * mobile number required. It always saves, sets the alarm and shows the message.
	 */
	protected void registerDailySalesReportsCloudReceiver(int hour, int minute){
		String min=(minute<10) ? "0"+minute : minute+"";
		SharedPreferences.Editor edit=pref.edit();
		edit.putString("daily_sales_cloud_time", hour + ":" + min).apply();
		
		final String SUCCESS = getString(R.string.success);
		final String scheduledMessage = getString(R.string.dailysalesreprtsentat)+" "+hour+":"+min;
		
		Calendar myAlarmDate = Calendar.getInstance();
		myAlarmDate.set(myAlarmDate.get(Calendar.YEAR), myAlarmDate.get(Calendar.MONTH), myAlarmDate.get(Calendar.DAY_OF_MONTH), hour, minute, 0);
		final long alarmMillis = myAlarmDate.getTimeInMillis();
		edit.putBoolean("daily_sales_cloud_set", true); 
		edit.putLong("daily_sales_time_cloud_milliseconds", alarmMillis).commit();
		edit.putInt("daily_sales_cloud_set_hour", hour).commit();
		edit.putInt("daily_sales_cloud_set_minute", minute).commit();
		
		AlarmManager myAlarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		myAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmMillis, AlarmManager.INTERVAL_DAY, this.getDailySalesCloudPendingIntent());
		
		MyDialog.showDialog(Settings.this, SUCCESS, scheduledMessage);
	}
	
	/**
	 * Entry dialog for product fields. The OK button, labelled Add, opens addCustomField, and the
	 * cancel button, labelled View, opens viewCustomFields. Each one dismisses this dialog first.
	 */
	protected void productFieldsDialog(){
		final Dialog promptsView = new Dialog(this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.custom_dialog);	
        promptsView.setCancelable(true);
        promptsView.show();
        TextView txtCustomDialogTitle = (TextView)promptsView.findViewById(R.id.txtCustomDialogTitle);
        TextView txtCustomDialogText = (TextView)promptsView.findViewById(R.id.txtCustomDialogText);
        txtCustomDialogTitle.setText(R.string.product_fields);
        txtCustomDialogText.setText(Html.fromHtml(getString(R.string.productFieldDesc)));
        
        Button btnCustomDialogOk = (Button) promptsView.findViewById(R.id.btnCustomDialogOk);
        btnCustomDialogOk.setText(R.string.add);
        btnCustomDialogOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
				addCustomField();
			}
		});
        
        Button btnCustomDialogCancel = (Button) promptsView.findViewById(R.id.btnCustomDialogCancel);
        btnCustomDialogCancel.setText(R.string.view);
        btnCustomDialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
				viewCustomFields();
			}
		});
	}

	/**
	 * Generic on/off dialog for one field. On OK, OkCheckedSql or OkUnCheckedSql is run exactly as
	 * given, so the caller builds the full statement. IsChecked only sets the starting state.
	 */
	protected void checkBoxField(final String fieldName, final String description, final boolean IsChecked, String text2displayOnCheckBox,final String OkCheckedSql,final String OkUnCheckedSql){
		final Dialog promptsView = new Dialog(this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.twocheckboxes);	
        promptsView.setCancelable(true);
        promptsView.show();
        final TextView txtCustomDialogTitle = (TextView)promptsView.findViewById(R.id.txtCustomDialogTitle);
        final TextView txtCustomDialogText = (TextView)promptsView.findViewById(R.id.txtCustomDialogText);
        final CheckBox checkBoxIncludeInReceipt = (CheckBox)promptsView.findViewById(R.id.checkBox);
        
        txtCustomDialogTitle.setText(R.string.product_field);
        txtCustomDialogText.setText(Html.fromHtml("Field: "+fieldName+"<br />"+description));
        LinearLayout lloutType = (LinearLayout)promptsView.findViewById(R.id.lloutType);
        // The type row is hidden because this dialog has only the include checkbox.
        lloutType.setVisibility(View.GONE);
        
        checkBoxIncludeInReceipt.setText(text2displayOnCheckBox);
        
        if(IsChecked)
        	checkBoxIncludeInReceipt.setChecked(true);
        else
        	checkBoxIncludeInReceipt.setChecked(false);

        final String warningText=getString(R.string.warning)+": "+getString(R.string.field_not_included_in_receipt);
        final String warningFieldNotIncludedStr="Field: "+fieldName+"<br />"+description+"<br /><b><font color='#FF0000'>"+warningText+"</font></b>";
        
        // Leaving Rate or Quantity out of the receipt shows a warning
        if(fieldName.equals("Rate") || fieldName.equals("Quantity")){
        	// Opens with the warning text when the field starts unchecked. After that, the
        	// listener below keeps the text matched to the checkbox.
        	if(!IsChecked)
            	txtCustomDialogText.setText(Html.fromHtml(warningFieldNotIncludedStr));
        	
            checkBoxIncludeInReceipt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    			@Override
    			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    				if(checkBoxIncludeInReceipt.isChecked()){
                    	String field_included_receipt_msg="Field: "+fieldName+"<br />"+description;
                    	txtCustomDialogText.setText(Html.fromHtml(field_included_receipt_msg));
                    }
            		else
                    	txtCustomDialogText.setText(Html.fromHtml(warningFieldNotIncludedStr));
    			}
    		});
        }
        
        final Button btnCustomDialogOk = (Button)promptsView.findViewById(R.id.btnCustomDialogOk);
        btnCustomDialogOk.setText(getString(R.string.ok));
        btnCustomDialogOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
				
				if(checkBoxIncludeInReceipt.isChecked()){
					myDatabase.execSQL(OkCheckedSql);
		        }
		        else {
		        	myDatabase.execSQL(OkUnCheckedSql);
		        }		
				// billing reads the product discount and cost flags at once
				MyHelper.setProductFieldUses(Settings.this);
				// Restarts the activity with its own intent so the screen is rebuilt from the
				// updated table. Cancel writes nothing and does not restart.
				startActivity(getIntent());
                finish();
			}
		});
        
        final Button btnCustomDialogCancel = (Button)promptsView.findViewById(R.id.btnCustomDialogCancel);
        btnCustomDialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
	}
	
	/**
	 * Edits the 'code' row: whether it is included in the receipt and its type, where type 1 is
	 * number and 0 is text.
	 */
	protected void checkBoxCodeField(){
		int check_code_item = 0, field_code_type = 1;
        
        Cursor ff = myDatabase.rawQuery("SELECT includeinreceipt,type FROM customproductfields WHERE myid='"+"code"+"'",null);
        // With no row or more than one, the dialog opens unchecked with type number. OK still runs
        // the update, which changes nothing when no row exists.
        if(ff.getCount()==1){
        	ff.moveToFirst();
        	String includein_receipt = ff.getString(ff.getColumnIndex("includeinreceipt"));
        	field_code_type = ff.getInt(ff.getColumnIndex("type"));
        	
        	// includeinreceipt '0' means the field is printed on the receipt
        	if(includein_receipt.equals("0"))
        	check_code_item = 1;
        }
		final String includein=getString(R.string.include_in_receipt);
		
		final Dialog promptsView = new Dialog(this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.twocheckboxes);	
        promptsView.setCancelable(true);
        promptsView.show();
        TextView txtCustomDialogTitle = (TextView)promptsView.findViewById(R.id.txtCustomDialogTitle);
        TextView txtCustomDialogText = (TextView)promptsView.findViewById(R.id.txtCustomDialogText);
        final CheckBox checkBoxIncludeInReceipt = (CheckBox)promptsView.findViewById(R.id.checkBox);
        LinearLayout lloutType = (LinearLayout)promptsView.findViewById(R.id.lloutType);
        lloutType.setVisibility(View.VISIBLE);
        txtCustomDialogTitle.setText(getString(R.string.product_field));
        txtCustomDialogText.setText(Html.fromHtml(getString(R.string.field_code_br_code_is_the_item_code)));
        
        final ArrayList<String> selectType = new ArrayList<String>();
		selectType.add(getString(R.string.text));
		selectType.add(getString(R.string.number));
		
		final TextView spinnerFieldType = (TextView)promptsView.findViewById(R.id.spinnerFieldType);
		if(field_code_type==1)
			spinnerFieldType.setText(getString(R.string.number));
		else
			spinnerFieldType.setText(getString(R.string.text));
		spinnerFieldType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyDialog.showSpinnerListing(Settings.this, spinnerFieldType, selectType);
			}
		});
        
        checkBoxIncludeInReceipt.setText(includein);
        if(check_code_item!=0)
        	checkBoxIncludeInReceipt.setChecked(true);
        else
        	checkBoxIncludeInReceipt.setChecked(false);
        
        Button btnCustomDialogOk = (Button)promptsView.findViewById(R.id.btnCustomDialogOk);
        btnCustomDialogOk.setText(getString(R.string.ok));
        btnCustomDialogOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
				
				// The type is recovered from the shown label, so it must match R.string.number
				// exactly. Any other label saves 0, which is text.
				int type=spinnerFieldType.getText().toString().equals(getString(R.string.number)) ? 1 : 0;
				
				if(checkBoxIncludeInReceipt.isChecked())
					myDatabase.execSQL("UPDATE customproductfields SET includeinreceipt='0',type="+type+" WHERE myid='code'");
		        else
		        	myDatabase.execSQL("UPDATE customproductfields SET includeinreceipt='1',type="+type+" WHERE myid='code'");
			}
		});
        Button btnCustomDialogCancel = (Button)promptsView.findViewById(R.id.btnCustomDialogCancel);
        btnCustomDialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
	}	
	
	/**
	 * Edits the 'prweight' row: whether the weight field is enabled and whether it goes on the
	 * receipt.
	 */
	protected void checkBoxWeightField() {
		int prweight_2_include = 0;
		boolean productStruc=false;
		pref.getInt("weight_in", 0);
        
        Cursor ff = myDatabase.rawQuery("SELECT productstructure,includeinreceipt FROM customproductfields WHERE myid='prweight'",null);
        if(ff.getCount()==1){
        	ff.moveToFirst();
        	String includein_receipt = ff.getString(ff.getColumnIndex("includeinreceipt"));
        	String prostruc=ff.getString(ff.getColumnIndex("productstructure"));
        	
        	// Any stored value other than exactly "true" counts as disabled.
        	productStruc=(prostruc.equals("true")) ? true : false;
        	
        	if(includein_receipt.equals("0"))
        		prweight_2_include = 1;
        }
		
		final String enable=getString(R.string.enable);
		final String includein=getString(R.string.include_in_receipt);
		
		final Dialog promptsView = new Dialog(this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.twocheckboxes);	
        promptsView.setCancelable(true);
        promptsView.show();
        TextView txtCustomDialogTitle = (TextView)promptsView.findViewById(R.id.txtCustomDialogTitle);
        TextView txtCustomDialogText = (TextView)promptsView.findViewById(R.id.txtCustomDialogText);
        final CheckBox checkBoxEnable = (CheckBox)promptsView.findViewById(R.id.checkBox);
        final CheckBox checkBoxIncludeInReceipt = (CheckBox)promptsView.findViewById(R.id.checkBox1);
        checkBoxIncludeInReceipt.setVisibility(View.VISIBLE);
        LinearLayout lloutType = (LinearLayout)promptsView.findViewById(R.id.lloutType);
        lloutType.setVisibility(View.VISIBLE);
        txtCustomDialogTitle.setText(getString(R.string.product_field));
        txtCustomDialogText.setText(Html.fromHtml(getString(R.string.field_weight_desc)));
        
		final TextView spinnerFieldType = (TextView)promptsView.findViewById(R.id.spinnerFieldType);
		final ArrayList<String> selecW_L = new ArrayList<String>();
		selecW_L.add("Gram");
		selecW_L.add("Kilogram");
		final TextView txtType=(TextView)promptsView.findViewById(R.id.txtType);
		txtType.setText("In");
		new ArrayAdapter<String>(this, R.layout.woodviewpmethods, selecW_L);
        
        checkBoxEnable.setText(enable);
        checkBoxIncludeInReceipt.setText(includein);

        if(prweight_2_include==1)
        	checkBoxIncludeInReceipt.setChecked(true);
        else
        	checkBoxIncludeInReceipt.setChecked(false);
        
        // While the field is disabled, the include checkbox and the type selector are greyed out.
        // The listener below keeps them matched to the enable checkbox.
        if(productStruc) {
        	checkBoxEnable.setChecked(true);
        	checkBoxIncludeInReceipt.setEnabled(true);
        	spinnerFieldType.setEnabled(true);
        }
        else {
        	checkBoxEnable.setChecked(false);
        	checkBoxIncludeInReceipt.setEnabled(false);
        	spinnerFieldType.setEnabled(false);
        }
        
        checkBoxEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(checkBoxEnable.isChecked()) {
		        	checkBoxIncludeInReceipt.setEnabled(true);
		        	spinnerFieldType.setEnabled(true);
		        }
		        else {
		        	checkBoxIncludeInReceipt.setEnabled(false);
		        	spinnerFieldType.setEnabled(false);
		        }
			}
		});
        
        Button btnCustomDialogOk = (Button)promptsView.findViewById(R.id.btnCustomDialogOk);
        btnCustomDialogOk.setText(getString(R.string.ok));
        btnCustomDialogOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
				
				// Turns the checkbox into the stored form: checked saves 0 and unchecked saves 1.
				int includeValue = !checkBoxIncludeInReceipt.isChecked() ? 1 : 0;
				String enabledValue = checkBoxEnable.isChecked() ? "true" : "false";
				// A disabled field is never included in the receipt
				int receiptValue = checkBoxEnable.isChecked() ? includeValue : 1;
				myDatabase.execSQL("UPDATE customproductfields SET productstructure='"+enabledValue+"',includeinreceipt='"+receiptValue+"' WHERE myid='prweight'");
			}
		});
        Button btnCustomDialogCancel = (Button)promptsView.findViewById(R.id.btnCustomDialogCancel);
        btnCustomDialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
	}
	
	/**
	 * Same as checkBoxWeightField, but for the 'producttax' row and with the type row hidden.
	 */
	protected void checkBoxProductTaxField() {
		int producttax_2_include = 0;
		boolean productStruc=false;
		
		Cursor ff = myDatabase.rawQuery("SELECT productstructure,includeinreceipt FROM customproductfields WHERE myid='producttax'",null);
        if(ff.getCount()==1){
        	ff.moveToFirst();
        	String includein_receipt = ff.getString(ff.getColumnIndex("includeinreceipt"));
        	String prostruc=ff.getString(ff.getColumnIndex("productstructure"));
        	
        	productStruc=(prostruc.equals("true")) ? true : false;
        	
        	if(includein_receipt.equals("0"))
        		producttax_2_include = 1;
		}
		
		final String enable=getString(R.string.enable);
		final String includein=getString(R.string.include_in_receipt);
		
		final Dialog promptsView = new Dialog(this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.twocheckboxes);	
        promptsView.setCancelable(true);
        promptsView.show();
        TextView txtCustomDialogTitle = (TextView)promptsView.findViewById(R.id.txtCustomDialogTitle);
        TextView txtCustomDialogText = (TextView)promptsView.findViewById(R.id.txtCustomDialogText);
        final CheckBox checkBoxEnable = (CheckBox)promptsView.findViewById(R.id.checkBox);
        final CheckBox checkBoxIncludeInReceipt = (CheckBox)promptsView.findViewById(R.id.checkBox1);
        checkBoxIncludeInReceipt.setVisibility(View.VISIBLE);
        LinearLayout lloutType = (LinearLayout)promptsView.findViewById(R.id.lloutType);
        lloutType.setVisibility(View.VISIBLE);
        txtCustomDialogTitle.setText(getString(R.string.product_field));
        txtCustomDialogText.setText(Html.fromHtml(getString(R.string.field_tax_desc)));
        
		final TextView spinnerFieldType = (TextView)promptsView.findViewById(R.id.spinnerFieldType);
		// Hidden, but still enabled and disabled along with the checkbox below, which has no
		// visible effect.
		spinnerFieldType.setVisibility(View.GONE);
		TextView txtType=(TextView)promptsView.findViewById(R.id.txtType);
		txtType.setVisibility(View.GONE);
        
        checkBoxEnable.setText(enable);
        checkBoxIncludeInReceipt.setText(includein);

        if(producttax_2_include==1)
        	checkBoxIncludeInReceipt.setChecked(true);
        else
        	checkBoxIncludeInReceipt.setChecked(false);
        
        if(productStruc) {
        	checkBoxEnable.setChecked(true);
        	checkBoxIncludeInReceipt.setEnabled(true);
        	spinnerFieldType.setEnabled(true);
        }
        else {
        	checkBoxEnable.setChecked(false);
        	checkBoxIncludeInReceipt.setEnabled(false);
        	spinnerFieldType.setEnabled(false);
        }
        
        checkBoxEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(checkBoxEnable.isChecked()) {
		        	checkBoxIncludeInReceipt.setEnabled(true);
		        	spinnerFieldType.setEnabled(true);
		        }
		        else {
		        	checkBoxIncludeInReceipt.setEnabled(false);
		        	spinnerFieldType.setEnabled(false);
		        }
			}
		});
        
        Button btnCustomDialogOk = (Button)promptsView.findViewById(R.id.btnCustomDialogOk);
        btnCustomDialogOk.setText(getString(R.string.ok));
        btnCustomDialogOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
				
				int includeValue = !checkBoxIncludeInReceipt.isChecked() ? 1 : 0;
				String enabledValue = checkBoxEnable.isChecked() ? "true" : "false";
				// A disabled field is never included in the receipt
				int receiptValue = checkBoxEnable.isChecked() ? includeValue : 1;
				myDatabase.execSQL("UPDATE customproductfields SET productstructure='"+enabledValue+"',includeinreceipt='"+receiptValue+"' WHERE myid='producttax'");
				MyHelper.setProductFieldUses(Settings.this);
			}
		});
        Button btnCustomDialogCancel = (Button)promptsView.findViewById(R.id.btnCustomDialogCancel);
        btnCustomDialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
	}

	protected void viewReservedProductField(String name) {
        if(name.equals("Serial")){
            Cursor cr=myDatabase.rawQuery("SELECT includeinreceipt FROM customproductfields WHERE myid='serial'",null);
            int count=cr.getCount();
            boolean state=false;
            if(count==1){
                cr.moveToFirst();
                String checkstate=cr.getString(cr.getColumnIndex("includeinreceipt"));
                // For Serial the checkbox is ticked only when the row holds "0", because "0" in
                // includeinreceipt means included. If the row is missing or there is more than
                // one, the box starts unticked.
                if(checkstate.equals("0")){state=true;}
            }
            checkBoxField(name,getString(R.string.serialDesc),state,getString(R.string.include_in_receipt),"UPDATE customproductfields SET includeinreceipt='0' WHERE myid='serial'","UPDATE customproductfields SET includeinreceipt='1' WHERE myid='serial'"); //field name,description,state,chkbox header,update query if checked,update query if unchecked
        }
        else if(name.equals("Stock")){stockQtyDialog();}
        else if(name.equals("Barcode")){barcodeSettings();}
        else if(name.equals("Tax") || name.equals("Product Tax")){checkBoxProductTaxField();}
        else if(name.equals("Discount")){
            Cursor cr=myDatabase.rawQuery("SELECT productstructure FROM customproductfields WHERE myid='productdiscount'",null);
            int count=cr.getCount();
            boolean state=true;
            if(count==1){
                cr.moveToFirst();
                String checkstate=cr.getString(cr.getColumnIndex("productstructure"));
                // productstructure holds the strings 'true' and 'false'. Only the exact string
                // "false" unticks the box, so a missing row or any other text counts as enabled.
                if(checkstate.equals("false")){state=false;}
            }
            checkBoxField(name,getString(R.string.set_product_wise_or_item_wise_discount),state,getString(R.string.use_product_wise_or_item_wise_discounts),"UPDATE customproductfields SET productstructure='true' WHERE myid='productdiscount'","UPDATE customproductfields SET productstructure='false' WHERE myid='productdiscount'");
        }
        else if(name.equals("Rate")){
            Cursor cr=myDatabase.rawQuery("SELECT includeinreceipt FROM customproductfields WHERE myid='rate'",null);
            int count=cr.getCount();
            boolean state=true;
            if(count==1){
                cr.moveToFirst();
                String checkstate=cr.getString(cr.getColumnIndex("includeinreceipt"));
                // For Rate, and Quantity below, the default flips: with no single matching row the
                // box starts ticked. Any value other than "0" unticks it.
                if(!checkstate.equals("0")){state=false;}
            }
            checkBoxField(name,getString(R.string.rateDesc),state,getString(R.string.include_in_receipt),"UPDATE customproductfields SET includeinreceipt='0' WHERE myid='rate'","UPDATE customproductfields SET includeinreceipt='1' WHERE myid='rate'");
        }
        else if(name.equals("Quantity")){
            Cursor cr=myDatabase.rawQuery("SELECT includeinreceipt FROM customproductfields WHERE myid='itemqty'",null);
            int count=cr.getCount();
            boolean state=true;
            if(count==1){
                cr.moveToFirst();
                String checkstate=cr.getString(cr.getColumnIndex("includeinreceipt"));
                if(!checkstate.equals("0")){state=false;}
            }
            checkBoxField(name,getString(R.string.rateDesc),state,getString(R.string.include_in_receipt),"UPDATE customproductfields SET includeinreceipt='0' WHERE myid='itemqty'","UPDATE customproductfields SET includeinreceipt='1' WHERE myid='itemqty'");
        }
        else if(name.equals("Code")){checkBoxCodeField();}
        else if(name.equals("Weight")){checkBoxWeightField();}
        else if(name.equals("Cost")){
            // Cost uses productstructure to switch the field on or off, with the same
            // 'true'/'false' strings as Discount and Barcode.
            Cursor cr=myDatabase.rawQuery("SELECT productstructure FROM customproductfields WHERE myid='cost'",null);
            int count=cr.getCount();
            boolean state=true;
            if(count==1){
                cr.moveToFirst();
                String checkstate=cr.getString(cr.getColumnIndex("productstructure"));
                if(checkstate.equals("false")){state=false;}
            }

            checkBoxField(name,getString(R.string.costDesc),state,getString(R.string.usecost),"UPDATE customproductfields SET productstructure='true' WHERE myid='cost'","UPDATE customproductfields SET productstructure='false' WHERE myid='cost'");
        }

    }

    /**
     * The Barcode setting lives partly in the customproductfields row (on/off) and partly in
     * SharedPreferences (camera action, wait time, external scanner flag and timeout). Pressing OK
     * writes both.
     */
    private void barcodeSettings() {
        Cursor cr=myDatabase.rawQuery("SELECT productstructure FROM customproductfields WHERE myid='barcode'",null);
        int count=cr.getCount();
        boolean state=true;
        if(count==1){
            cr.moveToFirst();
            String checkstate=cr.getString(cr.getColumnIndex("productstructure"));
            if(checkstate.equals("false")){state=false;}
        }

        String desc=getString(R.string.barcodeDesc);
        String goalBarcode=getString(R.string.use_barcode);
        // 0 means show a dialog after a camera scan and 1 means wait. Any other stored value is
        // treated like 0 by the radio setup below.
        final int action=pref.getInt("camera_barcode_action", 0);
        final long waittime=pref.getLong("camera_barcode_waittime",400L);
        final Dialog promptsView = new Dialog(this);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        promptsView.setContentView(R.layout.barcode_settings);
        promptsView.setCancelable(true);
        promptsView.show();

        TextView txtCustomDialogTitle=(TextView) promptsView.findViewById(R.id.txtCustomDialogTitle);
        TextView txtCustomDialogText=(TextView) promptsView.findViewById(R.id.txtCustomDialogText);
        TextView txtBarcodeReadOutTime=(TextView) promptsView.findViewById(R.id.txtBarcodeReadOutTime);
        final CheckBox cbUseBarcode=(CheckBox) promptsView.findViewById(R.id.cbUseBarcode);
        final CheckBox cbEnableBarcodeExternal=(CheckBox) promptsView.findViewById(R.id.cbEnableBarcodeExternal);
        final EditText etBarcodeReadOutTime=(EditText) promptsView.findViewById(R.id.etBarcodeReadOutTime);
        final EditText etBarcodeReadWaitTime=(EditText) promptsView.findViewById(R.id.etBarcodeReadWaitTime);
        TextView txtBarcodeExterrnalDesc=(TextView) promptsView.findViewById(R.id.txtBarcodeExterrnalDesc);
        TextView txtCBActDesc=(TextView) promptsView.findViewById(R.id.txtCBActDesc);
        TextView txtBSActDesc=(TextView) promptsView.findViewById(R.id.txtBSActDesc);
        final RadioButton rdCBShowDialog=(RadioButton) promptsView.findViewById(R.id.rdCBShowDialog);
        final RadioButton rdCBWait=(RadioButton) promptsView.findViewById(R.id.rdCBWait);


        txtCustomDialogTitle.setText(getString(R.string.barcode)+" "+getString(R.string.settings));
        txtCustomDialogText.setText(Html.fromHtml(desc));
        txtBarcodeReadOutTime.setText(Html.fromHtml("<small>"+getString(R.string.barcode_read_time_out_desc)+"</small>"));
        cbUseBarcode.setText(goalBarcode);

        if(action==1){
            rdCBWait.setChecked(true);
            // The wait-time box is filled only when the wait action is active. Otherwise it starts
            // empty, and choosing "wait" without typing a number saves action 0.
            etBarcodeReadWaitTime.setText(""+waittime);
        }else{
            rdCBShowDialog.setChecked(true);
        }
        String cameraAction = getString(R.string.camera_barcode_scanner);
        String bsMachineAction = getString(R.string.barcode_scanner_machine_desc);
        txtCBActDesc.setText(Html.fromHtml("<b>"+cameraAction+"</b><br />"+getString(R.string.cb_action_desc)));
        txtBSActDesc.setText(Html.fromHtml("<b>"+bsMachineAction+"</b>"));

        final RelativeLayout rloutBarcodeExternal=(RelativeLayout) promptsView.findViewById(R.id.rloutBarcodeExternal);
        final RelativeLayout rloutCameraBarcodeSettings=(RelativeLayout) promptsView.findViewById(R.id.rloutCameraBarcodeSettings);

        // When barcodes are off, both settings blocks start hidden. The checkbox listener below is
        // the only thing that shows them again.
        if(state!=false){
            cbUseBarcode.setChecked(true);
        }
        else{
            cbUseBarcode.setChecked(false);
            rloutCameraBarcodeSettings.setVisibility(View.GONE);
            rloutBarcodeExternal.setVisibility(View.GONE);
        }

        if(toEnableExternalBarcodeScanner){
            cbEnableBarcodeExternal.setChecked(true);
        }
        String barCodeReadTime=""+externalBarcodeScannerTimeout;
        etBarcodeReadOutTime.setText(barCodeReadTime);

        cbUseBarcode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(cbUseBarcode.isChecked()){
                    rloutCameraBarcodeSettings.setVisibility(View.VISIBLE);
                    rloutBarcodeExternal.setVisibility(View.VISIBLE);
                }
                else{
                    rloutCameraBarcodeSettings.setVisibility(View.GONE);
                    rloutBarcodeExternal.setVisibility(View.GONE);
                }
            }
        });

        txtBarcodeExterrnalDesc.setText(Html.fromHtml(getString(R.string.barcodeusedesc)));

        Button Ok = (Button) promptsView.findViewById(R.id.btnCustomDialogOk);
        Ok.setText(getString(R.string.ok));
        Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The dialog is dismissed first, but its views are still readable through the
                // captured references, so the values read below are the ones the user entered.
                promptsView.dismiss();
                SharedPreferences.Editor editor = pref.edit();
                if(rdCBWait.isChecked()){
                    String waitTime=etBarcodeReadWaitTime.getText().toString();
                    if(MyHelper.isValueInteger(waitTime)){
                        long time=Long.parseLong(waitTime);
                        // A wait time is kept only within 200..4000. Outside that range, or if the
                        // text is not an integer, the camera action falls back to 0 (show dialog)
                        // and the last stored wait time is left as it was.
                        if(time>=200 && time<=4000){
                            editor.putInt("camera_barcode_action", 1);
                            editor.putLong("camera_barcode_waittime", time);
                        }else{
                            editor.putInt("camera_barcode_action", 0);
                        }
                    }else{
                        editor.putInt("camera_barcode_action", 0);
                    }

                }else{
                    editor.putInt("camera_barcode_action", 0);

                }
                if(cbUseBarcode.isChecked()){
                    myDatabase.execSQL("UPDATE customproductfields SET productstructure='true' WHERE myid='barcode'");
                    if(cbEnableBarcodeExternal.isChecked()){
                        toEnableExternalBarcodeScanner=true;
                        editor.putBoolean("enable_external_barcode_scanner", true);
                        String readTimeout = etBarcodeReadOutTime.getText().toString();
                        long timeOut=400L;
                        // the timeout is only stored when the entered value is a number
                        if(MyHelper.isValueInteger(readTimeout)){
                            timeOut = Long.parseLong(readTimeout);
                            // A number outside 400..4000 is replaced by 400, the same default as
                            // the field initialiser and the unchecked branch. For example, 150 is
                            // saved as 400 and 5000 is saved as 400.
                            if(timeOut < 400 || timeOut > 4000){
                                timeOut=400L;
                            }
                            externalBarcodeScannerTimeout=timeOut;
                            editor.putLong("enable_barcode_scanner_timeout", timeOut);
                        }

                    }else{
                        toEnableExternalBarcodeScanner=false;
                        editor.putBoolean("enable_external_barcode_scanner", false);
                    }
                }else{
                    myDatabase.execSQL("UPDATE customproductfields SET productstructure='false' WHERE myid='barcode'");
                    toEnableExternalBarcodeScanner=false;
                    editor.putBoolean("enable_external_barcode_scanner", false);
                    // Turning barcodes off also resets the stored scanner timeout to 400. A later
                    // re-enable then starts from the default unless a new number is entered.
                    editor.putLong("enable_barcode_scanner_timeout", 400L);
                }
                // commit() writes every pref set in this click in one synchronous step, so the
                // action, wait time, external flag and timeout are saved together.
                editor.commit();
            }
        });
        Button Cancel = (Button) promptsView.findViewById(R.id.btnCustomDialogCancel);
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                promptsView.dismiss();
            }
        });

    }

    protected void viewCustomFields() {
        final ArrayList<String> customProductFields = new ArrayList<>();
        String[] mandatoryColumns = {"_id", "name", "myid"};
        // distinct=true with groupBy "name" gives one list entry per name. If two rows share a
        // name, tapping that name later matches both rows and the edit dialog will not open.
        Cursor customFieldCursor = myDatabase.query(true, "customproductfields", mandatoryColumns, null, null, "name", null, null, null);

        if(customFieldCursor.moveToFirst()){
            do {
                customFieldCursor.getString(customFieldCursor.getColumnIndex("name"));
                customProductFields.add(customFieldCursor.getString(customFieldCursor.getColumnIndex("name")));
            } while (customFieldCursor.moveToNext());
        }
        customFieldCursor.close();

        final Dialog promptsView = new Dialog(this);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        promptsView.setContentView(R.layout.menulisting);
        promptsView.show();

        TextView txtMenuTitle=(TextView) promptsView.findViewById(R.id.txtMenuTitle);

        txtMenuTitle.setText(R.string.product_fields);
        // Positions in this adapter equal indexes in customProductFields, and onItemClick relies
        // on that to look up the tapped name.
        ArrayAdapter adapter= new ArrayAdapter(this, R.layout.menuitems, R.id.item ,customProductFields);
        ListView listView1 = (ListView) promptsView.findViewById(R.id.menuListView);
        listView1.setAdapter(adapter);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int itempos, long arg3) {
                promptsView.dismiss();
                // Routing goes by display name: anything in reservedProductFieldIds, plus
                // "Discount" and "Weight", opens its fixed settings dialog, and everything else
                // opens the editable custom-field dialog. A new reserved field needs its name here
                // or in that list, and a branch in viewReservedProductField.
                if(!reservedProductFieldIds.contains(customProductFields.get(itempos)) && !customProductFields.get(itempos).equals("Discount") && !customProductFields.get(itempos).equals("Weight")){
                    String itemname = customProductFields.get(itempos);
                    customFieldSelectedDialog( itemname);
                }
                else{
                    String itemname = customProductFields.get(itempos);
                    viewReservedProductField(itemname);
                }
            }
        });
    }
    public String clean(String s){
        String input=s;
        // Doubling single quotes is how SQL escapes them inside a '...' literal. For example,
        // Men's becomes Men''s. The result is only safe to use between single quotes.
        if(input.contains("'")){
            input=input.replaceAll("'", "''");
        }
        return input;
    }
    protected void customFieldSelectedDialog(final String customField) {
        int showDialog=0;
        String[] mandatoryColumns = {
                "_id",
                "myid",
                "name",
                "description",
                "type",
                "receiptname",
                "mandatory",
                "includeinreceipt",
                "maxlength",
                "productstructure",
                "deletable"
        };
        // The name is embedded as an SQL string literal, so clean() must run on it first to keep
        // quotes inside the literal.
        Cursor customFieldCursor = myDatabase.query("customproductfields", mandatoryColumns, "name='"+clean(customField)+"'", null, null, null, null);

        if(customFieldCursor.getCount()==1){
            ArrayList<String> idlist = new ArrayList<String>();
            customFieldCursor.moveToFirst();
            String CFMyId = customFieldCursor.getString(customFieldCursor.getColumnIndex("myid"));
            // idlist is always empty at this point, so exactly one row with this name always opens
            // the dialog. No match, or duplicate names, falls through to the "unable to view"
            // toast.
            if(!idlist.contains(CFMyId)){showDialog=1;}
            else{showDialog=0;}
        }
        if(showDialog==1){
            customFieldCursor.moveToFirst();
            // Column 0 is "_id", because it is first in mandatoryColumns. Updates and deletes go
            // through this id, so renaming a field in the dialog still finds its row.
            final int custFieldId = customFieldCursor.getInt(0);
            final Dialog promptsView = new Dialog(this);
            promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            promptsView.setContentView(R.layout.custom_fields);
            promptsView.setCancelable(true);
            promptsView.show();

            final EditText etFieldName = (EditText) promptsView.findViewById(R.id.etFieldName);
            final EditText etReceiptLable = (EditText) promptsView.findViewById(R.id.etReceiptLable);
            final EditText etFieldDescription = (EditText) promptsView.findViewById(R.id.etFieldDescription);
            final EditText etMaxLength = (EditText) promptsView.findViewById(R.id.etMaxLength);
            final Spinner spinnerFieldType= (Spinner) promptsView.findViewById(R.id.spinnerFieldType);
            final Spinner spinnerFieldReceiptInclude= (Spinner) promptsView.findViewById(R.id.spinnerFieldReceiptInclude);
            final Spinner spinnerFieldMandatory= (Spinner) promptsView.findViewById(R.id.spinnerFieldMandatory);
            ArrayList<String> list =new ArrayList<String>();
            ArrayList<String> list1 = new ArrayList<String>();
            list.add(getString(R.string.text));
            list.add(getString(R.string.number));
            list.add(getString(R.string.decimal));
            list1.add(getString(R.string.yes));
            list1.add(getString(R.string.no));

            spinnerFieldType.setAdapter(new ArrayAdapter<String>(this, R.layout.woodviewpmethods,list));
            spinnerFieldReceiptInclude.setAdapter(new ArrayAdapter<String>(this, R.layout.woodviewpmethods,list1));
            spinnerFieldMandatory.setAdapter(new ArrayAdapter<String>(this, R.layout.woodviewpmethods,list1));

            int type=customFieldCursor.getInt(customFieldCursor.getColumnIndex("type"));
            int include=customFieldCursor.getInt(customFieldCursor.getColumnIndex("includeinreceipt"));
            int mandate=customFieldCursor.getInt(customFieldCursor.getColumnIndex("mandatory"));
            // Stored codes map straight onto spinner positions: type 0 = text, 1 = number, 2 =
            // decimal, and include/mandatory 0 = yes, 1 = no. Out-of-range values are shown as
            // position 0 so setSelection never gets an invalid index.
            if(type<0 || type>=3){type=0;}
            if(include<0 || include>=2){include=0;}
            if(mandate<0 || mandate>=2){mandate=0;}
            etMaxLength.setText(""+customFieldCursor.getInt(customFieldCursor.getColumnIndex("maxlength")));
            etFieldName.setText(customFieldCursor.getString(customFieldCursor.getColumnIndex("name")));
            etFieldDescription.setText(customFieldCursor.getString(customFieldCursor.getColumnIndex("description")));
            etReceiptLable.setText(customFieldCursor.getString(customFieldCursor.getColumnIndex("receiptname")));
            spinnerFieldType.setSelection(type);
            spinnerFieldReceiptInclude.setSelection(include);
            spinnerFieldMandatory.setSelection(mandate);
            // "Sr No" is locked: its name and description cannot be edited, its type is forced to
            // number (1) and mandatory to no (1). The Remove button below also refuses to delete
            // it.
            if(customField.equals("Sr No")){
                etFieldName.setEnabled(false);
                etFieldDescription.setEnabled(false);
                spinnerFieldType.setSelection(1);
                spinnerFieldType.setEnabled(false);
                spinnerFieldMandatory.setSelection(1);
                spinnerFieldMandatory.setEnabled(false);
            }

            Button btReceiptOk = (Button) promptsView.findViewById(R.id.btnReceiptOk);
            btReceiptOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String name= etFieldName.getText().toString();
                    String receipt = etReceiptLable.getText().toString();
                    String discription=etFieldDescription.getText().toString();
                    String maxlength=etMaxLength.getText().toString();
                    if(name==null || name.trim().length()==0 || discription==null || discription.trim().length()==0){
                        Toast.makeText(getApplicationContext(), getString(R.string.invalid_value), Toast.LENGTH_SHORT).show();
                    }else if(spinnerFieldReceiptInclude.getSelectedItemPosition()==0 && (receipt==null || receipt.trim().length()==0)){
                        MyDialog.showShortToast(getApplicationContext(), getString(R.string.empty_receipt_lable));
                    }else if(maxlength==null || maxlength.trim().length()==0 || Integer.parseInt(maxlength)==0){
                        MyDialog.showShortToast(getApplicationContext(), getString(R.string.invalid_max_length));

                    }else{
                        int includeType=spinnerFieldType.getSelectedItemPosition();
                        int includeReceipt=spinnerFieldReceiptInclude.getSelectedItemPosition();
                        int mandatory=spinnerFieldMandatory.getSelectedItemPosition();

                        ContentValues updateMainDb=new ContentValues();
                        updateMainDb.put("name", name);
                        updateMainDb.put("description", discription);
                        updateMainDb.put("type", includeType);
                        // Max length is stored as the text the user typed, not as a parsed number.
                        updateMainDb.put("maxlength", maxlength);
                        updateMainDb.put("receiptname", receipt);
                        updateMainDb.put("mandatory", mandatory);
                        updateMainDb.put("includeinreceipt", includeReceipt);
                        // The update matches on _id, not name, so it touches exactly the row that
                        // was opened even if the name changes in the same edit.
                        String whereClause="_id="+custFieldId;
                        int numberOfEntriesUpdated = myDatabase.update("customproductfields", updateMainDb, whereClause, null);
                        String result="";
                        if(numberOfEntriesUpdated > 0){
                            result=getString(R.string.field_updated_successfully);
                        }else{
                            result=getString(R.string.unable_to_update_field);
                        }
                        MyDialog.showLongToast(getApplicationContext(), result);
                        promptsView.dismiss();
                    }
                }
            });
            Button btReceiptCancel = (Button) promptsView.findViewById(R.id.btReceiptCancel);
            // The second button is relabelled Remove, so cancelling is done by dismissing the
            // dialog, which setCancelable(true) allows.
            btReceiptCancel.setText(getString(R.string.remove));
            btReceiptCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    promptsView.dismiss();
                    if(customField.equals("Sr No")){
                        MyDialog.showShortToast(getApplicationContext(), getString(R.string.cannot_delete));
                    }else{
                        confirmRemoveCustomField(custFieldId, customField);
                    }

                }
            });
        }else{
            MyDialog.showLongToast(getApplicationContext(), getString(R.string.unable_to_view_field));
        }

    }

    protected void confirmRemoveCustomField(final int custFieldId, String fieldName) {
        String message=getString(R.string.remCustomField)+"\n\n" +
                "\tField name: "+fieldName;
        MyDialog.getConfirmDialog(this, getString(R.string.confirm_remove), message, getString(R.string.yes), getString(R.string.no), true, new AlertMagnatic() {

            @Override
            public void PositiveMethod(DialogInterface dialog, int id) {
                // custFieldId is an int, so it can be concatenated into the statement without
                // quoting. The delete runs only on the positive answer, and the negative answer
                // leaves the row in place.
                myDatabase.execSQL("DELETE FROM customproductfields WHERE _id="+custFieldId);
                MyDialog.showLongToast(getApplicationContext(), getString(R.string.product_field_deleted));
            }

            @Override
            public void NegativeMethod(DialogInterface dialog, int id) {

            }
        });
    }
	protected void addCustomField(){
		final Dialog promptsView=new Dialog(this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		promptsView.setContentView(R.layout.custom_fields);
		promptsView.setCancelable(true);
		promptsView.show();
		String eula = getString(R.string.productFieldsTermsExplanation);
		TextView termsExplained=(TextView) promptsView.findViewById(R.id.txtDesc);
		final EditText etFieldName=(EditText) promptsView.findViewById(R.id.etFieldName);
		final EditText etReceiptLable=(EditText) promptsView.findViewById(R.id.etReceiptLable);
		final EditText etMaxLength=(EditText) promptsView.findViewById(R.id.etMaxLength);
		final EditText etFieldDescription=(EditText) promptsView.findViewById(R.id.etFieldDescription);
		final Spinner spinnerFieldType=(Spinner)promptsView.findViewById(R.id.spinnerFieldType);
		final Spinner spinnerFieldReceiptInclude=(Spinner)promptsView.findViewById(R.id.spinnerFieldReceiptInclude);
		final Spinner spinnerFieldMandatory=(Spinner)promptsView.findViewById(R.id.spinnerFieldMandatory);
		termsExplained.setText(Html.fromHtml(eula));
		ArrayList<String> spinnerArrayFieldsType= new ArrayList<>();
		ArrayList<String> spinnerArrayMandatoryFlag=new ArrayList<>();
		spinnerArrayFieldsType.add(getString(R.string.text));
		spinnerArrayFieldsType.add(getString(R.string.number));
		spinnerArrayFieldsType.add(getString(R.string.decimal));
		spinnerArrayMandatoryFlag.add(getString(R.string.yes));
		spinnerArrayMandatoryFlag.add(getString(R.string.no));
		spinnerFieldType.setAdapter(new ArrayAdapter<>(this,R.layout.woodviewpmethods,spinnerArrayFieldsType));
		spinnerFieldReceiptInclude.setAdapter(new ArrayAdapter<>(this,R.layout.woodviewpmethods,spinnerArrayMandatoryFlag));
		spinnerFieldMandatory.setAdapter(new ArrayAdapter<>(this,R.layout.woodviewpmethods,spinnerArrayMandatoryFlag));
		Button addCustomField=(Button) promptsView.findViewById(R.id.btnReceiptOk);
		addCustomField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String str_fieldname = etFieldName.getText().toString();
				String str_fielddescription = etFieldDescription.getText().toString();
				String str_fieldReceiptLable = etReceiptLable.getText().toString();
				String str_fieldMaxLength = etMaxLength.getText().toString();
				if(str_fieldname.trim().length()==0
						|| str_fielddescription==null
						|| str_fielddescription.trim().length()==0) {
					Toast.makeText(getApplicationContext(),getString(R.string.invalid_value), Toast.LENGTH_SHORT).show();
				}
				else if(spinnerFieldReceiptInclude.getSelectedItemPosition()==0 && str_fieldReceiptLable.trim().length()==0)
					MyDialog.showShortToast(getApplicationContext(),getString(R.string.empty_receipt_lable));
				else if(str_fieldMaxLength.trim().length()==0 || Integer.parseInt(str_fieldMaxLength)==0)
					MyDialog.showShortToast(getApplicationContext(),getString(R.string.invalid_max_length));
				else {
					// Spinner positions are stored as they are: type 0 text, 1 number, 2 decimal.
					// For the other two spinners, 0 means yes and 1 means no.
					int fieldtype = spinnerFieldType.getSelectedItemPosition();
					int flagReceiptInclude = spinnerFieldReceiptInclude.getSelectedItemPosition();
					int mandatoryFlag =spinnerFieldMandatory.getSelectedItemPosition();
					ContentValues values = new ContentValues();
					// Only the name passes through clean(). The description and receipt label are
					// stored as typed.
					values.put("name", clean(str_fieldname));
					values.put("description", str_fielddescription);
					values.put("maxlength", str_fieldMaxLength);
					values.put("type", fieldtype);
					values.put("receiptname",str_fieldReceiptLable);
					values.put("mandatory", mandatoryFlag);
					values.put("productstructure","true");
					values.put("includeinreceipt",flagReceiptInclude);
					String str_infoToShow;
					// insertOrThrow raises SQLiteConstraintException when a table constraint is
					// broken. That case becomes a failure message instead of a crash, and the
					// dialog closes either way.
					try {
						myDatabase.insertOrThrow("customproductfields", null, values);
						str_infoToShow = getString(R.string.field_created_successfully);
					}catch (SQLiteConstraintException e) {
						str_infoToShow = getString(R.string.unable_to_add_field_);
					}
					MyDialog.showLongToast(getApplicationContext(),str_infoToShow);
					promptsView.dismiss();
				}
			}
		});
		Button btReceiptCancel=(Button) promptsView.findViewById(R.id.btReceiptCancel);
		btReceiptCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				promptsView.dismiss();
			}
		});
	}



	/**
	 * Renames a category by rewriting every product row that holds the old name, so all products
	 * in it move together.
	 */
	public void changeCategory(final String cat) {
		final Dialog promptsView = new Dialog(this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		promptsView.setContentView(R.layout.one_edittext_dialog);
		promptsView.setCancelable(true);
		promptsView.show();
		final EditText etDialog=(EditText) promptsView.findViewById(R.id.etDialog);
		etDialog.setText(cat);
		// New input is capped at 25 characters.
		etDialog.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
		TextView txtDialogTitle=(TextView) promptsView.findViewById(R.id.txtDialogTitle);
		txtDialogTitle.setText(R.string.modify_category);
		Button btnDialogOk=(Button) promptsView.findViewById(R.id.btnDialogOk);
		btnDialogOk.setText(R.string.set);
		btnDialogOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(etDialog.getText().toString()==null || etDialog.getText().toString().trim().length()==0) {
					Toast.makeText(getApplicationContext(),getString(R.string.empty_category_name), Toast.LENGTH_SHORT).show();
				} else {
					// Both the new and the old name pass through clean() before they are put into
					// the SQL text, so they match the way names were stored.
					String temp = "UPDATE myproducts SET category='" + clean(etDialog.getText().toString()) + "' WHERE category='" + clean(cat) + "'";
					myDatabase.execSQL(temp);
					Toast.makeText(getApplicationContext(), R.string.category_name_modified, Toast.LENGTH_LONG).show();
				}
				// The dialog closes even after the empty-name warning, so the user must reopen it
				// to try again.
				promptsView.dismiss();
			}
		});
		Button btDialogCancel=(Button) promptsView.findViewById(R.id.btDialogCancel);
		btDialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
	}

	/**
	 * Lists each distinct product category once. Picking one renames it when type is 0 or adds it
	 * to the bill-wise tax exemption list when type is 1. Any other type only closes the list.
	 */
	protected void categoriesDialog(final int type) {

		final ArrayList<String> myList=new ArrayList<>();
		String[] columns={"_id","category"};
		// The distinct flag and the grouping on category give one row per category name.
		Cursor cursor=myDatabase.query(true, "myproducts", columns, null, null, "category", null, null, null);
		if(cursor.moveToFirst()){
			do{
				String categoryName=cursor.getString(cursor.getColumnIndex("category"));
				myList.add(categoryName);
			}while(cursor.moveToNext());
		}
		cursor.close();

		final Dialog dialog=new Dialog(this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.menulisting);
		TextView txtTitle=(TextView) dialog.findViewById(R.id.txtMenuTitle);
		txtTitle.setText(R.string.categories);
		ArrayAdapter<String> listAdapter;
		listAdapter=new ArrayAdapter<>(this, R.layout.menuitems,R.id.item, myList);
		// With no categories the dialog is never shown, so the list setup below has no visible
		// effect.
		if(myList.size()==0) MyDialog.showLongToast(this,getString(R.string.no_entries_found));
		else dialog.show();
		ListView list=(ListView) dialog.findViewById(R.id.menuListView);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
									long id) {
				dialog.dismiss();
				String cat=myList.get(position);
				if(type==0){
					changeCategory(cat);
				}else if(type==1){
					addCategory2BillWiseExemption(cat);
				}
			}
		});

	}

	/**
	 * Adds a category to the bill-wise exemption table at most once, then refreshes the exemption
	 * list.
	 */
	protected void addCategory2BillWiseExemption(String cat) {
		cat=MyHelper.clean(cat);
		String temp="SELECT _id FROM billwisetaxexemptioncatgories WHERE category='"+cat+"'";
		Cursor cursor=myDatabase.rawQuery(temp,null);
		// The insert runs only when no row already holds this category, which keeps it from being
		// listed twice.
		if(cursor.getCount()==0){
			temp="INSERT INTO billwisetaxexemptioncatgories(category) VALUES('"+cat+"')";
			myDatabase.execSQL(temp);
		}
		cursor.close();
		billwiseTaxExemptionCategories();
	}

	/**
	 * Returns true only when the table has the named column. Any exception, such as a missing
	 * table, counts as the column being absent.
	 */
	private boolean existsColumnInTable(SQLiteDatabase inDatabase, String tableName, String columnToCheck) {
		int intcolumn = -1;

		try {
			// Query no rows, only the column names are needed
			Cursor mCursor = inDatabase.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);

			// Get column index
			intcolumn = mCursor.getColumnIndex(columnToCheck);

		} catch (Exception e) {
			Log.d("existsCol", "When checking whether a column exists in the table, an error occurred: " + e.getMessage());
			return false;
		}

		// Found column?
		return intcolumn != -1;
	}

	/**
	 * Adds the restaurant-billing columns only if they are absent, so this can run each time
	 * without altering a table twice.
	 */
	protected void prerequisitesRestaurantBilling(){
		if(!existsColumnInTable(myDatabase,"myproducts","kot")){
			myDatabase.execSQL("ALTER TABLE myproducts ADD COLUMN kot text");
		}
		if(!existsColumnInTable(myDatabase,"ordered_items","kotsentstatus")){
			// DEFAULT 0 gives rows that already exist a kotsentstatus of 0.
			myDatabase.execSQL("ALTER TABLE ordered_items ADD COLUMN kotsentstatus integer DEFAULT 0");
		}
	}

	/**
	 * Adds the medical-billing columns and the doctorwise_sales table only when they do not yet
	 * exist.
	 */
	protected void prerequisitesMedicalBilling() {
		if(!existsColumnInTable(myDatabase,"myproducts","batchno")){
			myDatabase.execSQL("ALTER TABLE myproducts ADD COLUMN batchno VARCHAR");
		}
		if(!existsColumnInTable(myDatabase,"myproducts","expiry")){
			myDatabase.execSQL("ALTER TABLE myproducts ADD COLUMN expiry DATE");
		}

		// The unique constraint on name allows one row per name in doctorwise_sales.
		myDatabase.execSQL("CREATE TABLE IF NOT EXISTS doctorwise_sales ("
				+ "_id integer PRIMARY KEY AUTOINCREMENT, "
				+ "qty float,"
				+ "name text unique,"
				+ "unit_price float,"
				+ "code text,"
				+ "date_created datetime default current_timestamp)");
	}

	/**
	 * ******************************************************************
	 * Dialog for importing/updating logo......
	 */
	protected void businessLogoDialog(){
		final Dialog promptsView=new Dialog(this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		promptsView.setContentView(R.layout.business_logo);
		promptsView.setCancelable(true);
		promptsView.show();
		// Both logo flags default to true when they were never saved.
		boolean includeLogoInReceipt=pref.getBoolean("logoincluderct",true);
		boolean includeLogoInReports=pref.getBoolean("logoincludereport",true);
		Button removeLogo=(Button)promptsView.findViewById(R.id.btnRemoveLogo);
		Button btnCustomDialogCancel=(Button)promptsView.findViewById(R.id.btnCustomDialogCancel);
		ImageView logoImage=(ImageView)promptsView.findViewById(R.id.imageViewLogo);
		CheckBox checkBoxIncludeReceipt=(CheckBox)promptsView.findViewById(R.id.checkBoxIncludeReceipt);
		CheckBox checkBoxIncludeReports=(CheckBox)promptsView.findViewById(R.id.checkBoxIncludeReports);
		if(includeLogoInReceipt)
			checkBoxIncludeReceipt.setChecked(true);
		if(includeLogoInReports)
			checkBoxIncludeReports.setChecked(true);
		TextView txtLogoDesc=(TextView)promptsView.findViewById(R.id.txtLogoDesc);
		txtLogoDesc.setText("");
		final File logo=new File(MyHelper.getAppPath()+"/logo.png");
		if(logo.exists()){
			try{
				txtLogoDesc.setVisibility(View.GONE);
				// Frees the bitmap from an earlier opening before decoding again, so reopening the
				// dialog does not keep two images in memory.
				if(logoBitmap!=null)
					logoBitmap.recycle();
				logoBitmap = BitmapFactory.decodeFile(logo.getAbsolutePath());
				logoImage.setImageBitmap(logoBitmap);
			}
			catch(OutOfMemoryError e){
				promptsView.dismiss();
			}
		}else{
			txtLogoDesc.setText(R.string.addLogoDesc);
			// With no logo file there is nothing to remove, so the remove button is hidden and
			// cancel reads "close".
			removeLogo.setVisibility(View.GONE);
			btnCustomDialogCancel.setText(R.string.close);
		}
		logoImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				promptsView.dismiss();
				// Tapping the image closes this dialog and starts picking an image file to import
				// as the logo.
				select_file_to_import("img");
			}
		});
		removeLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				promptsView.dismiss();
				String msg=getString(R.string.do_you_really_want_to_remove);
				MyDialog.getConfirmDialog(Settings.this, getString(R.string.warning),
						msg, getString(R.string.yes), getString(R.string.no),true,new AlertMagnatic() {
					@Override
					public void PositiveMethod(DialogInterface dialog, int id) {
						// The file is deleted only after the user confirms.
						logo.delete();
						MyDialog.showShortToast(getApplicationContext(), getString(R.string.removed_successfully));
					}

					@Override
					public void NegativeMethod(DialogInterface dialog, int id) {
					}
				});
			}
		});
		btnCustomDialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The checkbox states are saved only through this button. Closing the dialog with
				// back discards any changes to them.
				boolean b1=checkBoxIncludeReceipt.isChecked();
				boolean b2=checkBoxIncludeReports.isChecked();
				SharedPreferences.Editor editor=pref.edit();
				editor.putBoolean("logoincluderct",b1);
				editor.putBoolean("logoincludereport",b2);
				editor.apply();
				promptsView.dismiss();
			}
		});
	}

    /**
     * Opens the receipt settings dialog filled from preferences. OK writes every field back, and
     * Cancel or back closes it without saving.
     */
    protected void billDialog() {

        String billPrefix = pref.getString("rctbillprefix", "");
        String invoiceNo = pref.getString("rctinvoice", "");
        String cashier = pref.getString("rctcashier", "");

        String table = pref.getString("rcttable", "");
        boolean includeTable = pref.getBoolean("rctincludetable", false);
        // These defaults decide the first-run state before anything is saved. For example, the
        // cashier is included, one-tap billing is on, and grand-total rounding is on.
        boolean includeCashier = pref.getBoolean("rctincludecashier", true);
        boolean hideDate = pref.getBoolean("rcthidedate", false);
        boolean hideTime = pref.getBoolean("rcthidetime", false);
        boolean hideDateKot = pref.getBoolean("rcthidedatekot", false);
        boolean invoiceCentered = pref.getBoolean("rctinvoicemakecentered", false);
        boolean invoiceBig = pref.getBoolean("rctinvoicemakebig", false);
        boolean invoiceBold = pref.getBoolean("rctinvoicemakebold", false);
        boolean onTapBilling = pref.getBoolean("rctonetapbilling", true);
        boolean countItemsQty = pref.getBoolean("rctcountitemsqty", true);
        boolean changeDetails = pref.getBoolean("rctchangedetails", false);
        boolean customerPaidBalanceDetails = pref.getBoolean("rctcustomerpaidbalancedetails", false);
        boolean gstmtCentered = pref.getBoolean("rctgstmtmakecentered", false);
        boolean gstmtBig = pref.getBoolean("rctgstmtmakebig", false);
        boolean gstmtBold = pref.getBoolean("rctgstmtmakebold", true);
        boolean includeCurrency = pref.getBoolean("rctincludecurrency", true);
        boolean convertNumberFormat = pref.getBoolean("rctconvert2numberformat", false);
        boolean roundingGrandTotal = pref.getBoolean("rctroundinggrandtotal", true);

        String customer = pref.getString("rctcustomer", "Customer:");
        String phone = pref.getString("rctphone", "Phone:");
        String address = pref.getString("rctaddress", "Address:");
        String item = pref.getString("rctitem", "");
        String qty = pref.getString("rctqty", "");
        String uPrice = pref.getString("rctuprice", "");
        String total = pref.getString("rcttotal", "");
        String amount = pref.getString("rctamount", "");
        String serviceCharge = pref.getString("rctservicecharge", "");
        String serviceTax = pref.getString("rcttax", "");
        String vat = pref.getString("rctvat", "");
        String subTotal = pref.getString("rctsubtotal", "");
        String grandTotal = pref.getString("rctgrandtotal", "");
        String grandTotalRoundUp = pref.getString("rctgrandtotalroundup", "");
        String dateFormatPref = pref.getString("rctdateformat", "");
        String timeFormatPref = pref.getString("rcttimeformat", "");
        // 1 means left-aligned
        int headerPosition = pref.getInt("rctheaderposition", 1);
        int footerPosition = pref.getInt("rctfooterposition", 1);
        // Type 1 rounds to a whole number and Type 2 to one decimal place. For example, 12.34
        // becomes 12.00 under Type 1 and 12.30 under Type 2.
        String roundingFormatText = getString(R.string.rounding_format) + ":- \n" +
                getString(R.string.type) + " 1: e.g. 12.34~12.00 & 12.68~13.00 \n" +
                getString(R.string.type) + " 2: e.g. 12.34~12.30 & 12.68~12.70";

        final Dialog promptsView = new Dialog(this);
        // requestFeature must run before setContentView, or Android throws. Keep this call above
        // the layout being set.
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the layout's own drawing is visible, without
        // the default dialog frame colour.
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.billsettings);
        promptsView.setCancelable(true);
        // Views are looked up on the dialog after setContentView. Every findViewById below depends
        // on the billsettings layout containing each id, or the cast call gets null.
        promptsView.show();

        // Table fields exist in the layout but are shown only for the restaurant billing purpose.
        if (MyAppHelper.getBillingPurpose(this).equals("billing_purpose_restaurant")) {
            ((LinearLayout) promptsView.findViewById(
                    R.id.lloutTable)).setVisibility(View.VISIBLE);
            ((LinearLayout) promptsView.findViewById(
                    R.id.lloutIncludeTable)).setVisibility(View.VISIBLE);
        }

        final CheckBox includeTableBox = (CheckBox) promptsView.findViewById(R.id.checkBoxIncludeTable);
        final CheckBox includeCashierBox = (CheckBox) promptsView.findViewById(R.id.checkBoxIncludeCashier);
        final CheckBox hideDateBox = (CheckBox) promptsView.findViewById(R.id.checkBoxHideDate);
        final CheckBox hideTimeBox = (CheckBox) promptsView.findViewById(R.id.checkBoxHideTime);
        final CheckBox hideDateKotBox = (CheckBox) promptsView.findViewById(R.id.checkBoxHideDateKot);
        final CheckBox invoiceCenteredBox = (CheckBox) promptsView.findViewById(R.id.checkBoxInvNoCentered);
        final CheckBox invoiceBigBox = (CheckBox) promptsView.findViewById(R.id.checkBoxInvNoBig);
        final CheckBox invoiceBoldBox = (CheckBox) promptsView.findViewById(R.id.checkBoxInvNoBold);
        final CheckBox gstmtCenteredBox = (CheckBox) promptsView.findViewById(R.id.checkGStmtCentered);
        final CheckBox onTapBillingBox = (CheckBox) promptsView.findViewById(R.id.cbOnTapBilling);
        final CheckBox gstmtBigBox = (CheckBox) promptsView.findViewById(R.id.checkBoxGStmtBig);
        final CheckBox gstmtBoldBox = (CheckBox) promptsView.findViewById(R.id.checkBoxGStmtBold);
        final CheckBox countItemsQtyBox = (CheckBox) promptsView.findViewById(R.id.cbIncludeItemsQtyTotal);
        final CheckBox changeDetailsBox = (CheckBox) promptsView.findViewById(R.id.cbIncludeChangeDetails);
        final CheckBox customerPaidBalanceBox = (CheckBox) promptsView.findViewById(R.id.cbHideCustomerPaidBalanceDetails);
        final CheckBox includeCurrencyBox = (CheckBox) promptsView.findViewById(R.id.cbIncludeCurrency);
        final CheckBox convertNumberFormatBox = (CheckBox) promptsView.findViewById(R.id.cbConvert2NumberFormat);
        final CheckBox roundGrandTotalBox = (CheckBox) promptsView.findViewById(R.id.cbRoundGrandTotal);

        // Most boxes are only ever set to checked here, so their unchecked state comes from the
        // layout. A layout that checks a box by default would then ignore a stored false.
        if (invoiceCentered) {
            invoiceCenteredBox.setChecked(true);
        }
        if (hideDate) {
            hideDateBox.setChecked(true);
        }
        if (hideTime) {
            hideTimeBox.setChecked(true);
        }
        // Rounding is set explicitly in both directions, so the stored value wins over any layout
        // default.
        if (roundingGrandTotal) {
            roundGrandTotalBox.setChecked(true);
        } else {
            roundGrandTotalBox.setChecked(false);
        }

        // The KOT date option is made visible, and loaded from preferences, only for restaurant
        // billing.
        if (MyAppHelper.getBillingPurpose(this).equals("billing_purpose_restaurant")) {
            hideDateKotBox.setVisibility(View.VISIBLE);
            if (hideDateKot) {
                hideDateKotBox.setChecked(true);
            } else {
                hideDateKotBox.setChecked(false);
            }
        }

        if (invoiceBig) {
            invoiceBigBox.setChecked(true);
        }
        if (invoiceBold) {
            invoiceBoldBox.setChecked(true);
        }
        if (gstmtCentered) {
            gstmtCenteredBox.setChecked(true);
        }
        if (gstmtBig) {
            gstmtBigBox.setChecked(true);
        }
        if (gstmtBold) {
            gstmtBoldBox.setChecked(true);
        }
        if (onTapBilling) {
            onTapBillingBox.setChecked(true);
        }
        if (countItemsQty) {
            countItemsQtyBox.setChecked(true);
        }
        if (customerPaidBalanceDetails) {
            customerPaidBalanceBox.setChecked(true);
        }
        if (changeDetails) {
            changeDetailsBox.setChecked(true);
        }
        if (includeCurrency) {
            includeCurrencyBox.setChecked(true);
        }
        if (convertNumberFormat) {
            convertNumberFormatBox.setChecked(true);
        }
        // The Table and Cashier boxes work inverted: a checked box means "leave it off the
        // receipt", so the box is checked when the stored include flag is false, and the matching
        // text row is hidden.
        if (!includeTable) {
            includeTableBox.setChecked(true);
            ((LinearLayout) promptsView.findViewById(
                    R.id.lloutTable)).setVisibility(View.GONE);
        }
        if (!includeCashier) {
            includeCashierBox.setChecked(true);
            ((LinearLayout) promptsView.findViewById(
                    R.id.lloutCashier)).setVisibility(View.GONE);
        }
        ((TextView) promptsView.findViewById(R.id.txtFooterPosition)).setText(getString(R.string.footer) + " " + getString(R.string.position));
        includeTableBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked box hides the Table text row and an unchecked one shows it again,
                // matching the inverted meaning used when the dialog opens.
                if (includeTableBox.isChecked()) {
                    ((LinearLayout) promptsView.findViewById(
                            R.id.lloutTable)).setVisibility(View.GONE);
                } else {
                    ((LinearLayout) promptsView.findViewById(
                            R.id.lloutTable)).setVisibility(View.VISIBLE);
                }
            }
        });
        includeCashierBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same inverted rule as the Table box: checked hides the Cashier row.
                if (includeCashierBox.isChecked()) {
                    ((LinearLayout) promptsView.findViewById(
                            R.id.lloutCashier)).setVisibility(View.GONE);
                } else {
                    ((LinearLayout) promptsView.findViewById(
                            R.id.lloutCashier)).setVisibility(View.VISIBLE);
                }
            }
        });
        ((TextView) promptsView.findViewById(R.id.txtReceiptVAT)).setText("TAX 1");

        ((TextView) promptsView.findViewById(R.id.txtRoundingFormat)).setText(roundingFormatText);

        final RadioButton rdBtnType1 = (RadioButton) promptsView.findViewById(R.id.rdBtnType1);
        final RadioButton rdBtnType2 = (RadioButton) promptsView.findViewById(R.id.rdBtnType2);
        RadioButton rdBtnTimeFormat1 = (RadioButton) promptsView.findViewById(R.id.rdBtnTimeFormat1);
        final RadioButton rdBtnTimeFormat2 = (RadioButton) promptsView.findViewById(R.id.rdBtnTimeFormat2);

        final RadioButton rdHeaderPositionCenter = (RadioButton) promptsView.findViewById(R.id.rdHeaderPositionCenter);
        final RadioButton rdHeaderPositionLeft = (RadioButton) promptsView.findViewById(R.id.rdHeaderPositionLeft);
        final RadioButton rdFooterPositionCenter = (RadioButton) promptsView.findViewById(R.id.rdFooterPositionCenter);
        final RadioButton rdFooterPositionLeft = (RadioButton) promptsView.findViewById(R.id.rdFooterPositionLeft);
        final EditText etReceiptInvoiceNo = (EditText) promptsView.findViewById(R.id.etReceiptInvoiceNo);
        final EditText etReceiptBillNoPrefix = (EditText) promptsView.findViewById(R.id.etReceiptBillNoPrefix);
        final EditText etReceiptCashier = (EditText) promptsView.findViewById(R.id.etReceiptCashier);
        final EditText etReceiptTable = (EditText) promptsView.findViewById(R.id.etReceiptTable);
        final EditText etReceiptItem = (EditText) promptsView.findViewById(R.id.etReceiptItem);
        final EditText etReceiptQty = (EditText) promptsView.findViewById(R.id.etReceiptQty);
        final EditText etReceiptUPrice = (EditText) promptsView.findViewById(R.id.etReceiptUPrice);
        final EditText etReceiptTotal = (EditText) promptsView.findViewById(R.id.etReceiptTotal);
        final EditText etReceiptAmount = (EditText) promptsView.findViewById(R.id.etReceiptAmount);
        final EditText etReceiptServiceCharge = (EditText) promptsView.findViewById(R.id.etReceiptServiceCharge);
        final EditText etReceiptCustomer = (EditText) promptsView.findViewById(R.id.etReceiptCustomer);
        final EditText etReceiptPhone = (EditText) promptsView.findViewById(R.id.etReceiptPhone);
        final EditText etReceiptAddress = (EditText) promptsView.findViewById(R.id.etReceiptAddress);

        final EditText etReceiptServiceTax = (EditText) promptsView.findViewById(R.id.etReceiptServiceTax);
        final EditText etReceiptVAT = (EditText) promptsView.findViewById(R.id.etReceiptVAT);
        final EditText etReceiptSubTotal = (EditText) promptsView.findViewById(R.id.etReceiptSubTotal);
        final EditText etReceiptGrandTotal = (EditText) promptsView.findViewById(R.id.etReceiptGrandTotal);
        final EditText etReceiptGrandTotalRoundUp = (EditText) promptsView.findViewById(R.id.etReceiptGrandTotalRoundUp);
        final EditText etEmptyLines = (EditText) promptsView.findViewById(R.id.etEmptyLines);
        final EditText etPrintTimes = (EditText) promptsView.findViewById(R.id.etPrintTimes);
        final TextView spinnerReceiptDateFormat = (TextView) promptsView.findViewById(R.id.spinnerReceiptDateFormat);

        etReceiptInvoiceNo.setText(invoiceNo);
        etReceiptBillNoPrefix.setText(billPrefix);
        etReceiptCustomer.setText(customer);
        etReceiptPhone.setText(phone);
        etReceiptAddress.setText(address);
        etReceiptCashier.setText(cashier);
        etReceiptTable.setText(table);

        etReceiptItem.setText(item);
        etReceiptQty.setText(qty);
        etReceiptUPrice.setText(uPrice);
        etReceiptTotal.setText(total);
        etReceiptAmount.setText(amount);
        etReceiptServiceCharge.setText(serviceCharge);
        etReceiptServiceTax.setText(serviceTax);
        etReceiptVAT.setText(vat);
        etReceiptSubTotal.setText(subTotal);
        etReceiptGrandTotal.setText(grandTotal);
        etReceiptGrandTotalRoundUp.setText(grandTotalRoundUp);

        rdBtnType1.setText(getString(R.string.type) + " 1");
        rdBtnType2.setText(getString(R.string.type) + " 2");
        // Only the value 1 selects Type 2. 0, or any other stored number, falls back to Type 1.
        if (pref.getInt("rctgrandtotalroundupformat", 0) == 1) {
            rdBtnType2.setChecked(true);
        } else {
            rdBtnType1.setChecked(true);
        }

        // Only 1 means left. Any other stored value shows as centred, and saving then writes 0.
        if (headerPosition == 1) {
            rdHeaderPositionLeft.setChecked(true);
        } else {
            rdHeaderPositionCenter.setChecked(true);
        }
        if (footerPosition == 1) {
            rdFooterPositionLeft.setChecked(true);
        } else {
            rdFooterPositionCenter.setChecked(true);
        }

        // The defaults are 0 extra blank lines and 1 printed copy.
        int emptyLines = pref.getInt("print_empty_lines", 0);
        int printTimes = pref.getInt("print_receipt_times", 1);
        etEmptyLines.setText("" + emptyLines);
        etPrintTimes.setText("" + printTimes);
        // These labels must match exactly the strings the OK handler compares, because the choice
        // is read back from the TextView's text, not from an index.
        final ArrayList<String> selectDates = new ArrayList<String>();
        selectDates.add("Month DD, YYYY");
        selectDates.add("DD/MM/YYYY");
        selectDates.add("MM/DD/YYYY");
        selectDates.add("DD.MM.YYYY");
        selectDates.add("MM.DD.YYYY");
        // The date format is stored as a word, "one" to "five", in the order of the list above. An
        // empty value shows the first format. Any other unknown word leaves the TextView with
        // whatever text the layout gave it.
        if (dateFormatPref.equals("one") || dateFormatPref.equals("")) {

            spinnerReceiptDateFormat.setText("Month DD, YYYY");
        } else if (dateFormatPref.equals("two")) {
            spinnerReceiptDateFormat.setText("DD/MM/YYYY");
        } else if (dateFormatPref.equals("three")) {
            spinnerReceiptDateFormat.setText("MM/DD/YYYY");
        } else if (dateFormatPref.equals("four")) {
            spinnerReceiptDateFormat.setText("DD.MM.YYYY");
        } else if (dateFormatPref.equals("five")) {
            spinnerReceiptDateFormat.setText("MM.DD.YYYY");
        }
        spinnerReceiptDateFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date format is picked from selectDates through a list dialog tied to this
                // TextView. Its text is what gets saved on OK.
                MyDialog.showSpinnerListing(Settings.this, spinnerReceiptDateFormat, selectDates);
            }
        });

        // Only the exact string "24" selects the 24-hour radio. Anything else, including the empty
        // default, shows 12-hour, and saving always writes "24" or "12".
        if (timeFormatPref.equals("24")) {
            rdBtnTimeFormat2.setChecked(true);
        } else {
            rdBtnTimeFormat1.setChecked(true);
        }

        ((Button) promptsView.findViewById(R.id.btnReceiptOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is written until OK is pressed. Every field goes into this one editor,
                // so all keys are committed together by apply.
                SharedPreferences.Editor editor = pref.edit();

                String dateFormatText = spinnerReceiptDateFormat.getText().toString();
                // Any text that matches none of the four formats below is saved as "one", the
                // "Month DD, YYYY" format.
                String dateFormatValue = "one";
                if (dateFormatText == null) {

                    dateFormatText = "Month DD, YYYY";
                }
                if (dateFormatText.equals("DD/MM/YYYY")) {
                    dateFormatValue = "two";
                } else if (dateFormatText.equals("MM/DD/YYYY")) {
                    dateFormatValue = "three";
                } else if (dateFormatText.equals("DD.MM.YYYY")) {
                    dateFormatValue = "four";
                } else if (dateFormatText.equals("MM.DD.YYYY")) {
                    dateFormatValue = "five";
                }

                int printTimesValue;
                int emptyLinesValue;
                // Saved as 1 for Type 2 and 0 for Type 1, the same encoding the dialog reads on
                // open.
                int roundUpFormat = rdBtnType2.isChecked() ? 1 : 0;
                // Header and footer positions are saved as 1 for left and 0 for centre.
                int headerPositionValue = rdHeaderPositionLeft.isChecked() ? 1 : 0;
                int footerPositionValue = rdFooterPositionLeft.isChecked() ? 1 : 0;

                // An empty or whitespace-only field saves 0 empty lines. The copies field below
                // falls back to 1 in the same case.
                emptyLinesValue = (etEmptyLines.getText().toString() != null
                        && etEmptyLines.getText().toString().trim().length() != 0) ?
                        Integer.parseInt(etEmptyLines.getText().toString()) : 0;
                printTimesValue =
                        (etPrintTimes.getText().toString() != null
                                && etPrintTimes.getText().toString().trim().length() != 0) ?
                                Integer.parseInt(etPrintTimes.getText().toString()) : 1;
                // only 1 to 9 copies are accepted, anything else falls back to 1
                printTimesValue = (printTimesValue > 0
                        && printTimesValue < 10) ? printTimesValue : 1;

                editor.putInt("rctgrandtotalroundupformat", roundUpFormat);
                // All spaces are stripped from the bill number prefix before saving. For example,
                // "INV 01" is stored as "INV01". The invoice field keeps its spaces.
                editor.putString("rctbillprefix", MyHelper.getValue(etReceiptBillNoPrefix.getText().toString()).replaceAll(" ", ""));
                editor.putString("rctinvoice", MyHelper.getValue(etReceiptInvoiceNo.getText().toString()));
                editor.putBoolean("rcthidedate", hideDateBox.isChecked());
                editor.putBoolean("rcthidetime", hideTimeBox.isChecked());
                editor.putBoolean("rcthidedatekot", hideDateKotBox.isChecked());
                editor.putBoolean("rctinvoicemakecentered", invoiceCenteredBox.isChecked());
                editor.putBoolean("rctinvoicemakebig", invoiceBigBox.isChecked());
                editor.putBoolean("rctinvoicemakebold", invoiceBoldBox.isChecked());
                editor.putBoolean("rctonetapbilling", onTapBillingBox.isChecked());

                editor.putString("rctcustomer", etReceiptCustomer.getText().toString());
                editor.putString("rctphone", etReceiptPhone.getText().toString());
                editor.putString("rctaddress", etReceiptAddress.getText().toString());

                editor.putString("rctdateformat", dateFormatValue);
                editor.putString("rcttimeformat", rdBtnTimeFormat2.isChecked() ? "24" : "12");

                editor.putString("rctcashier", etReceiptCashier.getText().toString());

                editor.putString("rcttable", etReceiptTable.getText().toString());
                // Stores the negation of the box, so the key keeps its "include" meaning; e.g. a
                // checked Table box saves rctincludetable = false.
                editor.putBoolean("rctincludetable", !includeTableBox.isChecked());
                editor.putBoolean("rctincludecashier", !includeCashierBox.isChecked());

                editor.putString("rctitem", etReceiptItem.getText().toString());
                editor.putString("rctqty", etReceiptQty.getText().toString());
                editor.putString("rctuprice", etReceiptUPrice.getText().toString());
                editor.putString("rcttotal", etReceiptTotal.getText().toString());
                editor.putString("rctamount", etReceiptAmount.getText().toString());
                editor.putString("rctservicecharge", etReceiptServiceCharge.getText().toString());
                editor.putString("rcttax", etReceiptServiceTax.getText().toString());
                editor.putString("rctvat", etReceiptVAT.getText().toString());
                editor.putString("rctsubtotal", etReceiptSubTotal.getText().toString());
                editor.putString("rctgrandtotal", etReceiptGrandTotal.getText().toString());
                editor.putString("rctgrandtotalroundup", etReceiptGrandTotalRoundUp.getText().toString());

                editor.putBoolean("rctgstmtmakecentered", gstmtCenteredBox.isChecked());
                editor.putBoolean("rctgstmtmakebig", gstmtBigBox.isChecked());
                editor.putBoolean("rctgstmtmakebold", gstmtBoldBox.isChecked());
                editor.putBoolean("rctcountitemsqty", countItemsQtyBox.isChecked());
                editor.putBoolean("rctchangedetails", changeDetailsBox.isChecked());
                editor.putBoolean("rctcustomerpaidbalancedetails", customerPaidBalanceBox.isChecked());
                editor.putBoolean("rctincludecurrency", includeCurrencyBox.isChecked());
                editor.putBoolean("rctconvert2numberformat", convertNumberFormatBox.isChecked());
                editor.putBoolean("rctroundinggrandtotal", roundGrandTotalBox.isChecked());

                editor.putInt("rctheaderposition", headerPositionValue);
                editor.putInt("rctfooterposition", footerPositionValue);
                editor.putInt("print_empty_lines", emptyLinesValue);
                editor.putInt("print_receipt_times", printTimesValue);

                // apply writes to memory at once and to disk in the background. Reads through pref
                // see the new values straight away.
                editor.apply();

                // The dialog closes only after the editor has been applied, so the toast reflects
                // values already in preferences.
                promptsView.dismiss();
                MyDialog.showShortToast(Settings.this, getString(R.string.settings_saved));
            }
        });
        ((Button) promptsView.findViewById(R.id.btReceiptCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog. Edits are discarded because nothing was put into
                // preferences.
                promptsView.dismiss();
            }
        });
    }
	
	

	protected void stockQtyDialog(){
		
		final Dialog dialogCustom =new Dialog(Settings.this);
		// requestFeature must come before setContentView, because Android rejects window features
		// once content has been added.
		dialogCustom.getWindow().requestFeature(
		Window.FEATURE_NO_TITLE);
		// A transparent window background lets only the layout's own background show.
		dialogCustom.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialogCustom.setContentView(com.billing.system.R.layout.stock_quantity);
				dialogCustom.setCancelable(true);
		dialogCustom.show();
		
				final CheckBox checkBoxStockQty=(CheckBox)dialogCustom.findViewById(R.id.checkBoxStockQty);
				final TextView txtMinStockQty=(TextView)dialogCustom.findViewById(R.id.txtMinStockQty);
				final TextView txtStockQtyDesc=(TextView)dialogCustom.findViewById(R.id.txtStockQtyDesc);
				final EditText etStockQuantity=(EditText)dialogCustom.findViewById(R.id.etStockQuantity);
				final Button button = (Button) dialogCustom.findViewById(R.id.btnCustomDialogOk);
				// The field is prefilled with the current in-memory minimum, not with a value read
				// from preferences.
				etStockQuantity.setText(""+minStockQty);
				
				// The checkbox is inverted. Checked means stock quantity is not used, so
				// useStockQty true leaves it unchecked and shows the minimum-quantity fields.
				if(useStockQty==true){
					checkBoxStockQty.setChecked(false);
					etStockQuantity.setVisibility(View.VISIBLE);
					txtMinStockQty.setVisibility(View.VISIBLE);
					txtStockQtyDesc.setVisibility(View.VISIBLE);
					
				
				}
				else{
					checkBoxStockQty.setChecked(true);
					etStockQuantity.setVisibility(View.GONE);
					txtMinStockQty.setVisibility(View.GONE);
					txtStockQtyDesc.setVisibility(View.GONE);
				
				}
				
				// This listener only toggles visibility. Nothing is saved until OK is pressed.
				checkBoxStockQty.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean checked) {
						
						
						if(checkBoxStockQty.isChecked()){
							etStockQuantity.setVisibility(View.GONE);
							txtMinStockQty.setVisibility(View.GONE);
							txtStockQtyDesc.setVisibility(View.GONE);
						
						}else{
							etStockQuantity.setVisibility(View.VISIBLE);
							txtMinStockQty.setVisibility(View.VISIBLE);
							txtStockQtyDesc.setVisibility(View.VISIBLE);
							
							
						
						}
					
					}});
				
				
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						
						SharedPreferences.Editor prefeditor=pref.edit();
						// A checked box turns stock tracking off in two places, the preference and
						// the 'stock' row of customproductfields. Both branches update both so
						// they stay in step.
						if(checkBoxStockQty.isChecked()==true){
							useStockQty=false;
							prefeditor.putBoolean("use_stock_quantity", false).commit();
							myDatabase.execSQL("UPDATE customproductfields SET productstructure='false' WHERE myid='stock'");
							
						
						}
						else{
							useStockQty=true;
							// An empty field stores 0 as the minimum stock quantity.
							int min_stock_qty=0;
							if(etStockQuantity.getText().toString()!=null&&etStockQuantity.getText().toString().trim().length()!=0){
								min_stock_qty=Integer.parseInt(etStockQuantity.getText().toString());
							}
							minStockQty=min_stock_qty;
							// This putInt is not committed on its own. The commit on the next line
							// writes it together with the flag.
							prefeditor.putInt("min_stock_quantity", min_stock_qty);
							prefeditor.putBoolean("use_stock_quantity", true).commit();
							myDatabase.execSQL("UPDATE customproductfields SET productstructure='true' WHERE myid='stock'");
						}
						dialogCustom.dismiss();
						
						}
				});

				final Button cancelButton = (Button) dialogCustom
				.findViewById(R.id.btnCustomDialogCancel);
				// Cancel discards the dialog's edits. Nothing is written.
				cancelButton.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		dialogCustom.dismiss();

		}
		});
		
				
	}
	
	public void printerPageSettings(){
		
		final Dialog dialogCustom =new Dialog(Settings.this);
		dialogCustom.getWindow().requestFeature(
		Window.FEATURE_NO_TITLE);
		dialogCustom.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialogCustom.setContentView(com.billing.system.R.layout.printer_page_size);
		dialogCustom.setCancelable(true);
		dialogCustom.show();
		
		// One editor serves the whole OK click. Each apply() or commit() writes every change
		// queued on it up to that point.
		final SharedPreferences.Editor prefeditor=pref.edit();
		final RadioButton rdDefaultSize=(RadioButton)dialogCustom.findViewById(R.id.rdDefaultSize);
		final RadioButton rdCustomPaperSize=(RadioButton)dialogCustom.findViewById(R.id.rdCustomPaperSize);
		final EditText etPaperSizeWidth=(EditText)dialogCustom.findViewById(R.id.etPaperSizeWidth);
		final EditText etMinChars=(EditText)dialogCustom.findViewById(R.id.etMinChars);
		final EditText etPaperSizeHeight=(EditText)dialogCustom.findViewById(R.id.etPaperSizeHeight);
		final EditText etPaperMargin=(EditText)dialogCustom.findViewById(R.id.etPaperMargin);
		etMinChars.setInputType(InputType.TYPE_CLASS_NUMBER);
		rdCustomPaperSize.setText(getString(R.string.custom_paper_size)+" (millimeter)");
		
		// The custom width and height are shown only when "custom" is the stored choice.
		String papersize=pref.getString("papersize", "default");
		int custom_width=pref.getInt("papersize_width", 0);
		int custom_height=pref.getInt("papersize_height", 0);
		int margin=pref.getInt("papersize_margin", 10);
		
		pref.getInt("rname_font_size", 0);
		pref.getInt("norrmal_font_size", 0);
		pref.getInt("grand_total_font_size", 0);
		
		int minchars=pref.getInt("min_chars_thermal_print", 4);
		TextView txtMinCharsDesc=(TextView)dialogCustom.findViewById(R.id.txtMinCharsDesc);
        txtMinCharsDesc.setText(Html.fromHtml("<small>Min Chars/line<br />(Used for tabular print)</small>")); 

        String default_printer=pref.getString("default_printer", "thermal");
        LinearLayout lloutbptint=(LinearLayout)dialogCustom.findViewById(R.id.lloutbptint);
        // The tabular-print options are shown only for the thermal printer, which is also the
        // default when no printer is stored.
        if(default_printer.equals("thermal")){
        	lloutbptint.setVisibility(View.VISIBLE);
        }
        else{
        	lloutbptint.setVisibility(View.GONE);
        }
		
		
		etMinChars.setText(""+minchars);
		decreaseBnamefontsize=pref.getBoolean("rname_font_decrease", false);
		decreaseNormalfontsize=pref.getBoolean("norrmal_font_decrease", false);
		decreaseGtotalfontsize=pref.getBoolean("grand_total_font_decrease", false);
		
		etPaperMargin.setText(""+margin);
		
		if(papersize.equals("custom")){
			rdCustomPaperSize.setChecked(true);
		}
		else{
			rdDefaultSize.setChecked(true);
			etPaperSizeWidth.setEnabled(false);
		}
		Log.v("page size1",papersize+" custom_width "+custom_width+" "+rdCustomPaperSize.isChecked());
		if(rdCustomPaperSize.isChecked()){
			
			// Stored sizes of 0 or 1 leave the fields blank, so a custom size that was never saved
			// shows empty inputs.
			if(custom_width>1){
				etPaperSizeWidth.setText(""+custom_width);
			} if(custom_height>1)
				etPaperSizeHeight.setText(""+custom_height);
		}
		
		RadioGroup paperGroup=(RadioGroup)dialogCustom.findViewById(R.id.radiotype);
		paperGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				if(rdDefaultSize.isChecked())
					etPaperSizeWidth.setEnabled(false);
				else
					etPaperSizeWidth.setEnabled(true);
				
			
			}
		});
		final Button button = (Button) dialogCustom.findViewById(R.id.btnCustomDialogOk);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				
				String minthermal_chars=etMinChars.getText().toString();
				// The saved value falls back to 8 when the field is empty or outside 1..20, even
				// though the dialog shows 4 when nothing is stored yet. For example, "12" saves
				// 12, while "25" or "0" saves 8.
				int min_chars_thermal_print=8;
				if(minthermal_chars!=null&&minthermal_chars.trim().length()!=0
						&&Integer.parseInt(minthermal_chars)>0
						&&Integer.parseInt(minthermal_chars)<21){
					min_chars_thermal_print=Integer.parseInt(minthermal_chars);
				}
				
				prefeditor.putInt("min_chars_thermal_print", min_chars_thermal_print).apply();
				// On every save the three font sizes are reset to 0. The decrease flags are
				// written back exactly as loaded when the dialog opened, because nothing in this
				// dialog changes them.
				prefeditor.putInt("rname_font_size", 0).apply();
				prefeditor.putInt("norrmal_font_size", 0).apply();
				prefeditor.putInt("grand_total_font_size", 0).apply();
				
				prefeditor.putBoolean("rname_font_decrease", decreaseBnamefontsize).apply();
				prefeditor.putBoolean("norrmal_font_decrease", decreaseNormalfontsize).apply();
				prefeditor.putBoolean("grand_total_font_decrease", decreaseGtotalfontsize).apply();
			
				
				
				
				if(rdDefaultSize.isChecked()){
					prefeditor.putString("papersize", "default").commit();
				}
				else if(rdCustomPaperSize.isChecked()){
					
					String width=etPaperSizeWidth.getText().toString();
					String height=etPaperSizeHeight.getText().toString();
					if(width!=null && width.trim().length()!=0){
						if(height!=null && height.trim().length()!=0){
							// A custom size is stored only when both width and height are at least
							// 40 mm. For example, 58 x 30 is rejected. On rejection or an empty
							// field the previous papersize stays, and the dialog still closes.
							if(Integer.parseInt(width)>=40&&Integer.parseInt(height)>=40){
								prefeditor.putString("papersize", "custom").commit();
								prefeditor.putInt("papersize_width", Integer.parseInt(width)).commit();
								prefeditor.putInt("papersize_height", Integer.parseInt(height)).commit();
							}
							else{
								Toast.makeText(getApplicationContext(), R.string.minimum_value_must_be_40_,Toast.LENGTH_SHORT).show();
							}
							
						}
						else{
							Toast.makeText(getApplicationContext(), getString(R.string.emptyField),Toast.LENGTH_SHORT).show();
						}
					}
					else{
						Toast.makeText(getApplicationContext(), getString(R.string.emptyField),Toast.LENGTH_SHORT).show();
					}
					
				}

				dialogCustom.dismiss();

			}
			});

			final Button cancelButton = (Button) dialogCustom
			.findViewById(R.id.btnCustomDialogCancel);
			cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogCustom.dismiss();
			}
			});
		
					
	}
	
	 
 	private void resetAutoEncodings(){
		 
		 
		 // The default preferences file is read as XML from shared_prefs, next to the files
		 // directory, to list its keys. SharedPreferences offers no prefix lookup.
		 File file = new File(getFilesDir(), "../shared_prefs/"+
	        		getPackageName()+"_preferences.xml");

	        try {   
	        	FileInputStream fstream = new FileInputStream(file);

	        	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

	        	DocumentBuilder builder;
	        	builder = factory.newDocumentBuilder();
	        	Document doc = builder.parse(fstream);

	        	NodeList nodeList = doc.getDocumentElement().getChildNodes();

	        	Node node = nodeList.item(0);

	        	SharedPreferences.Editor prefeditor=pref.edit();
	        	// Only the direct children of the root element are visited.
	        	while (node != null) {
	        		// int entries whose name starts with "enc-" are removed from the default preferences
	        		if (node.getNodeType() == Node.ELEMENT_NODE) {
	        			Element element = (Element) node;
	        			String tagname = element.getNodeName();
	        			String field = element.getAttribute("name");
	        			if(tagname.equals("int")){
	        				element.getAttribute("value");
	        				
	        				if(field.startsWith("enc-")){
	        					prefeditor.remove(field);
	        				}
	        			}
	        		}
	        		node = node.getNextSibling();
	        	}
	        	prefeditor.remove("suggestedimgprint");
	        	// All removals, including "suggestedimgprint", are written by one commit. If the
	        	// file is missing or cannot be parsed, the exception is only printed and nothing
	        	// is removed.
	        	prefeditor.commit();
	        } catch (FileNotFoundException e) {
	        	e.printStackTrace();
	        } catch (ParserConfigurationException e) {
	        	e.printStackTrace();
	        } catch (SAXException e) {
	        	e.printStackTrace();
	        } catch (IOException e) {
	        	e.printStackTrace();
	        }
	        
	}
	 
	
	private boolean isPackageInstalled(String package_name, Context c) {
	    PackageManager pm = c.getPackageManager();
	    try {
	        // Only whether the lookup succeeds matters. NameNotFoundException means the package is
	        // not installed.
	        pm.getPackageInfo(package_name,PackageManager.GET_ACTIVITIES);
	        return true;
	    } catch (PackageManager.NameNotFoundException e) {
	        return false;
	    }
	}
	
private static Bitmap pictureDrawable2Bitmap(Picture picture) {
		
		PictureDrawable drawable = new PictureDrawable(picture);
		// Pictures narrower or shorter than 10 px give null instead of a bitmap, so callers must
		// handle null.
		if(drawable.getIntrinsicWidth()<10||drawable.getIntrinsicHeight()<10){
			return null;
		}
	    Bitmap bitmap = Bitmap.createBitmap(
	    		drawable.getIntrinsicWidth(),
	    		drawable.getIntrinsicHeight(),
	    		Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bitmap);
	    canvas.drawPicture(drawable.getPicture());
	    return bitmap;
	}


public void showPurchaseDialog(String message){
		
		 
		 final Dialog dialogCustom =new Dialog(Settings.this);
		 dialogCustom.getWindow().requestFeature(
				    Window.FEATURE_NO_TITLE);
		 dialogCustom.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		 dialogCustom.setContentView(com.billing.system.R.layout.custom_dialog);
		 dialogCustom.setCancelable(true);
		dialogCustom.show();
	 
		TextView txtCustomDialogTitle=(TextView) dialogCustom.findViewById(R.id.txtCustomDialogTitle);
		TextView txtCustomDialogText=(TextView) dialogCustom.findViewById(R.id.txtCustomDialogText);
		txtCustomDialogTitle.setText(R.string.get_full_access);
		txtCustomDialogText.setText(message);
		Button btnCustomDialogOk=(Button)dialogCustom.findViewById(R.id.btnCustomDialogOk);
		btnCustomDialogOk.setText(R.string.buy_now);
        btnCustomDialogOk.setOnClickListener(
	      new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogCustom.dismiss();
				// The dialog is dismissed before the purchase flow starts, so it does not stay
				// over it.
				MyDialog.purchaseApp(Settings.this,Settings.this);
				
			}
	      });
       final Button cancelButton = (Button) dialogCustom
	 			.findViewById(R.id.btnCustomDialogCancel);
	 	cancelButton.setOnClickListener(new View.OnClickListener() {
	 				@Override
	 				public void onClick(View v) {
	 			dialogCustom.dismiss();
	 						}
	 			});
	     }


	protected void changePassword() {
		 
		 
		 final Dialog dialogCustom =new Dialog(Settings.this);
		 dialogCustom.getWindow().requestFeature(
				    Window.FEATURE_NO_TITLE);
		 dialogCustom.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		 dialogCustom.setContentView(com.billing.system.R.layout.change_password);
		 dialogCustom.setCancelable(true);
		dialogCustom.show();
		
	 
		 final EditText etChangePasswordNew=(EditText)dialogCustom.findViewById(R.id.etChangePasswordNew);
		 final EditText etChangePasswordConfirm=(EditText)dialogCustom.findViewById(R.id.etChangePasswordConfirm);
		 Button btnChnangePasswordOk=(Button)dialogCustom.findViewById(R.id.btnChnangePasswordOk);
		 
		 btnChnangePasswordOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			
				// After a direct Google login, the empty and space checks are skipped, but the two
				// fields must still match. The password is then set for the user "admin" instead
				// of the stored user.
				boolean googlelogin=pref.getBoolean("googlelogindirect",false);
				if(googlelogin==false && (etChangePasswordNew.getText().toString()==null||
						etChangePasswordNew.getText().toString().trim().length()==0)){
					
					  Toast.makeText(getApplicationContext(),getString(R.string.emptyField), Toast.LENGTH_SHORT)
					  .show();
				}
				else if(googlelogin==false && (etChangePasswordConfirm.getText().toString()==null||
						etChangePasswordConfirm.getText().toString().trim().length()==0)){
					
					  Toast.makeText(getApplicationContext(),getString(R.string.emptyField), Toast.LENGTH_SHORT)
					  .show();
				}
				else if(!etChangePasswordConfirm.getText().toString().
						equals(etChangePasswordNew.getText().toString())){
					
					  Toast.makeText(getApplicationContext(),getString(R.string.passwords_do_not_match_), Toast.LENGTH_SHORT)
					  .show();
								}
				else if(googlelogin==false  && etChangePasswordConfirm.getText().toString().contains(" ")){
					
					  Toast.makeText(getApplicationContext(),getString(R.string.spaces_not_allowed_), Toast.LENGTH_SHORT)
					  .show();
				}
				else {
					String user=pref.getString("user", "");
					if(googlelogin==true)
						user="admin";
					String pass=etChangePasswordNew.getText().toString();
					
					ContentValues cv=new ContentValues();
					cv.put("pass", pass);
					// Only an admin row with this username is updated. Zero rows changed shows an
					// error instead of success.
					String whereclause="username=? AND admin='true'";
					int no_of_rows=myDatabase.update("users", cv, whereclause, new String[]{user});
					if(no_of_rows==0){
						Toast.makeText(getApplicationContext(),R.string.unable_to_update_details_, Toast.LENGTH_LONG)
						.show();
					}
					else{
						
						MyDialog.showDialog(Settings.this, getString(R.string.success), getString(R.string.password_updated_successfully));
					
						
					}
			
				}
				// The dialog closes on every path, including failed validation, so the user has to
				// reopen it to retry.
				dialogCustom.dismiss();
			}
		});
		 
		 Button btnChnagePasswordCancel=(Button)dialogCustom.findViewById(R.id.btnChnagePasswordCancel);
		 btnChnagePasswordCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogCustom.dismiss();
				
			}
		});
		
	}



 
public void printerDialog(String title,int max_lines,final String type){
		
		 final Dialog dialogCustom =new Dialog(Settings.this);
		 dialogCustom.getWindow().requestFeature(
				    Window.FEATURE_NO_TITLE);
		 dialogCustom.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		 dialogCustom.setContentView(com.billing.system.R.layout.one_edittext_dialog);
		 dialogCustom.setCancelable(true);
		dialogCustom.show();
		
		final SharedPreferences.Editor prefeditor=pref.edit();
		final EditText etDialog=(EditText)dialogCustom.findViewById(R.id.etDialog);
		
		if(type.equals("rname")){
			etDialog.setText(pref.getString("rname", ""));
			etDialog.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
			etDialog.setFilters(new InputFilter[] { new InputFilter.LengthFilter(70) });
		}
		else if(type.equals("topheader")){
			etDialog.setText(pref.getString("print_topheader", ""));
			etDialog.setHint(getString(R.string.headerabovebname));
			etDialog.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6000) });
		}
		else if(type.equals("header")){
			etDialog.setText(pref.getString("print_header", ""));
			etDialog.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6000) });
		}
		else if(type.equals("footer")){
			etDialog.setText(pref.getString("print_footer", ""));
			etDialog.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6000) });
		}
		// max_lines applies to every type. rname is then forced to a single line.
		etDialog.setMaxLines(max_lines);
		
		if(type.equals("rname")){
			etDialog.setSingleLine(true);
		}
		TextView txtDialogTitle=(TextView) dialogCustom.findViewById(R.id.txtDialogTitle);
		txtDialogTitle.setText(title);
		final Button btnDialogOk=(Button)dialogCustom.findViewById(R.id.btnDialogOk);
		btnDialogOk.setText(R.string.set);
		btnDialogOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// These save-time limits are tighter than the input filters set above: 50 against
				// 70 for rname, and 1000 against 6000 for the headers and footer. Typing 60
				// characters into rname is accepted by the field but rejected here, and the
				// dialog stays open so the typed text is kept.
				if(type.equals("rname")&&etDialog.getText().toString().length()>50){
					 Toast.makeText(getApplicationContext(),getString(R.string.max_characters_exceeded), Toast.LENGTH_SHORT)
					  .show();
				}
				else if(type.equals("topheader")&&etDialog.getText().toString().length()>1000){
					 Toast.makeText(getApplicationContext(),getString(R.string.max_characters_exceeded), Toast.LENGTH_SHORT)
					  .show();
				}
				else if(type.equals("header")&&etDialog.getText().toString().length()>1000){
					 Toast.makeText(getApplicationContext(),getString(R.string.max_characters_exceeded), Toast.LENGTH_SHORT)
					  .show();
				}
				else if(type.equals("footer")&&etDialog.getText().toString().length()>1000){
					 Toast.makeText(getApplicationContext(),getString(R.string.max_characters_exceeded), Toast.LENGTH_SHORT)
					  .show();
				}
				else{
					String value=etDialog.getText().toString();
					if(type.equals("rname"))
						prefeditor.putString("rname", value);
					else if(type.equals("topheader"))
						prefeditor.putString("print_topheader", value);
					else if(type.equals("header"))
						prefeditor.putString("print_header", value);
					else if(type.equals("footer"))
						prefeditor.putString("print_footer", value);
					prefeditor.commit();
					
					 Toast.makeText(getApplicationContext(),getString(R.string.field_set), Toast.LENGTH_SHORT)
					  .show();
					dialogCustom.dismiss();
				}
			}
		});
		 
		final Button cancelButton = (Button) dialogCustom
		.findViewById(R.id.btDialogCancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			dialogCustom.dismiss();

			}
			});
			
	}
	

	public void KOTNoDialog(){
		
		 final Dialog dialogCustom =new Dialog(Settings.this);
		 dialogCustom.getWindow().requestFeature(
				    Window.FEATURE_NO_TITLE);
		 dialogCustom.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		 dialogCustom.setContentView(com.billing.system.R.layout.service_charge);
		 dialogCustom.setCancelable(true);
		dialogCustom.show();
	 
		 final TextView txtServiceChargeDesc=(TextView)dialogCustom.findViewById(R.id.txtServiceChargeDesc);
		 txtServiceChargeDesc.setVisibility(View.GONE);
		 final TextView textType=(TextView)dialogCustom.findViewById(R.id.textType);
		 textType.setVisibility(View.GONE);
		 final TextView txtDialogTitle=(TextView)dialogCustom.findViewById(R.id.txtDialogTitle);
		 // The service-charge layout is reused here. Its service-charge labels are hidden and only
		 // the number field is kept.
		 txtDialogTitle.setText("Next KOT No");
		  final TextView txtMyServiceChargeType=(TextView)dialogCustom.findViewById(R.id.txtMyServiceChargeType);
		  txtMyServiceChargeType.setVisibility(View.GONE);
		 final TextView txtServiceChargeType=(TextView)dialogCustom.findViewById(R.id.txtServiceChargeType);
		 txtServiceChargeType.setVisibility(View.GONE);
		 
	 
		 final EditText etDialog=(EditText)dialogCustom.findViewById(R.id.etDialog);
		 // The number-only input type and the 5-digit limit keep the parsed value within int
		 // range.
		 etDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
		 etDialog.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });		 
		 
		 etDialog.setText(""+kot_no);
		 Button btnDialogOk=(Button)dialogCustom.findViewById(R.id.btnDialogOk);
		 
		 btnDialogOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				int getkot_no=0;
				String kotnoedit=etDialog.getText().toString();
				if(kotnoedit!=null&&!kotnoedit.equals("")){
					getkot_no=Integer.parseInt(etDialog.getText().toString());
				}
				// An empty field or 0 becomes 1, so the next KOT number is never 0. The 5-digit
				// filter keeps the value at 99999 or below.
				if(getkot_no==0){
					getkot_no=1;
				}
				
				txtKOTNo.setText("Next KOT No: "+getkot_no);
				// The field, the on-screen label and the "kot_number" preference are all updated
				// together so they agree.
				kot_no=getkot_no;
				SharedPreferences.Editor prefeditor=pref.edit();
				prefeditor.putInt("kot_number", getkot_no);
				prefeditor.commit();
				 Toast.makeText(getApplicationContext(),"Next KOT No Set!", Toast.LENGTH_SHORT)
				  .show();
				dialogCustom.dismiss();
				
			}
		});
		 
		 Button btDialogCancel=(Button)dialogCustom.findViewById(R.id.btDialogCancel);
		 btDialogCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogCustom.dismiss();
				
			}
		});
		
		
	}

    public void invoiceNoDialog(){ //to set the next invoice number
        final Dialog promptsView = new Dialog(this);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.service_charge);
        promptsView.setCancelable(true);
        promptsView.show();
        TextView txtDesc = promptsView.findViewById(R.id.txtServiceChargeDesc);
        txtDesc.setVisibility(View.GONE);
        TextView textTitle = promptsView.findViewById(R.id.textType);
        textTitle.setVisibility(View.GONE);
        TextView txtDialogTitle = promptsView.findViewById(R.id.txtDialogTitle);
        txtDialogTitle.setText("Next Bill No");
        TextView txtMyServiceChargeType = promptsView.findViewById(R.id.txtMyServiceChargeType);
        txtMyServiceChargeType.setVisibility(View.GONE);
        TextView txtServiceChargeType = promptsView.findViewById(R.id.txtServiceChargeType);
        txtServiceChargeType.setVisibility(View.GONE);
        final EditText etDialog = promptsView.findViewById(R.id.etDialog);
        etDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] filterArray = new InputFilter[1];
        // Five digits cap the entry at 99999, and the number-only input type allows digits only,
        // so Integer.parseInt cannot overflow or see a sign here.
        filterArray[0] = new InputFilter.LengthFilter(5);
        etDialog.setFilters(filterArray);
        etDialog.setText(billNo + "");
        Button dialogButtonOK = promptsView.findViewById(R.id.btnDialogOk);
        dialogButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int parsed = 0;
                String getetDialogText = etDialog.getText().toString();
                if (getetDialogText != null && !getetDialogText.equals("")) {
                    parsed = Integer.parseInt(etDialog.getText().toString());
                }
                int billno = parsed;
                // An empty field or an all-zero entry such as "00000" both give 0, which is stored
                // as bill number 1.
                if (billno == 0) {
                    billno = 1;
                }

                billNo = billno;

                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("billno", billno);
                editor.apply();

                // This tests the parsed value rather than billno, so the message tells the user
                // when 1 was chosen for them.
                if (parsed == 0) {
                    Toast.makeText(getApplicationContext(), "Next Bill Number Set to 1!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Next Bill Number Set!", Toast.LENGTH_SHORT).show();
                }

                // The saved value is read back through the helper, so the label shows what the
                // helper returns rather than the typed text.
                billno = MyHelper.getNextBillNumber();
                billNo = billno;
                txtInvoiceNo.setText("Next Bill No: " + billno);
                promptsView.dismiss();
            }
        });
        Button dialogButtonCancel = promptsView.findViewById(R.id.btDialogCancel);
        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                promptsView.dismiss();
            }
        });
    }

    // Returns true only when no row in ordersinprocess has this order number.
    protected boolean noPendingBill(int billNo){
        String whole_sql = "SELECT * FROM ordersinprocess WHERE orderno="+billNo;
        Cursor cursor = myDatabase.rawQuery(whole_sql, null);
        if(cursor.getCount() == 0){
            cursor.close();
            return true;
        }else{
            cursor.close();
            return false;
        }
    }

    public void serviceChargeDialog() {
        String fixed = getString(R.string.fixed);
        String percentage = getString(R.string.percentage);
        // Each time the dialog opens, ServiceChargeType is reset to the fixed label, whatever type
        // is stored.
        ServiceChargeType = fixed;
        final Dialog promptsView = new Dialog(this);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.service_charge);
        promptsView.setCancelable(true);
        promptsView.show();
        TextView txt = promptsView.findViewById(R.id.txtServiceChargeDesc);
        String desc = getString(R.string.taxDesc) + "<br />" + getString(R.string.setnot2include);
        txt.setText(Html.fromHtml(desc));
        TextView txtDialogTitle = promptsView.findViewById(R.id.txtDialogTitle);
        txtDialogTitle.setText(getString(R.string.service_charge_title));
        final TextView txtMyServiceChargeType = promptsView.findViewById(R.id.txtMyServiceChargeType);
        String myserviceChargeType = pref.getString("service_charge_type", fixed);
        if (myserviceChargeType.equals(percentage)){
            txtMyServiceChargeType.setText("%");
        }else{
            txtMyServiceChargeType.setText("");
        }
        final TextView txtServiceChargeType = promptsView.findViewById(R.id.txtServiceChargeType);
        txtServiceChargeType.setText(pref.getString("service_charge_type", fixed));
        txtServiceChargeType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label toggles only between the fixed and percentage texts; a stored type
                // matching neither leaves the click with no effect.
                if (txtServiceChargeType.getText().toString().equals(fixed)) {
                    txtServiceChargeType.setText(percentage);
                    txtMyServiceChargeType.setText("%");
                } else if (txtServiceChargeType.getText().toString().equals(percentage)) {
                    txtServiceChargeType.setText(fixed);
                    txtMyServiceChargeType.setText("");
                }
            }
        });
        final SharedPreferences.Editor editor = pref.edit();
        final EditText etDialog = promptsView.findViewById(R.id.etDialog);
        // A stored 0 shows as "0.0"; the five-character limit below allows values such as "12.5".
        etDialog.setText(pref.getFloat("service_charge", 0.0f) + "");

        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(5);
        etDialog.setFilters(filterArray);

        Button dialogButtonOK = promptsView.findViewById(R.id.btnDialogOk);

        dialogButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                float q = 0;
                String Dialog = etDialog.getText().toString();

                if (Dialog != null && !Dialog.equals(""))
                    q = Float.parseFloat(etDialog.getText().toString());
                else
                    etDialog.setText(q + "");

                editor.putFloat("service_charge", q);
                // The type is stored as the displayed text of R.string.fixed or
                // R.string.percentage, so later comparisons must use the same resource strings.
                editor.putString("service_charge_type", txtServiceChargeType.getText().toString());
                // commit writes synchronously, so the reads from pref below see the values just
                // saved.
                editor.commit();
                Toast.makeText(getApplicationContext(), getString(R.string.service_charge_set_), Toast.LENGTH_SHORT).show();

                // A zero charge shows the plain label. Otherwise 10 as a percentage shows as
                // "<title>: 10.0%", and a fixed charge has no suffix.
                if (pref.getFloat("service_charge", 0.0f) != 0.0f) {
                    String charge_type_add;
                        charge_type_add = "";
                    if(!pref.getString("service_charge_type", "").equals(fixed)){
                        if(pref.getString("service_charge_type", "").equals(percentage)){
                            charge_type_add = "%";
                        }
                    }
                    txtServiceCharge.setText(getString(R.string.service_charge_title) + ": " + pref.getFloat("service_charge", 0.0f) + charge_type_add);
                } else {
                    txtServiceCharge.setText(R.string.service_charge);
                }

                promptsView.dismiss();

            }
        });
        Button dialogButtonCancel = promptsView.findViewById(R.id.btDialogCancel);
        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                promptsView.dismiss();
            }
        });
    }

    public void getCategories() {
        // Categories starts as null, so it must be assigned a list before this is called.
        Categories.clear();
        Cursor cursor;
        String projection[] = {
                "_id",
                "category"};
        // The distinct query grouped by category gives one row per category. Column 1 is the
        // category name.
        cursor = myDatabase.query(true, "myproducts", projection, null,
                null, "category", null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Categories.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }

        // Set even when no categories exist, so the flag means the query ran, not that the list is
        // non-empty.
        CategoriesRetrieved = true;
    }
    // Adds one label-and-field row per field in the cursor, skipping names listed in
    // reservedProductFieldIds. The do-while reads the first row unchecked, so the cursor must hold
    // at least one row.
    public void addCustomFields(Cursor cursor, TableLayout layout){
        cursor.moveToFirst();
        do{
            String name = cursor.getString(cursor.getColumnIndex("name"));
            if(!reservedProductFieldIds.contains(name)) {
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                int length = cursor.getInt(cursor.getColumnIndex("maxlength"));
                int id = cursor.getInt(cursor.getColumnIndex("_id"));

                TableRow tr = new TableRow(this);
                TableRow.LayoutParams trparams = new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                TableRow.LayoutParams textParams = new TableRow.LayoutParams(
                        0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f);
                TableRow.LayoutParams etParams = new TableRow.LayoutParams(
                        0, TableRow.LayoutParams.WRAP_CONTENT, 1.5f);
                // Weights 0.5 and 1.5 out of 2 give the label a quarter of the row width and the
                // field three quarters.
                tr.setWeightSum(2f);
                tr.setLayoutParams(trparams);

                TextView header = new TextView(this);
                header.setLayoutParams(textParams);
                // Only the displayed label is localised; the stored name stays "Discount".
                if(name.equals("Discount")){
                    name = getString(R.string.discount);
                }
                header.setText(name);

                EditText requiredField = new EditText(this);
                requiredField.setLayoutParams(etParams);
                // The row's _id becomes the view id, so an entered value can be looked up by field
                // id.
                requiredField.setId(id);
                requiredField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                requiredField.setTextColor(Color.WHITE);
                // Type 1 allows whole numbers and type 2 allows decimals. Any other type keeps the
                // text input set above.
                if(type == 1){
                    requiredField.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                if(type == 2){
                    requiredField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
                requiredField.setTextColor(Color.BLACK);
                requiredField.setTextSize((float) 13);
                // Fields of up to 15 characters stay on one line; longer limits wrap to at most
                // three lines.
                if(length <= 15) {
                    requiredField.setSingleLine(true);
                }else{
                    requiredField.setSingleLine(false);
                    requiredField.setMaxLines(3);
                }
                InputFilter[] filterArray = new InputFilter[1];
                filterArray[0] = new InputFilter.LengthFilter(length);
                requiredField.setFilters(filterArray);
                requiredField.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);

                tr.addView(header);
                tr.addView(requiredField);
                layout.addView(tr, new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            }

        }while(cursor.moveToNext());
    }

    // Rebuilds the list on every call. Entries read "shortform - fullform" and are sorted by
    // shortform.
    private void initalizeProductUnitsList() {
        productUnitsList = new ArrayList<>();

        String query = "SELECT * FROM unitofmeasure ORDER BY shortform ASC";
        Cursor cursor = myDatabase.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                String item = cursor.getString(cursor.getColumnIndex("shortform")) +
                        " - " +
                        cursor.getString(cursor.getColumnIndex("fullform"));
                productUnitsList.add(item);
            } while (cursor.moveToNext());
        }

        cursor.close();
    }

    private void showProductUnits() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.menulisting);
        dialog.show();

        // productUnitsList must already be filled by initalizeProductUnitsList, or the adapter
        // gets null.
        ListView menuListView = ((ListView) dialog.findViewById(R.id.menuListView));
        TextView txtMenuTitle = ((TextView) dialog.findViewById(R.id.txtMenuTitle));
        AppCompatImageView imageButtonAdd = dialog.findViewById(R.id.imgAdd);
        imageButtonAdd.setVisibility(View.VISIBLE);
        txtMenuTitle.setText(getString(R.string.unitofmeasure));
        imageButtonAdd.setVisibility(View.GONE);

        MenuItemsAdapter unitsAdapter = new MenuItemsAdapter(this, productUnitsList, 1);
        menuListView.setAdapter(unitsAdapter);
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                String data = productUnitsList.get(position);
                String unit = data == null ? "PCS" : data;

                // Only the short form goes in the field, so "kg - Kilogram" becomes "kg". An entry
                // without " -" shows "Select".
                if (unit.contains(" -")) {
                    String[] cat = unit.split(" -");
                    unit = cat[0];
                } else {
                    unit = "Select";
                }
                etItemUnit.setText(unit);
            }
        });
    }

    /**
     * Opens the add-product dialog. On OK it validates the input, inserts into myproducts, saves
     * custom field values and writes the opening stock record. A name that matches no existing
     * category is confirmed first.
     */
    public void addProducts() {
        SelectedExistingCategory = false;

        if (CategoriesRetrieved == false)
            getCategories();

        final ArrayList<String> myTaxes = new ArrayList<String>();
        final ArrayList<Integer> myTaxeIds = new ArrayList<Integer>();

        // query for existing taxes
        Cursor taxCursor = myDatabase.rawQuery("SELECT * FROM producttaxesgroup", null);

        // Position 0 is the "No Tax" entry with id 0. myTaxes and myTaxeIds are appended together,
        // so a list position maps straight to its tax group id.
        myTaxes.add("No Tax");
        myTaxeIds.add(0);

        if (taxCursor.getCount() > 0) {
            taxCursor.moveToFirst();
            do {
                String tax1name = taxCursor.getString(taxCursor.getColumnIndex("tax1name"));
                float tax1per = taxCursor.getFloat(taxCursor.getColumnIndex("tax1per"));
                String tax2name = taxCursor.getString(taxCursor.getColumnIndex("tax2name"));
                float tax2per = taxCursor.getFloat(taxCursor.getColumnIndex("tax2per"));
                int taxtype = taxCursor.getInt(taxCursor.getColumnIndex("taxtype"));

                String taxDesc = "Id: " + taxCursor.getInt(taxCursor.getColumnIndex("_id"));

                // Only taxtype 0 is shown as Inclusive. Any other value is labelled Exclusive.
                if (taxtype == 0)
                    taxDesc += " | Inclusive";
                else
                    taxDesc += " | Exclusive";

                // A component with a zero percentage is left out of the label.
                if (tax1per > 0.0f)
                    taxDesc += " | " + tax1name + "@" + tax1per + "%";

                if (tax2per > 0.0f)
                    taxDesc += " | " + tax2name + "@" + tax2per + "%";

                myTaxeIds.add(taxCursor.getInt(taxCursor.getColumnIndex("_id")));
                myTaxes.add(taxDesc);

            } while (taxCursor.moveToNext());
        }

        taxCursor.close();

        // get user input
        final Dialog promptsView = new Dialog(Settings.this);
        {
            // requestFeature must run before setContentView, or the window rejects the feature
            // request.
            promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            promptsView.setContentView(R.layout.products_dialog);
            promptsView.setCancelable(true);
            promptsView.show();

            final AutoCompleteTextView etProductsDialogCategory = (AutoCompleteTextView) promptsView.findViewById(R.id.etProductsDialogCategory);

            final EditText etProductsDialogProductName = (EditText) promptsView.findViewById(R.id.etProductsDialogProductName);
            final EditText etProductsDialogUnitPrice = (EditText) promptsView.findViewById(R.id.etProductsDialogUnitPrice);
            final EditText etProductsDialogCost = (EditText) promptsView.findViewById(R.id.etProductsDialogCost);
            final EditText etProductsDialogCode = (EditText) promptsView.findViewById(R.id.etProductsDialogCode);
            final EditText etProductsDialogStock = (EditText) promptsView.findViewById(R.id.etProductsDialogStock);

            // product_units
            TextView txtPer = (TextView) promptsView.findViewById(R.id.txtPer);

            etItemUnit = (TextView) promptsView.findViewById(R.id.etItemUnit);

            // Read on every open so a changed preference takes effect without restarting the
            // activity.
            productUnitsEnabled = pref.getBoolean("productunitsenabled", false);

            if (productUnitsEnabled) {
                initalizeProductUnitsList();
                txtPer.setVisibility(View.VISIBLE);
                etItemUnit.setVisibility(View.VISIBLE);

                // The text "Select" is a placeholder. The OK handler rejects a unit equal to this
                // exact string, so the two literals must match.
                etItemUnit.setText("Select");

                etItemUnit.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        showProductUnits();
                    }
                });
            } else {
                etItemUnit.setVisibility(View.GONE);
            }

            etProductsDialogBarcode = (EditText) promptsView.findViewById(R.id.etProductsDialogBarcode);

            // The suggestions come from the cached Categories list as it stands when the dialog
            // opens.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(Settings.this, R.layout.productsview, Categories);

            TableRow trowStock = (TableRow) promptsView.findViewById(R.id.trowStock);
            TableRow trowBarcode = (TableRow) promptsView.findViewById(R.id.trowBarcode);
            TableRow trowCost = (TableRow) promptsView.findViewById(R.id.trowCost);
            TableRow trowProductTax = (TableRow) promptsView.findViewById(R.id.trowProductTax);

            final AppCompatImageView imgBarcode = (AppCompatImageView) promptsView.findViewById(R.id.imgBarcode);

            etProductsDialogCategory.setAdapter(adapter);

            if (MyHelper.toUseProductTax() == false) {
                trowProductTax.setVisibility(View.GONE);
            }

            TableLayout tl = (TableLayout) promptsView.findViewById(R.id.tableLayout);

            final TextView txtTaxDesc = (TextView) promptsView.findViewById(R.id.txtTaxDesc);
            txtTaxDesc.setText("No Tax");

            Button btnProductTax = (Button) promptsView.findViewById(R.id.btnProductTax);

            // This cursor stays open for the whole dialog and is reused as c by the OK handlers.
            // Each row's _id is also the view id of the EditText that addCustomFields generates,
            // which is why the handlers can call findViewById(eid).
            Cursor cCustomFields = myDatabase.rawQuery("select * from customproductfields where productstructure='true'", null);

            if (cCustomFields.getCount() > 0) {
                // populate dialog elements
                addCustomFields(cCustomFields, tl);
            }

            // Only these six built-in fields are read here. A productstructure of 'false' hides
            // the stock, cost or barcode row, and the code row only sets the input type.
            Cursor cBS = myDatabase.rawQuery("SELECT type,myid,productstructure FROM customproductfields WHERE myid='stock' OR myid='barcode' OR myid='code' OR myid='description' OR myid='productimage' OR myid='cost'", null);

            boolean costPresent = true;

            if (cBS.getCount() > 0) { // hide disabled fields and set the code input type
                cBS.moveToFirst();

                do {
                    int type = cBS.getInt(cBS.getColumnIndex("type"));
                    String myid = cBS.getString(cBS.getColumnIndex("myid"));
                    String productstructure = cBS.getString(cBS.getColumnIndex("productstructure"));

                    if (myid.equals("stock") && productstructure.equals("false")) {
                        trowStock.setVisibility(View.GONE);
                    } else if (myid.equals("cost") && productstructure.equals("false")) {
                        trowCost.setVisibility(View.GONE);
                        // When cost is hidden, the OK handler skips the cost-required check
                        // through useProductCost.
                        costPresent = false;
                    } else if (myid.equals("barcode") && productstructure.equals("false")) {
                        trowBarcode.setVisibility(View.GONE);
                    }

                    if (myid.equals("code")) {
                        if (type == 0) {
                            etProductsDialogCode.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else {
                            etProductsDialogCode.setInputType(InputType.TYPE_CLASS_NUMBER);

                            // generate code if required and code is of numeric type
                            if (pref.getBoolean("auto_generate_code", false)) {

                                // The code search runs off the UI thread, and the result is posted
                                // back through runOnUiThread.
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            String codeStr = "";
                                            int code = 0;

                                            // get existing products codes
                                            ArrayList<Integer> productCodesAll = new ArrayList<Integer>();

                                            // fetch all product codes
                                            Cursor cCode = myDatabase.rawQuery("SELECT code FROM myproducts", null);

                                            if (cCode.getCount() > 0) {
                                                cCode.moveToFirst();

                                                do {
                                                    codeStr = cCode.getString(0);

                                                    Log.v("settings codeStr", codeStr);

                                                    // Codes that are not integers are ignored, so they
                                                    // never block a number in the search below.
                                                    if (MyHelper.isValueInteger(codeStr)) {
                                                        Log.v("settings codeStr added", codeStr);
                                                        productCodesAll.add(Integer.parseInt(codeStr));
                                                    }

                                                } while (cCode.moveToNext());
                                            }

                                            cCode.close();

                                            Log.v("settings codegen size", productCodesAll.size() + "");

                                            // Picks the lowest code from 1 to 5000 that no product
                                            // uses. For example, with existing codes 1, 2 and 4
                                            // the result is 3. If all 5000 are taken, code stays 0
                                            // and the field is set to an empty string.
                                            for (int i = 1; i <= 5000; i++) {
                                                if (!productCodesAll.contains(i)) {
                                                    Log.v("settings codegen", i + "");
                                                    code = i;
                                                    break;
                                                }
                                            }

                                            final String codeGenerated = code != 0 ? code + "" : "";

                                            // set generated code to the user interface
                                            runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    // The dialog may be closed before the background
                                                    // query finishes, so the generated code is written
                                                    // only while it is still showing.
                                                    if (promptsView.isShowing()) {
                                                        etProductsDialogCode.setText(codeGenerated);
                                                    }
                                                }
                                            });

                                        } catch (Exception e) {
                                        }
                                    }
                                }).start();

                            }

                        }
                    }

                } while (cBS.moveToNext());
            }

            cBS.close();

            // The stock row is hidden whenever useStockQty is false, whatever the custom field
            // configuration says.
            if (useStockQty == false) {
                trowStock.setVisibility(View.GONE);
            }

            // Reset on each open so that a tax chosen in an earlier dialog does not carry over.
            addProductTaxSelected = false;

            btnProductTax.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(Settings.this);

                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.menulisting);
                    dialog.show();

                    final TextView txtMenuTitle = (TextView) dialog.findViewById(R.id.txtMenuTitle);
                    txtMenuTitle.setText(R.string.product_taxes);

                    ArrayAdapter<String> myTaxeList = new ArrayAdapter<String>(Settings.this, R.layout.menuitems, R.id.item, myTaxes);

                    ListView lvMenu = (ListView) dialog.findViewById(R.id.menuListView);
                    lvMenu.setAdapter(myTaxeList);
                    lvMenu.setOnItemClickListener(new OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int selectedId, long arg3) {
                            dialog.dismiss();

                            // selectedId is the list position, which is valid in both parallel
                            // lists because they were filled in the same order.
                            int taxId = myTaxeIds.get(selectedId);
                            String taxDesc = myTaxes.get(selectedId);

                            // Choosing "No Tax" clears the selection, so the product is saved with
                            // producttaxesgroupid 0.
                            if (taxId == 0 && taxDesc.equals("No Tax")) {
                                addProductTaxSelected = false;

                                txtTaxDesc.setText("No Tax");
                            } else {
                                addProductTaxSelected = true;

                                addProductTaxId = taxId;

                                // process the selected tax
                                txtTaxDesc.setText(getString(R.string.taxset));
                            }
                        }
                    });
                }
            });

            // when the category selected, disable edit
            etProductsDialogCategory.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // Once a suggestion is picked, the field is locked so its text cannot drift
                    // away from the chosen existing category.
                    etProductsDialogCategory.setEnabled(false);
                    etProductsDialogCategory.setFocusable(false);

                    SelectedExistingCategory = true;
                }
            });

            imgBarcode.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // With an external scanner enabled, the user chooses between the two sources:
                    // the positive button uses the machine and the negative button uses the
                    // camera.
                    if (toEnableExternalBarcodeScanner) {
                        // show a dialog (pick from external machine or camera scanner)
                        String msg = getString(R.string.how_do_you_wish_to_scan_the_barcode) + "<br /><br />" + getString(R.string.camera) + ": " + getString(R.string.using_your_android_device_camera) + "<br />" + getString(R.string.machine) + ": " + getString(R.string.using_external_barcode_scanner_hardware_attached_via_usb_or_bluetooth);

                        MyDialog.getConfirmDialog(Settings.this, getString(R.string.select), msg, getString(R.string.machine), getString(R.string.camera), true, new AlertMagnatic() {

                            @Override
                            public void PositiveMethod(DialogInterface dialog, int id) {

                                detectBarcodeWithScannerMachine();
                            }

                            @Override
                            public void NegativeMethod(DialogInterface dialog, int id) {

                                try {
                                    // If no installed app handles this action,
                                    // startActivityForResult throws ActivityNotFoundException.
                                    Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                                    intent.putExtra("com.google.zxing.client.android.SCAN.SCAN_MODE", "QR_CODE_MODE");

                                    // The result comes back to this activity tagged with
                                    // barcodeScanRequestCode.
                                    startActivityForResult(intent, barcodeScanRequestCode);
                                } catch (ActivityNotFoundException ex) {
                                    showBarcodeAppNotFoundError();
                                }
                            }
                        });
                    } else {
                        try {
                            Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                            intent.putExtra("com.google.zxing.client.android.SCAN.SCAN_MODE", "QR_CODE_MODE");

                            startActivityForResult(intent, barcodeScanRequestCode);
                        } catch (ActivityNotFoundException ex) {
                            showBarcodeAppNotFoundError();
                        }
                    }
                }
            });

            // add products when the ok button is clicked
            Button btnProductDialogOk = (Button) promptsView.findViewById(R.id.btnProductDialogOk);
            Button btnProductDialogCancel = (Button) promptsView.findViewById(R.id.btnProductDialogCancel);

            // These are final copies that the OK listener can capture. The cost requirement
            // follows whether the cost row was visible.
            final boolean useProductCost = costPresent;
            final Cursor c = cCustomFields;

            btnProductDialogOk.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    String cat = etProductsDialogCategory.getText().toString();
                    String rate = etProductsDialogUnitPrice.getText().toString();
                    String pname = etProductsDialogProductName.getText().toString();
                    String code = etProductsDialogCode.getText().toString();

                    // Checks run in this order: category, name, code, code already in use, cost,
                    // then unit. Only the first failure is reported.
                    if (cat != null && !cat.equals("") && cat.trim().length() != 0) {
                        if (pname != null && !pname.equals("") && pname.trim().length() != 0) {
                            // A blank code or the code "0" is rejected.
                            if (code != null && code.trim().length() != 0 && !code.equals("0")) {
                                // make sure the code is not in use before proceeding
                                if (MyHelper.isProductCodeInUse(getApplicationContext(), code)) {
                                    Toast.makeText(getApplicationContext(), getString(R.string.productcodeinuse), Toast.LENGTH_SHORT).show();
                                }
                                // check if cost is valid
                                else if (useProductCost == true && (etProductsDialogCost.getText().toString() == null || etProductsDialogCost.getText().toString().trim().length() == 0)) {
                                    Toast.makeText(getApplicationContext(), getString(R.string.invalid_cost), Toast.LENGTH_SHORT).show();
                                } else if (productUnitsEnabled && (etItemUnit.getText().toString() == null || etItemUnit.getText().toString().trim().length() == 0)) {
                                    MyDialog.showShortToast(Settings.this, getString(R.string.invalidunit));
                                } else if (productUnitsEnabled && etItemUnit.getText().toString().equals("Select")) {
                                    MyDialog.showShortToast(Settings.this, getString(R.string.selectitemunit));
                                } else {
                                    String unit = "";

                                    if (productUnitsEnabled) {
                                        unit = etItemUnit.getText().toString();
                                    }

                                    boolean toContinue = true;

                                    if (c.getCount() > 0) {
                                        c.moveToFirst();

                                        do {
                                            int eid = c.getInt(c.getColumnIndex("_id"));
                                            int mandatory = c.getInt(c.getColumnIndex("mandatory"));
                                            String name = c.getString(c.getColumnIndex("name"));

                                            // Custom field names listed in reservedProductFieldIds
                                            // are skipped here and are never validated.
                                            if (reservedProductFieldIds.contains(name)) {
                                                // do nothing
                                            } else {
                                                EditText et = (EditText) promptsView.findViewById(eid);

                                                if (mandatory == 0) {
                                                    String value = et.getText().toString();

                                                    if (value == null || value.trim().length() == 0) {
                                                        // The loop keeps running after a failure, so every
                                                        // empty field shows its own toast.
                                                        toContinue = false;
                                                        MyDialog.showShortToast(getApplicationContext(), getString(R.string.emptyField));
                                                    }
                                                }
                                            }

                                        } while (c.moveToNext());
                                    }

                                    if (toContinue) {

                                        float myproductRate = 0.0f;

                                        // An empty unit price is saved as 0.
                                        if (rate != null && !rate.toString().equals("")) {
                                            myproductRate = Float.parseFloat(etProductsDialogUnitPrice.getText().toString());
                                        }

                                        // A typed name that equals an existing category
                                        // (case-sensitive String.equals) counts as existing, even
                                        // if it was not picked from the suggestions.
                                        if (Categories.contains(cat)) // if is pre-existing category
                                        {
                                            SelectedExistingCategory = true;
                                        }

                                        String barcode = etProductsDialogBarcode.getText().toString();

                                        if (barcode != null && !barcode.equals("") && barcode.trim().length() != 0) {
                                            // Removes spaces, newlines and then any character
                                            // outside printable ASCII. For example, " 1234 5678\n"
                                            // becomes "12345678", and a blank barcode is saved as
                                            // "".
                                            barcode = barcode.replaceAll(" ", "");
                                            barcode = barcode.replaceAll("\n", "");

                                            barcode = barcode.replaceAll("[^\\p{Print}]", "");
                                        } else
                                            barcode = "";

                                        float mycost = 0.0f;

                                        // The cost is parsed only when MyHelper.isValidFloat
                                        // accepts it against the unit price. Otherwise 0 is saved.
                                        if (MyHelper.isValidFloat(etProductsDialogCost.getText().toString(), true, myproductRate)) {
                                            mycost = Float.parseFloat((etProductsDialogCost.getText().toString()));
                                        }

                                        float stock = 0.0f;

                                        String stockStr = etProductsDialogStock.getText().toString();

                                        // An empty stock value is saved as 0.
                                        if (stockStr != null && !stockStr.equals("") && stockStr.trim().length() != 0)
                                            stock = Float.parseFloat(etProductsDialogStock.getText().toString());

                                        // existing category: insert the product directly
                                        if (SelectedExistingCategory) {
                                            ContentValues insert = new ContentValues();
                                            insert.put("name", pname);
                                            insert.put("code", code);
                                            insert.put("unit_price", myproductRate);
                                            insert.put("category", cat);
                                            insert.put("cost", mycost);
                                            insert.put("barcode", barcode);
                                            insert.put("unit", unit);
                                            insert.put("stock", stock);

                                            if (addProductTaxSelected) {
                                                insert.put("producttaxesgroupid", addProductTaxId);
                                            } else
                                                insert.put("producttaxesgroupid", 0);

                                            // insertOrThrow reports failure by throwing, so -1
                                            // remains only when the constraint exception is
                                            // caught.
                                            long myrowId = -1;

                                            try {
                                                myrowId = myDatabase.insertOrThrow("myproducts", null, insert);
                                                Log.v("add products", "yes");
                                            } catch (SQLiteConstraintException ex) {
                                                // add failed
                                            }

                                            // Custom field values and the stock record are written
                                            // only after the product row exists, because both need
                                            // its row id.
                                            if (myrowId != -1) {
                                                // save custom fields
                                                if (c.getCount() > 0) {
                                                    c.moveToFirst();

                                                    do {
                                                        int eid = c.getInt(c.getColumnIndex("_id"));
                                                        String name = c.getString(c.getColumnIndex("name"));

                                                        if (reservedProductFieldIds.contains(name)) {
                                                            // do nothing
                                                        } else {
                                                            EditText et = (EditText) promptsView.findViewById(eid);
                                                            String value = et.getText().toString();

                                                            if (value == null || value.trim().length() == 0) {
                                                                value = "";
                                                            } else {
                                                                value = et.getText().toString();
                                                            }

                                                            // insert it
                                                            ContentValues myInsert = new ContentValues();
                                                            // A row is written for every non-reserved custom
                                                            // field, storing "" when the field is empty.
                                                            myInsert.put("myproductsid", myrowId);
                                                            myInsert.put("customproductfieldsid", eid);
                                                            myInsert.put("value", value);

                                                            try {
                                                                myDatabase.insertOrThrow("customproductfieldvalues", null, myInsert);
                                                            } catch (SQLiteConstraintException ex) {
                                                                // add failed
                                                            }
                                                        }

                                                    } while (c.moveToNext());
                                                }

                                                // tie closing stock
                                                String sqlStockRecord = "INSERT INTO stock_updates(myproductsid,unit,date_created,type,openingstock,closingstock) VALUES(" + myrowId + ",'" + MyHelper.clean(unit) + "','" + MyHelper.getCurrentTimeStamp() + "',0,0," + stock + ")";

                                                myDatabase.execSQL(sqlStockRecord);
                                            }

                                            promptsView.dismiss();

                                            if (myrowId == -1) {
                                                Toast.makeText(getApplicationContext(), getString(R.string.unable_to_add_product), Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(getApplicationContext(), getString(R.string.product_added_), Toast.LENGTH_LONG).show();
                                            }

                                            // The productsAdded counter goes up on every confirmed
                                            // attempt, including one whose insert failed.
                                            int counter = pref.getInt("productsAdded", 0);
                                            counter += 1;

                                            Editor edit = pref.edit();
                                            edit.putInt("productsAdded", counter);
                                            // commit writes synchronously and returns whether the
                                            // write succeeded.
                                            edit.commit();

                                        } else {
                                            // show warning dialog that user is about to create category
                                            final Dialog promptsView1 = new Dialog(Settings.this);
                                            {
                                                promptsView1.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

                                                promptsView1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                promptsView1.setContentView(R.layout.products_dialog_warning);
                                                promptsView1.setCancelable(true);
                                                promptsView1.show();

                                                String warnText = getString(R.string.this_will_create_a_new_category) + " ('" + cat + "')\n\n" + getString(R.string.createNewCatDesc);

                                                TextView txtWarningText = (TextView) promptsView1.findViewById(R.id.txtWarningText);
                                                txtWarningText.setText(warnText);

                                                Button btnProductDialogWarningOk = (Button) promptsView1.findViewById(R.id.btnProductDialogWarningOk);
                                                Button btnProductDialogWarningCancel = (Button) promptsView1.findViewById(R.id.btnProductDialogWarningCancel);

                                                // made these vars final for use in the method below
                                                final float myproductRate1 = myproductRate;
                                                final float mycost1 = mycost;
                                                final String barcode1 = barcode;
                                                final float stock1 = stock;
                                                final String mItemUnit = unit;

                                                btnProductDialogWarningOk.setOnClickListener(new OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {

                                                        ContentValues insert = new ContentValues();
                                                        insert.put("name", pname);
                                                        insert.put("code", code);
                                                        insert.put("unit_price", myproductRate1);
                                                        insert.put("cost", mycost1);
                                                        insert.put("category", cat);
                                                        insert.put("barcode", barcode1);
                                                        insert.put("stock", stock1);
                                                        insert.put("unit", mItemUnit);

                                                        if (addProductTaxSelected) {
                                                            insert.put("producttaxesgroupid", addProductTaxId);
                                                        } else
                                                            insert.put("producttaxesgroupid", 0);

                                                        long myrowId = -1;
                                                        try {
                                                            myrowId = myDatabase.insertOrThrow("myproducts", null, insert);
                                                        } catch (SQLiteConstraintException ex) {
                                                            // add failed
                                                        }

                                                        if (myrowId != -1) {
                                                            // save custom fields
                                                            if (c.getCount() > 0) {
                                                                c.moveToFirst();

                                                                do {
                                                                    int eid = c.getInt(c.getColumnIndex("_id"));
                                                                    String name = c.getString(c.getColumnIndex("name"));

                                                                    if (reservedProductFieldIds.contains(name)) {
                                                                        // do nothing
                                                                    } else {
                                                                        // The main dialog is still open behind the warning,
                                                                        // so its custom field views can still be read here.
                                                                        EditText et = (EditText) promptsView.findViewById(eid);
                                                                        String value = et.getText().toString();

                                                                        if (value == null || value.trim().length() == 0) {
                                                                            value = "";
                                                                        } else {
                                                                            value = et.getText().toString();
                                                                        }

                                                                        // insert it
                                                                        ContentValues myInsert = new ContentValues();
                                                                        myInsert.put("myproductsid", myrowId);
                                                                        myInsert.put("customproductfieldsid", eid);
                                                                        myInsert.put("value", value);

                                                                        try {
                                                                            myDatabase.insertOrThrow("customproductfieldvalues", null, myInsert);
                                                                        } catch (SQLiteConstraintException ex) {
                                                                            // add failed
                                                                        }
                                                                    }

                                                                } while (c.moveToNext());
                                                            }

                                                            // tie closing stock
                                                            String sqlStockRecord = "INSERT INTO stock_updates(myproductsid,unit,date_created,type,openingstock,closingstock) VALUES(" + myrowId + ",'" + MyHelper.clean(mItemUnit) + "','" + MyHelper.getCurrentTimeStamp() + "',0,0," + stock1 + ")";

                                                            myDatabase.execSQL(sqlStockRecord);
                                                        }

                                                        promptsView.dismiss();

                                                        if (myrowId == -1) {
                                                            Toast.makeText(getApplicationContext(), getString(R.string.unable_to_add_product), Toast.LENGTH_LONG).show();
                                                        } else {
                                                            Toast.makeText(getApplicationContext(), getString(R.string.product_added_), Toast.LENGTH_LONG).show();
                                                        }

                                                        promptsView1.dismiss();
                                                        promptsView.dismiss();

                                                        // Forces getCategories on the next addProducts so
                                                        // the new category appears in the suggestions.
                                                        CategoriesRetrieved = false; // make sure to get new categories

                                                        int counter = pref.getInt("productsAdded", 0);
                                                        counter += 1;

                                                        Editor edit = pref.edit();
                                                        edit.putInt("productsAdded", counter);
                                                        edit.commit();
                                                    }
                                                });

                                                btnProductDialogWarningCancel.setOnClickListener(new OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        // Cancelling closes only the warning, and the main
                                                        // dialog keeps its input.
                                                        promptsView1.dismiss();
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.invalid_code), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.empty_product_name), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.empty_category), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            btnProductDialogCancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    promptsView.dismiss();
                }
            });
        }
    }

    //import csv
    public void showImportCSVDialog() {
        // Each opening starts in add mode unless the radio buttons change it.
        importCSVType = 1;
        // Both this dialog and exportCSV rebuild this shared list from scratch, so its contents
        // reflect whichever ran last.
        importCSVFields.clear();
        importCSVproductRow = "| Category | Product |";
        importCSVFields.add("Category");
        importCSVFields.add("Product");
        Cursor interestedcol;
        interestedcol = myDatabase.rawQuery("SELECT myid,name,description,type FROM customproductfields WHERE productstructure='true'", null);
        int count = interestedcol.getCount();
        String name;
        String coldesc;
        int coltype;
        String csvheader = "";
        String colrules = "";
        String currentmyid;
        String fbits = "";
        if (count > 0) {
            interestedcol.moveToFirst();
            csvheader = "Category#Product";
            do {
                currentmyid = interestedcol.getString(interestedcol.getColumnIndex("myid"));
                if (currentmyid == null) currentmyid = "";
                // These two fields are left out of the CSV layout. In a do-while, continue still
                // runs moveToNext(), so skipping a row does not stall the loop.
                if (currentmyid.equals("producttax") || currentmyid.equals("itemqty")) {
                    continue;
                }
                name = interestedcol.getString(interestedcol.getColumnIndex("name"));
                coldesc = interestedcol.getString(interestedcol.getColumnIndex("description"));
                coltype = interestedcol.getInt(interestedcol.getColumnIndex("type"));

                // Type 0 means text, 1 whole numbers and 2 decimals. Any other type adds no format
                // hint to the rule text.
                if (coltype == 0) {
                    fbits = "text";
                } else if (coltype == 1) {
                    fbits = "numbers";
                } else if (coltype == 2) {
                    fbits = "decimal numbers";
                } else {
                    fbits = "";
                }
                importCSVproductRow += " " + name + " |";
                csvheader += "#" + name;
                // The rules are built as HTML line breaks because DialogText renders them with
                // Html.fromHtml.
                colrules += "<br />" + name + ": " + coldesc + "; " + name + " " + getString(R.string.mustcontain) + " " + fbits;
                importCSVFields.add(name); //csv fields list
            } while (interestedcol.moveToNext());
        }
        String DialogSubTitle = getString(R.string.importCSVNote)
                + " <br /><br />" + importCSVproductRow + "<br /><br />"
                + getString(R.string.while_corresponding_rows) + colrules;

        DialogSubTitle += "<br /><br />" + getString(R.string.impoCSVDesc1);
        String DialogSubTitleNew = getString(R.string.chooseImportTypeDesc);
        final Dialog promptsView = new Dialog(Settings.this);
        // requestFeature must come before setContentView, or the window throws.
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.import_csv);
        promptsView.setCancelable(true);
        promptsView.show();

        TextView DialogTitle = (TextView) promptsView.findViewById(R.id.txtCustomDialogTitle);
        TextView DialogText = (TextView) promptsView.findViewById(R.id.txtCustomDialogText);
        TextView txtImportType = (TextView) promptsView.findViewById(R.id.txtImportType);
        final RadioButton rdReplaceData = (RadioButton) promptsView.findViewById(R.id.rdReplaceData);
        final RadioButton rdAddStock = (RadioButton) promptsView.findViewById(R.id.rdAddStock);
        final RadioButton rdChangeStock = (RadioButton) promptsView.findViewById(R.id.rdChangeStock);
        RadioGroup rdgImportType = (RadioGroup) promptsView.findViewById(R.id.radioimporttype);
        DialogTitle.setText(getString(R.string.import_csv));
        DialogText.setText(Html.fromHtml(DialogSubTitle));
        txtImportType.setText(DialogSubTitleNew);

        // The listener is registered before the radio buttons are set below, so the forced
        // selection there also updates importCSVType.
        rdgImportType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (rdReplaceData.isChecked()) {
                    importCSVType = 0;
                } else if (rdAddStock.isChecked()) {
                    importCSVType = 1;
                } else if (rdChangeStock.isChecked()) {
                    importCSVType = 2;
                }
            }
        });
        // When stock quantities are not used, only replace mode is offered. Checking rdReplaceData
        // fires the listener, so importCSVType becomes 0 and not the default 1 set above.
        if (!useStockQty) {
            rdAddStock.setChecked(false);
            rdChangeStock.setChecked(false);
            rdReplaceData.setChecked(true);
            rdAddStock.setVisibility(View.GONE);
            rdChangeStock.setVisibility(View.GONE);
        }
        Button btnCopy = (Button) promptsView.findViewById(R.id.btnCustomDialogOk);
        btnCopy.setText("Import");
        btnCopy.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                select_file_to_import("csv");
                promptsView.dismiss();
            }
        });

        Button btnClose = (Button) promptsView.findViewById(R.id.btnCustomDialogCancel);
        btnClose.setText("Close");
        btnClose.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                promptsView.dismiss();
            }
        });
    }

    public void showImportBackupDialog() {
        String DialogSubTitle = getString(R.string.importBackupWarning);
        final Dialog promptsView = new Dialog(Settings.this);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.custom_dialog);
        promptsView.setCancelable(true);
        promptsView.show();

        TextView DialogTitle = (TextView) promptsView.findViewById(R.id.txtCustomDialogTitle);
        TextView DialogText = (TextView) promptsView.findViewById(R.id.txtCustomDialogText);
        DialogTitle.setText(R.string.be_careful_);
        DialogText.setText(DialogSubTitle);

        Button btnContinue = (Button) promptsView.findViewById(R.id.btnCustomDialogOk);
        btnContinue.setText(R.string.continue_word);
        btnContinue.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                promptsView.dismiss();
                // The warning dialog is closed before the file picker opens.
                select_dbfile_to_import();
            }
        });

        Button btnCancel = (Button) promptsView.findViewById(R.id.btnCustomDialogCancel);
        btnCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                promptsView.dismiss();
            }
        });
    }

    /**
     * Describes one exported column: its header, its myproducts column, and for custom fields the
     * customproductfields _id whose values are looked up per product.
     */
    private class ExportCSVFields {
        public String fieldName;
        public String columnName;
        public boolean customField;
        public int customFieldId;

        public ExportCSVFields(String fieldName, String columnName, boolean customField, int customFieldId) {
            this.fieldName = fieldName;
            this.columnName = columnName;
            this.customField = customField;
            this.customFieldId = customFieldId;
        }
    }

    public void exportCSV() {
        importCSVFields.clear();
        ArrayList<String> csvheaders = MyHelper.getmyProductFields();
        ArrayList<ExportCSVFields> exportFields = new ArrayList<ExportCSVFields>();
        importCSVFields.add("Category");
        importCSVFields.add("Product");

        exportFields.add(new ExportCSVFields("Category", "category", false, 0));
        exportFields.add(new ExportCSVFields("Product", "name", false, 0));

        Cursor interestedcol;
        String name;
        String currentmyid;
        String csvheader = "";
        interestedcol = myDatabase.rawQuery("SELECT _id,myid,name,description,type FROM customproductfields WHERE productstructure='true'", null);
        if (interestedcol.getCount() > 0) {
            interestedcol.moveToFirst();
            csvheader = "Category#Product";
            do {
                currentmyid = interestedcol.getString(interestedcol.getColumnIndex("myid"));
                if (currentmyid == null) currentmyid = "";
                if (currentmyid.equals("producttax") || currentmyid.equals("itemqty")) {
                    continue;
                }
                name = interestedcol.getString(interestedcol.getColumnIndex("name"));
                csvheader += "#" + name;
                importCSVFields.add(name); //csv fields list
                // A field counts as custom when its name is not among the built-in product fields.
                // Its values then come from customproductfieldvalues, keyed by this row's _id.
                // Built-in fields are read from the myproducts column that MyHelper maps the name
                // to.
                boolean customfield = !csvheaders.contains(name);
                int customfieldid = customfield ? interestedcol.getInt(interestedcol.getColumnIndex("_id")) : 0;
                exportFields.add(new ExportCSVFields(name, MyHelper.getCorrespndingColumn(name), customfield, customfieldid));
            } while (interestedcol.moveToNext());
        }

        // Only these columns are fetched, so a built-in field mapped to any other column is
        // exported as an empty value.
        String[] columnsToReturn = {"_id", "category", "name", "unit_price", "code", "barcode", "stock", "cost"};
        Cursor currentCursor = myDatabase.query("myproducts", columnsToReturn, null,
                null, null, null, null);

        int count = currentCursor.getCount();

        File exportDir = new File(MyHelper.getAppPath() + "/CSV");
        exportDir.mkdirs();
        Calendar c = Calendar.getInstance();
        int date = c.get(Calendar.DATE);
        // Calendar.MONTH is zero-based, so 1 is added to give 1 to 12.
        int month = c.get(Calendar.MONTH) + 1;
        // HOUR is the 12-hour clock and no AM/PM is added. Parts are not zero-padded, so 9:05:07
        // gives "_9_5_7".
        int hours = c.get(Calendar.HOUR);
        int year = c.get(Calendar.YEAR);
        int minutes = c.get(Calendar.MINUTE);
        int seconds = c.get(Calendar.SECOND);
        String monthstring = getMonth(month);
        String fileName = monthstring + "_" + date + "_" + year + "_" + hours + "_" + minutes + "_" + seconds + ".csv";
        File file = new File(exportDir, fileName);

        Log.v("export csv", "start");
        if (count > 0) {
            Log.v("export csv", "data count>0");
            try {
                CSVWriter csvWrite = new CSVWriter(new FileWriter(file));
                // The header is rebuilt from importCSVFields, so it lists the same columns, in the
                // same order, as exportFields.
                csvheader = "";
                for (int i = 0; i < importCSVFields.size(); i++) {
                    if (i == 0) {
                        csvheader = importCSVFields.get(i);
                    } else {
                        csvheader += "#" + importCSVFields.get(i);
                    }
                }
                String arrStr[] = csvheader.split("#");
                csvWrite.writeNext(arrStr);
                currentCursor.moveToFirst();
                do {
                    csvheader = "";
                    for (int i = 0; i < exportFields.size(); i++) {
                        if (i == 0) {
                            // Index 0 is always the Category column added first, which is never
                            // custom.
                            csvheader = currentCursor.getString(currentCursor.getColumnIndex(exportFields.get(i).columnName));
                        } else {
                            if (exportFields.get(i).customField) {
                                csvheader += "#" + getCustomProductFieldValue(currentCursor.getInt(currentCursor.getColumnIndex("_id")), exportFields.get(i).customFieldId);
                            } else {
                                String val = "";
                                // A null value or a column missing from the query throws here and
                                // is written as an empty string. An empty value becomes a single
                                // space because split("#") drops trailing empty strings. Without
                                // the space, an empty last column would vanish and shorten the
                                // row.
                                try {
                                    val = currentCursor.getString(currentCursor.getColumnIndex(exportFields.get(i).columnName));
                                    if (val.length() == 0) {
                                        val = " ";
                                    }
                                } catch (Exception e) {
                                    val = "";
                                }
                                Log.v("testing ex csv", val + " len " + val.length());
                                csvheader += "#" + val;
                            }
                        }
                    }
                    arrStr = csvheader.split("#");
                    csvWrite.writeNext(arrStr);
                    Log.v("export csv", "#");
                } while (currentCursor.moveToNext());
                csvWrite.close();
                shareCSVFileDialog(getString(R.string.csv_exported), MyHelper.getAppPath() + "/CSV/" + fileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // An empty product table writes no file, not even a header.
            MyDialog.showShortToast(getApplicationContext(), getString(R.string.no_entries_found));
        }
        currentCursor.close();
    }

    private String getCustomProductFieldValue(int productid, int fieldid) {
        Cursor ccursor;
        String nvalue = "";
        ccursor = myDatabase.rawQuery("SELECT value FROM customproductfieldvalues WHERE myproductsid=" + productid + " AND customproductfieldsid=" + fieldid, null);
        // Only exactly one matching row yields a value. No row or duplicate rows export as an
        // empty string.
        if (ccursor.getCount() == 1) {
            ccursor.moveToFirst();
            nvalue = ccursor.getString(0);
        }
        ccursor.close();
        return nvalue;
    }

    // Collects keystrokes sent by an external scanner; after the timeout, a long enough code fills the barcode field.
    protected void detectBarcodeWithScannerMachine() {
        final Dialog promptsView = new Dialog(Settings.this);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.detecting_barcode);
        promptsView.setCancelable(true);
        promptsView.show();
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final ViewFlipper flipper = ((ViewFlipper) promptsView.findViewById(R.id.flipper));
        flipper.startFlipping();
        flipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out));
        promptsView.setOnKeyListener(new Dialog.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The meta state is applied so shifted characters from the scanner are kept.
                    char key = (char) event.getUnicodeChar(event.getMetaState());
                    if (barCodeScanStarted) {
                        barCodeString += key;
                    } else {
                        barCodeScanStarted = true;
                        barCodeString = "" + key;
                        // The first key opens a window of externalBarcodeScannerTimeout ms. Every
                        // key that arrives before it closes is appended to the same code.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // Spaces, newlines and non-printable characters are not counted.
                                // At least 6 remaining characters count as a scan. The raw string,
                                // including any newline, is what goes into the field.
                                if (barCodeString.replaceAll(" ", "").replaceAll("\n", "").replaceAll("[^\\p{Print}]", "").length() > 5) {
                                    promptsView.dismiss();
                                    etProductsDialogBarcode.setText(barCodeString);
                                    // After a scan the barcode field is disabled, so the scanned
                                    // code cannot be edited by hand.
                                    etProductsDialogBarcode.setEnabled(false);
                                }
                                // State is reset whether or not a code was accepted, so the next
                                // key starts a new scan.
                                barCodeScanStarted = false;
                                barCodeString = "";
                            }
                        }, externalBarcodeScannerTimeout);
                    }
                }
                // Returning false leaves each key event unconsumed.
                return false;
            }
        });
    }

    protected void showBarcodeAppNotFoundError() {
        MyDialog.getConfirmDialog(this, "Error", "Barcode Scanner application not found to handle the request<br />Click Download button below to download from Play Store", "Download", getString(R.string.close), true, new AlertMagnatic() {
            @Override
            public void PositiveMethod(DialogInterface dialog, int id) {
                try
				{
					// The store app link is tried first. The web address is the fallback when no
					// app handles market links.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse( "market://details?id=com.google.zxing.client.android")));
				}
				catch ( ActivityNotFoundException e ) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.google.zxing.client.android")));
				}
            }

            @Override
            public void NegativeMethod(DialogInterface dialog, int id) {

            }
        });
    }
	/**
	 * One CSV cell: the header name, the database column it maps to, the raw value and whether it
	 * is a custom field.
	 */
	private class ProductFields{
		public String fieldName;
		public String columnName;
		public String fieldValue;
		public boolean customField;
		public ProductFields(String fieldName,String columnName,String fieldValue, boolean customField){
			this.fieldName=fieldName;
			this.columnName=columnName;
			this.fieldValue=fieldValue;
			this.customField=customField;
		}
	}
	
	public void importCSV(boolean ecode){
		if(selected_file==null){
			Toast.makeText(getApplicationContext(), getString(R.string.unable_to_process), Toast.LENGTH_LONG).show();
		}else{
			try {
				File selectedFile=new File(selected_file);
				
				CSVReader reader;
				if(ecode){
					reader = new CSVReader(new InputStreamReader(new FileInputStream(selectedFile),"UTF-16"));
				}else{
					reader = new CSVReader(new InputStreamReader(new FileInputStream(selectedFile)));
				}
	            // The whole file is read into memory before any row is processed.
	            List<String[]> myEntries = reader.readAll();
	    		boolean showImportSuccessMsg = false;
	    		// set once the header row has been read
	    		boolean isRowOne = false;
	    		boolean isCorrectFields = false;
	            for (String[] strArray : myEntries)
	            {
	            	String[] sArr = {};
	            	// UTF-16 input is tab-separated: the values are split out of the first cell
	            	// the reader returns.
	            	if (ecode) {
						 sArr  = strArray[0].split("\\t");
					} else {
						 sArr = strArray;
					}
	                // The first row must match importCSVFields column for column; on a mismatch
	                // isCorrectFields stays false and the loop stops at the first row.
	                if(!isRowOne){
	                	try{
		                	int nCols = importCSVFields.size();
		                	if(nCols>0){
		                		isCorrectFields = true;
			                	for(int col=0;col<nCols;col++){
			                		if(!sArr[col].equals(importCSVFields.get(col))){
			                			isCorrectFields = false;
			                		}
			                	}
			                	
			                	if(importCSVType==0){
				                	// Type 0 replaces the table: every product is deleted here, as
				                	// soon as the header has been compared and before any data row
				                	// is read.
				                	myDatabase.execSQL("DELETE FROM myproducts");
			                	}
		                	}
	                	}catch(ArrayIndexOutOfBoundsException e){
	                		showImportSuccessMsg = false;
	                	}
	                }
	                if(isCorrectFields){
	                	
	                	if(isRowOne)
	                	{
	                		try{
		                		Log.v("Settings row[0]",strArray[0]);
		                		sArr  = strArray[0].split("\\t");
		                		if (!ecode) {
									sArr = strArray;
								}
		                		ArrayList<ProductFields> columnNameValue = new ArrayList<ProductFields>();
			                	ArrayList<String> myproductFields = MyHelper.getmyProductFields();
			                	int nCols = importCSVFields.size();
			                	if(nCols>0){
				                	for(int col=0;col<nCols;col++){
				                		String fieldName = importCSVFields.get(col);
				                		String fieldValue = "";
				                		// Cells missing at the end of a short row import as empty
				                		// strings.
				                		if(isStringElementExists(sArr, col)){
				                			fieldValue = sArr[col];
				                		}
				                		boolean customfield = true;
				                		// Fields not among the built-in product fields are custom;
				                		// they stay out of myContent and go to
				                		// customproductfieldvalues instead.
				                		if(myproductFields.contains(fieldName)){
				                			customfield = false;
				                		}
				                		Log.v("settings csv import", fieldName+" : "+MyHelper.getCorrespndingColumn(fieldName)+" : "+fieldValue+" : "+customfield);
				                		columnNameValue.add(new ProductFields(fieldName, MyHelper.getCorrespndingColumn(fieldName), fieldValue, customfield));
				                	}
			                	}
			                	
			                	ContentValues myContent = new ContentValues();
			                	boolean markedAsSynced = false;
			                	long lastRetreivedMyProductId = -1;
			                	// closingStockAmount stays 0 when the row has no stock column or
			                	// its value does not parse as a float.
			                	float openingStockAmount=0, closingStockAmount=0;
			                	for(int field=0;field<columnNameValue.size();field++){
			                		
			                		boolean customfield = columnNameValue.get(field).customField;
			                		if(!customfield){
			                			String columnName = columnNameValue.get(field).columnName;
				                		String fieldValue = columnNameValue.get(field).fieldValue;
				                		// Thousands separators are dropped from numeric columns,
				                		// so "1,250.50" becomes "1250.50".
				                		if(columnName.equals("unit_price") || columnName.equals("stock") || columnName.equals("cost")){
				                			fieldValue = fieldValue.replaceAll(",", "");
				                		}
				            			fieldValue = fieldValue.replaceAll("\"", "");
				                		
		        	                	if(columnName.equals("name")){
		        	                		Cursor check = myDatabase.rawQuery("SELECT _id,stock FROM myproducts WHERE name=?", new String[]{fieldValue});
		        	        				// Only a single product with this exact name counts as
		        	        				// a match; zero or several matches make the row an
		        	        				// insert.
		        	        				if(check.getCount()==1){
		        	        					check.moveToFirst();
		        	        					lastRetreivedMyProductId = check.getInt(check.getColumnIndex("_id"));
		        	        					openingStockAmount=check.getFloat(check.getColumnIndex("stock"));
		        	        					markedAsSynced = true;
		        	        				}
		        	        				check.close();
		        	        			}
		        	                	if(columnName.equals("stock") && MyHelper.isValueFloat(fieldValue)){
		        	                		closingStockAmount=Float.parseFloat(fieldValue);
		        	                	}
		        	                	
		        	                	Log.v("settings csvImportStock",closingStockAmount+"");
		        	                	if(this.importCSVType == 1){
		        	                		// The name column must come before the stock column in
		        	                		// the field list: markedAsSynced is only set once the
		        	                		// name has been looked up, so a stock value read
		        	                		// earlier is stored as given rather than added.
		        	                		if(markedAsSynced && columnName.equals("stock")){
		        	                			// Adding mode: the CSV stock is added to the stored
		        	                			// stock, so 10 in stock plus 5 in the file stores
		        	                			// 15.
		        	                			myContent.put(columnName, (openingStockAmount+closingStockAmount));
		        	                		}else{
		        	                			myContent.put(columnName, fieldValue);
		        	                		}
		        	                	}else{
		        	                		myContent.put(columnName, fieldValue);
		        	                	}
			                		}
			                	}
			                	
			                	// Type 0 always inserts, since the table was emptied when the
			                	// header was read.
			                	if(this.importCSVType==0){
			                		markedAsSynced = false;
			                	}
			                	Log.v("settings import csv", ""+markedAsSynced);
			                	if(markedAsSynced){
			                		printContentValues(myContent);
			                		myDatabase.update("myproducts", myContent, "_id="+lastRetreivedMyProductId, null);
			                		if(lastRetreivedMyProductId!=-1){
			                			int updateType = 2;
			                			// Stock history type: mode 1 records 2 with closing =
			                			// opening + file value (10 + 5 = 15), mode 2 records 1
			                			// with the file value as closing, and any other mode
			                			// records 0 with both amounts zeroed.
			                			if(importCSVType == 1){
			                				closingStockAmount+=openingStockAmount;
			                				updateType = 2;
			                			}else if(importCSVType == 2){
			                				updateType = 1;
			                			}else{
			                				closingStockAmount=0;
				                			openingStockAmount=0;
				                			updateType=0;
			                			}
			                			String sql="INSERT INTO stock_updates(myproductsid,unit,date_created,type,openingstock,closingstock) VALUES("+lastRetreivedMyProductId+",?,'"+MyHelper.getCurrentTimeStamp()+"',"+updateType+","+openingStockAmount+","+closingStockAmount+")";
			    		           		// The unit is recorded only when product units are
			    		           		// enabled; otherwise an empty string is stored.
			    		           		myDatabase.execSQL(sql, new Object[]{productUnitsEnabled?getItemUnit((int)lastRetreivedMyProductId):""});
			                			String retreiveFields="select * from customproductfields where productstructure='true'";
			                			Cursor csr = myDatabase.rawQuery(retreiveFields, null);
			                			if(csr.getCount()>0){
			                				csr.moveToFirst();
				                			while(true){
				                				String cpfname = csr.getString(csr.getColumnIndex("name"));
				                				// Reserved custom field names are never written from
				                				// the CSV.
				                				if(reservedProductFieldIds.contains(cpfname)){
				                					if(!csr.moveToNext()){ 
				                						break;
				                					}else{
				                						continue;
				                					}
				                				}
				                				int cpfid = csr.getInt(csr.getColumnIndex("_id"));
				                				ContentValues ccontent = new ContentValues();
				                				String fieldvalue = "";
				                				for(int field=0;field<columnNameValue.size();field++){
				                					if(columnNameValue.get(field).fieldName.equals(cpfname)){
				                						fieldvalue = columnNameValue.get(field).fieldValue;
				                					}
				                				}
				                				
				                				String checkSql = "SELECT _id FROM customproductfieldvalues WHERE myproductsid="+lastRetreivedMyProductId+" AND customproductfieldsid="+cpfid;
				                				Cursor check = myDatabase.rawQuery(checkSql, null);
				                				boolean valExists = false;
				                				int cpval = 0;
			    		                		if(check.getCount()==1){
			    		                			check.moveToFirst();
			    		                			cpval = check.getInt(check.getColumnIndex("_id"));
			    		                			valExists = true;
			    		                		}
			    		                		check.close();
			    		                		// An existing custom value is overwritten even with
			    		                		// an empty string, while a missing one is only
			    		                		// created for a non-empty value.
			    		                		if(valExists){
			    		                			String where = "_id="+cpval;
			    		                			ContentValues myContentValues = new ContentValues();
			   							    	    myContentValues.put("value", fieldvalue);
			   							    	    myDatabase.update("customproductfieldvalues", myContentValues, where, null);
			    		                		}else{
			    		                			if(!fieldvalue.equals("")){
			    		                				ccontent.put("myproductsid", lastRetreivedMyProductId);
					    			                	ccontent.put("customproductfieldsid", cpfid);
					    			                	ccontent.put("value", fieldvalue);
					    			                	try{
						    		                		myDatabase.insertOrThrow("customproductfieldvalues", null, ccontent);
						    		                	}catch(SQLiteConstraintException e){
					    		                			
					    		                		}
			    		                			}
			    		                		}
						                    	if(!csr.moveToNext()) break;
				                			}
			                			}
			                			
			                		}
			                	}else{
			                		long productId = lastRetreivedMyProductId;
			                		try{
			                			productId = myDatabase.insertOrThrow("myproducts", null, myContent);
			                		}catch(SQLiteConstraintException e){
			                			
			                		}
			                		// When the insert hits a constraint, productId keeps
			                		// lastRetreivedMyProductId, so history and custom values are
			                		// written only if a product id is already known; -1 skips
			                		// them.
			                		if(productId!=-1){
			                			int updateType = 0;
			                			String sql="INSERT INTO stock_updates(myproductsid,unit,date_created,type,openingstock,closingstock) VALUES("+productId+",'"+""+"','"+MyHelper.getCurrentTimeStamp()+"',"+updateType+",0,"+closingStockAmount+")";
			    		           		myDatabase.execSQL(sql);
			                			String retreiveFields="select * from customproductfields where productstructure='true'";
			                			Cursor csr = myDatabase.rawQuery(retreiveFields, null);
			                			if(csr.getCount()>0){
	                						
			                				csr.moveToFirst();
				                			while(true){
				                				String cpfname = csr.getString(csr.getColumnIndex("name"));
				                				if(reservedProductFieldIds.contains(cpfname)){
				                					if(!csr.moveToNext()){ 
				                						break;
				                					}else{
				                						continue;
				                					}
				                				}
				                				int cpfid = csr.getInt(csr.getColumnIndex("_id"));
				                				String fieldvalue = "";
				                				for(int field=0;field<columnNameValue.size();field++){
				                					if(columnNameValue.get(field).fieldName.equals(cpfname)){
				                						fieldvalue = columnNameValue.get(field).fieldValue;
				                					}
				                				}
				                				
				    		                	if(!fieldvalue.equals("")){
				    		                		ContentValues ccontent = new ContentValues();
				    		                		ccontent.put("myproductsid", productId);
				    		                		ccontent.put("customproductfieldsid", cpfid);
					    		                	ccontent.put("value", fieldvalue);
					    		                	try{
					    		                		printContentValues(ccontent);
				    		                			myDatabase.insertOrThrow("customproductfieldvalues", null, ccontent);
					    		                	}catch(SQLiteConstraintException e){
				    		                			
				    		                		}
				    		                	}
				                				if(!csr.moveToNext()) break;
				                			}
			                			}
			                		}
			                	}
	                		}catch(NumberFormatException e){
	                			
	                		}
		                	
		                	// Set after any data row, even one whose parse failed above; a
		                	// header-only file leaves it false and leads to the retry or the error
		                	// dialog.
		                	showImportSuccessMsg = true;
		                }
	                	isRowOne = true;
	                }else{
	                	break;
	                }
	            }
	    		
	    		if(showImportSuccessMsg){
	    			Toast.makeText(getApplicationContext(), getString(R.string.csv_imported_successfully), Toast.LENGTH_LONG).show();
	    		}else if(ecode){
	    			// A UTF-16 tab-separated read that imported nothing is retried once as a plain
	    			// CSV in the default charset; that call passes false, so it cannot recurse
	    			// again.
	    			importCSV(false);
	    		}else{
	    			MyDialog.showDialog(Settings.this, getString(R.string.error), getString(R.string.importCSVFileDesc1)+importCSVproductRow);
	    		}
	            
	            reader.close();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	 
	/**
	 * Returns an empty string when no product has this id.
	 */
	private String getItemUnit(int pid) {
		String retn = "";
		Cursor unit = myDatabase.rawQuery("SELECT unit FROM myproducts WHERE _id="+pid, null);
		if(unit.moveToFirst()){
			retn = unit.getString(0);
		}
		unit.close();
		return retn;
	}
	public void printContentValues(ContentValues temp){  
	    Log.d("DatabaseSync", "ContentValue Length :: " +temp.size());
	    for (Iterator<Map.Entry<String, Object>> it = temp.valueSet().iterator(); it.hasNext();) {
	        Map.Entry<String, Object> entry = (Map.Entry<String, Object>) it.next();
	        String key = entry.getKey().toString();
	        Object value = entry.getValue();
	        Log.d("DatabaseSync", "Key:" + key + ", values:"   +(value == null ? null : value.toString()));
	    }
	 
	} 
	
	public static boolean isNumeric(String str)  
	{  
	  try  
	  {  
	    Double.parseDouble(str);  
	  }  
	  catch(NumberFormatException nfe){  
	    return false;  
	  }
	  return true;  
	}
	/**
	 * True only when i is a valid index, negative indexes included as false.
	 */
	public static boolean isStringElementExists(String[] text, int i){
	     try{   	
	    	 String s = text[i];
	     }catch(Exception e){
	             return false;
	     }
	     return true;
	}
	/**
	 * Accepts only hyphen-separated year-month-day text of under 11 characters, year 2001 to 2099,
	 * month below 13 and day below 32; fewer than three parts or non-numeric parts return false.
	 */
	public static boolean isExpiryElementExists(String text) {
	    try { 
	    	Log.v("Settings","expiry "+text);
	    	int year = 0;
    		int month = 0;
    		int date = 0;
	    	if(text.contains("-")){
		    	String[] eexpiry = text.split("-");
		    	year = Integer.parseInt(eexpiry[0]);
		    	month = Integer.parseInt(eexpiry[1]);
		    	date = Integer.parseInt(eexpiry[2]);
		    	
		    	boolean yearcheck = (year<2100)&(year>2000);
		    	boolean monthcheck = month<13;
		    	boolean datecheck = date<32;
				if (yearcheck & monthcheck & datecheck & text.length()<11) {
					return true;
				}
    		}
	     } catch (Exception e) {
	         return false;
	     }
	     return false;
	}
	/**
	 * Same check as the single-string form, applied to element i; an index out of range returns
	 * false.
	 */
	public static boolean isExpiryElementExists(String[] text, int i) {
	    try { 
	    	String a = text[i];
	    	Log.v("Settings","expiry "+a);
	    	int year = 0;
    		int month = 0;
    		int date = 0;
	    	if(a.contains("-")){
		    	String[] eexpiry = a.split("-");
		    	year = Integer.parseInt(eexpiry[0]);
		    	month = Integer.parseInt(eexpiry[1]);
		    	date = Integer.parseInt(eexpiry[2]);
		    	
		    	boolean yearcheck = (year<2100)&(year>2000);
		    	boolean monthcheck = month<13;
		    	boolean datecheck = date<32;
				if (yearcheck & monthcheck & datecheck & a.length()<11) {
					return true;
				}
    		}
	     } catch (Exception e) {
	         return false;
	     }
	     return false;
	}
	
	/**
	 * True only when element i exists and parses as a float.
	 */
	public static boolean isFloatElementExists(String[] s, int i) {
	     try { 
	    	 String a = s[i];
	         Float.parseFloat(a);
	     } catch (Exception e) {
	         return false;
	     }
	     return true;
	}
	/**
	 * True only when element i exists and parses as a long, so "12.5" returns false.
	 */
	public static boolean isElementExists(String[] s, int i) {
	     try { 
	    	 String a = s[i];
	         Long.parseLong(a);
	     } catch (Exception e) {
	         return false;
	     }
	     return true;
	}
	
	/**
	 * File select dialog
	 */
	private void select_file_to_import(String mode){
		
		File mPath = new File(Environment.getExternalStorageDirectory() + "//DIR//");
	    FileDialog fileDialog= new FileDialog(Settings.this, mPath);
	    
	    fileDialog.addFileListener(new FileDialog.FileSelectedListener() {
	        public void fileSelected(File file){
	        	String the_file_path=file.toString();
	        	// The extension is the text after the last dot; a path with no dot yields the
	        	// whole path and is rejected.
	        	String arr[] =the_file_path.split("\\."); 
	        	String extension = arr[arr.length-1];
	        	// Extension matching is case-sensitive to the listed spellings, so "Csv" is
	        	// rejected.
	        	String csv_extension[] = {"csv","CSV"};
	        	String image_extension[] = {"png","jpg","jpeg","JPEG","bmp","PNG","JPG","BMP"};
	        	String xml_extension[] = {"xml", "XML"};
	        	List<String> CSVlist = Arrays.asList(csv_extension);
	        	List<String> Imagelist = Arrays.asList(image_extension);
	        	List<String> XMLlist = Arrays.asList(xml_extension);
	        	if(mode.equals("csv") && CSVlist.contains(extension)){
	        		selected_file=the_file_path;
	        		importCSVType();
	        	}else if(mode.equals("img") && Imagelist.contains(extension)){
	        		selected_file=the_file_path;
	        		File src = new File(selected_file);
	        		File dst = new File(MyHelper.getAppPath()+"/logo.png");
	        		try {
						copy(src, dst);
						resizeNSave();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), getString(R.string.import_failed), Toast.LENGTH_LONG).show();
						return;
					}
	        		businessLogoDialog();
	        	}else if(mode.equals("addpr") && Imagelist.contains(extension)){
	        		selected_file=the_file_path;
	        		File src = new File(selected_file);
	        		File dst = new File(MyHelper.getAppPath()+"/logo.png");
	        		try {
						copy(src, dst);
						resizeNSave();
					} catch (IOException e) {
						e.printStackTrace();
					}
	        	}else if(mode.equals("xml") && XMLlist.contains(extension)){
					selected_file=the_file_path;
	        		boolean importSuccess = importPreferences();
	        		if(importSuccess){
	        			// The activity is restarted so the imported preferences are read again.
	        			finish();
	        			startActivity(getIntent());
	        		}
				}else{
	            	Toast.makeText(getApplicationContext(), getString(R.string.invalid_file_type), Toast.LENGTH_LONG).show();
	            }
	        }
	    });
	    fileDialog.showDialog();
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myDatabase!=null){
            myDatabase.close();
        }
    }

    /**
     * Scales the selected image to a width that is a multiple of 8 and at most 280 px, keeping the
     * aspect ratio, and writes it as PNG to mylogo.png in the files directory. Images 17 to 279 px
     * wide are trimmed to a multiple of 8 (or kept when already one); any other width is scaled
     * to 280 px. A file that does not decode as an image writes nothing.
     */
    private void resizeNSave()
    {

        String destinationPath = getFilesDir().getAbsolutePath()+"/mylogo.png";

        Bitmap bit =  BitmapFactory.decodeFile(selected_file);
        if (bit == null) return;
        int desiredWidth = Math.round(280);
        int width = bit.getWidth();
        int height = bit.getHeight();

        if (width < desiredWidth && width > 16)
        {
            // Trims to the next lower multiple of 8: 203 % 8 = 3, so 203 becomes 200.
            int wd = width%8;
            if (wd !=0)
            {
                width = width - wd;
                // Integer division rounds down: 200 * 100 / 203 = 98, so 203x100 becomes 200x98.
                int ht = (width*height)/bit.getWidth();
                Matrix matrix = new Matrix();
                matrix.postScale((float) width / bit.getWidth(), (float) ht / bit.getHeight());

                Bitmap resizedBit = Bitmap.createBitmap(bit,0,0,bit.getWidth(),bit.getHeight(),matrix,false);
                // The original is recycled only after createBitmap has produced the scaled copy
                // from it.
                bit.recycle();
                bit = resizedBit;
            }

                File f = new File(destinationPath);
                try
                {
                    FileOutputStream ostream = new FileOutputStream(f);
                    bit.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                    ostream.flush();
                    ostream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        else
        {


            // Widths of 280 or more are scaled to exactly 280: 560x300 gives 280 * 300 / 560 =
            // 150.
            int ht = (desiredWidth * height) / bit.getWidth();
            Matrix matrix2 = new Matrix();
            matrix2.postScale((float) desiredWidth / bit.getWidth(), (float) ht / bit.getHeight());

            Bitmap resizedBit2 = Bitmap.createBitmap(bit,0,0,bit.getWidth(),bit.getHeight(),matrix2,false);
            bit.recycle();
            bit = resizedBit2;

            File f2 = new File(destinationPath);
            try
            {
                FileOutputStream ostream = new FileOutputStream(f2);
                bit.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                ostream.flush();
                ostream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }



    }


    protected void importCSVType() {
            importCSV(true);
    }

    /**
     * Copies src into dst in 1 KB chunks, creating or truncating dst.
     */
    public void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Lists the Backup folder. A path containing "Global/" is refused with a toast; any other file
     * goes to importDB. selected_file is set before the check.
     */
    private void select_dbfile_to_import()
    {
        FileDialog fileDialog = new FileDialog(this, new File(""+ MyHelper.getAppPath() +"/Backup" ));
        fileDialog.addFileListener(new FileDialog.FileSelectedListener() {
            @Override
            public void fileSelected(File file) {

                selected_file = file.toString();


                if (selected_file.contains("Global/"))		// files under Global/ are not imported
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.cannot_import), Toast.LENGTH_SHORT).show();
                    return;
                }

                importDB();
            }
        });
        fileDialog.showDialog();
    }

    /**
     * Reads XML in the shared-preferences layout: root children string with text, boolean and int
     * with a value attribute. Other tags are skipped, as are int values that are not integers;
     * boolean is true only for the exact text "true". Keys absent from the file keep their current
     * values. Returns true only when the whole file parses.
     */
    protected boolean importPreferences() {

        File file = new File(selected_file);
        String error = "Unexpected error occured";
        try {

            SharedPreferences.Editor defaultPrefsEdit = PreferenceManager.getDefaultSharedPreferences(this).edit();

            InputStream in = new FileInputStream(file);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = factory.newDocumentBuilder();
            Document doc = documentBuilder.parse(in);
            Element root = doc.getDocumentElement();
            // Only direct children of the root are visited; whitespace text nodes fail the element
            // check.
            Node child = root.getFirstChild();
            while (child != null) {
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    Element entry = (Element) child;
                    String tagName = entry.getNodeName();
                    String key = entry.getAttribute("name");
                    if (tagName.equals("string")) {
                        String value = entry.getTextContent();
                        defaultPrefsEdit.putString(key, value);
                    }
                    else if(tagName.equals("boolean")){
                        String value = entry.getAttribute("value");
                        defaultPrefsEdit.putBoolean(key, value.equals("true"));

                    }
                    else if(tagName.equals("int")){
                        String value = entry.getAttribute("value");
                        if(MyHelper.isValueInteger(value)){
                            defaultPrefsEdit.putInt(key, Integer.parseInt(value));
                        }
                    }
                }
                child = child.getNextSibling();
            }

            // commit writes synchronously, before the success toast.
            defaultPrefsEdit.commit();

            Toast.makeText(this, "Restored user prefs from " + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();

            return true; // import was successful

        } catch (FileNotFoundException e) {
            error = e.getMessage();
            e.printStackTrace();
        }

        catch (ParserConfigurationException e) {
            error = e.getMessage();
            e.printStackTrace();
        }

        catch (SAXException e) {
            error = e.getMessage();
            e.printStackTrace();
        }

        catch (IOException e) {
            error = e.getMessage();
            e.printStackTrace();
        }

        Toast.makeText(this, "Failed to restore user prefs from "
                + file.getAbsolutePath() + " - " + error, Toast.LENGTH_SHORT).show();

        return false;
    }

    /**
     * Copies the default preferences file into Backup as
     * <month>_<day>_<year>_<hour>_<minute>_<second>_preferences.xml, the layout importPreferences
     * reads back.
     */
    protected void exportPreferences() {

        // "../shared_prefs" steps from the files directory to its sibling, where default
        // preferences live as <package>_preferences.xml.
        String prefsFileName = "../shared_prefs/" + getPackageName() + "_preferences.xml";
        File prefsFile = new File(getFilesDir(), prefsFileName);
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH) + 1;
        // HOUR is the 12-hour field, 0 to 11.
        int hour = calendar.get(Calendar.HOUR);
        int year = calendar.get(Calendar.YEAR);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        File folder = new File(""+ MyHelper.getAppPath() +"/Backup");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        String ts = getMonth(month) + "_" + day + "_" + year+ "_" + hour + "_" + minute + "_" + second ;
        File rcFile = new File(""+ MyHelper.getAppPath() +"/Backup",
                ts + "_preferences.xml");

        String error = "Unexpected error occured";

        try {
            FileChannel src = new FileInputStream(prefsFile).getChannel();
            FileChannel dst = new FileOutputStream(rcFile).getChannel();
            dst.transferFrom(src, 0, src.size());
            src.close();
            dst.close();

            Toast.makeText(this, "Backed up user prefs to " + rcFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
            return;

        } catch (FileNotFoundException e) {
            error = e.getMessage();
            e.printStackTrace();
        }

        catch (IOException e) {
            error = e.getMessage();
            e.printStackTrace();
        }

        Toast.makeText(this, "Failed to Back up user prefs to "
                + rcFile.getAbsolutePath() + " - " + error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Rebuilds default preferences from the preferences table of the imported database. Type codes
     * are 0 int, 1 float, 2 boolean, 3 long and 4 string, the same codes setPreferences2DB writes;
     * unknown codes are ignored. A parse error stops the loop silently, and entries read before it
     * are still committed. The current user and password are then put back and the purchase key
     * removed, so these never come from the backup.
     */
    protected void getPreferencesFromDB(String user, String pass) {

        // Creates the table when absent, so a backup without it yields no preferences instead of
        // an error.
        Cursor cdm = myDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='preferences'", null);
        if (cdm.getCount()==0)
        {
            myDatabase.execSQL("CREATE TABLE IF NOT EXISTS preferences (_id integer PRIMARY KEY AUTOINCREMENT,type integer,mykey VARCHAR,value text)");
        }



        SharedPreferences.Editor defaultPrefsEdit = PreferenceManager.getDefaultSharedPreferences(this).edit();

        try {

            Cursor c = myDatabase.rawQuery("SELECT * FROM preferences", null);

            if (c.getCount()>0)
            {

                // The cursor starts before the first row; the count check keeps moveToFirst off an
                // empty table.
                c.moveToFirst();

                do
                {

                    int type = c.getInt(c.getColumnIndex("type"));
                    String key = c.getString(c.getColumnIndex("mykey"));
                    String value = c.getString(c.getColumnIndex("value"));

                    switch (type)
                    {
                        case 0:
                            defaultPrefsEdit.putInt(key, Integer.parseInt(value));
                            break;
                        case 1:
                            defaultPrefsEdit.putFloat(key, Float.parseFloat(value));
                            break;
                        case 2:
                            defaultPrefsEdit.putBoolean(key, Boolean.parseBoolean(value));
                            break;
                        case 3:
                            defaultPrefsEdit.putLong(key, Long.parseLong(value));
                            break;
                        case 4:
                            defaultPrefsEdit.putString(key, value);
                            break;


                    }

                } while ( c.moveToNext() );

            }
            c.close();

        } catch (Exception e) {

        }



        defaultPrefsEdit.putString("user", user);
        defaultPrefsEdit.putString("userpass", pass);
        defaultPrefsEdit.remove(MyAppHelper.getPurchaseKey());
        defaultPrefsEdit.commit();



    }

    /**
     * Mirrors the default preferences file into the preferences table so a database backup carries
     * it. The table is emptied first; returns false, leaving it empty, when the file is missing or
     * does not parse.
     */
    protected boolean setPreferences2DB() {
        String prefsFileName = "../shared_prefs/" + getPackageName() + "_preferences.xml";
        File prefsFile = new File(getFilesDir(), prefsFileName);


        Cursor c0 = myDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='preferences'", null);
        if (c0.getCount()==0)
        {
            myDatabase.execSQL("CREATE TABLE IF NOT EXISTS preferences (_id integer PRIMARY KEY AUTOINCREMENT,type integer,mykey VARCHAR,value text)");
        }

        try {

            myDatabase.execSQL("DELETE FROM preferences");

            InputStream in = new FileInputStream(prefsFile);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = factory.newDocumentBuilder();
            Document doc = documentBuilder.parse(in);
            Element root = doc.getDocumentElement();
            Node child = root.getFirstChild();
            while (child != null) {
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    Element entry = (Element) child;

                    String tagName = entry.getNodeName();
                    String key = entry.getAttribute("name");

                    String value = "";
                    // Tags not matched below keep type 0 and an empty value.
                    int pref_type = 0;
                    if (tagName.equals("string")) {
                        value = entry.getTextContent();
                        pref_type = 4;
                    }

                    else if(tagName.equals("boolean")){
                        value = entry.getAttribute("value");
                        pref_type = 2;
                    }
                    else if(tagName.equals("int")){
                        value = entry.getAttribute("value");
                        pref_type = 0;
                    }
                    else if(tagName.equals("float")){
                        value = entry.getAttribute("value");
                        pref_type = 1;
                    }
                    else if(tagName.equals("long")){
                        value = entry.getAttribute("value");
                        pref_type = 3;
                    }



                    String insertString = "INSERT INTO preferences(type,mykey,value) VALUES("+pref_type+",'"+MyHelper.clean(key)+"','"+MyHelper.clean(value)+"')";
                    myDatabase.execSQL(insertString);
                }
                child = child.getNextSibling();
            }



            return true; // export was successful

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        catch (SAXException e) {
            e.printStackTrace();
        }

        catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public void shareCSVFileDialog(String title,final String path) {
        final Dialog dialog = new Dialog(Settings.this);
        // requestFeature must run before setContentView, or Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCancelable(true);
        dialog.show();

        TextView txtDialogTitle = (TextView) dialog.findViewById(R.id.txtCustomDialogTitle);
        TextView txtDialogDesc = (TextView) dialog.findViewById(R.id.txtCustomDialogText);
        txtDialogTitle.setText(title);
        txtDialogDesc.setText(getString(R.string.path)+": "+path);

        Button btnDialogYes = (Button) dialog.findViewById(R.id.btnCustomDialogOk);
        btnDialogYes.setText(R.string.share_csv);
        btnDialogYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                Intent share = new Intent(Intent.ACTION_SEND);
                File file = new File(path);

                if (file.exists())
                {
                    share.setType("application/csv");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+path));
                    share.putExtra(Intent.EXTRA_SUBJECT, "Products Data CSV");
                    share.putExtra(Intent.EXTRA_TEXT, "Sharing CSV file...");
                    startActivity(Intent.createChooser(share, getString(R.string.share_csv)));
                }

            }
        });

        Button btnDialogCancel = (Button) dialog.findViewById(R.id.btnCustomDialogCancel);
        btnDialogCancel.setVisibility(View.GONE);

    }

    /**
     * Replaces the database file billing_system with the selected backup, then restores
     * preferences from it. user, userpass, shallow, narrow, fcmtoken and deviceid are read before
     * the copy and written back afterwards, so the backup's copies of these never take effect.
     * Ends by restarting this activity.
     */
    private void importDB() {

        String user = pref.getString("user","");
        String userPassword = pref.getString("userpass","");
        String shallow = MyHelper.getValue(pref.getString("shallow", MyHelper.setShallow("", "")));
        String narrow = MyHelper.getValue(pref.getString("narrow", ""));
        String fcmToken = MyHelper.getValue(pref.getString("fcmtoken", ""));
        String deviceId = MyHelper.getValue(pref.getString("deviceid", ""));

        try {
            InputStream myInput = new FileInputStream(selected_file);

            // Path to the app's database
            String outFileName = getDatabasePath("billing_system").getPath();


            // Open the app's database as the output stream
            OutputStream myOutput = new FileOutputStream(outFileName);

            // transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            // Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();


            // Order matters: preferences come from the imported table first, then the admin login
            // row is set to this device's credentials, and the four saved values are written last
            // so they override anything the backup carried.
            getPreferencesFromDB(user, userPassword);
            changeLoginAfterImportDB(user, userPassword);

            SharedPreferences.Editor editor = pref.edit();
            editor.putString("shallow", shallow);
            editor.putString("narrow", narrow);
            editor.putString("fcmtoken", fcmToken);
            editor.putString("deviceid", deviceId);
            editor.apply();


            Toast.makeText(getApplicationContext(), getString(R.string.import_successful), Toast.LENGTH_SHORT).show();

            // finish followed by startActivity(getIntent()) reopens this screen so it shows the
            // imported data.
            finish();
            startActivity(getIntent());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.import_failed), Toast.LENGTH_SHORT).show();
        }
    }




    /**
     * Every users row with admin='true' gets the current username and password, so the restored
     * database keeps this device's login.
     */
    private void changeLoginAfterImportDB(String user,String pass) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("pass", pass);
        contentValues.put("username", user);
        myDatabase.update("users", contentValues, "admin='true'", null);
    }

    /**
     * Stores preferences in the database, then copies the database file into Backup as
     * <month>_<day>_<year>_<hour>_<minute>_<second>.db. shallow and narrow are removed before the
     * mirror so the table never holds them. When setPreferences2DB returns false, no copy is made.
     */
    private void exportDB(){

        SharedPreferences.Editor editor = pref.edit();
        String shallow = MyHelper.getValue(pref.getString("shallow", MyHelper.setShallow("", "")));
        String narrow = MyHelper.getValue(pref.getString("narrow", ""));

        editor.remove("shallow").apply();
        editor.remove("narrow").apply();


        if (setPreferences2DB()==true)
        {

            editor.putString("shallow", shallow);
            editor.putString("narrow", narrow);
            editor.apply();

            try {

                // for export backup as db
                File sd = new File(""+ MyHelper.getAppPath() +"/Backup");

                // mkdirs does nothing when the folder exists; canWrite decides whether the copy
                // runs.
                sd.mkdirs();


                Log.v("STST", "export");
                if (sd.canWrite()) {
                    Log.v("STST", "export1");
                    // The app's database, the same file importDB overwrites.
                    Calendar calendar = Calendar.getInstance();
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int hour = calendar.get(Calendar.HOUR);
                    int year = calendar.get(Calendar.YEAR);
                    int minute = calendar.get(Calendar.MINUTE);
                    int second = calendar.get(Calendar.SECOND);

                    String ts = getMonth(month) + "_" + day + "_" + year+ "_" + hour + "_" + minute + "_" + second + ".db";
                    String backupDBPath = ""+ MyHelper.getAppPath() +"/Backup/"+ ts;
                    File currentDB = getDatabasePath("billing_system");
                    File backupDB = new File(sd, ts);


                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();


                    Toast.makeText(getApplicationContext(), getString(R.string.backup_successful_path)+": "+backupDBPath, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Log.v("BGST", "NOT canwrite");
                }

            }
            catch (Exception e)
            {
                Toast.makeText(getApplicationContext(), getString(R.string.backup_failed), Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * Callback for the Drive token request. No token but an intent means the user must grant
     * access: the intent is launched and handled as retrieveAccountDetails. With a token, it is
     * stored as gdrivetoken and daily_backup_dropbox is switched on. Failures only show a toast.
     */
    @Override
    public void run(AccountManagerFuture<Bundle> result) {
        try {
            Intent intent = (Intent)result.getResult().get(AccountManager.KEY_INTENT);
            token = result.getResult().getString(AccountManager.KEY_AUTHTOKEN);
            if (token == null) {
                if (intent != null) {
                    startActivityForResult(intent,retrieveAccountDetails);
                }
            }else{
                SharedPreferences.Editor edit = pref.edit();
                edit.putString("gdrivetoken",token);
                edit.putBoolean("daily_backup_dropbox",true);
                edit.commit();
            }
        } catch (AuthenticatorException e) {
            MyDialog.showLongToast(this,"Something went wrong, Please try again later.");
            e.printStackTrace();
        } catch (IOException e) {
            MyDialog.showLongToast(this,"Something went wrong, Please try again later.");
            e.printStackTrace();
        } catch (OperationCanceledException e) {
            MyDialog.showLongToast(this,"Something went wrong, Please try again later.");
            e.printStackTrace();
        }
    }
    /**
     * Every branch requires RESULT_OK; other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == barcodeScanRequestCode && resultCode == Activity.RESULT_OK) {
            final String contents = data.getStringExtra("SCAN_RESULT");
            returnedBarcode = contents;
            if (returnedBarcode != null) {
                etProductsDialogBarcode.setText(returnedBarcode);
                etProductsDialogBarcode.setEnabled(false);
            }
        }else if(requestCode == importCSVRequest && resultCode == Activity.RESULT_OK){
            importCSVType = data.getIntExtra("csvimporttype",1);
            boolean success = data.getBooleanExtra("success",false);
            if(success) {
                // After a successful CSV import result the file read is always billing.csv under
                // the app path, replacing any earlier selection.
                selected_file = MyHelper.getAppPath() + "/billing.csv";
                importCSVType();
            }

        }else if(requestCode == 100 && resultCode == Activity.RESULT_OK){
            // Request code 100 passes the chosen account name to MyDialog.selectedGAcc4Purchase.
            MyDialog.selectedGAcc4Purchase(data.getStringExtra("authAccount"));
        }else if (requestCode == linkGoogleAccount && resultCode == Activity.RESULT_OK) {
            AccountManager manager = AccountManager.get(this);
            Account[] list = manager.getAccountsByType("com.google");
            // The old token is invalidated first, so getAuthToken returns a fresh one instead of
            // the cached value. The first Google account is used; the list must not be empty.
            if(token != null) {
                manager.invalidateAuthToken(list[0].type, token);
            }
            // With a null handler the result arrives in run on the main thread.
            manager.getAuthToken(list[0], "oauth2:https://www.googleapis.com/auth/drive", new Bundle(), true, this, null);
        }else if(requestCode == retrieveAccountDetails && resultCode == Activity.RESULT_OK){
            token = data.getExtras().getString("authtoken");

            SharedPreferences.Editor edit = pref.edit();
            edit.putString("gdrivetoken",token);
            edit.putBoolean("daily_backup_dropbox",true);
            edit.apply();
        }

    }

    /**
     * Dialog for the printer page width, default 48, input limited to two digits.
     */
    private void setKOTPageWidth(){
        final int width = pref.getInt("kotpagewidth",48);
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.two_edittexts_vertical);
        dialog.setCancelable(true);
        dialog.show();
        TextView txtDialogTitle = (TextView) dialog.findViewById(R.id.txtDialogTitle);
        TextView txtDialogDesc = (TextView) dialog.findViewById(R.id.txtDialogDesc);
        final EditText etDialog1 = (EditText) dialog.findViewById(R.id.etDialog1);
        final EditText etDialog2 = (EditText) dialog.findViewById(R.id.etDialog2);
        txtDialogTitle.setText(getString(R.string.enablebluetoothprinter));
        txtDialogDesc.setText(Html.fromHtml(getString(R.string.setpagewidth)));
        etDialog1.setInputType(InputType.TYPE_CLASS_NUMBER);
        etDialog1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        etDialog1.setText(""+width);
        etDialog2.setVisibility(View.GONE);
        etDialog1.setHint(getString(R.string.width));
        // The view with id btDialogCancel serves as OK, and btnDialogOk as Cancel.
        Button btnDialogOk = (Button) dialog.findViewById(R.id.btDialogCancel);
        btnDialogOk.setText(getString(R.string.ok));
        btnDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String widthText = etDialog1.getText().toString();
                int width = 48;
                if(MyHelper.isValueInteger(widthText)) {
                    width = Integer.parseInt(widthText);
                }
                if(width>=40) {

                }
                pref.edit().putInt("kotpagewidth", 48).commit();
                dialog.dismiss();
                generalSettingsDialog();
            }
        });
        Button btnDialogCancel = (Button) dialog.findViewById(R.id.btnDialogOk);
        btnDialogCancel.setText(getString(R.string.cancel));
        btnDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
    }

    /**
     * Adds a trailing 0 when the float's text has one fraction digit: 12.5f gives "12.50", while
     * 12.25f stays "12.25".
     */
    public String roundStr(float value){
        String valStr=""+value;
        if(valStr.length()>1){
            String dotStr=valStr.substring(valStr.length()-2,valStr.length()-1);
            if(dotStr.equals(".")){
                valStr=valStr+"0";

            }
        }else{
            valStr="";
        }
        return valStr;
    }

    /**
     * Rounds the decimal text of the float half up: round(2.345f, 2) gives 2.35. The result is a
     * float again.
     */
    public static float round(float d, int decimal) {
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimal, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }

    /**
     * Back always reports RESULT_OK with an empty intent, whatever was changed.
     */
    @Override
    public void onBackPressed()
    {
        Intent refresh = new Intent();
        setResult(RESULT_OK, refresh);
        finish();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        MyDialog.showShortToast(getApplicationContext(), "DisConnected");
        Log.i("Settings", "GoogleApiClient connection failed: " + result.toString());
        // Without a resolution the failure ends with the toast and log entry; nothing retries the
        // connection here.
        if (!result.hasResolution()) {
            return;
        }
        try {
            // The resolution screen's outcome comes back to this activity tagged with
            // REQUEST_CODE_RESOLUTION.
            result.startResolutionForResult(this, REQUEST_CODE_RESOLUTION);
        } catch (IntentSender.SendIntentException e) {
            Log.e("Settings", "Exception while starting resolution activity", e);
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        MyDialog.showShortToast(getApplicationContext(), "Connected");
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * Sends the web-sync enable request off the UI thread and applies the server's answer. The
     * values are fixed at construction, so execute() needs no arguments.
     */
    private class EnableWebSync extends AsyncTask<String, Void, JSONObject> {

        String fcmToken = "";
        String adminEmail = "";
        int frequency = 0;

        public EnableWebSync(String adminEmail, String fcmToken, int frequency) {
            this.adminEmail = adminEmail;
            this.fcmToken = fcmToken;
            this.frequency = frequency;
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            return WebSyncHelper.enableWebSync(
                    Settings.this.getApplicationContext(),
                    adminEmail,
                    fcmToken,
                    frequency);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {

            // The dialog is cancelable, so the user may already have closed it while the request
            // kept running. Dismissing first closes it on every outcome below.
            if (progress.isShowing()) {
                progress.dismiss();
            }
            if (jsonObject == null) {
                MyDialog.showLongToast(Settings.this, Settings.this.getString(R.string.unable_to_process));
                return;
            }

            if (jsonObject.has("response")) {

                try {
                    String response = jsonObject.getString("response");
                    String uid = "";
                    if (jsonObject.has("uid")) {
                        uid = jsonObject.getString("uid");
                    }

                    // The uid defaults to "", so a "success" reply without a uid, or with a
                    // one-character uid, falls through to the failure branch.
                    if (response.equals("success") && uid.length() > 1) {

                        // apply() updates the in-memory preferences at once and writes to disk
                        // later. The calls below therefore already see the active flag and the new
                        // uid.
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("web_sync_active", true);
                        editor.putString("web_sync_uid", uid);
                        editor.putBoolean("refreshwebsyncdata", true);
                        editor.putString("onrepokeytoken", "");
                        editor.apply();
                        MyDialog.showLongToast(Settings.this, Settings.this.getString(R.string.websyncenabled));
                        webSynchronization();
                        WebSyncHelper.sendWebSyncData(Settings.this);
                    } else {

                        // A server-supplied reason replaces the generic message when the reply
                        // carries one.
                        String reason_fail = Settings.this.getString(R.string.unable_to_process);
                        if (jsonObject.has("reason_fail")) {
                            reason_fail = jsonObject.getString("reason_fail");
                        }
                        MyDialog.showLongToast(Settings.this, reason_fail);

                    }


                } catch (JSONException e) {
                    // A malformed field is only logged, and no toast is shown.
                    e.printStackTrace();
                }
            } else {
                MyDialog.showLongToast(Settings.this, Settings.this.getString(R.string.unable_to_process));

            }

        }

        @Override
        protected void onPreExecute() {
            // Each task creates a new dialog and stores it in the shared field that onPostExecute
            // reads.
            progress = new ProgressDialog(Settings.this);
            progress.setTitle(Settings.this.getString(R.string.loading));
            progress.setMessage(Settings.this.getString(R.string.communicating_with_server));
            progress.setCancelable(true);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityRunning = false;
    }

    /**
     * Takes a 1-based month, so 1 gives "January". Values outside 1..12 give "".
     */
    public String getMonth(int m) {

        switch (m) {
            case 1:
                return "January";
            case 2:
                return "February";
            case 3:
                return "March";
            case 4:
                return "April";
            case 5:
                return "May";
            case 6:
                return "June";
            case 7:
                return "July";
            case 8:
                return "August";
            case 9:
                return "September";
            case 10:
                return "October";
            case 11:
                return "November";
            case 12:
                return "December";

            default:
                return "";
        }

    }

    protected void showPrintPreview() {
        // order number 0 builds the sample receipt (two items, 32.00) with the current receipt settings
        MyHelper.getOrderPrintText(this, 0, 0, "", 0, 32, 32, 0, 32, false, "", 0, false, 0, 0, 0, false, "", 32, "",
                false, null, "", 0, 0, false, "", 0, "", false, 0, 0, false, null, 0);
        MyDialog.showDialogPlainText(this, ((Button) findViewById(R.id.btnPrintPreview)).getText().toString(), MyHelper.getPlainText());
    }


    protected void importCSVusingDropbox() {
    }

}
