package com.billing.system;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import com.billing.system.helpers.MyHelper;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Activity that shows one report (per product, doctor, category, stock update or user) for a
 * chosen date range. Each *Query method builds the filter in wherecluase, the label in dateRange
 * and the key in billingDateRange, then calls updateData().
 */
public class ReportsTypeWise extends AppCompatActivity {

	TextView txtDateStatement,txtFinalStatement;
	AppCompatImageView imgCSV;
	Button btnGoto;
	SQLiteDatabase myDatabase=null;
	/**
	 * wherecluase starts as null, and updateListProductWise and updateListCategoryWise call
	 * replaceAll on it, so a query method must run before them. updateListStockUpdates alone
	 * accepts null.
	 */
	String wherecluase=null,dateRange="";
	boolean singleDayReport=false;
	String reportsType="",productName=null,productCategory=null;
	String doctorName="";
	String billingDateRange="";
	
	int productId;
	/**
	 * Month values here are 0-based, as the date picker gives them, so they get +1 for display and
	 * for SQL.
	 */
	int fDay,fMonth,fYear,tDay,tMonth,tYear;
	int mDay,mMonth,mYear;
	String todaySQLDate,yesterdayStatement;
	long fromDateMilliSeconds=0;
	long toDateMilliSeconds=0;
	String pdfPath,csvPath;
	String fDate,tDate;
	
