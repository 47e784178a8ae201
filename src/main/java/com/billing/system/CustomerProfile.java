/*
 * Shows one customer's ledger and lets the user act on it. onCreate resolves the customer from the
 * launching intent in one of two ways. When the type extra is "0" it matches an existing customer
 * by phone or inserts a new one; otherwise it loads a row by id. Either path then renders the
 * avatar, name and phone. updateListing reads every customertransactions row for customerId, sums
 * the give and take amounts into a balance card, and fills a RecyclerView whose adapter reports
 * taps back through selected(). That callback opens a detail dialog for credit and payment
 * entries, or hands sale entries to viewBill for viewing, PDF export, printing, editing or
 * deletion. Entry screens are started for a result, and an OK reply reloads the listing.
 */
package com.billing.system;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.print.MakePDF;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.billing.system.adapters.CustomerTransactionsAdapter;
import com.billing.system.adapters.MenuItemsAdapter;
import com.billing.system.background.BPrints;
import com.billing.system.background.CustomerTransactionFields;
import com.billing.system.background.MyDialog;
import com.billing.system.constants.MyConstants;
import com.billing.system.helpers.BillingHelper;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.billing.system.interfaces.CustomerTransactionEntrySelect;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.splunk.mint.Mint;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Implements CustomerTransactionEntrySelect so the transactions adapter, which receives this
 * activity as its listener, can report a tapped row's _id through selected(long).
 */
