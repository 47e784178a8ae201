/*
 * Lists bills from a database cursor, one row per record, showing the order number (with the
 * customer in a small coloured tag when one is set) and the total prefixed by a currency string
 * from the default shared preferences. getView does all the work: it moves the cursor to the
 * requested position, reuses or inflates a row through the ViewHolder tag, and reads the orderno,
 * customer and total columns. newView and bindView return nothing, because getView is overridden.
 * roundStr pads the float's string form to two decimals for display.
 */
package com.billing.system.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.billing.system.R;

import java.math.BigDecimal;

public class MyBillsAdapter extends CursorAdapter {

	private final LayoutInflater	mInflater;
	LayoutInflater viewInflator;
	Context con;
	private static SharedPreferences pref;
	Cursor cursor;
	String currency;
	
	public MyBillsAdapter(Context con, Cursor cursor) {
	    super(con, cursor);
	    mInflater = LayoutInflater.from(con);
	    this.con = con;
	    this.cursor = cursor;
	    pref = PreferenceManager.getDefaultSharedPreferences(con);
		// The currency is read once here, so a later change to the preference is not shown until a
		// new adapter is built.
		currency = pref.getString("currency", "");
		Log.v("cursor count", ""+this.cursor.getCount());
	}

	@Override
    public int getCount() {
        // The count comes from the cursor passed to the constructor.
        return cursor.getCount();
    }

	@Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return null;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The column reads below depend on this move, because every row shares the same cursor.
		cursor.moveToPosition(position);
		String orderNo, customer;
		String txtOrderNo = "";
		// A recycled row already carries its ViewHolder as its tag, so only new rows are inflated
		// and looked up.
		if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.select_table_pending, null);
            holder.txtAmount = (TextView) convertView.findViewById(R.id.txtAmount);
            holder.txtSelectTableOrder = (TextView) convertView.findViewById(R.id.txtSelectTableOrder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
		orderNo = cursor.getString(cursor.getColumnIndex("orderno"));
		customer = cursor.getString(cursor.getColumnIndex("customer"));
		// A null or blank customer shows the order number alone; with orderno "12" and customer
		// "Walk-in", the HTML becomes "12 &nbsp;&nbsp;<font
		// color='#0091EA'><small>Walk-in</small></font>".
		if(customer != null && customer.trim().length() != 0) {
			txtOrderNo = orderNo + " &nbsp;&nbsp;<font color='#0091EA'><small>" + customer + "</small></font>";
		} else {
			txtOrderNo = orderNo;
		}
		holder.txtSelectTableOrder.setText(Html.fromHtml(txtOrderNo));
		// A zero or negative total leaves the amount blank instead of showing the currency with 0.
		if(cursor.getFloat(cursor.getColumnIndex("total")) > 0) {
			holder.txtAmount.setText(currency + roundStr(cursor.getFloat(cursor.getColumnIndex("total"))));
		} else {
			holder.txtAmount.setText("");
		}
		return convertView;
    }

	public static class ViewHolder1 {
		public TextView	tvListingCategoryName;
	}
	
	public static class ViewHolder {
		public TextView txtSelectTableOrder;
		public TextView txtAmount;
	}
	
	@Override
	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * Appends a zero when the decimal point is second to last, so "12.5" becomes "12.50", while
	 * "12.25" is returned unchanged; a string of one character or less becomes empty.
	 */
	public String roundStr(float num) {
		String str = num + "";
		if(str.length() > 1) {
			if(str.substring(str.length()-2, str.length()-1).equals(".")) {
				str += "0";
			}
		} else {
			str = "";
		}
		return str;
	}

	/**
	 * Goes through Float.toString, so rounding starts from the float's short decimal form and not
	 * its binary expansion. For example, round(2.345f, 2) gives the decimal 2.35 under HALF_UP,
	 * which is then converted back to the nearest float.
	 */
	public static float round(float f, int places) {
	    BigDecimal bigDecimal = new BigDecimal(Float.toString(f));
	    bigDecimal = bigDecimal.setScale(places, BigDecimal.ROUND_HALF_UP);
	    return bigDecimal.floatValue();
	}
	
}
