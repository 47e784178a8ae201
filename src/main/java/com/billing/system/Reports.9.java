package com.billing.system;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.appcompat.app.AppCompatActivity;

import au.com.bytecode.opencsv.CSVWriter;
import com.billing.system.background.MyDialog;
import com.billing.system.background.PlainPrint;
import com.billing.system.background.PlainPrintFields;
import com.billing.system.helpers.MyHelper;
import com.billing.system.interfaces.WebSync;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Activity that builds sales reports from the local database as HTML, and also as plain-print
 * fields or a CSV file. The fields dateRange, wherecluase, myDatabase and businessName must be set
 * before any report method runs.
 */
public class Reports extends AppCompatActivity implements WebSync {
    private static SharedPreferences pref;
    String dateRange = "";
    String emptyLinesStr = "";
    String currency;
    String currentReportsPlainText = "";
    SQLiteDatabase myDatabase = null;
    String wherecluase = null;
    String businessName = "";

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

    /**
     * Builds the product tax report: one line per order and product, with pre-tax amount, tax and
     * total. Writes the same rows to Reports/producttaxreport.csv and returns the HTML. dateRange
     * must hold at least two lines, since temp[1] is read below.
     */
    public String getProductTAXDetails() {

        String[] temp = dateRange.split("\n");

        CSVWriter csvWriter = null;
        PlainPrint plainPrint = new PlainPrint(this);
        PlainPrintFields.getInstance();
        plainPrint.addTextCenterAlign(businessName, false);
        PlainPrintFields.setBusinessName(businessName);
        plainPrint.addTextCenterAlign("ITEM SALES REPORT", true);
        PlainPrintFields.setSubTitle("ITEM SALES REPORT");
        plainPrint.startAddingContent4printFields();
        plainPrint.addTextLeftAlign(dateRange.replaceAll("\n", " "));
        plainPrint.addTextLeftAlign("Created On: " + MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds()));
        PlainPrintFields.setContent1(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));

        plainPrint.addDashesFullLine();
        PlainPrintFields.setFullLineDashes(plainPrint.getDashesFullLine());


        String blank = " # ";
        // " # ".split("#") gives two single-space cells. It is written below as a visually blank
        // separator row in the CSV.
        String[] bplank = blank.split("#");
        try {
            //create the folder
            new File(MyHelper.getAppPath() + "/Reports").mkdirs();
            String csvFullFileName = MyHelper.getAppPath() + "/Reports/producttaxreport.csv";
            // An older report is removed so each run leaves only this period's rows in the file.
            if (new File(csvFullFileName).exists())
                new File(csvFullFileName).delete();
            csvWriter = new CSVWriter(new FileWriter(csvFullFileName));
            // Cells are joined with "#" and then split, so each "#" starts a new CSV cell. A "#"
            // inside a value also starts one.
            csvWriter.writeNext((businessName + "#" + "Product Tax Report").split("#"));
            // First dateRange line goes after "From:". The second line's "to " becomes "To: ",
            // e.g. "01/01/2024\nto 31/01/2024" gives cells "From:01/01/2024" and "To: 31/01/2024".
            csvWriter.writeNext(("From:" + temp[0] + "#" + temp[1].replace("to ", "To: ")).split("#"));
            csvWriter.writeNext(("Created On:#" + MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds())).split("#"));
            csvWriter.writeNext(bplank);
            String csvHeaders = "Sr. No.#Date#Invoice No#Item#Qty#Amount#Tax#Total";
            String[] csvSplitHeaders = csvHeaders.split("#");
            csvWriter.writeNext(csvSplitHeaders);

        } catch (IOException e) {
            e.printStackTrace();
        }


        String itemName, unit, datetime;
        String htmlData = "";
        float quantity, unit_price, discount, tax, total;
        String invoiceNo;

        //Get the sold items of this period, one row per order and product
        String orderQuery = "SELECT * FROM mysalesitems JOIN mysales ON mysales._id=mysalesitems.mysalesid WHERE mysalesitems.type=0 AND " + wherecluase.replaceAll("date_created", "mysales.date_created") + " GROUP BY mysales.orderid,mysalesitems.myproductsid";
        Cursor itemRecords = myDatabase.rawQuery(orderQuery, null);

        String tempHtmlData = "<table width=\"100%\" align=\"left\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\r\n" +
                "<tr><td>Sr. No.</td><td>Date</td><td>Invoice No</td><td>Item</td><td>Qty&nbsp;</td><td>Amount&nbsp;&nbsp;</td><td>Tax&nbsp;&nbsp;</td><td>Total</td></tr>";
        int count = 1;
        if (itemRecords.getCount() > 0) {
            if (itemRecords.moveToFirst()) {
                do {
                    //Get datetime and invoice number of the order
                    datetime = itemRecords.getString(itemRecords.getColumnIndex("date_created"));
                    invoiceNo = itemRecords.getString(itemRecords.getColumnIndex("orderno"));

                    //Get Item details of current order item
                    itemName = itemRecords.getString(itemRecords.getColumnIndex("name"));
                    quantity = itemRecords.getFloat(itemRecords.getColumnIndex("qty"));
                    unit_price = itemRecords.getFloat(itemRecords.getColumnIndex("unit_price"));
                    unit = itemRecords.getString(itemRecords.getColumnIndex("unit"));
                    if (unit != null && unit.trim().length() != 0)
                        itemName += "(" + unit + ")";

                    discount = itemRecords.getFloat(itemRecords.getColumnIndex("discountval"));

                    // Item tax is the sum of both tax amount columns.
                    tax = itemRecords.getFloat(itemRecords.getColumnIndex("tax1amt")) + itemRecords.getFloat(itemRecords.getColumnIndex("tax2amt"));

                    // Amount is before tax. strAmt is taken before tax is added on the line below,
                    // so the Amount and Total cells differ by the tax. Example: qty 2 at 50 with
                    // discount 10 gives amount 90; tax 9 gives total 99.
                    total = unit_price * quantity - discount;
                    String strQty = MyHelper.clearRound2Qty(quantity);
                    String strAmt = MyHelper.clearRound2Qty(total);
                    String strTax = MyHelper.clearRound2Qty(tax);
                    total = total + tax;

                    htmlData += "<tr><td>" + count + "</td><td>" + datetime + "</td><td>" + invoiceNo + "</td><td>" + itemName + "</td><td>" + strQty + "&nbsp;</td><td>" + strAmt + "&nbsp;&nbsp;</td><td>" + strTax + "&nbsp;&nbsp;</td><td>" + MyHelper.clearRound2Qty(total) + "</td></tr>";

                    // The header array is reused to hold this row's cells.
                    csvSplitHeaders = (count + "#" + datetime + "#" + invoiceNo + "#" + itemName + "#" + MyHelper.clearRound2Qty(quantity) + "#" + strAmt + "#" + MyHelper.clearRound2Qty(tax) + "#" + MyHelper.clearRound2Qty(total)).split("#");
                    csvWriter.writeNext(csvSplitHeaders);

                    count += 1;
                }
                while (itemRecords.moveToNext());
            }
        }
        itemRecords.close();

        try {
            csvWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The header row is prepended only after all rows are built, so an empty period still
        // yields a table with headers.
        htmlData = tempHtmlData + htmlData + "</table>";
        plainPrint.addDashesFullLine();
        plainPrint.startAddingContent4printFields();
        PlainPrintFields.setItemContent(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));

        plainPrint.addDashesFullLine();
        plainPrint.startAddingContent4printFields();
        PlainPrintFields.setContent2(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));
        String title = "<tr><td><center><b>PRODUCT TAX REPORT</b></center></td></tr>";

        if (businessName != null && !businessName.equals("")) {
            title = "<tr><td><center><b>" + businessName + "</b></center></td></tr>" + title;
        }
        String from = "<tr><td><div style=\"float:left\">From: " + temp[0] + "</div><div style=\"float:right\"> " + temp[1].replace("to ", "To: ") + "</div></td></tr>";

        String reportFrom = "<tr><td>Created on: " + MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds()) + "</td></tr><tr><td><hr /></td></tr>";
        title = "<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">\r\n" + title + from + reportFrom + "</table>";
        return "<style type=\"text/css\">\r\n" +
                "table.textcenter{\r\n" +
                "text-align:center;\r\n" +
                "}\n" +
                "pre{ font-size:17px;  font-family:inherit; }" +
                "h5 {\r\n" +
                "    text-align: center;\r\n" +
                "    font-weight:normal;\r\n" +
                "}\r\n" +
                "h6 {\r\n" +
                "    font-size:24px;\r\n" +
                "    text-align: center;\r\n" +
                "\tfont-weight:bold;\r\n" +
                "}\r\n" +
                "</style>" + title + htmlData;
    }

    /**
     * Builds the category sales report. Sale items are merged by their product's category, with
     * per-category quantity, discount, tax and amount plus a totals line. On no rows it shows a
     * toast and returns "", leaving currentReportsPlainText as it was.
     */
    public String getCategorySalesDetails() {
        boolean toShowTax = MyHelper.toUseProductTax();
        boolean toShowDisc = MyHelper.toUseProductDiscount();
        ArrayList<String> columnsToDisAsList = new ArrayList<>();
        ArrayList<String> columnsDataList = new ArrayList<>();
        String[] temp = dateRange.split("\n");
        PlainPrint plainPrint = new PlainPrint(this);
        PlainPrintFields.getInstance();
        plainPrint.addTextCenterAlign(businessName, false);
        PlainPrintFields.setBusinessName(businessName);
        plainPrint.addTextCenterAlign("CATEGORY SALES REPORT", true);
        PlainPrintFields.setSubTitle("CATEGORY SALES REPORT");
        plainPrint.startAddingContent4printFields();
        plainPrint.addTextLeftAlign(dateRange.replaceAll("\n", " "));
        plainPrint.addTextLeftAlign("Created On: " + MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds()));
        PlainPrintFields.setContent1(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));

        plainPrint.addDashesFullLine();
        PlainPrintFields.setFullLineDashes(plainPrint.getDashesFullLine());

        //Get the sold items of this period
        String orderQuery = "SELECT * FROM mysalesitems JOIN mysales ON mysales._id=mysalesitems.mysalesid WHERE mysalesitems.type=0 AND " + wherecluase.replaceAll("date_created", "mysales.date_created");
        Cursor itemRecords = myDatabase.rawQuery(orderQuery, null);


        if (itemRecords.getCount() == 0) {
            MyDialog.showLongToast(this, getString(R.string.no_entries_found));
            return "";
        } else {
            ArrayList<Items> listItems = new ArrayList<>();
            ArrayList<Float> listQty = new ArrayList<>();
            ArrayList<Float> listDiscount = new ArrayList<>();
            ArrayList<Float> listUnitPrice = new ArrayList<>();
            ArrayList<Float> listItemTax = new ArrayList<>();

            String unit;
            int productId;

            float totalTax = 0;
            float totalDiscount = 0;
            float totalQty = 0;
            float totalAmount = 0;

            if (itemRecords.getCount() > 0) {
                if (itemRecords.moveToFirst()) {
                    float quantity = 0;
                    float billAmount = 0;
                    int itemRank = 0, rank = 0;

                    do {
                        int itemType = itemRecords.getInt(itemRecords.getColumnIndex("type"));
                        if (itemType == 0) {
                            //Get Item details of current order item
                            String catName = null;
                            productId = itemRecords.getInt(itemRecords.getColumnIndex("myproductsid"));//not productId but the _id in myproducts table
                            unit = itemRecords.getString(itemRecords.getColumnIndex("unit"));
                            billAmount = itemRecords.getFloat(itemRecords.getColumnIndex("billamount"));
                            String itemQry = "SELECT " + "category" + " FROM myproducts WHERE _id=" + productId;
                            Cursor itemRecordsSub = myDatabase.rawQuery(itemQry, null);
                            // Only items whose product row is found exactly once are counted.
                            // Other items add nothing to the per-category lists or to the totals.
                            if (itemRecordsSub.getCount() == 1) {
                                if (itemRecordsSub.moveToFirst()) {
                                    quantity = itemRecords.getFloat(itemRecords.getColumnIndex("qty"));
                                    catName = itemRecordsSub.getString(itemRecordsSub.getColumnIndex("category"));
                                    totalQty += itemRecords.getFloat(itemRecords.getColumnIndex("qty"));
                                    totalDiscount += itemRecords.getFloat(itemRecords.getColumnIndex("discountval"));
                                    totalTax += itemRecords.getFloat(itemRecords.getColumnIndex("tax1amt")) + itemRecords.getFloat(itemRecords.getColumnIndex("tax2amt"));

                                    // listItems, listQty, listDiscount, listUnitPrice and
                                    // listItemTax are parallel lists. rank starts at 0 and grows
                                    // by one per new category, so a category's itemRank is always
                                    // its index in all five lists.
                                    boolean flag = false;
                                    for (int p = 0; p < listItems.size(); p++) {
                                        // Categories are merged only on an exact, case-sensitive
                                        // name match.
                                        if (catName.equals(listItems.get(p).itemName)) {
                                            flag = true;
                                            itemRank = listItems.get(p).itemRank;
                                            break;
                                        }
                                    }
                                    if (!flag) {
                                        listItems.add(new Items(catName, unit, 0, 0, rank));
                                        listQty.add(itemRecords.getFloat(itemRecords.getColumnIndex("qty")));
                                        listDiscount.add(itemRecords.getFloat(itemRecords.getColumnIndex("discountval")));
                                        // Unit price is stored once per category, from its first
                                        // row. Later rows add quantity, discount and tax only.
                                        // Example: 2 at 10, then 1 at 20, gives qty 3 and amount 3
                                        // × 10 minus discount.
                                        listUnitPrice.add(itemRecords.getFloat(itemRecords.getColumnIndex("unit_price")));
                                        listItemTax.add(itemRecords.getFloat(itemRecords.getColumnIndex("tax1amt")) + itemRecords.getFloat(itemRecords.getColumnIndex("tax2amt")));
                                        rank += 1;
                                    } else {
                                        float localQty = listQty.get(itemRank);
                                        float localUnitPrice = listUnitPrice.get(itemRank);
                                        float localDiscount, localTax;

                                        localQty = localQty + itemRecords.getFloat(itemRecords.getColumnIndex("qty"));
                                        listQty.set(itemRank, localQty);

                                        localDiscount = listDiscount.get(itemRank);
                                        localTax = listItemTax.get(itemRank);
                                        localDiscount = localDiscount + itemRecords.getFloat(itemRecords.getColumnIndex("discountval"));
                                        listDiscount.set(itemRank, localDiscount);
                                        listItemTax.set(itemRank, localTax + itemRecords.getFloat(itemRecords.getColumnIndex("tax1amt")) + itemRecords.getFloat(itemRecords.getColumnIndex("tax2amt")));
                                    }
                                }
                            }
                            itemRecordsSub.close();
                        }
                    } while (itemRecords.moveToNext());
                }
            }
            String tempHtmlData;
            // Category, Qty and Amount are always shown. Disc. and Tax each add one column when
            // enabled.
            int noCols = 3;
            int colspan = 100;
            // A nonzero total turns the discount or tax column on even when the setting is off. A
            // zero total never turns it off.
            if (totalDiscount > 0)
                toShowDisc = true;
            if (totalTax > 0)
                toShowTax = true;
            tempHtmlData = "<table width=\"" + 300 + "\" cellspacing=\"5\" cellpadding=\"0\">\r\n" +
                    "  <tr>\r\n";
            tempHtmlData += "    <th scope=\"col\" align=\"left\">Category</th>\r\n";
            columnsToDisAsList.add("Category");
            if (toShowDisc) {
                noCols++;
                tempHtmlData += "    <th scope=\"col\" align=\"left\">Disc.</th>\r\n";
                columnsToDisAsList.add("Disc.");
            }
            if (toShowTax) {
                noCols++;
                tempHtmlData += "    <th scope=\"col\" align=\"left\">Tax</th>\r\n";
                columnsToDisAsList.add(getString(R.string.tax));
            }
            columnsToDisAsList.add("Qty");
            columnsToDisAsList.add("Amount");

            tempHtmlData += "    <th scope=\"col\" align=\"left\">Qty</th>\r\n";
            tempHtmlData += "    <th scope=\"col\" align=\"left\">Amount</th>\r\n";
            plainPrint.startAddingContent4printFields();
            plainPrint.prepareTabularForm(noCols, 0, false, colspan, 100, 100);
            plainPrint.addItemTiles(columnsToDisAsList);
            PlainPrintFields.setItemTitles(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));
            tempHtmlData += "  </tr>";

            plainPrint.addDashesFullLine();

            plainPrint.startAddingContent4printFields();

            if (listItems.size() > 0 && listQty.size() > 0) {
                float qty, total, discValue, amount;
                for (int j = 0; j < listItems.size(); j++) {
                    columnsDataList.clear();
                    discValue = listDiscount.get(j);
                    qty = listQty.get(j);
                    amount = listUnitPrice.get(j);
                    // Amount excludes tax: quantity times the stored unit price, minus the summed
                    // discount.
                    total = (qty * amount) - discValue;
                    totalAmount += total;
                    tempHtmlData += "<tr><td>" + listItems.get(j).itemName + "</td>";
                    columnsDataList.add(listItems.get(j).itemName);
                    if (toShowDisc) {
                        tempHtmlData += "<td>" + MyHelper.round(discValue, 2) + "</td>";
                        columnsDataList.add(MyHelper.round(discValue, 2) + "");
                    }
                    if (toShowTax) {
                        tempHtmlData += "<td>" + MyHelper.round(listItemTax.get(j), 2) + "</td>";
                        columnsDataList.add(MyHelper.round(listItemTax.get(j), 2) + "");
                    }
                    tempHtmlData += "<td>" + MyHelper.clearRound2Qty(listQty.get(j)) + "</td><td>" + MyHelper.getTwoDigitsFloat2Str(total) + "</td>";
                    columnsDataList.add(MyHelper.clearRound2Qty(listQty.get(j)) + "");
                    columnsDataList.add(MyHelper.clearQty(total) + "");
                    tempHtmlData += "</tr>";
                    // Rows are separated by a new line, with none before the first.
                    if (j != 0)
                        plainPrint.addNewLine();

                    plainPrint.addItemContent(columnsDataList);
                }
            }
            PlainPrintFields.setItemContent(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));
            String extraData = "Total:- Qty: " + MyHelper.clearRound2Qty(totalQty) + "";
            // placeholder marker, stripped from the final html below
            tempHtmlData += "</table><table width=\"300\" cellspacing=\"0\" cellpadding=\"0\">" + "tH5d6Bf" + "<tr><td><b>";
            if (toShowDisc)
                extraData += " | Discount: " + currency + MyHelper.getTwoDigitsFloat2Str(totalDiscount);
            if (toShowTax)
                extraData += " | Tax: " + currency + MyHelper.getTwoDigitsFloat2Str(totalTax);
            extraData += " | Amount: " + currency + MyHelper.getTwoDigitsFloat2Str(totalAmount);
            tempHtmlData += extraData + "</b></td></tr>";
            plainPrint.addDashesFullLine();
            plainPrint.startAddingContent4printFields();
            // emptyLinesStr is appended so the plain print ends with the same trailing blank lines
            // as other printouts.
            plainPrint.addTextLeftAlign(extraData + emptyLinesStr);
            PlainPrintFields.setContent2(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));
            tempHtmlData += "</table>";

            String title = "<tr><td><center><b>CATEGORY SALES REPORT</b></center></td></tr>";
            if (businessName != null && !businessName.equals("")) {
                title = "<tr><td><center><b>" + businessName + "</b></center></td></tr>" + title;
            }
            String from = "<tr><td><div style=\"float:left\">From: " + temp[0] + "</div><div style=\"float:right\"> " + temp[1].replace("to ", "To: ") + "</div></td></tr>";

            String reportFrom = "<tr><td>Created on: " + MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds()) + "</td></tr><tr><td><hr /></td></tr>";
            // The title, date range and creation time wrap the category table and totals in one
            // outer table. temp[1] needs the second dateRange line here too.
            tempHtmlData = "<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">\r\n" + title + from + reportFrom + tempHtmlData + "</table>";
            tempHtmlData = tempHtmlData.replace("tH5d6Bf", "");
            // Adds one <br /> per line of the print_empty_lines setting, 0 when unset. pref must
            // be assigned before this runs.
            int linesToAddAfterPrint = pref.getInt("print_empty_lines", 0);
            String lineBreakHTMLTag = "<br />";
            while (linesToAddAfterPrint > 0) {
                tempHtmlData = tempHtmlData + lineBreakHTMLTag;
                linesToAddAfterPrint--;
            }
            // The plain-text version is kept on the activity for printing, while the HTML is
            // returned.
            currentReportsPlainText = plainPrint.getFinalFullText();
            return tempHtmlData;
        }
    }

}
