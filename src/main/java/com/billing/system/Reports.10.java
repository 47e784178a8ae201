package com.billing.system;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Reports extends AppCompatActivity implements WebSync {
    SQLiteDatabase myDatabase = null;
    private String dprinter = "gcloud";
    private static SharedPreferences pref;
    String currency;
    String emptyLinesStr = "";
    String currentReportsPlainText = "";
    String businessName = "";
    private class Items{
        public String itemName, itemUnit;
        public float itemRate, itemCost;
        public int itemRank;
        public Items(String n, String u, float r, float c, int rank) {
            itemName = n; itemUnit = u; itemRate = r; itemCost = c; itemRank = rank;
        }
    }
    private class Expenses {
        public String name;
        public float amount;
        public int expenseid;
        public Expenses(int id, String n, float a){expenseid = id; name = n; amount = a;}
    }
    /**
     * Builds today's day-end report as HTML for the dialog. As side effects it fills the
     * PlainData4Print segments and currentReportsPlainText for thermal printing. The cursor is
     * opened and closed here.
     */
    public String getDayEndSalesDetails(){

        boolean pDisc = MyHelper.toUseProductDiscount();
        ArrayList<String> itemTitles = new ArrayList();
        ArrayList<String> itemContent = new ArrayList();
        PlainText pt = new PlainText(this);
        PlainData4Print.getInstance();
        pt.addTitle(businessName, false);
        PlainData4Print.setBusinessName(pt.getFinalTextNErase());
        pt.addTitle("DAY END REPORT", false);
        PlainData4Print.setSubTitle(pt.getFinalTextNErase());
        String printtime = MyHelper.getCurrentTimeStampNoSeconds();
        pt.addTextLeftAlign("Created On: " + MyHelper.getCleanedDateTime1(printtime));
        pt.addDashesFullLine();
        PlainData4Print.setContent1(pt.getFinalTextNErase());
        // Today's sales are matched by prefix. Any date_created starting with this yyyy-MM-dd
        // string counts, whatever its time part.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String sqlquery = "SELECT * FROM mysalesitems"
                + " JOIN mysales"
                + " ON mysales._id=mysalesitems.mysalesid"
                + " WHERE mysalesitems.type=0"
                + " AND mysales.date_created LIKE '"+ date + "%'";

        Cursor orderscursor = myDatabase.rawQuery(sqlquery, null);

        float quantity = 0.00f, amount = 0.00f, discounts = 0.00f, taxes = 0.00f, billamounts = 0.00f;
        boolean uncountablebill = false;
        float itemDisc = 0.00f;
        String itemname, itemunit;
        float itemrate;
        ArrayList<Integer> invoiceno = new ArrayList<Integer>();
        ArrayList<Integer> itemsInventoryID = new ArrayList<Integer>();
        ArrayList<Items> items = new ArrayList<Items>();
        ArrayList<String> itemCode = new ArrayList<String>();
        ArrayList<Float> itemQuantity = new ArrayList<Float>();
        ArrayList<Float> itemDiscount = new ArrayList<Float>();
        ArrayList<Float> itemTax = new ArrayList<Float>();
        ArrayList<Float> itemPrice = new ArrayList<Float>();
        int rank = 0;


        if (orderscursor.getCount() > 0) {
            orderscursor.moveToFirst();
            float qty;
            do {
                if (orderscursor.getInt(orderscursor.getColumnIndex("type")) == 0) {
                    qty = orderscursor.getFloat(orderscursor.getColumnIndex("qty"));
                    quantity += qty;
                    itemDisc = orderscursor.getFloat(orderscursor.getColumnIndex("discountval"));
                    discounts += itemDisc;
                    taxes = taxes + orderscursor.getFloat(orderscursor.getColumnIndex("tax1amt"))
                            + orderscursor.getFloat(orderscursor.getColumnIndex("tax2amt"));
                    itemname = orderscursor.getString(orderscursor.getColumnIndex("name"));
                    itemunit = orderscursor.getString(orderscursor.getColumnIndex("unit"));
                    itemrate = orderscursor.getFloat(orderscursor.getColumnIndex("unit_price"));
                    float valueNumber = orderscursor.getFloat(orderscursor.getColumnIndex("billamount"));

                    // a zero bill amount means the grand total can't be counted
                    if (valueNumber == 0) {
                        uncountablebill = true;
                    }
                    int itemid = orderscursor.getInt(orderscursor.getColumnIndex("mysalesid"));
                    // The join yields one row per sold item, and each row repeats its sale's
                    // billamount. Only the first row of each mysalesid adds to billamounts. For
                    // example, a sale with three items and a bill of 100 adds 100, not 300.
                    if (!invoiceno.contains(itemid)) {
                        invoiceno.add(itemid);
                        billamounts += valueNumber;
                    }

                    // Items are merged on name, unit price and unit together. The same product
                    // sold at a different rate or unit gets its own row.
                    boolean isItemExist = false;
                    int index = rank;
                    for (int i = 0; i < items.size(); i++) {
                        String storedName = MyHelper.clean(items.get(i).itemName);
                        float storedRate = items.get(i).itemRate;
                        String storedUnit = MyHelper.clean(items.get(i).itemUnit);
                        if (itemname.equals(storedName)
                                && itemrate == storedRate
                                && storedUnit.equals(itemunit)) {
                            isItemExist = true;
                            index = items.get(i).itemRank;
                            break;
                        }
                    }
                    // A new item is appended to items and to all six parallel lists at the same
                    // position. Its rank equals that position, so itemRank is the index used for
                    // the other lists.
                    if (!isItemExist) {
                        items.add(new Items(orderscursor.getString(orderscursor.getColumnIndex("name")),
                                orderscursor.getString(orderscursor.getColumnIndex("unit")),
                                orderscursor.getFloat(orderscursor.getColumnIndex("unit_price")),
                                0f, rank));
                        itemCode.add(orderscursor.getString(orderscursor.getColumnIndex("code")));
                        itemsInventoryID.add(orderscursor.getInt(orderscursor.getColumnIndex("myproductsid")));
                        itemQuantity.add(orderscursor.getFloat(orderscursor.getColumnIndex("qty")));
                        itemDiscount.add(orderscursor.getFloat(orderscursor.getColumnIndex("discountval")));
                        itemPrice.add(orderscursor.getFloat(orderscursor.getColumnIndex("unit_price")));
                        itemTax.add(orderscursor.getFloat(orderscursor.getColumnIndex("tax1amt"))
                                + orderscursor.getFloat(orderscursor.getColumnIndex("tax2amt")));
                        rank++;
                    } else {
                        float quantities = itemQuantity.get(index);
                        float iPrice = itemPrice.get(index);
                        itemQuantity.set(index, orderscursor.getFloat(orderscursor.getColumnIndex("qty")) + quantities);
                        float iDiscounts = itemDiscount.get(index);
                        float iTaxes = itemTax.get(index);
                        itemDiscount.set(index, orderscursor.getFloat(orderscursor.getColumnIndex("discountval")) + iDiscounts);
                        itemTax.set(index,orderscursor.getFloat(orderscursor.getColumnIndex("tax1amt")) + orderscursor.getFloat(orderscursor.getColumnIndex("tax2amt")) + iTaxes);
                    }
                }
            } while (orderscursor.moveToNext());
        }
        itemTitles.add("Code");
        itemTitles.add("Item");
        itemTitles.add("Qty");
        itemTitles.add("Rate");
        itemTitles.add(getString(R.string.amount));
        String htmlContent = "<br /><table width=\"" + "100%"
                + "\" cellspacing=\"5\" cellpadding=\"0\">\r\n" + "  <tr>\r\n";
        htmlContent += "    <th scope=\"col\" align=\"left\">Code</th>\r\n";
        htmlContent += "    <th scope=\"col\" align=\"left\">Item</th>\r\n";

        htmlContent += "    <th scope=\"col\" align=\"left\">Qty</th>\r\n"
                + "    <th scope=\"col\" align=\"left\">Rate</th>\r\n"
                + "    <th scope=\"col\" align=\"left\">Amount</th>\r\n";
        pt.setColumnsCountMultiEntries(5, 1);
        pt.addItemTiles((itemTitles));
        String str2 = pt.getFinalTextNErase();
        // Drops whatever the plain-text title line has before the "Code" header, so the printed
        // titles start at the first column.
        int titleLength = str2.indexOf("Code");
        if (titleLength < str2.length()) {
            str2 = str2.substring(titleLength);
            PlainData4Print.setItemTitles(str2);
        }

        htmlContent += "  </tr>";
        //start rows
        String htmlRows = "";
        pt.addDashesFullLine();
        if (items.size() > 0 && itemQuantity.size() > 0 && items.size() == itemQuantity.size()) {
            for (int i = 0; i < items.size(); i++) {
                itemContent.clear();
                // Each row's subtotal is quantity times rate, minus the summed discount, with tax
                // not included. For example, 3 at 10.00 with a 2.00 discount gives 28.00.
                float itemSubTotal = (itemQuantity.get(i) * itemPrice.get(i)) - itemDiscount.get(i);
                amount += itemSubTotal;
                String itemName = items.get(i).itemName;
                String unitName = items.get(i).itemUnit;
                if (unitName != null && !unitName.trim().isEmpty())
                    itemName += " (" + unitName + ")";

                htmlRows = htmlRows + "<tr><td>" + itemCode.get(i) + "</td><td>"
                        + itemName + "</td>";
                itemContent.add(itemCode.get(i));
                itemContent.add(itemName);
                htmlRows = htmlRows + "<td>" + MyHelper.clearRound2Qty(itemQuantity.get(i)) + "</td>"
                        + "<td>" + MyHelper.getTwoDigitsFloat2Str(itemPrice.get(i)) + "</td>"
                        + "<td>" + MyHelper.getTwoDigitsFloat2Str(itemSubTotal) + "</td></tr>";
                itemContent.add("" + MyHelper.clearRound2Qty(itemQuantity.get(i)));
                itemContent.add("" + MyHelper.getTwoDigitsFloat2Str(itemPrice.get(i)));
                itemContent.add("" + MyHelper.getTwoDigitsFloat2Str(itemSubTotal));
                pt.addItemContent(itemContent);
            }
        }


        String htmlstart = htmlContent + htmlRows + "</table>"
                + "<table width=\"" + "100%"
                + "\" cellspacing=\"0\" cellpadding=\"0\">" + "<tr>" +
                "<td><b>";

        htmlContent = "<br />AMOUNT: " + currency + MyHelper.getTwoDigitsFloat2Str(amount) +
                "<br />AMOUNT SUBTOTAL: " + currency + MyHelper.getTwoDigitsFloat2Str(amount - discounts + taxes) +
                "<br />TOTAL SALES: " +
                MyHelper.clearRound2Qty(quantity);
        // The grand total is shown only when no row had a zero billamount, since such a sale
        // cannot be counted.
        if (uncountablebill == false) {
            htmlContent += "<br />GRAND TOTAL: " + currency + MyHelper.getTwoDigitsFloat2Str(billamounts);
        }

        String htmlend = "</b></td></tr></table>";

        // The billno preference is reset to 1 at day end and is read here as the next number to
        // issue, so one is subtracted. For example, 26 gives a last bill of 25. A value of 1 is
        // left as 1.
        int firstInvoiceNo = pref.getInt("day_end_first_invoice_no", 1);
        int lastInvoiceNo = pref.getInt("billno", 1);
        if (lastInvoiceNo != 1) {
            lastInvoiceNo -= 1;
        }

        // The count is read from the cursor here, so it must stay open until this point and is
        // closed only at the end.
        int orderscount = orderscursor.getCount();
        if (orderscount > 0) {
            htmlContent += "<br />FIRST BILL NO.: " + firstInvoiceNo +
                            "<br />LAST BILL NO.: " + lastInvoiceNo;
        }
        pt.addDashesFullLine();
        PlainData4Print.setContent2(pt.getFinalTextNErase());
            pt.addTextLeftAlign(htmlContent.replaceAll("<br />", "\n") + emptyLinesStr);
        str2 = pt.getFinalTextNErase();
        // htmlContent begins with a line break, so the converted text starts with a newline that
        // is removed here.
        str2 = str2.replaceFirst("\n", "");
        PlainData4Print.setTotalStmt(str2);

        String headers = htmlstart + htmlContent + htmlend;
        String titleheader;
        if (businessName != null && !businessName.equals("")) {
            titleheader = "<big>" + businessName + "<br />DAY END REPORT</big>";
        } else {
            titleheader = "<big>DAY END REPORT</big>";
        }

        htmlContent = "<p>Created on: " + MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds()) + "</p>";
            // Any tH5d6Bf marker in the assembled HTML is replaced with a horizontal-rule table
            // row.
            headers = ("<style type=\"text/css\">\r\n" +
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
                    "</style>" + titleheader + htmlContent + headers).replace("tH5d6Bf", "<tr><td><hr /></td></tr>");

        // Adds trailing blank lines from the print_empty_lines preference. The default of 0 adds
        // none.
        int toAddLines = pref.getInt("print_empty_lines", 0);
        for (int i = 0; i < toAddLines; i++)
            headers = headers + "<br />";
        currentReportsPlainText = pt.getFinalFullText();
        orderscursor.close();
        return headers;
    }


    /**
     * Shows the day-end report. The positive button prints it, and the negative button, labelled
     * Run, asks for confirmation before closing the day.
     */
    protected void confirmDayEnd(){
        String ss = getDayEndSalesDetails();
        MyDialog.webViewDialog(this, getString(R.string.day_end_report), ss
                , getString(R.string.print), getString(R.string.run), true
                , true, new AlertMagnatic() {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                        // dprinter starts as "gcloud" and is changed only in productsSoldDialog.
                        // So this thermal branch runs only after that dialog's print has set it to
                        // "thermal".
                        if (dprinter.equals("thermal") && PlainData4Print.fieldsSet()) {
                            ArrayList<BPrints> bPrints = new ArrayList<BPrints>();
                            bPrints.add(new BPrints(MyConstants.bigBold, MyConstants.alignCenter, PlainData4Print.getBusinessName()));
                            bPrints.add(new BPrints(MyConstants.bold, MyConstants.alignCenter, PlainData4Print.getSubTitle()));
                            // Each segment except the two titles has its first newline removed
                            // before it is sent to the printer.
                            bPrints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainData4Print.getContent1().replaceFirst("\n", "")));
                            bPrints.add(new BPrints(MyConstants.bold, MyConstants.alignLeft, PlainData4Print.getItemTitles()));
                            bPrints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainData4Print.getContent2().replaceFirst("\n", "")));
                            bPrints.add(new BPrints(MyConstants.bold, MyConstants.alignLeft, PlainData4Print.getTotalStmt().replaceFirst("\n", "")));
                            // Printing happens only when the "bprint" module reports installed.
                            // The receipt class is loaded by name, and if that fails the trace is
                            // printed and nothing starts.
                            if(MyHelper.isDFMInstalled(Reports.this, "bprint")){
                                try {
                                    Intent toBillPrint = new Intent(Reports.this, Class.forName("mate.bluetoothprint.PrintReceipt"));
                                    toBillPrint.putExtra("receipttype", 1);
                                    toBillPrint.putExtra("bprint", MyHelper.getBPrintJSON(bPrints));
                                    startActivity(toBillPrint);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id) {

                        String ss = getString(R.string.confirm_day_end_stop_billing);
                        MyDialog.getConfirmDialog(

                                Reports.this,
                                getString(R.string.run_day_end_), ss, getString(R.string.yes)
                                , getString(R.string.no), true, new AlertMagnatic() {
                                    @Override
                                    public void PositiveMethod(DialogInterface dialog, int id) {
                                        // The bill counter is reset to 1 and the day-end date
                                        // recorded before the background work begins. apply()
                                        // writes asynchronously.
                                        SharedPreferences.Editor editor = pref.edit();
                                        editor.putInt("billno", 1);
                                        editor.putString("day_end_date", MyHelper.getTodayDateDashed());
                                        editor.apply();
                                        String ss = getString(R.string.day_end_success);
                                        MyDialog.showLongToast(Reports.this, ss);
                                        // setDayEndOperations runs off the main thread, and any
                                        // exception from it is caught and ignored. The thread is
                                        // not tied to the activity, which is restarted right
                                        // after.
                                        Thread postDayEndDataThread = new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    setDayEndOperations();
                                                    boolean dropboxReport = pref.getBoolean("send_day_end_report_2_dropbox"
                                                            , false);
                                                } catch (Exception e) {
                                                }
                                            }
                                        });
                                        postDayEndDataThread.start();
                                        // Restarting this activity reloads it with the reset
                                        // counter.
                                        startActivity(getIntent());
                                        finish();
                                    }

                                    @Override
                                    public void NegativeMethod(DialogInterface dialog, int id) {
                                    }
                                });

                    }
                });

    }


    /**
     * Renders two sections from the given cursor: per-expense totals and an itemised list. The
     * cursor is not closed here. An empty cursor yields only the headings and separators.
     */
    protected void expenseItemsDialog(Cursor cursor){
        String sepLines="";
        // The separator line is 35 asterisks.
        for (int i = 0; i < 35; i++){
            sepLines = sepLines + "*";
        }
        String ss;
        ArrayList<Expenses> expensesList = new ArrayList<>();
        String sBuilder= getString(R.string.all_expenses_report) + "<br />" + sepLines;
        String sBilder2= getString(R.string.expense_items_wise_report) + "<br />" + sepLines;
        int cLength = 0;
        if (cursor.getCount() > 0) {
            cLength = 0;
            cursor.moveToFirst();
            do{
                cLength++;
                int expid = cursor.getInt(cursor.getColumnIndex("expensesid") );
                float expAmount = cursor.getFloat(cursor.getColumnIndex("amount"));
                String expName = cursor.getString(cursor.getColumnIndex("name"));
                String expAMountStr = cursor.getString(cursor.getColumnIndex("amount"));
                String expDate = cursor.getString(cursor.getColumnIndex("date_created"));
                // Dashes in the stored date are shown as colons.
                expDate = expDate.replaceAll("-",":");
                String expNotes = cursor.getString(cursor.getColumnIndex("remark"));
                sBilder2 = sBilder2 + "<br />" + cLength +
                        ". " + expName
                        + "<br />" + getString(R.string.amount) + ":- " + expAMountStr
                        + "<br />Time:- " + expDate
                        + "<br />" + getString(R.string.remark) + ":- " + expNotes
                        + "<br />" + sepLines;


                // Rows are grouped by expensesid. The group keeps the name from its first row and
                // sums the amounts.
                boolean actionAdded = false;
                for (Expenses expense:expensesList){
                    if (expense.expenseid == expid){
                        actionAdded = true;
                        expense.amount += expAmount;
                        break;
                    }
                }
                if (!actionAdded) {
                    Log.v("expenseadding", expid + expName + expAmount);
                    expensesList.add(new Expenses(expid, expName, expAmount));
                }

            }while (cursor.moveToNext());
            // cLength restarts at 1 for numbering and ends one past the number of groups, so the
            // decrement leaves the group count. For example, three groups leave it at 4, then 3.
            cLength = 1;
            float ttotal = 0f;
            for (Expenses expense:expensesList){
                float amount = expense.amount;
                ttotal += amount;
                sBuilder = sBuilder + "<br />" + cLength
                        + ". " + expense.name
                        + " | " + getString(R.string.amount) + ": " + amount;
                cLength++;
            }
            cLength--;
            sBuilder = sBuilder
                    + "<br /><br />" + getString(R.string.total) + ":- "
                    + getString(R.string.items) + ": " + cLength
                    + " | " + getString(R.string.amount) + ": " + ttotal
                    + "<br />" + sepLines;

        }


        // The grouped summary comes before the itemised list.
        ss = sepLines + "<br />" + sBuilder + "<br />" + sepLines + "<br />" + sBilder2;
        MyHelper.htmlWebViewPrint(this, getString(R.string.expenses_report), ss);


    }

    /**
     * Shows product sales and offers printing. The default_printer preference is read when print
     * is pressed, with "thermal" as its default.
     */
    public void productsSoldDialog() {

        String ss = getProductSalesDetails(false);
        MyDialog.webViewDialog(this, getString(R.string.product) + " " + getString(R.string.sales), ss
                , getString(R.string.print), getString(R.string.close), true
                , true, new AlertMagnatic() {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                        dprinter = pref.getString("default_printer", "thermal");
                        // The thermal layout is built only when PlainPrintFields reports its
                        // fields set. Otherwise print does nothing.
                        if (dprinter.equals("thermal") && PlainPrintFields.fieldsSet()) {
                           ArrayList<BPrints> bPrints = new ArrayList<BPrints>();
                            PlainPrint pt = new PlainPrint(Reports.this);
                            pt.startAddingContent4printFields();
                            pt.addTextCenterAlign(PlainPrintFields.getBusinessName(), false);
                            bPrints.add(new BPrints(MyConstants.bigBold, MyConstants.alignLeft, pt.getContent4PrintFields()));
                            pt.startAddingContent4printFields();
                            pt.addTextCenterAlign(PlainPrintFields.getSubTitle(), false);
                            bPrints.add(new BPrints(MyConstants.bold, MyConstants.alignLeft, pt.getContent4PrintFields()));
                            bPrints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getContent1()));
                            bPrints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getFullLineDashes()));
                            bPrints.add(new BPrints(MyConstants.bold, MyConstants.alignLeft, PlainPrintFields.getItemTitles()));
                            bPrints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getFullLineDashes()));
                            bPrints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getItemContent()));
                            bPrints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getFullLineDashes()));
                            // Line breaks in the closing summary become " | " separators in the
                            // printed text.
                            bPrints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getContent2().replaceAll("<br />", " | ")));
                            if (MyHelper.isDFMInstalled(Reports.this, "bprint")) {
                                try {
                                    Intent toBillPrint = new Intent(Reports.this, Class.forName("mate.bluetoothprint.PrintReceipt"));
                                    toBillPrint.putExtra("receipttype", 1);
                                    toBillPrint.putExtra("bprint", MyHelper.getBPrintJSON(bPrints));
                                    startActivity(toBillPrint);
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
