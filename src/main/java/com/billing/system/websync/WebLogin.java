/*
 * Runs the web-sync login screen. onCreate applies the saved language, refills remembered
 * credentials, opens the local database and wires two buttons, and each button first checks
 * runtime permissions. A normal login checks the typed credentials against the local users table,
 * checks the version code and starts Home. When no user matches, it falls into the fresh-login
 * path. A fresh login asks for confirmation and a BID, asks the server to have the admin refresh
 * data, and after a delay downloads a database file. That file overwrites the local database,
 * preferences are rebuilt from its preferences table, and a normal login is retried; every step
 * shares the static preferences and the open database handle.
 */
package com.billing.system.websync;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.billing.system.Home;
import com.billing.system.NeedHelp;
import com.billing.system.R;
import com.billing.system.background.CheckNetwork;
import com.billing.system.background.MyDialog;
import com.billing.system.background.ServerConnection;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.billing.system.interfaces.TextBoxInputs;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.splunk.mint.Mint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WebLogin extends Activity {
    /**
     * Static, so all instances of this activity share one reference; onCreate assigns it before
     * any other method here reads it.
     */
    private static SharedPreferences pref;
    MyAppHelper mapp;
    SQLiteDatabase myDatabase = null;
    CheckBox checkBoxRememberLogin;
    /**
     * Read from preferences under the purchase key and passed on to Home as an extra under that
     * same key.
     */
    boolean isAppPurchased = false;
    /**
     * True between onResume and onPause; changeBtnColor only touches the buttons while it is set.
     */
    boolean activityRunning = false;
    /**
     * Row count from the last checkIfUserExists query. proceedLogin starts a fresh login only when
     * it is 0, so a count of 2 or more does neither.
     */
    int usersDataCount = 0;
    /**
     * Request code used by both permission requests.
     */
    int requestPermissions = 1;
    Dialog progress = null;
    ServerConnection scn;
    /**
     * Set when the fresh-login confirm is accepted; getPreferencesFromDB writes these two values
     * back over the imported preferences.
     */
    String currentUsername = "";
    String currentUserPassword = "";
    /**
     * Admin version code returned by the server during a fresh login; saved as adminvcode and
     * later compared with myVCode.
     */
    String adminVCode = "";
    /**
     * This build's versionCode as text. It stays empty if the package lookup fails.
     */
    String myVCode = "";
    Dialog freshLoginDialog = null;
    /**
     * Text shown in an error dialog on a long press of the help row.
     */
    String errorMsg = "";

    long freshLoginTimeOut = 30000;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Assigned first, because the locale, remembered credentials and purchase flag below all
        // read it.
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        String languagecode = pref.getString("languagecode", "en");
        // The language code defaults to "en" and is applied to the base resources before
        // setContentView, so the layout and every getString call below resolve in that language.
        Locale myLocale = new Locale(languagecode);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(
                config,
                getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_main);

        WebSyncHelper.initializeDatabaseNSharedPreference(WebLogin.this);

        checkBoxRememberLogin = ((CheckBox) findViewById(R.id.checkBoxRememberLogin));
        isAppPurchased = pref.getBoolean(MyAppHelper.getPurchaseKey(), false);

        TextView fr = (TextView) findViewById(R.id.txtCustomDialogTitle);
        fr.setVisibility(View.VISIBLE);
        fr.setText(getString(R.string.web_login));

        // Both values default to empty. A non-empty remembered user also ticks the remember box.
        String user = (pref.getString("remember_user", ""));
        String pass = (pref.getString("remember_pass", ""));
        EditText et = (EditText) findViewById(R.id.etWaiterLoginUser);
        EditText password = (EditText) findViewById(R.id.etWaiterLoginPassword);
        et.setText(user);
        password.setText(pass);
        scn = new ServerConnection();

        if (!user.equals("")) {
            checkBoxRememberLogin.setChecked(true);
        }

        SqliteHelper sqo = new SqliteHelper(this);

        // If opening a writable handle throws, the code falls back to a readable one; the DELETE
        // statements in the fresh-login path run through this handle.
        try {
            myDatabase = sqo.getWritableDatabase();
        } catch (SQLiteException e) {
            myDatabase = sqo.getReadableDatabase();
        }
        mapp = new MyAppHelper(this);

        try {
            // Concatenating with "" turns the int into a string, so versionCode 42 becomes "42".
            myVCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Button btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setText(getString(R.string.web_login));
        btnLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // If any permission in MyHelper's set is missing, the tap only requests
                // permissions; the user must tap again to log in.
                if (!hasPermissions(WebLogin.this, MyHelper.getPermissions())) {
                    ActivityCompat.requestPermissions(WebLogin.this, MyHelper.getPermissions(), requestPermissions);
                } else {
                    proceedLogin();
                }

            }
        });

        Button btnLoginFresh = (Button) findViewById(R.id.btnForgotPassword);
        btnLoginFresh.setText(getString(R.string.freshlogin));

        btnLoginFresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasPermissions(WebLogin.this, MyHelper.getPermissions())) {
                    ActivityCompat.requestPermissions(WebLogin.this, MyHelper.getPermissions(), requestPermissions);
                } else {
                    proceedFreshLogin();
                }
            }
        });

        RelativeLayout rloutHelp = (RelativeLayout) findViewById(R.id.rloutHelp);
        TextView needHelp = (TextView) findViewById(R.id.txtHelp);
        needHelp.setText(getString(R.string.need_help) + "?");
        rloutHelp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(WebLogin.this, NeedHelp.class));
            }
        });
        rloutHelp.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so on release the click
                // listener can also start NeedHelp.
                MyDialog.showDialog(WebLogin.this, "ERROR", errorMsg);
                return false;
            }
        });


        // A stored token shorter than 5 characters counts as missing and triggers a fetch. A
        // fetched token is saved only if it is longer than 5 characters, which matches the length
        // makeFreshLogin requires.
        String fcmtoken = MyHelper.getValue(pref.getString("fcmtoken", ""));
        if (fcmtoken.length() < 5) {
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            String newToken = instanceIdResult.getToken();
                            SharedPreferences.Editor editor = pref.edit();
                            if (newToken.length() > 5) {
                                editor.putString("fcmtoken", newToken).apply();
                            }
                        }
                    });
        }

        WebSyncHelper.syncOrders(getApplicationContext());

        // The error-tracking session starts only when MyAppHelper reports tracking as enabled.
        if (MyAppHelper.isErrorTrackingEnabled()) {
            Mint.initAndStartSession(this.getApplication(), "YOUR_MINT_API_KEY");
        }
    }

    /**
     * Returns true below API 23, where runtime permissions do not exist, or when context or
     * permissions is null. Otherwise it returns false at the first permission not granted, and
     * true for an empty array.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Rejects a username or password that is blank after trimming and toasts about the first blank
     * one. makeFreshLogin still receives the untrimmed text.
     */
    private void proceedFreshLogin() {
        EditText et = (EditText) findViewById(R.id.etWaiterLoginUser);
        EditText password = (EditText) findViewById(R.id.etWaiterLoginPassword);
        String user = et.getText().toString();
        if (et.getText().toString().trim().length() == 0) {
            Toast.makeText(getApplicationContext(), R.string.username_empty,
                    Toast.LENGTH_SHORT).show();
        } else if (password.getText().toString().trim().length() == 0) {
            Toast.makeText(getApplicationContext(), R.string.password_empty,
                    Toast.LENGTH_SHORT).show();
        } else {
            makeFreshLogin(et, password);
        }
    }

    /**
     * Shows a yes/no confirm dialog. Only "yes" stores the credentials and, if the checks pass,
     * moves on to the BID prompt. It is reached from the fresh-login button, and from proceedLogin
     * when no user row matched.
     */
    public void makeFreshLogin(EditText eUser, EditText ePassword) {
        final String user = eUser.getText().toString();
        final String password = ePassword.getText().toString();
        String message = getString(R.string.freshloginwarning);
        AlertMagnatic myConfirmInterface = new AlertMagnatic() {

            @Override
            public void PositiveMethod(DialogInterface dialog, int id) {
                currentUsername = user;
                currentUserPassword = password;
                // Needs a stored token longer than 5 characters and a connected network; otherwise
                // it only shows a toast.
                String fcmtoken = MyHelper.getValue(pref.getString("fcmtoken", ""));
                if (fcmtoken.length() > 5 && new CheckNetwork(WebLogin.this).isConnected()) {
                    requestFreshLogin(user, password, fcmtoken);
                } else {
                    MyDialog.showLongToast(WebLogin.this, getString(R.string.unable_to_process));
                }
            }

            @Override
            public void NegativeMethod(DialogInterface dialog, int id) {
            }
        };
        MyDialog.getConfirmDialog(WebLogin.this, getString(R.string.freshweblogin), message,
                getString(R.string.yes), getString(R.string.no), true, myConfirmInterface);
    }


    /**
     * Single quotes in both inputs are doubled before the query, so O'Neil becomes O''Neil.
     * Exactly one matching row writes the credentials and flags to preferences and returns true.
     * Any other count clears unseenfreshdata, recolors the buttons and returns false; every
     * outcome updates usersDataCount.
     */
    public boolean checkIfUserExists(String user, String pass) {
        boolean exists = false;
        String[] columns = new String[]{"_id", "admin", "perm_settings", "perm_reports"};
        String where = "username='" + user.replaceAll("'", "''") + "' AND pass='" + pass.replaceAll("'", "''") + "'";
        Cursor c1 = myDatabase.query("users", columns, where, null, null, null, null);
        usersDataCount = c1.getCount();
        Log.v("weblgn", usersDataCount + " usersdatacount");
        if (c1.getCount() == 1) {
            exists = true;
            c1.moveToFirst();
            String admin;
            String permsett;
            String permReports;
            admin = null;
            if (c1.getString(1) != null)
                admin = c1.getString(1);
            permsett = null;
            if (c1.getString(2) != null)
                permsett = c1.getString(2);

            permReports = null;
            if (c1.getString(3) != null)
                permReports = c1.getString(3);
            // Each flag is true only when its column text is exactly "true"; any other text gives
            // false.
            setCredentials(user, pass, admin.equals("true"), permsett.equals("true"), permReports.equals("true"));
        } else {
            pref.edit().putBoolean("unseenfreshdata", false).apply();
            changeBtnColor();
        }

        return exists;
    }

    protected void proceedLogin() {

        EditText et = (EditText) findViewById(R.id.etWaiterLoginUser);
        EditText password = (EditText) findViewById(R.id.etWaiterLoginPassword);
        if (et.getText().toString().trim().length() == 0) {
            Toast.makeText(getApplicationContext(), R.string.username_empty,
                    Toast.LENGTH_SHORT).show();
        } else if (password.getText().toString().trim().length() == 0) {
            Toast.makeText(getApplicationContext(), R.string.password_empty,
                    Toast.LENGTH_SHORT).show();
        } else {
            // Ensures the Backup folder exists under the app path. mkdirs returns false when the
            // folder already exists, and that result is ignored.
            File backup = new File(MyHelper.getAppPath() + "/Backup");
            backup.mkdirs();
            if (checkIfUserExists(et.getText().toString(), password
                    .getText().toString())) {
                String adminvcode = pref.getString("adminvcode", "");
                // Login is refused unless this build's version code equals the admin version code
                // saved by the last fresh login. Before any fresh login, adminvcode is empty and
                // matches only an empty myVCode.
                if (!myVCode.equals(adminvcode)) {
                    MyDialog.showLongToast(WebLogin.this, getString(R.string.install_same_app_version));
                    return;
                }
                // A ticked box saves both typed values. An unticked box erases the saved values
                // and clears both fields.
                if (checkBoxRememberLogin.isChecked()) {
                    saveUserPass(et.getText().toString(), password
                            .getText().toString());
                } else {
                    removeUserPass();
                    et.setText("");
                    password.setText("");
                }

                // The login type is stored before Home starts, so it is set once Home is running.
                pref.edit().putString("login_type", "login_type_web").apply();
                Intent i = new Intent(WebLogin.this, Home.class);
                i.putExtra(MyAppHelper.getPurchaseKey(), isAppPurchased);
                startActivity(i);
            } else {
                // Zero matches offers a fresh login. Two or more matches fall through with no
                // message.
                if (usersDataCount == 0) {
                    makeFreshLogin(et, password);
                }
            }
        }
    }

    /**
     * Prompts for a BID, prefilled with the stored web_sync_uid. The sequence then runs the admin
     * request on a thread, waits 20 seconds and starts RequestFreshLogin on the main thread.
     */
    private void requestFreshLogin(final String user, final String password, final String fcmToken) {
        String maybeBID = MyHelper.getValue(pref.getString("web_sync_uid", ""));

        TextBoxInputs freshlogin = new TextBoxInputs() {
            @Override
            public void PositiveMethod(String bid) {
                String mBID = MyHelper.getValue(bid);
                // The BID must be longer than 1 character after MyHelper.getValue; shorter input
                // does nothing.
                if (mBID.length() > 1) {
                    // Saved before any server response, so the next prompt is prefilled with it
                    // even if this fresh login fails.
                    pref.edit().putString("web_sync_uid", mBID).apply();
                    startProgress();
                    WebSyncHelper.setBID(mBID);
                    // The network request runs on its own thread, off the UI thread, and its
                    // result is not checked by the code that follows.
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            scn.requestAdminForUpdateData(getApplicationContext(), MyHelper.getDeviceId(getApplicationContext()),
                                    bid, user);
                        }
                    });
                    t.start();
                    // Request the data file only after a delay, once the admin has been asked to update it
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The Handler belongs to the UI thread, so the task runs from there
                            // whether or not the admin thread has finished. onPreExecute calls
                            // startProgress again, and that call is harmless because the dialog is
                            // already showing.
                            RequestFreshLogin freshlogin = new RequestFreshLogin(user, password, mBID, fcmToken);
                            freshlogin.execute();
                        }
                    }, 20000);
                }
            }

            @Override
            public void NegativeMethod() {
            }
        };
        String hint_text = getString(R.string.enterbidinadmin);

        MyDialog.getInputDialogSingleLine(WebLogin.this, "BID", hint_text, maybeBID, 0, 6,
                getString(R.string.ok), getString(R.string.cancel), true, freshlogin);
    }

    /**
     * doInBackground asks the server for a fresh login and downloads the data file. onPostExecute
     * runs on the UI thread, imports the file and retries login. Results: true when downloaded,
     * false on any failure, null after a JSON parse error.
     */
    private class RequestFreshLogin extends AsyncTask<String, Void, Boolean> {
        String user = "";
        String password = "";
        String bid = "";
        String dataFilePath = "";
        String fcmToken = "";
        /**
         * Default error text, replaced by the server's reason_fail when the reply contains one.
         */
        String reason_fail = getString(R.string.unable_to_communicate_with_server);
        boolean isDataFileDownloaded = false;
        String dataDestinationFilePath = "";

        public RequestFreshLogin(String user, String password, String bid, String fcm) {
            this.user = user;
            this.password = password;
            this.bid = bid;
            this.fcmToken = fcm;
        }

        @Override
        protected Boolean doInBackground(String... params) {

            // A reply counts as success only when "response" equals "success"; wsfpath then gives
            // the download URL and admvcode the admin version. adminVCode is written here on the
            // background thread and read later in onPostExecute.
            JSONObject object = scn.requestFreshLogin(getApplicationContext(), MyHelper.getDeviceId(getApplicationContext()),
                    bid, user, password, myVCode, fcmToken);
            if (object != null) {
                try {
                    if (MyHelper.getValue(object.getString("response")).equals("success")) {
                        dataFilePath = MyHelper.getValue(object.getString("wsfpath"));
                        adminVCode = MyHelper.getValue(object.getString("admvcode"));
                        File backup = new File(MyHelper.getAppPath() + "/Backup");
                        backup.mkdirs();

                        dataDestinationFilePath = MyHelper.getAppPath() + "/Backup/sbackup.db";

                        File file = new File(dataDestinationFilePath);
                        // Removes any previous sbackup.db before the download writes to the same
                        // path.
                        if (file.exists()) file.delete();
                        isDataFileDownloaded = downloadFile(dataFilePath, dataDestinationFilePath);
                        return isDataFileDownloaded;
                    } else {
                        if (object.has("reason_fail")) {
                            reason_fail = object.getString("reason_fail");
                        }
                        return false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached only after a JSONException, such as a missing key. Null is not
                // Boolean.TRUE, so onPostExecute shows the error dialog.
                return null;
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Not null here, because onPreExecute has already called startProgress.
            progress.dismiss();
            if (Boolean.TRUE.equals(result) && isDataFileDownloaded) {
                SharedPreferences.Editor editor = pref.edit();
                // Wipes every preference first. This editor is reused below, and its puts are
                // applied at the end, after getPreferencesFromDB has applied the imported values.
                editor.clear().apply();
                boolean isReset = false;
                isReset = importDB(dataDestinationFilePath);

                if (isReset) {
                    getPreferencesFromDB();
                    editor.putString("web_sync_uid", bid);
                    editor.putString("remember_user", "");
                    editor.putString("remember_pass", "");
                    editor.putString("adminvcode", adminVCode);

                    checkBoxRememberLogin.setChecked(false);

                    // Reads the fresh-login user's row from the imported database to get the bill
                    // prefix and the starting invoice number.
                    Cursor cursr = myDatabase.rawQuery("SELECT * FROM users WHERE username=?", new String[]{user});
                    boolean wentIn = false;
                    if (cursr.getCount() > 0) {
                        cursr.moveToFirst();
                        String prefix = MyHelper.getValue(cursr.getString(cursr.getColumnIndex("billprefix")));
                        // A blank billprefix falls back to MyHelper.getBillPrefix(user).
                        editor.putString("rctbillprefix", prefix.trim().length() == 0 ? MyHelper.getBillPrefix(user) : prefix);
                        int invoice_start_no = 0;
                        try {
                            // Any failure reading invoicestart leaves 0, which means "not set".
                            invoice_start_no = cursr.getInt(cursr.getColumnIndex("invoicestart"));
                        } catch (Exception e) {

                        }
                        // A non-zero invoicestart becomes billno. Otherwise billno is the imported
                        // value plus one, so an imported billno of 57 gives 58; with no imported
                        // value it gives 1.
                        if (invoice_start_no != 0) {
                            editor.putInt("billno", invoice_start_no);
                            wentIn = true;
                        }
                    }
                    // Keeps admin rows and the logged-in user. Only rows whose admin column is
                    // exactly 'false' are deleted.
                    String deleteStatement = "DELETE FROM USERS WHERE admin='false' AND username!=?";
                    myDatabase.execSQL(deleteStatement, new Object[]{user});
                    if (!wentIn) {
                        int billno = pref.getInt("billno", 0);
                        editor.putInt("billno", billno + 1);
                    }
                    // Clears unbilled orders and all ordered_items and ordersinprocess rows from
                    // the imported data.
                    myDatabase.execSQL("DELETE FROM orders WHERE billed='false'");
                    myDatabase.execSQL("DELETE FROM ordered_items");
                    myDatabase.execSQL("DELETE FROM ordersinprocess");
                    editor.apply();
                    cursr.close();
                    // adminvcode has just been applied, so the version check in proceedLogin
                    // compares against the server's value. proceedLogin reads the edit texts
                    // rather than this task's fields. Because the remember box was unticked above,
                    // it clears the saved values and both fields.
                    if (checkIfUserExists(user, password)) {
                        proceedLogin();
                    } else {
                        MyDialog.showLongToast(WebLogin.this, getString(R.string.unable_to_process));
                    }
                }
            } else {
                MyDialog.showDialog(WebLogin.this, getString(R.string.error), reason_fail);
            }
        }

        @Override
        protected void onPreExecute() {
            startProgress();
        }


        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    /**
     * Builds the dialog once and reuses it. It cannot be cancelled, so it stays until
     * onPostExecute dismisses it. It is shown only when hidden, so two calls produce one dialog.
     */
    private void startProgress() {
        if (progress == null) {
            progress = new Dialog(WebLogin.this);
            // requestFeature must run before setContentView, or the window rejects it.
            progress.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progress.setContentView(R.layout.loading);
            progress.setCancelable(false);
        }
        if (!progress.isShowing())
            progress.show();

    }

    protected void getPreferencesFromDB() {
        // Creating the table when it is absent lets the query below run on an imported database
        // that has no preferences table.
        myDatabase.execSQL("CREATE TABLE IF NOT EXISTS preferences (_id integer PRIMARY KEY AUTOINCREMENT,type integer,mykey VARCHAR,value text)");
        SharedPreferences.Editor e = (SharedPreferences.Editor) pref.edit();
        int a = 0;
        // Each row is put with the type its column names, and unknown types are skipped. For
        // example, a row with type 0, mykey "billno" and value "57" becomes putInt("billno", 57).
        // A parse failure skips the remaining rows, while rows already put are still applied at
        // the end.
        try {
            String w = "SELECT * FROM preferences";
            Cursor c1 = myDatabase.rawQuery(w, null);
            if (c1.getCount() > 0) {
                c1.moveToFirst();
                do {

                    a = c1.getInt(c1.getColumnIndex("type"));
                    String key = c1.getString(c1.getColumnIndex("mykey"));
                    String value = c1.getString(c1.getColumnIndex("value"));

                    // type: 0 int, 1 float, 2 boolean, 3 long, 4 string
                    switch (a) {
                        case 0:
                            e.putInt(key, Integer.parseInt(value));
                            break;

                        case 1:
                            e.putFloat(key, Float.parseFloat(value));
                            break;

                        case 2:
                            boolean b = Boolean.parseBoolean(value);
                            e.putBoolean(key, b);
                            break;

                        case 3:
                            e.putLong(key, Long.parseLong(value));
                            break;

                        case 4:
                            e.putString(key, value);
                            break;

                        default:
                            break;
                    }

                } while (c1.moveToNext());

            }
            c1.close();
        } catch (Exception s) {

        }
        // Applied after the imported rows, so these values override any imported copies. The admin
        // and settings flags are forced to false, and perm_reports is then set from the users
        // table.
        e.putString("user", currentUsername);
        e.putString("userpass", currentUserPassword);
        e.putString("remember_user", "");
        e.putString("remember_pass", "");
        e.putBoolean("useradmin", false);
        e.putBoolean("perm_settings", false);
        e.putBoolean("weblogindirect", true);
        e.apply();
        setReportsPermission(currentUsername);
    }


    /**
     * Sets perm_reports to true only when exactly one row matches and its text is "true". Zero
     * matches gives false.
     */
    private void setReportsPermission(String user) {
        boolean exists = false;
        String where = "SELECT perm_reports FROM users WHERE username='" + user.replaceAll("'", "''") + "'";
        Cursor c1 = myDatabase.rawQuery(where, null);

        if (c1.getCount() == 1) {
            c1.moveToFirst();
            String permReport = c1.getString(0);
            exists = permReport.equals("true") ? true : false;
        }
        c1.close();
        pref.edit().putBoolean("perm_reports", exists).apply();
    }

    /**
     * Streams the response body to sPath in 1 KB chunks. Any exception returns false, and a
     * partial file left by a failure is never imported, because onPostExecute requires true.
     */
    boolean downloadFile(String sUrl, String sPath) {
        try {
            URL url = new URL(sUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoOutput(true);
            connection.connect();

            FileOutputStream fileOutput = new FileOutputStream(sPath);
            InputStream inputStream = connection.getInputStream();
            byte[] buffer = new byte[1024];
            int bufferLength = 0;

            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutput.write(buffer, 0, bufferLength);
            }
            fileOutput.close();
            return true;
        } catch (final MalformedURLException e) {
            Log.v("NEWTOKEN", "mlfo");
            e.printStackTrace();
            return false;
        } catch (final IOException e) {
            Log.v("NEWTOKEN", "IOSE " + e.toString());
            e.printStackTrace();
            return false;
        } catch (final Exception e) {
            Log.v("NEWTOKEN", "INTCO");

            return false;
        }
    }

    // Overwrites the app database with the file at sourcePath
    private boolean importDB(String sourcePath) {
        try {
            InputStream myInput = new FileInputStream(sourcePath);
            // The target is the file behind the database named billing_system. Any exception
            // returns false, and onPostExecute then skips all the reset steps.
            String tPath = getDatabasePath("billing_system").getPath();

            OutputStream myOutput = new FileOutputStream(tPath);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * With an empty remembered user, onCreate leaves the fields empty and the box unticked.
     */
    protected void removeUserPass() {
        SharedPreferences.Editor e = (SharedPreferences.Editor) pref.edit();
        e.putString("remember_user", "");
        e.putString("remember_pass", "");
        e.apply();
    }

    /**
     * onCreate reads these two keys to refill the fields and tick the remember box.
     */
    protected void saveUserPass(String user, String pass) {
        SharedPreferences.Editor e = (SharedPreferences.Editor) pref.edit();
        e.putString("remember_user", user);
        e.putString("remember_pass", pass);
        e.apply();
    }

    /**
     * Overwrites the user, password and permission flags left by any earlier login;
     * checkIfUserExists calls it after exactly one row matches.
     */
    public void setCredentials(String user, String pass, boolean admin, boolean perm_settings, boolean perm_report) {
        SharedPreferences.Editor e = (SharedPreferences.Editor) pref.edit();
        e.putString("user", user);
        e.putString("userpass", pass);
        e.putBoolean("useradmin", admin);
        e.putBoolean("perm_settings", perm_settings);
        e.putBoolean("perm_reports", perm_report);
        e.apply();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Runs while activityRunning is still true, so the buttons are repainted before the flag
        // is cleared.
        changeBtnColor();
        activityRunning = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (myDatabase != null)
            myDatabase.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set before repainting, because changeBtnColor does nothing while it is
        // false.
        activityRunning = true;
        changeBtnColor();
    }

    private void changeBtnColor() {
        if (activityRunning) {
            Button loginBtn = (Button) findViewById(R.id.btnLogin);
            Button freshLoginBtn = (Button) findViewById(R.id.btnForgotPassword);
            // A true unseenfreshdata turns the login button dark grey-blue; otherwise it matches
            // the fresh-login button's blue.
            boolean unseen = pref.getBoolean("unseenfreshdata", false);
            if (unseen) {
                loginBtn.setBackgroundColor(Color.parseColor("#455A64"));
                loginBtn.setTextColor(Color.WHITE);
            } else {
                loginBtn.setBackgroundColor(Color.parseColor("#1E88E5"));
                loginBtn.setTextColor(Color.WHITE);
            }
            freshLoginBtn.setBackgroundColor(Color.parseColor("#1E88E5"));
            freshLoginBtn.setTextColor(Color.WHITE);
        }
    }

}
