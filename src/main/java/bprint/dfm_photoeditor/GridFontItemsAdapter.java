/*
 * Adapter for a grid of font previews: each cell shows the sample text "Abc" drawn in the typeface
 * loaded from one font file path in the list.
 */
package bprint.dfm_photoeditor;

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

    ArrayList<String> myItems=null;
    Context con;

    public GridFontItemsAdapter(Context context, int textViewResourceId, ArrayList<String> fontpaths) {
        super(context, textViewResourceId, fontpaths);
        con=context;
        this.myItems=fontpaths;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        View view=convertView;

        // A new cell is inflated only when no recycled view is offered.
        if(view == null)
        {
            LayoutInflater layoutInflater=LayoutInflater.from(getContext());
            view=layoutInflater.inflate(R.layout.fontitemview,null);
        }

        TextView tv=(TextView)view.findViewById(R.id.myitem);
        tv.setText("Abc");

        String fontpath=myItems.get(position);
        File file=new File(fontpath);

        // A missing font file leaves the view's current typeface in place. The file is loaded
        // again with Typeface.createFromFile on every getView call.
        if(file.exists()) {
            Typeface myTypeface = Typeface.createFromFile(fontpath);
            tv.setTypeface(myTypeface);
        }


        return view;
    }




}
