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
import java.util.List;

public class Reports extends AppCompatActivity implements WebSync {
    private static SharedPreferences pref;
    SQLiteDatabase myDatabase = null;
    String wherecluase = null;
    String currency;
    String dateRange ="";
    String emptyLinesStr = "";
    String currentReportsPlainText = "";
    String businessName = "";

    /**
     * Builds the HTML category item sales report for the current date range. It also fills
     * PlainPrintFields and sets currentReportsPlainText for plain-text printing. It needs
     * wherecluase to be non-null and dateRange to hold at least two lines: the first is the start
     * and the second begins with "to ".
     */
    public String getCatgoryWiseProductSalesDetails(String category, boolean stock) {
        String html="";
        boolean usetax=MyHelper.toUseProductTax();
        boolean usediscount=MyHelper.toUseProductDiscount();
        boolean usecost=MyHelper.toUseProductCost();
        String costhtml="";
        List<String> printList = new ArrayList<>();
        List<String> printStringList = new ArrayList<>();

        String[] dateSplit = dateRange.split("\n");
        PlainPrint plainPrint = new PlainPrint(this);
        PlainPrintFields pf = PlainPrintFields.getInstance();

        plainPrint.addTextCenterAlign(businessName,false);
        pf.setBusinessName(businessName);
        plainPrint.addTextCenterAlign("CATEGORY ITEM SALES REPORT", true);
        pf.setSubTitle("CATEGORY ITEM SALES REPORT" + "\n" + category);

        plainPrint.startAddingContent4printFields();
        plainPrint.addTextLeftAlign(dateRange.replaceAll("\n", " "));
        plainPrint.addTextLeftAlign("Created On: " + MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds()));
        pf.setContent1(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));

        plainPrint.addDashesFullLine();
        pf.setFullLineDashes(plainPrint.getDashesFullLine());

        // Qualifies the date column with its table, because several tables are joined in this
        // query.
        String inner = wherecluase.replaceAll("date_created", "mysales.date_created");
        String itemssql = "SELECT * FROM mysalesitems JOIN mysales ON mysales._id=mysalesitems.mysalesid JOIN myproducts ON mysalesitems.myproductsid=myproducts._id WHERE mysalesitems.type=0 AND myproducts.category='"+ MyHelper.clean(category)+"' AND "+inner;
        Cursor itemsDS=myDatabase.rawQuery(itemssql,null);
        float t_qty = 0,t_disc = 0,t_tax = 0;
        List<Integer> saleIdList = new ArrayList<>();
        List<Integer> myproductsid = new ArrayList<>();
        List<Items> uniqueProduct = new ArrayList<>();
        List<String> productCode = new ArrayList<>();
        List<Float> qty = new ArrayList<>();
        List<Float> disc = new ArrayList<>();
        List<Float> tax = new ArrayList<>();
        List<Float> rate = new ArrayList<>();
        List<Float> cost = new ArrayList<>();
        // With no matching rows, every list stays empty. The report then shows only the headers
        // and zero totals.
        if (itemsDS.getCount()>0){
            int indexMysalesId = 0;
            itemsDS.moveToFirst();
            do{
                if (itemsDS.getInt(itemsDS.getColumnIndex("type"))==0) {
                    t_qty+=itemsDS.getFloat(itemsDS.getColumnIndex("qty"));
                    t_disc+= itemsDS.getFloat(itemsDS.getColumnIndex("discountval"));
                    t_tax+= itemsDS.getFloat(itemsDS.getColumnIndex("tax1amt"))+itemsDS.getFloat(itemsDS.getColumnIndex("tax2amt"));
                    boolean isItemExist = false;
                    int k = -1;
                    String item = itemsDS.getString(itemsDS.getColumnIndex("name"));
                    float price = itemsDS.getFloat(itemsDS.getColumnIndex("unit_price"));
                    String units = itemsDS.getString(itemsDS.getColumnIndex("unit"));
                    float purchasePrice = itemsDS.getFloat(itemsDS.getColumnIndex("cost"));
                    float price1 = itemsDS.getFloat(itemsDS.getColumnIndex("billamount"));
                    int myid = itemsDS.getInt(itemsDS.getColumnIndex("mysalesid"));

                    // Collects each sale id once, however many of its items match.
                    if(!saleIdList.contains(myid))saleIdList.add(myid);

                    // same name, rate, cost and unit count as the same product line
                    for (int i=0;i<uniqueProduct.size();i++){
                        String name2 = uniqueProduct.get(i).itemName;
                        float price2 = uniqueProduct.get(i).itemRate;
                        float cost2 = uniqueProduct.get(i).itemCost;
                        String unit2 = uniqueProduct.get(i).itemUnit;
                        if (item.equals(name2)){
                            if (price == price2) {
                                if(purchasePrice == cost2) {
                                    if (units.equals(unit2)){
                                        isItemExist = true;
                                        // itemRank equals the row's index in the parallel lists.
                                        // indexMysalesId is raised only when a new entry is
                                        // appended to all of them together, so index k addresses
                                        // the same product in productCode, myproductsid, qty,
                                        // disc, rate, cost and tax.
                                        k = uniqueProduct.get(i).itemRank;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (!isItemExist) {
                        uniqueProduct.add(new Items(item, units, price, purchasePrice,indexMysalesId));
                        productCode.add(itemsDS.getString(itemsDS.getColumnIndex("code")));
                        myproductsid.add(itemsDS.getInt(itemsDS.getColumnIndex("myproductsid")));
                        qty.add(itemsDS.getFloat(itemsDS.getColumnIndex("qty")));
                        disc.add(itemsDS.getFloat(itemsDS.getColumnIndex("discountval")));
                        rate.add(itemsDS.getFloat(itemsDS.getColumnIndex("unit_price")));
                        cost.add(itemsDS.getFloat(itemsDS.getColumnIndex("cost")));
                        tax.add(itemsDS.getFloat(itemsDS.getColumnIndex("tax1amt"))+itemsDS.getFloat(itemsDS.getColumnIndex("tax2amt")));
                        indexMysalesId ++;
                    } else {
                        // A merged row keeps the code, product id, rate and cost of the first row
                        // seen. Only qty, discount and tax are added up.
                        float qtyNow = qty.get(k);
                        float price4 = rate.get(k);
                        qty.set(k, qtyNow+itemsDS.getFloat(itemsDS.getColumnIndex("qty")));
                        float taxValue = tax.get(k);
                        float discountVal = disc.get(k);
                        disc.set(k,(discountVal+itemsDS.getFloat(itemsDS.getColumnIndex("discountval"))));
                        tax.set(k,(taxValue+itemsDS.getFloat(itemsDS.getColumnIndex("tax1amt"))+itemsDS.getFloat(itemsDS.getColumnIndex("tax2amt"))));
                    }
                }
            }while (itemsDS.moveToNext());
        }
        // Any non-zero discount or tax in the data shows its column, even when the product setting
        // would hide it.
        if(t_disc>0)usediscount = true;
        if(t_tax>0)usetax = true;
        int empty =0;
        float total = 0,totalPurchasePrice=0;

        // Starts at 2 for Code and Item. columnCount must match the number of titles in printList
        // and the number of cells in each printStringList row.
        int columnCount =2;

        html="<table width=\""+"300"+"\" cellspacing=\"5\" cellpadding=\"0\">\r\n" +
                "  <tr>\r\n";

        html+="    <th scope=\"col\" align=\"left\">"+"Code"+"</th>\r\n"+
                "    <th scope=\"col\" align=\"left\">"+"Item"+"</th>\r\n";
        printList.add("Code");
        printList.add("Item");

        if(usediscount){
            html+="    <th scope=\"col\" align=\"left\">"+"Disc."+"</th>\r\n";
            printList.add("Disc.");
            columnCount++;
        }
        if(usetax) {
            html+="    <th scope=\"col\" align=\"left\">"+"Tax"+"</th>\r\n";
            printList.add(getString(R.string.tax));
            columnCount++;
        }

        printList.add("Qty");
        printList.add("Rate");
        printList.add("Amount");
        html+="    <th scope=\"col\" align=\"left\">"+"Qty"+"</th>\r\n"+
                "    <th scope=\"col\" align=\"left\">"+"Rate"+"</th>\r\n"+
                "    <th scope=\"col\" align=\"left\">"+"Amount"+"</th>\r\n";
        columnCount +=3;

        if(stock){
            html+="    <th scope=\"col\" align=\"left\">"+"Opening Stock"+"</th>\r\n"+
                    "    <th scope=\"col\" align=\"left\">"+"Closing Stock"+"</th>\r\n";
            printList.add("Op. Stock");
            printList.add("Cl. Stock");
            columnCount +=2;
        }


        // Cost columns are held back in costhtml so they land after the stock columns, in the same
        // order as printList. costhtml is reused below for each row's cost cells.
        if(usecost){
            costhtml="    <th scope=\"col\" align=\"left\">"+"Unit Cost"+"</th>\r\n"+
                    "    <th scope=\"col\" align=\"left\">"+"Gross Margin"+"</th>\r\n"+
                    "    <th scope=\"col\" align=\"left\">"+"Mark up"+"</th>\r\n"+
                    "    <th scope=\"col\" align=\"left\">"+"Gross Profit"+"</th>\r\n";
            printList.add("Cost");
            printList.add("Margin");
            printList.add("Mark up");
            printList.add("Profit");
            columnCount += 4;
        }

        plainPrint.startAddingContent4printFields();
        plainPrint.prepareTabularForm(columnCount,1,false,100,100,100);
        plainPrint.addItemTiles(printList);

        pf.setItemTitles(plainPrint.getContent4PrintFields().replaceFirst("\n",""));
        html+=costhtml+"  </tr>";

        plainPrint.addDashesFullLine();


        String item="";
        String selunits="";

        plainPrint.startAddingContent4printFields();

        // Rows are written only when the product list and the quantity list line up one to one.
        if(uniqueProduct.size()>0&&qty.size()>0&&uniqueProduct.size()==qty.size()){
            for(int k = 0; k< uniqueProduct.size(); k++) {
                printStringList.clear();
                // Amount excludes tax. For example, qty 3 at rate 10 with discount 2 gives 28.
                float amount = qty.get(k) * rate.get(k) - disc.get(k);
                item = uniqueProduct.get(k).itemName;
                selunits = uniqueProduct.get(k).itemUnit;
                total+=amount;

                String sql_stock="";
                String starting_stock="";
                String present_stock="";
                if(stock){
                    sql_stock="SELECT stock,openingstock FROM myproducts WHERE _id="+myproductsid.get(k);
                    Cursor dS_Stock4Process = myDatabase.rawQuery(sql_stock, null);
                    // If the product row is not found, the stock cells stay empty.
                    if (dS_Stock4Process.getCount() == 1){
                        dS_Stock4Process.moveToFirst();
                        starting_stock = ""+ MyHelper.clearRound2Qty(dS_Stock4Process.getFloat(dS_Stock4Process.getColumnIndex("openingstock")));
                        present_stock = ""+MyHelper.clearRound2Qty(dS_Stock4Process.getFloat(dS_Stock4Process.getColumnIndex("stock")));
                    }
                    dS_Stock4Process.close();
                }


                html+="<tr><td>"+productCode.get(k)+"</td><td>"+item+"</td>";
                printStringList.add(productCode.get(k));
                printStringList.add(item);
                if(usediscount){
                    html+="<td>"+MyHelper.round(disc.get(k),2)+"</td>";
                    printStringList.add(""+ MyHelper.round(disc.get(k),2));
                }
                if(usetax) {
                    html+="<td>"+MyHelper.round(tax.get(k),2)+"</td>";
                    printStringList.add(""+ MyHelper.round(tax.get(k),2));
                }

                html+="<td>"+MyHelper.clearRound2Qty(qty.get(k))+"</td><td>"+MyHelper.getTwoDigitsFloat2Str(rate.get(k))+"</td><td>"+MyHelper.getTwoDigitsFloat2Str(amount)+"</td>";

                printStringList.add(""+MyHelper.clearRound2Qty(qty.get(k)));
                printStringList.add(""+MyHelper.clearQty(rate.get(k)));
                printStringList.add(""+MyHelper.clearQty(amount));

                if (stock){
                    html+="<td>"+starting_stock+"</td><td>"+present_stock+"</td>";
                    printStringList.add(""+starting_stock);
                    printStringList.add(""+present_stock);
                }


                if(usecost){
                    // A zero cost leaves the four cost cells blank, so no markup is computed
                    // against a zero cost.
                    if (cost.get(k) == 0) {
                        printStringList.add("");
                        printStringList.add("");
                        printStringList.add("");
                        printStringList.add("");
                        costhtml="<td></td><td></td><td></td><td></td>";
                    }else{
                        float cost_profit = cost.get(k)*qty.get(k);
                        float gross_profit = amount - cost_profit;
                        // Markup is measured on cost and margin on the sale amount. For example,
                        // amount 28 with unit cost 6 and qty 3 gives cost 18 and profit 10. That
                        // is a markup of 55.56% and a margin of 35.71%.
                        float markup = (gross_profit / cost_profit) * 100;
                        float margin = (gross_profit / amount) * 100;
                        printStringList.add(""+MyHelper.clearQty(cost.get(k)));
                        printStringList.add(""+MyHelper.getTwoDigitsFloat2Str(margin)+"%");
                        printStringList.add(""+MyHelper.getTwoDigitsFloat2Str(markup)+"%");
                        printStringList.add(""+MyHelper.getTwoDigitsFloat2Str(gross_profit));

                        costhtml="<td>"+MyHelper.getTwoDigitsFloat2Str(cost.get(k))+"</td><td>"+MyHelper.getTwoDigitsFloat2Str(margin)+"%</td><td>"+MyHelper.getTwoDigitsFloat2Str(markup)+"%</td><td>"+MyHelper.getTwoDigitsFloat2Str(gross_profit)+"</td>";
                    }
                }
                html+=costhtml+"</tr>";
                // Puts a line break between item rows in the plain text, but none before the first
                // row.
                if(empty!=0)
                    plainPrint.addNewLine();

                plainPrint.addItemContent(printStringList);
                empty++;

            }
        }

        pf.setItemContent(plainPrint.getContent4PrintFields().replaceFirst("\n",""));

        String download = "Total:- Qty: "+ MyHelper.clearRound2Qty(t_qty);
        // tH5d6Bf marks where the separator row is put in below
        html+="</table><table width=\""+"300"+"\" cellspacing=\"0\" cellpadding=\"0\">tH5d6Bf<tr><td><b>";

        if(usediscount) download+=" | Discount: "+currency+ MyHelper.getTwoDigitsFloat2Str(t_disc);
        if(usetax) download+=" | Tax: "+currency+ MyHelper.getTwoDigitsFloat2Str(t_tax);
        download+=" | Amount: "+currency+ MyHelper.getTwoDigitsFloat2Str(total);
        String net_profit_str="";
        if(usecost) {

            // Items with zero cost add nothing here, so their whole amount counts toward gross
            // profit.
            for(int k = 0; k< qty.size(); k++) totalPurchasePrice+= cost.get(k)*qty.get(k);

            download+=" | Cost: "+currency+ MyHelper.getTwoDigitsFloat2Str(totalPurchasePrice);
            float gross_profit_total = total - totalPurchasePrice;
            download+= " | Gross Profit: "+currency+ MyHelper.getTwoDigitsFloat2Str(gross_profit_total);
            // Net profit subtracts the summed tax from gross profit, since the amounts above
            // exclude tax.
            float net_profit = gross_profit_total - t_tax;
            net_profit_str = " | Net Profit: "+currency+ MyHelper.getTwoDigitsFloat2Str(net_profit);
            download+=net_profit_str;
        }else {
            total-=t_disc;
            total+=t_tax;
            download+= " | Total: "+currency+ MyHelper.getTwoDigitsFloat2Str(total);
        }

        plainPrint.addDashesFullLine();
        plainPrint.startAddingContent4printFields();
        plainPrint.addTextLeftAlign(download+emptyLinesStr);

        pf.setContent2(plainPrint.getContent4PrintFields().replaceFirst("\n",""));
        html+=download+"</b></td></tr></table>";

        String htmlheader;
        if(businessName !=null && !businessName.equals("")){
            htmlheader="<tr><td><center><b>"+businessName+"</b></center></td></tr>" +
                    "<tr><td><center><b>CATEGORY ITEM SALES REPORT</b><br />"+category+"</center></td></tr>";
        }else{
            htmlheader="<tr><td><center><b>CATEGORY ITEM SALES REPORT</b>"+category+"</center></td></tr>";
        }
        // dateSplit[1] needs a second line in dateRange. An empty or single-line range throws
        // ArrayIndexOutOfBoundsException here.
        htmlheader+="<tr><td><div style=\"float:left\">From: "+dateSplit[0]+"</div><div style=\"float:right\"> "+dateSplit[1].replace("to ","To: ")+"</div></td></tr>" +
                        "<tr><td>Created on: "+MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds())+"</td></tr><tr><td><hr /></td></tr>";

        // The header rows and the item tables are wrapped in one outer table before the
        // placeholder is replaced.
        html="<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">\r\n"+htmlheader+html+"</table>";
        html=html.replace("tH5d6Bf","<tr><td><hr /></td></tr>");

        // pref must be set before this runs. The configured number of blank lines is appended as
        // line breaks to pad the printout.
        int empty_lines = pref.getInt("print_empty_lines",0);
        for(int k=0;k<empty_lines;k++) html+="<br />";

        currentReportsPlainText = plainPrint.getFinalFullText();

        return html;
    }
    /**
     * Grouping key for one report line: name, unit, rate and cost. itemRank is the index of the
     * line's values in the parallel lists.
     */
    private class Items{
        public String itemName;
        public String itemUnit;
        public float itemRate;
        public float itemCost;
        public int itemRank;
        public Items(String name, String unit, float rate, float cost,int rank) {
            itemRank = rank;
            itemName = name;
            itemUnit = unit;
            itemRate = rate;
            itemCost = cost;
        }
    }


}
