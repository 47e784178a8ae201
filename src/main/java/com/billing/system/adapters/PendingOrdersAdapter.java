/*
 * Shows pending orders from a database cursor, one row per order with the text from column 1 and,
 * when non-zero, the amount from column 2 prefixed with the currency symbol read once from default
 * preferences. getView does all the work, moving the shared cursor to each position before reading
 * it, so the empty bindView and newView are not reached through it.
 */
package com.billing.system.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.billing.system.R;

import java.math.BigDecimal;

public class PendingOrdersAdapter extends CursorAdapter {
    Cursor cursor;
    LayoutInflater viewInflator;

    private final LayoutInflater mInflater;
    private static SharedPreferences pref;

    String currency;

    public PendingOrdersAdapter(Context context, Cursor c) {
        super(context, c);
        mInflater = LayoutInflater.from(context);
        this.cursor = c;

        pref = PreferenceManager.getDefaultSharedPreferences(context);

        currency = pref.getString("currency", "");

        Log.v("cursor count", this.cursor.getCount() + "");
    }


    @Override
    public void bindView(View arg0, Context arg1, Cursor arg2) {

    }

    @Override
    public View newView(Context arg0, Cursor arg1, ViewGroup arg2) {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        cursor.moveToPosition(position);

        View v;

        if (convertView == null) {
            v = mInflater.inflate(R.layout.select_table_pending, null);
        } else {
            v = convertView;
        }

        TextView txtSelectTableOrder = v.findViewById(R.id.txtSelectTableOrder);
        TextView txtAmount = v.findViewById(R.id.txtAmount);

        txtSelectTableOrder.setText(cursor.getString(1));

        // A zero amount leaves the field blank rather than showing the currency symbol alone.
        if (cursor.getFloat(2) == 0) {
            final String text = "";
            txtAmount.setText(text);
        } else {
            // Example: 12.5 rounds to 12.5, whose text "12.5" has the dot second from the end, so
            // it becomes "12.50"; 12.34 is left as it is.
            String text = "" + round(cursor.getFloat(2), 2);
            if (text.length() > 1) {
                // pad a single decimal digit to two places
                if (text.substring(text.length() - 2, text.length() - 1).equals(".")) {
                    text = text + "0";
                }
            } else {
                text = "";
            }

            String _textAmount = currency + text;

            txtAmount.setText(_textAmount);
        }

        return v;
    }

    /**
     * Goes through the float's decimal text so rounding works on the printed digits: 2.345 becomes
     * 2.35 with half-up, then is turned back into a float.
     */
    public static float round(float d, int decimalPlace) {
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }
}
