/*
 * Shows product cards in a RecyclerView, each with name, price, quantity and, when one is found, a
 * picture loaded from a file path. The host supplies the product list, a separate list mapping
 * product ids to photo paths, and two listeners: taps on the card go to the product listener,
 * while taps on the quantity text and picks from the popup menu behind the more button go to the
 * more-button listener. The list can be swapped in whole or with only chosen positions redrawn.
 * Each bind looks up the image path on a background thread and posts the result back to the
 * activity's UI thread.
 */
package com.billing.system.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.billing.system.R;
import com.billing.system.background.ProductImageFields;
import com.billing.system.background.ProductImagePathFields;
import com.billing.system.helpers.MyHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Product Images Adapter
 */
public class ProductImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater = null;
    ArrayList<ProductImageFields> items = new ArrayList<>();
    /**
     * The card and more-button taps return early when their listener is unset.
     */
    private OnProductItemClickListener onProductItemClickListener;
    private OnMoreButtonClickListener onMoreButtonClickListener;
    Context context;
    Activity activity;
    String currency;
    List<ProductImagePathFields> productImagePathFields;
    /**
     * Decides whether the popup menu offers a change-rate entry on rows with a positive quantity.
     */
    boolean toChangeRateInBilling;

    public ProductImagesAdapter(Activity activity, Context context, ArrayList<ProductImageFields> items, String currency, List<ProductImagePathFields> productImagePathFields, boolean toChangeRateInBilling) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.currency = currency;
        this.productImagePathFields = productImagePathFields;
        this.toChangeRateInBilling = toChangeRateInBilling;
    }

    public void setOnMoreButtonClickListener(final OnMoreButtonClickListener onMoreButtonClickListener) {
        this.onMoreButtonClickListener = onMoreButtonClickListener;
    }

    public void setOnProductItemClickListener(final OnProductItemClickListener onProductItemClickListener) {
        this.onProductItemClickListener = onProductItemClickListener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView noimage;
        public ImageView image;
        public TextView title, txtQty, price;
        public ImageButton more;
        public View lyt_parent;

        public ItemViewHolder(View v) {
            super(v);
            noimage = v.findViewById(R.id.noimage);
            image = v.findViewById(R.id.imgPicture);
            title = v.findViewById(R.id.title);
            txtQty = v.findViewById(R.id.txtQty);
            price = v.findViewById(R.id.price);
            more = v.findViewById(R.id.more);
            lyt_parent = v.findViewById(R.id.lyt_parent);
        }
    }

    /**
     * Swaps in the new list but redraws only the listed positions, so any other row whose data
     * changed keeps showing its old content until it is rebound.
     */
    public void setUpdatedList(ArrayList<ProductImageFields> items, ArrayList<Integer> position) {
        this.items = items;
        for (int i = 0; i < position.size(); i++) {
            notifyItemChanged(position.get(i));
        }
    }

    public void setUpdatedList(ArrayList<ProductImageFields> items, int position) {
        this.items = items;
        notifyItemChanged(position);
    }

    /**
     * Swaps in the new list and redraws every row, for when items were added, removed or
     * reordered.
     */
    public void replaceList(ArrayList<ProductImageFields> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_card, parent, false);
        return new ItemViewHolder(v);
    }

    /**
     * Each bind sets every view and listener again because holders are recycled between products;
     * the click handlers capture this bind's ids, quantity and position.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            ProductImageFields productImages = items.get(position);

            final long finalOrderEntryId = productImages.orderedItemId;
            final long productId = productImages.productId;
            final String productName = productImages.productName;
            final float currentPrice = productImages.currentPrice;
            final float quantity = productImages.quantity;

            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.title.setText(Html.fromHtml("<small><b>" + productName + "</b></small>"));
            itemViewHolder.price.setText(currency + MyHelper.clearRound2Qty(currentPrice));
            itemViewHolder.txtQty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMoreButtonClickListener.changeQuantity(finalOrderEntryId, productId);
                }
            });
            itemViewHolder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null == onMoreButtonClickListener) {
                        return;
                    }
                    onMoreButtonClick(view, finalOrderEntryId, productId, quantity);
                }
            });
            itemViewHolder.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null == onProductItemClickListener) {
                        return;
                    }
                    onProductItemClickListener.onItemClick(position, finalOrderEntryId, productId);
                }
            });

            // A zero quantity leaves the quantity text blank.
            if (quantity == 0) {
                itemViewHolder.txtQty.setText("");
            } else {
                itemViewHolder.txtQty.setText(MyHelper.clearQty(quantity));
            }


            // Reset to the placeholder before the lookup so a recycled holder never keeps the
            // previous product's picture while the new one is sought or when none exists.
            itemViewHolder.noimage.setVisibility(View.VISIBLE);
            itemViewHolder.image.setVisibility(View.GONE);
            // The tag marks which product this holder is bound to; setTag boxes the id as a Long,
            // which the UI-thread check compares through Long.valueOf, so an image arriving after
            // the holder was rebound to another product is dropped.
            itemViewHolder.image.setTag(productId);

            // look up the product's image path off the UI thread, then show it if the file exists
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Linear scan that stops at the first path entry with a matching product id;
                    // when none matches, nothing is posted and the placeholder stays.
                    for (int i = 0; i < productImagePathFields.size(); i++) {
                        long prdid = productImagePathFields.get(i).productId;
                        if (productId == prdid) {
                            final String prImgPath = productImagePathFields.get(i).photoPath;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    File imgFile = new File(prImgPath);

                                    // The file must exist and the holder must still carry this
                                    // product's tag; otherwise the placeholder is left in place.
                                    if (imgFile.exists() && Long.valueOf(productId).equals(((ItemViewHolder) holder).image.getTag())) {
                                        Bitmap myBitmap = BitmapFactory.decodeFile(prImgPath);
                                        ((ItemViewHolder) holder).image.setImageBitmap(myBitmap);
                                        ((ItemViewHolder) holder).image.setVisibility(View.VISIBLE);
                                        ((ItemViewHolder) holder).noimage.setVisibility(View.GONE);
                                    }
                                }
                            });
                            break;
                        }
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Builds the menu from the quantity: at zero it offers only set quantity; above zero it offers
     * change quantity and delete, plus change rate when enabled. Items are added without ids, so
     * the listener can tell them apart only by their titles.
     */
    private void onMoreButtonClick(final View view, final long finalOrderEntryId, final long productId, final float quantity) {
        PopupMenu popupMenu = new PopupMenu(context, view);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning true marks every menu click as handled.
                onMoreButtonClickListener.onItemClick(item, finalOrderEntryId, productId);
                return true;
            }
        });

        if (quantity == 0) {
            popupMenu.getMenu().add(context.getString(R.string.setQty));
        } else {
            popupMenu.getMenu().add(context.getString(R.string.change_quantity));
        }
        if (quantity > 0) {
            popupMenu.getMenu().add(context.getString(R.string.delete_product));
        }
        if (toChangeRateInBilling && quantity > 0) {
            popupMenu.getMenu().add(context.getString(R.string.change_rate));
        }
        popupMenu.show();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Both callbacks receive the order entry id and product id captured when the row was bound.
     */
    public interface OnMoreButtonClickListener {
        void onItemClick(MenuItem item, long OrderEntryId, long ProductId);

        void changeQuantity(long OrderEntryId, long ProductId);
    }

    /**
     * id is the adapter position captured when the row was bound.
     */
    public interface OnProductItemClickListener {
        void onItemClick(int id, long OrderEntryId, long ProductId);
    }
}
