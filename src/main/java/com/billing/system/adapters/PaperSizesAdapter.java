/*
 * Lists paper sizes inside a dialog, each row showing the size name with its width and height in
 * millimetres beneath it, and a tick on the row whose name matches the size chosen when the
 * adapter was built. Tapping a row closes the dialog first and then hands the tapped size name to
 * the change listener, so the caller hears of the new choice only after the dialog is gone.
 */
package com.billing.system.adapters;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.billing.system.R;
import com.billing.system.background.PaperSizes;
import com.billing.system.interfaces.PaperSizeChange;

import java.util.ArrayList;

public class PaperSizesAdapter extends ArrayAdapter<PaperSizes> {
    private LayoutInflater mInflater = null;
    Context context;
    PaperSizeChange paperSizeChangeListener;
    ArrayList<PaperSizes> list;
    Dialog dialog;
    private String selectedPaperSize;

    public PaperSizesAdapter(Context context, PaperSizeChange paperSizeChangeListener, ArrayList<PaperSizes> list, String selectedPaperSize, Dialog dialog) {
        super(context, 0, list);
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.paperSizeChangeListener = paperSizeChangeListener;
        this.list = list;
        this.selectedPaperSize = selectedPaperSize;
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Rows are recycled through the ViewHolder stored as the view's tag, so the text and tick are
     * set again on every call; for a size named Label with width 50 and height 25 the text becomes
     * Label, a line break, then a small grey "50mm X 25mm".
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        View vi = convertView;

        if (convertView == null) {
            holder = new ViewHolder();
            vi = mInflater.inflate(R.layout.menuitemsdone, null);

            holder.item = vi.findViewById(R.id.item);
            holder.imgDone = vi.findViewById(R.id.imgDone);
            holder.rlOut = vi.findViewById(R.id.rlOut);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        String itemName = list.get(position).sizeName;

        String itemName2 = itemName + "<br /><font color='#999999'><small>" + list.get(position).width + "mm X " + list.get(position).height + "mm</small></font>";
        holder.item.setText(Html.fromHtml(itemName2));

        // The match is an exact, case-sensitive compare on the name; INVISIBLE rather than GONE
        // hides the tick but keeps its space in the layout.
        if (this.selectedPaperSize.equals(itemName)) {
            holder.imgDone.setVisibility(View.VISIBLE);
        } else {
            holder.imgDone.setVisibility(View.INVISIBLE);
        }

        holder.rlOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String itemName = list.get(position).sizeName;

                if (paperSizeChangeListener != null) {
                    paperSizeChangeListener.paperSizeChanged(itemName);
                }
            }
        });

        return vi;

    }

    public static class ViewHolder {
        public TextView item;
        public AppCompatImageView imgDone;
        public RelativeLayout rlOut;
    }

}
