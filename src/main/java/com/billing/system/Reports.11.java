package com.billing.system;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import au.com.bytecode.opencsv.CSVWriter;

import com.billing.system.background.BPrints;
import com.billing.system.background.MyDialog;
import com.billing.system.background.PlainPrint;
import com.billing.system.background.PlainPrintFields;
import com.billing.system.constants.MyConstants;
import com.billing.system.helpers.MyHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.billing.system.interfaces.WebSync;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

public class Reports extends AppCompatActivity implements WebSync {

    /**
     * This holds the start and end of the range separated by a line break, which the reports split
     * and reformat.
     */
    String dateRange = "";
    ImageView imgPrint;
    ImageView imgPDF;
    ImageView imgCSV;
    ImageView imgShare;
    TextView txtDateStatement;
    TextView txtFinalStatement;
    String currency;
    private String dprinter = "gcloud";
    SQLiteDatabase myDatabase = null;
    /**
     * This SQL condition is appended as-is after WHERE in the report queries. It is null until
     * set.
     */
    String wherecluase = null;
    private static SharedPreferences pref;
    Cursor data = null;
    String emptyLinesStr = "";
    String userName = "";
    String currentReportsPlainText = "";
    String businessName = "";

    public void categoryProductsSoldDialog(final String catId) {
        final String report = Reports.this.getCatgoryWiseProductSalesDetails(catId, false);
        MyDialog.webViewDialog(this, "Category Product Sales", report, getString(R.string.print), getString(R.string.close), true, true, new AlertMagnatic() {
            @Override
            public void PositiveMethod(DialogInterface dialog, int id) {
                // The printer preference is read on each tap, defaulting to "thermal". Printing
                // also needs PlainPrintFields filled by an earlier report build.
                dprinter = pref.getString("default_printer", "thermal");
                if (dprinter.equals("thermal") && PlainPrintFields.fieldsSet()) {
                    // The order of the entries sets the order of the printed lines.
                    ArrayList<BPrints> arrayList = new ArrayList<>();
                    arrayList.add(new BPrints(MyConstants.bigBold, MyConstants.alignCenter, PlainPrintFields.getBusinessName()));
                    arrayList.add(new BPrints(MyConstants.bold, MyConstants.alignCenter, PlainPrintFields.getSubTitle()));
                    arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getContent1()));
                    arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getFullLineDashes()));
                    arrayList.add(new BPrints(MyConstants.bold, MyConstants.alignLeft, PlainPrintFields.getItemTitles()));
                    arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getFullLineDashes()));
                    arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getItemContent()));
                    arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getFullLineDashes()));
                    arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getContent2()));
                    // The receipt activity is only started when the "bprint" module is installed.
                    // It is loaded by class name at runtime, so a ClassNotFoundException is only
                    // logged and nothing prints.
                    if (MyHelper.isDFMInstalled(Reports.this, "bprint")) {
                        try {
                            Intent i = new Intent(Reports.this, Class.forName("mate.bluetoothprint.PrintReceipt"));
                            i.putExtra("receipttype", 1);
                            i.putExtra("bprint", MyHelper.getBPrintJSON(arrayList));
                            startActivity(i);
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

    public void catsSoldDialog() {
        String itemContent = getCategorySalesDetails();
        MyDialog.webViewDialog(this, getString(R.string.category) + " " + getString(R.string.sales),
                itemContent, getString(R.string.print), getString(R.string.close), true, true, new AlertMagnatic() {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                        dprinter = pref.getString("default_printer", "thermal");
                        if (dprinter.equals("thermal") && PlainPrintFields.fieldsSet()) {
                            ArrayList<BPrints> arrayList = new ArrayList<>();
                            arrayList.add(new BPrints(MyConstants.bigBold, MyConstants.alignCenter, PlainPrintFields.getBusinessName()));
                            arrayList.add(new BPrints(MyConstants.bold, MyConstants.alignCenter, PlainPrintFields.getSubTitle()));
                            arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getContent1()));
                            arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getFullLineDashes()));
                            arrayList.add(new BPrints(MyConstants.bold, MyConstants.alignLeft, PlainPrintFields.getItemTitles()));
                            arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getFullLineDashes()));
                            arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getItemContent()));
                            arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getFullLineDashes()));
                            arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getContent2()));
                            if (MyHelper.isDFMInstalled(Reports.this, "bprint")) {
                                try {
                                    Intent i = new Intent(Reports.this, Class.forName("mate.bluetoothprint.PrintReceipt"));
                                    i.putExtra("receipttype", 1);
                                    i.putExtra("bprint", MyHelper.getBPrintJSON(arrayList));
                                    startActivity(i);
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

    public void refundsReport() {
        int pageWidth = MyHelper.getPageWidth();
        ArrayList<String> list = new ArrayList<>();
        ArrayList<String> table = new ArrayList<>();
        PlainPrint plainPrint = new PlainPrint(this);
        PlainPrintFields.getInstance();
        plainPrint.addTextCenterAlign(businessName, false);
        PlainPrintFields.setBusinessName(businessName);
        plainPrint.addTextCenterAlign("REFUNDS REPORT", true);
        PlainPrintFields.setSubTitle("REFUNDS REPORT");
        plainPrint.startAddingContent4printFields();
        plainPrint.addTextLeftAlign(dateRange.replaceAll("\n", " "));
        plainPrint.addTextLeftAlign("Created On: " + MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds()));
        // Only the first line break of the collected text is dropped before it is stored for
        // thermal printing.
        PlainPrintFields.setContent1(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));
        plainPrint.addDashesFullLine();
        PlainPrintFields.setFullLineDashes(plainPrint.getDashesFullLine());
        // Three columns, matching the three titles added below.
        plainPrint.prepareTabularForm(3, 0, false, 100, 1, 100);
        list.add("Item");
        list.add("Qty");
        list.add("Total");
        plainPrint.startAddingContent4printFields();
        plainPrint.addItemTiles(list);
        PlainPrintFields.setItemTitles(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));
        String sqlQuery = "SELECT * FROM refundedproducts WHERE refundsid IN (SELECT _id FROM refunds WHERE " + wherecluase + ")";
        Cursor cur = myDatabase.rawQuery(sqlQuery, null);
        // The HTML header columns mirror the plain-text titles Item, Qty and Total.
        String WEBVIEW_CONTENT_CSS_1 = "<table width=\"" + "100%" + "\" cellspacing=\"5\" cellpadding=\"0\">\r\n"
                + "  <tr>\r\n"
                + "    <th scope=\"col\" align=\"left\">Item</th>\r\n"
                + "    <th scope=\"col\" align=\"left\">Qty</th>\r\n"
                + "    <th scope=\"col\" align=\"left\">Total</th>\r\n";
        WEBVIEW_CONTENT_CSS_1 += "  </tr>";
        String WEBVIEW_CONTENT_CSS_2 = "";
        String countQuery = "SELECT * FROM refunds WHERE " + wherecluase;
        // Only the row count of this cursor is used, as the number of refunds in the totals line.
        Cursor cur1 = myDatabase.rawQuery(countQuery, null);
        ArrayList<String> itemName = new ArrayList<>();
        ArrayList<Float> itemQty = new ArrayList<>();
        ArrayList<Float> itemPrice = new ArrayList<>();
        float qty = 0;
        if (cur.moveToFirst()) {
            do {
                // This running quantity counts every refunded row before merging, so it matches
                // the sum of the merged quantities.
                qty += cur.getFloat(cur.getColumnIndex("qty"));
                // Rows are merged by product name: quantities add up, but the unit price stays the
                // one from the first row seen. Rows (A, 2, 5.00) and (A, 3, 6.00) give qty 5 and
                // total 25.00.
                int index = itemName.indexOf(cur.getString(cur.getColumnIndex("name")));
                if (index == -1) {
                    String pName = cur.getString(cur.getColumnIndex("name"));
                    float pQty = cur.getFloat(cur.getColumnIndex("qty"));
                    float price = cur.getFloat(cur.getColumnIndex("unit_price"));
                    itemName.add(pName);
                    itemQty.add(pQty);
                    itemPrice.add(price);
                } else {
                    float pQty = itemQty.get(index);
                    float newPqty = cur.getFloat(cur.getColumnIndex("qty"));
                    pQty += newPqty;
                    itemQty.set(index, pQty);
                }
            } while (cur.moveToNext());
        }
        plainPrint.startAddingContent4printFields();
        float totalAmount = 0;
        // With no refunded rows, the item list stays empty and all totals are zero.
        if ((itemName.size() > 0) && (itemQty.size() > 0)) {
            if (itemName.size() == itemQty.size()) {
                for (int i = 0; i < itemName.size(); i++) {
                    float totalTmp = (itemQty.get(i)) * (itemPrice.get(i));
                    totalAmount += totalTmp;
                    WEBVIEW_CONTENT_CSS_2 += "<tr><td>" + itemName.get(i) + "</td><td>" + clearQty(itemQty.get(i)) + "</td><td>" + MyHelper.getTwoDigitsFloat2Str(totalTmp) + "</td></tr>";
                    table.clear();
                    table.add(itemName.get(i));
                    table.add(clearQty(itemQty.get(i)));
                    table.add(MyHelper.getTwoDigitsFloat2Str(totalTmp));
                    plainPrint.addItemContent(table);
                }
            }
        }
        PlainPrintFields.setItemContent(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));
        // Refunds counts refund records; Items counts distinct product names.
        String totalsStmt1 = "Total:-" + " Refunds: " + cur1.getCount() + " | Items: " + itemName.size() + " | Qty: " + clearQty(qty) + " | Amount: " + currency + MyHelper.getTwoDigitsFloat2Str(totalAmount);
        // The literal token at the start is a marker. It is later swapped for a horizontal-rule
        // row, so it must not appear anywhere else in the HTML.
        String WEBVIEW_CONTENT_CSS_4 = "tH5d6Bf<tr><td><b>" + totalsStmt1 + "</b></td></tr>";
        // emptyLinesStr is appended so the printout ends with those trailing lines.
        PlainPrintFields.setTotalsStmt1(totalsStmt1 + emptyLinesStr);
        String Newhtml = WEBVIEW_CONTENT_CSS_1 + WEBVIEW_CONTENT_CSS_2 + "</table><table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">" + WEBVIEW_CONTENT_CSS_4 + "</table>";
        currentReportsPlainText = plainPrint.getFinalFullText();
        View lti = LayoutInflater.from(this).inflate(R.layout.total_items_dialog, null);
        TextView txtTitle = (TextView) lti.findViewById(R.id.txtCustomDialogTitle);
        WebView webview_total_items = (WebView) lti.findViewById(R.id.webViewTotalItems);
        txtTitle.setText(getString(R.string.refunds));
        String reportName = pref.getString("rname", "");
        final String heading;
        if ((reportName != null) && (!reportName.equals(""))) {
            heading = new StringBuilder().append("<tr><td><center><b>").append(reportName).append("</b></center></td></tr>").append("<tr><td>Refunds Report").append("</td></tr>").toString();
        } else {
            heading = "<tr><td>Refunds Report" + "</td></tr>";
        }
        // dateRange must hold at least one line break, or dateSepareted[1] throws. The text after
        // the break has its "to " turned into "To: ".
        String[] dateSepareted = dateRange.split("\n");
        String dateTop = "<tr><td><div style=\"float:left\">From: " + dateSepareted[0] + "</div>"
                + "<div style=\"float:right\"> " + dateSepareted[1].replace("to ", "To: ") + "</div></td></tr>";
        String createdAt = "<tr><td>Created on: " + getCurrentTimeStamp() + "</td></tr>"
                + "<tr><td><hr /></td></tr>";
        String htmlFinal = "<table width=\"" + (pageWidth - 14) + "\" cellspacing=\"0\" cellpadding=\"0\">\r\n";
        htmlFinal += heading + dateTop + createdAt;
        // Every "100%" in both tables becomes the page width minus 14. The inner tables then match
        // the outer one set on the line above.
        htmlFinal += Newhtml.replaceAll("100%", (pageWidth - 14) + "") + "</table>";
        htmlFinal = htmlFinal.replace("tH5d6Bf", "<tr><td><hr /></td></tr>") + "<br /><br /> ";
        webview_total_items.loadDataWithBaseURL(null, htmlFinal, "text/html", "utf-8", null);

        MyDialog.webViewDialog(this, getString(R.string.refunds),
                htmlFinal, getString(R.string.print), getString(R.string.close), true, true, new AlertMagnatic() {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                        // This checks the dprinter field as last assigned; its initial value is
                        // "gcloud". Unlike the other print handlers, this one does not reread the
                        // preference or call fieldsSet().
                        if (dprinter.equals("thermal")) {
                            ArrayList<BPrints> arrayList = new ArrayList<>();
                            arrayList.add(new BPrints(MyConstants.bigBold, MyConstants.alignCenter, PlainPrintFields.getBusinessName()));
                            arrayList.add(new BPrints(MyConstants.bold, MyConstants.alignCenter, PlainPrintFields.getSubTitle()));
                            arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getContent1()));
                            arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getFullLineDashes()));
                            arrayList.add(new BPrints(MyConstants.bold, MyConstants.alignLeft, PlainPrintFields.getItemTitles()));
                            arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getFullLineDashes()));
                            arrayList.add(new BPrints(MyConstants.bold, MyConstants.alignLeft, PlainPrintFields.getItemContent()));
                            arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getFullLineDashes()));
                            // The refunds printout ends with the totals statement, where the other
                            // reports end with the second content block.
                            arrayList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, PlainPrintFields.getTotalStmt1()));
                            if (MyHelper.isDFMInstalled(Reports.this, "bprint")) {
                                try {
                                    Intent i = new Intent(Reports.this, Class.forName("mate.bluetoothprint.PrintReceipt"));
                                    i.putExtra("receipttype", 1);
                                    i.putExtra("bprint", MyHelper.getBPrintJSON(arrayList));
                                    startActivity(i);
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

    private void itemsDataExportCSV(String name) {
        String reportName = pref.getString("rname", "Billing Software POS");
        String sub = "Items Data Report - Created On " + getCurrentTimeStamp();
        String query = "SELECT mysales.date_created,mysales.user,mysales.orderno,* FROM mysalesitems JOIN mysales ON mysales._id=mysalesitems.mysalesid"
                + " WHERE " + wherecluase.replaceAll("date_created", "mysales.date_created") + " ORDER BY mysalesitems.mysalesid ASC";
        Cursor cur = myDatabase.rawQuery(query, null);
        // With no matching rows, no file is written and no toast is shown.
        if (cur.getCount() > 0) {
            ArrayList<Integer> salesIds = new ArrayList<>();
            try {
                CSVWriter cw = new CSVWriter(new FileWriter(new File(name)));
                String tmpList = reportName + "# ";
                // Splitting "text# " on "#" gives two cells, the text and a space. Rows written
                // this way always have two columns; " # " gives a blank row.
                String[] header = tmpList.split("#");
                cw.writeNext(header);
                tmpList = sub + "# ";
                header = tmpList.split("#");
                cw.writeNext(header);
                tmpList = " # ";
                header = tmpList.split("#");
                cw.writeNext(header);
                // The same blank row is written twice on purpose, so two empty lines separate the
                // subtitle from "Sales Report".
                cw.writeNext(header);
                tmpList = "Sales Report# ";
                header = tmpList.split("#");
                cw.writeNext(header);
                tmpList = " # ";
                header = tmpList.split("#");
                cw.writeNext(header);
                String[] emptyRow = " # ".split("#");
                String[] dashesRow = "---------------------------------# ".split("#");
                cur.moveToFirst();
                do {
                    // salesIds keeps first-seen order, which the ORDER BY makes ascending by sale
                    // id.
                    int index = salesIds.indexOf(cur.getInt(cur.getColumnIndex("mysalesid")));
                    if (index == -1) {
                        int id = cur.getInt(cur.getColumnIndex("mysalesid"));
                        salesIds.add(id);
                    }
                } while (cur.moveToNext());
                // The cursor is rescanned from the start for every sale, so the rows of each sale
                // are written together under one header.
                for (int i = 0; i < salesIds.size(); i++) {
                    int saleId = salesIds.get(i);
                    float totalQty = 0;
                    cur.moveToFirst();
                    // The date, order number and cashier line is written only before the first
                    // item row of each sale.
                    boolean isTH = false;
                    do {
                        int id = cur.getInt(cur.getColumnIndex("mysalesid"));
                        if (id == saleId) {
                            if (!isTH) {
                                String date = cur.getString(cur.getColumnIndex("date_created"));
                                String userName = cur.getString(cur.getColumnIndex("user"));
                                String orderNumber = cur.getString(cur.getColumnIndex("orderno"));
                                // "\\#" is a backslash followed by "#", so the split ends the
                                // first cell with a backslash. The order number and cashier go
                                // into the second cell.
                                String add = date + "         \\#";
                                add += orderNumber + "          Cashier: " + userName;
                                cw.writeNext(emptyRow);
                                add += "# ";
                                String[] arr = add.split("#");
                                cw.writeNext(arr);
                                cw.writeNext(dashesRow);
                                isTH = true;
                            }
                            String name1 = cur.getString(cur.getColumnIndex("name"));
                            float qty = cur.getFloat(cur.getColumnIndex("qty"));
                            totalQty += qty;
                            name1 = name1 + "        " + clearQty(qty);
                            String itemInfoLine = name1 + "# ";
                            String[] arr = itemInfoLine.split("#");
                            cw.writeNext(arr);
                        }
                    } while (cur.moveToNext());
                    cw.writeNext(dashesRow);
                    // There is no "#" here, so the total row has a single cell.
                    String[] arr = ("Total Qty: " + clearQty(totalQty)).split("#");
                    cw.writeNext(arr);
                }
                cw.close();
                MyDialog.showShortToast(getApplicationContext(), "Report saved!");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the date line and total sales are shown; the print and export buttons are hidden.
     */
    private void updateProductWiseTotalStatement(float totalSales) {
        txtDateStatement.setVisibility(View.VISIBLE);
        txtFinalStatement.setVisibility(View.VISIBLE);
        imgPrint.setVisibility(View.GONE);
        imgPDF.setVisibility(View.GONE);
        imgCSV.setVisibility(View.GONE);
        imgShare.setVisibility(View.GONE);
        String pName = dateRange.replaceAll("\n", " ");
        txtDateStatement.setText(pName);
        txtFinalStatement.setText("Total Sales: " + MyHelper.clearQty(totalSales));
    }

    private class Items {
        public String itemName;
        public String itemUnit;
        public float itemRate;
        public float itemCost;
        public int itemRank;

        public Items(String itemName, String itemUnit, float itemRate, float itemCost, int itemRank) {
            this.itemName = itemName;
            this.itemUnit = itemUnit;
            this.itemRate = itemRate;
            this.itemCost = itemCost;
            this.itemRank = itemRank;
        }
    }

    private class Items1 {
        public int itemId;
        public String itemName;
        public String itemUnit;
        public float itemRate;
        public float itemCost;
        public int itemRank;
        public String itemTax1Desc;
        public float itemTax1Amount;
        public String itemTax2Desc;
        public float itemTax2Amount;

        public Items1(int itemId, String itemName, String itemUnit, float itemRate, float itemCost, int itemRank, String itemTax1Desc, float itemTax1Amount, String itemTax2Desc,
                      float itemTax2Amount) {
            this.itemId = itemId;
            this.itemName = itemName;
            this.itemUnit = itemUnit;
            this.itemRate = itemRate;
            this.itemCost = itemCost;
            this.itemRank = itemRank;
            this.itemTax1Desc = itemTax1Desc;
            this.itemTax1Amount = itemTax1Amount;
            this.itemTax2Desc = itemTax2Desc;
            this.itemTax2Amount = itemTax2Amount;
        }
    }

    private class Expenses {
        public int expenseid;
        public String name;
        public float amount;

        public Expenses(int expenseid, String name, float amount) {
            this.expenseid = expenseid;
            this.name = name;
            this.amount = amount;
        }
    }

    private class PUsers {
        public int id;
        public String userName;

        public PUsers(int id, String userName) {
            this.id = id;
            this.userName = userName;
        }
    }

    private class QuotationItems {
        public String itemName;
        public float qty;
        public float rate;
        public float amount;

        public QuotationItems(String itemName, float qty, float rate, float amount) {
            this.itemName = itemName;
            this.qty = qty;
            this.rate = rate;
            this.amount = amount;
        }
    }

    private class StockItems {
        public String itemName;
        public String itemCode;
        public String itemUnit;
        public float stockIssued;
        public float stockReceived;

        /**
         * The constructor takes the item code before the name, unlike the field order.
         */
        public StockItems(String itemCode, String itemName, String itemUnit, float stockIssued, float stockReceived) {
            this.itemName = itemName;
            this.itemCode = itemCode;
            this.itemUnit = itemUnit;
            this.stockIssued = stockIssued;
            this.stockReceived = stockReceived;
        }
    }

    private class DayEndStockItems {
        public String itemName;
        public String itemCode;
        public float productOpeningStock;
        public float productClosingStock;
        public float stockIssued;
        public float stockReceived;

        /**
         * The constructor takes the item code before the name, unlike the field order.
         */
        public DayEndStockItems(String itemCode, String itemName, float productOpeningStock, float productClosingStock, float stockIssued, float stockReceived) {
            this.itemName = itemName;
            this.itemCode = itemCode;
            this.productOpeningStock = productOpeningStock;
            this.productClosingStock = productClosingStock;
            this.stockIssued = stockIssued;
            this.stockReceived = stockReceived;
        }
    }

    /**
     * This always returns null.
     */
    public String shortDateFormat(String longDate) {
        return null;
    }

    /**
     * Months are numbered 1 to 12; any other value returns an empty string.
     */
    public String getMonth(int i) {
        String M = "";
        switch (i) {
            case 1:
                M = "January";
                break;
            case 2:
                M = "February";
                break;
            case 3:
                M = "March";
                break;
            case 4:
                M = "April";
                break;
            case 5:
                M = "May";
                break;
            case 6:
                M = "June";
                break;
            case 7:
                M = "July";
                break;
            case 8:
                M = "August";
                break;
            case 9:
                M = "September";
                break;
            case 10:
                M = "October";
                break;
            case 11:
                M = "November";
                break;
            case 12:
                M = "December";
                break;
            default:
                break;
        }
        return M;
    }

    /**
     * Going through Float.toString rounds the shown decimal digits rather than the binary value.
     * round(2.345f, 2) gives 2.35. The result is a float again, so it may not be an exact decimal.
     */
    public static float round(float d, int decimalPlace) {
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }

    /**
     * Every product's current stock becomes its opening stock. The current bill number (default 1)
     * is saved as the first invoice of the new day, with a timestamp of this run.
     */
    private void setDayEndOperations() {
        myDatabase.execSQL("UPDATE myproducts SET openingstock=stock");
        int invoiceno = pref.getInt("billno", 1);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("day_end_last_run_time", MyHelper.getCurrentTimeStamp());
        editor.putInt("day_end_first_invoice_no", invoiceno);
        // apply() writes the preferences asynchronously.
        editor.apply();
    }

    @Override
    public void onDestroy() {
        // The database and the shared cursor are closed here, so neither can be used after the
        // activity is destroyed.
        super.onDestroy();
        if (myDatabase != null) {
            myDatabase.close();
        }
        if (data != null) {
            data.close();
        }
    }
}
