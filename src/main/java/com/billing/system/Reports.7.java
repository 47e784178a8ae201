package com.billing.system;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.appcompat.app.AppCompatActivity;
import com.billing.system.background.PlainPrint;
import com.billing.system.background.PlainPrintFields;
import com.billing.system.helpers.MyHelper;
import com.billing.system.interfaces.WebSync;
import java.util.ArrayList;

public class Reports extends AppCompatActivity implements WebSync {

    SQLiteDatabase myDatabase = null;
    String wherecluase = null;

    String dateRange = "";

    String currency;

    boolean productUnitsEnabled = false;

    private static SharedPreferences pref;

    // Empty lines to add in the plain text version
    String emptyLinesStr = "";

    // Stores text without HTML embellishments for using in PlainPrint
    String currentReportsPlainText = "";

    String businessName = "";

    // One sold product, grouped by rate, cost, unit and taxes
    private class Items1 {

        public int itemId;
        public String itemName;
        public String itemUnit;
        public float itemRate;
        public float itemCost;
        /**
         * Equals this item's index in myItems1 and in the parallel lists of
         * getProductSalesDetails.
         */
        public int itemRank;
        public String itemTax1Desc;
        public float itemTax1Amount;
        public String itemTax2Desc;
        public float itemTax2Amount;

