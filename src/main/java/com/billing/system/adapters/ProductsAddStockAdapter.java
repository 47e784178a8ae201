/*
 * Shows product rows from a cursor as a list in which every row has an editable quantity field,
 * and keeps the quantities typed so far in the public myItems list. Each entry in myItems is keyed
 * by the integer in cursor column 0. The constructor walks the cursor once and seeds every row
 * with quantity 0. getView moves the shared cursor to the requested position, builds or recycles a
 * row, and attaches a focus listener that writes the typed quantity back into myItems when the
 * field loses focus. Positions listed in cats use a layout that also shows a category name, and
 * bindQty moves a recycled row's field onto its new product.
 */
package com.billing.system.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.billing.system.R;
import com.billing.system.helpers.MyHelper;

import java.util.ArrayList;

public class ProductsAddStockAdapter extends CursorAdapter  {
    LayoutInflater viewInflator;
    private final LayoutInflater mInflater;
    /**
     * The same cursor handed to the superclass; getView moves it to the requested position before
     * any column read, so every read in one getView call refers to that row.
     */
    Cursor cursor;
    /**
     * When true, column 4 is parsed as the stock figure and shown coloured; when false the stock
     * text is set to empty.
     */
    boolean includeStock;
    ArrayList<String> items = new ArrayList<String>();
    /**
     * One entry per cursor row, in cursor order, each holding the product id from column 0 and a
     * quantity that stays 0 until something is typed. The focus listeners replace entries here,
     * and bindQty reads them to refill recycled rows.
     */
    public ArrayList<Items> myItems = new ArrayList<Items>();
    ArrayList<String> Categories = null;
    /**
     * Positions that use the category layout (view type 1); getItemViewType checks them with
     * contains(position), which boxes the int and compares by value.
     */
    ArrayList<Integer> cats= null;
    /**
     * Stock at or below this value is shown white on red, and anything above it black on green;
     * for example, with 5, a stock of 5 is red and 5.5 is green.
     */
    int minimumStockQty = 0;

    /**
     * An immutable pair of product id and typed quantity; updates replace the whole entry in
     * myItems rather than changing its fields.
     */
    public class Items {
        public int id;
        public float qty;

        public Items(int i, float q) {
            id = i;
            qty = q;
        }
    }

    public ProductsAddStockAdapter(Context context, Cursor c,ArrayList<String> items,ArrayList<Integer> cats,boolean includeStock, int minimumStockQty) {
        super(context, c);
        mInflater = LayoutInflater.from(context);
        this.includeStock = includeStock;
        this.minimumStockQty = minimumStockQty;
        cursor = c;
        Categories = new ArrayList<String>();
        this.cats = new ArrayList<Integer>();
        this.cats = cats;
        this.items = items;
        Log.v("items size",""+this.items.size());
        // If the cursor is empty, moveToFirst returns false and myItems stays empty. Otherwise the
        // loop ends with the cursor past the last row, which is harmless because getView
        // repositions it on every call.
        if (cursor.moveToFirst()) {
            do {

                int sno = cursor.getInt(0);
                myItems.add(new Items(sno, 0));
            }while(cursor.moveToNext());
        }
        Log.v("cursor count",""+cursor.getCount());
    }

    /**
     * Bound to the looper of the thread that constructs the adapter; the focus listeners post
     * their delayed focus requests through it.
     */
    private Handler handler = new android.os.Handler();
    // where we save the last item focussed on
    private int lastFocussedPosition = -1;




    /**
     * Stored as the row's tag, so a recycled row gets back its label and quantity field without
     * another lookup.
     */
    public static class ViewHolder1{
        public TextView tvListingCategoryName;
        public EditText etQty;
        public TextView tvListingQty;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view;

