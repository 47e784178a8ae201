/*
 * Runs the admin side of a Wi-Fi sync between billing devices: it starts the message and file
 * listeners and an online broadcast, then acts on JSON messages from other devices using the local
 * SQLite database and shared preferences. onMsgReceive parses each message, turns a repeated
 * sender message id into a plain ack, and maps the type string through getKey to one handler. The
 * handlers reserve or release tables, hand out order and bill numbers, check stock and customer
 * balances, store synced orders with their print data, print bills centrally, or record KOTs. All
 * state lives in static fields, so initialize must run before anything else, and closeConnection
 * stops the listeners. Outgoing messages each get a fresh random id, and a KOT send waits three
 * seconds for a matching kotack before it updates local rows.
 */
package com.billing.system.wifisync;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.billing.system.BillingGridWithTables;
import com.billing.system.R;
import com.billing.system.background.MyDialog;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.billing.system.interfaces.TextBoxInputs;
import com.billing.system.interfaces.WiFiSyncBilling;
import com.billing.system.wifisync.comm.FileHandler;
import com.billing.system.wifisync.comm.MessageHandler;
import com.billing.system.wifisync.discovery.BroadcastOnline;
import com.billing.system.wifisync.discovery.UsersFinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class WiFiSyncAdmin extends Application {

    /**
     * Alphabet for getRandomString: ten digits and 26 lowercase letters, so 36 choices per
     * character.
     */
    private static final String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm";
    /**
     * Set through setCurrentActBilling; reserveTableRequested tells the billing listener about a
     * new reservation only while this is true, unlike the other reservation paths, which only need
     * a listener.
     */
    public static boolean isCurrentBillingActivity;
    /**
     * KOT ids already stored by kotDetailsReceived or kotMessageReceived; a KOT whose id is in
     * here is not written again. The list is held only in memory, so it starts empty after a
     * restart.
     */
    static ArrayList<String> kotDetailsUID = new ArrayList<>();
    /**
     * Links each synced order's sender username and sender-side order id to the row id it got in
     * the local orders table. orderRemarkReceived and orderPaymentMethodReceived search it, so
     * only orders stored since initialize can be matched.
     */
    static ArrayList<Orders> myOrders = new ArrayList<>();
    /**
     * Current table reservations; every add first checks the table number, so each table appears
     * at most once.
     */
    static ArrayList<ReservedTables> reservedTables = new ArrayList<>();
    /**
     * billprintid values whose central print succeeded; a later request with one of these ids gets
     * neither a print nor a reply.
     */
    static ArrayList<String> billPrintIdList = new ArrayList<>();
    static Activity activity;
    static Context context;
    static WiFiSyncBilling wiFiSyncBilling;
    static boolean initialized;
    static int versionCode;
    static String myUsername;
    static int appType;
    /**
     * Opened in initialize and null until then, so every handler that queries or writes depends on
     * initialize having run first.
     */
    static SQLiteDatabase myDatabase = null;
    /**
     * Set by kotAckReceived when a kotack carries lastSentKOTId; the delayed runnables read it
     * three seconds after a KOT or KOT message is sent.
     */
    static boolean lastSentKOTIdAckReceived = false;
    static String TAG = "WiFiSyncAdmin";
    private static BroadcastReceiver messageBroadcastReceiver;
    private static UsersFinder usersFinder;
    private static MessageHandler messageHandler;
    private static FileHandler fileHandler;
    private static boolean broadcasting;
    private static Thread broadcastThread;
    private static ProgressDialog progressDialog;
    private static SharedPreferences pref;
    /**
     * Id of the most recent KOT or KOT message sent; only a kotack with this exact id counts, so a
     * second send within three seconds replaces the id the first send is waiting for.
     */
    private static String lastSentKOTId = "";
    /**
     * Turned on in initialize only when the codepage option is 4.
     */
    private static boolean multiLingualPrint = false;
    private static boolean createdBitmap = false;
    /**
     * Sender message ids already handled by onMsgReceive; it only grows and is scanned linearly
     * for every incoming message that has an id.
     */
    static ArrayList<String> myMsgReceivedIdList = new ArrayList<String>();

    /**
     * Needs to run before any other method here, because it fills the static context, activity,
     * preferences, database and handler fields that all of them read. It sets up the progress
     * dialog, reads this app's version code and username, opens the database, starts the message
     * and file listeners, marks this device through WiFiUsers.setAdmin, starts the online
     * broadcast and keeps the activity's screen on.
     */
    public static void initialize(Context context, Activity activity) {

        WiFiSyncAdmin.context = context;
        WiFiSyncAdmin.activity = activity;
        initialized = true;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(context.getString(R.string.processing) + "...");
        progressDialog.setCancelable(false);
        progressDialog.setMessage(context.getString(R.string.please_wait));
        try {
            // This value is compared with each device's versioncode in authenticateUsers; if the
            // package lookup fails it stays 0, and any login that reports a nonzero version is
            // then refused as a version mismatch.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        // appType is 1 when the billing purpose is restaurant and 0 for any other purpose.
        if (MyAppHelper.getBillingPurpose(context).equals("billing_purpose_restaurant"))
            appType = 1;
        else
            appType = 0;
        // The username this device broadcasts and puts into outgoing messages; it defaults to an
        // empty string when no user preference is stored.
        myUsername = pref.getString("user", "");

        SqliteHelper sqliteHelper = new SqliteHelper(context);
        try {
            // If the writable open throws SQLiteException, the code falls back to
            // getReadableDatabase, so myDatabase is still set either way.
            myDatabase = sqliteHelper.getWritableDatabase();
        } catch (SQLiteException simpleSQLiteEx) {
            myDatabase = sqliteHelper.getReadableDatabase();
        }
        // The default codepage option is 2, so multi-lingual printing stays off unless option 4
        // was saved.
        int codepage = pref.getInt("codepageoption", 2);
        multiLingualPrint = codepage == 4;
        usersFinder = new UsersFinder(context);
        messageHandler = new MessageHandler();
        messageHandler.startListening();
        fileHandler = new FileHandler();
        fileHandler.startListening();

        WiFiUsers.setAdmin();
        startBroadcasting();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    public static boolean isInitialized() {

        return initialized;

    }

    public static void setCurrentActBilling(boolean isBilling) {

        isCurrentBillingActivity = isBilling;

    }

    public static void setWiFiSyncBillingListener(WiFiSyncBilling wiFiSyncBills) {

        wiFiSyncBilling = wiFiSyncBills;

    }

    /**
     * The scan interval is set to 5000 ms on every call, but the broadcasting flag lets only one
     * broadcast thread start. The flag is cleared by closeConnection or onError, and after that a
     * new thread can start.
     */
    private static void startBroadcasting() {

        usersFinder.setScanIntervalMillis(5000);
        if (broadcasting)
            return;
        broadcastThread = new Thread(new BroadcastOnline(myUsername));
        broadcastThread.setPriority(Thread.MAX_PRIORITY);
        broadcastThread.start();
        broadcasting = true;

    }

    /**
     * Entry point for every incoming text message. An authenticate message skips the duplicate
     * check. For any other message, a mysentmessageid already seen changes the type to
     * duplicatemessageerror, which getKey does not know, so the sender just gets an ackmessage and
     * the handler does not run twice. For example, the first copy with id k3x9p0ab runs its
     * handler and stores the id, and a resend with the same id only gets the ack. Bad JSON or a
     * missing type field is logged and dropped without a reply.
     */
    public static void onMsgReceive(String senderIp, String msgStr) {
        try {
            JSONObject jsonObject = new JSONObject(msgStr);
            Log.v("processincomingmsg", jsonObject.toString());
            String type = jsonObject.getString("type");
            if (type.equals("authenticate")) {
                authenticateUsers(senderIp, jsonObject);
            } else {
                // A message without mysentmessageid is never treated as a duplicate, so a repeat
                // of it is handled again.
                if (jsonObject.has("mysentmessageid")) {
                    String mysentmessageid = jsonObject.getString("mysentmessageid");
                    boolean exist = false;
                    for (int i = 0; i < myMsgReceivedIdList.size(); i++) {
                        if (mysentmessageid.equals(myMsgReceivedIdList.get(i)))
                            exist = true;
                    }
                    if(exist)
                        type = "duplicatemessageerror";
                    else
                        myMsgReceivedIdList.add(mysentmessageid);

                }
                // Any type outside getKey's list, including duplicatemessageerror, reaches the
                // default branch, which only acknowledges the sender.
                int key = getKey(type);
                switch (key) {
                    case 0:
                        orderNoRequested(jsonObject);
                        break;
                    case 1:
                        releaseTableRequested(senderIp, jsonObject);
                        break;
                    case 2:
                        reserveTableRequested(senderIp, jsonObject);
                        break;
                    case 3:
                        customerBalanceRequested(jsonObject);
                        break;
                    case 4:
                        orderApproveRequested(jsonObject);
                        break;
                    case 5:
                        orderDetailsReceived(jsonObject);
                        break;
                    case 6:
                        orderPrintFieldsDetailsReceived(jsonObject);
                        break;
                    case 7:
                        orderHTMLContentDetailsReceived(jsonObject);
                        break;
                    case 8:
                        orderRemarkReceived(senderIp, jsonObject);
                        break;
                    case 9:
                        orderPaymentMethodReceived(senderIp, jsonObject);
                        break;
                    case 10:
                        centralBillPrintRequested(jsonObject);
                        break;
                    case 11:
                        kotDetailsReceived(jsonObject);
                        break;
                    case 12:
                        kotMessageReceived(jsonObject);
                        break;
                    case 13:
                        kotStatusUpdateRequested(jsonObject);
                        break;
                    case 14:
                        kotAckReceived(jsonObject);
                        break;
                    default:
                        senAckMessage(senderIp);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns 0 to 14 for the fifteen known message types. Any other string returns 65535, the
     * largest char value widened to int, which matches no case in onMsgReceive and so falls to its
     * default ack.
     */
    private static int getKey(String type) {
        char c = 65535;
        switch (type) {
            case "requestorderno":
                c = 0;
                break;
            case "releasetable":
                c = 1;
                break;
            case "reservetable":
                c = 2;
                break;
            case "requestcustomerbalance":
                c = 3;
                break;
            case "requestprocessorderapprove":
                c = 4;
                break;
            case "orderdetails":
                c = 5;
                break;
            case "orderprintfieldsdetails":
                c = 6;
                break;
            case "orderhtmlcontentdetails":
                c = 7;
                break;
            case "orderremark":
                c = 8;
                break;
            case "orderpaymentmethod":
                c = 9;
                break;
            case "centralbillprint":
                c = 10;
                break;
            case "kotitems":
                c = 11;
                break;
            case "kotmessage":
                c = 12;
                break;
            case "kotstatus":
                c = 13;
                break;
            case "kotack":
                c = 14;
                break;

        }
        return c;
    }

    /**
     * Needs initialize to have run, since the handler and finder fields are null until then. It
     * clears broadcasting so that a later initialize can start a fresh broadcast thread.
     */
    public static void closeConnection() {

        messageHandler.stopListening();
        fileHandler.stopListening();
        usersFinder.stopScanning();
        if (broadcasting)
            broadcastThread.interrupt();
        broadcasting = false;

    }

    /**
     * Accepts a login only when exactly one users row matches both username and password, and the
     * device's versioncode equals this app's versionCode. A valid login gets the database backup
     * file; otherwise the device gets an authreply fail with a reason. For example, correct
     * credentials with versioncode 41 against a local 42 get the appversionmismatch text. A
     * missing versioncode, apptype, username or password field throws JSONException, and no reply
     * is sent.
     */
    private static void authenticateUsers(String senderIp, JSONObject jsonObject) {

        try {
            int vrsnCode = jsonObject.getInt("versioncode");
            // The apptype value is not used; reading it only makes a message that lacks the field
            // fail with JSONException and get no reply.
            jsonObject.getInt("apptype");
            String username = jsonObject.getString("username");
            String password = jsonObject.getString("password");
            boolean validuser = false;
            String autheticationfailreason = "";
            String selectQuery = "SELECT * FROM users WHERE username=? AND pass=?";
            Cursor c = myDatabase.rawQuery(selectQuery, new String[]{username, password});
            if (c.getCount() == 1)
                validuser = true;
            c.close();
            // the reply goes to the device that asked: its new name may not have been heard yet
            String ipForSend = senderIp;
            if (validuser) {
                if (versionCode == vrsnCode)
                    validuser = true;
                else {
                    autheticationfailreason = context.getString(R.string.appversionmismatch);
                    validuser = false;
                }

                if (validuser)
                    sendBackFile(ipForSend);
                else
                    sendInvalidLoginDetails(ipForSend, autheticationfailreason);
            } else
                sendInvalidLoginDetails(ipForSend, context.getString(R.string.invalidlogin));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the preferences into the database first and goes on only if that succeeded. It then
     * copies the billing_system database file to Backup/mydata.db under the app path and sends
     * that file to the given IP. If the Backup directory can't be written, or any step throws, the
     * device gets neither the file nor a failure reply.
     */
    private static void sendBackFile(String myIp) {
        boolean pref2db = setPreferences2DB();
        if (pref2db) {
            try {
                File sd = new File(MyHelper.getAppPath() + "/Backup");
                sd.mkdirs();
                if (sd.canWrite()) {
                    String backupDBPath = MyHelper.getAppPath() + "/Backup/mydata.db";

                    File currentDB = context.getDatabasePath("billing_system");
                    File backupDB = new File(sd, "mydata.db");
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    // Copies src.size() bytes from position 0; FileOutputStream has already
                    // truncated any earlier mydata.db, so the backup holds only the current
                    // database.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                    // backupDBPath names the same file as backupDB, so the exists check just
                    // confirms that the copy produced a file before it is sent.
                    File fileToTransfer = new File(backupDBPath);
                    if (fileToTransfer.exists())
                        FileHandler.sendFile(myIp, fileToTransfer);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the app's default shared preferences into a preferences table so they travel inside
     * the database file. It empties the table, inserts a purchased row, then adds one row per XML
     * element with a type code: int 0, float 1, boolean 2, long 3, string 4. It returns true only
     * when the whole XML parsed. If the file is missing or the parse fails it returns false, and
     * by then the table has already been emptied and may hold only the purchased row.
     */
    protected static boolean setPreferences2DB() {
        final String PREFS_NAME = context.getPackageName() + "_preferences";
        // Goes up from the files directory to shared_prefs, where Android keeps the default
        // preferences as the package name plus _preferences.xml.
        File file = new File(context.getFilesDir(), "../shared_prefs/" + PREFS_NAME + ".xml");
        String query = "SELECT name FROM sqlite_master WHERE type='table' AND name='preferences'";
        Cursor c = myDatabase.rawQuery(query, null);
        int tableCount = c.getCount();
        c.close();
        // The table is created only when sqlite_master has no table named preferences, so the
        // first sync on a device builds it.
        if (tableCount == 0)
            myDatabase.execSQL("CREATE TABLE IF NOT EXISTS preferences (_id integer PRIMARY KEY AUTOINCREMENT," +
                    "type integer,mykey VARCHAR,value text)");
        FileInputStream fis = null;
        try {
            myDatabase.execSQL("DELETE FROM preferences");
            fis = new FileInputStream(file);
            Document doc = null;
            int type;
            String insertQuery;
            DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // The purchased flag is stored as type 0 with value 1 or 0, read from the purchase key
            // rather than from the XML.
            insertQuery = "INSERT INTO preferences(type,mykey,value) VALUES('0','purchased','"
                    + (pref.getBoolean(MyAppHelper.getPurchaseKey(), false) ? 1 : 0) + "')";
            myDatabase.execSQL(insertQuery);
            doc = documentBuilder.parse(fis);

            // Walks only the direct children of the root element; whitespace text nodes between
            // elements fail the ELEMENT_NODE check and are skipped.
            Node node = doc.getDocumentElement().getFirstChild();
            while (node != null) {

                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element e = (Element) node;
                    String mytype = e.getNodeName();
                    String name = e.getAttribute("name");
                    String value = "";
                    // An element with any other tag name is still inserted, with type 0 and an
                    // empty value.
                    type = 0;

                    if (mytype.equals("string")) {
                        // String preferences keep their value as element text; the other types
                        // keep it in the value attribute, so an int element named order_no with
                        // value 7 becomes type 0, mykey order_no, value 7.
                        value = e.getTextContent();
                        type = 4;
                    } else if (mytype.equals("boolean")) {
                        value = e.getAttribute("value");
                        type = 2;
                    } else if (mytype.equals("int")) {
                        value = e.getAttribute("value");
                        type = 0;
                    } else if (mytype.equals("float")) {
                        value = e.getAttribute("value");
                        type = 1;
                    } else if (mytype.equals("long")) {
                        value = e.getAttribute("value");
                        type = 3;
                    }
                    insertQuery = "INSERT INTO preferences(type,mykey,value) VALUES(" + type + ",'"
                            + MyHelper.clean(name) + "','" + MyHelper.clean(value) + "')";
                    myDatabase.execSQL(insertQuery);
                }
                node = node.getNextSibling();
            }
            return true;
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Builds an authreply with response fail and the given reason, and sends it to the IP that
     * tried to log in.
     */
    public static void sendInvalidLoginDetails(String failedLoginIp, String autheticationfailreason) {
        Log.v("WiFiUsers", failedLoginIp + " fail " + autheticationfailreason);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "authreply");
            jsonObject.put("response", "fail");
            jsonObject.put("failreason", autheticationfailreason);
            sendMessageWithIp(failedLoginIp, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The message is ignored; the only effect is to clear broadcasting on the UI thread, which
     * lets a later startBroadcasting create a new thread. broadcastThread itself is not
     * interrupted here.
     */
    public static void onError(String msg) {

        activity.runOnUiThread(new Runnable() {
            public void run() {
                broadcasting = false;

            }
        });

    }

    /**
     * Received files are not handled by the admin; the body is empty.
     */
    public static void onFileRcv(String username, File file) {


    }

    /**
     * The toast is posted through runOnUiThread because Android only shows toasts from a thread
     * with a Looper, and callers here may be listener threads.
     */
    public static void showUsersCount() {

        activity.runOnUiThread(new Runnable() {
            public void run() {

                Toast.makeText(context, WiFiUsers.getUsersCount() + " count", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Asks a newly found device to authenticate, giving this admin's username and the IP that
     * WiFiUsers holds for it. Nothing is sent when the found username is this device's own, so the
     * admin never asks itself.
     */
    public static void sendAuthenticationRequest(String username, String ipAddress) {
        Log.v("processincomingmsg", username + ipAddress);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "authrequest");
            jsonObject.put("username", myUsername);
            jsonObject.put("adminip", WiFiUsers.getUserIp(myUsername));

            if (!username.equals(myUsername))
                sendMessageWithIp(ipAddress, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an 8-character id from the 36-character alphabet, so there are 36^8, about 2.8
     * trillion, possible values. It serves both as the outgoing message id and as the KOT id.
     */
    private static String getRandomString() {

        Random random = new Random();
        StringBuilder builder = new StringBuilder(8);
        for (int i = 0; i < 8; i++) {
            builder.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        }
        return builder.toString();

    }

    /**
     * Each send runs on its own new thread so that network work stays off the caller's thread,
     * which is often the UI thread. Just before sending, the thread puts a fresh random
     * mysentmessageid into the object.
     */
    private static void sendMessageWithIp(final String senderIp, final JSONObject jsonObject) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonObject.put("mysentmessageid", getRandomString());
                    String message = jsonObject.toString();
                    MessageHandler.sendMessage(senderIp, message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Linear scan over reservedTables; it returns true if any entry has this table number.
     */
    public static boolean isTableReserved(int tableNo) {
        boolean tableReserved = false;
        for (int i = 0; i < reservedTables.size(); i++) {
            if (reservedTables.get(i).tableNo == tableNo)
                tableReserved = true;
        }
        return tableReserved;
    }

    /**
     * Reserves the table in this device's own name.
     */
    public static void reserveTable(int tableNo) {
        reserveTable(myUsername, tableNo);
    }

    /**
     * If no one holds the table, it records userName as the holder, notifies the billing listener
     * on the UI thread, and sends reservetable2nonadmins with the holder and table number to every
     * known user except this device. If the table is already held, the current holder is kept and
     * nothing is sent.
     */
    public static void reserveTable(String userName, int tableNo) {
        boolean status = false;
        for (int i = 0; i < reservedTables.size(); i++) {
            if (reservedTables.get(i).tableNo == tableNo)
                status = true;
        }
        if (!status) {

            reservedTables.add(new ReservedTables(userName, tableNo));
            if (wiFiSyncBilling != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        wiFiSyncBilling.tableStatusChanged();
                    }
                });
            }
            ArrayList<WiFiUsers.MyWiFiUsers> userlist = WiFiUsers.getUserList();
            Log.v(TAG, "myUsername " + myUsername + " " + userlist.size());
            for (int i = 0; i < userlist.size(); i++)
                Log.v(TAG, i + ". user " + userlist.get(i).userName);
            for (int i = 0; i < userlist.size(); i++) {
                String username = userlist.get(i).userName;
                String userIpAdd = userlist.get(i).ipAddress;
                // Skips this device's own entry in the user list so that the admin does not send
                // the reservation to itself.
                if (!username.equals(myUsername)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", "reservetable2nonadmins");
                        jsonObject.put("user", userName);
                        jsonObject.put("tableno", tableNo);
                        sendMessageWithIp(userIpAdd, jsonObject);
                        Log.v(TAG, "user " + username + " " + tableNo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Removes the reservation for the table whatever user holds it, notifies the billing listener,
     * and sends releasetable2nonadmins naming this device's user to every other known user. If the
     * table was not reserved, nothing happens.
     */
    public static void releaseTable(int tableNo) {
        boolean status = false;
        for (int i = 0; i < reservedTables.size(); i++) {
            if (reservedTables.get(i).tableNo == tableNo) {
                reservedTables.remove(i);
                status = true;
                // The break right after remove stops the loop at once, so the index shift from the
                // removal never affects further checks.
                break;
            }
        }
        if (status) {
            if (wiFiSyncBilling != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        wiFiSyncBilling.tableStatusChanged();
                    }
                });
            }
            ArrayList<WiFiUsers.MyWiFiUsers> userlist = WiFiUsers.getUserList();
            for (int i = 0; i < userlist.size(); i++)
                Log.v(TAG, i + ". user " + userlist.get(i).userName);
            for (int i = 0; i < userlist.size(); i++) {
                String username = userlist.get(i).userName;
                String userIpAdd = userlist.get(i).ipAddress;
                if (!username.equals(myUsername)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", "releasetable2nonadmins");
                        jsonObject.put("user", myUsername);
                        jsonObject.put("tableno", tableNo);
                        sendMessageWithIp(userIpAdd, jsonObject);
                        Log.v(TAG, "user " + username + " " + tableNo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }


    }

    /**
     * A device asks to hold a table. If the table is free it is recorded under the requester, and
     * the requester gets an acknowledgement. Every other non-admin user gets
     * reservetable2nonadmins, and the sender IP also gets an ackmessage. If the table is taken,
     * nobody gets a reply. Example: with admin, w1 and w2 known, w1 asking for free table 5 gets
     * an acknowledgement and an ackmessage, while w2 hears that w1 holds table 5.
     */
    private static void reserveTableRequested(String senderIp, JSONObject jsonObject) {
        try {
            String username = jsonObject.getString("user");
            int tableNo = jsonObject.getInt("tableno");
            boolean status = false;
            for (int i = 0; i < reservedTables.size(); i++) {
                if (reservedTables.get(i).tableNo == tableNo)
                    status = true;
            }
            if (!status) {

                reservedTables.add(new ReservedTables(username, tableNo));

                if (isCurrentBillingActivity && wiFiSyncBilling != null) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            wiFiSyncBilling.tableStatusChanged();
                        }
                    });
                }
                ArrayList<WiFiUsers.MyWiFiUsers> userlist = WiFiUsers.getUserList();
                for (int i = 0; i < userlist.size(); i++) {
                    String username2 = userlist.get(i).userName;
                    String userip2 = userlist.get(i).ipAddress;
                    if (!username2.equals(myUsername)) {
                        if (username2.equals(username)) {
                            JSONObject jsonObject2 = new JSONObject();
                            try {
                                jsonObject2.put("type", "acknowledgement");
                                jsonObject2.put("mysentmessageid", getRandomString());
                                sendMessageWithIp(userip2, jsonObject2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            JSONObject jsonObject2 = new JSONObject();
                            try {
                                jsonObject2.put("type", "reservetable2nonadmins");
                                jsonObject2.put("user", username);
                                jsonObject2.put("tableno", tableNo);
                                sendMessageWithIp(userip2, jsonObject2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                senAckMessage(senderIp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the reservation by table number without checking that the requester holds it. Every
     * user other than the admin and the requester gets releasetable2nonadmins, and the sender gets
     * an ackmessage. If no reservation for that table existed, nobody gets a reply.
     */
    private static void releaseTableRequested(String senderIp, JSONObject jsonObject) {
        try {
            int tableNo = jsonObject.getInt("tableno");
            String username = jsonObject.getString("user");
            boolean status = false;
            for (int i = 0; i < reservedTables.size(); i++) {
                if (reservedTables.get(i).tableNo == tableNo) {
                    reservedTables.remove(i);
                    status = true;
                    break;
                }
            }
            if (status) {
                if (wiFiSyncBilling != null) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            wiFiSyncBilling.tableStatusChanged();
                        }
                    });
                }
                ArrayList<WiFiUsers.MyWiFiUsers> userlist = WiFiUsers.getUserList();
                for (int i = 0; i < userlist.size(); i++) {
                    String username2 = userlist.get(i).userName;
                    String userip2 = userlist.get(i).ipAddress;
                    if (!username2.equals(myUsername) && !username2.equals(username)) {
                        JSONObject jsonObject2 = new JSONObject();
                        try {
                            jsonObject2.put("type", "releasetable2nonadmins");
                            jsonObject2.put("user", username);
                            jsonObject2.put("tableno", tableNo);
                            sendMessageWithIp(userip2, jsonObject2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                senAckMessage(senderIp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the table has no reservation, and otherwise the username stored with it.
     */
    public static String getUserOfTableReserved(int tableNo) {
        String userName = null;
        for (int i = 0; i < reservedTables.size(); i++) {
            if (reservedTables.get(i).tableNo == tableNo) {
                userName = reservedTables.get(i).userName;
                break;
            }
        }
        return userName;
    }

    /**
     * Hands out order numbers from the order_no preference, which defaults to 1, and advances it
     * by one. The number is sent as responseorderno to the IP that WiFiUsers holds for the
     * requesting user. Example: a stored 12 is sent and 13 is kept for the next request. If the
     * user field is missing, the username stays null and that null goes to WiFiUsers.getUserIp.
     */
    private static void orderNoRequested(JSONObject jsonObject) {
        String username = null;
        try {
            username = jsonObject.getString("user");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String mysentmessageid = "testing";
        if (jsonObject.has("mysentmessageid")) {
            try {
                mysentmessageid = jsonObject.getString("mysentmessageid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String myIp = WiFiUsers.getUserIp(username);
        int billno = pref.getInt("order_no", 1);
        SharedPreferences.Editor prefEditor = pref.edit();
        // apply writes to disk in the background, but it updates the in-memory preferences at
        // once, so a request handled right after this already reads the advanced number.
        prefEditor.putInt("order_no", (pref.getInt("order_no", 1) + 1));
        prefEditor.apply();
        respondWithBillNo(myIp, billno, mysentmessageid);

    }

    private static void respondWithBillNo(String myIp, int billno, String mysentid) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "responseorderno");
            jsonObject.put("mysentmessageid", mysentid);
            jsonObject.put("order_no", billno);
            sendMessageWithIp(myIp, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Replies with a customer's balance. If the id matches a customers row, amounttogive and
     * amounttotake are summed over that customer's transactions; if not, the reply carries
     * customerid -1 with both amounts 0.0. The amounts go out as strings, and a request without
     * mysentmessageid or user throws JSONException and gets no reply.
     */
    private static void customerBalanceRequested(JSONObject jsonObject) {
        JSONObject jsonObject2 = new JSONObject();
        try {
            String customerID = jsonObject.getString("customerid");
            String selectQuery = "SELECT _id FROM customers WHERE _id=?";
            Cursor c = myDatabase.rawQuery(selectQuery, new String[]{customerID});
            double amountToGive = 0, amountToTake = 0;
            if (c.moveToFirst()) {
                // use the numeric _id of the matched customer row
                long matchedCustomerId = c.getLong(0);
                selectQuery = "SELECT SUM(amounttogive) AS amounttogive, SUM(amounttotake) AS amounttotake FROM customertransactions WHERE customerid=" + matchedCustomerId;
                Cursor c2 = myDatabase.rawQuery(selectQuery, null);
                if (c2.moveToFirst()) {
                    amountToGive = c2.getDouble(c2.getColumnIndex("amounttogive"));
                    amountToTake = c2.getDouble(c2.getColumnIndex("amounttotake"));
                }
                c2.close();
            } else
                customerID = "-1";
            c.close();
            jsonObject2.put("type", "responsecustomerbalance");
            jsonObject2.put("customerid", "" + customerID);
            jsonObject2.put("amttogive", "" + amountToGive);
            jsonObject2.put("amttotake", "" + amountToTake);
            jsonObject2.put("mysentmessageid", jsonObject.getString("mysentmessageid"));
            String userName = jsonObject.getString("user");
            String myIp = WiFiUsers.getUserIp(userName);
            sendMessageWithIp(myIp, jsonObject2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Goes through the decimal string of the double, so rounding follows the printed value:
     * round(2.675, 2) gives 2.68, with HALF_UP applied to the exact digits 2.675.
     */
    public static double round(double value, int places) {
        BigDecimal bd = new BigDecimal(Double.toString(value));
        bd = bd.setScale(places, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Approves or refuses an order before the device saves it. customerid is always read, so it is
     * required even when customerrecord is false. With customerrecord true, an unknown customer
     * becomes -1, and a known one gets its summed balance. When stock is tracked and negative
     * stock is not allowed, each product's q must not exceed its stock, and an unknown product id
     * refuses the order; the first failure ends the check. Example: stock 2.0 with q 2.5 is
     * refused, and q 2.0 passes. An approval reserves the next bill number; a refusal gives the
     * reason Low product stock.
     */
    private static void orderApproveRequested(JSONObject jsonObject) {
        String username;
        try {
            int customerId;
            boolean customerRecord = jsonObject.getBoolean("customerrecord");
            customerId = jsonObject.getInt("customerid");
            String selectQuery;
            double amountToGive = 0.0, amountToTake = 0.0;
            if (customerRecord) {
                selectQuery = "SELECT _id FROM customers WHERE _id=" + customerId;
                Cursor c = myDatabase.rawQuery(selectQuery, null);
                if (c.moveToFirst()) {
                    selectQuery = "SELECT SUM(amounttogive) AS amounttogive, SUM(amounttotake) AS amounttotake FROM customertransactions WHERE customerid=" + customerId;
                    Cursor c2 = myDatabase.rawQuery(selectQuery, null);
                    if (c2.moveToFirst()) {
                        amountToGive = c2.getDouble(c2.getColumnIndex("amounttogive"));
                        amountToTake = c2.getDouble(c2.getColumnIndex("amounttotake"));
                    }
                    c2.close();
                } else
                    customerId = -1;
                c.close();
            }
            boolean approved = true;
            // With the defaults, stock tracking is on and negative stock is off, so the stock
            // check runs unless the user changed either setting.
            boolean showStock = pref.getBoolean("use_stock_quantity", true);
            boolean allowstockneg = pref.getBoolean("allow_stock_negative", false);
            Log.v("wifisync", "useStockQty " + showStock + " allowNegativeStock " + allowstockneg);
            if (showStock && !allowstockneg) {
                JSONArray productarray = jsonObject.getJSONArray("products");
                for (int i = 0; i < productarray.length(); i++) {
                    JSONObject product1 = productarray.getJSONObject(i);
                    int myproductsid = product1.getInt("i");
                    double qty = product1.getDouble("q");
                    selectQuery = "SELECT stock FROM myproducts WHERE _id=" + myproductsid;
                    Cursor c = myDatabase.rawQuery(selectQuery, null);
                    if (c.getCount() == 1) {
                        c.moveToFirst();
                        float stock = c.getFloat(c.getColumnIndex("stock"));
                        if (qty > stock)
                            approved = false;
                    } else
                        approved = false;
                    c.close();
                    if (!approved)
                        break;
                }
            }
            username = jsonObject.getString("user");
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("type", "responseprocessorderapprove");
            Log.v("wifisync", "createdat  getdate " + MyHelper.getTodayDateDashed());
            if (approved) {
                // The bill number is read and then passed to MyHelper.incrementNextBillNumber, and
                // it is only taken for approved orders; a refusal consumes no number.
                int billno = MyHelper.getNextBillNumber();
                jsonObject1.put("billno", billno);
                jsonObject1.put("approved", true);
                jsonObject1.put("customerid", "" + customerId);
                jsonObject1.put("amttogive", "" + amountToGive);
                jsonObject1.put("amttotake", "" + amountToTake);
                MyHelper.incrementNextBillNumber(billno);
            } else {
                jsonObject1.put("approved", false);
                jsonObject1.put("reason", "Low product stock");
            }

            jsonObject1.put("mysentmessageid", jsonObject.getString("mysentmessageid"));
            String myIp = WiFiUsers.getUserIp(username);
            sendMessageWithIp(myIp, jsonObject1);
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * A row in wifisyncordersuid marks an order uid as already stored, so the count is 0 or more
     * and any nonzero count means seen.
     */
    private static boolean isOrderAlreadyReceived(String orderuid) {

        String selectQuery = "SELECT * FROM wifisyncordersuid WHERE orderuid=?";
        Cursor c = myDatabase.rawQuery(selectQuery, new String[]{orderuid});
        int count = c.getCount();
        c.close();
        return (count != 0);

    }

    /**
     * Stores an order synced from another device, once per uid. The uid is the sender username,
     * the sender's order id, and date_created with colons, dashes and spaces removed; user w1 and
     * order 15 give w115 followed by the stripped timestamp. A new order is inserted into orders,
     * then mysales, then one mysalesitems row per item. The uid is then recorded in
     * wifisyncordersuid and myOrders, and a customertransactions row is added for customer
     * billing. A repeat of an order already stored inserts nothing but is still acknowledged.
     */
    private static void orderDetailsReceived(JSONObject jsonObject) {
        String adminUsername = null;
        int oldOrderID = -1;
        long newOrderIdOrderTbl = -1, newOrderIdSalesTbl = -1;
        JSONObject myorderdetails = null;
        JSONArray myitemdetails = null;
        try {
            adminUsername = jsonObject.getString("user");
            myorderdetails = jsonObject.getJSONObject("orderdetails");
            myitemdetails = jsonObject.getJSONArray("itemdetails");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        oldOrderID = Integer.parseInt(makeItClean(myorderdetails, "orderid"));

        String uidorder = adminUsername + oldOrderID + makeItClean(myorderdetails, "date_created").replaceAll(":", "").replaceAll("-", "");
        uidorder = uidorder.replaceAll(" ", "");
        boolean orderReceived = isOrderAlreadyReceived(uidorder);
        boolean customerBilling = false;
        int customerId = -1;
        float paidAmount = 0;
        if (!orderReceived) {
            ContentValues cv2 = new ContentValues();
            // Customer billing applies only when the field is exactly the string true; a missing
            // field gives an empty string and so false.
            customerBilling = makeItClean(myorderdetails, "customerbilling").equals("true");
            customerId = MyHelper.getValueInteger(makeItClean(myorderdetails, "customerid"));
            paidAmount = MyHelper.getValueFloat(makeItClean(myorderdetails, "paidamount"));

            cv2.put("billed", "true");
            cv2.put("customer_name", makeItClean(myorderdetails, "customer_name"));
            cv2.put("mobile_no", makeItClean(myorderdetails, "mobile_no"));
            cv2.put("customer_address", makeItClean(myorderdetails, "customer_address"));
            cv2.put("sub_total", makeItClean(myorderdetails, "sub_total"));
            cv2.put("grand_total", makeItClean(myorderdetails, "grand_total"));
            cv2.put("date_created", makeItClean(myorderdetails, "date_created"));
            cv2.put("waiter", adminUsername);
            cv2.put("table_no", makeItClean(myorderdetails, "table_no"));
            cv2.put("table_alias", makeItClean(myorderdetails, "table_alias"));
            cv2.put("order_no", makeItClean(myorderdetails, "order_no"));
            cv2.put("billno", makeItClean(myorderdetails, "billno"));
            cv2.put("service_charge", makeItClean(myorderdetails, "service_charge"));
            cv2.put("discount", makeItClean(myorderdetails, "discount"));
            cv2.put("discounttype", makeItClean(myorderdetails, "discounttype"));
            cv2.put("discountid", makeItClean(myorderdetails, "discountid"));
            cv2.put("discountVal", makeItClean(myorderdetails, "discountVal"));
            cv2.put("paidamount", makeItClean(myorderdetails, "paidamount"));
            cv2.put("balanceamount", makeItClean(myorderdetails, "balanceamount"));
            cv2.put("customerbilling", makeItClean(myorderdetails, "customerbilling"));
            cv2.put("customerid", makeItClean(myorderdetails, "customerid"));
            cv2.put("type", makeItClean(myorderdetails, "type"));
            cv2.put("waiterid", makeItClean(myorderdetails, "userid"));
            cv2.put("tax1name", makeItClean(myorderdetails, "tax1name"));
            cv2.put("tax1per", makeItClean(myorderdetails, "tax1per"));
            cv2.put("tax1amt", makeItClean(myorderdetails, "tax1amt"));
            cv2.put("tax2name", makeItClean(myorderdetails, "tax2name"));
            cv2.put("tax2per", makeItClean(myorderdetails, "tax2per"));
            cv2.put("tax2amt", makeItClean(myorderdetails, "tax2amt"));

            newOrderIdOrderTbl = myDatabase.insertOrThrow("orders", null, cv2);

        }
        // mysales is written only after an orders row was inserted in this call, so a repeated
        // order never adds a second sales row.
        if (newOrderIdOrderTbl != -1) {
            ContentValues cv3 = new ContentValues();
            cv3.put("orderid", newOrderIdOrderTbl);
            cv3.put("orderno", makeItClean(myorderdetails, "order_no"));
            cv3.put("billno", makeItClean(myorderdetails, "billno"));
            cv3.put("date_created", makeItClean(myorderdetails, "date_created"));
            cv3.put("user", makeItClean(myorderdetails, "user"));
            cv3.put("userid", makeItClean(myorderdetails, "userid"));
            cv3.put("customertype", makeItClean(myorderdetails, "customertype"));

            // customerid and paidamount come from the values parsed above, not from the raw
            // strings used for the orders row.
            cv3.put("customerid", "" + customerId);
            cv3.put("customerareaid", makeItClean(myorderdetails, "customerareaid"));
            cv3.put("billamount", makeItClean(myorderdetails, "grand_total"));
            cv3.put("paidamount", "" + paidAmount);
            cv3.put("itemsqty", makeItClean(myorderdetails, "itemsqty"));
            cv3.put("salesqty", makeItClean(myorderdetails, "salesqty"));
            newOrderIdSalesTbl = myDatabase.insertOrThrow("mysales", null, cv3);
        } else
            newOrderIdSalesTbl = -1;

        if (newOrderIdSalesTbl != -1) {

            // Stock tracking defaults to on, so by default every synced item lowers its product's
            // stock.
            boolean showStock = pref.getBoolean("use_stock_quantity", true);
            for (int i = 0; i < myitemdetails.length(); i++) {
                try {
                    JSONObject jsonObject2 = myitemdetails.getJSONObject(i);
                    ContentValues cv4 = new ContentValues();
                    cv4.put("mysalesid", newOrderIdSalesTbl);
                    cv4.put("myproductsid", jsonObject2.getString("myproductsid"));
                    cv4.put("qty", jsonObject2.getString("qty"));
                    cv4.put("unit", jsonObject2.getString("unit"));
                    cv4.put("unit_price", jsonObject2.getString("unit_price"));
                    cv4.put("discount", jsonObject2.getString("discount"));
                    cv4.put("discountval", jsonObject2.getString("discountval"));
                    cv4.put("discval", jsonObject2.getString("discval"));
                    cv4.put("type", jsonObject2.getString("type"));
                    cv4.put("tax1name", jsonObject2.getString("tax1name"));
                    cv4.put("tax1per", jsonObject2.getString("tax1per"));
                    cv4.put("tax1amt", jsonObject2.getString("tax1amt"));
                    cv4.put("tax2name", jsonObject2.getString("tax2name"));
                    cv4.put("tax2per", jsonObject2.getString("tax2per"));
                    cv4.put("tax2amt", jsonObject2.getString("tax2amt"));
                    cv4.put("cost", jsonObject2.getString("cost"));

                    // the numeric product id is taken from the matched row
                    Cursor c = myDatabase.rawQuery("SELECT _id,stock,name,code FROM myproducts WHERE _id=?", new String[]{jsonObject2.getString("myproductsid")});
                    // Stock is lowered, and name and code are copied, only when the product exists
                    // and qty parses as a float; otherwise the item row is still inserted, just
                    // without name and code.
                    if (c.getCount() == 1) {
                        if (MyHelper.isValueFloat(jsonObject2.getString("qty"))) {
                            c.moveToFirst();
                            float stock = c.getFloat(c.getColumnIndex("stock"));
                            String name = c.getString(c.getColumnIndex("name"));
                            String code = c.getString(c.getColumnIndex("code"));
                            long productRowId = c.getLong(c.getColumnIndex("_id"));
                            if (showStock) {
                                // Example: stock 10 and qty 2.5 set the stock to 7.5 and log a
                                // stock_updates row of type 3 with opening 10 and closing 7.5,
                                // dated with the order's date_created.
                                float amt = stock - Float.parseFloat(jsonObject2.getString("qty"));
                                myDatabase.execSQL("UPDATE myproducts SET stock=" + amt + " WHERE _id=" + productRowId);
                                String insertQuery = "INSERT INTO stock_updates(myproductsid,date_created,type,openingstock,closingstock) VALUES(" +
                                        productRowId + ",?,3," +
                                        stock + "," + amt + ")";
                                myDatabase.execSQL(insertQuery, new Object[]{makeItClean(myorderdetails, "date_created")});
                            }
                            cv4.put("name", name);
                            cv4.put("code", code);
                        }
                    }
                    c.close();
                    myDatabase.insertOrThrow("mysalesitems", null, cv4);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
        // myOrders and wifisyncordersuid are written only for a new order; together they let later
        // remark, payment, print-field, HTML and central-print messages find the local row.
        if (!orderReceived) {
            myOrders.add(new Orders(adminUsername, oldOrderID, newOrderIdOrderTbl));
            myDatabase.execSQL("INSERT INTO wifisyncordersuid(orderuid,orderid) VALUES(?,'" + newOrderIdOrderTbl + "')", new Object[]{uidorder});
        }

        // The ack is sent for an order already received, or when both the orders and mysales
        // inserts produced rows.
        boolean sendack = orderReceived;
        if (newOrderIdOrderTbl != -1 && newOrderIdSalesTbl != -1) {
            sendack = true;

            if (customerBilling) {
                float amountToTake, amountToGive;
                float billamount = MyHelper.getValueFloat(makeItClean(myorderdetails, "grand_total"));
                int billNo = MyHelper.getValueInteger(makeItClean(myorderdetails, "billno"));
                String transactionNdate = makeItClean(myorderdetails, "date_created");
                // The difference between bill and payment decides the direction: bill 500 and paid
                // 300 give amounttotake 200 and amounttogive 0; paid 550 gives amounttogive 50; an
                // exact payment leaves both at 0.
                if (paidAmount < billamount) {
                    amountToTake = (billamount - paidAmount);
                    amountToGive = 0.0f;
                } else if (paidAmount > billamount) {
                    amountToGive = paidAmount - billamount;
                    amountToTake = 0.0f;
                } else {
                    amountToTake = 0.0f;
                    amountToGive = 0.0f;
                }
                ContentValues cv5 = new ContentValues();
                cv5.put("type", 2);
                cv5.put("customerid", customerId);
                // Joins the bill number and the bill amount with a fixed separator string into one
                // text column.
                cv5.put("otherdetails", billNo + "tH5d6Bf" + billamount);
                cv5.put("saleorderid", newOrderIdOrderTbl);
                cv5.put("salepaidamount", paidAmount);
                cv5.put("dtime", transactionNdate);
                cv5.put("transactionndate", transactionNdate);
                cv5.put("amounttogive", amountToGive);
                cv5.put("amounttotake", amountToTake);
                // A constraint violation is caught and ignored, so a transaction that breaks a
                // constraint is simply not recorded, and the ack still goes out.
                try {
                    myDatabase.insertOrThrow("customertransactions", null, cv5);
                } catch (SQLiteConstraintException scException) {
                }

            }

        }
        if (sendack) {
            final String ipForSend = WiFiUsers.getUserIp(adminUsername);
            JSONObject jsonObject2 = new JSONObject();
            try {
                jsonObject2.put("type", "acknowledgement");
                jsonObject2.put("mysentmessageid", jsonObject.get("mysentmessageid"));
                sendMessageWithIp(ipForSend, jsonObject2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Entry in myOrders: the sender's username and order id, with the row id the order got in the
     * local orders table.
     */
    private static class Orders {
        public String username;
        public int oldOrderId;
        public long newOrderId;

        public Orders(String username, int oldOrderId, long newOrderId) {
            this.username = username;
            this.oldOrderId = oldOrderId;
            this.newOrderId = newOrderId;
        }

    }

    /**
     * One table reservation: the holder's username and the table number.
     */
    private static class ReservedTables {
        public String userName;
        public int tableNo;

        public ReservedTables(String userName, int tableNo) {
            this.userName = userName;
            this.tableNo = tableNo;
        }
    }

    /**
     * Stores the bill HTML for a synced order, at most once per local order. The local order is
     * found through wifisyncordersuid with a uid built the same way as in orderDetailsReceived. If
     * that order has not been stored yet, the content is dropped. No reply is sent, and an insert
     * error is ignored.
     */
    private static void orderHTMLContentDetailsReceived(JSONObject jsonObject) {
        String htmlcontent, adminUsername, uidorder, uidorder2;
        long orderid = 0;
        boolean orderExist = false;
        int oldOrderID = 0;
        String selectQuery = "";
        try {
            htmlcontent = jsonObject.getString("htmlcontent");

            adminUsername = jsonObject.getString("user");
            oldOrderID = jsonObject.getInt("orderid");
            // Colons, dashes and then spaces must be removed exactly as in orderDetailsReceived,
            // or the uid will not match the stored one.
            uidorder2 = jsonObject.getString("date_created").replaceAll(":", "");
            uidorder2 = uidorder2.replaceAll("-", "");
            uidorder = adminUsername + oldOrderID + uidorder2;
            uidorder = uidorder.replaceAll(" ", "");
            selectQuery = "SELECT orderid FROM wifisyncordersuid WHERE orderuid=?";
            Cursor c = myDatabase.rawQuery(selectQuery, new String[]{uidorder});
            Log.v(TAG, uidorder + " " + c.getCount());
            if (c.getCount() == 1) {
                orderExist = true;
                c.moveToFirst();
                orderid = c.getLong(0);
            } else
                orderExist = false;
            c.close();
            if (orderExist) {
                if (!isOrderHTMLContentExist(orderid)) {
                    ContentValues cv2 = new ContentValues();
                    cv2.put("ordersid", orderid);
                    cv2.put("content", htmlcontent);
                    try {
                        myDatabase.insertOrThrow("ordershtmlbillcontent", null, cv2);
                    } catch (Exception e) {
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a synced order's print layout fields once per local order, found by the same uid as
     * in orderDetailsReceived. The business name, header and footer come from this device's
     * preferences, not from the message; the name defaults to Your Business Name. If the order has
     * not been stored yet, nothing is saved and no reply is sent.
     */
    private static void orderPrintFieldsDetailsReceived(JSONObject jsonObject) {
        JSONObject printfields;
        long orderid = 0;
        String selectQuery, uidorder, uidorder2;
        boolean orderExist = false;
        try {
            printfields = jsonObject.getJSONObject("printfields");

            uidorder2 = jsonObject.getString("user") + jsonObject.getInt("orderid") + jsonObject.getString("date_created").replaceAll(":", "").replaceAll("-", "");

            uidorder = uidorder2.replaceAll(" ", "");
            selectQuery = "SELECT orderid FROM wifisyncordersuid WHERE orderuid=?";
            Cursor c = myDatabase.rawQuery(selectQuery, new String[]{uidorder});
            Log.v(TAG, uidorder + " " + c.getCount());
            if (c.getCount() == 1) {
                orderExist = true;
                c.moveToFirst();
                orderid = c.getLong(0);

            } else
                orderExist = false;
            c.close();

            if (orderExist) {

                if (!isOrderPrintFieldsExist(orderid)) {
                    ContentValues cv = new ContentValues();
                    cv.put("orderid", orderid);
                    cv.put("bname", pref.getString("rname", "Your Business Name"));
                    cv.put("subtitle", makeItClean(printfields, "subtitle"));
                    cv.put("invdetails", makeItClean(printfields, "invdetails"));
                    cv.put("invattb", makeItClean(printfields, "invattb"));
                    cv.put("incddetails", makeItClean(printfields, "incddetails"));
                    cv.put("header", pref.getString("print_header", ""));
                    cv.put("headerposition", makeItClean(printfields, "headerposition"));
                    cv.put("cheaderdetails", makeItClean(printfields, "cheaderdetails"));
                    cv.put("itemtitles", makeItClean(printfields, "itemtitles"));
                    cv.put("itemcontent", makeItClean(printfields, "itemcontent"));
                    cv.put("contabvtotalstmt", makeItClean(printfields, "contabvtotalstmt"));
                    cv.put("totalstmt1", makeItClean(printfields, "totalstmt1"));
                    cv.put("totalstmt2", makeItClean(printfields, "totalstmt2"));
                    cv.put("grandtotalstmt", makeItClean(printfields, "grandtotalstmt"));
                    cv.put("grandtotalattb", makeItClean(printfields, "grandtotalattb"));
                    cv.put("cfooterdetails", makeItClean(printfields, "cfooterdetails"));
                    cv.put("conblwcfooter", makeItClean(printfields, "conblwcfooter"));
                    cv.put("footer", pref.getString("print_footer", ""));
                    cv.put("footerposition", makeItClean(printfields, "footerposition"));
                    cv.put("fline", makeItClean(printfields, "fline"));
                    myDatabase.insertOrThrow("printfields", null, cv);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when a bill HTML row already exists for this local orders row id.
     */
    private static boolean isOrderHTMLContentExist(long orderuid) {
        String selectQuery = "SELECT _id FROM ordershtmlbillcontent WHERE ordersid=" + orderuid;
        Cursor c = myDatabase.rawQuery(selectQuery, null);
        int count = c.getCount();
        c.close();
        return count != 0;
    }

    /**
     * True when print fields already exist for this local orders row id.
     */
    private static boolean isOrderPrintFieldsExist(long orderuid) {
        String selectQuery = "SELECT _id FROM printfields WHERE orderid=" + orderuid;
        Cursor c = myDatabase.rawQuery(selectQuery, null);
        int count = c.getCount();
        c.close();
        return count != 0;
    }

    /**
     * A missing key gives an empty string instead of throwing, so optional order and print fields
     * are stored as empty text rather than aborting the handler.
     */
    private static String makeItClean(JSONObject jsonObject, String key) {

        String value = null;
        try {
            if (jsonObject.has(key))
                value = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value == null ? "" : value;

    }

    /**
     * Finds the local order through myOrders by sender username and sender order id, and stores
     * the remark there. An unmatched order is skipped, but the sender is acknowledged either way.
     */
    public static void orderRemarkReceived(String senderIp, JSONObject jsonObject) {
        try {
            String username = jsonObject.getString("user");
            int oldorderId = jsonObject.getInt("orderid");
            String remark = jsonObject.getString("remark");
            long orderId = -1;
            for (int i = 0; i < myOrders.size(); i++) {
                if (myOrders.get(i).username.equals(username) && myOrders.get(i).oldOrderId == oldorderId) {
                    orderId = myOrders.get(i).newOrderId;
                    break;
                }
            }
            if (orderId != -1) {
                String updateQuery = "UPDATE orders SET remark='" + MyHelper.clean(remark) + "' WHERE _id=" + orderId;
                myDatabase.execSQL(updateQuery);
            }
            senAckMessage(senderIp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like orderRemarkReceived, but writes the payment method to paid_by; the sender is
     * acknowledged whether or not the order was found.
     */
    public static void orderPaymentMethodReceived(String senderIp, JSONObject jsonObject) {
        try {
            String username = jsonObject.getString("user");
            int oldorderId = jsonObject.getInt("orderid");
            String paymethod = jsonObject.getString("paymethod");
            long orderId = -1;
            for (int i = 0; i < myOrders.size(); i++) {
                if (myOrders.get(i).username.equals(username) && myOrders.get(i).oldOrderId == oldorderId) {
                    orderId = myOrders.get(i).newOrderId;
                    break;
                }
            }
            if (orderId != -1) {
                String updateQuery = "UPDATE orders SET paid_by='" + MyHelper.clean(paymethod) + "' WHERE _id=" + orderId;
                myDatabase.execSQL(updateQuery);
            }
            senAckMessage(senderIp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints another device's bill on this device's thermal printer. A billprintid that already
     * printed gets no reply. The local copy is found by uid; an unknown order or a failed print
     * gives a matching failreason in centralbillprintresponse. Only successful ids are remembered,
     * so a failed request sent again with the same id is tried again. date_created is optional
     * here; without it the uid has no time part.
     */
    private static void centralBillPrintRequested(JSONObject jsonObject) {
        try {
            String billprintid = jsonObject.getString("billprintid");
            boolean receivedearlier = false;
            for (int i = 0; i < billPrintIdList.size(); i++) {
                if (billPrintIdList.get(i).equals(billprintid))
                    receivedearlier = true;
            }
            if (!receivedearlier) {
                String username = jsonObject.getString("user");
                int orderId = jsonObject.getInt("orderid");
                Log.v(TAG, username + " " + orderId + " ");
                boolean success = false;
                String failreason = "";
                // this device's copy of the bill, linked by orderDetailsReceived from user, order id and time
                String uidorder = (username + orderId + jsonObject.optString("date_created").replaceAll(":", "").replaceAll("-", "")).replaceAll(" ", "");
                Cursor c = myDatabase.rawQuery("SELECT orderid FROM wifisyncordersuid WHERE orderuid=?", new String[]{uidorder});
                long myOrderId = c.moveToFirst() ? c.getLong(0) : -1;
                c.close();
                if (myOrderId == -1)
                    failreason = context.getString(R.string.wifibillnotfound);
                else if (!BillingGridWithTables.printThermal(context, myOrderId, null, pref.getString("currency", "")))
                    failreason = context.getString(R.string.nothermalprinter);
                else {
                    success = true;
                    billPrintIdList.add(billprintid);
                }

                JSONObject jsonObject2 = new JSONObject();
                try {
                    jsonObject2.put("type", "centralbillprintresponse");
                    jsonObject2.put("failreason", failreason);
                    jsonObject2.put("success", success);
                    jsonObject2.put("mysentmessageid", jsonObject.get("mysentmessageid"));
                    String myIp = WiFiUsers.getUserIp(username);
                    sendMessageWithIp(myIp, jsonObject2);
                } catch (JSONException e) {
                    Log.v("WifiSync", "sendOrderDetails exception");
                    e.printStackTrace();
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no HTML content is stored for the order.
     */
    protected static String getOrderHTMLContent(int orderId) {

        String selectQuery = "SELECT content FROM ordershtmlbillcontent WHERE ordersid=" + orderId;
        Cursor c = myDatabase.rawQuery(selectQuery, null);
        String content = null;
        if (c.moveToFirst())
            content = c.getString(0);
        c.close();
        return content;

    }

    /**
     * Each call makes a new random KOT id and looks up the KOT user's IP. sendtype 0 sends the
     * order's pending items, 1 sends a text message, and any other value does nothing.
     */
    public static void sendKOT2KOTUser(final int orderId, final int orderNo, final int kotSentCount, final String tableNo, final String username, final int sendtype, final String message) {

        String kotUid = getRandomString();
        String kotuserip = WiFiUsers.getUserIp(username);
        if (sendtype == 0)
            sendKOT2KOTUser1(orderId, orderNo, kotSentCount, tableNo, kotuserip, kotUid);
        else if (sendtype == 1)
            sendKOTMessage2KOTUser(orderNo, tableNo, message, kotuserip, kotUid);
    }

    /**
     * Sends a kotmessage and, after three seconds, checks whether a kotack for this id came in. If
     * it did, the same JSON is stored locally through kotMessageReceived, and its kotid means it
     * is stored only once; if not, a toast reports the error. The flag is checked once only, so an
     * ack that arrives later has no effect. new Handler() binds to the calling thread's Looper, so
     * this must run on a thread that has one, such as the UI thread.
     */
    private static void sendKOTMessage2KOTUser(final int orderNo, final String tableNo, final String message, String kotuserip, String kotUid) {

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "kotmessage");
            jsonObject.put("user", myUsername);
            jsonObject.put("isadmin", true);
            jsonObject.put("kotid", kotUid);
            jsonObject.put("orderno", orderNo);
            jsonObject.put("tableno", tableNo);
            jsonObject.put("dtime", MyHelper.getCurrentTimeStamp());
            jsonObject.put("message", message);
            sendMessageWithIp(kotuserip, jsonObject);
            lastSentKOTId = kotUid;
            lastSentKOTIdAckReceived = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (lastSentKOTIdAckReceived) {
                        kotMessageReceived(jsonObject);
                    } else {
                        MyDialog.showLongToast(context, "There was error sending KOT message");
                    }
                }
            }, 3000);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the items of an order that are not yet on a KOT. Rows with kotsentcount 0 or 1000000
     * are pending, and each is sent with qty minus kotsentqty, so qty 5 with 3 already sent sends
     * 2. A remark dialog runs before sending. Three seconds later, if a matching kotack has
     * arrived, the order's kotsentcount goes up by one, its items are marked sent with kotsentqty
     * set to qty, and the KOT is stored locally.
     */
    public static void sendKOT2KOTUser1(final int orderId, final int orderNo, final int kotSentCount, final String tableNo,
                                        final String kotUserIP, final String kotId) {

        final String whereCond = "order_no=" + orderNo;
        String selectQuery = "SELECT prod_id,qty,kotsentqty FROM ordered_items WHERE "
                + whereCond + " AND (kotsentcount=0 OR kotsentcount=1000000)";
        Cursor kotItemsCountCursor = myDatabase.rawQuery(selectQuery, null);
        int kotItemsCount = kotItemsCountCursor.getCount();
        Log.v("BGWT", "kotItemsCount " + kotItemsCount);
        // With no pending items, a toast says the KOT can't be sent, and nothing goes out.
        if (kotItemsCount == 0) {
            MyDialog.showShortToast(context, context.getString(R.string.uanble_to_send_kot));
        } else {

            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", "kotitems");
                jsonObject.put("user", myUsername);
                jsonObject.put("kotid", kotId);
                jsonObject.put("isadmin", true);
                jsonObject.put("orderid", orderId);
                jsonObject.put("orderno", orderNo);
                jsonObject.put("tableno", tableNo);
                jsonObject.put("kotsentcount", kotSentCount);
                jsonObject.put("dtime", MyHelper.getCurrentTimeStamp());
                JSONArray itemsarray = new JSONArray();
                // The cursor is known to hold at least one row here, so the do-while reads the
                // first row before it tries moveToNext.
                kotItemsCountCursor.moveToFirst();
                do {
                    JSONObject jsonObject1 = new JSONObject();
                    try {
                        jsonObject1.put("myproductsid", kotItemsCountCursor.getInt(kotItemsCountCursor.getColumnIndex("prod_id")));
                        float kotsentqty = kotItemsCountCursor.getFloat(kotItemsCountCursor.getColumnIndex("kotsentqty"));
                        jsonObject1.put("qty", kotItemsCountCursor.getFloat(kotItemsCountCursor.getColumnIndex("qty")) - kotsentqty);
                        itemsarray.put(jsonObject1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } while (kotItemsCountCursor.moveToNext());
                kotItemsCountCursor.close();
                jsonObject.put("items", itemsarray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            MyDialog.getInputDialog(activity, context.getString(R.string.setRemark), "", 0, 250, context.getString(R.string.set), context.getString(R.string.no) + " " + context.getString(R.string.remark), true, new TextBoxInputs() {
                @Override
                public void PositiveMethod(String remark) {
                    // With the set button, a blank remark sends nothing; only a non-blank remark
                    // or the no-remark button sends the KOT.
                    if (remark == null || remark.trim().length() == 0) {

                    } else {
                        try {
                            jsonObject.put("remark", remark);
                            sendMessageWithIp(kotUserIP, jsonObject);
                            lastSentKOTId = kotId;
                            lastSentKOTIdAckReceived = false;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (lastSentKOTIdAckReceived) {
                                        myDatabase.execSQL("UPDATE orders SET kotsentcount=" + (kotSentCount + 1) + " WHERE _id=" + orderId);
                                        // Marks as sent only rows that are still pending, so items
                                        // added after this KOT stay pending for the next one.
                                        myDatabase.execSQL("UPDATE ordered_items SET kotsentcount=1,kotsentqty=qty WHERE (kotsentcount=0 OR kotsentcount=1000000) AND order_no IN (SELECT order_no FROM orders WHERE _id=" + orderId + ")");
                                        kotDetailsReceived(jsonObject);
                                    } else {
                                        MyDialog.showLongToast(context, "There was error sending KOT details");
                                    }
                                }
                            }, 3000);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void NegativeMethod() {

                    try {
                        jsonObject.put("remark", "");
                        sendMessageWithIp(kotUserIP, jsonObject);
                        lastSentKOTId = kotId;
                        lastSentKOTIdAckReceived = false;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (lastSentKOTIdAckReceived) {
                                    myDatabase.execSQL("UPDATE orders SET kotsentcount=" + (kotSentCount + 1) + " WHERE _id=" + orderId);
                                    myDatabase.execSQL("UPDATE ordered_items SET kotsentcount=1,kotsentqty=qty WHERE (kotsentcount=0 OR kotsentcount=1000000) AND order_no IN (SELECT order_no FROM orders WHERE _id=" + orderId + ")");
                                    kotDetailsReceived(jsonObject);
                                } else {
                                    MyDialog.showLongToast(context, context.getString(R.string.errorsendingkot) + " KOT");
                                }
                            }
                        }, 3000);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

        }
        kotItemsCountCursor.close();
    }

    /**
     * Stores a KOT text message as a type 1 row in wifikothome, once per kotid. A message without
     * kotid is never stored, because nokotidfound stays false. tableno must parse as an integer.
     */
    private static void kotMessageReceived(JSONObject jsonObject) {
        try {
            String kotid = "";
            boolean nokotidfound = false;
            String adminUsername = jsonObject.getString("user");
            if (jsonObject.has("kotid")) {
                kotid = jsonObject.getString("kotid");
                boolean found = false;
                for (int i = 0; i < kotDetailsUID.size(); i++) {
                    if (kotDetailsUID.get(i).equals(kotid)) {
                        found = true;
                        break;
                    }
                }
                if (!found)
                    nokotidfound = true;
            }
            if (nokotidfound) {
                kotDetailsUID.add(kotid);
                String dtime = jsonObject.getString("dtime");

                int orderNo = jsonObject.getInt("orderno");
                String tableNo = jsonObject.getString("tableno");
                String message = jsonObject.getString("message");
                ContentValues cv = new ContentValues();
                cv.put("date_created", dtime);
                cv.put("user", adminUsername);
                cv.put("orderno", orderNo);
                cv.put("tableno", Integer.parseInt(tableNo));
                cv.put("type", 1);
                cv.put("message", message);
                cv.put("kotuid", kotid);
                myDatabase.insertOrThrow("wifikothome", null, cv);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a KOT as a type 0 row in wifikothome plus one wifikothomeitems row per item, once per
     * kotid. A KOT without kotid is not stored. orderid and orderno are read before the check, so
     * a message without either throws JSONException and stores nothing.
     */
    private static void kotDetailsReceived(JSONObject jsonObject) {
        try {
            String kotid = "";
            boolean nokotidfound = false;
            if (jsonObject.has("kotid")) {
                kotid = jsonObject.getString("kotid");
                boolean found = false;
                for (int i = 0; i < kotDetailsUID.size(); i++) {
                    if (kotDetailsUID.get(i).equals(kotid)) {
                        found = true;
                        break;
                    }
                }
                if (!found)
                    nokotidfound = true;
            }
            String adminUsername = jsonObject.getString("user");
            // The value is discarded; reading it only makes a message without orderid fail before
            // anything is stored.
            jsonObject.getInt("orderid");
            int orderNo = jsonObject.getInt("orderno");
            if (nokotidfound) {
            kotDetailsUID.add(kotid);
            String remark = jsonObject.getString("remark");
            int tableNo = jsonObject.getInt("tableno");
            int kotSentCount = jsonObject.getInt("kotsentcount");
            String dtime = jsonObject.getString("dtime");
            JSONArray itemarray = jsonObject.getJSONArray("items");

            ContentValues cv = new ContentValues();
            cv.put("date_created", dtime);
            cv.put("user", adminUsername);
            cv.put("type", 0);
            cv.put("orderno", orderNo);
            cv.put("kotsentcount", kotSentCount);
            cv.put("tableno", tableNo);
            cv.put("remark", remark);
            cv.put("kotuid", kotid);
            long kotid2 = myDatabase.insertOrThrow("wifikothome", null, cv);
            if (kotid2 != -1) {
                for (int j = 0; j < itemarray.length(); j++) {
                    JSONObject jsonObject2 = itemarray.getJSONObject(j);
                    int itemid = jsonObject2.getInt("myproductsid");
                    // Reading qty as a string and parsing it accepts either a JSON number or a
                    // numeric string.
                    float qty = Float.parseFloat(jsonObject2.getString("qty"));
                    ContentValues cv2 = new ContentValues();
                    cv2.put("wifikothomeid", kotid2);
                    cv2.put("itemid", itemid);
                    cv2.put("qty", qty);
                    myDatabase.insertOrThrow("wifikothomeitems", null, cv2);
                }
            }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the status of the local KOT whose kotuid matches. A message without kotuid is ignored,
     * and no reply is sent.
     */
    private static void kotStatusUpdateRequested(JSONObject jsonObject) {

        try {
            if (jsonObject.has("kotuid")) {
                String kotid = jsonObject.getString("kotuid");
                String status = jsonObject.getString("status");
                myDatabase.execSQL("UPDATE wifikothome SET status='" + MyHelper.clean(status) + "' WHERE kotuid=?", new Object[]{kotid});
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only an ack whose kotid equals lastSentKOTId sets the flag; an ack for an older KOT, or one
     * without kotid, changes nothing.
     */
    private static void kotAckReceived(JSONObject jsonObject) {

        Log.v("kotcheck", " kotackkrecieved");
        if (jsonObject.has("kotid")) {
            try {
                String kotid = jsonObject.getString("kotid");
                Log.v("kotcheck", lastSentKOTId + " " + kotid);
                if (kotid.equals(lastSentKOTId)) {
                    lastSentKOTIdAckReceived = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sends a bare ackmessage whose only other field is the random id stamped by
     * sendMessageWithIp; any exception while building it is swallowed.
     */
    private static void senAckMessage(String senderIp) {
        Log.v("kotcheck", " kotackkrecieved");
        JSONObject json = new JSONObject();
        try {
            json.put("type", "ackmessage");
            sendMessageWithIp(senderIp, json);
        } catch (Exception e) {

        }
    }

}
