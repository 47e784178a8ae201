/*
 * Lets the user search for a customer or add a new one. Typing two or more characters turns the
 * label into an add prompt with the typed text and, after a short delay, shows contacts filtered
 * by that text through ContactsAdapter and ContactsList. Tapping the label opens AddCustomerCustom
 * with the typed name and closes this screen. Contacts are set up only once READ_CONTACTS is
 * granted, either at start or after the request made from the button. The language comes from the
 * "languagecode" preference and is applied before the layout is inflated.
 */
package com.billing.system;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.billing.system.adapters.ContactsAdapter;
import com.billing.system.background.ContactsList;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.SqliteHelper;
import com.splunk.mint.Mint;

import java.util.Locale;

public class AddCustomer extends Activity {

    EditText etAddCustomer;
    TextView txtAddNewCustomer;
    SQLiteDatabase myDatabase = null;
    /**
     * Request code for the contacts permission; onRequestPermissionsResult handles only code 0,
     * which matches this value.
     */
    int reqContacts = 0;
    /**
     * A new number is taken at each keystroke that passes the length check, and a delayed refresh
     * runs only if it still equals MyAppHelper.getRequestNumber() when its delay ends.
     */
    int currentRequestNumber = 0;
    /**
     * Built on the first delayed refresh and reused afterwards by swapping its filtered list.
     */
    ContactsAdapter contactsAdapter = null;
    boolean retrieveContactsListing = false;
    /**
     * Read from the "customerviewtype" extra and 0 when that extra is absent. It is passed to the
     * adapter and to the new-customer form, and the value 1 makes that form forward its result.
     */
    int customerViewType = 0;
    AppCompatImageView imgClearSearch;
    RecyclerView recyclerView;
    private static SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        pref = PreferenceManager.getDefaultSharedPreferences(this);

