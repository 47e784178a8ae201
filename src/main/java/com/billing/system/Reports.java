/*
 * Reports screen over the local sales database: it shows sales, stock, refund, expense,
 * cancellation and day-end reports for a chosen date range and sends printable copies to a thermal
 * print activity. Each range method sets the dateRange label and wherecluase, a SQL condition on
 * date_created, then calls updateData, which counts matching rows, shows or hides buttons and
 * wires them to report builders. Builders reuse both fields, show HTML in WebView dialogs and
 * store plain-text parts in the static PlainPrintFields or PlainData4Print holders that print
 * handlers read back. Cursors kept for later clicks stay in reportCursors until the next
 * updateData or onDestroy.
 */
package com.billing.system;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import au.com.bytecode.opencsv.CSVWriter;
import com.billing.system.background.BPrints;
import com.billing.system.background.CheckNetwork;
import com.billing.system.background.MyDialog;
import com.billing.system.background.PlainData4Print;
import com.billing.system.background.PlainPrint;
import com.billing.system.background.PlainPrintFields;
import com.billing.system.background.PlainText;
import com.billing.system.background.PrintDialogActivity;
import com.billing.system.constants.MyConstants;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.billing.system.interfaces.WebSync;
import com.billing.system.websync.WebSyncHelper;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.splunk.mint.Mint;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Implements WebSync so that WebSyncHelper.fetchOrder can report back through reportsFetched once
 * pending reports have been downloaded from the server.
 */
public class Reports extends AppCompatActivity implements WebSync{

	/**
	 * Static, so every instance shares one preferences handle; onCreate assigns it before any
	 * other method reads it, and the day-end worker and the print handlers read it long after
	 * onCreate has returned.
	 */
	private static SharedPreferences pref;
	/**
	 * Opened in onCreate, writable when possible and readable otherwise; every report query goes
	 * through it and onDestroy closes it, so no method may use it after the activity is destroyed.
	 */
	SQLiteDatabase myDatabase = null;

	/**
	 * SQL condition on date_created, always a literal fragment with no bound arguments. Queries
	 * over joined tables run replaceAll on "date_created" to qualify it with a table prefix, so
	 * the fragment must name that column exactly as date_created. onCreate sets it through
	 * todayQuery before any button can use it.
	 */
	String wherecluase = null;
	String dateStatement = null;
	TextView txtFinalStatement;
	TextView txtProductsSold;
	TextView txtDateStatement;
	TextView spinnerSelectDates;
	/**
	 * Two-line label in the form "from\nto to-date", written by each range method. Several
	 * builders split it on the newline and read index 1, so any new range method must keep the
	 * newline and the "to " prefix that the report headers replace with "To: ".
	 */
	String dateRange = "";
	String content = "";
	/**
	 * Closed in onDestroy when non-null; updateTotalStatement walks it row by row to build the
	 * totals.
	 */
	Cursor data = null;
	/**
	 * Cursors still needed after updateData returns, because button listeners hold them: refunds,
	 * expense items, stock updates and the full product list. updateData closes and clears them
	 * before running new queries, and onDestroy closes whatever is left.
	 */
	private final ArrayList<Cursor> reportCursors = new ArrayList<>();
	boolean PDFCreated = false;
	boolean CSVCreated = false;
	ImageView imgCSV;
	ImageView imgPDF;
	ImageView imgPrint;
	ImageView imgShare;
	private View mChart;
	String pdfPath;
	String csvPath;
	String HTMLSnippet;
	String currency;
	boolean isAppPurchased = false;
	/**
	 * Row count that updateTotalStatement checks first: zero hides the date and total lines and
	 * the export icons without touching data.
	 */
	int data_count = 0;
	boolean webSyncActive = false;
	/**
	 * True for the today and yesterday ranges and false for the multi-day ones; each range method
	 * sets it just before calling updateData.
	 */
	boolean autoConnectPrinter = false, singleDayReport = false;
	/**
	 * Read from use_stock_quantity; when false, updateData hides every stock button and skips the
	 * stock queries entirely.
	 */
	boolean toUseStockQty = true;



	/**
	 * Column switches read by setHeaderReports, one per optional header view; each true value
	 * makes its view visible.
	 */
	boolean toAddPaidBy, toAddWaiter, toAddDiscount, toAddRemark;

	boolean toAddCustomerName, toAddCustomerAddress, toAddMobileNo;
	boolean toAddtax2, toAddVAT, toAddServiceCharge, toAddServiceTax;

	int productId;
	boolean multiLanguagePrint = false;
	boolean productUnitsEnabled = false;

	private String TAG = Reports.class.getSimpleName();

	private String userWiseReportsTotalStatement = "";
	private String reportsTotalStatement = "";
	/**
	 * Printer choice. "thermal" selects the built-in print path; onCreate swaps an external app
	 * value for "gcloud" when that app is missing, and startPrinting dispatches on it. Several
	 * print handlers reload it from preferences right before printing.
	 */
	private String dprinter = "gcloud";
	String reportsType = "";
	String productName = null;
	String doctorName = "";
	String tableName = "";
	String billingDateRange = "";
	/**
	 * Quotation items from getQuotationItemsInfo, split by row number: rows 1-10 go here, 11-20
	 * into qtlist1 and 21-30 into qtlist2; later rows reach only the HTML table.
	 * showCustomersWithQuotations clears all three.
	 */
	ArrayList<QuotationItems> qtlist;
	ArrayList<QuotationItems> qtlist1;
	ArrayList<QuotationItems> qtlist2;

	/**
	 * One newline per print_empty_lines, built in onCreate and appended to plain-text totals so
	 * the printer feeds blank lines after a report. For 3 it holds three newlines; for 0 it stays
	 * empty.
	 */
	String emptyLinesStr = "";
	final ArrayList<String> printingItemList = new ArrayList<>();
	String currentFile2PrintPath = "";
	String userName = "";
	/**
	 * Starting aliases only; onCreate overwrites them with "TAX 1" and "TAX 2".
	 */
	String vatAlias = "TAX 2";
	String tax2Alias = "TAX 3";
	String currentReportsPlainText = "";
	String businessName = "";
	/**
	 * One quotation row as read from quotationitems: name, quantity, rate and amount.
	 */
	private class QuotationItems {
		public String itemName;
		public float qty;
		public float rate;
		public float amount;

		public QuotationItems(String itemName2, float qty2,
                              float rate2, float amount2) {
			itemName = itemName2;
			qty = qty2;
			rate = rate2;
			amount = amount2;
		}
	}

	/**
	 * Pairs a user id with its name so a list position in selectUser4UserWiseReport maps back to
	 * the id.
	 */
	private class PUsers {
		public int id;
		public String userName;

		public PUsers(int id, String userName) {
			this.id = id;
			this.userName = userName;
		}
	}

	/**
	 * Blank lines to feed after a print; the value comes from print_empty_lines and drives
	 * emptyLinesStr.
	 */
	int printEmptyLines = 0;
	int REQUEST_ENABLE_BT = 4;
	int REQUEST_CONNECT_DEVICE = 6;
	int contentRank = 1;
	int contentRankTemp = 1;
	/**
	 * Totals summed by updateTotalStatement over data: grand total, sub-total, service tax, VAT
	 * and bill discount.
	 */
	float fGrandTotalAmount = 0.0F;
	float fSubTotalAmount = 0.0F;
	float fServiceTax = 0.0F;
	float fVAT = 0.0F;
	float fTotalDiscount = 0.0F;
	/**
	 * Pick times set by the custom range date pickers and compared when OK is pressed; both start
	 * at 0 and keep their last value across later opens of the custom dialog.
	 */
	long fromDateMilliSeconds = 0L;
	long toDateMilliSeconds = 0L;
	/**
	 * Chosen from (f) and to (t) dates, with zero-based months as Calendar gives them; onCreate
	 * and customQuery start both at today.
	 */
	int fDay, fMonth, fYear;
	int tDay, tMonth, tYear;
	/**
	 * Today's date taken once in onCreate; labels built later still use these values.
	 */
	int mYear, mMonth, mDay;
	String fDate, tDate;
	int yestYear, yestMonth, yestDay;
	/**
	 * todaySQLDate is today as zero-padded yyyy-MM-dd and serves as the exclusive upper bound of
	 * the last-7 and last-30 day ranges; yesterdayStatement is the end label for those ranges.
	 */
	String todaySQLDate, yesterdayStatement;