        public Items1(int itemId, String itemName, String itemUnit, float itemRate, float itemCost, int itemRank, String itemTax1Desc, float itemTax1Amount, String itemTax2Desc, float itemTax2Amount) {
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

    /**
     * Builds the item sales report as HTML, grouping sold items by product, rate, cost, unit and
     * tax descriptions. As a side effect it fills PlainPrintFields and currentReportsPlainText for
     * PlainPrint.
     */
    public String getProductSalesDetails(boolean isStockVisible) {

        // Discount and tax columns are shown only when the report has any
        boolean productTax = false;
        boolean productDiscount = false;
        MyHelper.toUseProductTax();
        MyHelper.toUseProductDiscount();
        boolean cost = MyHelper.toUseProductCost();
        // With product units on, cost columns and cost totals are never shown.
        if (productUnitsEnabled)
            cost = false;

        // For PlainPrint
        ArrayList<String> itemTitles = new ArrayList<String>();
        ArrayList<String> rowContent = new ArrayList<String>();
        // Starts at 5 for Code, Item, Qty, Rate and Amount. Each optional group below adds exactly
        // as many as it adds titles, so the span stays equal to itemTitles.size(); with every
        // group on it is 16.
        int columnSpan = 5;

        String[] dateRangeSplit = dateRange.split("\n");

        PlainPrint basicPrint = new PlainPrint(this);

        PlainPrintFields.getInstance();
        basicPrint.addTextCenterAlign(businessName, false);
        PlainPrintFields.setBusinessName(businessName);
        basicPrint.addTextCenterAlign("ITEM SALES REPORT", true);
        PlainPrintFields.setSubTitle("ITEM SALES REPORT");
        basicPrint.startAddingContent4printFields();
        basicPrint.addTextLeftAlign(dateRange.replaceAll("\n", " "));
        basicPrint.addTextLeftAlign("Created On: " + MyHelper.getCleanedDateTime1((MyHelper.getCurrentTimeStampNoSeconds())));
        // Drops the first newline of the captured text before storing it.
        PlainPrintFields.setContent1(basicPrint.getContent4PrintFields().replaceFirst("\n",""));
        basicPrint.addDashesFullLine();
        PlainPrintFields.setFullLineDashes(basicPrint.getDashesFullLine());

        String query = "SELECT * FROM mysalesitems JOIN mysales ON mysales._id=mysalesitems.mysalesid " +
                "WHERE mysalesitems.type=" + 0 + " AND " +
                wherecluase.replaceAll("date_created", "mysales.date_created");
        Cursor cursor = myDatabase.rawQuery(query, null);
        ArrayList<Integer> billnumbers = new ArrayList<>();

        // These lists run parallel to myItems1, so entry i of each belongs to the item with rank
        // i. Add or remove entries in all of them together, or the rows below will mix products.
        ArrayList<Integer> myproductsid = new ArrayList<Integer>();
        ArrayList<Items1> myItems1 = new ArrayList<Items1>();
        ArrayList<String> products = new ArrayList<String>();
        ArrayList<Float> qty = new ArrayList<Float>();
        ArrayList<Float> discount = new ArrayList<Float>();
        ArrayList<Float> tax = new ArrayList<Float>();
        ArrayList<Float> unitprice = new ArrayList<Float>();
        ArrayList<Float> unitcost = new ArrayList<Float>();

        float totalqty = 0;
        float totaldiscount = 0;
        float totaltax = 0;
        float totalCost = 0;

        // Sum of bill amounts, each invoice counted once
        float grandTotal = 0;
        // Is grand total available
        boolean grandTotalAvailable = true;

        // With no matching rows every total stays 0 and grandTotalAvailable stays true, so the
        // summary shows a Grand Total of 0.
        if (cursor.getCount() > 0) {

            int itemRank = 0;   // Uniquely identifies each item. Used in tax calculations.

            cursor.moveToFirst();

            String itemName = "";
            String itemUnit = "";
            float itemPrice = 0;
            float itemCost = 0;
            float itemBillAmount = 0;
            int itemId;

            do {

                if (cursor.getInt(cursor.getColumnIndex("type")) == 0) {

                    int myproductid = cursor.getInt(cursor.getColumnIndex("myproductsid"));

                    // Totals are summed from every row, before grouping, so they do not depend on
                    // how rows merge into items.
                    totalqty = totalqty + cursor.getFloat(cursor.getColumnIndex("qty"));
                    totaldiscount = totaldiscount + cursor.getFloat(cursor.getColumnIndex("discval"));
                    float tax1Amt = cursor.getFloat(cursor.getColumnIndex("tax1amt"));
                    float tax2Amt = cursor.getFloat(cursor.getColumnIndex("tax2amt"));
                    totaltax = totaltax + tax1Amt + tax2Amt;

                    String tax1Name = cursor.getString(cursor.getColumnIndex("tax1name"));
                    String tax2Name = cursor.getString(cursor.getColumnIndex("tax2name"));
                    float tax1Per = cursor.getFloat(cursor.getColumnIndex("tax1per"));
                    float tax2Per = cursor.getFloat(cursor.getColumnIndex("tax2per"));

                    String tax1Desc = "";
                    if (tax1Amt > 0) tax1Desc = tax1Name + "@" + tax1Per + "%";
                    String tax2Desc = "";
                    if (tax2Amt > 0) tax2Desc = tax2Name + "@" + tax2Per + "%";

                    itemName = cursor.getString(cursor.getColumnIndex("name"));
                    itemUnit = cursor.getString(cursor.getColumnIndex("unit"));
                    itemPrice = cursor.getFloat(cursor.getColumnIndex("unit_price"));
                    itemCost = cursor.getFloat(cursor.getColumnIndex("cost"));
                    itemBillAmount = cursor.getFloat(cursor.getColumnIndex("billamount"));

                    // A single row with a zero bill amount hides the Grand Total line for the
                    // whole report.
                    if (itemBillAmount == 0)
                        grandTotalAvailable = false;

                    itemId = cursor.getInt(cursor.getColumnIndex("mysalesid"));

                    // Add up only if this is the first product for this invoice
                    if (!billnumbers.contains(itemId)) {

                        billnumbers.add(itemId);

                        grandTotal = grandTotal + itemBillAmount;

                    }
                    // Look for an existing item with the same product, rate, cost, taxes and unit
                    boolean itemFound = false;
                    int tempItemRank = 0;
                    for (int i = 0; i < myItems1.size(); i++) {
                        int tempItemId = myItems1.get(i).itemId;
                        String tempItemUnit = myItems1.get(i).itemUnit;
                        float tempItemRate = myItems1.get(i).itemRate;
                        float tempItemCost = myItems1.get(i).itemCost;
                        String tempItemTax1Desc = myItems1.get(i).itemTax1Desc;
                        String tempItemTax2Desc = myItems1.get(i).itemTax2Desc;
                        // Null checks
                        if (tempItemTax1Desc == null) tempItemTax1Desc = "";
                        if (tempItemTax2Desc == null) tempItemTax2Desc = "";
                        if (tempItemUnit == null) tempItemUnit = "";

                        // Rate and cost are compared with exact float equality, so the same
                        // product sold at 2.50 and at 2.5001 gives two rows. The tax descriptions
                        // include the percentage, so a change of rate also starts a new row.
                        if (myproductid == tempItemId && itemPrice == tempItemRate && itemCost == tempItemCost &&
                                tempItemTax1Desc.equals(tax1Desc) && tempItemTax2Desc.equals(tax2Desc) && tempItemUnit.equals(itemUnit)) {
                            itemFound = true;
                            tempItemRank = myItems1.get(i).itemRank;
                            break;
                        }
                    }
                    // New item
                    if (!itemFound) {
                        myItems1.add(new Items1(myproductid, itemName, itemUnit, itemPrice, itemCost, itemRank, tax1Desc, tax1Amt, tax2Desc, tax2Amt));
                        products.add(cursor.getString(cursor.getColumnIndex("code")));

                        myproductsid.add(cursor.getInt(cursor.getColumnIndex("myproductsid")));
                        qty.add(cursor.getFloat(cursor.getColumnIndex("qty")));
                        discount.add(cursor.getFloat(cursor.getColumnIndex("discval")));
                        unitprice.add(cursor.getFloat(cursor.getColumnIndex("unit_price")));
                        unitcost.add(cursor.getFloat(cursor.getColumnIndex("cost")));
                        tax.add(cursor.getFloat(cursor.getColumnIndex("tax1amt")) + cursor.getFloat(cursor.getColumnIndex("tax2amt")));

                        itemRank++;

                        // Item already exists
                    } else {

                        // The rank stored when an item is created equals its index in myItems1,
                        // because an item and one entry in each parallel list are only ever added
                        // together; that lets it index qty, discount, tax, unitprice and unitcost
                        // directly.
                        int i = tempItemRank;

                        float tempQty = qty.get(i);
                        float tempPrice = unitprice.get(i);
                        qty.set(i, tempQty + cursor.getFloat(cursor.getColumnIndex("qty")));
                        float tempDiscount = discount.get(i);
                        float tempTax = tax.get(i);
                        discount.set(i, tempDiscount + cursor.getFloat(cursor.getColumnIndex("discval")));
                        // The tax list keeps the combined tax1 + tax2 total for the item. It feeds
                        // no HTML cell; only the per-tax amounts in myItems1 are shown.
                        tax.set(i, cursor.getFloat(cursor.getColumnIndex("tax1amt")) + cursor.getFloat(cursor.getColumnIndex("tax2amt")) + tempTax);

                        // Taxes, if any, are added to the existing item
                        if (tax1Amt > 0 || tax2Amt > 0) {

                            // Copy item taxes from item itself
                            int tempItemId = myItems1.get(i).itemId;
                            String tempItemName = myItems1.get(i).itemName;
                            String tempItemUnit = myItems1.get(i).itemUnit;
                            float tempItemPrice = myItems1.get(i).itemRate;
                            float tempItemCost = myItems1.get(i).itemCost;
                            int storedItemRank = myItems1.get(i).itemRank;
                            String tempItemTax1Desc = myItems1.get(i).itemTax1Desc;
                            String tempItemTax2Desc = myItems1.get(i).itemTax2Desc;
                            float tempItemTax1Amount = myItems1.get(i).itemTax1Amount;
                            float tempItemTax2Amount = myItems1.get(i).itemTax2Amount;

                            float newTax1Amount;
                            float newTax2Amount;

                            // Same taxes in the same order
                            if (tax1Desc.equals(tempItemTax1Desc) && tax2Desc.equals(tempItemTax2Desc)) {
                                newTax1Amount = tempItemTax1Amount + tax1Amt;
                                newTax2Amount = tempItemTax2Amount + tax2Amt;
                            } else {
                                newTax1Amount = 0;
                                newTax2Amount = 0;
                            }

                            // Same taxes in swapped order
                            if (tax2Desc.equals(tempItemTax1Desc) && tax1Desc.equals(tempItemTax2Desc)) {
                                newTax1Amount = tempItemTax1Amount + tax2Amt;
                                newTax2Amount = tempItemTax2Amount + tax1Amt;

                            }

                            myItems1.set(i, new Items1(tempItemId, tempItemName, tempItemUnit, tempItemPrice, tempItemCost, storedItemRank, tempItemTax1Desc,
                                    newTax1Amount, tempItemTax2Desc, newTax2Amount));

                        }
                    }
                }
            }
            while (cursor.moveToNext());

        }

        // The Disc. and Tax columns depend on the totals, so they can only be decided after every
        // row has been read.
        if (totaldiscount > 0) productDiscount = true;
        if (totaltax > 0) productTax = true;

        String dummyThString = "<table width=\"" + "100%" + "\" cellspacing=\"5\" cellpadding=\"0\">\r\n" +
                "  <tr>\r\n";
        dummyThString = dummyThString + "    <th scope=\"col\" align=\"left\">" + "Code" + "</th>\r\n";
        dummyThString = dummyThString + "    <th scope=\"col\" align=\"left\">" + "Item" + "</th>\r\n";

        // For PlainPrint
        itemTitles.add("Code");
        itemTitles.add("Item");

        if (productDiscount) {

            columnSpan = columnSpan + 1;
            dummyThString = dummyThString + "    <th scope=\"col\" align=\"left\">" + "Disc." + "</th>\r\n";

            // For PlainPrint
            itemTitles.add("Disc.");

        }

        if (productTax) {

            columnSpan = columnSpan + 4;
            dummyThString = dummyThString + "    <th scope=\"col\" align=\"left\">" + "Tax1 Type" + "</th>\r\n";
            dummyThString = dummyThString + "    <th scope=\"col\" align=\"left\">" + "Tax1" + "</th>\r\n";
            // For PlainPrint
            itemTitles.add("Tax1 Type");
            itemTitles.add("Tax1");
            dummyThString = dummyThString + "    <th scope=\"col\" align=\"left\">" + "Tax2 Type" + "</th>\r\n";
            dummyThString = dummyThString + "    <th scope=\"col\" align=\"left\">" + "Tax2" + "</th>\r\n";
            // For PlainPrint
            itemTitles.add("Tax2 Type");
            itemTitles.add("Tax2");
        }

        dummyThString = dummyThString + "    <th scope=\"col\" align=\"left\">" + "Qty" + "</th>\r\n";
        dummyThString = dummyThString + "    <th scope=\"col\" align=\"left\">" + "Rate" + "</th>\r\n";
        dummyThString = dummyThString + "    <th scope=\"col\" align=\"left\">" + "Amount" + "</th>\r\n";

        // For PlainPrint
        itemTitles.add("Qty");
        itemTitles.add("Rate");
        itemTitles.add("Amount");

        // Opening and closing stock columns
        if (isStockVisible) {

            dummyThString = dummyThString + "    <th scope=\"col\" align=\"left\">" + "Opening Stock" + "</th>\r\n";
            dummyThString = dummyThString + "    <th scope=\"col\" align=\"left\">" + "Closing Stock" + "</th>\r\n";

            // For PlainPrint
            itemTitles.add("Op. Stock");
            itemTitles.add("Cl. Stock");

            columnSpan = columnSpan + 2;
        }

        if (cost) {
            dummyThString = dummyThString + "    <th scope=\"col\" align=\"left\">" + "Unit Cost" + "</th>\r\n";
            dummyThString = dummyThString + "    <th scope=\"col\" align=\"left\">" + "Gross Margin" + "</th>\r\n";
            dummyThString = dummyThString + "    <th scope=\"col\" align=\"left\">" + "Mark up" + "</th>\r\n";
            dummyThString = dummyThString + "    <th scope=\"col\" align=\"left\">" + "Gross Profit" + "</th>\r\n";

            // For PlainPrint
            itemTitles.add("Cost");
            itemTitles.add("Margin");
            itemTitles.add("Mark up");
            itemTitles.add("Profit");

            columnSpan = columnSpan + 4;
        }

        // For PlainPrint
        basicPrint.startAddingContent4printFields();
        basicPrint.prepareTabularForm(columnSpan, 1, false, 100, 100, 100);
        basicPrint.addItemTiles(itemTitles);
        PlainPrintFields.setItemTitles(basicPrint.getContent4PrintFields().replaceFirst("\n",""));

        dummyThString = dummyThString + "  </tr>";

        // For PlainPrint
        basicPrint.addDashesFullLine();

        // For PlainPrint
        basicPrint.startAddingContent4printFields();

        float billAmount = 0;

        // Item rows are written only when the items and the parallel lists have the same size. An
        // empty result gives a table with headers only.
        if (myItems1.size() > 0 && qty.size() > 0 && myItems1.size() == qty.size()) {

            String thString = "";

            for (int i = 0; i < myItems1.size(); i++) {

                // For PlainPrint
                rowContent.clear();

                // Row amount is quantity times rate minus item discount, with tax excluded. For
                // example, 3 × 2.50 − 1.00 = 6.50.
                float rowTotal = (float) qty.get(i) * (float) unitprice.get(i) - (float) discount.get(i);
                // billAmount sums the amounts before discount. The summary subtracts totaldiscount
                // separately, so adding the discounted rowTotal here would count the discount
                // twice.
                billAmount = billAmount + (float) qty.get(i) * (float) unitprice.get(i);

                String tempOpeningStock = "";
                String tempStock = "";
                if (isStockVisible) {

                    // Stock comes from the product's current record, not from the report's date
                    // range. An id that does not match exactly one product leaves both cells
                    // empty.
                    String countQuery = "SELECT stock,openingstock FROM myproducts WHERE _id=" + myproductsid.get(i);
                    Cursor tempCursor = myDatabase.rawQuery(countQuery, null);

                    if (tempCursor.getCount() == 1) {
                        tempCursor.moveToFirst();
                        tempOpeningStock = tempOpeningStock + MyHelper.clearRound2Qty(tempCursor.getFloat(tempCursor.getColumnIndex("openingstock")));
                        tempStock = tempStock + MyHelper.clearRound2Qty(tempCursor.getFloat(tempCursor.getColumnIndex("stock")));
                    }
                    tempCursor.close();
                }

                String itemName = myItems1.get(i).itemName;
                String itemUnit = myItems1.get(i).itemUnit;
                // If the item has a unit, show it next to the product.
                if (itemUnit != null && itemUnit.trim().length() != 0) {
                    itemName = itemName + " (" + itemUnit + ")";
                }
                thString = thString + "<tr>" +
                        "<td>" + products.get(i) + "</td>" +
                        "<td>" + itemName + "</td>";

                // For PlainPrint
                rowContent.add(products.get(i));
                rowContent.add(itemName);

                if (productDiscount) {
                    // Round to 2 decimal places
                    thString = thString + "<td>" + MyHelper.round(discount.get(i), 2) + "</td>";
                    rowContent.add("" + MyHelper.round(discount.get(i), 2));
                }

                if (productTax) {

                    thString = thString + "<td>" + myItems1.get(i).itemTax1Desc + "</td>";
                    thString = thString + "<td>" + MyHelper.round(myItems1.get(i).itemTax1Amount,2) + "</td>";
                    thString = thString + "<td>" + myItems1.get(i).itemTax2Desc + "</td>";
                    thString = thString + "<td>" + MyHelper.round(myItems1.get(i).itemTax2Amount,2) + "</td>";

                    // For PlainPrint
                    rowContent.add(myItems1.get(i).itemTax1Desc.replace(" ",""));
                    rowContent.add("" + MyHelper.round(myItems1.get(i).itemTax1Amount,2));
                    rowContent.add(myItems1.get(i).itemTax2Desc);
                    rowContent.add("" + MyHelper.round(myItems1.get(i).itemTax2Amount,2));

                }

                // Rate and Amount must be of 2 digits after decimal point.
                thString = thString + "<td>" + MyHelper.clearRound2Qty(qty.get(i)) + "</td>" +
                        "<td>" + MyHelper.getTwoDigitsFloat2Str(unitprice.get(i)) + "</td>" +
                        "<td>" + MyHelper.getTwoDigitsFloat2Str(rowTotal) + "</td>";

                // For PlainPrint
                rowContent.add("" + MyHelper.clearRound2Qty(qty.get(i)));
                rowContent.add("" + MyHelper.clearQty(unitprice.get(i)));
                rowContent.add("" + MyHelper.clearQty(rowTotal));

                if (isStockVisible) {
                    thString = thString + "<td>" + tempOpeningStock + "</td><td>" + tempStock + "</td>";
                    // For PlainPrint
                    rowContent.add(tempOpeningStock);
                    rowContent.add(tempStock);
                }

                if (cost) {
                    // A zero unit cost leaves all four cost cells blank, which also avoids
                    // dividing by a zero cost in the markup.
                    if (unitcost.get(i) == 0) {
                        thString = thString + "<td></td>" +
                                "<td></td>" +
                                "<td></td>" +
                                "<td></td>";
                        // For PlainPrint
                        rowContent.add("");
                        rowContent.add("");
                        rowContent.add("");
                        rowContent.add("");
                    } else {
                        float rowTotalCost = unitcost.get(i) * qty.get(i);
                        float tempGrossProfit = rowTotal - rowTotalCost;

                        // Markup is measured against cost and margin against the row amount. For
                        // example, amount 6.50 and cost 3 × 1.50 = 4.50 give profit 2.00, markup
                        // 44.44% and margin 30.77%.
                        float tempMarkup = (tempGrossProfit / rowTotalCost) * 100;
                        float tempMargin = (tempGrossProfit / rowTotal) * 100;

                        thString = thString + "<td>" + MyHelper.getTwoDigitsFloat2Str(unitcost.get(i)) + "</td>" +
                                "<td>" + MyHelper.getTwoDigitsFloat2Str(tempMargin) + "%</td>" +
                                "<td>" + MyHelper.getTwoDigitsFloat2Str(tempMarkup) + "%</td>" +
                                "<td>" + MyHelper.getTwoDigitsFloat2Str(tempGrossProfit) + "</td>";

                        rowContent.add("" + MyHelper.clearQty(unitcost.get(i)));
                        rowContent.add(MyHelper.getTwoDigitsFloat2Str(tempMargin) + "%");
                        rowContent.add(MyHelper.getTwoDigitsFloat2Str(tempMarkup) + "%");
                        rowContent.add("" + MyHelper.getTwoDigitsFloat2Str(tempGrossProfit));
                    }
                }
                thString = thString + "</tr>";

                // For PlainPrint
                if (i != 0)
                    basicPrint.addNewLine();
                basicPrint.addItemContent(rowContent);
            }

            dummyThString = dummyThString + thString;

        }

        // For PlainPrint
        PlainPrintFields.setItemContent(basicPrint.getContent4PrintFields().replaceFirst("\n",""));

        String endingPortion = "Qty: " + MyHelper.clearRound2Qty(totalqty);

        if (productDiscount)
            endingPortion = endingPortion + "<br />Item Discount: " + currency + MyHelper.getTwoDigitsFloat2Str(totaldiscount);

        if (productTax)
            endingPortion = endingPortion + "<br />Item Tax: " + currency + MyHelper.getTwoDigitsFloat2Str(totaltax);

        endingPortion = endingPortion + "<br />Amount: " + currency + MyHelper.getTwoDigitsFloat2Str(billAmount);

        if (cost) {
            for (int i = 0; i < qty.size(); i++) {
                totalCost = totalCost + (float) unitcost.get(i) * (float) qty.get(i);
            }
            // Gross profit is amount less discount less cost; net profit then also takes off item
            // tax. For example, 7.50 − 1.00 − 4.50 = 2.00 gross.
            float grossProfit = billAmount - totaldiscount - totalCost;
            endingPortion = endingPortion + "<br />Cost: " + currency + MyHelper.getTwoDigitsFloat2Str(totalCost) +
                    " | Gross Profit: " + currency + MyHelper.getTwoDigitsFloat2Str(grossProfit) +
                    " | Net Profit: " + currency + MyHelper.getTwoDigitsFloat2Str(grossProfit - totaltax);
        } else {
            // Total is amount − discount + tax, for example 7.50 − 1.00 + 0.60 = 7.10. It is left
            // out when product units are on.
            if (!productUnitsEnabled)
                endingPortion = endingPortion + "<br />Total: " + currency + MyHelper.getTwoDigitsFloat2Str(billAmount - totaldiscount + totaltax);
        }

        if (grandTotalAvailable)
            endingPortion = endingPortion + "<br />Grand Total: " + currency + MyHelper.getTwoDigitsFloat2Str(grandTotal);

        // For PlainPrint
        basicPrint.addDashesFullLine();
        basicPrint.startAddingContent4printFields();
        basicPrint.addTextLeftAlign(endingPortion + emptyLinesStr);
        PlainPrintFields.setContent2(basicPrint.getContent4PrintFields().replaceFirst("\n",""));

        // Items table followed by the summary in its own table
        endingPortion = dummyThString + "</table><table width=\"" + "100%" + "\" cellspacing=\"0\" cellpadding=\"0\">tH5d6Bf<tr><td><b>" + endingPortion;

        endingPortion = endingPortion + "</b></td></tr>";

        endingPortion = endingPortion + "</table>";
        String str = "";
        if (businessName == null || businessName.equals(""))
            str = str + "<tr><td><center><b>" + "ITEM SALES REPORT" + "</b></center></td></tr>";
        else
            str = str + "<tr><td><center><b>" + businessName + "</b></center></td></tr><tr><td><center><b>" + "ITEM SALES REPORT" + "</b></center></td></tr>";
        // dateRange must contain a newline. The part before it follows "From:", and the part after
        // it has "to " turned into "To: ". Without a second line this index fails.
        str = str + "<tr><td><div style=\"float:left\">From: "
                + dateRangeSplit[0]
                + "</div><div style=\"float:right\"> " + dateRangeSplit[1].replace("to ", "To: ") + "</div></td></tr>";
        str = str + "<tr><td>Created on: " + MyHelper.getCleanedDateTime1((MyHelper.getCurrentTimeStampNoSeconds())) + "</td></tr><tr><td><hr />";
        str = str + "</td></tr>";

        String str1 = "<style type=\"text/css\">\r\n" +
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
                "</style><table width=\"" + "100%" + "\" cellspacing=\"0\" cellpadding=\"0\">\r\n" + str;

        str1 = str1 + endingPortion + "</table>";

        // The marker stands for the line above the summary
        str1 = str1.replace("tH5d6Bf", "<tr><td><hr /></td></tr>");

        // pref must be initialised before this call. The setting adds blank lines to the HTML
        // only; the plain text gets emptyLinesStr instead.
        int emptyLines = pref.getInt("print_empty_lines", 0);
        for (int i = 0; i < emptyLines; i++) {
            str1 = str1 + "<br />";
        }

        // For PlainPrint, store it in global variable
        currentReportsPlainText = basicPrint.getFinalFullText();

        return str1;

    }

}
