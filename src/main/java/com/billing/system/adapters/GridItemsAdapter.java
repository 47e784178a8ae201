/*
 * Shows product names as rows, each optionally with a one-based rank button.
 */
package com.billing.system.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.billing.system.R;
import com.billing.system.background.ProductItems;

import java.util.ArrayList;

public class GridItemsAdapter extends ArrayAdapter<ProductItems>{

    ArrayList<ProductItems> myProductItems = null;
    int showRank=0;
    Context con;

    /**
     * visibleRank is both the resource id handed to ArrayAdapter and the rank switch; getView
     * inflates its own layout instead of that resource.
     */
    public GridItemsAdapter(Context context, int visibleRank, ArrayList<ProductItems> items) {
        super(context, visibleRank, items);

        this.con=context;
        this.myProductItems =items;
        this.showRank=visibleRank;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = convertView;
        if(item == null) {
            item = LayoutInflater.from(getContext()).inflate(R.layout.itemsearchview, null);
        }

        TextView txtItemName = (TextView) item.findViewById(R.id.txtItemName);
        Button btnSearchRank=item.findViewById(R.id.btnSearchRank);
        txtItemName.setText(myProductItems.get(position).name);

        // A rank setting of 0 hides the button; otherwise position 0 shows "1", position 1 shows
        // "2" and so on.
        if(showRank==0){
            btnSearchRank.setVisibility(View.GONE);
        }else{
            btnSearchRank.setText(""+(position+1));
        }

        return item;
    }

}
