/*
 * Lists font entries in a RecyclerView, drawing each row's sample text in that entry's font and
 * highlighting the row whose path matches the currently set font. An entry's path is either a font
 * file on disk or one of the keywords "default" or "monochrome"; "monochrome" is drawn from the
 * bundled Inconsolata asset. Row taps, star taps and confirmed long-press removals all go to the
 * FontSelected listener with the entry's id and path. setList swaps in a new list and category and
 * redraws every row.
 */
package mate.bluetoothprint.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import mate.bluetoothprint.R;
import mate.bluetoothprint.SelectFont;
import mate.bluetoothprint.constants.MyConstants;
import mate.bluetoothprint.helpers.MyHelper;
import mate.bluetoothprint.interfaces.AlertMagnatic;
import mate.bluetoothprint.interfaces.FontSelected;

public class FontSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    Context context;
    ArrayList<SelectFont.FontEntries> fontEntries = new ArrayList<>();
    String sampleText = "This is sample text";
    /**
     * Path or keyword of the font currently in use; each row's path is compared with it to pick
     * the highlighted row.
     */
    String setFont = "";
    FontSelected fontSelected = null;
    /**
     * Category value given by the caller; when it equals reservedFavoriteCategory (100), every
     * star in the list is tinted orange instead of gray.
     */
    int selected = 0;
    int reservedFavoriteCategory = 100;


    public FontSelectAdapter(Context context, FontSelected fontSelected, ArrayList<SelectFont.FontEntries> fontEntries, String setFont, String sampleText, int selected) {
        this.context = context;
        this.fontSelected = fontSelected;
        this.fontEntries = fontEntries;
        this.setFont = setFont;
        this.sampleText = sampleText;
        this.selected = selected;

        // A null current font becomes an empty string, so the equals checks in onBindViewHolder
        // never see null and no row is highlighted.
        if(setFont == null)
            this.setFont = "";

        // Sample text longer than 50 characters is cut to its first 50; a 60-character text keeps
        // characters 0 to 49.
        if(sampleText.length()>50)
        {
            this.sampleText = this.sampleText.substring(0,50);
        }


    }

    public void setList(ArrayList<SelectFont.FontEntries> fontEntries, int selected)
    {
        this.fontEntries = fontEntries;
        this.selected = selected;
        // Redraws every row, since both the rows and the category-dependent star tint may have
        // changed.
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fontitem, parent, false);
        RecyclerView.ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        // Row numbers start at 1, so position 0 shows the formatted value of 1.
        viewHolder.myno.setText(MyHelper.getTwoDigitsNo(position+1));

        if(selected == reservedFavoriteCategory)
            viewHolder.mystar.setColorFilter(Color.parseColor("#FFA23F"));
        else
            viewHolder.mystar.setColorFilter(Color.GRAY);

        final String fpath = fontEntries.get(position).path;

        // Entries with id 0 are file fonts or the "default" entry; "default" clears the typeface
        // so the TextView falls back to the system font.
        if(fontEntries.get(position).id == 0){

            if(fpath.equals("default"))
            {
                viewHolder.myText.setTypeface(null);
                viewHolder.myText.setText(sampleText);

                if(setFont.equals("default"))
                {
                    viewHolder.lyt_parent.setBackgroundColor(Color.LTGRAY);
                }
                else {
                    viewHolder.lyt_parent.setBackgroundColor(Color.WHITE);
                }
            }

            else {
                // The existence check keeps Typeface.createFromFile away from paths that no longer
                // exist.
                if (new File(fpath).exists()) {
                    viewHolder.myText.setTypeface(Typeface.createFromFile(new File(fpath)));
                    viewHolder.myText.setText(sampleText);
                }

                if(setFont.equals(fpath))
                {
                    viewHolder.lyt_parent.setBackgroundColor(Color.LTGRAY);
                }
                else {
                    viewHolder.lyt_parent.setBackgroundColor(Color.WHITE);
                }
            }
        }

        // Only the reserved monochrome id paired with the "monochrome" path uses the bundled
        // asset. Every other entry, id 0 included, goes to the else branch, which loads the file
        // if it exists and otherwise uses the default typeface.
        if(fontEntries.get(position).id == MyConstants.monochromeReservedId && fpath.equals("monochrome")){

            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/inconsolata.ttf");
            viewHolder.myText.setTypeface(tf);
            viewHolder.myText.setText(sampleText);

            if(setFont.equals("monochrome"))
            {
                viewHolder.lyt_parent.setBackgroundColor(Color.LTGRAY);
            }
            else {
                viewHolder.lyt_parent.setBackgroundColor(Color.WHITE);
            }
        }

        else {

            if (new File(fpath).exists()) {
                viewHolder.myText.setTypeface(Typeface.createFromFile(new File(fpath)));
                viewHolder.myText.setText(sampleText);
            }
            else {
                viewHolder.myText.setTypeface(null);
                viewHolder.myText.setText(sampleText);
            }

            if(setFont.equals(fpath))
            {
                viewHolder.lyt_parent.setBackgroundColor(Color.LTGRAY);
            }
            else {
                viewHolder.lyt_parent.setBackgroundColor(Color.WHITE);
            }

        }

        // Each listener captures this bind's position and looks the entry up again when tapped.
        viewHolder.mystar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fontSelected != null){
                    fontSelected.fontFavoriteClicked(fontEntries.get(position).id, fontEntries.get(position).path);
                }
            }
        });

        viewHolder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fontSelected != null){
                    fontSelected.selectedFont(fontEntries.get(position).id, fontEntries.get(position).path);
                }
            }
        });

        // Long press offers removal only for id-0 entries other than "default". It returns true in
        // every case, so the long press is consumed and no click follows.
        viewHolder.lyt_parent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(fontEntries.get(position).id == 0 && !fpath.equals("default"))
                MyHelper.getConfirmDialogPlain(context, context.getString(R.string.remove) + "?", context.getString(R.string.confirm_remove_font), context.getString(R.string.yes), context.getString(R.string.no), true, new AlertMagnatic() {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                        if(fontSelected != null) {
                            // Removal is reported only after the user confirms; the No button does
                            // nothing.
                            fontSelected.fontDeleted(fontEntries.get(position).id, fpath);
                        }
                    }

                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id) {

                    }
                });
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return fontEntries.size();
    }

    /**
     * Holds the row's number label, sample text, star icon and clickable container, looked up once
     * for each inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView myno, myText;
        public AppCompatImageView mystar;
        public LinearLayout lyt_parent;
        public ViewHolder(View view) {
            super(view);

            myno = (TextView) view.findViewById(R.id.myno);
            myText = (TextView) view.findViewById(R.id.myText);
            mystar = (AppCompatImageView) view.findViewById(R.id.mystar);
            lyt_parent   = (LinearLayout) view.findViewById(R.id.lyt_parent);

        }
    }


}
