package com.billing.system;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.billing.system.background.MyDialog;
import com.billing.system.background.PlainPrint;
import com.billing.system.background.PlainPrintFields;
import com.billing.system.helpers.MyHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.billing.system.interfaces.WebSync;

import java.io.File;
import java.util.ArrayList;

/**
 * An activity that builds report screens from the local SQLite tables as HTML text and shows them
 * in list or web-view dialogs.
 */
public class Reports extends AppCompatActivity implements WebSync{
    SQLiteDatabase myDatabase=null;
    String wherecluase=null, dateRange="";
    private String TAG="Reports", dprinter="gcloud";
    String businessName="";
    String currency;
    /**
     * One quotation line, as read from quotationitems.
     */
    private class QuotationItems{
        public String itemName; public float qty, rate, amount;
        public QuotationItems(String itemName, float qty, float rate, float amount){
            this.itemName= itemName; this.qty = qty; this.rate=rate; this.amount=amount;
        }
    }
    //quotation items split into lists of up to ten items each
    ArrayList<QuotationItems> qtlist, qtlist1, qtlist2;
    protected void showCustomersWithQuotations(final Cursor mCursor){
        // The three item lists are emptied here because getQuotationItemsInfo only appends to
        // them, so items from an earlier quotation would otherwise stay behind.
        qtlist.clear(); qtlist1.clear(); qtlist2.clear();
        final ArrayList<Integer> mylistids = new ArrayList<Integer>();
        final ArrayList<String> list1 = new ArrayList<String>(); //list1 contains listing items
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            do {
                // The ids are added in the same order as the names in list1, so a clicked position
                // indexes straight into mylistids to get that row's _id.
                mylistids.add(mCursor.getInt(mCursor.getColumnIndex("_id")));
                String customername = mCursor.getString(mCursor.getColumnIndex("customername"));
                // Names longer than 18 characters keep their first 17 and gain "...". A
                // 30-character name shows as 20 characters, and an 18-character name is left
                // whole.
                if(customername.length() > 18)  customername = customername.substring(0, 17) + "...";
                list1.add(customername);
            } while (mCursor.moveToNext());
        }
        // The dialog is shown before its list is filled. With no quotations it opens with an empty
        // list.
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
     * Returns null when no quotation has this _id. Otherwise it returns the heading, sender and
     * receiver, then the item table, then the total block, in that order.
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
        // A quotation with no item rows gives null from getQuotationItemsInfo, which becomes an
        // empty string so the concatenation doesn't print "null".
        String mystr=getQuotationItemsInfo(quotationsid); if(mystr==null) mystr="";
        // The tax line is added only when taxinfo is non-null and not empty. The total and footer
        // lines are always added.
        String total="";  if(taxinfo!=null && !taxinfo.equals("")) total+="<br />"+taxinfo;
        total+="<br />Total Amount = "+MyHelper.clearRound2Qty(totalamount)+"<br />"+footer;

