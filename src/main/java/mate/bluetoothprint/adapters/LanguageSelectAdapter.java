/*
 * Shows a searchable list of languages in a dialog and checks the one whose code matches the
 * "languagecode" preference read at construction. Search goes through ItemFilter, which builds a
 * filtered copy that getCount and getView read instead of the full list. Tapping a row closes the
 * dialog, stores that language's code in the default shared preferences and then calls the
 * LanguageChange listener.
 */
package mate.bluetoothprint.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;

import mate.bluetoothprint.R;
import mate.bluetoothprint.interfaces.LanguageChange;
import mate.bluetoothprint.model.LanguageFields;

public class LanguageSelectAdapter extends ArrayAdapter<LanguageFields> implements Filterable {

    private LayoutInflater mInflater = null;

    /**
     * Static, so all instances share it, and each new adapter replaces it with the default
     * preferences of its own context.
     */
    private static SharedPreferences pref;
    /**
     * Read once in the constructor; a tap that saves a new code does not update this field.
     */
    String languageCode = "en";

    private ItemFilter mFilter = new ItemFilter();

    Context context;
    LanguageChange languageChangeListener;
    ArrayList<LanguageFields> list, filteredList;
    Dialog dialog;

    public LanguageSelectAdapter(Context context, LanguageChange languageChangeListener, ArrayList<LanguageFields> list, Dialog dialog) {
        super(context, 0, list);
        // Cache the LayoutInflate to avoid asking for a new one each time.
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.languageChangeListener = languageChangeListener;
        this.list = list;
        // Both fields start as the same list object. Filtering only ever replaces filteredList, so
        // list stays whole for later searches.
        filteredList = list;
        this.dialog = dialog;

        pref = PreferenceManager.getDefaultSharedPreferences(context);
        languageCode = pref.getString("languagecode", "en");

    } // End Of Constructor

    @Override
    public int getCount() {
        return filteredList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v;
        final ViewHolder holder;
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

        holder.item.setText(filteredList.get(position).name);

        // Only the row whose code equals the saved code shows the check. Other rows hide it with
        // INVISIBLE, which keeps its space in the layout.
        if(filteredList.get(position).code.equals(languageCode))
            holder.imgDone.setVisibility(View.VISIBLE);
        else
            holder.imgDone.setVisibility(View.INVISIBLE);

        holder.rlOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed only if it is present and showing, so a null dialog is
                // allowed.
                if(dialog != null && dialog.isShowing())
                    dialog.dismiss();

                // The preference is written before the listener runs, so languageChanged can read
                // the new code.
                pref.edit().putString("languagecode", filteredList.get(position).code).apply();
                languageChangeListener.languageChanged();
            }
        });

        return v;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }


    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Matching is a case-insensitive substring test on the name; an empty query matches
            // every language.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Works on a shallow copy of the full list, since Filter runs this method on a worker
            // thread.
            final ArrayList<LanguageFields> tempList = (ArrayList<LanguageFields>) list.clone();

            int count = tempList.size();
            final ArrayList<LanguageFields> nlist = new ArrayList<>();

            String filterableString ;

            Log.v("BBPrint search", filterString);

            for (int i = 0; i < count; i++) {
                filterableString = tempList.get(i).name;
                Log.v("BBPrint item", filterableString);
                if (filterableString.toLowerCase().contains(filterString)) {
                    Log.v("BBPrint add",tempList.get(i).code + " : " + tempList.get(i).name);
                    // Each match is copied into a new LanguageFields with the same code and name.
                    LanguageFields languageFields = new LanguageFields(tempList.get(i).code, tempList.get(i).name);
                    nlist.add(languageFields);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; replacing filteredList changes what getCount and getView
            // report.
            filteredList = (ArrayList<LanguageFields>) results.values;
            notifyDataSetChanged();
        }

    }//End Of Filter Class


    public static class ViewHolder {

        public AppCompatImageView imgDone;
        public TextView item;
        public RelativeLayout rlOut;


    } // End of Class ViewHolder

}
