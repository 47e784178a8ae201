/*
 * Renders each row of a cursor of kitchen-order and message records as HTML inside a WebView list
 * item. The constructor keeps the row cursor and opens a database handle, and getView reuses that
 * handle. getView first positions the cursor, then reuses or inflates the row view through
 * ViewHolder, then builds the HTML. Rows with type 0 get a header, an item table read by a second
 * query on the row's _id, and totals. Other types show their stored message column under a header.
 * A non-empty status greys the row.
 */
package com.billing.system.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;

import com.billing.system.R;
import com.billing.system.background.MyDialog;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;

public class WiFiKOTItemsAdapter extends CursorAdapter {
    /**
     * Row cursor given at construction; getView and getCount read this field directly, not the
     * adapter's own cursor.
     */
    Cursor cursor;
    /**
     * Opened once in the constructor and reused for the item query of every type 0 row that
     * getView draws.
     */
    SQLiteDatabase myDatabase = null;
    Activity act;
    Context context;
    LayoutInflater viewInflator;
    private final LayoutInflater mInflater;


    public WiFiKOTItemsAdapter(Context context, Cursor cur) {
        super(context, cur);
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.cursor = cur;
        SqliteHelper helper = new SqliteHelper(context);
        // Falls back to a readable handle when the writable open throws; the adapter only runs
        // queries on it.
        try {
            myDatabase = helper.getWritableDatabase();
        } catch (SQLiteException e) {
            myDatabase = helper.getReadableDatabase();
        }
        Log.v("cursor count adpt", "" + cursor.getCount());

    }
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // The cursor is shared by all rows, so it must sit on this position before any column is
        // read.
        cursor.moveToPosition(position);
        Log.v("adppt", "" + position);
        ViewHolder holder;
        // A null view means no recycled row is available: inflate the layout, stretch its WebView
        // to fill the row and cache it in a ViewHolder tag; otherwise reuse the cached WebView.
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.wifikothomeitem, null);
            holder.myWebView = (WebView) view.findViewById(R.id.myWb);
            LinearLayout.LayoutParams layparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            holder.myWebView.setLayoutParams(layparams);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String date = MyHelper.getCleanedDateTime(cursor.getString(cursor.getColumnIndex("date_created")));
        String user = cursor.getString(cursor.getColumnIndex("user"));
        String remark = cursor.getString(cursor.getColumnIndex("remark"));
        String status = cursor.getString(cursor.getColumnIndex("status"));
        String message = cursor.getString(cursor.getColumnIndex("message"));

        int orderid = cursor.getInt(cursor.getColumnIndex("_id"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        int orderno = cursor.getInt(cursor.getColumnIndex("orderno"));
        int kotsentcount = cursor.getInt(cursor.getColumnIndex("kotsentcount"));
        // Added to the KOT number only after at least one send: kotsentcount 2 gives "KOT #15
        // (2)", while 0 leaves "KOT #15".
        String sentCountSuffix = "";
        if (kotsentcount > 0) {
            sentCountSuffix = " (" + kotsentcount + ")";
        }

        int tableno = cursor.getInt(cursor.getColumnIndex("tableno"));
        // Reset to white on every call because a recycled view may still carry the grey of an
        // earlier row that had a status.
        holder.myWebView.setBackgroundColor(Color.WHITE);
        // Type 0 rows are built from their item lines; every other type shows its stored message.
        if (type == 0) {
            String startBody = "";
            String endBody = "";
            String line = "<br />";
            // User and date pass through htmlText so any markup in them shows as text instead of
            // being parsed by the WebView.
            String myheader = "<font color='#CC0033'><b>" + htmlText(user) + " | KOT #" + orderno + sentCountSuffix + " | Table #" + tableno + " | " + htmlText(date) + "</b></font>" + line + "<hr />";

            String tabletop = "<table width=\"100%\">" +
                    "<tr>" +
                    "<td><b>Item</b></td>" +
                    "<td><b>Qty</b></td>" +
                    "</tr>";
            int itemscount = 0;
            // Item names come from myproducts through itemid, and only lines whose wifikothomeid
            // equals this row's _id are selected; the inner join drops lines whose itemid has no
            // product row.
            String myquery = "SELECT myproducts.name AS item,wifikothomeitems.qty FROM wifikothomeitems JOIN myproducts ON wifikothomeitems.itemid=myproducts._id WHERE wifikothomeitems.wifikothomeid=" + orderid;
            Cursor itemscursor = myDatabase.rawQuery(myquery, null);
            int count = itemscursor.getCount();

            // Summed as a float over all lines, e.g. quantities 2 and 1.5 give runningqty 3.5 and
            // itemscount 2.
            float runningqty = 0;
            // With no item lines the table stays empty and the totals read Item(s): 0.
            if (count > 0) {
                itemscursor.moveToFirst();
                do {
                    float qty = itemscursor.getFloat(
                            itemscursor.getColumnIndex("qty")
                    );
                    runningqty += qty;
                    itemscount++;
                    startBody += "<tr>"
                            + "<td>" + htmlText(itemscursor.getString(itemscursor.getColumnIndex("item"))) + "</td>"
                            + "<td>" + MyHelper.clearRound2Qty(qty) + "</td>"
                            + "</tr>";

                } while (itemscursor.moveToNext());
            }
            // Closed here because a new item cursor is opened each time a type 0 row is drawn.
            itemscursor.close();
            endBody += "</table>";
            endBody += "<br />Item(s): " + itemscount + " | Qty: " + MyHelper.clearRound2Qty(runningqty);
            // Remark and status are added only when they hold something other than whitespace.
            if (remark != null && remark.trim().length() != 0) {
                endBody += "<br />Remark: " + htmlText(remark);
            }
            if (status != null && status.trim().length() != 0) {
                endBody += "<br /><b>Status: " + htmlText(status) + "</b>";
                holder.myWebView.setBackgroundColor(Color.parseColor("#DDDDDD"));
            }
            // For type 0 the message column is replaced by the generated table.
            message = myheader + tabletop + startBody + endBody;
            holder.myWebView.loadDataWithBaseURL(null, message, "text/html", "utf-8", null);
        } else {
            // The body's own bgcolor sets the page colour for rows that are not type 0; this
            // header shows the order number without a table number.
            String myheader = "<body bgcolor=\"#BEBEBE\"><font color='#CC0033'><b>" + htmlText(user) + " | #" + orderno + " | " + htmlText(date) + "</b></font><br />";
            message = myheader + message + "</body>";
            if (status != null && status.trim().length() != 0) {
                // Status text is appended after the closing body tag.
                message += "<br /><b>Status: " + htmlText(status) + "</b>";
                holder.myWebView.setBackgroundColor(Color.parseColor("#DDDDDD"));

            }
            holder.myWebView.loadDataWithBaseURL(null, message, "text/html", "utf-8", null);
        }
        // A fresh listener is set on each call, replacing whatever listener a recycled view had.
        holder.myWebView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyDialog.showShortToast(context, "clicked");
            }
        });

        return view;
    }


    /**
     * Escapes HTML special characters and passes null through unchanged.
     */
    private static String htmlText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return null;


    }

    /**
     * Counts the rows of the cursor given to the constructor.
     */
    @Override
    public int getCount() {
        return cursor.getCount();
    }

    /**
     * Caches the row's WebView in the view tag so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public WebView myWebView;
    }
}
