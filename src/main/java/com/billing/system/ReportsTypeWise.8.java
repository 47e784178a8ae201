package com.billing.system;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import au.com.bytecode.opencsv.CSVWriter;
import com.billing.system.background.MyDialog;
import com.billing.system.helpers.MyHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReportsTypeWise extends AppCompatActivity {
    SQLiteDatabase myDatabase = null;

    //dates ========================
    String wherecluase = null;
    String dateRange = "";

    Cursor cdata = null;
    boolean resultsFiltered = false;
    int data_count = 0;
    int invNo1 = 0;
    int invNo2 = 0;


    /**
     * The dialog's checkbox is hidden, so this field alone decides whether stock is restored, on
     * both edit and delete.
     */
    boolean toUseStockQty = true; //for editing.
    private static SharedPreferences pref;

    AppCompatImageView imgCSV;

    String currency;

    private String userWiseReportsTotalStatement = "";
    private String reportsTotalStatement = "";


    String reportsType = "";

    ArrayList<BillWiseTaxes> billwiseTaxes = null;
    String userName = "";
    int totalResults = 0;

    float fGrandTotalAmount = 0, fSubTotalAmount = 0,  fServiceTax = 0,  fTax1 = 0,  fTax2 = 0, fTotalDiscount= 0;

    boolean toAddServiceCharge, toAddVAT, toAddtax2, toAddDiscount, toAddWaiter,
            toAddPaidBy, toAddRemark, toAddCustomerName, toAddMobileNo, toAddCustomerAddress;

    Button btnGoto;

    private void confirmEditDeleteBill(final int OrdersId, final int orderNo, final int invoiceNo,
                                       final float billAmt,final String customerBilling, final int customerId, final String type)
    {
        //perform the confirm option.
        final TextView textView;



        String title = "", text = "";


        // Only "edit" opens the editor. Any other type value takes the delete path.
        if(type.equals("edit"))
        {
            text = getString(R.string.confirmedit) + " #" + invoiceNo;
            title = getString(R.string.confirm)  + " " + getString(R.string.edit);
        }
        else
        {
            text = getString(R.string.confirmdelete1) + " #" + invoiceNo;
            title = getString(R.string.confirm)  + " " + getString(R.string.delete);
        }

        final Dialog promptsView = new Dialog(ReportsTypeWise.this);

        // requestFeature must run before setContentView, or the framework throws. Keep this order.
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        promptsView.setContentView(R.layout.twocheckboxes);
        promptsView.setCancelable(true);
        promptsView.show();



        TextView txtTitle = (TextView) promptsView.findViewById(R.id.txtCustomDialogTitle);
        textView = (TextView) promptsView.findViewById(R.id.txtCustomDialogText);

        final CheckBox chkRestoreStock = (CheckBox) promptsView.findViewById(R.id.checkBox);
        LinearLayout lloutType = (LinearLayout) promptsView.findViewById(R.id.lloutType);


        txtTitle.setText(title);
        textView.setText(Html.fromHtml(text));

        lloutType.setVisibility(View.GONE);

        chkRestoreStock.setVisibility(View.GONE);

        // The roles are crossed with the ids: "No" goes on the button with the Ok id and "Yes" on
        // the one with the Cancel id. Layout changes must keep this pairing.
        final Button btnNegative = (Button) promptsView.findViewById(R.id.btnCustomDialogOk);
        final Button btnPositive = (Button) promptsView.findViewById(R.id.btnCustomDialogCancel);



        btnPositive.setText(getString(R.string.yes));
        btnNegative.setText(getString(R.string.no));

        btnPositive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                promptsView.dismiss();

                // Customer dues for the order are removed before the editor opens. finish() keeps
                // this list off the back stack, so it is rebuilt when the user returns.
                if(type.equals("edit"))
                {
                    //delete the customer due trasactions for this sale
                    myDatabase.execSQL("DELETE FROM customertransactions WHERE saleorderid=" + OrdersId);

                    ///edit the sales entry.
                    boolean toUseStockQty = ReportsTypeWise.this.toUseStockQty; //the checkbox is hidden, don't use it here.

                    Intent intent = new Intent(ReportsTypeWise.this, BillingGridWithTables.class);
                    intent.putExtra("bill_edit_mode", true);
                    intent.putExtra("ordersid", OrdersId);

                    intent.putExtra("order_no", orderNo);
                    intent.putExtra("customerbilling", customerBilling);
                    intent.putExtra("customerid", customerId);

                    intent.putExtra("bill_edit_mode_restore_stock", toUseStockQty);
                    startActivity(intent);
                    finish();
                }
                else {
                    //delete the entry with option to refill the stock.


                    boolean toUseStockQty = ReportsTypeWise.this.toUseStockQty; //the checkbox is hidden, don't use it here.

                    // These are the item rows of every mysales entry that belongs to this order.
                    String sql = "SELECT * FROM mysalesitems WHERE mysalesid IN (SELECT _id FROM mysales WHERE orderid=" + OrdersId + ")";
                    Cursor c = myDatabase.rawQuery(sql, null);
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        do {
                            // Item rows with no product id are only logged, and their stock is not
                            // touched.
                            if (c.getString(c.getColumnIndex("myproductsid")) == null || c.getString(c.getColumnIndex("myproductsid")).equals("")) {
                                Log.v("prod id", "null");

                            } else {
                                int productId = c.getInt(c.getColumnIndex("myproductsid"));
                                float qty = c.getFloat(c.getColumnIndex("qty"));

                                //add the qty back to stock if stock is to be restored
                                if (toUseStockQty) {
                                    // qty is added straight into the SQL text, so a float like 2.5
                                    // becomes "stock=stock+2.5".
                                    myDatabase.execSQL("UPDATE myproducts SET stock=stock+" + qty + " WHERE _id=" + productId);
                                }
                            }
                        } while (c.moveToNext());
                        //now all the quantity is added to the stock if applicable
                        //delete the mysales entry for this order
                        sql = "DELETE FROM mysales WHERE orderid=" + OrdersId;
                        myDatabase.execSQL(sql);
                    }

                    //delete the customer due trasactions for this sale
                    myDatabase.execSQL("DELETE FROM customertransactions WHERE saleorderid=" + OrdersId);


                    //now delete the entry in orders table.

                    int returnValue = myDatabase.delete("orders", "_id=" + OrdersId, null);

                    // The list refresh and the billmodifies entry happen only when an orders row
                    // was really removed.
                    if (returnValue > 0) {
                        MyDialog.showLongToast(getApplicationContext(), "Entry deleted!");
                        //refresh the list with the updated values
                        updateList("");


                        //===========================================================================================================
                        //now insert the info about this bill update.
                        ContentValues contentValues1 = new ContentValues();

                        contentValues1.put("date_created", MyHelper.getCurrentTimeStamp());
                        contentValues1.put("user", pref.getString("user", "unknown"));
                        contentValues1.put("order_no", orderNo);
                        // Only this delete path writes billmodifies rows, always with type "1".
                        contentValues1.put("type", "1");
                        contentValues1.put("billamt", billAmt);
                        contentValues1.put("userid", 0);

                        // A constraint failure on the log insert is ignored, so the delete already
                        // done still stands.
                        try {
                            myDatabase.insert("billmodifies", null, contentValues1);
                        } catch (SQLiteConstraintException ee) {

                        }
                        //===========================================================================================================
                    }
                }
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                promptsView.dismiss();
            }
        });
    }

    /**
     * Returns true only when no ordersinprocess row has this order number.
     */
    protected boolean noPendingBill(int orderNo) {


        String sql = "SELECT * FROM ordersinprocess WHERE orderno=" + orderNo;
        Cursor c = myDatabase.rawQuery(sql, null);

        if (c.getCount() == 0) {
            c.close();
            return true;
        } else {
            c.close();
            return false;
        }
    }

    /**
     * Shows or hides each optional column header from its toAdd flag. The flags must be set before
     * this is called.
     */
    private void setHeaderReports() {
        final TextView txtServiceCharge = (TextView) findViewById(R.id.txtServiceCharge);
        final TextView txtServiceTax = (TextView) findViewById(R.id.txtServiceTax);
        final TextView txtVAT = (TextView) findViewById(R.id.txtVAT);
        final TextView txtTax2 = (TextView) findViewById(R.id.txtTax2);
        final TextView txtDiscount = (TextView) findViewById(R.id.txtDiscount);
        final TextView txtWaiter = (TextView) findViewById(R.id.txtWaiter);
        final TextView txtPaidBy = (TextView) findViewById(R.id.txtPaidBy);
        final TextView txtRemark = (TextView) findViewById(R.id.txtRemark);
        final TextView txtCustomerName = (TextView) findViewById(R.id.txtCustomerName);
        final TextView txtMobileNo = (TextView) findViewById(R.id.txtMobileNo);
        final TextView txtCustomerAddress = (TextView) findViewById(R.id.txtCustomerAddress);

        if (toAddServiceCharge) {
            txtServiceCharge.setVisibility(TextView.VISIBLE);
        } else {
            txtServiceCharge.setVisibility(TextView.GONE);
        }

        if (toAddVAT) {
            txtVAT.setVisibility(TextView.VISIBLE);
        } else {
            txtVAT.setVisibility(TextView.GONE);
        }

        if (toAddtax2) {
            txtTax2.setVisibility(TextView.VISIBLE);
        } else {
            txtTax2.setVisibility(TextView.GONE);
        }

        if (toAddDiscount) {
            txtDiscount.setVisibility(TextView.VISIBLE);
        } else {
            txtDiscount.setVisibility(TextView.GONE);
        }

        if (toAddWaiter) {
            txtWaiter.setVisibility(TextView.VISIBLE);
        } else {
            txtWaiter.setVisibility(TextView.GONE);
        }
        if (toAddPaidBy) {
            txtPaidBy.setVisibility(TextView.VISIBLE);
        } else {
            txtPaidBy.setVisibility(TextView.GONE);
        }
        if (toAddRemark) {
            txtRemark.setVisibility(TextView.VISIBLE);
        } else {
            txtRemark.setVisibility(TextView.GONE);
        }
        if (toAddCustomerName) {
            txtCustomerName.setVisibility(TextView.VISIBLE);
        } else {
            txtCustomerName.setVisibility(TextView.GONE);
        }
        if (toAddMobileNo) {
            txtMobileNo.setVisibility(TextView.VISIBLE);
        } else {
            txtMobileNo.setVisibility(TextView.GONE);
        }
        if (toAddCustomerAddress) {
            txtCustomerAddress.setVisibility(TextView.VISIBLE);
        } else {
            txtCustomerAddress.setVisibility(TextView.GONE);
        }

    }

    private class PUsers
    {
        public int id;
        public String userName;


        public PUsers(int id, String userName)
        {
            this.id = id;
            this.userName = userName;
        }
    }

    private class Items
    {
        private String itemName;
        private  String itemUnit;
        private float itemRate;
        private float itemCost;
        private int itemRank;

        private Items(String itemName, String itemUnit, float itemRate, float itemCost, int itemRank)
        {
            this.itemName = itemName;
            this.itemUnit = itemUnit;
            this.itemRate = itemRate;
            this.itemCost = itemCost;
            this.itemRank = itemRank;
        }
    }

    /**
     * The constructor takes count before name.
     */
    private class BillWiseTaxes
    {
        public String name;
        public int count;
        public float amount;

        public BillWiseTaxes(int count, String name, float amount)
        {
            this.name = name;
            this.count = count;
            this.amount = amount;
        }
    }

    TextView txtDateStatement, txtFinalStatement;

    /**
     * With data_count 0 everything is hidden and cdata is not read. Otherwise cdata and
     * billwiseTaxes must both be non-null.
     */
    private void updateTotalStatement(){
        if(data_count == 0) {
            txtDateStatement.setVisibility(TextView.INVISIBLE);
            txtFinalStatement.setVisibility(TextView.INVISIBLE);

            imgCSV.setVisibility(ImageView.INVISIBLE);

            btnGoto.setVisibility(Button.INVISIBLE);
        }else{
            txtDateStatement.setVisibility(TextView.VISIBLE);
            txtFinalStatement.setVisibility(TextView.VISIBLE);


            imgCSV.setVisibility(ImageView.VISIBLE);

            //now calculate the sum of all the amounts and update the statement.
            float grandTotalAmount = 0, subTotalAmount = 0,  serviceTax = 0,  tax1 = 0,  tax2 = 0, totalDiscount= 0;

            //recalculate the bill wise taxes and discounts for the listed data.
            billwiseTaxes.clear();


            // This loop leaves cdata past its last row. Any later reader of cdata must move it
            // back first.
            if (cdata.getCount() > 0) {
                cdata.moveToFirst();
                do {
                    grandTotalAmount += cdata.getFloat(cdata.getColumnIndex("grand_total"));
                    subTotalAmount += cdata.getFloat(cdata.getColumnIndex("sub_total"));



                    String tax1Name = cdata.getString(cdata.getColumnIndex("tax1name"));
                    String tax2Name = cdata.getString(cdata.getColumnIndex("tax2name"));

                    float tax1Amount = cdata.getFloat(cdata.getColumnIndex("tax1amt"));
                    float tax2Amount = cdata.getFloat(cdata.getColumnIndex("tax2amt"));

                    // Null names become "" so toLowerCase cannot throw. All unnamed taxes pool
                    // together under "".
                    if(tax1Name == null) { tax1Name = ""; }
                    if(tax2Name == null) { tax2Name = ""; }


                    // Only positive amounts go into the per-name list, but the tax1 and tax2
                    // totals below add every amount, including zero and negative ones.
                    if(tax1Amount > 0) {

                        boolean found = false;
                        for(int i = 0; i < billwiseTaxes.size() && !found; i++){
                            // Names match case-insensitively, and tax1 and tax2 entries share one
                            // list. Bills with "VAT" of 5 and "vat" of 3 become one entry with
                            // count 2 and amount 8, named by the spelling of the later bill.
                            if(billwiseTaxes.get(i).name.toLowerCase(Locale.ENGLISH).equals(tax1Name.toLowerCase(Locale.ENGLISH)))
                            {
                                int cnt1 = billwiseTaxes.get(i).count;
                                float am1 = billwiseTaxes.get(i).amount;

                                billwiseTaxes.set(i, new BillWiseTaxes(cnt1+1, tax1Name, am1+tax1Amount));

                                found = true;
                            }
                        }
                        if(!found){
                            //adding for the first time
                            billwiseTaxes.add(new BillWiseTaxes(1, tax1Name, tax1Amount));
                        }
                    }

                    if(tax2Amount > 0) {

                        boolean found = false;
                        for(int i = 0; i < billwiseTaxes.size() && !found; i++){
                            if(billwiseTaxes.get(i).name.toLowerCase(Locale.ENGLISH).equals(tax2Name.toLowerCase(Locale.ENGLISH)))
                            {
                                int cnt1 = billwiseTaxes.get(i).count;
                                float am1 = billwiseTaxes.get(i).amount;

                                billwiseTaxes.set(i, new BillWiseTaxes(cnt1+1, tax2Name, am1+tax2Amount));

                                found = true;
                            }
                        }
                        if(!found){
                            //adding for the first time
                            billwiseTaxes.add(new BillWiseTaxes(1, tax2Name, tax2Amount));
                        }
                    }

                    tax1 += tax1Amount;
                    tax2 += tax2Amount;
                    totalDiscount += cdata.getFloat(cdata.getColumnIndex("discount"));
                }
                while (cdata.moveToNext());
            }

            totalResults = cdata.getCount();

            fSubTotalAmount = subTotalAmount;
            fGrandTotalAmount = grandTotalAmount;
            // serviceTax is never added to in this loop, so fServiceTax is always 0 here.
            fServiceTax = serviceTax;
            fTax1 = tax1;
            fTax2 = tax2;
            fTotalDiscount = totalDiscount;

            userWiseReportsTotalStatement = "";

            if(reportsType.equals("reports_user_wise")) {
                userWiseReportsTotalStatement = "<b>" + getString(R.string.user) + " " + getString(R.string.report) + ": </b><font color='#00FF33'><b>" + userName + "</b></font><br />";
            }

            // Only the grand total is shown. The other sums are kept in the f fields.
            reportsTotalStatement = "" + getString(R.string.results) + ": " + cdata.getCount()
                    + "<br />" + getString(R.string.total) + ": " + currency
                    + MyHelper.getTwoDigitsFloat2Str((grandTotalAmount)) + "";

            txtFinalStatement.setText(Html.fromHtml(userWiseReportsTotalStatement + reportsTotalStatement));

            if(resultsFiltered) {
                // The invoice range is shown only when the results were filtered.
                txtDateStatement.setText(Html.fromHtml("<small>" + dateRange + "\n# " + invNo1 + " to " + invNo2 + "</small>"));
            }else{
                txtDateStatement.setText(Html.fromHtml("<small>" + dateRange + "</small>"));
            }
        }
    }



    /**
     * Removes a trailing ".0": 2.0f gives "2" and 2.5f stays "2.5". Exponent forms such as "1.0E7"
     * are kept as they are.
     */
    public String clearQty(float qty) {
        String r_qty = qty + "";
        if(r_qty.length() > 1) {
            if(r_qty.substring(r_qty.length() - 2).equals(".0")) {
                return(r_qty.substring(0, r_qty.length() - 2));
            }
        }else{
            return("");
        }
        return r_qty;
    }

    public void itemsData()
    {
        //show the create path file dialog
        String folderPath = MyHelper.getAppPath() + "/Reports";

        String extension = ".csv";

        saveFileDialog(folderPath, extension, "itemsdata", "itemsdata");
    }

    private void itemsDataExportCSV(String pathName) {
        // SQL Data Selection
        String restaurantName = pref.getString("rname", "Billing Software POS");
        String title = "Items Data Report - Created On " + getCurrentTimeStamp();
        // The join makes date_created ambiguous, so every bare date_created in wherecluase is
        // qualified with mysales. wherecluase must be non-null and must use the bare name, or the
        // result becomes "mysales.mysales.date_created".
        String sql = "SELECT mysales.date_created,mysales.user,mysales.orderno,* FROM mysalesitems JOIN mysales ON mysales._id=mysalesitems.mysalesid WHERE " + wherecluase.replaceAll("date_created", "mysales.date_created") + " ORDER BY mysalesitems.mysalesid ASC";
        Cursor c1 = myDatabase.rawQuery(sql, null);
        // With no matching items no file is written and no toast is shown. An IOException is only
        // printed.
        if (c1.getCount() > 0) {
            String arrStr1[] = null;
            List ids = new ArrayList();
            try {
                CSVWriter csvWrite = new CSVWriter(new FileWriter(new File(pathName)));

                String column = restaurantName + "# ";
                // Splitting "text# " on '#' gives two cells, "text" and " ". The trailing space
                // keeps the second cell, because split drops only trailing empty strings.
                arrStr1 = column.split("#");
                csvWrite.writeNext(arrStr1);
                column = title + "# ";
                arrStr1 = column.split("#");
                csvWrite.writeNext(arrStr1);

                column = " # ";
                arrStr1 = column.split("#");
                csvWrite.writeNext(arrStr1);
                csvWrite.writeNext(arrStr1);

                column = "Sales Report# ";
                arrStr1 = column.split("#");
                csvWrite.writeNext(arrStr1);

                column = " # ";
                arrStr1 = column.split("#");
                csvWrite.writeNext(arrStr1);

                column = "---------------------------------# ";
                arrStr1 = column.split("#");
                c1.moveToFirst();
                do // loop for list out all sales id
                {

                    // ids keeps each mysalesid once, in first-seen order. The query sorts by
                    // mysalesid, so this order is ascending.
                    if (ids.indexOf(c1.getInt(c1.getColumnIndex("mysalesid"))) == -1) {
                        ids.add(c1.getInt(c1.getColumnIndex("mysalesid")));
                    }

                } while (c1.moveToNext());

                // Each sale rescans the whole cursor, so the work grows as sales times item rows.
                for (int j = 0; j < ids.size(); j++) {
                    int mysalesid = (int) ids.get(j);

                    float total_qty = 0f;
                    boolean flag = false;
                    c1.moveToFirst();
                    do {

                        if (c1.getInt(c1.getColumnIndex("mysalesid")) == mysalesid) {
                            if (!flag) {
                                // The "\#" here is a backslash followed by '#', so the split below
                                // also breaks at it. The order number then starts a new cell, and
                                // the first cell ends with a backslash.
                                column = c1.getString(c1.getColumnIndex("date_created")) + "         " + "\\#" + c1.getString(c1.getColumnIndex("orderno")) + "          " + "Cashier: " + c1.getString(c1.getColumnIndex("user"));
                                arrStr1 = " # ".split("#");
                                csvWrite.writeNext(arrStr1);
                                arrStr1 = (column + "# ").split("#");
                                csvWrite.writeNext(arrStr1);

                                String series = "---------------------------------# ";
                                arrStr1 = series.split("#");
                                csvWrite.writeNext(arrStr1);
                                flag = true;
                            }
                            float qty = c1.getFloat(c1.getColumnIndex("qty"));
                            total_qty += qty;

                            // A '#' inside an item name would split it into extra cells.
                            String col = c1.getString(c1.getColumnIndex("name")) + "        " + clearQty(qty);
                            arrStr1 = (col + "# ").split("#");
                            csvWrite.writeNext(arrStr1);
                        }
                    } while (c1.moveToNext());

                    String series = "---------------------------------# ";
                    arrStr1 = series.split("#");
                    csvWrite.writeNext(arrStr1);

                    column = "Total Qty: " + clearQty(total_qty) + "";
                    // There is no '#' here, so this row has a single cell.
                    arrStr1 = column.split("#");
                    csvWrite.writeNext(arrStr1);

                }
                csvWrite.close();
                MyDialog.showShortToast(getApplicationContext(), "Report saved!");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void updateProductWiseTotalStatement(float totalSales)
    {
        txtDateStatement.setVisibility(TextView.VISIBLE);
        txtFinalStatement.setVisibility(TextView.VISIBLE);

        imgCSV.setVisibility(ImageView.GONE);

        // Newlines in dateRange become spaces so the range stays on one line.
        txtDateStatement.setText(Html.fromHtml("<small>" +  dateRange.replaceAll("\n", " ") + "</small>"));
        txtFinalStatement.setText("Total Sales: " + MyHelper.clearQty(totalSales));
    }

    /**
     * Going through Float.toString rounds the printed decimal, not the binary value. For example,
     * round(2.675f, 2) gives 2.68, while the float's exact value of 2.67499995... would round to
     * 2.67.
     */
    public static float round(float d, int decimal){
        return new BigDecimal(Float.toString(d)).setScale(decimal, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Always returns false, even after handling the reports item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        super.onOptionsItemSelected(item);

        if(item.getItemId() == R.id.menu_reports){
            customizeOptions();
        }
        return(false);
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
        // Both the database and the listing cursor are released with the activity.
        if(myDatabase != null){
            myDatabase.close();
        }
        if(cdata != null) {
            cdata.close();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.reports, menu);
        return(true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Returns only the opening of a page, with body and html left open. Callers must add the
     * content and the closing tags.
     */
    private String getHeader()
    {
        String str = "<!DOCTYPE html>\n" +
                "<html lang=\"en\">\n" +
                "  <head>\n" +
                "    <meta charset=\"utf-8\">\n" +
                "    <meta name=\"generator\" content=\"CoffeeCup HTML Editor (www.coffeecup.com)\">\n" +
                "    <meta name=\"dcterms.created\" content=\"Tue, 05 Oct 2021 06:46:24 GMT\">\n" +
                "    <meta name=\"description\" content=\"\">\n" +
                "    <meta name=\"keywords\" content=\"\">\n" +
                "\t<style>\n" +
                ".title {\n" +
                "  background-color: #0091EA;\n" +
                "  font-weight: bold;\n" +
                "  color: #FFFFFF;\n" +
                "}\n" +
                "\n" +
                ".item {\n" +
                "  background-color: #E0F0FF;\n" +
                "}\n" +
                "\n" +
                "</style>\n" +
                "    <title>View Bill</title>\n" +
                "  </head>\n" +
                "  <body>\n" +
                "  <div style=\"height: 50px; overflow: hidden;\">\n" +
                "  <svg viewBox=\"0 0 500 150\" preserveAspectRatio=\"none\" style=\"height: 100%; width: 100%;\">\n" +
                "    <path d=\"M0.00,92.27 C216.83,192.92 304.30,8.39 500.00,109.03 L500.00,0.00 L0.00,0.00 Z\" style=\"stroke: none;fill: #0091EA;\"></path>\n" +
                "  </svg>\n" +
                "</div>";

        return str;
    }

    /**
     * month is 1-based. Anything outside 1 to 12 gives "".
     */
    public String getMonth(int month) {
        switch(month){
            case 1: return "January";
            case 2: return "February";
            case 3: return "March";
            case 4: return "April";
            case 5: return "May";
            case 6: return "June";
            case 7: return "July";
            case 8: return "August";
            case 9: return "September";
            case 10: return "October";
            case 11: return "November";
            case 12: return "December";
        }
        return "";
    }

    public String shortDateFormat(String date) {
        return null;
    }
}
