/*
 * Shows template records as rows with a title, a bare entry count, and either an icon or a marker
 * for the default template, and turns taps into callbacks. A row tap reports the id and title to
 * OnTemplateItemClickListener. The more button opens a popup with five actions, matches the chosen
 * one by its text, and forwards it with the row's id to OnMoreButtonClickListener. Both listeners
 * are set through setters after construction. The item list is held by reference and replaced as a
 * whole by setUpdatedList.
 */
package mate.bluetoothprint.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import mate.bluetoothprint.R;
import mate.bluetoothprint.constants.MyConstants;
import mate.bluetoothprint.model.TemplateFields;

public class TemplatesGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is the caller's list, not a copy. Changes made to it outside the adapter show up only
     * after a notify call.
     */
    ArrayList<TemplateFields> items;
    Activity activity;
    /**
     * The row click handler calls this with no null check, so it is expected to be set before rows
     * are tapped.
     */
    private OnTemplateItemClickListener onTemplateItemClickListener;
    public void setOnMoreButtonClickListener(OnMoreButtonClickListener onMoreButtonClickListener) {
        this.onMoreButtonClickListener = onMoreButtonClickListener;
    }

    /**
     * The popup's menu handler calls this with no null check.
     */
    private OnMoreButtonClickListener onMoreButtonClickListener;

    public TemplatesGridAdapter(Activity activity, ArrayList<TemplateFields> items) {
        this.activity = activity;
        this.items =items;
    }
    public void setOnTemplateItemClickListener(OnTemplateItemClickListener onTemplateItemClickListener) {
        this.onTemplateItemClickListener = onTemplateItemClickListener;
    }
    /**
     * Swaps in the new reference and rebinds every visible row.
     */
    public void setUpdatedList(ArrayList<TemplateFields> items){
        this.items=items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses a different row layout from TemplatesAdapter, one that also holds the imgDefault
        // marker view.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.templateitemold, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // onCreateViewHolder only creates ItemViewHolder, so this check passes for every row built
        // here.
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Row values are copied into finals at bind time so that the click and menu handlers,
            // which run later, report this row's data.
            final long id = items.get(i).id;
            final boolean isDefaultTemplate=items.get(i).isDefaultTemplate;
            final String title = items.get(i).title;
            final int categoryId = items.get(i).categoryId;
            int iconType = items.get(i).iconType;
            int  entriesCount=items.get(i).entriesCount;
            // A count of zero leaves the line blank; otherwise only the number is shown, so 5
            // gives "5" with no label.
            if(entriesCount==0){
                itemViewHolder.brief.setText("");
            }else{
                itemViewHolder.brief.setText(""+entriesCount);
            }
            // A default template shows only the marker, whatever its iconType, so both icon views
            // are hidden.
            if(isDefaultTemplate){
                itemViewHolder.image1.setVisibility(View.GONE);
                itemViewHolder.image.setVisibility(View.GONE);
                itemViewHolder.imgDefault.setVisibility(View.VISIBLE);
            }else {
                // The marker is hidden again here because a recycled holder may have shown it for
                // a default template.
                itemViewHolder.imgDefault.setVisibility(View.GONE);
                // Same as the list adapter: a missing file or running out of memory while decoding
                // lowers iconType to the default, so a drawable icon is picked below.
                if (iconType == MyConstants.iconTypeImage) {
                    final String path = items.get(i).imgPath;
                    File f = new File(path);
                    if (f.exists()) {
                        try {
                            Bitmap thumbnailImage;
                            Bitmap myBitmap = BitmapFactory.decodeFile(path, null);
                            // The decoded bitmap is scaled and centre-cropped to 100 by 100.
                            thumbnailImage = ThumbnailUtils.extractThumbnail(myBitmap, 100, 100);
                            itemViewHolder.image1.setImageBitmap(thumbnailImage);
                            itemViewHolder.image1.setVisibility(View.VISIBLE);
                            itemViewHolder.image.setVisibility(View.GONE);
                        } catch (OutOfMemoryError exception) {
                            iconType = MyConstants.iconTypeDefault;
                        }
                    } else {
                        iconType = MyConstants.iconTypeDefault;
                    }
                }
                // Value 0, and any value outside 1 to 4 that reaches this point, shows the receipt
                // icon.
                if (iconType == MyConstants.iconTypePDF) {
                    itemViewHolder.image.setImageResource(R.drawable.bprint_ic_pdf);
                    itemViewHolder.image1.setVisibility(View.GONE);
                    itemViewHolder.image.setVisibility(View.VISIBLE);
                } else if (iconType == MyConstants.iconTypeBarcode) {
                    itemViewHolder.image.setImageResource(R.drawable.ic_barcode);
                    itemViewHolder.image1.setVisibility(View.GONE);
                    itemViewHolder.image.setVisibility(View.VISIBLE);
                } else if (iconType == MyConstants.iconTypeQRCode) {
                    itemViewHolder.image.setImageResource(R.drawable.ic_qrcode);
                    itemViewHolder.image1.setVisibility(View.GONE);
                    itemViewHolder.image.setVisibility(View.VISIBLE);
                } else if (iconType != MyConstants.iconTypeImage) {
                    itemViewHolder.image.setImageResource(R.drawable.bprint_ic_receipt);
                    itemViewHolder.image1.setVisibility(View.GONE);
                    itemViewHolder.image1.setImageResource(R.drawable.ic_barcode);
                    itemViewHolder.image.setVisibility(View.VISIBLE);
                }

            }
            itemViewHolder.title.setText(title);
            // A new listener replaces the old one on each bind, which keeps recycled holders
            // pointing at the current row's id and title.
            itemViewHolder.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTemplateItemClickListener.onItemClick(id, title);
                }
            });
            itemViewHolder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new popup is built on every tap, so its entries are never duplicated.
                    PopupMenu popup = new PopupMenu(activity, view);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            // The chosen entry is found by its text, compared with the same string
                            // resources used to build the menu below. This works only while those
                            // five strings are distinct from each other.
                            String menuTitle=item.toString();
                            if(menuTitle.equals(activity.getString(R.string.set_default))){
                                onMoreButtonClickListener.setDefaultTemplate(id);
                            }else if(menuTitle.equals(activity.getString(R.string.clone_template))){
                                onMoreButtonClickListener.cloneTemplate(id);
                            }else if(menuTitle.equals(activity.getString(R.string.category))){
                                // categoryId is captured when the row is bound, like id and title.
                                onMoreButtonClickListener.setCategory(id,categoryId);

                            }else if(menuTitle.equals(activity.getString(R.string.move))){
                                // Unlike the other actions, this passes no id, so the receiver
                                // does not learn which row asked for it.
                                onMoreButtonClickListener.moveTemplate();
                            }else if(menuTitle.equals(activity.getString(R.string.delete_template))){
                                onMoreButtonClickListener.deleteTemplate(id);
                            }
                            return true;
                        }
                    });
                    // The order in which entries are added is the order shown in the popup.
                    popup.getMenu().add(activity.getString(R.string.set_default));
                    popup.getMenu().add(activity.getString(R.string.clone_template));
                    popup.getMenu().add(activity.getString(R.string.category));
                    popup.getMenu().add(activity.getString(R.string.move));
                    popup.getMenu().add(activity.getString(R.string.delete_template));
                    popup.show();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The fields are looked up once per inflated view and reused across rebinds.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView brief;
        public AppCompatImageView image;
        public ImageView image1;
        public AppCompatImageView imgDefault;
        public View lyt_parent;
        public ImageButton more;

        public ItemViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            brief = (TextView) v.findViewById(R.id.brief);
            more = (ImageButton) v.findViewById(R.id.more);
            lyt_parent = (View) v.findViewById(R.id.lyt_parent);
            image = (AppCompatImageView) v.findViewById(R.id.image);
            image1 = (ImageView) v.findViewById(R.id.image1);
            imgDefault = (AppCompatImageView) v.findViewById(R.id.imgDefault);
        }
    }

    /**
     * Receives the id and title captured when the tapped row was bound.
     */
    public interface OnTemplateItemClickListener {
        void onItemClick(long id,String title);
    }

    /**
     * Each method matches one popup entry: setCategory also gets the row's current categoryId, and
     * moveTemplate gets nothing.
     */
    public interface OnMoreButtonClickListener {
        void setDefaultTemplate(long id);
        void cloneTemplate(long id);
        void setCategory(long id, int categoryId);
        void moveTemplate();
        void deleteTemplate(long id);
    }
}
