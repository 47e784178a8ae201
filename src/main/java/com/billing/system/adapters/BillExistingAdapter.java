/*
 * Renders the rows of a cursor as bill lines showing code, item name, quantity and unit price, and
 * highlights the quantity cell for certain discount entries. The adapter overrides getView
 * directly. It moves the cursor to the requested position, reuses row views through a tagged
 * ViewHolder, and reads each column by name. Because of this, bindView and newView are left empty
 * and play no part in drawing rows. The row count comes from the cursor passed to the constructor.
 */
package com.billing.system.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.billing.system.R;
import com.billing.system.helpers.MyHelper;

public class BillExistingAdapter extends CursorAdapter {
    private final LayoutInflater mInflater;
    Context con;
    /**
     * Assigned only in the constructor, and both getView and getCount read from this reference, so
     * it must be the cursor whose rows the list shows.
     */
    Cursor cursor;
    Activity act;
    LayoutInflater viewInflator;

    public BillExistingAdapter(Context con, Cursor c, Activity act) {
        super(con, c);
        this.con = con;
        mInflater = LayoutInflater.from(con);
        this.act = act;
        cursor = c;

        Log.v("cursor count adpt", cursor.getCount() + "");
    }

    /**
     * Caches the four text views of one inflated row, so a recycled row skips the findViewById
     * lookups.
     */
    public static class ViewHolder {
        public TextView tvListingCode;
        public TextView tvListingQty;
        public TextView tvListingMenu;
        public TextView tvListingUnitPrice;

    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // Positioning comes first because every column read below uses the cursor's current row.
        cursor.moveToPosition(position);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.billingitemselected, null);

            holder.tvListingCode = (TextView) convertView.findViewById(R.id.tvListingCode);
            holder.tvListingQty = (TextView) convertView.findViewById(R.id.tvListingQty);
            holder.tvListingMenu = (TextView) convertView.findViewById(R.id.tvListingMenu);
            holder.tvListingUnitPrice = (TextView) convertView.findViewById(R.id.tvListingUnitPrice);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.tvListingCode.setText(cursor.getString(cursor.getColumnIndex("code")));
        holder.tvListingMenu.setText(cursor.getString(cursor.getColumnIndex("name")));
        // A null qty and a qty that parses to zero both leave the cell blank. Otherwise the raw
        // column text is shown rather than the parsed float, so "2.50" displays as "2.50".
        float thisqty = 0f;
        if (cursor.getString(cursor.getColumnIndex("qty")) != null) {
            thisqty = Float.parseFloat(cursor.getString(cursor.getColumnIndex("qty")));
        }
        if (thisqty == 0f) {
            holder.tvListingQty.setText("");
        } else {
            holder.tvListingQty.setText("" + cursor.getString(cursor.getColumnIndex("qty")));
        }

        // highlight the quantity when the discount entry is flagged
        boolean toHighlight = false;
        if (cursor.getString(cursor.getColumnIndex("discount")) != null) {
            String dis = cursor.getString(cursor.getColumnIndex("discount"));
            // Both tests must pass. "*" with "f" highlights, but "*" alone or "f" alone does not.
            if ((dis.contains("*")) && (dis.contains("f") || dis.contains("p"))) {
                toHighlight = true;
            }
        }
        // Both branches set the background and text colour, so a recycled row never keeps the
        // orange highlight of an earlier row.
        if (toHighlight) {
            holder.tvListingQty.setBackgroundColor(con.getResources().getColor(R.color.orange_300));
            holder.tvListingQty.setTextColor(Color.WHITE);
        } else {
            holder.tvListingQty.setBackgroundColor(Color.WHITE);
            holder.tvListingQty.setTextColor(Color.BLACK);
        }

        String unitPrice = MyHelper.clearRound2Qty(cursor.getFloat(cursor.getColumnIndex("unit_price"))) + "";
        // Pads a one-digit fraction to two digits. "12.5" has "." as its second-to-last character,
        // so it becomes "12.50". "12.25" and "12" are left unchanged.
        if (unitPrice.length() > 1 && unitPrice.substring(unitPrice.length() - 2, unitPrice.length() - 1).equals(".")) {
            unitPrice += "0";
        }
        holder.tvListingUnitPrice.setText(unitPrice);
        return convertView;
    }


    /**
     * Counts the cursor given to the constructor.
     */
    @Override public int getCount() {
        return cursor.getCount();
    }

    /**
     * Left empty because getView binds each row itself.
     */
    @Override public void bindView(View view, Context context, Cursor cursor) {

    }

    @Override public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return null;
    }


}