	public void customQuery(){
		billingDateRange="";
		Calendar c=Calendar.getInstance();
		String timeToday=getMonth(mMonth+1)+" "+mDay + "," + mYear;
		// The custom range starts as today on both ends until a picker changes it.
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
				// Only a start strictly earlier than the end builds a custom range. Anything else,
				// including both values still at their initial 0, falls back to today.
				if(fromDateMilliSeconds<toDateMilliSeconds) {
					String fromDateStr,fromMonthStr,fromDayStr,ftd,ftm;
					// the upper bound is exclusive, so it uses the day after the chosen end date
					int feday=tDay+1;
					// Zero padding keeps text comparison in date order: March 5 must be "03-05",
					// since "3-5" would sort after "10-01".
					if((fMonth+1)<10){fromMonthStr="0"+(fMonth+1);}else{fromMonthStr=""+(fMonth+1);}
					if(fDay<10){fromDayStr="0"+fDay;}else{fromDayStr=""+fDay;}
					if((tMonth+1)<10){ftm="0"+(tMonth+1);}else{ftm=""+(tMonth+1);}
					if(feday<10){ftd="0"+feday;}else{ftd=""+feday;}
					dateRange=fDate+"\nto "+tDate;
					fromDateStr=fYear+"-"+fromMonthStr+"-"+fromDayStr;
					String toDateStr=(tYear)+"-"+ftm+"-"+ftd;
					// The lower bound is the bare date, so every time on the start day is
					// included: "...-03-05 10:00:00" compares greater than "...-03-05".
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
	
	public void updateData(){
		// Doctor-wise reports share the product-wise query path.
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
	
	public void todayQuery(){
		billingDateRange="reports_today";
		dateRange=getMonth(mMonth+1)+" "+mDay + "," + mYear+"\nto "+getMonth(mMonth+1)+" "+mDay + "," + mYear;
		// LIKE with a trailing % matches every time of day on today's date by prefix.
		wherecluase="date_created LIKE '"+new SimpleDateFormat("yyyy-MM-dd").format(new Date())+"%'";
		// singleDayReport is true only for the today and yesterday ranges.
		singleDayReport=true;
		updateData();
	}
	
	public void yesterdayQuery(){
		billingDateRange="reports_yesterday";
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -1);
		String yesterdaySQLDate=dateFormat.format(cal.getTime());
		// These locals shadow the fields and hold a 1-based month, so getMonth takes them without
		// +1.
		int mYear = cal.get(Calendar.YEAR);
		int mMonth = cal.get(Calendar.MONTH)+1;
		int mDay = cal.get(Calendar.DAY_OF_MONTH);
		
		String monthStr,dateStr;
		if(mMonth<10){monthStr="0"+mMonth;}else{monthStr=""+mMonth;}
		if(mDay<10){dateStr="0"+mDay;}else{dateStr=""+mDay;}
		
		dateRange=getMonth(mMonth)+" "+mDay + "," + mYear+"\nto "+getMonth(mMonth)+" "+mDay + "," + mYear;
		String fromDateTime=mYear+"-"+monthStr+"-"+dateStr+" 00:00:00";
		// The prefix LIKE match is used when the formatted date has its expected length of 10.
		// Otherwise the range runs from yesterday midnight up to, but not including, todaySQLDate.
		if(yesterdaySQLDate!=null && yesterdaySQLDate.length()==10){
			wherecluase="date_created LIKE '"+yesterdaySQLDate+"%'";
		}else
			wherecluase="date_created >= \""+fromDateTime+"\" AND date_created < \""+todaySQLDate+"\"";
		singleDayReport=true;
		updateData();
	}
	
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
		
		dateRange=getMonth(mMonth)+" "+mDay + "," + mYear+"\nto "+yesterdayStatement;
		String fromDateTime=mYear+"-"+monthStr+"-"+dateStr+" 00:00:00";
		// The range runs from midnight seven days back up to todaySQLDate, exclusive. That is why
		// the label ends at yesterdayStatement.
		wherecluase="date_created >= \""+fromDateTime+"\" AND date_created < \""+todaySQLDate+"\"";
		singleDayReport=false;
		updateData();
	}
	
	public void currentMonthQuery(){
		billingDateRange="reports_current_month";
		Calendar cal = Calendar.getInstance();
		int mDay = cal.get(Calendar.DAY_OF_MONTH);
		int mMonth = cal.get(Calendar.MONTH)+1;
		int mYear = cal.get(Calendar.YEAR);
		
		String monthStr,dateStr;
		if(mMonth<10){monthStr="0"+mMonth;}else{monthStr=""+mMonth;}
		if(mDay<10){dateStr="0"+mDay;}else{dateStr=""+mDay;}
		
		// The start label uses the local 1-based month. The end label uses the 0-based field, so
		// it needs +1.
		dateRange=getMonth(mMonth)+" "+1 + "," + mYear+"\nto "+getMonth(this.mMonth+1)+" "+this.mDay+","+this.mYear;
		String fromDateTime=mYear+"-"+monthStr+"-01 00:00:00";
		String toDateTime=mYear+"-"+monthStr+"-"+dateStr+" 00:00:00";
		// The first range stops at today's midnight. The OR adds rows dated from today's date
		// through tomorrow's, which covers entries made today.
		wherecluase="((date_created >= \""+fromDateTime+"\" AND date_created <= \""+toDateTime+"\") OR (date_created BETWEEN DATE('now') AND DATE('now', '+1 day')))";
		singleDayReport=false;
		updateData();
	}
	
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
		String fromDateTime=mYear+"-"+monthStr+"-"+dateStr+" 00:00:00";
		wherecluase="date_created >= \""+fromDateTime+"\" AND date_created < \""+todaySQLDate+"\"";
		singleDayReport=false;
		updateData();
	}
	
