/*
 * Runs the client side of a Wi-Fi sync between this device and an admin device, with every method
 * sharing static state. initialize opens the local database, starts the message and file listeners
 * and a thread that announces the user name. authenticateMe then sends the credentials; on the
 * first import of the admin's database file, the file replaces the local one, its stored
 * preferences are copied into SharedPreferences, and the home screen opens. Incoming JSON is
 * dispatched by type on the UI thread to table, order, balance, approval, bill-print and KOT
 * handlers, which report to the registered listeners. Requests go out either fire-and-forget or as
 * one synchronous message at a time, tagged with a random id and guarded by a progress dialog and
 * a 5 s timeout; the reply that echoes the id ends the wait.
 */
package com.billing.system.wifisync;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.billing.system.Home;
import com.billing.system.R;
import com.billing.system.background.MyDialog;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.billing.system.interfaces.TextBoxInputs;
import com.billing.system.interfaces.WiFiSync;
import com.billing.system.interfaces.WiFiSyncBilling;
import com.billing.system.interfaces.WiFiSyncKOT;
import com.billing.system.wifisync.comm.FileHandler;
import com.billing.system.wifisync.comm.MessageHandler;
import com.billing.system.wifisync.discovery.BroadcastOnline;
import com.billing.system.wifisync.discovery.UsersFinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the Context and Activity passed to initialize, not this Application
 * instance, supply resources, dialogs and the UI thread.
 */
