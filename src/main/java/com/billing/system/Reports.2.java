package com.billing.system;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.billing.system.helpers.MyHelper;
import com.billing.system.interfaces.WebSync;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Report screen that builds date filters. Each query method sets dateRange for display,
 * wherecluase as the SQL condition on date_created and singleDayReport, then calls updateData,
 * which reads them.
 */
public class Reports extends AppCompatActivity implements WebSync {

    String yesterdayStatement;
    String todaySQLDate;
    ImageView imgPrint, imgPDF, imgCSV, imgShare;
    TextView txtDateStatement, txtFinalStatement;
    /**
     * Stays null until one of the query methods has run.
     */
    String wherecluase = null;
    String dateRange = "";
    boolean singleDayReport = false;
    int mYear, mMonth, mDay, fYear, fMonth, fDay, tYear, tMonth, tDay;
    String fDate, tDate;
    String reportsType = "";
    String productName = null;

    String doctorName = "";
    String billingDateRange = "";
    /**
     * Zero until a date is picked in the custom range dialog; compared in the OK handler to decide
     * between a custom range and today.
     */
    long fromDateMilliSeconds = 0, toDateMilliSeconds = 0;

    public void customQuery() {
        billingDateRange = "";
        Calendar.getInstance();

        String todaysDate = getMonth(mMonth + 1) + " " + mDay + "," + mYear;
        // Both ends of the custom range start at the m* date until a picker changes them.
        fDay = tDay = mDay;
        fMonth = tMonth = mMonth;
        fYear = tYear = mYear;

        fDate = getMonth(fMonth + 1) + " " + fDay + "," + fYear;
        tDate = getMonth(tMonth + 1) + " " + tDay + "," + tYear;

        final Dialog dialog1 = new Dialog(this);
        dialog1.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog1.setContentView(R.layout.custom_time);
        dialog1.setCancelable(true);

        final TextView txtCustomTimeFrom = (TextView) dialog1.findViewById(R.id.txtCustomTimeFrom);
        final TextView txtCustomTimeTo = (TextView) dialog1.findViewById(R.id.txtCustomTimeTo);

        txtCustomTimeFrom.setText(Html.fromHtml("<b>" + getString(R.string.from) + ":</b> " + todaysDate));
        txtCustomTimeTo.setText(Html.fromHtml("<b>" + getString(R.string.to) + ":</b> " + todaysDate));


        dialog1.show();

        Button btnCustomTimeFrom = (Button) dialog1.findViewById(R.id.btnCustomTimeFrom);
        btnCustomTimeFrom.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // These locals shadow the fields, so the picker opens on the current date rather
                // than the range already chosen.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog tpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                        fDay = dayOfMonth;
                        fMonth = monthOfYear;
                        fYear = year;

                        fDate = getMonth(fMonth + 1) + " " + fDay + "," + fYear;
                        String printDate = "<b>" + getString(R.string.from) + ":</b> " + fDate;
                        txtCustomTimeFrom.setText(Html.fromHtml(printDate));

                        /**
                         * Milliseconds of the from-date, compared with the to-date
                         */
                        Calendar cc = Calendar.getInstance();
                        // Only the date fields are set; hour, minute and second keep the moment of
                        // picking, so the millisecond comparison also depends on when each date
                        // was picked.
                        cc.set(Calendar.YEAR, year);
                        cc.set(Calendar.MONTH, monthOfYear);
                        cc.set(Calendar.DATE, dayOfMonth);

                        fromDateMilliSeconds = cc.getTimeInMillis();

                    }
                }, mYear, mMonth, mDay);
                tpd.setThemeDark(false);
                //datepick dialog for color
                tpd.setAccentColor(getResources().getColor(R.color.colorPrimary));
                tpd.show(getSupportFragmentManager(), "Datetimepicker");
            }
        });

        Button btnCustomTimeTo = (Button) dialog1.findViewById(R.id.btnCustomTimeTo);
        btnCustomTimeTo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog tpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                        tYear = year;
                        tMonth = monthOfYear;
                        tDay = dayOfMonth;

                        tDate = getMonth(tMonth + 1) + " " + tDay + "," + tYear;
                        String printDate = "<b>" + getString(R.string.to) + ":</b> " + tDate;
                        txtCustomTimeTo.setText(Html.fromHtml(printDate));

                        /**
                         * Milliseconds of the to-date, compared with the from-date
                         */
                        Calendar cc = Calendar.getInstance();
                        cc.set(Calendar.YEAR, year);
                        cc.set(Calendar.MONTH, monthOfYear);
                        cc.set(Calendar.DATE, dayOfMonth);

                        toDateMilliSeconds = cc.getTimeInMillis();
                    }
                }, mYear, mMonth, mDay);
                tpd.setThemeDark(false);
                tpd.setAccentColor(getResources().getColor(R.color.colorPrimary));
                tpd.show(getSupportFragmentManager(), "Datetimepicker1");
            }
        });

        final Button btnCustomTimeOk = (Button) dialog1.findViewById(R.id.btnCustomTimeOk);
        btnCustomTimeOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog1.dismiss();

                // Falls back to today's report when the to-date is not after the from-date. This
                // also happens when neither picker was used, since both values stay 0. They are
                // not reset on each call, so a date picked in an earlier dialog still counts.
                if (fromDateMilliSeconds < toDateMilliSeconds) {
                    int toDayP = tDay + 1;
                    /**
                     * The upper bound is the day after the to-date, so the to-date itself is included
                     */
                    String fm = "";
                    // Month and day are zero-padded because date_created is compared as text,
                    // where "-9" would sort after "-10".
                    if (fMonth + 1 < 10) {
                        fm = "0" + (fMonth + 1);
                    } else {
                        fm = "" + (fMonth + 1);
                    }
                    String fd = "";
                    if (fDay < 10) {
                        fd = "0" + fDay;
                    } else {
                        fd = "" + fDay;
                    }

                    String tm = "";
                    if (tMonth + 1 < 10) {
                        tm = "0" + (tMonth + 1);
                    } else {
                        tm = "" + (tMonth + 1);
                    }
                    String td = "";
                    if (toDayP < 10) {
                        td = "0" + toDayP;
                    } else {
                        td = "" + toDayP;
                    }

                    // dateRange shows the picked to-date, while the SQL bound uses the following
                    // day.
                    dateRange = fDate + "\nto " + tDate;
                    String fromDateForSQL = fYear + "-" + fm + "-" + fd;
                    String toDateForSQL = tYear + "-" + tm + "-" + td;
                    // Bounds are compared as text, so a from-day row such as "yyyy-03-05 10:00:00"
                    // is greater than "yyyy-03-05" and is kept, and a to-day of 5 gives an upper
                    // bound of "yyyy-03-06" that excludes rows of the next day.
                    wherecluase = "date_created>'" + fromDateForSQL + "' AND " + "date_created<'" + toDateForSQL + "'";
                    updateData();
                } else {
                    todayQuery();
                }
            }
        });

        final Button btnCustomTimeCancel = (Button) dialog1.findViewById(R.id.btnCustomTimeCancel);
        btnCustomTimeCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog1.dismiss();
            }
        });
    }

    public void todayQuery() {
        billingDateRange = "reports_today";

        dateRange = getMonth(mMonth + 1) + " " + mDay + "," + mYear + "\nto " + getMonth(mMonth + 1) + " " + mDay + "," + mYear;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String fromDateForSQL = sdf.format(new Date());
        // The LIKE prefix matches every time of the day, provided date_created is stored as text
        // starting with yyyy-MM-dd.
        wherecluase = "date_created LIKE '" + fromDateForSQL + "%'";
        singleDayReport = true;
        updateData();
    }

    public void yesterdayQuery() {
        billingDateRange = "reports_yesterday";
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calForYesterday = Calendar.getInstance();
        calForYesterday.add(Calendar.DATE, -1);

        String formattedDate = inputFormat.format(calForYesterday.getTime());
        int y = calForYesterday.get(Calendar.YEAR);
        int m = calForYesterday.get(Calendar.MONTH) + 1;
        int d = calForYesterday.get(Calendar.DAY_OF_MONTH);

        String m0 = "";
        if (m < 10)
            m0 = "0" + m;
        else
            m0 = "" + m;

        String d0 = "";
        if (d < 10)
            d0 = "0" + d;
        else
            d0 = "" + d;

        dateRange = getMonth(m) + " " + d + "," + y + "\nto " + getMonth(m) + " " + d + "," + y;
        String timestamp = y + "-" + m0 + "-" + d0 + " 00:00:00";

        // SimpleDateFormat with "yyyy-MM-dd" gives 10 characters for four-digit years, so the LIKE
        // branch is the one normally taken.
        if (formattedDate != null && formattedDate.length() == 10) {
            wherecluase = "date_created LIKE '" + formattedDate + "%'";
        } else {
            wherecluase = "date_created >= \"" + timestamp + "\" AND date_created < \"" +
                    todaySQLDate + "\"";
        }

        singleDayReport = true;
        updateData();
    }

    public void last7daysQuery() {
        billingDateRange = "reports_last7days";
        Calendar calForLast7Days = Calendar.getInstance();
        // Start is midnight seven days back; the upper bound todaySQLDate is exclusive.
        calForLast7Days.add(Calendar.DATE, -7);

        int y = calForLast7Days.get(Calendar.YEAR);
        int m = calForLast7Days.get(Calendar.MONTH) + 1;
        int d = calForLast7Days.get(Calendar.DAY_OF_MONTH);

        String m0 = "";
        if (m < 10)
            m0 = "0" + m;
        else
            m0 = "" + m;

        String d0 = "";
        if (d < 10)
            d0 = "0" + d;
        else
            d0 = "" + d;

        // The displayed range ends at yesterdayStatement, matching the exclusive upper bound.
        dateRange = getMonth(m) + " " + d + "," + y + "\nto " + yesterdayStatement;

        String timestamp = y + "-" + m0 + "-" + d0 + " 00:00:00";
        wherecluase = "date_created >= \"" + timestamp + "\" AND date_created < \"" +
                todaySQLDate + "\"";
        singleDayReport = false;
        updateData();

    }

    public void currentMonthQuery() {
        billingDateRange = "reports_current_month";
        /**
         * Current month in this same year
         */
        final Calendar c = Calendar.getInstance();
        int d = c.get(Calendar.DAY_OF_MONTH);// current day
        int m = c.get(Calendar.MONTH) + 1;// current month
        int y = c.get(Calendar.YEAR);// current year
        String timestamp = "";

        String m0 = "";
        if (m < 10)
            m0 = "0" + m;
        else
            m0 = "" + m;

        String d0 = "";
        if (d < 10)
            d0 = "0" + d;
        else
            d0 = "" + d;

        // Start is day 1 of the current month at midnight.
        dateRange = getMonth(m) + " 1," + y + "\nto " + getMonth(mMonth + 1) + " " + mDay + "," + mYear;
        timestamp = y + "-" + m0 + "-01 00:00:00";
        String todayTimeStamp = y + "-" + m0 + "-" + d0 + " 00:00:00";
        // The first range reaches only today at 00:00:00. The OR clause adds rows between SQLite's
        // DATE('now'), a UTC date, and the next day.
        wherecluase = "((date_created >= \"" + timestamp + "\" AND date_created <= \"" +
                todayTimeStamp + "\") OR (date_created BETWEEN DATE('now') AND DATE('now', '+1 day')))";
        singleDayReport = false;

        updateData();
    }

    public void last30daysQuery() {
        billingDateRange = "";
        Calendar calForLast7Days = Calendar.getInstance();
        // Moves back 30 days; the rest follows the seven-day query.
        calForLast7Days.add(Calendar.DATE, -30);

        int y = calForLast7Days.get(Calendar.YEAR);
        int m = calForLast7Days.get(Calendar.MONTH) + 1;
        int d = calForLast7Days.get(Calendar.DAY_OF_MONTH);

        String m0 = "";
        if (m < 10)
            m0 = "0" + m;
        else
            m0 = "" + m;

        String d0 = "";
        if (d < 10)
            d0 = "0" + d;
        else
            d0 = "" + d;

        dateRange = getMonth(m) + " " + d + "," + y + "\nto " + yesterdayStatement;

        String timestamp = y + "-" + m0 + "-" + d0 + " 00:00:00";
        wherecluase = "date_created >= \"" + timestamp + "\" AND date_created < \"" +
                todaySQLDate + "\"";
        singleDayReport = false;

        updateData();
    }

    public String lastMonthStmt() {
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        // Day 1 of month mMonth in the current year, minus one day, gives the last day of the
        // previous month. For example, mMonth 2 (March) gives the last day of February, and mMonth
        // 0 rolls back into December of the year before.
        cal.set(Calendar.MONTH, mMonth);
        cal.set(Calendar.DAY_OF_MONTH, 1);

        cal.add(Calendar.DATE, -1);
        now = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(now);
        String[] lastMonth = date.split("-");

        // Month number is parsed back from the formatted text so getMonth receives 1 to 12.
        String lastMonthStmt = getMonth(Integer.parseInt(lastMonth[1])) + " " + lastMonth[2] + "," + lastMonth[0];
        return lastMonthStmt;
    }

    public String lastMonthToStmt4SQL() {
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        cal.set(Calendar.MONTH, mMonth);
        cal.set(Calendar.DAY_OF_MONTH, 1);

        cal.add(Calendar.DATE, -1);
        now = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(now);

        String[] lastMonth = date.split("-");

        getMonth(Integer.parseInt(lastMonth[1]));
        String lDay = lastMonth[2];
        String lYear = lastMonth[0];

        // Parsing and padding again yields the same yyyy-MM-dd form that sdf produced.
        int lm = Integer.parseInt(lastMonth[1]), ld = Integer.parseInt(lastMonth[2]);
        String lm0 = "" + lm, ld0 = "" + ld;
        if (lm < 10)
            lm0 = "0" + lm;
        if (ld < 10)
            ld0 = "0" + ld;

        return lastMonth[0] + "-" + lm0 + "-" + ld0;
    }

    public void lastMonthQuery() {
        billingDateRange = "";
        final Calendar c = Calendar.getInstance();
        int mMonth = c.get(Calendar.MONTH) + 1;//months are 0-indexed
        int mYear = c.get(Calendar.YEAR);
        c.getMaximum(Calendar.MONTH);

        // January becomes month 12 of the previous year, so the filter never holds month 0.
        mMonth--;
        if (mMonth == 0) {
            mMonth = 12;
            mYear--;
        }

        String lm0 = "";
        if (mMonth < 10)
            lm0 = "0" + mMonth;
        else
            lm0 = "" + mMonth;
        dateRange = getMonth(mMonth) + " 1," + mYear + "\nto " + lastMonthStmt();
        String timestamp = mYear + "-" + lm0 + "-01 00:00:00";
        // Upper bound is the last day of the previous month at 00:00:00, compared with "<".
        String timestamp2 = lastMonthToStmt4SQL() + " 00:00:00";
        wherecluase = "date_created >= \"" + timestamp + "\" AND date_created < \"" +
                timestamp2 + "\"";
        singleDayReport = false;
        updateData();
    }

    private void productWiseCountZero() {
        LinearLayout lloutGraph = (LinearLayout) findViewById(R.id.lloutGraph);
        lloutGraph.setVisibility(View.VISIBLE);
        lloutGraph.removeAllViews();
        TextView txtNoEntries = new TextView(this);
        txtNoEntries.setText(R.string.no_entries_found);
        // Fixed view id 5 for the message added to lloutGraph.
        txtNoEntries.setId(5);
        txtNoEntries.setTextSize(25);
        txtNoEntries.setGravity(Gravity.CENTER);
        txtNoEntries.setTextAppearance(getApplicationContext(), 3);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        txtNoEntries.setLayoutParams(params);
        lloutGraph.addView(txtNoEntries);

        txtDateStatement.setVisibility(View.VISIBLE);
        txtFinalStatement.setVisibility(View.VISIBLE);
        // Print, PDF, CSV and share icons are hidden because there is nothing to export.
        imgPrint.setVisibility(View.GONE);
        imgPDF.setVisibility(View.GONE);
        imgCSV.setVisibility(View.GONE);
        imgShare.setVisibility(View.GONE);
        txtDateStatement.setText(dateRange.replaceAll("\n", " "));
        // The second line names the product or doctor only for these report types; other types
        // leave its text unchanged.
        if (reportsType.equals("reports_product_wise") || reportsType.equals("reports_stock_updates"))
            txtFinalStatement.setText("Product: " + productName);
        else if (reportsType.equals("reports_doctor_wise"))
            txtFinalStatement.setText("Dr. " + doctorName);
    }

    private void showStockUpdatesValues(Cursor cursor) {
        // Rows are built as an HTML table and shown in a WebView added to lloutGraph.
        String resultTable = dateRange + "<br />" + "<table width=\"100%\" heigth=\"100%\">"
                +
                "<tr><td><b>Sr.</b></td><td><b>Date & Time</b></td>" +
                "<td><b>Updates</b></td>" +
                "<td><b>Opening Stock</b></td>" +
                "<td><b>Closing Stock</b></td><tr>";
        int i = 1;
        cursor.moveToFirst();
        // Requires at least one row: the do-while reads the first row before any check, so callers
        // must handle an empty cursor, for example with productWiseCountZero.
        do {
            String date = cursor.getString(cursor.getColumnIndex("date_created"));
            String dateStatement = MyHelper.getCleanedDateTime1(date);
            String updateString = "";
            // update type: 1 modified, 2 added, 3 issued, otherwise created
            int uType = cursor.getInt(cursor.getColumnIndex("type"));
            String openingStock = MyHelper.clearRound2Qty(cursor.getFloat(cursor.getColumnIndex("openingstock")));
            String closingStock = MyHelper.clearRound2Qty(cursor.getFloat(cursor.getColumnIndex("closingstock")));
            if (uType == 1)
                updateString = "Modified";
            else if (uType == 2) {
                // Added quantity is closing minus opening stock, so opening 4 and closing 10 shows
                // "Added (6)".
                float addedQty = cursor.getFloat(cursor.getColumnIndex("closingstock")) - cursor.getFloat(cursor.getColumnIndex("openingstock"));
                updateString = "Added (" + MyHelper.clearRound2Qty(addedQty) + ")";
            } else if (uType == 3) {
                // Issued quantity is opening minus closing; opening 10 and closing 4 shows "Issued
                // (6)", and a zero or negative difference shows only "Issued".
                float quantityDeducted = cursor.getFloat(cursor.getColumnIndex("openingstock")) - cursor.getFloat(cursor.getColumnIndex("closingstock"));
                updateString = "Issued " + (quantityDeducted > 0 ? (" (" + MyHelper.clearRound2Qty(quantityDeducted) + ")") : "");
            } else
                updateString = getString(R.string.created);
            resultTable += "<tr><td><b>" + i + "</b></td><td>" + dateStatement + "</td>" +
                    "<td>" + updateString + "</td>" +
                    "<td>" + openingStock + "</td>" +
                    "<td>" + closingStock + "</td>" +
                    "</tr>";
            i++;
        } while (cursor.moveToNext());
        // The cursor is closed here, so callers must not reuse it after this method.
        cursor.close();

        resultTable += "</table>";
        resultTable += "<br /><br /><br /><br />";

        LinearLayout lloutGraph = (LinearLayout) findViewById(R.id.lloutGraph);
        lloutGraph.removeAllViews();
        lloutGraph.setVisibility(View.VISIBLE);
        WebView reportsWebView = new WebView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        reportsWebView.setLayoutParams(params);
        reportsWebView.loadDataWithBaseURL(null, resultTable, "text/html", "utf-8", null);
        lloutGraph.addView(reportsWebView);

        txtDateStatement.setVisibility(View.VISIBLE);
        txtFinalStatement.setVisibility(View.VISIBLE);
        imgPrint.setVisibility(View.GONE);
        imgPDF.setVisibility(View.GONE);
        imgCSV.setVisibility(View.GONE);
        imgShare.setVisibility(View.GONE);
        txtDateStatement.setText(dateRange.replaceAll("\n", " "));
        txtFinalStatement.setText("Product: " + productName + " | " + "Entries: " + cursor.getCount());
    }

    /**
     * Expects a "yyyy-MM-dd" prefix and returns the month name plus the third part, so
     * "yyyy-03-05" gives "Mar 05". Null returns an empty string.
     */
    public String getShortenedDate(String date) {
        if (date == null)
            return "";
        String data[] = date.split("-");
        // Fewer than three parts throws ArrayIndexOutOfBoundsException, and a non-numeric month
        // throws NumberFormatException.
        int month = Integer.parseInt(data[1]);
        String mon = "";
        switch (month) {
            case 1:
                mon = "Jan";
                break;
            case 2:
                mon = "Feb";
                break;
            case 3:
                mon = "Mar";
                break;
            case 4:
                mon = "Apr";
                break;
            case 5:
                mon = "May";
                break;
            case 6:
                mon = "June";
                break;
            case 7:
                mon = "July";
                break;
            case 8:
                mon = "Aug";
                break;
            case 9:
                mon = "Sept";
                break;
            case 10:
                mon = "Oct";
                break;
            case 11:
                mon = "Nov";
                break;
            case 12:
                mon = "Dec";
                break;
            // Months outside 1 to 12 yield "Unknown" instead of throwing.
            default:
                mon = "Unknown";
                break;
        }
        return mon + " " + data[2];

    }



}
