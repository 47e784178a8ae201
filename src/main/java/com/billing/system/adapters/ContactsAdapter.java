/*
 * Lists contacts with name, phone and either a photo or generated initials, and turns a tap into
 * one of two outcomes chosen by customerViewType. With type 1, the tapped contact's name, phone
 * and photo URI go back to the calling activity as a result, and the activity closes. Any other
 * value opens CustomerProfile with the same data and closes the current activity. setFilteredList
 * swaps in a new list and redraws every row.
 */
package com.billing.system.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.billing.system.CustomerProfile;
import com.billing.system.R;
import com.billing.system.background.ContactFields;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.Locale;

public class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context                  context = null;
    private ArrayList<ContactFields> items;
    private Activity                 activity;
    /**
     * A value of 1 selects return-to-caller on tap; every other value opens the profile screen.
     */
    private int                            customerViewType;

    public ContactsAdapter(Activity activity, Context context, ArrayList<ContactFields> items, int customerViewType) {
        this.activity = activity;
        this.context = context;
        this.items = items;
        this.customerViewType = customerViewType;
    }

    /**
     * Replaces the list reference and redraws all rows. The adapter keeps the given list itself,
     * not a copy.
     */
    public void setFilteredList(ArrayList<ContactFields> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contactitem, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            final ContactFields contact = items.get(position);
            ItemViewHolder      itemHolder          = (ItemViewHolder) holder;

            final String displayName = contact.getDisplayName();
            itemHolder.txtContactName.setText(displayName);
            // The phone is wrapped in HTML so it renders small and grey under the name.
            itemHolder.txtListingDetails.setText(Html.fromHtml("<small><font color='#999999'>" + contact.getPhone() + "</font></small>"));
            // A stored photo URI shows the round image and hides the initials badge. Without one,
            // the badge shows instead, and each branch sets both views, so exactly one is visible
            // per row.
            if (contact.getPhotoUri() != null) {
                Uri uri = Uri.parse(contact.getPhotoUri());
                itemHolder.imgProfile.setImageURI(uri);
                itemHolder.imgProfile.setVisibility(View.VISIBLE);
                itemHolder.rlOutProfile.setVisibility(View.GONE);
            }
            else {
                itemHolder.imgProfile.setVisibility(View.GONE);
                itemHolder.rlOutProfile.setVisibility(View.VISIBLE);
                String initials = "";

                // Initials are the upper-cased first letters of the first two space-separated
                // words. "john smith" gives "JS", "mary ann lee" gives "MA", "Ann" gives "A", and
                // an empty name leaves the badge empty.
                if (displayName.contains(" ")) {
                    String[] displayNames = displayName.split(" ");
                    // When the name starts with a space, the first split part is empty, so the
                    // first character of the whole name is used instead.
                    if (displayNames[0].length() > 0) {
                        initials = displayNames[0].substring(0, 1).toUpperCase(Locale.ENGLISH);
                        if (displayNames.length > 1 && displayNames[1].length() > 0)
                            initials += displayNames[1].substring(0, 1).toUpperCase(Locale.ENGLISH);
                    }
                    else if (displayName.length() > 0)
                        initials = displayName.substring(0, 1).toUpperCase(Locale.ENGLISH);
                }
                else {
                    if (displayName.length() > 0)
                        initials = displayName.substring(0, 1).toUpperCase(Locale.ENGLISH);
                }
                itemHolder.txtProfile.setText(initials);
            }

            itemHolder.lloutParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The result is set before finish, so the calling activity receives the chosen
                    // contact in its result callback.
                    if (customerViewType == 1) {
                        Intent i = new Intent();
                        i.putExtra("customername", displayName);
                        i.putExtra("customerphone", contact.getPhone());
                        // The photo URI is sent with a "0" in front. Java string joining turns a
                        // null URI into "0null".
                        i.putExtra("customerphotouri", "0" + contact.getPhotoUri());
                        activity.setResult(Activity.RESULT_OK, i);
                        activity.finish();
                    }
                    else {
                        // Opens the profile with customertype "0" and the contact's details.
                        // Finishing afterwards removes this list from the back stack.
                        Intent i = new Intent(activity, CustomerProfile.class);
                        i.putExtra("customertype", "0");
                        i.putExtra("name", displayName);
                        i.putExtra("phone", contact.getPhone());
                        i.putExtra("photouri", "0" + contact.getPhotoUri());
                        activity.startActivity(i);
                        activity.finish();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout   lloutParent;
        private TextView         txtContactName;
        private TextView         txtListingDetails;
        private CircularImageView imgProfile;
        private RelativeLayout   rlOutProfile;
        private TextView         txtProfile;

        /**
         * The constructor is private, so only this adapter creates holders, in onCreateViewHolder.
         */
        private ItemViewHolder(View view) {
            super(view);
            lloutParent = (RelativeLayout) view.findViewById(R.id.lloutParent);
            txtContactName = (TextView) view.findViewById(R.id.txtContactName);
            txtListingDetails = (TextView) view.findViewById(R.id.txtListingDetails);
            imgProfile = (CircularImageView) view.findViewById(R.id.imgProfile);
            rlOutProfile = (RelativeLayout) view.findViewById(R.id.rlOutProfile);
            txtProfile = (TextView) view.findViewById(R.id.txtProfile);
        }
    }
}
