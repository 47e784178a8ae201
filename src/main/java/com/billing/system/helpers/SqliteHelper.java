/*
 * Creates and migrates the app's SQLite database through the SQLiteOpenHelper lifecycle. onCreate
 * builds the full current schema and seeds a default customer area and the built-in custom product
 * fields. onUpgrade moves an older stored schema forward through a chain of version-gated blocks.
 * Those blocks use isFieldExist to skip column additions that are already present, and
 * retrievepreviousrecords to copy old customer payment rows into the newer customertransactions
 * table. onOpen turns on foreign key enforcement for each connection so the ON DELETE CASCADE
 * clauses take effect. The Context kept at construction is read only during upgrade, for one
 * shared preference check.
 */
package com.billing.system.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

/**
 * Holds no open database itself; callers get connections through the inherited getReadableDatabase
 * or getWritableDatabase, which run onCreate, onUpgrade or onDowngrade as needed before onOpen.
 */
public class SqliteHelper extends SQLiteOpenHelper {
    /**
     * Description of the seeded serial field; it is spliced between single quotes in the INSERT
     * statements, so it must not contain an apostrophe.
     */
    String srnodesc = "Serial no for items";
    /**
     * Used as both name and receiptname of the serial field; the name column of
     * customproductfields is unique, so this value identifies that row.
     */
    String srnolable = "Serial";
    String orderdesc = "Order used for grouping. The field is useful if you want to group items while billing instead of alphabetical sorting";
    String orderlable = "Order";
    /**
     * Kept for onUpgrade, which reads the default shared preferences from it in the version 30
     * step.
     */
    Context con;