	/**
	 * Sets up the screen: applies the saved language, reads report and printer settings, opens the
	 * database, prepares the date-range picker and loads today's report. When web sync is on and
	 * the user is an admin it also starts downloading pending reports, which ends in
	 * reportsFetched.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		pref = PreferenceManager.getDefaultSharedPreferences(this);
		// The saved language code becomes the default locale and is pushed into the resources
		// before setContentView, so the layout and every getString call below come out in that
		// language; "en" is used when none is saved.
		String languagecode = pref.getString("languagecode", "en");
		Locale locale = new Locale(languagecode);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.reports);

		spinnerSelectDates = (TextView) findViewById(R.id.spinnerSelectDates);
		SqliteHelper sqliteHelper = new SqliteHelper(Reports.this);

		// Web sync must be active for the download step at the end of onCreate to run.
		webSyncActive = pref.getBoolean("web_sync_active", false);
		currency =  pref.getString("currency", "");


		qtlist = new ArrayList<QuotationItems>();
		qtlist1 = new ArrayList<QuotationItems>();
		qtlist2 = new ArrayList<QuotationItems>();

		// Printer defaults to thermal, the value every print handler tests for its built-in path.
		dprinter = pref.getString("default_printer", "thermal");
		toUseStockQty = pref.getBoolean("use_stock_quantity", true);

		vatAlias = "TAX 1";
		tax2Alias = "TAX 2";

		businessName = pref.getString("rname", "Billing Software POS");

		printEmptyLines = pref.getInt("print_empty_lines", 0);

		// Ads load only while this purchase flag is false; the key itself comes from MyAppHelper.
		isAppPurchased = pref.getBoolean(MyAppHelper.getPurchaseKey(), false);

		// Multi-language printing is on only when codepageoption is 4; with the default of 2 it
		// stays off.
		multiLanguagePrint = pref.getInt("codepageoption", 2) == 4;

		productUnitsEnabled = pref.getBoolean("productunitsenabled", false);
		autoConnectPrinter = pref.getBoolean("auto_connect_printer", false);

		Intent intent = getIntent();
		// Reports opened for online viewing never auto-connect a printer, whatever the saved
		// setting says.
		if(intent.getBooleanExtra("online_reports", false)){
			autoConnectPrinter = false;
		}
		// Prefers a writable handle; on SQLiteException it falls back to a readable one so the
		// reports can still be read.
		try {
			myDatabase = sqliteHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			myDatabase = sqliteHelper.getReadableDatabase();
		}
		// Builds emptyLinesStr once: for print_empty_lines = 2 it becomes two newline characters.
		if (printEmptyLines != 0) {
			for (int i = 0; i < printEmptyLines; i++) {
				emptyLinesStr += "\n";
			}
		}
		// When an external print app is chosen but its package is not installed, the choice falls
		// back to "gcloud", so startPrinting takes its final branch to PrintDialogActivity instead
		// of firing an intent no app can handle.
		if (dprinter.equals("printershare")) {
			boolean isInstalled = isPackageInstalled(
					"com.dynamixsoftware.printershare", Reports.this);
			if (!isInstalled) {
				dprinter = "gcloud";
			}
		} else if (dprinter.equals("hp")) {
			boolean isInstalled = isPackageInstalled("com.hp.android.print",
					Reports.this);
			if (!isInstalled) {
				dprinter = "gcloud";
			}
		}
		// Snapshot of today; the from and to dates both start here.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);


		tDay = mDay;
		tMonth = mMonth;
		tYear = mYear;

		fDay = mDay;
		fMonth = mMonth;
		fYear = mYear;


		// Calendar months are zero-based, hence the +1. Month and day are zero-padded to two
		// digits. For example, month index 2 and day 5 give "<year>-03-05", which sorts before
		// every stored time of that day, "0-20-03" included.
		todaySQLDate = mYear
				+ "-"
				+ ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : ""
				+ (mMonth + 1))
				+ "-" + (mDay < 10 ? "0" + mDay : "" + mDay);


		// Calendar.add crosses month and year borders, so on the first day of a month yesterday
		// becomes the last day of the previous month.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -1);

		yestYear = cal.get(Calendar.YEAR);
		yestMonth = cal.get(Calendar.MONTH);
		yestDay = cal.get(Calendar.DAY_OF_MONTH);

		// getMonth takes a 1-based month, hence the +1; month index 1 and day 28 give "February
		// 28," followed by the year.
		yesterdayStatement = getMonth(yestMonth + 1) + " " + yestDay + "," + yestYear;

		((TextView) findViewById(R.id.btnTitleReports)).setText(getString(R.string.reports));

		// The back icon finishes without setting a result, while the system back key goes through
		// onBackPressed and returns RESULT_OK.
		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});


		// Menu order matters: the list position picked below selects the query, so inserting an
		// entry means renumbering the position checks.
		final ArrayList<String> selectDates = new ArrayList<>();
		selectDates.add(getString(R.string.today));//today
		selectDates.add(getString(R.string.yesterday));//yesterday
		selectDates.add(getString(R.string.last_7_days));//last 7 days
		selectDates.add(getString(R.string.current_month));//current month
		selectDates.add(getString(R.string.last_30_days));//last 30 days
		selectDates.add(getString(R.string.last_month));//lastmonth
		selectDates.add(getString(R.string.custom));//custom

		spinnerSelectDates.setText(getString(R.string.today));
		spinnerSelectDates.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each tap builds a fresh list dialog from the menulisting layout with its search
				// box, top bar and description hidden.
				final Dialog dialog = new Dialog(Reports.this);

				dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

				dialog.getWindow()
						.setBackgroundDrawable(new ColorDrawable(0));

				dialog.setContentView(R.layout.menulisting);

				ListView lv = (ListView) dialog.findViewById(R.id.menuListView);
				EditText et = (EditText) dialog.findViewById(R.id.etSearch);
				et.setVisibility(View.GONE);
				dialog.findViewById(R.id.relative_topbar)
						.setVisibility(View.GONE);
				dialog.findViewById(R.id.txtDesc).setVisibility(View.GONE);
				dialog.findViewById(R.id.vw).setVisibility(View.GONE);
				lv.setBackgroundColor(getResources().getColor(R.color.grey_5));
				lv.setAdapter(new ArrayAdapter<>(Reports.this, R.layout.woodview,
						selectDates));

				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {

						// The chosen label is shown before the query runs; customQuery changes the
						// data only once its own OK button is pressed, so the label can read
						// Custom while the earlier data is still displayed.
						spinnerSelectDates.setText(selectDates.get(position));

						dialog.dismiss();


						// Positions 0-6 map to today, yesterday, last 7 days, current month, last
						// 30 days, last month and custom; any other position falls back to today.
						if(position == 0){
							//today
							todayQuery();
						} else if(position == 1){
							//yesterday
							yesterdayQuery();
						} else if(position == 2){
							//Last 7 days
							last7daysQuery();
						} else if(position == 3){
							//current month
							currentMonthQuery();
						} else if(position == 4){
							//last 30 days
							last30daysQuery();
						} else if(position == 5) {
							//last month
							lastMonthQuery();
						} else if(position == 6){
							customQuery();
						} else {
							todayQuery();
						}
					}
				});

				if (selectDates.size() > 0) {
					dialog.show();
				}
			}
		});

		// Banner only for unpaid installs, and only when the remote flag for this screen is on.
		if(!isAppPurchased && MyAppHelper.getRBanner()){
			loadBanner();
		}

		// Loads today's report first, which also sets wherecluase and dateRange that every button
		// handler relies on.
		todayQuery();

		// Checks the device's automatic time setting through MyDialog; every date-based report
		// depends on the clock.
		MyDialog.isAutoTimeEnabledThrowError(this, Reports.this);

		// Crash reporting starts only when error tracking is enabled in MyAppHelper.
		if(MyAppHelper.isErrorTrackingEnabled()){
			Mint.initAndStartSession(getApplication(), "MINT_API_KEY");
		}

		// Pending reports are downloaded only for admins with dwbsyncreports on, which defaults to
		// true. Online, a blocking progress dialog is shown and fetchOrder calls reportsFetched
		// when done; offline, an alert strip asks for internet instead.
		if(webSyncActive){
			boolean toDownloadReports = pref.getBoolean("dwbsyncreports", true);
			if(MyHelper.isUserAdmin(this) && toDownloadReports) {
				CheckNetwork checkNetwork = new CheckNetwork(this);
				if(checkNetwork.isConnected()){
					startProgress();
					WebSyncHelper.fetchOrder(Reports.this, this);
				} else {
					showDownloadReportsWarning();
				}

			}
		}
	}

	/**
	 * Callback from WebSyncHelper.fetchOrder. It expects progress to exist, which holds because
	 * onCreate calls startProgress just before fetchOrder; it closes the dialog and, on success,
	 * reruns todayQuery on the UI thread so the downloaded rows show up.
	 */
	@Override
	public void reportsFetched(boolean success) {
		if(progress.isShowing()){
			progress.dismiss();
		}

		if(success){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					todayQuery();
				}
			});

		}
	}

	Dialog progress;
	/**
	 * Builds the non-cancelable loading dialog once and reuses it; a second call while it is
	 * visible does nothing.
	 */
	private void startProgress(){
		if(progress == null){
			progress = new Dialog(this);
			progress.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			progress.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			progress.setContentView(R.layout.loading);
			progress.setCancelable(false);
		}

		if(!progress.isShowing()){
			progress.show();
		}

	}

	/**
	 * Shows the alert strip from the layout with a fixed English message asking for internet.
	 */
	private void showDownloadReportsWarning(){
		RelativeLayout rlAlert = (RelativeLayout)findViewById(R.id.rlAlert);
		rlAlert.setVisibility(View.VISIBLE);
		TextView txtAlertDesc = (TextView)findViewById(R.id.txtAlertDesc);
		txtAlertDesc.setText("Please enable internet to download some pending reports from server");
	}


	/**
	 * Loads banner ads
	 */
	private void loadBanner(){
		// Reveals the banner container and fills it with an AdMob banner when getAdType is
		// "admob", otherwise with an Audience Network banner.
		LinearLayout lloutBanner = (LinearLayout) findViewById(R.id.lloutBanner);
		lloutBanner.setVisibility(View.VISIBLE);
		if(MyAppHelper.getAdType().equals("admob")){
			showAdmobBannerAd();
		} else {
			showFANBannerAd();
		}
	}

	/**
	 * Shows Facebook banner ads
	 */
	private void showFANBannerAd(){
		// Initializes Audience Network, adds the banner to the container and loads it. A load
		// error adds an AdMob banner to the same container as a fallback; a successful load hides
		// the placeholder view.
		AudienceNetworkAds.initialize(Reports.this);
		AdView adView = new AdView(this, MyHelper.getFANRBannerId(), AdSize.BANNER_HEIGHT_50);
		LinearLayout adContainer = (LinearLayout) findViewById(R.id.lloutBanner);
		adContainer.addView(adView);
		AdListener adListener = new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				showAdmobBannerAd();
			}

			@Override
			public void onAdLoaded(Ad ad) {
				findViewById(R.id.advertisment).setVisibility(View.GONE);
			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}
		};
		adView.setAdListener(adListener);
		adView.loadAd();
	}

	/**
	 * Shows Admob banner ads
	 */
	private void showAdmobBannerAd(){
		// Creates an AdMob banner with this screen's ad unit id, loads it and adds it to the
		// banner container; on load the placeholder view is hidden and other events are ignored.
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(this);
		com.google.android.gms.ads.AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
		mAdView.setAdUnitId(MyHelper.getAdmobRBannerId());
		mAdView.loadAd(adRequest);
		LinearLayout adContainer = (LinearLayout) findViewById(R.id.lloutBanner);
		adContainer.addView(mAdView);
		mAdView.setAdListener(new com.google.android.gms.ads.AdListener(){

			@Override
			public void onAdLoaded() {
				findViewById(R.id.advertisment).setVisibility(View.GONE);
			}

			@Override
			public void onAdFailedToLoad(int i) {
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdClicked() {
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdClosed() {
			}
		});
	}

	/**
	 * System back returns RESULT_OK with an empty intent so the calling screen can react.
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK, new Intent());
		finish();
	}

	/**
	 * Switches to graph mode: shows the graph area, hides the table scroller and the four export
	 * icons, then reloads today's data.
	 */
	public void productWiseReports() {
		LinearLayout lloutGraph = (LinearLayout) findViewById(R.id.lloutGraph);
		lloutGraph.setVisibility(View.VISIBLE);
		HorizontalScrollView horizontalScrollReports = (HorizontalScrollView) findViewById(R.id.HorizontalScrollViewReports);
		horizontalScrollReports.setVisibility(View.GONE);
		imgPrint.setVisibility(View.GONE);
		imgPDF.setVisibility(View.GONE);
		imgCSV.setVisibility(View.GONE);
		imgShare.setVisibility(View.GONE);
		todayQuery();
	}

	/**
	 * Like productWiseReports but leaves the graph area as it is; hides the table scroller and
	 * export icons, then reloads today.
	 */
	public void stockUpdatesReports() {

		HorizontalScrollView horizontalScrollReports = (HorizontalScrollView) findViewById(R.id.HorizontalScrollViewReports);
		horizontalScrollReports.setVisibility(View.GONE);
		imgPrint.setVisibility(View.GONE);
		imgPDF.setVisibility(View.GONE);
		imgCSV.setVisibility(View.GONE);
		imgShare.setVisibility(View.GONE);
		todayQuery();
	}


	/**
	 * getPackageInfo throws NameNotFoundException for a missing package, which is read as not
	 * installed.
	 */
	private boolean isPackageInstalled(String packagename, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Hands a report file to the printing path chosen by dprinter. The two external app values
	 * send the file straight to that app, one as a PDF to its package and one as text/plain with a
	 * print action awaiting a result. "other" opens any PDF viewer; any other value goes to
	 * PrintDialogActivity with dateRange as title.
	 */
	public void startPrinting(String filePath) {
		Intent intent = null;
		if(dprinter.equals("printershare")){
			intent = new Intent();
			intent.setPackage("com.dynamixsoftware.printershare");
			intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/pdf");
			startActivity(intent);
		} else if(dprinter.equals("hp")){
			Uri file = Uri.fromFile(new File(filePath));
			intent = new Intent("org.androidprinting.intent.action.PRINT");
			intent.setDataAndType(file, "text/plain");
			startActivityForResult(intent, 0);
		} else if(dprinter.equals("other")){
			File file = new File(filePath);
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if(MyHelper.getPlatformVersion() < 24){
				intent.setDataAndType(Uri
						.fromFile(file), "application/pdf");
			} else {
				intent.setDataAndType(FileProvider.getUriForFile(Reports.this,
						this.getApplicationContext().getPackageName()
								+ ".fileprovider", file), "application/pdf");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			startActivity(intent);
		} else {
			intent = new Intent(Reports.this, PrintDialogActivity.class);
			intent.setDataAndType(Uri
					.fromFile(new File(filePath)), "application/pdf");

			intent.putExtra("title", dateRange);
			startActivity(intent);
		}
	}

	/**
	 * Lists every user in a dialog; picking one opens ReportsTypeWise as a user-wise report with
	 * that user's id and name as extras.
	 */
	protected void selectUser4UserWiseReport() {
		final ArrayList<PUsers> usersList = new ArrayList<>();
		final ArrayList<String> uList = new ArrayList<>();

		String projections[] = {"_id", "username"};
		// usersList and uList are filled in the same order, so a list position indexes both; with
		// no users the dialog opens empty.
		Cursor c = myDatabase.query(true, "users",
				projections, null, null, null,
				null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			do {
				usersList.add(new PUsers(c.getInt(c.getColumnIndex("_id")), c
						.getString(c.getColumnIndex("username"))));
				uList.add(c.getString(c.getColumnIndex("username")));
			} while (c.moveToNext());
		}
		c.close();

		final Dialog promptsView = new Dialog(this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		promptsView.setContentView(R.layout.menulisting);
		promptsView.show();
		((TextView) promptsView.findViewById(R.id.txtMenuTitle))
				.setText(R.string.select_user);

		ArrayAdapter<String> ua = new ArrayAdapter<>(this,
				R.layout.menuitems, R.id.item, uList);

		ListView lv = (ListView) promptsView.findViewById(R.id.menuListView);
		lv.setAdapter(ua);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View v,
									int position, long id) {
				promptsView.dismiss();

				int userId = usersList.get(position).id;
				String userName = usersList.get(position).userName;

				Intent intent = new Intent(Reports.this,
						ReportsTypeWise.class);
				intent.putExtra("reports_type", "reports_user_wise");
				intent.putExtra("userid", userId);
				intent.putExtra("username", userName);
				startActivity(intent);

			}
		});
	}

	protected void createCSV(String folderPath, String filePath,
			boolean toAppendLines, boolean prodWise) {
		new File(folderPath).mkdirs();
		new File(filePath);
		Log.v("export csv", "start");
	}

	/**
	 * Returns orientation to a fixed, sensor-free setting after lockOrientation.
	 */
	public void releaseOrientation() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	}

	/**
	 * Pins the screen to its current orientation family; the sensor variants still allow the
	 * upside-down form of it.
	 */
	public void lockOrientation() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}

	}

	/**
	 * Current time as yyyy/MM/dd H:mm:ss in the default locale; hours are not zero-padded, so nine
	 * o'clock prints as 9:05:00.
	 */
	public String getCurrentTimeStamp() {

		Date today = new Date();
		return new SimpleDateFormat("yyyy/MM/dd H:mm:ss").format(today);
	}


    /**
     * Opens the custom range dialog. The from and to pickers only store their dates; OK builds the
     * query when the from pick is earlier than the to pick and otherwise falls back to today.
     * Cancel leaves the current report as it is.
     */
    public void customQuery() {
        billingDateRange = "";
        Calendar.getInstance();

        // Both dates restart at today each time the dialog opens, and the labels show today until
        // a picker changes them.
        String todaysDate = getMonth(mMonth + 1) + " " + mDay + "," + mYear;
        fDay = tDay = mDay;
        fMonth = tMonth = mMonth;
        fYear = tYear = mYear;

        fDate = getMonth(fMonth + 1) + " " + fDay + "," + fYear;
        tDate = getMonth(tMonth + 1) + " " + tDay + "," + tYear;

        final Dialog dialog1 = new Dialog(this);
        dialog1.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog1.setContentView(R.layout.custom_time);
        dialog1.setCancelable(true);

        final TextView txtCustomTimeFrom = (TextView) dialog1.findViewById(R.id.txtCustomTimeFrom);
        final TextView txtCustomTimeTo = (TextView) dialog1.findViewById(R.id.txtCustomTimeTo);

        txtCustomTimeFrom.setText(Html.fromHtml("<b>" + getString(R.string.from) + ":</b> " + todaysDate));
        txtCustomTimeTo.setText(Html.fromHtml("<b>" + getString(R.string.to) + ":</b> " + todaysDate));


        dialog1.show();

        Button btnCustomTimeFrom = (Button) dialog1.findViewById(R.id.btnCustomTimeFrom);
        btnCustomTimeFrom.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                // The picker always opens at the current date, not at the previously chosen from
                // date; monthOfYear arrives zero-based.
                DatePickerDialog tpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                        fDay = dayOfMonth;
                        fMonth = monthOfYear;
                        fYear = year;

                        fDate = getMonth(fMonth + 1) + " " + fDay + "," + fYear;
                        String printDate = "<b>" + getString(R.string.from) + ":</b> " + fDate;
                        txtCustomTimeFrom.setText(Html.fromHtml(printDate));

                        /**
                         * Milliseconds of the from-date, compared with the to-date
                         */
                        Calendar cc = Calendar.getInstance();
                        cc.set(Calendar.YEAR, year);
                        cc.set(Calendar.MONTH, monthOfYear);
                        cc.set(Calendar.DATE, dayOfMonth);

                        // Only year, month and day are set, so the time of day at the moment of
                        // picking stays in the value. Picking both ends on the same day works only
                        // if from is picked first: from at 10:00 and to at 10:01 give from < to,
                        // while the reverse order falls back to today.
                        fromDateMilliSeconds = cc.getTimeInMillis();

                    }
                }, mYear, mMonth, mDay);
                tpd.setThemeDark(false);
                //datepick dialog for color
                tpd.setAccentColor(getResources().getColor(R.color.colorPrimary));
                tpd.show(getSupportFragmentManager(), "Datetimepicker");
            }
        });

        Button btnCustomTimeTo = (Button) dialog1.findViewById(R.id.btnCustomTimeTo);
        btnCustomTimeTo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog tpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                        tYear = year;
                        tMonth = monthOfYear;
                        tDay = dayOfMonth;

                        tDate = getMonth(tMonth + 1) + " " + tDay + "," + tYear;
                        String printDate = "<b>" + getString(R.string.to) + ":</b> " + tDate;
                        txtCustomTimeTo.setText(Html.fromHtml(printDate));

                        /**
                         * Milliseconds of the to-date, compared with the from-date
                         */
                        Calendar cc = Calendar.getInstance();
                        cc.set(Calendar.YEAR, year);
                        cc.set(Calendar.MONTH, monthOfYear);
                        cc.set(Calendar.DATE, dayOfMonth);

                        // Kept apart from tDay so OK can compare full timestamps rather than
                        // calendar fields.
                        toDateMilliSeconds = cc.getTimeInMillis();
                    }
                }, mYear, mMonth, mDay);
                tpd.setThemeDark(false);
                tpd.setAccentColor(getResources().getColor(R.color.colorPrimary));
                tpd.show(getSupportFragmentManager(), "Datetimepicker1");
            }
        });

        final Button btnCustomTimeOk = (Button) dialog1.findViewById(R.id.btnCustomTimeOk);
        btnCustomTimeOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog1.dismiss();

                // Both values are still 0 if neither picker was used since the activity started,
                // and 0 < 0 is false, so OK then shows today's report.
                if (fromDateMilliSeconds < toDateMilliSeconds) {
                    int toDayP = tDay + 1;
                    /**
                     * The upper bound is the day after the to-date, so the to-date itself is included
                     */
                    String fm = "";
                    if (fMonth + 1 < 10) {
                        fm = "0" + (fMonth + 1);
                    } else {
                        fm = "" + (fMonth + 1);
                    }
                    String fd = "";
                    if (fDay < 10) {
                        fd = "0" + fDay;
                    } else {
                        fd = "" + fDay;
                    }

                    String tm = "";
                    if (tMonth + 1 < 10) {
                        tm = "0" + (tMonth + 1);
                    } else {
                        tm = "" + (tMonth + 1);
                    }
                    String td = "";
                    // The day after the to-date is not carried into the next month: a to-date of
                    // day 31 gives "32". The comparison is on strings, so "Y-01-32" still sorts
                    // after every "Y-01-31 ..." time and before "Y-02-01", and the bound still
                    // works.
                    if (toDayP < 10) {
                        td = "0" + toDayP;
                    } else {
                        td = "" + toDayP;
                    }

                    // dateRange changes only here, after a valid pick, so cancelling keeps the
                    // previous label.
                    dateRange = fDate + "\nto " + tDate;
                    String fromDateForSQL = fYear + "-" + fm + "-" + fd;
                    String toDateForSQL = tYear + "-" + tm + "-" + td;
                    // The lower bound uses > on the bare date: a stored "Y-03-05 10:00" has
                    // "Y-03-05" as its prefix and is longer, so it compares greater and the
                    // from-day itself is included.
                    wherecluase = "date_created>'" + fromDateForSQL + "' AND " + "date_created<'" + toDateForSQL + "'";
                    updateData();
                } else {
                    todayQuery();
                }
            }
        });

        final Button btnCustomTimeCancel = (Button) dialog1.findViewById(R.id.btnCustomTimeCancel);
        btnCustomTimeCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog1.dismiss();
            }
        });
    }

    /**
     * Today's report as a LIKE prefix match on today's yyyy-MM-dd, formatted with Locale.ENGLISH
     * so the digits are Latin like the stored timestamps.
     */
    public void todayQuery() {
        billingDateRange = "reports_today";

        dateRange = getMonth(mMonth + 1) + " " + mDay + "," + mYear + "\nto " + getMonth(mMonth + 1) + " " + mDay + "," + mYear;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String fromDateForSQL = sdf.format(new Date());
        wherecluase = "date_created LIKE '" + fromDateForSQL + "%'";
        singleDayReport = true;
        updateData();
    }

    /**
     * Yesterday's report, also a prefix match on the date, with billingDateRange set to
     * reports_yesterday.
     */
    public void yesterdayQuery() {
        billingDateRange = "reports_yesterday";
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar calForYesterday = Calendar.getInstance();
        calForYesterday.add(Calendar.DATE, -1);

        String formattedDate = inputFormat.format(calForYesterday.getTime());
        int y = calForYesterday.get(Calendar.YEAR);
        int m = calForYesterday.get(Calendar.MONTH) + 1;
        int d = calForYesterday.get(Calendar.DAY_OF_MONTH);

        String monthStr = "";
        if (m < 10)
            monthStr = "0" + m;
        else
            monthStr = "" + m;

        String dayStr = "";
        if (d < 10)
            dayStr = "0" + d;
        else
            dayStr = "" + d;

        dateRange = getMonth(m) + " " + d + "," + y + "\nto " + getMonth(m) + " " + d + "," + y;
        String timestamp = y + "-" + monthStr + "-" + dayStr;

        // With a four-digit year the formatted date is always 10 characters, so the LIKE branch
        // runs; the half-open range from yesterday to todaySQLDate is the other path.
        if (formattedDate != null && formattedDate.length() == 10) {
            wherecluase = "date_created LIKE '" + formattedDate + "%'";
        } else {
            wherecluase = "date_created >= \"" + timestamp + "\" AND date_created < \"" +
                    todaySQLDate + "\"";
        }

        singleDayReport = true;
        updateData();
    }

    /**
     * Seven whole days before today, today excluded: with today on day 10 the range runs from day
     * 3 up to, but not including, day 10. The label ends at yesterdayStatement to match.
     */
    public void last7daysQuery() {
        billingDateRange = "reports_last7days";
        Calendar calForLast7Days = Calendar.getInstance();
        calForLast7Days.add(Calendar.DATE, -7);

        int y = calForLast7Days.get(Calendar.YEAR);
        int m = calForLast7Days.get(Calendar.MONTH) + 1;
        int d = calForLast7Days.get(Calendar.DAY_OF_MONTH);

        String monthStr = "";
        if (m < 10)
            monthStr = "0" + m;
        else
            monthStr = "" + m;

        String dayStr = "";
        if (d < 10)
            dayStr = "0" + d;
        else
            dayStr = "" + d;

        dateRange = getMonth(m) + " " + d + "," + y + "\nto " + yesterdayStatement;

        // The upper bound is strict against todaySQLDate, so any timestamp of today, which starts
        // with that string and is longer, compares greater and is left out.
        String timestamp = y + "-" + monthStr + "-" + dayStr;
        wherecluase = "date_created >= \"" + timestamp + "\" AND date_created < \"" +
                todaySQLDate + "\"";
        singleDayReport = false;
        updateData();

    }

    /**
     * From the first of this month through today, with billingDateRange set to
     * reports_current_month.
     */
    public void currentMonthQuery() {
        billingDateRange = "reports_current_month";
        /**
         * Current month in this same year
         */
        final Calendar c = Calendar.getInstance();
        int d = c.get(Calendar.DAY_OF_MONTH);// current day
        int m = c.get(Calendar.MONTH) + 1;// current month
        int y = c.get(Calendar.YEAR);// current year
        String timestamp = "";

        String monthStr = "";
        if (m < 10)
            monthStr = "0" + m;
        else
            monthStr = "" + m;

        String dayStr = "";
        if (d < 10)
            dayStr = "0" + d;
        else
            dayStr = "" + d;

        // The start label uses the fresh Calendar month while the end label uses the day captured
        // in onCreate.
        dateRange = getMonth(m) + " 1," + y + "\nto " + getMonth(mMonth + 1) + " " + mDay + "," + mYear;
        timestamp = y + "-" + monthStr + "-01";
        String todayTimeStamp = y + "-" + monthStr + "-" + dayStr;
        // The first range ends before today. The OR clause adds rows between SQLite's
        // DATE('now', 'localtime'), today's local date, and the next day.
        wherecluase = "((date_created >= \"" + timestamp + "\" AND date_created <= \"" +
                todayTimeStamp + "\") OR (date_created BETWEEN DATE('now', 'localtime') AND DATE('now', 'localtime', '+1 day')))";
        singleDayReport = false;

        updateData();
    }

    /**
     * Thirty whole days before today, today excluded, with the same strict upper bound as
     * last7daysQuery; billingDateRange is left empty. calForLast7Days here is moved back 30 days.
     */
    public void last30daysQuery() {
        billingDateRange = "";
        Calendar calForLast7Days = Calendar.getInstance();
        calForLast7Days.add(Calendar.DATE, -30);

        int y = calForLast7Days.get(Calendar.YEAR);
        int m = calForLast7Days.get(Calendar.MONTH) + 1;
        int d = calForLast7Days.get(Calendar.DAY_OF_MONTH);

        String monthStr = "";
        if (m < 10)
            monthStr = "0" + m;
        else
            monthStr = "" + m;

        String dayStr = "";
        if (d < 10)
            dayStr = "0" + d;
        else
            dayStr = "" + d;

        dateRange = getMonth(m) + " " + d + "," + y + "\nto " + yesterdayStatement;

        String timestamp = y + "-" + monthStr + "-" + dayStr;
        wherecluase = "date_created >= \"" + timestamp + "\" AND date_created < \"" +
                todaySQLDate + "\"";
        singleDayReport = false;

        updateData();
    }

    /**
     * Label for the last day of the previous month: day 1 of the month captured in onCreate, minus
     * one day. In March this gives February 28 or 29; in January Calendar rolls back into December
     * of the previous year.
     */
    public String lastMonthStmt() {
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        cal.set(Calendar.MONTH, mMonth);
        cal.set(Calendar.DAY_OF_MONTH, 1);

        cal.add(Calendar.DATE, -1);
        now = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(now);
        // The yyyy-MM-dd text is split so index 1 is the 1-based month for getMonth and index 2
        // keeps its zero padding, such as "05".
        String[] lastMonth = date.split("-");

        String lastMonthStmt = getMonth(Integer.parseInt(lastMonth[1])) + " " + lastMonth[2] + "," + lastMonth[0];
        return lastMonthStmt;
    }

    /**
     * Whole previous month as a half-open range from its first day up to the first day of this
     * month.
     */
    public void lastMonthQuery() {
        billingDateRange = "";
        final Calendar c = Calendar.getInstance();
        int mMonth = c.get(Calendar.MONTH) + 1;//months are 0-indexed
        int mYear = c.get(Calendar.YEAR);
        c.getMaximum(Calendar.MONTH);

        // The local mMonth is 1-based and shadows the field; stepping back from January (1) gives
        // 0, which becomes December (12) of the previous year.
        mMonth--;
        if (mMonth == 0) {
            mMonth = 12;
            mYear--;
        }

        String monthStr = "";
        if (mMonth < 10)
            monthStr = "0" + mMonth;
        else
            monthStr = "" + mMonth;
        dateRange = getMonth(mMonth) + " 1," + mYear + "\nto " + lastMonthStmt();
        String timestamp = mYear + "-" + monthStr + "-01";
        // Last month ends where this month begins, so all of its last day is included. Its digits
        // are Latin, as the lower bound's and the stored dates' are.
        String timestamp2 = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(c.getTime()) + "-01";
        wherecluase = "date_created >= \"" + timestamp + "\" AND date_created < \"" +
                timestamp2 + "\"";
        singleDayReport = false;
        updateData();
    }

    /**
     * Empty state for product, stock and doctor reports: replaces the graph area with a centered
     * no-entries text, hides the export icons and shows the date range on one line. The second
     * line names the product or doctor according to reportsType.
     */
    private void productWiseCountZero() {
        LinearLayout lloutGraph = (LinearLayout) findViewById(R.id.lloutGraph);
        lloutGraph.setVisibility(View.VISIBLE);
        lloutGraph.removeAllViews();
        TextView txtNoEntries = new TextView(this);
        txtNoEntries.setText(R.string.no_entries_found);
        txtNoEntries.setId(5);
        txtNoEntries.setTextSize(25);
        txtNoEntries.setGravity(Gravity.CENTER);
        txtNoEntries.setTextAppearance(getApplicationContext(), 3);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        txtNoEntries.setLayoutParams(params);
        lloutGraph.addView(txtNoEntries);

        txtDateStatement.setVisibility(View.VISIBLE);
        txtFinalStatement.setVisibility(View.VISIBLE);
        imgPrint.setVisibility(View.GONE);
        imgPDF.setVisibility(View.GONE);
        imgCSV.setVisibility(View.GONE);
        imgShare.setVisibility(View.GONE);
        txtDateStatement.setText(dateRange.replaceAll("\n", " "));
        if (reportsType.equals("reports_product_wise") || reportsType.equals("reports_stock_updates"))
            txtFinalStatement.setText("Product: " + productName);
        else if (reportsType.equals("reports_doctor_wise"))
            txtFinalStatement.setText("Dr. " + doctorName);
    }

    /**
     * Renders one row per stock update of a product into a WebView in the graph area and shows the
     * entry count. The cursor must hold at least one row, because the loop reads the first row
     * before checking; it is closed here.
     */
    private void showStockUpdatesValues(Cursor cursor) {
        String resultTable = dateRange + "<br />" + "<table width=\"100%\" heigth=\"100%\">"
                +
                "<tr><td><b>Sr.</b></td><td><b>Date & Time</b></td>" +
                "<td><b>Updates</b></td>" +
                "<td><b>Opening Stock</b></td>" +
                "<td><b>Closing Stock</b></td><tr>";
        int i = 1;
        cursor.moveToFirst();
        do {
            String date = cursor.getString(cursor.getColumnIndex("date_created"));
            String dateStatement = MyHelper.getCleanedDateTime1(date);
            String updateString = "";
            // update type: 1 modified, 2 added, 3 issued, otherwise created
            int uType = cursor.getInt(cursor.getColumnIndex("type"));
            String openingStock = MyHelper.clearRound2Qty(cursor.getFloat(cursor.getColumnIndex("openingstock")));
            String closingStock = MyHelper.clearRound2Qty(cursor.getFloat(cursor.getColumnIndex("closingstock")));
            if (uType == 1)
                updateString = "Modified";
            else if (uType == 2) {
                // The added amount is closing minus opening: opening 10 and closing 14 show "Added
                // (4)".
                float addedQty = cursor.getFloat(cursor.getColumnIndex("closingstock")) - cursor.getFloat(cursor.getColumnIndex("openingstock"));
                updateString = "Added (" + MyHelper.clearRound2Qty(addedQty) + ")";
            } else if (uType == 3) {
                // The issued amount is opening minus closing and is shown only when positive, so
                // opening 10 and closing 7 show "Issued  (3)" while no decrease shows just "Issued
                // ".
                float quantityDeducted = cursor.getFloat(cursor.getColumnIndex("openingstock")) - cursor.getFloat(cursor.getColumnIndex("closingstock"));
                updateString = "Issued " + (quantityDeducted > 0 ? (" (" + MyHelper.clearRound2Qty(quantityDeducted) + ")") : "");
            } else
                updateString = getString(R.string.created);
            resultTable += "<tr><td><b>" + i + "</b></td><td>" + dateStatement + "</td>" +
                    "<td>" + updateString + "</td>" +
                    "<td>" + openingStock + "</td>" +
                    "<td>" + closingStock + "</td>" +
                    "</tr>";
            i++;
        } while (cursor.moveToNext());
        cursor.close();

        resultTable += "</table>";
        resultTable += "<br /><br /><br /><br />";

        LinearLayout lloutGraph = (LinearLayout) findViewById(R.id.lloutGraph);
        lloutGraph.removeAllViews();
        lloutGraph.setVisibility(View.VISIBLE);
        WebView reportsWebView = new WebView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        reportsWebView.setLayoutParams(params);
        reportsWebView.loadDataWithBaseURL(null, resultTable, "text/html", "utf-8", null);
        lloutGraph.addView(reportsWebView);

        txtDateStatement.setVisibility(View.VISIBLE);
        txtFinalStatement.setVisibility(View.VISIBLE);
        imgPrint.setVisibility(View.GONE);
        imgPDF.setVisibility(View.GONE);
        imgCSV.setVisibility(View.GONE);
        imgShare.setVisibility(View.GONE);
        txtDateStatement.setText(dateRange.replaceAll("\n", " "));
        txtFinalStatement.setText("Product: " + productName + " | " + "Entries: " + cursor.getCount());
    }

    /**
     * Turns a yyyy-MM-dd date into a short axis label such as "Mar 05"; the day keeps its zero
     * padding, null gives "" and a month outside 1-12 gives "Unknown". A string with fewer than
     * two dashes makes the split indexing throw.
     */
    public String getShortenedDate(String date) {
        if (date == null)
            return "";
        String data[] = date.split("-");
        int month = Integer.parseInt(data[1]);
        String mon = "";
        switch (month) {
            case 1:
                mon = "Jan";
                break;
            case 2:
                mon = "Feb";
                break;
            case 3:
                mon = "Mar";
                break;
            case 4:
                mon = "Apr";
                break;
            case 5:
                mon = "May";
                break;
            case 6:
                mon = "June";
                break;
            case 7:
                mon = "July";
                break;
            case 8:
                mon = "Aug";
                break;
            case 9:
                mon = "Sept";
                break;
            case 10:
                mon = "Oct";
                break;
            case 11:
                mon = "Nov";
                break;
            case 12:
                mon = "Dec";
                break;
            default:
                mon = "Unknown";
                break;
        }
        return mon + " " + data[2];

    }

	/**
	 * Bar chart of quantity sold per day for the selected product or doctor. Rows are grouped by
	 * the date part of date_created in cursor order and drawn as one blue series with a gray
	 * all-zero companion; an empty cursor draws nothing.
	 */
	private void createProductWiseBarChart(Cursor xydata)
	{
		int xyCount = xydata.getCount();
		int[] salesp;
		if(xyCount != 0)
		{
			ArrayList<String> dateNames = new ArrayList<String>();
			ArrayList<Float> sales2 = new ArrayList<Float>();
			String xDate[];
			int index;
			xydata.moveToFirst();
			float totalAmount = 0;
			do
			{
				// The part before the first space is the date, so rows of one day add up:
				// quantities 2 and 3 on one day and 1 on the next give bars of 5 and 1.
				xDate = xydata.getString(xydata.getColumnIndex("date_created")).split(" ");
				index = dateNames.indexOf(xDate[0]);
				// The statement total adds raw quantities, while each bar adds quantities rounded
				// to two decimals.
				totalAmount += xydata.getFloat(xydata.getColumnIndex("qty"));
				Log.v(TAG,"qty "+xydata.getFloat(xydata.getColumnIndex("qty")));
				if(index == -1)
				{
					dateNames.add(xDate[0]);
					sales2.add(MyHelper.round(xydata.getFloat(xydata.getColumnIndex("qty")),2));
				}
				else
				{
					float tempSales = sales2.get(index);
					sales2.set(index, tempSales + MyHelper.round(xydata.getFloat(xydata.getColumnIndex("qty")),2));
				}
			}while(xydata.moveToNext());
			
			Log.v(TAG,"totalSales "+totalAmount);
			
			float xydata2[];
			int xCount;
			boolean xDateSingle = false;
			// With a single day the chart would have one point, so an extra slot with value 0 and
			// a blank label is added, giving two bars.
			if(dateNames.size()==1)
			{
				xDateSingle = true;
				xCount = dateNames.size() + 1; //hack to make diagram see at least two points 
			}
			else
				xCount = dateNames.size();
			
			xydata2 = new float[xCount]; //sales
			salesp = new int[xCount];
			String[] dateNames2 = new String[xCount];
			int xCount2 = xCount;
			// The copy loop fills only the real days; the extra slot is set after it.
			if(xDateSingle)
				xCount2--;
			for(int i=0;i < xCount2;i++)
			{
				xydata2[i] = sales2.get(i);
				Log.v(TAG,"roud "+sales2.get(i));
				salesp[i] = 0;
				dateNames2[i] = getShortenedDate(dateNames.get(i));
			}
			if(xDateSingle)
			{
				xydata2[1] = 0;
				salesp[1] = 0;
				dateNames2[1] = "";
			}
			XYSeries s1Series = new XYSeries("");
			XYSeries s2Series = new XYSeries("");
			Log.v("reports itemcount",""+xyCount);
			for(int i=0; i < xydata2.length;i++)
			{
				Log.v("reports index "+i+" sales "+i,""+xydata2[i]+"  datenames "+dateNames2[i]);
				s1Series.add(i,MyHelper.round(xydata2[i],2));
				s2Series.add(i, salesp[i]);
			}
			
			updateProductWiseTotalStatement(totalAmount);
			
			XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
			dataset.addSeries(s1Series);
			dataset.addSeries(s2Series);
			XYSeriesRenderer s1renderer = new XYSeriesRenderer();
			s1renderer.setColor(Color.BLUE);
			s1renderer.setFillPoints(true);
			s1renderer.setLineWidth(5f);
			s1renderer.setChartValuesTextSize(25f);
			s1renderer.setDisplayChartValues(true);
			XYSeriesRenderer s2renderer = new XYSeriesRenderer();
			s2renderer.setLineWidth(5f);
			s2renderer.setColor(Color.GRAY);
			s2renderer.setFillPoints(true);
			s2renderer.setDisplayChartValues(true);
			XYMultipleSeriesRenderer mr = new XYMultipleSeriesRenderer();
			// Automatic x labels are turned off so the text labels added per index below are the
			// only ones shown.
			mr.setXLabels(0);
			if(reportsType.equals("reports_product_wise"))
				mr.setChartTitle(getString(R.string.sales_report)+ " - "+productName);
			else if(reportsType.equals("reports_doctor_wise"))
				mr.setChartTitle(getString(R.string.sales_report)+ " - Dr. "+doctorName);
				
			mr.setXTitle("");
			mr.setYTitle(getString(R.string.sales_range));
			mr.setZoomButtonsVisible(true);
			for(int i=0; i < xydata2.length;i++)
				mr.addXTextLabel(i, dateNames2[i]);
			mr.setXLabelsAngle(270f);
			mr.addSeriesRenderer(s1renderer);
			mr.addSeriesRenderer(s2renderer);
			mr.setLabelsTextSize(24f);
			mr.setAxisTitleTextSize(25f);
			mr.setChartTitleTextSize(25f);
			mr.setLegendTextSize(25f);
			mr.setLabelsColor(Color.RED);
			mr.setMargins(new int[]{40, 40, 40, 40});
			// Replaces whatever the graph area held with the new chart view.
			LinearLayout llout = findViewById(R.id.lloutGraph);
			llout.removeAllViews();
			mChart=ChartFactory.getBarChartView(this, dataset, mr, BarChart.Type.DEFAULT);
			llout.addView(mChart);
		}
	}

	// Returns true if there is no order in process with the given order number.
	protected boolean noPendingBill(int invoiceID){
		// The invoice number is concatenated straight into the SQL; the cursor is closed on both
		// paths before returning.
		String sql = "SELECT * FROM ordersinprocess WHERE orderno=" +invoiceID;
		Cursor noPendingBills = myDatabase.rawQuery(sql, null);
		if(noPendingBills.getCount() == 0){
			noPendingBills.close();
			return true;
		}
		else{
			noPendingBills.close();
			return false;

		}
	}
	
	/**
	 * Shows or hides each optional header column view to match its toAdd flag, so header and data
	 * columns line up.
	 */
	private void setHeaderReports() {
		TextView txtServiceCharge = (TextView) findViewById(R.id.txtServiceCharge);
		TextView txtServiceTax = (TextView) findViewById(R.id.txtServiceTax);
		TextView txtVAT = (TextView) findViewById(R.id.txtVAT);
		TextView txtTax2 = (TextView) findViewById(R.id.txtTax2);
		TextView txtDiscount = (TextView) findViewById(R.id.txtDiscount);
		TextView txtWaiter = (TextView) findViewById(R.id.txtWaiter);
		TextView txtPaidBy = (TextView) findViewById(R.id.txtPaidBy);
		TextView txtRemark = (TextView) findViewById(R.id.txtRemark);
		TextView txtCustomerName = (TextView) findViewById(R.id.txtCustomerName);
		TextView txtMobileNo = (TextView) findViewById(R.id.txtMobileNo);
		TextView txtCustomerAddress = (TextView) findViewById(R.id.txtCustomerAddress);

		if(toAddServiceCharge)
			txtServiceCharge.setVisibility(View.VISIBLE);
		else
			txtServiceCharge.setVisibility(View.GONE);
		if(toAddServiceTax)
			txtServiceTax.setVisibility(View.VISIBLE);
		else
			txtServiceTax.setVisibility(View.GONE);
		if(toAddVAT)
			txtVAT.setVisibility(View.VISIBLE);
		else
			txtVAT.setVisibility(View.GONE);
		if(toAddtax2)
			txtTax2.setVisibility(View.VISIBLE);
		else
			txtTax2.setVisibility(View.GONE);
		if(toAddDiscount)
			txtDiscount.setVisibility(View.VISIBLE);
		else
			txtDiscount.setVisibility(View.GONE);
		if(toAddWaiter)
			txtWaiter.setVisibility(View.VISIBLE);
		else
			txtWaiter.setVisibility(View.GONE);
		if(toAddPaidBy)
			txtPaidBy.setVisibility(View.VISIBLE);
		else
			txtPaidBy.setVisibility(View.GONE);
		if(toAddRemark)
			txtRemark.setVisibility(View.VISIBLE);
		else
			txtRemark.setVisibility(View.GONE);
		if(toAddCustomerName)
			txtCustomerName.setVisibility(View.VISIBLE);
		else
			txtCustomerName.setVisibility(View.GONE);
		if(toAddMobileNo)
			txtMobileNo.setVisibility(View.VISIBLE);
		else
			txtMobileNo.setVisibility(View.GONE);
		if(toAddCustomerAddress)
			txtCustomerAddress.setVisibility(View.VISIBLE);
		else
			txtCustomerAddress.setVisibility(View.GONE);

	}

	/**
	 * Fills the summary lines for the bill list in data. With no rows it hides the date line,
	 * total line and the four export icons; otherwise it shows them and sums the listed columns
	 * over every row into the f totals.
	 */
	private void updateTotalStatement()
	{
		if(data_count == 0)
		{
			txtDateStatement.setVisibility(View.GONE);
			txtFinalStatement.setVisibility(View.GONE);
			imgPrint.setVisibility(View.GONE);
			imgPDF.setVisibility(View.GONE);
			imgCSV.setVisibility(View.GONE);
			imgShare.setVisibility(View.GONE);
		}
		else
		{
			txtDateStatement.setVisibility(View.VISIBLE);
			txtFinalStatement.setVisibility(View.VISIBLE);
			imgPrint.setVisibility(View.VISIBLE);
			imgPDF.setVisibility(View.VISIBLE);
			imgCSV.setVisibility(View.VISIBLE);
			imgShare.setVisibility(View.VISIBLE);

			data.moveToFirst();
			// Sum up total, sub total, service tax, VAT and bill discount
			float toatal = 0f;
			float subTotal = 0f;
			float serviceTax = 0f;
			float vat = 0f;
			float discount = 0f;
			do
			{
					// The bill total is read by position 6, not by name, so the query behind data
					// must keep the total in its seventh column.
					toatal += data.getFloat(6);
					subTotal += data.getFloat(data.getColumnIndex("sub_total"));
					serviceTax+=data.getFloat(data.getColumnIndex("tax"));
					vat+=data.getFloat(data.getColumnIndex("vat"));
					discount+=data.getFloat(data.getColumnIndex("discount"));
			}while(data.moveToNext());
			fSubTotalAmount = subTotal;
			fGrandTotalAmount = toatal;
			fServiceTax = serviceTax;
			fVAT = vat;
			fTotalDiscount = discount;

			userWiseReportsTotalStatement = "";

			// The user prefix is reset first and added only for reports_user_wise, so an earlier
			// user's name never stays in the line.
			if(reportsType.equals("reports_user_wise"))
			{
				userWiseReportsTotalStatement = "<b>"+getString(R.string.user)+" "+getString(R.string.report)+
						": </b><font color='#00FF33'><b>"+userName+"</b></font><br />";
			}
			// Four bills totalling 12.5 give "Results: 4 | Total: " followed by the currency and
			// the two-digit total.
			reportsTotalStatement =  getString(R.string.results)+": "+data.getCount()+" | "+
					getString(R.string.total)+": "+currency+MyHelper.getTwoDigitsFloat2Str(toatal);
			txtFinalStatement.setText(Html.fromHtml(userWiseReportsTotalStatement
					+reportsTotalStatement)
			);
			txtDateStatement.setText(dateRange);
		}
	}

	//This method returns a formatted string from a float quantity by removing ".0"
	public String clearQty(float f){
		// The purpose of this method is to remove ".0" from any float quantity (.0 is always added after conversion of the float quantity to string)
		String qty = ""+f;
		// For 2.0 the text "2.0" ends in ".0" and becomes "2", while 2.5 stays "2.5"; scientific
		// forms such as "1.0E10" do not end in ".0" and are kept as they are.
		if(qty.length()>1){
			if(qty.substring(qty.length()-2).equals(".0"))
				// If there is ".0" at the end of the string, remove it using substring. Else return the original string
				qty = qty.substring(0,qty.length()-2);
		}
		else{
			qty = "";
		}
		return qty;
	}

	// this method: initializes buttons and onclick listeners
	public void updateData() {
		// Runs the count queries for the current wherecluase, sets button labels and visibility
		// from the counts and wires listeners; the listeners read whatever wherecluase, dateRange
		// and reportCursors hold when tapped.
		TextView txtSalesDisc = (TextView) findViewById(R.id.txtSalesDisc);
		Button btnReportTypeBillWise = (Button) findViewById(R.id.btnReportTypeBillWise);
		Button btnReportTypeProductWise = (Button) findViewById(R.id.btnReportTypeProductWise);
		Button btnReportTypeStockUpdates = (Button) findViewById(R.id.btnReportTypeStockUpdates);
		Button btnReportTypeUserWise = (Button)findViewById(R.id.btnReportTypeUserWise);
		Button btnCategoryWise = (Button)findViewById(R.id.btnCategoryWise);
		Button btnProductSales = (Button) findViewById(R.id.btnProductSales);
		Button btnProductTax = (Button) findViewById(R.id.btnProductTax);
		Button btnCatSales = (Button) findViewById(R.id.btnCatSales);
		Button btnCategoryWiseProductSales = (Button)findViewById(R.id.btnCategoryWiseProductSales);
		Button btnReportTypeCustomerSales = (Button)findViewById(R.id.btnReportTypeCustomerSales);
		Button btnCancels = (Button) findViewById(R.id.btnCancels);
		Button btnDeletes = (Button) findViewById(R.id.btnDeletes);
		Button btnRefundBills = (Button) findViewById(R.id.btnRefundBills);
		Button btnRefunds = (Button) findViewById(R.id.btnRefunds);
		Button btnStockUpdates = (Button) findViewById(R.id.btnStockUpdates);
		Button btnFullStockReport = (Button) findViewById(R.id.btnFullStockReport);
		Button btnExpenses = (Button) findViewById(R.id.btnExpenses);
		Button btnDayEnd = (Button)findViewById(R.id.btnDayEnd);
		Button btnDayEndStockReport = (Button)findViewById(R.id.btnDayEndStockReport);
		Button btnDayEndSalesReport = (Button)findViewById(R.id.btnDayEndSalesReport);
		
		btnProductTax.setText(getString(R.string.product_tax));
		btnCategoryWiseProductSales.setText("Category wise Product Sales");
		
		// The sales description shows the range on one line.
		txtSalesDisc.setText(dateRange.replace("\n", " "));
		btnDayEnd.setText(getText(R.string.day_end_report));
		btnCancels.setText(getString(R.string.cancelled_bills));
		btnDeletes.setText(getString(R.string.deleted_bills));
		// With product units on, the product-wise and category buttons are hidden.
		if(productUnitsEnabled)
		{
			btnReportTypeProductWise.setVisibility(View.GONE);
			btnCategoryWise.setVisibility(View.GONE);
		}
		// Closes the cursors kept by the previous run before new ones are opened; the listeners of
		// that run are replaced below for every button that stays visible.
		for (Cursor reportCursor : reportCursors) {
			reportCursor.close();
		}
		reportCursors.clear();
		// Distinct names of sold products (type 0) in range; the count labels and shows the
		// product sales button. date_created is qualified because both joined tables may carry
		// that column.
		String sql = "SELECT DISTINCT name FROM mysalesitems JOIN mysales ON mysales._id=mysalesitems.mysalesid WHERE mysalesitems.type=0 AND "+wherecluase.replaceAll("date_created", "mysales.date_created");
		Cursor productSales = myDatabase.rawQuery(sql, null);
		// billmodifies rows of type 0 are cancellations, the same rows showCancelRecords lists;
		// only their count is kept here.
		sql = "SELECT * FROM billmodifies WHERE type=0 AND "+wherecluase;
		Cursor cancels  = myDatabase.rawQuery(sql, null);
		int isCancelled = cancels.getCount();
		cancels.close();
		sql = "SELECT * FROM billmodifies WHERE type=1 AND "+wherecluase;
		Cursor deletes  = myDatabase.rawQuery(sql, null);
		deletes.getCount();
		deletes.close();
		// The refunds cursor stays open in reportCursors because the refund bills button passes it
		// to showRefundsRecords later.
		sql = "SELECT * FROM refunds WHERE "+wherecluase;
		Cursor refunds  = myDatabase.rawQuery(sql, null);
		reportCursors.add(refunds);

		// Expense items joined with their expense name, kept open for the expenses button.
		sql = "SELECT expenses.name,expenseitems.* FROM expenseitems JOIN expenses ON expenses._id=expenseitems.expensesid WHERE "+wherecluase.replaceAll("date_created", "expenseitems.date_created");
		Cursor expenseItems = myDatabase.rawQuery(sql, null);
		reportCursors.add(expenseItems);

		sql = "SELECT _id,customername FROM quotations WHERE "+wherecluase;
		myDatabase.rawQuery(sql, null).close();
		// The day-end sales button needs both daily_sales_cloud_set and the thermal printer.
		boolean toEnableDayEndSales = pref.getBoolean("daily_sales_cloud_set", false);
		if(!dprinter.equals("thermal"))
			toEnableDayEndSales = false;
		
		// Settting fields
		int product = productSales.getCount();
		productSales.close();
		int cats = refunds.getCount();
		final Cursor lastDayEndRecord = refunds;

		// The int count passes through clearQty as a float, so 5 is shown as "5".
		btnProductSales.setText(getString(R.string.product)+" "+getString(R.string.sales)+": "+clearQty(product));
		btnCatSales.setText(getString(R.string.category)+" "+getString(R.string.sales));
		btnRefundBills.setText(getString(R.string.refund_bills));
		btnRefunds.setText(getText(R.string.refunds)+": "+cats);
		btnStockUpdates.setText(getString(R.string.stock_updates));
		btnFullStockReport.setText(getString(R.string.full_stock_report));
		btnDayEndSalesReport.setText(getString(R.string.day_end_sales_reports));
		// No products sold hides the product and category sales buttons.
		if (product==0){
			btnProductSales.setVisibility(View.GONE);
			btnCatSales.setVisibility(View.GONE);
		}
		else{
			btnProductSales.setVisibility(View.VISIBLE);
			btnCatSales.setVisibility(View.VISIBLE);
		}
		
		btnProductTax.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showProductTax();
			}
		});

		// The cancelled-bills button and its listener appear only when at least one cancellation
		// falls in range.
		if (isCancelled==0){
			btnCancels.setVisibility(View.GONE);
		}
		else{
			btnCancels.setVisibility(View.VISIBLE);
			btnCancels.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				showCancelRecords();
				}
			});}

		btnDeletes.setVisibility(View.GONE);

		// Refund buttons show only when refunds exist; the same count labels btnRefunds.
		if (cats==0){
			btnRefundBills.setVisibility(View.GONE);
			btnRefunds.setVisibility(View.GONE);
		}
		else{
			btnRefundBills.setVisibility(View.VISIBLE);
			btnRefunds.setVisibility(View.VISIBLE);
		}
		if (expenseItems.getCount()==0){
			btnExpenses.setVisibility(View.GONE);
		}
		else
		{
			btnExpenses.setVisibility(View.VISIBLE);
			btnExpenses.setText(getString(R.string.expenses)+": "+expenseItems.getCount());
		}

		btnDayEndStockReport.setText(getString(R.string.day_end)+" "+getString(R.string.stock));
		
		// Stock buttons and their queries run only with stock quantities enabled.
		if(toUseStockQty)
		{
			btnStockUpdates.setVisibility(View.VISIBLE);
			btnFullStockReport.setVisibility(View.VISIBLE);
			btnDayEndStockReport.setVisibility(View.VISIBLE);
			btnDayEnd.setVisibility(View.VISIBLE);
			// Stock updates joined to product code and name; an empty result is closed at once and
			// hides its button, while a non-empty one is kept in reportCursors for the dialog.
			sql = "SELECT m.code,m.name,s.* FROM stock_updates s,myproducts m WHERE s.myproductsid=m._id AND "+wherecluase.replaceAll("date_created", "s.date_created");
			Cursor stockUpdatesCursor = myDatabase.rawQuery(sql, null);
			if(stockUpdatesCursor.getCount() == 0)
			{
				stockUpdatesCursor.close();
				btnStockUpdates.setText(getText(R.string.no_stock_updates));
				btnStockUpdates.setVisibility(View.GONE);
			}
			else
			{
				btnStockUpdates.setVisibility(View.VISIBLE);
				btnStockUpdates.setText(getText(R.string.stock_updates));
				reportCursors.add(stockUpdatesCursor);
				btnStockUpdates.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						stockUpdatesDialog(stockUpdatesCursor);
					}
				});
			}
			
			// The full stock list ignores the date range and covers every product.
			sql = "SELECT code,name,stock,unit_price,cost FROM myproducts";
			final Cursor fullStockSqlCursor = myDatabase.rawQuery(sql, null);
			if(fullStockSqlCursor.getCount() == 0)
			{
				fullStockSqlCursor.close();
				btnFullStockReport.setText(getText(R.string.no_products_created));
				btnFullStockReport.setVisibility(View.GONE);
			}
			else
			{
				btnFullStockReport.setVisibility(View.VISIBLE);
				btnFullStockReport.setText(getText(R.string.full_stock_report));
				reportCursors.add(fullStockSqlCursor);
				
				btnFullStockReport.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						fullStockReportDialog(fullStockSqlCursor);
					}
				});
			}

			// Registered only when enabled; otherwise the button keeps its layout visibility.
			if(toEnableDayEndSales){
				btnDayEndSalesReport.setVisibility(View.VISIBLE);
				btnDayEndSalesReport.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dayEndSalesReport();
					}
				});
			}

		}
		else
		{
			// Without stock tracking every stock-related button is hidden.
			btnReportTypeStockUpdates.setVisibility(View.GONE);
			btnStockUpdates.setVisibility(View.GONE);
			btnDayEndStockReport.setVisibility(View.GONE);
			btnDayEnd.setVisibility(View.GONE);
		}

		//Defining click listeners for the buttons
		btnReportTypeBillWise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(Reports.this,ReportsTypeWise.class));
			}
		});

		// Product-wise opens the product list in reports mode, where a product is picked.
		btnReportTypeProductWise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Reports.this, Products.class);
				intent.putExtra("action", "reports");
				startActivity(intent);
			}
		});
		
		btnCategoryWise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				categoryWiseSales(0);
			}
		});
		
		btnReportTypeStockUpdates.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Reports.this, Products.class);
				intent.putExtra("action", "stock_updates");
				startActivity(intent);
			}
		});

		btnReportTypeUserWise.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
				selectUser4UserWiseReport();
			}
		});

		btnProductSales.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				productsSoldDialog();
			}
		});
		btnCatSales.setVisibility(View.GONE);
		btnCatSales.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				catsSoldDialog();
			}
		});
		
		btnCategoryWiseProductSales.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				categoryWiseSales(1);
			}
		});
		btnReportTypeCustomerSales.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(Reports.this,Customers.class));
			}
		});
		
		btnExpenses.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				expenseItemsDialog(expenseItems);
			}
		});
		
		btnRefundBills.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showRefundsRecords(lastDayEndRecord);
			}
		});
		
		btnRefunds.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				refundsReport();
			}
		});

		// A day_end_date equal to today means day end already ran today, so the day-end buttons
		// stay hidden until the next day; confirmDayEnd writes this value.
		String ccd = pref.getString("day_end_date", "");
		if(ccd.equals(MyHelper.getTodayDateDashed()))
		{
			btnDayEnd.setVisibility(View.GONE);
			btnDayEndStockReport.setVisibility(View.GONE);
		}
		btnDayEndStockReport.setVisibility(View.GONE);
		btnDayEndStockReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dayEndStockReportDialog();
			}
		});
		// Day end is refused while any invoice is pending and a dialog says why; otherwise
		// confirmDayEnd shows the report first.
		btnDayEnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(MyHelper.anyPendingInvoices(getApplicationContext()))
				{
					String txt = getString(R.string.morePendingInvoices);
					MyDialog.showDialog(Reports.this, getString(R.string.unable_to_process), txt);
				}
				else
					confirmDayEnd();
			}
		});
	}
    /**
     * Lists customers that have quotations, one entry per quotation row, after clearing the three
     * quotation item lists.
     */
    protected void showCustomersWithQuotations(final Cursor mCursor){
        qtlist.clear(); qtlist1.clear(); qtlist2.clear();
        final ArrayList<Integer> mylistids = new ArrayList<Integer>();
        final ArrayList<String> list1 = new ArrayList<String>(); //list1 contains listing items
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            do {
                mylistids.add(mCursor.getInt(mCursor.getColumnIndex("_id")));
                String customername = mCursor.getString(mCursor.getColumnIndex("customername"));
                // Names longer than 18 characters are cut to 17 plus "...", so a 19-character name
                // shows as 20 characters.
                if(customername.length() > 18)  customername = customername.substring(0, 17) + "...";
                list1.add(customername);
            } while (mCursor.moveToNext());
        }
        final Dialog promptsView = new Dialog(this);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.mymenu);
        promptsView.setCancelable(true); promptsView.show();
        TextView txtMenuTitle=promptsView.findViewById(R.id.txtMenuTitle);
        txtMenuTitle.setText("Quotations");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.menuitems, R.id.item, list1);
        final Button btnClose=promptsView.findViewById(R.id.btnClose); btnClose.setBackgroundColor(Color.DKGRAY);
        btnClose.setOnClickListener(new View.OnClickListener(){  //used for button close
            public void onClick(View v) { promptsView.dismiss();  }  });
        ListView lv=promptsView.findViewById(R.id.menuListView); lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                promptsView.dismiss();
                int mylistid=mylistids.get(position);
            }
        });
    }
    /**
     * Builds the HTML for one quotation and fills PlainPrintFields with its title, header block
     * and totals for printing. Returns null when no quotation has that id.
     */
    private String getQuotationContent(int quotationsid){
        String query="SELECT * FROM quotations WHERE _id="+quotationsid;
        Cursor mCursor = myDatabase.rawQuery(query, null);
        if(mCursor.getCount()==0){
            mCursor.close();  return null;
        }
        mCursor.moveToFirst();
        String dated= mCursor.getString(mCursor.getColumnIndex("date_created"));
        String date_created= MyHelper.getCleanedDateTime(dated);
        String customername= mCursor.getString(mCursor.getColumnIndex("customername"));
        String senderinfo= mCursor.getString(mCursor.getColumnIndex("senderinfo"));
        String customerinfo= mCursor.getString(mCursor.getColumnIndex("customerinfo"));
        String taxinfo= mCursor.getString(mCursor.getColumnIndex("taxinfo"));
        String footer= mCursor.getString(mCursor.getColumnIndex("footer"));
        float totalamount= mCursor.getFloat(mCursor.getColumnIndex("totalamount"));

        String content= "<center>"+customername+"</center>"+date_created+"<br />Sender: <br />"+senderinfo+"<br />Receiver: <br />"+customerinfo;
        // The items HTML is null when the quotation has no items and is then left out.
        String mystr=getQuotationItemsInfo(quotationsid); if(mystr==null) mystr="";
        // The tax line is added only when taxinfo has text; the total and footer follow.
        String total="";  if(taxinfo!=null && !taxinfo.equals("")) total+="<br />"+taxinfo;
        total+="<br />Total Amount = "+MyHelper.clearRound2Qty(totalamount)+"<br />"+footer;

        PlainPrint plainPrint=new PlainPrint(this); PlainPrintFields myfields=PlainPrintFields.getInstance();
        myfields.setBusinessName(businessName+" - Quotation"); myfields.setSubTitle(customername);
        plainPrint.startAddingContent4printFields();
        plainPrint.addTextLeftAlign(date_created);
        // The plain-text header turns each "<br />" from the stored fields into a newline.
        String sender1 =("Sender: \n"+senderinfo+"\nReceiver: \n"+customerinfo).replaceAll("<br />", "\n");
        plainPrint.addTextLeftAlign(sender1);
        myfields.setContent1(plainPrint.getContent4PrintFields());
        myfields.setContent2(total.replaceAll("<br />", "\n"));
        return content+mystr+total;
    }
    /**
     * Returns an HTML table of the quotation's items, filling qtlist, qtlist1 and qtlist2 on the
     * way; returns null when there are no items.
     */
    private String getQuotationItemsInfo(int quotationsid){ //used in getQuotationContent
        String content=null;
        String query="SELECT * FROM quotationitems WHERE quotationsid="+quotationsid;
        Cursor mCursor = myDatabase.rawQuery(query, null);
        if(mCursor.getCount()==0){ mCursor.close();  return null;  }
        content="<table width=\"100%\" cellspacing=\"5\" cellpadding=\"0\">" +
                "\r\n<tr><th scope=\"col\" align=\"left\">Item</th>"
                + "\r\n    <th scope=\"col\" align=\"left\">Qty</th>"
                + "\r\n    <th scope=\"col\" align=\"left\">Rate</th>"
                + "\r\n    <th scope=\"col\" align=\"left\">Amount</th></tr>\r\n";
        mCursor.moveToFirst(); int cnt=1; //row number, decides which list the item goes to
        do{
            String item= mCursor.getString(mCursor.getColumnIndex("item"));
            float qty= mCursor.getFloat(mCursor.getColumnIndex("qty"));
            float rate= mCursor.getFloat(mCursor.getColumnIndex("rate"));
            float amount= mCursor.getFloat(mCursor.getColumnIndex("amount"));

            if(cnt<11) this.qtlist.add(new QuotationItems(item, qty, rate, amount));
            else if(cnt<21) this.qtlist1.add(new QuotationItems(item, qty, rate, amount));
            else if(cnt<31) this.qtlist2.add(new QuotationItems(item, qty, rate, amount));
            cnt++; content+="<tr><td>"+item +"</td><td>"+ MyHelper.clearQty(qty) +"</td><td>"+ MyHelper.clearQty(rate)
                    +"</td><td>"+ MyHelper.clearQty(amount) +"</td></tr>";
        } while(mCursor.moveToNext());
        return content;
    }
    /**
     * Shows the product tax report in a web view dialog. getProductTAXDetails runs first, so the
     * CSV behind Open CSV is rewritten for the current range before the dialog appears.
     */
    protected void showProductTax(){
        MyDialog.webViewTopBottomDialog(this, "Product Tax Report",
                getProductTAXDetails(),
                getString(R.string.close), getString(R.string.options),
                true, false, new AlertMagnatic() {
                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id) {
                        showProductTAXOptions();
                    }
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                    }

                    private void showProductTAXOptions(){
                        final ArrayList<String> menuArray= new ArrayList<String>();
                        menuArray.add("Open CSV");
                        // Options appear only for the listed non-thermal printers; for any other
                        // printer a toast says none are available.
                        if(dprinter.equals("gcloud") || dprinter.equals("hp") || dprinter.equals("epson") || dprinter.equals("other")
                                || dprinter.equals("printershare") || dprinter.equals("share") ) {
                                 menuArray.add("Print");
                            final Dialog promptsView = new Dialog(Reports.this);
                            promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            promptsView.setContentView(R.layout.mymenu);
                            promptsView.setCancelable(true); promptsView.show();
                            TextView txtMenuTitle=promptsView.findViewById(R.id.txtMenuTitle);
                            txtMenuTitle.setText(getString(R.string.select_options));
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(Reports.this, R.layout.menuitems, R.id.item, menuArray);
                            final Button btnClose=promptsView.findViewById(R.id.btnClose); btnClose.setBackgroundColor(Color.DKGRAY);
                            btnClose.setOnClickListener(new View.OnClickListener(){            //used for button close
                                public void onClick(View v) {promptsView.dismiss();} });
                            TextView txtDesc=promptsView.findViewById(R.id.txtDesc);
                            txtDesc.setVisibility(View.GONE); txtDesc.setText("");
                            ListView lv=promptsView.findViewById(R.id.menuListView); lv.setAdapter(adapter);
                            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    promptsView.dismiss();
                                    if(position==0) {
                                        // Opens the CSV written by getProductTAXDetails through
                                        // the FileProvider with a read grant, and only if some app
                                        // handles text/csv; a missing file does nothing.
                                        String psReportFullPath=MyHelper.getAppPath() + "/Reports/producttaxreport.csv";
                                        final File logFile = new File(psReportFullPath);
                                        if (logFile.exists()) {
                                            Intent intent = new Intent();
                                            intent.setAction(android.content.Intent.ACTION_VIEW);
                                            Uri uri = FileProvider.getUriForFile(Reports.this,
                                                    getApplicationContext().getPackageName() + ".fileprovider", logFile);
                                            intent.setDataAndType(uri, "text/csv");
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            if (intent.resolveActivity(getPackageManager()) != null) {
                                                startActivity(intent);
                                            } else Log.d(TAG, "No Intent available to handle action");
                                        }
                                    } else {
                                        MyDialog.showShortToast(getApplicationContext(), "No options available");
                                    }
                                }
                            });
                       } else MyDialog.showShortToast(getApplicationContext(), "No options available");
                    } //end of method showProductTaxOptions()
                }); //end of webViewTopBottomDialog()
    }

    /**
     * Lists stored day-end report texts by date; picking one sends its content as a single plain
     * left-aligned block to the bluetooth print activity when the bprint feature module is
     * installed.
     */
    protected void dayEndSalesReport(){
        final ArrayList<Integer> mylistids = new ArrayList<Integer>();
        final ArrayList<String> dates = new ArrayList<String>(); // dates contains listing items
        final ArrayList<String> contents = new ArrayList<String>();
        Cursor mCursor = myDatabase.rawQuery("SELECT * FROM day_end_reportdata", null);
        int rowCount=mCursor.getCount();
        if (rowCount > 0) {   //iterate row by row, converted result to arraylist
            mCursor.moveToFirst();
            int cnt=0;
           do{
                String mydate = mCursor.getString(mCursor.getColumnIndex("mydate"));
                 String content = mCursor.getString(mCursor.getColumnIndex("content"));
               mylistids.add(cnt); dates.add(mydate); contents.add(content);
               cnt++;
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        final Dialog promptsView = new Dialog(this);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.mymenu);
        promptsView.setCancelable(true); promptsView.show();
        TextView txtMenuTitle=promptsView.findViewById(R.id.txtMenuTitle);
        txtMenuTitle.setText(R.string.printdayendales);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.menuitems, R.id.item, dates);
        // With no stored reports the dialog is closed right after showing and a toast says nothing
        // was found.
        if(rowCount==0) {
            MyDialog.showShortToast(getApplicationContext(), getString(R.string.no_entries_found));
            promptsView.dismiss();
        }
        final Button btnClose=promptsView.findViewById(R.id.btnClose); btnClose.setBackgroundColor(Color.DKGRAY);
        btnClose.setOnClickListener(new View.OnClickListener(){  //used for button close
            public void onClick(View v) { promptsView.dismiss();  }  });
        ListView lv=promptsView.findViewById(R.id.menuListView); lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                promptsView.dismiss();
                String content=contents.get(position);
                ArrayList<BPrints> bPrints = new ArrayList<BPrints>();
                bPrints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, content));
                if(MyHelper.isDFMInstalled(Reports.this, "bprint")){
                    try {
                        // The print activity is loaded by class name because it lives in the
                        // feature module; ClassNotFoundException is only printed.
                        Intent toBillPrint = new Intent(Reports.this, Class.forName("mate.bluetoothprint.PrintReceipt"));
                        toBillPrint.putExtra("receipttype", 1);
                        toBillPrint.putExtra("bprint", MyHelper.getBPrintJSON(bPrints));
                        startActivity(toBillPrint);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sums bills, payments and sold quantity per customer area for customers of type 1 in range
     * and shows them with a totals line; both buttons just close the dialog.
     */
    protected void customerAreaSales(){
        String query= "SELECT customerid,date_created,name,SUM(billamount) AS billamount,SUM(paidamount) AS paidamount," +
                "SUM(salesqty) AS salesqty FROM mysales LEFT JOIN customerarea ON mysales.customerid=customerarea._id " +
                "WHERE customertype=1 AND "+wherecluase+" GROUP BY customerarea._id";
        Cursor mCursor = myDatabase.rawQuery(query, null);
        String content= dateRange+"<br />";
        if(mCursor.getCount()==0) {
            for(int i=0; i<35; i++) content+="*";
            content+="<br /><i>"+getString(R.string.no_records_found)+"<i /><br />";
        } else{
            content+="<br /><i>"+getString(R.string.total_records)+":"+mCursor.getCount() +"<i />";
            String str="<table width=\"100%\" cellspacing=\"5\" cellpadding=\"0\">\r\n  <tr>" +
                    "\r\n    <th scope=\"col\" align=\"left\">Date</th>" +
                    "\r\n    <th scope=\"col\" align=\"left\">Area</th>" +
                    "\r\n    <th scope=\"col\" align=\"left\">Sales</th>" +
                    "\r\n    <th scope=\"col\" align=\"left\">Bill Amt</th>" +
                    "\r\n    <th scope=\"col\" align=\"left\">Paid Amt</th></tr>\r\n";
            mCursor.moveToFirst();
            double tbill_amount=0,  tpaid_amount=0; float ttsales=0; //used for total
            do {
                // date_created is not aggregated, so SQLite returns it from one row of each area
                // group; only its date part is shown, with slashes.
                String date_created = mCursor.getString(mCursor.getColumnIndex("date_created"));
                String area_name= mCursor.getString(mCursor.getColumnIndex("name"));
                float bill_amount= mCursor.getFloat(mCursor.getColumnIndex("billamount"));
                float paid_amount= mCursor.getFloat(mCursor.getColumnIndex("paidamount"));
                float tsales= mCursor.getFloat(mCursor.getColumnIndex("salesqty"));
                ttsales+= tsales;   tbill_amount+=bill_amount; tpaid_amount+=paid_amount;//used for total
                // Sales with no matching area come through the LEFT JOIN with a null name and are
                // shown with a blank area.
                if(area_name==null) area_name="";
                str+="<tr><td>"+date_created.split(" ")[0].replaceAll("-","/")+"</td><td>"+area_name+"</td>" +
                        "<td>"+ MyHelper.clearQty(tsales) +"</td><td>"+MyHelper.getTwoDigitsFloat2Str(bill_amount)+"</td>" +
                        "<td>"+MyHelper.getTwoDigitsFloat2Str(paid_amount)+"</td></tr>";
            } while (mCursor.moveToNext());
            str+="</table>";
            content+=str; str="<b>Total:- Sales="+MyHelper.clearQty(ttsales)+" | Bill Amt="
                    + MyHelper.getTwoDigitsFloat2Str(tbill_amount)+" | Paid Amt=" + MyHelper.getTwoDigitsFloat2Str(tpaid_amount)+"<b />";
            content+="<br />"+str;
        }
        String positiveBName= getString(R.string.close);
        String negativeBName= getString(R.string.close);
        MyDialog.webViewTopBottomDialog(this, getString(R.string.customer)+" "+ getString(R.string.area)
                        +" "+getString(R.string.sales),
                content,
                positiveBName, negativeBName,
                true, false, new AlertMagnatic() {
                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id) {
                    }
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                    }
                });
    }
    /**
     * Lets the user pick a product category. type 0 opens ReportsTypeWise as a category-wise
     * report; type 1 shows the category's product sales through categoryProductsSoldDialog.
     */
    protected void categoryWiseSales(final int type){
        final ArrayList<String> myList= new ArrayList<String>();
        String[] myCols={"_id", "category"};
        // The group-by on category yields one row per category; with none, a toast is shown
        // instead of the dialog.
        Cursor cursor = myDatabase.query(true, "myproducts", myCols, null, null,
                "category", null, null, null);  //one row per distinct category
        if (cursor.moveToFirst()) {   //goto first row and then read cursor rows
            do {
                myList.add(cursor.getString(cursor.getColumnIndex("category")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        final Dialog promptsView = new Dialog(this);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.menulisting);
        TextView txtMenuTitle=promptsView.findViewById(R.id.txtMenuTitle);
        txtMenuTitle.setText(R.string.categories);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.menuitems, R.id.item, myList);
        if(myList.size()==0) MyDialog.showLongToast(this, getString(R.string.no_entries_found));
        else promptsView.show();
        ListView lv=promptsView.findViewById(R.id.menuListView); lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                promptsView.dismiss();
                String category=myList.get(position);
                if(type==0) {
                    Intent intent = new Intent(Reports.this, ReportsTypeWise.class);
                    intent.putExtra("reports_type", "reports_category_wise");
                    intent.putExtra("category", category);
                    startActivity(intent);
                } else  if(type==1){
                    Reports.this.categoryProductsSoldDialog(category);
                }
            };
        });
    };
    /**
     * Lists refund bills from the cursor kept by updateData, with a running total. The cursor
     * belongs to reportCursors, so it is read from its first row each time and not closed here.
     */
    protected void showRefundsRecords(Cursor mCursor) {
        String content="";
        content+= dateRange+"<br />";
        if(mCursor.getCount()==0) {
            for(int i=0; i<35; i++)   content+="*";
            content+="<br />"+getString(R.string.no_records_found)+"<br />";
        } else{
            content+="<br />"+getString(R.string.total_records)+":"+mCursor.getCount();
            String str="<br /><b>Sr. #Bill No | Date & Time | Amount | User<br />Remark</b><br />";
            mCursor.moveToFirst();
            float totalAmount=0;
            int cnt=1;
            do {
                float amount = mCursor.getFloat(mCursor.getColumnIndex("sub_total"));
                String waiter = mCursor.getString(mCursor.getColumnIndex("waiter"));
                String order_no = "#"+mCursor.getString(mCursor.getColumnIndex("order_no"));
                totalAmount+=amount;
                String remark = mCursor.getString(mCursor.getColumnIndex("remark"));
                // A missing remark, or the literal text "null", shows as No Remark.
                if(remark==null || remark.equals("null")) remark="<i>No Remark</i>";
                String date_created= mCursor.getString(mCursor.getColumnIndex("date_created"));
                String[] datedArray=date_created.split(" ");
                // The timestamp is split at the space: dashes in the date become slashes and any
                // dashes in the time become colons, so "10-30-00" shows as "10:30:00".
                String date=datedArray[0].replaceAll("-","/")+" "+datedArray[1].replaceAll("-",":");

                String line="<br /><span style=\"color:#FF0000;\"><b>"+cnt+".</b></span> "+order_no+" | "+date+" | "
                        + currency+ MyHelper.getTwoDigitsFloat2Str(amount)+" | "+waiter+"<br />"+remark+"<br />";
                for(int i=0; i<35; i++)  line+="*";
                str+=line;  cnt+=1;
            } while (mCursor.moveToNext());
            content+=" | Total Amount: "+currency+ MyHelper.getTwoDigitsFloat2Str(totalAmount)+"<br />";
            for(int i=0; i<35; i++) content+="*";
            content+=str;
        }
        MyDialog.webViewTopBottomDialog(this, getString(R.string.refund_bills),
                content,
                "",getString(R.string.close),
                true, false, new AlertMagnatic() {
                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id) {
                    }
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                    }
                });
    }
    /**
     * Runs its own query for cancellations (billmodifies type 0) in range, lists order number,
     * time, user and remark, and closes the cursor before showing the dialog.
     */
    protected void showCancelRecords(){
        String query="SELECT * FROM billmodifies WHERE type=0 AND " +wherecluase;
        Cursor mCursor = myDatabase.rawQuery(query, null);
        String content="";
        content+= dateRange+"<br />";
        if(mCursor.getCount()==0) {
            for(int i=0; i<35; i++)   content+="*";
            content+="<br />"+getString(R.string.no_records_found)+"<br />";
        } else{
            String str="<br />"+getString(R.string.total_records)+":"+mCursor.getCount();
            mCursor.moveToFirst(); int cnt=1;
            do {
                String order_no = "#"+mCursor.getString(mCursor.getColumnIndex("order_no"));
                String user = mCursor.getString(mCursor.getColumnIndex("user"));
                String remark = mCursor.getString(mCursor.getColumnIndex("remark"));
                if(remark==null || remark.equals("null")) remark="";
                String date_created= mCursor.getString(mCursor.getColumnIndex("date_created"));
                String[] datedArray=date_created.split(" ");
                String date=datedArray[0].replaceAll("-","/")+" "+datedArray[1].replaceAll("-",":");

                String line="<br /><span style=\"color:#FF0000;\"><b>"+cnt+".</b></span>&nbsp;&nbsp;&nbsp;"+order_no+"&nbsp;&nbsp;&nbsp;"+date+" ("+user+")<br />"
                        +getString(R.string.remark)+": "+remark+"<br />";
                for(int i=0; i<35; i++)  line+="*";
                str+=line;  cnt+=1;
            } while (mCursor.moveToNext());
            for(int i=0; i<35; i++) content+="*";
            content+=str;
        }
        mCursor.close();
        MyDialog.webViewTopBottomDialog(this, getString(R.string.cancelled_bills),
                content,"",getString(R.string.close),
                true, false, new AlertMagnatic() {
                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id) {
                    }
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                    }
                });
    }

	/**
	 * Totals per product and unit in the stock updates summary; issued and received add up over
	 * all matching updates.
	 */
	private class StockItems{
		public String itemName, itemCode, itemUnit;
		public float stockIssued;
		public float stockReceived;

		public StockItems(String itemCode, String itemName, String itemUnit, float stockIssued, float stockReceived) {
			this.itemName = itemName;
			this.itemCode = itemCode;
			this.itemUnit = itemUnit;
			this.stockIssued = stockIssued;
			this.stockReceived = stockReceived;
		}
	}

	/**
	 * Builds and shows list of bills which are marked as deleted.
	 */
	@SuppressLint("Range")
	protected void showDeletedRecords() {
		// Deleted bills are billmodifies rows of type 1. An HTML list and a plain-text copy are
		// built together; each plain-text section is taken out with getFinalTextNErase right after
		// it is added, so the order of add and read calls decides which PlainData4Print field gets
		// which text.
		int i;
		String sql = "SELECT * FROM billmodifies WHERE type=1 AND "+wherecluase;
		Cursor cursor = myDatabase.rawQuery(sql, null);
		String billNo, date, remark, user;
		float billamt;
		ArrayList<String> printingItems = new ArrayList<>(), rows = new ArrayList<>();
		PlainText plainText = new PlainText(this);
		PlainData4Print plain4Print = PlainData4Print.getInstance();
		plainText.addTitle(businessName,false);
		plain4Print.setBusinessName(plainText.getFinalTextNErase());
		plainText.addTitle("DELETED BILLS REPORT",false);
		plain4Print.setSubTitle(plainText.getFinalTextNErase());
		plainText.addTextLeftAlign(dateRange.replaceAll("\n"," "));
		plainText.addTextLeftAlign("Created On: "+MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds()));
		plainText.addDashesFullLine();
		printingItems.add("Bill No");printingItems.add("Amount");printingItems.add("User");
		plainText.setColumnsCountMultiEntries(3,100);
		plain4Print.setContent1(plainText.getFinalTextNErase());
		plainText.addItemTiles(printingItems);
		plain4Print.setItemTitles(plainText.getFinalTextNErase().replaceAll("\n",""));
		plainText.addDashesFullLine();

		String displayRecord = dateRange+"<br />";
		String total="";
		String totalRowsStmt;
		// With no rows the total line says No Records Found and no item content is stored.
		if(cursor.getCount()==0){
			totalRowsStmt = "No Records Found";
			total ="<br />"+getString(R.string.no_records_found)+"<br />";
			for(i=0; i<35;i++) displayRecord+="*";
		}else{
			int srno=1;
			total ="<br />"+getString(R.string.total_records)+":"+cursor.getCount();
			float totalPrice=0;
			cursor.moveToFirst();
			do{
				rows.clear();
				String itemstr="";
				billNo = cursor.getString(cursor.getColumnIndex("order_no"));
				billamt = cursor.getFloat(cursor.getColumnIndex("billamt"));
				billNo = "#"+billNo;
				// The user column is read first; remark is then read from its own column.
				remark = cursor.getString(cursor.getColumnIndex("user")); user = remark;
				remark = cursor.getString(cursor.getColumnIndex("remark"));
				if(remark==null || remark.equals("null")) remark = "";
				date = cursor.getString(cursor.getColumnIndex("date_created"));

				// The plain-text row drops the leading "#" that the HTML keeps.
				rows.add(billNo.substring(1));
				rows.add(MyHelper.getTwoDigitsFloat2Str(billamt));
				rows.add(user);

				plainText.addItemContent(rows);
				String[] dt = date.split(" ");
				date = dt[0];
				totalPrice += billamt;
				date = date.replaceAll("-","/")+ " " + dt[1].replaceAll("-",":");
				itemstr = "<br /><span style=\"color:#FF0000;\"><b>" + srno + ".</b></span>&nbsp;&nbsp;&nbsp;" + billNo + "&nbsp;&nbsp;&nbsp;Amt: " + MyHelper.getTwoDigitsFloat2Str(billamt) + "&nbsp;&nbsp;&nbsp;" + date + " (" + user + ")<br />"+ getString(R.string.remark) + ": " + remark +"<br />";
				for(i=0; i<35; i++) itemstr += "*";
				total+=itemstr;
				srno++;
			}while(cursor.moveToNext());
			for(i=0; i<35;i++) displayRecord+="*";
			plainText.addDashesFullLine();
			plain4Print.setContent2(plainText.getFinalTextNErase());
			totalRowsStmt = "Total Bills: " + cursor.getCount() + " | Total Amount: " + MyHelper.getTwoDigitsFloat2Str(totalPrice);
		}
		plain4Print.setTotalStmt(totalRowsStmt+emptyLinesStr);
		currentReportsPlainText = plainText.getFinalFullText();
		cursor.close();

		final String finalrecord = displayRecord;
		MyDialog.webViewTopBottomDialog(Reports.this,getString(R.string.deleted_bills),finalrecord+total,getString(R.string.print),getString(R.string.close),true,true, new AlertMagnatic() {
			@Override
			public void PositiveMethod(DialogInterface dialog, int id) {
				dprinter.equals("thermal");
			}
			@Override
			public void NegativeMethod(DialogInterface dialog, int id) {
			}
		});
	}
	
	/**
	 * Builds and shows full stock report with product codes, names and stock.
	 */
	@SuppressLint("Range")
	protected void fullStockReportDialog(Cursor stockCursor){
		// Builds the full stock report from the products cursor kept by updateData: code, item and
		// stock per product, with totals of stock, cost value when product cost is in use, and
		// rate value. The cursor belongs to reportCursors and is not closed here.
		String item, code, content1="<table width=\"100%\" cellspacing=\"5\" cellpadding=\"0\">\r\n" +
				"  <tr>\r\n" +
				"    <th scope=\"col\" align=\"left\">Code</th>\r\n" +
				"    <th scope=\"col\" align=\"left\">Item</th>\r\n";
		content1+="    <th scope=\"col\" align=\"left\">Stock</th>\r\n";
		content1 += "  </tr>";
		String content2 = "";
		float totalstock = 0, totalcost = 0, productCost, stkcostvalue, totalrate = 0, stkratevalue;
		String totalstr = "";

		ArrayList<String> rows = new ArrayList<>()
		,printingItems = new ArrayList<>()
		,printingPages = new ArrayList<>();
		PlainText plainText = new PlainText(this);
		PlainData4Print plain4Print = PlainData4Print.getInstance();
		plainText.addTitle(businessName,false);
		plain4Print.setBusinessName(businessName);
		plainText.addTitle("FULL STOCK REPORT",false);
		plain4Print.setSubTitle("FULL STOCK REPORT");
		plainText.addTextLeftAlign(dateRange.replaceAll("\n"," "));
		plainText.addTextLeftAlign("Created On: "+MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds()));
		plainText.addDashesFullLine();
		plain4Print.setContent1(plainText.getFinalTextNErase());
		plainText.setColumnsCountMultiEntries(3,1);
		printingItems.add("Code");printingItems.add("Item");printingItems.add("Stock");
		plainText.addItemTiles(printingItems);
		String displayItems = plainText.getFinalTextNErase();
		int ind = displayItems.indexOf("Code");
		if(ind<displayItems.length()) plain4Print.setItemTitles(displayItems.substring(ind));
		plainText.addDashesFullLine();
		plain4Print.setContent2(plainText.getFinalTextNErase());

		boolean useProductCost = MyHelper.toUseProductCost();
		int cnt=0;
		if(stockCursor.getCount()>0){
			stockCursor.moveToFirst();
			do{
				rows.clear();
				code = stockCursor.getString(stockCursor.getColumnIndex("code"));
				item = stockCursor.getString(stockCursor.getColumnIndex("name"));
				float stock = stockCursor.getFloat(stockCursor.getColumnIndex("stock"));
				productCost = stockCursor.getFloat(stockCursor.getColumnIndex("cost"));
				float freeproductRate = stockCursor.getFloat(stockCursor.getColumnIndex("unit_price"));
				// Cost value is stock times cost and counts only when product cost is in use; rate
				// value is stock times unit_price, so stock 4 at cost 2.5 and price 3 adds 10 and
				// 12.
				if(useProductCost)	stkcostvalue = stockCursor.getFloat(stockCursor.getColumnIndex("stock"))*productCost;
				else stkcostvalue = 0;
				stkratevalue = stockCursor.getFloat(stockCursor.getColumnIndex("stock"))*freeproductRate;
				totalcost += stkcostvalue;
				totalrate += stkratevalue;
				totalstock+=stockCursor.getFloat(stockCursor.getColumnIndex("stock"));
				content2 += "<tr><td>"+code+"</td><td>"+item+"</td><td>"+MyHelper.clearRound2Qty(stock)+"</td></tr>";
				rows.add(code);
				rows.add(item);
				rows.add(""+MyHelper.clearRound2Qty(stock));
				plainText.addItemContent(rows);
				cnt++;
				// Printable item rows are split into chunks of 20.
				if(cnt%20==0){
					printingPages.add(plainText.getFinalTextNErase());
				}
			}while(stockCursor.moveToNext());
			// A partial last chunk is flushed here: 45 items give chunks of 20, 20 and 5, while
			// exactly 40 give two chunks and no empty third one.
			if(cnt%20!=0)printingPages.add(plainText.getFinalTextNErase());
		}
		totalstr="Total:- Items = "+stockCursor.getCount()+" | Stock = "+MyHelper.clearQty(totalstock);
		if(useProductCost) totalstr+=" | Cost = "+MyHelper.clearQty(totalcost);
		totalstr+=" | Rate = "+MyHelper.clearQty(totalrate);
		String printStr = content1+content2+"</table><table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\"><tr><td><b>"+totalstr+"</b></td></tr></table>";
		plainText.addDashesFullLine();
		plain4Print.setContent3(plainText.getFinalTextNErase());
		plainText.addTextLeftAlign(totalstr+emptyLinesStr);
		plain4Print.setTotalStmt(plainText.getFinalTextNErase().replaceFirst("\n",""));
		currentReportsPlainText = plainText.getFinalFullText();
		// The HTML title reads the business name again with an empty default; when empty only the
		// report name is shown.
		String businessName = pref.getString("rname", "");
		String titleStr = "";
		if(businessName==null || businessName.equals(""))titleStr = "<tr><td><center><b>FULL STOCK REPORT</b></center></td></tr>";
		else titleStr = "<tr><td><center><b>"+businessName+"</b></center></td></tr>"+"<tr><td><center><b>FULL STOCK REPORT</b></center></td></tr>";
		String[] dates = dateRange.split("\n");
		// dateRange must hold a newline, since index 1 of the split is read; its "to " becomes
		// "To: ".
		String dates_row = "<tr><td><div style=\"float:left\">From: "+dates[0]+"</div><div style=\"float:right\"> "+dates[1].replace("to ","To: ")+ "</div></td></tr>";
		String createdon = "<tr><td>Created on: " + MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds()) + "</td></tr><tr><td><hr /></td></tr>";
		String htmlreport = "<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">\r\n"+titleStr+dates_row+createdon+printStr+"</table>";
		int emptylines = pref.getInt("print_empty_lines", 0);
		for(int i=0; i<emptylines; i++) htmlreport += "<br />";
		MyDialog.webViewDialog(this,getString(R.string.full_stock_report),htmlreport, getString(R.string.print),getString(R.string.close), true, true, new AlertMagnatic() {
			@Override
            public void PositiveMethod(DialogInterface dialog, int id) {
				// Only the thermal printer prints, and only when PlainData4Print reports its
				// fields set; the parts go out in order, each item chunk as its own block.
				if (dprinter.equals("thermal")) {
				    if(PlainData4Print.fieldsSet()){
                        ArrayList<BPrints> report = new ArrayList<>();
                        report.add(new BPrints(MyConstants.bigBold,MyConstants.alignCenter, PlainData4Print.getBusinessName()));
                        report.add(new BPrints(MyConstants.bold,MyConstants.alignCenter, PlainData4Print.getSubTitle()));
                        report.add(new BPrints(MyConstants.normal,MyConstants.alignLeft, PlainData4Print.getContent1().replaceFirst("\n","")));
                        report.add(new BPrints(MyConstants.bold,MyConstants.alignLeft, PlainData4Print.getItemTitles()));
                        report.add(new BPrints(MyConstants.normal,MyConstants.alignLeft, PlainData4Print.getContent2().replaceFirst("\n","")));
                        for(int i=0; i<printingPages.size(); i++) {
                            report.add(new BPrints(MyConstants.normal,MyConstants.alignLeft, printingPages.get(i).replaceFirst("\n","")));
                        }
                        report.add(new BPrints(MyConstants.bold,MyConstants.alignLeft, PlainData4Print.getContent3().replaceFirst("\n","")));
                        report.add(new BPrints(MyConstants.bold,MyConstants.alignLeft, PlainData4Print.getTotalStmt()));
						if (MyHelper.isDFMInstalled(Reports.this, "bprint")) {
							try {
								Intent intent = new Intent(Reports.this, Class.forName("mate.bluetoothprint.PrintReceipt"));
								String bprintjson = MyHelper.getBPrintJSON(report);
								intent.putExtra("receipttype", 1);
								intent.putExtra("bprint", bprintjson);
								startActivity(intent);
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							}
						}
					}
				}
            }
			@Override
            public void NegativeMethod(DialogInterface dialog, int id) {
            }
		});
	}
	
	/**
	 * Builds and shows stock updates report with issued and received quantities of each item.
	 */
	@SuppressLint("Range")
	protected void stockUpdatesDialog(final Cursor stockUpdatesCursor){
		// Summarises the stock updates cursor per product name and unit: received for type 2,
		// issued for type 3, nothing for other types. Print sends the summary to the thermal print
		// activity and the second button opens the detailed list. The cursor belongs to
		// reportCursors.
		float issued, received;
		String name, code, unit;
		ArrayList<StockItems> stockItemsArrayList = new ArrayList<>();
		int type;
		float openingStock, closingStock;
		String content1="<table width=\"100%\" cellspacing=\"5\" cellpadding=\"0\">\r\n" +
				"  <tr>\r\n" +
				"    <th scope=\"col\" align=\"left\">Code</th>\r\n" +
				"    <th scope=\"col\" align=\"left\">Item</th>\r\n";
		content1+="    <th scope=\"col\" align=\"left\">Issued</th>\r\n";
		content1+="    <th scope=\"col\" align=\"left\">Received</th>\r\n";
		content1 += "  </tr>";
		String content2 = "";
		ArrayList<String> printingItems = new ArrayList<>()
		,rows = new ArrayList<>();
		// Each field is read with getContent4PrintFields after the lines added since the last
		// startAddingContent4printFields call, so new lines must go between those two calls for
		// the field they belong to.
		PlainPrint plainText = new PlainPrint(this);
		plainText.startAddingContent4printFields();
		PlainPrintFields plain4Print = PlainPrintFields.getInstance();
		plainText.addTextCenterAlign(businessName,false);
		plain4Print.setBusinessName(plainText.getContent4PrintFields());
		plainText.startAddingContent4printFields();
		plainText.addTextCenterAlign("STOCK UPDATES REPORT",false);
		plain4Print.setSubTitle(plainText.getContent4PrintFields());
		plainText.startAddingContent4printFields();
		plainText.addTextLeftAlign(dateRange.replaceAll("\n"," "));
		plainText.addTextLeftAlign("Created On: "+MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds()));
		plainText.addDashesFullLine();
		printingItems.add("Code");printingItems.add("Item");printingItems.add("Issued");printingItems.add("Received");
		plainText.prepareTabularForm(4,1,false,100,102,103);
		plain4Print.setContent1(plainText.getContent4PrintFields());
		plainText.startAddingContent4printFields();
		plainText.addItemTiles(printingItems);
		plain4Print.setItemTitles(plainText.getContent4PrintFields().replaceAll("\n",""));
		plainText.addDashesFullLine();

		float totalIssued = 0;
		float totalReceived = 0;

		if(stockUpdatesCursor.getCount()>0){
			stockUpdatesCursor.moveToFirst();
			do{
				name = stockUpdatesCursor.getString(stockUpdatesCursor.getColumnIndex("name"));
				code = stockUpdatesCursor.getString(stockUpdatesCursor.getColumnIndex("code"));
				unit = stockUpdatesCursor.getString(stockUpdatesCursor.getColumnIndex("unit"));
				type = stockUpdatesCursor.getInt(stockUpdatesCursor.getColumnIndex("type"));
				openingStock = stockUpdatesCursor.getFloat(stockUpdatesCursor.getColumnIndex("openingstock"));
				closingStock = stockUpdatesCursor.getFloat(stockUpdatesCursor.getColumnIndex("closingstock"));

				// If already exists in item list.
				boolean exists = false;
				int itemIndex=0;
				for(itemIndex=0; itemIndex < stockItemsArrayList.size(); itemIndex++){
					String existingName = stockItemsArrayList.get(itemIndex).itemName;
					String existingUnit = stockItemsArrayList.get(itemIndex).itemUnit;
					if(existingUnit==null) existingUnit = "";
					if(unit==null) unit = "";

					// Name and unit must both match; a null unit counts as empty.
					if(existingName.equals(name) && existingUnit.equals(unit)){
						exists = true;
						break;
					}
				}

				if(exists){
					if(type == 2){
						issued = 0;
						// A type 2 update from 5 to 8 adds received 3, and a later type 3 update
						// from 8 to 6 adds issued 2, giving one row with issued 2 and received 3.
						received = closingStock - openingStock;
					}else if(type == 3){
						issued = openingStock - closingStock;
						received = 0;
					}else{
						issued = 0;
						received = 0;
					}
					totalIssued += issued;
					totalReceived += received;
					// The replacement entry takes the latest row's code and unit.
					stockItemsArrayList.set(itemIndex, new StockItems(code, name, unit, stockItemsArrayList.get(itemIndex).stockIssued+issued, stockItemsArrayList.get(itemIndex).stockReceived+received));
				}else {
					if(type == 2){
						issued = 0;
						received = closingStock - openingStock;
					}else if(type == 3){
						issued = openingStock - closingStock;
						received = 0;
					}else{
						issued = 0;
						received = 0;
					}
					totalIssued += issued;
					totalReceived += received;
					stockItemsArrayList.add(new StockItems(code, name, unit, issued, received));
				}
			}while(stockUpdatesCursor.moveToNext());
		}else{
			totalIssued = 0;
			totalReceived = 0;
		}

		for(int i=0; i<stockItemsArrayList.size(); i++) {
			rows.clear();

			name = stockItemsArrayList.get(i).itemName;
			// The unit is appended to the name only with product units on and a non-blank unit.
			unit = ""; if (productUnitsEnabled) {
				unit = stockItemsArrayList.get(i).itemUnit;
				if(unit==null) unit = "";
				if (unit.trim().length() != 0) {
					name += " (" + unit + ")";
				}
			}
			content2 += "<tr><td>"+stockItemsArrayList.get(i).itemCode+"</td><td>"+name+"</td><td>"+MyHelper.clearRound2Qty(stockItemsArrayList.get(i).stockIssued)+"</td><td>"+MyHelper.clearRound2Qty(stockItemsArrayList.get(i).stockReceived)+"</td></tr>";
			rows.add(stockItemsArrayList.get(i).itemCode);
			rows.add(name);
			rows.add(""+MyHelper.clearRound2Qty(stockItemsArrayList.get(i).stockIssued));
			rows.add(""+MyHelper.clearRound2Qty(stockItemsArrayList.get(i).stockReceived));
			plainText.addItemContent(rows);
		}
		plainText.addDashesFullLine();
		plain4Print.setContent2(plainText.getContent4PrintFields());
		plainText.startAddingContent4printFields();
		String totalstr="Total:- Items: "+stockItemsArrayList.size()+" | Issued: "+MyHelper.clearRound2Qty(totalIssued)+" | Received: "+MyHelper.clearRound2Qty(totalReceived);
		String printStr = content1+content2+"</table><table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\"><tr><td><b>"+totalstr+"</b></td></tr></table>";
		plainText.addTextLeftAlign(totalstr+emptyLinesStr);
		plain4Print.setContent3(plainText.getContent4PrintFields().replaceFirst("\n",""));
		plainText.startAddingContent4printFields();
		currentReportsPlainText = plainText.getFinalFullText();
		String businessName = pref.getString("rname", "");
		String titleStr = "";
		if(businessName==null || businessName.equals(""))titleStr = "<tr><td><center><b>STOCK UPDATES REPORT</b></center></td></tr>";
		else titleStr = "<tr><td><center><b>"+businessName+"</b></center></td></tr>"+"<tr><td><center><b>STOCK UPDATES REPORT</b></center></td></tr>";
		String[] dates = dateRange.split("\n");
		String dates_row = "<tr><td><div style=\"float:left\">From: "+dates[0]+"</div><div style=\"float:right\"> "+dates[1].replace("to ","To: ")+ "</div></td></tr>";
		String createdon = "<tr><td>Created on: " + MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds()) + "</td></tr><tr><td><hr /></td></tr>";
		String htmlreport = "<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">\r\n"+titleStr+dates_row+createdon+printStr+"</table>";
		int emptylines = pref.getInt("print_empty_lines", 0);
		for(int i=0; i<emptylines; i++) htmlreport += "<br />";
		MyDialog.webViewDialog(this,getString(R.string.stock_updates),htmlreport, getString(R.string.print),getString(R.string.detailed), true, true, new AlertMagnatic() {
			@Override
			public void PositiveMethod(DialogInterface dialog,int id) {
				if (dprinter.equals("thermal")) {
					ArrayList<BPrints> report = new ArrayList<>();
					report.add(new BPrints(MyConstants.bigBold,MyConstants.alignCenter,PlainPrintFields.getBusinessName()));
					report.add(new BPrints(MyConstants.bold,MyConstants.alignCenter,PlainPrintFields.getSubTitle()));
					report.add(new BPrints(MyConstants.normal,MyConstants.alignLeft,PlainPrintFields.getContent1().replaceFirst("\n","")));
					report.add(new BPrints(MyConstants.normal,MyConstants.alignLeft,PlainPrintFields.getContent2().replaceFirst("\n","")));
					report.add(new BPrints(MyConstants.normal,MyConstants.alignLeft,PlainPrintFields.getContent3()));

					if(MyHelper.isDFMInstalled(Reports.this,"bprint")) {
						try {
							Intent intent = new Intent(Reports.this, Class.forName("mate.bluetoothprint.PrintReceipt"));
							String bprintjson = MyHelper.getBPrintJSON(report);
							intent.putExtra("receipttype",1);
							intent.putExtra("bprint", bprintjson);
							startActivity(intent);
						} catch(ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
			}
			@Override
			public void NegativeMethod(DialogInterface dialog, int id) {
				stockUpdatesDetailedDialog(stockUpdatesCursor,0);
			}
		});
	}

	/**
	 * One product in the day-end stock report: the product's opening and closing stock plus issued
	 * and received since the last day end.
	 */
	private class DayEndStockItems
    {
        public String itemName;
        public String itemCode;
        public float productOpeningStock;
        public float productClosingStock;
        public float stockIssued;
        public float stockReceived;

        public DayEndStockItems(String code,String name,float opbal,float clbal,float iss,float rec)
        {
            itemName=name;
            itemCode=code;
            productOpeningStock=opbal;
            productClosingStock=clbal;
            stockIssued=iss;
            stockReceived=rec;
        }
    }

	//show detailed stock updates
	//type: 0=all, 1=created, 2=issued, 3=received.
	//stock update types: 0=created, 1=modified, 2=received, 3=issued.
	protected void stockUpdatesDetailedDialog(final Cursor curResult, int type) {
		// Maps the filter to a stock type: created matches 0, issued matches 3 and received
		// matches 2; type 0 turns the filter off and lists every row.
		boolean enableFilter=false;
		int targetType=0;
		if(type==1){
			enableFilter=true;targetType=0;
		}else if(type==2){
			enableFilter=true;targetType=3;
		}else if(type==3){
			enableFilter=true;targetType=2;
		}
		PlainText textCreator=new PlainText(this);
		PlainData4Print.getInstance();
		textCreator.addTitle(businessName,false);
		PlainData4Print.setBusinessName(textCreator.getFinalTextNErase());
		textCreator.addTitle("STOCK UPDATES REPORT",false);
		PlainData4Print.setSubTitle(textCreator.getFinalTextNErase());
		textCreator.addTextLeftAlign(dateRange.replaceAll("\n"," "));
		textCreator.addTextLeftAlign("Created On: " + MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds()));
		textCreator.addDashesFullLine();
		//header on one line for plain text, on two lines for html
		String header1="";
		String header2="";
		header1="Sr. Date & Time | Code | Item";
		header2="Updates(Qty) | Opening Stock | Closing Stock | Remark";
		PlainData4Print.setContent1(textCreator.getFinalTextNErase());
		textCreator.addTextLeftAlign(header1+" | "+header2);
		String printMsg="<br /><table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\"><tr><td><b>";
		printMsg=printMsg+ header1 + "<br />" + header2 +"</b><br /><br />";
		// Selected rows are numbered from 1; the HTML puts each update's figures on a second line,
		// while the plain text keeps each update on one line.
		if (curResult.getCount() > 0) {
			curResult.moveToFirst();
			int itemCounter=0;

			do {
				String date=curResult.getString(curResult.getColumnIndex("date_created"));
				String itemName=curResult.getString(curResult.getColumnIndex("name"));
				String itemCode=curResult.getString(curResult.getColumnIndex("code"));
				String itemUnit=curResult.getString(curResult.getColumnIndex("unit"));
				date=MyHelper.getCleanedDateTime1(date);
				int stockType=curResult.getInt(curResult.getColumnIndex("type"));
				float openingStock=curResult.getFloat(curResult.getColumnIndex("openingstock"));
				float closingStock=curResult.getFloat(curResult.getColumnIndex("closingstock"));
				String rem=curResult.getString(curResult.getColumnIndex("remark"));
				if(productUnitsEnabled){
					if(itemUnit==null){itemUnit="";}
					if(itemUnit.trim().length()!=0){
						itemName = itemName + " (" + itemUnit + ")";
					}
				}

                boolean select_row=false;
				if(enableFilter){
					if(targetType==stockType){select_row=true;}else{select_row=false;}
				}else{select_row=true;}

				if(select_row) {
					if (rem == null || rem.equals("null")) {
						rem = "";
					}
					String stkType = "";
					if (stockType == 0) {
						stkType = getString(R.string.created);
					} else if (stockType == 1) {
						stkType = "Modified";
					} else if (stockType == 2) {
						// Raw float text is used here, so an update from 5 to 8 shows
						// "Received(3.0)".
						stkType = "Received(" + (closingStock - openingStock) + ")";
					} else if (stockType == 3) {
						stkType = "Issued(" + (openingStock - closingStock) + ")";
					}
					String row0 = "";
					row0 = (itemCounter + 1) + ". " + date + " | " + itemCode + " | " + itemName;
					String row1 = "";
					row1 = stkType + " | " + openingStock + " | " + closingStock;
					String row2 = row1 + " | " + rem;
					row2=row0+"<br />"+row2;
					row0 = row0 + " | " + row1;
					row0=row0+" | "+rem;
					printMsg = printMsg + row2 + "<br /><br />";
					textCreator.addNewLine();
					textCreator.addTextLeftAlign(row0);
					itemCounter = itemCounter + 1;
				}
			} while(curResult.moveToNext());
		}

		//empty lines
		int emptyLnsCount=pref.getInt("print_empty_lines",0);
		String emptyLinesStr="";
		for(int i=0;i<emptyLnsCount;i++)
		{emptyLinesStr=emptyLinesStr+"\n";}
		PlainData4Print.setContent2(textCreator.getFinalTextNErase().replaceFirst("\n","")+emptyLinesStr);

		currentReportsPlainText=textCreator.getFinalFullText()+emptyLinesStr;

		String businessName=pref.getString("rname","");

		String title="";
		if(businessName!=null && !businessName.equals("")){
			title="<tr><td><center><b>"+businessName+"</b></center></td></tr>"+
					"<tr><td><center><b>STOCK UPDATES REPORT</b></center></td></tr>";
		}else {
			title = "<tr><td><center><b>STOCK UPDATES REPORT</b></center></td></tr>";
		}

		String dateRange=this.dateRange;

		String potion2="<tr><td><div style=\"float:left\">From: "+dateRange.split("\n")[0]+"</div><div style=\"float:right\"> "+dateRange.split("\n")[1].replace("to ","To: ")+"</div></td></tr>";
		String potion3="<tr><td>Created on: " +MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds())+
				"</td></tr><tr><td><hr /></td></tr>";

		printMsg=printMsg+"</td></tr>";
		printMsg=printMsg+"</table>";
		printMsg="<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">\r\n"+title+potion2+potion3+printMsg+"</table>";

		for(int i=0;i<emptyLnsCount;i++)
		{printMsg=printMsg+"<br />";}

		// Print needs the thermal printer and set fields; the Filter button opens a radio dialog.
		MyDialog.webViewDialog(Reports.this,getString(R.string.stock_updates), printMsg, getString(R.string.print), getString(R.string.filter), true, true, new AlertMagnatic() {
			@Override
			public void PositiveMethod(DialogInterface dialog, int id) {
				if(dprinter.equals("thermal") && PlainData4Print.fieldsSet()){
					ArrayList<BPrints> lines = new ArrayList<>();
					lines.add(new BPrints(MyConstants.bigBold,MyConstants.alignCenter, PlainData4Print.getBusinessName()));
					lines.add(new BPrints(MyConstants.bold,MyConstants.alignCenter, PlainData4Print.getSubTitle()));
					lines.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainData4Print.getContent1().replaceFirst("\n","")));
					lines.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainData4Print.getContent2()));
					if(MyHelper.isDFMInstalled(Reports.this,"bprint")) {
						try {
							Intent intent = new Intent(Reports.this, Class.forName("mate.bluetoothprint.PrintReceipt"));
							intent.putExtra("receipttype", 1);
						    intent.putExtra("bprint", MyHelper.getBPrintJSON(lines));
							startActivity(intent);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void NegativeMethod(DialogInterface dialog, int id) {
	final Dialog promptsView = new Dialog(Reports.this);
	promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

	promptsView.setContentView(R.layout.filter_radiobuttons);
	promptsView.setCancelable(true);
	promptsView.show();

	TextView tv1=(TextView)promptsView.findViewById(R.id.txtCustomDialogTitle);
	TextView tv2=(TextView)promptsView.findViewById(R.id.txtCustomDialogText);
	tv1.setText(getString(R.string.filter));
	tv2.setVisibility(View.GONE);

	RadioGroup radioGroup=(RadioGroup)promptsView.findViewById(R.id.radiotype);
	final RadioButton rb1=(RadioButton)promptsView.findViewById(R.id.rdType1);
	final RadioButton rb2=(RadioButton)promptsView.findViewById(R.id.rdType2);
	final RadioButton rb3=(RadioButton)promptsView.findViewById(R.id.rdType3);
	final RadioButton rb4=(RadioButton)promptsView.findViewById(R.id.rdType4);

	rb1.setText(getString(R.string.all));
	rb2.setText(getString(R.string.created));
	rb3.setText(getString(R.string.issued));
	rb4.setText(getString(R.string.received));

	rb1.setChecked(true);

	// Any change reopens the detailed dialog with the chosen filter over the same cursor, which
	// each run reads again from its first row.
	radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int i) {
			if(rb1.isChecked()){
				stockUpdatesDetailedDialog(curResult,0);
			}else if(rb2.isChecked()){
				stockUpdatesDetailedDialog(curResult,1);
			}else if(rb3.isChecked()){
				stockUpdatesDetailedDialog(curResult,2);
			}else if(rb4.isChecked()){
				stockUpdatesDetailedDialog(curResult,3);
			}
			promptsView.dismiss();
		}
	});

	Button btnClose=(Button)promptsView.findViewById(R.id.btnCustomDialogClose);
	// Close also reopens the detailed list, unfiltered.
	btnClose.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			stockUpdatesDetailedDialog(curResult,0);
			promptsView.dismiss();
		}
	});

			}
		});

	}

	/**
	 * Stock report for day end: updates of products whose stock differs from their opening stock,
	 * limited to updates at or after the last day-end run when one is recorded. Items merge by
	 * name; receipts are type 2 increases and sales type 3 decreases.
	 */
	protected void dayEndStockReportDialog() {
		String lastRunTime=pref.getString("day_end_last_run_time",null);
		String querystr="SELECT m.code,m.name,m.openingstock AS productopeningstock,m.stock AS productclosingstock,s.* FROM stock_updates s,myproducts m WHERE s.myproductsid=m._id AND m.openingstock!=m.stock";
        querystr=querystr+((lastRunTime!=null)?" AND date_created >= ?":"");
        // The last run time is bound as a parameter; without one, every matching update is read.
        Cursor curResult= myDatabase.rawQuery(querystr,(lastRunTime!=null)?new String[]{lastRunTime}:null);

        List<DayEndStockItems> dayEndItems=new ArrayList<>();
        List<String> titlesList=new ArrayList<>();

		String finalTxt="";
		PlainText textCreator=new PlainText(this);
		PlainData4Print.getInstance();
		textCreator.addTitle(businessName,false);
		PlainData4Print.setBusinessName(textCreator.getFinalTextNErase());
		textCreator.addTitle("STOCK REPORT",false);
		PlainData4Print.setSubTitle(textCreator.getFinalTextNErase());
		if(lastRunTime!=null){
			textCreator.addTextLeftAlign("From: " + MyHelper.getCleanedDateTime1(lastRunTime));
		}
		textCreator.addTextLeftAlign("Created On: "+MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds()));
		textCreator.addDashesFullLine();

		titlesList.add("Code");titlesList.add("Item");titlesList.add("Op. Stock");titlesList.add("Receipts");
		titlesList.add("Sales");titlesList.add("Cl. Stock");

		textCreator.setColumnsCountMultiEntries(6,1);
		PlainData4Print.setContent1(textCreator.getFinalTextNErase());
		textCreator.addItemTiles(titlesList);
		finalTxt=textCreator.getFinalTextNErase();
		int myIndex=finalTxt.indexOf("Code");
		if(myIndex<finalTxt.length()) {
			PlainData4Print.setItemTitles(finalTxt.substring(myIndex));
		}
		textCreator.addDashesFullLine();

        float totalOfSales=0;
        float totalOfReceipts=0;
        if (curResult.getCount() > 0) {
			curResult.moveToFirst();
			do {
				int posFound=-1;
				String itemName=curResult.getString(curResult.getColumnIndex("name"));
				String itemCode=curResult.getString(curResult.getColumnIndex("code"));
				int stockType=curResult.getInt(curResult.getColumnIndex("type"));
				float currentProductOpeningStock=curResult.getFloat(curResult.getColumnIndex("productopeningstock"));
				float currentProductClosingStock=curResult.getFloat(curResult.getColumnIndex("productclosingstock"));
				float openingStock=curResult.getFloat(curResult.getColumnIndex("openingstock"));
				float closingStock=curResult.getFloat(curResult.getColumnIndex("closingstock"));
				//items are merged by name
                for(int i=0;i<dayEndItems.size();i++)
                {
                    if(dayEndItems.get(i).itemName.equals(itemName)){
                        posFound=i;
                        break;
                    }
                }
                if(posFound!=-1)
                {
                    float received=0;
                    float issued=0;
                    if(stockType==2)
                    {received=closingStock-openingStock;issued=0;}
                    else if(stockType==3)
                    {received=0;issued=openingStock-closingStock;}
                    totalOfSales=totalOfSales+issued;
                    totalOfReceipts=totalOfReceipts+received;

                    float issued_tmp=dayEndItems.get(posFound).stockIssued;
                    float received_tmp=dayEndItems.get(posFound).stockReceived;
                    // Opening and closing come from the product row, not the update: opening 10,
                    // stock 7 and two sales of 1 and 2 give Op 10, Sales 3 and Cl 7.
                    dayEndItems.set(posFound,new DayEndStockItems(itemCode,itemName,currentProductOpeningStock,currentProductClosingStock,issued_tmp+issued,received_tmp+received));
                }else {
                    float received=0;
                    float issued=0;
                    if(stockType==2)
                    {received=closingStock-openingStock;issued=0;}
                    else if(stockType==3)
                    {received=0;issued=openingStock-closingStock;}
                    totalOfSales=totalOfSales+issued;
                    totalOfReceipts=totalOfReceipts+received;
                    dayEndItems.add(new DayEndStockItems(itemCode,itemName,currentProductOpeningStock,currentProductClosingStock,issued,received));
                }

            }while(curResult.moveToNext());
        }
		curResult.close();

		String headerRow="";
		headerRow="<table width=\"100%\" cellspacing=\"5\" cellpadding=\"0\">\r\n" +
				"  <tr>\r\n" +
				"    <th scope=\"col\" align=\"left\">Code</th>\r\n" +
				"    <th scope=\"col\" align=\"left\">Item</th>\r\n";

		headerRow=headerRow+"    <th scope=\"col\" align=\"left\">Opening Stock</th>\r\n";
		headerRow=headerRow+"    <th scope=\"col\" align=\"left\">Receipts</th>\r\n";
		headerRow=headerRow+"    <th scope=\"col\" align=\"left\">Sales</th>\r\n";
		headerRow=headerRow+"    <th scope=\"col\" align=\"left\">Closing Stock</th>\r\n";

		headerRow=headerRow+"  </tr>";

		String finalTable="";
		List<String> itemContent=new ArrayList<>();
        for(int i=0;i<dayEndItems.size();i++)
        {
            itemContent.clear();
                String row="<tr>"+
                    "<td>"+dayEndItems.get(i).itemCode+"</td>"+
                    "<td>"+dayEndItems.get(i).itemName+"</td>"+
                    "<td>"+ MyHelper.clearRound2Qty(dayEndItems.get(i).productOpeningStock)+"</td>"+
                    "<td>"+ MyHelper.clearRound2Qty(dayEndItems.get(i).stockReceived)+"</td>"+
                    "<td>"+ MyHelper.clearRound2Qty(dayEndItems.get(i).stockIssued)+"</td>"+
                    "<td>"+ MyHelper.clearRound2Qty(dayEndItems.get(i).productClosingStock)+"</td>"+
                    "</tr>";

                itemContent.add(dayEndItems.get(i).itemCode);
                itemContent.add(dayEndItems.get(i).itemName);
                itemContent.add(""+ MyHelper.clearRound2Qty(dayEndItems.get(i).productOpeningStock));
                itemContent.add(""+MyHelper.clearRound2Qty(dayEndItems.get(i).stockReceived));
                itemContent.add(""+MyHelper.clearRound2Qty(dayEndItems.get(i).stockIssued));
                itemContent.add(""+MyHelper.clearRound2Qty(dayEndItems.get(i).productClosingStock));
                textCreator.addItemContent(itemContent);
                finalTable=finalTable+row;
        }

		textCreator.addDashesFullLine();
        PlainData4Print.setContent2(textCreator.getFinalTextNErase());

		String statement="Total:-";
		String priceTitle="Sales";
		String qtyTitle="Receipts";

		String totalStatement=statement+" Items: "+dayEndItems.size()+
				" | "+priceTitle+(": "+MyHelper.clearRound2Qty(totalOfSales)+
				" | "+qtyTitle+": "+ MyHelper.clearRound2Qty(totalOfReceipts));
		finalTable=headerRow+finalTable;
		finalTable=finalTable+
				"</table>"+
				"<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\"><tr><td><b>"+totalStatement+"</b></td></tr></table>";
		textCreator.addTextLeftAlign(totalStatement+emptyLinesStr);
		PlainData4Print.setTotalStmt(textCreator.getFinalTextNErase());

		currentReportsPlainText=textCreator.getFinalFullText();

		String businessName=pref.getString("rname","");

		String title="";
		if(businessName!=null && !businessName.equals("")){
			title="<tr><td><center><b>"+businessName+"</b></center></td></tr>"+
					"<tr><td><center><b>STOCK REPORT</b></center></td></tr>";
		}else {
			title = "<tr><td><center><b>STOCK REPORT</b></center></td></tr>";
		}

		String potion2="";
		if(lastRunTime!=null) {
			potion2="<tr><td><div style=\"float:left\">From: "+MyHelper.getCleanedDateTime1(lastRunTime)+"</div></td></tr>";
		}
		String potion3="<tr><td>Created on: " +MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds())+
				"</td></tr><tr><td><hr /></td></tr>";

		finalTable="<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">\r\n"+title+potion2+potion3+finalTable+"</table>";

		int emptyLnsCount=pref.getInt("print_empty_lines",0);
		for(int i=0;i<emptyLnsCount;i++)
		{finalTable=finalTable+"<br />";}

		MyDialog.webViewDialog(Reports.this,getString(R.string.stock)+" "+getString(R.string.report), finalTable, getString(R.string.print), getString(R.string.close), true, true, new AlertMagnatic() {
			@Override
			public void PositiveMethod(DialogInterface dialog, int id) {
				if(dprinter.equals("thermal") && PlainData4Print.fieldsSet()){
					ArrayList<BPrints> lines = new ArrayList<>();
					lines.add(new BPrints(MyConstants.bigBold,MyConstants.alignCenter, PlainData4Print.getBusinessName()));
					lines.add(new BPrints(MyConstants.bold,MyConstants.alignCenter, PlainData4Print.getSubTitle()));
					lines.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainData4Print.getContent1().replaceFirst("\n","")));
					lines.add(new BPrints(MyConstants.bold, MyConstants.alignLeft, PlainData4Print.getItemTitles()));
					lines.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainData4Print.getContent2().replaceFirst("\n","")));
					lines.add(new BPrints(MyConstants.bold, MyConstants.alignLeft, PlainData4Print.getTotalStmt().replaceFirst("\n","")));
					if(MyHelper.isDFMInstalled(Reports.this,"bprint")) {
						try {
							Intent intent = new Intent(Reports.this, Class.forName("mate.bluetoothprint.PrintReceipt"));
							intent.putExtra("receipttype", 1);
							intent.putExtra("bprint", MyHelper.getBPrintJSON(lines));
							startActivity(intent);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void NegativeMethod(DialogInterface dialog, int id) {

			}
		});
	}

    // One sold product, grouped by rate, cost, unit and taxes
    private class Items1 {

        public int itemId;
        public String itemName;
        public String itemUnit;
        public float itemRate;
        public float itemCost;
        public int itemRank;
        public String itemTax1Desc;
        public float itemTax1Amount;
        public String itemTax2Desc;
        public float itemTax2Amount;

        public Items1(int itemId, String itemName, String itemUnit, float itemRate, float itemCost, int itemRank, String itemTax1Desc, float itemTax1Amount, String itemTax2Desc, float itemTax2Amount) {
            this.itemId = itemId;
            this.itemName = itemName;
            this.itemUnit = itemUnit;
            this.itemRate = itemRate;
            this.itemCost = itemCost;
            this.itemRank = itemRank;
            this.itemTax1Desc = itemTax1Desc;
            this.itemTax1Amount = itemTax1Amount;
            this.itemTax2Desc = itemTax2Desc;
            this.itemTax2Amount = itemTax2Amount;
        }
    }

    /**
     * Builds the item sales report for the current range as HTML and fills PlainPrintFields for
     * printing. Sold rows are grouped by product, rate, cost, tax labels and unit; discount, tax,
     * stock and cost columns appear only when they apply, and isStockVisible adds stock read per
     * item.
     */
    public String getProductSalesDetails(boolean isStockVisible) {

        // Discount and tax columns are shown only when the report has any
        boolean productTax = false;
        boolean productDiscount = false;
        MyHelper.toUseProductTax();
        MyHelper.toUseProductDiscount();
        boolean cost = MyHelper.toUseProductCost();
        // Cost columns are dropped when product units are on.
        if (productUnitsEnabled)
            cost = false;

        // For PlainPrint
        ArrayList<String> itemTitles = new ArrayList<String>();
        ArrayList<String> rowContent = new ArrayList<String>();
        // Five base columns (code, item, qty, rate, amount); discount adds 1, tax 4, stock 2 and
        // cost 4 below.
        int columnSpan = 5;

        String[] dateRangeSplit = dateRange.split("\n");

        PlainPrint basicPrint = new PlainPrint(this);

        PlainPrintFields.getInstance();
        basicPrint.addTextCenterAlign(businessName, false);
        PlainPrintFields.setBusinessName(businessName);
        basicPrint.addTextCenterAlign("ITEM SALES REPORT", true);
        PlainPrintFields.setSubTitle("ITEM SALES REPORT");
        basicPrint.startAddingContent4printFields();
        basicPrint.addTextLeftAlign(dateRange.replaceAll("\n", " "));
        basicPrint.addTextLeftAlign("Created On: " + MyHelper.getCleanedDateTime1((MyHelper.getCurrentTimeStampNoSeconds())));
        PlainPrintFields.setContent1(basicPrint.getContent4PrintFields().replaceFirst("\n",""));
        basicPrint.addDashesFullLine();
        PlainPrintFields.setFullLineDashes(basicPrint.getDashesFullLine());

        String query = "SELECT * FROM mysalesitems JOIN mysales ON mysales._id=mysalesitems.mysalesid " +
                "WHERE mysalesitems.type=" + 0 + " AND " +
                wherecluase.replaceAll("date_created", "mysales.date_created");
        Cursor cursor = myDatabase.rawQuery(query, null);
        ArrayList<Integer> billnumbers = new ArrayList<>();

        ArrayList<Integer> myproductsid = new ArrayList<Integer>();
        ArrayList<Items1> myItems1 = new ArrayList<Items1>();
        ArrayList<String> products = new ArrayList<String>();
        ArrayList<Float> qty = new ArrayList<Float>();
        ArrayList<Float> discount = new ArrayList<Float>();
        ArrayList<Float> tax = new ArrayList<Float>();
        ArrayList<Float> unitprice = new ArrayList<Float>();
        ArrayList<Float> unitcost = new ArrayList<Float>();

        float totalqty = 0;
        float totaldiscount = 0;
        float totaltax = 0;
        float totalCost = 0;

        // Sum of bill amounts, each invoice counted once
        float grandTotal = 0;
        // Is grand total available
        boolean grandTotalAvailable = true;

        if (cursor.getCount() > 0) {

            int itemRank = 0;   // Uniquely identifies each item. Used in tax calculations.

            cursor.moveToFirst();

            String itemName = "";
            String itemUnit = "";
            float itemPrice = 0;
            float itemCost = 0;
            float itemBillAmount = 0;
            int itemId;

            do {

                if (cursor.getInt(cursor.getColumnIndex("type")) == 0) {

                    int myproductid = cursor.getInt(cursor.getColumnIndex("myproductsid"));

                    totalqty = totalqty + cursor.getFloat(cursor.getColumnIndex("qty"));
                    totaldiscount = totaldiscount + cursor.getFloat(cursor.getColumnIndex("discval"));
                    float tax1Amt = cursor.getFloat(cursor.getColumnIndex("tax1amt"));
                    float tax2Amt = cursor.getFloat(cursor.getColumnIndex("tax2amt"));
                    totaltax = totaltax + tax1Amt + tax2Amt;

                    String tax1Name = cursor.getString(cursor.getColumnIndex("tax1name"));
                    String tax2Name = cursor.getString(cursor.getColumnIndex("tax2name"));
                    float tax1Per = cursor.getFloat(cursor.getColumnIndex("tax1per"));
                    float tax2Per = cursor.getFloat(cursor.getColumnIndex("tax2per"));

                    String tax1Desc = "";
                    if (tax1Amt > 0) tax1Desc = tax1Name + "@" + tax1Per + "%";
                    String tax2Desc = "";
                    if (tax2Amt > 0) tax2Desc = tax2Name + "@" + tax2Per + "%";

                    itemName = cursor.getString(cursor.getColumnIndex("name"));
                    itemUnit = cursor.getString(cursor.getColumnIndex("unit"));
                    itemPrice = cursor.getFloat(cursor.getColumnIndex("unit_price"));
                    itemCost = cursor.getFloat(cursor.getColumnIndex("cost"));
                    itemBillAmount = cursor.getFloat(cursor.getColumnIndex("billamount"));

                    // Any item whose bill amount is 0 hides the grand total line.
                    if (itemBillAmount == 0)
                        grandTotalAvailable = false;

                    itemId = cursor.getInt(cursor.getColumnIndex("mysalesid"));

                    // Add up only if this is the first product for this invoice
                    if (!billnumbers.contains(itemId)) {

                        billnumbers.add(itemId);

                        grandTotal = grandTotal + itemBillAmount;

                    }
                    // Look for an existing item with the same product, rate, cost, taxes and unit
                    boolean itemFound = false;
                    int tempItemRank = 0;
                    for (int i = 0; i < myItems1.size(); i++) {
                        int tempItemId = myItems1.get(i).itemId;
                        String tempItemUnit = myItems1.get(i).itemUnit;
                        float tempItemRate = myItems1.get(i).itemRate;
                        float tempItemCost = myItems1.get(i).itemCost;
                        String tempItemTax1Desc = myItems1.get(i).itemTax1Desc;
                        String tempItemTax2Desc = myItems1.get(i).itemTax2Desc;
                        // Null checks
                        if (tempItemTax1Desc == null) tempItemTax1Desc = "";
                        if (tempItemTax2Desc == null) tempItemTax2Desc = "";
                        if (tempItemUnit == null) tempItemUnit = "";

                        // All six keys must match for a row to join an existing item; otherwise it
                        // starts a new one.
                        if (myproductid == tempItemId && itemPrice == tempItemRate && itemCost == tempItemCost &&
                                tempItemTax1Desc.equals(tax1Desc) && tempItemTax2Desc.equals(tax2Desc) && tempItemUnit.equals(itemUnit == null ? "" : itemUnit)) {
                            itemFound = true;
                            tempItemRank = myItems1.get(i).itemRank;
                            break;
                        }
                    }
                    // New item
                    if (!itemFound) {
                        // Every new item appends to all parallel lists at once, so itemRank equals
                        // the item's index in each of them.
                        myItems1.add(new Items1(myproductid, itemName, itemUnit, itemPrice, itemCost, itemRank, tax1Desc, tax1Amt, tax2Desc, tax2Amt));
                        products.add(cursor.getString(cursor.getColumnIndex("code")));

                        myproductsid.add(cursor.getInt(cursor.getColumnIndex("myproductsid")));
                        qty.add(cursor.getFloat(cursor.getColumnIndex("qty")));
                        discount.add(cursor.getFloat(cursor.getColumnIndex("discval")));
                        unitprice.add(cursor.getFloat(cursor.getColumnIndex("unit_price")));
                        unitcost.add(cursor.getFloat(cursor.getColumnIndex("cost")));
                        tax.add(cursor.getFloat(cursor.getColumnIndex("tax1amt")) + cursor.getFloat(cursor.getColumnIndex("tax2amt")));

                        itemRank++;

                        // Item already exists
                    } else {

                        // The stored rank is the index into the parallel lists.
                        int i = tempItemRank;

                        float tempQty = qty.get(i);
                        float tempPrice = unitprice.get(i);
                        qty.set(i, tempQty + cursor.getFloat(cursor.getColumnIndex("qty")));
                        float tempDiscount = discount.get(i);
                        float tempTax = tax.get(i);
                        discount.set(i, tempDiscount + cursor.getFloat(cursor.getColumnIndex("discval")));
                        tax.set(i, cursor.getFloat(cursor.getColumnIndex("tax1amt")) + cursor.getFloat(cursor.getColumnIndex("tax2amt")) + tempTax);

                        // Taxes, if any, are added to the existing item
                        if (tax1Amt > 0 || tax2Amt > 0) {

                            // Copy item taxes from item itself
                            int tempItemId = myItems1.get(i).itemId;
                            String tempItemName = myItems1.get(i).itemName;
                            String tempItemUnit = myItems1.get(i).itemUnit;
                            float tempItemPrice = myItems1.get(i).itemRate;
                            float tempItemCost = myItems1.get(i).itemCost;
                            int storedItemRank = myItems1.get(i).itemRank;
                            String tempItemTax1Desc = myItems1.get(i).itemTax1Desc;
                            String tempItemTax2Desc = myItems1.get(i).itemTax2Desc;
                            float tempItemTax1Amount = myItems1.get(i).itemTax1Amount;
                            float tempItemTax2Amount = myItems1.get(i).itemTax2Amount;

                            float newTax1Amount;
                            float newTax2Amount;

                            // Same taxes in the same order
                            if (tax1Desc.equals(tempItemTax1Desc) && tax2Desc.equals(tempItemTax2Desc)) {
                                newTax1Amount = tempItemTax1Amount + tax1Amt;
                                newTax2Amount = tempItemTax2Amount + tax2Amt;
                            } else {
                                newTax1Amount = 0;
                                newTax2Amount = 0;
                            }

                            // Same taxes in swapped order
                            if (tax2Desc.equals(tempItemTax1Desc) && tax1Desc.equals(tempItemTax2Desc)) {
                                newTax1Amount = tempItemTax1Amount + tax2Amt;
                                newTax2Amount = tempItemTax2Amount + tax1Amt;

                            }

                            myItems1.set(i, new Items1(tempItemId, tempItemName, tempItemUnit, tempItemPrice, tempItemCost, storedItemRank, tempItemTax1Desc,
                                    newTax1Amount, tempItemTax2Desc, newTax2Amount));

                        }
                    }
                }
            }
            while (cursor.moveToNext());

        }
        cursor.close();

        // Discount and tax columns appear when any row carries an amount.
        if (totaldiscount > 0) productDiscount = true;
        if (totaltax > 0) productTax = true;

        String dummyThString = "<table width=\"" + "100%" + "\" cellspacing=\"5\" cellpadding=\"0\">\r\n" +
                "  <tr>\r\n";
        dummyThString = dummyThString + "    <th scope=\"col\" align=\"left\">" + "Code" + "</th>\r\n";
        dummyThString = dummyThString + "    <th scope=\"col\" align=\"left\">" + "Item" + "</th>\r\n";

        // For PlainPrint
        itemTitles.add("Code");
        itemTitles.add("Item");

        if (productDiscount) {

            columnSpan = columnSpan + 1;
            dummyThString = dummyThString + "    <th scope=\"col\" align=\"left\">" + "Disc." + "</th>\r\n";

            // For PlainPrint
            itemTitles.add("Disc.");

        }

        if (productTax) {

            columnSpan = columnSpan + 4;
            dummyThString = dummyThString + "    <th scope=\"col\" align=\"left\">" + "Tax1 Type" + "</th>\r\n";
            dummyThString = dummyThString + "    <th scope=\"col\" align=\"left\">" + "Tax1" + "</th>\r\n";
            // For PlainPrint
            itemTitles.add("Tax1 Type");
            itemTitles.add("Tax1");
            dummyThString = dummyThString + "    <th scope=\"col\" align=\"left\">" + "Tax2 Type" + "</th>\r\n";
            dummyThString = dummyThString + "    <th scope=\"col\" align=\"left\">" + "Tax2" + "</th>\r\n";
            // For PlainPrint
            itemTitles.add("Tax2 Type");
            itemTitles.add("Tax2");
        }

        dummyThString = dummyThString + "    <th scope=\"col\" align=\"left\">" + "Qty" + "</th>\r\n";
        dummyThString = dummyThString + "    <th scope=\"col\" align=\"left\">" + "Rate" + "</th>\r\n";
        dummyThString = dummyThString + "    <th scope=\"col\" align=\"left\">" + "Amount" + "</th>\r\n";

        // For PlainPrint
        itemTitles.add("Qty");
        itemTitles.add("Rate");
        itemTitles.add("Amount");

        // Opening and closing stock columns
        if (isStockVisible) {

            dummyThString = dummyThString + "    <th scope=\"col\" align=\"left\">" + "Opening Stock" + "</th>\r\n";
            dummyThString = dummyThString + "    <th scope=\"col\" align=\"left\">" + "Closing Stock" + "</th>\r\n";

            // For PlainPrint
            itemTitles.add("Op. Stock");
            itemTitles.add("Cl. Stock");

            columnSpan = columnSpan + 2;
        }

        if (cost) {
            dummyThString = dummyThString + "    <th scope=\"col\" align=\"left\">" + "Unit Cost" + "</th>\r\n";
            dummyThString = dummyThString + "    <th scope=\"col\" align=\"left\">" + "Gross Margin" + "</th>\r\n";
            dummyThString = dummyThString + "    <th scope=\"col\" align=\"left\">" + "Mark up" + "</th>\r\n";
            dummyThString = dummyThString + "    <th scope=\"col\" align=\"left\">" + "Gross Profit" + "</th>\r\n";

            // For PlainPrint
            itemTitles.add("Cost");
            itemTitles.add("Margin");
            itemTitles.add("Mark up");
            itemTitles.add("Profit");

            columnSpan = columnSpan + 4;
        }

        // For PlainPrint
        basicPrint.startAddingContent4printFields();
        basicPrint.prepareTabularForm(columnSpan, 1, false, 100, 100, 100);
        basicPrint.addItemTiles(itemTitles);
        PlainPrintFields.setItemTitles(basicPrint.getContent4PrintFields().replaceFirst("\n",""));

        dummyThString = dummyThString + "  </tr>";

        // For PlainPrint
        basicPrint.addDashesFullLine();

        // For PlainPrint
        basicPrint.startAddingContent4printFields();

        float billAmount = 0;

        // Rows are written only when the item list and quantity list agree in size.
        if (myItems1.size() > 0 && qty.size() > 0 && myItems1.size() == qty.size()) {

            String thString = "";

            for (int i = 0; i < myItems1.size(); i++) {

                // For PlainPrint
                rowContent.clear();

                // The row total is after discount while billAmount adds the gross: qty 3 at 10
                // with 2 off gives a row of 28 and adds 30.
                float rowTotal = qty.get(i) * unitprice.get(i) - discount.get(i);
                billAmount = billAmount + qty.get(i) * unitprice.get(i);

                String tempOpeningStock = "";
                String tempStock = "";
                if (isStockVisible) {

                    // One extra query per item for its current opening stock and stock; both stay
                    // blank when the product row is missing.
                    String countQuery = "SELECT stock,openingstock FROM myproducts WHERE _id=" + myproductsid.get(i);
                    Cursor tempCursor = myDatabase.rawQuery(countQuery, null);

                    if (tempCursor.getCount() == 1) {
                        tempCursor.moveToFirst();
                        tempOpeningStock = tempOpeningStock + MyHelper.clearRound2Qty(tempCursor.getFloat(tempCursor.getColumnIndex("openingstock")));
                        tempStock = tempStock + MyHelper.clearRound2Qty(tempCursor.getFloat(tempCursor.getColumnIndex("stock")));
                    }
                    tempCursor.close();
                }

                String itemName = myItems1.get(i).itemName;
                String itemUnit = myItems1.get(i).itemUnit;
                // If the item has a unit, show it next to the product.
                if (itemUnit != null && itemUnit.trim().length() != 0) {
                    itemName = itemName + " (" + itemUnit + ")";
                }
                thString = thString + "<tr>" +
                        "<td>" + products.get(i) + "</td>" +
                        "<td>" + itemName + "</td>";

                // For PlainPrint
                rowContent.add(products.get(i));
                rowContent.add(itemName);

                if (productDiscount) {
                    // Round to 2 decimal places
                    thString = thString + "<td>" + MyHelper.round(discount.get(i), 2) + "</td>";
                    rowContent.add("" + MyHelper.round(discount.get(i), 2));
                }

                if (productTax) {

                    thString = thString + "<td>" + myItems1.get(i).itemTax1Desc + "</td>";
                    thString = thString + "<td>" + MyHelper.round(myItems1.get(i).itemTax1Amount,2) + "</td>";
                    thString = thString + "<td>" + myItems1.get(i).itemTax2Desc + "</td>";
                    thString = thString + "<td>" + MyHelper.round(myItems1.get(i).itemTax2Amount,2) + "</td>";

                    // For PlainPrint
                    rowContent.add(myItems1.get(i).itemTax1Desc.replace(" ",""));
                    rowContent.add("" + MyHelper.round(myItems1.get(i).itemTax1Amount,2));
                    rowContent.add(myItems1.get(i).itemTax2Desc);
                    rowContent.add("" + MyHelper.round(myItems1.get(i).itemTax2Amount,2));

                }

                // Rate and Amount must be of 2 digits after decimal point.
                thString = thString + "<td>" + MyHelper.clearRound2Qty(qty.get(i)) + "</td>" +
                        "<td>" + MyHelper.getTwoDigitsFloat2Str(unitprice.get(i)) + "</td>" +
                        "<td>" + MyHelper.getTwoDigitsFloat2Str(rowTotal) + "</td>";

                // For PlainPrint
                rowContent.add("" + MyHelper.clearRound2Qty(qty.get(i)));
                rowContent.add("" + MyHelper.clearQty(unitprice.get(i)));
                rowContent.add("" + MyHelper.clearQty(rowTotal));

                if (isStockVisible) {
                    thString = thString + "<td>" + tempOpeningStock + "</td><td>" + tempStock + "</td>";
                    // For PlainPrint
                    rowContent.add(tempOpeningStock);
                    rowContent.add(tempStock);
                }

                if (cost) {
                    // A zero unit cost leaves all four cost cells blank, so the divisions below
                    // never run with a zero cost.
                    if (unitcost.get(i) == 0) {
                        thString = thString + "<td></td>" +
                                "<td></td>" +
                                "<td></td>" +
                                "<td></td>";
                        // For PlainPrint
                        rowContent.add("");
                        rowContent.add("");
                        rowContent.add("");
                        rowContent.add("");
                    } else {
                        float rowTotalCost = unitcost.get(i) * qty.get(i);
                        float tempGrossProfit = rowTotal - rowTotalCost;

                        // Markup is profit over cost and margin profit over sales: a row of 28
                        // with cost 6 each for 3 gives cost 18, profit 10, markup 55.56% and
                        // margin 35.71%.
                        float tempMarkup = (tempGrossProfit / rowTotalCost) * 100;
                        float tempMargin = (tempGrossProfit / rowTotal) * 100;

                        thString = thString + "<td>" + MyHelper.getTwoDigitsFloat2Str(unitcost.get(i)) + "</td>" +
                                "<td>" + MyHelper.getTwoDigitsFloat2Str(tempMargin) + "%</td>" +
                                "<td>" + MyHelper.getTwoDigitsFloat2Str(tempMarkup) + "%</td>" +
                                "<td>" + MyHelper.getTwoDigitsFloat2Str(tempGrossProfit) + "</td>";

                        rowContent.add("" + MyHelper.clearQty(unitcost.get(i)));
                        rowContent.add(MyHelper.getTwoDigitsFloat2Str(tempMargin) + "%");
                        rowContent.add(MyHelper.getTwoDigitsFloat2Str(tempMarkup) + "%");
                        rowContent.add("" + MyHelper.getTwoDigitsFloat2Str(tempGrossProfit));
                    }
                }
                thString = thString + "</tr>";

                // For PlainPrint
                if (i != 0)
                    basicPrint.addNewLine();
                basicPrint.addItemContent(rowContent);
            }

            dummyThString = dummyThString + thString;

        }

        // For PlainPrint
        PlainPrintFields.setItemContent(basicPrint.getContent4PrintFields().replaceFirst("\n",""));

        String endingPortion = "Qty: " + MyHelper.clearRound2Qty(totalqty);

        if (productDiscount)
            endingPortion = endingPortion + "<br />Item Discount: " + currency + MyHelper.getTwoDigitsFloat2Str(totaldiscount);

        if (productTax)
            endingPortion = endingPortion + "<br />Item Tax: " + currency + MyHelper.getTwoDigitsFloat2Str(totaltax);

        endingPortion = endingPortion + "<br />Amount: " + currency + MyHelper.getTwoDigitsFloat2Str(billAmount);

        if (cost) {
            for (int i = 0; i < qty.size(); i++) {
                totalCost = totalCost + unitcost.get(i) * qty.get(i);
            }
            // Gross profit is gross sales minus item discounts minus cost; net profit also
            // subtracts item tax.
            float grossProfit = billAmount - totaldiscount - totalCost;
            endingPortion = endingPortion + "<br />Cost: " + currency + MyHelper.getTwoDigitsFloat2Str(totalCost) +
                    " | Gross Profit: " + currency + MyHelper.getTwoDigitsFloat2Str(grossProfit) +
                    " | Net Profit: " + currency + MyHelper.getTwoDigitsFloat2Str(grossProfit - totaltax);
        } else {
            // Without cost, Total is gross minus discount plus tax, so 30 - 2 + 1.5 gives 29.5; it
            // is left out when units are on.
            if (!productUnitsEnabled)
                endingPortion = endingPortion + "<br />Total: " + currency + MyHelper.getTwoDigitsFloat2Str(billAmount - totaldiscount + totaltax);
        }

        if (grandTotalAvailable)
            endingPortion = endingPortion + "<br />Grand Total: " + currency + MyHelper.getTwoDigitsFloat2Str(grandTotal);

        // For PlainPrint
        basicPrint.addDashesFullLine();
        basicPrint.startAddingContent4printFields();
        basicPrint.addTextLeftAlign(endingPortion + emptyLinesStr);
        PlainPrintFields.setContent2(basicPrint.getContent4PrintFields().replaceFirst("\n",""));

        // Items table followed by the summary in its own table
        endingPortion = dummyThString + "</table><table width=\"" + "100%" + "\" cellspacing=\"0\" cellpadding=\"0\">tH5d6Bf<tr><td><b>" + endingPortion;

        endingPortion = endingPortion + "</b></td></tr>";

        endingPortion = endingPortion + "</table>";
        String str = "";
        if (businessName == null || businessName.equals(""))
            str = str + "<tr><td><center><b>" + "ITEM SALES REPORT" + "</b></center></td></tr>";
        else
            str = str + "<tr><td><center><b>" + businessName + "</b></center></td></tr><tr><td><center><b>" + "ITEM SALES REPORT" + "</b></center></td></tr>";
        str = str + "<tr><td><div style=\"float:left\">From: "
                + dateRangeSplit[0]
                + "</div><div style=\"float:right\"> " + dateRangeSplit[1].replace("to ", "To: ") + "</div></td></tr>";
        str = str + "<tr><td>Created on: " + MyHelper.getCleanedDateTime1((MyHelper.getCurrentTimeStampNoSeconds())) + "</td></tr><tr><td><hr />";
        str = str + "</td></tr>";

        String str1 = "<style type=\"text/css\">\r\n" +
                "table.textcenter{\r\n" +
                "text-align:center;\r\n" +
                "}\n" +
                "h5 {\r\n" +
                "    text-align: center;\r\n" +
                "    font-weight:normal;\r\n" +
                "}\r\n" +
                "h6 {\r\n" +
                "    text-align: center;font-size:16px;\r\n" +
                "\tfont-weight:bold;\r\n" +
                "}\r\n" +
                "</style><table width=\"" + "100%" + "\" cellspacing=\"0\" cellpadding=\"0\">\r\n" + str;

        str1 = str1 + endingPortion + "</table>";

        // The marker stands for the line above the summary
        str1 = str1.replace("tH5d6Bf", "<tr><td><hr /></td></tr>");

        int emptyLines = pref.getInt("print_empty_lines", 0);
        for (int i = 0; i < emptyLines; i++) {
            str1 = str1 + "<br />";
        }

        // For PlainPrint, store it in global variable
        currentReportsPlainText = basicPrint.getFinalFullText();

        return str1;

    }

    /**
     * Item sales report for one category over the current range, as HTML plus PlainPrintFields for
     * printing. Rows of that category are grouped by name, rate, cost and unit; discount and tax
     * columns turn on when any row carries them.
     */
    public String getCatgoryWiseProductSalesDetails(String category, boolean stock) {
        String html="";
        boolean usetax=MyHelper.toUseProductTax();
        boolean usediscount=MyHelper.toUseProductDiscount();
        boolean usecost=MyHelper.toUseProductCost();
        String costhtml="";
        List<String> printList = new ArrayList<>();
        List<String> printStringList = new ArrayList<>();

        String[] dateSplit = dateRange.split("\n");
        PlainPrint plainPrint = new PlainPrint(this);
        PlainPrintFields pf = PlainPrintFields.getInstance();

        plainPrint.addTextCenterAlign(businessName,false);
        pf.setBusinessName(businessName);
        plainPrint.addTextCenterAlign("CATEGORY ITEM SALES REPORT", true);
        pf.setSubTitle("CATEGORY ITEM SALES REPORT" + "\n" + category);

        plainPrint.startAddingContent4printFields();
        plainPrint.addTextLeftAlign(dateRange.replaceAll("\n", " "));
        plainPrint.addTextLeftAlign("Created On: " + MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds()));
        pf.setContent1(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));

        plainPrint.addDashesFullLine();
        pf.setFullLineDashes(plainPrint.getDashesFullLine());

        String inner = wherecluase.replaceAll("date_created", "mysales.date_created");
        // The category is passed through MyHelper.clean before being placed in the quoted SQL
        // literal.
        String itemssql = "SELECT * FROM mysalesitems JOIN mysales ON mysales._id=mysalesitems.mysalesid JOIN myproducts ON mysalesitems.myproductsid=myproducts._id WHERE mysalesitems.type=0 AND myproducts.category='"+ MyHelper.clean(category)+"' AND "+inner;
        Cursor itemsDS=myDatabase.rawQuery(itemssql,null);
        float t_qty = 0,t_disc = 0,t_tax = 0;
        List<Integer> saleIdList = new ArrayList<>();
        List<Integer> myproductsid = new ArrayList<>();
        List<Items> uniqueProduct = new ArrayList<>();
        List<String> productCode = new ArrayList<>();
        List<Float> qty = new ArrayList<>();
        List<Float> disc = new ArrayList<>();
        List<Float> tax = new ArrayList<>();
        List<Float> rate = new ArrayList<>();
        List<Float> cost = new ArrayList<>();
        if (itemsDS.getCount()>0){
            int indexMysalesId = 0;
            itemsDS.moveToFirst();
            do{
                if (itemsDS.getInt(itemsDS.getColumnIndex("type"))==0) {
                    t_qty+=itemsDS.getFloat(itemsDS.getColumnIndex("qty"));
                    t_disc+= itemsDS.getFloat(itemsDS.getColumnIndex("discountval"));
                    t_tax+= itemsDS.getFloat(itemsDS.getColumnIndex("tax1amt"))+itemsDS.getFloat(itemsDS.getColumnIndex("tax2amt"));
                    boolean isItemExist = false;
                    int k = -1;
                    String item = itemsDS.getString(itemsDS.getColumnIndex("name"));
                    float price = itemsDS.getFloat(itemsDS.getColumnIndex("unit_price"));
                    String units = itemsDS.getString(itemsDS.getColumnIndex("unit"));
                    float purchasePrice = itemsDS.getFloat(itemsDS.getColumnIndex("cost"));
                    float price1 = itemsDS.getFloat(itemsDS.getColumnIndex("billamount"));
                    int myid = itemsDS.getInt(itemsDS.getColumnIndex("mysalesid"));

                    if(!saleIdList.contains(myid))saleIdList.add(myid);

                    // same name, rate, cost and unit count as the same product line
                    for (int i=0;i<uniqueProduct.size();i++){
                        String name2 = uniqueProduct.get(i).itemName;
                        float price2 = uniqueProduct.get(i).itemRate;
                        float cost2 = uniqueProduct.get(i).itemCost;
                        String unit2 = uniqueProduct.get(i).itemUnit;
                        if (item.equals(name2)){
                            if (price == price2) {
                                if(purchasePrice == cost2) {
                                    // Units match when both are null or both are equal.
                                    if (units == null ? unit2 == null : units.equals(unit2)){
                                        isItemExist = true;
                                        k = uniqueProduct.get(i).itemRank;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (!isItemExist) {
                        // indexMysalesId counts new products, so each product's rank is its index
                        // in the parallel lists.
                        uniqueProduct.add(new Items(item, units, price, purchasePrice,indexMysalesId));
                        productCode.add(itemsDS.getString(itemsDS.getColumnIndex("code")));
                        myproductsid.add(itemsDS.getInt(itemsDS.getColumnIndex("myproductsid")));
                        qty.add(itemsDS.getFloat(itemsDS.getColumnIndex("qty")));
                        disc.add(itemsDS.getFloat(itemsDS.getColumnIndex("discountval")));
                        rate.add(itemsDS.getFloat(itemsDS.getColumnIndex("unit_price")));
                        cost.add(itemsDS.getFloat(itemsDS.getColumnIndex("cost")));
                        tax.add(itemsDS.getFloat(itemsDS.getColumnIndex("tax1amt"))+itemsDS.getFloat(itemsDS.getColumnIndex("tax2amt")));
                        indexMysalesId ++;
                    } else {
                        float qtyNow = qty.get(k);
                        float price4 = rate.get(k);
                        qty.set(k, qtyNow+itemsDS.getFloat(itemsDS.getColumnIndex("qty")));
                        float taxValue = tax.get(k);
                        float discountVal = disc.get(k);
                        disc.set(k,(discountVal+itemsDS.getFloat(itemsDS.getColumnIndex("discountval"))));
                        tax.set(k,(taxValue+itemsDS.getFloat(itemsDS.getColumnIndex("tax1amt"))+itemsDS.getFloat(itemsDS.getColumnIndex("tax2amt"))));
                    }
                }
            }while (itemsDS.moveToNext());
        }
        itemsDS.close();
        if(t_disc>0)usediscount = true;
        if(t_tax>0)usetax = true;
        int empty =0;
        float total = 0,totalPurchasePrice=0;

        // Two base columns, plus one each for discount and tax, three for qty, rate and amount,
        // two for stock and four for cost.
        int columnCount =2;

        html="<table width=\""+"300"+"\" cellspacing=\"5\" cellpadding=\"0\">\r\n" +
                "  <tr>\r\n";

        html+="    <th scope=\"col\" align=\"left\">"+"Code"+"</th>\r\n"+
                "    <th scope=\"col\" align=\"left\">"+"Item"+"</th>\r\n";
        printList.add("Code");
        printList.add("Item");

        if(usediscount){
            html+="    <th scope=\"col\" align=\"left\">"+"Disc."+"</th>\r\n";
            printList.add("Disc.");
            columnCount++;
        }
        if(usetax) {
            html+="    <th scope=\"col\" align=\"left\">"+"Tax"+"</th>\r\n";
            printList.add(getString(R.string.tax));
            columnCount++;
        }

        printList.add("Qty");
        printList.add("Rate");
        printList.add("Amount");
        html+="    <th scope=\"col\" align=\"left\">"+"Qty"+"</th>\r\n"+
                "    <th scope=\"col\" align=\"left\">"+"Rate"+"</th>\r\n"+
                "    <th scope=\"col\" align=\"left\">"+"Amount"+"</th>\r\n";
        columnCount +=3;

        if(stock){
            html+="    <th scope=\"col\" align=\"left\">"+"Opening Stock"+"</th>\r\n"+
                    "    <th scope=\"col\" align=\"left\">"+"Closing Stock"+"</th>\r\n";
            printList.add("Op. Stock");
            printList.add("Cl. Stock");
            columnCount +=2;
        }


        // costhtml holds the cost header cells until the first row overwrites it with that row's
        // cells; without cost it stays empty and adds nothing to rows.
        if(usecost){
            costhtml="    <th scope=\"col\" align=\"left\">"+"Unit Cost"+"</th>\r\n"+
                    "    <th scope=\"col\" align=\"left\">"+"Gross Margin"+"</th>\r\n"+
                    "    <th scope=\"col\" align=\"left\">"+"Mark up"+"</th>\r\n"+
                    "    <th scope=\"col\" align=\"left\">"+"Gross Profit"+"</th>\r\n";
            printList.add("Cost");
            printList.add("Margin");
            printList.add("Mark up");
            printList.add("Profit");
            columnCount += 4;
        }

        plainPrint.startAddingContent4printFields();
        plainPrint.prepareTabularForm(columnCount,1,false,100,100,100);
        plainPrint.addItemTiles(printList);

        pf.setItemTitles(plainPrint.getContent4PrintFields().replaceFirst("\n",""));
        html+=costhtml+"  </tr>";

        plainPrint.addDashesFullLine();


        String item="";
        String selunits="";

        plainPrint.startAddingContent4printFields();

        if(uniqueProduct.size()>0&&qty.size()>0&&uniqueProduct.size()==qty.size()){
            for(int k = 0; k< uniqueProduct.size(); k++) {
                printStringList.clear();
                // The row amount is after discount and adds into total.
                float amount = qty.get(k) * rate.get(k) - disc.get(k);
                item = uniqueProduct.get(k).itemName;
                selunits = uniqueProduct.get(k).itemUnit;
                total+=amount;

                String sql_stock="";
                String starting_stock="";
                String present_stock="";
                if(stock){
                    sql_stock="SELECT stock,openingstock FROM myproducts WHERE _id="+myproductsid.get(k);
                    Cursor dS_Stock4Process = myDatabase.rawQuery(sql_stock, null);
                    if (dS_Stock4Process.getCount() == 1){
                        dS_Stock4Process.moveToFirst();
                        starting_stock = ""+ MyHelper.clearRound2Qty(dS_Stock4Process.getFloat(dS_Stock4Process.getColumnIndex("openingstock")));
                        present_stock = ""+MyHelper.clearRound2Qty(dS_Stock4Process.getFloat(dS_Stock4Process.getColumnIndex("stock")));
                    }
                    dS_Stock4Process.close();
                }


                html+="<tr><td>"+productCode.get(k)+"</td><td>"+item+"</td>";
                printStringList.add(productCode.get(k));
                printStringList.add(item);
                if(usediscount){
                    html+="<td>"+MyHelper.round(disc.get(k),2)+"</td>";
                    printStringList.add(""+ MyHelper.round(disc.get(k),2));
                }
                if(usetax) {
                    html+="<td>"+MyHelper.round(tax.get(k),2)+"</td>";
                    printStringList.add(""+ MyHelper.round(tax.get(k),2));
                }

                html+="<td>"+MyHelper.clearRound2Qty(qty.get(k))+"</td><td>"+MyHelper.getTwoDigitsFloat2Str(rate.get(k))+"</td><td>"+MyHelper.getTwoDigitsFloat2Str(amount)+"</td>";

                printStringList.add(""+MyHelper.clearRound2Qty(qty.get(k)));
                printStringList.add(""+MyHelper.clearQty(rate.get(k)));
                printStringList.add(""+MyHelper.clearQty(amount));

                if (stock){
                    html+="<td>"+starting_stock+"</td><td>"+present_stock+"</td>";
                    printStringList.add(""+starting_stock);
                    printStringList.add(""+present_stock);
                }


                if(usecost){
                    if (cost.get(k) == 0) {
                        printStringList.add("");
                        printStringList.add("");
                        printStringList.add("");
                        printStringList.add("");
                        costhtml="<td></td><td></td><td></td><td></td>";
                    }else{
                        float cost_profit = cost.get(k)*qty.get(k);
                        float gross_profit = amount - cost_profit;
                        float markup = (gross_profit / cost_profit) * 100;
                        float margin = (gross_profit / amount) * 100;
                        printStringList.add(""+MyHelper.clearQty(cost.get(k)));
                        printStringList.add(""+MyHelper.getTwoDigitsFloat2Str(margin)+"%");
                        printStringList.add(""+MyHelper.getTwoDigitsFloat2Str(markup)+"%");
                        printStringList.add(""+MyHelper.getTwoDigitsFloat2Str(gross_profit));

                        costhtml="<td>"+MyHelper.getTwoDigitsFloat2Str(cost.get(k))+"</td><td>"+MyHelper.getTwoDigitsFloat2Str(margin)+"%</td><td>"+MyHelper.getTwoDigitsFloat2Str(markup)+"%</td><td>"+MyHelper.getTwoDigitsFloat2Str(gross_profit)+"</td>";
                    }
                }
                html+=costhtml+"</tr>";
                if(empty!=0)
                    plainPrint.addNewLine();

                plainPrint.addItemContent(printStringList);
                empty++;

            }
        }

        pf.setItemContent(plainPrint.getContent4PrintFields().replaceFirst("\n",""));

        String download = "Total:- Qty: "+ MyHelper.clearRound2Qty(t_qty);
        // tH5d6Bf marks where the separator row is put in below
        html+="</table><table width=\""+"300"+"\" cellspacing=\"0\" cellpadding=\"0\">tH5d6Bf<tr><td><b>";

        if(usediscount) download+=" | Discount: "+currency+ MyHelper.getTwoDigitsFloat2Str(t_disc);
        if(usetax) download+=" | Tax: "+currency+ MyHelper.getTwoDigitsFloat2Str(t_tax);
        download+=" | Amount: "+currency+ MyHelper.getTwoDigitsFloat2Str(total);
        String net_profit_str="";
        if(usecost) {

            // Cost total is cost times quantity over every grouped product; gross profit is total
            // minus it and net profit also subtracts tax.
            for(int k = 0; k< qty.size(); k++) totalPurchasePrice+= cost.get(k)*qty.get(k);

            download+=" | Cost: "+currency+ MyHelper.getTwoDigitsFloat2Str(totalPurchasePrice);
            float gross_profit_total = total - totalPurchasePrice;
            download+= " | Gross Profit: "+currency+ MyHelper.getTwoDigitsFloat2Str(gross_profit_total);
            float net_profit = gross_profit_total - t_tax;
            net_profit_str = " | Net Profit: "+currency+ MyHelper.getTwoDigitsFloat2Str(net_profit);
            download+=net_profit_str;
        }else {
            total-=t_disc;
            total+=t_tax;
            download+= " | Total: "+currency+ MyHelper.getTwoDigitsFloat2Str(total);
        }

        plainPrint.addDashesFullLine();
        plainPrint.startAddingContent4printFields();
        plainPrint.addTextLeftAlign(download+emptyLinesStr);

        pf.setContent2(plainPrint.getContent4PrintFields().replaceFirst("\n",""));
        html+=download+"</b></td></tr></table>";

        String htmlheader;
        if(businessName !=null && !businessName.equals("")){
            htmlheader="<tr><td><center><b>"+businessName+"</b></center></td></tr>" +
                    "<tr><td><center><b>CATEGORY ITEM SALES REPORT</b><br />"+category+"</center></td></tr>";
        }else{
            // Without a business name the category follows the title directly, with no line break.
            htmlheader="<tr><td><center><b>CATEGORY ITEM SALES REPORT</b>"+category+"</center></td></tr>";
        }
        htmlheader+="<tr><td><div style=\"float:left\">From: "+dateSplit[0]+"</div><div style=\"float:right\"> "+dateSplit[1].replace("to ","To: ")+"</div></td></tr>" +
                        "<tr><td>Created on: "+MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds())+"</td></tr><tr><td><hr /></td></tr>";

        html="<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">\r\n"+htmlheader+html+"</table>";
        // The marker becomes a horizontal rule row above the totals.
        html=html.replace("tH5d6Bf","<tr><td><hr /></td></tr>");

        int empty_lines = pref.getInt("print_empty_lines",0);
        for(int k=0;k<empty_lines;k++) html+="<br />";

        currentReportsPlainText = plainPrint.getFinalFullText();

        return html;
    }
    /**
     * Key of a grouped line in the category, category-sales and day-end reports; itemRank is its
     * index in that report's parallel lists.
     */
    private class Items{
        public String itemName;
        public String itemUnit;
        public float itemRate;
        public float itemCost;
        public int itemRank;
        public Items(String name, String unit, float rate, float cost,int rank) {
            itemRank = rank;
            itemName = name;
            itemUnit = unit;
            itemRate = rate;
            itemCost = cost;
        }
    }

    /**
     * Product tax report: one row per order and product in range with quantity, amount before tax,
     * tax and total, shown as HTML and written to Reports/producttaxreport.csv under the app path.
     * The CSV replaces any earlier one; if it cannot be opened the rows are still shown but not
     * written.
     */
    public String getProductTAXDetails() {

        String[] temp = dateRange.split("\n");

        CSVWriter csvWriter = null;
        PlainPrint plainPrint = new PlainPrint(this);
        PlainPrintFields.getInstance();
        plainPrint.addTextCenterAlign(businessName, false);
        PlainPrintFields.setBusinessName(businessName);
        plainPrint.addTextCenterAlign("ITEM SALES REPORT", true);
        PlainPrintFields.setSubTitle("ITEM SALES REPORT");
        plainPrint.startAddingContent4printFields();
        plainPrint.addTextLeftAlign(dateRange.replaceAll("\n", " "));
        plainPrint.addTextLeftAlign("Created On: " + MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds()));
        PlainPrintFields.setContent1(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));

        plainPrint.addDashesFullLine();
        PlainPrintFields.setFullLineDashes(plainPrint.getDashesFullLine());


        String blank = " # ";
        // " # " splits into two single-space cells, used as an empty spacer row.
        String[] bplank = blank.split("#");
        try {
            //create the folder
            new File(MyHelper.getAppPath() + "/Reports").mkdirs();
            String csvFullFileName = MyHelper.getAppPath() + "/Reports/producttaxreport.csv";
            if (new File(csvFullFileName).exists())
                new File(csvFullFileName).delete();
            csvWriter = new CSVWriter(new FileWriter(csvFullFileName));
            csvWriter.writeNext((businessName + "#" + "Product Tax Report").split("#"));
            csvWriter.writeNext(("From:" + temp[0] + "#" + temp[1].replace("to ", "To: ")).split("#"));
            csvWriter.writeNext(("Created On:#" + MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds())).split("#"));
            csvWriter.writeNext(bplank);
            String csvHeaders = "Sr. No.#Date#Invoice No#Item#Qty#Amount#Tax#Total";
            String[] csvSplitHeaders = csvHeaders.split("#");
            csvWriter.writeNext(csvSplitHeaders);

        } catch (IOException e) {
            e.printStackTrace();
        }


        String itemName, unit, datetime;
        String htmlData = "";
        float quantity, unit_price, discount, tax, total;
        String invoiceNo;

        //Get the sold items of this period, one row per order and product
        String orderQuery = "SELECT * FROM mysalesitems JOIN mysales ON mysales._id=mysalesitems.mysalesid WHERE mysalesitems.type=0 AND " + wherecluase.replaceAll("date_created", "mysales.date_created") + " GROUP BY mysales.orderid,mysalesitems.myproductsid";
        // The GROUP BY has no aggregates, so SQLite returns one row per order and product with
        // values from one of its rows rather than sums.
        Cursor itemRecords = myDatabase.rawQuery(orderQuery, null);

        String tempHtmlData = "<table width=\"100%\" align=\"left\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\r\n" +
                "<tr><td>Sr. No.</td><td>Date</td><td>Invoice No</td><td>Item</td><td>Qty&nbsp;</td><td>Amount&nbsp;&nbsp;</td><td>Tax&nbsp;&nbsp;</td><td>Total</td></tr>";
        int count = 1;
        if (itemRecords.getCount() > 0) {
            if (itemRecords.moveToFirst()) {
                do {
                    //Get datetime and invoice number of the order
                    datetime = itemRecords.getString(itemRecords.getColumnIndex("date_created"));
                    invoiceNo = itemRecords.getString(itemRecords.getColumnIndex("orderno"));

                    //Get Item details of current order item
                    itemName = itemRecords.getString(itemRecords.getColumnIndex("name"));
                    quantity = itemRecords.getFloat(itemRecords.getColumnIndex("qty"));
                    unit_price = itemRecords.getFloat(itemRecords.getColumnIndex("unit_price"));
                    unit = itemRecords.getString(itemRecords.getColumnIndex("unit"));
                    if (unit != null && unit.trim().length() != 0)
                        itemName += "(" + unit + ")";

                    discount = itemRecords.getFloat(itemRecords.getColumnIndex("discountval"));

                    tax = itemRecords.getFloat(itemRecords.getColumnIndex("tax1amt")) + itemRecords.getFloat(itemRecords.getColumnIndex("tax2amt"));

                    // Amount is price times quantity less discount and the tax is added afterwards
                    // for Total: qty 2 at 5 with 1 off and tax 0.45 gives amount 9 and total 9.45.
                    total = unit_price * quantity - discount;
                    String strQty = MyHelper.clearRound2Qty(quantity);
                    String strAmt = MyHelper.clearRound2Qty(total);
                    String strTax = MyHelper.clearRound2Qty(tax);
                    total = total + tax;

                    htmlData += "<tr><td>" + count + "</td><td>" + datetime + "</td><td>" + invoiceNo + "</td><td>" + itemName + "</td><td>" + strQty + "&nbsp;</td><td>" + strAmt + "&nbsp;&nbsp;</td><td>" + strTax + "&nbsp;&nbsp;</td><td>" + MyHelper.clearRound2Qty(total) + "</td></tr>";

                    // This row's cells, in the header's column order.
                    String[] csvSplitHeaders = (count + "#" + datetime + "#" + invoiceNo + "#" + itemName + "#" + MyHelper.clearRound2Qty(quantity) + "#" + strAmt + "#" + MyHelper.clearRound2Qty(tax) + "#" + MyHelper.clearRound2Qty(total)).split("#");
                    if (csvWriter != null)
                        csvWriter.writeNext(csvSplitHeaders);

                    count += 1;
                }
                while (itemRecords.moveToNext());
            }
        }
        itemRecords.close();

        try {
            // Closing flushes the CSV; an IOException is only printed.
            if (csvWriter != null)
                csvWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        htmlData = tempHtmlData + htmlData + "</table>";
        plainPrint.addDashesFullLine();
        plainPrint.startAddingContent4printFields();
        PlainPrintFields.setItemContent(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));

        plainPrint.addDashesFullLine();
        plainPrint.startAddingContent4printFields();
        PlainPrintFields.setContent2(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));
        String title = "<tr><td><center><b>PRODUCT TAX REPORT</b></center></td></tr>";

        if (businessName != null && !businessName.equals("")) {
            title = "<tr><td><center><b>" + businessName + "</b></center></td></tr>" + title;
        }
        String from = "<tr><td><div style=\"float:left\">From: " + temp[0] + "</div><div style=\"float:right\"> " + temp[1].replace("to ", "To: ") + "</div></td></tr>";

        String reportFrom = "<tr><td>Created on: " + MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds()) + "</td></tr><tr><td><hr /></td></tr>";
        title = "<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">\r\n" + title + from + reportFrom + "</table>";
        return "<style type=\"text/css\">\r\n" +
                "table.textcenter{\r\n" +
                "text-align:center;\r\n" +
                "}\n" +
                "pre{ font-size:17px;  font-family:inherit; }" +
                "h5 {\r\n" +
                "    text-align: center;\r\n" +
                "    font-weight:normal;\r\n" +
                "}\r\n" +
                "h6 {\r\n" +
                "    font-size:24px;\r\n" +
                "    text-align: center;\r\n" +
                "\tfont-weight:bold;\r\n" +
                "}\r\n" +
                "</style>" + title + htmlData;
    }

    /**
     * Category sales report over the current range: sold rows are grouped by product category and
     * shown with quantity, amount and, when present, discount and tax. With no sold rows it shows
     * a toast and returns an empty string.
     */
    public String getCategorySalesDetails() {
        boolean toShowTax = MyHelper.toUseProductTax();
        boolean toShowDisc = MyHelper.toUseProductDiscount();
        ArrayList<String> columnsToDisAsList = new ArrayList<>();
        ArrayList<String> columnsDataList = new ArrayList<>();
        String[] temp = dateRange.split("\n");
        PlainPrint plainPrint = new PlainPrint(this);
        PlainPrintFields.getInstance();
        plainPrint.addTextCenterAlign(businessName, false);
        PlainPrintFields.setBusinessName(businessName);
        plainPrint.addTextCenterAlign("CATEGORY SALES REPORT", true);
        PlainPrintFields.setSubTitle("CATEGORY SALES REPORT");
        plainPrint.startAddingContent4printFields();
        plainPrint.addTextLeftAlign(dateRange.replaceAll("\n", " "));
        plainPrint.addTextLeftAlign("Created On: " + MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds()));
        PlainPrintFields.setContent1(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));

        plainPrint.addDashesFullLine();
        PlainPrintFields.setFullLineDashes(plainPrint.getDashesFullLine());

        //Get the sold items of this period
        String orderQuery = "SELECT * FROM mysalesitems JOIN mysales ON mysales._id=mysalesitems.mysalesid WHERE mysalesitems.type=0 AND " + wherecluase.replaceAll("date_created", "mysales.date_created");
        Cursor itemRecords = myDatabase.rawQuery(orderQuery, null);


        if (itemRecords.getCount() == 0) {
            MyDialog.showLongToast(this, getString(R.string.no_entries_found));
            itemRecords.close();
            return "";
        } else {
            ArrayList<Items> listItems = new ArrayList<>();
            ArrayList<Float> listQty = new ArrayList<>();
            ArrayList<Float> listDiscount = new ArrayList<>();
            ArrayList<Float> listUnitPrice = new ArrayList<>();
            ArrayList<Float> listItemTax = new ArrayList<>();

            String unit;
            int productId;

            float totalTax = 0;
            float totalDiscount = 0;
            float totalQty = 0;
            float totalAmount = 0;

            if (itemRecords.getCount() > 0) {
                if (itemRecords.moveToFirst()) {
                    float quantity = 0;
                    float billAmount = 0;
                    int itemRank = 0, rank = 0;

                    do {
                        int itemType = itemRecords.getInt(itemRecords.getColumnIndex("type"));
                        if (itemType == 0) {
                            //Get Item details of current order item
                            String catName = null;
                            productId = itemRecords.getInt(itemRecords.getColumnIndex("myproductsid"));//not productId but the _id in myproducts table
                            unit = itemRecords.getString(itemRecords.getColumnIndex("unit"));
                            billAmount = itemRecords.getFloat(itemRecords.getColumnIndex("billamount"));
                            // One lookup per sold row finds the product's category; rows whose
                            // product is not found exactly once are left out of every total.
                            String itemQry = "SELECT " + "category" + " FROM myproducts WHERE _id=" + productId;
                            Cursor itemRecordsSub = myDatabase.rawQuery(itemQry, null);
                            if (itemRecordsSub.getCount() == 1) {
                                if (itemRecordsSub.moveToFirst()) {
                                    quantity = itemRecords.getFloat(itemRecords.getColumnIndex("qty"));
                                    catName = itemRecordsSub.getString(itemRecordsSub.getColumnIndex("category"));
                                    totalQty += itemRecords.getFloat(itemRecords.getColumnIndex("qty"));
                                    totalDiscount += itemRecords.getFloat(itemRecords.getColumnIndex("discountval"));
                                    totalTax += itemRecords.getFloat(itemRecords.getColumnIndex("tax1amt")) + itemRecords.getFloat(itemRecords.getColumnIndex("tax2amt"));

                                    boolean flag = false;
                                    for (int p = 0; p < listItems.size(); p++) {
                                        if (catName.equals(listItems.get(p).itemName)) {
                                            flag = true;
                                            itemRank = listItems.get(p).itemRank;
                                            break;
                                        }
                                    }
                                    if (!flag) {
                                        // A category's unit and unit price come from its first
                                        // row; later rows add only quantity, discount and tax.
                                        listItems.add(new Items(catName, unit, 0, 0, rank));
                                        listQty.add(itemRecords.getFloat(itemRecords.getColumnIndex("qty")));
                                        listDiscount.add(itemRecords.getFloat(itemRecords.getColumnIndex("discountval")));
                                        listUnitPrice.add(itemRecords.getFloat(itemRecords.getColumnIndex("unit_price")));
                                        listItemTax.add(itemRecords.getFloat(itemRecords.getColumnIndex("tax1amt")) + itemRecords.getFloat(itemRecords.getColumnIndex("tax2amt")));
                                        rank += 1;
                                    } else {
                                        float localQty = listQty.get(itemRank);
                                        float localUnitPrice = listUnitPrice.get(itemRank);
                                        float localDiscount, localTax;

                                        localQty = localQty + itemRecords.getFloat(itemRecords.getColumnIndex("qty"));
                                        listQty.set(itemRank, localQty);

                                        localDiscount = listDiscount.get(itemRank);
                                        localTax = listItemTax.get(itemRank);
                                        localDiscount = localDiscount + itemRecords.getFloat(itemRecords.getColumnIndex("discountval"));
                                        listDiscount.set(itemRank, localDiscount);
                                        listItemTax.set(itemRank, localTax + itemRecords.getFloat(itemRecords.getColumnIndex("tax1amt")) + itemRecords.getFloat(itemRecords.getColumnIndex("tax2amt")));
                                    }
                                }
                            }
                            itemRecordsSub.close();
                        }
                    } while (itemRecords.moveToNext());
                }
            }
            itemRecords.close();
            String tempHtmlData;
            int noCols = 3;
            int colspan = 100;
            if (totalDiscount > 0)
                toShowDisc = true;
            if (totalTax > 0)
                toShowTax = true;
            tempHtmlData = "<table width=\"" + 300 + "\" cellspacing=\"5\" cellpadding=\"0\">\r\n" +
                    "  <tr>\r\n";
            tempHtmlData += "    <th scope=\"col\" align=\"left\">Category</th>\r\n";
            columnsToDisAsList.add("Category");
            if (toShowDisc) {
                noCols++;
                tempHtmlData += "    <th scope=\"col\" align=\"left\">Disc.</th>\r\n";
                columnsToDisAsList.add("Disc.");
            }
            if (toShowTax) {
                noCols++;
                tempHtmlData += "    <th scope=\"col\" align=\"left\">Tax</th>\r\n";
                columnsToDisAsList.add(getString(R.string.tax));
            }
            columnsToDisAsList.add("Qty");
            columnsToDisAsList.add("Amount");

            tempHtmlData += "    <th scope=\"col\" align=\"left\">Qty</th>\r\n";
            tempHtmlData += "    <th scope=\"col\" align=\"left\">Amount</th>\r\n";
            plainPrint.startAddingContent4printFields();
            plainPrint.prepareTabularForm(noCols, 0, false, colspan, 100, 100);
            plainPrint.addItemTiles(columnsToDisAsList);
            PlainPrintFields.setItemTitles(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));
            tempHtmlData += "  </tr>";

            plainPrint.addDashesFullLine();

            plainPrint.startAddingContent4printFields();

            if (listItems.size() > 0 && listQty.size() > 0) {
                float qty, total, discValue, amount;
                for (int j = 0; j < listItems.size(); j++) {
                    columnsDataList.clear();
                    discValue = listDiscount.get(j);
                    qty = listQty.get(j);
                    amount = listUnitPrice.get(j);
                    // Amount is total quantity times that first unit price minus discounts, so
                    // rows of 2 at 10 and 1 at 20 give 3 × 10 = 30.
                    total = (qty * amount) - discValue;
                    totalAmount += total;
                    tempHtmlData += "<tr><td>" + listItems.get(j).itemName + "</td>";
                    columnsDataList.add(listItems.get(j).itemName);
                    if (toShowDisc) {
                        tempHtmlData += "<td>" + MyHelper.round(discValue, 2) + "</td>";
                        columnsDataList.add(MyHelper.round(discValue, 2) + "");
                    }
                    if (toShowTax) {
                        tempHtmlData += "<td>" + MyHelper.round(listItemTax.get(j), 2) + "</td>";
                        columnsDataList.add(MyHelper.round(listItemTax.get(j), 2) + "");
                    }
                    tempHtmlData += "<td>" + MyHelper.clearRound2Qty(listQty.get(j)) + "</td><td>" + MyHelper.getTwoDigitsFloat2Str(total) + "</td>";
                    columnsDataList.add(MyHelper.clearRound2Qty(listQty.get(j)) + "");
                    columnsDataList.add(MyHelper.clearQty(total) + "");
                    tempHtmlData += "</tr>";
                    if (j != 0)
                        plainPrint.addNewLine();

                    plainPrint.addItemContent(columnsDataList);
                }
            }
            PlainPrintFields.setItemContent(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));
            String extraData = "Total:- Qty: " + MyHelper.clearRound2Qty(totalQty) + "";
            // placeholder marker, stripped from the final html below
            tempHtmlData += "</table><table width=\"300\" cellspacing=\"0\" cellpadding=\"0\">" + "tH5d6Bf" + "<tr><td><b>";
            if (toShowDisc)
                extraData += " | Discount: " + currency + MyHelper.getTwoDigitsFloat2Str(totalDiscount);
            if (toShowTax)
                extraData += " | Tax: " + currency + MyHelper.getTwoDigitsFloat2Str(totalTax);
            extraData += " | Amount: " + currency + MyHelper.getTwoDigitsFloat2Str(totalAmount);
            tempHtmlData += extraData + "</b></td></tr>";
            plainPrint.addDashesFullLine();
            plainPrint.startAddingContent4printFields();
            plainPrint.addTextLeftAlign(extraData + emptyLinesStr);
            PlainPrintFields.setContent2(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));
            tempHtmlData += "</table>";

            String title = "<tr><td><center><b>CATEGORY SALES REPORT</b></center></td></tr>";
            if (businessName != null && !businessName.equals("")) {
                title = "<tr><td><center><b>" + businessName + "</b></center></td></tr>" + title;
            }
            String from = "<tr><td><div style=\"float:left\">From: " + temp[0] + "</div><div style=\"float:right\"> " + temp[1].replace("to ", "To: ") + "</div></td></tr>";

            String reportFrom = "<tr><td>Created on: " + MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds()) + "</td></tr><tr><td><hr /></td></tr>";
            tempHtmlData = "<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">\r\n" + title + from + reportFrom + tempHtmlData + "</table>";
            // Here the marker is removed, so this report has no rule above the totals.
            tempHtmlData = tempHtmlData.replace("tH5d6Bf", "");
            int linesToAddAfterPrint = pref.getInt("print_empty_lines", 0);
            String lineBreakHTMLTag = "<br />";
            while (linesToAddAfterPrint > 0) {
                tempHtmlData = tempHtmlData + lineBreakHTMLTag;
                linesToAddAfterPrint--;
            }
            currentReportsPlainText = plainPrint.getFinalFullText();
            return tempHtmlData;
        }
    }
    /**
     * Day-end sales report for today: sold items grouped by name, rate and unit, with amount,
     * amount plus tax, quantity and, when no bill amount is 0, the grand total of distinct bills.
     * It also shows first and last bill numbers and fills PlainData4Print for printing.
     */
    public String getDayEndSalesDetails(){

        boolean pDisc = MyHelper.toUseProductDiscount();
        ArrayList<String> itemTitles = new ArrayList();
        ArrayList<String> itemContent = new ArrayList();
        PlainText pt = new PlainText(this);
        PlainData4Print.getInstance();
        pt.addTitle(businessName, false);
        PlainData4Print.setBusinessName(pt.getFinalTextNErase());
        pt.addTitle("DAY END REPORT", false);
        PlainData4Print.setSubTitle(pt.getFinalTextNErase());
        String printtime = MyHelper.getCurrentTimeStampNoSeconds();
        pt.addTextLeftAlign("Created On: " + MyHelper.getCleanedDateTime1(printtime));
        pt.addDashesFullLine();
        PlainData4Print.setContent1(pt.getFinalTextNErase());
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        // Today is matched by prefix on the Latin-digit date, independent of the chosen range.
        String sqlquery = "SELECT * FROM mysalesitems"
                + " JOIN mysales"
                + " ON mysales._id=mysalesitems.mysalesid"
                + " WHERE mysalesitems.type=0"
                + " AND mysales.date_created LIKE '"+ date + "%'";

        Cursor orderscursor = myDatabase.rawQuery(sqlquery, null);

        float quantity = 0.00f, amount = 0.00f, discounts = 0.00f, taxes = 0.00f, billamounts = 0.00f;
        boolean uncountablebill = false;
        float itemDisc = 0.00f;
        String itemname, itemunit;
        float itemrate;
        ArrayList<Integer> invoiceno = new ArrayList<Integer>();
        ArrayList<Integer> itemsInventoryID = new ArrayList<Integer>();
        ArrayList<Items> items = new ArrayList<Items>();
        ArrayList<String> itemCode = new ArrayList<String>();
        ArrayList<Float> itemQuantity = new ArrayList<Float>();
        ArrayList<Float> itemDiscount = new ArrayList<Float>();
        ArrayList<Float> itemTax = new ArrayList<Float>();
        ArrayList<Float> itemPrice = new ArrayList<Float>();
        int rank = 0;


        if (orderscursor.getCount() > 0) {
            orderscursor.moveToFirst();
            float qty;
            do {
                if (orderscursor.getInt(orderscursor.getColumnIndex("type")) == 0) {
                    qty = orderscursor.getFloat(orderscursor.getColumnIndex("qty"));
                    quantity += qty;
                    itemDisc = orderscursor.getFloat(orderscursor.getColumnIndex("discountval"));
                    discounts += itemDisc;
                    taxes = taxes + orderscursor.getFloat(orderscursor.getColumnIndex("tax1amt"))
                            + orderscursor.getFloat(orderscursor.getColumnIndex("tax2amt"));
                    itemname = orderscursor.getString(orderscursor.getColumnIndex("name"));
                    itemunit = orderscursor.getString(orderscursor.getColumnIndex("unit"));
                    itemrate = orderscursor.getFloat(orderscursor.getColumnIndex("unit_price"));
                    float valueNumber = orderscursor.getFloat(orderscursor.getColumnIndex("billamount"));

                    // a zero bill amount means the grand total can't be counted
                    if (valueNumber == 0) {
                        uncountablebill = true;
                    }
                    int itemid = orderscursor.getInt(orderscursor.getColumnIndex("mysalesid"));
                    // Each bill amount counts once, on the first item of that bill.
                    if (!invoiceno.contains(itemid)) {
                        invoiceno.add(itemid);
                        billamounts += valueNumber;
                    }

                    boolean isItemExist = false;
                    // index starts at the next rank and is replaced by the matched item's rank
                    // when one is found.
                    int index = rank;
                    for (int i = 0; i < items.size(); i++) {
                        String storedName = MyHelper.clean(items.get(i).itemName);
                        float storedRate = items.get(i).itemRate;
                        String storedUnit = MyHelper.clean(items.get(i).itemUnit);
                        if (itemname.equals(storedName)
                                && itemrate == storedRate
                                && storedUnit.equals(itemunit)) {
                            isItemExist = true;
                            index = items.get(i).itemRank;
                            break;
                        }
                    }
                    if (!isItemExist) {
                        items.add(new Items(orderscursor.getString(orderscursor.getColumnIndex("name")),
                                orderscursor.getString(orderscursor.getColumnIndex("unit")),
                                orderscursor.getFloat(orderscursor.getColumnIndex("unit_price")),
                                0f, rank));
                        itemCode.add(orderscursor.getString(orderscursor.getColumnIndex("code")));
                        itemsInventoryID.add(orderscursor.getInt(orderscursor.getColumnIndex("myproductsid")));
                        itemQuantity.add(orderscursor.getFloat(orderscursor.getColumnIndex("qty")));
                        itemDiscount.add(orderscursor.getFloat(orderscursor.getColumnIndex("discountval")));
                        itemPrice.add(orderscursor.getFloat(orderscursor.getColumnIndex("unit_price")));
                        itemTax.add(orderscursor.getFloat(orderscursor.getColumnIndex("tax1amt"))
                                + orderscursor.getFloat(orderscursor.getColumnIndex("tax2amt")));
                        rank++;
                    } else {
                        float quantities = itemQuantity.get(index);
                        float iPrice = itemPrice.get(index);
                        itemQuantity.set(index, orderscursor.getFloat(orderscursor.getColumnIndex("qty")) + quantities);
                        float iDiscounts = itemDiscount.get(index);
                        float iTaxes = itemTax.get(index);
                        itemDiscount.set(index, orderscursor.getFloat(orderscursor.getColumnIndex("discountval")) + iDiscounts);
                        itemTax.set(index,orderscursor.getFloat(orderscursor.getColumnIndex("tax1amt")) + orderscursor.getFloat(orderscursor.getColumnIndex("tax2amt")) + iTaxes);
                    }
                }
            } while (orderscursor.moveToNext());
        }
        itemTitles.add("Code");
        itemTitles.add("Item");
        itemTitles.add("Qty");
        itemTitles.add("Rate");
        itemTitles.add(getString(R.string.amount));
        String htmlContent = "<br /><table width=\"" + "100%"
                + "\" cellspacing=\"5\" cellpadding=\"0\">\r\n" + "  <tr>\r\n";
        htmlContent += "    <th scope=\"col\" align=\"left\">Code</th>\r\n";
        htmlContent += "    <th scope=\"col\" align=\"left\">Item</th>\r\n";

        htmlContent += "    <th scope=\"col\" align=\"left\">Qty</th>\r\n"
                + "    <th scope=\"col\" align=\"left\">Rate</th>\r\n"
                + "    <th scope=\"col\" align=\"left\">Amount</th>\r\n";
        pt.setColumnsCountMultiEntries(5, 1);
        pt.addItemTiles((itemTitles));
        String str2 = pt.getFinalTextNErase();
        int titleLength = str2.indexOf("Code");
        if (titleLength < str2.length()) {
            str2 = str2.substring(titleLength);
            PlainData4Print.setItemTitles(str2);
        }

        htmlContent += "  </tr>";
        //start rows
        String htmlRows = "";
        pt.addDashesFullLine();
        if (items.size() > 0 && itemQuantity.size() > 0 && items.size() == itemQuantity.size()) {
            for (int i = 0; i < items.size(); i++) {
                itemContent.clear();
                float itemSubTotal = (itemQuantity.get(i) * itemPrice.get(i)) - itemDiscount.get(i);
                amount += itemSubTotal;
                String itemName = items.get(i).itemName;
                String unitName = items.get(i).itemUnit;
                if (unitName != null && !unitName.trim().isEmpty())
                    itemName += " (" + unitName + ")";

                htmlRows = htmlRows + "<tr><td>" + itemCode.get(i) + "</td><td>"
                        + itemName + "</td>";
                itemContent.add(itemCode.get(i));
                itemContent.add(itemName);
                htmlRows = htmlRows + "<td>" + MyHelper.clearRound2Qty(itemQuantity.get(i)) + "</td>"
                        + "<td>" + MyHelper.getTwoDigitsFloat2Str(itemPrice.get(i)) + "</td>"
                        + "<td>" + MyHelper.getTwoDigitsFloat2Str(itemSubTotal) + "</td></tr>";
                itemContent.add("" + MyHelper.clearRound2Qty(itemQuantity.get(i)));
                itemContent.add("" + MyHelper.getTwoDigitsFloat2Str(itemPrice.get(i)));
                itemContent.add("" + MyHelper.getTwoDigitsFloat2Str(itemSubTotal));
                pt.addItemContent(itemContent);
            }
        }


        String htmlstart = htmlContent + htmlRows + "</table>"
                + "<table width=\"" + "100%"
                + "\" cellspacing=\"0\" cellpadding=\"0\">" + "<tr>" +
                "<td><b>";

        // AMOUNT is after item discount, AMOUNT SUBTOTAL adds item taxes and TOTAL SALES is the
        // summed quantity.
        htmlContent = "<br />AMOUNT: " + currency + MyHelper.getTwoDigitsFloat2Str(amount) +
                "<br />AMOUNT SUBTOTAL: " + currency + MyHelper.getTwoDigitsFloat2Str(amount + taxes) +
                "<br />TOTAL SALES: " +
                MyHelper.clearRound2Qty(quantity);
        if (uncountablebill == false) {
            htmlContent += "<br />GRAND TOTAL: " + currency + MyHelper.getTwoDigitsFloat2Str(billamounts);
        }

        String htmlend = "</b></td></tr></table>";

        int firstInvoiceNo = pref.getInt("day_end_first_invoice_no", 1);
        int lastInvoiceNo = pref.getInt("billno", 1);
        // billno holds the next number, so the last one used is one less: 26 gives 25, while a
        // value of 1 is shown as is.
        if (lastInvoiceNo != 1) {
            lastInvoiceNo -= 1;
        }

        int orderscount = orderscursor.getCount();
        if (orderscount > 0) {
            htmlContent += "<br />FIRST BILL NO.: " + firstInvoiceNo +
                            "<br />LAST BILL NO.: " + lastInvoiceNo;
        }
        pt.addDashesFullLine();
        PlainData4Print.setContent2(pt.getFinalTextNErase());
            // The totals text is reused for printing with each "<br />" turned into a newline.
            pt.addTextLeftAlign(htmlContent.replaceAll("<br />", "\n") + emptyLinesStr);
        str2 = pt.getFinalTextNErase();
        str2 = str2.replaceFirst("\n", "");
        PlainData4Print.setTotalStmt(str2);

        String headers = htmlstart + htmlContent + htmlend;
        String titleheader;
        if (businessName != null && !businessName.equals("")) {
            titleheader = "<big>" + businessName + "<br />DAY END REPORT</big>";
        } else {
            titleheader = "<big>DAY END REPORT</big>";
        }

        htmlContent = "<p>Created on: " + MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds()) + "</p>";
            headers = ("<style type=\"text/css\">\r\n" +
                    "table.textcenter{\r\n" +
                    "text-align:center;\r\n" +
                    "}\n" +
                    "h5 {\r\n" +
                    "    text-align: center;\r\n" +
                    "    font-weight:normal;\r\n" +
                    "}\r\n" +
                    "h6 {\r\n" +
                    "    text-align: center;font-size:16px;\r\n" +
                    "\tfont-weight:bold;\r\n" +
                    "}\r\n" +
                    "</style>" + titleheader + htmlContent + headers).replace("tH5d6Bf", "<tr><td><hr /></td></tr>");

        int toAddLines = pref.getInt("print_empty_lines", 0);
        for (int i = 0; i < toAddLines; i++)
            headers = headers + "<br />";
        currentReportsPlainText = pt.getFinalFullText();
        orderscursor.close();
        return headers;
    }


    /**
     * Shows today's day-end report with Print and Run. Print sends it to the thermal print
     * activity; Run asks for confirmation, then resets the bill counter, records the day-end date,
     * updates stock baselines and restarts the activity.
     */
    protected void confirmDayEnd(){
        String ss = getDayEndSalesDetails();
        MyDialog.webViewDialog(this, getString(R.string.day_end_report), ss
                , getString(R.string.print), getString(R.string.run), true
                , true, new AlertMagnatic() {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                        if (dprinter.equals("thermal") && PlainData4Print.fieldsSet()) {
                            ArrayList<BPrints> bPrints = new ArrayList<BPrints>();
                            bPrints.add(new BPrints(MyConstants.bigBold, MyConstants.alignCenter, PlainData4Print.getBusinessName()));
                            bPrints.add(new BPrints(MyConstants.bold, MyConstants.alignCenter, PlainData4Print.getSubTitle()));
                            bPrints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainData4Print.getContent1().replaceFirst("\n", "")));
                            bPrints.add(new BPrints(MyConstants.bold, MyConstants.alignLeft, PlainData4Print.getItemTitles()));
                            bPrints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainData4Print.getContent2().replaceFirst("\n", "")));
                            bPrints.add(new BPrints(MyConstants.bold, MyConstants.alignLeft, PlainData4Print.getTotalStmt().replaceFirst("\n", "")));
                            if(MyHelper.isDFMInstalled(Reports.this, "bprint")){
                                try {
                                    Intent toBillPrint = new Intent(Reports.this, Class.forName("mate.bluetoothprint.PrintReceipt"));
                                    toBillPrint.putExtra("receipttype", 1);
                                    toBillPrint.putExtra("bprint", MyHelper.getBPrintJSON(bPrints));
                                    startActivity(toBillPrint);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id) {

                        String ss = getString(R.string.confirm_day_end_stop_billing);
                        MyDialog.getConfirmDialog(

                                Reports.this,
                                getString(R.string.run_day_end_), ss, getString(R.string.yes)
                                , getString(R.string.no), true, new AlertMagnatic() {
                                    @Override
                                    public void PositiveMethod(DialogInterface dialog, int id) {
                                        // The bill counter is reset to 1 and the day-end date
                                        // recorded before the day-end work runs. apply()
                                        // writes asynchronously.
                                        SharedPreferences.Editor editor = pref.edit();
                                        editor.putInt("billno", 1);
                                        editor.putString("day_end_date", MyHelper.getTodayDateDashed());
                                        editor.apply();
                                        String ss = getString(R.string.day_end_success);
                                        MyDialog.showLongToast(Reports.this, ss);
                                        // setDayEndOperations runs on this thread before the
                                        // activity is restarted, so the database is still open.
                                        // Any exception from it is logged and reported.
                                        Thread postDayEndDataThread = new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    setDayEndOperations();
                                                    boolean dropboxReport = pref.getBoolean("send_day_end_report_2_dropbox"
                                                            , false);
                                                } catch (Exception e) {
                                                    Log.e(TAG, "Day end update failed", e);
                                                    MyDialog.showLongToast(Reports.this, getString(R.string.unable_to_process));
                                                }
                                            }
                                        });
                                        // Because run() is called directly, setDayEndOperations
                                        // finishes before startActivity and finish are reached.
                                        postDayEndDataThread.run();
                                        // Restarting with the same intent reloads the screen,
                                        // where the day-end buttons are now hidden for today.
                                        startActivity(getIntent());
                                        finish();
                                    }

                                    @Override
                                    public void NegativeMethod(DialogInterface dialog, int id) {
                                    }
                                });

                    }
                });

    }


    /**
     * Expense report from the cursor kept by updateData: a summary with one line per expense and
     * its summed amount, then every expense item with amount, time and remark. The cursor is not
     * closed here.
     */
    protected void expenseItemsDialog(Cursor cursor){
        String sepLines="";
        for (int i = 0; i < 35; i++){
            sepLines = sepLines + "*";
        }
        String ss;
        ArrayList<Expenses> expensesList = new ArrayList<>();
        String sBuilder= getString(R.string.all_expenses_report) + "<br />" + sepLines;
        String sBilder2= getString(R.string.expense_items_wise_report) + "<br />" + sepLines;
        int cLength = 0;
        if (cursor.getCount() > 0) {
            cLength = 0;
            cursor.moveToFirst();
            do{
                cLength++;
                int expid = cursor.getInt(cursor.getColumnIndex("expensesid") );
                float expAmount = cursor.getFloat(cursor.getColumnIndex("amount"));
                String expName = cursor.getString(cursor.getColumnIndex("name"));
                String expAMountStr = cursor.getString(cursor.getColumnIndex("amount"));
                String expDate = cursor.getString(cursor.getColumnIndex("date_created"));
                // Every dash in the timestamp becomes a colon, in the date part too.
                expDate = expDate.replaceAll("-",":");
                String expNotes = cursor.getString(cursor.getColumnIndex("remark"));
                sBilder2 = sBilder2 + "<br />" + cLength +
                        ". " + expName
                        + "<br />" + getString(R.string.amount) + ":- " + expAMountStr
                        + "<br />Time:- " + expDate
                        + "<br />" + getString(R.string.remark) + ":- " + expNotes
                        + "<br />" + sepLines;


                boolean actionAdded = false;
                // Items of the same expense id add into one summary entry.
                for (Expenses expense:expensesList){
                    if (expense.expenseid == expid){
                        actionAdded = true;
                        expense.amount += expAmount;
                        break;
                    }
                }
                if (!actionAdded) {
                    Log.v("expenseadding", expid + expName + expAmount);
                    expensesList.add(new Expenses(expid, expName, expAmount));
                }

            }while (cursor.moveToNext());
            cLength = 1;
            float ttotal = 0f;
            for (Expenses expense:expensesList){
                float amount = expense.amount;
                ttotal += amount;
                sBuilder = sBuilder + "<br />" + cLength
                        + ". " + expense.name
                        + " | " + getString(R.string.amount) + ": " + amount;
                cLength++;
            }
            // The counter ends one past the last entry, so stepping back gives the entry count:
            // three expenses leave it at 4, shown as 3.
            cLength--;
            sBuilder = sBuilder
                    + "<br /><br />" + getString(R.string.total) + ":- "
                    + getString(R.string.items) + ": " + cLength
                    + " | " + getString(R.string.amount) + ": " + ttotal
                    + "<br />" + sepLines;

        }


        ss = sepLines + "<br />" + sBuilder + "<br />" + sepLines + "<br />" + sBilder2;
        MyHelper.htmlWebViewPrint(this, getString(R.string.expenses_report), ss);


    }

    /**
     * Shows the item sales report without stock columns. Print rereads the printer setting, and
     * for a thermal printer with fields set it lays out the PlainPrintFields parts with dashed
     * separators and sends them to the print activity.
     */
    public void productsSoldDialog() {

        String ss = getProductSalesDetails(false);
        MyDialog.webViewDialog(this, getString(R.string.product) + " " + getString(R.string.sales), ss
                , getString(R.string.print), getString(R.string.close), true
                , true, new AlertMagnatic() {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                        dprinter = pref.getString("default_printer", "thermal");
                        if (dprinter.equals("thermal") && PlainPrintFields.fieldsSet()) {
                           ArrayList<BPrints> bPrints = new ArrayList<BPrints>();
                            PlainPrint pt = new PlainPrint(Reports.this);
                            pt.startAddingContent4printFields();
                            pt.addTextCenterAlign(PlainPrintFields.getBusinessName(), false);
                            bPrints.add(new BPrints(MyConstants.bigBold, MyConstants.alignLeft, pt.getContent4PrintFields()));
                            pt.startAddingContent4printFields();
                            pt.addTextCenterAlign(PlainPrintFields.getSubTitle(), false);
                            bPrints.add(new BPrints(MyConstants.bold, MyConstants.alignLeft, pt.getContent4PrintFields()));
                            bPrints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getContent1()));
                            bPrints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getFullLineDashes()));
                            bPrints.add(new BPrints(MyConstants.bold, MyConstants.alignLeft, PlainPrintFields.getItemTitles()));
                            bPrints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getFullLineDashes()));
                            bPrints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getItemContent()));
                            bPrints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getFullLineDashes()));
                            // The totals text carries "<br />" separators from the HTML; printing
                            // turns them into " | ".
                            bPrints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getContent2().replaceAll("<br />", " | ")));
                            if (MyHelper.isDFMInstalled(Reports.this, "bprint")) {
                                try {
                                    Intent toBillPrint = new Intent(Reports.this, Class.forName("mate.bluetoothprint.PrintReceipt"));
                                    toBillPrint.putExtra("receipttype", 1);
                                    toBillPrint.putExtra("bprint", MyHelper.getBPrintJSON(bPrints));
                                    startActivity(toBillPrint);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id) {

                    }


                });
    }

    /**
     * Same flow as productsSoldDialog for one category's item sales; catId is the category name,
     * and title and subtitle print centered as stored.
     */
    public void categoryProductsSoldDialog(final String catId) {
        final String report = Reports.this.getCatgoryWiseProductSalesDetails(catId, false);
        MyDialog.webViewDialog(this, "Category Product Sales", report, getString(R.string.print), getString(R.string.close), true, true, new AlertMagnatic() {
            @Override
            public void PositiveMethod(DialogInterface dialog, int id) {
                dprinter = pref.getString("default_printer", "thermal");
                if (dprinter.equals("thermal") && PlainPrintFields.fieldsSet()) {
                    ArrayList<BPrints> arrayList = new ArrayList<>();
                    arrayList.add(new BPrints(MyConstants.bigBold, MyConstants.alignCenter, PlainPrintFields.getBusinessName()));
                    arrayList.add(new BPrints(MyConstants.bold, MyConstants.alignCenter, PlainPrintFields.getSubTitle()));
                    arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getContent1()));
                    arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getFullLineDashes()));
                    arrayList.add(new BPrints(MyConstants.bold, MyConstants.alignLeft, PlainPrintFields.getItemTitles()));
                    arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getFullLineDashes()));
                    arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getItemContent()));
                    arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getFullLineDashes()));
                    arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getContent2()));
                    if (MyHelper.isDFMInstalled(Reports.this, "bprint")) {
                        try {
                            Intent i = new Intent(Reports.this, Class.forName("mate.bluetoothprint.PrintReceipt"));
                            i.putExtra("receipttype", 1);
                            i.putExtra("bprint", MyHelper.getBPrintJSON(arrayList));
                            startActivity(i);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void NegativeMethod(DialogInterface dialog, int id) {

            }
        });
    }

    /**
     * Category sales report with the same print flow; when there are no sales the builder has
     * already shown a toast and the dialog gets empty content.
     */
    public void catsSoldDialog() {
        String itemContent = getCategorySalesDetails();
        MyDialog.webViewDialog(this, getString(R.string.category) + " " + getString(R.string.sales),
                itemContent, getString(R.string.print), getString(R.string.close), true, true, new AlertMagnatic() {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                        dprinter = pref.getString("default_printer", "thermal");
                        if (dprinter.equals("thermal") && PlainPrintFields.fieldsSet()) {
                            ArrayList<BPrints> arrayList = new ArrayList<>();
                            arrayList.add(new BPrints(MyConstants.bigBold, MyConstants.alignCenter, PlainPrintFields.getBusinessName()));
                            arrayList.add(new BPrints(MyConstants.bold, MyConstants.alignCenter, PlainPrintFields.getSubTitle()));
                            arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getContent1()));
                            arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getFullLineDashes()));
                            arrayList.add(new BPrints(MyConstants.bold, MyConstants.alignLeft, PlainPrintFields.getItemTitles()));
                            arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getFullLineDashes()));
                            arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getItemContent()));
                            arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getFullLineDashes()));
                            arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getContent2()));
                            if (MyHelper.isDFMInstalled(Reports.this, "bprint")) {
                                try {
                                    Intent i = new Intent(Reports.this, Class.forName("mate.bluetoothprint.PrintReceipt"));
                                    i.putExtra("receipttype", 1);
                                    i.putExtra("bprint", MyHelper.getBPrintJSON(arrayList));
                                    startActivity(i);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id) {

                    }
                });
    }

    /**
     * Refunded products of refunds in range, grouped by name with summed quantity and quantity
     * times the first row's unit price. The HTML is sized to the page width minus 14, and the
     * totals line counts refunds, items, quantity and amount.
     */
    public void refundsReport() {
        int pageWidth = MyHelper.getPageWidth();
        ArrayList<String> list = new ArrayList<>();
        ArrayList<String> table = new ArrayList<>();
        PlainPrint plainPrint = new PlainPrint(this);
        PlainPrintFields.getInstance();
        plainPrint.addTextCenterAlign(businessName, false);
        PlainPrintFields.setBusinessName(businessName);
        plainPrint.addTextCenterAlign("REFUNDS REPORT", true);
        PlainPrintFields.setSubTitle("REFUNDS REPORT");
        plainPrint.startAddingContent4printFields();
        plainPrint.addTextLeftAlign(dateRange.replaceAll("\n", " "));
        plainPrint.addTextLeftAlign("Created On: " + MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds()));
        PlainPrintFields.setContent1(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));
        plainPrint.addDashesFullLine();
        PlainPrintFields.setFullLineDashes(plainPrint.getDashesFullLine());
        plainPrint.prepareTabularForm(3, 0, false, 100, 1, 100);
        list.add("Item");
        list.add("Qty");
        list.add("Total");
        plainPrint.startAddingContent4printFields();
        plainPrint.addItemTiles(list);
        PlainPrintFields.setItemTitles(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));
        String sqlQuery = "SELECT * FROM refundedproducts WHERE refundsid IN (SELECT _id FROM refunds WHERE " + wherecluase + ")";
        Cursor cur = myDatabase.rawQuery(sqlQuery, null);
        String WEBVIEW_CONTENT_CSS_1 = "<table width=\"" + "100%" + "\" cellspacing=\"5\" cellpadding=\"0\">\r\n"
                + "  <tr>\r\n"
                + "    <th scope=\"col\" align=\"left\">Item</th>\r\n"
                + "    <th scope=\"col\" align=\"left\">Qty</th>\r\n"
                + "    <th scope=\"col\" align=\"left\">Total</th>\r\n";
        WEBVIEW_CONTENT_CSS_1 += "  </tr>";
        String WEBVIEW_CONTENT_CSS_2 = "";
        String countQuery = "SELECT * FROM refunds WHERE " + wherecluase;
        Cursor cur1 = myDatabase.rawQuery(countQuery, null);
        ArrayList<String> itemName = new ArrayList<>();
        ArrayList<Float> itemQty = new ArrayList<>();
        ArrayList<Float> itemPrice = new ArrayList<>();
        float qty = 0;
        if (cur.moveToFirst()) {
            do {
                qty += cur.getFloat(cur.getColumnIndex("qty"));
                // Grouping is by name only; later rows of the same name add quantity but keep the
                // first price.
                int index = itemName.indexOf(cur.getString(cur.getColumnIndex("name")));
                if (index == -1) {
                    String pName = cur.getString(cur.getColumnIndex("name"));
                    float pQty = cur.getFloat(cur.getColumnIndex("qty"));
                    float price = cur.getFloat(cur.getColumnIndex("unit_price"));
                    itemName.add(pName);
                    itemQty.add(pQty);
                    itemPrice.add(price);
                } else {
                    float pQty = itemQty.get(index);
                    float newPqty = cur.getFloat(cur.getColumnIndex("qty"));
                    pQty += newPqty;
                    itemQty.set(index, pQty);
                }
            } while (cur.moveToNext());
        }
        plainPrint.startAddingContent4printFields();
        float totalAmount = 0;
        if ((itemName.size() > 0) && (itemQty.size() > 0)) {
            if (itemName.size() == itemQty.size()) {
                for (int i = 0; i < itemName.size(); i++) {
                    float totalTmp = (itemQty.get(i)) * (itemPrice.get(i));
                    totalAmount += totalTmp;
                    WEBVIEW_CONTENT_CSS_2 += "<tr><td>" + itemName.get(i) + "</td><td>" + clearQty(itemQty.get(i)) + "</td><td>" + MyHelper.getTwoDigitsFloat2Str(totalTmp) + "</td></tr>";
                    table.clear();
                    table.add(itemName.get(i));
                    table.add(clearQty(itemQty.get(i)));
                    table.add(MyHelper.getTwoDigitsFloat2Str(totalTmp));
                    plainPrint.addItemContent(table);
                }
            }
        }
        PlainPrintFields.setItemContent(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));
        String totalsStmt1 = "Total:-" + " Refunds: " + cur1.getCount() + " | Items: " + itemName.size() + " | Qty: " + clearQty(qty) + " | Amount: " + currency + MyHelper.getTwoDigitsFloat2Str(totalAmount);
        String WEBVIEW_CONTENT_CSS_4 = "tH5d6Bf<tr><td><b>" + totalsStmt1 + "</b></td></tr>";
        // The plain-text totals get the configured blank lines.
        PlainPrintFields.setTotalsStmt1(totalsStmt1 + emptyLinesStr);
        String Newhtml = WEBVIEW_CONTENT_CSS_1 + WEBVIEW_CONTENT_CSS_2 + "</table><table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">" + WEBVIEW_CONTENT_CSS_4 + "</table>";
        currentReportsPlainText = plainPrint.getFinalFullText();
        View lti = LayoutInflater.from(this).inflate(R.layout.total_items_dialog, null);
        TextView txtTitle = (TextView) lti.findViewById(R.id.txtCustomDialogTitle);
        WebView webview_total_items = (WebView) lti.findViewById(R.id.webViewTotalItems);
        txtTitle.setText(getString(R.string.refunds));
        String reportName = pref.getString("rname", "");
        final String heading;
        if ((reportName != null) && (!reportName.equals(""))) {
            heading = new StringBuilder().append("<tr><td><center><b>").append(reportName).append("</b></center></td></tr>").append("<tr><td>Refunds Report").append("</td></tr>").toString();
        } else {
            heading = "<tr><td>Refunds Report" + "</td></tr>";
        }
        String[] dateSepareted = dateRange.split("\n");
        String dateTop = "<tr><td><div style=\"float:left\">From: " + dateSepareted[0] + "</div>"
                + "<div style=\"float:right\"> " + dateSepareted[1].replace("to ", "To: ") + "</div></td></tr>";
        String createdAt = "<tr><td>Created on: " + getCurrentTimeStamp() + "</td></tr>"
                + "<tr><td><hr /></td></tr>";
        String htmlFinal = "<table width=\"" + (pageWidth - 14) + "\" cellspacing=\"0\" cellpadding=\"0\">\r\n";
        htmlFinal += heading + dateTop + createdAt;
        // Every "100%" width in the body becomes the page width minus 14, so a page width of 384
        // gives 370.
        htmlFinal += Newhtml.replaceAll("100%", (pageWidth - 14) + "") + "</table>";
        htmlFinal = htmlFinal.replace("tH5d6Bf", "<tr><td><hr /></td></tr>") + "<br /><br /> ";
        webview_total_items.loadDataWithBaseURL(null, htmlFinal, "text/html", "utf-8", null);

        MyDialog.webViewDialog(this, getString(R.string.refunds),
                htmlFinal, getString(R.string.print), getString(R.string.close), true, true, new AlertMagnatic() {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                        if (dprinter.equals("thermal")) {
                            ArrayList<BPrints> arrayList = new ArrayList<>();
                            arrayList.add(new BPrints(MyConstants.bigBold, MyConstants.alignCenter, PlainPrintFields.getBusinessName()));
                            arrayList.add(new BPrints(MyConstants.bold, MyConstants.alignCenter, PlainPrintFields.getSubTitle()));
                            arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getContent1()));
                            arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getFullLineDashes()));
                            arrayList.add(new BPrints(MyConstants.bold, MyConstants.alignLeft, PlainPrintFields.getItemTitles()));
                            arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getFullLineDashes()));
                            arrayList.add(new BPrints(MyConstants.bold, MyConstants.alignLeft, PlainPrintFields.getItemContent()));
                            arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getFullLineDashes()));
                            arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getTotalStmt1()));
                            if (MyHelper.isDFMInstalled(Reports.this, "bprint")) {
                                try {
                                    Intent i = new Intent(Reports.this, Class.forName("mate.bluetoothprint.PrintReceipt"));
                                    i.putExtra("receipttype", 1);
                                    i.putExtra("bprint", MyHelper.getBPrintJSON(arrayList));
                                    startActivity(i);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id) {

                    }
                });
    }

    /**
     * Writes every sold item in range to the CSV file at name, grouped by bill: a header block,
     * then for each bill its date, order number and cashier, its items with quantities and a total
     * quantity. Nothing is written when no rows match.
     */
    private void itemsDataExportCSV(String name) {
        String reportName = pref.getString("rname", "Billing Software POS");
        String sub = "Items Data Report - Created On " + getCurrentTimeStamp();
        String query = "SELECT mysales.date_created,mysales.user,mysales.orderno,* FROM mysalesitems JOIN mysales ON mysales._id=mysalesitems.mysalesid"
                + " WHERE " + wherecluase.replaceAll("date_created", "mysales.date_created") + " ORDER BY mysalesitems.mysalesid ASC";
        Cursor cur = myDatabase.rawQuery(query, null);
        if (cur.getCount() > 0) {
            ArrayList<Integer> salesIds = new ArrayList<>();
            try {
                // FileWriter without append overwrites any file already at that path.
                CSVWriter cw = new CSVWriter(new FileWriter(new File(name)));
                String tmpList = reportName + "# ";
                String[] header = tmpList.split("#");
                cw.writeNext(header);
                tmpList = sub + "# ";
                header = tmpList.split("#");
                cw.writeNext(header);
                tmpList = " # ";
                header = tmpList.split("#");
                cw.writeNext(header);
                cw.writeNext(header);
                tmpList = "Sales Report# ";
                header = tmpList.split("#");
                cw.writeNext(header);
                tmpList = " # ";
                header = tmpList.split("#");
                cw.writeNext(header);
                String[] emptyRow = " # ".split("#");
                String[] dashesRow = "---------------------------------# ".split("#");
                cur.moveToFirst();
                do {
                    // The first pass collects bill ids in first-seen order, which is ascending
                    // because of the ORDER BY.
                    int index = salesIds.indexOf(cur.getInt(cur.getColumnIndex("mysalesid")));
                    if (index == -1) {
                        int id = cur.getInt(cur.getColumnIndex("mysalesid"));
                        salesIds.add(id);
                    }
                } while (cur.moveToNext());
                // The second pass rescans the whole cursor for each bill, writing its header
                // before its first item.
                for (int i = 0; i < salesIds.size(); i++) {
                    int saleId = salesIds.get(i);
                    float totalQty = 0;
                    cur.moveToFirst();
                    boolean isTH = false;
                    do {
                        int id = cur.getInt(cur.getColumnIndex("mysalesid"));
                        if (id == saleId) {
                            if (!isTH) {
                                String date = cur.getString(cur.getColumnIndex("date_created"));
                                String userName = cur.getString(cur.getColumnIndex("user"));
                                String orderNumber = cur.getString(cur.getColumnIndex("orderno"));
                                // The "#" in this text is the cell break, so split gives a date
                                // cell and an order-and-cashier cell.
                                String add = date + "         \\#";
                                add += orderNumber + "          Cashier: " + userName;
                                cw.writeNext(emptyRow);
                                add += "# ";
                                String[] arr = add.split("#");
                                cw.writeNext(arr);
                                cw.writeNext(dashesRow);
                                isTH = true;
                            }
                            String name1 = cur.getString(cur.getColumnIndex("name"));
                            float qty = cur.getFloat(cur.getColumnIndex("qty"));
                            totalQty += qty;
                            name1 = name1 + "        " + clearQty(qty);
                            String itemInfoLine = name1 + "# ";
                            String[] arr = itemInfoLine.split("#");
                            cw.writeNext(arr);
                        }
                    } while (cur.moveToNext());
                    cw.writeNext(dashesRow);
                    String[] arr = ("Total Qty: " + clearQty(totalQty)).split("#");
                    cw.writeNext(arr);
                }
                cw.close();
                MyDialog.showShortToast(getApplicationContext(), "Report saved!");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the one-line date range and total quantity for the product graph, with the export
     * icons hidden.
     */
    private void updateProductWiseTotalStatement(float totalSales) {
        txtDateStatement.setVisibility(View.VISIBLE);
        txtFinalStatement.setVisibility(View.VISIBLE);
        imgPrint.setVisibility(View.GONE);
        imgPDF.setVisibility(View.GONE);
        imgCSV.setVisibility(View.GONE);
        imgShare.setVisibility(View.GONE);
        String pName = dateRange.replaceAll("\n", " ");
        txtDateStatement.setText(pName);
        txtFinalStatement.setText("Total Sales: " + MyHelper.clearQty(totalSales));
    }

    /**
     * One expense in the summary, keyed by expensesid, whose amount grows as its items are added.
     */
    private class Expenses {
        public int expenseid;
        public String name;
        public float amount;

        public Expenses(int expenseid, String name, float amount) {
            this.expenseid = expenseid;
            this.name = name;
            this.amount = amount;
        }
    }

    public String shortDateFormat(String longDate) {
        return null;
    }

    /**
     * Full English month name for a 1-based month; anything outside 1-12 gives an empty string.
     */
    public String getMonth(int i) {
        String M = "";
        switch (i) {
            case 1:
                M = "January";
                break;
            case 2:
                M = "February";
                break;
            case 3:
                M = "March";
                break;
            case 4:
                M = "April";
                break;
            case 5:
                M = "May";
                break;
            case 6:
                M = "June";
                break;
            case 7:
                M = "July";
                break;
            case 8:
                M = "August";
                break;
            case 9:
                M = "September";
                break;
            case 10:
                M = "October";
                break;
            case 11:
                M = "November";
                break;
            case 12:
                M = "December";
                break;
            default:
                break;
        }
        return M;
    }

    /**
     * Rounds half up on the float's shortest decimal text rather than its exact binary value, so
     * 2.345f is rounded from the text 2.345 to 2.35 whatever tiny error the float carries. A NaN
     * or infinite input makes the BigDecimal constructor throw.
     */
    public static float round(float d, int decimalPlace) {
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }

    /**
     * Makes every product's current stock its new opening stock, the baseline
     * dayEndStockReportDialog compares against, and records the run time that limits that report's
     * updates.
     */
    private void setDayEndOperations() {
        myDatabase.execSQL("UPDATE myproducts SET openingstock=stock");
        // confirmDayEnd has already put billno to 1 with apply(), which changes the in-memory
        // preferences at once, so the first invoice number stored here reads that value.
        int invoiceno = pref.getInt("billno", 1);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("day_end_last_run_time", MyHelper.getCurrentTimeStamp());
        editor.putInt("day_end_first_invoice_no", invoiceno);
        editor.apply();
    }

    /**
     * Closes the database, the bill cursor when present and every kept report cursor, so nothing
     * left open outlives the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myDatabase != null) {
            myDatabase.close();
        }
        if (data != null) {
            data.close();
        }
        for (Cursor reportCursor : reportCursors) {
            reportCursor.close();
        }
        reportCursors.clear();
    }
}
