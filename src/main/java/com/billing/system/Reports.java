package com.billing.system;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import com.billing.system.background.CheckNetwork;
import com.billing.system.background.MyDialog;
import com.billing.system.background.PrintDialogActivity;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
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

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Reports extends AppCompatActivity implements WebSync{

	private static SharedPreferences pref;
	SQLiteDatabase myDatabase = null;

	String wherecluase = null;
	String dateStatement = null;
	TextView txtFinalStatement;
	TextView txtProductsSold;
	TextView txtDateStatement;
	TextView spinnerSelectDates;
	String dateRange = "";
	String content = "";
	Cursor data = null;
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
	int data_count = 0;
	boolean webSyncActive = false;
	boolean autoConnectPrinter = false, singleDayReport = false;
	boolean toUseStockQty = true;



	boolean toAddPaidBy, toAddWaiter, toAddDiscount, toAddRemark;

	boolean toAddCustomerName, toAddCustomerAddress, toAddMobileNo;
	boolean toAddtax2, toAddVAT, toAddServiceCharge, toAddServiceTax;

	int productId;
	boolean multiLanguagePrint = false;
	boolean productUnitsEnabled = false;

	private String TAG = Reports.class.getSimpleName();

	private String userWiseReportsTotalStatement = "";
	private String reportsTotalStatement = "";
	private String dprinter = "gcloud";
	String reportsType = "";
	String productName = null;
	String doctorName = "";
	String tableName = "";
	String billingDateRange = "";
	ArrayList<QuotationItems> qtlist;
	ArrayList<QuotationItems> qtlist1;
	ArrayList<QuotationItems> qtlist2;

	String emptyLinesStr = "";
	final ArrayList<String> printingItemList = new ArrayList<>();
	String currentFile2PrintPath = "";
	String userName = "";
	String vatAlias = "TAX 2";
	String tax2Alias = "TAX 3";
	String currentReportsPlainText = "";
	String businessName = "";
	/**
	 * Holds one line of a report: item name, quantity, rate and amount.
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
	 * Pairs a user id with the name shown in the user picker.
	 */
	private class PUsers {
		public int id;
		public String userName;

		public PUsers(int id, String userName) {
			this.id = id;
			this.userName = userName;
		}
	}

	int printEmptyLines = 0;
	int REQUEST_ENABLE_BT = 4;
	int REQUEST_CONNECT_DEVICE = 6;
	int contentRank = 1;
	int contentRankTemp = 1;
	float fGrandTotalAmount = 0.0F;
	float fSubTotalAmount = 0.0F;
	float fServiceTax = 0.0F;
	float fVAT = 0.0F;
	float fTotalDiscount = 0.0F;
	long fromDateMilliSeconds = 0L;
	long toDateMilliSeconds = 0L;
	int fDay, fMonth, fYear;
	int tDay, tMonth, tYear;
	int mYear, mMonth, mDay;
	String fDate, tDate;
	int yestYear, yestMonth, yestDay;
	String todaySQLDate, yesterdayStatement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; window features cannot be requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The saved language is applied before setContentView so the inflated layout and every
		// getString call below use it. Locale.setDefault also changes the default for the date
		// formatting in getCurrentTimeStamp.
		pref = PreferenceManager.getDefaultSharedPreferences(this);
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

		webSyncActive = pref.getBoolean("web_sync_active", false);
		currency =  pref.getString("currency", "");


		qtlist = new ArrayList<QuotationItems>();
		qtlist1 = new ArrayList<QuotationItems>();
		qtlist2 = new ArrayList<QuotationItems>();

		dprinter = pref.getString("default_printer", "thermal");
		toUseStockQty = pref.getBoolean("use_stock_quantity", true);

		// These assignments override the field initializers, so the labels in use are always "TAX
		// 1" and "TAX 2".
		vatAlias = "TAX 1";
		tax2Alias = "TAX 2";

		businessName = pref.getString("rname", "Billing Software POS");

		printEmptyLines = pref.getInt("print_empty_lines", 0);

		isAppPurchased = pref.getBoolean(MyAppHelper.getPurchaseKey(), false);

		// Only code page option 4 turns on multi-language printing; the default of 2 leaves it
		// off.
		multiLanguagePrint = pref.getInt("codepageoption", 2) == 4;

		productUnitsEnabled = pref.getBoolean("productunitsenabled", false);
		autoConnectPrinter = pref.getBoolean("auto_connect_printer", false);

		Intent intent = getIntent();
		// Opened for online reports, the screen never auto-connects a printer, whatever the
		// preference says.
		if(intent.getBooleanExtra("online_reports", false)){
			autoConnectPrinter = false;
		}
		// Falls back to a read-only handle when a writable database cannot be opened, so reports
		// can still be shown.
		try {
			myDatabase = sqliteHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			myDatabase = sqliteHelper.getReadableDatabase();
		}
		// Builds one newline per configured empty line. Zero or a negative count leaves the string
		// empty.
		if (printEmptyLines != 0) {
			for (int i = 0; i < printEmptyLines; i++) {
				emptyLinesStr += "\n";
			}
		}
		// A chosen print app that is not installed falls back to "gcloud", which startPrinting
		// sends to PrintDialogActivity.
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
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);


		// The from and to dates both start at today, matching the "today" report loaded at the end
		// of onCreate.
		tDay = mDay;
		tMonth = mMonth;
		tYear = mYear;

		fDay = mDay;
		fMonth = mMonth;
		fYear = mYear;


		// Calendar months are zero-based, hence the +1. Month and day are zero-padded to two
		// digits. For example, month index 2 and day 5 give "<year>-03-05 00:00:00".
		todaySQLDate = mYear
				+ "-"
				+ ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : ""
				+ (mMonth + 1))
				+ "-" + (mDay < 10 ? "0" + mDay : "" + mDay)
				+ " 00:00:00";


		// Calendar.add rolls month and year over, so on the first of January this yields the last
		// day of December of the previous year.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -1);

		yestYear = cal.get(Calendar.YEAR);
		yestMonth = cal.get(Calendar.MONTH);
		yestDay = cal.get(Calendar.DAY_OF_MONTH);

		// getMonth is passed a one-based month number.
		yesterdayStatement = getMonth(yestMonth + 1) + " " + yestDay + "," + yestYear;

		((TextView) findViewById(R.id.btnTitleReports)).setText(getString(R.string.reports));

		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});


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
				final Dialog dialog = new Dialog(Reports.this);

				// Like requestWindowFeature, this must come before dialog.setContentView.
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

						spinnerSelectDates.setText(selectDates.get(position));

						dialog.dismiss();


						// Positions must stay in the same order as the entries added to
						// selectDates. Any unknown position falls back to today's report.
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

		// Banners are shown only when the app has not been purchased and the banner flag is on.
		if(!isAppPurchased && MyAppHelper.getRBanner()){
			loadBanner();
		}

		// The initial report matches the "today" label set on the selector.
		todayQuery();

		MyDialog.isAutoTimeEnabledThrowError(this, Reports.this);

		if(MyAppHelper.isErrorTrackingEnabled()){
			Mint.initAndStartSession(getApplication(), "MINT_API_KEY");
		}

		// Server reports are fetched only for admin users who have the download preference on.
		// When offline, a warning banner is shown instead. The result arrives through
		// reportsFetched.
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

	@Override
	public void reportsFetched(boolean success) {
		if(progress.isShowing()){
			progress.dismiss();
		}

		// A successful fetch reloads today's report on the UI thread. A failed fetch leaves the
		// current view unchanged.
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
	 * The dialog is created once and reused. It is not cancelable, so the user waits until
	 * reportsFetched dismisses it.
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
				// Hides the placeholder once a real ad is shown.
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

	@Override
	public void onBackPressed() {
		// The caller always receives RESULT_OK when the user leaves with back.
		setResult(RESULT_OK, new Intent());
		finish();
	}

	/**
	 * Switches to the graph layout, hides the table and every export action, then reloads today's
	 * data.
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

	public void stockUpdatesReports() {

		HorizontalScrollView horizontalScrollReports = (HorizontalScrollView) findViewById(R.id.HorizontalScrollViewReports);
		horizontalScrollReports.setVisibility(View.GONE);
		imgPrint.setVisibility(View.GONE);
		imgPDF.setVisibility(View.GONE);
		imgCSV.setVisibility(View.GONE);
		imgShare.setVisibility(View.GONE);
		todayQuery();
	}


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
	 * Chooses the print path from dprinter. "printershare", "hp" and "other" hand the file to an
	 * external app; any other value, including "gcloud", goes to PrintDialogActivity with
	 * dateRange as the title.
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
	 * Lists users for a choice, then opens the user-wise report for the chosen one.
	 */
	protected void selectUser4UserWiseReport() {
		final ArrayList<PUsers> usersList = new ArrayList<>();
		final ArrayList<String> uList = new ArrayList<>();

		String projections[] = {"_id", "username"};
		// Rows are added to usersList and uList together, so a list position maps to the same user
		// in both.
		Cursor c = myDatabase.query(true, "users",
				projections, null, null, null,
				null, null, null);
		// With no users the dialog still opens, but the list is empty.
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

	public void releaseOrientation() {
		// NOSENSOR ignores the rotation sensor and uses the device's natural orientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	}

	/**
	 * Keeps the current orientation family (landscape or portrait) but still lets the sensor flip
	 * it within that family.
	 */
	public void lockOrientation() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}

	}

	public String getCurrentTimeStamp() {

		Date today = new Date();
		// "H" is not zero-padded, so nine o'clock gives "…/05 9:07:03". The pattern uses the
		// default locale set in onCreate.
		return new SimpleDateFormat("yyyy/MM/dd H:mm:ss").format(today);
	}

}