        // The locale is set on the base context before setContentView, so the layout's strings
        // load in the saved language, or English when none is saved.
        String languageCode = pref.getString("languagecode", "en");
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_addcustomer);
        SqliteHelper sqliteHelper = new SqliteHelper(this);
        // Falls back to a readable database if opening it for writing throws SQLiteException;
        // onDestroy closes whichever one was opened.
        try {
            myDatabase = sqliteHelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            myDatabase = sqliteHelper.getReadableDatabase();
        }

        Intent i = getIntent();
        if (i != null && i.hasExtra("customerviewtype")) {
            customerViewType = i.getIntExtra("customerviewtype", 0);
        }

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgClearSearch = (AppCompatImageView) findViewById(R.id.imgClearSearch);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        etAddCustomer = (EditText) findViewById(R.id.etAddCustomer);
        txtAddNewCustomer = (TextView) findViewById(R.id.txtAddNewCustomer);
        txtAddNewCustomer.setText(getString(R.string.add_new_customer));

        etAddCustomer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                final String search = etAddCustomer.getText().toString();
                // Fewer than two characters, or only whitespace, hides the list and restores the
                // default label. For example, "a" and "   " are both rejected, while "ab" shows
                // the add string followed by 'ab' in quotes.
                if (search.trim().length() == 0 || search.length() < 2) {
                    txtAddNewCustomer.setText(getString(R.string.add_new_customer));
                    recyclerView.setVisibility(View.GONE);
                    return;
                }

                final String name = getString(R.string.add) + " '" + search + "'";
                txtAddNewCustomer.setText(name);

                recyclerView.setVisibility(View.VISIBLE);
                // Stored so the delayed task can compare it; the search text that task filters by
                // is the final copy made above, not the field's text when the task runs.
                currentRequestNumber = MyAppHelper.generateRequestNumber();

                // Only the latest keystroke's request refreshes the list after the delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentRequestNumber == MyAppHelper.getRequestNumber()) {

                            // The first refresh sets up the layout manager and builds the adapter
                            // with the filtered contacts; later refreshes only replace its list.
                            if (contactsAdapter == null) {
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AddCustomer.this);
                                recyclerView.setLayoutManager(linearLayoutManager);
                                recyclerView.setHasFixedSize(true);

                                retrieveContactsListing = false;

                                contactsAdapter = new ContactsAdapter(AddCustomer.this, AddCustomer.this, ContactsList.getFilteredlist(search), customerViewType);
                                recyclerView.setAdapter(contactsAdapter);
                            } else {
                                contactsAdapter.setFilteredList(ContactsList.getFilteredlist(search));
                                recyclerView.setAdapter(contactsAdapter);
                            }
                        }
                    }
                }, 200);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        txtAddNewCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = etAddCustomer.getText().toString();
                // Input too short for a search is sent as an empty name, so the form opens with a
                // blank name.
                if (name.trim().length() == 0 || name.length() < 2) {
                    name = "";
                }

                Intent i = new Intent(AddCustomer.this, AddCustomerCustom.class);
                i.putExtra("type", 0);
                i.putExtra("name", name);
                // a customer picked for a bill: the form's result goes to this screen's caller
                i.putExtra("customerviewtype", customerViewType);
                if (customerViewType == 1)
                    i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(i);
                // Finishing takes this screen off the stack. With FLAG_ACTIVITY_FORWARD_RESULT
                // set, the form's result then goes straight to the activity that started this
                // screen.
                finish();
            }
        });

        imgClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also fires onTextChanged, which takes the short-input branch
                // and does the same label and list reset.
                etAddCustomer.setText("");
                txtAddNewCustomer.setText(getString(R.string.add_new_customer));
                recyclerView.setVisibility(View.GONE);
            }
        });

        final String[] permission = new String[]{
                Manifest.permission.READ_CONTACTS
        };

        TextView txtAddCustomerFromContacts = (TextView) findViewById(R.id.txtAddCustomerFromContacts);
        Button btnAddCustomerFromContacts = (Button) findViewById(R.id.btnAddCustomerFromContacts);

        // Without the permission, the button is shown so the user can request it. With it, the
        // plain text is shown instead and ContactsList is initialised with this activity, which
        // the search filtering relies on.
        if (!hasPermissions(AddCustomer.this, permission)) {
            txtAddCustomerFromContacts.setVisibility(View.GONE);
            btnAddCustomerFromContacts.setVisibility(View.VISIBLE);
            btnAddCustomerFromContacts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(AddCustomer.this, permission, reqContacts);
                }
            });
        } else {
            txtAddCustomerFromContacts.setVisibility(View.VISIBLE);
            btnAddCustomerFromContacts.setVisibility(View.GONE);
            ContactsList.init(AddCustomer.this);
        }

        // Starts an error-tracking session only when MyAppHelper reports tracking as enabled.
        if (MyAppHelper.isErrorTrackingEnabled()) {
            Mint.initAndStartSession(getApplication(), "MINT_API_KEY");
        }
    }

    @Override
    protected void onDestroy() {
        if (myDatabase != null) {
            myDatabase.close();
            myDatabase = null;
        }
        super.onDestroy();
    }

    /**
     * Checks each permission in order and returns false at the first one not granted. Below
     * Android M, or with a null context or null array, it does no check and returns true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first grant result is checked, since one permission is requested; a denial or
        // an empty result leaves the request button visible.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 0:
                    final String[] permission = new String[]{
                            Manifest.permission.READ_CONTACTS
                    };
                    // Rechecks the permission, then swaps the button for the text and initialises
                    // ContactsList, as onCreate does when the permission is already held.
                    if (hasPermissions(AddCustomer.this, permission)) {
                        TextView txtAddCustomerFromContacts = (TextView) findViewById(R.id.txtAddCustomerFromContacts);
                        Button btnAddCustomerFromContacts = (Button) findViewById(R.id.btnAddCustomerFromContacts);
                        txtAddCustomerFromContacts.setVisibility(View.VISIBLE);
                        btnAddCustomerFromContacts.setVisibility(View.GONE);
                        ContactsList.init(AddCustomer.this);
                    }
                    break;
            }
        }
    }
}
