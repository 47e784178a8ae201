/*
 * Syncs billing data between this device and a remote web-sync server, and sends order-approval
 * requests to an admin device over Firebase Cloud Messaging. Every method shares static state that
 * initializeDatabaseNSharedPreference sets once: the database handle, default preferences, version
 * code, server connection and the cached business id bid. Most entry points call it themselves,
 * but getShallowDetails, requestApproveOrder and authenticateForReports rely on an earlier call.
 * Outbound, syncOrders serializes queued orders into numbered JSON keys with getOrderDetails and
 * getItemDetails, while sendWebSyncData and shareReportsRequested upload a stripped copy of the
 * database built by getFilePath. Inbound, fetchOrder downloads order files, skips request ids
 * already recorded, rebuilds each order through makeOrderEntry and makeItemEntry using the same
 * keys, and then acknowledges the files.
 */
package com.billing.system.websync;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.billing.system.OnlineSupport;
import com.billing.system.R;
import com.billing.system.background.NameValue;
import com.billing.system.background.ServerConnection;
import com.billing.system.background.UploadToServer;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.billing.system.interfaces.OnlineReportsIface;
import com.billing.system.interfaces.WebSync;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Every member is static and no instance state is used, so all callers on any thread share one
 * database handle, one preferences object and one cached bid.
 */
public class WebSyncHelper extends Application {
    /// shared preferences
    private static boolean intialized = false;
    private static SharedPreferences pref;
    /**
     * Sent to the server as "vcode"; it stays 0 if the package lookup in initialization fails.
     */
    static int versionCode;
    /**
     * Opened as writable when possible, otherwise through getReadableDatabase. All inserts,
     * updates and deletes in this class go through this one handle.
     */
    static SQLiteDatabase myDatabase;
    static Context context;
    /**
     * A single OkHttpClient reused by postToFCM for every push request.
     */
    static OkHttpClient mClient = new OkHttpClient();
    static OnlineReportsIface onlineReportsIface;
    /**
     * Alphabet for getRequestId: 10 digits plus 26 lowercase letters, 36 characters in all.
     */
    final private static String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm";
    private static ServerConnection serverConnection;
    static WebSync webSync;
    static String myItemsSeparator = "-";

    /**
     * Read once at initialization and defaults to true. A later change to the "use_stock_quantity"
     * preference is not seen until the process restarts, because initialization never runs again.
     */
    private static boolean useStockQty;

