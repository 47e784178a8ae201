/*
 * Lists products from a database cursor, drawing the rows whose positions appear in a separate
 * integer list as category headers in a layout that also shows the category name. The category,
 * menu, rate, stock and code fields are filled from columns 1, 2, 3, 4 and 5 by index, while a tap
 * reads its values by column name. Stock figures appear only when enabled, turning white on red at
 * or below the minimum. A tap hands the product's id, name, category and unit to the ProductItem
 * callback unless the app is in either sync-order mode.
 */
package com.billing.system.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.billing.system.R;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.interfaces.ProductItem;

import java.util.ArrayList;

public class ProductsAdapter extends CursorAdapter {
    Cursor cursor;
    ProductItem productItem = null;

    private final LayoutInflater mInflater;

    ArrayList<String> items = new ArrayList<String>();

    ArrayList<String> Categories = null;

    ArrayList<Integer> cats = null;

    /**
     * When false the stock field is blanked and column 4 is never read.
     */
    boolean includeStock;

    /**
     * Stock at or below this whole number is highlighted: with 5, a stock of 5.0 shows red and 5.5
     * does not.
     */
    int minimumStockQty = 0;

    public ProductsAdapter(Context context, ProductItem rcp, Cursor c, ArrayList<String> categories, ArrayList<Integer> cats22, boolean stock, int minimumStock) {
        super(context, c);
        mInflater = LayoutInflater.from(context);

        this.includeStock = stock;

        this.minimumStockQty = minimumStock;

        this.productItem = rcp;
        this.cursor = c;
        Categories = new ArrayList<String>();

        cats = new ArrayList<Integer>();

        // Positions listed here are drawn as category headers; the caller's list is kept by
        // reference, so later changes to it alter which rows are headers.
        cats = cats22;

        this.items = categories;

        for (int i = 0; i < items.size(); i++) {
            final String text = items.get(i);
        }
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public void bindView(View arg0, Context arg1, Cursor arg2) {

    }

    @Override
    public View newView(Context arg0, Cursor arg1, ViewGroup arg2) {
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Moves the shared cursor to this row before any column read; the click handlers move it
        // again because other rows will have moved it by the time of a tap.
        cursor.moveToPosition(position);

        // ListView passes back only a convertView of the same view type, so the tag cast to
        // ViewHolder1 and the lookups below find the layout they expect.
        int type = getItemViewType(position);
        if (type == TYPE_ITEM) {

            View v;
            ViewHolder1 holder;

            if (convertView == null) {
                holder = new ViewHolder1();

                v = mInflater.inflate(R.layout.productitem, null);

                holder.tvListingCategoryName = (TextView) v.findViewById(R.id.tvListingCategoryName);
                holder.lloutTop = (LinearLayout) v.findViewById(R.id.lloutTop);

                v.setTag(holder);
            } else {
                holder = (ViewHolder1) convertView.getTag();
                v = convertView;
            }

            TextView tvListingCode = (TextView) v.findViewById(R.id.tvListingCode);
            TextView tvListingMenu = (TextView) v.findViewById(R.id.tvListingMenu);
            TextView tvListingUnitRate = (TextView) v.findViewById(R.id.tvListingUnitPrice);
            TextView tvListingQty = (TextView) v.findViewById(R.id.tvListingQty);

            if (includeStock) {
                // Column 4 is read as text and parsed, so a non-numeric value here throws
                // NumberFormatException.
                float qty = Float.parseFloat(cursor.getString(4));

                tvListingQty.setText("" + MyHelper.clearQty(MyHelper.round(qty, 2)));

                // highlight stock at or below the minimum level
                if (qty <= minimumStockQty) {
                    tvListingQty.setTextColor(Color.WHITE);
                    tvListingQty.setBackgroundColor(Color.RED);
                } else {
                    tvListingQty.setTextColor(Color.BLACK);
                    tvListingQty.setBackgroundColor(Color.WHITE);
                }
            } else {
                tvListingQty.setText("");
            }
            tvListingCode.setText(cursor.getString(5));
            tvListingMenu.setText(cursor.getString(2));
            // Example: a rate of 12.5 prints "12.5" and gains a trailing zero to "12.50"; 12.25
            // stays as it is.
            String text = cursor.getFloat(3) + "";
            if (text.length() > 1) {
                if (text.substring(text.length() - 2, text.length() - 1).equals(".")) {
                    text = text + "0";
                }
            } else {
                text = "";
            }
            tvListingUnitRate.setText(text);

            holder.lloutTop.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    cursor.moveToPosition(position);

                    // Reads by column name, so the cursor's query must include prod_id, name,
                    // category and unit whatever their order.
                    int prodId = cursor.getInt(cursor.getColumnIndex("prod_id"));
                    final String name = cursor.getString(cursor.getColumnIndex("name"));
                    final String category = cursor.getString(cursor.getColumnIndex("category"));
                    final String units = cursor.getString(cursor.getColumnIndex("unit"));
                    // Taps are ignored when no callback was given and while the app is in web or
                    // WiFi sync order mode.
                    if (productItem != null && !MyAppHelper.isWebSyncOrderUser() && !MyAppHelper.isWiFiSyncOrderUser()) {
                        productItem.clickedMe(prodId, name, category, units);
                    }
                }
            });

