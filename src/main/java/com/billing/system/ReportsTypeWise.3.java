package com.billing.system;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import com.billing.system.R;
import com.billing.system.background.BPrints;
import com.billing.system.background.MyDialog;
import com.billing.system.background.PlainPrint;
import com.billing.system.background.PlainPrintFields;
import com.billing.system.constants.MyConstants;
import com.billing.system.helpers.MyHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.billing.system.interfaces.TextBoxInputs;
import java.util.ArrayList;

public class ReportsTypeWise extends AppCompatActivity {

    private static SharedPreferences pref;
    String currency;
    Button viewSummary;
    SQLiteDatabase myDatabase = null;
    String wherecluase = null;
    String dateRange = "";
    Cursor cdata = null;
    ListView mainListView = null;

    boolean resultsFiltered = false;
    /**
     * Inclusive invoice bounds, applied only when resultsFiltered is true.
     */
    int invNo1 = 0, invNo2 = 0;
    private String dprinter = "gcloud";

    String reportsType = "";
    String emptyLinesStr = "";

    ArrayList<BillWiseTaxes> billwiseTaxes = null;
    ArrayList<String> printingItemsList = null;
    String userName = "";
    String currentReportsPlainText = "";
    String businessName = "";
    int userId = 0;
    int printEmptyLines = 0;
    int totalResults = 0;
    float fGrandTotalAmount = 0.0F;
    float fSubTotalAmount = 0.0F;
    float fServiceTax = 0.0F;
    float fTotalDiscount = 0.0F;

    /**
     * One merged report line. itemRank is its index in the parallel lists built in
     * getSummaryDetails.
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
     * Builds the summary report as HTML, fills PlainPrintFields and printingItemsList, and stores
     * the plain text. wherecluase, printingItemsList, billwiseTaxes and pref must be non-null, and
     * dateRange must contain a newline. The money totals are read from fields as they stand; they
     * are not computed here.
     */
    public String getSummaryDetails(){
        String whereclause1 = "SELECT * FROM mysalesitems JOIN mysales ON mysales._id=mysalesitems.mysalesid WHERE mysalesitems.type=0 AND ";
        if (resultsFiltered) {
            whereclause1 += "mysales.orderno>="+invNo1+" AND mysales.orderno<="+invNo2+" AND ";
        }
        // Qualifies the date column so the filter applies to the bill's date in the join.
        whereclause1 += this.wherecluase.replaceAll("date_created", "mysales.date_created");
        String summaryTitle = "BILLING SUMMARY REPORT";
        if (reportsType.equals("reports_user_wise")){
            whereclause1 += " AND userid="+userId;
            summaryTitle = "USER REPORT : "+userName;
        }
        // The refund queries use the bare filter, without the invoice range or the user condition.
        String refundquery = "SELECT * FROM refunds WHERE "+this.wherecluase;
        Cursor crefund = this.myDatabase.rawQuery(refundquery, null);
        int refundbills = crefund.getCount();
        float refundvalue = 0f;
        String refundSum = "SELECT SUM(sub_total) FROM refunds WHERE "+this.wherecluase;
        Cursor crefundSum = this.myDatabase.rawQuery(refundSum, null);
        // refundvalue stays 0 when there are no refund rows.
        if (refundbills > 0) {
            crefundSum.moveToFirst();
            refundvalue = crefundSum.getFloat(0);

        }
        crefund.close();
        crefundSum.close();
        boolean useProdDisc = MyHelper.toUseProductDiscount();
        String list = "<center><big><b>" + summaryTitle + "</b></big></center>";
        // daterange[1] throws if dateRange has no newline. Its second part is expected to start
        // with "to ".
        String[] daterange = this.dateRange.split("\n");
        list += "<div style=\"float:left\">From: " + daterange[0] + "</div><div style=\"float:right\"> " + daterange[1].replace("to ", "To: ") + "</div>";
        list += "<br /><p>Created on: " + MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds()) + "</p>";

