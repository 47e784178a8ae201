/*
 * Supplies grid cells that each show the text "Abc" in the font loaded from one file path in the
 * given list. Cell views are reused when the grid offers recycled ones.
 */
package mate.bluetoothprint.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import mate.bluetoothprint.R;

public class GridFontItemsAdapter extends ArrayAdapter<String> {

    ArrayList<String> myItems = null;
    Context con;

    public GridFontItemsAdapter(Context context, int resource, ArrayList<String> myitems) {
        super(context, resource, myitems);
        con = context;
        myItems = myitems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.fontitemview, null);
        }
        TextView textView = (TextView) v.findViewById(R.id.myitem);
        textView.setText("Abc");
        String fontPath = myItems.get(position);

        // If the path does not exist, the cell keeps whatever typeface its view already had.
        if(new File(fontPath).exists()){
            textView.setTypeface(Typeface.createFromFile(fontPath));
        }

        return v;
    }
}