        // Building the HTML also sets the business name, subtitle and both content fields on the
        // instance from PlainPrintFields.getInstance(), so calling this method overwrites whatever
        // a previous call stored there.
        PlainPrint plainPrint=new PlainPrint(this); PlainPrintFields myfields=PlainPrintFields.getInstance();
        myfields.setBusinessName(businessName+" - Quotation"); myfields.setSubTitle(customername);
        plainPrint.startAddingContent4printFields();
        plainPrint.addTextLeftAlign(date_created);
        // The plain print text uses newlines where the HTML uses "<br />". This covers both line
        // breaks stored inside senderinfo or customerinfo and the ones added here.
        String sender1 =("Sender: \n"+senderinfo+"\nReceiver: \n"+customerinfo).replaceAll("<br />", "\n");
        plainPrint.addTextLeftAlign(sender1);
        myfields.setContent1(plainPrint.getContent4PrintFields());
        myfields.setContent2(total.replaceAll("<br />", "\n"));
        return content+mystr+total;
    }
    /**
     * Returns null when the quotation has no item rows. Otherwise it returns an HTML table with a
     * header row, and as a side effect it appends the items to the split lists.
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

            // Rows 1 to 10 go to qtlist, 11 to 20 to qtlist1 and 21 to 30 to qtlist2. From row 31
            // on, an item appears only in the HTML table and in no list. For example, 25 items
            // split 10, 10 and 5.
            if(cnt<11) this.qtlist.add(new QuotationItems(item, qty, rate, amount));
            else if(cnt<21) this.qtlist1.add(new QuotationItems(item, qty, rate, amount));
            else if(cnt<31) this.qtlist2.add(new QuotationItems(item, qty, rate, amount));
            cnt++; content+="<tr><td>"+item +"</td><td>"+ MyHelper.clearQty(qty) +"</td><td>"+ MyHelper.clearQty(rate)
                    +"</td><td>"+ MyHelper.clearQty(amount) +"</td></tr>";
        } while(mCursor.moveToNext());
        return content;
    }
    protected void showProductTax(){
        MyDialog.webViewTopBottomDialog(this, "Product Tax Report",
                getProductTAXDetails(),
                getString(R.string.close), getString(R.string.options),
                true, false, new AlertMagnatic() {
                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id) {
                        // The negative button carries the "options" label, so it opens the export
                        // and print menu. The positive "close" button has no extra action.
                        showProductTAXOptions();
                    }
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                    }

                    private void showProductTAXOptions(){
                        final ArrayList<String> menuArray= new ArrayList<String>();
                        menuArray.add("Open CSV");
                        // "Print" is added, and the menu dialog built, only for these dprinter
                        // values. For any other value only a toast is shown.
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
                                    // Position 0 is "Open CSV". Any other position, which can only
                                    // be "Print", just shows the toast.
                                    if(position==0) {
                                        String psReportFullPath=MyHelper.getAppPath() + "/Reports/producttaxreport.csv";
                                        final File logFile = new File(psReportFullPath);
                                        // If the CSV file does not exist, nothing happens and no
                                        // message is shown.
                                        if (logFile.exists()) {
                                            Intent intent = new Intent();
                                            intent.setAction(android.content.Intent.ACTION_VIEW);
                                            Uri uri = Uri.fromFile(logFile);
                                            intent.setDataAndType(uri, "text/csv");
                                            // Checking resolveActivity first avoids starting an
                                            // intent that no installed app can handle text/csv
                                            // for.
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
               // mylistids stores the row position (0, 1, 2...), not a database id, so a clicked
               // position maps directly to the same index in dates and contents.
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
        // The dialog is already shown at this point. With no rows it is dismissed right away and a
        // toast is shown instead.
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
            }
        });
    }

    protected void customerAreaSales(){
        String query= "SELECT customerid,date_created,name,SUM(billamount) AS billamount,SUM(paidamount) AS paidamount," +
                "SUM(salesqty) AS salesqty FROM mysales LEFT JOIN customerarea ON mysales.customerid=customerarea._id " +
                "WHERE customertype=1 AND "+wherecluase+" GROUP BY customerarea._id";
        Cursor mCursor = myDatabase.rawQuery(query, null);
        String content= dateRange+"<br />";
        if(mCursor.getCount()==0) {
            // A line of 35 asterisks serves as the separator between sections in these text
            // reports.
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
            // Bill and paid totals are kept as double and sales quantity as float, and they are
            // summed over every grouped row.
            double tbill_amount=0,  tpaid_amount=0; float ttsales=0; //used for total
            do {
                String date_created = mCursor.getString(mCursor.getColumnIndex("date_created"));
                String area_name= mCursor.getString(mCursor.getColumnIndex("name"));
                float bill_amount= mCursor.getFloat(mCursor.getColumnIndex("billamount"));
                float paid_amount= mCursor.getFloat(mCursor.getColumnIndex("paidamount"));
                float tsales= mCursor.getFloat(mCursor.getColumnIndex("salesqty"));
                ttsales+= tsales;   tbill_amount+=bill_amount; tpaid_amount+=paid_amount;//used for total
                // Because of the LEFT JOIN, a sale whose customerid matches no area row has a null
                // area name. All such sales fall into one group with a blank name.
                if(area_name==null) area_name="";
                // Only the part of date_created before the first space is shown, with '-' turned
                // into '/'.
                str+="<tr><td>"+date_created.split(" ")[0].replaceAll("-","/")+"</td><td>"+area_name+"</td>" +
                        "<td>"+ MyHelper.clearQty(tsales) +"</td><td>"+MyHelper.getTwoDigitsFloat2Str(bill_amount)+"</td>" +
                        "<td>"+MyHelper.getTwoDigitsFloat2Str(paid_amount)+"</td></tr>";
            } while (mCursor.moveToNext());
            str+="</table>";
            content+=str; str="<b>Total:- Sales="+MyHelper.clearQty(ttsales)+" | Bill Amt="
                    + MyHelper.getTwoDigitsFloat2Str(tbill_amount)+" | Paid Amt=" + MyHelper.getTwoDigitsFloat2Str(tpaid_amount)+"<b />";
            content+="<br />"+str;
        }
        // Both buttons are labelled close, and both callbacks do nothing beyond dismissing.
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
    protected void categoryWiseSales(final int type){
        final ArrayList<String> myList= new ArrayList<String>();
        String[] myCols={"_id", "category"};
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
        // The category dialog is shown only when at least one category exists. Otherwise a toast
        // replaces it.
        if(myList.size()==0) MyDialog.showLongToast(this, getString(R.string.no_entries_found));
        else promptsView.show();
        ListView lv=promptsView.findViewById(R.id.menuListView); lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                promptsView.dismiss();
                String category=myList.get(position);
                // type 0 opens ReportsTypeWise for the category, and type 1 shows the
                // products-sold dialog. Any other type only dismisses the list.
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
     * The cursor is supplied by the caller and must have the columns sub_total, waiter, order_no,
     * remark and date_created.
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
                // A remark can be stored as the text "null" as well as SQL NULL. Both show as "No
                // Remark".
                if(remark==null || remark.equals("null")) remark="<i>No Remark</i>";
                String date_created= mCursor.getString(mCursor.getColumnIndex("date_created"));
                String[] datedArray=date_created.split(" ");
                // date_created must contain a space. Otherwise datedArray[1] throws. The date part
                // gets '/' separators and the time part gets ':' in place of '-'.
                String date=datedArray[0].replaceAll("-","/")+" "+datedArray[1].replaceAll("-",":");

                String line="<br /><span style=\"color:#FF0000;\"><b>"+cnt+".</b></span> "+order_no+" | "+date+" | "
                        + currency+ MyHelper.getTwoDigitsFloat2Str(amount)+" | "+waiter+"<br />"+remark+"<br />";
                for(int i=0; i<35; i++)  line+="*";
                str+=line;  cnt+=1;
            } while (mCursor.moveToNext());
            // The grand total is appended to the header line only after every row has been summed,
            // so it appears above the per-bill list.
            content+=" | Total Amount: "+currency+ MyHelper.getTwoDigitsFloat2Str(totalAmount)+"<br />";
            for(int i=0; i<35; i++) content+="*";
            content+=str;
        }
        // The positive button gets an empty label, leaving close on the negative button.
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
    protected void showCancelRecords(){
        // Cancelled bills are the billmodifies rows with type 0, filtered further by the same
        // wherecluase used by the other reports.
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
                // Here a missing remark, either null or the text "null", prints as empty.
                if(remark==null || remark.equals("null")) remark="";
                String date_created= mCursor.getString(mCursor.getColumnIndex("date_created"));
                String[] datedArray=date_created.split(" ");
                // Same date_created rule as in the refunds list: a space is required, then '/' for
                // the date part and ':' for the time part.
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

}
