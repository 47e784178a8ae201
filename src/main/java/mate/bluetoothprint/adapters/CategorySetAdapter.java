/*
 * Lists categories in a dialog for one template, marks the template's current category and passes
 * the user's choice to a TemplateEntries callback. Each row shows a name and a radio icon that is
 * visible only when the row's id equals categoryId. Tapping a row first dismisses the dialog, then
 * either asks to confirm unsetting the current category or assigns the tapped one directly. A long
 * press asks to confirm removing the category. Rows are recycled through a ViewHolder kept in the
 * view's tag.
 */
package mate.bluetoothprint.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;

import mate.bluetoothprint.R;
import mate.bluetoothprint.helpers.MyHelper;
import mate.bluetoothprint.interfaces.AlertMagnatic;
import mate.bluetoothprint.interfaces.TemplateEntries;
import mate.bluetoothprint.model.CategoryFields;

public class CategorySetAdapter extends ArrayAdapter<CategoryFields> {

    private LayoutInflater mInflater = null;
    Activity activity = null;
    ArrayList<CategoryFields> list = null;
    Dialog dialog = null;
    long templateId;
    TemplateEntries templateEntries;
    int categoryId = 0;

    /**
     * The same list is given to super and kept here, so getCount and getView read one list.
     * categoryId is the template's current category, compared with each row's id.
     */
    public CategorySetAdapter(Activity context, TemplateEntries templateEntries, ArrayList<CategoryFields> list, Dialog dialog, long templateId, int categoryId) {
        super(context, 0, list);
        mInflater = LayoutInflater.from(context);
        this.activity = context;
        this.templateEntries = templateEntries;
        this.list = list;
        this.dialog = dialog;
        this.categoryId = categoryId;
        this.templateId = templateId;
        Log.v("CTGT", ""+this.templateId+" "+this.categoryId);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // Views are looked up once per inflated row; recycled rows reuse the holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.menuitemscategory, null);
            holder.item = (TextView) convertView.findViewById(R.id.item);
            holder.imgRadio = (AppCompatImageView) convertView.findViewById(R.id.imgRadio);
            holder.rlOut = (RelativeLayout) convertView.findViewById(R.id.rlOut);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        boolean isCategoryMatched = (list.get(position).id == categoryId);
        if(isCategoryMatched) {
            holder.imgRadio.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the icon's space, so names stay aligned whether or
            // not the row is marked.
            holder.imgRadio.setVisibility(View.INVISIBLE);
        }
        Log.v("CTGT", list.get(position).id+" "+categoryId+" "+isCategoryMatched);
        holder.item.setText(list.get(position).name);

        // Listeners are replaced on every getView, so a recycled row acts on its current position
        // and match state.
        final boolean finalCategoryMatched = isCategoryMatched;

        holder.rlOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list dialog is closed before the confirmation dialog or callback runs, so it
                // does not stay open behind them.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Tapping the already-selected category unsets it instead of reselecting it, and
                // only after Yes; No does nothing.
                if(finalCategoryMatched){
                    String msg = activity.getString(R.string.unset_category);
                    MyHelper.getConfirmDialog(activity, activity.getString(R.string.warning), msg, activity.getString(R.string.yes), activity.getString(R.string.no), true, new AlertMagnatic() {
                        @Override
                        public void PositiveMethod(DialogInterface dialog, int id) {
                            if(templateEntries!=null) {
                                templateEntries.unsetTemplateCategory(templateId);
                            }
                        }

                        @Override
                        public void NegativeMethod(DialogInterface dialog, int id) {

                        }
                    });
                }else {
                    // Any other category is assigned at once without confirmation. With a null
                    // templateEntries the tap only closes the dialog.
                    if(templateEntries!=null) {
                        templateEntries.setTemplateCat(templateId, list.get(position).id);
                    }
                }
            }
        });


        holder.rlOut.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if(dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }
                String msg = activity.getString(R.string.remove_category);
                // The message includes the category name. On Yes the category's own id is passed
                // for removal, not the template id.
                MyHelper.getConfirmDialog(activity, activity.getString(R.string.warning), msg+"<br />"+list.get(position).name, activity.getString(R.string.yes), activity.getString(R.string.no), true, new AlertMagnatic() {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                        if(templateEntries!=null) {
                            templateEntries.removedCategory(list.get(position).id);
                        }
                    }

                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id) {

                    }
                });

                // Returning true consumes the long press.
                return true;
            }
        });



        return convertView;
    }

    /**
     * Holds a row's views so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public TextView item;
        public RelativeLayout rlOut;
        public AppCompatImageView imgRadio;
    }
}
