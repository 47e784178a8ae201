/*
 * Fills a dialog's list with sort option labels and marks the option at the preselected index with
 * a check. Tapping a row closes the dialog and reports that row's index to the ImageSelect
 * listener as the chosen sorting.
 */
package mate.bluetoothprint.adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;

import mate.bluetoothprint.R;
import mate.bluetoothprint.imageprocessing.ImageSelect;

public class SortingAdapter extends ArrayAdapter<String> {

    private LayoutInflater mInflater = null;

    ImageSelect listener;
    ArrayList<String> list;
    Context context;
    Dialog dialog;
    /**
     * Index of the option shown as current. It stays fixed for the adapter's life; a tap closes
     * the dialog instead of moving the check.
     */
    int selected = 0;

    public SortingAdapter(Context context, ImageSelect listener, ArrayList<String> list, int selected, Dialog dialog) {
        super(context, 0, list);
        // Cache the LayoutInflate to avoid asking for a new one each time.
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
        this.list = list;
        this.dialog = dialog;
        this.selected = selected;

    } // End Of Constructor

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v;
        final ViewHolder holder;
        // A recycled row carries its ViewHolder in the view tag, so the child views are looked up
        // only once for each inflated row.
        if (convertView == null) {// if it's not recycled, initialize some attributes
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.bprint_menuitemsdone, null);

            holder.item = (TextView) v.findViewById(R.id.item);
            holder.imgDone = (AppCompatImageView) v.findViewById(R.id.imgDone);
            holder.rlOut = (RelativeLayout) v.findViewById(R.id.rlOut);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            v = convertView;
        }

        holder.item.setText(list.get(position));

        if(position == selected)
            holder.imgDone.setVisibility(View.VISIBLE);
        else
            holder.imgDone.setVisibility(View.INVISIBLE);

        holder.rlOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed without a null check, so the adapter needs a non-null
                // dialog; the listener, by contrast, may be null.
                dialog.dismiss();
                if(listener != null)
                    listener.sortingSelected(position);
            }
        });

        return v;
    }


    public static class ViewHolder {

        public AppCompatImageView imgDone;
        public TextView item;
        public RelativeLayout rlOut;

    } // End of Class ViewHolder

}
