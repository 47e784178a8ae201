/*
 * Lists the print templates stored in the SQLite table savedlist and lets the user open, create,
 * clone, search, categorize, delete or mark a default template; each change is written to the
 * database and then the list is rebuilt. onCreate applies the saved locale and opens the database,
 * initializeData reads preferences and acts on notification extras, and initializeViews wires the
 * controls; onResume rebuilds the listing. The handle myDatabase, the static preferences pref and
 * the list myTemplates are shared by all these paths and by the adapter callbacks. It also imports
 * and exports the database file with preferences mirrored into a table, and gathers usage counts
 * for a server post.
 */
package mate.bluetoothprint;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.billing.system.constants.Constants;
import com.billing.system.helpers.MyAppHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import mate.bluetoothprint.adapters.CategorySetAdapter;
import mate.bluetoothprint.adapters.TemplatesGridAdapter;
import mate.bluetoothprint.background.FileDialog;
import mate.bluetoothprint.background.NameValuePair;
import mate.bluetoothprint.background.ServerConnection;
import mate.bluetoothprint.helpers.Application;
import mate.bluetoothprint.helpers.MyBitmaps;
import mate.bluetoothprint.helpers.MyHelper;
import mate.bluetoothprint.helpers.SqliteHelper;
import mate.bluetoothprint.interfaces.AdStatus;
import mate.bluetoothprint.interfaces.AlertMagnatic;
import mate.bluetoothprint.interfaces.LanguageChange;
import mate.bluetoothprint.interfaces.TemplateEntries;
import mate.bluetoothprint.interfaces.TextBoxInputs;
import mate.bluetoothprint.model.CategoryFields;
import mate.bluetoothprint.model.RunTimeShortCodeFields;
import mate.bluetoothprint.model.TemplateFields;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class Overview extends AppCompatActivity implements TemplateEntries, LanguageChange, AdStatus {

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Static, so it outlives a single instance; it is assigned at the start of onCreate, and every
     * method that reads it depends on onCreate having run first.
     */
    private static SharedPreferences pref;

    /**
     * Copied from the "bpactive" preference in initializeData; when true, updateTemplatesListing
     * skips the advertisement placeholder entirely.
     */
    boolean appPurchased = false;
    /**
     * Opened in onCreate before onResume queries it; importDBFile closes it, overwrites the file
     * beneath it and replaces it with a freshly opened handle.
     */
    SQLiteDatabase myDatabase = null;
    FloatingActionButton imgAddTemplate;
    EditText etSearchTemplate;
    AppCompatImageView ic_clear;


    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult,
     * so the action that needed the permission runs once it is granted.
     */
    int rqPermSelectDB = 1005;
    int rqPermExportDB = 1008;

    int removeAdsScreen = 8;
    /**
     * Request code compared in onActivityResult; a RESULT_OK reply carrying it can trigger
     * createTemplate.
     */
    int reqOnboarding = 0;
    /**
     * Set to the savedlist row count each time updateTemplatesListing runs.
     */
    int totalNoOfTemplates = 0;
    /**
     * Loaded from the int preference "selcatid"; refreshCategories resets it to 0 when no category
     * row carries that id.
     */
    long selectedCategoryId = 0;
    String selected_file = "";
    String country = "";

    Dialog languageSettingsDialog;

    boolean loadedAdsRequested = false;
    boolean requestEUConsent = true;
    boolean adAlreadyRefreshed = false;
    /**
     * Set true in onResume and false in onPause.
     */
    boolean activityRunning = false;

    /**
     * Complete template list from savedlist; the search filter, the category tabs and the adapter
     * all derive their shown lists from it, and updateTemplatesListing clears and refills it in
     * place.
     */
    ArrayList<TemplateFields> myTemplates;
    /**
     * Rebuilt from scratch by getShortCodesInfo on each call, then filled by the three load
     * methods before entry content is scanned.
     */
    ArrayList<RunTimeShortCodeFields> runTimeShortCodes;
    /**
     * Holds an "All" entry with id 0 followed by one entry per categories row, or nothing at all
     * when that table is empty.
     */
    ArrayList<CategoryFields> categories;
    TemplatesGridAdapter templatesGridAdapter = null;

    /**
     * Null until the advertisement container is first added; once set, later
     * updateTemplatesListing calls skip the ad block, so the container is not added again on every
     * resume.
     */
    LinearLayout adLinearLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT != 26) {
            //Locking orientation to portrait on every Android version except 8.0 (API 26)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Assigned before anything else because the locale step below and initializeData both read
        // it.
        pref = PreferenceManager.getDefaultSharedPreferences(this);

        //----------------------------------------------------------UPDATING LANGUAGE------------------------------------------------------------------
        String lang = pref.getString("languagecode", "en");
        // The language code comes from the "languagecode" preference with "en" as default; it is
        // applied to the base resources before setContentView so the inflated layout and later
        // getString calls resolve in that language.
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        //---------------------------------------------------------------------------------------------------------------------------------



        setContentView(R.layout.activity_overview);

        //Initialize SplitCompat for this activity so that on-demand modules can be accessed
        SplitCompat.install(this);

        setFinishOnTouchOutside(false);

        SqliteHelper helper = new SqliteHelper(Overview.this);

        // If opening for writing throws SQLiteException the handle falls back to
        // getReadableDatabase; either way it is open before onResume runs updateTemplatesListing.
        try {
            myDatabase = helper.getWritableDatabase();
        } catch(SQLiteException ex) {
            myDatabase = helper.getReadableDatabase();
        }

        //----------------------------------------------------------INITIALIZE DATA---------------------------------------------------------------------

        initializeData();

        //------------------------------------------------------------------------------------------------------
        //------------------------------------------------------------------------------------------------------

        //----------------------------------------------------------INITIALIZE VIEWS------------------------------------------------------------------

        initializeViews();

        //------------------------------------------------------------------------------------------------------
        //------------------------------------------------------------------------------------------------------
    }

    /**
     * Reads stored preferences into fields, registers this activity with Application, initializes
     * MyBitmaps from the "pwidth" preference (default 48), runs the ad-blocker check and finally
     * acts on any notification extras in the launching intent. It must run after pref is assigned
     * in onCreate.
     */
    private void initializeData() {
        myTemplates = new ArrayList<>();

        //----------------------------------------------------------GET FIREBASE ANALYTICS INSTANCE-----------------------------
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        //----------------------------------------------------------------------------------------------------------------------

        appPurchased = pref.getBoolean("bpactive", false);

        //----------------------------------------------------------READ STORED PREFERENCES-----------------------------
        requestEUConsent = pref.getBoolean("requesteuconsent", true);
        country = pref.getString("country", "");
        selectedCategoryId = pref.getInt("selcatid", 0);
        Application.setOverviewContextAct(this);
        MyBitmaps.initialize(pref.getInt("pwidth", 48));

        // Only sets the GDPR flag to true here; a false or missing preference leaves whatever
        // Application already holds.
        if (pref.getBoolean("gdprcountryuser", false)) {
            Application.setGDPRUser(true);
        }
        //----------------------------------------------------------------------------------------------------------------------

        checkForAdBlocker();

        //----------------------------------------------------------CHECK INTENT FROM NOTIFICATION--------------------------------------
        Intent intent = getIntent();
        // Notification launches carry "actcode"; intents without it skip the whole block. Each
        // extra is passed through MyHelper.getValue before it is compared.
        if (intent.hasExtra("actcode")) {
            String actcode = MyHelper.getValue(intent.getStringExtra("actcode"));

            String acttrack = intent.hasExtra("acttrack") ? MyHelper.getValue(intent.getStringExtra("acttrack")) : "";
            // The acknowledgement is posted only when "acttrack" is exactly "1". It runs on a new
            // thread because Android forbids network calls on the main thread; the reply is
            // ignored, and missing group or item extras are sent as empty strings.
            if (acttrack.equals("1")) {
                new Thread(new Runnable() {
                    public void run() {
                        String actgroupid = intent.hasExtra("actgroupid") ? MyHelper.getValue(intent.getStringExtra("actgroupid")) : "";
                        String actitemid = intent.hasExtra("actitemid") ? MyHelper.getValue(intent.getStringExtra("actitemid")) : "";

                        ServerConnection svrConn = new ServerConnection();
                        ArrayList<NameValuePair> postParams = new ArrayList<>();
                        postParams.add(new NameValuePair("auth", "YOUR_AUTH_CODE"));
                        postParams.add(new NameValuePair("groupid", actgroupid));
                        postParams.add(new NameValuePair("itemid", actitemid));

                        svrConn.connectPOST("https://api.server.example/notificationack.php", postParams);
                    }
                }).start();
            }

            // Codes other than "9", "11", "18" and "19" fall through with no action. "9" needs a
            // "listid" extra other than -1, "11" opens ShortCodes, and "18" and "19" open store
            // listings.
            switch (actcode) {
                case "9": {
                    // -1 marks an absent list; getLongExtra also returns -1 when the extra holds a
                    // different type, so the editor opens only for a real id.
                    long listId = -1;
                    if (intent.hasExtra("listid")) {
                        listId = intent.getLongExtra("listid", -1);
                    }

                    if (listId != -1) {
                        Intent browserIntent = new Intent(this, MainActivity.class);
                        browserIntent.putExtra("listid", listId);
                        // Passes the list id with the fixed title "WEBPRINT" and the
                        // "browserprint" flag set, in place of the stored template name that the
                        // other editor launches send.
                        browserIntent.putExtra("listtitle", "WEBPRINT");
                        browserIntent.putExtra("browserprint", true);
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(browserIntent);
                    }
                }
                break;

                case "11": {
                    Intent codesIntent = new Intent(this, ShortCodes.class);
                    startActivity(codesIntent);
                }
                break;

                case "18": {
                    String packageName = getPackageName();
                    // The market: scheme is handled by the store app; when no app can take it,
                    // startActivity throws ActivityNotFoundException and the https store page
                    // opens in a browser instead.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                }
                break;

                case "19": {
                    try {
                        // Same two-step fallback as case "18", but for another package's listing,
                        // with utm referrer parameters already URL-encoded into the query.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.billing.system" + "&referrer=utm_source%3Dbprint%26utm_medium%3Dnotification")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.billing.system" + "&referrer=utm_source%3Dbprint%26utm_medium%3Dnotification")));
                    }
                }
                break;
            }
        }
        //----------------------------------------------------------------------------------------------------------------------
    }

    /**
     * Queries the Play install referrer once: the "referrerset" flag guards the whole method and
     * is only written after a successful read. The result arrives asynchronously in
     * onInstallReferrerSetupFinished, where only the OK response is acted on.
     */
    private void checkInstallReferrer() {
        boolean referrerSet = pref.getBoolean("referrerset", false);

        if (!referrerSet) {
            final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            // Connection established
                            try {
                                ReferrerDetails response = referrerClient.getInstallReferrer();
                                String referrerUrl = response.getInstallReferrer();

                                String referrerSource = "";
                                String referrerMedium = "";
                                String referrerCampaign = "";

                                // Pairs are split on "&" and then "="; only utm_source, utm_medium
                                // and utm_campaign are kept. A string with no "&" is not parsed,
                                // so "utm_source=a" alone leaves all three empty, while
                                // "utm_source=a&utm_medium=b" gives source "a", medium "b" and
                                // campaign "".
                                if (referrerUrl.contains("&")) {
                                    String[] referrerUrlComponents = referrerUrl.split("&");
                                    for (String component : referrerUrlComponents) {

                                        if (component.contains("=")) {
                                            String[] values = component.split("=");
                                            if (values[0].equals("utm_source")) {
                                                referrerSource = values[1];
                                            } else if (values[0].equals("utm_medium")) {
                                                referrerMedium = values[1];
                                            } else if (values[0].equals("utm_campaign")) {
                                                referrerCampaign = values[1];
                                            }
                                        }
                                    }
                                }

                                // Setting "referrerset" stops later calls from querying again;
                                // "appinstalltime" records the moment of this read, taken from new
                                // Date().
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putBoolean("referrerset", true);
                                editor.putString("referrersource", referrerSource);
                                editor.putString("referrermedium", referrerMedium);
                                editor.putString("referrercampaign", referrerCampaign);
                                editor.putLong("appinstalltime", (new Date()).getTime());
                                editor.apply();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }

                            // The client is released after the referrer details are handled,
                            // whether or not the read threw RemoteException.
                            referrerClient.endConnection();
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            // API not available on the current Play Store app.
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            // Connection couldn't be established.
                            break;
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        }
    }

    /**
     * Builds a starter template: a savedlist row named by MyHelper.getDefaultTitle, seven
     * savedentries rows with sort 1 to 7, then opens MainActivity on it. A constraint failure on
     * the first insert is swallowed, so nothing opens and no message is shown.
     */
    private void createTemplate() {
        ContentValues values;

        values = new ContentValues();

        String defTitle = MyHelper.getDefaultTitle();
        values.put("name", defTitle);

        try {
            long newlyCreatedListId = myDatabase.insertOrThrow("savedlist", null, values);

            // The entries are inserted only when a real row id came back for the new list.
            if (newlyCreatedListId != -1) {

                // The sort column fixes the print order of the seven rows. Text between # marks,
                // such as #bill_no#, is a short-code placeholder; getShortCodesInfo counts such
                // placeholders by searching content for "#code#".
                myDatabase.execSQL("INSERT INTO savedentries (savedlistid,sort,type,subtype,content,align,boldstatus) VALUES (" +
                        newlyCreatedListId + ",1,0,0,'Bill No = #bill_no#',1,1)");

                myDatabase.execSQL("INSERT INTO savedentries (savedlistid,sort,type,subtype,content,align) VALUES (" +
                        newlyCreatedListId + ",2,16,0,'0h4sFw8Uj0h4sFw8Uj#date2#h4sFw8Uj#time24#',0)");

                // The Java \n puts a real line break into the stored content between the two lines
                // of this entry.
                myDatabase.execSQL("INSERT INTO savedentries (savedlistid,sort,type,subtype,content,align) VALUES (" +
                        newlyCreatedListId + ",3,21,0,'Customer: #customer_name#\nPhone: #customer_phone#',0)");

                // JSON content for the type 18 entry. It is spliced between single quotes in the
                // SQL below, so it must not contain a single quote; each escaped \\n stays as the
                // two characters backslash and n, which a JSON parser reads as a newline.
                String tableItemsVal = "{\"0\":true,\"1\":32,\"2\":[{\"0\":0,\"1\":1,\"2\":0,\"3\":0,\"4\":\"\",\"6\":\"Item            Qty     Rate    \\nAmount  \",\"5\":[{\"0\":0,\"1\":\"Item\"},{\"0\":1,\"1\":\"Qty\"},{\"0\":2,\"1\":\"Rate\"},{\"0\":3,\"1\":\"Amount\"}],\"7\":1},{\"0\":0,\"1\":0,\"2\":0,\"3\":0,\"4\":\"\",\"6\":\" \\n \",\"5\":[],\"7\":2}],\"3\":[{\"0\":0,\"1\":16,\"2\":0,\"3\":1,\"4\":\"item\",\"5\":\"Item\"},{\"0\":0,\"1\":8,\"2\":0,\"3\":1,\"4\":\"quantity\",\"5\":\"Qty\"},{\"0\":0,\"1\":8,\"2\":0,\"3\":1,\"4\":\"rate\",\"5\":\"Rate\"},{\"0\":0,\"1\":8,\"2\":0,\"3\":1,\"4\":\"amount\",\"5\":\"Amount\"}]}";
                myDatabase.execSQL("INSERT INTO savedentries (savedlistid,sort,type,content) VALUES (" +
                        newlyCreatedListId + ",4,18,'" + tableItemsVal + "')");

                myDatabase.execSQL("INSERT INTO savedentries (savedlistid,sort,type,subtype,content,align,boldstatus) VALUES (" +
                        newlyCreatedListId + ",5,0,0,'Item(s): #total_items# | Qty: #total_items_qty#',2,0)");

                myDatabase.execSQL("INSERT INTO savedentries (savedlistid,sort,type,subtype,content,align) VALUES (" +
                        newlyCreatedListId + ",6,19,0,'#stmt# = #currency# #stmt_amount#',2)");

                myDatabase.execSQL("INSERT INTO savedentries (savedlistid,sort,type,subtype,content,align) VALUES (" +
                        newlyCreatedListId + ",7,20,0,'Grand Total = #currency# #grand_total#',2)");

                // The editor receives the new row id and the same default title stored in
                // savedlist; FLAG_ACTIVITY_NEW_TASK is added as on every other editor launch here.
                Intent intent = new Intent(Overview.this, MainActivity.class);
                intent.putExtra("listid", newlyCreatedListId);
                intent.putExtra("listtitle", defTitle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        } catch (SQLiteConstraintException ex) {
        }
    }

    /**
     * Wires the header and search controls. Clearing the field through ic_clear fires
     * onTextChanged with an empty string, which restores the full list and the category tabs.
     */
    private void initializeViews() {
        final TextView txtAppName = findViewById(R.id.txtAppName);
        txtAppName.setText(R.string.templates);

        findViewById(R.id.imgBack).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitAppCalled();
                    }
                }
        );

        etSearchTemplate = findViewById(R.id.etSearchTemplate);
        ic_clear = findViewById(R.id.ic_clear);
        imgAddTemplate = findViewById(R.id.imgAddTemplate);

        imgAddTemplate.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createTemplate();
                    }
                }
        );

        ic_clear.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        etSearchTemplate.setText("");
                    }
                }
        );

        etSearchTemplate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Until updateTemplatesListing has created templatesGridAdapter, typing has no
                // effect. A blank keyword restores myTemplates and the tabs; otherwise tabs are
                // hidden and titles are matched as substrings across all categories, ignoring the
                // selected tab. Both sides are lowercased with Locale.ENGLISH so matching does not
                // change with the device language. The keyword is not trimmed, so " bill" matches
                // "My bill" but not "Bill".
                String keyword = MyHelper.getValue(etSearchTemplate.getText().toString());
                if (templatesGridAdapter != null) {
                    if (keyword.trim().length() == 0) {
                        templatesGridAdapter.setUpdatedList(myTemplates);

                        final TabLayout tabLayout = findViewById(R.id.tab_layout);
                        tabLayout.setVisibility(View.VISIBLE);
                    } else {
                        final TabLayout tabLayout = findViewById(R.id.tab_layout);
                        tabLayout.setVisibility(View.GONE);

                        ArrayList<TemplateFields> searchResult = new ArrayList<>();
                        for (int k = 0; k < myTemplates.size(); k++) {
                            if (myTemplates.get(k).title.toLowerCase(Locale.ENGLISH).contains(keyword.toLowerCase(Locale.ENGLISH))) {
                                searchResult.add(myTemplates.get(k));
                            }
                        }
                        templatesGridAdapter.setUpdatedList(searchResult);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Sets Application's ad-blocker flag from two independent checks: a line of /etc/hosts
     * containing a fixed ad-network substring, or any package from the list below being installed.
     * The flag is only set to true here, never cleared, and the package loop keeps going after a
     * hit.
     */
    private void checkForAdBlocker() {
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream("/etc/hosts")));
            String line;
            while ((line = br.readLine()) != null) {
                if (line.contains("admob")) {
                    Application.setAdBlockerFound(true);
                    break;
                }
            }
            br.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Each name is checked with isPackageInstalled by exact package name.
        PackageManager pm = getPackageManager();
        ArrayList<String> adBlockAppsList = new ArrayList<>();
        adBlockAppsList.add("com.adguard.android.contentblocker");
        adBlockAppsList.add("com.spaceship.netprotect");
        adBlockAppsList.add("com.rucksack.adblock");
        adBlockAppsList.add("org.blokada.alarm.dnschanger");
        adBlockAppsList.add("com.myskipper.allineone.adblocker");
        adBlockAppsList.add("com.rocketshipapps.adblockfast");
        adBlockAppsList.add("com.myprog.arpguard");
        adBlockAppsList.add("org.adblockplus.adblockplussbrowser");
        adBlockAppsList.add("com.klmobile.maxvpn");
        adBlockAppsList.add("co.blocksite");
        adBlockAppsList.add("org.blokada.alarm.dnschanger");
        adBlockAppsList.add("dev.tuantv.android.dnschanger");
        adBlockAppsList.add("app.greyshirts.firewall");
        adBlockAppsList.add("app.greyshirts.firewall.beta");
        adBlockAppsList.add("eu.faircode.netguard");
        adBlockAppsList.add("com.noroot.android.firewall");
        adBlockAppsList.add("com.netspark.firewall");
        adBlockAppsList.add("com.incipientinfo.internetguard");
        adBlockAppsList.add("eu.sheikhsoft.internetguard");
        adBlockAppsList.add("com.opiumfive.protectnet");
        adBlockAppsList.add("eu.stargw.fok");
        adBlockAppsList.add("com.protoolapps.firewall");
        adBlockAppsList.add("co.netpatch.firewall");

        for (int i = 0; i < adBlockAppsList.size(); i++) {
            if (isPackageInstalled(adBlockAppsList.get(i), pm)) {
                Application.setAdBlockerFound(true);
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package it cannot find, which is turned
     * into false; flags 0 ask for no extra package details.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Prefers the SIM's ISO country, then, on phones that are not CDMA, the network's; either must
     * be exactly two characters and is returned lowercased, so "IN" becomes "in". Returns null
     * when neither qualifies or any exception is thrown.
     */
    public String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    //----------------------------------------------------------PREFERENCE FUNCTIONS--------------------------------------------------------------------
    protected void getPreferencesFromDB() {
        // Copies rows of the preferences table into SharedPreferences, the reverse of
        // setPreferences2DB. Keys absent from the table keep their current values, since the
        // editor is never cleared. "bpactive" is read first and written back last, after all table
        // rows, so a restored table cannot change it.
        boolean bpActive = pref.getBoolean("bpactive", false);

        // Same existence check and CREATE as in setPreferences2DB, so both directions work on a
        // database made before the table existed.
        Cursor c = myDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='preferences'", null);
        if (c.getCount() == 0) {
            myDatabase.execSQL("CREATE TABLE IF NOT EXISTS preferences (_id integer PRIMARY KEY AUTOINCREMENT,type integer,mykey VARCHAR,value text)");
        }

        c.close();

        SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();

        try {
            Cursor dbPrefs = myDatabase.rawQuery("SELECT * FROM preferences", null);
            if (dbPrefs.getCount() > 0) {
                dbPrefs.moveToFirst();
                do {
                    int type = dbPrefs.getInt(dbPrefs.getColumnIndex("type"));
                    String mykey = dbPrefs.getString(dbPrefs.getColumnIndex("mykey"));
                    String prefvalue = dbPrefs.getString(dbPrefs.getColumnIndex("value"));

                    try {
                    // Type codes match setPreferences2DB: 0 int, 1 float, 2 boolean, 3 long, 4
                    // string. A row (0, "pwidth", "48") becomes putInt("pwidth", 48); a row whose
                    // number fails to parse, such as (0, "x", ""), throws NumberFormatException
                    // and is skipped, and unknown codes are ignored.
                    switch (type) {
                        case 0: {
                            prefEditor.putInt(mykey, Integer.parseInt(prefvalue));
                        }
                        break;

                        case 1: {
                            prefEditor.putFloat(mykey, Float.parseFloat(prefvalue));
                        }
                        break;

                        case 2: {
                            prefEditor.putBoolean(mykey, Boolean.parseBoolean(prefvalue));
                        }
                        break;

                        case 3: {
                            prefEditor.putLong(mykey, Long.parseLong(prefvalue));
                        }
                        break;

                        case 4: {
                            prefEditor.putString(mykey, prefvalue);
                        }
                        break;
                    }
                    } catch (NumberFormatException ex) {
                    }
                } while (dbPrefs.moveToNext());
            }
            dbPrefs.close();
        } catch (Exception ex) {
        }

        // Written after the loop so the value held before the import wins over any "bpactive" row;
        // apply() saves asynchronously.
        prefEditor.putBoolean("bpactive", bpActive);
        prefEditor.apply();
    }

    /**
     * Without read permission the request is made, and onRequestPermissionsResult calls this
     * method again with rqPermSelectDB once granted. Otherwise a FileDialog opened at the DIR
     * folder of external storage lets the user pick a replacement database.
     */
    private void importDBFile() {
        if (!hasRuntimePermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestRuntimePermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, rqPermSelectDB);
        } else {
            File mPath = new File(Environment.getExternalStorageDirectory() + "//DIR//");

            FileDialog fileDialog = new FileDialog(this, mPath, 6);
            fileDialog.addFileListener(new FileDialog.FileSelectedListener() {
                public void fileSelected(File file) {
                    String chosenFile = file.toString();
                    // The extension is the text after the last dot, compared case-sensitively:
                    // "backup.v2.db" passes, "backup.DB" fails, and a file name with no dot fails
                    // too.
                    String parts[] = chosenFile.split("\\.");
                    String filetype = parts[parts.length - 1];


                    if (Arrays.asList("db").contains(filetype)) {
                        selected_file = chosenFile;
                        try {
                            InputStream myInput = new FileInputStream(selected_file);
                            //Overriding database of app
                            String outFileName = "//data//data//" + getPackageName() + "//databases//bluetoothprint";
                            // The open handle is closed before its file is overwritten. The copy
                            // goes in 1024-byte chunks; the -journal, -wal and -shm side files are
                            // deleted afterwards because SQLite would otherwise pair them with the
                            // new main file when reopening.
                            myDatabase.close();
                            OutputStream myOutput = new FileOutputStream(outFileName);
                            byte[] buffer = new byte[1024];
                            int length;
                            while ((length = myInput.read(buffer)) > 0) {
                                myOutput.write(buffer, 0, length);
                            }
                            //Close the streams
                            myOutput.flush();
                            myOutput.close();
                            myInput.close();
                            new File(outFileName + "-journal").delete();
                            new File(outFileName + "-wal").delete();
                            new File(outFileName + "-shm").delete();
                            // Reopened through SqliteHelper, then the preferences saved inside the
                            // imported file are loaded; finish() followed by
                            // startActivity(getIntent()) restarts this screen so every list and
                            // setting is read again.
                            myDatabase = new SqliteHelper(Overview.this).getWritableDatabase();

                            getPreferencesFromDB();

                            Toast.makeText(getApplicationContext(), "Import successful", Toast.LENGTH_SHORT).show();
                            finish();
                            startActivity(getIntent());
                        } catch (Exception e) {
                            if (!myDatabase.isOpen()) {
                                myDatabase = new SqliteHelper(Overview.this).getWritableDatabase();
                            }
                            Toast.makeText(getApplicationContext(), "Import failed", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.invalidfiletype), Toast.LENGTH_LONG).show();
                    }
                }
            });

            fileDialog.showDialog();
        }
    }

    /**
     * Mirrors the default SharedPreferences XML into the preferences table so a database copy
     * carries the settings. The file is found at ../shared_prefs/<package>_preferences.xml
     * relative to getFilesDir(), where Android keeps the default preferences file. Returns true
     * only after the whole file is parsed and inserted; on a parse or IO error it returns false
     * with the old rows already deleted.
     */
    protected boolean setPreferences2DB() {
        File prefsFile = new File(getFilesDir(), "../shared_prefs/" + getPackageName() + "_preferences.xml");

        Cursor c = myDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='preferences'", null);
        if (c.getCount() == 0) {
            myDatabase.execSQL("CREATE TABLE IF NOT EXISTS preferences (_id integer PRIMARY KEY AUTOINCREMENT,type integer,mykey VARCHAR,value text)");
        }

        c.close();

        try {
            myDatabase.execSQL("DELETE FROM preferences");

            InputStream in_s = new FileInputStream(prefsFile);
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in_s);
            in_s.close();
            Element root = doc.getDocumentElement();

            Node statusNode = root.getFirstChild();

            while (statusNode != null) {
                if (statusNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element status = (Element) statusNode;
                    // The element name gives the type: string is 4 with its text content, boolean
                    // 2, int 0, float 1 and long 3 with the value attribute. Any other element is
                    // stored as type 0 with an empty value, which parseInt in getPreferencesFromDB
                    // rejects, so such entries are not restored.
                    String type = status.getNodeName();
                    String key = status.getAttribute("name");
                    String value = "";
                    int typeStatus = 0;

                    if (type.equals("string")) {
                        typeStatus = 4;
                        value = status.getTextContent();
                    } else if (type.equals("boolean")) {
                        typeStatus = 2;
                        value = status.getAttribute("value");
                    } else if (type.equals("int")) {
                        typeStatus = 0;
                        value = status.getAttribute("value");
                    } else if (type.equals("float")) {
                        typeStatus = 1;
                        value = status.getAttribute("value");
                    } else if (type.equals("long")) {
                        typeStatus = 3;
                        value = status.getAttribute("value");
                    }

                    // Key and value pass through MyHelper.clean before being placed between single
                    // quotes in the SQL.
                    String prefSQL = "INSERT INTO preferences(type,mykey,value) VALUES(" + typeStatus + ",'" + MyHelper.clean(key) + "','" +
                            MyHelper.clean(value) + "')";
                    myDatabase.execSQL(prefSQL);
                }

                statusNode = statusNode.getNextSibling();
            }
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
     * Proceeds only when the backup folder is writable and setPreferences2DB succeeded, so the
     * copy includes current settings; either check failing ends the method with no message, while
     * any exception shows "Backup failed".
     */
    protected void exportBackup() {
        /*
        Exporting local database to external storage
        */
        try {
            String fromBackupDir = Environment.getExternalStorageDirectory().toString() + "/BluetoothPrint/Backup";

            String timeOnFilename;

            File myBackupDir = new File(fromBackupDir);
            File data = Environment.getDataDirectory();

            myBackupDir.mkdirs();

            if (myBackupDir.canWrite()) {
                if (setPreferences2DB()) {
                    // Relative to Environment.getDataDirectory(), this names the same database
                    // file that importDBFile overwrites under /data/data.
                    String currentDBPath = "//data//" + getPackageName() + "//databases//bluetoothprint";

                    Calendar c = Calendar.getInstance();

                    // Calendar.MONTH counts from 0, hence the increment so getMonth gets 1 to 12.
                    // HOUR is the 12-hour field and no part is zero-padded: MONTH 0, day 3 and
                    // 15:07:09 give January_3_<year>_3_7_9.db.
                    int mydate = c.get(Calendar.DATE);
                    int mymonth = c.get(Calendar.MONTH);
                    mymonth++;
                    int myhour = c.get(Calendar.HOUR);
                    int myminute = c.get(Calendar.MINUTE);
                    int mysecond = c.get(Calendar.SECOND);
                    int myyear = c.get(Calendar.YEAR);
                    timeOnFilename = getMonth(mymonth) + "_" + mydate + "_" + myyear + "_" + myhour + "_" + myminute + "_" + mysecond + ".db";

                    String exportDBFile = Environment.getExternalStorageDirectory().toString() + "/BluetoothPrint/Backup/" + timeOnFilename;

                    File currentDB = new File(data, currentDBPath);
                    File backupDB = new File(myBackupDir, timeOnFilename);

                    FileChannel src = null;
                    FileChannel dst = null;
                    // transferFrom copies src.size() bytes into the new backup file from offset 0;
                    // both channels are closed before the dialog shows the exported path.
                    src = new FileInputStream(currentDB).getChannel();
                    dst = new FileOutputStream(backupDB).getChannel();
                    dst.transferFrom(src, 0, src.size());

                    src.close();
                    dst.close();

                    shareFileDialog(getString(R.string.databaseexported), exportDBFile);
                }
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Backup failed", Toast.LENGTH_SHORT).show();
        }
    }

    public void shareFileDialog(String title, final String path) {
        final Dialog prgrsDlg = new Dialog(Overview.this);
        prgrsDlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        prgrsDlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        prgrsDlg.setContentView(R.layout.bprint_custom_dialog);
        prgrsDlg.show();

        TextView txtTitle = (TextView) prgrsDlg.findViewById(R.id.txtCustomDialogTitle);
        TextView txtMessage = (TextView) prgrsDlg.findViewById(R.id.txtCustomDialogText);

        txtTitle.setText(title);
        txtMessage.setText(getString(R.string.path) + ": " + path);

        final Button btnOk = (Button) prgrsDlg.findViewById(R.id.btnCustomDialogOk);

        if (MyHelper.getPlatformVersion() > 23) {
            btnOk.setText(getString(R.string.close));
        } else {
            btnOk.setText(getString(R.string.share));
        }

        btnOk.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        prgrsDlg.dismiss();

                        if (MyHelper.getPlatformVersion() <= 23) {
                            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);

                            File file2Share = new File(path);

                            if (file2Share.exists()) {
                                sharingIntent.setType("application/db");
                                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));
                                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "BluetoothPrint Database File");
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Sharing Database file...");
                                startActivity(Intent.createChooser(sharingIntent, "Sharing Database file..."));
                            }
                        }
                    }
                }
        );

        Button btnCancel = (Button) prgrsDlg.findViewById(R.id.btnCustomDialogCancel);
        // Only the OK button is used, so the layout's cancel button is hidden.
        btnCancel.setVisibility(View.GONE);
    }
    //------------------------------------------------------------------------------------------------------
    //------------------------------------------------------------------------------------------------------

    protected void about() {
        // The three parts are joined with <br /> and turned into styled text by Html.fromHtml
        // further down; the close image dismisses the dialog, which can also be cancelled with
        // back.
        String aboutText = getString(R.string.thanksfordownload) + "<br />" + getString(R.string.appdevelopedby) + " : Example Apps<br />" + getString(R.string.email) + ": support@apps.example";

        final Dialog prgrsDlg = new Dialog(Overview.this);
        prgrsDlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        prgrsDlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        prgrsDlg.setContentView(R.layout.about_dialog);
        prgrsDlg.setCancelable(true);
        prgrsDlg.show();

        TextView txtMsg = (TextView) prgrsDlg.findViewById(R.id.txtCustomDialogText);
        TextView txtLibraryLink = (TextView) prgrsDlg.findViewById(R.id.txtLibraryLink);
        TextView txtFontLicenseLink = (TextView) prgrsDlg.findViewById(R.id.txtFontLicenseLink);
        AppCompatImageView imgClose = (AppCompatImageView) prgrsDlg.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        prgrsDlg.dismiss();
                    }
                }
        );

        txtMsg.setText(Html.fromHtml(aboutText));
        txtLibraryLink.setText("View Third party library licenses");
        txtFontLicenseLink.setText("View Third party font licenses");
    }

    //----------------------------------------------------------ANDROID RUNTIME PERMISSION CHECK--------------------------------------------------------
    public boolean hasRuntimePermission(Context context, String permission) {
        // Below API 23 permissions are granted at install, so true is returned; from 23 on, the
        // activity's own checkSelfPermission decides.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Callers reach this only after hasRuntimePermission returned false, which can happen only on
     * API 23 or later, where requestPermissions exists.
     */
    @TargetApi(23)
    private void requestRuntimePermission(Activity activity, String permission, int requestCode) {
        requestPermissions(new String[]{permission}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, does nothing. Only the first
        // result is checked, since each request asks for one permission; on grant, the action for
        // the matching request code is retried.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == rqPermSelectDB) {
                    importDBFile();
                } else if (requestCode == rqPermExportDB) {
                    exportBackup();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.permissiondenied), Toast.LENGTH_SHORT).show();
            }
        }
    }
    //------------------------------------------------------------------------------------------------------
    //------------------------------------------------------------------------------------------------------

    @Override
    public void templateEntrySelected(long listId, final String listTitle) {
        // -1 means no template and is ignored. The search text is cleared after launch so the full
        // list shows when the user returns.
        if (listId != -1) {
            Intent intent = new Intent(Overview.this, MainActivity.class);
            intent.putExtra("listid", listId);
            intent.putExtra("listtitle", listTitle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            etSearchTemplate.setText("");
        }
    }

    /**
     * Asks for a name in a non-cancelable dialog and, on OK, copies template listId: a new
     * savedlist row, then every savedentries row of the source with its print fields and sort
     * order, its right-to-left text, and own copies of image files; the editor then opens on the
     * clone. Cancel only dismisses. A constraint failure on the list insert abandons the clone
     * with no message.
     */
    @Override
    public void cloneTemplateRequested(long listId) {
        if (listId != -1) {
            final Dialog promptsView = new Dialog(Overview.this);
            promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            promptsView.setContentView(R.layout.clone_template);
            promptsView.setCancelable(false);
            promptsView.show();

            final EditText etTemplateName = (EditText) promptsView.findViewById(R.id.etTemplateName);
            etTemplateName.setHint(MyHelper.getDefaultTitle());

            final Button btnOk = (Button) promptsView.findViewById(R.id.btnOk);
            final Button btnCancel = (Button) promptsView.findViewById(R.id.btnCancel);

            // Final copy so the click listener can capture the source id.
            final long selectedListId = listId;

            btnOk.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            promptsView.dismiss();

                            // Emptiness is tested on the trimmed text but the untrimmed text is
                            // kept, so "  Copy " is stored with its spaces, while an empty or
                            // all-space name falls back to MyHelper.getDefaultTitle().
                            String listTitle = MyHelper.getValue(etTemplateName.getText().toString()).trim().length() == 0 ? MyHelper.getDefaultTitle() :  etTemplateName.getText().toString();

                            ContentValues values = new ContentValues();
                            values.put("name",listTitle);

                            try {
                                long newCloneListId = myDatabase.insertOrThrow("savedlist", null, values);

                                if (newCloneListId != -1) {
                                    // Entries are read by the source's savedlist id; each keeps
                                    // its sort value, so the clone prints in the same order. The
                                    // columns "enocding" and "textspecialttributes" are read and
                                    // written under exactly those names.
                                    Cursor listEntries = myDatabase.rawQuery("SELECT * FROM savedentries WHERE savedlistid=" + selectedListId, null);
                                    if (listEntries.moveToFirst()) {
                                        do {
                                            int sort = listEntries.getInt(listEntries.getColumnIndex("sort"));
                                            int entryId = listEntries.getInt(listEntries.getColumnIndex("_id"));
                                            int entryType = listEntries.getInt(listEntries.getColumnIndex("type"));
                                            String entryContent = MyHelper.getValue(listEntries.getString(listEntries.getColumnIndex("content")));
                                            int boldStatus = listEntries.getInt(listEntries.getColumnIndex("boldstatus"));
                                            int underlineStatus = listEntries.getInt(listEntries.getColumnIndex("underlinestatus"));
                                            int alignment = listEntries.getInt(listEntries.getColumnIndex("align"));
                                            String htmlContent = MyHelper.getValue(listEntries.getString(listEntries.getColumnIndex("htmlcontent")));
                                            int htmlContentPresent = listEntries.getInt(listEntries.getColumnIndex("htmlcontentpresent"));
                                            String imgFilePath = MyHelper.getValue(listEntries.getString(listEntries.getColumnIndex("filepath")));
                                            int qrSize = listEntries.getInt(listEntries.getColumnIndex("qrsize"));
                                            String encodingType = MyHelper.getValue(listEntries.getString(listEntries.getColumnIndex("enocding")));
                                            String oneDBarcodeAlternateText = MyHelper.getValue(listEntries.getString(listEntries.getColumnIndex("imgcontent")));
                                            int codePageNumber = listEntries.getInt(listEntries.getColumnIndex("codepagenumber"));
                                            int rtlStatus = listEntries.getInt(listEntries.getColumnIndex("isrtl"));
                                            String specialAttributes = MyHelper.getValue(listEntries.getString(listEntries.getColumnIndex("textspecialttributes")));

                                            String rtlContent = "";
                                            // For entries flagged isrtl = 1 the text is fetched
                                            // from rtltoltrcontent by entry id; if several rows
                                            // match, the last one read is kept.
                                            if (rtlStatus == 1) {
                                                Cursor rtlCursor = myDatabase.rawQuery("SELECT content FROM rtltoltrcontent WHERE entriesid=" + entryId, null);
                                                if (rtlCursor.moveToFirst()) {
                                                    do {
                                                        rtlContent = MyHelper.getValue(rtlCursor.getString(rtlCursor.getColumnIndex("content")));
                                                    } while (rtlCursor.moveToNext());
                                                }
                                                rtlCursor.close();
                                            }

                                            // Type 3 entries get their file copied into the Images
                                            // folder under a random 8-character .jpg name, so the
                                            // clone has its own file. If the copy returns false or
                                            // throws, the clone keeps the source's path.
                                            if (entryType == 3) {// Image entry
                                                try {
                                                    String myImagesDir = Constants.appPath + "/Images";
                                                    File myImagesDirFile = new File(myImagesDir);
                                                    myImagesDirFile.mkdirs();
                                                    String filename = myImagesDir + "/" + MyHelper.getRandomString(8) + ".jpg";

                                                    if (MyHelper.copyFile(new File(imgFilePath), new File(filename))) {
                                                        imgFilePath = filename;
                                                    }
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            try {
                                                ContentValues listRowValues = new ContentValues();
                                                listRowValues.put("savedlistid", newCloneListId);
                                                listRowValues.put("boldstatus", boldStatus);
                                                listRowValues.put("underlinestatus", underlineStatus);
                                                listRowValues.put("type", entryType);
                                                listRowValues.put("sort", sort);
                                                listRowValues.put("align", alignment);
                                                listRowValues.put("qrsize", qrSize);
                                                listRowValues.put("filepath", imgFilePath);
                                                listRowValues.put("content", entryContent);
                                                listRowValues.put("htmlcontentpresent", htmlContentPresent);
                                                listRowValues.put("htmlcontent", htmlContent);
                                                listRowValues.put("codepagenumber", codePageNumber);
                                                listRowValues.put("enocding", encodingType);
                                                listRowValues.put("isrtl", rtlStatus);
                                                listRowValues.put("imgcontent", oneDBarcodeAlternateText);
                                                listRowValues.put("textspecialttributes", specialAttributes);

                                                try {
                                                    // The new entry's row id links its rtltoltrcontent
                                                    // row. A constraint failure skips only this entry,
                                                    // and the loop continues with the next.
                                                    long sqlListRowId = myDatabase.insertOrThrow("savedentries", null, listRowValues);
                                                    if (rtlStatus == 1) {
                                                        myDatabase.execSQL("INSERT INTO rtltoltrcontent (entriesid, content) VALUES (" + sqlListRowId + ",'" + MyHelper.clean(rtlContent) + "')");
                                                    }

                                                } catch (SQLiteConstraintException ex) {
                                                }

                                            } catch (SQLiteConstraintException ex) {
                                            }
                                        } while (listEntries.moveToNext());
                                    }
                                    listEntries.close();

                                    // Opens even when some entries failed to copy, using the new
                                    // id and the chosen title.
                                    Intent intent = new Intent(Overview.this, MainActivity.class);
                                    intent.putExtra("listid", newCloneListId);
                                    intent.putExtra("listtitle", listTitle);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            } catch (SQLiteConstraintException ex) {
                            }
                        }
                    }
            );

            btnCancel.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            promptsView.dismiss();
                        }
                    }
            );
        }
    }


    //----------------------------------------------------------TEMPLATE FUNCTIONS--------------------------------------------------------------------

    private void updateTemplatesListing() {
        // Rebuilds myTemplates from savedlist in ascending sort order, switches between the
        // empty-state layout and the search bar, makes sure a default template exists, adds the
        // advertisement placeholder once, reloads the category tabs, then creates the adapter on
        // the first call or hands it the new list. onResume and every template or category change
        // call it.
        myTemplates.clear();

        final RelativeLayout supportLayout = findViewById(R.id.support_layout);
        final RecyclerView templatesListView = findViewById(R.id.lvListingItems);
        RelativeLayout searchLayout = findViewById(R.id.rloutSearch);

        Cursor c = myDatabase.rawQuery("SELECT * FROM savedlist ORDER BY sort ASC", null);
        totalNoOfTemplates = c.getCount();
        if (c.getCount() > 0) {
            supportLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);

            c.moveToFirst();

            // After the loop listId holds the id of the last row read, the template with the
            // highest sort.
            long listId = -1;
            boolean selectDefaultTemplate = false;

            do {
                int defTemplate = c.getInt(c.getColumnIndex("deftemplate"));
                listId = c.getLong(c.getColumnIndex("_id"));
                String listTitle = c.getString(c.getColumnIndex("name"));
                int iconId = c.getInt(c.getColumnIndex("icontype"));
                String iconFilePath = c.getString(c.getColumnIndex("iconfilepath"));
                int noOfEntries = c.getInt(c.getColumnIndex("entriescount"));
                int categoryId = c.getInt(c.getColumnIndex("categoryid"));

                TemplateFields template = new TemplateFields(listId, noOfEntries, iconId, listTitle, iconFilePath, defTemplate == 1);
                template.setCategoryId(categoryId);
                myTemplates.add(template);
            } while (c.moveToNext());

            // A default is picked only when no "deftemplateid" preference is stored. All
            // deftemplate flags are cleared first so only one row ends with 1; for rows read with
            // ids 5, 2, 9 in sort order, 9 becomes the default.
            if (pref.getLong("deftemplateid", -1) == -1) {
                selectDefaultTemplate = true;
            }

            if (selectDefaultTemplate) {
                //Resetting default template value in list
                myDatabase.execSQL("UPDATE savedlist SET deftemplate=0");

                //Setting the last listed template as default
                if (listId != -1) {
                    final long finalListId = listId;

                    myDatabase.execSQL("UPDATE savedlist SET deftemplate=1 WHERE _id=" + finalListId);

                    pref.edit().putLong("deftemplateid", finalListId).apply();
                    // myTemplates was built before the UPDATE, so the last item's flag is set by
                    // hand to match the database.
                    myTemplates.get(myTemplates.size() - 1).isDefaultTemplate = true;
                }
            }
        } else {
            supportLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
        }
        c.close();


        //----------------------------------------------------------MANAGING ADS--------------------------------------------------------------------
        if ((!appPurchased) && (adLinearLayout == null)) { // If user has not purchased the app
            int addplace = 2; // 1 = native ad; 2 = Banner ad; 3 = small Banner ad
            int showaftericondays = 0;
            String adplaceinfo = pref.getString("mrecadplace", "0s0");
            int appuseddayscount = pref.getInt("appuseddayscount", 0);

            if (adplaceinfo.contains("s")) {
                String[] splittedString = adplaceinfo.split("s");
                showaftericondays = MyHelper.getValueInteger(splittedString[0]);
                addplace = MyHelper.getValueInteger(splittedString[1]);
            }

            // Showing ad once the app has been used for the configured number of days
            if ((appuseddayscount >= showaftericondays) && (addplace > 0)) {
                findViewById(R.id.rloutAd).setVisibility(View.VISIBLE);
                adLinearLayout = new LinearLayout(this);
                ((ViewGroup) findViewById(R.id.rloutAd)).addView(adLinearLayout);

                TextView adTextView = new TextView(this);

                if (addplace == 1) {
                    LinearLayout.LayoutParams popupAdParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.nativeAdHeight));
                    popupAdParams.setMargins(10, 10, 10, 10);
                    adTextView.setLayoutParams(popupAdParams);
                } else if (addplace == 2) {
                    LinearLayout.LayoutParams popupAdParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.bannerHeight));
                    popupAdParams.setMargins(10, 10, 10, 10);
                    adTextView.setLayoutParams(popupAdParams);
                } else if (addplace == 3) {
                    Application.makeBannerSmall(true);

                    LinearLayout.LayoutParams popupAdParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.bannerHeight));
                    popupAdParams.setMargins(10, 10, 10, 10);
                    adTextView.setLayoutParams(popupAdParams);
                }

                // The placeholder is a centered bold "ADVERTISEMENT" label; no ad network view is
                // created here.
                adTextView.setText(Html.fromHtml("<b><big>ADVERTISEMENT</big></b>"));
                adTextView.setGravity(Gravity.CENTER);

                adLinearLayout.addView(adTextView);
            }
        }
        //----------------------------------------------------------------------------------------------------------------------

        refreshCategories();

        // Adapter and listeners are set up once; later calls only pass the rebuilt list through
        // setUpdatedList, which then shows all templates whatever tab was selected before.
        if (templatesGridAdapter == null) {
            templatesGridAdapter = new TemplatesGridAdapter(this, myTemplates);

            templatesListView.setLayoutManager(new LinearLayoutManager(this));
            templatesListView.setHasFixedSize(true);

            templatesListView.setAdapter(templatesGridAdapter);

            // A tap on a template goes through templateEntrySelected, which opens the editor and
            // clears the search field.
            templatesGridAdapter.setOnTemplateItemClickListener(new TemplatesGridAdapter.OnTemplateItemClickListener() {
                @Override
                public void onItemClick(long templateId, String templateTitle) {
                    templateEntrySelected(templateId, templateTitle);
                }
            });

            templatesGridAdapter.setOnMoreButtonClickListener(new TemplatesGridAdapter.OnMoreButtonClickListener() {
                // The reset must come before the single UPDATE, otherwise the previous default
                // keeps its flag and two rows are marked; the preference is updated to match
                // before the list is rebuilt.
                @Override
                public void setDefaultTemplate(long templateId) {
                    //Resetting default template value in list
                    myDatabase.execSQL("UPDATE savedlist SET deftemplate=0");

                    //Setting default template value
                    final long finalListId = templateId;

                    myDatabase.execSQL("UPDATE savedlist SET deftemplate=1 WHERE _id=" + finalListId);

                    pref.edit().putLong("deftemplateid", finalListId).apply();

                    updateTemplatesListing();
                }

                @Override
                public void cloneTemplate(long templateId) {
                    cloneTemplateRequested(templateId);
                }

                // On return, onResume rebuilds the list from savedlist, so any order set in
                // MoveTemplates is shown.
                @Override
                public void moveTemplate() {
                    startActivity(new Intent(Overview.this, MoveTemplates.class));
                }

                @Override
                public void setCategory(long templateId, int currCategoryId) {
                    setTemplateCategory(templateId, currCategoryId);
                }

                // Looks the id up in myTemplates and stops at the first match. The default
                // template cannot be deleted; any other is removed from savedlist only after the
                // yes button of the confirmation dialog, then the list is rebuilt.
                @Override
                public void deleteTemplate(final long templateId) {
                    for (int i = 0; i < myTemplates.size(); i++) {
                        if (myTemplates.get(i).id == templateId) {
                            if (myTemplates.get(i).isDefaultTemplate) {
                                MyHelper.showShortToast(Overview.this, getString(R.string.cannot_delete_default_template));
                            } else {
                                String confMsg = getString(R.string.confirm_del_template);

                                MyHelper.getConfirmDialog(Overview.this, getString(R.string.warning), confMsg, getString(R.string.yes), getString(R.string.no),
                                        true, new AlertMagnatic() {
                                            @Override
                                            public void PositiveMethod(DialogInterface dialog, int id) {
                                                myDatabase.execSQL("DELETE FROM savedlist WHERE _id=" + templateId);
                                                updateTemplatesListing();
                                            }

                                            @Override
                                            public void NegativeMethod(DialogInterface dialog, int id) {

                                            }
                                        });
                            }
                            break;
                        }
                    }

                }
            });
        } else {
            templatesGridAdapter.setUpdatedList(myTemplates);
        }
    }
    //------------------------------------------------------------------------------------------------------
    //------------------------------------------------------------------------------------------------------

    private void refreshCategories() {
        // Rebuilds categories and the tab row from the categories table. The "All" entry with id 0
        // is added only when the table has a row, so the list is either empty, hiding the tabs, or
        // holds at least two entries.
        if (categories == null) {
            categories = new ArrayList<>();
        }

        categories.clear();

        boolean currentCatSelected = false;

        Cursor c = myDatabase.rawQuery("SELECT * FROM categories", null);
        if (c.moveToFirst()) {
            categories.add(new CategoryFields(0, getString(R.string.all)));
            do {
                long currCatId = c.getLong(c.getColumnIndex("_id"));

                if (selectedCategoryId == currCatId) {
                    currentCatSelected = true;
                }

                String catText = c.getString(c.getColumnIndex("name"));
                categories.add(new CategoryFields(currCatId, catText));
            } while (c.moveToNext());
        }
        c.close();

        final TabLayout tabLayout = findViewById(R.id.tab_layout);

        if (categories.size() > 0) {
            tabLayout.setVisibility(View.VISIBLE);

            // Tabs are rebuilt from scratch; each long id is cast to int and used as the tab id
            // that onTabSelected filters on.
            tabLayout.removeAllTabs();
            // Adding Categories
            for (int i = 0; i < categories.size(); i++)
                tabLayout.addTab(tabLayout.newTab().setId((int) categories.get(i).id).setText(categories.get(i).name));

            //Setting tab selection listener for categories
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (templatesGridAdapter != null) {
                        int tabId = tab.getId();

                        // Ids below 1, that is the "All" tab, show every template; any other tab
                        // shows templates whose categoryId equals the tab id, so templates with
                        // category 0 appear only under All.
                        if (tabId < 1) {
                            templatesGridAdapter.setUpdatedList(myTemplates);
                        } else {
                            ArrayList<TemplateFields> setInCatList = new ArrayList<>();
                            for (int k = 0; k < myTemplates.size(); k++) {
                                if (tabId == myTemplates.get(k).categoryId) {
                                    setInCatList.add(myTemplates.get(k));
                                }
                            }
                            templatesGridAdapter.setUpdatedList(setInCatList);
                        }
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }
            });
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        // A stored selection that no longer exists in the table falls back to 0, the All entry.
        if (!currentCatSelected) {
            selectedCategoryId = 0;
        }
    }

    /**
     * Shows a menu of categories through CategorySetAdapter, which gets this activity as callback
     * together with the template id and its current category, plus an add button that asks for a
     * new category name and moves the template into the new category.
     */
    private void setTemplateCategory(final long templateId, final int currCategoryId) {
        final Dialog menuDialog = new Dialog(Overview.this);
        menuDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        menuDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuDialog.setContentView(R.layout.bprint_menulisting);
        menuDialog.setCancelable(true);
        menuDialog.show();

        final ListView menuListView = (ListView) menuDialog.findViewById(R.id.menuListView);
        TextView txtMenuTitle = (TextView) menuDialog.findViewById(R.id.txtMenuTitle);

        ((EditText) menuDialog.findViewById(R.id.etSearch)).setVisibility(View.GONE);
        menuDialog.findViewById(R.id.imgClose).setVisibility(View.GONE);

        AppCompatImageView imgAdd = (AppCompatImageView) menuDialog.findViewById(R.id.imgAdd);
        imgAdd.setVisibility(View.VISIBLE);
        imgAdd.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        menuDialog.dismiss();

                        MyHelper.getInputDialog(Overview.this, getString(R.string.enter_category_name), "", 0, 15,
                                "", getString(R.string.ok), getString(R.string.cancel), true, new TextBoxInputs() {
                                    @Override
                                    public void PositiveMethod(String inputMessage) {
                                        // A blank name does nothing; otherwise the new category's
                                        // row id is written to the template before the list is
                                        // rebuilt, and an insert error shows a toast.
                                        if (inputMessage.trim().length() != 0) {
                                            ContentValues values = new ContentValues();
                                            values.put("name", inputMessage);
                                            try {
                                                long createdCatId = myDatabase.insertOrThrow("categories", null, values);

                                                myDatabase.execSQL("UPDATE savedlist SET categoryid=" + createdCatId + " WHERE _id=" + templateId);
                                                updateTemplatesListing();
                                            } catch (Exception e) {
                                                MyHelper.showShortToast(Overview.this, getString(R.string.unable2processrequest));
                                            }
                                        }
                                    }

                                    @Override
                                    public void NegativeMethod() {

                                    }
                                });
                    }
                }
        );

        txtMenuTitle.setText(getString(R.string.category));
        CategorySetAdapter categoryMenuAdapter = new CategorySetAdapter(this, this, categories, menuDialog, templateId, currCategoryId);
        menuListView.setAdapter(categoryMenuAdapter);

        // With an empty categories table there is nothing to pick, so the add button is clicked at
        // once; that dismisses the menu and opens the name input directly.
        if (categories.size() == 0) {
            imgAdd.callOnClick();
        }
    }

    /**
     * Moves the template into the chosen category, then rebuilds the list and the tabs.
     */
    @Override
    public void setTemplateCat(long templateIdForSetCategory, long categoryId) {
        myDatabase.execSQL("UPDATE savedlist SET categoryid=" + categoryId + " WHERE _id=" + templateIdForSetCategory);
        updateTemplatesListing();
    }

    /**
     * Category 0 means none, the id the "All" entry also uses, so the template then shows only
     * under All.
     */
    @Override
    public void unsetTemplateCategory(long templateId) {
        myDatabase.execSQL("UPDATE savedlist SET categoryid=0 WHERE _id=" + templateId);
        updateTemplatesListing();
    }

    /**
     * The category row is deleted first and every template that pointed to it is reset to 0, so no
     * template keeps an id without a matching tab.
     */
    @Override
    public void removedCategory(long removeCatId) {
        myDatabase.execSQL("DELETE FROM categories WHERE _id=" + removeCatId);
        myDatabase.execSQL("UPDATE savedlist SET categoryid=0 WHERE categoryid=" + removeCatId);
        updateTemplatesListing();
    }

    // Managing Activity LifeCycle
    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so templates changed in MainActivity, in MoveTemplates or by an
        // import show up on return.
        updateTemplatesListing();

        activityRunning = true;
    }

    @Override
    public void onPause() {
        super.onPause();

        activityRunning = false;
    }
    //------------------------------------------------------------------------------------------------------
    //------------------------------------------------------------------------------------------------------


    //----------------------------------------------------------ACTIVITY EVENTS--------------------------------------------------------------------

    private void exitAppCalled() {
        // Both helpers start background threads that are not awaited, so finish() runs while they
        // may still read myDatabase and myTemplates.
        cleanResources();
        setTemplateIds();
        finish();
    }


    /**
     * On a background thread, deletes the Temp folder under Constants.appPath recursively, then
     * deletes each file in Images whose path is not the filepath of some type 3 entry. The test is
     * exact string equality between the stored filepath and File.getPath(), so a kept image must
     * be stored in that same path form, as cloneTemplateRequested does when it builds its copy
     * path from the Images folder.
     */
    private void cleanResources() {
        new Thread(new Runnable() {
            public void run() {
                //Delete temp images that were created during printing
                String path = Constants.appPath + "/Temp";
                com.billing.system.helpers.MyHelper.deleteRecursive(new File(path));

                //Getting names of images used by templates
                ArrayList<String> imgList = new ArrayList<>();
                Cursor c = myDatabase.rawQuery("SELECT filepath FROM savedentries WHERE type=3", null);
                if (c.moveToFirst()) {
                    do {
                        imgList.add(c.getString(c.getColumnIndex("filepath")));
                    } while (c.moveToNext());
                }
                c.close();

                //Removing images in Images Dir that no template uses
                File deleteFolder = new File(Constants.appPath + "/Images");
                if (deleteFolder.isDirectory()) {
                    for (File f : deleteFolder.listFiles()) {
                        if (!imgList.contains(f.getPath())) {
                            f.delete();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Serializes each template as {"0": id, "1": title}, for example [{"0":5,"1":"Shop"}], and
     * passes the JSON array text to MyAppHelper.setTemplates on a background thread, reading
     * myTemplates as last built by updateTemplatesListing.
     */
    private void setTemplateIds() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONArray templatesToJson = new JSONArray();
                for (int i = 0; i < myTemplates.size(); i++) {
                    JSONObject jsonTemplateObj = new JSONObject();
                    try {
                        jsonTemplateObj.put("0", myTemplates.get(i).id);
                        jsonTemplateObj.put("1", myTemplates.get(i).title);

                        templatesToJson.put(jsonTemplateObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                MyAppHelper.setTemplates(templatesToJson.toString());
            }
        }).start();
    }

    /**
     * Collects selected settings and usage counts into one JSON object and posts it; only when the
     * reply has "success" equal to "1" is the preference named by dtshMadeFlag set true, so a
     * failed post or any other reply leaves that flag unchanged.
     */
    private void sendDeviceStatistics(final String dtshMadeFlag) {
        JSONObject jsonStats = new JSONObject();

        // Only elements of the preferences XML whose cleaned name is in this array are copied,
        // each as the text of its value attribute.
        String[] prefKeys = new String[]{
                "bpactive", "privacy_personalization", "gdprcountryuser", "pwidth", "codepageoption",
                "appfirstuseddate", "dragndrop", "cutpaper", "notfsentcount", "autoconnect", "lastfontcategory", "defcharset",
                "appuseddayscount", "connectiontype", "addbarcodenumber", "shortcodes", "languagecode"
        };

        File prefsFile = new File(getFilesDir(), "../shared_prefs/" + getPackageName() + "_preferences.xml");

        try {
            InputStream in_s = new FileInputStream(prefsFile);
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in_s);
            Element root = doc.getDocumentElement();

            Node statusNode = root.getFirstChild();

            while (statusNode != null) {
                if (statusNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element status = (Element) statusNode;
                    String key = MyHelper.clean(status.getAttribute("name"));
                    String value = "";

                    value = status.getAttribute("value");

                    if (Arrays.asList(prefKeys).contains(key)) {
                        jsonStats.put(key, "" + value);
                    }
                }

                statusNode = statusNode.getNextSibling();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                int versionCode = pInfo.versionCode;
                jsonStats.put("vcode", versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // yyyy-MM-dd gives today's local date, used as a LIKE prefix, so these counts rely on
            // date_created text starting in that form.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String currentDateTimeString = df.format(new Date());

            // A stored "country" is sent as it is; otherwise getUserCountry's lowercase ISO code
            // is uppercased, so "in" becomes "IN".
            if (pref.getString("country", "").trim().length() == 0) {
                jsonStats.put("country", getUserCountry(getApplicationContext()).toUpperCase());
            } else {
                jsonStats.put("country", pref.getString("country", ""));
            }
            jsonStats.put("deviceid", MyHelper.getDeviceId(this));
            jsonStats.put("prints_today", getTodayPrints(currentDateTimeString) + "");
            jsonStats.put("prints_yesterday", getYesterdayPrints() + "");
            jsonStats.put("prints_last7days", getLast7DaysPrints(currentDateTimeString) + "");
            jsonStats.put("prints_current_month", getCurrentMonthPrints() + "");
            jsonStats.put("prints_last30days", getLast30DaysPrints(currentDateTimeString) + "");
            jsonStats.put("prints_alltime", getAllTimePrints() + "");
            jsonStats.put("templates", getTemplatesSize() + "");
            jsonStats.put("entries", getEntriesInfo());
            jsonStats.put("shortcodesinfo", getShortCodesInfo());
            jsonStats.put("auth", "YOUR_AUTH_CODE");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        ServerConnection svrCon = new ServerConnection();
        // The JSON body is posted as a string; a null reply leaves the flag untouched.
        JSONObject jsonResponse = svrCon.connectPostJSON("https://api.server.example/dtsh.php", jsonStats.toString());

        if (jsonResponse != null) {
            try {
                String isSuccess = "0";

                if (jsonResponse.has("success")) {
                    isSuccess = jsonResponse.getString("success");
                }

                if (isSuccess.equals("1")) {
                    pref.edit().putBoolean(dtshMadeFlag, true).apply();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts savedentries rows per type in one GROUP BY query, with type and count as strings,
     * e.g. {"0":"12","3":"2"}.
     */
    private JSONObject getEntriesInfo() {
        JSONObject entriesInfo = new JSONObject();

        Cursor c = myDatabase.rawQuery("SELECT COUNT(*) AS count,type FROM savedentries GROUP BY type", null);
        if (c.moveToFirst()) {
            do {
                try {
                    int type = c.getInt(c.getColumnIndex("type"));
                    int count = c.getInt(c.getColumnIndex("count"));

                    entriesInfo.put(type + "", count + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());
        }
        c.close();

        return entriesInfo;
    }

    /**
     * Builds the full list of short codes, predefined first, then amount and text codes from their
     * tables, and counts how many entry rows of the queried types mention each as "#code#". Only
     * codes with a count above 0 are returned, each as {type, code, count}.
     */
    private JSONArray getShortCodesInfo() {
        runTimeShortCodes = new ArrayList<>();

        loadPredefinedShortCodes();
        loadAmountShortCodes();
        loadTextShortCodes();

        // Only entries of type below 3 and of types 4, 11, 13, 16 and 17 are scanned. In
        // createTemplate's starter template, the type 16 row counts #date2# and #time24#, while
        // the type 20 row with #grand_total# is not scanned. contains() counts a code at most once
        // per row, so "#date2# #date2#" adds 1.
        Cursor cursor = myDatabase.rawQuery("SELECT content FROM savedentries WHERE type<3 OR type=4 OR type=11 OR type=13 OR type=16 OR type=17", null);
        if (cursor.moveToFirst()) {
            do {
                String entryContent = cursor.getString(0);
                for (int m = 0; m < runTimeShortCodes.size(); m++) {
                    if (entryContent.contains("#" + runTimeShortCodes.get(m).code + "#")) {
                        runTimeShortCodes.get(m).incrementCountInContent();
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        JSONArray shortCodesInfo = new JSONArray();
        for (int i = 0; i < runTimeShortCodes.size(); i++) {
            if (runTimeShortCodes.get(i).getCountInContent() > 0) {
                try {
                    JSONObject shortCodeInfo = new JSONObject();
                    shortCodeInfo.put("type", runTimeShortCodes.get(i).type);
                    shortCodeInfo.put("code", runTimeShortCodes.get(i).code);
                    shortCodeInfo.put("count", runTimeShortCodes.get(i).countInContent);

                    shortCodesInfo.put(shortCodeInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return shortCodesInfo;
    }

    /**
     * Built-in codes, each added with id -1 and type 0 ahead of the database-defined codes.
     */
    private void loadPredefinedShortCodes() {
        runTimeShortCodes.add(new RunTimeShortCodeFields(-1, 0, "date1", 0, 0, 0));
        runTimeShortCodes.add(new RunTimeShortCodeFields(-1, 0, "date2", 0, 0, 0));
        runTimeShortCodes.add(new RunTimeShortCodeFields(-1, 0, "date3", 0, 0, 0));
        runTimeShortCodes.add(new RunTimeShortCodeFields(-1, 0, "date4", 0, 0, 0));
        runTimeShortCodes.add(new RunTimeShortCodeFields(-1, 0, "date5", 0, 0, 0));
        runTimeShortCodes.add(new RunTimeShortCodeFields(-1, 0, "date6", 0, 0, 0));
        runTimeShortCodes.add(new RunTimeShortCodeFields(-1, 0, "date7", 0, 0, 0));
        runTimeShortCodes.add(new RunTimeShortCodeFields(-1, 0, "date8", 0, 0, 0));
        runTimeShortCodes.add(new RunTimeShortCodeFields(-1, 0, "date9", 0, 0, 0));
        runTimeShortCodes.add(new RunTimeShortCodeFields(-1, 0, "time12", 0, 0, 0));
        runTimeShortCodes.add(new RunTimeShortCodeFields(-1, 0, "time24", 0, 0, 0));
        runTimeShortCodes.add(new RunTimeShortCodeFields(-1, 0, "time1", 0, 0, 0));
        runTimeShortCodes.add(new RunTimeShortCodeFields(-1, 0, "time2", 0, 0, 0));
        runTimeShortCodes.add(new RunTimeShortCodeFields(-1, 0, "rdm1", 0, 0, 0));
        runTimeShortCodes.add(new RunTimeShortCodeFields(-1, 0, "rdm2", 0, 0, 0));
        runTimeShortCodes.add(new RunTimeShortCodeFields(-1, 0, "day", 0, 0, 0));
        runTimeShortCodes.add(new RunTimeShortCodeFields(-1, 0, "myno", 0, 0, 0));
    }

    /**
     * Adds one entry per shortcodesamount row under a random id from MyHelper.getRandomNumber;
     * rows with entrytype 3 also carry their formula through the seven-argument constructor.
     */
    private void loadAmountShortCodes() {
        Cursor c = myDatabase.rawQuery("SELECT * FROM shortcodesamount", null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                int entryType = c.getInt(c.getColumnIndex("entrytype"));
                int numberType = c.getInt(c.getColumnIndex("numbertype"));
                int decimalCount = c.getInt(c.getColumnIndex("length"));
                int format = c.getInt(c.getColumnIndex("format"));
                String shortcode = c.getString(c.getColumnIndex("code"));
                String formula = MyHelper.getValue(c.getString(c.getColumnIndex("formula")));

                if (entryType == 3) {
                    runTimeShortCodes.add(new RunTimeShortCodeFields(MyHelper.getRandomNumber(), entryType, shortcode, decimalCount, numberType, format, formula));
                } else {
                    runTimeShortCodes.add(new RunTimeShortCodeFields(MyHelper.getRandomNumber(), entryType, shortcode, decimalCount, numberType, format));
                }
            } while (c.moveToNext());
        }
        c.close();
    }

    /**
     * Adds one entry per shortcodestext row with type 1 and the row's length; an empty table adds
     * nothing.
     */
    private void loadTextShortCodes() {
        Cursor c = myDatabase.rawQuery("SELECT * FROM shortcodestext", null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                int entryLength = c.getInt(c.getColumnIndex("length"));
                String shortcode = c.getString(c.getColumnIndex("code"));

                runTimeShortCodes.add(new RunTimeShortCodeFields(MyHelper.getRandomNumber(), 1, shortcode, entryLength, 0, 0));
            } while (c.moveToNext());
        }
        c.close();
    }

    /**
     * Counts savedlist rows through the cursor's row count.
     */
    private int getTemplatesSize() {
        int count = 0;

        Cursor c = myDatabase.rawQuery("SELECT * FROM savedlist", null);
        count = c.getCount();
        c.close();

        return count;
    }

    public int getTodayPrints(String dateCreated) {
        int count = 0;

        // An aggregate SUM always returns exactly one row, so moveToFirst succeeds even when no
        // print matches the date prefix.
        String sqlQuery = "SELECT SUM(count) FROM prints WHERE date_created LIKE '" + dateCreated + "%'";
        Cursor cursor = myDatabase.rawQuery(sqlQuery, null);
        boolean isSuccess = cursor.moveToFirst();

        if (isSuccess) {
            count = cursor.getInt(0);
        }
        cursor.close();

        return count;
    }

    //Yesterday's prints
    public int getYesterdayPrints() {
        int count = 0;

        // Yesterday in local time, formatted like today's prefix in sendDeviceStatistics.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        String yesterdayDate = df.format(c.getTime());

        String sqlQuery = "SELECT SUM(count) FROM prints WHERE date_created LIKE '" + yesterdayDate + "%'";
        Cursor cursor = myDatabase.rawQuery(sqlQuery, null);
        boolean isSuccess = cursor.moveToFirst();

        if (isSuccess) {
            count = cursor.getInt(0);
        }
        cursor.close();

        return count;
    }

    //Prints of last 7 days
    public int getLast7DaysPrints(String currentDate) {
        int count = 0;

        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);

        // The lower bound comes from SQLite's DATETIME('now', '-7 day'), which SQLite computes in
        // UTC, while today's rows are left out by the local-date prefix; the comparison is between
        // text values.
        String sqlQuery = "SELECT SUM(count) FROM prints WHERE date_created > (SELECT DATETIME('now', '-7 day')) AND date_created NOT LIKE '" + currentDate + "%'";
        Cursor cursor = myDatabase.rawQuery(sqlQuery, null);
        boolean isSuccess = cursor.moveToFirst();

        if (isSuccess) {
            count = cursor.getInt(0);
        }
        cursor.close();

        return count;
    }

    public int getCurrentMonthPrints() {
        int count = 0;

        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH);
        month += 1;
        int year = cal.get(Calendar.YEAR);
        // Month from Calendar is 0-based, so it is incremented; the year-MM prefix must match the
        // start of date_created, with MyHelper.getTwoDigitsNo supplying the month part.
        String date = year + "-" + MyHelper.getTwoDigitsNo(month);

        String sqlQuery = "SELECT SUM(count) FROM prints WHERE date_created LIKE '" + date + "%'";
        Cursor cursor = myDatabase.rawQuery(sqlQuery, null);
        boolean isSuccess = cursor.moveToFirst();

        if (isSuccess) {
            count = cursor.getInt(0);
        }
        cursor.close();

        return count;
    }

    //Prints of last 30 days
    public int getLast30DaysPrints(String currentDate) {
        int count = 0;

        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);

        // Same as the seven-day count with a 30-day lower bound; today's rows are excluded here as
        // well.
        String sqlQuery = "SELECT SUM(count) FROM prints WHERE date_created > (SELECT DATETIME('now', '-30 day')) AND date_created NOT LIKE '" + currentDate + "%'";
        Cursor cursor = myDatabase.rawQuery(sqlQuery, null);
        boolean isSuccess = cursor.moveToFirst();

        if (isSuccess) {
            count = cursor.getInt(0);
        }
        cursor.close();

        return count;
    }

    public int getAllTimePrints() {
        int count = 0;

        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);

        // Sums the count column of every prints row, with no date filter.
        String sqlQuery = "SELECT SUM(count) FROM prints";
        Cursor cursor = myDatabase.rawQuery(sqlQuery, null);
        boolean isSuccess = cursor.moveToFirst();

        if (isSuccess) {
            count = cursor.getInt(0);
        }
        cursor.close();

        return count;
    }
    //------------------------------------------------------------------------------------------------------
    //------------------------------------------------------------------------------------------------------

    //Used if Phone's Back key is pressed any where in activity.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to onBackPressed and consumed by returning true, so the cleanup in
        // exitAppCalled runs instead of the default handling.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with cleanup followed by finish.
        exitAppCalled();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void languageChanged() {
        // Restarting with getIntent() makes onCreate read "languagecode" again; the intent keeps
        // its extras, so a notification "actcode" in it is acted on once more.
        finish();
        startActivity(getIntent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK reply to reqOnboarding whose "cr_nw_template" extra is true creates a
        // starter template; other results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == reqOnboarding) {
                if (data.getBooleanExtra("cr_nw_template", false)) {
                    createTemplate();
                }
            }
        }
    }

    @Override
    public void adsRefreshed(boolean isEUConsentRequired) {
    }

    /**
     * Maps 1 to 12 to English month names for backup file names; any other number returns an empty
     * string, so a Calendar.MONTH of 0 passed without the increment would yield "".
     */
    public String getMonth(int month) {
        switch (month) {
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
        }
        return "";
    }
}
