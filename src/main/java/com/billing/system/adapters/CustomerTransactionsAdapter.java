/*
 * Renders a customer's transaction history as rows that combine a name, a formatted date, bill
 * details, a remark and colour-coded amounts, and reports taps as a transaction id.
 * onBindViewHolder assembles one HTML string for the entry details, then sets the remark and the
 * two amount fields separately. The amount fields are cleared on every bind, so a recycled row
 * keeps no old figures. Rows of type 2 also show the linked bill and the amount paid on it. Taps
 * go to the CustomerTransactionEntrySelect given to the constructor, which may be null.
 */
package com.billing.system.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.billing.system.R;
import com.billing.system.background.CustomerTransactionFields;
import com.billing.system.helpers.MyHelper;
import com.billing.system.interfaces.CustomerTransactionEntrySelect;

import java.util.ArrayList;

public class CustomerTransactionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater                        mInflater = null;
    ArrayList<CustomerTransactionFields>    items;
    Context                                 context;
    Activity                                activity;
    String                                  currency;
    /**
     * Receives the id of a tapped row. When it is null, taps are ignored.
     */
    private CustomerTransactionEntrySelect customerTransactionEntrySelect;

    public CustomerTransactionsAdapter(Activity activity, Context context, ArrayList<CustomerTransactionFields> items, String currency, CustomerTransactionEntrySelect customerTransactionEntrySelect) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.currency = currency;
        this.customerTransactionEntrySelect = customerTransactionEntrySelect;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customertransactionentry, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            CustomerTransactionFields customerTransactionFields = items.get(position);
            ItemViewHolder            itemHolder                = (ItemViewHolder) holder;

            final long   transactionId    = customerTransactionFields.id;
            final int    type             = customerTransactionFields.type;
            final float  amounttogive     = customerTransactionFields.amounttogive;
            final float  amounttotake     = customerTransactionFields.amounttotake;
            final String transactionnDate = customerTransactionFields.transactionnDate;
            final float  salepaidamount   = customerTransactionFields.salepaidamount;
            String       name             = MyHelper.getValue(customerTransactionFields.name);
            String       otherdetails     = customerTransactionFields.otherdetails;
            String       remark           = MyHelper.getValue(customerTransactionFields.remark);

            String salebillstr = MyHelper.getCleanedDateTime2(transactionnDate);

            String entrydetails = "";

            // The entry details start with the name in bold on its own line when the name is not
            // blank, followed by the formatted transaction date.
            if (name.trim().length() != 0)
                entrydetails = "<b>" + name + "</b><br />";


            entrydetails += salebillstr;

            // Only type 2 rows get the bill lines; other types show just the name and date.
            if (type == 2) {
                String billid = "";
                double totalamt = 0d;

                // other details hold the bill id and bill total joined by a separator
                if (otherdetails.contains("tH5d6Bf")) {
                    // Element 0 is taken as the bill id and element 1 is parsed as the total. For
                    // example, "B7", the separator, then "250" gives billid "B7" and totalamt 250.
                    String[] sspl = otherdetails.split("tH5d6Bf");
                    totalamt = MyHelper.getValueDouble(sspl[1]);
                    billid = sspl[0];
                }
                // The bill line appears only when the total is above zero, which also covers a
                // missing separator because totalamt then stays 0. The paid line is added to every
                // type 2 row, even when the paid amount is 0.
                entrydetails += totalamt > 0d ? "<br /><font color='#666666'><i>#" + billid + "</i> => " + currency + MyHelper.clearQty(totalamt) + "</font>" : "";
                entrydetails += "<br /><font color='#666666'>" + activity.getString(R.string.paid_amount) + ": <b>" + (currency + MyHelper.clearQty(salepaidamount)) + "</b></font>";
            }

            itemHolder.txtEntryDetails.setText(Html.fromHtml("<small>" + entrydetails + "</small>"));
            // Both amount fields are blanked before the checks below, because each is set only
            // when its amount is positive. Without this, a recycled row would keep the previous
            // entry's amount.
            itemHolder.txtPaidDetails.setText("");
            itemHolder.txtCreditDetails.setText("");

            // A blank remark hides the view entirely, so no empty line takes up space.
            if (remark.trim().length() == 0) {
                itemHolder.txtRemark.setVisibility(View.GONE);
            }
            else {
                itemHolder.txtRemark.setVisibility(View.VISIBLE);
                itemHolder.txtRemark.setText(Html.fromHtml("<font color='#546E7A'><small><i>" + remark + "</i></small></font>"));
            }

            // The amount to take shows in red in the credit field, and the amount to give shows in
            // green in the paid field. A row can show both, one, or neither.
            if (amounttotake > 0f) {
                String credit = currency + MyHelper.clearQty(amounttotake);
                itemHolder.txtCreditDetails.setText(Html.fromHtml("<font color='#FF0000'><b>" + credit + "</b></font>"));
            }

            if (amounttogive > 0f) {
                String paid = currency + MyHelper.clearQty(amounttogive);
                itemHolder.txtPaidDetails.setText(Html.fromHtml("<font color='#267F00'><b>" + paid + "</b></font>"));
            }

            // The row's id is captured at bind time and passed to the callback only when one was
            // supplied.
            itemHolder.lloutParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customerTransactionEntrySelect != null)
                        customerTransactionEntrySelect.selected(transactionId);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's container and four text fields; the container carries the tap handler.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout lloutParent;
        private TextView     txtEntryDetails;
        private TextView     txtRemark;
        private TextView     txtCreditDetails;
        private TextView     txtPaidDetails;

        private ItemViewHolder(View view) {
            super(view);
            lloutParent = (LinearLayout) view.findViewById(R.id.lloutParent);
            txtEntryDetails = (TextView) view.findViewById(R.id.txtEntryDetails);
            txtRemark = (TextView) view.findViewById(R.id.txtRemark);
            txtCreditDetails = (TextView) view.findViewById(R.id.txtCreditDetails);
            txtPaidDetails = (TextView) view.findViewById(R.id.txtPaidDetails);
        }
    }
}