public class CustomerProfile extends Activity implements CustomerTransactionEntrySelect {
    CardView cdvEntries, cdvDetails;
    AppCompatImageButton imgExtras;
    RecyclerView lvEntries;
    ArrayList<CustomerTransactionFields> customerTransactions;
    CircularImageView imgProfile;
    RelativeLayout rlOutPictureProfile1;
    TextView txtProfile, txtCustomerName, txtCustomerDetails;
    Button btnCredit, btnBill, btnPayment;
    String profileimgpath, customerName, customerPhone, currency;
    /**
     * Static and reassigned in each onCreate. The dialogs and listeners read printer, reprint,
     * edit and stock settings from it at the moment they run.
     */
    private static SharedPreferences pref;
    /**
     * Opened in onCreate and used by every query, insert and delete in the activity, including
     * those inside dialog callbacks.
     */
    SQLiteDatabase myDatabase = null;
    /**
     * Stays -1 until the intent resolves a customer. With no customertype extra it keeps -1, and
     * the listing query then looks for customerid=-1. When the type extra is not "0" and the id
     * extra is missing, getLongExtra supplies 0 instead.
     */
    long customerId = -1;
    String customerType = "1";
    /**
     * Cleared only when a customer is found or created. In the phone-matching path both branches
     * clear it, even if the insert throws. In the id path it stays true when no row matches, and
     * onCreate then calls finish().
     */
    boolean invalidCustomerType = true;
    String TAG = "CPROF";
    /**
     * reqDirectEntry (0) is the single request code for every AddCustomerDirectEntry launch.
     * onActivityResult uses it to decide whether to reload the listing.
     */
    int reqDirectEntry = 0, REQUEST_ENABLE_BT = 4, REQUEST_CONNECT_DEVICE = 6;
    /**
     * Running totals of the amounttotake and amounttogive columns. updateListing rewrites them,
     * and the billing button forwards them as extras.
     */
    double amountToTake = 0, amountToGive = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView further down, because window features cannot be requested
        // after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //language config
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The locale is applied before the layout is inflated, so the views and every later
        // getString call use the stored language code. The code defaults to "en".
        String languageCode = pref.getString("languagecode", "en");
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_customer_profile);
        SqliteHelper sqliteHelper = new SqliteHelper(this);
        // If a writable handle cannot be opened, the code falls back to a readable one so the
        // screen can still display data.
        try {
            myDatabase = sqliteHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            myDatabase = sqliteHelper.getReadableDatabase();
        }
        customerTransactions = new ArrayList<>();
        // Prefixed to every amount shown or printed. With the empty default, amounts appear with
        // no symbol.
        currency = pref.getString("currency", "");
        cdvEntries = (CardView) findViewById(R.id.cdvEntries);
        cdvDetails = (CardView) findViewById(R.id.cdvDetails);
        lvEntries = (RecyclerView) findViewById(R.id.lvEntries);
        imgExtras = (AppCompatImageButton) findViewById(R.id.imgExtras);
        rlOutPictureProfile1 = (RelativeLayout) findViewById(R.id.rlOutPictureProfile1);
        imgProfile = (CircularImageView) findViewById(R.id.imgProfile);
        txtProfile = (TextView) findViewById(R.id.txtProfile);
        txtCustomerName = (TextView) findViewById(R.id.txtCustomerName);
        txtCustomerDetails = (TextView) findViewById(R.id.txtCustomerDetails);
        btnCredit = (Button) findViewById(R.id.btnCredit);
        btnBill = (Button) findViewById(R.id.btnBill);
        btnPayment = (Button) findViewById(R.id.btnPayment);
        // Back navigates explicitly to the Customers list and finishes this screen, mirroring
        // onBackPressed.
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CustomerProfile.this, Customers.class));
                CustomerProfile.this.finish();
            }
        });
        Intent intent = getIntent();
        // Type "0" builds the customer from contact-style extras (name, photouri, phone). Any
        // other value loads an existing customer by the customerid extra.
        if (intent.hasExtra("customertype")) {
            customerType = MyHelper.getValue(intent.getStringExtra("customertype"));
            if (customerType.equals("0")) {
                String name = getIntentString(intent, ("name"));
                String photoUri = getIntentString(intent, ("photouri"));
                String phone = getIntentString(intent, ("phone"));
                createCustomerDetals(name, phone, photoUri);
            } else {
                customerId = intent.getLongExtra("customerid", 0);
                retrieveCustomerDetails();
            }
            // finish() only schedules the close. The remaining listener setup and updateListing
            // still run before the activity goes away.
            if (invalidCustomerType) finish();
        }
        // The avatar, the initials block and the details area all open the same edit screen.
        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyCustomerDetails();
            }
        });
        rlOutPictureProfile1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyCustomerDetails();
            }
        });
        findViewById(R.id.lloutCustomerDetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyCustomerDetails();
            }
        });

        btnCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // custentrytype 0 marks a credit entry and 1 a payment; entrytype 0 means a new
                // entry. selected() reuses the same codes with entrytype 1 plus a transaction id
                // when an entry is modified.
                Intent intent1 = new Intent(CustomerProfile.this, AddCustomerDirectEntry.class);
                intent1.putExtra("customerid", customerId);
                intent1.putExtra("custentrytype", 0);
                intent1.putExtra("entrytype", 0);
                startActivityForResult(intent1, reqDirectEntry);
            }
        });
        btnBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes a snapshot of the customer, including the current give and take totals,
                // to the billing screen in action mode 2. This activity then finishes, so it is
                // not on the back stack when billing ends.
                Intent intent1 = new Intent(CustomerProfile.this, BillingGridWithTables.class);
                intent1.putExtra("defbillingaction", 2);
                intent1.putExtra("customerid", customerId);
                intent1.putExtra("customername", customerName);
                intent1.putExtra("customerphone", customerPhone);
                intent1.putExtra("customerphotouri", profileimgpath);
                intent1.putExtra("customeramt2give", amountToGive);
                intent1.putExtra("customeramt2take", amountToTake);
                startActivity(intent1);
                CustomerProfile.this.finish();
            }
        });
        btnPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(CustomerProfile.this, AddCustomerDirectEntry.class);
                intent1.putExtra("customerid", customerId);
                intent1.putExtra("custentrytype", 1);
                intent1.putExtra("entrytype", 0);
                startActivityForResult(intent1, reqDirectEntry);
            }
        });
        imgExtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExtraDetails();
            }
        });
        updateListing();
        // The error-tracking session starts only when MyAppHelper enables it. Otherwise no
        // tracking call is made.
        if(MyAppHelper.isErrorTrackingEnabled()){
            Mint.initAndStartSession(this.getApplication(), "YOUR_MINT_APP_KEY");
        }
    }
    /**
     * Uses Patterns.PHONE with matches(), so the whole string must fit the pattern. Callers strip
     * spaces first, so "98 765 43" is tested as "9876543".
     */
    public boolean isValidMobile(String phone)
    {
        Pattern pattern = Patterns.PHONE;
        return pattern.matcher(phone).matches();
    }
    /**
     * Builds the options menu at tap time, so the Call item reflects the current phone value.
     */
    protected void showExtraDetails(){
        final String call=getString(R.string.call);
        final String modifyRecord=getString(R.string.modify_record);
        final ArrayList<String> myList = new ArrayList<>();
        // Call is offered only for a phone that passes isValidMobile. Without it the list holds
        // just the modify item, which is why clicks are matched by text rather than by position.
        if(isValidMobile(customerPhone.replaceAll(" ",""))) myList.add(call);
        myList.add(modifyRecord);
        final Dialog dialog = new Dialog(CustomerProfile.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.menulisting);
        dialog.show();
        ListView listView = (ListView) dialog.findViewById(R.id.menuListView);
        TextView txtMenuTitle = (TextView) dialog.findViewById(R.id.txtMenuTitle);
        AppCompatImageView imgAdd = (AppCompatImageView) dialog.findViewById(R.id.imgAdd);
        imgAdd.setVisibility(View.GONE);
        txtMenuTitle.setText(getString(R.string.options));
        listView.setAdapter(new MenuItemsAdapter(CustomerProfile.this, myList, 1));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                String selectedItem = myList.get(position);
                // Compares against the same localized strings that were put into myList, so the
                // item at a given index always maps to the right action.
                if(selectedItem.equals(call)){
                    Intent intent=new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL opens the dialer with the number filled in, without placing the
                    // call. The number is sent with its spaces removed, matching the validation
                    // above.
                    intent.setData(Uri.parse("tel:" + customerPhone.replaceAll(" ","")));
                    startActivity(intent);
                }else if(selectedItem.equals(modifyRecord)){
                    modifyCustomerDetails();
                }
            }
        });
    }
    /**
     * Rebuilds the list and the balance from the database. It runs once from onCreate, after a
     * confirmed entry delete, and after an OK result from an entry screen.
     */
    private void updateListing() {
        TextView txtOverview = (TextView) findViewById(R.id.txtOverview);
        TextView txtAmount = (TextView) findViewById(R.id.txtAmount);
        LinearLayout lloutEntries = (LinearLayout) findViewById(R.id.lloutEntries);
        LinearLayout lloutAddEntry = (LinearLayout) findViewById(R.id.lloutAddEntry);
        // Cleared first so that repeated reloads do not append duplicate rows to the adapter's
        // list.
        customerTransactions.clear();
        // Orders rows by _id descending, so the most recently inserted entry comes first.
        String sql = "SELECT * FROM customertransactions WHERE customerid=" + customerId + " ORDER BY _id DESC";
        Cursor cursor = myDatabase.rawQuery(sql, null);
        double ttg = 0, tta = 0;
        // Reset before reading so that an empty result leaves both totals at 0 for the billing
        // extras.
        amountToGive = 0;
        amountToTake = 0;
        // With no entries, the overview, cards and list are hidden and only the add-entry prompt
        // is shown.
        if (cursor.getCount() == 0) {
            txtOverview.setVisibility(View.GONE);
            cdvEntries.setVisibility(View.GONE);
            cdvDetails.setVisibility(View.GONE);
            lloutEntries.setVisibility(View.GONE);
            lloutAddEntry.setVisibility(View.VISIBLE);
        } else {
            txtOverview.setVisibility(View.VISIBLE);
            cdvEntries.setVisibility(View.VISIBLE);
            cdvDetails.setVisibility(View.VISIBLE);
            lloutEntries.setVisibility(View.VISIBLE);
            lloutAddEntry.setVisibility(View.GONE);
            cursor.moveToFirst();
            // A count above zero guarantees moveToFirst found a row, so the do-while reads at
            // least one entry before testing moveToNext.
            do {
                long ctid = cursor.getLong(cursor.getColumnIndex("_id"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                float amt2give = cursor.getFloat(cursor.getColumnIndex("amounttogive"));
                float amt2take = cursor.getFloat(cursor.getColumnIndex("amounttotake"));
                String transdate = cursor.getString(cursor.getColumnIndex("transactionndate"));
                int orderid = cursor.getInt(cursor.getColumnIndex("saleorderid"));
                float paidamt = cursor.getFloat(cursor.getColumnIndex("salepaidamount"));
                String otherdetails = cursor.getString(cursor.getColumnIndex("otherdetails"));
                String remark = cursor.getString(cursor.getColumnIndex("remark"));
                // Each row can carry both columns. Amounts are read as float and accumulated in
                // double totals.
                ttg += amt2give;
                tta += amt2take;
                customerTransactions.add(new CustomerTransactionFields(ctid, type, amt2take, amt2give, orderid, transdate, paidamt, otherdetails, remark));
            } while (cursor.moveToNext());
            amountToGive = ttg;
            amountToTake = tta;
            // cdvDetails was made visible above, so equal totals hide it again. For take 500 and
            // give 200, take is larger, so the label reads balance and the amount shows 300 in
            // red. For give 700 and take 200, the label reads advance and the amount shows 500 in
            // green.
            if (ttg == tta) {
                cdvDetails.setVisibility(View.GONE);
            } else if (tta > ttg) {
                txtOverview.setText(getString(R.string.balance_amount));
                String clearQty = MyHelper.clearQty((tta - ttg));
                String format = "<font color='#FF0000'><b>" + currency + (clearQty) + "</b></font>";
                txtAmount.setText(Html.fromHtml(format));
            } else if (ttg > tta) {
                txtOverview.setText(getString(R.string.advance_amount));
                String clearQty = MyHelper.clearQty((ttg - tta));
                String format = "<font color='#267F00'><b>" + currency + (clearQty) + "</b></font>";
                txtAmount.setText(Html.fromHtml(format));
            }
            // A fresh adapter is attached on every reload, with this activity passed as the
            // selection listener.
            lvEntries.setLayoutManager(new LinearLayoutManager(this));
            lvEntries.setHasFixedSize(true);
            CustomerTransactionsAdapter customerTransactionsAdapter = new CustomerTransactionsAdapter(this, this, customerTransactions, currency, this);
            lvEntries.setAdapter(customerTransactionsAdapter);
        }
        // Reached in both branches, so the cursor is closed whether or not rows existed.
        cursor.close();
    }

    /**
     * The profile finishes before the editor opens, so the editor is launched with type 1 and the
     * customer id and this screen is not underneath it.
     */
    private void modifyCustomerDetails() {
        finish();
        Intent intent1 = new Intent(this, AddCustomerCustom.class);
        intent1.putExtra("type", 1);
        intent1.putExtra("customerid", customerId);
        startActivity(intent1);
    }


    /**
     * Returns the _id of the customerarea row named "Default", creating that row when it is
     * missing. The result is -1 only when creation fails, either through insert's -1 return or a
     * caught constraint exception.
     */
    private int getDefaultGroupId() {
        int customerAreaId = -1;
        String sql = "SELECT _id FROM customerarea WHERE name='" + "Default" + "'";
        Cursor cursor = myDatabase.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            customerAreaId = cursor.getInt(cursor.getColumnIndex("_id"));
        } else {
            ContentValues initialValues = new ContentValues();
            initialValues.put("name", "Default");
            try {
                customerAreaId = (int) myDatabase.insert("customerarea", null, initialValues);
            } catch (SQLiteConstraintException e) {
            }
        }
        cursor.close();
        return customerAreaId;
    }

    /**
     * Turns an absent or null extra into "", so callers can call string methods on the result
     * without a null check.
     */
    private String getIntentString(Intent intent, String name) {
        String ret = "";
        if (intent.hasExtra(name)) {
            String value = intent.getStringExtra(name);
            if (value != null) ret = value;
        }
        return ret;
    }

    /**
     * Resolves a contact-style customer. The customer is matched by phone with spaces ignored, so
     * a stored "98765 43210" matches an incoming "9876543210". If nothing matches, a new customer
     * is inserted.
     */
    private void createCustomerDetals(String name, String phone, String profileimagepath) {
        // Both the stored phone and the argument have every space removed before comparing.
        String sql = "SELECT * FROM customers WHERE replace(phone,' ','')=?";
        // The phone is bound as a query argument with its spaces removed, so it lines up with
        // replace(phone,' ','') on the stored side.
        Cursor cursor = myDatabase.rawQuery(sql, new String[]{phone.replaceAll(" ", "")});
        // On a match, the stored name, phone and image path replace the values that came from the
        // intent, and the existing row's id is reused.
        if (cursor.moveToFirst()) {
            invalidCustomerType = false;
            customerId = cursor.getInt(cursor.getColumnIndex("_id"));
            name = cursor.getString(cursor.getColumnIndex("name"));
            phone = MyHelper.getValue(cursor.getString(cursor.getColumnIndex("phone")));
            profileimagepath = cursor.getString(cursor.getColumnIndex("profileimgpath"));
            boolean setImage = false;
            // The first character of the stored path is dropped and the rest is treated as a file
            // path. The image is shown only when that file exists.
            if (profileimagepath != null && profileimagepath.length() > 5) {
                String path = profileimagepath.substring(1);
                File file = new File(path);
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    imgProfile.setImageBitmap(bitmap);
                    imgProfile.setVisibility(View.VISIBLE);
                    rlOutPictureProfile1.setVisibility(View.GONE);
                    setImage = true;
                }
            }
            if (!setImage) {
                imgProfile.setVisibility(View.GONE);
                rlOutPictureProfile1.setVisibility(View.VISIBLE);
                String profileTextt = "";
                // Initials come from the first letters of the first two space-separated words, so
                // "john smith" becomes "JS". For "Ann " the split drops the trailing empty token,
                // splitName[1] throws, and the catch falls back to "A".
                if (name.trim().length() != 0) {
                    if (name.contains(" ")) {
                        try {
                            String[] splitName = name.split(" ");
                            profileTextt = splitName[0].substring(0, 1).toUpperCase(Locale.ENGLISH) + splitName[1].substring(0, 1).toUpperCase(Locale.ENGLISH);
                        } catch (IndexOutOfBoundsException e) {
                            profileTextt = name.substring(0, 1).toUpperCase(Locale.ENGLISH);
                        }
                    } else profileTextt = name.substring(0, 1).toUpperCase(Locale.ENGLISH);
                    txtProfile.setText(profileTextt);
                }
            }
            // The name is shown in bold and the phone in small text through Html.fromHtml. The
            // phone line is hidden when it is blank.
            if (name.trim().length() != 0) {
                String nametext = "<b>" + name + "</b>";
                txtCustomerName.setText(Html.fromHtml(nametext));
                nametext = "<small>" + phone + "</small>";
                txtCustomerDetails.setText(Html.fromHtml(nametext));
                if (phone.trim().length() == 0) txtCustomerDetails.setVisibility(View.GONE);
            }
            customerName = name;
            customerPhone = phone;
            profileimgpath = profileimagepath;
            // Re-renders the avatar and text from the fields just assigned, applying the
            // marker-aware image rules in setCustomerDetails.
            setCustomerDetails();
        } else {
            // No phone match: a new customer is inserted under the default area, with the intent's
            // name, phone and photo value.
            invalidCustomerType = false;
            //code to insert customer
            ContentValues initialValues = new ContentValues();
            initialValues.put("customerareaid", getDefaultGroupId());
            initialValues.put("name", name);
            initialValues.put("phone", phone);
            initialValues.put("profileimgpath", profileimagepath);
            try {
                // insert returns the new row id, and customerId takes it for the listing query.
                // The fields and display are updated only if no constraint exception is thrown.
                customerId = (int) myDatabase.insert("customers", null, initialValues);
                customerName = name;
                customerPhone = phone;
                profileimgpath = profileimagepath;
                setCustomerDetails();
            } catch (SQLiteConstraintException e) {
            }
        }

    }

    /**
     * Loads the customer for customerId. If no row exists, invalidCustomerType stays true and
     * onCreate closes the screen.
     */
    private void retrieveCustomerDetails() {
        String sql = "SELECT * FROM customers WHERE _id=" + customerId;
        Cursor cursor = myDatabase.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            invalidCustomerType = false;
            customerName = cursor.getString(cursor.getColumnIndex("name"));
            customerPhone = MyHelper.getValue(cursor.getString(cursor.getColumnIndex("phone")));
            profileimgpath = cursor.getString(cursor.getColumnIndex("profileimgpath"));
            setCustomerDetails();
        }
        cursor.close();
    }

    /**
     * Renders the avatar and text from the customerName, customerPhone and profileimgpath fields.
     * The path's first character selects the source: "0" for a URI and "1" for a file path. Paths
     * of five characters or fewer are ignored.
     */
    private void setCustomerDetails() {
        boolean setImage = false;
        if (profileimgpath != null && profileimgpath.length() > 5) {
            String type = profileimgpath.substring(0, 1);
            String path = profileimgpath.substring(1);
            // For example, "0" followed by a content URI is loaded with setImageURI. A "1" prefix
            // is decoded from disk only if the file exists.
            if (type.equals("0")) {
                //uri
                Uri myUri = Uri.parse(path);
                if (myUri != null) {
                    imgProfile.setImageURI(myUri);
                    imgProfile.setVisibility(View.VISIBLE);
                    rlOutPictureProfile1.setVisibility(View.GONE);
                    setImage = true;
                }
            } else if (type.equals("1")) {
                //storage path
                File file = new File(path);
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    imgProfile.setImageBitmap(bitmap);
                    imgProfile.setVisibility(View.VISIBLE);
                    rlOutPictureProfile1.setVisibility(View.GONE);
                    setImage = true;
                }
            }
        }
        // When no image was set, the initials block is shown instead of the photo.
        if (!setImage) {
            imgProfile.setVisibility(View.GONE);
            rlOutPictureProfile1.setVisibility(View.VISIBLE);
            // A single replace pass halves each run of doubled spaces, so four spaces become two,
            // and one leading space is dropped. This rewrites the customerName field itself, which
            // the billing extras and printouts later use.
            customerName = customerName.replaceAll("  ", " ");
            if (customerName.startsWith(" ")) customerName = customerName.substring(1);
            String profileTextt = "";
            if (customerName.trim().length() != 0) {
                if (customerName.contains(" ")) {
                    try {
                        String[] splitName = customerName.split(" ");
                        // For "Ann " the split yields only ["Ann"]. splitName[1] then throws
                        // ArrayIndexOutOfBoundsException, and the catch falls back to "A".
                        profileTextt = splitName[0].substring(0, 1).toUpperCase(Locale.ENGLISH) + splitName[1].substring(0, 1).toUpperCase(Locale.ENGLISH);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        profileTextt = customerName.substring(0, 1).toUpperCase(Locale.ENGLISH);
                    }
                } else profileTextt = customerName.substring(0, 1).toUpperCase(Locale.ENGLISH);
                txtProfile.setText(profileTextt);
            }
        }
        // The name and phone are displayed only when the name has visible text. A blank phone
        // hides the details line.
        if (customerName.trim().length() != 0) {
            String nametext = "<b>" + customerName + "</b>";
            txtCustomerName.setText(Html.fromHtml(nametext));
            nametext = "<small>" + customerPhone + "</small>";
            txtCustomerDetails.setText(Html.fromHtml(nametext));
            if (customerPhone.trim().length() == 0) txtCustomerDetails.setVisibility(View.GONE);
        }
    }


    @Override
    public void selected(long key) {
        for (int i = 0; i < customerTransactions.size(); i++) {
            final long ctid = customerTransactions.get(i).id;
            if (ctid == key) {
                final int type = customerTransactions.get(i).type;
                float amounttogive = customerTransactions.get(i).amounttogive;
                float amounttotake = customerTransactions.get(i).amounttotake;
                String transactionndate = customerTransactions.get(i).transactionnDate;
                float salepaidamount = customerTransactions.get(i).salepaidamount;
                String remark = MyHelper.getValue(customerTransactions.get(i).remark);
                final Dialog promptsView = new Dialog(this);
                promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                promptsView.setContentView(R.layout.product_details);
                promptsView.setCancelable(true);
                promptsView.show();
                TextView txtDotDetailTitle = (TextView) promptsView.findViewById(R.id.txtCustomDialogTitle);
                TextView txtDesc = (TextView) promptsView.findViewById(R.id.txtDesc);
                AppCompatImageView imgModify = (AppCompatImageView) promptsView.findViewById(R.id.imgModify);
                AppCompatImageView imgDelete = (AppCompatImageView) promptsView.findViewById(R.id.imgDelete);
                AppCompatImageView imgDotClose = (AppCompatImageView) promptsView.findViewById(R.id.imgClose);
                AppCompatImageView imgPrint = (AppCompatImageView) promptsView.findViewById(R.id.imgPrint);
                // The print icon is shown only when reprints are allowed and the default printer
                // is "thermal". Both settings default to the values that show it.
                if(pref.getBoolean("allow_reprint_bills", true)) {
                    if (pref.getString("default_printer", "thermal").equals("thermal")) {
                        imgPrint.setVisibility(View.VISIBLE);
                    }
                }
                imgDotClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        promptsView.dismiss();
                    }
                });
                // Declared final so the print listener can capture it. Every branch below assigns
                // it, with an empty string for non-printable types.
                final String printingContent;
                AppCompatImageView imgDotCart = (AppCompatImageView) promptsView.findViewById(R.id.imgAddStock);
                imgDotCart.setVisibility(View.GONE);
                // Type 0 with a positive take amount is a credit entry, shown in red. Type 1 with
                // a positive give amount is a payment, shown in green. The date, amount and any
                // non-blank remark form the dialog text, and a plain-text copy is kept for
                // printing.
                if (type == 0 && amounttotake > 0) {
                    txtDotDetailTitle.setText(Html.fromHtml("<font color='#FF0000'>" + getString(R.string.credit_entry) + "</font>"));
                    String amt = MyHelper.getCleanedDateTime2(transactionndate) + "<br /><br /><b>" + getString(R.string.amount) + ":</b> " + currency + MyHelper.clearQty(amounttotake);
                    printingContent = MyHelper.getCleanedDateTime2(transactionndate) + "\nCredit Amount: " + currency + MyHelper.clearQty(amounttotake);
                    if (remark.trim().length() != 0)
                        amt += "<br />" + getString(R.string.remark) + ": " + remark;
                    txtDesc.setText(Html.fromHtml(amt));
                } else if (type == 1 && amounttogive > 0) {
                    txtDotDetailTitle.setText(Html.fromHtml("<font color='#267F00'>" + getString(R.string.payment_entry) + "</font>"));
                    String amt = MyHelper.getCleanedDateTime2(transactionndate) + "<br /><br /><b>" + getString(R.string.amount) + ":</b> " + currency + MyHelper.clearQty(amounttogive);
                    printingContent = MyHelper.getCleanedDateTime2(transactionndate) + "\nPaid Amount: " + currency + MyHelper.clearQty(amounttogive);
                    if (remark.trim().length() != 0)
                        amt += "<br />" + getString(R.string.remark) + ": " + remark;
                    txtDesc.setText(Html.fromHtml(amt));
                } else if(type==2){
                    promptsView.dismiss();
                    int orderid = customerTransactions.get(i).saleorderid;
                    String otherdetails1 = customerTransactions.get(i).otherdetails;
                    String billno="";
                    if(otherdetails1.contains("tH5d6Bf")){
                        String[] splitOtherDetails = otherdetails1.split("tH5d6Bf");
                        billno = splitOtherDetails[0];
                    }
                    viewBill(orderid,billno);
                    printingContent="";
                }else {
                    promptsView.dismiss();
                    printingContent="";
                }
                // Only types 0 and 1 reopen the entry screen, with entrytype 1 and the transaction
                // id. An OK result then reloads the listing through onActivityResult.
                imgModify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        promptsView.dismiss();
                        if (type == 0) {
                            Intent intent1 = new Intent(CustomerProfile.this, AddCustomerDirectEntry.class);
                            intent1.putExtra("customerid", customerId);
                            intent1.putExtra("customertransactionid", ctid);
                            intent1.putExtra("custentrytype", 0);
                            intent1.putExtra("entrytype", 1);
                            startActivityForResult(intent1, reqDirectEntry);
                        } else if (type == 1) {
                            Intent intent1 = new Intent(CustomerProfile.this, AddCustomerDirectEntry.class);
                            intent1.putExtra("customerid", customerId);
                            intent1.putExtra("customertransactionid", ctid);
                            intent1.putExtra("custentrytype", 1);
                            intent1.putExtra("entrytype", 1);
                            startActivityForResult(intent1, reqDirectEntry);
                        }
                    }
                });
                // After confirmation, the single customertransactions row with this _id is
                // deleted, a toast is shown, and updateListing refreshes both the list and the
                // balance.
                imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        promptsView.dismiss();
                        final String confirm_delete_entry = getString(R.string.confirm_delete_entry);
                        MyDialog.getConfirmDialog(CustomerProfile.this, getString(R.string.confirm_delete), confirm_delete_entry, getString(R.string.yes), getString(R.string.no), true, new AlertMagnatic() {
                            @Override
                            public void PositiveMethod(DialogInterface dialog, int id) {
                                String sql = "DELETE FROM customertransactions WHERE _id=" + ctid;
                                myDatabase.execSQL(sql);
                                MyDialog.showShortToast(CustomerProfile.this, getString(R.string.entry_deleted));
                                updateListing();
                            }

                            @Override
                            public void NegativeMethod(DialogInterface dialog, int id) {
                            }
                        });

                    }
                });
                // Builds four print lines: the shop name (default "POS Billing"), a divider, the
                // customer name and printingContent. They are sent as JSON to the receipt activity
                // with receipttype 1.
                imgPrint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<BPrints> myList = new ArrayList<>();
                        myList.add(new BPrints(MyConstants.bigBold, MyConstants.alignCenter, pref.getString("rname", "POS Billing")));
                        myList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, "----------------"));
                        myList.add(new BPrints(MyConstants.bold, MyConstants.alignLeft, customerName));
                        myList.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, printingContent));
                        String defaultPrinter = pref.getString("default_printer", "thermal");
                        if (defaultPrinter.equals("thermal")) {
                            // The print activity is resolved by name with Class.forName, and only
                            // after MyHelper.isDFMInstalled reports "bprint". A
                            // ClassNotFoundException is only logged, so nothing prints.
                            if (MyHelper.isDFMInstalled(CustomerProfile.this, "bprint")) {
                                try {
                                    Intent bprintreceipt = new Intent(CustomerProfile.this, Class.forName("mate.bluetoothprint.PrintReceipt"));
                                    bprintreceipt.putExtra("receipttype", 1);
                                    bprintreceipt.putExtra("bprint", MyHelper.getBPrintJSON(myList));
                                    startActivity(bprintreceipt);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else{
                            MyDialog.showShortToast(CustomerProfile.this,"Only Thermal Printer supported at present");
                        }
                    }
                });
            }
        }
    }
    /**
     * Shows a saved bill in a dialog with actions for PDF, print, edit and delete. It returns
     * without showing anything unless the joined query yields exactly one order row.
     */
    private void viewBill(final int orderid,final String billno){
        String sql = "SELECT orders.*,ordershtmlbillcontent.content AS htmlcontent FROM orders LEFT JOIN ordershtmlbillcontent ON ordershtmlbillcontent.ordersid=orders._id WHERE orders._id=" + orderid;
        Cursor cursor = myDatabase.rawQuery(sql, null);
        if (cursor.getCount() != 1) {
            cursor.close();
            return;
        }
        cursor.moveToFirst();
        String htmlbillcontent="";
        // If the package lookup fails, versionCode stays -1, so the stored HTML column is used.
        // Versions above 72 instead regenerate the HTML through BillingHelper from the order id.
        int versionCode=-1;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (versionCode > 72) {
            BillingHelper billingHelper = new BillingHelper(this, this);
            htmlbillcontent = billingHelper.getBillContent(orderid);
        } else {
            htmlbillcontent = cursor.getString(cursor.getColumnIndex("htmlcontent"));
        }
        // These values are copied out before the cursor closes, so the edit and delete listeners
        // can use them later.
        final int customerid = cursor.getInt(cursor.getColumnIndex("customerid"));
        final int order_no = cursor.getInt(cursor.getColumnIndex("order_no"));
        final float grand_total = cursor.getFloat(cursor.getColumnIndex("grand_total"));
        final String customerbilling = cursor.getString(cursor.getColumnIndex("customerbilling"));
        cursor.close();
        final Dialog promptsView = new Dialog(this);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        promptsView.setContentView(R.layout.viewbill_dialog);
        promptsView.setCancelable(true);
        promptsView.show();
        TextView txtDotDetailTitle = (TextView) promptsView.findViewById(R.id.txtCustomDialogTitle);
        LinearLayout lloutHTML = (LinearLayout) promptsView.findViewById(R.id.llout);
        // The WebView is created in code, spans the dialog's width and is appended to the llout
        // container. Its default font size comes from the stored print font preference, which
        // defaults to 12.
        WebView webview = new WebView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        webview.setLayoutParams(params);
        final String htmlbillcontent2=htmlbillcontent;
        txtDotDetailTitle.setText(Html.fromHtml("<i>#" + billno + "</i>"));
        webview.loadDataWithBaseURL(null, htmlbillcontent, "text/html", "utf-8", null);
        int fontsize=PreferenceManager.getDefaultSharedPreferences(this).getInt("multilingualprintnormalfontsize",12);
        webview.getSettings().setDefaultFontSize(fontsize);
        lloutHTML.addView(webview);
        // The window attributes are changed after show(), widening the dialog to the full screen
        // width while its height wraps the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = promptsView.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        AppCompatImageView imgDotClose = (AppCompatImageView) promptsView.findViewById(R.id.imgClose);
        imgDotClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptsView.dismiss();
            }
        });
        AppCompatImageView imgPDF = (AppCompatImageView) promptsView.findViewById(R.id.imgPDF);
        imgPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ensures the Temp folder exists, then names the output with a 6-character random
                // string. The bill HTML goes to MakePDF with action 0.
                File file = new File(MyHelper.getAppPath() + "/Temp");
                if (!file.exists()) file.mkdirs();
                final String filepath = MyHelper.getAppPath() + "/Temp/" + MyHelper.getRandomString(6) + ".pdf";
                Intent pdfintent = new Intent(CustomerProfile.this, MakePDF.class);
                pdfintent.putExtra("html", htmlbillcontent2);
                pdfintent.putExtra("filepath", filepath);
                pdfintent.putExtra("action", 0);
                startActivity(pdfintent);
            }
        });
        // Edit and delete appear only for admins when edit_bill is on. Print appears only when
        // reprints are allowed and the printer is thermal.
        boolean conditionforviewreprint = pref.getBoolean("allow_reprint_bills", true) ;
        boolean conditionforedit = MyHelper.isUserAdmin(this);
        AppCompatImageView imgEdit = (AppCompatImageView) promptsView.findViewById(R.id.imgEdit);
        AppCompatImageView imgDelete = (AppCompatImageView) promptsView.findViewById(R.id.imgDelete);
        AppCompatImageView imgPrint = (AppCompatImageView) promptsView.findViewById(R.id.imgPrint);
        if (pref.getBoolean("edit_bill", true) && conditionforedit)
        {
            imgEdit.setVisibility(View.VISIBLE);
            imgDelete.setVisibility(View.VISIBLE);
        }
        if(conditionforviewreprint) {
            if (pref.getString("default_printer", "thermal").equals("thermal"))
                imgPrint.setVisibility(View.VISIBLE);
        }
        // Read once when the dialog opens. The edit and delete confirmations use this captured
        // value even if the setting changes later.
        boolean toUseStockQty = pref.getBoolean("use_stock_quantity", true);
        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptsView.dismiss();
                String confirmedit = getString(R.string.confirmedit) + " #" + billno;
                MyDialog.getConfirmDialog(CustomerProfile.this, getString(R.string.confirm), confirmedit, getString(R.string.yes), getString(R.string.no), true, new AlertMagnatic() {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                        //first delete transaction
                        myDatabase.execSQL("DELETE FROM customertransactions WHERE saleorderid=" + orderid);
                        // The order's customer transactions are deleted before the bill reopens in
                        // edit mode. The billing screen receives the order ids, customer data and
                        // the stock-restore flag, and this activity finishes.
                        boolean urestoreqty = toUseStockQty;
                        // open the bill again in edit mode
                        Intent intent = new Intent(CustomerProfile.this, BillingGridWithTables.class);
                        intent.putExtra("bill_edit_mode", true);
                        intent.putExtra("ordersid", orderid);
                        intent.putExtra("order_no", order_no);
                        intent.putExtra("customerbilling", customerbilling);
                        intent.putExtra("customerid", customerid);
                        intent.putExtra("bill_edit_mode_restore_stock", urestoreqty);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id) {
                    }
                });
            }
        });
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptsView.dismiss();
                String confirmdelete1 = getString(R.string.confirmdelete1) + " #" + billno;
                MyDialog.getConfirmDialog(CustomerProfile.this, getString(R.string.confirm), confirmdelete1, getString(R.string.yes), getString(R.string.no), true, new AlertMagnatic() {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                        boolean urestoreqty = toUseStockQty;
                        //restore stock and delete mysales
                        String sql_productid = "SELECT * FROM mysalesitems WHERE mysalesid IN (SELECT _id FROM mysales WHERE orderid=" + orderid + ")";
                        // Each sale item with a non-empty product id adds its qty back to stock
                        // when restoring is on, so stock 10 plus qty 2.5 becomes 12.5. The mysales
                        // rows are deleted only when items were found.
                        Cursor c = myDatabase.rawQuery(sql_productid, null);
                        if (c.getCount() > 0) {
                            c.moveToFirst();
                            do {
                                String productiid = c.getString(c.getColumnIndex("myproductsid"));
                                if (productiid != null && !productiid.equals("")) {
                                    int myproductsid = c.getInt(c.getColumnIndex("myproductsid"));
                                    float qty = c.getFloat(c.getColumnIndex("qty"));
                                    if (urestoreqty) {
                                        String updatestock = "UPDATE myproducts SET stock=stock+" + qty + " WHERE _id=" + myproductsid;
                                        myDatabase.execSQL(updatestock);
                                    }
                                } else {
                                    Log.v("prod id", "null");
                                }
                            } while (c.moveToNext());
                            String sql = "DELETE FROM mysales WHERE orderid=" + orderid;
                            myDatabase.execSQL(sql);
                        }
                        c.close();
                        // Customer transactions for the order are removed first, then the orders
                        // row itself. delete returns how many rows went.
                        String sql = "DELETE FROM customertransactions WHERE saleorderid=" + orderid;
                        myDatabase.execSQL(sql);
                        int rows = myDatabase.delete("orders", "_id" + "=" + orderid, null);
                        // The change is logged in billmodifies only when the order row was
                        // actually removed. The entry records type "1", the bill total, the stored
                        // user name (default "unknown") and userid 0.
                        if (rows > 0) {
                            MyDialog.showLongToast(getApplicationContext(), "Entry deleted!");
                            //log this change
                            ContentValues initialValues_ = new ContentValues();
                            initialValues_.put("date_created", MyHelper.getCurrentTimeStamp());
                            String userName = pref.getString("user", "unknown");
                            initialValues_.put("user", userName);
                            initialValues_.put("order_no", order_no);
                            initialValues_.put("type", "1");
                            initialValues_.put("billamt", grand_total);
                            initialValues_.put("userid", 0);
                            try {
                                myDatabase.insert("billmodifies", null, initialValues_);
                            } catch (SQLiteConstraintException e) {
                            }
                        }
                        // Restarts with the same intent, so the customer and the listing are
                        // resolved again from scratch.
                        startActivity(getIntent());
                        finish();
                    }

                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id) {
                    }
                });
            }
        });
        // Reprint is available only for thermal printers, on app versions above 72 and when
        // "bprint" is reported installed. Receipttype 0 sends the order id and currency; a failure
        // in any of these checks just returns silently.
        imgPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptsView.dismiss();
                String defaultPrinter = pref.getString("default_printer", "thermal");
                if (defaultPrinter.equals("thermal")) {
                    int versionCode = -1;
                    try {
                        versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                        if (versionCode > 72) {
                            if (MyHelper.isDFMInstalled(CustomerProfile.this, "bprint")) {
                                try {
                                    Intent bprintreceipt = new Intent(CustomerProfile.this, Class.forName("mate.bluetoothprint.PrintReceipt"));
                                    bprintreceipt.putExtra("orderid", orderid);
                                    bprintreceipt.putExtra("receiptcurrency",currency);
                                    bprintreceipt.putExtra("receipttype", 0);
                                    startActivity(bprintreceipt);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    MyDialog.showShortToast(getApplicationContext(), getString(R.string.functionforbluetoothprinteronly));
                }
            }
        });
    }

    protected void printBill(int orderId) {

    }

    /**
     * Only an OK result from the direct-entry request reloads the listing. A cancelled entry
     * screen leaves the list as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == reqDirectEntry) {
            if (resultCode == Activity.RESULT_OK) {
                updateListing();
            }
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this,Customers.class));
        finish();
    }
}
