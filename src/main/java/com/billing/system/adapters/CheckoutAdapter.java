/*
 * Shows the products of a checkout as cards with code, name, price, quantity and an image, and
 * forwards delete and quantity taps to a CheckoutListener. onBindViewHolder fills the text fields
 * at once and shows a placeholder icon. It then starts a background thread that searches the image
 * path list for the product. A match is posted back to the UI thread, where the image replaces the
 * placeholder only if the holder still shows that product. The list changes here only through
 * delete or setUpdatedList, and setCheckoutListener must be called before any delete or quantity
 * button is tapped.
 */
package com.billing.system.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.billing.system.R;
import com.billing.system.background.ProductImageFields;
import com.billing.system.background.ProductImagePathFields;
import com.billing.system.helpers.MyHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CheckoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater      mInflater = null;
    ArrayList<ProductImageFields> items   = new ArrayList<>();
    Context  context;
    Activity activity;
    String   currency;
    /**
     * Pairs product ids with image file paths, and is searched from the start for each bound row.
     */
    List<ProductImagePathFields> productImagePathFields;
    boolean toChangeRateInBilling;
    CheckoutListener checkoutListener;

    public CheckoutAdapter(Activity activity, Context context, ArrayList<ProductImageFields> items, String currency,
                           List<ProductImagePathFields> productImagePathFields, boolean toChangeRateInBilling) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.currency = currency;
        this.productImagePathFields = productImagePathFields;
        this.toChangeRateInBilling = toChangeRateInBilling;
    }

    public void setCheckoutListener(CheckoutListener checkoutListener) {
        this.checkoutListener = checkoutListener;
    }

    /**
     * Replaces the whole list but redraws only the row at pos. This suits a change to one item,
     * such as its quantity, because other rows keep showing what they last bound.
     */
    public void setUpdatedList(ArrayList<ProductImageFields> items, int pos) {
        this.items = items;
        notifyItemChanged(pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkout_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder        = (ItemViewHolder) holder;
            final ProductImageFields productImageFields = items.get(position);

            final long    orderEntryId = productImageFields.orderedItemId;
            final long    productId    = productImageFields.productId;
            final String  productName  = productImageFields.productName;
            final float   currentPrice = productImageFields.currentPrice;
            final float   quantity     = productImageFields.quantity;

            // Built as HTML so the code line renders small and italic; the product name below is
            // rendered small and bold the same way.
            itemHolder.itemDetails.setText(Html.fromHtml("<small><i>" +
                    (context.getString(R.string.code)) + ":" +
                    (productImageFields.code) +
                    "</i></small>"));

            itemHolder.title.setText(Html.fromHtml("<small><b>" + productName + "</b></small>"));

            String price = currency + MyHelper.clearRound2Qty(currentPrice);
            itemHolder.price.setText(price);

            // Every bind starts from the placeholder, so a recycled holder does not show the
            // previous product's picture while the lookup runs.
            itemHolder.noimage.setVisibility(View.VISIBLE);
            itemHolder.image.setVisibility(View.GONE);
            // The tag records which product this holder now shows. productId is boxed to a Long
            // here, which the Long.equals check in the image callback depends on.
            itemHolder.image.setTag(productId);

            itemHolder.txtQty.setText(MyHelper.clearQty(quantity));

            // look up the product's image path off the UI thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Stops at the first entry with a matching product id. If nothing matches,
                    // nothing is posted and the placeholder stays.
                    for (int i = 0; i < productImagePathFields.size(); i++) {
                        if (productId == productImagePathFields.get(i).productId) {
                            final String prImgPath = productImagePathFields.get(i).photoPath;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // By the time this runs, the holder may have been rebound to
                                    // another product. The tag check drops the outdated image, and
                                    // the file check stops a missing path from reaching the
                                    // decoder.
                                    if (Long.valueOf(productId).equals(itemHolder.image.getTag())
                                            && new File(prImgPath).exists()) {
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
            }).start();

            itemHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the entry at this row's bound position, refreshes all rows, and then
                    // tells the listener which order entry and product were removed.
                    items.remove(position);
                    notifyDataSetChanged();
                    checkoutListener.onProductRemoved(orderEntryId,productId);
                }
            });

            itemHolder.imgMinusQty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Minus sends action 1, and only while the bound quantity is above 1. At
                    // quantity 1 the tap does nothing, so dropping the item goes through the
                    // delete button.
                    if(quantity > 1) {
                        checkoutListener.changeQuantity(1, orderEntryId, productId);
                    }
                }
            });
            itemHolder.imgAddQty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Plus always sends action 2, with no upper limit checked here.
                    checkoutListener.changeQuantity(2, orderEntryId, productId);
                }
            });
            itemHolder.itemMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    /**
     * Holds one card's views. Binding sets noimage and image to opposite visibility, so only one
     * of them shows at a time.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView noimage;
        public ImageView          image;
        public TextView           title;
        public TextView           itemDetails;
        public AppCompatImageView imgDelete;
        public AppCompatImageView itemMore;
        public final TextView    txtQty;
        public TextView          price;
        public AppCompatImageView imgMinusQty;
        public AppCompatImageView imgAddQty;

        public ItemViewHolder(View view) {
            super(view);
            noimage = (AppCompatImageView) view.findViewById(R.id.noimage);
            image = (ImageView) view.findViewById(R.id.imgPicture);
            title = (TextView) view.findViewById(R.id.itemName);
            itemDetails = (TextView) view.findViewById(R.id.itemDetails);
            imgDelete = (AppCompatImageView) view.findViewById(R.id.imgDelete);
            itemMore = (AppCompatImageView) view.findViewById(R.id.itemMore);
            txtQty = view.findViewById(R.id.txtQty);
            price = view.findViewById(R.id.txtPrice);
            imgMinusQty = (AppCompatImageView) view.findViewById(R.id.imgMinusQty);
            imgAddQty = (AppCompatImageView) view.findViewById(R.id.imgAddQty);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Receives row actions. In changeQuantity, action is 1 from the minus button and 2 from the
     * plus button, together with the row's order entry id and product id.
     */
    public interface CheckoutListener {
        void onProductRemoved(long orderEntryId, long productId);

        void changeQuantity(int action, long orderEntryId, long productId);
    }
}
