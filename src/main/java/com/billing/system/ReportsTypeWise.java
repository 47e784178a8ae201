/*
 * Shows sales reports for a chosen date range from the app's SQLite database: a bill list drawn
 * from orders (for all users or for one user), bar charts of daily sold quantity for one product,
 * doctor name or category, or an HTML table of stock changes for one product. onCreate reads
 * preferences and intent extras, settles reportsType, then calls todayQuery. Each date-range
 * method writes the shared SQL condition wherecluase and the two-line label dateRange, then calls
 * updateData, which dispatches to the list, chart or stock builder for reportsType. The bill list
 * keeps the cursor cdata open, and updateTotalStatement sums it into the f* totals and
 * billwiseTaxes. The summary, CSV export, invoice jump and delete, and bill viewer all read that
 * state later, so a list refresh must come first. Receipts and summaries are sent to a receipt
 * activity loaded by class name as BPrints lists; exports are written with CSVWriter.
 */
package com.billing.system;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.print.MakePDF;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;
import au.com.bytecode.opencsv.CSVWriter;
import com.billing.system.R;

import com.billing.system.adapters.MenuItemsAdapter;
import com.billing.system.adapters.ReportsAdapter;
import com.billing.system.background.BPrints;
import com.billing.system.background.MyDialog;
import com.billing.system.background.PlainPrint;
import com.billing.system.background.PlainPrintFields;
import com.billing.system.background.PrintDialogActivity;
import com.billing.system.constants.MyConstants;
import com.billing.system.helpers.BillingHelper;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.billing.system.interfaces.TextBoxInputs;
import com.splunk.mint.Mint;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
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

public class ReportsTypeWise extends AppCompatActivity {

	/**
	 * Static, so every instance of this activity shares one reference. onCreate assigns it before
	 * any other method reads it, and it supplies the language, currency, printer route, stock,
	 * edit and empty-line options.
	 */
	private static SharedPreferences pref;
	String HTMLSnippet;
	Button btnDelete;
	Button btnGoto;
	String csvPath;
	String currency;
	/**
	 * Label of the custom range's start in "Month d,yyyy" form. customQuery and its from-date
	 * picker rebuild it, and the OK handler copies it into dateRange.
	 */
	String fDate;
	/**
	 * Start of the custom range. fMonth is zero-based like Calendar.MONTH, so getMonth is called
	 * with fMonth+1.
	 */
	int fDay;
	int fMonth;
	int fYear;
	AppCompatImageView imgCSV;

	ImageView imgFilter,imgCustomize;
	private View mChart;
	/**
	 * Today's date, captured once in onCreate with a zero-based month. Several query methods
	 * declare locals with the same names, and those locals shadow these fields.
	 */
	int mDay;
	int mMonth;
	int mYear;
	String pdfPath;
	/**
	 * Product whose sales or stock changes are reported. It stays 0 unless a product-wise or
	 * stock-updates intent named a product that exists.
	 */
	int productId;
	TextView spinnerSelectDates;
	String tDate;
	/**
	 * End of the custom range, zero-based month like fMonth. The OK handler adds one to tDay to
	 * get an exclusive SQL bound.
	 */
	int tDay;
	int tMonth;
	int tYear;
	/**
	 * Column switches for the bill list, its headers and the CSV export.
	 * setCustomizeOptionsPermissions loads them from customize_reports_permissions, where they are
	 * stored as the text 'true' or 'false'.
	 */
	boolean toAddCustomerAddress;
	boolean toAddCustomerName;
	boolean toAddDiscount;
	boolean toAddMobileNo;
	boolean toAddPaidBy;
	boolean toAddRemark;
	boolean toAddServiceCharge;
	boolean toAddVAT;
	boolean toAddWaiter;
	boolean toAddtax2;
	/**
	 * Today as "yyyy-MM-dd". Ranges that end yesterday use it as the exclusive upper bound, since
	 * every timestamp of today sorts at or after this string.
	 */
	String todaySQLDate;
	TextView txtDateStatement;
	TextView txtFinalStatement;
	Button viewSummary;
	/**
	 * Yesterday's date. yesterdayStatement is its "Month d,yyyy" label and ends the last-7-days
	 * and last-30-days labels.
	 */
	int yestDay;
	int yestMonth;
	int yestYear;
	String yesterdayStatement;
	/**
	 * Opened writable in onCreate, or readable if that throws, and closed in onDestroy. All
	 * queries and updates here go through it.
	 */
	SQLiteDatabase myDatabase=null;
	/**
	 * SQL condition on date_created for the current range, written by each query method. Other
	 * queries reuse it by renaming the column with replaceAll, for example to mysales.date_created
	 * or transactionndate. It is null until the first query method runs.
	 */
	String wherecluase=null;
	/**
	 * Two lines joined by "\nto ". getSummaryDetails splits on the newline and reads the second
	 * part, so every query method writes it in this form.
	 */
	String dateRange="";

	/**
	 * Cursor of orders behind the bill list. Each list refresh closes the old cursor and assigns a
	 * new one. The adapter, totals, CSV export, invoice jump, delete and viewBill all read it.
	 */
	Cursor cdata=null;
	ListView mainListView=null;
	/**
	 * Reset to false on each list refresh. CSVcreation refuses a second export while CSVCreated is
	 * true and shows the saved path instead.
	 */
	boolean PDFCreated=false;
	boolean CSVCreated=false;
	/**
	 * True while a bill-number filter from filterResultsByInvoiceNo applies. The list methods keep
	 * it only when they are called with "filter".
	 */
	boolean resultsFiltered=false;

	int data_count=0;
	/**
	 * Inclusive bill-number bounds of the active filter. filterResultsByInvoiceNo accepts them
	 * only when invNo1 is not above invNo2.
	 */
	int invNo1=0,invNo2=0;
	boolean toEditBill=false;
	boolean createdBitmap=false;
	boolean singleDayReport=false;
	/**
	 * Whether deleting a bill through confirmEditDeleteBill puts the sold quantities back into
	 * stock. It is also passed to the edit screen as its restore-stock extra.
	 */
	boolean toUseStockQty=true;
	/**
	 * True only when the stored code page option equals 4.
	 */
	boolean multiLingualPrint=false;


	private String TAG="Reports";
	private String userWiseReportsTotalStatement="";
	private String reportsTotalStatement="";
	/**
	 * Printer route read from "default_printer" in onCreate, with "thermal" as the default.
	 * onCreate swaps "printershare" or "hp" for "gcloud" when the matching app is absent.
	 */
	private String dprinter="gcloud";


	/**
	 * One of reports_default, reports_product_wise, reports_category_wise, reports_stock_updates,
	 * reports_user_wise or reports_doctor_wise. updateData, the CSV export and the summary branch
	 * on it.
	 */
	String reportsType="";
	String productName=null;
	String productCategory=null;
	String billingType="";


	String doctorName="";
	String tableName="";
	String billingDateRange="";
	/**
	 * A string of printEmptyLines newline characters, built in onCreate and appended to the
	 * plain-text summary.
	 */
	String emptyLinesStr="";
	/**
	 * Column headings for the two tax columns of the bill list. They are picked from billwiseTaxes
	 * after each list refresh and passed to ReportsAdapter.
	 */
	String billWiseTax1Name="";
	String billWiseTax2Name="";


		
	/**
	 * One tax name summed over the listed bills: count is the number of bill-tax slots where that
	 * tax was above zero, and amount is their total. updateTotalStatement replaces an entry with a
	 * new object instead of changing its fields.
	 */
	private class BillWiseTaxes {
		public String name;
		public int count;
		public float amount;
		public BillWiseTaxes(int count,String name,float amount) {
			this.name=name;
			this.count=count;
			this.amount=amount;
		}
	}
	
	
	
	/**
	 * Rebuilt by updateTotalStatement on every list refresh. When it holds more than two names,
	 * updateList and updateListUserWise remove one entry while choosing headings, so the summary's
	 * tax lines come from the entries that are left.
	 */
	ArrayList <BillWiseTaxes> billwiseTaxes=null;
	/**
	 * Plain-text chunks of summary item lines, refilled by getSummaryDetails. The thermal print in
	 * viewSummary sends one BPrints entry per chunk.
	 */
	ArrayList<String> printingItemsList=null;
	String currentFile2PrintPath="";
	String userName="";
	
	
	
	/**
	 * Full plain-text rendering of the last summary, stored by getSummaryDetails.
	 */
	String currentReportsPlainText="";
	String businessName="";
	int userId=0;
	/**
	 * Number of blank lines to add at the end of printed or exported summaries, read from
	 * "print_empty_lines".
	 */
	int printEmptyLines=0;
	int contentRank=1;
	int contentRankTemp=1;
	/**
	 * Number of bills in the current list. updateTotalStatement sets it, and the summary prints it
	 * as TOTAL BILLS.
	 */
	int totalResults=0;
	int REQUEST_ENABLE_BT=4;
	int REQUEST_CONNECT_DEVICE=6;


	/**
	 * Totals over the listed bills, stored by updateTotalStatement and read by getSummaryDetails.
	 * fServiceTax receives a local that nothing adds to, so it stays 0 and the summary's service
	 * tax line is not printed.
	 */
	float fGrandTotalAmount=0;
	float fSubTotalAmount=0;
	float fServiceTax=0;
	float fTax1=0;
	float fTax2=0;
	float fTotalDiscount=0;
	/**
	 * Moments chosen in the custom date pickers. customQuery does not reset them, so values from
	 * an earlier custom dialog stay until new dates are picked.
	 */
	long fromDateMilliSeconds=0L;
	long toDateMilliSeconds=0L;

	/**
	 * List positions match cdata rows because the adapter is built on the same cursor, so viewBill
	 * can move the cursor to the tapped position.
	 */
	AdapterView.OnItemClickListener myItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			viewBill(position);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, or the window feature
		// call throws.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The stored language code becomes the default locale and the resource configuration
		// before the layout is inflated, so views and getString use that language.
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		String languageToLoad  = pref.getString("languagecode","en"); 
        Locale locale = new Locale(languageToLoad); 
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		// All findViewById calls below depend on this layout being set first.
		setContentView(R.layout.reportstypewise);
		spinnerSelectDates = (TextView)findViewById(R.id.spinnerSelectDates);

		// Both lists are created before any refresh, because updateTotalStatement clears
		// billwiseTaxes and getSummaryDetails clears printingItemsList.
		printingItemsList=new ArrayList<String>();
		billwiseTaxes=new ArrayList<BillWiseTaxes>();
		
		
		Intent intent=getIntent();

		
		// getWritableDatabase can throw SQLiteException, for instance when storage is full; the
		// catch then opens the database read-only, so later writes may fail.
		SqliteHelper myhelper=new SqliteHelper(this);
		currency=pref.getString("currency","");
		dprinter=pref.getString("default_printer", "thermal");
		toUseStockQty=pref.getBoolean("use_stock_quantity",true);
		toEditBill=pref.getBoolean("edit_bill", true);		
		// Read here but not used again in the code shown.
		multiLingualPrint = (pref.getInt("codepageoption", 2) == 4);

		businessName=pref.getString("rname", "Billing Software POS");
		printEmptyLines=pref.getInt("print_empty_lines",0);
		
		try {
			myDatabase=myhelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			myDatabase=myhelper.getReadableDatabase();
		}
		
		// Builds the blank-line tail for printed summaries. A setting of 3 gives "\n\n\n", and 0
		// leaves the string empty.
		int k=0;
		if(printEmptyLines!=0) {
			for(k=0;k<printEmptyLines;k++)
				emptyLinesStr+="\n";
		}
		
		
		// Fall back to Google Cloud Print when the chosen printing app is not installed
		if(dprinter.equals("printershare")) {
			if(isPackageInstalled("com.dynamixsoftware.printershare",this)) {
				
			} else {
				dprinter="gcloud";
			}
			
		} else if(dprinter.equals("hp")) {
			if(isPackageInstalled("com.hp.android.print",this)) {
				
			} else {
				dprinter="gcloud";
			}
		}
		
		// Has to run before setCustomizeOptionsPermissions, which reads the vat and tax2 columns
		// that this call adds when they are absent.
		check4OldTaxesSettings();
		((TextView)findViewById(R.id.txtVAT)).setText("TAX 1");
		((TextView)findViewById(R.id.txtTax2)).setText("TAX 2");


		// Allow file:// URIs to be shared with other apps on API 24+
		if (Build.VERSION.SDK_INT >= 24) {
	        try {
	            Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
	            m.invoke(null);
	        } catch(Exception e) {
	            e.printStackTrace();
	        }
		}
		
		
		
		// Loads the column flags before any list refresh, because setHeaderReports, ReportsAdapter
		// and createCSV read them.
		setCustomizeOptionsPermissions();
		txtFinalStatement=(TextView)findViewById(R.id.txtFinalStatement);
		txtDateStatement=(TextView)findViewById(R.id.txtDateStatement);
		
		imgCSV=(AppCompatImageView)findViewById(R.id.imgCSV);
		imgCustomize=(ImageView)findViewById(R.id.imgCustomize);
		imgFilter=(ImageView)findViewById(R.id.imgFilter);
		viewSummary=(Button)findViewById(R.id.btnViewSummary);

		billingType=MyAppHelper.getBillingPurpose(this);


