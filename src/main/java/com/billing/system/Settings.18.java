package com.billing.system;

import android.accounts.AccountManagerCallback;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import com.billing.system.background.MyDialog;
import com.billing.system.interfaces.LanguageChange;
import com.billing.system.websync.WebSyncHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import org.json.JSONException;
import org.json.JSONObject;

public class Settings extends Activity implements AccountManagerCallback<Bundle>,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LanguageChange {
    /**
     * Request code that tags the connection-resolution result when it returns to this activity.
     */
    int REQUEST_CODE_RESOLUTION = 7;
    /**
     * True only between onResume and onPause.
     */
    boolean activityRunning = false;

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        MyDialog.showShortToast(getApplicationContext(), "DisConnected");
        Log.i("Settings", "GoogleApiClient connection failed: " + result.toString());
        // Without a resolution the failure ends with the toast and log entry; nothing retries the
        // connection here.
        if (!result.hasResolution()) {
            return;
        }
        try {
            // The resolution screen's outcome comes back to this activity tagged with
            // REQUEST_CODE_RESOLUTION.
            result.startResolutionForResult(this, REQUEST_CODE_RESOLUTION);
        } catch (IntentSender.SendIntentException e) {
            Log.e("Settings", "Exception while starting resolution activity", e);
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        MyDialog.showShortToast(getApplicationContext(), "Connected");
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }


    private class ProductFields {

        public String fieldName = "";
        public String columnName = "";
        public boolean customField = false;
        public String fieldValue = "";

        public ProductFields(String fieldName, String columnName, String fieldValue, boolean customField) {
            this.fieldName = fieldName;
            this.columnName = columnName;
            this.fieldValue = fieldValue;
            this.customField = customField;

        }
    }

    private class ExportCSVFields {

        public String fieldName = "";
        public String columnName = "";
        public boolean customField = false;
        /**
         * 0 is the default when customField is false.
         */
        public int customFieldId = 0;

        public ExportCSVFields(String fieldName, String columnName, boolean customField, int customFieldId) {
            this.fieldName = fieldName;
            this.columnName = columnName;
            this.customField = customField;
            this.customFieldId = customFieldId;
        }
    }

    ProgressDialog progress;

    /**
     * Sends the web-sync enable request off the UI thread and applies the server's answer. The
     * values are fixed at construction, so execute() needs no arguments.
     */
    private class EnableWebSync extends AsyncTask<String, Void, JSONObject> {

        String fcmToken = "";
        String adminEmail = "";
        int frequency = 0;

        public EnableWebSync(String adminEmail, String fcmToken, int frequency) {
            this.adminEmail = adminEmail;
            this.fcmToken = fcmToken;
            this.frequency = frequency;
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            return WebSyncHelper.enableWebSync(
                    Settings.this.getApplicationContext(),
                    adminEmail,
                    fcmToken,
                    frequency);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {

            // The dialog is cancelable, so the user may already have closed it while the request
            // kept running. Dismissing first closes it on every outcome below.
            if (progress.isShowing()) {
                progress.dismiss();
            }
            if (jsonObject == null) {
                MyDialog.showLongToast(Settings.this, Settings.this.getString(R.string.unable_to_process));
                return;
            }

            if (jsonObject.has("response")) {

                try {
                    String response = jsonObject.getString("response");
                    String uid = "";
                    if (jsonObject.has("uid")) {
                        uid = jsonObject.getString("uid");
                    }

                    // The uid defaults to "", so a "success" reply without a uid, or with a
                    // one-character uid, falls through to the failure branch.
                    if (response.equals("success") && uid.length() > 1) {

                        // apply() updates the in-memory preferences at once and writes to disk
                        // later. The calls below therefore already see the active flag and the new
                        // uid.
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("web_sync_active", true);
                        editor.putString("web_sync_uid", uid);
                        editor.putBoolean("refreshwebsyncdata", true);
                        editor.putString("onrepokeytoken", "");
                        editor.apply();
                        MyDialog.showLongToast(Settings.this, Settings.this.getString(R.string.websyncenabled));
                        webSynchronization();
                        WebSyncHelper.sendWebSyncData(Settings.this);
                    } else {

                        // A server-supplied reason replaces the generic message when the reply
                        // carries one.
                        String reason_fail = Settings.this.getString(R.string.unable_to_process);
                        if (jsonObject.has("reason_fail")) {
                            reason_fail = jsonObject.getString("reason_fail");
                        }
                        MyDialog.showLongToast(Settings.this, reason_fail);

                    }


                } catch (JSONException e) {
                    // A malformed field is only logged, and no toast is shown.
                    e.printStackTrace();
                }
            } else {
                MyDialog.showLongToast(Settings.this, Settings.this.getString(R.string.unable_to_process));

            }

        }

        @Override
        protected void onPreExecute() {
            // Each task creates a new dialog and stores it in the shared field that onPostExecute
            // reads.
            progress = new ProgressDialog(Settings.this);
            progress.setTitle(Settings.this.getString(R.string.loading));
            progress.setMessage(Settings.this.getString(R.string.communicating_with_server));
            progress.setCancelable(true);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.show();
        }
    }


    private static SharedPreferences pref;

    @Override
    protected void onResume() {
        super.onResume();
        activityRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityRunning = false;
    }

    /**
     * Takes a 1-based month, so 1 gives "January". Values outside 1..12 give "".
     */
    public String getMonth(int m) {

        switch (m) {
            case 1:
                return "January";
            case 2:
                return "February";
            case 3:
                return "March";
            case 4:
                return "April";
            case 5:
                return "May";
            case 6:
                return "June";
            case 7:
                return "July";
            case 8:
                return "August";
            case 9:
                return "September";
            case 10:
                return "October";
            case 11:
                return "November";
            case 12:
                return "December";

            default:
                return "";
        }

    }

    protected void showPrintPreview() {
    }


    protected void importCSVusingDropbox() {
    }
}
