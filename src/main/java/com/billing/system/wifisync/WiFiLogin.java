/*
 * Runs the Wi-Fi login screen on a device that is not the admin. onCreate applies the saved
 * language, fills in remembered credentials, opens the local database and starts WiFiSyncNonAdmin
 * with "unknown" credentials. A tap on login first checks runtime permissions; proceedLogin then
 * clears the previous session keys from the shared preferences, checks both fields and passes the
 * typed credentials to WiFiSyncNonAdmin, rebroadcasting if it is already initialized. The answer
 * comes back through getAuthReply from the WiFiSync interface, which opens WiFiKOTHome or Home on
 * success. setCredentials stores a user, password and admin/settings/reports flags under the same
 * keys that proceedLogin clears.
 */
package com.billing.system.wifisync;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.billing.system.Home;
import com.billing.system.R;
import com.billing.system.background.MyDialog;
import com.billing.system.background.ServerConnection;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.billing.system.interfaces.WiFiSync;

import java.util.Locale;

public class WiFiLogin extends Activity implements WiFiSync {
    /**
     * Static and assigned only in onCreate; every other method here reads it, so none of them may
     * run before onCreate.
     */
    private static SharedPreferences pref;
    SQLiteDatabase myDatabase = null;
    MyAppHelper mapp;
    ServerConnection scn;
    boolean isAppPurchased = false;
    CheckBox checkBoxRememberLogin;
    /**
     * Request code passed to ActivityCompat.requestPermissions when the login button finds a
     * permission missing.
     */
    int requestPermissions = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to "en" when no language code has been saved.
        String languageToLoad = pref.getString("languagecode", "en"); // your language

        Locale locale = new Locale(languageToLoad);
        // The locale is set as the JVM default and on the base context's resources before
        // setContentView, so the layout and getString calls below resolve strings in the chosen
        // language.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources()
                .updateConfiguration(config,
                        getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.wifi_login);

        checkBoxRememberLogin = findViewById(R.id.checkBoxRememberLogin);
        // Read from the preferences under the key MyAppHelper.getPurchaseKey(), defaulting to
        // false.
        isAppPurchased = pref.getBoolean(MyAppHelper.getPurchaseKey(), false);
        // Both default to the empty string, so the fields stay blank when nothing was remembered.
        String user = pref.getString("remember_user", "");
        String pass = pref.getString("remember_pass", "");
        EditText us = findViewById(R.id.etWaiterLoginUser);
        EditText ps = findViewById(R.id.etWaiterLoginPassword);
        us.setText(user);
        ps.setText(pass);
        // The checkbox is hidden, yet it is still ticked below whenever a remembered user name is
        // non-empty.
        checkBoxRememberLogin.setVisibility(View.GONE);
        scn = new ServerConnection();
        if (!user.equals("")) {
            checkBoxRememberLogin.setChecked(true);
        }

        SqliteHelper sqh = new SqliteHelper(this);
        // If the database cannot be opened for writing, the read-only handle is used instead, so
        // later writes through myDatabase may fail.
        try {
            myDatabase = sqh.getWritableDatabase();
        } catch (SQLiteException ex) {// open in read only mode
            myDatabase = sqh.getReadableDatabase();
        }

        mapp = new MyAppHelper(this);
        TextView txtAppTitle = findViewById(R.id.txtAppTitle);
        TextView txtDesc = findViewById(R.id.txtDesc);
        txtAppTitle.setText(R.string.wifilogin);
        txtAppTitle.setTextColor(Color.GREEN);
        // Html.fromHtml renders the markup inside the string resource instead of showing the tags.
        txtDesc.setText(Html.fromHtml(getString(R.string.wifidesc3)));