    public SqliteHelper(Context context) {
        // A stored schema version below 35 triggers onUpgrade with that number, one above 35
        // triggers onDowngrade, and an absent database file triggers onCreate. Raising the number
        // needs a matching oldVersion block and the same change in onCreate, since a fresh install
        // never runs onUpgrade.
        super(context, "billing_system", null, 35);
        con = context;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // The base call runs first; the statements below then apply to every connection the helper
        // opens, after any create or upgrade has finished.
        super.onOpen(db);

        // SQLite leaves foreign key enforcement off by default and the setting is per connection,
        // so it is set on each open. Without it, no ON DELETE CASCADE clause, such as mysalesitems
        // following mysales, would remove child rows. Read-only connections skip it.
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
        // Write-ahead logging is turned off only when MyHelper.getPlatformVersion returns more
        // than 27; at 27 or below the platform default is left in place.
        if (MyHelper.getPlatformVersion() > 27)
            db.disableWriteAheadLogging();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when no database file exists, so it must create the whole current schema in
        // one pass. Boolean columns are compared as text, as in getAdminUserId's admin='true', and
        // the seeded rows below store the strings 'true' and 'false'.
        db.execSQL("CREATE TABLE IF NOT EXISTS users (_id integer PRIMARY KEY AUTOINCREMENT, username VARCHAR unique, pass VARCHAR, email text, invoicestart integer,billprefix VARCHAR," +
                "admin boolean, perm_settings boolean, perm_reports boolean)");
        // Payment method names are unique, so a second row with the same name is rejected.
        db.execSQL("CREATE TABLE IF NOT EXISTS payments (_id integer PRIMARY KEY AUTOINCREMENT, name text unique)");
        // ordergroup defaults to 0, the same default the version 32 step gives when it adds the
        // column to older orders tables; billno and billprefix are kept apart from order_no.
        db.execSQL("CREATE TABLE IF NOT EXISTS orders (_id integer PRIMARY KEY AUTOINCREMENT, billed boolean, customer_name text," +
                "mobile_no text, customer_address text, sub_total float," +
                "date_created datetime default current_timestamp,grand_total float" +
                ",waiter text,table_no integer,table_alias text,remark text,paid_by text,order_no integer,billprefix VARCHAR,billno integer,service_charge float,tax1name VARCHAR,tax1per float,tax1amt float,tax2name VARCHAR,tax2per float,tax2amt float,discount float,discounttype integer,discountid integer,discountVal VARCHAR,paidamount float, balanceamount float, customerbilling boolean, customerid integer,type integer,waiterid integer,billprintcount integer, kotsentcount integer, invoicefields text, ordergroup integer default 0)");
        // UNIQUE(orderid,prod_id) allows one row per product within an order, so inserting the
        // same prod_id for the same orderid a second time fails instead of adding a duplicate
        // line. Upgraded databases get ordered_items from the rebuilds in the version 2 and 4
        // steps plus later column additions, none of which declares this constraint.
        db.execSQL("CREATE TABLE IF NOT EXISTS ordered_items (_id integer PRIMARY KEY AUTOINCREMENT, order_no integer,orderid integer,prod_id integer,qty float,name text,unit_price float,unit VARCHAR,code VARCHAR,discount VARCHAR,type integer,lastmodrank integer default 0,CONSTRAINT unq UNIQUE(orderid,prod_id))");
        db.execSQL("CREATE TABLE IF NOT EXISTS myproducts (_id integer PRIMARY KEY AUTOINCREMENT, code VARCHAR unique, unit VARCHAR, stock float,category text,name text,unit_price float,barcode text,openingstock float,producttaxesgroupid integer,cost float)");
        // productid points at myproducts and cascades, so deleting a product removes its image
        // rows once onOpen has enabled foreign keys.
        db.execSQL("CREATE TABLE IF NOT EXISTS myproductimages (_id integer PRIMARY KEY AUTOINCREMENT, productid long, imagepath text, FOREIGN KEY(productid) REFERENCES myproducts(_id) ON DELETE CASCADE)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tables (_id integer PRIMARY KEY AUTOINCREMENT, no integer, alias text)");
        // ordersinprocess stores tableno and tablealias as plain values next to tableid, with no
        // foreign key to tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS ordersinprocess (_id integer PRIMARY KEY AUTOINCREMENT,orderid integer, status text, orderno integer, ordertype integer, tableid integer, tableno integer, tablealias text,total float,customer VARCHAR,assigneduser VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS discounts (_id integer PRIMARY KEY AUTOINCREMENT, name text unique, val text)");

        db.execSQL("CREATE TABLE IF NOT EXISTS producttaxesgroup (_id integer PRIMARY KEY AUTOINCREMENT, taxtype integer,tax1name VARCHAR, tax1per float,tax2name VARCHAR, tax2per float)");

        // Report column flags default to true except service_tax; the version 25 step sets
        // service_tax to 'false' on existing rows of upgraded databases.
        db.execSQL("CREATE TABLE IF NOT EXISTS customize_reports_permissions (_id integer PRIMARY KEY AUTOINCREMENT, waiter boolean default true,service_charge boolean default true,service_tax boolean default false,vat boolean default true,tax2 boolean default true,discount boolean default true,paid_by boolean default true,customer_name boolean default true,mobile_no boolean default true,customer_address boolean default true,remark boolean default true)");

        // mysales cascades from orders and mysalesitems cascades from mysales, so deleting one
        // order removes its sale record and that sale's items in the same delete.
        db.execSQL("CREATE TABLE IF NOT EXISTS mysales (_id integer PRIMARY KEY AUTOINCREMENT,orderid integer,orderno integer,billprefix VARCHAR,billno integer, date_created datetime default current_timestamp,user VARCHAR,userid integer,customertype integer,customerid integer,customerareaid integer,billamount float,paidamount float,itemsqty integer,salesqty float, FOREIGN KEY(orderid) REFERENCES orders(_id) ON DELETE CASCADE)");
        db.execSQL("CREATE TABLE IF NOT EXISTS mysalesitems (_id integer PRIMARY KEY AUTOINCREMENT,mysalesid integer, myproductsid integer,qty float,name text,unit_price float,unit VARCHAR,code text,discount VARCHAR,discountval float,discval float,type integer,tax1name VARCHAR,tax1per float,tax1amt float,tax2name VARCHAR,tax2per float,tax2amt float,cost float, FOREIGN KEY(mysalesid) REFERENCES mysales(_id) ON DELETE CASCADE)");

        db.execSQL("CREATE TABLE IF NOT EXISTS refunds (_id integer PRIMARY KEY AUTOINCREMENT, customer_name text," +
                "mobile_no text, customer_address text, sub_total float," +
                "date_created datetime default current_timestamp" +
                ",waiter text,remark text,order_no integer,waiterid integer)");

        // refundsid links a refunded product to its refunds row by value only; with no foreign
        // key, deleting a refund leaves these rows in place.
        db.execSQL("CREATE TABLE IF NOT EXISTS refundedproducts (_id integer PRIMARY KEY AUTOINCREMENT, qty float,name text,unit_price float,code text,date_created datetime default current_timestamp,refundsid integer)");

        // customers references customerarea before that table exists. SQLite checks foreign keys
        // only when rows change, so this order is accepted. Deleting an area cascades to its
        // customers.
        db.execSQL("CREATE TABLE IF NOT EXISTS customers (_id integer PRIMARY KEY AUTOINCREMENT, customerareaid integer,name text,code VARCHAR,phone VARCHAR,email VARCHAR,address text,duedate datetime,profileimgpath VARCHAR, FOREIGN KEY(customerareaid) REFERENCES customerarea(_id) ON DELETE CASCADE)");
        db.execSQL("CREATE TABLE IF NOT EXISTS customerarea (_id integer PRIMARY KEY AUTOINCREMENT, name text unique)");
        // Seeds the area named Default; with the unique name, INSERT OR IGNORE keeps it to one
        // row, and the version 32 upgrade step runs the same statement.
        db.execSQL("INSERT OR IGNORE INTO customerarea(name) VALUES('Default')");
        db.execSQL("CREATE TABLE IF NOT EXISTS billsending2dropbox (_id integer PRIMARY KEY AUTOINCREMENT, status integer, serverpath VARCHAR, localfilepath VARCHAR,timestamp default current_timestamp)");

        db.execSQL("CREATE TABLE IF NOT EXISTS customproductfields (_id integer PRIMARY KEY AUTOINCREMENT,myid VARCHAR, name VARCHAR unique,description text,type integer,receiptname VARCHAR,mandatory integer,includeinreceipt integer,maxlength integer,productstructure boolean,deletable boolean)");
        // Values cascade from their field definition, so deleting a custom field removes every
        // stored value for it; myproductsid carries no foreign key.
        db.execSQL("CREATE TABLE IF NOT EXISTS customproductfieldvalues (_id integer PRIMARY KEY AUTOINCREMENT,myproductsid integer,customproductfieldsid integer,value text, FOREIGN KEY(customproductfieldsid) REFERENCES customproductfields(_id) ON DELETE CASCADE)");

        // default product fields
        db.execSQL("INSERT INTO customproductfields(myid,name,description,type,receiptname,mandatory,includeinreceipt,productstructure,deletable) VALUES('serial','" + srnolable + "','" + srnodesc + "',0,'" + srnolable + "',0,1,'false','false')");
        db.execSQL("INSERT INTO customproductfields(myid,name,description,type,receiptname,mandatory,includeinreceipt,productstructure,deletable,maxlength) VALUES('code','Code','Product Code',1,'Code',0,1,'true','false',25)");
        // Rate is seeded with includeinreceipt 0. Upgraded databases insert it with 1 in the
        // version 4 step, and the version 14 step then sets it to 0, so both paths end with the
        // same value.
        db.execSQL("INSERT INTO customproductfields(myid,name,description,type,receiptname,mandatory,includeinreceipt,productstructure,deletable,maxlength) VALUES('rate','Rate','Rate or Unit Price of product',2,'Rate',0,0,'true','false',9)");
        db.execSQL("INSERT INTO customproductfields(myid,name,description,type,receiptname,mandatory,includeinreceipt,productstructure,deletable,maxlength) VALUES('cost','Cost','Product Cost or Purchase price of product is used to calculate Gross Margin, Mark up and Gross Profit of the product',2,'Cost',1,1,'true','false',10)");

        db.execSQL("INSERT INTO customproductfields(myid,name,description,type,receiptname,mandatory,includeinreceipt,productstructure,deletable,maxlength) VALUES('stock','Stock','Stock quantity of product',2,'Stock',1,1,'true','false',9)");
        db.execSQL("INSERT INTO customproductfields(myid,name,description,type,receiptname,mandatory,includeinreceipt,productstructure,deletable,maxlength) VALUES('barcode','Barcode','Barcode of product',1,'Barcode',1,1,'true','false',15)");

        db.execSQL("INSERT INTO customproductfields(myid,name,description,type,receiptname,mandatory,includeinreceipt,productstructure,deletable,maxlength) VALUES('producttax','Tax','Product Wise (Or Item Wise) Taxes',2,'Tax',0,0,'true','false',15)");
        db.execSQL("INSERT INTO customproductfields(myid,name,description,type,receiptname,mandatory,includeinreceipt,productstructure,deletable,maxlength) VALUES('productdiscount','Discount','Product Wise (Or Item Wise) Discounts: Example: to add discount like 5 or 5% while adding product',0,'Discount',1,1,'true','false',8)");

        db.execSQL("INSERT INTO customproductfields(myid,name,description,type,receiptname,mandatory,includeinreceipt,productstructure,deletable,maxlength) VALUES('itemqty','Quantity','Item quantity',2,'Qty',0,0,'true','false',9)");

        // Weight and MRP, like serial, are seeded with productstructure 'false'; every other
        // built-in field here uses 'true'.
        db.execSQL("INSERT INTO customproductfields(myid,name,description,type,receiptname,mandatory,includeinreceipt,productstructure,deletable,maxlength) VALUES('prweight','Weight','Item weight in grams or kilograms',2,'Weight',1,1,'false','false',9)");
        db.execSQL("INSERT INTO customproductfields(myid,name,description,type,receiptname,mandatory,includeinreceipt,productstructure,deletable,maxlength) VALUES('mrp','MRP','MRP of product',2,'MRP',1,1,'false','false',35)");

        db.execSQL("CREATE TABLE IF NOT EXISTS expenses (_id integer PRIMARY KEY AUTOINCREMENT,name text unique,desc text)");
        // Expense items cascade from their expense head, so deleting an expense name removes all
        // of its recorded amounts.
        db.execSQL("CREATE TABLE IF NOT EXISTS expenseitems (_id integer PRIMARY KEY AUTOINCREMENT,expensesid integer,amount float,date_created datetime default current_timestamp,remark text, FOREIGN KEY(expensesid) REFERENCES expenses(_id) ON DELETE CASCADE)");


        // Stock history rows cascade from myproducts; orderid and remark are plain columns with no
        // foreign key.
        db.execSQL("CREATE TABLE IF NOT EXISTS stock_updates (_id integer PRIMARY KEY AUTOINCREMENT,orderid integer,myproductsid integer,date_created datetime,type integer,unit VARCHAR,openingstock float,closingstock float,remark text, FOREIGN KEY(myproductsid) REFERENCES myproducts(_id) ON DELETE CASCADE)");
        db.execSQL("CREATE TABLE IF NOT EXISTS day_end_report2cloud (_id integer PRIMARY KEY AUTOINCREMENT, status integer, content text,date_created datetime default current_timestamp,waiterid integer)");
        db.execSQL("CREATE TABLE IF NOT EXISTS day_end_reportdata (_id integer PRIMARY KEY AUTOINCREMENT, mydate VARCHAR, content text)");
        db.execSQL("CREATE TABLE IF NOT EXISTS billmodifies (_id integer PRIMARY KEY AUTOINCREMENT,type integer,billamt float,date_created datetime default current_timestamp,user VARCHAR,remark text,order_no integer,userid integer)");
        db.execSQL("CREATE TABLE IF NOT EXISTS discount_by_total (_id integer PRIMARY KEY AUTOINCREMENT,min float,max float,val VARCHAR)");
        // Print layout rows belong to an order and are deleted with it.
        db.execSQL("CREATE TABLE IF NOT EXISTS printfields (_id integer PRIMARY KEY AUTOINCREMENT,orderid integer,bname VARCHAR,subtitle VARCHAR,invdetails text,invattb VARCHAR,incddetails text,topheader text,header text,headerposition integer,cheaderdetails text,itemtitles text,itemcontent text,contabvtotalstmt text,totalstmt1 text,totalstmt2 text,grandtotalstmt VARCHAR,grandtotalattb VARCHAR,cfooterdetails text,conblwcfooter text,footer text,footerposition integer,content1 text,content2 text,content3 text,content4 text,content5 text,content6 text,content7 text,content8 text,fline VARCHAR, FOREIGN KEY(orderid) REFERENCES orders(_id) ON DELETE CASCADE)");
        // These two tables have no _id primary key or unique constraint, so identical orderid and
        // reqid pairs are accepted.
        db.execSQL("CREATE TABLE IF NOT EXISTS websyncorders (orderid integer,reqid VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS websyncordersdmin (orderid integer,reqid VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS preferences (_id integer PRIMARY KEY AUTOINCREMENT,type integer,mykey VARCHAR,value text)");
        db.execSQL("CREATE TABLE IF NOT EXISTS quotations (_id integer PRIMARY KEY AUTOINCREMENT,date_created datetime default current_timestamp,customername VARCHAR,senderinfo text,customerinfo text,taxinfo VARCHAR,footer text,totalamount float)");
        // Quotation items cascade from their quotation.
        db.execSQL("CREATE TABLE IF NOT EXISTS quotationitems (_id integer PRIMARY KEY AUTOINCREMENT,quotationsid integer, item VARCHAR,qty float,rate float,amount float, FOREIGN KEY(quotationsid) REFERENCES quotations(_id) ON DELETE CASCADE)");
        db.execSQL("CREATE TABLE IF NOT EXISTS wifikothome (_id integer PRIMARY KEY AUTOINCREMENT,date_created datetime default current_timestamp,user VARCHAR,type integer,orderno integer,kotsentcount integer,tableno integer,remark text,message text,status VARCHAR,kotuid VARCHAR)");
        // KOT item rows cascade from their wifikothome row.
        db.execSQL("CREATE TABLE IF NOT EXISTS wifikothomeitems (_id integer PRIMARY KEY AUTOINCREMENT,wifikothomeid integer, itemid integer,qty float, FOREIGN KEY(wifikothomeid) REFERENCES wifikothome(_id) ON DELETE CASCADE)");
        db.execSQL("CREATE TABLE IF NOT EXISTS billwisetaxexemptioncatgories (_id integer PRIMARY KEY AUTOINCREMENT,category VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS wifisyncordersuid (_id integer PRIMARY KEY AUTOINCREMENT, orderuid VARCHAR, orderid integer)");
        db.execSQL("CREATE TABLE IF NOT EXISTS wifikotstatus (_id integer PRIMARY KEY AUTOINCREMENT, status VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS categoriesgroup (_id integer PRIMARY KEY AUTOINCREMENT, name VARCHAR, category VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS categoriesgroupassigned (_id integer PRIMARY KEY AUTOINCREMENT, orderid integer, catgroup VARCHAR)");
        // Stored bill content cascades from orders through ordersid.
        db.execSQL("CREATE TABLE IF NOT EXISTS ordershtmlbillcontent (_id integer PRIMARY KEY AUTOINCREMENT,ordersid integer,content text, FOREIGN KEY(ordersid) REFERENCES orders(_id) ON DELETE CASCADE)");


        // unit conversions
        db.execSQL("CREATE TABLE IF NOT EXISTS itemunitconversions (_id integer PRIMARY KEY AUTOINCREMENT, prm VARCHAR, sec VARCHAR, rate VARCHAR)");

        // units of measure
        db.execSQL("CREATE TABLE IF NOT EXISTS unitofmeasure (_id integer PRIMARY KEY AUTOINCREMENT, shortform VARCHAR unique, fullform VARCHAR)");

        // customer support messages
        db.execSQL("CREATE TABLE IF NOT EXISTS customersupport (_id integer PRIMARY KEY AUTOINCREMENT, sendstatus integer, receivestatus integer, type integer, message text, dtime VARCHAR, sender VARCHAR, fromme VARCHAR)");

        // customer financial transactions for payments tracking and due dates
        db.execSQL("CREATE TABLE IF NOT EXISTS customertransactions (_id integer PRIMARY KEY AUTOINCREMENT, customerid integer, userid integer, type integer, amounttogive float, amounttotake float, transactionndate VARCHAR, duedate VARCHAR, dtime datetime, saleorderid integer, salepaidamount float, otherdetails VARCHAR, remark text, FOREIGN KEY(customerid) REFERENCES customers(_id) ON DELETE CASCADE)");

        // custom fonts
        db.execSQL("CREATE TABLE IF NOT EXISTS myfonts (_id integer PRIMARY KEY AUTOINCREMENT, status integer, favorites integer, fonttype integer, language VARCHAR, serverid integer, filepath VARCHAR)");
    }

