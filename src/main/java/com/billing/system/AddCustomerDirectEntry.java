/*
 * Screen for adding or editing one credit or payment row of a customer in the local SQLite table
 * customertransactions. onCreate reads the customer id, entry type and optional transaction id
 * from the launching intent. It then loads the customer's name, phone and picture, and in edit
 * mode it prefills amount, remark, date and time from the stored row. Date and time are each held
 * twice in shared fields, once as display text and once in the dash-separated form written to
 * transactionndate, and the pickers, the current-time setup and the edit prefill all write these
 * same fields. Save turns the typed value into amounttotake for a credit or amounttogive for a
 * payment, inserts or updates the row, and closes with RESULT_OK.
 */
package com.billing.system;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.billing.system.background.MyDialog;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.splunk.mint.Mint;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class AddCustomerDirectEntry extends AppCompatActivity {

    /**
     * Static, so every instance shares it; it is reassigned in each onCreate before any read.
     */
    private static SharedPreferences pref;
    EditText etEntry;
    TextView btnDate, btnTime;
    /**
     * customerId takes the intent value, which is 0 when the extra holds no long. userId stays -1
     * unless setUserId finds exactly one matching user row.
     */
    long customerId=-1, userId = -1;
    /**
     * Only retrieveCustomerDetails clears this flag, so the later checks in onCreate must run
     * after that call, or the true they set would be overwritten.
     */
    boolean invalidCustomerType = true;
    /**
     * currentDate and currentTime are display text; save joins the SQL pair with a space into
     * transactionndate. themeColor stays empty for an unknown entry type, but by then the activity
     * has already finished.
     */
    String themeColor="", currentDate="", currentTime="", currentDateSQL="", currentTimeSQL="";
    CircularImageView imgProfile;
    RelativeLayout rlOutPictureProfile1;
    TextView txtProfile, txtCustomerName, txtCustomerDetails, txtOverview, txtCurrency;
    String currency;
    /**
     * Going by the titles chosen in onCreate, customerTransactionEntryType 0 is a credit and 1 a
     * payment; entrySubType 0 adds a row and 1 modifies the row named by customerTransactionId.
     */
    int customerTransactionEntryType=0, entrySubType=0;
    long customerTransactionId=0;
    String TAG = "CPROF";
    SQLiteDatabase myDatabase = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since the framework rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);   // Remove Title bar

        // The stored language code, English by default, is applied to the resources before the
        // layout inflates, so the strings loaded for this screen use it.
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        String languageToLoad = pref.getString("languagecode", "en"); // your language
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_add_customer_directentry);

        // database
        SqliteHelper sqliteHelper = new SqliteHelper(this);
        try {
            // If the writable open fails, the read-only handle is used instead; every query below
            // and the save go through this one field.
            myDatabase = sqliteHelper.getWritableDatabase();
        }
        catch (SQLiteException ex) {
            myDatabase = sqliteHelper.getReadableDatabase();
        }

        // layout resources
        etEntry = findViewById(R.id.etEntry);
        etEntry.requestFocus();

        btnDate = findViewById(R.id.btnDate);
        btnTime = findViewById(R.id.btnTime);
        currency = pref.getString("currency","");

        rlOutPictureProfile1 = findViewById(R.id.rlOutPictureProfile1);
        imgProfile = findViewById(R.id.imgProfile);
        txtProfile = findViewById(R.id.txtProfile);
        txtCustomerName = findViewById(R.id.txtCustomerName);
        txtCustomerDetails = findViewById(R.id.txtCustomerDetails);
        txtOverview = findViewById(R.id.txtOverview);
        txtCurrency = findViewById(R.id.txtCurrency);


        View imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // set customer id
        Intent intent = getIntent();
        // Both extras must be present; otherwise nothing is loaded, the flag keeps its initial
        // true and the screen closes. Missing inner extras fall back to entry type -1 (rejected
        // below), sub-type 0 (add) and transaction id -1 (rejected by the edit lookup).
        if(intent.hasExtra("customerid") && intent.hasExtra("custentrytype")) {
            customerId = intent.getLongExtra("customerid", 0);
            customerTransactionEntryType = intent.getIntExtra("custentrytype", -1);
            entrySubType = intent.getIntExtra("entrytype", 0);
            customerTransactionId = intent.getLongExtra("customertransactionid", -1);
            // Runs before the transaction lookup because it is what clears invalidCustomerType,
            // and the lookup may set the flag again.
            retrieveCustomerDetails();
            if(entrySubType==1) {
                retrieveCustomerTransactionDetails();
            }

            if(customerTransactionEntryType==0)
                themeColor = "#D32F2F";
            else if(customerTransactionEntryType==1)
                themeColor = "#267F00";
            else {
                invalidCustomerType = true;
            }

            String userIdPref = pref.getString("user", "");
            setUserId(userIdPref);
        }

        // finish() only schedules the close, so onCreate returns right after it. The flag stays
        // true unless a matching customer row was found, the entry type is known and, for edits,
        // a transaction id was given.
        if(invalidCustomerType) {
            finish();
            return;
        }

        // Currency symbol and title are wrapped in a font tag of the entry type's colour, the same
        // colour the save button gets.
        txtCurrency.setText(Html.fromHtml("<font color='" + themeColor + "'>"+currency+"</font>"));

        String txtText = "";
        // A sub-type other than 0 or 1 matches none of these branches and leaves the title empty.
        if(customerTransactionEntryType==0 && entrySubType==1) txtText = getString(R.string.modify_credit_entry);
        else if(customerTransactionEntryType==0 && entrySubType==0) txtText = getString(R.string.add_credit_entry);
        else if(customerTransactionEntryType==1 && entrySubType==1) txtText = getString(R.string.modify_payment_entry);
        else if(customerTransactionEntryType==1 && entrySubType==0) txtText = getString(R.string.add_payment_entry);
        txtOverview.setText(Html.fromHtml("<font color='" + themeColor + "'>"+txtText+"</font>"));

        AppCompatImageView imgCalculator = findViewById(R.id.imgCalculator);
        imgCalculator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_MAIN);
                // Any app that declares the calculator category can answer. NEW_TASK opens it in
                // its own task, leaving this entry screen behind it.
                i.addCategory(Intent.CATEGORY_APP_CALCULATOR);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    AddCustomerDirectEntry.this.startActivity(i);
                } catch ( ActivityNotFoundException ex) {
                    // Thrown when no installed app handles the intent; a toast is shown in place
                    // of a crash.
                    MyDialog.showLongToast(AddCustomerDirectEntry.this, "No calculator app found");
                }
            }
        });

        // Only a new entry starts at the present moment; an edit keeps the date and time filled in
        // from the stored row.
        if(entrySubType==0) setCurrentDateTime();


        // dialogs
        btnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                // The picker's month is zero-based like Calendar.MONTH, which
                                // seeds it, hence the +1 for both the month name and the SQL
                                // month.
                                currentDate = MyHelper.getMonth(monthOfYear + 1)+" "+dayOfMonth+", "+year;
                                btnDate.setText(currentDate);

                                int _monthOfYear = monthOfYear+1;
                                currentDateSQL = year+"-"+MyHelper.getTwoDigitsNo(_monthOfYear)+ "-"+MyHelper.getTwoDigitsNo(dayOfMonth);
                            }
                        },
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                dpd.setThemeDark(false);
                dpd.setAccentColor(AddCustomerDirectEntry.this.getResources().getColor(R.color.colorPrimary));
                dpd.show(getSupportFragmentManager(), "Datetimepicker");
            }
        });

        btnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar now = Calendar.getInstance();
                TimePickerDialog tpd = TimePickerDialog.newInstance(
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                                // Display time is not padded, so hour 9 and minute 5 show as 9:5.
                                // The SQL form uses the helper's two-digit values joined by dashes
                                // and ending in -00, the same shape setCurrentDateTime and the
                                // edit prefill produce.
                                currentTime = hourOfDay+":"+minute;
                                btnTime.setText(currentTime);

                                currentTimeSQL = MyHelper.getTwoDigitsNo(hourOfDay)+ "-"+MyHelper.getTwoDigitsNo(minute)+ "-00";
                            }
                        },
                        now.get(Calendar.HOUR_OF_DAY),
                        now.get(Calendar.MINUTE),
                        true
                );
                tpd.setThemeDark(false);
                tpd.setAccentColor(AddCustomerDirectEntry.this.getResources().getColor(R.color.colorPrimary));
                tpd.show(getSupportFragmentManager(), "Timepickerdialog");
            }
        });




        TextView txtSave = findViewById(R.id.txtSave);
        txtSave.setText(getString(R.string.save));
        // parseColor receives a set colour here because an unknown entry type has already closed
        // the screen and returned.
        txtSave.setBackgroundColor(Color.parseColor(themeColor));
        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                float amountToGive = 0, amountToTake = 0;
                // A value the helper reads as 0 is rejected with a toast and nothing is written.
                float value = MyHelper.getValueFloat(etEntry.getText().toString());
                if(value == 0) {
                    MyDialog.showShortToast(AddCustomerDirectEntry.this, getString(R.string.invalid_value));
                }
                else {
                    // Only one amount column is filled and the other stays 0, so a credit of 50
                    // stores amounttotake 50 and amounttogive 0.
                    if(customerTransactionEntryType==0) {
                        amountToTake = value;
                    }
                    else if(customerTransactionEntryType==1) {
                        amountToGive = value;
                    }

                    String remark = MyHelper.getValue( ((EditText)findViewById(R.id.etRemark)).getText().toString() );

                    ContentValues values = new ContentValues();
                    values.put("type", customerTransactionEntryType);
                    values.put("userid", userId);
                    values.put("customerid", customerId);
                    values.put("otherdetails", "");
                    values.put("saleorderid", 0);
                    values.put("salepaidamount", 0);
                    // dtime records when the row was saved, while transactionndate holds the date
                    // and time the user chose.
                    values.put("dtime", MyHelper.getCurrentTimeStamp());
                    values.put("transactionndate", currentDateSQL+" "+currentTimeSQL);
                    values.put("amounttogive", amountToGive);
                    values.put("amounttotake", amountToTake);
                    values.put("remark", remark);

                    try {
                        // An edit rewrites the row by id alone; an add uses insertOrThrow so that
                        // a constraint failure reaches the catch below.
                        if(entrySubType==1)
                            myDatabase.update("customertransactions", values, "_id="+customerTransactionId, null);
                        else if(entrySubType==0)
                            myDatabase.insertOrThrow("customertransactions", null, values);

                        // The caller receives RESULT_OK with no extras, and only after the write
                        // returns without a constraint error.
                        Intent resultIntent = new Intent();
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                    catch (SQLiteConstraintException ex) {
                        MyDialog.showShortToast(AddCustomerDirectEntry.this, getString(R.string.unable_to_process));
                    }
                }
            }
        });


        // error handling
        if (MyAppHelper.isErrorTrackingEnabled()) {
            // An error-tracking session starts only when the app helper reports tracking as
            // enabled.
            Mint.initAndStartSession(this.getApplication(), "YOUR_MINT_API_KEY");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs even when onCreate finished early, because the database is opened before the
        // validity check.
        if(myDatabase != null) myDatabase.close();
    }




    /**
     * The username goes through MyHelper.clean before being quoted into the query. userId keeps -1
     * when no row or more than one row matches, and the id is read as an int and widened to long.
     */
    private void setUserId(String username) {
        String query = "SELECT _id FROM users WHERE username='"+MyHelper.clean(username)+"'";
        Cursor cursor = myDatabase.rawQuery(query, null);

        if(cursor.getCount() == 1) {
            cursor.moveToFirst();
            userId = cursor.getInt(0);
        }
        cursor.close();
    }

    /**
     * Expects the helper's timestamp as a date and a time separated by a space, each split on
     * dashes as year-month-day and hour-minute. Without a space both buttons are hidden and the
     * SQL fields stay empty.
     */
    private void setCurrentDateTime() {
        String currDate = "", currTime="";

        String dateTime = MyHelper.getCurrentTimeStampNoSeconds();
        if(dateTime.contains(" ")) {
            String []dts = dateTime.split(" ");
            if(dts[0]!=null && dts[0].contains("-")) {
                String[] dt = dts[0].split("-");
                // The month number is parsed to pick its name, so the display reads month name,
                // day and year, while the SQL date is rebuilt in year-month-day order.
                currDate = MyHelper.getMonth(Integer.parseInt(dt[1]))+" "+dt[2]+", "+dt[0];

                // If the time part has no dash, currentTime becomes an empty string and
                // currentTimeSQL keeps its prior value.
                if(dts[1].contains("-")) {
                    String[] tm = dts[1].split("-");
                    currTime = tm[0]+":"+tm[1];
                    currentTimeSQL = tm[0]+"-"+tm[1]+"-00";
                }

                currentDate = currDate;
                currentDateSQL = dt[0]+"-"+dt[1]+"-"+dt[2];
                currentTime = currTime;
                btnDate.setText(currentDate);
                btnTime.setText(currentTime);
            }
        }
        else {
            btnDate.setVisibility(View.GONE);
            btnTime.setVisibility(View.GONE);
        }
    }

    private void retrieveCustomerDetails() {
        String customerName="", customerPhone="", imgPath="";
        Cursor cursor = myDatabase.rawQuery("SELECT * FROM customers WHERE _id="+customerId, null);
        // Finding the row is what marks the request valid; with no match the header views keep
        // their layout defaults.
        if(cursor.moveToFirst()) {
            invalidCustomerType = false;
            customerName = cursor.getString( cursor.getColumnIndex("name") );
            customerPhone = cursor.getString( cursor.getColumnIndex("phone") );
            customerPhone = MyHelper.getValue(customerPhone);
            imgPath = cursor.getString( cursor.getColumnIndex("profileimgpath") );

            setCustomerDetails(customerName, customerPhone, imgPath);
        }
        cursor.close();
    }

    private void retrieveCustomerTransactionDetails() {
        // Edit mode needs an id; -1, the default when the extra is absent, closes the screen
        // through the flag.
        if(customerTransactionId==-1) {
            invalidCustomerType = true;
            return;
        }

        EditText etRemark = findViewById(R.id.etRemark);

        // Matching on customerid as well means a transaction belonging to another customer is not
        // loaded, and the fields then keep their layout defaults.
        String query = "SELECT * FROM customertransactions WHERE _id="+customerTransactionId+" AND customerid="+customerId;
        Cursor cursor = myDatabase.rawQuery(query, null);

        if(cursor.moveToFirst()) {
            int type = cursor.getInt( cursor.getColumnIndex("type") );
            String transNDate = cursor.getString( cursor.getColumnIndex("transactionndate") );
            String remark = MyHelper.getValue(cursor.getString( cursor.getColumnIndex("remark") ));
            float amountgive = cursor.getFloat( cursor.getColumnIndex("amounttogive") );
            float amounttake = cursor.getFloat( cursor.getColumnIndex("amounttotake") );

            // The amount is prefilled only when the stored type equals the requested one;
            // otherwise the entry box stays empty while remark, date and time still load.
            if(type==0 && customerTransactionEntryType==0) {
                etEntry.setText(MyHelper.clearQty(amounttake));
            }
            else if(type==1 && customerTransactionEntryType==1) {
                etEntry.setText(MyHelper.clearQty(amountgive));
            }
            etRemark.setText(remark);

            // The stored value is split on its space into date and time, the layout save writes. A
            // three-part date is shown as month name, day and year, and the SQL strings are copied
            // back unchanged, so saving without touching the pickers keeps the original moment.
            if(transNDate.contains(" ")) {
                String []tr = transNDate.split(" ");
                String dt = tr[0];
                String ti = tr[1];

                if(dt.contains("-")) {
                    String []date = dt.split("-");
                    if(date.length==3) {
                        currentDate = MyHelper.getMonth(MyHelper.getValueInteger(date[1]))+" "+date[2]+", "+date[0];
                        btnDate.setText(currentDate);
                    }
                    currentDateSQL = dt;
                }
                if(ti.contains("-")) {
                    String []time = ti.split("-");
                    if(time.length>1) {
                        currentTime = MyHelper.getValueInteger(time[0])+":"+MyHelper.getValueInteger(time[1]);
                        btnTime.setText(currentTime);
                    }
                    currentTimeSQL = ti;
                }
            }
        }
        cursor.close();
    }

    private void setCustomerDetails(String name, String phone, String imgPath) {
        boolean imageSet = false;
        // The stored path carries a one-character kind prefix, 0 for a URI and 1 for a file path,
        // and values of five or fewer trimmed characters skip the image. For example, 1/a/b.png
        // loads the file /a/b.png.
        if(imgPath!=null && imgPath.trim().length()>5) {
            String imgType = imgPath.substring(0, 1);
            imgPath = imgPath.substring(1);

            if(imgType.equals("0")) {
                Uri imageUri = Uri.parse(imgPath);
                if(imageUri == null) imageSet = false;
                else {
                    imgProfile.setImageURI(imageUri);
                    imgProfile.setVisibility(View.VISIBLE);
                    rlOutPictureProfile1.setVisibility(View.GONE);
                    imageSet = true;
                }
            }
            else if(imgType.equals("1")) {
                File imgFile = new File(imgPath);
                if(!imgFile.exists()) {
                    imageSet = false;
                }
                else {
                    // Only the file's existence is checked before its decoded bitmap goes straight
                    // to the view.
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgPath);
                    imgProfile.setImageBitmap(myBitmap);
                    imgProfile.setVisibility(View.VISIBLE);
                    rlOutPictureProfile1.setVisibility(View.GONE);
                    imageSet = true;
                }
            }
        }
        // Without an image, the initials circle is shown in place of the picture.
        if(!imageSet) {
            imgProfile.setVisibility(View.GONE);
            rlOutPictureProfile1.setVisibility(View.VISIBLE);

            if(name.trim().length()!=0) {
                String profile = "";
                // Initials come from the first two space-separated words, so Ab Cd gives AC. When
                // the split yields fewer than two words, as with a trailing space, the index error
                // falls back to the name's first character.
                if(name.contains(" ")) {
                    try {
                        String []names = name.split(" ");
                        profile = names[0].substring(0, 1).toUpperCase(Locale.ENGLISH)+names[1].substring(0, 1).toUpperCase(Locale.ENGLISH);
                    }
                    catch(IndexOutOfBoundsException ex) {
                        profile = name.substring(0, 1).toUpperCase(Locale.ENGLISH);
                    }
                }
                else {
                    profile = name.substring(0, 1).toUpperCase(Locale.ENGLISH);
                }
                txtProfile.setText(profile);
            }
        }

        // The phone line is hidden when empty, and a blank name leaves both text views untouched.
        if(name.trim().length()!=0) {
            String customerName = "<b>"+name+"</b>";
            txtCustomerName.setText(Html.fromHtml(customerName));
            txtCustomerDetails.setText(Html.fromHtml("<small>"+phone+"</small>"));
            if(phone.trim().length()==0) txtCustomerDetails.setVisibility(View.GONE);
        }
    }
}