            return v;
        } else if (getItemViewType(position) == TYPE_SEPARATOR) {
            View v;
            ViewHolder1 holder;

            if (convertView == null) {
                holder = new ViewHolder1();

                v = mInflater.inflate(R.layout.productitemcategory, null);

                holder.tvListingCategoryName = (TextView) v.findViewById(R.id.tvListingCategoryName);
                holder.lloutTop = (LinearLayout) v.findViewById(R.id.lloutTop);

                v.setTag(holder);
            } else {
                holder = (ViewHolder1) convertView.getTag();
                v = convertView;
            }

            TextView tvListingCode = (TextView) v.findViewById(R.id.tvListingCode);
            TextView tvListingMenu = (TextView) v.findViewById(R.id.tvListingMenu);
            TextView tvListingUnitRate = (TextView) v.findViewById(R.id.tvListingUnitPrice);
            TextView tvListingQty = (TextView) v.findViewById(R.id.tvListingQty);

            if (includeStock) {
                float qty = Float.parseFloat(cursor.getString(4));

                tvListingQty.setText("" + MyHelper.clearQty(MyHelper.round(qty, 2)));

                if (qty <= minimumStockQty) {
                    tvListingQty.setTextColor(Color.WHITE);
                    tvListingQty.setBackgroundColor(Color.RED);
                } else {
                    tvListingQty.setTextColor(Color.BLACK);
                    tvListingQty.setBackgroundColor(Color.WHITE);
                }
            } else {
                tvListingQty.setText("");
            }
            tvListingCode.setText(cursor.getString(5));
            tvListingMenu.setText(cursor.getString(2));
            String text = cursor.getFloat(3) + "";
            if (text.length() > 1) {
                if (text.substring(text.length() - 2, text.length() - 1).equals(".")) {
                    text = text + "0";
                }
            } else {
                text = "";
            }
            tvListingUnitRate.setText(text);

            // Only header rows fill the category name, taken from column 1.
            holder.tvListingCategoryName.setText(cursor.getString(1));

            holder.lloutTop.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    cursor.moveToPosition(position);

                    int prodId = cursor.getInt(cursor.getColumnIndex("prod_id"));
                    final String name = cursor.getString(cursor.getColumnIndex("name"));
                    final String category = cursor.getString(cursor.getColumnIndex("category"));
                    final String units = cursor.getString(cursor.getColumnIndex("unit"));
                    if (productItem != null && !MyAppHelper.isWebSyncOrderUser() && !MyAppHelper.isWiFiSyncOrderUser()) {
                        productItem.clickedMe(prodId, name, category, units);
                    }
                }
            });

            return v;
        }
        // Not reached while getItemViewType returns only the item or separator type.
        return convertView;
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;

    public static class ViewHolder1 {
        public TextView tvListingCategoryName;
        public LinearLayout lloutTop;
    }

    /**
     * A position found in cats is a header; contains is a linear search over the list on every
     * call.
     */
    @Override
    public int getItemViewType(int position) {
        if (cats.contains(position)) {
            return TYPE_SEPARATOR;
        }
        return TYPE_ITEM;
    }

    /**
     * The row count equals the cursor's row count, since header positions are cursor rows
     * themselves rather than extra rows.
     */
    @Override
    public int getCount() {
        return cursor.getCount();
    }
}
