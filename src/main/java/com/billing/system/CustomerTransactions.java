/*
 * Shows customer ledger entries for a chosen date range, with totals and actions for each entry.
 * onCreate applies the saved language, opens the database and wires a range picker; each range
 * method builds a SELECT over customertransactions joined to customer names and hands it to
 * updateData, which refills customerTransactions, the summary labels and the RecyclerView.
 * selected(id), the CustomerTransactionEntrySelect callback, finds an entry in that list and shows
 * a credit or payment dialog with modify, delete and print actions, or opens the linked sale bill
 * through viewBill. viewBill reads the order and its stored HTML, and its edit, delete, print and
 * PDF actions change the database or start other screens.
 */
package com.billing.system;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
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
import android.print.MakePDF;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.billing.system.adapters.CustomerTransactionsAdapter;
import com.billing.system.background.BPrints;
import com.billing.system.background.CustomerTransactionFields;
import com.billing.system.background.MyDialog;
import com.billing.system.constants.MyConstants;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.billing.system.interfaces.CustomerTransactionEntrySelect;
import com.splunk.mint.Mint;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * customerTransactions always holds the rows of the last successful updateData call, and selected
 * searches that same list by id, so the list and the adapter built from it have to be replaced
 * together.
 */
public class CustomerTransactions extends AppCompatActivity implements CustomerTransactionEntrySelect {

    /**
     * Static and assigned in onCreate; every later read of preferences in this class relies on
     * onCreate having run first.
     */
    private static SharedPreferences pref = null;
    SQLiteDatabase myDatabase = null;
    TextView txtNoEntries, txtEntries, txtCredit, txtOwed, txtOverview, txtAmount, txtDateDisc;
    TextView spinnerSelectDates;
    /**
     * Rebuilt by updateData on each query; it is also the data set passed to
     * CustomerTransactionsAdapter.
     */
    ArrayList<CustomerTransactionFields> customerTransactions;
    CardView cdvEntries;
    RecyclerView lvEntries;

    // current date
    int mYear, mDay, mMonth;

    // from date
    int fYear, fDay, fMonth;
    /**
     * Display text for the custom range start, built as MyHelper.getMonth text, then day, a comma
     * and the year, for example month text + " 5,2024".
     */
    String fDate;

    // to date
    int tYear, tDay, tMonth;
    String tDate;

