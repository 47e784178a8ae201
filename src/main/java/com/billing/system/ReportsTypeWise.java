package com.billing.system;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.billing.system.adapters.MenuItemsAdapter;
import com.billing.system.background.MyDialog;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.SqliteHelper;
import com.splunk.mint.Mint;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ReportsTypeWise extends AppCompatActivity {

	private static SharedPreferences pref;
	String HTMLSnippet;
	Button btnDelete;
	Button btnGoto;
	String csvPath;
	String currency;
	String fDate;
	int fDay;
	int fMonth;
	int fYear;
	AppCompatImageView imgCSV;

	ImageView imgFilter,imgCustomize;
	private View mChart;
	int mDay;
	int mMonth;
	int mYear;
	String pdfPath;
	int productId;
	TextView spinnerSelectDates;
	String tDate;
	int tDay;
	int tMonth;
	int tYear;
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
	String todaySQLDate;
	TextView txtDateStatement;
	TextView txtFinalStatement;
	Button viewSummary;
	int yestDay;
	int yestMonth;
	int yestYear;
	String yesterdayStatement;
	SQLiteDatabase myDatabase=null;
	String wherecluase=null;
	String dateRange="";

	Cursor cdata=null;
	ListView mainListView=null;
	boolean PDFCreated=false;
	boolean CSVCreated=false;
	boolean resultsFiltered=false;

	int data_count=0;
	int invNo1=0,invNo2=0;
	boolean toEditBill=false;
	boolean createdBitmap=false;
	boolean singleDayReport=false;
	boolean toUseStockQty=true;
	boolean multiLingualPrint=false;


	private String TAG="Reports";
	private String userWiseReportsTotalStatement="";
	private String reportsTotalStatement="";
	private String dprinter="gcloud";


	String reportsType="";
	String productName=null;
	String productCategory=null;
	String billingType="";


	String doctorName="";
	String tableName="";
	String billingDateRange="";
	String emptyLinesStr="";
	String billWiseTax1Name="";
	String billWiseTax2Name="";


		
	/**
	 * Holds one bill-wise tax line: its name, a count and the summed amount.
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
	
	
	
	ArrayList <BillWiseTaxes> billwiseTaxes=null;
	ArrayList<String> printingItemsList=null;
	String currentFile2PrintPath="";
	String userName="";
	
	
	
	String currentReportsPlainText="";
	String businessName="";
	int userId=0;
	int printEmptyLines=0;
	int contentRank=1;
	int contentRankTemp=1;
	int totalResults=0;
	int REQUEST_ENABLE_BT=4;
	int REQUEST_CONNECT_DEVICE=6;


	float fGrandTotalAmount=0;
	float fSubTotalAmount=0;
	float fServiceTax=0;
	float fTax1=0;
	float fTax2=0;
	float fTotalDiscount=0;
	long fromDateMilliSeconds=0L;
	long toDateMilliSeconds=0L;

	/**
	 * A tap on a list row opens the bill at that row's position.
	 */
	AdapterView.OnItemClickListener myItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			viewBill(position);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The language must be applied before setContentView, or the layout and getString texts
		// load in the previous locale; with no stored "languagecode" it uses "en".
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		String languageToLoad  = pref.getString("languagecode","en"); 
        Locale locale = new Locale(languageToLoad); 
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.reportstypewise);
		spinnerSelectDates = (TextView)findViewById(R.id.spinnerSelectDates);

		printingItemsList=new ArrayList<String>();
		billwiseTaxes=new ArrayList<BillWiseTaxes>();
		
		
		Intent intent=getIntent();

		
		SqliteHelper myhelper=new SqliteHelper(this);
		currency=pref.getString("currency","");
		dprinter=pref.getString("default_printer", "thermal");
		toUseStockQty=pref.getBoolean("use_stock_quantity",true);
		toEditBill=pref.getBoolean("edit_bill", true);		
		// Multilingual printing is on only when the code page option is 4; the default of 2 leaves
		// it off.
		multiLingualPrint = (pref.getInt("codepageoption", 2) == 4);

		businessName=pref.getString("rname", "Billing Software POS");
		printEmptyLines=pref.getInt("print_empty_lines",0);
		
		// If the writable open throws SQLiteException, the database is opened read-only instead.
		try {
			myDatabase=myhelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			myDatabase=myhelper.getReadableDatabase();
		}
		
		// Builds one newline per configured empty line, e.g. 3 gives three newlines; zero or a
		// negative count leaves it empty.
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
		
		// This must run after myDatabase is opened, because it reads and alters tables through it.
		check4OldTaxesSettings();
		((TextView)findViewById(R.id.txtVAT)).setText("TAX 1");
		((TextView)findViewById(R.id.txtTax2)).setText("TAX 2");


		// Allow file:// URIs to be shared with other apps on API 24+
		if (Build.VERSION.SDK_INT >= 24) {
	        try {
	            // Invoked by reflection; any failure is only printed and the screen continues
	            // loading.
	            Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
	            m.invoke(null);
	        } catch(Exception e) {
	            e.printStackTrace();
	        }
		}
		
		
		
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


		Calendar cal = Calendar.getInstance();
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH);
        mDay = cal.get(Calendar.DAY_OF_MONTH);

		tDay=mDay;
		fDay=mDay;
        tMonth=mMonth;
        fMonth=mMonth;
        // The from and to dates both start at today.
        fYear=tYear=mYear;

		String tmonth="";

		// Calendar months are zero-based, so 1 is added; month index 2 becomes "03" and day 5
		// becomes "05", giving a date string with a midnight time.
		if((mMonth+1)<10)
			tmonth="0"+(mMonth+1);
		else
			tmonth=""+(mMonth+1);

		String tdate="";

		if(mDay<10)
			tdate="0"+mDay;
		else
			tdate=""+mDay;

		todaySQLDate=""+mYear+"-"+tmonth+"-"+tdate+" 00:00:00";



		Calendar calendarCurrent=Calendar.getInstance();
		// Subtracting through Calendar rolls back across month and year boundaries, so the first
		// of a month gives the last day of the previous month.
		calendarCurrent.add(Calendar.DAY_OF_MONTH,-1);

		yestYear=calendarCurrent.get(Calendar.YEAR);
		yestMonth=calendarCurrent.get(Calendar.MONTH);
		yestDay=calendarCurrent.get(Calendar.DAY_OF_MONTH);

		// yestMonth is zero-based, so 1 is added before getMonth.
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
		

		// Each typed report needs its own extra and falls back to reports_default when the extra
		// is missing or invalid; only the final else branch loads the default list here.
		reportsType=intent.getStringExtra("reports_type");
		
		
		if(reportsType==null)
			reportsType="reports_default";
		else if(reportsType.equals("reports_product_wise")) {
			tableName="mysales";
			// A missing "prod_id" extra reads as 0, which reaches getProductNameFromId; a null
			// name from it turns the screen into the default report.
			int prod_id=intent.getIntExtra("prod_id",0);

			String prodName=getProductNameFromId(prod_id);
			if(prodName==null)
				reportsType="reports_default";
			else {
				productId=prod_id;
				productName=prodName;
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
			userId=intent.getIntExtra("userid",0);
			userName=intent.getStringExtra("username");
			if(userName==null || userName.equals(""))
				reportsType="reports_default";
			else {
				updateListUserWise("");
			}
		} else if(reportsType.equals("reports_doctor_wise")) {
			tableName="doctorwise_sales";
			String doctor_name=intent.getStringExtra("doctor_name");
			// Only a null doctor name falls back; an empty name is accepted and runs the
			// doctor-wise report.
			if(doctor_name==null)
				reportsType="reports_default";
			else {
				doctorName=doctor_name;
				productWiseReports();
			}
		} else {
			reportsType="reports_default";
			updateList("");
		}

		
		// Go, delete, filter and customize apply only to the default and user-wise lists, so every
		// other report type hides them.
		if(!reportsType.equals("reports_default") && !reportsType.equals("reports_user_wise")) {
			btnGoto.setVisibility(View.GONE);
			btnDelete.setVisibility(View.GONE);
			imgFilter.setVisibility(View.GONE);
			imgCustomize.setVisibility(View.GONE);
		}
			
		
		// Normalized to an empty string so later string use never meets null when no product was
		// chosen.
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


		// The order of this list is the contract with the position switch below; inserting or
		// reordering an entry changes which query each row runs.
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


						// Positions follow selectDates order; any position outside 0 to 6 runs
						// today's query.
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

		// The first load is today's range, matching the "today" text already set on the date
		// selector.
		todayQuery();

		MyDialog.isAutoTimeEnabledThrowError(this,this);

		if(MyAppHelper.isErrorTrackingEnabled()) {
			Mint.initAndStartSession(getApplication(),"YOUR_MINT_API_KEY");
		}

	}


	/**
	 * Menu positions 0 to 2 match the order of optionsList: customize, go to invoice, filter by
	 * invoice number.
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
		// The preference flag makes the schema check run once per install; it is set even when
		// both columns already existed. New columns default to false.
		boolean oldtaxesvattax2=pref.getBoolean("oldtaxesvattax2",false);
		if(!oldtaxesvattax2) {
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
	 * Probes a column by selecting it; any exception, such as a missing table or column, reports
	 * it as absent.
	 */
	public boolean isFieldExist(SQLiteDatabase db, String table, String field) {
		boolean isExist = false;
		try {
			String query = "SELECT " + field + " FROM " + table;
			db.rawQuery(query, null);
			isExist = true;
		} catch (Exception e) {
		}
		return isExist;
	}

	/**
	 * Returns the first stored HTML bill content for the order id, or null when there is no row.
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

}