        /** PLAIN PRINTING **/
        ArrayList<String> headers4print = new ArrayList<>();
        ArrayList<String> content4print = new ArrayList<>();
        // Cleared so a repeated call does not append chunks to those of an earlier summary.
        printingItemsList.clear();
        PlainPrint plainPrint = new PlainPrint(this, 4);
        PlainPrintFields.getInstance();
        plainPrint.addTextCenterAlign(businessName, false);
        PlainPrintFields.setBusinessName(businessName);
        plainPrint.addTextCenterAlign(summaryTitle, true);
        PlainPrintFields.setSubTitle(summaryTitle);
        PlainPrintFields.setFullLineDashes(plainPrint.getDashesFullLine());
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
                    // Merges rows whose name, unit and unit_price all match, using exact float
                    // equality on the rate. For example, Tea at 10.0 per cup with qty 2 and then
                    // qty 3 gives one line with qty 5.
                    for (int i=0; i<itemsList2.size(); i++){
                        String iname2 = MyHelper.clean(itemsList2.get(i).itemName);
                        float irate2 = itemsList2.get(i).itemRate;
                        String ittunit2 = MyHelper.clean(itemsList2.get(i).itemUnit);
                        if (iname.equals(iname2) && irate==irate2 && ittunit2.equals(itunit)) {
                            ifound = true;
                            // itemRank is used as the index into the parallel lists. This holds
                            // because rank equals the list size at each insert and is never
                            // otherwise changed.
                            ifoundin = itemsList2.get(i).itemRank;

                            break;
                        }
                    }
                    if (!ifound) {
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
        // Any product discount in the results forces the discount line, whatever the helper
        // returned.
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
            // k always equals i here.
            int k=0;
            for (int i=0; i<itemsList2.size(); i++) {
                stopCont = false;
                content4print.clear();
                // Net line amount is qty × rate − product discount + tax. For example, 3 × 10 − 2
                // + 1.5 = 29.5. totaladdup keeps only the gross qty × rate.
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
                // No newline is added after the first or the last item.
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
            // Adds the remainder only when the last iteration did not already add a chunk, so no
            // empty chunk is appended.
            if (!stopCont) {
                printingItemsList.add(plainPrint.getContent4PrintFields());
            }
        }
        double custPaid = 0.00;
        custPaid += getCustomerPaidAmount();
        custPaid += getNonCustomerBilledAmount();
        // Holds only the text added since the last chunk was cut, which is empty when the last
        // iteration cut one. The thermal print reads printingItemsList instead.
        PlainPrintFields.setItemContent(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));
        String summaryReport = "TOTAL BILLS: "+this.totalResults;

        // Shown only when the gross sum differs from the stored subtotal, using exact float
        // comparison.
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
        for (int i=0; i<billwiseTaxes.size(); i++){
            summaryReport2 += "<br />"+billwiseTaxes.get(i).name+": " + this.currency + MyHelper.getCommaFormattedAmount(billwiseTaxes.get(i).amount);
        }
        if (fTotalDiscount>0) {
            summaryReport2 += "<br />TOTAL BILL DISCOUNT: " + this.currency + MyHelper.getCommaFormattedAmount(fTotalDiscount);
        }
        // Cash collected is the customer-paid plus the non-customer-billed amount, shown only when
        // positive.
        if (custPaid > 0) {
            summaryReport2 += "<br />CASH COLLECTED: " + this.currency + MyHelper.getCommaFormattedAmount(custPaid);
        }
        summaryReport2 += "<br />GRAND TOTAL AMOUNT: "+this.currency+MyHelper.getCommaFormattedAmount(fGrandTotalAmount);
        summaryReport2 += "<br />TOTAL SALES: "+MyHelper.clearRound2Qty(totalqty);