    /**
     * currency is prefixed to every amount label; yesterdayStatement is the end label shown for
     * the 7-day and 30-day ranges, whose SQL also stops before today.
     */
    String todaySQLDate = "", yesterdayStatement = "", currency;
    /**
     * Sums of amounttotake and amounttogive over the rows of the current query; updateData zeroes
     * them before each query so an empty result shows zero rather than the previous range's
     * totals.
     */
    double amountToTake = 0, amountToGive = 0;
    /**
     * Request code, zero, used when starting AddCustomerDirectEntry; onActivityResult compares
     * against it to know the entry screen returned.
     */
    int reqDirectEntry = 0;
    int REQUEST_ENABLE_BT = 4, REQUEST_CONNECT_DEVICE = 6;
    /**
     * Set by the custom range pickers, then overwritten from the shown from and to dates when OK
     * is pressed, so only those later values decide the range.
     */
    long fromDateMilliSeconds = 0, toDateMilliSeconds = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, so this call has to stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // changes for pref related to language
        pref = PreferenceManager.getDefaultSharedPreferences(CustomerTransactions.this);
        // The saved language code, "en" when none is stored, becomes the default Locale for this
        // process.
        String languageCode = pref.getString("languagecode", "en");
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // The configuration is updated before the layout is inflated, so the layout text and later
        // getString calls resolve in the chosen language.
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_customer_transactions);

        // Writable access is needed for the deletes in this screen; when opening it fails with
        // SQLiteException the helper's readable database is used instead.
        SqliteHelper sqliteHelper = new SqliteHelper(this);
        try {
            myDatabase = sqliteHelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            myDatabase = sqliteHelper.getReadableDatabase();
        }

        // The back arrow simply closes this screen without changing any data.
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtNoEntries = (TextView) findViewById(R.id.txtNoEntries);
        cdvEntries = (CardView) findViewById(R.id.cdvEntries);
        lvEntries = (RecyclerView) findViewById(R.id.lvEntries);
        txtDateDisc = (TextView) findViewById(R.id.txtDateDisc);

        spinnerSelectDates = (TextView) findViewById(R.id.spinnerSelectDates);

        txtEntries = (TextView) findViewById(R.id.txtEntries);
        txtCredit = (TextView) findViewById(R.id.txtCredit);
        txtOwed = (TextView) findViewById(R.id.txtOwed);
        txtOverview = (TextView) findViewById(R.id.txtOverview);
        txtAmount = (TextView) findViewById(R.id.txtAmount);

        // Empty when no currency has been saved, in which case amounts are shown as bare numbers.
        currency = pref.getString("currency", "");

        customerTransactions = new ArrayList<>();

        // The order of these seven labels must match the position checks in the item click handler
        // below, because position alone picks the query method.
        final ArrayList<String> selectDates = new ArrayList<>();
        selectDates.add(getString(R.string.today));
        selectDates.add(getString(R.string.yesterday));
        selectDates.add(getString(R.string.last_7_days));
        selectDates.add(getString(R.string.current_month));
        selectDates.add(getString(R.string.last_30_days));
        selectDates.add(getString(R.string.last_month));
        selectDates.add(getString(R.string.custom));

        // default selected date
        spinnerSelectDates.setText(getString(R.string.today));

        // Each tap builds a fresh dialog from the shared menulisting layout and hides the search
        // box, top bar, description and divider, leaving only the list of ranges.
        spinnerSelectDates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(CustomerTransactions.this);
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.menulisting);
                ListView menuListView = (ListView) dialog.findViewById(R.id.menuListView);
                EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
                etSearch.setVisibility(View.GONE);
                dialog.findViewById(R.id.relative_topbar).setVisibility(View.GONE);
                dialog.findViewById(R.id.txtDesc).setVisibility(View.GONE);
                dialog.findViewById(R.id.vw).setVisibility(View.GONE);
                menuListView.setBackgroundColor(getResources().getColor(R.color.grey_5));
                menuListView.setAdapter(new ArrayAdapter<String>(CustomerTransactions.this, R.layout.woodview, selectDates));
                menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The label is updated before the query runs, so it shows the chosen range
                        // even when the custom dialog is later cancelled.
                        spinnerSelectDates.setText(selectDates.get(position));
                        dialog.dismiss();
                        if (position == 0) {
                            todayQuery();
                        } else if (position == 1) {
                            yesterdayQuery();
                        } else if (position == 2) {
                            last7daysQuery();
                        } else if (position == 3) {
                            currentMonthQuery();
                        } else if (position == 4) {
                            last30daysQuery();
                        } else if (position == 5) {
                            lastMonthQuery();
                        } else if (position == 6) {
                            customQuery();
                        } else {
                            todayQuery();
                        }
                    }
                });
                if (selectDates.size() > 0) {
                    dialog.show();
                }
            }
        });

        // The device date is read once here; customQuery, currentMonthQuery's end label and
        // lastMonthStmt reuse these values rather than reading the clock again.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // Both ends of the custom range start on today, matching the labels customQuery shows
        // before any date is picked.
        tDay = mDay;
        tMonth = mMonth;
        tYear = mYear;

        fDay = mDay;
        fMonth = mMonth;
        fYear = mYear;

        // Calendar months start at zero, so one is added and single digits are padded; for March
        // mMonth is 2 and mmonth becomes "03".
        String mmonth = mMonth + 1 < 10 ? "0" + (mMonth + 1) :
                "" + (mMonth + 1);
        String mday = mDay < 10 ? "0" + mDay : "" + mDay;
        // Today's date alone, which sorts before all of today's times. It is the exclusive upper
        // bound of the 7-day and 30-day ranges, so those ranges end with yesterday.
        todaySQLDate = (mYear) + "-" + mmonth + "-" + mday;

        // Yesterday is found by stepping the calendar back a day, which also crosses month and
        // year ends; on January 1 it gives December 31 of the previous year.
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        int nYear = cal.get(Calendar.YEAR);
        int nMonth = cal.get(Calendar.MONTH);
        int nDay = cal.get(Calendar.DAY_OF_MONTH);

        // Built only once, so the end label of the 7-day and 30-day ranges keeps the day before
        // the date this screen was opened.
        yesterdayStatement = MyHelper.getMonth(nMonth + 1) +
                " " + nDay + "," + nYear;

        // Runs only after every view has been found, since updateData writes to them; it loads
        // today's entries as the default range.
        todayQuery();

        // A Mint error-tracking session is started only when MyAppHelper reports tracking as
        // enabled.
        if (MyAppHelper.isErrorTrackingEnabled()) {
            Mint.initAndStartSession(CustomerTransactions.this.getApplication(), "YOUR_MINT_API_KEY");
        }
    }

    /**
     * Today's entries are found by text prefix: LIKE 'yyyy-MM-dd%' matches every stored value
     * starting with today's date, whatever time follows it. Locale.ENGLISH keeps the formatted
     * digits Latin.
     */
    private void todayQuery() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date = new Date();
        String sqlDt = dateFormat.format(date);

        // The label shows the same cleaned date on both sides of the "to" text, since the range is
        // a single day.
        String dt = MyHelper.getCleanedDate(sqlDt);
        String display = dt + " " + getString(R.string.to) + " " + dt;
        txtDateDisc.setText(display);

        // Rows come newest first by _id, and customername is null for any entry whose customer row
        // no longer exists, because the join is a LEFT JOIN.
        String query = "SELECT customertransactions.*,customers.name AS customername FROM customertransactions " +
                "LEFT JOIN customers ON customers._id=customertransactions.customerid " +
                "WHERE customertransactions.transactionndate LIKE '" + sqlDt +
                "%' ORDER BY _id DESC";

        updateData(query);
    }

    /**
     * Same prefix match as todayQuery, but for the day before the current clock date; on March 1,
     * 2024 sqlDt becomes "2024-02-29".
     */
    private void yesterdayQuery() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        String sqlDt = dateFormat.format(cal.getTime());
        int nYear = cal.get(Calendar.YEAR);
        int nMonth = cal.get(Calendar.MONTH) + 1;
        int nDay = cal.get(Calendar.DAY_OF_MONTH);

        // MyHelper.getMonth is given a one-based month here, as nMonth already had one added.
        String display = MyHelper.getMonth(nMonth) + " " + nDay + "," + nYear +
                " " + getString(R.string.to) + " " + MyHelper.getMonth(nMonth) + " "
                + nDay + "," + nYear;
        txtDateDisc.setText(display);

        String query = "SELECT customertransactions.*,customers.name AS customername FROM customertransactions " +
                "LEFT JOIN customers ON customers._id=customertransactions.customerid " +
                "WHERE customertransactions.transactionndate LIKE '" + sqlDt +
                "%' ORDER BY _id DESC";

        updateData(query);
    }

    /**
     * Seven days back through yesterday: on 2024-03-10 fSqlDate is "2024-03-03" and the exclusive
     * bound todaySQLDate is "2024-03-10", so rows from March 3 to March 9 are included.
     */
    private void last7daysQuery() {
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -7);
        int nYear = cal.get(Calendar.YEAR);
        int nMonth = cal.get(Calendar.MONTH) + 1;
        int nDay = cal.get(Calendar.DAY_OF_MONTH);

        String tm = nMonth < 10 ? "0" + nMonth :
                "" + nMonth;
        String td = nDay < 10 ? "0" + nDay : "" + nDay;

        // The end of the label is yesterdayStatement because the query's upper bound stops before
        // today.
        String display = MyHelper.getMonth(nMonth) + " " + nDay + "," + nYear + " " + getString(R.string.to) + " " + yesterdayStatement;
        String fSqlDate = nYear + "-" + tm + "-" + td;
        txtDateDisc.setText(display);
        // Text comparison of the zero-padded 'yyyy-MM-dd' bound works as date comparison, and any
        // stored time after a date makes that value sort after the bare date, so the start day is
        // fully included.
        String query = "SELECT customertransactions.*,customers.name AS customername FROM customertransactions " +
                "LEFT JOIN customers ON customers._id=customertransactions.customerid " +
                "WHERE customertransactions.transactionndate >= '" + fSqlDate
                + "' AND customertransactions.transactionndate < '" + todaySQLDate
                + "' ORDER BY _id DESC";

        updateData(query);
    }

    /**
     * From the first of this month through today: on 2024-03-10 startdate is "2024-03-01" and
     * todate "2024-03-10", so the first clause covers March 1 to March 9.
     */
    private void currentMonthQuery() {
        Calendar cal = Calendar.getInstance();
        int cm = cal.get(Calendar.DAY_OF_MONTH);
        int tm = cal.get(Calendar.MONTH) + 1;
        int cy = cal.get(Calendar.YEAR);
        String cms = tm < 10 ? "0" + tm : "" + tm;
        // cy_ holds today's zero-padded day of the month, so todate is today's date alone.
        String cy_ = cm < 10 ? "0" + cm : "" + cm;

        // The end of the label uses the date captured in onCreate, while the SQL bounds use the
        // calendar read here.
        String display = MyHelper.getMonth(tm) + " 1," + cy +
                " " + getString(R.string.to) + " " + MyHelper.getMonth(mMonth + 1)
                + " " + mDay + "," + mYear;

        txtDateDisc.setText(display);

        String startdate = cy + "-" + cms + "-01";
        String todate = cy + "-" + cms + "-" + cy_;

        // The first clause ends before today, so today's rows arrive through the second
        // clause instead. DATE('now', 'localtime') gives today's local date as a bare 'YYYY-MM-DD',
        // and any 'YYYY-MM-DD HH:MM:SS' on that day sorts after it as text.
        String query = "SELECT customertransactions.*,customers.name AS customername FROM customertransactions " +
                "LEFT JOIN customers ON customers._id=customertransactions.customerid " +
                "WHERE ((customertransactions.transactionndate >= '" + startdate +
                "' AND customertransactions.transactionndate <= '" + todate +
                "') OR (customertransactions.transactionndate BETWEEN DATE('now', 'localtime') AND DATE('now', 'localtime', '+1 day'))) ORDER BY _id DESC";

        updateData(query);
    }

    private void last30daysQuery() {
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -30);
        int nYear = cal.get(Calendar.YEAR);
        int nMonth = cal.get(Calendar.MONTH) + 1;
        int nDay = cal.get(Calendar.DAY_OF_MONTH);

        String tm = nMonth < 10 ? "0" + nMonth :
                "" + nMonth;
        String td = nDay < 10 ? "0" + nDay : "" + nDay;

        String display = MyHelper.getMonth(nMonth) + " " + nDay + "," + nYear +
                " " + getString(R.string.to) + " " + yesterdayStatement;

        txtDateDisc.setText(display);

        String startdate = nYear + "-" + tm + "-" + td;
        String query = "SELECT customertransactions.*,customers.name AS customername FROM customertransactions " +
                "LEFT JOIN customers ON customers._id=customertransactions.customerid " +
                "WHERE customertransactions.transactionndate >= '" + startdate
                + "' AND customertransactions.transactionndate < '" + todaySQLDate
                + "' ORDER BY _id DESC";

        updateData(query);
    }

    /**
     * Returns the label for the last day of the month before the one captured in onCreate. The
     * calendar is moved to day one of that month and then back one day; with mMonth 0 in January
     * 2024 it lands on December 31, 2023, and the result is getMonth(12) + " 31,2023".
     */
    public String lastMonthStmt() {
        Date currentDate = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        cal.set(Calendar.MONTH, mMonth);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.DAY_OF_MONTH, -1);
        Date lastDayOfMonth = cal.getTime();
        // The date is formatted and split on "-" so the month can be passed to MyHelper.getMonth
        // as a one-based number and the day and year reused as text.
        String lastDayOfMonthString = new SimpleDateFormat("yyyy-MM-dd").format(lastDayOfMonth);
        final String[] frmDt = lastDayOfMonthString.split("-");
        return MyHelper.getMonth(Integer.parseInt(frmDt[1])) +
                " " + frmDt[2] + "," + frmDt[0];
    }

    /**
     * Covers the whole previous calendar month: in March 2024 startdate is "2024-02-01" and todate
     * "2024-03-01", with todate exclusive.
     */
    private void lastMonthQuery() {
        Calendar todayCal = Calendar.getInstance();
        int cm = todayCal.get(Calendar.MONTH) + 1;
        int cy = todayCal.get(Calendar.YEAR);
        todayCal.getMaximum(Calendar.MONTH);
        // January steps back to December of the previous year, so in January 2024 the start
        // becomes "2023-12-01".
        cm--;
        if (cm == 0) {
            cm = 12;
            cy--;
        }
        String cms = cm < 10 ? "0" + cm : "" + cm;

        // The start label is always day one of last month, and lastMonthStmt supplies its last
        // day.
        String display = MyHelper.getMonth(cm) + " 1," + cy +
                " " + getString(R.string.to) + " " + lastMonthStmt();

        txtDateDisc.setText(display);

        String startdate = cy + "-" + cms + "-01";
        // Last month ends where this month begins, so all of its last day is included. Its digits
        // are Latin, as the lower bound's and the stored dates' are.
        String todate = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(todayCal.getTime()) + "-01";

        String query = "SELECT customertransactions.*,customers.name AS customername FROM customertransactions " +
                "LEFT JOIN customers ON customers._id=customertransactions.customerid " +
                "WHERE customertransactions.transactionndate >= '" + startdate +
                "' AND customertransactions.transactionndate < '" + todate +
                "' ORDER BY _id DESC";

        updateData(query);
    }

    /**
     * Each opening resets the from and to dates to the day captured in onCreate and shows that day
     * in both labels.
     */
    private void customQuery() {
        Calendar.getInstance();
        String currentDate = MyHelper.getMonth(mMonth + 1) + " " + mDay + "," + mYear;
        fDay = tDay = mDay;
        fMonth = tMonth = mMonth;
        fYear = tYear = mYear;
        fDate = MyHelper.getMonth(fMonth + 1) + " " + fDay + "," + fYear;
        tDate = MyHelper.getMonth(tMonth + 1) + " " + tDay + "," + tYear;
        // The range dialog can be dismissed by back or outside touch; that leaves the list and
        // label as they were.
        final Dialog customDialog = new Dialog(this);
        customDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        customDialog.setContentView(R.layout.custom_time);
        customDialog.setCancelable(true);
        final TextView txtCustomTimeFrom = (TextView)
                customDialog.findViewById(R.id.txtCustomTimeFrom);
        final TextView txtCustomTimeTo = (TextView)
                customDialog.findViewById(R.id.txtCustomTimeTo);
        Button btnCustomTimeFrom = (Button) customDialog.findViewById(R.id.btnCustomTimeFrom);
        // Both labels start with the date captured in onCreate, matching the reset of the from and
        // to fields above.
        txtCustomTimeFrom.setText(Html.fromHtml("<b>" + getString(R.string.from) + ":</b> "
                + currentDate));
        txtCustomTimeTo.setText(Html.fromHtml("<b>" + getString(R.string.to) + ":</b> "
                + currentDate));
        customDialog.show();

        // The picker opens on the device's current date, not on the previously chosen from date.
        btnCustomTimeFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePickerDialog view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // The picked month is zero-based like Calendar's, so one is added
                                // only when building the label text.
                                fYear = year;
                                fMonth = monthOfYear;
                                fDay = dayOfMonth;
                                fDate = MyHelper.getMonth(fMonth + 1) + " " + fDay + "," + fYear;
                                String str = "<b>" + getString(R.string.from) + ":</b> "
                                        + fDate;
                                txtCustomTimeFrom.setText(Html.fromHtml(str));
                                // This calendar keeps the current time of day, so the stored
                                // milliseconds are not midnight of the picked day.
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, monthOfYear);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                fromDateMilliSeconds = calendar.getTimeInMillis();
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                dpd.setThemeDark(false);
                dpd.setAccentColor(getResources().getColor(R.color.colorPrimary));
                dpd.show(getSupportFragmentManager(), "Datetimepicker");
            }
        });

        ((Button) customDialog.findViewById(R.id.btnCustomTimeTo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the from picker, writing the to fields and the to label instead; it uses
                // a separate fragment tag.
                final Calendar c = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePickerDialog view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                tYear = year;
                                tMonth = monthOfYear;
                                tDay = dayOfMonth;
                                tDate = MyHelper.getMonth(tMonth + 1) + " " + tDay + "," + tYear;
                                String str = "<b>" + getString(R.string.to) + ":</b> "
                                        + tDate;
                                txtCustomTimeTo.setText(Html.fromHtml(str));
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, monthOfYear);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                toDateMilliSeconds = calendar.getTimeInMillis();
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                dpd.setThemeDark(false);
                dpd.setAccentColor(getResources().getColor(R.color.colorPrimary));
                dpd.show(getSupportFragmentManager(), "Datetimepicker1");
            }
        });

        ((Button) customDialog.findViewById(R.id.btnCustomTimeOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();

                // The millisecond fields are taken from the shown from and to dates here. If
                // the dates are equal or in reverse order, today's range is shown instead.
                Calendar shownCal = Calendar.getInstance();
                // Calendar.set leaves the time of day unchanged, and both dates get the same time,
                // so the comparison below depends on the dates alone.
                shownCal.set(fYear, fMonth, fDay);
                fromDateMilliSeconds = shownCal.getTimeInMillis();
                shownCal.set(tYear, tMonth, tDay);
                toDateMilliSeconds = shownCal.getTimeInMillis();
                if (fromDateMilliSeconds < toDateMilliSeconds) {
                    // One is added to the to day so the exclusive bound covers all of that day;
                    // for a to date of January 31, 2024 the bound is "2024-01-32", which as text
                    // still sorts after every time on the 31st and before any February date.
                    int to_date = tDay + 1;
                    String tfm = fMonth + 1 < 10 ? "0" + (fMonth + 1) : "" + (fMonth + 1);
                    String tfd = fDay < 10 ? "0" + (fDay)
                            : "" + (fDay);

                    String ttm = tMonth + 1 < 10 ? "0" + (tMonth + 1) : "" + (tMonth + 1);
                    String ttd = to_date < 10 ? "0" + (to_date) : "" + to_date;

                    String display = fDate + " " + getString(R.string.to) + " " + tDate;

                    txtDateDisc.setText(display);

                    // Example: from March 5 to March 9, 2024 gives frmDate "2024-03-05" and toDate
                    // "2024-03-10".
                    String frmDate = fYear + "-" + tfm + "-" + tfd;
                    String toDate = tYear + "-" + ttm + "-" + ttd;
                    // The lower bound is strict, but a stored value on the from day followed by a
                    // time sorts after the bare date, so the from day's timed entries still pass.
                    String query = "SELECT customertransactions.*,customers.name AS customername FROM customertransactions " +
                            "LEFT JOIN customers ON customers._id=customertransactions.customerid " +
                            "WHERE customertransactions.transactionndate >'" + frmDate +
                            "' AND customertransactions.transactionndate<'" + toDate +
                            "' ORDER BY _id DESC";

                    updateData(query);
                } else {
                    // The label set earlier in the picker still reads the custom choice while
                    // today's rows are shown.
                    todayQuery();
                }
            }
        });

        ((Button) customDialog.findViewById(R.id.btnCustomTimeCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling keeps any dates already picked in the f and t fields, but the next
                // opening of customQuery resets them.
                customDialog.dismiss();
            }
        });
    }

    /**
     * Runs the query, refills customerTransactions and the totals, then updates the summary labels
     * and list. Nothing is changed when the query text is empty after MyHelper.getValue and
     * trimming.
     */
    private void updateData(String query) {
        if (MyHelper.getValue(query).trim().length() == 0) {
            return;
        }

        // The cursor is closed at the end of both branches below.
        Cursor cur = myDatabase.rawQuery(query, null);

        int count = cur.getCount();

        // Totals and the list are cleared before reading rows, so a range with no entries never
        // shows the previous range's data.
        amountToGive = 0;
        amountToTake = 0;

        customerTransactions.clear();

        // With no rows the list card is hidden, the three labels show only their titles and the
        // balance reads zero in red.
        if (cur.getCount() == 0) {
            txtNoEntries.setVisibility(View.VISIBLE);
            cdvEntries.setVisibility(View.GONE);
            String ent = "<font color='#666666'>" + getString(R.string.entries)
                    + "</font>";
            String crd = "<font color='#666666'>" + getString(R.string.credit)
                    + "</font>";
            String owd = "<font color='#666666'>" + getString(R.string.owed)
                    + "</font>";
            txtEntries.setText(Html.fromHtml(ent));
            txtCredit.setText(Html.fromHtml(crd));
            txtOwed.setText(Html.fromHtml(owd));

            txtOverview.setText(getString(R.string.balance_amount));
            txtAmount.setText(Html.fromHtml("<font color='#FF0000'><b>" + currency +
                    "0</b></font>"));
        } else {
            // moveToFirst is safe here because the count is above zero, and the do-while then
            // visits each row once.
            txtNoEntries.setVisibility(View.GONE);
            cdvEntries.setVisibility(View.VISIBLE);

            cur.moveToFirst();

            // Local sums are copied into the fields only after all rows are read.
            double ag = 0, at = 0;

            do {
                long id = cur.getLong(cur.getColumnIndex("_id"));
                long customerid = cur.getLong(cur.getColumnIndex("customerid"));

                // type
                // 0 => credit
                // 1 => payment
                // 2 => sale
                int type = cur.getInt(cur.getColumnIndex("type"));
                // Every column is looked up by name, so the SELECT must keep the customername
                // alias and the customertransactions column names.
                String name = cur.getString(cur.getColumnIndex("customername"));
                float amounttogive = cur.getFloat(cur.getColumnIndex("amounttogive"));
                float amounttotake = cur.getFloat(cur.getColumnIndex("amounttotake"));
                String transactionnDate = cur.getString(cur.getColumnIndex("transactionndate"));
                int saleorderid = cur.getInt(cur.getColumnIndex("saleorderid"));
                float salepaidamount = cur.getFloat(cur.getColumnIndex("salepaidamount"));
                String otherdetails = cur.getString(cur.getColumnIndex("otherdetails"));
                String remark = cur.getString(cur.getColumnIndex("remark"));
                // The float column values are added into double sums, so precision of the stored
                // floats carries into the totals.
                ag += amounttogive;
                at += amounttotake;
                customerTransactions.add(new CustomerTransactionFields(name, customerid, id,
                        type, amounttotake, amounttogive, saleorderid, transactionnDate,
                        salepaidamount, otherdetails, remark));
            } while (cur.moveToNext());

            amountToGive = ag;
            amountToTake = at;

            String ent = "<font color='#666666'>" + getString(R.string.entries)
                    + "</font>";
            String crd = "<font color='#666666'>" + getString(R.string.credit)
                    + "</font>";
            String owd = "<font color='#666666'>" + getString(R.string.owed)
                    + "</font>";

            // The number of rows is shown under the entries title.
            ent += "<br />" + count;

            // Equal totals, including both zero, show a zero balance in red and leave the credit
            // and owed labels without amounts.
            if (amountToGive == amountToTake) {
                txtOverview.setText(getString(R.string.balance_amount));
                txtAmount.setText(Html.fromHtml("<font color='#FF0000'><b>" + currency +
                        "0</b></font>"));
            } else {
                // Example: amountToTake 500 and amountToGive 200 show a balance of 300 in red; the
                // reverse shows an advance of 300 in green.
                if (amountToTake > amountToGive) {
                    txtOverview.setText(getString(R.string.balance_amount));
                    txtAmount.setText(Html.fromHtml("<font color='#FF0000'><b>" + currency +
                            MyHelper.clearQty(amountToTake - amountToGive) +
                            "</b></font>"));
                } else if (amountToGive > amountToTake) {
                    txtOverview.setText(getString(R.string.advance_amount));
                    txtAmount.setText(Html.fromHtml("<font color='#267F00'><b>" + currency +
                            MyHelper.clearQty(amountToGive - amountToTake) +
                            "</b></font>"));
                }

                // for Credit
                if (amountToTake > 0) {
                    // The credit and owed amounts are only added when the totals differ and each
                    // is above zero, so with take 500 and give 200 both lines show.
                    crd += "<br /><font color='#FF0000'><b>" + currency +
                            MyHelper.clearQty(amountToTake) + "</b></font>";
                }

                // for Owed
                if (amountToGive > 0) {
                    owd += "<br /><font color='#267F00'><b>" + currency +
                            MyHelper.clearQty(amountToGive) + "</b></font>";
                }
            }

            txtEntries.setText(Html.fromHtml(ent));
            txtCredit.setText(Html.fromHtml(crd));
            txtOwed.setText(Html.fromHtml(owd));

            // A new layout manager and adapter are attached on every query rather than updating
            // the old adapter in place.
            LinearLayoutManager llm = new LinearLayoutManager(CustomerTransactions.this);
            lvEntries.setLayoutManager(llm);
            lvEntries.setHasFixedSize(true);
            // This activity is passed to the adapter along with the rebuilt list and the currency
            // text; as it implements CustomerTransactionEntrySelect, selected below is its entry
            // callback.
            CustomerTransactionsAdapter customerTransactionsAdapter =
                    new CustomerTransactionsAdapter(CustomerTransactions.this,
                            CustomerTransactions.this, customerTransactions, currency,
                            CustomerTransactions.this);
            lvEntries.setAdapter(customerTransactionsAdapter);
        }
        cur.close();
    }

    /**
     * Finds the entry with the given id in customerTransactions by a linear scan; if none matches
     * nothing is shown. Credit entries with a positive amounttotake and payment entries with a
     * positive amounttogive get a details dialog; sale entries open their bill through viewBill;
     * any other case closes the dialog right away.
     */
    @Override
    public void selected(long id) {
        for (int i = 0; i < customerTransactions.size(); i++) {
            long entryid = customerTransactions.get(i).id;
            if (entryid == id) {
                final int type = customerTransactions.get(i).type;
                final long customerid = customerTransactions.get(i).customerId;
                // Name and remark go through MyHelper.getValue so the null customername from the
                // LEFT JOIN can be printed and trimmed.
                final String customername = MyHelper.getValue(customerTransactions.get(i).name);
                float amounttogive = customerTransactions.get(i).amounttogive;
                float amounttotake = customerTransactions.get(i).amounttotake;
                String transactionnDate = customerTransactions.get(i).transactionnDate;
                float salepaidamount = customerTransactions.get(i).salepaidamount;
                final String remark = MyHelper.getValue(customerTransactions.get(i).remark);

                // The dialog is shown before its text is filled; for sale and unmatched entries it
                // is dismissed again in the branches below.
                final Dialog entryDialog = new Dialog(CustomerTransactions.this);
                entryDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                entryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                entryDialog.setContentView(R.layout.product_details);
                entryDialog.setCancelable(true);
                entryDialog.show();

                TextView txtCustomDialogTitle = (TextView) entryDialog.findViewById(R.id.txtCustomDialogTitle);
                final TextView txtDesc = (TextView) entryDialog.findViewById(R.id.txtDesc);
                final AppCompatImageView imgModify = (AppCompatImageView)
                        entryDialog.findViewById(R.id.imgModify);
                final AppCompatImageView imgDelete = (AppCompatImageView)
                        entryDialog.findViewById(R.id.imgDelete);
                AppCompatImageView imgClose = (AppCompatImageView)
                        entryDialog.findViewById(R.id.imgClose);
                final AppCompatImageView imgPrint = (AppCompatImageView)
                        entryDialog.findViewById(R.id.imgPrint);
                // The entry id is copied into a final local so the modify and delete listeners can
                // use it.
                final long ctid = id;

                // reprinting is offered only for thermal printers
                boolean allowReprintBills = pref.getBoolean("allow_reprint_bills", true);
                String default_printer = pref.getString("default_printer", "thermal");

                if (allowReprintBills) {
                    if (default_printer.equals("thermal")) {
                        imgPrint.setVisibility(View.VISIBLE);
                    }
                }

                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        entryDialog.dismiss();
                    }
                });

                // The shared product_details layout has an add-stock button that has no meaning
                // for ledger entries, so it is hidden.
                AppCompatImageView imgAddStock = (AppCompatImageView) entryDialog.findViewById(R.id.imgAddStock);
                imgAddStock.setVisibility(View.GONE);

                // Stays empty for types other than credit and payment; only those two branches
                // fill it for the print action.
                String printingContent = "";
                // The credit amount is amounttotake; the HTML text goes to the dialog while
                // printingContent holds a plain-text copy with newlines for the printer.
                if (type == 0 && amounttotake > 0) {
                    txtCustomDialogTitle.setText(Html.fromHtml("<font color='#FF0000'>" +
                            getString(R.string.credit_entry) + "</font>"));
                    String gd_content = "";
                    gd_content = MyHelper.getCleanedDateTime2(transactionnDate)
                            + "<br /><br /><b>" + getString(R.string.amount) + ":</b> " +
                            currency + MyHelper.clearQty(amounttotake);
                    printingContent = MyHelper.getCleanedDateTime2(transactionnDate)
                            + "\nCredit Amount: " +
                            currency + MyHelper.clearQty(amounttotake);

                    // The remark line is added to the dialog text only when it is not blank, and
                    // never to the printed text.
                    if (remark.trim().length() != 0) {
                        gd_content += "<br />" + getString(R.string.remark) + ": " + remark;
                    }
                    txtDesc.setText(Html.fromHtml(gd_content));
                } else if (type == 1 && amounttogive > 0) {
                    // Payment entries read amounttogive and are titled in green, otherwise
                    // matching the credit branch.
                    txtCustomDialogTitle.setText(Html.fromHtml("<font color='#267F00'>" +
                            getString(R.string.payment_entry) + "</font>"));
                    String gd_content = "";
                    gd_content = MyHelper.getCleanedDateTime2(transactionnDate)
                            + "<br /><br /><b>" + getString(R.string.amount) + ":</b> " +
                            currency + MyHelper.clearQty(amounttogive);
                    printingContent = MyHelper.getCleanedDateTime2(transactionnDate)
                            + "\nPaid Amount: " +
                            currency + MyHelper.clearQty(amounttogive);

                    if (remark.trim().length() != 0) {
                        gd_content += "<br />" + getString(R.string.remark) + ": " + remark;
                    }
                    txtDesc.setText(Html.fromHtml(gd_content));
                } else if (type == 2) {
                    // Sale entries skip the details dialog and open the order whose id is
                    // saleorderid.
                    entryDialog.dismiss();
                    final int saleorderid = customerTransactions.get(i).saleorderid;
                    String otherdetails = customerTransactions.get(i).otherdetails;
                    String billno_ = "";
                    // otherdetails is split on a fixed separator and the part before it is used as
                    // the bill number; without the separator billno_ stays empty and the title
                    // shows only "#".
                    if (otherdetails.contains("tH5d6Bf")) {
                        String[] dt = otherdetails.split("tH5d6Bf");
                        billno_ = dt[0];
                    }
                    viewBill(saleorderid, billno_);
                } else {
                    // Entries that are neither a positive credit, a positive payment nor a sale
                    // get no dialog.
                    entryDialog.dismiss();
                }

                // printingContent is copied into a final local because the print listener below
                // needs a final value.
                final String finalPrintingContent = printingContent;
                imgModify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        entryDialog.dismiss();
                        // Only credit and payment entries can be modified; custentrytype passes
                        // the entry type to AddCustomerDirectEntry, with customerid and the
                        // transaction id identifying the row.
                        if (type == 0) {
                            Intent intent = new Intent(CustomerTransactions.this,
                                    AddCustomerDirectEntry.class);
                            intent.putExtra("customerid", customerid);
                            intent.putExtra("customertransactionid", ctid);
                            intent.putExtra("custentrytype", 0);
                            intent.putExtra("entrytype", 1);
                            // Started for a result so onActivityResult can reload the list when
                            // the entry screen reports RESULT_OK.
                            startActivityForResult(intent, reqDirectEntry);
                        } else if (type == 1) {
                            Intent intent = new Intent(CustomerTransactions.this,
                                    AddCustomerDirectEntry.class);
                            intent.putExtra("customerid", customerid);
                            intent.putExtra("customertransactionid", ctid);
                            intent.putExtra("custentrytype", 1);
                            intent.putExtra("entrytype", 1);
                            startActivityForResult(intent, reqDirectEntry);
                        }
                    }
                });

                // Asks for confirmation first; only the positive answer deletes the row by its
                // _id, after which the list reloads with today's range.
                imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        entryDialog.dismiss();

                        String msg = getString(R.string.confirm_delete_entry);
                        MyDialog.getConfirmDialog(CustomerTransactions.this,
                                getString(R.string.confirm_delete), msg,
                                getString(R.string.yes),
                                getString(R.string.no), true,
                                new AlertMagnatic() {
                                    @Override
                                    public void PositiveMethod(DialogInterface dialog, int id) {
                                        myDatabase.execSQL("DELETE FROM customertransactions WHERE _id=" + ctid);
                                        MyDialog.showShortToast(CustomerTransactions.this, getString(R.string.entry_deleted));
                                        todayQuery();
                                    }

                                    @Override
                                    public void NegativeMethod(DialogInterface dialog, int id) {

                                    }
                                });

                    }
                });

                // Builds a short receipt: the saved business name (default "POS Billing") large
                // and centered, a dashed line, the customer name, the entry text and a blank bold
                // line.
                imgPrint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String rname = pref.getString("rname", "POS Billing");

                        ArrayList<BPrints> printContents = new ArrayList<>();
                        printContents.add(new BPrints(MyConstants.bigBold, MyConstants.alignCenter, rname));
                        printContents.add(new BPrints(MyConstants.normal, MyConstants.alignCenter, "----------------"));
                        printContents.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, customername));
                        printContents.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, finalPrintingContent));
                        printContents.add(new BPrints(MyConstants.bold, MyConstants.alignLeft, "\n"));

                        // Printing only goes ahead for the thermal printer setting, and only when
                        // MyHelper.isDFMInstalled reports "bprint"; otherwise nothing happens for
                        // thermal or a toast is shown for other printers.
                        String default_printer = pref.getString("default_printer", "thermal");
                        if (default_printer.equals("thermal")) {
                            if(MyHelper.isDFMInstalled(CustomerTransactions.this,"bprint")) {
                                try {
                                    // PrintReceipt is loaded by class name, so a missing class is
                                    // caught and only its stack trace printed; receipttype 1 with
                                    // the BPrints JSON is passed here.
                                    Intent bprintIntent = new Intent(CustomerTransactions.this,
                                            Class.forName("mate.bluetoothprint.PrintReceipt"));
                                    bprintIntent.putExtra("receipttype", 1);
                                    bprintIntent.putExtra("bprint", MyHelper.getBPrintJSON(printContents));
                                    startActivity(bprintIntent);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            MyDialog.showShortToast(CustomerTransactions.this,
                                    "Only Thermal Printer supported at present");
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens the stored bill of an order in a dialog with edit, delete, print and PDF actions. The
     * order must match exactly one row; otherwise the cursor is closed and nothing is shown.
     */
    private void viewBill(final int ordersid, String billNo) {
        final String billno = billNo;
        // htmlcontent comes from ordershtmlbillcontent through a LEFT JOIN, so it is null when no
        // stored HTML exists for the order.
        Cursor cur2 = myDatabase.rawQuery("SELECT orders.*,ordershtmlbillcontent.content AS htmlcontent FROM orders LEFT JOIN " +
                "ordershtmlbillcontent ON ordershtmlbillcontent.ordersid=orders._id " +
                "WHERE orders._id=" + ordersid, null);
        if (cur2.getCount() == 1) {
            cur2.moveToFirst();
            // The order fields are read into final locals before the cursor is closed, so the
            // listeners below can still use them.
            final int customerid = cur2.getInt(cur2.getColumnIndex("customerid"));
            final int order_no = cur2.getInt(cur2.getColumnIndex("order_no"));
            final float grand_total = cur2.getFloat(cur2.getColumnIndex("grand_total"));
            final String customerbilling = cur2.getString(cur2.getColumnIndex("customerbilling"));
            String htmlcontent = cur2.getString(cur2.getColumnIndex("htmlcontent"));
            cur2.close();
            final Dialog billDialog = new Dialog(CustomerTransactions.this);
            billDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            billDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            billDialog.setContentView(R.layout.viewbill_dialog);
            billDialog.setCancelable(true);
            billDialog.show();
            LinearLayout llout = (LinearLayout) billDialog.findViewById(R.id.llout);
            TextView txtCustomDialogTitle = (TextView) billDialog.findViewById(R.id.txtCustomDialogTitle);

            // The WebView is created in code and added to the llout container, filling its width
            // and wrapping its content height.
            WebView webView = new WebView(CustomerTransactions.this);
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            String title_str = "<i>#" + billno + "</i>";
            txtCustomDialogTitle.setText(Html.fromHtml(title_str));

            // A null base URL loads the stored HTML as plain UTF-8 page data.
            webView.loadDataWithBaseURL(null, htmlcontent, "text/html", "utf-8", null);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(CustomerTransactions.this);
            // The bill's default font size is the saved print font size, 12 when none is set.
            int fontsize = sharedPreferences.getInt("multilingualprintnormalfontsize", 12);
            webView.getSettings().setDefaultFontSize(fontsize);
            llout.addView(webView);

            // The dialog window is widened to the full screen width after it is shown, so the bill
            // is not squeezed by the default dialog width.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = billDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            AppCompatImageView imgClose = (AppCompatImageView) billDialog.findViewById(R.id.imgClose);

            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    billDialog.dismiss();
                }
            });
            // Edit and delete appear only when bill editing is enabled and the user is an admin;
            // printing appears only when reprinting is allowed and the printer setting is thermal.
            final boolean isedit_bill = pref.getBoolean("edit_bill", true);
            final boolean allowReprintBills = pref.getBoolean("allow_reprint_bills", true);
            final boolean isAdmin = MyHelper.isUserAdmin(CustomerTransactions.this);

            AppCompatImageView imgEdit = (AppCompatImageView) billDialog.findViewById(R.id.imgEdit);
            AppCompatImageView imgDelete = (AppCompatImageView) billDialog.findViewById(R.id.imgDelete);
            AppCompatImageView imgPrint = (AppCompatImageView) billDialog.findViewById(R.id.imgPrint);

            if (isedit_bill) {
                if (isAdmin) {
                    imgEdit.setVisibility(View.VISIBLE);
                    imgDelete.setVisibility(View.VISIBLE);
                }
            }

            String default_printer = pref.getString("default_printer", "thermal");

            if (allowReprintBills) {
                if (default_printer.equals("thermal")) {
                    imgPrint.setVisibility(View.VISIBLE);
                }
            }

            // Read when the bill is shown, so later changes to the stock setting do not affect
            // this dialog's edit and delete actions.
            final boolean tousestockquantity = pref.getBoolean("use_stock_quantity", true);

            // On confirmation the order's ledger rows are removed first, then the billing screen
            // opens in edit mode for the same order with its number, customer and the stock
            // restore flag.
            imgEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    billDialog.dismiss();
                    String msg = getString(R.string.confirmedit) + " #" + billno;

                    MyDialog.getConfirmDialog(CustomerTransactions.this,
                            getString(R.string.confirm), msg,
                            getString(R.string.yes),
                            getString(R.string.no), true,
                            new AlertMagnatic() {
                                @Override
                                public void PositiveMethod(DialogInterface dialog, int id) {
                                    // delete from customertransactions table
                                    myDatabase.execSQL("DELETE FROM customertransactions " +
                                            "WHERE saleorderid=" + ordersid);

                                    final boolean tousestockquantity_ = tousestockquantity;
                                    Intent intent = new Intent(CustomerTransactions.this, BillingGridWithTables.class);
                                    intent.putExtra("bill_edit_mode", true);
                                    intent.putExtra("ordersid", ordersid);
                                    intent.putExtra("order_no", order_no);
                                    intent.putExtra("customerbilling", customerbilling);
                                    intent.putExtra("customerid", customerid);
                                    intent.putExtra("bill_edit_mode_restore_stock", tousestockquantity_);
                                    startActivity(intent);
                                    // This screen is closed after starting the editor, so its list
                                    // is not reloaded here.
                                    finish();
                                }

                                @Override
                                public void NegativeMethod(DialogInterface dialog, int id) {

                                }
                            });
                }
            });

            // On confirmation the order's stock, sales, ledger rows and order row are removed in
            // turn, then the list reloads with today's range.
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    billDialog.dismiss();
                    String msg = getString(R.string.confirmdelete1) + " #" + billno;

                    MyDialog.getConfirmDialog(CustomerTransactions.this,
                            getString(R.string.confirm), msg,
                            getString(R.string.yes),
                            getString(R.string.no), true,
                            new AlertMagnatic() {
                                @Override
                                public void PositiveMethod(DialogInterface dialog, int id) {

                                    final boolean tousestockquantity_ = tousestockquantity;
                                    Cursor cur = null;
                                    // Sale items are found through the mysales rows whose orderid
                                    // is this order.
                                    String query = "SELECT * FROM mysalesitems " +
                                            "WHERE mysalesid IN (SELECT _id FROM mysales WHERE orderid=" + ordersid + ")";
                                    cur = myDatabase.rawQuery(query, null);
                                    if (cur.getCount() > 0) {
                                        cur.moveToFirst();
                                        do {
                                            // Rows with a null or empty myproductsid are skipped
                                            // and only logged, since no product stock can be
                                            // returned for them.
                                            if (!(cur.getString(cur.getColumnIndex("myproductsid")) == null || cur.getString(cur.getColumnIndex("myproductsid")).equals(""))) {
                                                int myproductsid = cur.getInt(cur.getColumnIndex("myproductsid"));
                                                float stockqty = cur.getFloat(cur.getColumnIndex("qty"));
                                                if (tousestockquantity_) {
                                                    // Each item's quantity is added back to its
                                                    // product's stock when stock tracking is on; a
                                                    // quantity of 2.5 raises that product's stock by
                                                    // 2.5.
                                                    myDatabase.execSQL("UPDATE myproducts SET stock=stock+" + stockqty + " WHERE _id=" + myproductsid);
                                                }
                                            } else {
                                                Log.v("prod id", "null");
                                            }
                                        } while (cur.moveToNext());
                                        // The mysales rows are deleted only when items were found
                                        // for them; with no items they remain.
                                        myDatabase.execSQL("DELETE FROM mysales WHERE orderid=" + ordersid);
                                    }
                                    cur.close();

                                    myDatabase.execSQL("DELETE FROM customertransactions " +
                                            "WHERE saleorderid=" + ordersid);

                                    // The order row is removed last, and its affected-row count
                                    // decides whether the deletion is recorded.
                                    int affected_rows = myDatabase.delete("orders", "_id=" + ordersid, null);
                                    if (affected_rows > 0) {
                                        MyDialog.showLongToast(getApplicationContext(), "Entry deleted!");
                                        // The deletion is logged in billmodifies with the current
                                        // time, the saved user name ("unknown" if none), the order
                                        // number, type "1", the grand total and userid 0.
                                        ContentValues cv = new ContentValues();
                                        cv.put("date_created", MyHelper.getCurrentTimeStamp());
                                        String user_entry = pref.getString("user", "unknown");
                                        cv.put("user", user_entry);
                                        cv.put("order_no", order_no);
                                        // "1" => bill deleted
                                        cv.put("type", "1");
                                        cv.put("billamt", grand_total);
                                        cv.put("userid", 0);
                                        try {
                                            // A constraint failure on this audit insert is caught
                                            // and ignored, so the delete itself still completes
                                            // and the list still reloads.
                                            myDatabase.insert("billmodifies", null, cv);
                                        } catch (SQLiteConstraintException e) {
                                        }
                                    }
                                    todayQuery();
                                }

                                @Override
                                public void NegativeMethod(DialogInterface dialog, int id) {

                                }
                            });
                }
            });

            // A codepage option of 4 blocks reprinting with a toast; any other value, 2 when none
            // is saved, goes to printBill.
            imgPrint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    billDialog.dismiss();
                    int codepageoption = pref.getInt("codepageoption", 2);
                    if (codepageoption != 4) {
                        printBill(ordersid);
                    } else {
                        MyDialog.showShortToast(getApplicationContext(),
                                getString(R.string.functionforbluetoothprinteronly));
                    }
                }
            });

            // The shown bill as a PDF, as CustomerProfile.viewBill makes it: MakePDF with action 0
            // and a random name under the app's Temp folder.
            billDialog.findViewById(R.id.imgPDF).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Temp folder is created first so MakePDF has a folder for its file; each
                    // tap uses a new six-character random name.
                    new File(MyHelper.getAppPath() + "/Temp").mkdirs();
                    Intent pdfintent = new Intent(CustomerTransactions.this, MakePDF.class);
                    // The stored HTML is handed over as it was loaded, so a bill without stored
                    // HTML passes null.
                    pdfintent.putExtra("html", htmlcontent);
                    pdfintent.putExtra("filepath", MyHelper.getAppPath() + "/Temp/" + MyHelper.getRandomString(6) + ".pdf");
                    pdfintent.putExtra("action", 0);
                    startActivity(pdfintent);
                }
            });
        } else {
            cur2.close();
        }
    }

    /**
     * Only the direct-entry screen uses a request code here, and a RESULT_OK from it reloads
     * today's range so the edit is shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == reqDirectEntry) {
            if (resultCode == RESULT_OK) {
                todayQuery();
            }
        }
    }

    /**
     * Reprints the bill on the thermal printer as CustomerProfile does: PrintReceipt, loaded by
     * name, gets receipt type 0 with the order id and currency.
     */
    protected void printBill(int ordersid) {
        // A non-thermal printer setting gets a toast; for thermal, nothing happens unless
        // MyHelper.isDFMInstalled reports "bprint".
        if (!pref.getString("default_printer", "thermal").equals("thermal")) {
            MyDialog.showShortToast(getApplicationContext(), getString(R.string.functionforbluetoothprinteronly));
        } else if (MyHelper.isDFMInstalled(CustomerTransactions.this, "bprint")) {
            // The receipt screen is loaded by class name, so a missing class only prints its stack
            // trace.
            try {
                Intent bprintreceipt = new Intent(CustomerTransactions.this, Class.forName("mate.bluetoothprint.PrintReceipt"));
                bprintreceipt.putExtra("orderid", ordersid);
                bprintreceipt.putExtra("receiptcurrency", currency);
                bprintreceipt.putExtra("receipttype", 0);
                startActivity(bprintreceipt);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
