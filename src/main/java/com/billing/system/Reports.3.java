package com.billing.system;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.billing.system.background.MyDialog;
import com.billing.system.helpers.MyHelper;
import com.billing.system.interfaces.WebSync;
import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class Reports extends AppCompatActivity implements WebSync
{
	SQLiteDatabase myDatabase = null;
	String wherecluase = null;
	String dateRange = "";
	Cursor data = null;
	int data_count = 0;
	
	TextView txtFinalStatement;
	ImageView imgPrint,imgPDF,imgCSV,imgShare;
	TextView txtDateStatement;
	String currency;
	boolean toUseStockQty = true;
	
	private static SharedPreferences pref;
	boolean productUnitsEnabled = false;

	private String TAG = "Reports";
	
	private String userWiseReportsTotalStatement = "";
	private String reportsTotalStatement = "";

	private String dprinter = "gcloud";

	String reportsType = "";
	String productName = null;
	String doctorName = "";
	String userName = "";
	float fGrandTotalAmount = 0.0F;
	float fSubTotalAmount = 0.0F;
	float fServiceTax = 0.0F;
	float fVAT = 0.0F;
	float fTotalDiscount = 0.0F;

	/**
	 * Groups rows by the day part of date_created and sums qty per day, then draws one bar per
	 * day. The cursor must have date_created and qty columns. An empty cursor draws nothing and
	 * leaves the old chart in place. The cursor is left past its last row.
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
				// Only the text before the first space is kept, so rows from the same day land in
				// one bar whatever their time.
				xDate = xydata.getString(xydata.getColumnIndex("date_created")).split(" ");
				// dateNames and sales2 stay parallel, so a day's position in one list is its
				// position in the other. Bars follow the order in which days first appear in the
				// cursor, with no sorting.
				index = dateNames.indexOf(xDate[0]);
				// The total adds the raw qty, while each bar adds qty rounded to 2 places per row.
				// For two rows of 1.004, the bar shows 2.00 but the total is 2.008.
				totalAmount += xydata.getFloat(xydata.getColumnIndex("qty"));
				Log.v(TAG,"qty "+xydata.getFloat(xydata.getColumnIndex("qty")));
				if(index == -1)
				{
					dateNames.add(xDate[0]);
					sales2.add(MyHelper.round(xydata.getFloat(xydata.getColumnIndex("qty")),2));
				}
				else
				{
					float tempSales = (float)sales2.get(index);
					sales2.set(index, tempSales + MyHelper.round(xydata.getFloat(xydata.getColumnIndex("qty")),2));
				}
			}while(xydata.moveToNext());
			
			Log.v(TAG,"totalSales "+totalAmount);
			
			float xydata2[];
			int xCount;
			boolean xDateSingle = false;
			if(dateNames.size()==1)
			{
				xDateSingle = true;
				xCount = dateNames.size() + 1; //hack to make diagram see at least two points 
			}
			else
				xCount = dateNames.size();
			
			xydata2 = new float[xCount]; //sales
			// salesp stays all zero, so the second series draws zero-height bars.
			salesp = new int[xCount];
			String[] dateNames2 = new String[xCount];
			int xCount2 = xCount;
			// With a single day, xCount is 2 but sales2 holds one entry. Only index 0 is copied
			// from it, and index 1 is filled by hand below.
			if(xDateSingle)
				xCount2--;
			for(int i=0;i < xCount2;i++)
			{
				xydata2[i] = (float)sales2.get(i);
				Log.v(TAG,"roud "+sales2.get(i));
				salesp[i] = 0;
				dateNames2[i] = getShortenedDate(dateNames.get(i));
			}
			if(xDateSingle)
			{
				// The padding slot is a zero bar with an empty label, so only the real day shows a
				// value.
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
			// Hides the numeric x labels so only the day labels added below appear.
			mr.setXLabels(0);
			// Only product and doctor reports get a title; any other reportsType leaves the chart
			// untitled.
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
			LinearLayout llout = findViewById(R.id.lloutGraph);
			// Clears the container so a redraw replaces the previous chart instead of stacking a
			// second one under it.
			llout.removeAllViews();
			mChart=ChartFactory.getBarChartView(this, dataset, mr, BarChart.Type.DEFAULT);
			llout.addView(mChart);
		}
	}
	
	private View mChart;

	// Returns true if there is no order in process with the given order number.
	protected boolean noPendingBill(int invoiceID){
		// invoiceID is an int, so the query text holds only a number. The cursor is closed on both
		// return paths.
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

	boolean toAddServiceCharge,toAddServiceTax,toAddVAT,toAddtax2,toAddDiscount,
			toAddWaiter,toAddPaidBy,toAddRemark,toAddCustomerName,toAddMobileNo,toAddCustomerAddress;
	
	/**
	 * Shows or hides each header column from its toAdd flag. The flags must be set before this
	 * runs; left at their default of false, every column is hidden.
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
	 * With no rows, hides the statements and all export icons. Otherwise sums the data cursor and
	 * shows the totals. data_count must match data's row count. data must have sub_total, tax, vat
	 * and discount columns.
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
					// The grand total is read by column position 6, not by name, so it depends on
					// the column order of the query that built data.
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

			// Reset on each call so a user header from an earlier user-wise report does not carry
			// over.
			userWiseReportsTotalStatement = "";

			if(reportsType.equals("reports_user_wise"))
			{
				userWiseReportsTotalStatement = "<b>"+getString(R.string.user)+" "+getString(R.string.report)+
						": </b><font color='#00FF33'><b>"+userName+"</b></font><br />";
			}
			reportsTotalStatement =  getString(R.string.results)+": "+data.getCount()+" | "+
					getString(R.string.total)+": "+currency+MyHelper.getTwoDigitsFloat2Str(toatal);
			// Html.fromHtml is needed because the user header carries bold and font markup.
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
		
		txtSalesDisc.setText(dateRange.replace("\n", " "));
		btnDayEnd.setText(getText(R.string.day_end_report));
		btnCancels.setText(getString(R.string.cancelled_bills));
		btnDeletes.setText(getString(R.string.deleted_bills));
		if(productUnitsEnabled)
		{
			btnReportTypeProductWise.setVisibility(View.GONE);
			btnCategoryWise.setVisibility(View.GONE);
		}
		String sql = "SELECT DISTINCT name FROM mysalesitems JOIN mysales ON mysales._id=mysalesitems.mysalesid WHERE mysalesitems.type=0 AND "+wherecluase.replaceAll("date_created", "mysales.date_created");
		Cursor productSales = myDatabase.rawQuery(sql, null);
		sql = "SELECT * FROM billmodifies WHERE type=0 AND "+wherecluase;
		Cursor cancels  = myDatabase.rawQuery(sql, null);
		// Only the count is needed here, so the cursor is closed straight away.
		int isCancelled = cancels.getCount();
		cancels.close();
		sql = "SELECT * FROM billmodifies WHERE type=1 AND "+wherecluase;
		Cursor deletes  = myDatabase.rawQuery(sql, null);
		deletes.getCount();
		deletes.close();
		sql = "SELECT * FROM refunds WHERE "+wherecluase;
		// This cursor stays open because the refund-bills click handler reads it later through
		// lastDayEndRecord.
		Cursor refunds  = myDatabase.rawQuery(sql, null);

		sql = "SELECT expenses.name,expenseitems.* FROM expenseitems JOIN expenses ON expenses._id=expenseitems.expensesid WHERE "+wherecluase.replaceAll("date_created", "expenseitems.date_created");
		// Kept open for the expenses dialog opened from the click handler below.
		Cursor expenseItems = myDatabase.rawQuery(sql, null);

		sql = "SELECT _id,customername FROM quotations WHERE "+wherecluase;
		myDatabase.rawQuery(sql, null);
		boolean toEnableDayEndSales = pref.getBoolean("daily_sales_cloud_set", false);
		// The day-end sales report is offered only when the cloud setting is on and the printer is
		// "thermal".
		if(!dprinter.equals("thermal"))
			toEnableDayEndSales = false;
		
		// Settting fields
		int product = productSales.getCount();
		int cats = refunds.getCount();
		final Cursor lastDayEndRecord = refunds;

		btnProductSales.setText(getString(R.string.product)+" "+getString(R.string.sales)+": "+clearQty(product));
		btnCatSales.setText(getString(R.string.category)+" "+getString(R.string.sales));
		btnRefundBills.setText(getString(R.string.refund_bills));
		btnRefunds.setText(getText(R.string.refunds)+": "+cats);
		btnStockUpdates.setText(getString(R.string.stock_updates));
		btnFullStockReport.setText(getString(R.string.full_stock_report));
		btnDayEndSalesReport.setText(getString(R.string.day_end_sales_reports));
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

		// The click handler is attached only when at least one cancelled bill exists in the range.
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
		
		if(toUseStockQty)
		{
			btnStockUpdates.setVisibility(View.VISIBLE);
			btnFullStockReport.setVisibility(View.VISIBLE);
			btnDayEndStockReport.setVisibility(View.VISIBLE);
			btnDayEnd.setVisibility(View.VISIBLE);
			sql = "SELECT m.code,m.name,s.* FROM stock_updates s,myproducts m WHERE s.myproductsid=m._id AND "+wherecluase.replaceAll("date_created", "s.date_created");
			Cursor stockUpdatesCursor = myDatabase.rawQuery(sql, null);
			// An empty cursor is closed and its button hidden. A non-empty one stays open for the
			// dialog its click handler opens.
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
				btnStockUpdates.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						stockUpdatesDialog(stockUpdatesCursor);
					}
				});
			}
			
			// The full stock list has no date condition, so it covers every product regardless of
			// the selected range.
			sql = "SELECT code,name,stock,unit_price,cost FROM myproducts";
			final Cursor fullStockSqlCursor = myDatabase.rawQuery(sql, null);
			// Same rule as stock updates: closed when empty, otherwise kept open for the dialog.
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
				
				btnFullStockReport.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						fullStockReportDialog(fullStockSqlCursor);
					}
				});
			}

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

		String ccd = pref.getString("day_end_date", "");
		// Once day_end_date matches today's dashed date, the day-end buttons are hidden for the
		// rest of the day.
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
		btnDayEnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Day end is refused with a dialog while any invoice is still pending, and
				// confirmation is asked only when none remain.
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
}