    /**
     * Each block runs when the stored version is below its number, so a database several versions
     * behind runs every later block in source order inside the single transaction SQLiteOpenHelper
     * opens. An exception in any statement rolls the whole upgrade back and leaves the stored
     * version unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // This block sits before the version 2 block, so a version 1 database gets refunds,
        // customers, mysales and the other tables here first. The later CREATE TABLE IF NOT EXISTS
        // statements for those same tables then do nothing. A database at version 5 gets only the
        // tables in this list that it lacks.
        if (oldVersion < 6) {
            db.execSQL("CREATE TABLE IF NOT EXISTS refunds (_id integer PRIMARY KEY AUTOINCREMENT, customer_name text," +
                    "mobile_no text, customer_address text, sub_total float," +
                    "date_created datetime default current_timestamp" +
                    ",waiter text,remark text,order_no integer)");
            db.execSQL("CREATE TABLE IF NOT EXISTS refundedproducts (_id integer PRIMARY KEY AUTOINCREMENT, qty float,name text,unit_price float,code text,date_created datetime default current_timestamp,refundsid integer)");

            db.execSQL("CREATE TABLE IF NOT EXISTS customproductfields (_id integer PRIMARY KEY AUTOINCREMENT,myid VARCHAR, name VARCHAR unique,description text,type integer,receiptname VARCHAR,mandatory integer,includeinreceipt integer,maxlength integer,productstructure boolean,deletable boolean)");
            db.execSQL("CREATE TABLE IF NOT EXISTS customproductfieldvalues (_id integer PRIMARY KEY AUTOINCREMENT,myproductsid integer,customproductfieldsid integer,value text, FOREIGN KEY(customproductfieldsid) REFERENCES customproductfields(_id) ON DELETE CASCADE)");

            db.execSQL("CREATE TABLE IF NOT EXISTS customers (_id integer PRIMARY KEY AUTOINCREMENT, customerareaid integer,name text ,phone VARCHAR,email VARCHAR,address text,paidamount float, balanceamount float, FOREIGN KEY(customerareaid) REFERENCES customerarea(_id) ON DELETE CASCADE)");
            db.execSQL("CREATE TABLE IF NOT EXISTS customerarea (_id integer PRIMARY KEY AUTOINCREMENT, name text unique)");

            db.execSQL("CREATE TABLE IF NOT EXISTS billsending2dropbox (_id integer PRIMARY KEY AUTOINCREMENT, status integer, serverpath VARCHAR, localfilepath VARCHAR,timestamp default current_timestamp)");
            db.execSQL("CREATE TABLE IF NOT EXISTS customerpayments(_id integer PRIMARY KEY AUTOINCREMENT, customerid integer,orderno integer, date_created datetime default current_timestamp,billamount float,paidamount float,balanceamount float,remark text, FOREIGN KEY(customerid) REFERENCES customers(_id) ON DELETE CASCADE)");
            // mysales is created here with a plain foreign key on orders; the version 7 block
            // rebuilds it with ON DELETE CASCADE.
            db.execSQL("CREATE TABLE IF NOT EXISTS mysales (_id integer PRIMARY KEY AUTOINCREMENT,orderid integer,orderno integer, date_created datetime default current_timestamp,user VARCHAR, FOREIGN KEY(orderid) REFERENCES orders(_id))");
            db.execSQL("CREATE TABLE IF NOT EXISTS mysalesitems (_id integer PRIMARY KEY AUTOINCREMENT,mysalesid integer, qty float,name text,unit_price float,code text,discount VARCHAR,discountval float,type integer, FOREIGN KEY(mysalesid) REFERENCES mysales(_id) ON DELETE CASCADE)");
        }

        if (oldVersion < 2) {
            // Rebuilds ordered_items by rename, create, copy and drop, the same pattern used later
            // for myproducts, ordered_items again and mysales. Each rebuild drops tmp so the next
            // one can reuse the name. _id is not copied here, so the rows get new ids.
            db.execSQL("ALTER TABLE ordered_items RENAME TO tmp");
            db.execSQL("CREATE TABLE IF NOT EXISTS ordered_items (_id integer PRIMARY KEY AUTOINCREMENT, order_no integer,prod_id integer,qty float,name text,unit_price float,code integer)");
            db.execSQL("INSERT INTO ordered_items(order_no,prod_id,qty,name,unit_price,code) SELECT order_no,prod_id,qty,name,unit_price,code FROM tmp");
            db.execSQL("DROP TABLE tmp");

            // Existing report permission rows read null for the new customer_address flag, since
            // no default is given.
            db.execSQL("ALTER TABLE customize_reports_permissions ADD COLUMN customer_address boolean");

            db.execSQL("CREATE TABLE IF NOT EXISTS sales (_id integer PRIMARY KEY AUTOINCREMENT, qty float,name text,unit_price float,code text,date_created datetime default current_timestamp)");
            db.execSQL("ALTER TABLE orders ADD COLUMN customer_address text");
            db.execSQL("ALTER TABLE myproducts ADD COLUMN stock integer");
            // Every existing product starts at stock 100 once the column is added.
            db.execSQL("UPDATE myproducts SET stock=100");

        }
        if (oldVersion < 3) {
            db.execSQL("CREATE TABLE IF NOT EXISTS refunds (_id integer PRIMARY KEY AUTOINCREMENT, customer_name text," +
                    "mobile_no text, customer_address text, sub_total float," +
                    "date_created datetime default current_timestamp" +
                    ",waiter text,remark text,order_no integer)");
            // ordered_items and sales both gain type, and both gain a text discount; sales also
            // gets a numeric discountval.
            db.execSQL("ALTER TABLE ordered_items ADD COLUMN type integer");
            db.execSQL("ALTER TABLE sales ADD COLUMN type integer");
            db.execSQL("ALTER TABLE sales ADD COLUMN discount VARCHAR");
            db.execSQL("ALTER TABLE sales ADD COLUMN discountval float");
            db.execSQL("ALTER TABLE ordered_items ADD COLUMN discount VARCHAR");

            db.execSQL("CREATE TABLE IF NOT EXISTS refundedproducts (_id integer PRIMARY KEY AUTOINCREMENT, qty float,name text,unit_price float,code text,date_created datetime default current_timestamp,refundsid integer)");
        }

        if (oldVersion < 4) {
            db.execSQL("CREATE TABLE IF NOT EXISTS customproductfields (_id integer PRIMARY KEY AUTOINCREMENT,myid VARCHAR, name VARCHAR unique,description text,type integer,receiptname VARCHAR,mandatory integer,includeinreceipt integer,maxlength integer,productstructure boolean,deletable boolean)");
            db.execSQL("CREATE TABLE IF NOT EXISTS customproductfieldvalues (_id integer PRIMARY KEY AUTOINCREMENT,myproductsid integer,customproductfieldsid integer,value text, FOREIGN KEY(customproductfieldsid) REFERENCES customproductfields(_id) ON DELETE CASCADE)");
            db.execSQL("INSERT INTO customproductfields(myid,name,description,type,receiptname,mandatory,includeinreceipt,productstructure,deletable) VALUES('serial','" + srnolable + "','" + srnodesc + "',0,'" + srnolable + "',0,0,'false','false')");
            db.execSQL("INSERT INTO customproductfields(myid,name,description,type,receiptname,mandatory,includeinreceipt,productstructure,deletable,maxlength) VALUES('code','Code','Product Code',1,'Code',0,1,'true','false',25)");
            db.execSQL("INSERT INTO customproductfields(myid,name,description,type,receiptname,mandatory,includeinreceipt,productstructure,deletable,maxlength) VALUES('rate','Rate','Unit Price of product',2,'Rate',0,1,'true','false',9)");
            db.execSQL("INSERT INTO customproductfields(myid,name,description,type,receiptname,mandatory,includeinreceipt,productstructure,deletable,maxlength) VALUES('stock','Stock','Stock quantity of product',2,'Stock',1,1,'true','false',9)");
            db.execSQL("INSERT INTO customproductfields(myid,name,description,type,receiptname,mandatory,includeinreceipt,productstructure,deletable,maxlength) VALUES('barcode','Barcode','Barcode of product',1,'Barcode',1,1,'true','false',15)");

            db.execSQL("CREATE TABLE IF NOT EXISTS customers (_id integer PRIMARY KEY AUTOINCREMENT, customerareaid integer,name text ,phone VARCHAR,email VARCHAR,address text,paidamount float, balanceamount float, FOREIGN KEY(customerareaid) REFERENCES customerarea(_id) ON DELETE CASCADE)");
            db.execSQL("CREATE TABLE IF NOT EXISTS customerarea (_id integer PRIMARY KEY AUTOINCREMENT, name text unique)");

            db.execSQL("CREATE TABLE IF NOT EXISTS billsending2dropbox (_id integer PRIMARY KEY AUTOINCREMENT, status integer, serverpath VARCHAR, localfilepath VARCHAR,timestamp default current_timestamp)");
            db.execSQL("CREATE TABLE IF NOT EXISTS customerpayments(_id integer PRIMARY KEY AUTOINCREMENT, customerid integer,orderno integer, date_created datetime default current_timestamp,billamount float,paidamount float,balanceamount float,remark text, FOREIGN KEY(customerid) REFERENCES customers(_id) ON DELETE CASCADE)");

            // The four order columns feed customer billing; customerbilling defaults to false, so
            // existing orders read false.
            db.execSQL("ALTER TABLE orders ADD COLUMN paidamount float");
            db.execSQL("ALTER TABLE orders ADD COLUMN balanceamount float");
            db.execSQL("ALTER TABLE orders ADD COLUMN customerbilling boolean default false");
            db.execSQL("ALTER TABLE orders ADD COLUMN customerid integer");
            // The rebuilt myproducts makes name unique and keeps only the six copied columns. If
            // two old products share a name, the copy throws and the whole upgrade rolls back.
            db.execSQL("ALTER TABLE myproducts RENAME TO tmp");
            db.execSQL("CREATE TABLE IF NOT EXISTS myproducts (_id integer PRIMARY KEY AUTOINCREMENT, code VARCHAR, stock float,category text,name text unique,unit_price float,barcode text)");
            db.execSQL("INSERT INTO myproducts(code,stock,category,name,unit_price,barcode) SELECT code,stock,category,name,unit_price,barcode FROM tmp");
            db.execSQL("DROP TABLE tmp");

            db.execSQL("CREATE TABLE IF NOT EXISTS mysales (_id integer PRIMARY KEY AUTOINCREMENT,orderid integer,orderno integer, date_created datetime default current_timestamp,user VARCHAR, FOREIGN KEY(orderid) REFERENCES orders(_id))");
            db.execSQL("CREATE TABLE IF NOT EXISTS mysalesitems (_id integer PRIMARY KEY AUTOINCREMENT,mysalesid integer, qty float,name text,unit_price float,code text,discount VARCHAR,discountval float,type integer, FOREIGN KEY(mysalesid) REFERENCES mysales(_id) ON DELETE CASCADE)");

            // The second ordered_items rebuild makes code VARCHAR and declares discount and type
            // in the table. Only order_no, prod_id, qty, name, unit_price and code are copied
            // across.
            db.execSQL("ALTER TABLE ordered_items RENAME TO tmp");
            db.execSQL("CREATE TABLE IF NOT EXISTS ordered_items (_id integer PRIMARY KEY AUTOINCREMENT, order_no integer,prod_id integer,qty float,name text,unit_price float,code VARCHAR,discount VARCHAR,type integer)");
            db.execSQL("INSERT INTO ordered_items(order_no,prod_id,qty,name,unit_price,code) SELECT order_no,prod_id,qty,name,unit_price,code FROM tmp");
            db.execSQL("DROP TABLE tmp");
        }
        if (oldVersion < 5) {
            // Existing sale items read a null myproductsid, since the column is added without a
            // default.
            db.execSQL("ALTER TABLE mysalesitems ADD COLUMN myproductsid integer");
        }

        if (oldVersion < 7) {
            // The rebuilt mysales differs from the old one only by ON DELETE CASCADE on orderid.
            // _id is copied explicitly, so mysalesitems.mysalesid still refers to the same sales.
            db.execSQL("ALTER TABLE mysales RENAME TO tmp");
            db.execSQL("CREATE TABLE IF NOT EXISTS mysales (_id integer PRIMARY KEY AUTOINCREMENT,orderid integer,orderno integer, date_created datetime default current_timestamp,user VARCHAR, FOREIGN KEY(orderid) REFERENCES orders(_id) ON DELETE CASCADE)");
            db.execSQL("INSERT INTO mysales(_id,orderid,orderno,date_created,user) SELECT _id,orderid,orderno,date_created,user FROM tmp");
            db.execSQL("DROP TABLE tmp");

            db.execSQL("CREATE TABLE IF NOT EXISTS expenses (_id integer PRIMARY KEY AUTOINCREMENT,name text unique,desc text)");
            db.execSQL("CREATE TABLE IF NOT EXISTS expenseitems (_id integer PRIMARY KEY AUTOINCREMENT,expensesid integer,amount float,date_created datetime default current_timestamp,remark text, FOREIGN KEY(expensesid) REFERENCES expenses(_id) ON DELETE CASCADE)");

            // The type and orderid columns added to customerpayments here are what
            // retrievepreviousrecords reads in the version 32 step.
            db.execSQL("ALTER TABLE customerpayments ADD COLUMN type integer");
            db.execSQL("ALTER TABLE orders ADD COLUMN type integer");
            db.execSQL("ALTER TABLE ordersinprocess ADD COLUMN orderid integer");
            db.execSQL("ALTER TABLE customerpayments ADD COLUMN orderid integer");
        }

        if (oldVersion < 8) {
            // openingstock and taxid are added with no default, so existing products read null for
            // both.
            db.execSQL("ALTER TABLE myproducts ADD COLUMN openingstock float");
            db.execSQL("ALTER TABLE myproducts ADD COLUMN taxid VARCHAR");
            db.execSQL("CREATE TABLE IF NOT EXISTS producttaxes (_id integer PRIMARY KEY AUTOINCREMENT, name VARCHAR unique, val float)");


            // The version 13 block sets type, mandatory, maxlength and description of the
            // productdiscount row to these same values, so every database at version 13 or later
            // holds them regardless of what the row held before.
            db.execSQL("INSERT INTO customproductfields(myid,name,description,type,receiptname,mandatory,includeinreceipt,productstructure,deletable,maxlength) VALUES('producttax','Tax','Product Wise (Or Item Wise) Taxes',2,'Tax',0,1,'true','false',15)");
            db.execSQL("INSERT INTO customproductfields(myid,name,description,type,receiptname,mandatory,includeinreceipt,productstructure,deletable,maxlength) VALUES('productdiscount','Discount','Product Wise (Or Item Wise) Discounts: Example: to add discount like 5 or 5% while adding product',0,'Discount',1,1,'true','false',8)");

            db.execSQL("CREATE TABLE IF NOT EXISTS stock_updates (_id integer PRIMARY KEY AUTOINCREMENT,myproductsid integer,date_created datetime,type integer,openingstock float,closingstock float, FOREIGN KEY(myproductsid) REFERENCES myproducts(_id) ON DELETE CASCADE)");

            // The version 25 step copies taxval into tax1amt for every sale item.
            db.execSQL("ALTER TABLE mysalesitems ADD COLUMN tax float");
            db.execSQL("ALTER TABLE mysalesitems ADD COLUMN taxval float");

        }
        if (oldVersion < 9) {
            db.execSQL("ALTER TABLE orders ADD COLUMN waiterid integer");
            db.execSQL("ALTER TABLE refunds ADD COLUMN waiterid integer");
            db.execSQL("ALTER TABLE mysales ADD COLUMN userid integer");
        }
        if (oldVersion < 10) {
            db.execSQL("CREATE TABLE IF NOT EXISTS day_end_report2cloud (_id integer PRIMARY KEY AUTOINCREMENT, status integer, content text,date_created datetime default current_timestamp,waiterid integer)");
        }
        if (oldVersion < 11) {
            db.execSQL("ALTER TABLE stock_updates ADD COLUMN remark text");
            db.execSQL("INSERT INTO customproductfields(myid,name,description,type,receiptname,mandatory,includeinreceipt,productstructure,deletable,maxlength) VALUES('cost','Cost','Product Cost or Purchase price of product is used to calculate Gross Margin, Mark up and Gross Profit of the product',2,'Cost',1,1,'true','false',10)");
            db.execSQL("ALTER TABLE myproducts ADD COLUMN cost float");
            db.execSQL("ALTER TABLE mysalesitems ADD COLUMN cost float");
        }
        if (oldVersion < 12) {
            // cancels is renamed to billmodifies in the version 15 step.
            db.execSQL("CREATE TABLE IF NOT EXISTS cancels (_id integer PRIMARY KEY AUTOINCREMENT, date_created datetime default current_timestamp,user VARCHAR,remark text,order_no integer,userid integer)");
        }
        if (oldVersion < 13) {
            db.execSQL("CREATE TABLE IF NOT EXISTS discount_by_total (_id integer PRIMARY KEY AUTOINCREMENT,min float,max float,val VARCHAR)");
            db.execSQL("UPDATE customproductfields SET type=0,mandatory=1,maxlength=8,description='Product Wise (Or Item Wise) Discounts: Example: to add discount like 5 or 5% while adding product' WHERE myid='productdiscount'");
        }
        if (oldVersion < 14) {
            db.execSQL("UPDATE customproductfields SET includeinreceipt=0 WHERE myid='rate'");
            // itemqty is seeded with includeinreceipt 0, like rate after this step.
            db.execSQL("INSERT INTO customproductfields(myid,name,description,type,receiptname,mandatory,includeinreceipt,productstructure,deletable,maxlength) VALUES('itemqty','Quantity','Item quantity',2,'Qty',0,0,'true','false',9)");
            db.execSQL("ALTER TABLE mysales ADD COLUMN customertype integer");
            db.execSQL("ALTER TABLE mysales ADD COLUMN customerid integer");
            db.execSQL("ALTER TABLE mysales ADD COLUMN customerareaid integer");
            db.execSQL("ALTER TABLE mysales ADD COLUMN billamount float");
            db.execSQL("ALTER TABLE mysales ADD COLUMN paidamount float");
            db.execSQL("ALTER TABLE mysales ADD COLUMN itemsqty integer");
            db.execSQL("ALTER TABLE mysales ADD COLUMN salesqty float");


            // Because the column has a default, existing ordered_items rows read lastmodrank 0 at
            // once.
            db.execSQL("ALTER TABLE ordered_items ADD COLUMN lastmodrank integer default 0");

            db.execSQL("ALTER TABLE orders ADD COLUMN discounttype integer");
            db.execSQL("ALTER TABLE orders ADD COLUMN discountid integer");
            db.execSQL("ALTER TABLE orders ADD COLUMN discountVal VARCHAR");

            // printfields is created here without topheader; the version 25 step adds that column
            // if it is absent.
            db.execSQL("CREATE TABLE IF NOT EXISTS printfields (_id integer PRIMARY KEY AUTOINCREMENT,orderid integer,bname VARCHAR,subtitle VARCHAR,invdetails text,invattb VARCHAR,incddetails text,header text,headerposition integer,cheaderdetails text,itemtitles text,itemcontent text,contabvtotalstmt text,totalstmt1 text,totalstmt2 text,grandtotalstmt VARCHAR,grandtotalattb VARCHAR,cfooterdetails text,conblwcfooter text,footer text,footerposition integer,content1 text,content2 text,content3 text,content4 text,content5 text,content6 text,content7 text,content8 text,fline VARCHAR, FOREIGN KEY(orderid) REFERENCES orders(_id) ON DELETE CASCADE)");
        }
        if (oldVersion < 15) {
            // Renaming keeps the existing cancellation rows. The UPDATE then marks all of them
            // type 0.
            db.execSQL("ALTER TABLE cancels RENAME TO billmodifies");
            db.execSQL("ALTER TABLE billmodifies ADD COLUMN type integer");
            db.execSQL("ALTER TABLE billmodifies ADD COLUMN billamt float");
            db.execSQL("UPDATE billmodifies SET type=0");
            db.execSQL("INSERT INTO customproductfields(myid,name,description,type,receiptname,mandatory,includeinreceipt,productstructure,deletable,maxlength) VALUES('prweight','Weight','Item weight in grams or kilograms',2,'Weight',1,1,'false','false',9)");

            // MyAppHelper.setStatusTrueUpdateFrom15 is also called in the version 16 block, so a
            // database at version 14 or below calls it twice and one at version 15 calls it once.
            MyAppHelper.setStatusTrueUpdateFrom15();
        }
        if (oldVersion < 16) {
            db.execSQL("ALTER TABLE stock_updates ADD COLUMN orderid integer");
            MyAppHelper.setStatusTrueUpdateFrom15();
        }
        if (oldVersion < 17) {
            db.execSQL("ALTER TABLE customers ADD COLUMN code VARCHAR");
            // kotsentcount is checked first because ALTER TABLE ADD COLUMN throws on a column that
            // already exists, which would abort the whole upgrade. Most later column additions use
            // the same guard.
            if (!isFieldExist(db, "orders", "kotsentcount")) {
                db.execSQL("ALTER TABLE orders ADD COLUMN kotsentcount integer");
            }
        }
        if (oldVersion < 18) {
            db.execSQL("CREATE TABLE IF NOT EXISTS day_end_reportdata (_id integer PRIMARY KEY AUTOINCREMENT, mydate VARCHAR, content text)");
        }
        if (oldVersion < 19) {
            // invoicestart and customers.code are added only when absent, so for customers.code
            // this step does nothing on databases that already ran the version 17 block.
            if (!isFieldExist(db, "users", "invoicestart")) {
                db.execSQL("ALTER TABLE users ADD COLUMN invoicestart integer");
            }
            if (!isFieldExist(db, "customers", "code")) {
                db.execSQL("ALTER TABLE customers ADD COLUMN code VARCHAR");
            }
        }
        if (oldVersion < 20) {
            // The version 23 block checks customer again with isFieldExist and adds it only if it
            // is absent.
            db.execSQL("ALTER TABLE ordersinprocess ADD COLUMN customer VARCHAR");
            db.execSQL("CREATE TABLE IF NOT EXISTS preferences (_id integer PRIMARY KEY AUTOINCREMENT,type integer,mykey VARCHAR,value text)");
        }
        if (oldVersion < 21) {
            db.execSQL("ALTER TABLE ordersinprocess ADD COLUMN assigneduser VARCHAR");
        }
        if (oldVersion < 22) {

            // tempwifisyncordered_items rows cascade when their tempwifisyncorders row is deleted;
            // tempwifisynkot has no _id key.
            db.execSQL("CREATE TABLE IF NOT EXISTS tempwifisyncorders (_id integer PRIMARY KEY AUTOINCREMENT,originalorderid integer,createdbyuser VARCHAR,wifisynccode VARCHAR,createdat VARCHAR,content text)");
            db.execSQL("CREATE TABLE IF NOT EXISTS tempwifisyncordered_items (_id integer PRIMARY KEY AUTOINCREMENT,tempwifisyncordersid integer,originalorderid integer,createdbyuser VARCHAR,wifisynccode VARCHAR,order_no integer,prod_id integer,qty float,name text,unit_price float,code VARCHAR,discount VARCHAR,FOREIGN KEY(tempwifisyncordersid) REFERENCES tempwifisyncorders(_id) ON DELETE CASCADE)");
            db.execSQL("CREATE TABLE IF NOT EXISTS tempwifisynkot (originalorderid integer,createdbyuser VARCHAR,wifisynccode VARCHAR,order_no integer,tableno integer,assigneduser VARCHAR,subtitle VARCHAR,remark text)");
            if (!isFieldExist(db, "ordersinprocess", "assigneduser")) {
                db.execSQL("ALTER TABLE ordersinprocess ADD COLUMN assigneduser VARCHAR");
            }
            if (!isFieldExist(db, "users", "invoiceno")) {
                db.execSQL("ALTER TABLE users ADD COLUMN invoiceno integer");
            }
        }
        if (oldVersion < 23) {
            if (!isFieldExist(db, "ordersinprocess", "customer")) {
                db.execSQL("ALTER TABLE ordersinprocess ADD COLUMN customer VARCHAR");
            }
        }
        if (oldVersion < 24) {
            db.execSQL("CREATE TABLE IF NOT EXISTS quotations (_id integer PRIMARY KEY AUTOINCREMENT,date_created datetime default current_timestamp,customername VARCHAR,senderinfo text,customerinfo text,taxinfo VARCHAR,footer text,totalamount float)");
            db.execSQL("CREATE TABLE IF NOT EXISTS quotationitems (_id integer PRIMARY KEY AUTOINCREMENT,quotationsid integer, item VARCHAR,qty float,rate float,amount float, FOREIGN KEY(quotationsid) REFERENCES quotations(_id) ON DELETE CASCADE)");
        }
        if (oldVersion < 25) {

            db.execSQL("CREATE TABLE IF NOT EXISTS producttaxesgroup (_id integer PRIMARY KEY AUTOINCREMENT, taxtype integer,tax1name VARCHAR, tax1per float,tax2name VARCHAR, tax2per float)");
            // wifikothome is created here without status and kotuid; the version 26 step adds each
            // of them if absent.
            db.execSQL("CREATE TABLE IF NOT EXISTS wifikothome (_id integer PRIMARY KEY AUTOINCREMENT,date_created datetime default current_timestamp,user VARCHAR,type integer,orderno integer,kotsentcount integer,tableno integer,remark text,message text)");
            db.execSQL("CREATE TABLE IF NOT EXISTS wifikothomeitems (_id integer PRIMARY KEY AUTOINCREMENT,wifikothomeid integer, itemid integer,qty float, FOREIGN KEY(wifikothomeid) REFERENCES wifikothome(_id) ON DELETE CASCADE)");

            if (!isFieldExist(db, "myproducts", "producttaxesgroupid")) {
                db.execSQL("ALTER TABLE myproducts ADD COLUMN producttaxesgroupid integer");
            }

            // Each of the six tax columns is checked on its own, so a table that already has some
            // of them gets only the absent ones.
            if (!isFieldExist(db, "orders", "tax1name")) {
                db.execSQL("ALTER TABLE orders ADD COLUMN tax1name VARCHAR");
            }
            if (!isFieldExist(db, "orders", "tax1per")) {
                db.execSQL("ALTER TABLE orders ADD COLUMN tax1per float");
            }
            if (!isFieldExist(db, "orders", "tax1amt")) {
                db.execSQL("ALTER TABLE orders ADD COLUMN tax1amt float");
            }
            if (!isFieldExist(db, "orders", "tax2name")) {
                db.execSQL("ALTER TABLE orders ADD COLUMN tax2name VARCHAR");
            }
            if (!isFieldExist(db, "orders", "tax2per")) {
                db.execSQL("ALTER TABLE orders ADD COLUMN tax2per float");
            }
            if (!isFieldExist(db, "orders", "tax2amt")) {
                db.execSQL("ALTER TABLE orders ADD COLUMN tax2amt float");
            }

            if (!isFieldExist(db, "mysalesitems", "tax1name")) {
                db.execSQL("ALTER TABLE mysalesitems ADD COLUMN tax1name VARCHAR");
            }
            if (!isFieldExist(db, "mysalesitems", "tax1per")) {
                db.execSQL("ALTER TABLE mysalesitems ADD COLUMN tax1per float");
            }
            if (!isFieldExist(db, "mysalesitems", "tax1amt")) {
                db.execSQL("ALTER TABLE mysalesitems ADD COLUMN tax1amt float");
            }
            if (!isFieldExist(db, "mysalesitems", "tax2name")) {
                db.execSQL("ALTER TABLE mysalesitems ADD COLUMN tax2name VARCHAR");
            }
            if (!isFieldExist(db, "mysalesitems", "tax2per")) {
                db.execSQL("ALTER TABLE mysalesitems ADD COLUMN tax2per float");
            }
            if (!isFieldExist(db, "mysalesitems", "tax2amt")) {
                db.execSQL("ALTER TABLE mysalesitems ADD COLUMN tax2amt float");
            }
            if (!isFieldExist(db, "mysalesitems", "discval")) {
                db.execSQL("ALTER TABLE mysalesitems ADD COLUMN discval float");
            }
            // service_tax is set to the text 'false' on every report permission row, in line with
            // the textual booleans used elsewhere.
            db.execSQL("UPDATE customize_reports_permissions SET service_tax='false'");
            db.execSQL("CREATE TABLE IF NOT EXISTS billwisetaxexemptioncatgories (_id integer PRIMARY KEY AUTOINCREMENT,category VARCHAR)");

            if (!isFieldExist(db, "printfields", "topheader")) {
                db.execSQL("ALTER TABLE printfields ADD COLUMN topheader text");
            }

            // old tax columns may not exist, so failures are ignored
            try {
                // All three updates share one try block. If orders lacks vat or tax2, the first
                // statement throws, and the tax and mysalesitems updates are skipped as well.
                // Example: an order with vat 5, tax2 2 and tax 1 ends with tax1amt 6 and tax2amt
                // 2.
                db.execSQL("UPDATE orders SET tax1amt=vat,tax2amt=tax2");
                db.execSQL("UPDATE orders SET tax1amt=tax1amt+tax");

                // Carries each sale item's earlier single tax amount into tax1amt.
                db.execSQL("UPDATE mysalesitems SET tax1amt=taxval");
            } catch (Exception e) {

            }

        }
        if (oldVersion < 26) {
            // websyncordersuid keeps only orderuid, while wifisyncordersuid also stores the local
            // orderid.
            db.execSQL("CREATE TABLE IF NOT EXISTS websyncordersuid (_id integer PRIMARY KEY AUTOINCREMENT, orderuid VARCHAR)");
            db.execSQL("CREATE TABLE IF NOT EXISTS wifisyncordersuid (_id integer PRIMARY KEY AUTOINCREMENT, orderuid VARCHAR, orderid integer)");
            db.execSQL("CREATE TABLE IF NOT EXISTS wifikotstatus (_id integer PRIMARY KEY AUTOINCREMENT, status VARCHAR)");
            if (!isFieldExist(db, "wifikothome", "status")) {
                db.execSQL("ALTER TABLE wifikothome ADD COLUMN status VARCHAR");
            }
            if (!isFieldExist(db, "wifikothome", "kotuid")) {
                db.execSQL("ALTER TABLE wifikothome ADD COLUMN kotuid VARCHAR");
            }

        }
        if (oldVersion < 27) {
            db.execSQL("CREATE TABLE IF NOT EXISTS categoriesgroup (_id integer PRIMARY KEY AUTOINCREMENT, name VARCHAR, category VARCHAR)");
            db.execSQL("CREATE TABLE IF NOT EXISTS categoriesgroupassigned (_id integer PRIMARY KEY AUTOINCREMENT, orderid integer, catgroup VARCHAR)");
            // billprintcount has no default, so existing orders read null until something writes a
            // count.
            if (!isFieldExist(db, "orders", "billprintcount")) {
                db.execSQL("ALTER TABLE orders ADD COLUMN billprintcount integer");
            }
            db.execSQL("CREATE TABLE IF NOT EXISTS ordershtmlbillcontent (_id integer PRIMARY KEY AUTOINCREMENT,ordersid integer,content text, FOREIGN KEY(ordersid) REFERENCES orders(_id) ON DELETE CASCADE)");

        }
        if (oldVersion < 28) {
            db.execSQL("CREATE TABLE IF NOT EXISTS itemunitconversions (_id integer PRIMARY KEY AUTOINCREMENT, prm VARCHAR, sec VARCHAR, rate VARCHAR)");
            // Each unit column is checked per table, so a table that already has unit is skipped
            // while the others still gain it.
            if (!isFieldExist(db, "myproducts", "unit")) {
                db.execSQL("ALTER TABLE myproducts ADD COLUMN unit VARCHAR");
            }
            db.execSQL("CREATE TABLE IF NOT EXISTS unitofmeasure (_id integer PRIMARY KEY AUTOINCREMENT, shortform VARCHAR unique, fullform VARCHAR)");
            if (!isFieldExist(db, "ordered_items", "unit")) {
                db.execSQL("ALTER TABLE ordered_items ADD COLUMN unit VARCHAR");
            }
            if (!isFieldExist(db, "mysalesitems", "unit")) {
                db.execSQL("ALTER TABLE mysalesitems ADD COLUMN unit VARCHAR");
            }
            if (!isFieldExist(db, "stock_updates", "unit")) {
                db.execSQL("ALTER TABLE stock_updates ADD COLUMN unit VARCHAR");
            }
        }
        if (oldVersion < 29) {
            // billno is backfilled from order_no only in the branch that adds the column, so
            // existing billno values are never overwritten; for example, an order with order_no 42
            // gets billno 42.
            if (!isFieldExist(db, "orders", "billno")) {
                db.execSQL("ALTER TABLE orders ADD COLUMN billno integer");
                db.execSQL("UPDATE orders SET billno=order_no");
            }
            // Sales get the same backfill from their orderno.
            if (!isFieldExist(db, "mysales", "billno")) {
                db.execSQL("ALTER TABLE mysales ADD COLUMN billno integer");
                db.execSQL("UPDATE mysales SET billno=orderno");
            }
        }

        if (oldVersion < 30) {
            // The boolean preference is read through the Context kept by the constructor. When it
            // is true, every user row with admin='true' gets username 'admin' and its pass
            // cleared. When it is false or absent, this step changes nothing.
            if (PreferenceManager.getDefaultSharedPreferences(con).getBoolean("googlelogindirect", false)) {
                db.execSQL("UPDATE users SET username='admin',pass='' WHERE admin='true'");
            }
        }

        if (oldVersion < 31) {
            db.execSQL("CREATE TABLE IF NOT EXISTS customersupport (_id integer PRIMARY KEY AUTOINCREMENT, status integer, type integer, message text, dtime VARCHAR, fromme VARCHAR, validity long)");
        }

        if (oldVersion < 32) {
            // Upgraded databases never ran onCreate's seed, so the Default area is added here; OR
            // IGNORE makes this a no-op when a row with that name is already present.
            db.execSQL("INSERT OR IGNORE INTO customerarea(name) VALUES('Default')");
            // customertransactions is created here without userid; the version 34 block adds that
            // column and backfills it.
            db.execSQL("CREATE TABLE IF NOT EXISTS customertransactions (_id integer PRIMARY KEY AUTOINCREMENT, customerid integer, type integer, amounttogive float, amounttotake float, transactionndate VARCHAR, duedate VARCHAR, dtime datetime, saleorderid integer, salepaidamount float, otherdetails VARCHAR, remark text, FOREIGN KEY(customerid) REFERENCES customers(_id) ON DELETE CASCADE)");
            // Must run after the table above exists, since it inserts into customertransactions.
            // It reads customerpayments joined to orders, so it relies on the type and orderid
            // columns from the version 7 block.
            retrievepreviousrecords(db);

            if (!isFieldExist(db, "customers", "duedate")) {
                db.execSQL("ALTER TABLE customers ADD COLUMN duedate datetime");
            }
            if (!isFieldExist(db, "customers", "profileimgpath")) {
                db.execSQL("ALTER TABLE customers ADD COLUMN profileimgpath VARCHAR");
            }
            if (!isFieldExist(db, "orders", "invoicefields")) {
                db.execSQL("ALTER TABLE orders ADD COLUMN invoicefields text");
            }
            db.execSQL("CREATE TABLE IF NOT EXISTS myfonts (_id integer PRIMARY KEY AUTOINCREMENT, status integer, favorites integer, fonttype integer, language VARCHAR, serverid integer, filepath VARCHAR)");
            db.execSQL("CREATE TABLE IF NOT EXISTS myproductimages (_id integer PRIMARY KEY AUTOINCREMENT, productid long, imagepath text, FOREIGN KEY(productid) REFERENCES myproducts(_id) ON DELETE CASCADE)");

            if (!isFieldExist(db, "ordered_items", "orderid")) {
                db.execSQL("ALTER TABLE ordered_items ADD COLUMN orderid integer");
            }

            // Because the column has a default, existing orders read ordergroup 0.
            if (!isFieldExist(db, "orders", "ordergroup")) {
                db.execSQL("ALTER TABLE orders ADD COLUMN ordergroup integer default 0");
            }
            // websynorderuid, like websyncorders, has no key columns, so duplicate rows are
            // accepted.
            db.execSQL("CREATE TABLE IF NOT EXISTS websynrequests (_id integer PRIMARY KEY AUTOINCREMENT,type integer,reqid VARCHAR,reqsent integer,orderid integer,ordersyncuid VARCHAR,mysalestitemsids VARCHAR,reqvcode integer)");
            db.execSQL("CREATE TABLE IF NOT EXISTS websynorderuid (orderid integer,reqid VARCHAR,ordersyncuid VARCHAR)");
            if (!isFieldExist(db, "users", "fcmtoken")) {
                db.execSQL("ALTER TABLE users ADD COLUMN fcmtoken text");
            }
        }
        if (oldVersion < 33) {
            db.execSQL("CREATE TABLE IF NOT EXISTS websyncorders (orderid integer,reqid VARCHAR)");
            db.execSQL("CREATE TABLE IF NOT EXISTS websyncordersdmin (orderid integer,reqid VARCHAR)");

            // billprefix is added to mysales, users and orders independently, each only when
            // absent.
            if (!isFieldExist(db, "mysales", "billprefix")) {
                db.execSQL("ALTER TABLE mysales ADD COLUMN billprefix VARCHAR");
            }
            if (!isFieldExist(db, "users", "billprefix")) {
                db.execSQL("ALTER TABLE users ADD COLUMN billprefix VARCHAR");
            }
            if (!isFieldExist(db, "orders", "billprefix")) {
                db.execSQL("ALTER TABLE orders ADD COLUMN billprefix VARCHAR");
            }
        }

        if (oldVersion < 34) {
            // userid is backfilled from getAdminUserId only when the column is newly added. If no
            // user has admin='true', every existing transaction gets userid -1.
            if (!isFieldExist(db, "customertransactions", "userid")) {
                db.execSQL("ALTER TABLE customertransactions ADD COLUMN userid integer");
                db.execSQL("UPDATE customertransactions SET userid=" + getAdminUserId(db));
            }
        }

        if (oldVersion < 35) {
            // ordertype is added without a default, so existing in-process orders read null.
            if (!isFieldExist(db, "ordersinprocess", "ordertype")) {
                db.execSQL("ALTER TABLE ordersinprocess ADD COLUMN ordertype integer");
            }
        }
    }

    /**
     * Returns the _id of the first row the query yields whose admin is stored as the text 'true',
     * or -1 when there is none. If several users are admins, which one comes first depends on
     * SQLite's row order. The cursor is closed before returning in both cases.
     */
    private long getAdminUserId(SQLiteDatabase db) {
        Cursor u = db.rawQuery("SELECT _id FROM users WHERE admin='true'", null);
        long adminid = -1;
        if (u.moveToFirst()) {
            adminid = u.getLong(0);
        }
        u.close();
        return adminid;
    }