    /**
     * Idempotent setup shared by every entry point. The first call binds the context, preferences
     * and database, and later calls return at once even if they pass a different context.
     */
    public static void initializeDatabaseNSharedPreference(Context context) {
        if (!intialized) {
            intialized = true;
            WebSyncHelper.context = context;
            pref = PreferenceManager.getDefaultSharedPreferences(context);
            SqliteHelper db = new SqliteHelper(context);
            try {
                // getWritableDatabase can throw SQLiteException, for example when the storage
                // cannot be written, so a readable handle is tried next.
                myDatabase = db.getWritableDatabase();
            } catch (SQLiteException e) {
                myDatabase = db.getReadableDatabase();
            }
            try {
                versionCode = WebSyncHelper.context.getPackageManager().getPackageInfo(WebSyncHelper.context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Caches the web-sync business id. It is "" when the device has never been registered.
            bid = pref.getString("web_sync_uid", "");
            serverConnection = new ServerConnection();
            // Read here rather than per item, so makeItemEntry uses the value as it was at first
            // initialization.
            useStockQty = pref.getBoolean("use_stock_quantity", true);
        }
    }

    /**
     * Overrides the cached bid. sendWebSyncData and fetchOrder re-read it from preferences and
     * overwrite it, but syncOrders and shareReportsRequested use whatever is cached.
     */
    public static void setBID(String bid) {
        WebSyncHelper.bid = bid;
    }

    //---- Web sync for orders placed using Admin WEB SYNCING
    public static void checkForSubmitWebData(Context con) {
        if (!intialized)
            initializeDatabaseNSharedPreference(con);
        if (MyHelper.isUserAdmin(con)
                && pref.getBoolean("wsync_submit", false)) {
            sendWebSyncData(con);
        }
    }

    /**
     * Sends a stripped database copy plus the list of non-admin logins to the server on a new
     * thread. It returns before the upload finishes and reports no result to the caller.
     */
    public static void sendWebSyncData(final Context con) {
        new Thread(new Runnable() {
            public void run() {
                if (!intialized)
                    initializeDatabaseNSharedPreference(con);
                // Refreshes the cached bid from preferences, so a value set earlier through setBID
                // is replaced here.
                bid = pref.getString("web_sync_uid", "");
                JSONArray users = new JSONArray();
                // The admin flag is stored as text, so only rows whose admin column is not the
                // string 'true' are included.
                Cursor c = myDatabase.rawQuery("SELECT _id,username,pass FROM users WHERE admin!='true'", null);
                if (c.moveToFirst()) {
                    // The try block wraps the whole loop, so a JSONException on one row stops
                    // collecting the rows after it, and only the rows already added are sent.
                    try {
                        do {
                            JSONObject object = new JSONObject();
                            String uid = "" + c.getInt(c.getColumnIndex("_id"));
                            String username = c.getString(c.getColumnIndex("username"));
                            String pass = c.getString(c.getColumnIndex("pass"));
                            object.put("uid", uid);
                            object.put("user", username);
                            object.put("pass", pass);
                            users.put(object);
                        } while (c.moveToNext());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                c.close();
                // Unlike the cached bid, this falls back to "none" when no web-sync id is stored,
                // and this value is what gets sent as "bid".
                String uid = MyHelper.getValue(pref.getString("web_sync_uid", "none"));
                String fcmtoken = MyHelper.getValue(pref.getString("fcmtoken", ""));
                // Mode 0 builds a copy without sales data. On any failure getFilePath returns "",
                // and new File("") does not exist, so no upload happens.
                String upFilePath = WebSyncHelper.getFilePath(0, context.getPackageName());
                File file = new File(upFilePath);
                // At least one non-admin user must exist as well; with zero users nothing is
                // uploaded even if the snapshot was made.
                if (file.exists() && users.length() > 0) {
                    try {
                        FileInputStream fileInputStream = new FileInputStream(upFilePath);
                        List<NameValuePair> nameValuePair = new ArrayList<>(1);
                        nameValuePair.add(new BasicNameValuePair("deviceid", MyHelper.getDeviceId(context)));
                        nameValuePair.add(new BasicNameValuePair("auth", "YOUR_AUTH_KEY"));
                        nameValuePair.add(new BasicNameValuePair("fcmtoken", fcmtoken));
                        nameValuePair.add(new BasicNameValuePair("bid", uid));
                        nameValuePair.add(new BasicNameValuePair("vcode", "" + versionCode));
                        nameValuePair.add(new BasicNameValuePair("users", users.toString()));
                        UploadToServer uploadToServer = new UploadToServer("https://billing-sync.example/myfiles/billingapp/uploadwebdatav2.php",
                                upFilePath, nameValuePair);
                        // doStart blocks this worker thread until the upload returns its response
                        // text.
                        String response = uploadToServer.doStart(fileInputStream);
                        // A reply that is not JSON throws a JSONException, which is caught below,
                        // so failures only print a stack trace.
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("response")) {
                            String response1 = jsonObject.getString("response");
                        }

                    } catch (FileNotFoundException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Builds a 10-character id by picking characters independently from ALLOWED_CHARACTERS, giving
     * 36^10, about 3.66e15, possible values. Ids are not checked for uniqueness.
     */
    public static String getRequestId() {
        Random random = new Random();
        StringBuilder builder = new StringBuilder(10);

        for (int i = 0; i < 10; ++i)
            builder.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        return builder.toString();
    }

    /**
     * Pushes queued web-sync orders to the server on a new thread. Each call sends at most the
     * first 20 rows of websyncorders, so a queue of 45 needs three successful calls to drain.
     */
    public static void syncOrders(final Context con) {
        new Thread(new Runnable() {
            public void run() {
                // Unconditional, but safe to repeat because initialization returns early after its
                // first run.
                initializeDatabaseNSharedPreference(con);
                //check if some pending orders exist
                Cursor c = myDatabase.rawQuery("SELECT * FROM websyncorders LIMIT 20", null);
                // An empty queue sends nothing; the cursor is still closed below.
                if (c.getCount() > 0) {
                    JSONArray jsonArray = new JSONArray();
                    ArrayList<Integer> orderIds = new ArrayList<>();
                    c.moveToFirst();
                    do {
                        int orderId = c.getInt(c.getColumnIndex("orderid"));
                        String reqId = c.getString(c.getColumnIndex("reqid"));
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // Payload keys: "0" local order id, "1" request id, "2" the order
                            // header object, "3" the item array. fetchOrder on the receiving
                            // device reads the same keys.
                            jsonObject.put("0", "" + orderId);
                            jsonObject.put("1", reqId);
                            jsonObject.put("2", getOrderDetails(orderId));
                            jsonObject.put("3", getItemDetails(orderId));
                            jsonArray.put(jsonObject);
                            // An id is recorded only when its JSON was built completely, so a row
                            // that failed to serialize is never deleted and will be sent again
                            // next time.
                            orderIds.add(orderId); //delete on successfull post
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } while (c.moveToNext());

                    //post order details
                    List<NameValuePair> nameValuePair = new ArrayList<>(1);
                    nameValuePair.add(new BasicNameValuePair("deviceid", MyHelper.getDeviceId(con)));
                    // Uses the cached bid, unlike sendWebSyncData and fetchOrder, which reload it
                    // from preferences first.
                    nameValuePair.add(new BasicNameValuePair("bid", bid));
                    nameValuePair.add(new BasicNameValuePair("auth", "YOUR_AUTH_KEY"));
                    nameValuePair.add(new BasicNameValuePair("details", jsonArray.toString()));
                    // connectPOST yields null on failure, in which case nothing is deleted and the
                    // same orders are sent again on the next call.
                    JSONObject jsonObject = serverConnection.connectPOST("https://billing-sync.example/myfiles/billingapp/sendorder.php", nameValuePair);
                    String response = "";
                    String failCode = "";
                    if (jsonObject != null) {
                        try {
                            if (jsonObject.has("response")) {
                                response = jsonObject.getString("response");
                            }
                            // Only a reply of exactly "success" clears the sent rows from the
                            // queue. The orders themselves stay in the orders table.
                            if (response.equals("success")) {
                                for (int i = 0; i < orderIds.size(); i++) {
                                    myDatabase.execSQL("DELETE FROM websyncorders WHERE orderid=" + orderIds.get(i));
                                }
                            } else if (response.equals("fail")) {
                                if (jsonObject.has("failcode")) {
                                    failCode = jsonObject.getString("failcode");
                                }
                                int failCodeInt = MyHelper.getValueInteger(failCode);
                                // A "fail" reply with failcode 1 wipes the whole local users
                                // table. Any other fail code leaves the queue and the users table
                                // untouched.
                                if (failCodeInt == 1) {
                                    myDatabase.execSQL("DELETE FROM users");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                c.close();
            }
        }).start();
    }

    /**
     * Flattens the printfields row of one order into JSON. The columns header and footer are
     * renamed myheader and myfooter, which makePrintFieldEntry maps back. If several rows match,
     * each overwrites the same keys, so the last row wins; with no rows an empty object is
     * returned.
     */
    private static JSONObject getPrintFields(int orderId) {
        JSONObject jsonObject = new JSONObject();
        Cursor c = myDatabase.rawQuery("SELECT * FROM printfields WHERE orderid=" + orderId, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                try {
                    jsonObject.put("bname", c.getString(c.getColumnIndex("bname")));
                    jsonObject.put("subtitle", c.getString(c.getColumnIndex("subtitle")));
                    jsonObject.put("invdetails", c.getString(c.getColumnIndex("invdetails")));
                    jsonObject.put("invattb", c.getString(c.getColumnIndex("invattb")));
                    jsonObject.put("incddetails", c.getString(c.getColumnIndex("incddetails")));
                    jsonObject.put("myheader", c.getString(c.getColumnIndex("header")));
                    jsonObject.put("headerposition", c.getInt(c.getColumnIndex("headerposition")));
                    jsonObject.put("cheaderdetails", c.getString(c.getColumnIndex("cheaderdetails")));
                    jsonObject.put("itemtitles", c.getString(c.getColumnIndex("itemtitles")));
                    jsonObject.put("itemcontent", c.getString(c.getColumnIndex("itemcontent")));
                    jsonObject.put("contabvtotalstmt", c.getString(c.getColumnIndex("contabvtotalstmt")));
                    jsonObject.put("totalstmt1", c.getString(c.getColumnIndex("totalstmt1")));
                    jsonObject.put("totalstmt2", c.getString(c.getColumnIndex("totalstmt2")));
                    jsonObject.put("grandtotalstmt", c.getString(c.getColumnIndex("grandtotalstmt")));
                    jsonObject.put("grandtotalattb", c.getString(c.getColumnIndex("grandtotalattb")));
                    jsonObject.put("cfooterdetails", c.getString(c.getColumnIndex("cfooterdetails")));
                    jsonObject.put("conblwcfooter", c.getString(c.getColumnIndex("conblwcfooter")));
                    jsonObject.put("myfooter", c.getString(c.getColumnIndex("footer")));
                    jsonObject.put("footerposition", c.getInt(c.getColumnIndex("footerposition")));
                    jsonObject.put("fline", c.getString(c.getColumnIndex("fline")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());
        }
        c.close();
        return jsonObject;
    }

    //@custom_web_sync(other details from order table)
    private static JSONObject getOrderDetails(int orderId) {
        JSONObject jsonObject = new JSONObject();
        Cursor c = myDatabase.rawQuery("SELECT *,mysales._id AS mysalesid" +
                " FROM orders JOIN mysales ON mysales.orderid=orders._id WHERE" +
                " orders._id=" + orderId, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                String remark = MyHelper.getValue(c.getString(c.getColumnIndex("remark")));
                // Caps the remark at 50 characters, so a 70-character remark is sent as its first
                // 50.
                if (remark.length() > 50) {
                    remark = remark.substring(0, 50);
                }
                try {
                    //order details
                    jsonObject.put("26", pref.getString("user", "unknown"));
                    jsonObject.put("5", "" + MyHelper.clearQty(c.getFloat(c.getColumnIndex("sub_total")))); //subtotal
                    jsonObject.put("6", c.getString(c.getColumnIndex("date_created"))); //timestamp
                    jsonObject.put("7", "" + MyHelper.clearQty(c.getFloat(c.getColumnIndex("grand_total")))); //grand total
                    jsonObject.put("8", "" + MyHelper.clearQty(c.getInt(c.getColumnIndex("table_no")))); //tableno (mostly set to 0)
                    jsonObject.put("27", MyHelper.getValue(c.getString(c.getColumnIndex("billprefix"))));//billprefix
                    jsonObject.put("10", "" + MyHelper.clearQty(c.getInt(c.getColumnIndex("billno")))); //billno
                    jsonObject.put("9", MyHelper.getValue(c.getString(c.getColumnIndex("paid_by")))); //paidby
                    jsonObject.put("11", "" + MyHelper.clearQty(c.getFloat(c.getColumnIndex("service_charge")))); //servicecharge
                    jsonObject.put("12", "" + MyHelper.clearQty(c.getFloat(c.getColumnIndex("discount")))); //discount
                    jsonObject.put("13", "" + c.getInt(c.getColumnIndex("discountid"))); //discount id
                    jsonObject.put("14", MyHelper.clearQty("" + c.getInt(c.getColumnIndex("discounttype")))); //discount type
                    jsonObject.put("15", MyHelper.getValue("" + c.getString(c.getColumnIndex("discountVal")))); //discount val
                    jsonObject.put("16", MyHelper.clearQty(c.getFloat(c.getColumnIndex("itemsqty")))); //items qty
                    jsonObject.put("17", MyHelper.clearQty(c.getFloat(c.getColumnIndex("salesqty")))); //sales qty
                    jsonObject.put("18", MyHelper.getValue("" + c.getString(c.getColumnIndex("tax1name")))); //tax1name
                    jsonObject.put("19", MyHelper.clearQty(c.getFloat(c.getColumnIndex("tax1amt")))); //tax1amt
                    jsonObject.put("20", MyHelper.getValue("" + c.getString(c.getColumnIndex("tax2name")))); //tax2name
                    jsonObject.put("21", MyHelper.clearQty(c.getFloat(c.getColumnIndex("tax2amt")))); //tax2amt
                    jsonObject.put("22", remark); //remark
                    jsonObject.put("23", MyHelper.getValue(c.getString(c.getColumnIndex("customerbilling")))); //customerbilling
                    jsonObject.put("24", MyHelper.getValue("" + c.getInt(c.getColumnIndex("customerid")))); //customerid
                    jsonObject.put("25", MyHelper.clearQty("" + c.getFloat(c.getColumnIndex("paidamount")))); //paidamount
                    jsonObject.put("28", MyHelper.getValue(c.getString(c.getColumnIndex("invoicefields")))); //invoicefields
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());
        }
        c.close();
        return jsonObject;
    }

    /**
     * Builds the item array sent under key "3", one object per mysalesitems row belonging to any
     * mysales row of the order. Product name, code and cost are not sent; makeItemEntry re-reads
     * them from the receiver's own myproducts table by the id in key "15".
     */
    public static JSONArray getItemDetails(int orderId) {
        JSONArray jsonArray = new JSONArray();
        Cursor c = myDatabase.rawQuery("SELECT * FROM mysalesitems WHERE mysalesid IN " +
                "(SELECT _id FROM mysales WHERE orderid=" + orderId + ")", null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                JSONObject jsonObject = new JSONObject();
                try {
                    //items details
                    jsonObject.put("15", "" + c.getInt(c.getColumnIndex("myproductsid")));
                    jsonObject.put("6", "" + MyHelper.clearQty(c.getFloat(c.getColumnIndex("qty"))));
                    jsonObject.put("7", "" + MyHelper.clearQty(c.getFloat(c.getColumnIndex("unit_price"))));
                    jsonObject.put("8", MyHelper.getValue(c.getString(c.getColumnIndex("discount"))));
                    jsonObject.put("9", MyHelper.clearQty(c.getFloat(c.getColumnIndex("discountval"))));
                    jsonObject.put("10", MyHelper.getValue(c.getString(c.getColumnIndex("tax1name"))));
                    jsonObject.put("11", "" + MyHelper.clearQty(c.getFloat(c.getColumnIndex("tax1amt"))));
                    jsonObject.put("12", MyHelper.getValue(c.getString(c.getColumnIndex("tax2name"))));
                    jsonObject.put("13", "" + MyHelper.clearQty(c.getFloat(c.getColumnIndex("tax2amt"))));
                    jsonObject.put("14", MyHelper.getValue(c.getString(c.getColumnIndex("unit"))));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Appended outside the try block, so an object left partly filled by a
                // JSONException is still sent.
                jsonArray.put(jsonObject);
            } while (c.moveToNext());
        }
        c.close();
        return jsonArray;
    }

    /**
     * Pulls orders placed elsewhere into the local database on a new thread. The steps are: ask
     * fetchdata for a list of file URLs, download each file, insert every order whose request id
     * is new, acknowledge the files that produced inserts, and finally call back webSync1.
     */
    public static void fetchOrder(final Context con, final WebSync webSync1) {
        new Thread(new Runnable() {
            public void run() {
                // Stored in a static field, so overlapping fetches share one callback and the
                // latest caller's wins.
                webSync = webSync1;
                initializeDatabaseNSharedPreference(con);
                bid = pref.getString("web_sync_uid", "");
                List<NameValuePair> nameValuePair = new ArrayList<>(1);
                nameValuePair.add(new BasicNameValuePair("deviceid", MyHelper.getDeviceId(con)));
                nameValuePair.add(new BasicNameValuePair("bid", bid));
                nameValuePair.add(new BasicNameValuePair("auth", "YOUR_AUTH_KEY"));
                // A successful reply carries "wsfiles", a JSON array string of file URLs.
                JSONObject jsonObject = serverConnection.connectPOST("https://billing-sync.example/myfiles/billingapp/fetchdata.php", nameValuePair);
                String response = "";
                String wsfiles = "";
                ArrayList<String> filesUrls = new ArrayList<>();
                JSONArray ackJsonArrays = new JSONArray();
                if (jsonObject != null) {
                    try {
                        if (jsonObject.has("response")) {
                            response = jsonObject.getString("response");
                        }
                        if (response.equals("success")) {
                            if (jsonObject.has("wsfiles")) {
                                wsfiles = jsonObject.getString("wsfiles");
                            }
                            // If the reply says success but has no "wsfiles", parsing "" throws a
                            // JSONException, so the file list stays empty.
                            JSONArray urls = new JSONArray(wsfiles);
                            for (int i = 0; i < urls.length(); i++) {
                                filesUrls.add(urls.getString(i));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //turn off download web sync reports boolean variable
                    pref.edit().putBoolean("dwbsyncreports", false).apply();
                }
                File path = new File(MyHelper.getAppPath() + "/Temp");
                path.mkdirs();
                boolean dataRetrievedAtleastOnce = false;
                for (int i = 0; i < filesUrls.size(); i++) {
                    String mainUrl = filesUrls.get(i);
                    // A random 12-character name keeps concurrent or repeated downloads from
                    // overwriting each other in the Temp folder.
                    String filePath = MyHelper.getAppPath() + "/Temp/" + MyHelper.getRandomString(12) + ".txt";
                    boolean isDownloaded = downloadFile(mainUrl, filePath);
                    File file = new File(filePath);
                    if (isDownloaded && file.exists()) {
                        try {
                            FileInputStream fstrm = new FileInputStream(filePath);
                            DataInputStream data_in = new DataInputStream(fstrm);
                            BufferedReader br = new BufferedReader(new InputStreamReader(data_in));
                            String myResponse = "";
                            String strLine;
                            while ((strLine = br.readLine()) != null) {
                                myResponse += strLine + "\n";
                            }
                            br.close();
                            data_in.close();
                            fstrm.close();
                            // Files that are empty or contain only whitespace are skipped without
                            // error.
                            if (myResponse.trim().length() != 0) {
                                JSONArray jsonArray = new JSONArray(myResponse);
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject object = jsonArray.getJSONObject(j);
                                    String orderIdOrderSync = MyHelper.getValue(object.getString("0"));
                                    int orderIdInt = MyHelper.getValueInteger(orderIdOrderSync);
                                    String requestId = MyHelper.getValue(object.getString("1"));
                                    String orderDetails = MyHelper.getValue(object.getString("2"));
                                    String itemsDetails = MyHelper.getValue(object.getString("3"));

                                    // makeOrderEntry writes each request id into
                                    // websyncordersdmin, so an order delivered twice, in the same
                                    // file or a later one, is inserted only once.
                                    if (!reqIdExists(requestId)) {
                                        long mysalesId = makeOrderEntry(orderIdInt, requestId, orderDetails);
                                        // makeOrderEntry returns -1 when the order or mysales
                                        // insert fails. Such orders get no items, their URL is not
                                        // acknowledged and the file is kept.
                                        if (mysalesId != -1) {
                                            makeItemEntry(mysalesId, itemsDetails);
                                            // A URL is added once per inserted order, so a file
                                            // holding three new orders appears three times in the
                                            // acknowledgement list. Deleting the file here is safe
                                            // because its content is already in memory.
                                            ackJsonArrays.put(mainUrl);
                                            file.delete();
                                        }
                                    }
                                    // Set for every parsed record, including duplicates that were
                                    // skipped, so the callback reports true whenever any record
                                    // was read.
                                    dataRetrievedAtleastOnce = true;
                                }
                            }
                        } catch (IOException | JSONException e) {
                        }
                    }
                }
                // The acknowledgement goes out only when at least one order was inserted, so files
                // holding only duplicates or failures are not acknowledged by this call.
                if (ackJsonArrays.length() > 0) {
                    List<NameValuePair> nameValuePair1 = new ArrayList<>(1);
                    nameValuePair1.add(new BasicNameValuePair("deviceid", MyHelper.getDeviceId(con)));
                    nameValuePair1.add(new BasicNameValuePair("bid", bid));
                    nameValuePair1.add(new BasicNameValuePair("auth", "YOUR_AUTH_KEY"));
                    nameValuePair1.add(new BasicNameValuePair("filepaths", ackJsonArrays.toString()));
                    JSONObject jsonObject1 = serverConnection.connectPOST("https://billing-sync.example/myfiles/billingapp/fetchdataack.php", nameValuePair1);
                }
                // The callback runs on this worker thread, not the main thread, so a UI listener
                // must post its work back itself.
                if (WebSyncHelper.webSync != null) {
                    WebSyncHelper.webSync.reportsFetched(dataRetrievedAtleastOnce);
                }
            }
        }).start();

    }

    /**
     * Reverse of getPrintFields. It writes one printfields row for the order, and every value is
     * read with getString, including the two position fields. A constraint violation is swallowed,
     * so an existing row for the order is kept unchanged.
     */
    private static void makePrintFieldEntry(int orderId, String printFieldsStr) {
        JSONObject object;
        try {
            object = new JSONObject(printFieldsStr);
            ContentValues contentValues = new ContentValues();
            contentValues.put("orderid", orderId);
            contentValues.put("bname", object.getString("bname"));
            contentValues.put("subtitle", object.getString("subtitle"));
            contentValues.put("invdetails", object.getString("invdetails"));
            contentValues.put("invattb", object.getString("invattb"));
            contentValues.put("incddetails", object.getString("incddetails"));
            contentValues.put("header", object.getString("myheader"));
            contentValues.put("headerposition", object.getString("headerposition"));
            contentValues.put("cheaderdetails", object.getString("cheaderdetails"));
            contentValues.put("itemtitles", object.getString("itemtitles"));
            contentValues.put("itemcontent", object.getString("itemcontent"));
            contentValues.put("contabvtotalstmt", object.getString("contabvtotalstmt"));
            contentValues.put("totalstmt1", object.getString("totalstmt1"));
            contentValues.put("totalstmt2", object.getString("totalstmt2"));
            contentValues.put("grandtotalstmt", object.getString("grandtotalstmt"));
            contentValues.put("grandtotalattb", object.getString("grandtotalattb"));
            contentValues.put("cfooterdetails", object.getString("cfooterdetails"));
            contentValues.put("conblwcfooter", object.getString("conblwcfooter"));
            contentValues.put("footer", object.getString("myfooter"));
            contentValues.put("footerposition", object.getString("footerposition"));
            contentValues.put("fline", object.getString("fline"));
            try {
                myDatabase.insertOrThrow("printfields", null, contentValues);
            } catch (SQLiteConstraintException e) {
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts the items of one fetched order under the given mysales id. Each item is matched to a
     * local product by id; when the lookup does not return exactly one row, the item is skipped
     * entirely, with no insert and no stock change.
     */
    private static void makeItemEntry(long mysalesid, String itemsDetails) {
        try {
            JSONArray jsonArray = new JSONArray(itemsDetails);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String discountVal = MyHelper.getValue(object.getString("8"));
                String tax1Name = MyHelper.getValue(object.getString("10"));
                String tax2Name = MyHelper.getValue(object.getString("12"));
                String unit = MyHelper.getValue(object.getString("14"));
                int productId = MyHelper.getValueInteger1(MyHelper.getValue(object.getString("15"))); //myproductsid
                float qty = MyHelper.getValueFloat(MyHelper.getValue(object.getString("6")));
                float unitPrice = MyHelper.getValueFloat(MyHelper.getValue(object.getString("7")));
                float discountValNum = MyHelper.getValueFloat(MyHelper.getValue(object.getString("9")));
                float tax1Amt = MyHelper.getValueFloat(MyHelper.getValue(object.getString("11")));
                float tax2Amt = MyHelper.getValueFloat(MyHelper.getValue(object.getString("13")));
                // Name, code and cost come from this device's catalog, because getItemDetails does
                // not send them.
                Cursor c = myDatabase.rawQuery("SELECT code,name,cost FROM myproducts " +
                        "WHERE _id=" + productId, null);
                int count = c.getCount();
                float cost = 0;
                String code = "";
                String name = "";
                if (c.moveToFirst()) {
                    name = c.getString(c.getColumnIndex("name"));
                    code = c.getString(c.getColumnIndex("code"));
                    cost = c.getFloat(c.getColumnIndex("cost"));
                }
                c.close();
                if (count == 1) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("mysalesid", mysalesid);
                    contentValues.put("myproductsid", productId);
                    contentValues.put("qty", qty);
                    contentValues.put("name", name);
                    contentValues.put("unit_price", unitPrice);
                    contentValues.put("code", code);
                    contentValues.put("discount", discountVal);
                    contentValues.put("discountval", discountValNum);
                    contentValues.put("cost", cost);
                    contentValues.put("tax1name", tax1Name);
                    contentValues.put("tax1amt", tax1Amt);
                    contentValues.put("tax2name", tax2Name);
                    contentValues.put("tax2amt", tax2Amt);
                    contentValues.put("unit", unit);
                    contentValues.put("type", 0);//mysalesitems type
                    //stock reductions
                    if (useStockQty) {
                        Cursor cursor1 = myDatabase.rawQuery("SELECT stock FROM myproducts WHERE _id=" + productId, null);
                        if (cursor1.getCount() == 1) {
                            // A zero or negative quantity leaves stock and stock_updates
                            // untouched.
                            if (qty > 0) {
                                cursor1.moveToFirst();
                                float openingStock = cursor1.getFloat(cursor1.getColumnIndex("stock"));
                                float closingStock = openingStock - qty;
                                // The stock change is made before the item row is inserted. A
                                // constraint failure on that insert is only logged and does not
                                // restore the stock.
                                myDatabase.execSQL("UPDATE myproducts SET stock=" + closingStock + " WHERE _id=" + productId);
                                //update stock reduce in stockupdates table
                                String query1 = "INSERT INTO stock_updates(myproductsid,date_created,type,openingstock,closingstock) VALUES(" + productId + ",'"
                                        + MyHelper.getCurrentTimeStamp() + "'," + 3 + "," + openingStock + "," + closingStock + ")";
                                myDatabase.execSQL(query1);
                                //end stock sales reductions
                            }
                        }
                        cursor1.close();
                    }
                    try {
                        myDatabase.insertOrThrow("mysalesitems", null, contentValues);
                    } catch (SQLiteConstraintException e) {
                        Log.v("myhelper", "sql " + e.toString());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.v("myhelper", "jsonsql " + e.toString());
        }
    }

    /**
     * Rebuilds one fetched order from the numbered keys written by getOrderDetails. It inserts an
     * orders row, a customertransactions row when customer billing applies, a mysales row and a
     * websyncordersdmin entry, in that order. It returns the mysales id, which makeItemEntry
     * needs, or -1.
     */
    private static long makeOrderEntry(int orderIdOrderSync, String reqId, String orderDetails) {
        JSONObject object;
        long orderId = -1;
        long mysalesId = -1;
        String waiter;
        float sub_total;
        float grand_total;
        String date_created;
        int table_no;
        String remark;
        String paid_by;
        int order_no = 0;
        String billprefix;
        float service_charge;
        float discount;
        int discountid;
        int discounttype;
        String discountVal;
        float itemsqty;
        float salesqty;
        String tax1name;
        float tax1amt;
        String tax2name;
        float tax2amt;
        int billno = 0;
        String customer_name = "";
        String mobile_no = "";
        String customer_address = "";
        String customerbilling;
        int customerid;
        int waiterid;
        String invoiceFields;
        float paidamount;
        // Stays -1 when the order is not customer-billed or when the customer id is not found
        // locally.
        int customerareaid = -1;
        try {
            // Every key is read before any insert, so one missing key throws a JSONException and
            // the method returns -1 having written nothing.
            object = new JSONObject(orderDetails);
            waiter = MyHelper.getValue(object.getString("26"));
            date_created = MyHelper.getValue(object.getString("6")); //timestamp
            paid_by = MyHelper.getValue(object.getString("9")); //paidby
            discountVal = MyHelper.getValue(object.getString("15")); //discount val
            tax1name = MyHelper.getValue(object.getString("18")); //tax1name
            tax2name = MyHelper.getValue(object.getString("20")); //tax2name
            remark = MyHelper.getValue(object.getString("22")); //remark
            invoiceFields = MyHelper.getValue(object.getString("28")); //invoicefields
            billprefix = MyHelper.getValue(object.getString("27")); //billprefix
            customerbilling = MyHelper.getValue(object.getString("23")); //customerbilling
            table_no = MyHelper.getValueInteger1(MyHelper.getValue(object.getString("8"))); //tableno (mostly set to 0)
            billno = MyHelper.getValueInteger1(MyHelper.getValue(object.getString("10"))); //billno
            discountid = MyHelper.getValueInteger1(MyHelper.getValue(object.getString("13"))); //discount id
            discounttype = MyHelper.getValueInteger(MyHelper.getValue(object.getString("14"))); //discount type
            customerid = MyHelper.getValueInteger1(MyHelper.getValue(object.getString("24"))); //customerid
            sub_total = MyHelper.getValueFloat(MyHelper.getValue(object.getString("5"))); //subtotal
            grand_total = MyHelper.getValueFloat(MyHelper.getValue(object.getString("7"))); //grand total
            service_charge = MyHelper.getValueFloat(MyHelper.getValue(object.getString("11"))); //servicecharge
            discount = MyHelper.getValueFloat(MyHelper.getValue(object.getString("12"))); //discount
            itemsqty = MyHelper.getValueFloat(MyHelper.getValue(object.getString("16"))); //items qty
            salesqty = MyHelper.getValueFloat(MyHelper.getValue(object.getString("17"))); //sales qty
            tax1amt = MyHelper.getValueFloat(MyHelper.getValue(object.getString("19"))); //tax1amt
            tax2amt = MyHelper.getValueFloat(MyHelper.getValue(object.getString("21"))); //tax2amt
            paidamount = MyHelper.getValueFloat(MyHelper.getValue(object.getString("25"))); //paidamount
            //get customer details
            if (customerbilling.equals("true")) {
                String query = "SELECT customerareaid,name,phone,address FROM customers WHERE _id='" + customerid + "'";
                Cursor c = myDatabase.rawQuery(query, null);
                if (c.getCount() == 1) {
                    c.moveToFirst();
                    customerareaid = c.getInt(c.getColumnIndex("customerareaid"));
                    customer_name = c.getString(c.getColumnIndex("name"));
                    mobile_no = c.getString(c.getColumnIndex("phone"));
                    customer_address = c.getString(c.getColumnIndex("address"));
                }
                c.close();
            }
            // -1 when the sending user's name does not exist in this device's users table.
            waiterid = getUserId(waiter);
            //create the order entry
            ContentValues contentValues = new ContentValues();
            contentValues.put("billed", "true");
            contentValues.put("customer_name", customer_name);
            contentValues.put("mobile_no", mobile_no);
            contentValues.put("customer_address", "");
            contentValues.put("sub_total", sub_total); //subtotal
            contentValues.put("grand_total", grand_total); //grand total
            contentValues.put("date_created", date_created);//timestamp
            contentValues.put("waiter", waiter);
            contentValues.put("table_no", table_no); //tableno (mostly set to 0)
            contentValues.put("remark", remark); //remark
            contentValues.put("paid_by", paid_by); //paidby
            // order_no is never assigned from the payload, so fetched orders are always stored
            // with order number 0.
            contentValues.put("order_no", order_no);
            contentValues.put("billno", billno); //billno
            contentValues.put("billprefix", billprefix);//billprefix
            contentValues.put("invoicefields", invoiceFields); //invoicefields
            contentValues.put("service_charge", service_charge); //servicecharge
            contentValues.put("discount", discount); //discount
            contentValues.put("discounttype", discounttype); //discount type
            contentValues.put("discountid", discountid); //discount id
            contentValues.put("discountVal", discountVal); //discount val
            contentValues.put("paidamount", paidamount); //paidamount
            contentValues.put("customerbilling", customerbilling); //Customerbilling
            contentValues.put("customerid", customerid); //customerid
            contentValues.put("waiterid", waiterid);
            contentValues.put("tax1name", tax1name); //tax1name
            contentValues.put("tax1amt", tax1amt); //tax1amt
            contentValues.put("tax2name", tax2name); //tax2name
            contentValues.put("tax2amt", tax2amt); //tax2amt
            try {
                long id = myDatabase.insertOrThrow("orders", null, contentValues);
                // Any id of -1 stops the method here, before mysales, the customer transaction or
                // the request id are written.
                if (id == -1) return -1;
                orderId = id;
                //create customer transaction entry if customer billing is true
                if (customerbilling.equals("true")) {
                    float amounttogive = 0;
                    float amounttotake = 0;
                    // Records the balance between bill and payment. Grand total 500 with 450 paid
                    // gives amounttotake 50; with 520 paid, amounttogive 20; an exact payment
                    // leaves both at 0.
                    if (paidamount < grand_total) {
                        amounttotake = grand_total - paidamount;

                    } else if (paidamount > grand_total) {
                        amounttogive = paidamount - grand_total;
                    }
                    ContentValues values2 = new ContentValues();
                    values2.put("type", 2);
                    values2.put("customerid", customerid);
                    // Bill number and grand total are joined by a fixed separator token, so bill
                    // 12 for 500.0 becomes "12", the token, then "500.0".
                    values2.put("otherdetails", "" + billno + "tH5d6Bf" + grand_total);
                    values2.put("saleorderid", orderId);
                    values2.put("salepaidamount", paidamount);
                    values2.put("dtime", date_created);
                    values2.put("transactionndate", date_created);
                    values2.put("amounttogive", amounttogive);
                    values2.put("amounttotake", amounttotake);
                    try {
                        myDatabase.insertOrThrow("customertransactions", null, values2);
                        Log.v("myhelper", "customertrxn ");

                    } catch (SQLiteConstraintException e) {
                    }
                }
            } catch (SQLiteConstraintException e) {
                // A rejected order insert returns -1 before the request id is recorded, so the
                // same order can be tried again on a later fetch.
                return -1;
            }
            //insert into mysales
            try {
                ContentValues values1 = new ContentValues();
                values1.put("orderid", orderId);
                values1.put("orderno", order_no);
                values1.put("billno", billno); //billno
                values1.put("billprefix", billprefix);//billprefix
                values1.put("date_created", date_created);//timestamp
                values1.put("user", waiter);
                values1.put("userid", waiterid);
                values1.put("customerid", customerid); //customerid
                values1.put("customerareaid", customerareaid);
                values1.put("billamount", grand_total); //grand total
                values1.put("paidamount", paidamount); //paidamount
                values1.put("itemsqty", itemsqty); //items qty
                values1.put("salesqty", salesqty); //sales qty
                // If this insert is rejected, mysalesId stays -1 while the order row remains. The
                // request id is still recorded below, so later fetches skip this order.
                mysalesId = myDatabase.insertOrThrow("mysales", null, values1);
            } catch (SQLiteConstraintException e) {
            }
            //insert into admin orders table
            myDatabase.execSQL("INSERT INTO websyncordersdmin(reqid,orderid) VALUES(?,?)",
                    new Object[]{reqId, "" + orderIdOrderSync});
        } catch (SQLiteConstraintException e) {
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns the mysales id, not the orders id; -1 also covers the JSON failure path.
        return mysalesId; //return mysalesid not orderid
    }

    /**
     * True when websynorderuid holds at least one row for the given order sync uid. The value is
     * bound as a query parameter.
     */
    private static boolean orderAlreadyExists(String ordersyncuid) {
        String query = "SELECT orderid FROM websynorderuid WHERE ordersyncuid=?";
        Cursor c = myDatabase.rawQuery(query, new String[]{ordersyncuid});
        int count = c.getCount();
        c.close();
        return count != 0;
    }

    /**
     * True when the request id is already in websyncordersdmin, the table makeOrderEntry writes
     * after a successful insert.
     */
    private static boolean reqIdExists(String reqId) {
        String query = "SELECT orderid FROM websyncordersdmin WHERE reqid=?";
        Cursor c = myDatabase.rawQuery(query, new String[]{reqId});
        int count = c.getCount();
        c.close();
        return count != 0;
    }

    /**
     * Like orderAlreadyExists, but both the request id and the order sync uid must match. The
     * match count is logged on every call.
     */
    private static boolean entryAlreadyExists(String reqId, String ordersyncuid) {
        String query = "SELECT orderid FROM websynorderuid WHERE reqid=? AND ordersyncuid=?";
        Cursor c = myDatabase.rawQuery(query, new String[]{reqId, ordersyncuid});
        int count = c.getCount();
        c.close();
        Log.v("websyncentry", reqId + " <> " + ordersyncuid + " <> " + count);
        return count != 0;
    }

    /**
     * Returns the _id of the first user with that exact username, or -1 when none matches.
     */
    private static int getUserId(String username) {
        int userId = -1;
        Cursor c = myDatabase.rawQuery("SELECT _id FROM users WHERE username=?", new String[]{username});
        if (c.getCount() > 0) {
            c.moveToFirst();
            userId = c.getInt(c.getColumnIndex("_id"));
        }
        c.close();
        return userId;
    }

    /**
     * Streams the body of a GET response into the file path given as the second argument, 1024
     * bytes per read. It returns true only after the stream ends, and false on any exception,
     * including the IOException that getInputStream throws for an HTTP error status. An empty file
     * may remain in that case.
     */
    public static boolean downloadFile(String fileUrl, String directory) {
        try {
            URL url = new URL(fileUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(true);
            // connect
            urlConnection.connect();
            // specify the location where you want to save the file
            FileOutputStream fileOutputStream = new FileOutputStream(directory);
            InputStream inputStream = urlConnection.getInputStream();
            byte[] buffer = new byte[1024];
            int len1;
            // read returns -1 at the end of the stream, so the loop stops there.
            while ((len1 = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, len1);//Write new file
            }
            fileOutputStream.close();
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return false;
    }

    // Copies the database to Backup/mywebdata.db and strips local-only tables; mode 0 also strips sales data
    static private String getFilePath(int mode, String packageName) {
        // The "shallow" and "narrow" entries are removed before the preferences are mirrored into
        // the database, so the copy never contains them. They are written back only when the
        // mirror succeeds; on failure they stay removed and "" is returned.
        SharedPreferences.Editor editor = pref.edit();
        String shallow = MyHelper.getValue(pref.getString("shallow", MyHelper.setShallow("", "")));
        String narrow = MyHelper.getValue(pref.getString("narrow", ""));
        editor.remove("shallow");
        editor.remove("narrow");
        editor.apply();
        //convert
        boolean isConverted = false;
        // Tries the conversion up to 5 times, stopping at the first success.
        for (int i = 0; i < 5; i++) {
            isConverted = setPreferences2DB(context);
            if (isConverted) break;
        }
        if (isConverted) {
            SharedPreferences.Editor editor1 = pref.edit();
            editor1.putString("shallow", shallow);
            editor1.putString("narrow", narrow);
            editor1.apply();
        } else {
            return "";
        }
        try {
            File sd = new File(MyHelper.getAppPath() + "/Backup");
            sd.mkdirs();
            if (sd.canWrite()) {
                File currentDB = context.getDatabasePath("billing_system");
                String backupPathOrg = MyHelper.getAppPath() + "/Backup/mywebdata.db";
                File backupDB = new File(sd, "mywebdata.db");
                // Byte-for-byte copy of the live database file, so the copy starts with every
                // table.
                FileChannel src = new FileInputStream(currentDB).getChannel();
                FileChannel dst = new FileOutputStream(backupDB).getChannel();
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
            /*-------------------------clean new database-------------------*/
                if (new File(backupPathOrg).exists()) {
                    try {
                        SQLiteDatabase newDB = SQLiteDatabase.openDatabase(backupPathOrg, null, SQLiteDatabase.OPEN_READWRITE);
                        // Write-ahead logging is turned off on the copy when
                        // MyHelper.getPlatformVersion() reports a value above 27.
                        if (MyHelper.getPlatformVersion() > 27) {
                            newDB.disableWriteAheadLogging();
                        }
                        // These deletions run on the copy only; the live database is not touched.
                        newDB.execSQL("DELETE FROM myproductimages");
                        newDB.execSQL("DELETE FROM websyncordersdmin");
                        newDB.execSQL("DELETE FROM wifikotstatus");
                        newDB.execSQL("DELETE FROM wifikothome");
                        newDB.execSQL("DELETE FROM wifikothomeitems");
                        newDB.execSQL("DELETE FROM customersupport");
                        newDB.execSQL("DELETE FROM myfonts");
                        newDB.execSQL("UPDATE customers SET profileimgpath=''");
                        // Mode 0, used by the admin upload, also empties the sales, refund,
                        // expense, stock-history and report tables. Mode 1, used by
                        // shareReportsRequested, keeps them.
                        if (mode == 0) {
                            newDB.execSQL("DELETE FROM orders");
                            newDB.execSQL("DELETE FROM ordered_items");
                            newDB.execSQL("DELETE FROM ordersinprocess");
                            newDB.execSQL("DELETE FROM mysales");
                            newDB.execSQL("DELETE FROM mysalesitems");
                            newDB.execSQL("DELETE FROM refunds");
                            newDB.execSQL("DELETE FROM refundedproducts");
                            newDB.execSQL("DELETE FROM expenses");
                            newDB.execSQL("DELETE FROM expenseitems");
                            newDB.execSQL("DELETE FROM stock_updates");
                            newDB.execSQL("DELETE FROM day_end_reportdata");
                            newDB.execSQL("DELETE FROM day_end_report2cloud");
                            newDB.execSQL("DELETE FROM billmodifies");
                            newDB.execSQL("DELETE FROM printfields");
                            newDB.execSQL("DELETE FROM ordershtmlbillcontent");
                        }
                        // Returns the path of the cleaned copy, which is also the file that
                        // callers open and upload.
                        return backupPathOrg;
                    } catch (SQLiteException e) {
                    }
                }
            /*-------------------------clean new database-------------------*/
            }
        } catch (Exception e) {
        }
        // Any failure, including an unwritable folder or a copy error, ends in "". Callers treat
        // that as no file, because new File("").exists() is false.
        return "";
    }

    /**
     * Stores the callback in a static field before posting, so responseSuccessONRP delivers its
     * result to the latest caller. The post runs on the calling thread.
     */
    public static void authenticateForReports(OnlineReportsIface onlineReportsIface1, List<NameValuePair> nameValuePairs) {
        onlineReportsIface = onlineReportsIface1;
        new ServerConnection().connectPOST("https://billing-sync.example/myfiles/billingapp/onrpauthenticateme.php", nameValuePairs);
    }

    /**
     * Forwards a report-authentication response to the stored callback. It does nothing if
     * authenticateForReports was never called.
     */
    public static void responseSuccessONRP(String response) {
        if (onlineReportsIface != null) {
            onlineReportsIface.authResponseSuccess(response);
        }
    }

    /**
     * Answers a report-access request on a new thread. details is a JSON string with "bid", "key"
     * and "mytoken"; a missing or unparsable field becomes "". The request is confirmed only when
     * web sync is active, the stored uid equals bid, the stored key equals key, and the key was
     * shown less than a day ago.
     */
    public static void RegsiterForReports(final Context con, final String details) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!intialized)
                    initializeDatabaseNSharedPreference(con);
                String bid = "";
                String key = "";
                String mytoken = "";
                try {
                    JSONObject jsonObject = new JSONObject(details);
                    bid = jsonObject.has("bid") ? jsonObject.getString("bid") : "";
                    bid = MyHelper.getValue(bid);
                    key = jsonObject.has("key") ? jsonObject.getString("key") : "";
                    key = MyHelper.getValue(key);
                    mytoken = jsonObject.has("mytoken") ? jsonObject.getString("mytoken") : "";
                    mytoken = MyHelper.getValue(mytoken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                boolean isUserActive = pref.getBoolean("web_sync_active", false);
                String uid = MyHelper.getValue(pref.getString("web_sync_uid", "none"));
                String key_db = MyHelper.getValue(pref.getString("onreportingkey", ""));
                long keyshown = pref.getLong("onrekeyshown", 0);
                boolean isValid = false;
                List<NameValuePair> nameValuePair = new ArrayList<>(1);
                nameValuePair.add(new BasicNameValuePair("auth", "YOUR_AUTH_KEY"));
                SharedPreferences.Editor editor = pref.edit();
                if (isUserActive && uid.equals(bid) && key_db.equals(key)) {
                    long currentstamp = new Date().getTime();
                    long oneDay = 86400;
                    // keyshown is in milliseconds, so dividing the difference by 1000 gives
                    // seconds. A key shown 3,600,000 ms ago gives 3600, which is below 86400 and
                    // therefore valid.
                    long timeleft = (currentstamp - keyshown) / 1000;
                    if (timeleft < oneDay) {
                        isValid = true;
                        nameValuePair.add(new BasicNameValuePair("bid", bid));
                        nameValuePair.add(new BasicNameValuePair("token", mytoken));
                        // The saved token is what shareReportsRequested later requires to be
                        // longer than 5 characters.
                        editor.putString("onrepokeytoken", mytoken);
                    }
                }
                editor.apply();
                if (isValid) {
                    JSONObject obj = new ServerConnection().connectPOST("https://billing-sync.example/myfiles/billingapp/onrpauthenticatemeresponse.php", nameValuePair);
                }
            }
        }).start();
    }

    /**
     * Uploads a report snapshot (mode 1, sales kept) on a new thread. It runs only when a bid is
     * cached, a stored report token is longer than 5 characters, web sync is active, and the
     * stored uid equals the cached bid.
     */
    public static void shareReportsRequested(final Context con) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!intialized)
                    initializeDatabaseNSharedPreference(con);
                String bidtoken = MyHelper.getValue(pref.getString("onrepokeytoken", ""));
                // Uses the cached static bid. If nothing has set it since startup, it is "" and
                // the method returns here.
                if (bid.trim().length() == 0 || bidtoken.length() <= 5) return;
                boolean isUserActive = pref.getBoolean("web_sync_active", false);
                String uid = MyHelper.getValue(pref.getString("web_sync_uid", "none"));
                if (!isUserActive || !uid.equals(bid))
                    return;
                //upload file
                String upFilePath = WebSyncHelper.getFilePath(1, context.getPackageName());
                File file = new File(upFilePath);
                if (file.exists()) {
                    try {
                        FileInputStream fileInputStream = new FileInputStream(upFilePath);
                        List<NameValuePair> nameValuePair = new ArrayList<>();
                        nameValuePair.add(new BasicNameValuePair("auth", "YOUR_AUTH_KEY"));
                        nameValuePair.add(new BasicNameValuePair("bid", bid));
                        nameValuePair.add(new BasicNameValuePair("vcode", "" + WebSyncHelper.versionCode));
                        nameValuePair.add(new BasicNameValuePair("time", MyHelper.getCurrentTimeStamp()));
                        UploadToServer uploadToServer = new UploadToServer("https://billing-sync.example/myfiles/billingapp/uploadordatav2.php",
                                upFilePath, nameValuePair);
                        String response = uploadToServer.doStart(fileInputStream);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Loads the admin push token and the FCM key used by postToFCM from preferences. It must run
     * after initialization and before requestApproveOrder, otherwise both fields keep their ""
     * defaults.
     */
    public static void getShallowDetails() {
        adminFCMToken = pref.getString("adminfcm", "");
        String shallow = pref.getString("shallow", MyHelper.setShallow("", ""));
        String narrow = pref.getString("narrow", "");
        myShallow = MyHelper.getShallow(shallow, narrow);
    }

    /*---------------------------------------------------------------------------------ADMIN PARTIAL VERSION PUSH NOTIFICATIONS----------------------------------------------------*/
    static String adminFCMToken = "";
    static String bid = "";
    static String myShallow = "";

    /**
     * Joins pairs as name:value separated by a fixed token. [(a,1),(b,2)] becomes "a:1", the
     * token, then "b:2"; an empty list gives "". getLinearObject reverses this.
     */
    public static String getLinearString(ArrayList<NameValue> nameValues) {
        String linear = "";
        for (int i = 0; i < nameValues.size(); i++) {
            if (i == 0) {
                linear = nameValues.get(i).name + ":" + nameValues.get(i).value;
            } else {
                linear += "nV2d6T" + nameValues.get(i).name + ":" + nameValues.get(i).value;
            }
        }
        return linear;
    }

    /**
     * Same joining as getLinearString, but with a different fixed token between pairs and a
     * caller-chosen separator between name and value. getItemsLinearObject reverses it with the
     * same separator.
     */
    public static String getLinearItemsString(ArrayList<NameValue> nameValues, String separator) {
        String linear = "";
        for (int i = 0; i < nameValues.size(); i++) {
            if (i == 0) {
                linear = nameValues.get(i).name + separator + nameValues.get(i).value;
            } else {
                linear += "bH73fR" + nameValues.get(i).name + separator + nameValues.get(i).value;
            }
        }
        return linear;
    }

    /**
     * Parses the format of getLinearString. Extra colons are joined back into the value, so
     * "mail:x:y" gives name "mail" and value "x:y". A part without a colon is dropped, and so is
     * "a:", because split discards trailing empty strings. Null or "" gives an empty list.
     */
    public static ArrayList<NameValue> getLinearObject(String linearString) {
        ArrayList<NameValue> nameValues = new ArrayList<>();
        if (linearString == null) linearString = "";
        if (linearString.contains("nV2d6T")) {
            String[] parts = linearString.split("nV2d6T");
            for (int i = 0; i < parts.length; i++) {
                String p = parts[i];
                if (p.contains(":")) {
                    String[] parts2 = p.split(":");
                    if (parts2.length == 2) {
                        nameValues.add(new NameValue(parts2[0], parts2[1]));
                    } else if (parts2.length > 2) {
                        String email = "";
                        for (int k = 1; k < parts2.length; k++) {
                            if (k == 1) {
                                email = parts2[1];
                            } else {
                                email += ":" + parts2[k];
                            }
                        }
                        nameValues.add(new NameValue(parts2[0], email));
                    }
                }
            }
        } else if (linearString.contains(":")) {
            String[] parts = linearString.split(":");
            if (parts.length == 2) {
                nameValues.add(new NameValue(parts[0], parts[1]));
            } else if (parts.length > 2) {
                String email = "";
                for (int k = 1; k < parts.length; k++) {
                    if (k == 1) {
                        email = parts[1];
                    } else {
                        email += ":" + parts[k];
                    }
                }
                nameValues.add(new NameValue(parts[0], email));
            }
        }
        return nameValues;
    }

    /**
     * Parses the format of getLinearItemsString. The separator is passed to String.split, which
     * treats it as a regular expression, while the builder inserts it literally. So "-"
     * round-trips, but a regex metacharacter such as "." or "|" splits differently.
     */
    public static ArrayList<NameValue> getItemsLinearObject(String linearString, String separator) {
        ArrayList<NameValue> nameValues = new ArrayList<>();
        if (linearString == null) linearString = "";
        if (linearString.contains("bH73fR")) {
            String[] parts = linearString.split("bH73fR");
            for (int i = 0; i < parts.length; i++) {
                String p = parts[i];
                if (p.contains(separator)) {
                    String[] parts2 = p.split(separator);
                    if (parts2.length == 2) {
                        nameValues.add(new NameValue(parts2[0], parts2[1]));
                    } else if (parts2.length > 2) {
                        String email = "";
                        for (int k = 1; k < parts2.length; k++) {
                            if (k == 1) {
                                email = parts2[1];
                            } else {
                                email += separator + parts2[k];
                            }
                        }
                        nameValues.add(new NameValue(parts2[0], email));
                    }
                }
            }
        } else if (linearString.contains(separator)) {
            String[] parts = linearString.split(separator);
            if (parts.length == 2) {
                nameValues.add(new NameValue(parts[0], parts[1]));
            } else if (parts.length > 2) {
                String email = "";
                for (int k = 1; k < parts.length; k++) {
                    if (k == 1) {
                        email = parts[1];
                    } else {
                        email += separator + parts[k];
                    }
                }
                nameValues.add(new NameValue(parts[0], email));
            }
        }
        return nameValues;
    }


    /**
     * Blocking POST of a JSON body to the FCM send endpoint, authorized with myShallow. It returns
     * the raw response body and lets an IOException propagate, so it must run off the main thread,
     * as requestApproveOrder does.
     */
    static String postToFCM(String body) throws IOException {
        RequestBody bodyy = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        Request request = new Request.Builder()
                .url("https://fcm.googleapis.com/fcm/send")
                .post(bodyy)
                .addHeader("Authorization", "key=" + myShallow)
                .build();
        Response response = mClient.newCall(request).execute();
        return response.body().string();
    }

    //order and approve refs
    static String currentOrderApproveRequestId = "";

    /**
     * Gives the id of the latest approval request, or "" if none was sent since startup.
     */
    public static String getCurrentOrderApproveRequestId() {
        return currentOrderApproveRequestId;
    }

    /**
     * Sends an approval request to the single admin token loaded by getShallowDetails. The request
     * id is generated and stored synchronously, so it can be read right away; the push itself runs
     * on a new thread. The data holds "apr", the request fields, and "prd", the product pairs,
     * both encoded with getLinearString.
     */
    public static void requestApproveOrder(boolean isApproved,
                                           final int servicenumber,
                                           final ArrayList<NameValue> productDetails) {
        currentOrderApproveRequestId = WebSyncHelper.getRequestId();
        String servicenumberStr = "" + servicenumber;
        // A rejection sends -1 instead of the service number; for example, isApproved false with
        // service number 5 yields the pair "3:-1".
        if (!isApproved) servicenumberStr = "-1";
        final ArrayList<NameValue> nameValues = new ArrayList<>();
        nameValues.add(new NameValue("0", "" + versionCode));
        nameValues.add(new NameValue("1", currentOrderApproveRequestId));
        // Pairs are encoded in list order, so key 3 precedes key 2 in the string; the receiver
        // must match by name, not by position.
        nameValues.add(new NameValue("3", "" + servicenumberStr));
        nameValues.add(new NameValue("2", pref.getString("user", "unknown")));
        nameValues.add(new NameValue("4", ""));
        new Thread(new Runnable() {
            public void run() {
                try {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(adminFCMToken);
                    JSONObject obj = new JSONObject();
                    JSONObject notification = new JSONObject();
                    notification.put("apr", getLinearString(nameValues));
                    notification.put("prd", getLinearString(productDetails));
                    obj.put("data", notification);
                    obj.put("registration_ids", jsonArray);
                    String result = postToFCM(obj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /*---------------------------------------------------------------------------------ADMIN PARTIAL VERSION PUSH NOTIFICATIONS----------------------------------------------------*/

    public static JSONObject enableWebSync(Context con, String uid, String version, int newUid) {
        // Initializes shared state first, so this can be the first web-sync call, and then
        // delegates to a new ServerConnection.
        initializeDatabaseNSharedPreference(con);
        return new ServerConnection().enableWebSync(con, uid, version, newUid);
    }

    /**
     * Mirrors the default shared-preferences XML file into a preferences table, creating the table
     * if needed and clearing it first. Type codes are 4 string, 2 boolean, 0 int, 1 float and 3
     * long; any other element is stored with type 0 and an empty value. It returns false on a
     * missing file or a parse error, after the old rows have already been deleted.
     */
    protected static boolean setPreferences2DB(Context con) {
        // The file is located by going from the app's files folder up to its shared_prefs folder,
        // using the standard name of the default preferences file.
        File prefs_xml_file = new File(con.getFilesDir(), "../shared_prefs/" + con.getPackageName() + "_preferences.xml");
        Cursor c = myDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='preferences'", null);
        if (c.getCount() == 0) {//preferences table doesn't exist
            myDatabase.execSQL("CREATE TABLE IF NOT EXISTS preferences (_id integer PRIMARY KEY AUTOINCREMENT," +
                    "type integer,mykey VARCHAR,value text)");
        }
        try {
            myDatabase.execSQL("DELETE FROM preferences");
            FileInputStream fis = new FileInputStream(prefs_xml_file);
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(fis);
            // Walks the children of the root map element; whitespace text nodes between elements
            // fail the element check and are skipped.
            Node root = doc.getDocumentElement().getFirstChild();
            while (root != null) {
                if (root.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) root;
                    String val = "";
                    int type = 0;
                    String name = eElement.getNodeName();
                    String key = eElement.getAttribute("name");
                    if (name.equals("string")) {
                        // Strings keep their value as element text, while the other types carry it
                        // in a "value" attribute.
                        val = eElement.getTextContent();
                        type = 4;
                    } else if (name.equals("boolean")) {
                        val = eElement.getAttribute("value");
                        type = 2;
                    } else if (name.equals("int")) {
                        val = eElement.getAttribute("value");
                        type = 0;
                    } else if (name.equals("float")) {
                        type = 1;
                        val = eElement.getAttribute("value");
                    } else if (name.equals("long")) {
                        val = eElement.getAttribute("value");
                        type = 3;
                    }
                    //put these values in database
                    String query = "INSERT INTO preferences(type,mykey,value) VALUES(" + type + ",'" + MyHelper.clean(key) + "','" + MyHelper.clean(val) + "')";
                    myDatabase.execSQL(query);
                }
                root = root.getNextSibling();
            }
            c.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Posts a notification carrying message that opens the app's store listing, with OnlineSupport
     * as the parent in the back stack. On API 26 and above the channel is created first, since a
     * notification sent to a channel that does not exist is not shown.
     */
    private static void notifyUpdateAppMessage(String message) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.billing.system"));
        } catch (ActivityNotFoundException anfe) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.billing.system"));
        }
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(OnlineSupport.class);
        stackBuilder.addNextIntent(intent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// Notification channels exist only on API 26+
            // Creating a channel that already exists with the same id does not duplicate it, so
            // repeating this on every call is harmless.
            NotificationChannel notiChannel = new NotificationChannel("matebillingsupport", "My Notifications", NotificationManager.IMPORTANCE_MAX);
            notiChannel.setDescription("Sample Channel description");
            notiChannel.enableLights(true);
            notiChannel.setLightColor(Color.RED);
            notiChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notiChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notiChannel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "matebillingsupport");
        notificationBuilder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.logo_nograd)
                .setTicker("Acme Billing")
                .setContentText(message)
                .setContentInfo("Acme Billing")
                .setContentIntent(resultPendingIntent);
        // The fixed id 1 means each new message replaces the previous one instead of stacking.
        notificationManager.notify(1, notificationBuilder.build());
    }
}
