package com.billing.system;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.appcompat.app.AppCompatActivity;

import com.billing.system.background.BPrints;
import com.billing.system.background.MyDialog;
import com.billing.system.background.PlainData4Print;
import com.billing.system.background.PlainPrint;
import com.billing.system.background.PlainPrintFields;
import com.billing.system.background.PlainText;
import com.billing.system.constants.MyConstants;
import com.billing.system.helpers.MyHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.billing.system.interfaces.WebSync;
import java.util.ArrayList;

public class Reports extends AppCompatActivity implements WebSync {

	private static SharedPreferences pref;
	SQLiteDatabase myDatabase = null;
	String wherecluase = null;
	String dateRange = "";
	boolean productUnitsEnabled = false;
	private String dprinter = "gcloud";
	String emptyLinesStr = "";
	String currentReportsPlainText = "";
	String businessName = "";

	/**
	 * Running issued and received totals for one name and unit group in the stock updates report.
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
		int i;
		// Type 1 rows in billmodifies are the deleted bills listed here. wherecluase is appended
		// after AND, so it must hold a complete SQL condition.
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
		if(cursor.getCount()==0){
			totalRowsStmt = "No Records Found";
			total ="<br />"+getString(R.string.no_records_found)+"<br />";
			// With no rows the HTML report gets only the 35-asterisk separator and the "no
			// records" line. The plain-text content2 field is not set in this case.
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
				remark = cursor.getString(cursor.getColumnIndex("user")); user = remark;
				remark = cursor.getString(cursor.getColumnIndex("remark"));
				// A remark saved as the literal text "null" is shown blank, the same as a SQL
				// NULL.
				if(remark==null || remark.equals("null")) remark = "";
				date = cursor.getString(cursor.getColumnIndex("date_created"));

				// This drops the "#" that was just added, so the printed bill number has no prefix
				// while the HTML line keeps it.
				rows.add(billNo.substring(1));
				rows.add(MyHelper.getTwoDigitsFloat2Str(billamt));
				rows.add(user);

				plainText.addItemContent(rows);
				// date_created must have a date part and a time part separated by a space, or
				// dt[1] is out of range.
				String[] dt = date.split(" ");
				date = dt[0];
				totalPrice += billamt;
				// Dashes in the date part become slashes and dashes in the time part become
				// colons, so "YYYY-MM-DD HH-MM" shows as "YYYY/MM/DD HH:MM".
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
		// emptyLinesStr pads the end of the printed total with extra blank lines.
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
	protected void fullStockReportDialog(Cursor headers){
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
		// The title row is trimmed so it starts at the "Code" column text and drops anything added
		// before it.
		if(ind<displayItems.length()) plain4Print.setItemTitles(displayItems.substring(ind));
		plainText.addDashesFullLine();
		plain4Print.setContent2(plainText.getFinalTextNErase());

		boolean useProductCost = MyHelper.toUseProductCost();
		int cnt=0;
		if(headers.getCount()>0){
			headers.moveToFirst();
			do{
				rows.clear();
				code = headers.getString(headers.getColumnIndex("code"));
				item = headers.getString(headers.getColumnIndex("name"));
				float stock = headers.getFloat(headers.getColumnIndex("stock"));
				productCost = headers.getFloat(headers.getColumnIndex("cost"));
				float freeproductRate = headers.getFloat(headers.getColumnIndex("unit_price"));
				// Cost value is stock times cost, for example 4 × 2.5 = 10. It is summed only when
				// product cost is in use, so the Cost total is left out otherwise.
				if(useProductCost)	stkcostvalue = headers.getFloat(headers.getColumnIndex("stock"))*productCost;
				else stkcostvalue = 0;
				// Rate value is always stock times unit_price, for example 4 × 3 = 12.
				stkratevalue = headers.getFloat(headers.getColumnIndex("stock"))*freeproductRate;
				totalcost += stkcostvalue;
				totalrate += stkratevalue;
				totalstock+=headers.getFloat(headers.getColumnIndex("stock"));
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
			}while(headers.moveToNext());
			// This flushes the last partial chunk. When the count is an exact multiple of 20 the
			// chunk was already added, so no empty page is created. For example, 45 items give
			// pages of 20, 20 and 5.
			if(cnt%20!=0)printingPages.add(plainText.getFinalTextNErase());
		}
		// Items is the cursor row count, so an empty cursor still produces a total line with
		// zeros.
		totalstr="Total:- Items = "+headers.getCount()+" | Stock = "+MyHelper.clearQty(totalstock);
		if(useProductCost) totalstr+=" | Cost = "+MyHelper.clearQty(totalcost);
		totalstr+=" | Rate = "+MyHelper.clearQty(totalrate);
		String printStr = content1+content2+"</table><table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\"><tr><td><b>"+totalstr+"</b></td></tr></table>";
		plainText.addDashesFullLine();
		plain4Print.setContent3(plainText.getFinalTextNErase());
		plainText.addTextLeftAlign(totalstr+emptyLinesStr);
		// The leading newline is dropped so the total statement starts on its own first line.
		plain4Print.setTotalStmt(plainText.getFinalTextNErase().replaceFirst("\n",""));
		currentReportsPlainText = plainText.getFinalFullText();
		// This local shadows the businessName field. The HTML title uses the saved "rname"
		// preference, while the plain print above uses the field.
		String businessName = pref.getString("rname", "");
		String titleStr = "";
		// With no saved name, only the report title row is shown.
		if(businessName==null || businessName.equals(""))titleStr = "<tr><td><center><b>FULL STOCK REPORT</b></center></td></tr>";
		else titleStr = "<tr><td><center><b>"+businessName+"</b></center></td></tr>"+"<tr><td><center><b>FULL STOCK REPORT</b></center></td></tr>";
		// dateRange must hold two lines, with the second starting "to ". Without a newline,
		// dates[1] is out of range.
		String[] dates = dateRange.split("\n");
		String dates_row = "<tr><td><div style=\"float:left\">From: "+dates[0]+"</div><div style=\"float:right\"> "+dates[1].replace("to ","To: ")+ "</div></td></tr>";
		String createdon = "<tr><td>Created on: " + MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds()) + "</td></tr><tr><td><hr /></td></tr>";
		String htmlreport = "<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">\r\n"+titleStr+dates_row+createdon+printStr+"</table>";
		int emptylines = pref.getInt("print_empty_lines", 0);
		// The print_empty_lines preference adds that many line breaks to the end of the HTML
		// report.
		for(int i=0; i<emptylines; i++) htmlreport += "<br />";
		MyDialog.webViewDialog(this,getString(R.string.full_stock_report),htmlreport, getString(R.string.print),getString(R.string.close), true, true, new AlertMagnatic() {
			@Override
            public void PositiveMethod(DialogInterface dialog, int id) {
				if (dprinter.equals("thermal")) {
				    // Nothing is printed unless the shared print fields have been set.
				    if(PlainData4Print.fieldsSet()){
                        ArrayList<BPrints> report = new ArrayList<>();
                        report.add(new BPrints(MyConstants.bigBold,MyConstants.alignCenter, PlainData4Print.getBusinessName()));
                        report.add(new BPrints(MyConstants.bold,MyConstants.alignCenter, PlainData4Print.getSubTitle()));
                        report.add(new BPrints(MyConstants.normal,MyConstants.alignLeft, PlainData4Print.getContent1().replaceFirst("\n","")));
                        report.add(new BPrints(MyConstants.bold,MyConstants.alignLeft, PlainData4Print.getItemTitles()));
                        report.add(new BPrints(MyConstants.normal,MyConstants.alignLeft, PlainData4Print.getContent2().replaceFirst("\n","")));
                        // Item rows are added one 20-row chunk at a time, in cursor order, between
                        // the titles and the totals.
                        for(int i=0; i<printingPages.size(); i++) {
                            report.add(new BPrints(MyConstants.normal,MyConstants.alignLeft, printingPages.get(i).replaceFirst("\n","")));
                        }
                        report.add(new BPrints(MyConstants.bold,MyConstants.alignLeft, PlainData4Print.getContent3().replaceFirst("\n","")));
                        report.add(new BPrints(MyConstants.bold,MyConstants.alignLeft, PlainData4Print.getTotalStmt()));
						// Printing happens only when the "bprint" module is present. The print
						// screen is resolved by class name at runtime, and a missing class is only
						// logged.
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
		PlainPrint plainText = new PlainPrint(this);
		plainText.startAddingContent4printFields();
		PlainPrintFields plain4Print = PlainPrintFields.getInstance();
		plainText.addTextCenterAlign(businessName,false);
		plain4Print.setBusinessName(plainText.getContent4PrintFields());
		// A new print-field section is started before each field, so the business name, subtitle
		// and header text are read separately.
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
				// Rows are grouped by name and unit, not by code. A null unit on either side is
				// compared as an empty string.
				for(itemIndex=0; itemIndex < stockItemsArrayList.size(); itemIndex++){
					String existingName = stockItemsArrayList.get(itemIndex).itemName;
					String existingUnit = stockItemsArrayList.get(itemIndex).itemUnit;
					if(existingUnit==null) existingUnit = "";
					if(unit==null) unit = "";

					if(existingName.equals(name) && existingUnit.equals(unit)){
						exists = true;
						break;
					}
				}

				if(exists){
					// Type 2 counts as received: closing minus opening, so opening 10 and closing
					// 14 gives 4. Type 3 counts as issued: opening minus closing. Any other type
					// adds zero but still keeps the item in the list.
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
					// This replaces the entry with the current row's code, so a grouped item shows
					// the code of its last row.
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
			// The unit is shown only when product units are enabled and the unit is not blank.
			// Items with the same name but different units stay on separate rows.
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
		// Items is the number of distinct name and unit groups, not the number of cursor rows.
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
		// The second button opens the detailed view with the same cursor, so the cursor is not
		// closed here.
		MyDialog.webViewDialog(this,getString(R.string.stock_updates),htmlreport, getString(R.string.print),getString(R.string.detailed), true, true, new AlertMagnatic() {
			@Override
			public void PositiveMethod(DialogInterface dialog,int id) {
				// Print buttons act only when dprinter is "thermal".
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
}