    // copies old customerpayments rows into customertransactions
    private void retrievepreviousrecords(SQLiteDatabase db) {
        // type:0-order, 1-payment, 2-balanceupdate
        Cursor cp = db.rawQuery("SELECT customerpayments.*,orders.billno FROM customerpayments LEFT JOIN orders ON orders._id=customerpayments.orderid", null);
        // Handles each customerpayments row once, in cursor order, and inserts at most one
        // customertransactions row for it; an empty customerpayments table makes moveToFirst
        // false, so nothing is written.
        if (cp.moveToFirst()) {
            do {
                // Columns are looked up by name, so the SELECT must keep customerpayments.* and
                // orders.billno under these names. billno comes from a LEFT JOIN, so payments
                // without a matching order are still read.
                int customerid = cp.getInt(cp.getColumnIndex("customerid"));
                int type = cp.getInt(cp.getColumnIndex("type"));
                int orderid = cp.getInt(cp.getColumnIndex("orderid"));
                int billno = cp.getInt(cp.getColumnIndex("billno"));
                float billamount = cp.getFloat(cp.getColumnIndex("billamount"));
                float paidamount = cp.getFloat(cp.getColumnIndex("paidamount"));
                float balamount = cp.getFloat(cp.getColumnIndex("balanceamount"));
                String remark = cp.getString(cp.getColumnIndex("remark"));
                String transdate = cp.getString(cp.getColumnIndex("date_created"));

                // The defaults describe an inserted row with nothing to give and transtype 0; each
                // branch below adjusts the type, the two amounts and whether to insert.
                String otherdetails = "";
                float amounttogive = 0;
                int insert = 1;
                int transtype = 0;
                if (type == 0) {
                    // Only order rows carry bill details: the bill number and bill amount are
                    // joined into otherdetails with a fixed separator string between them.
                    otherdetails = "" + billno + "tH5d6Bf" + billamount;

                    // The order amount becomes either what the customer still owes or what is owed
                    // back. Bill 500 paid 300 gives amounttotake 200 and amounttogive 0. Bill 500
                    // paid 600 gives amounttogive 100 and amounttotake 0. Bill 500 paid 500 gives
                    // 0 for both.
                    if (billamount > paidamount) {
                        balamount = billamount - paidamount;
                    } else if (paidamount > billamount) {
                        amounttogive = paidamount - billamount;
                        balamount = 0;
                    } else {
                        balamount = 0;
                    }

                    transtype = 2;
                } else if (type == 1) {
                    // A plain payment becomes transtype 1 with the whole paid amount as
                    // amounttogive and nothing to take; for example, paid 250 gives amounttogive
                    // 250 and amounttotake 0.
                    transtype = 1;
                    amounttogive = paidamount;
                    balamount = 0;
                } else if (type == 2) {
                    // A balance update keeps the stored balanceamount as amounttotake and becomes
                    // transtype 0; rows whose balance is exactly 0 are not inserted.
                    if (balamount == 0) {
                        insert = 0;
                    }
                    transtype = 0;
                } else {
                    // Any other source type is stored as transtype 2 with nothing to take and
                    // nothing to give; only salepaidamount keeps its paid amount.
                    transtype = 2;
                    balamount = 0;
                }
                if (insert == 1) {
                    // transactionndate and dtime both get the payment's date_created. saleorderid
                    // keeps the original orderid and salepaidamount the paidamount for every
                    // mapped type.
                    ContentValues cval = new ContentValues();
                    cval.put("customerid", customerid);
                    cval.put("type", transtype);
                    cval.put("amounttogive", amounttogive);
                    cval.put("amounttotake", balamount);
                    cval.put("transactionndate", transdate);
                    cval.put("duedate", "");
                    cval.put("dtime", transdate);
                    cval.put("saleorderid", orderid);
                    cval.put("salepaidamount", paidamount);
                    cval.put("otherdetails", otherdetails);
                    cval.put("remark", remark);
                    try {
                        // A SQLiteConstraintException from this insert is ignored, and the loop
                        // moves on to the next payment.
                        db.insert("customertransactions", null, cval);
                    } catch (SQLiteConstraintException sqe) {

                    }
                }

            } while (cp.moveToNext());
        }
        // The cursor is closed only after every row has been visited.
        cp.close();
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Called when the stored version is above 35. It passes 35 as oldVersion, so every
        // oldVersion < N test in onUpgrade is false and no statement runs. Overriding it also
        // replaces the base class behaviour of throwing on a downgrade, so a newer database opens
        // with its schema left as it is.
        onUpgrade(db, newVersion, oldVersion);
    }

    // a column exists if selecting it does not throw
    public boolean isFieldExist(SQLiteDatabase db, String tablename, String fieldname) {
        boolean isExist = false;
        try {
            // rawQuery compiles the SELECT straight away, so an unknown column or table throws and
            // the method returns false; any other exception also gives false. tablename and
            // fieldname are pasted into the SQL text as given, so they must be plain identifiers.
            db.rawQuery("SELECT " + fieldname + " FROM " + tablename, null);
            isExist = true;
        } catch (Exception e) {
        }
        return isExist;
    }
}