        plainPrint.addDashesFullLine();
        plainPrint.startAddingContent4printFields();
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
        // The HTML padding comes from the preference; the plain print uses printEmptyLines and
        // emptyLinesStr.
        int pprint_empty_lines = pref.getInt("print_empty_lines", 0);
        for (int i=0; i<pprint_empty_lines; i++){
            html += "<br />";
        }
        // currentReportsPlainText is only current after this method has run.
        currentReportsPlainText = plainPrint.getFinalFullText();
        c.close();
        c = null;
        return html;
    }

    /**
     * The summary is built before the dialog opens, so the print fields and item chunks match what
     * is shown when Print is tapped.
     */
    protected void viewSummary(){
        final String summary = getSummaryDetails();
        MyDialog.webViewDialog(this, getString(R.string.summary)+" "+getString(R.string.report), summary, getString(R.string.print), getString(R.string.close), true, true, new AlertMagnatic() {
            @Override
            public void PositiveMethod(DialogInterface dialog, int id) {
                // Only the "thermal" setting prints. With the default "gcloud", a toast is shown.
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
                            // Each chunk loses its first newline before it is sent.
                            for (int i = 0; i < printingItemsList.size(); i++) {
                                bprintArray.add(new BPrints(MyConstants.normal, MyConstants.alignLeft,
                                        printingItemsList.get(i).replaceFirst("\n", "")));
                            }
                            bprintArray.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getFullLineDashes()));
                            bprintArray.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getContent2()));
                            bprintArray.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getContent3()));
                            // Resolved by name at run time, so a ClassNotFoundException can occur
                            // and is caught here.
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
     * A type of 1 deletes the invoice; any other value scrolls to it. Input that is not an integer
     * is ignored.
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
     * Deletes the first invoice in cdata whose order_no matches. It returns stock, removes the
     * customer payment and recomputes the customer, deletes the order, logs it in billmodifies and
     * restarts the activity. Nothing happens when no row matches or mainListView is null.
     */
    protected void deleteInvoice(int onoGot){
        int id=0;
        boolean found = false;
        if (this.cdata.getCount() > 0) {
            this.cdata.moveToFirst();
            do {
                int ono_column = this.cdata.getColumnIndex("order_no");
                int ono = this.cdata.getInt(ono_column);
                if (ono == onoGot) {
                    int id_column = this.cdata.getColumnIndex("_id");
                    id = this.cdata.getInt(id_column);
                    found = true;
                    break;
                }
            } while (this.cdata.moveToNext());
        }
        if (found && this.mainListView != null){
            // The item rows are linked through mysales.orderid, which holds the orders _id found
            // above.
            String sql4id = "SELECT * FROM mysalesitems WHERE mysalesid IN (SELECT _id FROM mysales WHERE orderid="+id+")";
            Cursor cProdId = this.myDatabase.rawQuery(sql4id, null);
            Log.v("prodId count", ""+cProdId.getCount());
            // The mysales rows are only deleted inside this branch, that is, when at least one
            // item row exists.
            if (cProdId.getCount() > 0){
                cProdId.moveToFirst();
                do{
                    String prod_id = cProdId.getString(cProdId.getColumnIndex("myproductsid"));
                    // Checked as a string first, so rows without a product id do not change stock.
                    if (prod_id!=null && !prod_id.equals("")) {
                        // return the sold quantity to stock
                        int prodId2 = cProdId.getInt(cProdId.getColumnIndex("myproductsid"));
                        float qty = cProdId.getFloat(cProdId.getColumnIndex("qty"));
                        this.myDatabase.execSQL("UPDATE myproducts SET stock=stock+"+qty+" WHERE _id="+prodId2);
                    }else{
                        Log.v("prod id", "null");
                    }
                }while (cProdId.moveToNext());
                String sqlMysales = "DELETE FROM mysales WHERE orderid="+id;
                this.myDatabase.execSQL(sqlMysales);
            }
            String sqlCustPayments = "SELECT * FROM customerpayments WHERE orderid="+id;
            Cursor cCustP = this.myDatabase.rawQuery(sqlCustPayments, null);
            // Only an invoice with exactly one payment row changes the customer; zero or several
            // leave it as it is.
            if (cCustP.getCount() == 1){
                cCustP.moveToFirst();
                int pId = cCustP.getInt(cCustP.getColumnIndex("_id"));
                int cId = cCustP.getInt(cCustP.getColumnIndex("customerid"));
                this.myDatabase.execSQL("DELETE FROM customerpayments WHERE _id="+pId);
                float billAmt = 0f, paidAmt = 0f;
                // Totals are recomputed from the payments left after the delete.
                String totalBills = "SELECT SUM(billamount) AS billamount, SUM(paidamount) AS paidamount FROM customerpayments WHERE customerid="+cId;
                Cursor cTotalBills = this.myDatabase.rawQuery(totalBills, null);
                int cTotalBillsCount = cTotalBills.getCount();
                if (cTotalBillsCount > 0){
                    cTotalBills.moveToFirst();
                    billAmt = cTotalBills.getFloat(cTotalBills.getColumnIndex("billamount"));
                    paidAmt = cTotalBills.getFloat(cTotalBills.getColumnIndex("paidamount"));
                }
                // For example, bills of 500 and payments of 320 give a balance of 180.
                this.myDatabase.execSQL("UPDATE customers SET paidamount="+paidAmt+",balanceamount="+(billAmt-paidAmt)+" WHERE _id="+cId);
                cTotalBills.close();
            }
            cCustP.close();
            // The cursor is still on the row matched in the search loop above, so order_no and
            // grand_total come from the deleted invoice. Moving cdata between that loop and this
            // line would record the wrong invoice.
            int order_no = this.cdata.getInt(this.cdata.getColumnIndex("order_no"));
            float grand_total = this.cdata.getFloat(this.cdata.getColumnIndex("grand_total"));
            // A billmodifies entry is written only when an orders row was actually removed. A
            // constraint failure on that insert is ignored.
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
            // Restarting reloads cdata and the list without the deleted invoice.
            this.startActivity(this.getIntent());
            this.finish();
        }
    }

    /**
     * Scrolls to the first matching row, using its cursor position as the list position. The list
     * rows must be in the same order as cdata.
     */
    protected void gotoInvoiceNo(int onoGot){
        int id=0;
        boolean found = false;
        if (this.cdata.getCount() > 0) {
            this.cdata.moveToFirst();
            do {
                int ono_column = this.cdata.getColumnIndex("order_no");
                int ono = this.cdata.getInt(ono_column);
                if (ono == onoGot) {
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
}
