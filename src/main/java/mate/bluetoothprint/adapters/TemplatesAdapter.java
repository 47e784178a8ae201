/*
 * Shows a list of template records, one row each with its title, an entry-count line and an icon,
 * in one of two modes chosen by the constructor's type value. In reorder mode (type 1) each row
 * shows a drag handle. Touching it asks the OnStartDragListener to start a drag, and onItemMove
 * (reached through DragItemTouchHelper.MoveHelperAdapter) passes each move to the same listener
 * before animating it. In any other mode each row shows a more button, and a row tap or the clone
 * menu entry reports the template id to TemplateEntries. The adapter holds the caller's list by
 * reference, and setResults swaps it.
 */
package mate.bluetoothprint.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import mate.bluetoothprint.R;
import mate.bluetoothprint.background.DragItemTouchHelper;
import mate.bluetoothprint.constants.MyConstants;
import mate.bluetoothprint.interfaces.TemplateEntries;
import mate.bluetoothprint.model.TemplateFields;

public class TemplatesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>implements DragItemTouchHelper.MoveHelperAdapter {

    /**
     * The empty list is replaced by the constructor's argument, so getItemCount reads the caller's
     * list from the start.
     */
    ArrayList<TemplateFields> items = new ArrayList<>();
    /**
     * Null until setDragListener is called; both the move handle's touch handler and onItemMove
     * call it.
     */
    private OnStartDragListener mDragStartListener = null;
    TemplateEntries templateEntries;
    Context context;
    /**
     * The value 1 selects reorder mode with drag handles, and every other value selects the browse
     * mode with the more button and click callbacks.
     */
    int type=0;
    public TemplatesAdapter(Context context, ArrayList<TemplateFields> items, TemplateEntries templateEntries,int type) {
        this.items = items;
        this.context=context;
        this.templateEntries=templateEntries;
        this.type=type;
    }
    /**
     * Keeps the given reference instead of copying it, then rebinds every visible row because no
     * finer change is known.
     */
    public void setResults(ArrayList<TemplateFields> results) {
        items=results;
        notifyDataSetChanged();
    }
    public void setDragListener(OnStartDragListener mDragStartListener) {
        this.mDragStartListener = mDragStartListener;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The listener is told first so its data can follow the move. Then the item shown at
        // fromPosition is animated to toPosition.
        mDragStartListener.moveItem(fromPosition,toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return false;
    }

    /**
     * image shows drawable icons and image1 shows decoded file thumbnails; binding leaves one of
     * them visible.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView title;
        public TextView brief;
        public AppCompatImageView image;
        public ImageView image1;
        public ImageButton more,move;
        public LinearLayout lyt_parent;
        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            brief = (TextView) v.findViewById(R.id.brief);
            image = (AppCompatImageView)v.findViewById(R.id.image);
            image1 = (ImageView) v.findViewById(R.id.image1);
            more=v.findViewById(R.id.more);
            move=v.findViewById(R.id.move);
            lyt_parent=v.findViewById(R.id.lyt_parent);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.templateitem, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
        final ViewHolder itemHolder = (ViewHolder) holder;
        final String title = items.get(i).title;
        int iconType = items.get(i).iconType;
        // This is the index at bind time. The click handlers later read the id from whatever list
        // is current at this index.
        final int position=i;
        // For example, an entriesCount of 3 gives "3 " followed by the localized entries string.
        String n=items.get(i).entriesCount+" "+context.getString(R.string.entries);
        itemHolder.brief.setText(n);
        itemHolder.title.setText(title);
        // If the image file is missing or decoding runs out of memory, iconType is lowered to the
        // default, so the chain below picks a drawable icon instead.
        if (iconType == MyConstants.iconTypeImage) {
            final String imgPath = items.get(i).imgPath;

            File f = new File(imgPath);
            if (f.exists()) {
                try {
                    Bitmap thumbnailImage;

                    Bitmap myBitmap = BitmapFactory.decodeFile(imgPath, null);
                    // The decoded bitmap is scaled and centre-cropped to a 100 by 100 thumbnail.
                    thumbnailImage = ThumbnailUtils.extractThumbnail(myBitmap, 100, 100);
                    itemHolder.image1.setImageBitmap(thumbnailImage);
                    itemHolder.image1.setVisibility(View.VISIBLE);
                    itemHolder.image.setVisibility(View.GONE);
                } catch (OutOfMemoryError exception) {
                    iconType = MyConstants.iconTypeDefault;
                }
            } else {
                iconType = MyConstants.iconTypeDefault;
            }


        }
        // Every branch sets both views' visibility because holders are recycled, and a row that
        // showed a thumbnail before must hide it now.
        if (iconType == MyConstants.iconTypePDF) {
            itemHolder.image.setImageResource(R.drawable.bprint_ic_pdf);
            itemHolder.image1.setVisibility(View.GONE);
            itemHolder.image.setVisibility(View.VISIBLE);
        } else if (iconType == MyConstants.iconTypeBarcode) {
            itemHolder.image.setImageResource(R.drawable.ic_barcode);
            itemHolder.image1.setVisibility(View.GONE);
            itemHolder.image.setVisibility(View.VISIBLE);
        } else if (iconType == MyConstants.iconTypeQRCode) {
            itemHolder.image.setImageResource(R.drawable.ic_qrcode);
            itemHolder.image1.setVisibility(View.GONE);
            itemHolder.image.setVisibility(View.VISIBLE);
        } else if (iconType != MyConstants.iconTypeImage) {
            itemHolder.image.setImageResource(R.drawable.bprint_ic_receipt);
            itemHolder.image1.setVisibility(View.GONE);
            itemHolder.image1.setImageResource(R.drawable.ic_barcode);
            itemHolder.image.setVisibility(View.VISIBLE);
        }
        if(type==1){
            itemHolder.more.setVisibility(View.GONE);
            itemHolder.move.setVisibility(View.VISIBLE);
            // A new touch listener replaces the old one on each bind, so a recycled holder never
            // keeps a stale one.
            itemHolder.move.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN is consumed (returns true) and starts the drag. Every other
                    // action returns false.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        // The bound holder is passed so the drag helper picks up this exact row.
                        mDragStartListener.onStartDrag(holder);
                    }
                    else
                        return false;
                    return true;
                }
            });

        }else {
            itemHolder.more.setVisibility(View.VISIBLE);
            itemHolder.move.setVisibility(View.GONE);
            // In browse mode a tap on the whole row opens the template. The null check allows an
            // adapter built without a TemplateEntries.
            itemHolder.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (templateEntries != null) {
                        templateEntries.templateEntrySelected(items.get(position).id, title);

                    }
                }
            });
            itemHolder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popup = new PopupMenu(context, view);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            if (templateEntries != null) {
                                templateEntries.cloneTemplateRequested(items.get(position).id);
                            }
                            return true;
                        }
                    });
                    // The menu has one entry, so the click handler does not check which item was
                    // chosen.
                    popup.getMenu().add(context.getString(R.string.clone_template));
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
     * onStartDrag is called from the handle's touch-down, and moveItem from onItemMove during the
     * drag.
     */
    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);

        void moveItem(int fromPosition, int toPosition);
    }
}
