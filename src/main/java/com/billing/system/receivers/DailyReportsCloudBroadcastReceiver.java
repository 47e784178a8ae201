/*
 * Builds and stores today's day-end sales report when a broadcast arrives. onReceive reads the
 * currency, business name and padding preferences into fields and opens the database. It then
 * starts a worker thread that calls getDayEndSalesDetails. That method groups today's sale lines
 * into per-item rows and fills the shared PlainData4Print sections. It also leaves the plain-text
 * report in currentReportsPlainText, which the thread then writes to day_end_reportdata after
 * pruning an old row.
 */
package com.billing.system.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.billing.system.R;
import com.billing.system.background.PlainData4Print;
import com.billing.system.background.PlainText;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DailyReportsCloudBroadcastReceiver extends BroadcastReceiver {
	
	/**
	 * Static, so every receiver instance shares it; onReceive sets it before getDayEndSalesDetails
	 * reads the invoice numbers and padding count from it.
	 */
	private static SharedPreferences pref;
	String todayDate="";
	SQLiteDatabase myDatabase;
	/**
	 * These are set in onReceive before the thread starts and read on that thread;
	 * currentReportsPlainText is filled by getDayEndSalesDetails and then inserted.
	 */
	String currentReportsPlainText = "", businessName = "", currency = "", emptyLinesStr = "";
	/**
	 * One entry per distinct name and unit price; itemRank is the index of that item in the
	 * parallel lists of getDayEndSalesDetails, and itemCost is always passed as 0 here.
	 */
	private class Items{
		public String itemName;
		public float itemRate;
		public float itemCost;
		public int itemRank;
		
		public Items(String itemName, float itemRate, float itemCost, int itemRank){
			this.itemName = itemName;
			this.itemRate = itemRate;
			this.itemCost = itemCost;
			this.itemRank = itemRank;
		}
	}
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		Log.v("DRB", "broadcast now");
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		
		SqliteHelper sqliteHelper = new SqliteHelper(context);
		//fall back to a readable database if it can't be opened for writing
    	try{
    		myDatabase = sqliteHelper.getWritableDatabase();
    	}catch(SQLiteException e){
    		myDatabase = sqliteHelper.getReadableDatabase();
    	}
    	
    	Log.v("day reports cloud", "run");
    	currency = pref.getString("currency", "");
    	businessName = pref.getString("rname", "Billing Software POS");
    	// The count becomes a padding string, e.g. 3 gives three newlines, appended after the
    	// totals in the plain-text report.
    	int emptyLines = pref.getInt("print_empty_lines", 0);
    	if(emptyLines != 0){
    		for(int i = 0; i < emptyLines; i++){
    			emptyLinesStr += "\n";
    		}
    	}
    	
    	Thread t = new Thread(new Runnable(){
			@Override
			public void run() {
				Calendar calendar = Calendar.getInstance();
				int cDay = calendar.get(Calendar.DAY_OF_MONTH);
				// Calendar months are zero-based, so 1 is added to get the calendar month number.
				int cMonth = calendar.get(Calendar.MONTH) + 1;
				int cYear = calendar.get(Calendar.YEAR);
				
				String mydate = cYear + "-" + MyHelper.getTwoDigitsNo(cMonth) + "-" + MyHelper.getTwoDigitsNo(cDay);
				// Must run before the insert below, since it sets currentReportsPlainText; its
				// returned HTML is not used here.
				getDayEndSalesDetails(context);
				
				boolean alreadySavedToday = false;
				
				//clear older days reports
				Cursor cr = myDatabase.rawQuery("SELECT _id,mydate FROM day_end_reportdata", null);
				// Pruning happens only above nine stored reports, deleting the row the query
				// returns first; the scan for today's date also runs only in this branch.
				if(cr.getCount() > 9){
					cr.moveToFirst();
					int lowestId = cr.getInt(0);
					myDatabase.execSQL("DELETE FROM day_end_reportdata WHERE _id=" + lowestId);
					
					do{
						//check whether today's report is already saved
						String oldDate = cr.getString(cr.getColumnIndex("mydate"));
						if(oldDate.equals(mydate)){
							alreadySavedToday = true;
						}
					}while(cr.moveToNext());
				}
				cr.close();
				
				
				//save if not saved already
				if(alreadySavedToday == false){
					String addQry = "INSERT INTO day_end_reportdata(mydate,content)"
							+ " VALUES('" + mydate + "','" + MyHelper.clean(currentReportsPlainText) + "')";
					myDatabase.execSQL(addQry);
				}
				
			}});
			t.start();
    	}
	
	/**
	 * Returns the report as HTML and, as side effects, fills the PlainData4Print singleton's
	 * sections and currentReportsPlainText; myDatabase, pref and the text fields must already be
	 * set.
	 */
	public String getDayEndSalesDetails(final Context context){
		String tableWidth = "100%";
		String html = "";
		
		boolean isProductsDiscount = MyHelper.toUseProductDiscount();
		ArrayList items = new ArrayList();
		ArrayList<String> headTitles = new ArrayList<String>();
		ArrayList contents = new ArrayList();
				
		PlainText printTxt = new PlainText(context);
		PlainData4Print pd4p = PlainData4Print.getInstance();
		
		printTxt.addTitle(businessName, false);
		// Each section is composed in printTxt and then taken out with getFinalTextNErase into its
		// own PlainData4Print slot.
		pd4p.setBusinessName(printTxt.getFinalTextNErase());
		printTxt.addTitle("DAY END REPORT", false);
		pd4p.setSubTitle(printTxt.getFinalTextNErase());
		printTxt.addTextLeftAlign("Created On: " + MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds()));
		printTxt.addDashesFullLine();
		pd4p.setContent1(printTxt.getFinalTextNErase());
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		String date = dateFormat.format(new Date());
		
		String qry = "SELECT * FROM mysalesitems JOIN mysales ON mysales._id=mysalesitems.mysalesid"
					+ " WHERE mysalesitems.type=" + 0;
		
		String dateType = "date_created";
		// The yyyy-MM-dd format gives 10 characters for four-digit years, so the usual path is a
		// prefix match such as 'YYYY-MM-DD%' on the timestamp column.
		if(date != null && date.length() == 10){
			qry += " AND " + dateType + " LIKE '" + date + "%'";
		}else{
			qry += " AND " + dateType + " BETWEEN DATE('now') AND DATE('now', '+1 day')";
		}
		// Qualifies the column with the mysales table, since the query joins two tables.
		qry = qry.replaceAll("date_created", "mysales.date_created");
		Cursor cr = myDatabase.rawQuery(qry, null);
		
		ArrayList<Integer> prodId = new ArrayList<Integer>();
		ArrayList itemNames = new ArrayList();
		ArrayList itemCodes = new ArrayList();
		ArrayList itemQties = new ArrayList();
		ArrayList itemDisc = new ArrayList();
		ArrayList itemTaxVal = new ArrayList();
		ArrayList itemRate = new ArrayList();
		
		int count = cr.getCount();
		float totalQty = 0;
		float totalDisc = 0;
		float totalBills = 0;
		ArrayList<Integer> bills = new ArrayList<Integer>();
		
		if(count > 0){
			cr.moveToFirst();
			int itemRank = 0; //ranking items based on the order of pick from database
			do{
				if(cr.getInt(cr.getColumnIndex("type")) == 0){
					totalQty += cr.getFloat(cr.getColumnIndex("qty"));
					totalDisc += cr.getFloat(cr.getColumnIndex("discountval"));
					// Each bill's total counts once, on its first line, as Reports' GRAND TOTAL.
					if(!bills.contains(cr.getInt(cr.getColumnIndex("mysalesid")))){
						bills.add(cr.getInt(cr.getColumnIndex("mysalesid")));
						totalBills += cr.getFloat(cr.getColumnIndex("billamount"));
					}
					
					String itemName = cr.getString(cr.getColumnIndex("name"));
					float unitPrice = cr.getFloat(cr.getColumnIndex("unit_price"));
					
					int qtyIds = -1;
					
					boolean allReadyThere = false;
					// The search is linear, with an exact match on name and float price, so the
					// same item sold at two prices gives two rows. Example: A@10, B@5, A@10 gives
					// ranks 0 and 1, and the third line merges into index 0.
					for(int i = 0; i < items.size(); i++){
						String itemName1 = ((Items) items.get(i)).itemName;
						float unitPrice1 = ((Items) items.get(i)).itemRate;
						if(itemName.equals(itemName1) && unitPrice == unitPrice1){
							allReadyThere = true;
							qtyIds = ((Items) items.get(i)).itemRank;
							break;
						}
					}
					
							
					if(!allReadyThere){
						String code = cr.getString(cr.getColumnIndex("code"));
                		int myProdId = cr.getInt(cr.getColumnIndex("myproductsid"));
                		float qty = cr.getFloat(cr.getColumnIndex("qty"));
                		float discVal = cr.getFloat(cr.getColumnIndex("discountval"));
                		float unitPr = cr.getFloat(cr.getColumnIndex("unit_price"));
                		float taxVal = cr.getFloat(cr.getColumnIndex("tax1amt")) + cr.getFloat(cr.getColumnIndex("tax2amt"));
              		
						items.add(new Items(itemName, unitPrice, 0, itemRank));
						itemCodes.add(code);
						prodId.add(myProdId);
						itemQties.add(qty);
						itemDisc.add(discVal);
						itemRate.add(unitPr);
						itemTaxVal.add(taxVal);
						itemRank++;
					}else{
						// On a merge, quantity, discount and tax are summed into the existing
						// index; the rate, code and product id kept are from the first line seen.
						float qty = (Float) itemQties.get(qtyIds);
						float rate = (Float) itemRate.get(qtyIds);
						itemQties.set(qtyIds, (qty + cr.getFloat(cr.getColumnIndex("qty"))));
						float disc = (Float) itemDisc.get(qtyIds);
						float tax = (Float) itemTaxVal.get(qtyIds);
						itemDisc.set(qtyIds, cr.getFloat(cr.getColumnIndex("discountval")) + disc);
						itemTaxVal.set(qtyIds, cr.getFloat(cr.getColumnIndex("tax1amt")) + cr.getFloat(cr.getColumnIndex("tax2amt")) + tax);
					}
				}
			}while(cr.moveToNext());
		}
		
		
		// The discount line is forced on whenever any line carried a discount, even if the setting
		// is off.
		if(totalDisc > 0)isProductsDiscount = true;
		
		String br = "<br />";
		String tblStart = br + "<table width=\"" + tableWidth + "\" cellspacing=\"5\" cellpadding=\"0\">\r\n"
				+ "  <tr>\r\n";
			tblStart += "    <th scope=\"col\" align=\"left\">Code</th>\r\n";
		tblStart += "    <th scope=\"col\" align=\"left\">Item</th>\r\n";
		headTitles.add("Code"); headTitles.add("Item"); headTitles.add("Qty"); headTitles.add("Rate"); headTitles.add(context.getString(R.string.amount));
		
		tblStart += "    <th scope=\"col\" align=\"left\">Qty</th>\r\n"
				+ "    <th scope=\"col\" align=\"left\">Rate</th>\r\n"
				+ "    <th scope=\"col\" align=\"left\">Amount</th>\r\n";
		printTxt.setColumnsCountMultiEntries(5, 1);
		printTxt.addItemTiles(headTitles);
		String finalText = printTxt.getFinalTextNErase();
		int idx = finalText.indexOf("Code");
		// Keeps the title text from the "Code" header onward for the item-titles section.
		if(idx < finalText.length())pd4p.setItemTitles(finalText.substring(idx));
		tblStart += "  </tr>";
		printTxt.addDashesFullLine();
		
		String allItems = "";
		float totalAmt = 0;
		
		// The per-item lists are parallel and indexed alike, so rows are emitted only when their
		// sizes agree.
		if(items.size() > 0 && itemQties.size() > 0 && items.size() == itemQties.size()){
			for(int i=0; i < items.size(); i++){
				contents.clear();
				
				// The line amount excludes tax: quantity 3 at rate 10.00 with discount 2.00 gives
				// 28.00.
				float total = ((Float)itemQties.get(i) * (Float)itemRate.get(i)) - (Float)itemDisc.get(i);
				totalAmt += total;
				
				allItems += "<tr><td>" + itemCodes.get(i) + "</td>";
				allItems += "<td>" + ((Items)items.get(i)).itemName + "</td>";
				contents.add(itemCodes.get(i));
				contents.add(((Items) items.get(i)).itemName);
				
				allItems += "<td>" + MyHelper.clearRound2Qty((Float)itemQties.get(i)) + "</td>" 
						+ "<td>" + MyHelper.getTwoDigitsFloat2Str((Float)itemRate.get(i)) + "</td>" 
						+ "<td>" + MyHelper.getTwoDigitsFloat2Str(total) + "</td></tr>";
				contents.add("" + MyHelper.clearRound2Qty((Float)itemQties.get(i)));
				contents.add("" + MyHelper.getTwoDigitsFloat2Str((Float)itemRate.get(i)));					
				contents.add("" + MyHelper.getTwoDigitsFloat2Str(total));
				
				printTxt.addItemContent(contents);
			}
		}

		// Cash collected is the day's bills' total: line discounts off once (as in totalAmt), item
		// and bill-wise taxes on.
		String allInfo = "<br />TOTAL AMOUNT: " + currency + MyHelper.getTwoDigitsFloat2Str(totalAmt)
						+ "<br />TOTAL CASH COLLECTED: " + currency + MyHelper.getTwoDigitsFloat2Str(totalBills)
						+ "<br />TOTAL SALES: " + MyHelper.clearRound2Qty(totalQty);
		
		html += tblStart + allItems + "</table>"
				+ "<table width=\"" + tableWidth + "\" cellspacing=\"0\" cellpadding=\"0\"><tr><td><b>";
		allInfo += isProductsDiscount ? "<br />TOTAL DISCOUNT: " + currency + MyHelper.getTwoDigitsFloat2Str(totalDisc) : "";
		
		int firstInvoiceNo = pref.getInt("day_end_first_invoice_no", 1);
		int lastInvoiceNo = pref.getInt("billno", 1);
		// billno is the next bill's number, so it is lowered by one, as in Reports: 25 gives 24,
		// while 1 stays 1.
		lastInvoiceNo = (lastInvoiceNo == 1) ? 1 : (lastInvoiceNo - 1);
		
		// The invoice range is shown only when today has at least one sale line; the first number
		// defaults to 1.
		allInfo += (cr.getCount() > 0) ? ("<br />FIRST INVOICE NO.: " + firstInvoiceNo 
										+ "<br />LAST INVOICE NO.: " + lastInvoiceNo) : "";
		printTxt.addDashesFullLine();
		pd4p.setContent2(printTxt.getFinalTextNErase());
		
		// The HTML totals are reused as plain text by turning each <br /> into a newline, then
		// padded with emptyLinesStr.
		printTxt.addTextLeftAlign(allInfo.replaceAll("<br />", "\n") + emptyLinesStr);
		// Drops the newline produced by the leading <br /> of the totals block.
		pd4p.setTotalStmt(printTxt.getFinalTextNErase().replaceFirst("\n", ""));
		
		html += allInfo + "</b></td></tr></table>";
		
		String biNameTxt = "<big>DAY END REPORT</big>";
		if(businessName != null && !businessName.equals("")){
			biNameTxt = "<big>" + businessName + "<br />DAY END REPORT</big>";
		}
		
		String text = biNameTxt + "<p>Created on: " + MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds()) + "</p>" + html;
		String style = "<style type=\"text/css\">\r\n" + 
				"table.textcenter{\r\n" +
				"text-align:center;\r\n" +
				"}\n"
				+ "h5 {\r\n    text-align: center;\r\n" + 
				"    font-weight:normal;\r\n" + 
				"}\r\n" + 
				"h6 {\r\n    text-align: center;font-size:16px;\r\n" +
				"	font-weight:bold;\r\n" +
				"}\r\n</style>";
		text = style + text;
		// Any occurrence of this marker string is swapped for a horizontal-rule table row.
		text = text.replace("tH5d6Bf", "<tr><td><hr /></td></tr>");
		
		// The same padding preference is applied to the HTML as <br /> tags.
		int plEmptyLines = pref.getInt("print_empty_lines", 0);
		for(int i = 0; i < plEmptyLines; i++){
			text += "<br />";
		}
		
		currentReportsPlainText = printTxt.getFinalFullText();
		cr.close();
		return text;
	}
}
