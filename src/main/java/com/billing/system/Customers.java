/*
 * Shows the stored customers in a searchable, filterable list, along with total balance and total
 * advance amounts. Tapping a customer either opens that customer's profile or hands the customer
 * back to the calling screen. updateListing reads every customer and their summed transaction
 * amounts into customerFields. The adapter displays that list, and the search box narrows it;
 * filterResults sets filterType and reloads. When started with customerviewtype 1, a row tap or a
 * result from AddCustomer ends this screen and returns the customer's id, name, contacts and
 * amounts, inserting an unknown phone number under a 'Default' area first.
 */
package com.billing.system;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.billing.system.adapters.CustomersAdapter;
import com.billing.system.background.CustomerFields;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.billing.system.interfaces.CustomerSelect;
import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Passes itself to CustomersAdapter as the CustomerSelect listener, so a tap on a row arrives in
 * selected.
 */
public class Customers extends Activity implements CustomerSelect {
    AppCompatImageView imgClose, imgFilterList, imgFilterListRemove;
    /**
     * Opened once in onCreate and shared by every query and insert in this screen.
     */
    SQLiteDatabase myDatabase = null;
    private static SharedPreferences pref;
    String currency;
    TextView txtBalanceDetails, txtAdvancePayDetails;
    EditText etSearchEntries;
    RecyclerView lvListingItems;
    CustomersAdapter customersAdapter;
    RelativeLayout rlSearchEntries, rloutViewReport;
    Button btnAddCustomer, btnAddCustomer1;
    CardView cdvDetails;
    /**
     * Holds the rows kept by the last updateListing after the filter is applied. The adapter is
     * built on this same list, and resetCustomerEntries shows it again after a search.
     */
    ArrayList<CustomerFields> customerFields;
    /**
     * filterType 0 keeps all customers, 1 only those whose balance is above zero, and 2 only those
     * whose advance is above zero. customerViewType comes from the starting intent; 1 makes this
     * screen return a chosen customer instead of opening a profile. reqSelectCustomeForBilling is
     * the request code for AddCustomer and is checked in onActivityResult.
     */
    int reqSelectCustomeForBilling = 0, filterType = 0, customerViewType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        pref = PreferenceManager.getDefaultSharedPreferences(Customers.this);
        // The saved language code, defaulting to "en", becomes the default locale before
        // setContentView, so the layout and getString calls below resolve in that language.
        String lang = pref.getString("languagecode", "en");
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_customers);
        
        SqliteHelper sqliteHelper = new SqliteHelper(this);
        // If a writable handle can't be opened, the readable one is used instead.
        try {
            myDatabase = sqliteHelper.getWritableDatabase();
        } catch (SQLiteException sqe) {
            myDatabase = sqliteHelper.getReadableDatabase();
        }
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
        Intent intent = getIntent();
        // Without the extra, customerViewType stays 0, so taps open profiles and adding a customer
        // finishes this screen.
        if (intent != null && intent.hasExtra("customerviewtype")) {
            customerViewType = intent.getIntExtra("customerviewtype", 0);
        }
        currency = pref.getString("currency", "");
        imgClose = (AppCompatImageView) findViewById(R.id.imgClose);
        imgFilterListRemove = (AppCompatImageView) findViewById(R.id.imgFilterListRemove);
        imgFilterList = (AppCompatImageView) findViewById(R.id.imgFilterList);
        customerFields = new ArrayList<>();
        txtBalanceDetails = (TextView) findViewById(R.id.txtBalanceDetails);
        txtAdvancePayDetails = (TextView) findViewById(R.id.txtAdvancePayDetails);
        etSearchEntries = (EditText) findViewById(R.id.etSearchEntries);
        lvListingItems = (RecyclerView) findViewById(R.id.lvListingItems);
        TextView txtHeader = (TextView) findViewById(R.id.btnTitleListing);
        txtHeader.setText(getString(R.string.customer_records));
        rlSearchEntries = (RelativeLayout) findViewById(R.id.rlSearchEntries);
        rloutViewReport = (RelativeLayout) findViewById(R.id.rloutViewReport);
        btnAddCustomer = findViewById(R.id.btnAddCustomer);
        btnAddCustomer1 = findViewById(R.id.btnAddCustomer1);
        cdvDetails = findViewById(R.id.cdvDetails);
        // Both buttons do the same thing. updateListing shows btnAddCustomer when customers exist
        // and btnAddCustomer1 on the empty screen.
        btnAddCustomer.setOnClickListener(view -> addCustomer());
        btnAddCustomer.setText(" " + getString(R.string.add_customer));
        btnAddCustomer1.setText(" " + getString(R.string.add_customer));
        btnAddCustomer1.setOnClickListener(view -> addCustomer());
        // Runs only after every view above has been looked up, because it sets their visibility
        // and creates customersAdapter, which the search and reset code need.
        updateListing();
        // Clearing the text fires onTextChanged, which already resets the list; the direct call
        // restores it even when the text was already empty.
        imgClose.setOnClickListener(pv -> {
            etSearchEntries.setText("");
            resetCustomerEntries();
        });
        // Both icons open the same dialog. updateListing shows the remove icon only while filter 1
        // or 2 is active.
        imgFilterList.setOnClickListener(pv -> filterResults());
        imgFilterListRemove.setOnClickListener(pv -> filterResults());
        etSearchEntries.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchFor = etSearchEntries.getText().toString();
                ArrayList<CustomerFields> filteredList = new ArrayList<>();
                // Text shorter than two characters, or made only of spaces, restores the full
                // list. For example, "a" resets, while " a" is searched as it is, space included.
                if (searchFor.trim().length() == 0 || searchFor.length() < 2) {
                    resetCustomerEntries();
                } else if (customersAdapter != null && customerFields.size() > 0) {
                    for (int i1 = 0; i1 < customerFields.size(); i1++) {
                        // Matches the text anywhere in the name or the code, lowercased with
                        // English rules on both sides. For example, "AB" finds the code "ab12".
                        if (customerFields.get(i1).getCustomerName().toLowerCase(Locale.ENGLISH).contains(searchFor.toLowerCase(Locale.ENGLISH)) ||
                                customerFields.get(i1).getCustomerCode().toLowerCase(Locale.ENGLISH).contains(searchFor.toLowerCase(Locale.ENGLISH))) {
                            // Each match is copied into a new CustomerFields object, so the
                            // adapter gets a list separate from customerFields.
                            filteredList.add(new CustomerFields(customerFields.get(i1).getCustomerId(), customerFields.get(i1).getPhotopath(),
                                    customerFields.get(i1).getCustomerArea(), customerFields.get(i1).getCustomerCode(), customerFields.get(i1).getCustomerName(),
                                    customerFields.get(i1).getCustomerPhone(), customerFields.get(i1).email, customerFields.get(i1).getAmounttotake(),
                                    customerFields.get(i1).getAmounttogive()));
                        }
                    }
                    // When nothing matches, the list is hidden but the adapter keeps its previous
                    // rows; they show again once a later search matches.
                    if (filteredList.size() == 0) {
                        lvListingItems.setVisibility(RecyclerView.INVISIBLE);
                    } else {
                        lvListingItems.setVisibility(RecyclerView.VISIBLE);
                        customersAdapter.setFilteredList(filteredList);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Web-sync and WiFi-sync order users cannot add customers and don't see the totals card.
        if (MyAppHelper.isWebSyncOrderUser() || MyAppHelper.isWiFiSyncOrderUser()) {
            btnAddCustomer.setVisibility(Button.GONE);
            btnAddCustomer1.setVisibility(Button.GONE);
            cdvDetails.setVisibility(RelativeLayout.GONE);
        }
        // Only admins get the link to the transaction report.
        if (!MyHelper.isUserAdmin(this)) {
            rloutViewReport.setVisibility(RelativeLayout.GONE);
        }
        rloutViewReport.setOnClickListener(v -> startActivity(new Intent(Customers.this, CustomerTransactions.class)));
        // An error-tracking session is started only when MyAppHelper enables it.
        if (MyAppHelper.isErrorTrackingEnabled()) {
            Mint.initAndStartSession(getApplication(), "YOUR_MINT_API_KEY");
        }
    }
    
    /**
     * Opens a dialog of three radio choices that set filterType. Only OK changes the filter and
     * reloads the list; Cancel or dismissing the dialog leaves the current filter and list as they
     * are.
     */
    private void filterResults() {
        final Dialog promptsView = new Dialog(Customers.this);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        promptsView.setContentView(R.layout.filter_customers);
        promptsView.setCancelable(true);
        promptsView.show();
        RadioButton rdBtnAny = (RadioButton) promptsView.findViewById(R.id.rdBtnAny);
        final RadioButton rdBtnBalanceAmt = (RadioButton) promptsView.findViewById(R.id.rdBtnBalanceAmt);
        rdBtnBalanceAmt.setText(getString(R.string.balance_amount) + " > 0");
        final RadioButton rdBtnAdvanceAmt = (RadioButton) promptsView.findViewById(R.id.rdBtnAdvanceAmt);
        rdBtnAdvanceAmt.setText(getString(R.string.advance_amount) + " > 0");
        // Preselects the radio button for the filter currently in force; any value other than 1 or
        // 2 checks "any".
        if (filterType == 1) {
            rdBtnBalanceAmt.setChecked(true);
        } else if (filterType == 2) {
            rdBtnAdvanceAmt.setChecked(true);
        } else {
            rdBtnAny.setChecked(true);
        }
        Button btnCustomDialogOk = (Button) promptsView.findViewById(R.id.btnCustomDialogOk);
        // Maps the checked button back to 0, 1 or 2, then rebuilds the list from the database so
        // the new filter applies.
        btnCustomDialogOk.setOnClickListener(v -> {
            if (rdBtnBalanceAmt.isChecked()) {
                filterType = 1;
            } else if (rdBtnAdvanceAmt.isChecked()) {
                filterType = 2;
            } else {
                filterType = 0;
            }
            promptsView.dismiss();
            updateListing();
        });
        Button btnCustomDialogCancel = (Button) promptsView.findViewById(R.id.btnCustomDialogCancel);
        btnCustomDialogCancel.setOnClickListener(v -> promptsView.dismiss());
    }

    /**
     * Puts the full customerFields list back in the adapter. It does nothing before the first load
     * or when no customer passed the filter.
     */
    private void resetCustomerEntries() {
        if (customersAdapter != null && customerFields.size() > 0) {
            lvListingItems.setVisibility(RecyclerView.VISIBLE);
            customersAdapter.setFilteredList(customerFields);
        }
    }

    /**
     * In pick mode (type 1), AddCustomer is awaited and its result is handled in onActivityResult.
     * Otherwise this screen closes, and AddCustomer is left to handle what follows.
     */
    private void addCustomer() {
        if (customerViewType == 1) {
            Intent intent1 = new Intent(this, AddCustomer.class);
            intent1.putExtra("customerviewtype", customerViewType);
            startActivityForResult(intent1, reqSelectCustomeForBilling);
        } else {
            Intent intent = new Intent(Customers.this, AddCustomer.class);
            intent.putExtra("customerviewtype", customerViewType);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Rebuilds customerFields, the adapter, the filter icons and both totals from a single query,
     * so it runs again after every filter change.
     */
    private void updateListing() {
        customerFields.clear();
        // The LEFT JOIN keeps customers who have no transactions, with NULL sums. Grouping gives
        // one row per customer. The descending sort on the transaction id puts customers without
        // transactions, whose id is NULL, after those with transactions.
        Cursor cursor = myDatabase.rawQuery("SELECT c._id AS customerid,c.name AS customername,c.code AS customercode,c.phone AS customerphone,c.email AS customeremail," +
                "c.profileimgpath AS profileimgpath,SUM(ct.amounttogive) AS amttogive,SUM(ct.amounttotake) AS amttotake FROM customers c" +
                " LEFT JOIN customertransactions ct ON ct.customerid=c._id GROUP BY c._id,ct.customerid ORDER BY ct._id DESC,c._id DESC", null);
        // The empty state depends on whether any customer exists at all, not on the filter. A
        // filter that excludes everyone still shows the list screen with the totals.
        if (cursor.getCount() == 0) {
            lvListingItems.setVisibility(RecyclerView.GONE);
            btnAddCustomer1.setVisibility(Button.VISIBLE);
            btnAddCustomer.setVisibility(Button.GONE);
            rlSearchEntries.setVisibility(RelativeLayout.GONE);
            cdvDetails.setVisibility(RelativeLayout.GONE);
        } else {
            // For sync order users, a note about device-only transactions is set, but it stays
            // invisible unless the "onlinereports" preference is true.
            if (MyAppHelper.isWebSyncOrderUser() || MyAppHelper.isWiFiSyncOrderUser()) {
                TextView txtDesc2 = (TextView) findViewById(R.id.txtDesc2);
                txtDesc2.setText(Html.fromHtml("<font color='666666'><small>" + getString(R.string.note) + ": " +
                        getString(R.string.transactionsonthisdeviceonly) + "</small></font>"));
                if (!pref.getBoolean("onlinereports", false)) {
                    txtDesc2.setVisibility(TextView.INVISIBLE);
                }
            }
            btnAddCustomer1.setVisibility(Button.GONE);
            if (!MyAppHelper.isWebSyncOrderUser() && !MyAppHelper.isWiFiSyncOrderUser()) {
                btnAddCustomer.setVisibility(Button.VISIBLE);
            }
            // Filters 1 and 2 show the remove icon; filter 0 shows the plain filter icon.
            if (filterType == 1 || filterType == 2) {
                imgFilterListRemove.setVisibility(AppCompatImageView.VISIBLE);
                imgFilterList.setVisibility(AppCompatImageView.GONE);
            } else {
                imgFilterListRemove.setVisibility(AppCompatImageView.GONE);
                imgFilterList.setVisibility(AppCompatImageView.VISIBLE);
            }
            // The count is above zero here, so the first row exists and the do-while reads every
            // row exactly once.
            cursor.moveToFirst();
            double totaladvance = 0, totalbalance = 0;
            do {
                long customerid = cursor.getLong(cursor.getColumnIndex("customerid"));
                String customername = MyHelper.getValue(cursor.getString(cursor.getColumnIndex("customername")));
                String customercode = MyHelper.getValue(cursor.getString(cursor.getColumnIndex("customercode")));
                String customerphone = MyHelper.getValue(cursor.getString(cursor.getColumnIndex("customerphone")));
                String customeremail = MyHelper.getValue(cursor.getString(cursor.getColumnIndex("customeremail")));
                String profileimgpath = MyHelper.getValue(cursor.getString(cursor.getColumnIndex("profileimgpath")));
                float amounttogive = cursor.getFloat(cursor.getColumnIndex("amttogive"));
                float amounttotake = cursor.getFloat(cursor.getColumnIndex("amttotake"));
                // The net difference counts as balance when more is to be taken, as advance when more is to be given
                double advance = 0, balance = 0;
                // For example, 150 to take and 100 to give gives a balance of 50 and an advance of
                // 0. Equal amounts leave both at 0, so that customer appears only under filter 0.
                if (amounttotake > amounttogive) {
                    balance = amounttotake - amounttogive;
                } else {
                    if (amounttogive > amounttotake) {
                        advance = amounttogive - amounttotake;
                    }
                }
                // The totals grow before the filter check, so the header figures cover every
                // customer whatever filter is chosen.
                totaladvance += advance;
                totalbalance += balance;
                // A customer is added only when its side of the difference matches the filter. A
                // customer with a balance is never listed under filter 2.
                if (filterType == 1 && balance > 0) {
                    customerFields.add(new CustomerFields(customerid, profileimgpath, "Sam", customercode,
                            customername, customerphone, customeremail, amounttotake, amounttogive));
                } else if (filterType == 2 && advance > 0) {
                    customerFields.add(new CustomerFields(customerid, profileimgpath, "Sam", customercode,
                            customername, customerphone, customeremail, amounttotake, amounttogive));
                } else if (filterType == 0) {
                    customerFields.add(new CustomerFields(customerid, profileimgpath, "Sam", customercode,
                            customername, customerphone, customeremail, amounttotake, amounttogive));
                }
            } while (cursor.moveToNext());
            lvListingItems.setVisibility(RecyclerView.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            lvListingItems.setLayoutManager(linearLayoutManager);
            lvListingItems.setHasFixedSize(true);
            // A new adapter is made on each reload, working over the shared customerFields list
            // that search and reset also pass to it.
            customersAdapter = new CustomersAdapter(this, this, customerFields, currency, this);
            lvListingItems.setAdapter(customersAdapter);
            // Both totals are shown as currency followed by MyHelper.clearQty of the sum, with the
            // balance in red and the advance in green.
            txtBalanceDetails.setText(Html.fromHtml("<font color='#FF0000'><big><b>" + currency + MyHelper.clearQty(totalbalance) + "</b></big></font><br /><small>" +
                    getString(R.string.balance_amount) + "</small"));
            txtAdvancePayDetails.setText(Html.fromHtml("<font color='#267F00'><big><b>" + currency + MyHelper.clearQty(totaladvance) + "</b></big></font><br /><small>" +
                    getString(R.string.advance_amount) + "</small"));
        }
        // Reached on both the empty and the filled path, so the cursor is always closed.
        cursor.close();
    }

    @Override
    public void onBackPressed() {
        // Calls finish after the default back handling, ending this screen.
        super.onBackPressed();
        finish();
    }

    /**
     * Called by the adapter when a row is tapped. In pick mode the customer's id, name, contacts,
     * photo and both amounts go back to the caller as the result. In other modes the profile opens
     * for users who are not sync order users.
     */
    @Override
    public void selected(int position, long customerid, double amounttotake, double amounttogive, String customername, String customerphone, String customeremail, String customerphotouri) {
        if (customerViewType == 1) {
            Intent intent = new Intent();
            intent.putExtra("customerid", customerid);
            intent.putExtra("customername", customername);
            intent.putExtra("customerphone", customerphone);
            intent.putExtra("customeremail", customeremail);
            intent.putExtra("customerphotouri", customerphotouri);
            intent.putExtra("customeramt2give", amounttogive);
            intent.putExtra("customeramt2take", amounttotake);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (!MyAppHelper.isWebSyncOrderUser() && !MyAppHelper.isWiFiSyncOrderUser()) {
            Intent intent = new Intent(this, CustomerProfile.class);
            intent.putExtra("customertype", 1);
            intent.putExtra("customerid", customerid);
            intent.putExtra("customeramt2give", amounttogive);
            intent.putExtra("customeramt2take", amounttotake);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Returns the id of the customer area named 'Default', inserting that area when it isn't there
     * yet. The result is -1 when the insert fails or throws a constraint error.
     */
    private int getDefaultGroupId() {
        int id = -1;
        String tblValuesCheck = "customerarea";
        Cursor cursor = myDatabase.rawQuery("SELECT _id FROM customerarea WHERE name='Default'", null);
        if (cursor.moveToFirst()) {
            id = cursor.getInt(cursor.getColumnIndex("_id"));
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", "Default");
            try {
                // insert returns the new row id, or -1 on failure, and the value is narrowed to
                // int here.
                id = (int) myDatabase.insert(tblValuesCheck, null, contentValues);
            } catch (SQLiteConstraintException e) {
            }
        }
        cursor.close();
        return id;
    }

    /**
     * Finds the customer by phone number or creates one, then ends the screen with that customer
     * as the result. When no id can be obtained, it returns without setting a result and the
     * screen stays open.
     */
    private void createNSendCustomerDetails(String customername, String customerphone, String profileimgpath) {
        long customerid = -1;
        // Both the stored phone and the given phone have all spaces removed before comparing.
        Cursor cursor = myDatabase.rawQuery("SELECT * FROM customers WHERE replace(phone,' ','')=?", new String[]{customerphone.replaceAll(" ", "")});
        // A stored match wins: its id, name, phone and image path replace the values passed in, so
        // no duplicate is inserted for the same number.
        if (cursor.moveToFirst()) {
            customerid = cursor.getLong(cursor.getColumnIndex("_id"));
            customername = cursor.getString(cursor.getColumnIndex("name"));
            customerphone = MyHelper.getValue(cursor.getString(cursor.getColumnIndex("phone")));
            profileimgpath = cursor.getString(cursor.getColumnIndex("profileimgpath"));
        } else {
            String tblPrdctCstmValuesCheck = "customers";
            ContentValues contentValuesCstmr = new ContentValues();
            // A new customer is placed in the 'Default' area, which is created first if needed.
            contentValuesCstmr.put("customerareaid", getDefaultGroupId());
            contentValuesCstmr.put("name", customername);
            contentValuesCstmr.put("phone", customerphone);
            contentValuesCstmr.put("profileimgpath", profileimgpath);
            try {
                // If the insert fails, customerid remains -1 and no result is sent back.
                customerid = myDatabase.insert(tblPrdctCstmValuesCheck, null, contentValuesCstmr);
            } catch (SQLiteConstraintException s) {
            }
        }
        cursor.close();
        if (customerid == -1) {
            return;
        }
        // Both amounts are sent as zero, even when an existing customer was found who may have
        // transactions.
        Intent intent = new Intent();
        intent.putExtra("customerid", customerid);
        intent.putExtra("customername", customername);
        intent.putExtra("customerphone", customerphone);
        intent.putExtra("customerphotouri", profileimgpath);
        intent.putExtra("customeramt2give", 0);
        intent.putExtra("customeramt2take", 0);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A customer that AddCustomerCustom saved already goes to the caller as it is.
        if (requestCode == reqSelectCustomeForBilling && resultCode == Activity.RESULT_OK && data.hasExtra("customerid")) {
            setResult(Activity.RESULT_OK, data);
            finish();
            return;
        }
        // A successful result without a customer id carries only a name, phone and photo. These
        // are looked up or stored by phone, and the customer is then returned to the caller.
        if (requestCode == reqSelectCustomeForBilling) {
            if (resultCode == Activity.RESULT_OK) {
                createNSendCustomerDetails(MyHelper.getValue(data.getStringExtra("customername")), MyHelper.getValue(data.getStringExtra("customerphone")), MyHelper.getValue(data.getStringExtra("customerphotouri")));
            }
        }
    }
}
