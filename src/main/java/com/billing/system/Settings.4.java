package com.billing.system;

import android.accounts.AccountManagerCallback;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import com.billing.system.background.MyDialog;
import com.billing.system.background.ServerConnection;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.billing.system.interfaces.LanguageChange;
import com.billing.system.interfaces.TextBoxInputs;
import com.billing.system.showcaseviewlib.GuideView;
import com.billing.system.websync.WebSyncHelper;
import com.billing.system.wifisync.WiFiSyncAdmin;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Settings extends Activity implements AccountManagerCallback<Bundle>, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LanguageChange {

    private static SharedPreferences pref;
    private GuideView.Builder builder;
    SQLiteDatabase myDatabase = null;
    String token = "";
    /**
     * Builds and shows the web sync dialog. Its buttons and texts depend on web_sync_active: when
     * enabled, it shows the BID and device options; when disabled, only Enable. pref and
     * myDatabase are used without null checks, so both must be set before this runs.
     */
    protected void webSynchronization() {
        boolean isActivatingWebSync;
        isActivatingWebSync = pref.getBoolean("web_sync_active", false);
        final String webSyncUid= pref.getString("web_sync_uid","none");
        String deltaDesc = "Web Synchronization allows multiple devices to connect to admin (over internet) for billing and viewing reports.";
        deltaDesc += "<br /><br /><b>"+ getString(R.string.web_login)+":</b> Web Login allows any user to make billing on another device and all billing reports are transferred immediately to admin device.";
        deltaDesc += "<br /><br /><b>" + getString(R.string.online_reporting) + ":</b> Once authenticated, you can view real time reports in another device from any location.";
        final String wbdesc = deltaDesc;
        final Dialog promptsView = new Dialog(this, R.style.dialogtheme);
        // requestFeature must be called before setContentView, otherwise Android throws.
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.websyncdesc);
        promptsView.setCancelable(true);
        promptsView.show();
        // The views are looked up only after setContentView, because they exist only from that
        // point.
        TextView txtTitle = promptsView.findViewById(R.id.txtDialogTitle);
        TextView txtDesc = promptsView.findViewById(R.id.txtDialogText);
        TextView txtOnlineReportingDesc1= promptsView.findViewById(R.id.txtOnlineReportsAuthDesc);
        TextView txtBidDesc = promptsView.findViewById(R.id.txtBIDDesc);
        Button btnAdd = promptsView.findViewById(R.id.btnAddDevice);
        Button btnRm = promptsView.findViewById(R.id.btnRemoveDevice);
        btnAdd.setText(getString(R.string.add));
        AppCompatImageButton btnExtras = promptsView.findViewById(R.id.imgExtras);
        Button btnHowToUse = promptsView.findViewById(R.id.btnHowtouse);
        final Button btnEnableDisable = promptsView.findViewById(R.id.btnEnableDisable);
        String title = getString(R.string.websync);
        txtTitle.setText(title);

        txtDesc.setText(Html.fromHtml(wbdesc));
        btnHowToUse.setText(getString(R.string.how_to_use));
        String bid = "";
        if (isActivatingWebSync) {
            btnExtras.setVisibility(View.VISIBLE);
            // This re-reads the uid with an empty default, unlike the "none" default used for
            // webSyncUid above.
            bid = pref.getString("web_sync_uid","");
            String bidHtml = "<b>"+getString(R.string.websyncenabled)+"<br />BID: <font color='#689F38'>"+bid+"</font>"+"</b>";
            btnEnableDisable.setText(getString(R.string.disable));
            txtBidDesc.setText(Html.fromHtml(bidHtml));
            btnEnableDisable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each button closes this dialog before opening the next one, so only one
                    // dialog is on screen at a time.
                    promptsView.dismiss();
                    String confirmDisable = getString(R.string.disablewebsync);
                    AlertMagnatic alt = new AlertMagnatic() {
                        @Override
                        public void PositiveMethod(DialogInterface dialog, int id) {
                            // The local flag is cleared before the server is told, so web sync
                            // counts as disabled on this device even if the call below throws. Any
                            // exception in that call is swallowed and nothing reports it.
                            pref.edit().putBoolean("web_sync_active", false).apply();
                            MyDialog.showShortToast(getApplicationContext(), getString(R.string.websyncdisabled));
                            // The network call runs on its own thread because Android does not
                            // allow network access on the main thread.
                            Thread t = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ServerConnection sc = new ServerConnection();
                                        // This uses webSyncUid as it was read when the dialog
                                        // opened, not a fresh read of the preference.
                                        sc.disableWebSync(getApplicationContext(), MyHelper.getDeviceId(getApplicationContext()), webSyncUid);
                                    } catch (Exception e) {

                                    }
                                }
                            });
                            t.start();
                        }

                        @Override
                        public void NegativeMethod(DialogInterface dialog, int id) {

                        }
                    };
                    MyDialog.getConfirmDialog(Settings.this, getString(R.string.disable) + "?", confirmDisable, getString(R.string.yes), getString(R.string.no), true, alt);
                }
            });
            btnExtras.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    promptsView.dismiss();
                    showSyncOptions();
                }
            });
            String onrepokeytoken = pref.getString("onrepokeytoken","");
            String fmtk = MyHelper.getValue(onrepokeytoken);
            // A stored value longer than five characters counts as a device already added.
            // Anything shorter, including an empty preference, shows the Add button instead.
            if(fmtk.length()>5){
                String txtDevice = getString(R.string.device_added);
                txtOnlineReportingDesc1.setText(Html.fromHtml(txtDevice));
                btnAdd.setVisibility(View.GONE);
                btnRm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        promptsView.dismiss();
                        String msg = getString(R.string.reallyremovedevice);
                        AlertMagnatic alt = new AlertMagnatic() {
                            @Override
                            public void PositiveMethod(DialogInterface dialog, int id) {
                                // Only the stored token is removed. The online reporting key and
                                // its timestamp stay in the preferences.
                                pref.edit().remove("onrepokeytoken").apply();
                                MyDialog.showShortToast(Settings.this, getString(R.string.removed_successfully));
                                WebSyncHelper.initializeDatabaseNSharedPreference(getApplicationContext());
                                WebSyncHelper.getShallowDetails();
                            }

                            @Override
                            public void NegativeMethod(DialogInterface dialog, int id) {

                            }

                        };
                        MyDialog.getConfirmDialog(Settings.this, getString(R.string.confirm_remove), msg, getString(R.string.yes), getString(R.string.no), true, alt);
                    }
                });

            }else{
                btnRm.setVisibility(View.GONE);
                String txtOnlineReportingDesc = getString(R.string.add_device);
                txtOnlineReportingDesc1.setText(Html.fromHtml(txtOnlineReportingDesc));
                // The listener below can only capture an effectively final local, so bid is copied
                // here first.
                final String finalBid = bid;
                btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        promptsView.dismiss();
                        SharedPreferences.Editor prefedit = pref.edit();
                        // The key authenticates another device for online reporting
                        SecureRandom random = new SecureRandom();
                        StringBuilder keyBuilder = new StringBuilder(4);
                        for (int i = 0; i < 4; i++) {
                            keyBuilder.append("0123456789".charAt(random.nextInt(10)));
                        }
                        String generatedKey = keyBuilder.toString();
                        // The key is saved together with the time it was shown, so both describe
                        // the same issued key. A new key replaces the previous one.
                        prefedit.putString("onreportingkey", generatedKey);
                        Date currentTime = new Date();
                        long tm = currentTime.getTime();
                        // This is milliseconds since the epoch, taken from Date.getTime().
                        prefedit.putLong("onrekeyshown",tm);
                        prefedit.apply();
                        String msg = getString(R.string.belowdetailstoadddevice) + "<br /><br />" + "BID: <big><b>" + finalBid + "</b></big>" + "<br /><br />" + "KEY: <big><b>" + generatedKey + "</b></big>";
                        MyDialog.showDialog(Settings.this, getString(R.string.online_reporting), msg);
                    }
                });
            }

        } else {
            btnEnableDisable.setText(getString(R.string.enable));
            txtBidDesc.setVisibility(View.GONE);
            txtOnlineReportingDesc1.setVisibility(View.GONE);
            btnAdd.setVisibility(View.GONE);
            btnRm.setVisibility(View.GONE);
            btnEnableDisable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    promptsView.dismiss();
                    // Web sync can only be enabled when at least one non-admin user exists.
                    // Otherwise the hint below is shown and nothing changes.
                    Cursor cur = myDatabase.rawQuery("SELECT * FROM users WHERE admin!='true'", null);
                    int usercount = cur.getCount();
                    cur.close();
                    if (usercount > 0) {
                        // This is read before the asynchronous token request, so the callback gets
                        // a fixed value. It is an empty string when no admin row exists.
                        final String email = getAdminEmail();
                        // Auto-init is switched on before the instance ID is requested.
                        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
                        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                            @Override
                            public void onSuccess(InstanceIdResult instanceIdResult) {
                                String fcmToken = instanceIdResult.getToken();
                                // A token of five characters or fewer is ignored silently. Web
                                // sync is not enabled and the user gets no message.
                                if (fcmToken.length() > 5) {
                                    SharedPreferences.Editor prefEditor = pref.edit();
                                    prefEditor.putString("fcmtoken", fcmToken);
                                    // The sync frequency is reset to 0, and the same 0 is passed
                                    // to EnableWebSync below.
                                    prefEditor.putInt("websyncfrequency",0);
                                    prefEditor.apply();
                                    new EnableWebSync(email, fcmToken,0).execute();
                                }
                            }
                        });
                    } else {
                        // This message is a hard-coded string, not a resource, so it is not
                        // translated.
                        MyDialog.showLongToast(Settings.this, "Add at least one user to users");
                    }
                }
            });
        }
        btnHowToUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String h2u = "<b>Web Synchronization allows any user to make billing from any location on any android device and all billing data will be transferred to admin device. Moreover you can view real time reports of your billing device.</b><br /><br />";
                h2u += "- First of all, enable Web Synchronization and it will give you BID which is a unique identity for billing on your admin device. <br />";
                h2u += "- Create a user in Settings->Users. <br />";
                h2u += "- Install the latest Mate Billing application in another device using Share App link button below.<br />";
                h2u += "- When you have already installed same app version in another device, select option 'Enable Web Login' on registration screen. This will redirect you to Web Login screen. On Web Login screen, you will see two login buttons viz. Web Login and Fresh Login.<br />";
                h2u += "- Fresh login fetches complete data from admin device before login. You must enter BID, username and password for making fresh login. Web Login allows login normally with username and password.<br />";
                h2u += "<b>Note:</b> If you ever change any settings including product details, customer details and any other settings in the app, you should make Fresh Login in non admin device so that that device will re-download data in his device.<br />";
                h2u += "- Once a non admin user makes login and makes any bill, all the billing data is sent to admin device via web server. If either of device is not connected to internet, data will be sent once device is connected to internet.<br />";
                h2u += "- To set uniqueness in bill number, it is recommended to use starting bill number and bill prefix for a user. Go to Settings->Users and long press any user entry to set these details";
                h2u += "<br >";
                h2u += "Note that app automatically tries to communicate with each device through server. However, you can manually send data and fetch data using sync options";
                h2u += "<br /><br /><b>Online Reporting:</b> You can view real time reports on any device from any location provided that it is authenticated by admin device.<br />";
                h2u += "- First of all, enable Web Synchronization and it will give you BID which is a unique number for billing on your admin device.  <br />";
                h2u += "- Install the latest Mate Billing application in another device using Share App link button below.<br />";
                h2u += "- When you have already installed same app version in another device, select option 'Online Reporting' on registration screen. This will redirect you to Online Reporting screen.<br />";
                h2u += "- In admin device, go to Settings->Web Synchronization and tap add device. A dialog box will show you BID and KEY. In non admin device, tap Add button and enter BID & KEY shown in admin device and alias for the same. Once authenticated by admin, you can view real time reports anytime on the device as long as Web Synchronization is enabled on admin device.<br />";
                h2u += "<b>Note</b>: If you have multiple businesses, you can add multiple BID to view reports.";
                // The positive button is "Close" and does nothing. The negative button is "Share
                // App" and opens the share sheet.
                AlertMagnatic alt = new AlertMagnatic() {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                    }
                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id) {
                        // The referrer value is already percent-encoded, so its = and & stay
                        // inside the single referrer parameter of the link.
                        String referrerData = "utm_source%3Dshare%26utm_medium%3Dwebsync";
                                String msg = "Install Mate Billing app to make parallel billing and view real time reports anytime. Click below to download. \n\n" + "https://play.google.com/store/apps/details?id=com.billing.system" + "&referrer=" + referrerData;
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Mate Billing");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                                // The chooser has no title, so the system supplies its default.
                                startActivity(Intent.createChooser(sendIntent, null));
                    }
                };
                MyDialog.getConfirmDialog(Settings.this, getString(R.string.how_to_use) + "?",h2u  , getString(R.string.close), "Share App", true, alt);
            }
        });
    }
    /**
     * Returns the email of the first admin row, or an empty string when there is none. The cursor
     * is closed on both paths.
     */
    private String getAdminEmail(){
        String email="";
        Cursor adminc = myDatabase.rawQuery("SELECT email FROM users WHERE admin='true'", null);
        if (adminc.getCount() != 0) {
            adminc.moveToFirst();
            email =  adminc.getString(0);
        }
        adminc.close();
        return email;
    }
    /**
     * Offers manual web sync actions. The position checks below depend on the order of listsource,
     * so reordering the list means updating those branches too.
     */
    protected void showSyncOptions(){
        final List<String> listsource = new ArrayList<>();
        listsource.add(getString(R.string.refreshdata));
        listsource.add(getString(R.string.fetchorders));
        final Dialog promptsView = new Dialog(this);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.menulisting);
        promptsView.show();
        TextView txtMneuTitle = promptsView
                .findViewById(R.id.txtMenuTitle);
        String menuTitle = getString(R.string.select_options);
        txtMneuTitle.setText(menuTitle);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.menuitems, R.id.item, listsource);
        ListView listView = promptsView.findViewById(R.id.menuListView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
                promptsView.dismiss();
                if(position==0) {
                    MyDialog.showShortToast(Settings.this, getString(R.string.request2updatedatasent));
                    WebSyncHelper.sendWebSyncData(Settings.this);
                }else if(position==1){
                    MyDialog.showShortToast(Settings.this, getString(R.string.fetchdatarequestsent));
                    // Fetches orders with null as the second argument.
                    WebSyncHelper.fetchOrder(Settings.this,null);
                }
            }

        });

    }

    /**
     * Shows the Wi-Fi sync admin dialog. The print checkbox saves on every toggle, while the
     * autostart checkbox is only saved when Enable is pressed.
     */
    protected void wifiSynchronization() {
        final Dialog promptsView = new Dialog(this);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.wifisync);
        promptsView.setCancelable(true);
        promptsView.show();
        TextView title = promptsView.findViewById(R.id.txtCustomDialogTitle);
        TextView desc1 = promptsView.findViewById(R.id.txtCustomDialogText);
        final TextView txtDesc1 = promptsView.findViewById(R.id.txtDesc1);
        final CheckBox CbPrint = promptsView.findViewById(R.id.checkBox);
        final CheckBox CbAutostartAdimnLogin = promptsView.findViewById(R.id.checkBox1);
        RadioButton rd1 = promptsView.findViewById(R.id.rd1);
        RadioButton rd2 = promptsView.findViewById(R.id.rd2);
        Button btn2 = promptsView.findViewById(R.id.btn1);
        Button rebtn2 = promptsView.findViewById(R.id.btn2);
        AppCompatImageView kotStatusImgVw = promptsView.findViewById(R.id.kotStatus);
        rebtn2.setText(R.string.clear);
        rebtn2.setVisibility(View.VISIBLE);
        kotStatusImgVw.setVisibility(View.VISIBLE);
        Button okbtn = promptsView.findViewById(R.id.btnCustomDialogOk);
        Button cancelbtn = promptsView.findViewById(R.id.btnCustomDialogCancel);
        String billingPurpose = MyAppHelper.getBillingPurpose(this);
        // The KOT user row and its description are shown only for the restaurant billing purpose.
        if(billingPurpose.equals("billing_purpose_restaurant")) {
            LinearLayout llout1 = promptsView.findViewById(R.id.llout1);
            llout1.setVisibility(View.VISIBLE);
            txtDesc1.setVisibility(View.VISIBLE);
        }
        String defaultPrinter = pref.getString("default_printer","thermal");
        // The print checkbox is made visible only for the thermal default printer. Its checked
        // state and listener are set up either way.
        if(defaultPrinter.equals("thermal")) {
            CbPrint.setVisibility(View.VISIBLE);
        }

        boolean state = pref.getBoolean("billprintadmin",false);
        CbPrint.setChecked(state);
        CbAutostartAdimnLogin.setVisibility(View.VISIBLE);
        CbAutostartAdimnLogin.setText(R.string.autostartadminlogin);
        boolean st = pref.getBoolean("autostartwifisyncadminlogin",false);
        if(st) {
            CbAutostartAdimnLogin.setChecked(true);
        }
        CbPrint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton,boolean b) {

                // Each toggle writes immediately, without waiting for Enable, so cancelling the
                // dialog keeps the new value.
                SharedPreferences.Editor editor = pref.edit();
                if (CbPrint.isChecked()) {
                    editor.putBoolean("billprintadmin", true).apply();
                } else {
                    editor.putBoolean("billprintadmin", false).apply();
                }
            }
        });
        CbPrint.setText(R.string.allowwificonnect);
        String kotUser = pref.getString("kotuser","");
        if(kotUser.equals("")){
            txtDesc1.setText(getString(R.string.kotuser)+": "+getString(R.string.notset));
        }else{
            txtDesc1.setText(getString(R.string.kotuser)+": "+kotUser);
        }

        title.setText(R.string.wifisync);
        String desc1txt = getString(R.string.wifisyncdesc);
        String rd1txt = getString(R.string.wifisyncdesc1)+"<br />"+getString(R.string.wifisyncdesc2);
        String rd2txt = getString(R.string.wifisyncdesc4);
        desc1.setText(Html.fromHtml(desc1txt));
        rd1.setText(rd1txt);
        rd1.setVisibility(View.VISIBLE);
        rd2.setText(rd2txt);
        rd2.setVisibility(View.VISIBLE);
        int wifihotspotsyncmode = pref.getInt("wifihotspotsyncmode", 0);
        // Only mode 1 selects the second option. Any other value, including the default 0, selects
        // the first.
        if(wifihotspotsyncmode==1){
            rd2.setChecked(true);
        }else{
            rd1.setChecked(true);
        }
        okbtn.setText(getString(R.string.enable));
        rebtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearKotData();
            }
        });
        kotStatusImgVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKOTStatus();
            }
        });
        cancelbtn.setText(getString(R.string.cancel));
        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 promptsView.dismiss();
                 WiFiSyncAdmin.initialize(Settings.this,Settings.this);
                 String msg = getString(R.string.wifisyncenabled);
                 MyDialog.showLongToast(Settings.this,msg);
                 // This uses commit, which writes synchronously, unlike the apply calls used
                 // elsewhere in this class.
                 pref.edit().putBoolean("autostartwifisyncadminlogin", CbAutostartAdimnLogin.isChecked()).commit();
                // Old KOT rows are purged only when the daily clear preference is set, and only at
                // the moment Wi-Fi sync is enabled.
                boolean clearClear = pref.getBoolean("clearkotdatadaily",false);
                if(clearClear){
                    // Keep only KOT entries created today
                    Date currenttime = new Date();
                    // The date is formatted as yyyy-MM-dd in the device's default time zone. Rows
                    // whose date_created does not start with that prefix are deleted, so
                    // date_created must begin in the same format.
                    String date = new SimpleDateFormat("yyyy-MM-dd").format(currenttime);
                    myDatabase.execSQL("DELETE FROM wifikothome WHERE date_created NOT LIKE '"+date+"%'");
                }
            }
        });
        btn2.setText(getString(R.string.set));
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectUser4KOT(txtDesc1);
            }
        });
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptsView.dismiss();
            }
        });
    }
    /**
     * Lists the stored KOT statuses and lets the user add or delete them. An empty table gives an
     * empty list, and only the add icon is useful then.
     */
    private void setKOTStatus(){
        final List<String> listsource = new ArrayList<>();
        Cursor cur = myDatabase.rawQuery("SELECT * FROM wifikotstatus", null);
        // moveToFirst is called only when rows exist, so the do-while loop never reads from an
        // empty cursor.
        if(cur.getCount()>0){
            cur.moveToFirst();
            do{
                String status = cur.getString(cur.getColumnIndex("status"));
                listsource.add(status);
            }while (cur.moveToNext());

        }
        final Dialog promptsView = new Dialog(this);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.menulisting);
        promptsView.show();
        AppCompatImageView addstatus = promptsView.findViewById(R.id.imgAdd);
        TextView txtMneuTitle = promptsView.findViewById(R.id.txtMenuTitle);
        TextView txtDesc = promptsView.findViewById(R.id.txtDesc);

        String menuTitle = getString(R.string.kotstatus);
        txtDesc.setVisibility(View.VISIBLE);
        txtMneuTitle.setText(menuTitle);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.menuitems, R.id.item, listsource);
        String desc = getString(R.string.kotsttatusdesc);
        txtDesc.setText(Html.fromHtml(desc));
        ListView listView = promptsView.findViewById(R.id.menuListView);
        listView.setAdapter(adapter);
        addstatus.setVisibility(View.VISIBLE);
        addstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptsView.dismiss();
                String prompt = getString(R.string.enterkotstatus);
                TextBoxInputs tx = new TextBoxInputs() {
                    @Override
                    public void PositiveMethod(String inputString) {
                        // Input shorter than two characters is dropped without any message.
                        if (inputString.length() > 1) {
                            myDatabase.execSQL("INSERT INTO wifikotstatus (status) VALUES ('" + MyHelper.clean(inputString) + "')");
                            MyDialog.showShortToast(Settings.this,getString(R.string.kotstatusadded));
                            // The method calls itself after an insert to rebuild the dialog from
                            // the table. It does not do this after a delete.
                            setKOTStatus();
                        }
                    }

                    @Override
                    public void NegativeMethod() {

                    }
                };
                MyDialog.getInputDialog(Settings.this, prompt, "", 0, 25, getString(R.string.ok), getString(R.string.cancel), true, tx);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
                promptsView.dismiss();
                // The value is taken from listsource, so the position must match the list the
                // adapter was built from.
                String val = listsource.get(position);
                final String msg = getString(R.string.removekotstatuts)+": "+val;
                AlertMagnatic alt = new AlertMagnatic() {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                        // This deletes every row with the same status text, so duplicate statuses
                        // are removed together.
                        myDatabase.execSQL("DELETE FROM wifikotstatus WHERE status='" + MyHelper.clean(val)+"'");
                        MyDialog.showShortToast(Settings.this,getString(R.string.kotstatusdeleted));
                    }
                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id) {
                    }
                };
                MyDialog.getConfirmDialog(Settings.this, getString(R.string.remove)+"?",msg , getString(R.string.yes), getString(R.string.no), true, alt);
            }

        });
    }
}
