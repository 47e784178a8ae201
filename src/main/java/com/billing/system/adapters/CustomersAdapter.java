/*
 * Renders each customer record as a list row showing the name, a phone-and-code detail line, a
 * colour-coded balance and either a profile photo or generated initials, and forwards row taps to
 * a CustomerSelect listener. The RecyclerView calls onCreateViewHolder to inflate a row,
 * ItemViewHolder looks up its views once, and onBindViewHolder fills it from the current items
 * list, which setFilteredList can replace wholesale. File-based photos are decoded on a worker
 * thread and posted back through the stored Activity, with the image view's tag used to drop
 * results for rows rebound in the meantime. Two static helpers convert Serializable objects to and
 * from Base64 text.
 */
package com.billing.system.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.billing.system.R;
import com.billing.system.background.CustomerFields;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.interfaces.CustomerSelect;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class CustomersAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private LayoutInflater mInflater = null;
    /**
     * Backing list read by getItemCount and onBindViewHolder; the constructor and setFilteredList
     * replace the reference rather than copying entries.
     */
    ArrayList<CustomerFields> items = new ArrayList<CustomerFields>();
    Context context;
    Activity activity;
    /**
     * Prefix placed directly before every balance, with no separator added.
     */
    String currency;
    /**
     * Optional tap listener; when null, taps on a row do nothing.
     */
    CustomerSelect customerSelect;

    public CustomersAdapter(Activity activity, Context context, ArrayList<CustomerFields> items, String currency, CustomerSelect customerSelect) {
        mInflater = LayoutInflater.from(context);
        this.context=context;
        this.activity=activity;
        this.items=items;
        this.currency=currency;
        this.customerSelect=customerSelect;
    }

    /**
     * Swaps in another list, such as a search result, and redraws every row, since no per-item
     * change events are computed.
     */
    public void setFilteredList(ArrayList<CustomerFields> filterlist) {
        this.items = filterlist;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent with attachToRoot false, because the RecyclerView attaches
        // rows itself.
        View view_item = LayoutInflater.from(parent.getContext()).inflate(R.layout.customeritem, parent, false);
        RecyclerView.ViewHolder items = new ItemViewHolder(view_item);
        return items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder) {
            CustomerFields cfields = items.get(position);
            ItemViewHolder vItem = (ItemViewHolder) holder;

            long customerId=cfields.getCustomerId();
            String customerName=cfields.getCustomerName();
            String email=cfields.email;
            String customerPhone =MyHelper.getValue(cfields.getCustomerPhone());
            double finalamounttogive=cfields.getAmounttogive();
            double finalamounttotake=cfields.getAmounttotake();

            vItem.txtCustomerName.setText(customerName);

            String code=MyHelper.getValue(cfields.getCustomerCode());

            // Builds the italic code suffix: the code alone when there is no phone, separated by "
            // | " otherwise, and empty when the code is blank, so phone 9876 with code C1 renders
            // as "9876 | <i>C1</i>".
            String pos_code = "";
            if (code.trim().length() != 0) {
                if (customerPhone.trim().length() == 0) {
                    pos_code = "<i>" + code + "</i>";
                } else {
                    pos_code = " | <i>" + code + "</i>";
                }
            }

            vItem.txtListingDetails.setText(Html.fromHtml("<small><font color=\'#999999\'>" + customerPhone + pos_code + "</font></small>"));
            // Hides the detail line when both parts are blank; it is reset to VISIBLE otherwise
            // because a recycled row keeps the previous row's visibility.
            if(customerPhone.trim().length()==0 && code.trim().length()==0)
                vItem.txtListingDetails.setVisibility(View.GONE);
            else
                vItem.txtListingDetails.setVisibility(View.VISIBLE);

            // The balance is the difference between to-take and to-give; equal amounts show a grey
            // zero with no label.
            if (finalamounttogive == finalamounttotake) {
                String balanceamount = currency + "0";
                vItem.txtAmount.setText(Html.fromHtml("<font color=\'#666666\'>" + balanceamount + "</font>"));
                vItem.txtAmountDetails.setText("");
            } else {
                // Example: take 500 and give 200 shows the currency plus the formatted 300 in red
                // marked DUE, while take 200 and give 500 shows 300 in green with the label
                // cleared; each branch sets the label because holders are reused.
                if (finalamounttotake > finalamounttogive) {
                    String balanceamount = currency + MyHelper.clearQty(finalamounttotake - finalamounttogive);
                    vItem.txtAmount.setText(Html.fromHtml("<font color=\'#FF0000\'>" + balanceamount + "</font>"));
                    vItem.txtAmountDetails.setText("DUE");
                } else {
                    if (finalamounttogive > finalamounttotake) {
                        String balanceamount = currency + MyHelper.clearQty(finalamounttogive - finalamounttotake);
                        vItem.txtAmount.setText(Html.fromHtml("<font color=\'#267F00\'>" + balanceamount + "</font>"));
                        vItem.txtAmountDetails.setText("");
                    }
                }
            }

            // First character flags the source: "0" = content URI, "1" = file path
            String profileimgpath=cfields.getPhotopath();
            // Tracks whether a photo will fill the avatar; if it is still false below, the
            // initials badge is shown instead.
            boolean imageShown=false;
            // Tagging the view with this row's path lets the asynchronous decode detect that the
            // holder has since been bound to another customer.
            vItem.imgProfile.setTag(profileimgpath);
            // Stored values of ten characters or fewer are treated as having no photo; longer ones
            // carry a one-character source flag followed by the URI or path.
            if(profileimgpath.length()>10) {
                String flg = profileimgpath.substring(0, 1);
                String path = profileimgpath.substring(1);
                if (flg.equals("0")) {
                    Uri myUri = Uri.parse(path);
                    if (myUri != null) {
                        vItem.imgProfile.setImageURI(myUri);
                        vItem.imgProfile.setVisibility(View.VISIBLE);
                        vItem.rlOutProfile.setVisibility(View.GONE);
                        imageShown = true;
                    }
                } else if (flg.equals("1")) {
                    File imgurl = new File(path);
                    // File photos load only when the file exists and neither sync mode is active;
                    // otherwise imageShown stays false and initials are used.
                    if (imgurl.exists() && !MyAppHelper.isWebSyncOrderUser() && !MyAppHelper.isWiFiSyncOrderUser()) {

                        // Decoding a whole file runs off the UI thread, and the bitmap is applied
                        // through runOnUiThread because views may only be touched on the main
                        // thread.
                        new Thread(new Runnable() {
                            public void run() {
                                final Bitmap myBitmap = BitmapFactory.decodeFile(path);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A mismatched tag means the holder was recycled for
                                        // another row during decoding, so the stale bitmap is
                                        // discarded.
                                        if (!profileimgpath.equals(vItem.imgProfile.getTag()))
                                            return;
                                        vItem.imgProfile.setImageBitmap(myBitmap);
                                        vItem.imgProfile.setVisibility(View.VISIBLE);
                                        vItem.rlOutProfile.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }).start();

                        // Set before the decode finishes so the fallback below does not hide the
                        // avatar the callback is about to fill.
                        imageShown = true;
                    }
                }
            }

            String finalCustomerName;
            // Under either sync mode the avatar is always replaced by initials, even when a
            // content URI was already set above.
            if(imageShown==false || MyAppHelper.isWebSyncOrderUser() || MyAppHelper.isWiFiSyncOrderUser()) {
                vItem.imgProfile.setVisibility(View.GONE);
                vItem.rlOutProfile.setVisibility(View.VISIBLE);

                if (customerName.trim().length() != 0) {
                    // Collapses pairs of spaces in a single pass and drops one leading space
                    // before taking initials; "  ann lee" becomes "ann lee" and the badge "AL".
                    String cleanName = customerName.replaceAll("  ", " ");
                    if (cleanName.substring(0, 1).equals(" ")) {
                        cleanName = cleanName.substring(1);
                    }
                    String initials = "";
                    // Two-letter initials come from the first two space-separated words; a single
                    // word gives one letter.
                    if (cleanName.contains(" ")) {
                        try {
                            String[] arrnmaes = cleanName.split(" ");
                            if (arrnmaes.length > 1) {
                                initials = arrnmaes[0].substring(0, 1).toUpperCase(Locale.ENGLISH) + arrnmaes[1].substring(0, 1).toUpperCase(Locale.ENGLISH);
                            } else if (arrnmaes.length == 1) {
                                initials = cleanName.substring(0, 1).toUpperCase(Locale.ENGLISH);
                            }
                        } catch (ArrayIndexOutOfBoundsException ex) {
                            initials = cleanName.substring(0, 1).toUpperCase(Locale.ENGLISH);
                        }catch (StringIndexOutOfBoundsException ex) {
                            initials = cleanName.substring(0, 1).toUpperCase(Locale.ENGLISH);
                        }
                    } else {
                        initials = cleanName.substring(0, 1).toUpperCase(Locale.ENGLISH);
                    }
                    vItem.txtProfile.setText(initials);
                    // The cleaned name is what the listener receives, matching the spacing the
                    // badge was built from.
                    finalCustomerName = cleanName;
                } else {
                    finalCustomerName = customerName;
                }
            } else {
                finalCustomerName = customerName;
            }

            // The listener captures this row's values at bind time instead of re-reading items on
            // click; the leading 1 is passed to selected unchanged.
            vItem.rloutParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(customerSelect !=null)
                        customerSelect.selected(1,customerId,finalamounttotake,finalamounttogive,finalCustomerName,customerPhone,email,profileimgpath);
                }
            });
        }
    }

    /**
     * Writes the object with Java serialization through a Base64 encoder with no padding and no
     * line wrapping, returning the text or null if writing fails.
     */
    public static String objectToString(Serializable object) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ObjectOutputStream objectOut = new ObjectOutputStream(
                    new Base64OutputStream(
                            out, Base64.NO_PADDING | Base64.NO_WRAP
                    )
            );
            objectOut.writeObject(object);
            // Be sure to place your Base64OutputStream close() before toString()
            objectOut.close();
            // Closing first flushes the encoder's final partial group into out; the Base64
            // characters are ASCII, so decoding them as UTF-8 keeps them intact.
            String string = out.toString("UTF-8");
            return string;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reverses objectToString with the same Base64 flags; any failure, including malformed text or
     * an unknown class, is printed and yields null, so callers must null-check and cast.
     */
    public static Object stringToObject(String string) {
        try {
            Object object = new ObjectInputStream(
                    new Base64InputStream(
                            new ByteArrayInputStream(string.getBytes()), Base64.NO_PADDING | Base64.NO_WRAP
                    )
            ).readObject();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Looks up each row view once at creation so binding avoids repeated findViewById calls.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlOutProfile,rloutParent;
        public CircularImageView imgProfile;
        public TextView txtProfile,txtCustomerName,txtListingDetails,txtAmount,txtAmountDetails;

        public ItemViewHolder(View itemView) {
            super(itemView);

            imgProfile =  itemView.findViewById(R.id.imgProfile);
            rlOutProfile=itemView.findViewById(R.id.rlOutProfile);
            txtProfile =  itemView.findViewById(R.id.txtProfile);
            txtCustomerName=itemView.findViewById(R.id.txtCustomerName);
            txtListingDetails=itemView.findViewById(R.id.txtListingDetails);
            txtAmount=itemView.findViewById(R.id.txtAmount);
            txtAmountDetails=itemView.findViewById(R.id.txtAmountDetails);
            rloutParent=itemView.findViewById(R.id.rloutParent);

        }
    }

    @Override
    public int getItemCount() {
        // Logs the size on every call, and the RecyclerView queries this often.
        Log.v("cadapter","size "+items.size());
        return items.size();
    }
}
