package com.billing.system;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.billing.system.background.BPrints;
import com.billing.system.background.MyDialog;
import com.billing.system.background.PlainData4Print;
import com.billing.system.background.PlainText;
import com.billing.system.constants.MyConstants;
import com.billing.system.helpers.MyHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.billing.system.interfaces.WebSync;
import java.util.ArrayList;
import java.util.List;

public class Reports extends AppCompatActivity implements WebSync{

	/**
	 * pref is read but never assigned in this class. It must be set before either dialog runs.
	 */
	private static SharedPreferences pref;

	SQLiteDatabase myDatabase=null;
	String dateRange="";

	/**
	 * When true, item names in the updates report carry their unit in parentheses.
	 */
	boolean productUnitsEnabled=false;

    /**
     * Only the value "thermal" enables printing from these dialogs.
     */
    private String dprinter="gcloud";

	String emptyLinesStr="";
	String currentReportsPlainText="";
	String businessName="";

	/**
	 * One line of the day end stock report. Opening and closing stock come from the product, and
	 * issued and received hold running sums over its updates.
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
		// Filter codes differ from stored stock update codes: filter 2 (issued) selects stored
		// type 3 and filter 3 (received) selects stored type 2. Filter 0 leaves the filter off so
		// every row is shown.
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
		if (curResult.getCount() > 0) {
			// Rewinds the cursor, so a rerun from the filter dialog on the same cursor starts
			// again from the first row. This method never closes the cursor because the filter
			// reruns need it open.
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
				// With units on, a non-blank unit is appended: "Rice" with unit "kg" becomes "Rice
				// (kg)".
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
					// A remark stored as the text "null" is shown as empty, like a real null.
					if (rem == null || rem.equals("null")) {
						rem = "";
					}
					String stkType = "";
					if (stockType == 0) {
						stkType = getString(R.string.created);
					} else if (stockType == 1) {
						stkType = "Modified";
					} else if (stockType == 2) {
						// A receipt quantity is closing minus opening: opening 10, closing 15
						// shows Received(5.0).
						stkType = "Received(" + (closingStock - openingStock) + ")";
					} else if (stockType == 3) {
						// An issue quantity is opening minus closing: opening 10, closing 4 shows
						// Issued(6.0).
						stkType = "Issued(" + (openingStock - closingStock) + ")";
					}
					String row0 = "";
					// itemCounter only counts selected rows, so numbering stays 1, 2, 3 after
					// filtering.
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
		// This local hides the field of the same name. The field is left unchanged.
		String emptyLinesStr="";
		for(int i=0;i<emptyLnsCount;i++)
		{emptyLinesStr=emptyLinesStr+"\n";}
		// replaceFirst drops only the first newline in the text.
		PlainData4Print.setContent2(textCreator.getFinalTextNErase().replaceFirst("\n","")+emptyLinesStr);

		currentReportsPlainText=textCreator.getFinalFullText()+emptyLinesStr;

		// This local hides the businessName field. The HTML title uses the "rname" preference,
		// while the plain text title above uses the field.
		String businessName=pref.getString("rname","");

		String title="";
		if(businessName!=null && !businessName.equals("")){
			title="<tr><td><center><b>"+businessName+"</b></center></td></tr>"+
					"<tr><td><center><b>STOCK UPDATES REPORT</b></center></td></tr>";
		}else {
			title = "<tr><td><center><b>STOCK UPDATES REPORT</b></center></td></tr>";
		}

		String dateRange=this.dateRange;

		// dateRange must hold at least two lines split by "\n", or index 1 throws. The second
		// line's "to " becomes "To: ".
		String potion2="<tr><td><div style=\"float:left\">From: "+dateRange.split("\n")[0]+"</div><div style=\"float:right\"> "+dateRange.split("\n")[1].replace("to ","To: ")+"</div></td></tr>";
		String potion3="<tr><td>Created on: " +MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds())+
				"</td></tr><tr><td><hr /></td></tr>";

		printMsg=printMsg+"</td></tr>";
		printMsg=printMsg+"</table>";
		printMsg="<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">\r\n"+title+potion2+potion3+printMsg+"</table>";

		// The HTML gets one "<br />" per configured empty line, matching the newlines added to the
		// plain text.
		for(int i=0;i<emptyLnsCount;i++)
		{printMsg=printMsg+"<br />";}

		MyDialog.webViewDialog(Reports.this,getString(R.string.stock_updates), printMsg, getString(R.string.print), getString(R.string.filter), true, true, new AlertMagnatic() {
			@Override
			public void PositiveMethod(DialogInterface dialog, int id) {
				// Printing only happens when dprinter is "thermal" and all PlainData4Print fields
				// are set. Otherwise the button does nothing.
				if(dprinter.equals("thermal") && PlainData4Print.fieldsSet()){
					ArrayList<BPrints> lines = new ArrayList<>();
					lines.add(new BPrints(MyConstants.bigBold,MyConstants.alignCenter, PlainData4Print.getBusinessName()));
					lines.add(new BPrints(MyConstants.bold,MyConstants.alignCenter, PlainData4Print.getSubTitle()));
					lines.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainData4Print.getContent1().replaceFirst("\n","")));
					lines.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainData4Print.getContent2()));
					// The print activity is loaded by class name and only after the "bprint"
					// module check passes. If the class is not found, the trace is printed and no
					// screen opens.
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

	// Checked before the listener is attached, so this default selection does not rerun the
	// report.
	rb1.setChecked(true);

	// Each choice rebuilds the report with the same cursor and opens a new web view dialog, then
	// closes this chooser.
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
	btnClose.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Closing the chooser reopens the report unfiltered, as type 0.
			stockUpdatesDetailedDialog(curResult,0);
			promptsView.dismiss();
		}
	});

			}
		});

	}

	protected void dayEndStockReportDialog() {
		String lastRunTime=pref.getString("day_end_last_run_time",null);
		// m.openingstock and m.stock are aliased because s.* brings the update's own openingstock
		// and closingstock columns. Only products whose opening stock differs from current stock
		// are listed.
		String querystr="SELECT m.code,m.name,m.openingstock AS productopeningstock,m.stock AS productclosingstock,s.* FROM stock_updates s,myproducts m WHERE s.myproductsid=m._id AND m.openingstock!=m.stock";
        querystr=querystr+((lastRunTime!=null)?" AND date_created >= ?":"");
        // The "?" is only added when lastRunTime exists, so the argument array is only passed
        // then. Without a last run time, all updates are read.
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

		// Six columns must match the six titles and the six values added per row below. Changing
		// one count means changing all three.
		textCreator.setColumnsCountMultiEntries(6,1);
		PlainData4Print.setContent1(textCreator.getFinalTextNErase());
		textCreator.addItemTiles(titlesList);
		finalTxt=textCreator.getFinalTextNErase();
		// Keeps the title text from "Code" onward, dropping anything before the column titles.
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
                    // Rows are merged by item name, not code, so products sharing a name share one
                    // line. The code shown is that of the last merged row.
                    if(dayEndItems.get(i).itemName.equals(itemName)){
                        posFound=i;
                        break;
                    }
                }
                if(posFound!=-1)
                {
                    float received=0;
                    float issued=0;
                    // Types 0 (created) and 1 (modified) add nothing to either column, but they
                    // still create a line for the item.
                    if(stockType==2)
                    {received=closingStock-openingStock;issued=0;}
                    else if(stockType==3)
                    {received=0;issued=openingStock-closingStock;}
                    // Report totals add up every issue and receipt across all items, before
                    // merging.
                    totalOfSales=totalOfSales+issued;
                    totalOfReceipts=totalOfReceipts+received;

                    float issued_tmp=dayEndItems.get(posFound).stockIssued;
                    float received_tmp=dayEndItems.get(posFound).stockReceived;
                    // Opening and closing stock come from the product record, so they are the same
                    // on every row of one product. Only issued and received accumulate: two issues
                    // of 3 and 2 give Sales 5.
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
		// Closed here because the stock report, unlike the updates report, has no rerun that
		// reuses the cursor.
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
		// In this report, issued quantities are labelled Sales and received quantities are
		// labelled Receipts.
		String priceTitle="Sales";
		String qtyTitle="Receipts";

		String totalStatement=statement+" Items: "+dayEndItems.size()+
				" | "+priceTitle+(": "+MyHelper.clearRound2Qty(totalOfSales)+
				" | "+qtyTitle+": "+ MyHelper.clearRound2Qty(totalOfReceipts));
		finalTable=headerRow+finalTable;
		finalTable=finalTable+
				"</table>"+
				"<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\"><tr><td><b>"+totalStatement+"</b></td></tr></table>";
		// Uses the emptyLinesStr field, not the print_empty_lines count that is read for the HTML
		// below.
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
		// The "From" row only appears when a previous day end run time is stored.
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

}
