/*
 * Handles push tokens and data messages from Firebase Cloud Messaging. onNewToken stores the token
 * in the default shared preferences and, when web sync is on with a non-blank sync uid, sends the
 * token to the server. onMessageReceived routes each message on its type field. With web sync on,
 * it triggers sync or report actions. Otherwise a support reply is saved to the customersupport
 * table and then broadcast to an open support screen or shown as a notification. Any other type
 * can complete an online-reports authorisation. myDatabase is opened on demand and kept for later
 * messages.
 */
package com.billing.system.background;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;

import androidx.core.app.NotificationCompat;

import com.billing.system.OnlineSupport;
import com.billing.system.R;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.billing.system.websync.WebSyncHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Action of the broadcast sent when a support reply arrives while the support screen is
     * showing.
     */
    public static final String INTENT_FILTER = "INTENT_FILTER";
    private static SharedPreferences pref;
    SQLiteDatabase myDatabase = null;
    @Override
    public void onNewToken(String refreshedToken) {
        if (refreshedToken != null) {
            pref = PreferenceManager.getDefaultSharedPreferences(MyFirebaseMessagingService.this);
            SharedPreferences.Editor edit = pref.edit();
            // The sent flag is reset first, so a new token counts as unsent until the server call
            // below.
            edit.putString("fcmtoken", refreshedToken).putBoolean("fcmtokensent2server", false).apply();

            if (pref.getBoolean("web_sync_active", false)) {
                String syncuid = pref.getString("web_sync_uid", "");
                // The flag was just set to false, so when web sync is on and the uid is not blank
                // the token is always sent and the flag is set back to true.
                if (syncuid.trim().length() > 0 && !pref.getBoolean("fcmtokensent2server", false)) {
                    MyHelper.sendToken2Server(refreshedToken, syncuid);
                    edit.putBoolean("fcmtokensent2server", true).apply();
                }
            }
            // Opens the same database field that onMessageReceived opens on demand.
            SqliteHelper helper = new SqliteHelper(MyFirebaseMessagingService.this);
            try {
                myDatabase = helper.getWritableDatabase();
            } catch (SQLiteException e) {
                myDatabase = helper.getReadableDatabase();
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        pref = PreferenceManager.getDefaultSharedPreferences(MyFirebaseMessagingService.this);
        boolean websyncactive = pref.getBoolean("web_sync_active", false);
        Map<String, String> data = message.getData();
        // A missing type gives an empty source, which matches none of the named cases.
        String source = data.containsKey("type") ? MyHelper.getValue(data.get("type")) : "";
        // While web sync is on, only the four sync types are handled, so a supportreply or
        // orauthresp message is ignored.
        if (websyncactive) {
            SharedPreferences.Editor edit = pref.edit();
            if (source.equals("updatetdata")) {
                WebSyncHelper.sendWebSyncData(MyFirebaseMessagingService.this);
            } else if (source.equals("fetch")) {
                // Only sets the dwbsyncreports flag; nothing is fetched here.
                edit.putBoolean("dwbsyncreports", true).apply();
            } else if (source.equals("orauth")) {

                if (data.containsKey("details")) {
                    String details = MyHelper.getValue(data.get("details"));
                    WebSyncHelper.RegsiterForReports(MyFirebaseMessagingService.this, details);
                }
            } else if (source.equals("upordata")) {
                WebSyncHelper.shareReportsRequested(MyFirebaseMessagingService.this);
            }

        } else if (source.equals("supportreply")) {
            // Opened lazily and kept in the field, so later replies reuse the same handle.
            if (myDatabase == null) {
                SqliteHelper helper = new SqliteHelper(MyFirebaseMessagingService.this);
                try {
                    myDatabase = helper.getWritableDatabase();
                } catch (SQLiteException e) {
                    myDatabase = helper.getReadableDatabase();
                }
            }
            // Stays -1 when subtype is missing or is not an integer.
            int type = -1;
            if (data.containsKey("subtype")) {
                String typeStr = data.get("subtype");
                if (MyHelper.isValueInteger(typeStr)) {
                    type = Integer.parseInt(typeStr);
                }
            }
            String messageStr = data.containsKey("message") ? data.get("message") : "";
            String sender = data.containsKey("username") ? data.get("username") : "";
            ContentValues values = new ContentValues();
            values.put("type", type);
            values.put("message", messageStr);
            values.put("receivestatus", 0);
            values.put("sender", sender);
            values.put("dtime", MyHelper.getCurrentTimeStampNoSeconds());
            // A constraint failure drops this reply silently; the broadcast or notification below
            // still follows.
            try {
                myDatabase.insert("customersupport", null, values);
            } catch (SQLiteConstraintException e) {

            }

            // An open support screen gets the broadcast instead of a notification.
            if (MyAppHelper.getOnlineSupportScreenStatus()) {
                sendBroadcast(new Intent(INTENT_FILTER));
            } else {
                // Notifications are raised only on API 16 and above.
                if (Build.VERSION.SDK_INT >= 16) {
                    // For subtype 2 containing the marker string, the message is split on the
                    // marker and the third piece, index 2, is converted from HTML to plain text:
                    // for "a", marker, "b", marker, "c" it keeps "c".
                    if (type == 2 && messageStr.contains("tH5d6Bf")) {
                        messageStr = messageStr.split("tH5d6Bf")[2];
                        Spanned spanned = Html.fromHtml(messageStr);
                        messageStr = spanned.toString();
                    }
                    notificationDialog(this.getString(R.string.app_name), messageStr);
                }
            }

        } else {
            // Handled only when the onlinereports preference is set; the web sync helper is
            // initialised before the response is passed on.
            if (pref.getBoolean("onlinereports", false)) {
                WebSyncHelper.initializeDatabaseNSharedPreference(MyFirebaseMessagingService.this);
                if (source.equals("orauthresp")) {
                    String bidresponse = data.containsKey("bid") ? MyHelper.getValue(data.get("bid")) : "";
                    WebSyncHelper.responseSuccessONRP(bidresponse);
                }

            }
        }
    }

    public void notificationDialog(String titleStr, String messageem1) {
        NotificationManager notificationManager;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping the notification opens OnlineSupport on top of a back stack built from its
        // declared parent activities.
        Intent intent = new Intent(this, OnlineSupport.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(OnlineSupport.class);
        stackBuilder.addNextIntent(intent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        // Channels exist only from Android O; on older versions NotificationCompat ignores the
        // channel id given to the builder below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "matebillingsupport";
            CharSequence name = "My Notifications";

            int importance = NotificationManager.IMPORTANCE_MAX;

            NotificationChannel mChannel = new NotificationChannel(id, name, importance);

            mChannel.setDescription("Sample Channel description");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            // Vibration pattern: no delay, vibrate for 1000 ms, pause for 500 ms, vibrate for 1000
            // ms.
            mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            mChannel.enableVibration(true);
            notificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "matebillingsupport");

        builder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.logo_nograd)
                .setTicker("Mate Billing")

                .setContentTitle(titleStr)
                .setContentText(messageem1)
                .setContentInfo("Mate Billing")
                .setContentIntent(resultPendingIntent);
        // The fixed id 1 means each new support notification replaces the one shown before it.
        notificationManager.notify(1, builder.build());
    }

}