public class WiFiSyncNonAdmin extends Application{
    /**
     * Ten digits and 26 lower-case letters, 36 characters in all, from which getRandomString draws
     * message, KOT and bill-print ids.
     */
    private static final String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm";
    /**
     * Created in initialize. repeatBroadcast and onMsgReceive use it without a null check, so they
     * need initialize to have run first.
     */
    private static ProgressDialog progressDialog;
    private static FileHandler fileHandler;
    private static MessageHandler messageHandler;
    private static Thread broadcastThread;
    private static SharedPreferences pref;
    private static UsersFinder usersFinder;
    /**
     * True while a BroadcastOnline thread is believed to be running. onError clears it, so the
     * next startBroadcasting or repeatBroadcast starts a new thread.
     */
    private static boolean broadcasting;
    static Context context;
    static Activity activity;
    /**
     * isKOTDevice is set from the admin's "kotuser" preference and decides which KOT messages
     * onMsgReceive accepts. lastSentKOTIdAckReceived is set only by an ack that matches
     * lastSentKOTId.
     */
    static boolean initialized,isCurrentBillingActivity,isKOTDevice,lastSentKOTIdAckReceived,alreadyReceivedWiFiSyncOrderNo;
    /**
     * The default "unknown" makes authenticateMe refuse to send until a real user name has been
     * supplied.
     */
    static String myUsername="unknown", myPassword, adminUserIP, adminUsername, lastSentIPAdress;
    /**
     * Within this class, currentStatus moves from 0 to 1 when credentials are sent or accepted,
     * and to 2 once the admin's database is imported. onMsgReceive answers auth messages only at
     * the lower values. appType is 1 for restaurant billing and 0 otherwise.
     */
    static int currentStatus=0,versionCode,appType,receivedWiFiSyncOrderNo;
    static SQLiteDatabase myDatabase=null;
    /**
     * synchronousMsgInProcess allows a single synchronous message to await its reply at any time.
     * lastBillDeailsSent is false while sendOrderDetails still has delayed parts to send.
     */
    static boolean synchronousMsgInProcess=false,lastBillDeailsSent=true;
    static Dialog errorAlertDialog=null;
    /**
     * Reply ids seen so far. A reply whose id is already listed is treated as a duplicate and not
     * dispatched.
     */
    static ArrayList<String> myMsgReceivedIdList=new ArrayList<String>();
    /**
     * kotid values already received on this KOT device, so a resent KOT is acknowledged again
     * without being stored twice.
     */
    static ArrayList<String> kotDetailsUID = new ArrayList<>();
    /**
     * Posts the 5 s timeout runnable. A no-argument Handler binds to the looper of the thread that
     * first loads this class.
     */
    final static Handler handler = new Handler();
    /**
     * Id of the most recent KOT sent from this device. kotAckReceived compares incoming acks
     * against it.
     */
    static String lastSentKOTId="";
    /**
     * Table numbers with the user holding each one. Every lookup takes the first entry with a
     * matching table number.
     */
    static ArrayList<ReservedTables> reservedTables=new ArrayList<>();
    static WiFiSync wiFiSyncListener;
    static WiFiSyncBilling wiFiSyncBilling;
    static WiFiSyncKOT wiFiSyncKOT;
    //shown when a synchronous message got no reply in time, offers to resend it
    final static Runnable runnable = new Runnable() {
        public void run() {

            // onMsgReceive clears this flag when a reply carrying a message id arrives, so a reply
            // inside the 5 s window turns this posted check into a no-op.
            if(!synchronousMsgInProcess){
                return;
            }

            if(progressDialog!=null){
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }

            // Cleared here so that sendSynchronousMessage accepts the next send, including the
            // resend offered by the Yes button.
            synchronousMsgInProcess=false;

            String errorMsg=context.getString(R.string.unable2communicatetryagain);

            final Dialog alertDialog = new Dialog(activity);
            alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            alertDialog.setContentView(R.layout.custom_dialog);
            alertDialog.setCancelable(true);
            alertDialog.show();

            TextView txtTitle = (TextView) alertDialog.findViewById(R.id.txtCustomDialogTitle);
            TextView txtMessage = (TextView) alertDialog.findViewById(R.id.txtCustomDialogText);
            txtTitle.setText(context.getString(R.string.error));
            txtMessage.setText(Html.fromHtml(errorMsg));
            txtMessage.setMovementMethod(LinkMovementMethod.getInstance());

            // errorAlertDialog is the reference that both buttons and onMsgReceive dismiss. It
            // moves to the new dialog only when none is set or the earlier one has already closed.
            if(errorAlertDialog==null){
                errorAlertDialog=alertDialog;
                errorAlertDialog.show();
            }else{
                if( !errorAlertDialog.isShowing()){
                    errorAlertDialog=alertDialog;
                    if(isCurrentBillingActivity){
                        errorAlertDialog.show();
                    }
                }
            }

            Button btnPositive = (Button) alertDialog.findViewById(R.id.btnCustomDialogCancel);
            btnPositive.setText(context.getString(R.string.yes));
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorAlertDialog.dismiss();
                    if(progressDialog!=null) {
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    }
                    // Resends after 4 s with setNewId false, so the object keeps its
                    // mysentmessageid. A late reply to the first send then ends the new wait, and
                    // a second reply with that id is dropped as a duplicate.
                    Handler handlerx = new Handler();
                    handlerx.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendSynchronousMessage(lastSentIPAdress,myLastSentJSONObect,false);
                        }
                    },4000);
                }
            });

            Button btnNegative = (Button) alertDialog.findViewById(R.id.btnCustomDialogOk);
            btnNegative.setText(context.getString(R.string.no));
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorAlertDialog.dismiss();
                }
            });
        }
    };

    /**
     * Must run before any other method here: it sets the context, activity, progress dialog,
     * database and credentials that the rest of the class reads. It then starts the listeners and
     * the announcement.
     */
    public static void initialize(Context inContext,Activity ina,String username,String password){

        context=inContext;
        initialized=true;
        activity=ina;

        progressDialog=new ProgressDialog(activity);
        progressDialog.setTitle(context.getString(R.string.processing) +"...");
        progressDialog.setCancelable(false);
        progressDialog.setMessage(context.getString(R.string.please_wait)+"...");

        // The version code goes out in the authenticate message. If the package lookup fails,
        // versionCode stays 0.
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        pref= PreferenceManager.getDefaultSharedPreferences(inContext);
        String billing_purpose= MyAppHelper.getBillingPurpose(context);
        // Any billing purpose other than restaurant counts as retail (appType 0).
        if (billing_purpose.equals("billing_purpose_restaurant")) {
            appType=1;//restaurant
        }else{
            appType=0;//retail
        }

        SqliteHelper sqliteHelper = new SqliteHelper(inContext);
        // Falls back to a read-only handle when the writable open fails. Later execSQL and insert
        // calls then depend on that handle.
        try{
            myDatabase = sqliteHelper.getWritableDatabase();
        }catch(SQLiteException ex){
            myDatabase = sqliteHelper.getReadableDatabase();
        }

        myUsername =username;
        myPassword =password;

        usersFinder=new UsersFinder(context);

        messageHandler=new MessageHandler();
        // Both listeners start before the announcing thread, so messages prompted by the
        // announcement have a receiver waiting.
        messageHandler.startListening();

        fileHandler=new FileHandler();
        fileHandler.startListening();

        startBroadcasting();
    }

    public static boolean isInitialized(){
        return initialized;
    }

    /**
     * Starts at most one announcing thread. A second call while broadcasting only resets the scan
     * interval.
     */
    private static void startBroadcasting() {

        // Runs even when already broadcasting, so the scan interval returns to 2 s until importDB
        // slows it to 5 s.
        usersFinder.setScanIntervalMillis(2000L);

        if(broadcasting){
            return;
        }

        //Start a new thread on which the BroadcastOnline will run
        broadcastThread = new Thread(new BroadcastOnline(myUsername));
        broadcastThread.setPriority(Thread.MAX_PRIORITY);

        //Starting the thread
        broadcastThread.start();

        broadcasting=true;
    }

    //repeat broadcast to notify admin with credentials
    public static void repeatBroadcast(String username,String password) {

        // While already broadcasting, the announcing thread is restarted under the new user name,
        // and the progress dialog stays up for 5 s. Otherwise this only starts a thread and sets
        // the flag.
        if(broadcasting){

            usersFinder.setScanIntervalMillis(2000L);

            if(!progressDialog.isShowing()){
                progressDialog.show();
            }

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            }, 5000);

            myUsername =username;
            myPassword =password;

            // The old thread is interrupted before being replaced, so a single thread keeps
            // announcing, now under the new name.
            broadcastThread.interrupt();

            //Start a new thread on which the BroadcastOnline will run
            broadcastThread = new Thread(new BroadcastOnline(myUsername));
            broadcastThread.setPriority(Thread.MAX_PRIORITY);
            //Starting the thread
            broadcastThread.start();

            // When an admin has already been heard from, the new credentials go to it directly
            // instead of waiting for another authrequest.
            if(adminUserIP!=null)
                authenticateMe(adminUserIP);

        }else{
            //Start a new thread on which the BroadcastOnline will run
            broadcastThread = new Thread(new BroadcastOnline(myUsername));
            broadcastThread.setPriority(Thread.MAX_PRIORITY);

            //Starting the thread
            broadcastThread.start();

            broadcasting=true;
        }
    }

    /**
     * Runs on the UI thread. Only a received file whose path contains "mydata.db" is imported; any
     * other file is deleted, and the imported file is left in place.
     */
    public static void onFileRcv(String origin, final File file) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String filePath=file.getAbsolutePath();
                if(filePath.contains("mydata.db")){
                    importDB(filePath);
                }else{
                    file.delete();
                }
            }
        });
    }

    /**
     * Overwrites the local database with the received file, then rebuilds settings and table state
     * from it. The order of steps matters because the preference and table queries read the newly
     * copied data through myDatabase.
     */
    private static void importDB(String importFilePath) {

        try {
            InputStream in = new FileInputStream(importFilePath);

            final String DB_NAME = "billing_system";
            // The target is the path of the "billing_system" database, so whatever that file held
            // before is replaced byte for byte.
            final String outFileName = context.getDatabasePath(DB_NAME).getPath();

            OutputStream out = new FileOutputStream(outFileName);

            // transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop. Each pass writes only the
            // bytes actually read, for example 1024 bytes per pass and then the shorter remainder.
            while ((length = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, length);
            }

            // Close the streams
            out.flush();
            out.close();
            in.close();

            // Preferences are loaded first because they decide isKOTDevice, which picks the screen
            // opened below.
            getWifiSyncPreferencesFromDB();


            // Every table with an order in progress on the admin side is recorded as reserved
            // under adminUsername before those rows are deleted.
            String getTableNos="SELECT tableno FROM ordersinprocess";
            Cursor cursor=myDatabase.rawQuery(getTableNos,null);
            if(cursor.moveToFirst()){
                do{
                    int tableno=cursor.getInt(0);
                    reservedTables.add(new ReservedTables(adminUsername, tableno));
                }
                while(cursor.moveToNext());
            }
            cursor.close();

            // Unbilled orders and in-process orders from the admin's copy are removed, so this
            // device starts without any pending order.
            myDatabase.execSQL("DELETE FROM orders WHERE billed='false'");
            myDatabase.execSQL("DELETE FROM ordersinprocess");

            // Only the first import opens a screen: WiFiKOTHome on a KOT device, Home otherwise.
            // Later imports while at status 2 just refresh the data.
            if(currentStatus!=2) {
                if (isKOTDevice) {
                    activity.startActivity(new Intent(activity, WiFiKOTHome.class));
                } else {
                    activity.startActivity(new Intent(activity, Home.class));
                }
            }

            // setStatus also drops any reservations held under myUsername.
            setStatus(2);
            usersFinder.setScanIntervalMillis(5000L);
        }
        catch (Exception e)  {
                Log.e("WIFISYNC ERROR","exception", e);
        }
    }

    public static void setWiFiSyncKOTListener(WiFiSyncKOT wifiSyncKOT){
        wiFiSyncKOT=wifiSyncKOT;
    }

    /**
     * Also replaces the activity that every later runOnUiThread call and dialog uses.
     */
    public static void setWiFiSyncBillingListener(WiFiSyncBilling wifiSyncBilling,Activity ina){
        wiFiSyncBilling=wifiSyncBilling;
        activity=ina;
    }

    /**
     * Drops every reservation held by myUsername. The index steps back after each removal so that
     * the shifted next entry is still checked: with [me:3, me:5, other:7], index 0 is removed
     * twice and other:7 remains.
     */
    public static void setStatus(int statusCode) {
        currentStatus=statusCode;
        //release all my table reservations
        for(int i=0;i< reservedTables.size();i++){
            if(myUsername.equals(reservedTables.get(i).userName)){
                reservedTables.remove(i);
                i--;
            }
        }
    }

    /**
     * Copies the preferences table of the imported database into SharedPreferences, then writes
     * this device's login and permission entries and decides whether it is the KOT device.
     */
    protected static void getWifiSyncPreferencesFromDB(){
        // Creates the table when it is absent, so the select below returns no rows instead of
        // failing.
        myDatabase.execSQL("CREATE TABLE IF NOT EXISTS preferences (_id integer PRIMARY KEY AUTOINCREMENT," +
                "type integer," +
                "mykey VARCHAR," +
                "value text)");

        // the login has succeeded: the admin's preferences replace this device's own
        final SharedPreferences.Editor editor = pref.edit().clear();
        // clear() takes effect first at commit, so after commit only the rows copied here and the
        // fixed entries after the loop remain.
        try {
            Cursor cursor = myDatabase.rawQuery("SELECT * FROM preferences", null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int type;
                do {

                    type = cursor.getInt(cursor.getColumnIndex("type"));
                    String key = cursor.getString(cursor.getColumnIndex("mykey"));
                    String value2 = cursor.getString(cursor.getColumnIndex("value"));
                    // The type column picks the setter: 0 int, 1 float, 2 boolean, 3 long, 4
                    // string. For example, type 2 with value "true" stores a boolean true, and
                    // rows with other codes are skipped.
                    switch (type) {
                        case 1:
                            editor.putFloat(key, Float.parseFloat(value2));
                            break;
                        case 2:
                            editor.putBoolean(key, Boolean.parseBoolean(value2));
                            break;
                        case 3:
                            editor.putLong(key, Long.parseLong(value2));
                            break;
                        case 0:
                            editor.putInt(key, Integer.parseInt(value2));
                            break;
                        case 4:
                            editor.putString(key, value2);
                            break;
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();
        }catch (Exception e){

        }
        // A parse failure above stops reading further rows without any message, but the values
        // already put and these fixed entries are still committed. The result marks the user as
        // non-admin without settings permission and logged in directly over Wi-Fi.
        editor.putString("user",myUsername);
        editor.putString("userpass",myPassword);
        editor.putString("remember_user","");
        editor.putString("remember_pass","");
        editor.putBoolean("useradmin", false);
        editor.putBoolean("perm_settings", false);
        editor.putBoolean("wifilogindirect", true);
        editor.commit();


        setReportsPermission(myUsername);

        // The device counts as the KOT device when the admin's "kotuser" preference names this
        // user. The login type stored here follows from that.
        String kotuser = pref.getString("kotuser", "");
        if(kotuser.equals(myUsername)){
            isKOTDevice=true;
            editor.putString("login_type", "login_type_wifikot").commit();
        }else{
            isKOTDevice=false;
            editor.putString("login_type", "login_type_wifi").commit();
        }
    }

    private static void setReportsPermission(String username) {
        // Single quotes are doubled for the SQL literal, so the name O'Neil becomes 'O''Neil'.
        String query="SELECT perm_reports FROM users WHERE username='" + username.replaceAll("'", "''") + "'";
        Cursor cursor=myDatabase.rawQuery(query,null);
        boolean perm_reports=false;
        // Permission is granted only when exactly one row matches and its value is the text
        // "true". Zero or several matching rows leave it false.
        if(cursor.getCount()==1){
            cursor.moveToFirst();
            String temp=cursor.getString(0);
            if((temp.equals("true"))){
                perm_reports=true;
            }
        }

        cursor.close();

        pref.edit().putBoolean("perm_reports",perm_reports).apply();
    }

    /**
     * Called with each raw message; the JSON type picks the handler. A message that is not valid
     * JSON, or has no "type", is only logged.
     */
    public static void onMsgReceive(final String senderIp, String message) {
        try {
            final JSONObject jsonObj = new JSONObject(message);
            Log.v("processincomingmsg",jsonObj.toString());
            final String type = jsonObj.getString("type");
            // An authrequest is answered only before authentication starts (status 0). An
            // authreply is handled until the import has completed (status 2).
            if(type.equals("authrequest")) {//if authentication request
                if(currentStatus==0)
                    authenticateMe(senderIp);
            }else if(type.equals("authreply")) {
                if(currentStatus<2)
                    authReply(jsonObj);
            }else{
                String messagectype=type;
                // Any message carrying mysentmessageid is taken as the reply to the pending
                // synchronous message. It ends the wait by dismissing the progress dialog and
                // clearing the flag, and on the billing screen it also closes the timeout dialog.
                if(jsonObj.has("mysentmessageid")){
                    Log.v("processincomingmsg","hasmsgid");
                    String mymessageid=jsonObj.getString("mysentmessageid");
                    Log.v("processincomingmsg",mymessageid+ " : returnid");
                    progressDialog.dismiss();
                    synchronousMsgInProcess=false;

                    if(errorAlertDialog!=null && isCurrentBillingActivity){
                        if(errorAlertDialog.isShowing()){
                            errorAlertDialog.dismiss();
                        }
                    }

                    // An id seen before turns the type into "duplicatemessageerror", which the
                    // switch below ignores. New ids are remembered for later checks.
                    boolean isValidMsg=true;
                    for(int i=0;i<myMsgReceivedIdList.size();i++){
                        if(mymessageid.equals(myMsgReceivedIdList.get(i))){
                            messagectype="duplicatemessageerror";
                            isValidMsg=false;
                            break;
                        }
                    }

                    if(isValidMsg){
                        myMsgReceivedIdList.add(mymessageid);
                    }

                }

                final String messageType=messagectype;

                // Handlers run on the UI thread because they update the UI or call listener
                // methods.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (messageType) {
                            case "releasetable2nonadmins":
                                releaseTableRequested(jsonObj);
                                break;
                            case "reservetable2nonadmins":
                                reserveTableRequested(jsonObj);
                                break;
                            case "kotitems":
                                // Items and messages are accepted only on the KOT device, and acks
                                // only on other devices, so each message is handled by one role.
                                if(isKOTDevice) {
                                    kotDetailsReceived(jsonObj);
                                }
                                break;
                            case "kotack":
                                if(!isKOTDevice) {
                                    kotAckReceived(jsonObj);
                                }
                                break;
                            case "kotmessage":
                                if(isKOTDevice) {
                                    kotMessageReceived(jsonObj);
                                }
                                break;
                            case "responseorderno":
                                orderNoReceived(jsonObj);
                                break;
                            case "responsecustomerbalance":
                                customerBalanceReceived(jsonObj);
                                break;
                            case "responseprocessorderapprove":
                                orderApproveResponse(jsonObj);
                                break;
                            case "centralbillprintresponse":
                                centralBillPrintResponse(jsonObj);
                                break;
                            // Unknown types and duplicates end here without any effect.
                            default:
                                break;
                        }
                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void setCurrentActBilling(boolean isBilling){
        isCurrentBillingActivity=isBilling;
    }

    /**
     * Stops both listeners and scanning, and interrupts the announcing thread if one is flagged as
     * running. The flag is cleared either way.
     */
    public static void closeConnection() {
        messageHandler.stopListening();
        fileHandler.stopListening();
        usersFinder.stopScanning();
        if(broadcasting)
            broadcastThread.interrupt();
        broadcasting=false;
    }

    /**
     * The error text is not used. Clearing the flag lets the next repeatBroadcast or
     * startBroadcasting start a new announcing thread.
     */
    public static void onError(String err) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                broadcasting=false;
            }
        });
    }

    public static void showUsersCount() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, WiFiUsers.getUsersCount() + " count", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showUsersCount(Activity ina) {
        ina.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, WiFiUsers.getUsersCount() + " count", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //authentication request to admin
    public static void authenticateMe(String adminIp){
        // The admin address is recorded before the checks, so later requests go to it even when no
        // authenticate message is sent.
        adminUserIP=adminIp;
        // Sends only with a non-empty address, a non-blank user name and password, and a user name
        // other than the default "unknown". The password is sent as given inside the JSON.
        if (!adminIp.equals("")
                && myUsername.trim().length() != 0
                && myPassword.trim().length() != 0
                && !myUsername.equals("unknown")) {
            // once per login: the admin also asks on hearing the new name, and sends its data to each
            currentStatus=1;
            final JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("type","authenticate");
                jsonObject.put("apptype",appType);
                jsonObject.put("versioncode",versionCode);
                jsonObject.put("username", myUsername);
                jsonObject.put("password", myPassword);
                sendMessage2Admin(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A reply without a "response" key, or with a value other than "success" or "fail", changes
     * nothing.
     */
    private static void authReply(JSONObject jsonObject){
        try {
            String response="";
            if(jsonObject.has("response"))
                response=jsonObject.getString("response");

            if(response.equals("success")) {
                new File(MyHelper.getAppPath() + "/Backup");
                Environment.getDataDirectory();

                // Success only keeps the status at 1. Status 2 comes when the database file is
                // imported.
                currentStatus=1;
            }else if(response.equals("fail")) {
                // Uses the admin's failreason text when present, otherwise a generic message. The
                // progress dialog is closed so the user can retry.
                String msg=context.getString(R.string.unable_to_process);
                if(jsonObject.has("failreason")){
                    msg=jsonObject.getString("failreason");
                }

                Log.v("processincomingmsg",msg+" this is authreply");

                if(progressDialog!=null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                showToastMessage(msg);
            }
        } catch (JSONException e) {
            Log.v("WifiSync Type","Exception thrown");
        }
    }

    /**
     * Posts to the UI thread, so it can be called from the listener threads.
     */
    private static void showToastMessage(final String msg){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Last object sent synchronously, kept so the Yes button of the timeout dialog can resend it
     * unchanged.
     */
    static JSONObject myLastSentJSONObect;

    /**
     * Fire-and-forget on a new thread with no id, progress dialog or timeout. It always goes to
     * adminUserIP as that field stands when the thread runs.
     */
    private static void sendMessage2Admin(final JSONObject jsonObject){
        new Thread(new Runnable() {
            public void run() {
                String jsonMessage=jsonObject.toString();
                MessageHandler.sendMessage(adminUserIP,jsonMessage);
            }
        }).start();
    }

    public static void setReceivedWiFiSyncOrderNo(int orderNo){
        receivedWiFiSyncOrderNo=orderNo;
    }
    public static void setAlreadyReceivedWiFiSyncOrderNo(boolean bool){
        alreadyReceivedWiFiSyncOrderNo=bool;
    }
    public static int getReceivedWiFiSyncOrderNo() {
        return receivedWiFiSyncOrderNo;
    }
    public static boolean isAlreadyReceivedWiFiSyncOrdeNo() {
        return alreadyReceivedWiFiSyncOrderNo;
    }

    /**
     * Eight characters, each drawn independently from the 36 allowed ones, giving 36^8 (about 2.8
     * × 10^12) possible ids.
     */
    private static String getRandomString() {
        Random rnd = new Random();

        StringBuilder sb = new StringBuilder( 8 );
        for( int i = 0; i < 8; i++ )
            sb.append( ALLOWED_CHARACTERS.charAt( rnd.nextInt(ALLOWED_CHARACTERS.length()) ) );
        return sb.toString();
    }

    /**
     * Sends one message that expects a reply: a progress dialog shows, the send runs on a new
     * thread, and the timeout runnable is posted for 5 s later. The reply must echo
     * mysentmessageid for onMsgReceive to end the wait.
     */
    private static void sendSynchronousMessage(final String ipAddress, final JSONObject jsonObject,final boolean setNewId){

        final Thread myThread=new Thread(new Runnable() {
            public void run() {
                try {
                    // A null object sends nothing and leaves the flag false, so the later timeout
                    // returns without showing a dialog.
                    if(jsonObject!=null){
                        synchronousMsgInProcess=true;
                        String mymessageid=getRandomString();
                        Log.v("processincomingmsg",mymessageid);
                        // New requests get a fresh id. The resend from the timeout dialog keeps
                        // the old one, so either reply is recognised.
                        if(setNewId)
                            jsonObject.put("mysentmessageid",mymessageid);
                        lastSentIPAdress=ipAddress;
                        myLastSentJSONObect=jsonObject;

                        String jsonMessage=jsonObject.toString();
                        MessageHandler.sendMessage(ipAddress,jsonMessage);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // While another synchronous message is still waiting, this call sends nothing and starts
        // no timer.
        if(!synchronousMsgInProcess) {
            if(progressDialog!=null) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            myThread.start();

            handler.postDelayed(runnable,5000);
        }
    }

    /**
     * Like sendMessage2Admin, but to any address and skipping a null object. Used for KOT acks,
     * which expect no reply.
     */
    private static void sendAynchronousMessage(final String ipAddress, final JSONObject jsonObject){

        new Thread(new Runnable() {
            public void run() {

                if(jsonObject!=null){
                    String message=jsonObject.toString();
                    MessageHandler.sendMessage(ipAddress, message);
                }

            }
        }).start();
    }

    /**
     * Linear scan; true as soon as any user holds the table.
     */
    public static boolean isTableReserved(int tableNo) {
        boolean exsists=false;
        for(int i=0;i<reservedTables.size();i++){
            if(reservedTables.get(i).tableNo==tableNo){
                exsists=true;
                break;
            }
        }

        return exsists;
    }

    /**
     * Returns the holder of the first matching entry, or null when the table is free.
     */
    public static String getUserOfTableReserved(int tableNo) {
        String userName=null;
        for(int i=0;i<reservedTables.size();i++){
            if(reservedTables.get(i).tableNo==tableNo){
                userName=reservedTables.get(i).userName;
                break;
            }
        }

        return userName;
    }

    /**
     * One reservation: a table number and the user who holds it.
     */
    private static class ReservedTables{
        public int tableNo;
        public String userName;
        public ReservedTables(String username,int tablenos) {
            userName=username;
            tableNo=tablenos;
        }
    }

    /**
     * Records the table for this user only if nobody holds it yet. The request always goes to the
     * admin as a synchronous message, even when another user already holds the table.
     */
    public static void reserveTable(int tableNo) {
        //if already table not booked
        boolean exsists=false;
        for(int i=0;i<reservedTables.size();i++){
            if(reservedTables.get(i).tableNo==tableNo){
                exsists=true;
                break;
            }
        }
        if(!exsists){
            //add me to the reserved table list
            reservedTables.add(new ReservedTables(myUsername,tableNo));
        }

        //send table reservation information to admin
        final JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("type","reservetable");
            jsonObject.put("user", myUsername);
            jsonObject.put("tableno", tableNo);
            sendSynchronousMessage(adminUserIP,jsonObject,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the first entry for the table whoever holds it, then tells the admin without waiting
     * for a reply.
     */
    public static void releaseTable(int tableNo) {
        Log.v("wifisync releaseTable","tableNo "+tableNo);

        for(int i=0;i<reservedTables.size();i++){
            if(reservedTables.get(i).tableNo==tableNo){
                reservedTables.remove(i);
                break;
            }
        }

        final JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("type","releasetable");
            jsonObject.put("tableno", tableNo);
            jsonObject.put("user", myUsername);
            sendMessage2Admin(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //reservetable2nonadmins
    private static void reserveTableRequested(final JSONObject jsonObject){
        // Handles the admin's notice that a user reserved a table. An existing entry for that
        // table is kept and the screen is not refreshed.
        try {
            String userName=jsonObject.getString("user");
            int tableNo=jsonObject.getInt("tableno");

            boolean exsists=false;
            for(int i=0;i<reservedTables.size();i++){
                if(reservedTables.get(i).tableNo==tableNo){
                    exsists=true;
                    break;
                }
            }

            if(!exsists) {
                //add new user to reservedTables list
                if (reservedTables != null) {
                    reservedTables.add(new ReservedTables(userName, tableNo));
                }
                // The billing screen is refreshed only when it is current and its listener is set.
                if (isCurrentBillingActivity && wiFiSyncBilling!=null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            wiFiSyncBilling.tableStatusChanged();
                        }
                    });
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //releasetable2nonadmins
    private static void releaseTableRequested(final JSONObject jsonObject){
        // Removes the first entry for the announced table. The billing screen is refreshed only
        // when an entry was removed and that screen is current.
        try {
            int tableNo=jsonObject.getInt("tableno");

            boolean itExsists=false;

            for(int i=0;i<reservedTables.size();i++){
                if(reservedTables.get(i).tableNo==tableNo){
                    reservedTables.remove(i);
                    itExsists=true;
                    break;
                }
            }

            if (itExsists && isCurrentBillingActivity) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wiFiSyncBilling.tableStatusChanged();
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A reply of type "responseorderno" is passed to orderNoReceived, which hands the number to
     * the billing listener.
     */
    public static void requestOrderNo() {
        final JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("type","requestorderno");
            jsonObject.put("user", myUsername);
            sendSynchronousMessage(adminUserIP,jsonObject,true);
        } catch (JSONException e) {

        }
    }

    /**
     * A reply without an integer "order_no" is only logged, and the billing screen is not called.
     */
    private static void orderNoReceived(JSONObject jsonObject) {
        try {
            final int orderNo=jsonObject.getInt("order_no");
            Log.v("WiFiSyncNonAdmin",orderNo+" orderNoReceived ");

            if(MyHelper.isValueInteger(""+orderNo)){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wiFiSyncBilling.orderNoReceived(orderNo);
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply comes back as "responsecustomerbalance" and is handled by customerBalanceReceived.
     */
    public static void requestCustomerBalance(int customerId) {
        try {
        JSONObject orderDetails;
            orderDetails = new JSONObject();

        orderDetails.put("type", "requestcustomerbalance");
        orderDetails.put("customerid", customerId);
        orderDetails.put("user", myUsername);
        sendSynchronousMessage(adminUserIP,orderDetails,true);
    } catch (JSONException e) {
        e.printStackTrace();
    }
    }

    /**
     * Missing keys fall back to customer "-1" and zero amounts, so the listener is still called
     * with a partial reply.
     */
    private static void customerBalanceReceived(JSONObject jsonObject){
        try {
            String customerid="-1";
            if(jsonObject.has("customerid"))
                customerid=jsonObject.getString("customerid");

            double amttogive=0,amttotake=0;

            if(jsonObject.has("amttogive"))
                amttogive=MyHelper.getValueDouble(jsonObject.getString("amttogive"));

            if(jsonObject.has("amttotake"))
                amttotake=MyHelper.getValueDouble(jsonObject.getString("amttotake"));

            final String finalCustomerId = customerid;
            final double finalAmttogive = amttogive;
            final double finalAmttotake = amttotake;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    wiFiSyncBilling.customerBalanceReceived(finalCustomerId, finalAmttogive, finalAmttotake);
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller builds the whole request. This only sends it synchronously with a new id, so the
     * approval reply ends the wait.
     */
    public static void sendRequestProcessOrderApprove(final JSONObject sendOrderData){
        sendSynchronousMessage(adminUserIP,sendOrderData,true);
    }

    /**
     * "approved" is required: without it nothing reaches the listener. Every other field falls
     * back to a default, for example bill number 0 and customer "-1".
     */
    private static void orderApproveResponse(JSONObject jsonObject){
        try {
            final boolean orderApproved=jsonObject.getBoolean("approved");

            String orderRejectedReason="Unable to process your order";
            if(jsonObject.has("reason"))
                orderRejectedReason=jsonObject.getString("reason");

            int billNo=0;
            if(jsonObject.has("billno"))
                billNo=jsonObject.getInt("billno");

            String customerId="-1";
            if(jsonObject.has("customerid"))
                customerId=jsonObject.getString("customerid");

            double amttogive=0;
            if(jsonObject.has("amttogive"))
                amttogive=MyHelper.getValueDouble(jsonObject.getString("amttogive"));

            double amttotake=0;
            if(jsonObject.has("amttotake"))
                amttotake=MyHelper.getValueDouble(jsonObject.getString("amttotake"));

            if(wiFiSyncBilling!=null){
                final int bNo = billNo;
                final String finalOrderRejectedReason = orderRejectedReason;
                final String finalCustomerId = customerId;
                final double finalAmttogive = amttogive;
                final double finalAmttotake = amttotake;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wiFiSyncBilling.orderApprovalResponse(orderApproved, bNo, finalOrderRejectedReason, finalCustomerId, finalAmttogive, finalAmttotake);
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order id 0 means there is no order, and nothing is sent.
     */
    public static void sendOrderPaymentMethod(int orderId,String jsonArray) {
        if(orderId==0)
            return;
        final JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("type","orderpaymentmethod");
            jsonObject.put("user", myUsername);
            jsonObject.put("orderid", orderId);
            // The payment data is put as a string, so the JSON array text travels as one string
            // value, not as a nested array.
            jsonObject.put("paymethod", jsonArray);
            sendSynchronousMessage(adminUserIP,jsonObject,true);
        } catch (JSONException e) {
            Log.v("WifiSync","sendOrderDetails exception");
            e.printStackTrace();
        }
    }

    /**
     * Set by getOrderDetails and read by sendOrderDetails when it builds the print-field and HTML
     * messages.
     */
    static String orderDateCreated="";

    /**
     * Set by getOrderDetails and used by getMySalesItems, so getOrderDetails must run first for
     * the same order.
     */
    static int mySalesId;

    /**
     * Builds one JSON object from the order joined with its sales row. It also stores mySalesId
     * and orderDateCreated for the calls that follow.
     */
    public static JSONObject getOrderDetails(int orderId) {
        JSONObject orderDetails=new JSONObject();
        // With no matching row the result is empty, and mySalesId and orderDateCreated keep their
        // values from an earlier call.
        Cursor cursor=myDatabase.rawQuery("SELECT *,mysales._id AS mysalesid FROM orders JOIN mysales ON mysales.orderid=orders._id WHERE orders._id="+orderId,null);
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            // With several sales rows, each row overwrites the same keys, so the last row's values
            // win.
            do{
                mySalesId=cursor.getInt(cursor.getColumnIndex("mysalesid"));
                orderDateCreated=cursor.getString(cursor.getColumnIndex("date_created"));

                try {
                    orderDetails.put("orderid", orderId);
                    orderDetails.put("customer_name", cursor.getString(cursor.getColumnIndex("customer_name")));
                    orderDetails.put("mobile_no", cursor.getString(cursor.getColumnIndex("mobile_no")));
                    orderDetails.put("customer_address", cursor.getString(cursor.getColumnIndex("customer_address")));
                    orderDetails.put("sub_total",cursor.getFloat(cursor.getColumnIndex("sub_total")));
                    orderDetails.put("date_created", cursor.getString(cursor.getColumnIndex("date_created")));
                    orderDetails.put("grand_total", cursor.getFloat(cursor.getColumnIndex("grand_total")));
                    orderDetails.put("table_no", cursor.getInt(cursor.getColumnIndex("table_no")));
                    orderDetails.put("table_alias", cursor.getString(cursor.getColumnIndex("table_alias")));
                    orderDetails.put("order_no", cursor.getInt(cursor.getColumnIndex("order_no")));
                    orderDetails.put("billno", cursor.getInt(cursor.getColumnIndex("billno")));
                    orderDetails.put("service_charge", cursor.getFloat(cursor.getColumnIndex("service_charge")));
                    orderDetails.put("discount", cursor.getFloat(cursor.getColumnIndex("discount")));
                    orderDetails.put("discounttype", cursor.getInt(cursor.getColumnIndex("discounttype")));
                    orderDetails.put("discountid", cursor.getInt(cursor.getColumnIndex("discountid")));
                    orderDetails.put("paidamount", cursor.getFloat(cursor.getColumnIndex("paidamount")));
                    orderDetails.put("balanceamount",  cursor.getFloat(cursor.getColumnIndex("balanceamount")));
                    orderDetails.put("discountVal", cursor.getString(cursor.getColumnIndex("discountVal")));
                    orderDetails.put("customerbilling", cursor.getString(cursor.getColumnIndex("customerbilling")));
                    orderDetails.put("customerid", cursor.getInt(cursor.getColumnIndex("customerid")));
                    orderDetails.put("type", cursor.getInt(cursor.getColumnIndex("type")));
                    orderDetails.put("user", cursor.getString(cursor.getColumnIndex("waiter")));
                    orderDetails.put("userid", cursor.getInt(cursor.getColumnIndex("waiterid")));
                    orderDetails.put("customertype", cursor.getInt(cursor.getColumnIndex("customertype")));
                    orderDetails.put("customerareaid", cursor.getInt(cursor.getColumnIndex("customerareaid")));
                    orderDetails.put("itemsqty", cursor.getFloat(cursor.getColumnIndex("itemsqty")));
                    orderDetails.put("salesqty", cursor.getFloat(cursor.getColumnIndex("salesqty")));

                    orderDetails.put("tax1name", cursor.getString(cursor.getColumnIndex("tax1name")));
                    orderDetails.put("tax1per", cursor.getFloat(cursor.getColumnIndex("tax1per")));
                    orderDetails.put("tax1amt", cursor.getFloat(cursor.getColumnIndex("tax1amt")));

                    orderDetails.put("tax2name", cursor.getString(cursor.getColumnIndex("tax2name")));
                    orderDetails.put("tax2per", cursor.getFloat(cursor.getColumnIndex("tax2per")));
                    orderDetails.put("tax2amt", cursor.getFloat(cursor.getColumnIndex("tax2amt")));
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }while(cursor.moveToNext());
        }
        cursor.close();

        return orderDetails;
    }

    /**
     * Lists the items of the sales row found by the last getOrderDetails call, one JSON object per
     * row. The result is empty when there are none.
     */
    public static JSONArray getMySalesItems() {
        JSONArray orderedItemsArray=new JSONArray();
        Cursor cursor=myDatabase.rawQuery("SELECT * FROM mysalesitems WHERE mysalesid="+mySalesId,null);
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            do{
                JSONObject orderedItem=new JSONObject();
                try {
                    orderedItem.put("myproductsid", cursor.getInt(cursor.getColumnIndex("myproductsid")));
                    orderedItem.put("qty", cursor.getFloat(cursor.getColumnIndex("qty")));
                    orderedItem.put("unit", cursor.getString(cursor.getColumnIndex("unit")));
                    orderedItem.put("unit_price", cursor.getFloat(cursor.getColumnIndex("unit_price")));
                    orderedItem.put("discount", cursor.getString(cursor.getColumnIndex("discount")));
                    orderedItem.put("discountval", cursor.getFloat(cursor.getColumnIndex("discountval")));
                    orderedItem.put("discval", cursor.getFloat(cursor.getColumnIndex("discval")));
                    orderedItem.put("type",  cursor.getInt(cursor.getColumnIndex("type")));
                    orderedItem.put("tax1name",  MyHelper.getValue(cursor.getString(cursor.getColumnIndex("tax1name"))));
                    orderedItem.put("tax1per",  cursor.getFloat(cursor.getColumnIndex("tax1per")));
                    orderedItem.put("tax1amt",  cursor.getFloat(cursor.getColumnIndex("tax1amt")));
                    orderedItem.put("tax2name",  MyHelper.getValue(cursor.getString(cursor.getColumnIndex("tax2name"))));
                    orderedItem.put("tax2per",  cursor.getFloat(cursor.getColumnIndex("tax2per")));
                    orderedItem.put("tax2amt",  cursor.getFloat(cursor.getColumnIndex("tax2amt")));
                    orderedItem.put("cost",  cursor.getFloat(cursor.getColumnIndex("cost")));

                    orderedItemsArray.put(orderedItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }while(cursor.moveToNext());
        }
        cursor.close();

        return orderedItemsArray;
    }

    /**
     * Returns the first stored HTML bill for the order, or an empty string when none exists.
     */
    public static String getOrderHTMLContent(int orderid) {
        String htmlContent="";
        final String SQL_COMMAND="SELECT content FROM ordershtmlbillcontent WHERE ordersid="+orderid;
        Cursor cursor=myDatabase.rawQuery(SQL_COMMAND, null);
        if(cursor.moveToFirst()){
            htmlContent=cursor.getString(0);
        }
        cursor.close();
        return htmlContent;
    }

    /**
     * Only non-null, non-empty columns become keys. When several rows match, later rows overwrite
     * earlier values.
     */
    public static JSONObject getPrintFields(final int orderID) {
        JSONObject printFields=new JSONObject();
        final String SQL_COMMAND="SELECT * FROM printfields WHERE orderid="+orderID;
        Cursor cursor=myDatabase.rawQuery(SQL_COMMAND, null);

        if(cursor.getCount()>0) {
            cursor.moveToFirst();
            do {
                try {

                    String subtitle=cursor.getString(cursor.getColumnIndex("subtitle"));
                    if(subtitle!=null && !subtitle.equals("")) {
                        printFields.put("subtitle", subtitle);
                    }

                    String invdetails=cursor.getString(cursor.getColumnIndex("invdetails"));
                    if(invdetails!=null && !invdetails.equals("")){
                        printFields.put("invdetails", invdetails);
                    }

                    String invattb=cursor.getString(cursor.getColumnIndex("invattb"));
                    if(invattb!=null && !invattb.equals("")) {
                        printFields.put("invattb", invattb);
                    }

                    String incddetails=cursor.getString(cursor.getColumnIndex("incddetails"));
                    if(incddetails!=null && !incddetails.equals("")) {
                        printFields.put("incddetails", incddetails);
                    }

                    String headerposition=cursor.getString(cursor.getColumnIndex("headerposition"));
                    if(headerposition!=null && !headerposition.equals("")) {
                        printFields.put("headerposition", headerposition);
                    }

                    String cheaderdetails=cursor.getString(cursor.getColumnIndex("cheaderdetails"));
                    if(cheaderdetails!=null && !cheaderdetails.equals("")) {
                        printFields.put("cheaderdetails", cheaderdetails);
                    }

                    String itemtitles=cursor.getString(cursor.getColumnIndex("itemtitles"));
                    if(itemtitles!=null && !itemtitles.equals("")) {
                        printFields.put("itemtitles", itemtitles);
                        Log.v("Wifisync itermtieles",itemtitles.replaceAll(" ", "n")+":LEN"+itemtitles.replaceAll(" ", "n").length());
                    }

                    String itemcontent=cursor.getString(cursor.getColumnIndex("itemcontent"));
                    if(itemcontent!=null && !itemcontent.equals("")) {
                        printFields.put("itemcontent", itemcontent);
                    }

                    String contabvtotalstmt=cursor.getString(cursor.getColumnIndex("contabvtotalstmt"));
                    if(contabvtotalstmt!=null && !contabvtotalstmt.equals("")) {
                        printFields.put("contabvtotalstmt", contabvtotalstmt);
                    }

                    String totalstmt1=cursor.getString(cursor.getColumnIndex("totalstmt1"));
                    if(totalstmt1!=null && !totalstmt1.equals("")) {
                        printFields.put("totalstmt1", totalstmt1);
                    }

                    String totalstmt2=cursor.getString(cursor.getColumnIndex("totalstmt2"));
                    if(totalstmt2!=null && !totalstmt2.equals("")) {
                        printFields.put("totalstmt2",totalstmt2);
                    }

                    String grandtotalstmt=cursor.getString(cursor.getColumnIndex("grandtotalstmt"));
                    if(grandtotalstmt!=null && !grandtotalstmt.equals("")) {
                        printFields.put("grandtotalstmt", grandtotalstmt);
                    }

                    String grandtotalattb=cursor.getString(cursor.getColumnIndex("grandtotalattb"));
                    if(grandtotalattb!=null && !grandtotalattb.equals("")) {
                        printFields.put("grandtotalattb", grandtotalattb);
                    }

                    String cfooterdetails=cursor.getString(cursor.getColumnIndex("cfooterdetails"));
                    if(cfooterdetails!=null && !cfooterdetails.equals("")) {
                        printFields.put("cfooterdetails", cfooterdetails);
                    }

                    String conblwcfooter=cursor.getString(cursor.getColumnIndex("conblwcfooter"));
                    if(conblwcfooter!=null && !conblwcfooter.equals("")) {
                        printFields.put("conblwcfooter", conblwcfooter);
                    }

                    String footerposition=cursor.getString(cursor.getColumnIndex("footerposition"));
                    if(footerposition!=null && !footerposition.equals("")) {
                        printFields.put("footerposition", footerposition);
                    }

                    String fline=cursor.getString(cursor.getColumnIndex("fline"));
                    if(fline!=null && !fline.equals("")) {
                        printFields.put("fline", fline);
                    }

                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }while(cursor.moveToNext());
        }
        cursor.close();

        return printFields;
    }

    /**
     * Sends an order in three messages: details and items synchronously, then print fields after
     * 1.4 s and the HTML bill after 2.4 s. isLastBillDetailsSent stays false until the last one
     * has been handed to its thread.
     */
    public static void sendOrderDetails(final int orderID) {

        lastBillDeailsSent=false;

        if(orderID==0) {
            return;
        }

        final JSONObject jsonObject=new JSONObject();

        final JSONObject jsonObjectPrintFields=new JSONObject();

        final JSONObject jsonObjectHTMLContent=new JSONObject();

        try {
            jsonObject.put("type", "orderdetails");
            jsonObject.put("user", myUsername);
            // The order matters: getOrderDetails sets mySalesId, which getMySalesItems then uses.
            jsonObject.put("orderdetails", getOrderDetails(orderID));
            jsonObject.put("itemdetails",  getMySalesItems());
            sendSynchronousMessage(adminUserIP, jsonObject, true);

            //print fields request
            jsonObjectPrintFields.put("type","orderprintfieldsdetails");
            jsonObjectPrintFields.put("orderid", orderID);
            jsonObjectPrintFields.put("user", myUsername);
            jsonObjectPrintFields.put("date_created", orderDateCreated);
            jsonObjectPrintFields.put("printfields",getPrintFields(orderID));
            jsonObjectHTMLContent.put("type","orderhtmlcontentdetails");
            jsonObjectHTMLContent.put("orderid", orderID);
            jsonObjectHTMLContent.put("user", myUsername);
            jsonObjectHTMLContent.put("date_created", orderDateCreated);
            jsonObjectHTMLContent.put("htmlcontent",getOrderHTMLContent(orderID));

            // The delays space the three messages about 0, 1400 and 2400 ms apart. The two later
            // ones go without a reply or timeout.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendMessage2Admin(jsonObjectPrintFields);
                }
            }, 1400);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendMessage2Admin(jsonObjectHTMLContent);
                    lastBillDeailsSent=true;
                }
            }, 2400);


        } catch (JSONException e) {
            // A JSON failure sets the flag back to true right away, so callers do not wait for
            // parts that will never be sent.
            lastBillDeailsSent=true;
            e.printStackTrace();
        }
    }

    /**
     * Order id 0 sends nothing. Otherwise the remark goes as a synchronous message.
     */
    public static void sendOrderRemark(int orderId,String remark) {
        if(orderId==0)
            return;
        final JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("type","orderremark");
            jsonObject.put("user", myUsername);
            jsonObject.put("orderid", orderId);
            jsonObject.put("remark", remark);
            sendSynchronousMessage(adminUserIP,jsonObject,true);
        } catch (JSONException e) {
            Log.v("WifiSync","sendOrderDetails exception");
            e.printStackTrace();
        }
    }

    public static boolean isLastBillDetailsSent() {
        return lastBillDeailsSent;
    }

    /**
     * The bill-print id is a fresh random string, and the reply is handled by
     * centralBillPrintResponse.
     */
    public static void requestCentralBillPrint(int orderId) {

        String billPrintId=getRandomString();

        final JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("type", "centralbillprint");
            jsonObject.put("user", myUsername);
            jsonObject.put("billprintid", billPrintId);
            jsonObject.put("orderid", orderId);
            // the admin finds its copy of the bill by user, order id and the bill's time
            Cursor c = myDatabase.rawQuery("SELECT date_created FROM orders WHERE _id=?", new String[]{"" + orderId});
            // If the order row is missing, date_created is sent as an empty string.
            jsonObject.put("date_created", c.moveToFirst() ? c.getString(0) : "");
            c.close();
            sendSynchronousMessage(adminUserIP, jsonObject, true);
        } catch (JSONException e) {
            Log.v("WifiSync","sendOrderDetails exception");
            e.printStackTrace();
        }

    }

    /**
     * Both "success" and "failreason" must be present. If either is missing, only the exception is
     * logged and no toast or dialog appears.
     */
    private static void centralBillPrintResponse(JSONObject jsonObject){
        try {
            boolean printedSuccessfully=jsonObject.getBoolean("success");
            String failReason=jsonObject.getString("failreason");

            if(printedSuccessfully){
                MyDialog.showShortToast(context,context.getString(R.string.printedsuccessfully));
            }else{
                MyDialog.showDialog(activity,context.getString(R.string.unable2print),failReason);
            }

        } catch (JSONException e) {
            Log.v("WifiSync","sendOrderDetails exception");
            e.printStackTrace();
        }
    }

    /**
     * Option 0 sends the unsent items as a KOT and option 1 sends a free-text message. Any other
     * value sends nothing. The target address is looked up from the user name.
     */
    public static void sendKOT2KOTUser(final int orderId,final int orderNo, final int kotSentCount, String tableNo,final String username,int selectedOption,final String sendRemark){

        String randomid=getRandomString();
        String userIp=WiFiUsers.getUserIp(username);

        if(selectedOption==0){
            sendKOT2KOTUser1(orderId, orderNo, kotSentCount, tableNo, userIp, randomid);
        }else if(selectedOption==1){
            sendKOTMessage2KOTUser(orderNo, tableNo, sendRemark, userIp, randomid);
        }
    }

    /**
     * Sends the message to the KOT device and, 3 s later, the same object to the admin. In
     * between, an ack matching this id sets lastSentKOTIdAckReceived.
     */
    private static void sendKOTMessage2KOTUser(int orderNo,String tableNo,final String sendRemark,String userIp,String randomid){
        final JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("type","kotmessage");
            jsonObject.put("user",myUsername);

            jsonObject.put("kotid",randomid);
            jsonObject.put("orderno",orderNo);
            jsonObject.put("tableno",tableNo);
            jsonObject.put("dtime",MyHelper.getCurrentTimeStamp());
            jsonObject.put("message",sendRemark);

            sendSynchronousMessage(userIp,jsonObject,true);

            lastSentKOTId=randomid;
            lastSentKOTIdAckReceived=false;
            Handler handler = new Handler();

            // The admin copy gets a fresh mysentmessageid only when the KOT device acked in time.
            // Otherwise it keeps the id already used for the KOT device.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(lastSentKOTIdAckReceived)
                            jsonObject.put("mysentmessageid",getRandomString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendMessage2Admin(jsonObject);
                }
            }, 3000);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Collects the order's items not yet sent to the kitchen, asks for an optional remark, then
     * sends the KOT. Items are marked as sent only after an ack arrives within 3 s.
     */
    public static void sendKOT2KOTUser1(final int orderId,final int orderNo, final int kotSentCount, String tableNo,final String userIp,String randomid){
        // kotsentcount values 0 and 1000000 both select items that still have to go to the
        // kitchen.
        final String SQL_COMMAND="SELECT prod_id,qty,kotsentqty FROM ordered_items WHERE "+"order_no="+orderNo+" AND (kotsentcount=0 OR kotsentcount=1000000)";
        Cursor cursor=myDatabase.rawQuery(SQL_COMMAND,null);
        final int kotItemsCount=cursor.getCount();
        Log.v("BGWT","kotItemsCount "+kotItemsCount);


        // With no unsent items, the user sees a toast and nothing is sent.
        if(kotItemsCount==0){
            MyDialog.showShortToast(context,context.getString(R.string.uanble_to_send_kot));
        }else {

            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", "kotitems");
                jsonObject.put("user",myUsername);

                jsonObject.put("kotid",randomid);
                jsonObject.put("orderid",orderId);
                jsonObject.put("orderno",orderNo);
                jsonObject.put("tableno",tableNo);

                jsonObject.put("kotsentcount",kotSentCount);
                jsonObject.put("dtime",MyHelper.getCurrentTimeStamp());

                JSONArray jsonArray=new JSONArray();
                cursor.moveToFirst();
                do {
                    JSONObject jsonObject1=new JSONObject();
                    try {
                        jsonObject1.put("myproductsid",cursor.getInt(cursor.getColumnIndex("prod_id")));

                        float kotsentqty=cursor.getFloat(cursor.getColumnIndex("kotsentqty"));

                        // Only the part not sent before goes out: an item with qty 5 and
                        // kotsentqty 2 is sent as 3.
                        jsonObject1.put("qty",cursor.getFloat(cursor.getColumnIndex("qty"))-kotsentqty);
                        jsonArray.put(jsonObject1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }while(cursor.moveToNext());

                cursor.close();

                jsonObject.put("items",jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final String kotUid=randomid;

            MyDialog.getInputDialog(activity, context.getString(R.string.setRemark), "", 0, 250, context.getString(R.string.set), context.getString(R.string.no) + " " + context.getString(R.string.remark), true, new TextBoxInputs() {
                @Override
                public void PositiveMethod(String inputValue) {

                    // A blank remark entered through the positive button sends nothing. The
                    // negative button is the way to send without a remark.
                    if(inputValue!=null && (inputValue.trim().length()!=0)) {
                        try {
                            jsonObject.put("remark", inputValue);
                            sendSynchronousMessage(userIp,jsonObject,true);
                            lastSentKOTId=kotUid;
                            lastSentKOTIdAckReceived=false;
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Without an ack within 3 s the order and items stay unsent,
                                    // so the next KOT includes them again. Either way, the admin
                                    // gets a copy.
                                    if(lastSentKOTIdAckReceived){
                                        myDatabase.execSQL("UPDATE orders SET kotsentcount=" + kotSentCount + " WHERE _id=" + orderId);
                                        myDatabase.execSQL("UPDATE ordered_items SET kotsentcount=1,kotsentqty=qty WHERE (kotsentcount=0 OR kotsentcount=1000000) AND order_no IN (SELECT order_no FROM orders WHERE _id="+orderId+")");
                                    }
                                    sendMessage2Admin(jsonObject);
                                }
                            }, 3000);

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }


                @Override
                public void NegativeMethod() {
                    try {
                        // Same steps as the positive button, but with an empty remark.
                        jsonObject.put("remark", "");
                        sendSynchronousMessage(userIp,jsonObject,true);
                        lastSentKOTId=kotUid;
                        lastSentKOTIdAckReceived=false;
                        Handler handler = new Handler();

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(lastSentKOTIdAckReceived){
                                    myDatabase.execSQL("UPDATE orders SET kotsentcount=" + kotSentCount + " WHERE _id=" + orderId);
                                    myDatabase.execSQL("UPDATE ordered_items SET kotsentcount=1,kotsentqty=qty WHERE (kotsentcount=0 OR kotsentcount=1000000) AND order_no IN (SELECT order_no FROM orders WHERE _id="+orderId+")");
                                }
                                sendMessage2Admin(jsonObject);
                            }
                        }, 3000);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            });



        }

        cursor.close();
    }

    /**
     * Stores a new KOT text message for the kitchen screen and acks it. A repeat of a known kotid
     * is acked again but not stored.
     */
    private static void kotMessageReceived(final JSONObject jsonObject){
        try {
            final String user=jsonObject.getString("user");

            boolean success=false;

            final String kotUid;

            boolean exists=false;

            boolean isNewKOT=false;

            if(jsonObject.has("kotid")){
                kotUid=jsonObject.getString("kotid");

                //new kot
                for(int i=0;i<kotDetailsUID.size();i++){
                    if(kotDetailsUID.get(i).equals(kotUid)){
                        exists=true;
                        break;
                    }
                }
                if(!exists){
                    isNewKOT=true;
                }
            }else{
                // Without a kotid the message is neither new nor known, so nothing is stored and
                // no ack is sent.
                kotUid="";
            }

            if(isNewKOT){

                // The id is remembered before the insert, so a resend is treated as known even if
                // the insert fails.
                kotDetailsUID.add(kotUid);

                String dtime = jsonObject.getString("dtime");

                final int orderNo = jsonObject.getInt("orderno");
                String tableNo = jsonObject.getString("tableno");

                final String message=jsonObject.getString("message");

                ContentValues contentValues = new ContentValues();

                contentValues.put("date_created",dtime);
                contentValues.put("user",user);

                if(jsonObject.has("orderno"))
                    contentValues.put("orderno",orderNo);

                contentValues.put("tableno",Integer.parseInt(tableNo));
                contentValues.put("type",1);

                contentValues.put("message",message);

                contentValues.put("kotuid",kotUid);

                long rowid=myDatabase.insertOrThrow("wifikothome", null, contentValues);

                if(rowid!=-1){
                    wiFiSyncKOT.kotReceived(rowid);
                    success=true;
                }
            }

            //acknowledge new KOTs that were stored and KOTs already received before
            if(success || exists){
                // The ack goes to the sender's address from WiFiUsers, or to the admin when the
                // message says it came from the admin. It echoes the sender's mysentmessageid so
                // the sender's wait ends.
                String adminIP=WiFiUsers.getUserIp(user);
                final JSONObject jsonObject1=new JSONObject();
                try {
                    jsonObject1.put("type","kotack");
                    jsonObject1.put("kotid",kotUid);

                    jsonObject1.put("mysentmessageid",jsonObject.get("mysentmessageid"));

                    if(jsonObject.has("isadmin")){
                        if(jsonObject.getBoolean("isadmin")){
                            sendAynchronousMessage(adminUserIP,jsonObject1);
                        }else{
                            sendAynchronousMessage(adminIP,jsonObject1);
                        }
                    }else{
                        sendAynchronousMessage(adminIP,jsonObject1);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores a new items KOT: a header row in wifikothome, plus one wifikothomeitems row per item
     * linked by the header's row id. The KOT is then reported and acked.
     */
    private static void kotDetailsReceived(final JSONObject jsonObject){
        try {
            boolean exists=false;

            boolean isNewKOT=false;

            String kotUid="";

            if(jsonObject.has("kotid")){
                kotUid=jsonObject.getString("kotid");

                //new kot
                for(int i=0;i<kotDetailsUID.size();i++){
                    if(kotDetailsUID.get(i).equals(kotUid)){
                        exists=true;
                        break;
                    }
                }
                if(!exists){
                    isNewKOT=true;
                }
            }

            final String user=jsonObject.getString("user");
            // The value is discarded. The call only makes a missing or non-integer orderid abort
            // the handler before anything is stored.
            jsonObject.getInt("orderid");
            final int orderNo = jsonObject.getInt("orderno");

            boolean success=false;

            if(isNewKOT){

                // Remembered before storing, so a resend of this kotid is later acked without a
                // second insert.
                kotDetailsUID.add(kotUid);

                String remark = jsonObject.getString("remark");
                int tableNo = jsonObject.getInt("tableno");

                int kotsentcount = jsonObject.getInt("kotsentcount");

                String dtime = jsonObject.getString("dtime");
                JSONArray jsonArray = jsonObject.getJSONArray("items");

                ContentValues contentValues = new ContentValues();

                contentValues.put("date_created",dtime);
                contentValues.put("user",user);
                contentValues.put("type",0);
                contentValues.put("orderno",orderNo);
                contentValues.put("kotsentcount",kotsentcount);
                contentValues.put("tableno",tableNo);
                contentValues.put("remark",remark);
                contentValues.put("kotuid",kotUid);

                long rowid=myDatabase.insertOrThrow("wifikothome", null, contentValues);

                if(rowid!=-1){
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject1=jsonArray.getJSONObject(i);
                        int myproductsid=jsonObject1.getInt("myproductsid");
                        // The quantity is read as text and parsed, so a numeric or string qty both
                        // work, for example "2.5" becomes 2.5.
                        float qty = Float.parseFloat(jsonObject1.getString("qty"));

                        ContentValues contentValues1 = new ContentValues();
                        contentValues1.put("wifikothomeid",rowid);
                        contentValues1.put("itemid",myproductsid);
                        contentValues1.put("qty", qty);
                        myDatabase.insertOrThrow("wifikothomeitems", null, contentValues1);
                    }
                }

                if(rowid!=-1){
                    // success, and so the ack, depend on the KOT listener being set. Without it
                    // the rows are stored but this first copy is not acked.
                    if(wiFiSyncKOT !=null) {
                        wiFiSyncKOT.kotReceived(rowid);
                        success = true;
                    }
                }
            }

            //acknowledge new KOTs that were stored and KOTs already received before
            if(success || exists){

                // Ack routing as in kotMessageReceived: the admin's address when "isadmin" is
                // true, otherwise the sender's looked-up address.
                String adminIP=WiFiUsers.getUserIp(user);
                Log.v("SendigAck",""+user);

                final JSONObject jsonObject1=new JSONObject();
                try {
                    jsonObject1.put("type","kotack");
                    jsonObject1.put("kotid",kotUid);

                    jsonObject1.put("mysentmessageid",jsonObject.get("mysentmessageid"));
                    if(jsonObject.has("isadmin")){
                        if(jsonObject.getBoolean("isadmin")){
                            sendAynchronousMessage(adminUserIP,jsonObject1);
                        }else{
                            sendAynchronousMessage(adminIP,jsonObject1);
                        }
                    }else{
                        sendAynchronousMessage(adminIP,jsonObject1);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one to the order's kotsentcount and marks its unsent items as fully sent by copying qty
     * into kotsentqty.
     */
    private static void kotItemsIncrementSentCount(JSONObject jsonObject){
        try {
            int orderId=jsonObject.getInt("orderid");
            int orderNo=jsonObject.getInt("orderno");
            myDatabase.execSQL("UPDATE orders SET kotsentcount=(kotsentcount+1) WHERE _id=" + orderId);
            String SQL_COMMAND="UPDATE ordered_items SET kotsentcount=1,kotsentqty=qty WHERE (kotsentcount=0 OR kotsentcount=1000000) AND order_no="+orderNo;
            myDatabase.execSQL(SQL_COMMAND);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent without waiting for a reply, but tagged with a fresh random id.
     */
    public static void updateKOTStatus(String kotId,String status){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("type","kotstatus");
            jsonObject.put("mysentmessageid",getRandomString());
            jsonObject.put("kotuid",kotId);
            jsonObject.put("status",status);

            sendMessage2Admin(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only an ack for the most recent KOT counts. Acks for earlier ids are ignored, because
     * lastSentKOTId has already moved on.
     */
    private static void kotAckReceived(JSONObject jsonObject){
        if(jsonObject.has("kotid")){
            try {
                String kotid=jsonObject.getString("kotid");
                if(kotid.equals(lastSentKOTId)){
                    lastSentKOTIdAckReceived=true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
