/*
 * Moves customer records between the SQLite customers and customerarea tables and CSV files,
 * holding a database handle for its whole lifetime. Export joins each customer to its area, splits
 * the stored address into three columns and writes customers.csv. Import runs as a chain of
 * callbacks: a confirm dialog, then a file picker, then an extension check, then the parse. The
 * parse checks the header row, clears both tables, adds one area per distinct name, buffers
 * customer rows and finally inserts customers with any opening balance. onDestroy closes the
 * database, so it must not run while an import dialog is still open.
 */
package com.billing.system.helpers;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import com.billing.system.R;
import com.billing.system.background.FileDialog;
import com.billing.system.background.MyDialog;
import com.billing.system.interfaces.AlertMagnatic;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsHelper {

    /**
     * Writable when possible. If opening for write throws SQLiteException, the constructor falls
     * back to a readable handle, and later inserts or deletes through it can fail.
     */
    SQLiteDatabase myDatabase=null;
    Context context; Activity activity;
    /**
     * Written by the file picker callback and read by importCustomersCSVSelected, which opens this
     * path.
     */
    String selectedFileName = "";
    private static SharedPreferences pref;

    public SettingsHelper(Activity activity, Context context){
        this.activity = activity;
        this.context = context;
        SqliteHelper openHelper = new SqliteHelper(context);
        try {
            myDatabase = openHelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            myDatabase = openHelper.getReadableDatabase();
        }
        pref = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    /**
     * The inner join leaves out any customer whose customerareaid has no matching area row. When
     * the query returns no rows, the method shows a toast and writes no file.
     */
    public void exportCustomersCSV(){
        String query = "SELECT customers._id AS customerid,customers.name AS customername,customers.code AS customercode,customers.phone AS customersphone,customers.email AS customersemail,customers.address AS customersaddress,customerarea.name AS customerareaname " +
                "FROM customers JOIN customerarea ON customers.customerareaid=customerarea._id";
        Cursor cursor = myDatabase.rawQuery(query,null);
        if ( cursor.getCount()>0 ) {
            cursor.moveToFirst();
            // The directory is created if needed. An existing customers.csv is overwritten.
            File exportDir = new File(MyHelper.getAppPath()+ "/CSV");
            exportDir.mkdirs();

            File file = new File(exportDir, "customers.csv");
            CSVWriter csvWrite = null;
            try {
                csvWrite = new CSVWriter(new FileWriter(file));
                // The first eight headers match the field names checked on import, so an exported
                // file passes the header check when havePayments is false. With havePayments true,
                // the check also expects a Balance column.
                csvWrite.writeNext(new String[]{
                        "Area","Name","Code","Phone","Email","Address1","Address2","Address3"
                });
                do {
                    String address1 = MyHelper.getValue(cursor.getString(cursor.getColumnIndex("customersaddress")));
                    // The stored address holds up to three parts joined by this separator, as the
                    // import builds them. A limit of -1 keeps trailing empty parts, so "A", sep,
                    // "", sep, "C" gives ["A", "", "C"].
                    String[] addressList = address1.split("tH5d6Bf", -1);
                    // A single space stands in for any part that is missing or empty. In the
                    // example above, address_2 stays " " and address_3 becomes "C".
                    String address_1=" ", address_2=" ", address_3=" ";

                    try {
                        if( addressList[0]!=null )
                            address_1 = addressList[0];
                        // An address without the separator has only one element, so this index
                        // throws. The catch below then leaves parts two and three as spaces.
                        if( addressList[1]!=null  && !addressList[1].equals("") )
                            address_2 = addressList[1];
                        if( addressList[2]!=null && !addressList[2].equals("") )
                            address_3 = addressList[2];

                    } catch ( ArrayIndexOutOfBoundsException ignored){

                    }

                    // The eight columns written for each row.
                    String[] line = new String[]{ cursor.getString(cursor.getColumnIndex("customerareaname")), cursor.getString(cursor.getColumnIndex("customername")), MyHelper.getValue(cursor.getString(cursor.getColumnIndex("customercode"))),
                            MyHelper.getValue(cursor.getString(cursor.getColumnIndex("customersphone"))), MyHelper.getValue(cursor.getString(cursor.getColumnIndex("customersemail"))), address_1, address_2, address_3 };
                    // The area and name columns are written as read, while the other columns pass
                    // through MyHelper.getValue first.
                    csvWrite.writeNext(line);

                } while(cursor.moveToNext());
                // Closing flushes the buffered rows to the file before the success toast is shown.
                csvWrite.close();

                Context c = this.context;
                MyDialog.showLongToast(c , c.getString(R.string.csv_exported));

            } catch (IOException  e) {
                e.printStackTrace();
                // The writer is closed here too so the file handle is released. The toast then
                // shows the exception text.
                if( csvWrite!=null ){
                    try { csvWrite.close(); } catch (IOException ignored) { }
                }
                MyDialog.showLongToast(this.context, e.toString());
            }
        } else {
            Context c = this.context;
            MyDialog.showShortToast(c , c.getString(R.string.no_records_found));
        }
        // Runs on both branches, so the cursor is released whether or not a file was written.
        cursor.close();
    }

    public void importCustomersCSV(final boolean havePayments){
        // The expected column layout is shown to the user before picking a file. Balance is listed
        // only in the havePayments mode, matching the fields importCustomersCSVSelected checks.
        String mess = "CSV file to import Customers records must have first row in following format<br /><br />| Area | Name | Code | Phone | Email | Address1 | Address2 | Address3 |";
        if( havePayments ){
            mess += " Balance |";
        }
        mess += "<br /><br />while corresponding rows must be<br />" +
                "Area must be area name of customer<br />" +
                "Code is the code assigned to customer<br />" +
                "Phone is phone number of customer<br />" +
                "Email is customer email<br />" +
                "Address1,Address2,Address3 correspond to customer address";

        if( havePayments ){
            mess += "<br />Balance is the previous balance of customer if any";
        }

        Context c = context;
        MyDialog.getConfirmDialog(this.context, c.getString(R.string.import_csv), mess,
                c.getString(R.string.ok), c.getString(R.string.cancel), true,
                new AlertMagnatic() {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                        // Starts the picker at a DIR folder under external storage. The file to
                        // import is chosen inside fileSelected.
                        File mPath = new File(Environment.getExternalStorageDirectory() + "//DIR//");
                        FileDialog fileDialog = new FileDialog(activity, mPath);
                        fileDialog.addFileListener(new FileDialog.FileSelectedListener() {
                            @Override
                            public void fileSelected(File file) {
                                String filePath = file.toString();
                                // The extension is the text after the last dot. A path with no dot
                                // yields the whole path, which is rejected. Only "csv" or "CSV"
                                // passes, so "Csv" is refused.
                                String parts[] = filePath.split("\\.");
                                String fileExt = parts[parts.length - 1];
                                List<String> validExts = Arrays.asList("csv", "CSV");
                                if ( validExts.contains(fileExt) ) {
                                    selectedFileName = filePath;
                                    importCustomersCSVSelected(havePayments);
                                } else {
                                    Toast.makeText(context, context.getString(R.string.invalid_file_type), Toast.LENGTH_LONG).show();
                                }
                            }

                            private void importCustomersCSVSelected( boolean havePayments ){
                                // The names and order in this list form the exact header the first
                                // CSV row must have.
                                ArrayList<String> importCSVFields = new ArrayList<>();
                                importCSVFields.add("Area");
                                importCSVFields.add("Name");
                                importCSVFields.add("Code");
                                importCSVFields.add("Phone");
                                importCSVFields.add("Email");
                                importCSVFields.add("Address1");
                                importCSVFields.add("Address2");
                                importCSVFields.add("Address3");
                                if( havePayments ){
                                    importCSVFields.add("Balance");
                                }
                                // col_fetch records whether the header matched. second_pass marks
                                // that the header row has already been handled, so every later row
                                // is treated as data.
                                Boolean col_fetch = false;
                                boolean second_pass = false;
                                // set once at least one data row has been read
                                boolean imported = false;

                                ArrayList<CustomerArea> customerArea = new ArrayList<>();
                                ArrayList<CustomerRecords> customerRecords = new ArrayList<>();

                                int areaid;
                                long customerid;
                                String balance;

                                try {
                                    File file = new File(selectedFileName);
                                    CSVReader reader = new CSVReader(new InputStreamReader(new FileInputStream(file)));
                                    List<String[]> myEntries = reader.readAll();
                                    // The whole file is read into memory first. Rows are then
                                    // handled in order, beginning with the header.
                                    for ( String[] columns : myEntries ) {
                                        String x[] = columns[0].split("\\t");

                                        if( !second_pass ){
                                            try {
                                                col_fetch = true;
                                                // The header comparison is exact and case-sensitive.
                                                // Extra trailing columns are allowed, since only the
                                                // expected count is compared. Too few columns throw,
                                                // and the catch treats that as a mismatch.
                                                for (int i = 0; i < importCSVFields.size(); i++) {
                                                    Log.v("settingshelper", " columns[i] " + columns[i] + " importCSVFields.get(i) " + importCSVFields.get(i));
                                                    if( !columns[i].equals(importCSVFields.get(i)) ){
                                                        col_fetch = false;
                                                    }
                                                }
                                            }catch ( ArrayIndexOutOfBoundsException e){
                                                col_fetch = false;
                                            }
                                            // Both tables are cleared as soon as the header
                                            // matches, before any data row is read. Every area and
                                            // customer then comes from this file.
                                            if( col_fetch ){
                                                myDatabase.execSQL("DELETE FROM customers");
                                                myDatabase.execSQL("DELETE FROM customerarea");
                                            }
                                        }
                                        Log.v("settingshelper" , "col_fetch " + col_fetch + " second_pass " + second_pass);
                                        // A header mismatch stops the loop on the first row.
                                        // imported stays false, and the failure toast is shown.
                                        if( !col_fetch ){
                                            break;
                                        }
                                        if( col_fetch && second_pass ){
                                            try {
                                                x = columns[0].split("\\t");
                                                String customerArea_name, custName, custCode, custPhone, custEmail, custAddress, custBalance;

                                                // Columns are taken by position, following the
                                                // header order. A row with fewer columns throws
                                                // ArrayIndexOutOfBoundsException and is skipped by
                                                // the catch below.
                                                customerArea_name = columns[0];
                                                custName = columns[1];
                                                custCode = columns[2];
                                                custPhone = columns[3];
                                                custEmail = columns[4];
                                                custAddress = columns[5];
                                                // Joins the three address columns with the same
                                                // separator that export splits on, so "A", "B" and
                                                // "C" are stored as one string.
                                                custAddress += "tH5d6Bf";
                                                custAddress += columns[6];
                                                custAddress += "tH5d6Bf";
                                                custAddress += columns[7];
                                                // Without havePayments every balance is "0", so no
                                                // ledger entry is made later.
                                                custBalance = "0";
                                                if( havePayments ){
                                                    custBalance = columns[8];
                                                }

                                                areaid = 0;
                                                boolean aEx = false;
                                                // Looks the area up among the areas inserted so far
                                                // in this import. The match is on the raw CSV name
                                                // and is exact, so "North" and "north " become two
                                                // areas.
                                                for( int j=0; j<customerArea.size(); j++){
                                                    if( customerArea.get(j).name.equals(customerArea_name) ){
                                                        areaid = customerArea.get(j).id;
                                                        aEx = true;
                                                        break;
                                                    }
                                                }

                                                if( !aEx ){
                                                    ContentValues values = new ContentValues();
                                                    values.put("name", MyHelper.clean(customerArea_name));
                                                    try
                                                    {
                                                        // insertOrThrow turns a constraint failure into an
                                                        // exception. The exception leaves aEx false, and
                                                        // that row's customer is dropped.
                                                        long res = myDatabase.insertOrThrow("customerarea", null, values);
                                                        aEx = true;
                                                        // The new row id, narrowed to int, becomes the area
                                                        // id for this and later rows with the same name.
                                                        areaid = (int)res;
                                                        customerArea.add(new CustomerArea(areaid, customerArea_name));
                                                    }
                                                    catch(android.database.sqlite.SQLiteConstraintException ignored)
                                                    {
                                                    }
                                                }
                                                if( aEx ){
                                                    customerRecords.add(new CustomerRecords(areaid, custName, custCode, custPhone, custEmail, custAddress, custBalance));
                                                }
                                            }catch ( NumberFormatException | ArrayIndexOutOfBoundsException ignored){
                                            }
                                            // Set for every data row reached, even one skipped by
                                            // the catch above, so one such row is enough for the
                                            // success toast.
                                            imported = true;
                                        }
                                        // Everything after the first row counts as data.
                                        second_pass = true;
                                    }


                                    if( imported ) {
                                        // Customers are inserted only after the whole file has
                                        // been parsed, using the area ids gathered above.
                                        for (int i = 0; i < customerRecords.size(); i++) {
                                            customerid = 0;
                                            // Cleaned first, then read as a float by getValueFloat
                                            // in the check below.
                                            balance = MyHelper.clean(customerRecords.get(i).balance);

                                            ContentValues values = new ContentValues();
                                            values.put("customerareaid", customerRecords.get(i).areaid);
                                            values.put("name", MyHelper.clean(customerRecords.get(i).name));
                                            values.put("code", MyHelper.clean(customerRecords.get(i).code));
                                            values.put("phone", MyHelper.clean(customerRecords.get(i).phone));
                                            values.put("email", MyHelper.clean(customerRecords.get(i).email));
                                            values.put("address", MyHelper.clean(customerRecords.get(i).address));

                                            try {
                                                // customerid starts at 0 and keeps that value only
                                                // if the catch runs. Otherwise it holds the new row
                                                // id or -1.
                                                customerid = myDatabase.insert("customers", null, values);
                                            } catch (android.database.sqlite.SQLiteConstraintException ignored) {
                                            }

                                            // insert returns -1 on failure, so only customers that
                                            // were stored get an opening entry: a balance becomes a
                                            // credit entry in the customer's ledger, as
                                            // AddCustomerDirectEntry writes one.
                                            if ( customerid!=-1 && MyHelper.getValueFloat(balance)!=0 ) {
                                                values = new ContentValues();
                                                values.put("customerid", customerid);
                                                values.put("type", 0);
                                                values.put("saleorderid", 0);
                                                values.put("salepaidamount", 0);
                                                values.put("otherdetails", "");
                                                values.put("dtime", MyHelper.getCurrentTimeStamp());
                                                // The date is the current timestamp without seconds,
                                                // with "-00" appended in the seconds position.
                                                values.put("transactionndate", MyHelper.getCurrentTimeStampNoSeconds()+"-00");
                                                values.put("amounttogive", 0);
                                                // The opening balance is written as an amount to
                                                // take, while amounttogive stays 0.
                                                values.put("amounttotake", MyHelper.getValueFloat(balance));
                                                myDatabase.insert("customertransactions", null, values);
                                            }
                                        }
                                    }

                                    // Chosen only by whether a data row was reached, not by how
                                    // many inserts succeeded.
                                    if( imported ){
                                        Toast.makeText(context, context.getString(R.string.csv_imported_successfully), Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(context, context.getString(R.string.unable_to_import_csv), Toast.LENGTH_LONG).show();
                                    }
                                    reader.close();
                                }catch ( IOException e){ e.printStackTrace(); Toast.makeText(context, context.getString(R.string.unable_to_import_csv), Toast.LENGTH_LONG).show(); }
                            }
                        });
                        fileDialog.showDialog();
                    }

                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id) {

                    }
                });
    }

    /**
     * Must run only after any import has finished, because the picker callbacks write through
     * myDatabase.
     */
    public void onDestroy(){
        if( myDatabase!=null )
            myDatabase.close();
    }

    /**
     * Pairs an inserted area row id with its raw CSV name, so later rows with that name reuse the
     * id without another insert.
     */
    public class CustomerArea {

        public String name;
        public int id;

        public CustomerArea(int id, String name) {
            this.name = name;
            this.id = id;
        }
    }

    /**
     * Holds one parsed row until all rows are read. The balance stays a string until the insert
     * loop cleans and converts it.
     */
    public class CustomerRecords {
        public int areaid;
        public String name;
        public String code;
        public String phone;
        public String email;
        public String address;
        public String balance;

        public CustomerRecords(int areaid, String name, String code, String phone, String email, String address, String balance) {
            this.areaid = areaid;
            this.name = name;
            this.code = code;
            this.phone = phone;
            this.email = email;
            this.address = address;
            this.balance = balance;
        }

    }

}
