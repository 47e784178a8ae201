/*
 * Presents languages in a dialog list, marking the one saved in the default shared preferences
 * and, on tap, closing the dialog and saving a newly chosen code before notifying a LanguageChange
 * listener. ItemFilter rebuilds filteredList from the full list by case-insensitive name match,
 * and getView and getCount read only filteredList, so the visible rows follow the last published
 * filter.
 */
package com.billing.system.adapters;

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

import com.billing.system.R;
import com.billing.system.background.LanguageFields;
import com.billing.system.interfaces.LanguageChange;

import java.util.ArrayList;

public class LanguageSelectAdapter extends ArrayAdapter<LanguageFields> implements Filterable {
    private LayoutInflater mInflater = null;
    Dialog dialog;
    Context context;
    LanguageChange languageChangeListener;
    /**
     * list holds every language; filteredList starts as the same list and is replaced, not edited,
     * by publishResults.
     */
    ArrayList<LanguageFields> list, filteredList;
    String languageCode="en";
    /**
     * Static, so every instance shares the handle assigned by the most recent constructor.
     */
    private static SharedPreferences pref;

    public LanguageSelectAdapter(Context context, LanguageChange languageChangeListener, ArrayList<LanguageFields> languages, Dialog dialog){
        super(context, 0, languages);
        mInflater = LayoutInflater.from(context);
        this.context=context;
        this.languageChangeListener=languageChangeListener;
        this.list=languages;
        this.filteredList=languages;
        this.dialog=dialog;
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The current code falls back to "en" when nothing has been saved.
        this.languageCode=pref.getString("languagecode","en");
    }

    public static class ViewHolder {
        public TextView item;
        public RelativeLayout rlOut;
        public AppCompatImageView imgDone;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup){

        final LanguageSelectAdapter.ViewHolder holder;

        if (view == null) {
            holder = new LanguageSelectAdapter.ViewHolder();
            view = mInflater.inflate(R.layout.menuitemsdone, null);

            holder.item = (TextView) view.findViewById(R.id.item);
            holder.imgDone = (AppCompatImageView) view.findViewById(R.id.imgDone);
            holder.rlOut = (RelativeLayout) view.findViewById(R.id.rlOut);

            view.setTag(holder);

        } else {
            holder = (LanguageSelectAdapter.ViewHolder) view.getTag();
        }

        holder.item.setText(filteredList.get(position).name);

        // INVISIBLE rather than GONE keeps the check's space so row text stays aligned.
        if(filteredList.get(position).code.equals(languageCode)){
            holder.imgDone.setVisibility(View.VISIBLE);
        }else{
            holder.imgDone.setVisibility(View.INVISIBLE);
        }

        holder.rlOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes on every tap; the code is saved with commit, which finishes
                // before the listener runs, and only when it differs from the current one.
                dialog.dismiss();
                String clickedlang=filteredList.get(position).code;
                if(!languageCode.equals(clickedlang)){
                    pref.edit().putString("languagecode",clickedlang).commit();
                    languageChangeListener.languageChanged();
                }
            }
        });

        return view;
    }

    @Override
    public int getCount() {
        return filteredList.size();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }
    private LanguageSelectAdapter.ItemFilter mFilter = new LanguageSelectAdapter.ItemFilter();

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            @SuppressWarnings("unchecked")
            ArrayList<LanguageFields> myItemFields = (ArrayList<LanguageFields>) list.clone();

            final int count = myItemFields.size();
            ArrayList<LanguageFields> langlist = new ArrayList<>();
            LanguageFields filterableItem ;

            Log.v("BBPrint search",filterString);

            for (int i = 0; i < count; i++) {
                filterableItem = myItemFields.get(i);
                String item=filterableItem.name;

                Log.v("BBPrint item",item);

                if (item.toLowerCase().contains(filterString)) {
                    Log.v("BBPrint add",filterableItem.code+" : "+filterableItem.name);
                    // Matches are copied into new LanguageFields objects rather than shared with
                    // list.
                    langlist.add(new LanguageFields(filterableItem.code,filterableItem.name));
                }
            }
            results.values = langlist;
            results.count = langlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread, so the swap and redraw happen where getView reads
            // filteredList.
            filteredList = (ArrayList<LanguageFields>) results.values;
            notifyDataSetChanged();
        }
    }

}