        cursor.moveToPosition(position);
        for(int i=0; i<myItems.size();i++) {
            Log.v("pasa full","id "+(myItems.get(i).id+" qty: "+myItems.get(i).qty));
        }
        // Type 1 comes from getItemViewType, which returns it only for positions listed in cats;
        // the list hands a recycled row only to a position with the same type, so the tag cast
        // below matches.
        int type = getItemViewType(position);
        if (type == 0) {

            ViewHolder1 holder;
            if (convertView == null) {
                holder = new ViewHolder1();
                view = mInflater.inflate(R.layout.productitem, null);
                holder.tvListingCategoryName = (TextView) view.findViewById(R.id.tvListingCategoryName);
                holder.etQty = (EditText) view.findViewById(R.id.etQty);
                holder.etQty.setVisibility(View.VISIBLE);

                // On a fresh row the field's view id becomes the product id. The focus listener
                // later finds the myItems entry through getId(), so the view id is the only link
                // between the field and its product.
                int sno = cursor.getInt(0);
                holder.etQty.setId(sno);

                Log.v("pasa idset","pos "+position+" id "+sno);
                view.setTag(holder);
            } else {
                holder = (ViewHolder1) convertView.getTag();
                view = convertView;
                // A recycled row still holds the previous product's id and text; bindQty switches
                // it to this row's product.
                bindQty(holder.etQty, cursor.getInt(0));
            }

            TextView tvListingCode = (TextView) view.findViewById(R.id.tvListingCode);
            TextView tvListingMenu = (TextView) view.findViewById(R.id.tvListingMenu);
            TextView tvListingUnitPrice = (TextView) view.findViewById(R.id.tvListingUnitPrice);
            TextView tvListingQty = (TextView) view.findViewById(R.id.tvListingQty);

            if (includeStock) {
                // Float.parseFloat throws a NumberFormatException on text that is not a number and
                // a NullPointerException on a null column.
                float stock = Float.parseFloat(cursor.getString(4));
                tvListingQty.setText("" + MyHelper.clearQty(MyHelper.round(stock, 2)));

                if (stock <= minimumStockQty) {
                    tvListingQty.setTextColor(Color.WHITE);
                    tvListingQty.setBackgroundColor(Color.RED);
                } else {
                    tvListingQty.setTextColor(Color.BLACK);
                    tvListingQty.setBackgroundColor(Color.GREEN);
                }
            }else{
                tvListingQty.setText("");
            }

            Log.v("itemcode",""+cursor.getString(5));

            // Column 0 is the product id that is also used as the field id; column 2 supplies the
            // name and column 3 the unit price.
            tvListingCode.setText(cursor.getString(0));

            tvListingMenu.setText(cursor.getString(2));

            String ds = "";
            ds = "" + cursor.getFloat(3);

            // pad a single decimal digit to two
            if(ds.length()>1) {
                // Takes the second-to-last character of the text. Traced: 12.5 gives "12.5", the
                // character is ".", and the text becomes "12.50"; 12.25 gives "12.25", the
                // character is "2", and nothing changes; 1.0E7 gives "1.0E7", the character is
                // "E", and nothing changes.
                String ls = ds.substring(ds.length() - 2, ds.length() - 1);
                if (ls.equals(".")) {
                    ds = ds + "0";
                }
            }
            tvListingUnitPrice.setText(ds);
            final ViewHolder1 tpholder = holder;
            // Set again on every getView, replacing the previous listener, so the listener always
            // holds the current position and holder.
            holder.etQty.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                public void onFocusChange(View v, boolean hasFocus) {

                    if (hasFocus) {
                        // Gaining focus schedules a re-request of focus on this field 200 ms
                        // later. It runs only when no position holds the claim (-1) or this same
                        // position does, and it records the claim, so a field at another position
                        // that claimed focus first blocks it.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (lastFocussedPosition == -1 || lastFocussedPosition == position) {
                                    lastFocussedPosition = position;
                                    tpholder.etQty.requestFocus();
                                }
                            }
                        }, 200);
                    } else {
                        // Losing focus releases the claim, so the next field to gain focus can
                        // take it.
                        lastFocussedPosition = -1;
                        String sqty = tpholder.etQty.getText().toString();

                        // quantity
                        float qty = 0.0f;
                        // Only text that MyHelper.isValueFloat accepts is stored; otherwise the
                        // matching entry keeps its earlier quantity.
                        if (MyHelper.isValueFloat(sqty)) {
                            qty = Float.parseFloat(sqty);
                            // Scans the whole list and replaces every entry whose id matches, so
                            // rows that share a column-0 value all receive the same quantity.
                            for(int i=0;i<myItems.size();i++) {
                                if(tpholder.etQty.getId() == myItems.get(i).id) {
                                    Log.v("pasa set", "i " + i + " id " + myItems.get(i).id + " val " + qty);
                                    myItems.set(i, new Items(tpholder.etQty.getId(), qty));
                                }
                            }

                        }

                    }
                }
            });

        } else if (getItemViewType(position) == 1) {

            // The same steps as type 0, but this branch inflates the category layout and also
            // fills the category name.
            ViewHolder1 holder;
            int sno = 0;
            if (convertView == null) {
                holder = new ViewHolder1();
                view = mInflater.inflate(R.layout.productitemcategory, null);
                holder.tvListingCategoryName = (TextView) view.findViewById(R.id.tvListingCategoryName);
                holder.etQty = (EditText) view.findViewById(R.id.etQty);
                holder.etQty.setVisibility(View.VISIBLE);

                sno = cursor.getInt(0);
                holder.etQty.setId(sno);

                Log.v("pasa idset","pos "+position+" id "+sno);
                view.setTag(holder);
            } else {
                holder = (ViewHolder1) convertView.getTag();
                view = convertView;
                bindQty(holder.etQty, cursor.getInt(0));
            }

            TextView tvListingCode = (TextView) view.findViewById(R.id.tvListingCode);
            TextView tvListingMenu = (TextView) view.findViewById(R.id.tvListingMenu);
            TextView tvListingUnitPrice = (TextView) view.findViewById(R.id.tvListingUnitPrice);
            TextView tvListingQty = (TextView) view.findViewById(R.id.tvListingQty);

            if (includeStock) {
                float stock = Float.parseFloat(cursor.getString(4));
                tvListingQty.setText("" + MyHelper.clearQty(MyHelper.round(stock, 2)));


                if (stock <= minimumStockQty) {
                    tvListingQty.setTextColor(Color.WHITE);
                    tvListingQty.setBackgroundColor(Color.RED);
                } else {
                    tvListingQty.setTextColor(Color.BLACK);
                    tvListingQty.setBackgroundColor(Color.GREEN);
                }
            }else{
                tvListingQty.setText("");
            }

            tvListingCode.setText(cursor.getString(0));

            tvListingMenu.setText(cursor.getString(2));

            String ds = "";
            ds = "" + cursor.getFloat(3);

            if(ds.length()>1) {
                String ls = ds.substring(ds.length() - 2, ds.length() - 1);
                if (ls.equals(".")) {
                    ds = ds + "0";
                }
            }
            tvListingUnitPrice.setText(ds);

            // Column 1 supplies the category name, which only this layout shows.
            holder.tvListingCategoryName.setText(cursor.getString(1));
            final ViewHolder1 tpholder = holder;
            holder.etQty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (lastFocussedPosition == -1 || lastFocussedPosition == position) {
                                    lastFocussedPosition = position;
                                    tpholder.etQty.requestFocus();
                                }
                            }
                        }, 200);
                    } else {
                        lastFocussedPosition = -1;
                        String sqty = tpholder.etQty.getText().toString();

                        // quantity
                        float qty = 0.0f;
                        if (MyHelper.isValueFloat(sqty)) {
                            qty = Float.parseFloat(sqty);
                            for(int i=0;i<myItems.size();i++) {
                                if(tpholder.etQty.getId() == myItems.get(i).id) {
                                    Log.v("pasa set", "i " + i + " id " + myItems.get(i).id + " val " + qty);
                                    myItems.set(i, new Items(tpholder.etQty.getId(), qty));
                                }
                            }

                        }

                    }
                }
            });
        } else {
            view = convertView;
        }
        return view;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return null;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

    }

    @Override
    public int getItemViewType(int position) {

        // Positions in cats get type 1 and all other positions type 0; these are the only two
        // values, matching getViewTypeCount.
        if (cats.contains(position))
            return 1;
        else
            return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    // A recycled row still carries the id and typed text of the product it showed before: the
    // text is handed on (focus listener) before the row takes this product's id and quantity.
    private void bindQty(EditText etQty, int sno) {
        // If the id already matches, the row shows this product and its text is left alone, so an
        // edit in progress is kept.
        if (etQty.getId() != sno) {
            // The order of these steps matters: focus loss saves the text under the id the field
            // still has, which is the old product's. If setId ran first, the old text would be
            // filed under the new product.
            etQty.clearFocus();
            etQty.setId(sno);
            etQty.setText("");
            for (Items item : myItems) {
                // A saved quantity of 0 is left as empty text, and a saved 2 is shown as "2.0".
                if (item.id == sno && item.qty != 0) etQty.setText("" + item.qty);
            }
        }
    }

    @Override
    public int getCount() {
        // The row count comes straight from the cursor, the same cursor the constructor used to
        // seed myItems.
        return cursor.getCount();
    }
}