		imgCustomize.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				customizeOptions();
			}
		});
		

		imgCSV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CSVcreation();
			}
		});

		viewSummary.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewSummary();
			}
		});


		// Today's date, which seeds the custom range defaults and the label fields used by
		// todayQuery, currentMonthQuery and customQuery.
		Calendar cal = Calendar.getInstance();
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH);
        mDay = cal.get(Calendar.DAY_OF_MONTH);

		// Before the user picks dates, the custom range starts and ends today.
		tDay=mDay;
		fDay=mDay;
        tMonth=mMonth;
        fMonth=mMonth;
        fYear=tYear=mYear;

		String tmonth="";

		// Calendar months are zero-based, so 1 is added; month index 2 becomes "03" and day 5
		// becomes "05", giving the date alone, before every time of that day.
		if((mMonth+1)<10)
			tmonth="0"+(mMonth+1);
		else
			tmonth=""+(mMonth+1);

		String tdate="";

		if(mDay<10)
			tdate="0"+mDay;
		else
			tdate=""+mDay;

		// Used as the exclusive "before today" bound in yesterdayQuery, last7daysQuery and
		// last30daysQuery.
		todaySQLDate=""+mYear+"-"+tmonth+"-"+tdate;



		Calendar calendarCurrent=Calendar.getInstance();
		// Calendar.add rolls back across month and year boundaries, so the first day of a month
		// yields the last day of the previous month.
		calendarCurrent.add(Calendar.DAY_OF_MONTH,-1);

		yestYear=calendarCurrent.get(Calendar.YEAR);
		yestMonth=calendarCurrent.get(Calendar.MONTH);
		yestDay=calendarCurrent.get(Calendar.DAY_OF_MONTH);

		// getMonth takes a 1-based month, hence yestMonth+1.
		yesterdayStatement=getMonth(yestMonth+1)+" "+yestDay+","+yestYear;



		final TextView titleTV=(TextView)findViewById(R.id.btnTitleReports);
		titleTV.setText(getString(R.string.back));
		titleTV.setVisibility(View.GONE);


		findViewById(R.id.imgBack).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// Both buttons open the same number prompt: type 0 scrolls the list to a bill and type 1
		// deletes it.
		btnGoto=(Button)findViewById(R.id.btnGoto);
		btnGoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoInvoice(0);
			}
		});

		btnDelete=(Button)findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoInvoice(1);
			}
		});

		imgFilter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				filterResultsByInvoiceNo();
			}
		});		
		

		// The intent extra picks the report. A null extra or an unknown value ends up as
		// reports_default.
		reportsType=intent.getStringExtra("reports_type");
		
		
		// Each branch sets tableName and returns to reports_default when its key extra is null (or
		// empty, for category and user name) or the product id has no row. Those fallbacks do not
		// load a list here; the todayQuery call at the end of onCreate does.
		if(reportsType==null)
			reportsType="reports_default";
		else if(reportsType.equals("reports_product_wise")) {
			tableName="mysales";
			// A missing extra gives id 0, which normally finds no product and so selects the
			// default report.
			int prod_id=intent.getIntExtra("prod_id",0);

			String prodName=getProductNameFromId(prod_id);
			if(prodName==null)
				reportsType="reports_default";
			else {
				productId=prod_id;
				productName=prodName;
				// productWiseReports calls todayQuery itself, so the chart is built here and again
				// by the todayQuery call at the end of onCreate.
				productWiseReports();
			}
		} else if(reportsType.equals("reports_category_wise")) {
			tableName="mysales";
			String category=intent.getStringExtra("category");
			if(category==null || category.equals(""))
				reportsType="reports_default";
			else {
				productCategory=category;
				categoryWiseReports();
			}
		} else if(reportsType.equals("reports_stock_updates")) {
			tableName="stock_updates";			
			int prod_id=intent.getIntExtra("prod_id",0);
				
			String prodName=getProductNameFromId(prod_id);
			if(prodName==null)
				reportsType="reports_default";
			else {
				productId=prod_id;
				productName=prodName;
				stockUpdatesReports();
			}
		} else if(reportsType.equals("reports_user_wise")) {
			tableName="orders";
			// The user id filters orders by waiterid in updateListUserWise and sales by userid in
			// the summary and CSV export.
			userId=intent.getIntExtra("userid",0);
			userName=intent.getStringExtra("username");
			if(userName==null || userName.equals(""))
				reportsType="reports_default";
			else {
				// wherecluase is still null here, so this first load has no WHERE clause. The
				// todayQuery call below then narrows the list to today.
				updateListUserWise("");
			}
		} else if(reportsType.equals("reports_doctor_wise")) {
			tableName="doctorwise_sales";
			String doctor_name=intent.getStringExtra("doctor_name");
			if(doctor_name==null)
				reportsType="reports_default";
			else {
				doctorName=doctor_name;
				// Doctor reports reuse the product chart. updateListProductWise filters on
				// productId, which stays 0 in this branch.
				productWiseReports();
			}
		} else {
			reportsType="reports_default";
			// With wherecluase still null, this lists orders without any WHERE clause until
			// todayQuery reloads the list below.
			updateList("");
		}

		
		// Chart and stock reports have no bill list, so the jump, delete, filter and column-choice
		// controls are hidden.
		if(!reportsType.equals("reports_default") && !reportsType.equals("reports_user_wise")) {
			btnGoto.setVisibility(View.GONE);
			btnDelete.setVisibility(View.GONE);
			imgFilter.setVisibility(View.GONE);
			imgCustomize.setVisibility(View.GONE);
		}
			
		
		// Null names become empty so the chart titles and "Product:" labels never print "null".
		if(productName==null)
			productName="";

		if(doctorName==null)
			doctorName="";

		AppCompatImageView imgSettings=(AppCompatImageView)findViewById(R.id.imgSettings);
		imgSettings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showExtraDetails();
			}
		});


		// The order of these entries must match the position checks in the item-click handler
		// below.
		final ArrayList<String> selectDates = new ArrayList<String>();
		selectDates.add(getString(R.string.today));
		selectDates.add(getString(R.string.yesterday));
		selectDates.add(getString(R.string.last_7_days));
		selectDates.add(getString(R.string.current_month));
		selectDates.add(getString(R.string.last_30_days));
		selectDates.add(getString(R.string.last_month));
		selectDates.add(getString(R.string.custom));

		spinnerSelectDates.setText(getString(R.string.today));

		spinnerSelectDates.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// A plain dialog reusing the menu list layout, with its search box and top bar
				// hidden, acts as the date-range picker.
				final Dialog settingsDialog = new Dialog(ReportsTypeWise.this);
				settingsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable
						(android.graphics.Color.TRANSPARENT));
				settingsDialog.setContentView(R.layout.menulisting);

				ListView orgList=(ListView)settingsDialog.findViewById(R.id.menuListView);


				EditText edtext=(EditText)settingsDialog.findViewById(R.id.etSearch);
				edtext.setVisibility(View.GONE);
				settingsDialog.findViewById(R.id.relative_topbar).setVisibility(View.GONE);
				settingsDialog.findViewById(R.id.txtDesc).setVisibility(View.GONE);
				settingsDialog.findViewById(R.id.vw).setVisibility(View.GONE);



				orgList.setBackgroundColor(getResources().getColor(R.color.grey_5));

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(ReportsTypeWise.this,R.layout.woodview,selectDates);
				orgList.setAdapter(adapter);

				orgList.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						spinnerSelectDates.setText(selectDates.get(position));
						settingsDialog.dismiss();


						// Positions map to the range methods in the order the entries were added.
						// Any other position falls back to today.
						if (position==0) {
							todayQuery();
						} else if (position==1) {
							yesterdayQuery();
						} else if (position==2) {
							last7daysQuery();
						} else if (position==3) {
							currentMonthQuery();
						} else if (position==4) {
							last30daysQuery();
						} else if (position==5) {
							lastMonthQuery();
						} else if (position==6) {
							customQuery();
						}  else {
							todayQuery();
						}


					}
				});

				if(selectDates.size()>0)
					settingsDialog.show();

			}
		});

		// Loads today's range for every report type through updateData, after reportsType and the
		// flags are settled.
		todayQuery();

		MyDialog.isAutoTimeEnabledThrowError(this,this);

		// The tracking session starts only when the helper reports error tracking as enabled.
		if(MyAppHelper.isErrorTrackingEnabled()) {
			Mint.initAndStartSession(getApplication(),"YOUR_MINT_API_KEY");
		}

	}


	/**
	 * Second menu for the bill list. Positions 0 to 2 open column choices, the jump-to-bill prompt
	 * and the bill-number filter, in the order the entries are added.
	 */
	protected void showExtraDetails() {

		ArrayList<String> optionsList = new ArrayList<String>();
		optionsList.add(getString(R.string.options));
		optionsList.add(getString(R.string.go));
		optionsList.add(getString(R.string.filter_results));

		final Dialog dialog = new Dialog(ReportsTypeWise.this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.menulisting);
		dialog.show();

		ListView lv = (ListView) dialog.findViewById(R.id.menuListView);
		TextView txtTitle = (TextView) dialog.findViewById(R.id.txtMenuTitle);
		AppCompatImageView imgAdd = (AppCompatImageView) dialog.findViewById(R.id.imgAdd);
		imgAdd.setVisibility(View.GONE);

		txtTitle.setText(getString(R.string.extras));
		lv.setAdapter(new MenuItemsAdapter(this, optionsList, 1));

		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
									long arg3) {
				dialog.dismiss();

				if (position == 0) {
					customizeOptions();

				} else if (position == 1) {
					gotoInvoice(0);

				} else if (position == 2) {
					filterResultsByInvoiceNo();
				}
			}
		});

	}


	// Adds the tax2 and vat columns to customize_reports_permissions once, for older databases
	private void check4OldTaxesSettings() {
		// The preference flag is written only after both checks finish without an exception, so a
		// failed ALTER leaves it unset and the checks run again on the next launch.
		boolean oldtaxesvattax2=pref.getBoolean("oldtaxesvattax2",false);
		if(!oldtaxesvattax2) {
			// The new columns default to false. setCustomizeOptionsPermissions reads them with
			// getString and compares the text with "true".
			if(!isFieldExist(myDatabase,"customize_reports_permissions","tax2")) {
				myDatabase.execSQL("ALTER TABLE customize_reports_permissions ADD COLUMN tax2 boolean default false");
			}
			if(!isFieldExist(myDatabase,"customize_reports_permissions","vat")) {
				myDatabase.execSQL("ALTER TABLE customize_reports_permissions ADD COLUMN vat boolean default false");
			}
			pref.edit().putBoolean("oldtaxesvattax2",true).apply();
		}

	}

	/**
	 * Probes by running a SELECT of the column; any exception, from an absent column or an absent
	 * table, yields false. The names are concatenated into SQL, and the callers shown pass
	 * literals.
	 */
	public boolean isFieldExist(SQLiteDatabase db, String table, String field) {
		boolean isExist = false;
		try {
			String query = "SELECT " + field + " FROM " + table;
			db.rawQuery(query, null).close();
			isExist = true;
		} catch (Exception e) {
		}
		return isExist;
	}

	/**
	 * Returns the HTML saved for an order, or null when there is no row. viewBill uses it when the
	 * installed version code is 72 or lower.
	 */
	protected String getOrderHTMLContent(int slNo) {
		Cursor cr = myDatabase.rawQuery("SELECT content FROM ordershtmlbillcontent WHERE ordersid=" + slNo, null);
		String htmlStringToReturn = null;
		if (cr.moveToFirst()) {
			htmlStringToReturn = cr.getString(0);
		}
		cr.close();
		return htmlStringToReturn;
	}


	/**
	 * Rebuilds a receipt from the saved printfields row of an order and sends it to the thermal
	 * receipt activity. Each call adds one to the order's billprintcount, so later reprints carry
	 * a duplicate marker.
	 */
	protected void printOldFormatBill(int myorderid) {
		String getPFs = "SELECT * FROM printfields WHERE orderid=" + myorderid;
		Cursor pfCursor = myDatabase.rawQuery(getPFs, null);
		// Prints only when exactly one saved row exists; zero rows, or two or more, print nothing.
		if(pfCursor.getCount() == 1) {
			pfCursor.moveToFirst();
			// The shared PlainPrintFields instance is overwritten with this order's fields before
			// the print list is built from it.
			PlainPrintFields pfObj = PlainPrintFields.getInstance();
			pfObj.setBusinessName(pfCursor.getString(pfCursor.getColumnIndex("bname")));
			pfObj.setSubTitle(pfCursor.getString(pfCursor.getColumnIndex("subtitle")));
			pfObj.setInvoiceDetails(pfCursor.getString(pfCursor.getColumnIndex("invdetails")));
			pfObj.setInvoiceAttributes(pfCursor.getString(pfCursor.getColumnIndex("invattb")));
			pfObj.setInCsDTDetails(pfCursor.getString(pfCursor.getColumnIndex("incddetails")));
			pfObj.setTopHeader(pfCursor.getString(pfCursor.getColumnIndex("topheader")));
			pfObj.setHeader(pfCursor.getString(pfCursor.getColumnIndex("header")));
			pfObj.setHeaderPosition(pfCursor.getInt(pfCursor.getColumnIndex("headerposition")));
			pfObj.setCustomerHeaderDetails(pfCursor.getString(pfCursor.getColumnIndex("cheaderdetails")));
			pfObj.setItemTitles(pfCursor.getString(pfCursor.getColumnIndex("itemtitles")));
			pfObj.setItemContent(pfCursor.getString(pfCursor.getColumnIndex("itemcontent")));
			pfObj.setContentAboveTotalStmt(pfCursor.getString(pfCursor.getColumnIndex("contabvtotalstmt")));
			pfObj.setTotalsStmt1(pfCursor.getString(pfCursor.getColumnIndex("totalstmt1")));
			pfObj.setTotalsStmt2(pfCursor.getString(pfCursor.getColumnIndex("totalstmt2")));
			pfObj.setGTStmt(pfCursor.getString(pfCursor.getColumnIndex("grandtotalstmt")));
			pfObj.setGStmtAttributes(pfCursor.getString(pfCursor.getColumnIndex("grandtotalattb")));
			pfObj.setCustomerFooterDetails(pfCursor.getString(pfCursor.getColumnIndex("cfooterdetails")));
			pfObj.setContentBelowCustomerFooter(pfCursor.getString(pfCursor.getColumnIndex("conblwcfooter")));
			pfObj.setFooter(pfCursor.getString(pfCursor.getColumnIndex("footer")));
			pfObj.setFooterPosition(pfCursor.getInt(pfCursor.getColumnIndex("footerposition")));
			pfObj.setContent1(pfCursor.getString(pfCursor.getColumnIndex("content1")));
			pfObj.setContent2(pfCursor.getString(pfCursor.getColumnIndex("content2")));
			pfObj.setContent3(pfCursor.getString(pfCursor.getColumnIndex("content3")));
			pfObj.setContent4(pfCursor.getString(pfCursor.getColumnIndex("content4")));
			pfObj.setContent5(pfCursor.getString(pfCursor.getColumnIndex("content5")));
			pfObj.setContent6(pfCursor.getString(pfCursor.getColumnIndex("content6")));
			pfObj.setContent7(pfCursor.getString(pfCursor.getColumnIndex("content7")));
			pfObj.setContent8(pfCursor.getString(pfCursor.getColumnIndex("content8")));
			pfObj.setFullLineDashes(pfCursor.getString(pfCursor.getColumnIndex("fline")));
			pfObj.setEmptyLinesCount(pref.getInt("print_empty_lines", 0));

			boolean logoincluder = pref.getBoolean("logoincluderct", false);
			boolean isLogo = false;
			if(logoincluder) {
				if((new File(MyHelper.getAppPath() + "/logo.png")).exists()) {
					isLogo = true;
				}
			}

			ArrayList <BPrints> mBPrints = new ArrayList <BPrints>();
			PlainPrint mPrint = new PlainPrint(ReportsTypeWise.this);

			// The stored print count is read before this print is recorded. A count of 2 produces
			// the header "DUPLICATE (2)".
			String getBillDetails = "SELECT billprintcount FROM orders WHERE _id=" + myorderid;
			Cursor billCursor = myDatabase.rawQuery(getBillDetails, null);
			int billCounter = 0;
			if(billCursor.moveToFirst()) {
				billCounter = billCursor.getInt(0);
			}
			billCursor.close();

			if(billCounter > 0) {
				mBPrints.add(new BPrints(MyConstants.bigBold, MyConstants.alignLeft, "DUPLICATE" + " (" + billCounter + ")"));
			}

			String topH = pfObj.getTopHeader();
			if(topH == null)
				topH = "";
			mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, topH));
			// Text added after startAddingContent4printFields is collected and returned by
			// getContent4PrintFields. This pattern captures the centred double-width business name
			// as one block.
			mPrint.startAddingContent4printFields();
			mPrint.addTextDoubleWidthCenterAlign(pfObj.getBusinessName(), false);
			mBPrints.add(new BPrints(MyConstants.doubleWidthBold, MyConstants.alignLeft, mPrint.getContent4PrintFields()));

			// Header position 0 prints centred; any other value prints left-aligned.
			if (pfObj.getHeader().length() != 0) {
				String tmpLine = pfObj.getHeader();
				if(pfObj.getHeaderPosition() == 0)
					mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignCenter, tmpLine));
				else
					mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, tmpLine));
			}

			// The attribute text is tested for the words "center", "big" and "bold". A non-blank
			// value containing none of them, such as "italic", matches no branch, and the invoice
			// details are left out.
			String invAtb = pfObj.getInvoiceAttributes();
			if(invAtb.trim().length() != 0) {
				boolean tatbc = (invAtb.indexOf("center") != -1);
				boolean tatbBig = (invAtb.indexOf("big") != -1);
				boolean tatbBold = (invAtb.indexOf("bold") != -1);
				String tmpLine = pfObj.getInvoiceDetails();
				if(tatbc && tatbBig && tatbBold)
					mBPrints.add(new BPrints(MyConstants.bigBold, MyConstants.alignCenter, tmpLine));
				else if(tatbc && (!tatbBig) && (!tatbBold))
					mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignCenter, tmpLine));
				else if((!tatbc) && tatbBig && (!tatbBold))
					mBPrints.add(new BPrints(MyConstants.big, MyConstants.alignLeft, tmpLine));
				else if((!tatbc) && (!tatbBig) && (tatbBold))
					mBPrints.add(new BPrints(MyConstants.bold, MyConstants.alignLeft, tmpLine));
				else if(tatbc && tatbBig && (!tatbBold))
					mBPrints.add(new BPrints(MyConstants.big, MyConstants.alignCenter, tmpLine));
				else if((!tatbc) && tatbBig && tatbBold)
					mBPrints.add(new BPrints(MyConstants.bigBold, MyConstants.alignLeft, tmpLine));
				else if(tatbc && (!tatbBig) && tatbBold)
					mBPrints.add(new BPrints(MyConstants.bold, MyConstants.alignCenter, tmpLine));
			}

			// The fixed receipt order: customer details, dashes, bold item titles, dashes, item
			// lines, dashes, then the optional totals blocks.
			mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, pfObj.getInCsDTDetails()));
			if(pfObj.getCustomerHeaderDetails().trim().length() != 0)
				mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, pfObj.getCustomerHeaderDetails()));
			mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignCenter, pfObj.getFullLineDashes()));
			mBPrints.add(new BPrints(MyConstants.bold, MyConstants.alignLeft, pfObj.getItemTitles()));
			mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignCenter, pfObj.getFullLineDashes()));
			mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, pfObj.getItemContent()));
			mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, pfObj.getFullLineDashes()));
			if(pfObj.getContentAboveTotalStmt().trim().length() != 0)
				mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, pfObj.getContentAboveTotalStmt()));
			if(pfObj.getTotalStmt1().trim().length() != 0)
				mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignRight, pfObj.getTotalStmt1()));
			if(pfObj.getTotalStmt2().trim().length() != 0)
				mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignRight, pfObj.getTotalStmt2()));
			// A blank attribute string prints the grand total as normal right-aligned text.
			// Otherwise the same word tests as above apply, with right alignment in place of left.
			String gtStmtAtb = pfObj.getGTStmtAttributes();
			if(gtStmtAtb.trim().length() == 0){
				mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignRight, pfObj.getGTStmt()));
			} else {
				boolean tatbc = (gtStmtAtb.indexOf("center") != -1);
				boolean tatbBig = (gtStmtAtb.indexOf("big") != -1);
				boolean tatbBold = (gtStmtAtb.indexOf("bold") != -1);
				if(tatbc && tatbBig && tatbBold)
					mBPrints.add(new BPrints(MyConstants.bigBold, MyConstants.alignCenter, pfObj.getGTStmt()));
				else if(tatbc && (!tatbBig) && (!tatbBold))
					mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignCenter, pfObj.getGTStmt()));
				else if((!tatbc) && tatbBig && (!tatbBold))
					mBPrints.add(new BPrints(MyConstants.big, MyConstants.alignRight, pfObj.getGTStmt()));
				else if((!tatbc) && (!tatbBig) && (tatbBold))
					mBPrints.add(new BPrints(MyConstants.bold, MyConstants.alignRight, pfObj.getGTStmt()));
				else if(tatbc && tatbBig && (!tatbBold))
					mBPrints.add(new BPrints(MyConstants.big, MyConstants.alignCenter, pfObj.getGTStmt()));
				else if((!tatbc) && tatbBig && tatbBold)
					mBPrints.add(new BPrints(MyConstants.bigBold, MyConstants.alignRight, pfObj.getGTStmt()));
				else if(tatbc && (!tatbBig) && tatbBold)
					mBPrints.add(new BPrints(MyConstants.bold, MyConstants.alignCenter, pfObj.getGTStmt()));
			}
			mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignCenter, pfObj.getFullLineDashes()));
			if (pfObj.getCustomerFooterDetails().length() != 0)
				mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignRight, pfObj.getCustomerFooterDetails()));
			if(pfObj.getContentBelowCustomerFooter().trim().length() != 0)
				mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignRight, pfObj.getContentBelowCustomerFooter()));
			if(pfObj.getFooter().trim().length() != 0){
				if(pfObj.getFooterPosition() == 0)
					mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignCenter, pfObj.getFooter()));
				else
					mBPrints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, pfObj.getFooter()));
			}
			// The count is raised before the print is attempted, so it also grows when the printer
			// module is absent or the printer route is not thermal.
			myDatabase.execSQL("UPDATE orders SET billprintcount=" + (billCounter + 1) + " WHERE _id=" + myorderid);
			// Only the thermal route prints. The receipt activity is found by class name, and a
			// ClassNotFoundException is only logged.
			if(dprinter.equals("thermal")) {
				if(MyHelper.isDFMInstalled(ReportsTypeWise.this, "bprint")){
					try {
						Class<?> cls = Class.forName("mate.bluetoothprint.PrintReceipt");
						Intent printIntent = new Intent(ReportsTypeWise.this, cls);
						printIntent.putExtra("receipttype", 1);
						printIntent.putExtra("bprint", MyHelper.getBPrintJSON(mBPrints));
						startActivity(printIntent);
					} catch (ClassNotFoundException exc) {
						exc.printStackTrace();
					}
				}
			}else{
				MyDialog.showShortToast(ReportsTypeWise.this, "Only Thermal Printer supported at present");
			}
		}

		pfCursor.close();
	}

	/**
	 * Asks for a from and to bill number and reloads the current bill list narrowed to that
	 * inclusive range.
	 */
	protected void filterResultsByInvoiceNo() {
		final Dialog promptsView = new Dialog(this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		promptsView.setContentView(R.layout.two_edittexts_dialog);
		promptsView.setCancelable(true);
		promptsView.show();

		TextView allTitle = (TextView)promptsView.findViewById(R.id.txtDialogTitle);
		TextView msgDesc = (TextView)promptsView.findViewById(R.id.txtDialogDesc);
		final EditText edittxt1 = (EditText)promptsView.findViewById(R.id.etDialog1);
		final EditText edittxt2 = (EditText)promptsView.findViewById(R.id.etDialog2);

		String msgStr = getString(R.string.filterbybillno);
		allTitle.setText(getString(R.string.filter_results));
		msgDesc.setText(Html.fromHtml(msgStr));
		edittxt1.setSingleLine();
		edittxt2.setSingleLine();
		edittxt1.setHint(getString(R.string.from));
		edittxt1.setInputType(InputType.TYPE_CLASS_NUMBER);
		edittxt2.setHint(getString(R.string.to));
		edittxt2.setInputType(InputType.TYPE_CLASS_NUMBER);
		Button dialogOk = (Button)promptsView.findViewById(R.id.btnDialogOk);
		dialogOk.setText(getString(R.string.ok));
		dialogOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String invstr1 = edittxt1.getText().toString();
				String invstr2 = edittxt2.getText().toString();
				// Both fields have to hold integers, checked by MyHelper.isValueInteger before
				// parsing; a blank or non-numeric field keeps the dialog open with a toast.
				if(invstr1 == null || invstr1.trim().length() == 0 || 
					(!MyHelper.isValueInteger(invstr1))) {
					MyDialog.showShortToast(ReportsTypeWise.this, getString(R.string.invalid_value));
				} else if (invstr2 == null || invstr2.trim().length() == 0 ||
						(!MyHelper.isValueInteger(invstr2))) {
					MyDialog.showShortToast(ReportsTypeWise.this, getString(R.string.invalid_value));
				} else {
					promptsView.dismiss();
					invNo1 = Integer.parseInt(invstr1);
					invNo2 = Integer.parseInt(invstr2);
					// The dialog is already dismissed here, so a reversed range shows a toast and
					// the user has to reopen the filter. Equal numbers select a single bill.
					if(invNo1 >  invNo2) {
						MyDialog.showShortToast(ReportsTypeWise.this, getString(R.string.invalid_value));
					} else {
						resultsFiltered = true;
						// Passing "filter" keeps resultsFiltered true inside the list method; any
						// later refresh without it drops the filter.
						if(reportsType.equals("reports_user_wise"))
							updateListUserWise("filter");
						else
							updateList("filter");
					}
				}
			}
		});

		Button dialogCancel = (Button)promptsView.findViewById(R.id.btDialogCancel);
		dialogCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
	}

	/**
	 * Sums money received in customer transactions for the current range by renaming date_created
	 * to transactionndate in the shared condition. Type 1 adds amounttogive, type 2 adds
	 * salepaidamount, and other types add nothing. wherecluase has to be non-null.
	 */
	private double getCustomerPaidAmount() {
		String getList="";
		getList = "SELECT type,amounttogive,salepaidamount FROM customertransactions WHERE "+wherecluase.replaceAll("date_created","transactionndate");
		if(reportsType.equals("reports_user_wise")) {
			getList += " AND userid=" + userId;
		}
		Cursor myCursor = myDatabase.rawQuery(getList, null);
		double amt=0;
		if(myCursor.moveToFirst()) {
			do {
				int typei = myCursor.getInt(myCursor.getColumnIndex("type"));
				if(typei == 1) {
					amt += myCursor.getFloat(myCursor.getColumnIndex("amounttogive"));
				} else if(typei == 2) {
					amt += myCursor.getFloat(myCursor.getColumnIndex("salepaidamount"));
				}
			} while(myCursor.moveToNext());
		}
		myCursor.close();
		return amt;
	}

	/**
	 * Adds up paidamount of sales whose customertype is 0 in the current range. For user reports
	 * only that user's sales count. getSummaryDetails adds it to the customer total to get CASH
	 * COLLECTED.
	 */
	private double getNonCustomerBilledAmount() {
 		String getList = "SELECT paidamount FROM mysales WHERE customertype=0 AND "+wherecluase;
		if(reportsType.equals("reports_user_wise")) {
			getList += " AND userid=" + userId;
		}
		Cursor myCursor = myDatabase.rawQuery(getList, null);
		double amt=0;
		if(myCursor.moveToFirst()) {
			do {
				amt += myCursor.getFloat(myCursor.getColumnIndex("paidamount"));
			} while(myCursor.moveToNext());
		}
		myCursor.close();
		return amt;
	}

    /**
     * One merged sales line. itemRank is the index of its quantity, discount, tax and rate entries
     * in the parallel lists kept by getSummaryDetails and createCSV.
     */
    private class Items{
        private String itemName, itemUnit;
        private float itemRate, itemCost;
        private  int itemRank;

        private Items(String itemName, String itemUnit, float itemRate, float itemCost, int itemRank) {
            this.itemName = itemName;
            this.itemUnit = itemUnit;
            this.itemRate = itemRate;
            this.itemCost = itemCost;
            this.itemRank = itemRank;
        }
    }

    /**
     * Builds the summary for the current range as HTML, and at the same time fills
     * PlainPrintFields, printingItemsList and currentReportsPlainText for thermal printing. The
     * bill totals and tax list come from the last updateTotalStatement, so a list refresh has to
     * come before this call.
     */
    public String getSummaryDetails(){
        // Joins sale items to their sales and keeps only item rows of type 0.
        String whereclause1 = "SELECT * FROM mysalesitems JOIN mysales ON mysales._id=mysalesitems.mysalesid WHERE mysalesitems.type=0 AND ";
        if (resultsFiltered) {
            // Narrows by mysales.orderno using the same bounds as the bill-list filter.
            whereclause1 += "mysales.orderno>="+invNo1+" AND mysales.orderno<="+invNo2+" AND ";
        }
        // Qualifies the column as mysales.date_created, so the range applies to the sale row of
        // the join.
        whereclause1 += this.wherecluase.replaceAll("date_created", "mysales.date_created");
        String summaryTitle = "BILLING SUMMARY REPORT";
        if (reportsType.equals("reports_user_wise")){
            whereclause1 += " AND userid="+userId;
            summaryTitle = "USER REPORT : "+userName;
        }
        // Counts the refunds in the range, and sums their sub_total only when there is at least
        // one.
        String refundquery = "SELECT * FROM refunds WHERE "+this.wherecluase;
        Cursor crefund = this.myDatabase.rawQuery(refundquery, null);
        int refundbills = crefund.getCount();
        float refundvalue = 0f;
        String refundSum = "SELECT SUM(sub_total) FROM refunds WHERE "+this.wherecluase;
        Cursor crefundSum = this.myDatabase.rawQuery(refundSum, null);
        if (refundbills > 0) {
            crefundSum.moveToFirst();
            refundvalue = crefundSum.getFloat(0);

        }
        crefund.close();
        crefundSum.close();
        // The product discount line is shown when the helper enables product discounts, or when
        // any merged line carries a discount (see below).
        boolean useProdDisc = MyHelper.toUseProductDiscount();
        String list = "<center><big><b>" + summaryTitle + "</b></big></center>";
        // Index 1 relies on the "\nto " that every query method puts in dateRange; "to " becomes
        // "To: " in the right-hand block.
        String[] daterange = this.dateRange.split("\n");
        list += "<div style=\"float:left\">From: " + daterange[0] + "</div><div style=\"float:right\"> " + daterange[1].replace("to ", "To: ") + "</div>";
        list += "<br /><p>Created on: " + MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds()) + "</p>";

        /** PLAIN PRINTING **/
        ArrayList<String> headers4print = new ArrayList<>();
        ArrayList<String> content4print = new ArrayList<>();
        printingItemsList.clear();
        PlainPrint plainPrint = new PlainPrint(this, 4);
        PlainPrintFields.getInstance();
        plainPrint.addTextCenterAlign(businessName, false);
        PlainPrintFields.setBusinessName(businessName);
        plainPrint.addTextCenterAlign(summaryTitle, true);
        PlainPrintFields.setSubTitle(summaryTitle);
        PlainPrintFields.setFullLineDashes(plainPrint.getDashesFullLine());
        // Each block starts a fresh capture, and the captured text comes back with a leading
        // newline that replaceFirst removes before it is stored.
        plainPrint.startAddingContent4printFields();
        plainPrint.addTextLeftAlign(dateRange.replaceAll("\n", " "));
        plainPrint.addTextLeftAlign("Created On: "+MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds()));
        PlainPrintFields.setContent1(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));
        plainPrint.addDashesFullLine();

        Cursor c = this.myDatabase.rawQuery(whereclause1, null);
        ArrayList<Integer> prodIdList2 = new ArrayList<>();
        ArrayList<Items> itemsList2 = new ArrayList<>();
        ArrayList<String> codesList2 = new ArrayList<>();
        ArrayList<Float> qtyList2 = new ArrayList<>();
        ArrayList<Float> prDiscList2 = new ArrayList<>();
        ArrayList<Float> taxList2 = new ArrayList<>();
        ArrayList<Float> rateList2 = new ArrayList<>();
        String html = "<table width=\"100%\" cellspacing=\"5\" cellpadding=\"0\">\r\n";
        html += "  <tr>\r\n";
        html += "    <th scope=\"col\" align=\"left\">Item</th>\r\n";
        headers4print.add("Code");
        headers4print.add("Item");
        headers4print.add("Qty");
        headers4print.add("Rate");
        headers4print.add(getString(R.string.amount));
        html += "    <th scope=\"col\" align=\"left\">Qty</th>\r\n" +
                "    <th scope=\"col\" align=\"left\">Rate</th>\r\n" +
                "    <th scope=\"col\" align=\"left\">Amount</th>\r\n";
        float totalqty = 0f;
        float totalPD = 0f;
        int rank = 0;
        // Merges rows into one line per item name, rate and unit. The row's own name and unit are
        // compared with MyHelper.clean of the stored values, and the rate must be exactly equal.
        if (c.getCount() > 0){
            c.moveToFirst();
            do {
                int type = c.getInt(c.getColumnIndex("type"));
                if (type == 0) {
                    totalqty += c.getFloat(c.getColumnIndex("qty"));
                    totalPD += c.getFloat(c.getColumnIndex("discval"));
                    float tax1 = c.getFloat(c.getColumnIndex("tax1amt"));
                    float tax2 = c.getFloat(c.getColumnIndex("tax2amt"));
                    String iname = c.getString(c.getColumnIndex("name"));
                    float irate = c.getFloat(c.getColumnIndex("unit_price"));
                    String itunit = c.getString(c.getColumnIndex("unit"));
                    boolean ifound = false;
                    int ifoundin = -1;
                    for (int i=0; i<itemsList2.size(); i++){
                        String iname2 = MyHelper.clean(itemsList2.get(i).itemName);
                        float irate2 = itemsList2.get(i).itemRate;
                        String ittunit2 = MyHelper.clean(itemsList2.get(i).itemUnit);
                        if (iname.equals(iname2) && irate==irate2 && ittunit2.equals(itunit)) {
                            ifound = true;
                            // itemRank equals the list position, because rank grows by one with
                            // each new item; the first three distinct items get ranks 0, 1 and 2.
                            ifoundin = itemsList2.get(i).itemRank;

                            break;
                        }
                    }
                    if (!ifound) {
                        // The cost field is not used by the summary, so new lines store 0.
                        itemsList2.add(new Items(iname, itunit, irate, 0f, rank));
                        codesList2.add(c.getString(c.getColumnIndex("code")));
                        prodIdList2.add(c.getInt(c.getColumnIndex("myproductsid")));
                        qtyList2.add(c.getFloat(c.getColumnIndex("qty")));
                        prDiscList2.add(c.getFloat(c.getColumnIndex("discval")));
                        rateList2.add(c.getFloat(c.getColumnIndex("unit_price")));
                        taxList2.add(tax1+tax2);

                        rank++;
                    }else{
                        // same item at the same rate and unit: add up its quantity, discount and tax
                        float _qty = qtyList2.get(ifoundin);
                        qtyList2.set(ifoundin, _qty+c.getFloat(c.getColumnIndex("qty")));
                        float _prdisc = prDiscList2.get(ifoundin);
                        float _vat = taxList2.get(ifoundin);
                        prDiscList2.set(ifoundin, _prdisc+c.getFloat(c.getColumnIndex("discval")));
                        taxList2.set(ifoundin, _vat+(tax1+tax2));
                    }
                }
            } while (c.moveToNext());
        }
        // One discounted line is enough to turn on the product discount line.
        if (totalPD > 0){
            useProdDisc = true;
        }
        float totaladdup = 0f;
        // Five columns, matching the five headers added above.
        plainPrint.prepareTabularForm(5, 1, false, 100, 100, 100);
        plainPrint.startAddingContent4printFields();
        plainPrint.addItemTiles(headers4print);
        PlainPrintFields.setItemTitles(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));
        html += "  </tr>";
        plainPrint.addDashesFullLine();
        plainPrint.startAddingContent4printFields();
        boolean stopCont = false;
        if (itemsList2.size() > 0 && qtyList2.size()>0 && itemsList2.size()==qtyList2.size()){
            int k=0;
            for (int i=0; i<itemsList2.size(); i++) {
                stopCont = false;
                content4print.clear();
                // Line amount is quantity times rate, minus discount, plus tax: quantity 3 at rate
                // 10 with discount 2 and tax 1.5 gives 29.5. totaladdup adds only the 30.
                float amt = (qtyList2.get(k) * rateList2.get(k)) - prDiscList2.get(k) + taxList2.get(k);
                totaladdup += qtyList2.get(k) * rateList2.get(k);

                String itemNm = itemsList2.get(k).itemName;
                String itunit = itemsList2.get(k).itemUnit;
                if (itunit != null && itunit.trim().length() != 0){
                    itemNm += " ("+itunit+")";
                }
                html += "<td>" + itemNm + "</td>";
                content4print.add(codesList2.get(k));
                content4print.add(itemNm);
                html += "<td>" + MyHelper.clearRound2Qty(qtyList2.get(k)) + "</td><td>" + MyHelper.clearRound2Qty(rateList2.get(k)) + "</td><td>" + MyHelper.clearRound2Qty(amt) + "</td></tr>";
                content4print.add(MyHelper.clearRound2Qty(qtyList2.get(k))+"");
                content4print.add(MyHelper.clearRound2Qty(rateList2.get(k))+"");
                content4print.add(MyHelper.clearRound2Qty(amt)+"");
                plainPrint.addItemContent(content4print);
                // Blank lines go between item lines, but not after the first item or after the
                // last.
                if (i!=0 && i<itemsList2.size()-1){
                    plainPrint.addNewLine();
                }
                k++;
                // items are handed to the printer in chunks
                if (i % 10 == 0) {
                    stopCont = true;
                    printingItemsList.add(plainPrint.getContent4PrintFields());
                    plainPrint.startAddingContent4printFields();
                }
            }
            // stopCont is true only when the last item just caused a flush; otherwise the
            // remaining lines still have to be stored as a chunk.
            if (!stopCont) {
                printingItemsList.add(plainPrint.getContent4PrintFields());
            }
        }
        // CASH COLLECTED is customer transaction receipts plus walk-in sale payments over the same
        // range.
        double custPaid = 0.00;
        custPaid += getCustomerPaidAmount();
        custPaid += getNonCustomerBilledAmount();
        // The item content field gets only the text captured since the last chunk flush; the full
        // item list reaches the printer through printingItemsList.
        PlainPrintFields.setItemContent(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));
        String summaryReport = "TOTAL BILLS: "+this.totalResults;

        // TOTAL AMOUNT appears only when the summed item value is not exactly equal, as a float,
        // to the summed bill subtotals.
        if (totaladdup != fSubTotalAmount) {
            summaryReport += "<br />TOTAL AMOUNT: " + this.currency + MyHelper.getCommaFormattedAmount(totaladdup);
        }
        String summaryReport2 = "SUB TOTAL AMOUNT: " + this.currency + MyHelper.getCommaFormattedAmount(fSubTotalAmount);
        if (refundbills>0){
            summaryReport += "<br />REFUND BILLS: "+refundbills+"<br />REFUND AMOUNT: "+currency+MyHelper.getCommaFormattedAmount(refundvalue);
        }
        html += "</table><table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\"><tr><td><b>";
        if (useProdDisc) {
            if (totalPD>0) {
                summaryReport2 += "<br />TOTAL PRODUCT DISCOUNT: " + this.currency + MyHelper.getCommaFormattedAmount(totalPD);
            }
        }
        if (fServiceTax>0) {
            summaryReport2 += "<br />TOTAL SERVICE TAX: " + this.currency + MyHelper.getCommaFormattedAmount(fServiceTax);
        }
        // One line for each tax left in billwiseTaxes, with the total amount of that tax.
        for (int i=0; i<billwiseTaxes.size(); i++){
            summaryReport2 += "<br />"+billwiseTaxes.get(i).name+": " + this.currency + MyHelper.getCommaFormattedAmount(billwiseTaxes.get(i).amount);
        }
        if (fTotalDiscount>0) {
            summaryReport2 += "<br />TOTAL BILL DISCOUNT: " + this.currency + MyHelper.getCommaFormattedAmount(fTotalDiscount);
        }
        if (custPaid > 0) {
            summaryReport2 += "<br />CASH COLLECTED: " + this.currency + MyHelper.getCommaFormattedAmount(custPaid);
        }
        summaryReport2 += "<br />GRAND TOTAL AMOUNT: "+this.currency+MyHelper.getCommaFormattedAmount(fGrandTotalAmount);
        // TOTAL SALES is the summed quantity of all item rows, not money.
        summaryReport2 += "<br />TOTAL SALES: "+MyHelper.clearRound2Qty(totalqty);

        plainPrint.addDashesFullLine();
        plainPrint.startAddingContent4printFields();
        // The two statement blocks become content2 and content3 for printing, with each "<br />"
        // turned into a newline.
        plainPrint.addTextLeftAlign(summaryReport.replaceAll("<br />", "\n"));
        PlainPrintFields.setContent2(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));
        plainPrint.startAddingContent4printFields();
        plainPrint.addTextLeftAlign(summaryReport2.replaceAll("<br />", "\n"));
        PlainPrintFields.setContent3(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));

        PlainPrintFields.setEmptyLinesCount(printEmptyLines);
        plainPrint.addText(emptyLinesStr);
        /** END OF PLAIN PRINTING **/

        html += ("<br />" + summaryReport + "<br />" + summaryReport2 + "</b></td></tr></table>");
        html = list + html;
        html = ("<style type=\"text/css\">\r\n" +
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
                "</style>" + html).replace("tH5d6Bf", "<tr><td><hr /></td></tr>");
        // Adds one HTML line break per configured empty line, mirroring the plain-text tail.
        int pprint_empty_lines = pref.getInt("print_empty_lines", 0);
        for (int i=0; i<pprint_empty_lines; i++){
            html += "<br />";
        }
        currentReportsPlainText = plainPrint.getFinalFullText();
        c.close();
        c = null;
        return html;
    }

    /**
     * Builds the summary before the dialog opens, so PlainPrintFields and printingItemsList
     * already hold this report when Print is tapped. Print assembles the BPrints list from those
     * fields and passes it as JSON to the receipt activity.
     */
    protected void viewSummary(){
        final String summary = getSummaryDetails();
        MyDialog.webViewDialog(this, getString(R.string.summary)+" "+getString(R.string.report), summary, getString(R.string.print), getString(R.string.close), true, true, new AlertMagnatic() {
            @Override
            public void PositiveMethod(DialogInterface dialog, int id) {
                if (dprinter.equals("thermal")){
                    if (MyHelper.isDFMInstalled(ReportsTypeWise.this, "bprint")) {
                        try {
                            ArrayList<BPrints> bprintArray = new ArrayList<>();
                            bprintArray.add(new BPrints(MyConstants.bigBold, MyConstants.alignCenter, PlainPrintFields.getBusinessName()));
                            bprintArray.add(new BPrints(MyConstants.bold, MyConstants.alignCenter, PlainPrintFields.getSubTitle()));
                            bprintArray.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getContent1()));
                            bprintArray.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getFullLineDashes()));
                            bprintArray.add(new BPrints(MyConstants.bold, MyConstants.alignLeft, PlainPrintFields.getItemTitles()));
                            bprintArray.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getFullLineDashes()));
                            for (int i = 0; i < printingItemsList.size(); i++) {
                                bprintArray.add(new BPrints(MyConstants.normal, MyConstants.alignLeft,
                                        printingItemsList.get(i).replaceFirst("\n", "")));
                            }
                            bprintArray.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getFullLineDashes()));
                            bprintArray.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getContent2()));
                            bprintArray.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getContent3()));
                            Intent intent = new Intent(ReportsTypeWise.this, Class.forName("mate.bluetoothprint.PrintReceipt"));
                            intent.putExtra("receipttype", 1);
                            intent.putExtra("bprint", MyHelper.getBPrintJSON(bprintArray));
                            startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    MyDialog.showShortToast(ReportsTypeWise.this, "Only Thermal Printer supported at present");
                }
            }

            @Override
            public void NegativeMethod(DialogInterface dialog, int id) {

            }
        });
    }

    /**
     * Prompts for a bill number, then deletes (type 1) or scrolls to it (any other type). Input
     * that is not an integer is silently ignored.
     */
    protected void gotoInvoice(final int type){
        String prompt_msg = getString(R.string.scroll_to_invoice_no);
        prompt_msg = type==1? "Delete Invoice No" : prompt_msg;
        MyDialog.getInputDialog(this, "Enter", prompt_msg, 1, 15, getString(R.string.ok), getString(R.string.cancel), true, new TextBoxInputs() {
            @Override
            public void PositiveMethod(String editTextString) {
                if (MyHelper.isValueInteger(editTextString)){
                    int invoice_number = Integer.parseInt(editTextString);
                    if (type == 1){
                        deleteInvoice(invoice_number);
                    }else {
                        gotoInvoiceNo(invoice_number);
                    }
                }
            }

            @Override
            public void NegativeMethod() {

            }
        });
    }

    /**
     * Finds the listed order whose order_no equals billNo, then removes its sales rows, old
     * customer payment records and the order itself, and logs the removal in billmodifies.
     * Quantities return to stock without consulting toUseStockQty, unlike confirmEditDeleteBill.
     */
    protected void deleteInvoice(int billNo){
        int id=0;
        boolean found = false;
        // Scans the whole cursor. If no row matches, nothing is deleted and no message is shown.
        if (this.cdata.getCount() > 0) {
            this.cdata.moveToFirst();
            do {
                int ono_column = this.cdata.getColumnIndex("order_no");
                int ono = this.cdata.getInt(ono_column);
                if (ono == billNo) {
                    int id_column = this.cdata.getColumnIndex("_id");
                    id = this.cdata.getInt(id_column);
                    found = true;
                    break;
                }
            } while (this.cdata.moveToNext());
        }
        if (found && this.mainListView != null){
            // Item rows of every sale recorded for this order.
            String sql4id = "SELECT * FROM mysalesitems WHERE mysalesid IN (SELECT _id FROM mysales WHERE orderid="+id+")";
            Cursor cProdId = this.myDatabase.rawQuery(sql4id, null);
            Log.v("prodId count", ""+cProdId.getCount());
            if (cProdId.getCount() > 0){
                cProdId.moveToFirst();
                do{
                    String prod_id = cProdId.getString(cProdId.getColumnIndex("myproductsid"));
                    if (prod_id!=null && !prod_id.equals("")) {
                        // return the sold quantity to stock
                        int prodId2 = cProdId.getInt(cProdId.getColumnIndex("myproductsid"));
                        float qty = cProdId.getFloat(cProdId.getColumnIndex("qty"));
                        // Adds the sold quantity back to the product's stock. Item rows without a
                        // product id are skipped.
                        this.myDatabase.execSQL("UPDATE myproducts SET stock=stock+"+qty+" WHERE _id="+prodId2);
                    }else{
                        Log.v("prod id", "null");
                    }
                }while (cProdId.moveToNext());
                // The sales rows are deleted only inside this branch, so an order without item
                // rows keeps its mysales rows.
                String sqlMysales = "DELETE FROM mysales WHERE orderid="+id;
                this.myDatabase.execSQL(sqlMysales);
            }
            cProdId.close();
            // customerpayments exists only in databases upgraded from old versions.
            String sqlCustPayments = "SELECT * FROM customerpayments WHERE orderid="+id;
            // Any SQLiteException, such as one from the absent table, is swallowed so the order
            // deletion below still happens.
            try {
            Cursor cCustP = this.myDatabase.rawQuery(sqlCustPayments, null);
            if (cCustP.getCount() == 1){
                cCustP.moveToFirst();
                int pId = cCustP.getInt(cCustP.getColumnIndex("_id"));
                int cId = cCustP.getInt(cCustP.getColumnIndex("customerid"));
                this.myDatabase.execSQL("DELETE FROM customerpayments WHERE _id="+pId);
                float billAmt = 0f, paidAmt = 0f;
                // The customer's paid and balance amounts are recomputed from the payment rows
                // left after the delete; bills of 500 with 300 paid give a balance of 200.
                String totalBills = "SELECT SUM(billamount) AS billamount, SUM(paidamount) AS paidamount FROM customerpayments WHERE customerid="+cId;
                Cursor cTotalBills = this.myDatabase.rawQuery(totalBills, null);
                int cTotalBillsCount = cTotalBills.getCount();
                if (cTotalBillsCount > 0){
                    cTotalBills.moveToFirst();
                    billAmt = cTotalBills.getFloat(cTotalBills.getColumnIndex("billamount"));
                    paidAmt = cTotalBills.getFloat(cTotalBills.getColumnIndex("paidamount"));
                }
                this.myDatabase.execSQL("UPDATE customers SET paidamount="+paidAmt+",balanceamount="+(billAmt-paidAmt)+" WHERE _id="+cId);
                cTotalBills.close();
            }
            cCustP.close();
            } catch (SQLiteException e) {
            }
            // The cursor is still on the matching row, because the search loop broke there.
            int order_no = this.cdata.getInt(this.cdata.getColumnIndex("order_no"));
            float grand_total = this.cdata.getFloat(this.cdata.getColumnIndex("grand_total"));
            // The log row is written only when the orders row was actually deleted. A constraint
            // failure on insert is ignored.
            if (this.myDatabase.delete("orders", "_id="+id, null) > 0){
                ContentValues modAdd = new ContentValues();
                modAdd.put("date_created", MyHelper.getCurrentTimeStamp());
                modAdd.put("user", pref.getString("user", "unknown"));
                modAdd.put("order_no", order_no);
                modAdd.put("type", "1");
                modAdd.put("billamt", grand_total);
                modAdd.put("userid", 0);
                try {
                    this.myDatabase.insert("billmodifies", null, modAdd);
                } catch (SQLiteConstraintException e) {

                }
            }
            // Restarting with the same intent rebuilds the screen, which returns it to today's
            // range and drops any filter.
            this.startActivity(this.getIntent());
            this.finish();
        }
    }

    /**
     * Scrolls the list to the row whose order_no matches. Cursor positions equal adapter
     * positions, so the found position is passed straight to the list.
     */
    protected void gotoInvoiceNo(int billNo){
        int id=0;
        boolean found = false;
        if (this.cdata.getCount() > 0) {
            this.cdata.moveToFirst();
            do {
                int ono_column = this.cdata.getColumnIndex("order_no");
                int ono = this.cdata.getInt(ono_column);
                if (ono == billNo) {
                    found = true;
                    id = this.cdata.getPosition();
                    break;
                }
            } while (this.cdata.moveToNext());
        }
        if (found && this.mainListView != null){
            this.mainListView.smoothScrollToPosition(id);
        }
    }

	/**
	 * Same flow as updateList, but only bills of the given user (waiterid) are listed, and the tax
	 * headings fall back to "TAX 1" and "TAX 2" when no name is found.
	 */
	private void updateListUserWise(String cmd) {

		// Any refresh that is not a filter request clears the bill-number filter.
		if (!cmd.equals("filter")) {
			resultsFiltered = false;
		}

		// The listed data is about to change, so earlier exports no longer match it.
		PDFCreated = false;
		CSVCreated = false;


		mainListView = findViewById(R.id.listViewReports);
		ListView lv = mainListView;
		String where = "";

		if (wherecluase != null) {

			where = wherecluase + " AND billed='true'"+ " AND waiterid="+userId  ;

		}

		if (resultsFiltered) {

				where += " AND billno>=" + invNo1 + " AND billno<=" + invNo2;

		}

		if (!where.equals("")) {
			where = " WHERE " + where;
		}

		if (cdata != null)
			cdata.close();
		// Bills are ordered oldest first. The cursor stays open because the adapter reads from it.
		cdata = myDatabase.rawQuery("SELECT * FROM orders" + where + " ORDER BY date_created ASC", null);
		data_count = cdata.getCount();

		// The headers come first, then updateTotalStatement, which rebuilds billwiseTaxes before
		// the headings are chosen below.
		setHeaderReports();
		updateTotalStatement();

        String v1Name = "";
        String v2Name = "";
        // One or two names are used as they are. With more, the most used becomes the first
        // heading; the strict comparison keeps the earlier entry on a tie.
        if(billwiseTaxes.size() == 1 ){
            v1Name = billwiseTaxes.get(0).name;
        }else if( billwiseTaxes.size() == 2 ){
            v1Name = billwiseTaxes.get(0).name;
            v2Name = billwiseTaxes.get(1).name;
        } else if(billwiseTaxes.size() > 2 ){
            int count1, count2 ;

            boolean foundLargest = false;
            int largestIndex = 0;
            count1 = billwiseTaxes.get(0).count;
            v1Name = billwiseTaxes.get(0).name;
            for(int b=1; b< billwiseTaxes.size(); b++){
                count2 = billwiseTaxes.get(b).count;
                if( count2 > count1 ){
                    foundLargest = true;
                    largestIndex = b;
                    v1Name = billwiseTaxes.get(b).name;
                    count1 = count2;

                }
            }

            // the second tax name is taken only from a count above 1
            if( foundLargest ){
                // Removing the first pick changes billwiseTaxes itself, so the summary later lists
                // only the remaining taxes.
                billwiseTaxes.remove(largestIndex);
                // The second heading needs a count above 1. With counts A=3, B=5 and C=2, B is
                // first and A second; if the others were used only once each, the second heading
                // stays empty.
                count1 = 1;
                for(int b=0; b< billwiseTaxes.size(); b++){
                    count2 = billwiseTaxes.get(b).count;
                    if( count2 > count1 ){
                        v2Name = billwiseTaxes.get(b).name;
                        count1 = count2;

                    }
                }


            } else {
                billwiseTaxes.remove(0);
                count1 = 1;
                for(int b=0; b< billwiseTaxes.size(); b++){
                    count2 = billwiseTaxes.get(b).count;
                    if( count2 > count1 ){
                        v2Name = billwiseTaxes.get(b).name;
                        count1 = count2;

                    }
                }
            }

        }

        billWiseTax1Name = v1Name;
        billWiseTax2Name = v2Name;
        // An empty name resets the header to its default label.
        if(billWiseTax1Name.equals("")){
            ((TextView) findViewById(R.id.txtVAT)).setText("TAX 1");
        } else {
            ((TextView) findViewById(R.id.txtVAT)).setText(billWiseTax1Name);
        }

        if(billWiseTax2Name.equals("")){
            ((TextView) findViewById(R.id.txtTax2)).setText("TAX 2");
        } else {
            ((TextView) findViewById(R.id.txtTax2)).setText(billWiseTax2Name);
        }

        // The adapter receives the same column flags as the headers, so cells and header labels
        // line up.
        ReportsAdapter ra = new ReportsAdapter(ReportsTypeWise.this,cdata,toAddWaiter,toAddServiceCharge,toAddVAT,toAddtax2,toAddDiscount,toAddPaidBy,toAddCustomerName,toAddMobileNo,toAddRemark ,toAddCustomerAddress,billWiseTax1Name,billWiseTax2Name);
		lv.setAdapter(ra);
		lv.setOnItemClickListener(myItemClickListener);

	}


	/**
	 * Returns the product's name, or null when no row has that id. The char ' ' adds the space
	 * before WHERE.
	 */
	private String getProductNameFromId(int productId) {
		String query = "SELECT name FROM myproducts" + ' '
				+ "WHERE _id=" + productId;
		Cursor cursor = myDatabase.rawQuery(query, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			String name = cursor.getString(cursor.getColumnIndex("name"));
			cursor.close();
			return name;
		}
		cursor.close();
		return null;
	}


	
	/**
	 * Swaps the bill table for the chart area and hides the jump and CSV controls, then loads
	 * today's range. reportsType has to be set first, because updateData picks the chart builder
	 * from it.
	 */
	public void productWiseReports() {
		
		LinearLayout lloutGraph = findViewById(R.id.lloutGraph);
		HorizontalScrollView h = findViewById(R.id.HorizontalScrollViewReports);
		
		lloutGraph.setVisibility(LinearLayout.VISIBLE);
		h.setVisibility(HorizontalScrollView.GONE);
		btnGoto.setVisibility(Button.GONE);
		imgCSV.setVisibility(View.GONE);

		todayQuery();
	}
	
	/**
	 * Same layout switch as productWiseReports for category charts; updateData routes the reload
	 * to updateListCategoryWise.
	 */
	public void categoryWiseReports() {
		LinearLayout lloutGraph = findViewById(R.id.lloutGraph);
		HorizontalScrollView h = findViewById(R.id.HorizontalScrollViewReports);

		h.setVisibility(HorizontalScrollView.GONE);
		lloutGraph.setVisibility(LinearLayout.VISIBLE);
		imgCSV.setVisibility(View.GONE);
		btnGoto.setVisibility(Button.GONE);
		todayQuery();
	}

	/**
	 * Hides the bill table for the stock history. The chart area is made visible later by
	 * showStockUpdatesValues or productWiseCountZero.
	 */
	public void stockUpdatesReports() {

        HorizontalScrollView h = findViewById(R.id.HorizontalScrollViewReports);
		h.setVisibility(HorizontalScrollView.GONE);

		btnGoto.setVisibility(Button.GONE);

		imgCSV.setVisibility(View.GONE);

		todayQuery();
	}


	// Sharing action:
	protected void Sharing() {

		if(PDFCreated){
			Intent intent = new Intent(Intent.ACTION_SEND);
			File file = new File(pdfPath);
			if (file.exists()) {

				intent.setType("application/pdf");
				intent.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("file://" + pdfPath));
				intent.putExtra(Intent.EXTRA_SUBJECT,
						getString(R.string.sharing_bill_report));
				intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharing_bill_report));
				startActivity(Intent.createChooser(intent,
						getString(R.string.share_report)));
			}

		}

	}

	/**
	 * Any installed package counts; a NameNotFoundException means it is absent.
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


	// Printing action:
	public void startPrinting(String pdfPath) {

		// Routes the PDF by dprinter: "printershare" targets that package directly, "hp" sends a
		// print action with type text/plain, "other" opens a viewer, and anything else opens
		// PrintDialogActivity with dateRange as the title.
		if (dprinter.equals("printershare")) {
			Intent i = new Intent();
			i.setPackage("com.dynamixsoftware.printershare");
			i.setDataAndType(Uri.fromFile(new File(pdfPath)),
					"application/pdf");
			startActivity(i);
		} else if (dprinter.equals("hp")) {

			Uri photoURI = Uri.fromFile(new File(pdfPath));

			Intent intent = new Intent("org.androidprinting.intent.action.PRINT");
			intent.setDataAndType(photoURI, "text/plain");
			startActivityForResult(intent, 0);

		}else if (dprinter.equals("other")) {


			File pdfFile = new File(pdfPath);

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);


			// Below Android N a file URI is enough. From N on, FileProvider builds a content URI
			// with a read grant, which needs a provider declared with the authority packageName +
			// ".fileprovider".
			if (MyHelper.getPlatformVersion()< Build.VERSION_CODES.N) {

				intent.setDataAndType(Uri.fromFile(pdfFile),
						"application/pdf");

			}else {



				Uri photoURI = FileProvider.getUriForFile(ReportsTypeWise.this,
						getApplicationContext()
								.getPackageName() + ".fileprovider",
						pdfFile);
				intent.setDataAndType(photoURI,
						"application/pdf");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


			}


			startActivity(intent);



		}else {

			Intent openInChrome = new Intent(ReportsTypeWise.this,
					PrintDialogActivity.class );
			openInChrome.setDataAndType(Uri.fromFile(new File(pdfPath)),
					"application/pdf");
			openInChrome.putExtra("title",dateRange);

			startActivity(openInChrome);

		}

	}


	/**
	 * Reads the first row of customize_reports_permissions into the column flags. An empty table
	 * gets a default row with waiter and customer address on, and the method then calls itself to
	 * read it.
	 */
	private void setCustomizeOptionsPermissions() {
		String[] columns = {"_id","waiter","service_charge","service_tax","vat","tax2","discount","paid_by","customer_name","mobile_no","remark" ,"customer_address"};
		Cursor cursor = myDatabase.query("customize_reports_permissions", columns,null
				,null,null,null,null);
		if(cursor.getCount() == 0){
			myDatabase.execSQL("INSERT OR IGNORE INTO customize_reports_permissions (waiter,customer_address) VALUES ('true','true')");
			cursor.close();
			setCustomizeOptionsPermissions();
		}else if (cursor.getCount()> 0 ){
		    cursor.moveToFirst();
            // Columns hold text, and only "true" turns a flag on. Only customer_address is checked
            // for null, and there null counts as off.
            if(cursor.getString(cursor.getColumnIndex("waiter")).equals("true")){
                toAddWaiter = true ;
            } else {
                toAddWaiter = false ;
            }
            if(cursor.getString(cursor.getColumnIndex("service_charge")).equals("true")){
                toAddServiceCharge = true ;
            } else {
                toAddServiceCharge = false ;
            }
            if(cursor.getString(cursor.getColumnIndex("vat")).equals("true")){
                toAddVAT = true ;
            } else {
                toAddVAT = false ;
            }
            if(cursor.getString(cursor.getColumnIndex("tax2")).equals("true")){
                toAddtax2 = true ;
            } else {
                toAddtax2 = false ;
            }
            if(cursor.getString(cursor.getColumnIndex("discount")).equals("true")){
                toAddDiscount = true ;
            } else {
                toAddDiscount = false ;
            }
            if(cursor.getString(cursor.getColumnIndex("paid_by")).equals("true")){
                toAddPaidBy = true ;
            } else {
                toAddPaidBy = false ;
            }
            if(cursor.getString(cursor.getColumnIndex("customer_name")).equals("true")){
                toAddCustomerName = true ;
            } else {
                toAddCustomerName = false ;
            }
            if(cursor.getString(cursor.getColumnIndex("mobile_no")).equals("true")){
                toAddMobileNo = true ;
            } else {
                toAddMobileNo = false ;
            }
            if(cursor.getString(cursor.getColumnIndex("remark")).equals("true")){
                toAddRemark = true ;
            } else {
                toAddRemark = false ;
            }
            String customerAddress = cursor.getString(cursor.getColumnIndex("customer_address"));
            cursor.close();
            if(customerAddress == null){
                toAddCustomerAddress = false ;
            } else if(customerAddress.equals("true")){
                toAddCustomerAddress = true ;
            } else {
                toAddCustomerAddress = false ;
            }



        }
	}

	/**
	 * Opens the column chooser with boxes set from the current flags. OK stores the choices and
	 * reloads the report; Cancel keeps the old flags.
	 */
	protected void customizeOptions() {

		final Dialog promptsView = new Dialog(ReportsTypeWise.this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		promptsView.setContentView(R.layout.customize_reports);
		promptsView.setCancelable(true);
		promptsView.show();

		final CheckBox checkBoxWaiter = promptsView
				.findViewById(R.id.checkBoxWaiter);
		final CheckBox checkBoxServiceCharge = promptsView
				.findViewById(R.id.checkBoxServiceCharge);
		final CheckBox checkBoxServiceTax = promptsView
				.findViewById(R.id.checkBoxServiceTax);
		final CheckBox checkBoxServiceVAT = promptsView
				.findViewById(R.id.checkBoxServiceVAT);
		final CheckBox checkBoxTax2 = promptsView
				.findViewById(R.id.checkBoxTax2);
		final CheckBox checkBoxDiscount = promptsView
				.findViewById(R.id.checkBoxDiscount);
		final CheckBox checkPaidBy = promptsView
				.findViewById(R.id.checkPaidBy);

		final CheckBox checkBoxCustomerName = promptsView
				.findViewById(R.id.checkBoxCustomerName);
		final CheckBox checkBoxMobileNo = promptsView
				.findViewById(R.id.checkBoxMobileNo);
		final CheckBox checkBoxRemark = promptsView
				.findViewById(R.id.checkBoxRemark);
		final CheckBox checkBoxCustomerAddress = promptsView
				.findViewById(R.id.checkBoxCustomerAddress);

		checkBoxServiceVAT
				.setText("TAX 1");
		checkBoxTax2
				.setText("TAX 2");


		if (toAddWaiter) {
			checkBoxWaiter.setChecked(true);
		} else {
			checkBoxWaiter.setChecked(false);
		}

		if (toAddServiceCharge) {
			checkBoxServiceCharge.setChecked(true);
		} else {
			checkBoxServiceCharge.setChecked(false);
		}


		if (toAddVAT) {
			checkBoxServiceVAT.setChecked(true);
		} else {
			checkBoxServiceVAT.setChecked(false);
		}

		if (toAddtax2) {
			checkBoxTax2.setChecked(true);
		} else {
			checkBoxTax2.setChecked(false);
		}

		if (toAddDiscount) {
			checkBoxDiscount.setChecked(true);
		} else {
			checkBoxDiscount.setChecked(false);
		}

		if (toAddPaidBy) {
			checkPaidBy.setChecked(true);
		} else {
			checkPaidBy.setChecked(false);
		}

		if (toAddCustomerName) {
			checkBoxCustomerName.setChecked(true);
		} else {
			checkBoxCustomerName.setChecked(false);
		}

		if (toAddMobileNo) {
			checkBoxMobileNo.setChecked(true);
		} else {
			checkBoxMobileNo.setChecked(false);
		}

		if (toAddRemark) {
			checkBoxRemark.setChecked(true);
		} else {
			checkBoxRemark.setChecked(false);
		}

		if (toAddCustomerAddress) {
			checkBoxCustomerAddress.setChecked(true);
		} else {
			checkBoxCustomerAddress.setChecked(false);
		}


		Button btnAdd = promptsView.findViewById(R.id.btnCustomDialogOk);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                toAddWaiter = checkBoxWaiter.isChecked();
                toAddServiceCharge = checkBoxServiceCharge.isChecked();
                toAddVAT = checkBoxServiceVAT.isChecked();
                toAddtax2 = checkBoxTax2.isChecked();
                toAddDiscount = checkBoxDiscount.isChecked();
                toAddPaidBy = checkPaidBy.isChecked();
                toAddCustomerName = checkBoxCustomerName.isChecked();
                toAddMobileNo = checkBoxMobileNo.isChecked();
                toAddRemark = checkBoxRemark.isChecked();
                toAddCustomerAddress = checkBoxCustomerAddress.isChecked();
                ContentValues cv = new ContentValues();
                cv.put("waiter",toAddWaiter==true?"true":"false");
                cv.put("service_charge",toAddServiceCharge==true?"true":"false");
                cv.put("vat",toAddVAT==true?"true":"false");
                cv.put("tax2",toAddtax2==true?"true":"false");
                cv.put("discount",toAddDiscount==true?"true":"false");
                cv.put("paid_by",toAddPaidBy==true?"true":"false");
                cv.put("customer_name",toAddCustomerName==true?"true":"false");
                cv.put("mobile_no",toAddMobileNo==true?"true":"false");
                cv.put("remark",toAddRemark==true?"true":"false");
                cv.put("customer_address",toAddCustomerAddress==true?"true":"false");
                // A null WHERE updates every row of the table with the new 'true'/'false' text.
                myDatabase.update("customize_reports_permissions",cv,null,null);
				promptsView.dismiss();
				// Reloading through updateData makes the headers, adapter and totals use the new
				// flags.
				updateData();
			}
		});

		Button btnCancel = promptsView.findViewById(R.id.btnCustomDialogCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				promptsView.dismiss();

			}
		});
	}

	// CSV creation

	protected void CSVcreation() {

		
		
		// A second export of the same data only repeats the saved path; CSVCreated is reset by the
		// next list refresh.
		if (CSVCreated) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.already_created) + ": " + csvPath, Toast.LENGTH_SHORT)
					.show();
		} else {
			// The suggested name comes from dateRange with spaces, commas and the newline turned
			// into underscores, so "Month d,yyyy\nto Month d,yyyy" becomes
			// "Month_d_yyyy_to_Month_d_yyyy".
			saveFileDialog(MyHelper.getAppPath()
					+ "/Reports/CSV",".csv","csv", dateRange.replaceAll(" ", "_")
					.replaceAll(",", "_")
					.replaceAll("\n", "_"));
		}

		

	}

	/**
	 * Writes the current bill list as CSV, including a summary row and, when writeProduct is true,
	 * a merged products-sold section, then opens the file with a CSV viewer. Rows are built as
	 * '#'-joined strings and split back into cells, so a value containing '#' spreads over extra
	 * cells.
	 */
	protected void createCSV(String folderPath,String filePath,boolean writeProduct,boolean openCSVonCreation){
		File folder = new File(folderPath);
		folder.mkdirs();
		File csvFile = new File(filePath);
		CSVWriter csvWrite = null;
		ArrayList<Items> items;
		ArrayList<Float> quantities;
		ArrayList<String> itemCodes;
		ArrayList<Integer> productIds;
		ArrayList<Float> discounts;
		ArrayList<Float> rates;
		ArrayList<Float> costs;

		ArrayList<Float> taxes;
		ArrayList<Integer> mysaleids;
		String[] billrecords;
		String[] itemrecords;
		String[] emptyLine;
		String record="";
		String rname;

		Log.v("export csv","start");

		try{
			rname = pref.getString("rname","Billing Software POS");

			// Splitting on '#' yields two cells: the "Created On:" label and the timestamp.
			String creatOnStr = "Created On: #"+MyHelper.getCleanedDateTime(getCurrentTimeStamp());
			String[] creatOnArr = creatOnStr.split("#");

			csvWrite = new CSVWriter(new FileWriter(csvFile));

			// String.split drops trailing empty strings, so the " " after '#' keeps a second cell:
			// "Name# " splits into "Name" and " ".
			if(!reportsType.equals("reports_user_wise"))
				csvWrite.writeNext((rname+"# ").split("#"));
			else
				csvWrite.writeNext((rname+" (User Report: "+userName+")# ").split("#"));

			csvWrite.writeNext(creatOnArr);

			csvWrite.writeNext(("From " + dateRange.replace("\n", " ")+"# ").split("#"));
			csvWrite.writeNext((" # ").split("#"));

			// Optional columns are added in the same order as the record fields below, so each
			// header sits above its values.
			String header = "Date & Time#"+"Bill No#"+"Sub Total#"+"Total";
			if(toAddWaiter)
				header+="#User";
			if(toAddServiceCharge)
				header+="#Service Charge";
			if(toAddVAT)
				header+="#Tax 1";
			if(toAddtax2)
				header+="#Tax 2";
			if(toAddDiscount)
				header+="#Discount";
			if(toAddPaidBy)
				header+="#Paid By";
			if(toAddCustomerName)
				header+="#Customer Name";
			if(toAddMobileNo)
				header+="#Mobile No";
			if(toAddCustomerAddress)
				header+="#Customer Address";
			if(toAddRemark)
				header+="#Remark";

			csvWrite.writeNext(header.split("#"));

			float discountSum=0;
			float amountSum=0;
			float totalSum=0;

			// Reads the first row without checking for an empty cursor; the CSV button is made
			// invisible when the list is empty.
			cdata.moveToFirst();
			do{
				discountSum+=cdata.getFloat(cdata.getColumnIndex("discount"));
				amountSum+=cdata.getFloat(cdata.getColumnIndex("sub_total"));
				totalSum+=cdata.getFloat(cdata.getColumnIndex("grand_total"));

				String paidBy = cdata.getString(cdata.getColumnIndex("paid_by"));
				// Blank values become a space so a trailing empty field still produces a cell
				// after the split.
				if(paidBy==null || paidBy.equals(""))
					paidBy = " ";

				String remark = cdata.getString(cdata.getColumnIndex("remark"));
				if(remark==null || remark.equals(""))
					remark = " ";

				String customer_name = cdata.getString(cdata.getColumnIndex("customer_name"));
				if(customer_name==null || customer_name.equals(""))
					customer_name = " ";

				String mobile_no = cdata.getString(cdata.getColumnIndex("mobile_no"));
				if(mobile_no==null || mobile_no.equals(""))
					mobile_no = " ";

				String customer_address = cdata.getString(cdata.getColumnIndex("customer_address"));
				if(customer_address==null || customer_address.equals(""))
					customer_address = " ";

				String dateStr = cdata.getString(cdata.getColumnIndex("date_created"));
				String dtStamp = MyHelper.getCleanedDateTime(dateStr);

				String billprefix = cdata.getString(cdata.getColumnIndex("billprefix"));
				String billno = cdata.getString(cdata.getColumnIndex("billno"));

				// The bill number cell is the bill prefix followed by the number.
				record =dtStamp+"#"+
						billprefix+billno+"#"+
						cdata.getString(cdata.getColumnIndex("sub_total"))+"#"+
						cdata.getString(cdata.getColumnIndex("grand_total"));

				if(toAddWaiter)
					record+="#"+cdata.getString(cdata.getColumnIndex("waiter"));

				if(toAddServiceCharge)
					record+="#"+cdata.getString(cdata.getColumnIndex("service_charge"));

				if(toAddVAT) {
					String tax01Str = cdata.getString(cdata.getColumnIndex("tax1amt"));
					if(tax01Str==null)
						tax01Str = "";
					record+="#"+tax01Str;
				}

				if(toAddtax2){
					String tax02Str = cdata.getString(cdata.getColumnIndex("tax2amt"));
					if(tax02Str==null)
						tax02Str = "";
					record+="#"+tax02Str;
				}

				if(toAddDiscount){
					record+="#"+cdata.getString(cdata.getColumnIndex("discount"));
				}

				if(toAddPaidBy){
					record+="#"+paidBy;
				}

				if(toAddCustomerName)
					record+="#"+customer_name;

				if(toAddMobileNo)
					record+="#"+mobile_no;

				if(toAddCustomerAddress)
					record+="#"+customer_address;

				if(toAddRemark)
					record+="#"+remark;

				csvWrite.writeNext(record.split("#"));
				Log.v("export csv","#");

			} while (cdata.moveToNext());

			billrecords = (" # ").split("#");

			// Results count plus summed amount and total, with the discount sum only when the
			// discount column is shown.
			String summaryStr = "Results: " + cdata.getCount();

			if(toAddDiscount)
				summaryStr+="#Discount: " + currency+MyHelper.getTwoDigitsFloat2Str(discountSum);

			summaryStr+="#Amount: " + currency+MyHelper.getTwoDigitsFloat2Str(amountSum)+
					"#Total: " + currency+MyHelper.getTwoDigitsFloat2Str(totalSum);

			String[] summaryArr =summaryStr.split("#");

			csvWrite.writeNext(billrecords);
			csvWrite.writeNext(summaryArr);

			if(writeProduct){
				// Same join as the summary, narrowed to one user's sales for user reports.
				String sqlQueryItems = "SELECT * FROM mysalesitems JOIN mysales ON mysales._id=mysalesitems.mysalesid WHERE mysalesitems.type=0 AND "+wherecluase.replaceAll("date_created", "mysales.date_created");
				if(reportsType.equals("reports_user_wise")){
					sqlQueryItems = "SELECT * FROM mysalesitems JOIN mysales ON mysales._id=mysalesitems.mysalesid WHERE mysales.userid="+userId+" AND mysalesitems.type=0 AND "+wherecluase.replaceAll("date_created", "mysales.date_created");
				}
				Cursor cur =  myDatabase.rawQuery(sqlQueryItems, null);

				if (cur.getCount() > 0){

					emptyLine = (" # ").split("#");
					csvWrite.writeNext(emptyLine);
					csvWrite.writeNext(emptyLine);
					csvWrite.writeNext("Products Sold# ".split("#"));
					csvWrite.writeNext("Item Code#Item Name#Discount#Tax#Qty#Rate#Total".split("#"));

					//Get all distinct Sale ids or bill ids (invoice no)
					mysaleids = new ArrayList<>();

					//get item name, code, qty, rate, cost,result array
					productIds = new ArrayList<>();
					items = new ArrayList<>();
					itemCodes = new ArrayList<>();
					quantities = new ArrayList<>();
					discounts = new ArrayList<>();
					taxes = new ArrayList<>();
					rates = new ArrayList<>();
					costs = new ArrayList<>();

					int items_count=1;
					int itemFound = 0;

					float itemQtySum =0;
					float discountSum1=0;
					float taxSum=0;

					if(cur.getCount()>0) {
						cur.moveToFirst();

						do {
							if(cur.getInt(cur.getColumnIndex("type"))==0) {
								itemQtySum+=cur.getFloat(cur.getColumnIndex("qty"));
								discountSum1+=cur.getFloat(cur.getColumnIndex("discountval"));
								taxSum+=cur.getFloat(cur.getColumnIndex("tax1amt"));
								taxSum+=cur.getFloat(cur.getColumnIndex("tax2amt"));

								String itemname = cur.getString(cur.getColumnIndex("name"));
								float itemRate = cur.getFloat(cur.getColumnIndex("unit_price"));
								float itemCost = cur.getFloat(cur.getColumnIndex("cost"));
								String itemUnit = cur.getString(cur.getColumnIndex("unit"));
								cur.getFloat(cur.getColumnIndex("billamount"));
								int mysaleid = cur.getInt(cur.getColumnIndex("mysalesid"));

								//store only distinct ids
								if(!mysaleids.contains(mysaleid))
									mysaleids.add(mysaleid);

								itemFound = 0;
								int oldItemRank = 0;
								//see if the item are in arraylist
								for (int j = 0; j < items.size(); j++) {
									String item_Name = items.get(j).itemName;
									String item_Unit = items.get(j).itemUnit;
									float item_Rate = items.get(j).itemRate;
									float item_Cost = items.get(j).itemCost;
									if ((itemname.equals(item_Name)) &&
											(itemRate == item_Rate) &&
											(itemCost == item_Cost) &&
											(item_Unit == null ? itemUnit == null : item_Unit.equals(itemUnit))
											) {
										//If found,itemFound is set to 1
										oldItemRank = items.get(j).itemRank;
										itemFound = 1;
										break;
									}
								}
								if (itemFound == 0) {
									items.add(
											new Items(
													itemname,
													itemUnit,
													itemRate,
													itemCost,
													items_count - 1));

									itemCodes.add(cur.getString(cur.getColumnIndex("code")));
									productIds.add(cur.getInt(cur.getColumnIndex("myproductsid")));
									quantities.add(cur.getFloat(cur.getColumnIndex("qty")));
									discounts.add(cur.getFloat(cur.getColumnIndex("discountval")));
									rates.add(cur.getFloat(cur.getColumnIndex("unit_price")));
									costs.add(cur.getFloat(cur.getColumnIndex("cost")));
									float tax = cur.getFloat(cur.getColumnIndex("tax1amt"));
									tax += cur.getFloat(cur.getColumnIndex("tax2amt"));
									taxes.add(tax);
									items_count++;
								}
								//if item found
								else{
									//qty, discount and tax
									float qty = quantities.get(oldItemRank);
									float rate = rates.get(oldItemRank);
									// A repeated item adds its quantity, discount and both tax
									// amounts to the existing line.
									quantities.set(oldItemRank,qty+cur.getFloat(cur.getColumnIndex("qty")));
									discounts.set(oldItemRank,discounts.get(oldItemRank)+cur.getFloat(cur.getColumnIndex("discountval")));
									float tmpTax = taxes.get(oldItemRank);
									tmpTax = cur.getFloat(cur.getColumnIndex("tax1amt"))
											+ cur.getFloat(cur.getColumnIndex("tax2amt")) + tmpTax;
									taxes.set(oldItemRank,tmpTax);
								}
							}

						}while (cur.moveToNext());
					}

					float totalSum2=0;

					if(items.size()>0 && quantities.size()>0 && items.size()==quantities.size()){
						for (int i = 0; i < items.size(); i++) {
							// Line total is quantity times rate minus discount, without tax: 3 at
							// 10 with discount 2 gives 28. The tax cell shows the tax separately.
							float total = (quantities.get(i)*rates.get(i))-discounts.get(i);
							float itemQty1 = quantities.get(i);

							totalSum2+=total;
							String item_Name  = items.get(i).itemName;
							String item_Unit  = items.get(i).itemUnit;

							if(item_Unit!=null && item_Unit.trim().length()!=0) {
								item_Name+=" ("+item_Unit+")";
							}

							itemrecords =((itemCodes.get(i)+"#"+item_Name+"#"+discounts.get(i)+
									"#"+taxes.get(i)+"#"+MyHelper.clearRound2Qty(itemQty1)+
									"#"+rates.get(i)+"#"+MyHelper.getTwoDigitsFloat2Str(total))
									.split("#"));
							csvWrite.writeNext(itemrecords);
						}
					}

					itemrecords = (" # ").split("#");
					csvWrite.writeNext(itemrecords);

					// Totals row of the products section: quantity, discount and tax over every
					// item row, and the sum of the line totals.
					emptyLine =("Qty: " + clearQty(itemQtySum)+"#Discount: "+currency + MyHelper.getTwoDigitsFloat2Str(discountSum1)
								+"#Tax: "+currency + MyHelper.getTwoDigitsFloat2Str(taxSum)
								+"#Total: "+currency + MyHelper.getTwoDigitsFloat2Str(totalSum2))
								.split("#");

					csvWrite.writeNext(emptyLine);

					itemrecords = (" # ").split("#");
					csvWrite.writeNext(itemrecords);
				}
				cur.close();
			}
		}
		catch(IOException e){
			e.printStackTrace();
			return;
		}

		// Closing the writer flushes the file. The export counts as created only if the file
		// exists afterwards.
		try {
			csvWrite.close();
			CSVCreated = true;

			if(csvFile.isFile()){
				File newFile = new File(csvPath);

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(FileProvider.getUriForFile(ReportsTypeWise.this,
						getApplicationContext().getPackageName() + ".fileprovider", newFile), "text/csv");
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				// The viewer opens only when some app can handle the intent; otherwise a toast
				// says none is available.
				List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
				Boolean isIntentSafe = list.size() > 0;

				if (isIntentSafe && newFile.exists() )
					startActivity(intent);
				else
					MyDialog.showShortToast(
							getApplicationContext(),
							"No app available to open CSV file");
			}
			else
				CSVCreated = false;
			return;
		} catch (IOException e) {
			e.printStackTrace();
		}


	}

	/**
	 * Sets the NOSENSOR orientation request.
	 */
	public void releaseOrientation(){
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	}

	/**
	 * Fixes the screen in its current orientation class, while still letting the sensor flip
	 * between the two landscape or the two portrait sides.
	 */
	public void lockOrientation(){
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			// code for locking Landscape orientation
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		else
			// code for locking portrait orientation
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}

	/**
	 * Local time as "yyyy/MM/dd H:mm:ss" in the default locale, with the hour not zero-padded. It
	 * is used in the export headers.
	 */
	public String getCurrentTimeStamp(){
		Date myDate = new Date();
		SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy/MM/dd H:mm:ss");
		String filedate = dtFormat.format(myDate);
		return filedate;
	}
	
	/**
	 * Resets the custom range to today, then shows From and To pickers. OK turns the chosen days
	 * into a date condition, or falls back to today when the from moment is not before the to
	 * moment.
	 */
	public void customQuery(){
		billingDateRange="";
		Calendar c=Calendar.getInstance();
		// Labels start at today's date captured in onCreate.
		String timeToday=getMonth(mMonth+1)+" "+mDay + "," + mYear;
		fDay=tDay=mDay;fMonth=tMonth=mMonth;fYear=tYear=mYear;
		fDate=getMonth(fMonth+1)+" "+fDay+","+fYear;
		tDate=getMonth(tMonth+1)+" "+tDay+","+tYear;
		
		final Dialog promptsView = new Dialog(ReportsTypeWise.this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    	promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.custom_time);
        promptsView.setCancelable(true);        
        
        final TextView txtCustomTimeFrom=(TextView)promptsView.findViewById(R.id.txtCustomTimeFrom);
        final TextView txtCustomTimeTo=(TextView)promptsView.findViewById(R.id.txtCustomTimeTo);

        txtCustomTimeFrom.setText(Html.fromHtml("<b>"+getString(R.string.from)+":</b> "+timeToday));
        txtCustomTimeTo.setText(Html.fromHtml("<b>"+getString(R.string.to)+":</b> "+timeToday));

        
        promptsView.show();        
        Button btnCustomTimeFrom=(Button)promptsView.findViewById(R.id.btnCustomTimeFrom);
        btnCustomTimeFrom.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Calendar now = Calendar.getInstance();
				DatePickerDialog dpd = DatePickerDialog
						.newInstance(
								new DatePickerDialog.OnDateSetListener() {

									public void onDateSet(DatePickerDialog view,
											int year, int monthOfYear,
											int dayOfMonth) {
										fDay=dayOfMonth;
										fMonth=monthOfYear;
										fYear=year;
										
										fDate=getMonth(fMonth+1)+" "+fDay+","+fYear;
										String fromUpdate="<b>"+getString(R.string.from)+":</b> "+fDate;
										txtCustomTimeFrom.setText(Html.fromHtml(fromUpdate));
										// The Calendar keeps the clock time of the moment it is
										// picked, so choosing the same day twice passes the check
										// below only when From is picked before To.
										Calendar cFrom=Calendar.getInstance();
										cFrom.set(Calendar.YEAR, year);
										cFrom.set(Calendar.MONTH, monthOfYear);
										cFrom.set(Calendar.DAY_OF_MONTH, dayOfMonth);
										fromDateMilliSeconds=cFrom.getTimeInMillis();
										
										
									}
								}, now.get(Calendar.YEAR),
								now.get(Calendar.MONTH), now
										.get(Calendar.DAY_OF_MONTH));
				dpd.setThemeDark(false);
				dpd.setAccentColor(getResources().getColor(
						R.color.colorPrimary));
				dpd.show(getSupportFragmentManager(),
						"Datetimepicker");
			}
		});
        
        Button btnCustomTimeTo=(Button)promptsView.findViewById(R.id.btnCustomTimeTo);
        btnCustomTimeTo.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				Calendar now = Calendar.getInstance();
				DatePickerDialog dpd = DatePickerDialog
						.newInstance(
								new DatePickerDialog.OnDateSetListener() {

									public void onDateSet(DatePickerDialog view,int year,
											int monthOfYear,int dayOfMonth) {
										
										tYear=year;
										tMonth=monthOfYear;
										tDay=dayOfMonth;
										
										tDate=getMonth(tMonth+1)+" "+tDay+","+tYear;
										String toUpdate="<b>"+getString(R.string.to)+":</b> "+tDate;
										txtCustomTimeTo.setText(Html.fromHtml(toUpdate));
										
										Calendar cTo=Calendar.getInstance();
										cTo.set(Calendar.YEAR, year);
										cTo.set(Calendar.MONTH, monthOfYear);
										cTo.set(Calendar.DAY_OF_MONTH, dayOfMonth);
										toDateMilliSeconds=cTo.getTimeInMillis();
										
									}
								}, now.get(Calendar.YEAR),
								now.get(Calendar.MONTH), now
										.get(Calendar.DAY_OF_MONTH));
				dpd.setThemeDark(false);
				dpd.setAccentColor(getResources().getColor(
						R.color.colorPrimary));
				dpd.show(getSupportFragmentManager(),
						"Datetimepicker1");
			}
		});
        
        Button btnCustomTimeOk=(Button)promptsView.findViewById(R.id.btnCustomTimeOk);
        btnCustomTimeOk.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				promptsView.dismiss();
				// Both moments start at 0 in a new activity, so pressing OK without picking
				// anything selects today's report.
				if(fromDateMilliSeconds<toDateMilliSeconds) {
					String fromDateStr,fromMonthStr,fromDayStr,ftd,ftm;
					// the upper bound is exclusive, so it uses the day after the chosen end date
					int feday=tDay+1;
					if((fMonth+1)<10){fromMonthStr="0"+(fMonth+1);}else{fromMonthStr=""+(fMonth+1);}
					if(fDay<10){fromDayStr="0"+fDay;}else{fromDayStr=""+fDay;}
					if((tMonth+1)<10){ftm="0"+(tMonth+1);}else{ftm=""+(tMonth+1);}
					if(feday<10){ftd="0"+feday;}else{ftd=""+feday;}
					dateRange=fDate+"\nto "+tDate;
					// date_created > 'yyyy-MM-dd' includes the whole start day, since any
					// timestamp of that day is longer text with the same prefix.
					fromDateStr=fYear+"-"+fromMonthStr+"-"+fromDayStr;
					// With an end day of 14 the bound is day 15 of that month, and the strict <
					// keeps only rows dated through the 14th.
					String toDateStr=(tYear)+"-"+ftm+"-"+ftd;
					wherecluase="date_created>'"+fromDateStr+"' AND date_created<'"+toDateStr+"'";
					updateData();
				}else{
					todayQuery();
				}
			}
		});
        
        Button btnCustomTimeCancel=(Button)promptsView.findViewById(R.id.btnCustomTimeCancel);
        btnCustomTimeCancel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
	}
	
	/**
	 * Routes a refresh to the builder for the current report type; product and doctor reports
	 * share the product chart.
	 */
	public void updateData(){
		if(reportsType.equals("reports_product_wise") || reportsType.equals("reports_doctor_wise")){
			updateListProductWise();
		}else if(reportsType.equals("reports_category_wise")){
			updateListCategoryWise();
		}else if(reportsType.equals("reports_stock_updates")){
			updateListStockUpdates();
		}else if(reportsType.equals("reports_user_wise")){
			updateListUserWise("");
		}else
			updateList("");
	}
	
	/**
	 * Matches rows whose text timestamp starts with today's "yyyy-MM-dd". Locale.ENGLISH keeps the
	 * digits Latin, like the stored values.
	 */
	public void todayQuery(){
		billingDateRange="reports_today";
		dateRange=getMonth(mMonth+1)+" "+mDay + "," + mYear+"\nto "+getMonth(mMonth+1)+" "+mDay + "," + mYear;
		wherecluase="date_created LIKE '"+new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date())+"%'";
		singleDayReport=true;
		updateData();
	}
	
	/**
	 * Matches rows whose timestamp starts with yesterday's date; the range form in the else branch
	 * applies only if the formatted date is not ten characters long.
	 */
	public void yesterdayQuery(){
		billingDateRange="reports_yesterday";
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -1);
		String yesterdaySQLDate=dateFormat.format(cal.getTime());
		int mYear = cal.get(Calendar.YEAR);
		// This local month is 1-based and shadows the field, so getMonth is called without +1
		// here.
		int mMonth = cal.get(Calendar.MONTH)+1;
		int mDay = cal.get(Calendar.DAY_OF_MONTH);
		
		String monthStr,dateStr;
		if(mMonth<10){monthStr="0"+mMonth;}else{monthStr=""+mMonth;}
		if(mDay<10){dateStr="0"+mDay;}else{dateStr=""+mDay;}
		
		dateRange=getMonth(mMonth)+" "+mDay + "," + mYear+"\nto "+getMonth(mMonth)+" "+mDay + "," + mYear;
		String fromDateTime=mYear+"-"+monthStr+"-"+dateStr;
		if(yesterdaySQLDate!=null && yesterdaySQLDate.length()==10){
			wherecluase="date_created LIKE '"+yesterdaySQLDate+"%'";
		}else
			wherecluase="date_created >= \""+fromDateTime+"\" AND date_created < \""+todaySQLDate+"\"";
		singleDayReport=true;
		updateData();
	}
	
	/**
	 * Seven whole days ending yesterday: when today is the 10th, rows from the 3rd through the 9th
	 * match, since today's date string is an exclusive bound.
	 */
	public void last7daysQuery(){
		billingDateRange="reports_last7days";
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -7);
		int mYear = cal.get(Calendar.YEAR);
		int mMonth = cal.get(Calendar.MONTH)+1;
		int mDay = cal.get(Calendar.DAY_OF_MONTH);
		
		String monthStr,dateStr;
		if(mMonth<10){monthStr="0"+mMonth;}else{monthStr=""+mMonth;}
		if(mDay<10){dateStr="0"+mDay;}else{dateStr=""+mDay;}
		
		// The label's end is yesterday, matching the exclusive bound on today.
		dateRange=getMonth(mMonth)+" "+mDay + "," + mYear+"\nto "+yesterdayStatement;
		String fromDateTime=mYear+"-"+monthStr+"-"+dateStr;
		wherecluase="date_created >= \""+fromDateTime+"\" AND date_created < \""+todaySQLDate+"\"";
		singleDayReport=false;
		updateData();
	}
	
	/**
	 * From the first of this month up to and including today. The label starts at day 1 and ends
	 * at today's date from the onCreate fields.
	 */
	public void currentMonthQuery(){
		billingDateRange="reports_current_month";
		Calendar cal = Calendar.getInstance();
		int mDay = cal.get(Calendar.DAY_OF_MONTH);
		int mMonth = cal.get(Calendar.MONTH)+1;
		int mYear = cal.get(Calendar.YEAR);
		
		String monthStr,dateStr;
		if(mMonth<10){monthStr="0"+mMonth;}else{monthStr=""+mMonth;}
		if(mDay<10){dateStr="0"+mDay;}else{dateStr=""+mDay;}
		
		dateRange=getMonth(mMonth)+" "+1 + "," + mYear+"\nto "+getMonth(this.mMonth+1)+" "+this.mDay+","+this.mYear;
		String fromDateTime=mYear+"-"+monthStr+"-01";
		String toDateTime=mYear+"-"+monthStr+"-"+dateStr;
		// The first range stops before today. The OR adds rows dated from today's date
		// through tomorrow's, which covers entries made today.
		wherecluase="((date_created >= \""+fromDateTime+"\" AND date_created <= \""+toDateTime+"\") OR (date_created BETWEEN DATE('now', 'localtime') AND DATE('now', 'localtime', '+1 day')))";
		singleDayReport=false;
		updateData();
	}
	
	/**
	 * Thirty whole days ending yesterday, using the same bounds as the last-7-days range.
	 */
	public void last30daysQuery(){
		billingDateRange="";
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -30);
		int mYear = cal.get(Calendar.YEAR);
		int mMonth = cal.get(Calendar.MONTH)+1;
		int mDay = cal.get(Calendar.DAY_OF_MONTH);
		
		String monthStr,dateStr;
		if(mMonth<10){monthStr="0"+mMonth;}else{monthStr=""+mMonth;}
		if(mDay<10){dateStr="0"+mDay;}else{dateStr=""+mDay;}
		
		dateRange=getMonth(mMonth)+" "+mDay + "," + mYear+"\nto "+yesterdayStatement;
		String fromDateTime=mYear+"-"+monthStr+"-"+dateStr;
		wherecluase="date_created >= \""+fromDateTime+"\" AND date_created < \""+todaySQLDate+"\"";
		singleDayReport=false;
		updateData();
	}
	
	/**
	 * Returns the last day of the previous month as a label. It sets the current month (from the
	 * zero-based field) and day 1, then steps back one day, so the day keeps a leading zero, such
	 * as "05".
	 */
	public String lastMonthStmt(){
		Date dte=new Date();
		String[] lastDateSplit;
		Calendar c=Calendar.getInstance();
		c.setTime(dte);
		c.set(Calendar.MONTH, mMonth);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.DATE, -1);
		Date lastDayOfMonth=c.getTime();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		lastDateSplit=(sdf.format(lastDayOfMonth)).split("-");		
		return getMonth(Integer.parseInt(lastDateSplit[1]))+" "+lastDateSplit[2]+","+lastDateSplit[0];
	}
	
	/**
	 * The previous calendar month, from its first day up to the first day of the current month,
	 * exclusive.
	 */
	public void lastMonthQuery(){
		billingDateRange="";
		Calendar cal = Calendar.getInstance();
		int mMonth = cal.get(Calendar.MONTH)+1;
		int mYear = cal.get(Calendar.YEAR);
		cal.getMaximum(Calendar.MONTH);
		
		
		// Month 1 wraps to 12 of the previous year.
		mMonth--;
		if(mMonth==0){mMonth=12;mYear--;}
		String monthStr;
		if(mMonth<10){monthStr="0"+mMonth;}else{monthStr=""+mMonth;}
		
		dateRange=getMonth(mMonth)+" "+1+ "," + mYear+"\nto "+lastMonthStmt();
		String fromDateTime=mYear+"-"+monthStr+"-01";
		// last month ends where this month begins, in Latin digits as stored
		String toDateTime=new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(cal.getTime())+"-01";
		wherecluase="date_created >= \""+fromDateTime+"\" AND date_created < \""+toDateTime+"\"";
		singleDayReport=false;
		updateData();
	}
	
	/**
	 * Asks for a file name under fpath with the given extension, then acts on filetype. "pdf" only
	 * creates the folder and records pdfPath, "csv" writes the bill export, and "itemsdata" writes
	 * the per-sale item export.
	 */
	private void saveFileDialog(final String fpath, final String extension,final String filetype,final String defaultName) {
		final Dialog promptsView = new Dialog(ReportsTypeWise.this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    	promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.savereportas);
        promptsView.setCancelable(true);        
        promptsView.show();        
        
        final EditText etDialogSaveFileName=(EditText)promptsView.findViewById(R.id.etDialogSaveFileName);
        final TextView txtPath=(TextView)promptsView.findViewById(R.id.txtSaveFilePath);
        final TextView txtExtension=(TextView)promptsView.findViewById(R.id.txtSaveFileExtension);
        final CheckBox cbSave2Dropbox=(CheckBox) promptsView.findViewById(R.id.cbSaveReports);
        txtPath.setText(getString(R.string.path)+": "+fpath+"/");
        txtExtension.setText(extension);
        etDialogSaveFileName.setText(defaultName);
            
        Button btnDialogOk=(Button)promptsView.findViewById(R.id.btnDialogOk);
        btnDialogOk.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {				
				String fileName=etDialogSaveFileName.getText().toString();
				// A blank or empty name keeps the dialog open and shows a toast.
				if(!fileName.equals("") && fileName.trim().length()!=0){
					if(filetype.equals("pdf")){
						new File(fpath).mkdirs();
						String filePath=fpath+"/"+fileName+".pdf";
						File f=new File(filePath);
						pdfPath=fpath+"/"+fileName+".pdf";
					}else if(filetype.equals("csv")){
						boolean checkboxState=cbSave2Dropbox.isChecked();						
						String filePath=fpath+"/"+fileName+".csv";
						csvPath=fpath+"/"+fileName+".csv";
						// The checkbox state goes to createCSV as its open-on-creation argument.
						createCSV(fpath,filePath,true,checkboxState);
					}else if(filetype.equals("itemsdata")){						
						new File(fpath).mkdirs();
						String filePath=fpath+"/"+fileName+".csv";
						itemsDataExportCSV(filePath);
					}					
					promptsView.dismiss();					
				}else{
					Toast.makeText(getApplicationContext(), getString(R.string.emptyField), Toast.LENGTH_SHORT).show();
				}				
			}
		});
        
        Button btnDialogCancel=(Button)promptsView.findViewById(R.id.btnDialogCancel);
        btnDialogCancel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				promptsView.dismiss();				
			}
		});        
	}
	
	/**
	 * Replaces the chart area with a "no entries" message and shows the range. Product, stock and
	 * category reports also get a label naming what was searched; doctor reports keep whatever
	 * text was there before.
	 */
	private void productWiseCountZero() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.lloutGraph);
		linearLayout.setVisibility(View.VISIBLE);
		linearLayout.removeAllViews();
		TextView txtNoReports = new TextView(this);
		txtNoReports.setText(R.string.no_entries_found);
		txtNoReports.setId(5);
		txtNoReports.setTextSize(25);
		txtNoReports.setGravity(Gravity.CENTER);
		txtNoReports.setTextAppearance(getApplicationContext(), 3);
		ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		txtNoReports.setLayoutParams(layoutParam);
		linearLayout.addView(txtNoReports);
		txtDateStatement.setVisibility(View.VISIBLE);
		txtFinalStatement.setVisibility(View.VISIBLE);
		imgCSV.setVisibility(View.GONE);
		btnGoto.setVisibility(View.GONE);
		txtDateStatement.setText(Html.fromHtml("<small>"+dateRange.replaceAll("\n", " ")+"</small>"));
		if(reportsType.equals("reports_product_wise") || reportsType.equals("reports_stock_updates")){
			txtFinalStatement.setText("Product: "+productName);
		}else if(reportsType.equals("reports_category_wise")){
			txtFinalStatement.setText("Category: "+productCategory);
		}
	}
	

	
	/**
	 * Loads item rows of productId within the range and draws the daily quantity chart, or the
	 * empty message when there are none.
	 */
	private void updateListProductWise() {
		String having=null;
		if(reportsType.equals("reports_product_wise")){
			having="_id="+productId;
		}else if(reportsType.equals("reports_doctor_wise")){
			having="name='"+doctorName+"'";
		}
		
		// Both product and doctor reports filter on productId here.
		String SQL="SELECT * FROM mysalesitems JOIN mysales ON mysales._id=mysalesitems.mysalesid WHERE mysalesitems.myproductsid="
				+productId+" AND mysalesitems.type=0 AND "+this.wherecluase.replaceAll("date_created", "mysales.date_created");
		
		Cursor myCursor = myDatabase.rawQuery(SQL, null);
		if (myCursor.getCount() == 0) {
			productWiseCountZero();
		} else {
			createProductWiseBarChart(myCursor);
		}
		myCursor.close();
	}
	
	/**
	 * Loads quantities and dates of sold items whose product category matches, found through a
	 * subquery on myproducts. The category passes through MyHelper.clean before it is quoted into
	 * the SQL.
	 */
	private void updateListCategoryWise() {
		String SQL="SELECT qty,date_created,(SELECT category FROM myproducts WHERE myproducts._id=mysalesitems.myproductsid) AS category FROM mysalesitems JOIN mysales ON mysales._id=mysalesitems.mysalesid WHERE mysalesitems.type=0 AND category='"+MyHelper.clean(productCategory)+"' AND "+wherecluase.replaceAll("date_created", "mysales.date_created");
		Cursor myCursor = myDatabase.rawQuery(SQL, null);
		
		if (myCursor.getCount() == 0) {
			productWiseCountZero();
		} else {
			createCategoyWiseBarChart(myCursor);
		}
		myCursor.close();
	}
	
	
	/**
	 * Lists the stock change rows of productId; a null wherecluase drops the date condition.
	 */
	private void updateListStockUpdates() {
		String SQL="SELECT * FROM stock_updates WHERE myproductsid="+productId+(wherecluase!=null?" AND "+wherecluase:"");
		
		Cursor myCursor = myDatabase.rawQuery(SQL, null);
		if (myCursor.getCount() == 0) {
			productWiseCountZero();
		} else {
			showStockUpdatesValues(myCursor);
		}
	}
	
	/**
	 * Renders the stock change rows as an HTML table in a WebView inside the chart area. The label
	 * of each change comes from its type code.
	 */
	private void showStockUpdatesValues(Cursor myCursor) {
		StringBuilder displayUpdate=new StringBuilder();
		String updateName="";
		String openingStock, closingStock, remark;
		String date_created;
		int type,counter=1;
		int colIndOpeningStock=myCursor.getColumnIndex("openingstock"),colIndClosingStock=myCursor.getColumnIndex("closingstock");
		int colIndDateCreated=myCursor.getColumnIndex("date_created");
		int colIndRemark=myCursor.getColumnIndex("remark");
		int colIdxType=myCursor.getColumnIndex("type");
		int colIdxUnit=myCursor.getColumnIndex("unit");
		String units="";
		displayUpdate.append(dateRange+"<br />");
		displayUpdate.append("<table width=\"100%\" heigth=\"100%\"><tr><td><b>Sr.</b></td><td><b>Date & Time</b></td><td><b>Updates</b></td><td><b>Opening Stock</b></td><td><b>Closing Stock</b></td><td><b>Remark</b></td><tr>");
		myCursor.moveToFirst();
		do{
			date_created=MyHelper.getCleanedDateTime1(myCursor.getString(colIndDateCreated));
			type=myCursor.getInt(colIdxType);
			openingStock=MyHelper.clearRound2Qty(myCursor.getFloat(colIndOpeningStock));
			closingStock=MyHelper.clearRound2Qty(myCursor.getFloat(colIndClosingStock));
			units=myCursor.getString(colIdxUnit);
			units=(units==null?"":units);
			units=(units.trim().length()==0?"":" "+units);
			// Type 1 is labelled Modified, type 2 Received with closing minus opening (opening 50
			// and closing 80 gives "Received (30 kg)" for unit kg), type 3 Issued with opening
			// minus closing when stock fell, and any other type Created.
			if(type==1){
				updateName="Modified";
			}else if(type==2){
				updateName="Received ("+MyHelper.clearRound2Qty(myCursor.getFloat(colIndClosingStock) - myCursor.getFloat(colIndOpeningStock))+units+")";
			}else if(type==3){
				float newCloseStock=myCursor.getFloat(colIndClosingStock);
				float currentStock=myCursor.getFloat(colIndOpeningStock);
				String issuedParticulars="";
				if(currentStock > newCloseStock){
					issuedParticulars=" ("+MyHelper.clearRound2Qty(currentStock - newCloseStock)+units+")";
				}
				updateName="Issued "+issuedParticulars;
			}else{
				updateName="Created";
			}
			remark=myCursor.getString(colIndRemark);
			remark=(remark==null?"":remark);
			displayUpdate.append("<tr><td><b>"+(counter++)+"</b></td><td>"+date_created+"</td><td>"+updateName+"</td><td>"+openingStock+"</td><td>"+closingStock+"</td><td>"+remark+"</td></tr>");
		}while(myCursor.moveToNext());
		myCursor.close();
		
		displayUpdate.append("</table><br /><br /><br /><br />");
		
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.lloutGraph);
		linearLayout.removeAllViews();
		linearLayout.setVisibility(View.VISIBLE);
		WebView wv=new WebView(this);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		wv.setLayoutParams(params);
		wv.loadDataWithBaseURL(null, displayUpdate.toString(), "text/html", "utf-8", null);
		linearLayout.addView(wv);
		txtDateStatement.setVisibility(View.VISIBLE);
		txtFinalStatement.setVisibility(View.VISIBLE);
		imgCSV.setVisibility(View.GONE);
		btnGoto.setVisibility(View.GONE);
		
		txtDateStatement.setText(Html.fromHtml("<small>"+dateRange.replaceAll("\n", " ")+"</small>"));
		String updateDetails=getString(R.string.product)+": "+productName+"<br />"+getString(R.string.entries)+": "+myCursor.getCount();
		txtFinalStatement.setText(Html.fromHtml(updateDetails));
	}
	/**
	 * Turns "yyyy-MM-dd..." text into a short month and day: month field 03 and day 07 give "Mar
	 * 07". null gives "", and a month outside 1 to 12 gives "Unknown".
	 */
	public String getShortenedDate(String str) {
		if (str == null) {
			return "";
		} else {
			String months[] = str.split("-");
			switch (Integer.parseInt(months[1])) {
			case 1:
				return "Jan" + " " + months[2];
			case 2:
				return "Feb" + " " + months[2];
			case 3:
				return "Mar" + " " + months[2];
			case 4:
				return "Apr" + " " + months[2];
			case 5:
				return "May" + " " + months[2];
			case 6:
				return "June" + " " + months[2];
			case 7:
				return "July" + " " + months[2];
			case 8:
				return "Aug" + " " + months[2];
			case 9:
				return "Sept" + " " + months[2];
			case 10:
				return "Oct" + " " + months[2];
			case 11:
				return "Nov" + " " + months[2];
			case 12:
				return "Dec" + " " + months[2];
			default:
				return "Unknown" + " " + months[2];
			}
		}
	}

	/**
	 * Sums quantity per calendar date (the text before the first space of date_created), one bar
	 * per date in the order dates first appear in the cursor, then draws the bars and the total
	 * line.
	 */
	private void createProductWiseBarChart(Cursor mCursor) {
		int cursor_count = mCursor.getCount();
		if (cursor_count != 0) {
			ArrayList<String> datenames = new ArrayList<String>();
			ArrayList<Float> quantities = new ArrayList<Float>();
			mCursor.moveToFirst();
			float totalqty = 0;
			do {
				String[] date_str = mCursor.getString(
						mCursor.getColumnIndex("date_created")).split(" ");
				// Days are grouped by exact text. Rows with quantities 2 and 3 on one day and 1 on
				// another give bars of 5 and 1, and a total of 6.
				int index = datenames.indexOf(date_str[0]);
				totalqty += mCursor
						.getFloat(mCursor.getColumnIndex("qty"));
				Log.v(TAG, "qty "
						+ mCursor.getFloat(mCursor.getColumnIndex("qty")));

				if (index == -1) {
					datenames.add(date_str[0]);
					// Each row's quantity is rounded to two decimals before it is added to its
					// day.
					quantities.add(MyHelper.round(
							mCursor.getFloat(mCursor.getColumnIndex("qty")),
							2));
				} else {
					float prev = quantities.get(index);
					quantities.set(
							index,
							MyHelper.round(
									mCursor.getFloat(mCursor
											.getColumnIndex("qty")), 2)
									+ prev);
				}
			} while (mCursor.moveToNext());
			Log.v(TAG, "totalSales " + totalqty);
			int size = datenames.size();
			int loopCount, total_data_points;
			boolean singlepoint = false;
			// A single date is padded with an empty second bar
			if (size == 1) {
				size = 2;
				singlepoint = true;
			}
			float values[] = new float[size];
			int points[] = new int[size];
			String dates[] = new String[size];
			if (singlepoint) {
				loopCount = size - 1;
				total_data_points = size;
			} else {
				loopCount = size;
				total_data_points = size;
			}
			for (int i = 0; i < loopCount; i++) {
				values[i] = quantities.get(i);
				Log.v(TAG, "roud " + quantities.get(i));
				points[i] = 0;
				dates[i] = getShortenedDate(datenames.get(i));
			}
			if (singlepoint) {
				values[1] = 0;
				points[1] = 0;
				dates[1] = "";
			}
			XYSeries bar1 = new XYSeries("");
			XYSeries bar = new XYSeries("");
			Log.v("reports itemcount", cursor_count + "");
			for (int i = 0; i < total_data_points; i++) {
				Log.v("reports index " + i + " sales " + i, values[i] + "  datenames "
						+ dates[i]);
				bar1.add(i, MyHelper.round(values[i], 2));
				// A second series of zeros is added at every index, drawn grey under the blue
				// quantity series.
				bar.add(i, points[i]);
			}
			updateProductWiseTotalStatement(totalqty);
			XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
			dataset.addSeries(bar1);
			dataset.addSeries(bar);
			XYSeriesRenderer renderer1 = new XYSeriesRenderer();
			renderer1.setColor(Color.BLUE);
			renderer1.setFillPoints(true);
			renderer1.setLineWidth(5);
			renderer1.setChartValuesTextSize(25);
			renderer1.setDisplayChartValues(true);
			XYSeriesRenderer renderer = new XYSeriesRenderer();
			renderer.setLineWidth(5);
			renderer.setColor(Color.GRAY);
			renderer.setFillPoints(true);
			renderer.setDisplayChartValues(true);
			XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
			// Automatic numeric x labels are turned off, and the shortened dates are added as text
			// labels rotated 270 degrees.
			mRenderer.setXLabels(0);
			if (reportsType.equals("reports_product_wise"))
				mRenderer.setChartTitle(getString(R.string.sales_report) + " - "
						+ productName);
			else if (reportsType.equals("reports_doctor_wise"))
				mRenderer.setChartTitle(getString(R.string.sales_report)
						+ " - Dr. " + doctorName);
			mRenderer.setXTitle("");
			mRenderer.setYTitle(getString(R.string.sales_range));
			mRenderer.setZoomButtonsVisible(true);
			for (int i = 0; i < total_data_points; i++)
				mRenderer.addXTextLabel(i, dates[i]);
			mRenderer.setXLabelsAngle(270);
			mRenderer.addSeriesRenderer(renderer1);
			mRenderer.addSeriesRenderer(renderer);
			mRenderer.setLabelsTextSize(24);
			mRenderer.setAxisTitleTextSize(25);
			mRenderer.setChartTitleTextSize(25);
			mRenderer.setLegendTextSize(25);
			mRenderer.setLabelsColor(Color.RED);
			mRenderer.setMargins(new int[] { 40, 40, 40, 40 });
			LinearLayout llout = (LinearLayout) findViewById(R.id.lloutGraph);
			llout.removeAllViews();
			mChart = ChartFactory.getBarChartView(ReportsTypeWise.this, dataset,
					mRenderer, BarChart.Type.DEFAULT);
			llout.addView(mChart);
		}
	}

	/**
	 * Same grouping and drawing as createProductWiseBarChart; only the chart title, which names
	 * the category, differs.
	 */
	private void createCategoyWiseBarChart(Cursor mCursor) {
		int cursor_count = mCursor.getCount();
		if (cursor_count != 0) {
			ArrayList<String> datenames = new ArrayList<String>();
			ArrayList<Float> quantities = new ArrayList<Float>();
			mCursor.moveToFirst();
			float totalqty = 0;
			do {
				String[] date_str = mCursor.getString(
						mCursor.getColumnIndex("date_created")).split(" ");
				int index = datenames.indexOf(date_str[0]);
				totalqty += mCursor
						.getFloat(mCursor.getColumnIndex("qty"));
				Log.v(TAG, "qty "
						+ mCursor.getFloat(mCursor.getColumnIndex("qty")));

				if (index == -1) {
					datenames.add(date_str[0]);
					quantities.add(MyHelper.round(
							mCursor.getFloat(mCursor.getColumnIndex("qty")),
							2));
				} else {
					float prev = quantities.get(index);
					quantities.set(
							index,
							MyHelper.round(
									mCursor.getFloat(mCursor
											.getColumnIndex("qty")), 2)
									+ prev);
				}
			} while (mCursor.moveToNext());
			Log.v(TAG, "totalSales " + totalqty);
			int size = datenames.size();
			int loopCount, total_data_points;
			boolean singlepoint = false;
			// A single date is padded with an empty second bar
			if (size == 1) {
				size = 2;
				singlepoint = true;
			}
			float values[] = new float[size];
			int points[] = new int[size];
			String dates[] = new String[size];
			if (singlepoint) {
				loopCount = size - 1;
				total_data_points = size;
			} else {
				loopCount = size;
				total_data_points = size;
			}
			for (int i = 0; i < loopCount; i++) {
				values[i] = quantities.get(i);
				Log.v(TAG, "roud " + quantities.get(i));
				points[i] = 0;
				dates[i] = getShortenedDate(datenames.get(i));
			}
			if (singlepoint) {
				values[1] = 0;
				points[1] = 0;
				dates[1] = "";
			}
			XYSeries bar1 = new XYSeries("");
			XYSeries bar = new XYSeries("");
			Log.v("reports itemcount", cursor_count + "");
			for (int i = 0; i < total_data_points; i++) {
				Log.v("reports index " + i + " sales " + i, values[i] + "  datenames "
						+ dates[i]);
				bar1.add(i, MyHelper.round(values[i], 2));
				bar.add(i, points[i]);
			}
			updateProductWiseTotalStatement(totalqty);
			XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
			dataset.addSeries(bar1);
			dataset.addSeries(bar);
			XYSeriesRenderer renderer1 = new XYSeriesRenderer();
			renderer1.setColor(Color.BLUE);
			renderer1.setFillPoints(true);
			renderer1.setLineWidth(5);
			renderer1.setChartValuesTextSize(25);
			renderer1.setDisplayChartValues(true);
			XYSeriesRenderer renderer = new XYSeriesRenderer();
			renderer.setLineWidth(5);
			renderer.setColor(Color.GRAY);
			renderer.setFillPoints(true);
			renderer.setDisplayChartValues(true);
			XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
			mRenderer.setXLabels(0);
			mRenderer.setChartTitle(getString(R.string.sales_report) + " - "
					+ productCategory);
			mRenderer.setXTitle("");
			mRenderer.setYTitle(getString(R.string.sales_range));
			mRenderer.setZoomButtonsVisible(true);
			for (int i = 0; i < total_data_points; i++)
				mRenderer.addXTextLabel(i, dates[i]);
			mRenderer.setXLabelsAngle(270);
			mRenderer.addSeriesRenderer(renderer1);
			mRenderer.addSeriesRenderer(renderer);
			mRenderer.setLabelsTextSize(24);
			mRenderer.setAxisTitleTextSize(25);
			mRenderer.setChartTitleTextSize(25);
			mRenderer.setLegendTextSize(25);
			mRenderer.setLabelsColor(Color.RED);
			mRenderer.setMargins(new int[] { 40, 40, 40, 40 });
			LinearLayout llout = (LinearLayout) findViewById(R.id.lloutGraph);
			llout.removeAllViews();
			mChart = ChartFactory.getBarChartView(ReportsTypeWise.this, dataset,
					mRenderer, BarChart.Type.DEFAULT);
			llout.addView(mChart);
		}
	}

	/**
	 * Reloads the billed orders for the current range, plus the bill-number filter when str is
	 * "filter", into cdata. It then refreshes headers, totals and tax headings and sets a new
	 * adapter.
	 */
	private void updateList(String str) {
		if (!str.equals("filter"))
			resultsFiltered = false;
		PDFCreated = false;
		CSVCreated = false;
		mainListView = (ListView) findViewById(R.id.listViewReports);
		String whereClause = "";
		// Only bills marked billed='true' are listed, and only when a date condition exists.
		if (wherecluase != null)
			whereClause = wherecluase + " AND billed='true'";

		if (resultsFiltered) {
			whereClause += " AND billno>=" + invNo1 + " AND billno<=" + invNo2;
		}
		if (!whereClause.equals(""))
			whereClause = " WHERE " + whereClause;
		String query = "SELECT * FROM orders" + whereClause
				+ " ORDER BY date_created ASC";

		// The previous cursor is closed just before the new one replaces it and the new adapter is
		// set.
		if (cdata != null)
			cdata.close();
		cdata = myDatabase.rawQuery(query, null);
		data_count = cdata.getCount();

		setHeaderReports();
		updateTotalStatement();
		String billwiseTaxname1 = "";
		String billwiseTaxname2 = "";
		if (billwiseTaxes.size() == 1) {
			billwiseTaxname1 = billwiseTaxes.get(0).name;
		} else if (billwiseTaxes.size() == 2) {
			billwiseTaxname1 = billwiseTaxes.get(0).name;
			billwiseTaxname2 = billwiseTaxes.get(1).name;
		} else if (billwiseTaxes.size() > 2) {
			// Same heading choice as updateListUserWise: the most used tax is first, and the most
			// used of the rest with a count above 1 is second.
			int maxCount = billwiseTaxes.get(0).count;
			billwiseTaxname1 = billwiseTaxes.get(0).name;
			int maxIndex = 0;
			boolean maxIsFirst = true;
			for (int i = 1; i < billwiseTaxes.size(); i++) {
				if (billwiseTaxes.get(i).count > maxCount) {
					maxIsFirst = false;
					maxIndex = i;
					maxCount = billwiseTaxes.get(i).count;
					billwiseTaxname1 = billwiseTaxes.get(i).name;
				}
			}
			// Only a tax used on more than one bill becomes the second column
			int secondMaxCount = 1;
			if (!maxIsFirst) {
				billwiseTaxes.remove(maxIndex);
				for (int i = 0; i < billwiseTaxes.size(); i++) {
					if (billwiseTaxes.get(i).count > secondMaxCount) {
						secondMaxCount = billwiseTaxes.get(i).count;
						billwiseTaxname2 = billwiseTaxes.get(i).name;
					}
				}
			} else {
				billwiseTaxes.remove(0);
				for (int i = 0; i < billwiseTaxes.size(); i++) {
					if (billwiseTaxes.get(i).count > secondMaxCount) {
						secondMaxCount = billwiseTaxes.get(i).count;
						billwiseTaxname2 = billwiseTaxes.get(i).name;
					}
				}
			}
		}
		this.billWiseTax1Name = billwiseTaxname1;
		this.billWiseTax2Name = billwiseTaxname2;
		// An empty name leaves the header text as it was, rather than resetting it.
		if (!billwiseTaxname1.equals(""))
			((TextView) findViewById(R.id.txtVAT)).setText(billWiseTax1Name
					);
		if (!billwiseTaxname2.equals(""))
			((TextView) findViewById(R.id.txtTax2)).setText(billWiseTax2Name
					);
		mainListView.setAdapter(new ReportsAdapter(this, cdata, toAddWaiter,
				toAddServiceCharge, toAddVAT, toAddtax2, toAddDiscount,
				toAddPaidBy, toAddCustomerName, toAddMobileNo, toAddRemark,
				toAddCustomerAddress, billWiseTax1Name, billWiseTax2Name));
		mainListView.setOnItemClickListener(myItemClickListener);
	}

	/**
	 * Opens the tapped bill in a dialog. The HTML comes from BillingHelper when the installed
	 * version code exceeds 72, and from the stored copy otherwise. The dialog offers close, PDF,
	 * edit, delete and print according to preferences and the user's rights.
	 */
	private void viewBill(int position) {
		cdata.moveToPosition(position);
		int versionCode = -1;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(),
					0).versionCode;
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// Ids are read now and captured by the listeners. The edit and delete handlers read the
		// order and bill numbers from cdata again when they are tapped.
		final int OrdersId = cdata.getInt(cdata.getColumnIndex("_id"));
		final int billno = cdata.getInt(cdata.getColumnIndex("billno"));
		final int customerId = cdata.getInt(cdata
				.getColumnIndex("customerid"));
		final String customerBilling = cdata.getString(cdata
				.getColumnIndex("customerbilling"));
		String html;
		if (versionCode > 72)
			html = (new BillingHelper(this, this)).getBillContent(OrdersId);
		else
			html = getOrderHTMLContent(OrdersId);
		final String finalHTML = html;
		final int actionType = 0;
		final Dialog promptsView = new Dialog(this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		promptsView.setContentView(R.layout.viewbill_dialog);
		promptsView.setCancelable(true);
		promptsView.show();
		TextView txtTitle = (TextView) promptsView
				.findViewById(R.id.txtCustomDialogTitle);
		LinearLayout llout = (LinearLayout) promptsView
				.findViewById(R.id.llout);
		WebView webView = new WebView(this);
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		txtTitle.setText(Html.fromHtml("<i>#" + billno + "</i>"));
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		// The WebView font size follows the multilingual print setting, 12 by default.
		int fontSize = PreferenceManager.getDefaultSharedPreferences(this)
				.getInt("multilingualprintnormalfontsize", 12);
		webView.getSettings().setDefaultFontSize(fontSize);
		llout.addView(webView);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = promptsView.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		AppCompatImageView imgClose = (AppCompatImageView) promptsView
				.findViewById(R.id.imgClose);
		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
		AppCompatImageView imgPDF = (AppCompatImageView) promptsView
				.findViewById(R.id.imgPDF);
		imgPDF.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File file;
				file = new File(MyHelper.getAppPath() + "/Temp");
				if (!file.exists())
					file.mkdirs();
				// A random six-character name in the Temp folder; MakePDF receives the HTML, the
				// path and action 0.
				pdfPath = MyHelper.getAppPath() + "/Temp/"
						+ MyHelper.getRandomString(6) + ".pdf";
				Intent intent = new Intent(ReportsTypeWise.this, MakePDF.class);
				intent.putExtra("html", finalHTML);
				intent.putExtra("filepath", pdfPath);
				intent.putExtra("action", actionType);
				startActivity(intent);
			}
		});

		boolean allow_reprint_bills = pref.getBoolean("allow_reprint_bills",
				true);
		boolean adminUser = MyHelper.isUserAdmin(this);

		AppCompatImageView imgEdit = (AppCompatImageView) promptsView.findViewById(R.id.imgEdit);
		AppCompatImageView imgDelete = (AppCompatImageView) promptsView.findViewById(R.id.imgDelete);
		AppCompatImageView imgPrint = (AppCompatImageView) promptsView.findViewById(R.id.imgPrint);
		// Edit and delete appear only when bill editing is on and the current user is an admin;
		// reprint follows its own preference.
		if (toEditBill) {
			if (adminUser) {
				imgEdit.setVisibility(View.VISIBLE);
				imgDelete.setVisibility(View.VISIBLE);
			}
		}
		if (allow_reprint_bills)
			imgPrint.setVisibility(View.VISIBLE);

		imgEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
				// Editing is blocked for this one admin account
				if (getAdminEmail().equals("store.admin@mail.example"))
					return;
				int orderno = cdata.getInt(cdata
						.getColumnIndex("order_no"));
				int billno = cdata.getInt(cdata
						.getColumnIndex("billno"));
				float grandTotal = cdata.getFloat(cdata
						.getColumnIndex("grand_total"));
				confirmEditDeleteBill(OrdersId, orderno, billno, grandTotal, customerBilling, customerId, "edit");
			}
		});
		imgDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
				int orderno = cdata.getInt(cdata
						.getColumnIndex("order_no"));
				int billno = cdata.getInt(cdata
						.getColumnIndex("billno"));
				float grandTotal = cdata.getFloat(cdata
						.getColumnIndex("grand_total"));
				confirmEditDeleteBill(OrdersId, orderno, billno, grandTotal, customerBilling, customerId, "delete");
			}
		});
		imgPrint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
				// Only the thermal route prints. Newer version codes hand the order id to the
				// receipt activity, while older ones rebuild the receipt from printfields.
				if (dprinter.equals("thermal")) {
					try {
						int versionCode = getPackageManager().getPackageInfo(
										getPackageName(), 0).versionCode;
						if (versionCode > 72) {
							if (MyHelper.isDFMInstalled(ReportsTypeWise.this, "bprint")) {
								Class<?> mclass = null;
								try {
									mclass = Class
											.forName("mate.bluetoothprint.PrintReceipt");
									Intent intent = new Intent(ReportsTypeWise.this,
											mclass);
									intent.putExtra("orderid", OrdersId);
									intent.putExtra("receiptcurrency", currency
											);
									intent.putExtra("receipttype", 0);
									startActivity(intent);
								} catch (ClassNotFoundException e) {
									e.printStackTrace();
								}
							}
						} else
							printOldFormatBill(OrdersId);
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					MyDialog.showShortToast(getApplicationContext(),
							getString(R.string.functionforbluetoothprinteronly));
				}
			}
		});

	}

	/**
	 * Returns the email of the first admin row, or "" when there is none.
	 */
	private String getAdminEmail() {
		String query = "SELECT email FROM users WHERE admin='true'";
		Cursor cursor = myDatabase.rawQuery(query, null);
		String email;
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			email = cursor.getString(0);
		} else
			email = "";
		cursor.close();
		return email;
	}

    /**
     * Confirms a bill edit or delete. Edit drops the sale's customer transactions and opens
     * BillingGridWithTables in edit mode; delete restores stock when enabled, removes sales,
     * transactions and the order, refreshes the list and logs the change.
     */
    private void confirmEditDeleteBill(final int OrdersId, final int orderNo, final int invoiceNo,
                                       final float billAmt,final String customerBilling, final int customerId, final String type)
    {
        //perform the confirm option.
        final TextView textView;



        String title = "", text = "";


        if(type.equals("edit"))
        {
            text = getString(R.string.confirmedit) + " #" + invoiceNo;
            title = getString(R.string.confirm)  + " " + getString(R.string.edit);
        }
        else
        {
            text = getString(R.string.confirmdelete1) + " #" + invoiceNo;
            title = getString(R.string.confirm)  + " " + getString(R.string.delete);
        }

        final Dialog promptsView = new Dialog(ReportsTypeWise.this);

        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        promptsView.setContentView(R.layout.twocheckboxes);
        promptsView.setCancelable(true);
        promptsView.show();



        TextView txtTitle = (TextView) promptsView.findViewById(R.id.txtCustomDialogTitle);
        textView = (TextView) promptsView.findViewById(R.id.txtCustomDialogText);

        final CheckBox chkRestoreStock = (CheckBox) promptsView.findViewById(R.id.checkBox);
        LinearLayout lloutType = (LinearLayout) promptsView.findViewById(R.id.lloutType);


        txtTitle.setText(title);
        textView.setText(Html.fromHtml(text));

        lloutType.setVisibility(View.GONE);

        chkRestoreStock.setVisibility(View.GONE);

        // The layout's OK button is used as No and its Cancel button as Yes, so the labels set
        // below decide what the user sees.
        final Button btnNegative = (Button) promptsView.findViewById(R.id.btnCustomDialogOk);
        final Button btnPositive = (Button) promptsView.findViewById(R.id.btnCustomDialogCancel);



        btnPositive.setText(getString(R.string.yes));
        btnNegative.setText(getString(R.string.no));

        btnPositive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                promptsView.dismiss();

                if(type.equals("edit"))
                {
                    //delete the customer due trasactions for this sale
                    myDatabase.execSQL("DELETE FROM customertransactions WHERE saleorderid=" + OrdersId);

                    ///edit the sales entry.
                    boolean toUseStockQty = ReportsTypeWise.this.toUseStockQty; //the checkbox is hidden, don't use it here.

                    Intent intent = new Intent(ReportsTypeWise.this, BillingGridWithTables.class);
                    intent.putExtra("bill_edit_mode", true);
                    intent.putExtra("ordersid", OrdersId);

                    intent.putExtra("order_no", orderNo);
                    intent.putExtra("customerbilling", customerBilling);
                    intent.putExtra("customerid", customerId);

                    intent.putExtra("bill_edit_mode_restore_stock", toUseStockQty);
                    startActivity(intent);
                    finish();
                }
                else {
                    //delete the entry with option to refill the stock.


                    boolean toUseStockQty = ReportsTypeWise.this.toUseStockQty; //the checkbox is hidden, don't use it here.

                    String sql = "SELECT * FROM mysalesitems WHERE mysalesid IN (SELECT _id FROM mysales WHERE orderid=" + OrdersId + ")";
                    Cursor c = myDatabase.rawQuery(sql, null);
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        do {
                            if (c.getString(c.getColumnIndex("myproductsid")) == null || c.getString(c.getColumnIndex("myproductsid")).equals("")) {
                                Log.v("prod id", "null");

                            } else {
                                int productId = c.getInt(c.getColumnIndex("myproductsid"));
                                float qty = c.getFloat(c.getColumnIndex("qty"));

                                //add the qty back to stock if stock is to be restored
                                if (toUseStockQty) {
                                    // Stock goes back only when toUseStockQty is on; item rows
                                    // without a product id are skipped.
                                    myDatabase.execSQL("UPDATE myproducts SET stock=stock+" + qty + " WHERE _id=" + productId);
                                }
                            }
                        } while (c.moveToNext());
                        //now all the quantity is added to the stock if applicable
                        //delete the mysales entry for this order
                        sql = "DELETE FROM mysales WHERE orderid=" + OrdersId;
                        myDatabase.execSQL(sql);
                    }
                    c.close();

                    //delete the customer due trasactions for this sale
                    myDatabase.execSQL("DELETE FROM customertransactions WHERE saleorderid=" + OrdersId);


                    //now delete the entry in orders table.

                    int returnValue = myDatabase.delete("orders", "_id=" + OrdersId, null);

                    // On success the list is reloaded with updateList, which lists orders without
                    // the user filter even on a user report, and the removal is logged in
                    // billmodifies with type "1".
                    if (returnValue > 0) {
                        MyDialog.showLongToast(getApplicationContext(), "Entry deleted!");
                        //refresh the list with the updated values
                        updateList("");


                        //===========================================================================================================
                        //now insert the info about this bill update.
                        ContentValues contentValues1 = new ContentValues();

                        contentValues1.put("date_created", MyHelper.getCurrentTimeStamp());
                        contentValues1.put("user", pref.getString("user", "unknown"));
                        contentValues1.put("order_no", orderNo);
                        contentValues1.put("type", "1");
                        contentValues1.put("billamt", billAmt);
                        contentValues1.put("userid", 0);

                        try {
                            myDatabase.insert("billmodifies", null, contentValues1);
                        } catch (SQLiteConstraintException ee) {

                        }
                        //===========================================================================================================
                    }
                }
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                promptsView.dismiss();
            }
        });
    }

    /**
     * True when no order in process has this order number.
     */
    protected boolean noPendingBill(int orderNo) {


        String sql = "SELECT * FROM ordersinprocess WHERE orderno=" + orderNo;
        Cursor c = myDatabase.rawQuery(sql, null);

        if (c.getCount() == 0) {
            c.close();
            return true;
        } else {
            c.close();
            return false;
        }
    }

    /**
     * Shows or hides each optional header to match the column flags. The service tax header is not
     * changed here.
     */
    private void setHeaderReports() {
        final TextView txtServiceCharge = (TextView) findViewById(R.id.txtServiceCharge);
        final TextView txtServiceTax = (TextView) findViewById(R.id.txtServiceTax);
        final TextView txtVAT = (TextView) findViewById(R.id.txtVAT);
        final TextView txtTax2 = (TextView) findViewById(R.id.txtTax2);
        final TextView txtDiscount = (TextView) findViewById(R.id.txtDiscount);
        final TextView txtWaiter = (TextView) findViewById(R.id.txtWaiter);
        final TextView txtPaidBy = (TextView) findViewById(R.id.txtPaidBy);
        final TextView txtRemark = (TextView) findViewById(R.id.txtRemark);
        final TextView txtCustomerName = (TextView) findViewById(R.id.txtCustomerName);
        final TextView txtMobileNo = (TextView) findViewById(R.id.txtMobileNo);
        final TextView txtCustomerAddress = (TextView) findViewById(R.id.txtCustomerAddress);

        if (toAddServiceCharge) {
            txtServiceCharge.setVisibility(TextView.VISIBLE);
        } else {
            txtServiceCharge.setVisibility(TextView.GONE);
        }

        if (toAddVAT) {
            txtVAT.setVisibility(TextView.VISIBLE);
        } else {
            txtVAT.setVisibility(TextView.GONE);
        }

        if (toAddtax2) {
            txtTax2.setVisibility(TextView.VISIBLE);
        } else {
            txtTax2.setVisibility(TextView.GONE);
        }

        if (toAddDiscount) {
            txtDiscount.setVisibility(TextView.VISIBLE);
        } else {
            txtDiscount.setVisibility(TextView.GONE);
        }

        if (toAddWaiter) {
            txtWaiter.setVisibility(TextView.VISIBLE);
        } else {
            txtWaiter.setVisibility(TextView.GONE);
        }
        if (toAddPaidBy) {
            txtPaidBy.setVisibility(TextView.VISIBLE);
        } else {
            txtPaidBy.setVisibility(TextView.GONE);
        }
        if (toAddRemark) {
            txtRemark.setVisibility(TextView.VISIBLE);
        } else {
            txtRemark.setVisibility(TextView.GONE);
        }
        if (toAddCustomerName) {
            txtCustomerName.setVisibility(TextView.VISIBLE);
        } else {
            txtCustomerName.setVisibility(TextView.GONE);
        }
        if (toAddMobileNo) {
            txtMobileNo.setVisibility(TextView.VISIBLE);
        } else {
            txtMobileNo.setVisibility(TextView.GONE);
        }
        if (toAddCustomerAddress) {
            txtCustomerAddress.setVisibility(TextView.VISIBLE);
        } else {
            txtCustomerAddress.setVisibility(TextView.GONE);
        }

    }

    /**
     * Holds a user id and name.
     */
    private class PUsers
    {
        public int id;
        public String userName;


        public PUsers(int id, String userName)
        {
            this.id = id;
            this.userName = userName;
        }
    }

    /**
     * Updates the totals line and the bill-wise tax list from cdata. With no rows it hides the
     * statements, the CSV button and the jump button; the jump button is not shown again in the
     * other branch.
     */
    private void updateTotalStatement(){
        if(data_count == 0) {
            txtDateStatement.setVisibility(TextView.INVISIBLE);
            txtFinalStatement.setVisibility(TextView.INVISIBLE);

            imgCSV.setVisibility(ImageView.INVISIBLE);

            btnGoto.setVisibility(Button.INVISIBLE);
        }else{
            txtDateStatement.setVisibility(TextView.VISIBLE);
            txtFinalStatement.setVisibility(TextView.VISIBLE);


            imgCSV.setVisibility(ImageView.VISIBLE);

            //now calculate the sum of all the amounts and update the statement.
            float grandTotalAmount = 0, subTotalAmount = 0,  serviceTax = 0,  tax1 = 0,  tax2 = 0, totalDiscount= 0;

            //recalculate the bill wise taxes and discounts for the listed data.
            billwiseTaxes.clear();


            // Sums grand totals, subtotals, both taxes and discounts over every listed bill.
            if (cdata.getCount() > 0) {
                cdata.moveToFirst();
                do {
                    grandTotalAmount += cdata.getFloat(cdata.getColumnIndex("grand_total"));
                    subTotalAmount += cdata.getFloat(cdata.getColumnIndex("sub_total"));



                    String tax1Name = cdata.getString(cdata.getColumnIndex("tax1name"));
                    String tax2Name = cdata.getString(cdata.getColumnIndex("tax2name"));

                    float tax1Amount = cdata.getFloat(cdata.getColumnIndex("tax1amt"));
                    float tax2Amount = cdata.getFloat(cdata.getColumnIndex("tax2amt"));

                    if(tax1Name == null) { tax1Name = ""; }
                    if(tax2Name == null) { tax2Name = ""; }


                    // Tax names are matched case-insensitively, and the stored name becomes that
                    // of the latest match: 5 under "GST" and 3 under "gst" give one entry, "gst",
                    // with count 2 and amount 8. Zero amounts are not counted.
                    if(tax1Amount > 0) {

                        boolean found = false;
                        for(int i = 0; i < billwiseTaxes.size() && !found; i++){
                            if(billwiseTaxes.get(i).name.toLowerCase(Locale.ENGLISH).equals(tax1Name.toLowerCase(Locale.ENGLISH)))
                            {
                                int cnt1 = billwiseTaxes.get(i).count;
                                float am1 = billwiseTaxes.get(i).amount;

                                billwiseTaxes.set(i, new BillWiseTaxes(cnt1+1, tax1Name, am1+tax1Amount));

                                found = true;
                            }
                        }
                        if(!found){
                            //adding for the first time
                            billwiseTaxes.add(new BillWiseTaxes(1, tax1Name, tax1Amount));
                        }
                    }

                    if(tax2Amount > 0) {

                        boolean found = false;
                        for(int i = 0; i < billwiseTaxes.size() && !found; i++){
                            if(billwiseTaxes.get(i).name.toLowerCase(Locale.ENGLISH).equals(tax2Name.toLowerCase(Locale.ENGLISH)))
                            {
                                int cnt1 = billwiseTaxes.get(i).count;
                                float am1 = billwiseTaxes.get(i).amount;

                                billwiseTaxes.set(i, new BillWiseTaxes(cnt1+1, tax2Name, am1+tax2Amount));

                                found = true;
                            }
                        }
                        if(!found){
                            //adding for the first time
                            billwiseTaxes.add(new BillWiseTaxes(1, tax2Name, tax2Amount));
                        }
                    }

                    tax1 += tax1Amount;
                    tax2 += tax2Amount;
                    totalDiscount += cdata.getFloat(cdata.getColumnIndex("discount"));
                }
                while (cdata.moveToNext());
            }

            totalResults = cdata.getCount();

            fSubTotalAmount = subTotalAmount;
            fGrandTotalAmount = grandTotalAmount;
            fServiceTax = serviceTax;
            fTax1 = tax1;
            fTax2 = tax2;
            fTotalDiscount = totalDiscount;

            userWiseReportsTotalStatement = "";

            if(reportsType.equals("reports_user_wise")) {
                userWiseReportsTotalStatement = "<b>" + getString(R.string.user) + " " + getString(R.string.report) + ": </b><font color='#00FF33'><b>" + userName + "</b></font><br />";
            }

            // The results count and grand total, preceded by a user line on user reports.
            reportsTotalStatement = "" + getString(R.string.results) + ": " + cdata.getCount()
                    + "<br />" + getString(R.string.total) + ": " + currency
                    + MyHelper.getTwoDigitsFloat2Str((grandTotalAmount)) + "";

            txtFinalStatement.setText(Html.fromHtml(userWiseReportsTotalStatement + reportsTotalStatement));

            // The filter range is appended to the date label while a bill-number filter is active.
            if(resultsFiltered) {
                txtDateStatement.setText(Html.fromHtml("<small>" + dateRange + "\n# " + invNo1 + " to " + invNo2 + "</small>"));
            }else{
                txtDateStatement.setText(Html.fromHtml("<small>" + dateRange + "</small>"));
            }
        }
    }



    /**
     * Drops a trailing ".0" from the float's text, so 3.0 gives "3" and 2.5 stays "2.5".
     */
    public String clearQty(float qty) {
        String r_qty = qty + "";
        if(r_qty.length() > 1) {
            if(r_qty.substring(r_qty.length() - 2).equals(".0")) {
                return(r_qty.substring(0, r_qty.length() - 2));
            }
        }else{
            return("");
        }
        return r_qty;
    }

    /**
     * Opens the save dialog for the per-sale item export under the Reports folder.
     */
    public void itemsData()
    {
        //show the create path file dialog
        String folderPath = MyHelper.getAppPath() + "/Reports";

        String extension = ".csv";

        saveFileDialog(folderPath, extension, "itemsdata", "itemsdata");
    }

    /**
     * Writes one block per sale in the range: date, order number and cashier, then item name and
     * quantity lines, then the sale's total quantity. Sale ids are collected in first-seen order,
     * and the cursor is scanned again for every sale, so work grows with sales times rows.
     */
    private void itemsDataExportCSV(String pathName) {
        // SQL Data Selection
        String restaurantName = pref.getString("rname", "Billing Software POS");
        String title = "Items Data Report - Created On " + getCurrentTimeStamp();
        String sql = "SELECT mysales.date_created,mysales.user,mysales.orderno,* FROM mysalesitems JOIN mysales ON mysales._id=mysalesitems.mysalesid WHERE " + wherecluase.replaceAll("date_created", "mysales.date_created") + " ORDER BY mysalesitems.mysalesid ASC";
        Cursor c1 = myDatabase.rawQuery(sql, null);
        // An empty range writes no file and shows no message.
        if (c1.getCount() > 0) {
            String arrStr1[] = null;
            List ids = new ArrayList();
            try {
                CSVWriter csvWrite = new CSVWriter(new FileWriter(new File(pathName)));

                String column = restaurantName + "# ";
                arrStr1 = column.split("#");
                csvWrite.writeNext(arrStr1);
                column = title + "# ";
                arrStr1 = column.split("#");
                csvWrite.writeNext(arrStr1);

                column = " # ";
                arrStr1 = column.split("#");
                csvWrite.writeNext(arrStr1);
                csvWrite.writeNext(arrStr1);

                column = "Sales Report# ";
                arrStr1 = column.split("#");
                csvWrite.writeNext(arrStr1);

                column = " # ";
                arrStr1 = column.split("#");
                csvWrite.writeNext(arrStr1);

                column = "---------------------------------# ";
                arrStr1 = column.split("#");
                c1.moveToFirst();
                do // loop for list out all sales id
                {

                    if (ids.indexOf(c1.getInt(c1.getColumnIndex("mysalesid"))) == -1) {
                        ids.add(c1.getInt(c1.getColumnIndex("mysalesid")));
                    }

                } while (c1.moveToNext());

                for (int j = 0; j < ids.size(); j++) {
                    int mysalesid = (int) ids.get(j);

                    float total_qty = 0f;
                    boolean flag = false;
                    c1.moveToFirst();
                    do {

                        if (c1.getInt(c1.getColumnIndex("mysalesid")) == mysalesid) {
                            if (!flag) {
                                column = c1.getString(c1.getColumnIndex("date_created")) + "         " + "\\#" + c1.getString(c1.getColumnIndex("orderno")) + "          " + "Cashier: " + c1.getString(c1.getColumnIndex("user"));
                                arrStr1 = " # ".split("#");
                                csvWrite.writeNext(arrStr1);
                                arrStr1 = (column + "# ").split("#");
                                csvWrite.writeNext(arrStr1);

                                String series = "---------------------------------# ";
                                arrStr1 = series.split("#");
                                csvWrite.writeNext(arrStr1);
                                flag = true;
                            }
                            float qty = c1.getFloat(c1.getColumnIndex("qty"));
                            total_qty += qty;

                            String col = c1.getString(c1.getColumnIndex("name")) + "        " + clearQty(qty);
                            arrStr1 = (col + "# ").split("#");
                            csvWrite.writeNext(arrStr1);
                        }
                    } while (c1.moveToNext());

                    String series = "---------------------------------# ";
                    arrStr1 = series.split("#");
                    csvWrite.writeNext(arrStr1);

                    // This row has no "# " tail, so it becomes a single cell.
                    column = "Total Qty: " + clearQty(total_qty) + "";
                    arrStr1 = column.split("#");
                    csvWrite.writeNext(arrStr1);

                }
                csvWrite.close();
                MyDialog.showShortToast(getApplicationContext(), "Report saved!");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the range and the summed quantity for chart reports and hides the CSV button.
     */
    private void updateProductWiseTotalStatement(float totalSales)
    {
        txtDateStatement.setVisibility(TextView.VISIBLE);
        txtFinalStatement.setVisibility(TextView.VISIBLE);

        imgCSV.setVisibility(ImageView.GONE);

        txtDateStatement.setText(Html.fromHtml("<small>" +  dateRange.replaceAll("\n", " ") + "</small>"));
        txtFinalStatement.setText("Total Sales: " + MyHelper.clearQty(totalSales));
    }

    /**
     * Goes through Float.toString so the decimal text is rounded rather than its binary value:
     * 2.675f becomes 2.68 with half-up rounding.
     */
    public static float round(float d, int decimal){
        return new BigDecimal(Float.toString(d)).setScale(decimal, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        super.onOptionsItemSelected(item);

        // The menu's reports item opens the column chooser; the method returns false after
        // handling it.
        if(item.getItemId() == R.id.menu_reports){
            customizeOptions();
        }
        return(false);
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
        // Closes the database and the list cursor when the activity goes away.
        if(myDatabase != null){
            myDatabase.close();
        }
        if(cdata != null) {
            cdata.close();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Inflates the reports menu, whose item onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.reports, menu);
        return(true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        // Results, including those from the print request in startPrinting, are only passed to the
        // superclass.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Returns the head of a styled bill page with title and item styles and a curved SVG banner.
     */
    private String getHeader()
    {
        String str = "<!DOCTYPE html>\n" +
                "<html lang=\"en\">\n" +
                "  <head>\n" +
                "    <meta charset=\"utf-8\">\n" +
                "    <meta name=\"generator\" content=\"CoffeeCup HTML Editor (www.coffeecup.com)\">\n" +
                "    <meta name=\"dcterms.created\" content=\"Tue, 05 Oct 2021 06:46:24 GMT\">\n" +
                "    <meta name=\"description\" content=\"\">\n" +
                "    <meta name=\"keywords\" content=\"\">\n" +
                "\t<style>\n" +
                ".title {\n" +
                "  background-color: #0091EA;\n" +
                "  font-weight: bold;\n" +
                "  color: #FFFFFF;\n" +
                "}\n" +
                "\n" +
                ".item {\n" +
                "  background-color: #E0F0FF;\n" +
                "}\n" +
                "\n" +
                "</style>\n" +
                "    <title>View Bill</title>\n" +
                "  </head>\n" +
                "  <body>\n" +
                "  <div style=\"height: 50px; overflow: hidden;\">\n" +
                "  <svg viewBox=\"0 0 500 150\" preserveAspectRatio=\"none\" style=\"height: 100%; width: 100%;\">\n" +
                "    <path d=\"M0.00,92.27 C216.83,192.92 304.30,8.39 500.00,109.03 L500.00,0.00 L0.00,0.00 Z\" style=\"stroke: none;fill: #0091EA;\"></path>\n" +
                "  </svg>\n" +
                "</div>";

        return str;
    }

    /**
     * Maps a 1-based month to its English name; any other value gives "".
     */
    public String getMonth(int month) {
        switch(month){
            case 1: return "January";
            case 2: return "February";
            case 3: return "March";
            case 4: return "April";
            case 5: return "May";
            case 6: return "June";
            case 7: return "July";
            case 8: return "August";
            case 9: return "September";
            case 10: return "October";
            case 11: return "November";
            case 12: return "December";
        }
        return "";
    }

    /**
     * Returns null whatever date is passed.
     */
    public String shortDateFormat(String date) {
        return null;
    }
}