	/**
	 * Sets the 0-based current month, moves to day 1, then steps back one day to reach the last
	 * day of the previous month. With mMonth=2 (March) this gives the last day of February. With
	 * mMonth=0 it gives December 31 of the year before.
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
	 * Same calculation as lastMonthStmt, but returns a zero-padded yyyy-MM-dd string for SQL
	 * comparison.
	 */
	public String lastMonthToStmt4SQL(){
		Date dte=new Date();
		Calendar c=Calendar.getInstance();
		c.setTime(dte);
		c.set(Calendar.MONTH, mMonth);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.DATE, -1);
		Date lastDayOfMonth=c.getTime();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		String lastDate[]=(sdf.format(lastDayOfMonth)).split("-");
		if(lastDate.length<3){return "";}
		int month=Integer.parseInt(lastDate[1]);int day=Integer.parseInt(lastDate[2]);
		String m,d;
		m=""+month;
		d=""+day;
		if(month<10){m="0"+month;}
		if(day<10){d="0"+day;}
		return lastDate[0]+"-"+m+"-"+d;
	}
	
	public void lastMonthQuery(){
		billingDateRange="";
		Calendar cal = Calendar.getInstance();
		int mMonth = cal.get(Calendar.MONTH)+1;
		int mYear = cal.get(Calendar.YEAR);
		cal.getMaximum(Calendar.MONTH);
		
		
		// Steps back one month. January wraps to December of the previous year.
		mMonth--;
		if(mMonth==0){mMonth=12;mYear--;}
		String monthStr;
		if(mMonth<10){monthStr="0"+mMonth;}else{monthStr=""+mMonth;}
		
		dateRange=getMonth(mMonth)+" "+1+ "," + mYear+"\nto "+lastMonthStmt();
		String fromDateTime=mYear+"-"+monthStr+"-01 00:00:00";
		String toDateTime=lastMonthToStmt4SQL()+" 00:00:00";
		wherecluase="date_created >= \""+fromDateTime+"\" AND date_created < \""+toDateTime+"\"";
		singleDayReport=false;
		updateData();
	}
	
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
				// A blank or whitespace-only name keeps the dialog open and shows a toast.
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
	 * Shared empty-result view for every report type. Only product, stock and category reports
	 * fill in the final statement line.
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
	

	
	private void updateListProductWise() {
		String having=null;
		if(reportsType.equals("reports_product_wise")){
			having="_id="+productId;
		}else if(reportsType.equals("reports_doctor_wise")){
			having="name='"+doctorName+"'";
		}
		String wherecluase1=wherecluase;
		
		// The join brings in the sales table, so date_created is qualified to mysales. This makes
		// the filter apply to the sale's date.
		String SQL="SELECT * FROM mysalesitems JOIN mysales ON mysales._id=mysalesitems.mysalesid WHERE mysalesitems.myproductsid="
				+productId+" AND mysalesitems.type=0 AND "+this.wherecluase.replaceAll("date_created", "mysales.date_created");
		
		Cursor myCursor = myDatabase.rawQuery(SQL, null);
		if (myCursor.getCount() == 0) {
			productWiseCountZero();
		} else {
			createProductWiseBarChart(myCursor);
		}
	}
	
	private void updateListCategoryWise() {
		// The category comes from a subquery on myproducts, and the comparison value passes
		// through MyHelper.clean first.
		String SQL="SELECT qty,date_created,(SELECT category FROM myproducts WHERE myproducts._id=mysalesitems.myproductsid) AS category FROM mysalesitems JOIN mysales ON mysales._id=mysalesitems.mysalesid WHERE mysalesitems.type=0 AND category='"+MyHelper.clean(productCategory)+"' AND "+wherecluase.replaceAll("date_created", "mysales.date_created");
		Cursor myCursor = myDatabase.rawQuery(SQL, null);
		
		if (myCursor.getCount() == 0) {
			productWiseCountZero();
		} else {
			createCategoyWiseBarChart(myCursor);
		}
	}
	
	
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
	 * Renders stock-update rows as an HTML table in a WebView. The do/while reads the first row
	 * without checking, so callers pass this method only a cursor with at least one row.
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
			// The unit gets a leading space only when it is not blank, so "4" becomes "4 kg" or
			// stays "4".
			units=(units.trim().length()==0?"":" "+units);
			// Type 1 is a modification and type 2 a receipt. Type 2 shows closing minus opening,
			// so an opening of 10 and a closing of 14 shows "Received (4)".
			if(type==1){
				updateName="Modified";
			}else if(type==2){
				updateName="Received ("+MyHelper.clearRound2Qty(myCursor.getFloat(colIndClosingStock) - myCursor.getFloat(colIndOpeningStock))+units+")";
			}else if(type==3){
				float newCloseStock=myCursor.getFloat(colIndClosingStock);
				float currentStock=myCursor.getFloat(colIndOpeningStock);
				String issuedParticulars="";
				// An issue shows its quantity only when stock actually dropped. An opening of 10
				// and a closing of 7 shows "Issued  (3)".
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
}
