/*
 * Runs a customer-support chat backed by the local SQLite table customersupport. Typed or dictated
 * messages are shown at once and stored with sendstatus 0. A background thread then posts each
 * unsent row to the server and sets sendstatus to 1 when the reply says success. A broadcast with
 * action "INTENT_FILTER" rebuilds the list from the table. Posting needs a stored Firebase
 * messaging token longer than five characters; without one the token is fetched and saved, and the
 * chat-support registration runs once a token exists.
 */
package com.billing.system;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.billing.system.adapters.OnlineSupportChatAdapter;
import com.billing.system.background.CSMessage;
import com.billing.system.background.MyDialog;
import com.billing.system.background.ServerConnection;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.billing.system.interfaces.OnlineSupportChat;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineSupport extends AppCompatActivity implements OnlineSupportChat {
    private RecyclerView recycler_view;
    private OnlineSupportChatAdapter adapter;
    private ImageView btn_send;
    private EditText et_content;
    /**
     * Static, assigned in iniComponent, then read from the UI thread, the sender thread and the
     * Firebase success callback.
     */
    private static SharedPreferences pref;

    private boolean registerFCMScreen = false;

    /**
     * Request code for the speech recognizer, matched again in onActivityResult.
     */
    int reqCodeMIC = 0;
    /**
     * True while the text field holds non-blank text; the send button then sends, otherwise it
     * starts voice input. Only contentWatcher sets it.
     */
    boolean btnSendType = false;
    /**
     * Opened in iniComponent and shared by the UI thread and every sender thread started by
     * sendData2Server.
     */
    SQLiteDatabase myDatabase = null;

    String TAG = "ONSUPPRTL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_support);
        iniComponent();

        // The error-tracking session starts only when MyAppHelper reports tracking enabled.
        if (MyAppHelper.isErrorTrackingEnabled()) {
            Mint.initAndStartSession(this.getApplication(), "YOUR_MINT_API_KEY");
        }
    }

    public void iniComponent() {
        pref = PreferenceManager.getDefaultSharedPreferences(OnlineSupport.this);
        SqliteHelper mySqLiteDB = new SqliteHelper(OnlineSupport.this);
        try {
            // If a writable database cannot be opened, a readable one is used instead.
            myDatabase = mySqLiteDB.getWritableDatabase();
        } catch (SQLiteException e) {
            myDatabase = mySqLiteDB.getReadableDatabase();
        }

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recycler_view = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setHasFixedSize(true);
        // The adapter must exist before updateList, which inserts into it and scrolls the recycler
        // view.
        adapter = new OnlineSupportChatAdapter(OnlineSupport.this, this, this);
        recycler_view.setAdapter(adapter);

        updateList();

        btn_send = findViewById(R.id.btn_send);
        et_content = (EditText) findViewById(R.id.text_content);
        et_content.setHint("Message");

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // btnSendType is kept current by contentWatcher, so one button acts as send or mic
                // depending on the text.
                if (btnSendType) {
                    sendChat();
                } else {
                    voiceSearch();
                }
            }
        });

        et_content.addTextChangedListener(contentWatcher);

        // Unregistered in onDestroy; every broadcast with this action reloads the whole list.
        registerReceiver(myReceiver, new IntentFilter("INTENT_FILTER"));

        //if chat sending is not completed then send data.
        sendData2Server();
    }

    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // updateList adds every stored row, so the rows shown are dropped first.
            adapter.setItems(new ArrayList<CSMessage>());
            adapter.notifyDataSetChanged();
            updateList();
        }
    };

    /**
     * Appends every table row to the adapter in query order, so callers must empty the adapter
     * first to avoid duplicates. If the table is empty, it stores a system greeting and calls
     * itself to show it.
     */
    private void updateList() {
        String qry = "SELECT * FROM customersupport";
        Cursor cursor = myDatabase.rawQuery(qry,null);
        if (cursor.moveToFirst()) {
            do {
                String message = cursor.getString(cursor.getColumnIndex("message"));
                String dtime = cursor.getString(cursor.getColumnIndex("dtime"));
                String fromme = cursor.getString(cursor.getColumnIndex("fromme"));
                String sender = cursor.getString(cursor.getColumnIndex("sender"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));

                // A null fromme counts as not sent by the user; only the exact string "true" marks
                // a message as the user's.
                if (fromme==null) {
                    fromme = "";
                }

                boolean chatFromMe = fromme.equals("true");
                Log.v(TAG,""+type);
                Log.v(TAG,type+" "+chatFromMe);

                // The id and the flag come from the item count before the insert. With 7 items the
                // id is 7 and the flag is false; with 10 items the id is 10 and the flag is true,
                // because 10 % 5 == 0.
                CSMessage objMessage = new CSMessage(adapter.getItemCount(), message, sender, chatFromMe, (adapter.getItemCount()%5 == 0), dtime,type);
                adapter.insertItem(objMessage);
            } while (cursor.moveToNext());
        } else {
            ContentValues values = new ContentValues();
            values.put("type", 0);
            // sendstatus 1 keeps the greeting out of the unsent query in sendData2Server, so it is
            // never posted.
            values.put("sendstatus",1);
            values.put("message", "Hello\n\nWrite your complete query in English language. We will try to reply asap within our working time.");
            values.put("dtime",MyHelper.getCurrentTimeStampNoSeconds());
            values.put("fromme","false");
            values.put("sender","System");
            try {
                myDatabase.insert("customersupport", null, values);
            } catch (SQLiteConstraintException sce) {
            }
            // Reruns the query so the row just inserted is loaded through the normal path above.
            updateList();
        }
        cursor.close();
        // Scrolls to the newest message, which is the last adapter position.
        recycler_view.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * Starts free-form speech recognition; the result arrives in onActivityResult under
     * reqCodeMIC. Devices with no recognizer get a toast instead.
     */
    private void voiceSearch() {
        Intent intentVoice = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intentVoice.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intentVoice.putExtra(RecognizerIntent.EXTRA_PROMPT, "");
        try {
            startActivityForResult(intentVoice, reqCodeMIC);
        } catch (ActivityNotFoundException a) {
            Toast t = Toast.makeText(getApplicationContext(), "Sorry your device not supported", Toast.LENGTH_SHORT);
            t.show();
        }
    }

    /**
     * Does nothing for an empty field. Otherwise it shows the message first, then stores it as
     * unsent and starts the sender thread.
     */
    private void sendChat() {
        String messageContent = et_content.getText().toString();
        String messageTime = MyHelper.getCurrentTimeStampNoSeconds();
        if (messageContent.isEmpty()) {
            return;
        }

        // A user message has an empty sender, fromme true and type 0, matching the row stored
        // below.
        CSMessage objMessage = new CSMessage(adapter.getItemCount(), messageContent, "", true, (adapter.getItemCount()%5 == 0), messageTime,0);
        adapter.insertItem(objMessage);
        // Clearing the field fires contentWatcher, which switches the button back to the mic.
        et_content.setText("");
        recycler_view.scrollToPosition(adapter.getItemCount() - 1);

        ContentValues values = new ContentValues();
        values.put("type", 0);
        values.put("sendstatus",0); //0-unsend
        values.put("message", messageContent);
        values.put("dtime",messageTime);
        values.put("fromme","true");
        try {
            // A constraint violation is ignored; the message stays on screen but has no row and is
            // not posted.
            myDatabase.insert("customersupport",null,values);
        } catch (SQLiteConstraintException sce) {
        }
        sendData2Server();
    }

    /**
     * Starts a new thread on each call. Rows that fail to post keep sendstatus 0, so every later
     * call (on screen start and after each sent message) retries them.
     */
    private void sendData2Server() {
        new Thread(new Runnable() {
            public void run() {
                String fcmToken = pref.getString("fcmtoken","");
                fcmToken = MyHelper.getValue(fcmToken);
                // A token of five characters or fewer counts as missing; no rows are posted and a
                // token is requested instead.
                if (fcmToken.length()>5) {
                    // Chat-support registration is attempted before posting; it returns at once
                    // when the stored flag says it is already done.
                    registerFCMChatSupport(fcmToken);

                    ServerConnection objServ = new ServerConnection();
                    Cursor reclist = myDatabase.rawQuery("SELECT * FROM customersupport WHERE sendstatus=0", null);
                    // The do-while runs only when rows exist, because moveToFirst on an empty
                    // cursor would leave no current row.
                    if (reclist.getCount() > 0) {
                        reclist.moveToFirst();
                        do {
                            int rowid = reclist.getInt(reclist.getColumnIndex("_id"));
                            String messageContent = reclist.getString(reclist.getColumnIndex("message"));
                            List<NameValuePair> list = new ArrayList<>(1);
                            list.add(new BasicNameValuePair("auth", "YOUR_AUTH_KEY"));
                            list.add(new BasicNameValuePair("deviceid", MyHelper.getDeviceId(OnlineSupport.this)));
                            list.add(new BasicNameValuePair("message", messageContent));
                            JSONObject jobj = objServ.connectPOST("https://www.billing-vendor.example/myfiles/billingapp/tracking/sendtext.php", list);
                            // A null reply leaves the row unsent for a later retry.
                            if (jobj != null) {
                                try {
                                    String response_msg = "";
                                    if (jobj.has("response_msg"))
                                        response_msg = jobj.getString("response_msg");
                                    // Only an exact "success" marks the row sent. A missing key
                                    // leaves response_msg as "", so the row is retried.
                                    if (response_msg.equals("success")) {
                                        myDatabase.execSQL("UPDATE customersupport SET sendstatus=1 WHERE _id=" + rowid);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } while(reclist.moveToNext());
                    }
                    reclist.close();
                } else {
                    // registerFCM works asynchronously; rows stay unsent until a later call finds
                    // the saved token.
                    registerFCM();
                }
            }
        }).start();
    }

    private TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace-only text counts as empty, so the button stays a mic.
            if (s.toString().trim().length() == 0) {
                btn_send.setImageResource(R.drawable.ic_mic);
                btnSendType = false;
            } else {
                btn_send.setImageResource(R.drawable.ic_send);
                btnSendType = true;
            }
        }
    };

    /**
     * Turns on Firebase messaging auto-init and fetches the instance token asynchronously. On
     * success it saves the token under "fcmtoken" and registers for chat support if the token is
     * longer than five characters.
     */
    private void registerFCM() {
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        FirebaseInstanceId.getInstance().getInstanceId()
            .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    String fcmToken = instanceIdResult.getToken();
                    pref.edit().putString("fcmtoken",fcmToken).apply();
                    if (fcmToken.length()>5) {
                        registerFCMChatSupport(fcmToken);
                    }
                }
            });
    }

    /**
     * Runs from the sender thread or the Firebase success callback. It is skipped once the
     * "fcmtokenregchatsupport" preference is true.
     */
    private void registerFCMChatSupport(String fcmToken) {
        //If chat support and fcm token registration not completed yet then register.
        boolean regFCMComplete = pref.getBoolean("fcmtokenregchatsupport", false);
        if (!regFCMComplete) {
            registerFCMScreen = true;
            String countryCode = pref.getString("countrycode", "");
            String googleUsername = pref.getString("googlesigninusername", "");
            String qry = "SELECT username,email FROM users WHERE admin='true'";
            Cursor cursor = myDatabase.rawQuery(qry,null);
            String email = "";
            // The loop keeps the email of the last admin row. With no admin row the email stays
            // "".
            if (cursor.moveToFirst()) {
                do {
                    email = cursor.getString(cursor.getColumnIndex("email"));
                } while (cursor.moveToNext());
            }
            cursor.close();

            MyHelper.registerForChatSupport(this, MyHelper.getDeviceId(this), fcmToken, googleUsername, email, countryCode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the support screen as visible in MyAppHelper while this activity is resumed;
        // onPause clears it.
        MyAppHelper.setOnlineSupportScreenOn(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyAppHelper.setOnlineSupportScreenOn(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myReceiver != null) {
            // Pairs with the registerReceiver call in iniComponent.
            unregisterReceiver(myReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the mic request is handled; a cancelled recognition is
        // ignored.
        if ((requestCode == reqCodeMIC) && (resultCode == RESULT_OK)) {
            speech2TextListing(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS), 0);
        }
    }

    /**
     * With several candidates, a dialog lists them and the chosen one is put in the field and
     * sent. With exactly one, it is sent directly. With none, nothing happens.
     */
    private void speech2TextListing(ArrayList list_in, final int type) {
        if (list_in.size() > 1) {
            final Dialog dialog = new Dialog(this);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.menulisting);
            TextView txtTitle = ((TextView) dialog.findViewById(R.id.txtMenuTitle));
            txtTitle.setText(getString(R.string.select));
            String tmpItem;
            final List mylist = new ArrayList();
            for (int i = 0; i < list_in.size(); i++) {
                tmpItem = list_in.get(i).toString();
                // Upper-cases the first character only, so "hello there" becomes "Hello there".
                mylist.add(tmpItem.substring(0, 1).toUpperCase() + tmpItem.substring(1));
            }
            ArrayAdapter adapter = new ArrayAdapter<String>(OnlineSupport.this, R.layout.menuitems, R.id.item, mylist);
            if (mylist.size() == 0)
                MyDialog.showLongToast(OnlineSupport.this, getString(R.string.no_entries_found));
            else
                dialog.show();
            ListView menuListView = (ListView) dialog.findViewById(R.id.menuListView);
            menuListView.setAdapter(adapter);
            menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    // mylist holds the capitalized strings, so the capitalized form is what gets
                    // sent.
                    String productname = (String)mylist.get(position);
                    et_content.setText(productname);
                    sendChat();
                }
            });
        } else if (!list_in.isEmpty()) {
            et_content.setText(list_in.get(0).toString());
            sendChat();
        }
    }

    /**
     * Called through OnlineSupportChat. It opens the app's store listing in a store app, or in a
     * browser when no store app can handle the market link. It then posts a fixed marker message
     * to the same endpoint the chat uses, on its own thread.
     */
    @Override
    public void rateButtonClicked() {
        String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
        new Thread(new Runnable() {
            public void run() {
                ServerConnection objServ = new ServerConnection();
                List<NameValuePair> list = new ArrayList<>(1);
                list.add(new BasicNameValuePair("auth", "YOUR_AUTH_KEY"));
                list.add(new BasicNameValuePair("deviceid", MyHelper.getDeviceId(OnlineSupport.this)));
                list.add(new BasicNameValuePair("message", "<RATE BUTTON CLICKED>"));
                // The reply is ignored and nothing is written to customersupport, so this post is
                // never retried or shown in the chat.
                objServ.connectPOST("https://www.billing-vendor.example/myfiles/billingapp/tracking/sendtext.php", list);
            }
        }).start();
    }
}
