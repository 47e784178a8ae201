/*
 * Shows orders in a RecyclerView with one row layout: the order number, the customer in a small
 * coloured tag when set, and the subtotal. Rows are bound from the items list passed to the
 * constructor. Tapping or long-pressing a row reports its bound position to an omItemClickListener
 * registered through setOnItemClickListener.
 */
package com.billing.system.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.billing.system.R;
import com.billing.system.background.OrderListingFields;
import com.billing.system.helpers.MyHelper;

import java.util.ArrayList;

public class OrdersListingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private LayoutInflater mInflater = null;
    /**
     * This default list is replaced by the constructor's list, which is kept by reference, so
     * later changes to that list show up after the adapter is notified.
     */
    ArrayList<OrderListingFields> items = new ArrayList<OrderListingFields>();
    Context context;
    Activity activity;
    String currency;
    int orderGroup;
    /**
     * This listener must be set before any row is tapped, because the click handlers call it
     * without a null check.
     */
    omItemClickListener itemClickListener;

    public OrdersListingAdapter(Activity activity, Context context, ArrayList<OrderListingFields> items, String currency, int orderGroup) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.currency = currency;
        this.orderGroup = orderGroup;
    }

    public void setOnItemClickListener(final omItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rloutParent;
        public TextView txtDesc, txtAmount;
        public AppCompatImageView imgTakeAway;

        public ItemViewHolder(View v) {
            super(v);
            imgTakeAway = (AppCompatImageView) v.findViewById(R.id.imgTakeAway);
            rloutParent = (RelativeLayout) v.findViewById(R.id.rloutParent);
            txtDesc = (TextView) v.findViewById(R.id.txtDesc);
            txtAmount = (TextView) v.findViewById(R.id.txtAmount);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one layout, so viewType is ignored.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.orderlistingitem, parent, false);
        RecyclerView.ViewHolder vh = new ItemViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            OrderListingFields olf = items.get(position);
            ItemViewHolder vItem = ((ItemViewHolder) holder);
            int orderNo = olf.orderNo;
            float subtotal = olf.subtotal;
            // The integer order number is turned into a string so it can be joined with the HTML
            // customer tag.
            String orderNoStr = orderNo+"";
            String txtOrderNo = "";
            String customer = olf.customer;
            // A blank or null customer shows the number alone; order 7 with customer "Table 3"
            // becomes "7 &nbsp;&nbsp;<font color='#0091EA'><small>Table 3</small></font>".
            if(customer != null && customer.trim().length() != 0) {
                txtOrderNo = orderNoStr + " &nbsp;&nbsp;<font color='#0091EA'><small>" + customer + "</small></font>";
            } else {
                txtOrderNo = orderNoStr;
            }
            vItem.txtDesc.setText(Html.fromHtml(txtOrderNo));
            // Only a subtotal of exactly 0 is left blank; any other value, negative included, is
            // formatted through MyHelper.clearQty.
            if(subtotal == 0) {
                vItem.txtAmount.setText("");
            } else {
                String subtotalStr = MyHelper.clearQty(subtotal);
                vItem.txtAmount.setText(subtotalStr);
            }
            // The position is captured when the row is bound, so the handlers report that position
            // even if the list changes afterwards without a rebind.
            vItem.rloutParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(position);
                }
            });
            vItem.rloutParent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemClickListener.onItemLongClick(position);
                    // Returning true consumes the long press, so the view does not
                    // perform a normal click on release. onItemClick does not follow
                    // onItemLongClick.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Both callbacks receive the adapter position of the tapped row, which the caller maps back
     * into its own list.
     */
    public interface omItemClickListener {
        void onItemClick(int pos);
        void onItemLongClick(int pos);
    }

}