        Button btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setText(getString(R.string.wifilogin));
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If any permission from MyHelper.getPermissions() is missing, all of them are
                // requested and this click does not log in; the login only goes ahead on a later
                // click once hasPermissions returns true.
                if (!hasPermissions(WiFiLogin.this, MyHelper.getPermissions())) {
                    ActivityCompat.requestPermissions(WiFiLogin.this, MyHelper.getPermissions(), requestPermissions);
                } else {
                    WiFiLogin.this.proceedLogin();
                }
            }
        });

        RadioButton rd2 = findViewById(R.id.rd2);
        rd2.setChecked(true);
        // Starts sync as soon as the screen opens; proceedLogin later checks isInitialized and, if
        // it is set, sends the real credentials through repeatBroadcast instead of initializing
        // again.
        WiFiSyncNonAdmin.initialize(this, WiFiLogin.this, "unknown", "unknown");
    }

    /**
     * Returns true below API 23, where permissions are granted at install, and also when context
     * or permissions is null; otherwise it returns false at the first permission not granted, e.g.
     * with two permissions where the second is denied it checks both and returns false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    protected void proceedLogin() {
        SharedPreferences.Editor ed = pref.edit();
        // Clears the keys written by setCredentials and the login type before any check, so a
        // failed or empty attempt still leaves no data from the previous login; apply writes
        // asynchronously, while the commit below writes synchronously.
        ed.remove("user").remove("userpass").remove("useradmin")
                .remove("perm_settings").remove("perm_reports").remove("login_type").apply();
        ed.putBoolean("wifilogindirect", true).commit();
        EditText us = findViewById(R.id.etWaiterLoginUser);
        EditText ps = findViewById(R.id.etWaiterLoginPassword);
        // toString never returns null here, so the real test is trim().length(); a name of only
        // spaces counts as empty and shows the toast.
        if (us.getText().toString() == null || us.getText().toString().trim().length() == 0) {
            Toast.makeText(getApplicationContext(), R.string.username_empty,
                    Toast.LENGTH_SHORT).show();
        } else if (ps.getText().toString() == null || ps.getText().toString().trim().length() == 0) {
            Toast.makeText(getApplicationContext(), R.string.password_empty,
                    Toast.LENGTH_SHORT).show();
        } else {
            // The status is reset to 0 before sending; getAuthReply sets it to 2 after a
            // successful reply.
            WiFiSyncNonAdmin.setStatus(0);

            // The values are sent as typed, without the trim used in the checks above.
            String userName = us.getText().toString();
            String password = ps.getText().toString();

            // The Wi-Fi login type is stored only after both fields have passed the checks.
            ed.putString("login_type", "login_type_wifi").commit();
            if (WiFiSyncNonAdmin.isInitialized())
                WiFiSyncNonAdmin.repeatBroadcast(userName, password);
            else
                WiFiSyncNonAdmin.initialize(this, WiFiLogin.this, userName, password);

            // Checked right after the send; when WiFiUsers holds no entries, a toast reports that
            // the request could not be processed, but nothing is rolled back.
            int cntUsers = WiFiUsers.getUsersCount();
            if (cntUsers == 0) {
                MyDialog.showShortToast(WiFiLogin.this, getString(R.string.unable_to_process));
            }
        }
    }

    /**
     * Writes empty strings rather than removing the keys; onCreate treats an empty remembered user
     * as none and leaves the checkbox unticked.
     */
    protected void removeUserPass() {
        SharedPreferences.Editor ed = pref.edit();
        ed.putString("remember_user", "");
        ed.putString("remember_pass", "");
        ed.commit();
    }

    /**
     * Stores the values that onCreate reads back into the user and password fields.
     */
    protected void saveUserPass(String user, String pass) {
        SharedPreferences.Editor ed = pref.edit();
        ed.putString("remember_user", user);
        ed.putString("remember_pass", pass);
        ed.commit();
    }

    /**
     * Writes with commit, so the values are on disk when it returns; proceedLogin removes these
     * same keys at the start of every attempt.
     */
    public void setCredentials(String user, String password, boolean isAdmin, boolean isPermSetting, boolean isPermReport) {
        SharedPreferences.Editor ed = pref.edit();
        ed.putString("user", user);
        ed.putString("userpass", password);
        ed.putBoolean("useradmin", isAdmin);
        ed.putBoolean("perm_settings", isPermSetting);
        ed.putBoolean("perm_reports", isPermReport);
        ed.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the handle opened in onCreate, whether it was opened writable or read-only.
        if (myDatabase != null)
            myDatabase.close();
    }

    @Override
    public void getAuthReply(boolean success, String msg, boolean isKOTUser) {
        if (success) {
            if (isKOTUser) {
                Intent myIntent = new Intent(WiFiLogin.this, WiFiKOTHome.class);
                startActivity(myIntent);
                WiFiSyncNonAdmin.setStatus(2);
            } else {
                Intent myIntent = new Intent(WiFiLogin.this, Home.class);
                startActivity(myIntent);
                WiFiSyncNonAdmin.setStatus(2);
            }
        } else {
            MyDialog.showDialog(WiFiLogin.this, "Error", msg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
    }
}
