/*
 * Shows a support chat in a RecyclerView. getItemViewType maps each CSMessage to one of four
 * layouts, and all of them share ItemViewHolder. onBindViewHolder fills plain messages, a rating
 * prompt that calls back into OnlineSupportChat, and order offers whose content is split into a
 * pay label, a link, HTML text and a countdown in seconds. An offer with a running countdown owns
 * a java.util.Timer stored on its holder that ticks once per second on the UI thread. That timer
 * is cancelled on rebind and on recycle so a reused row is never driven by an old offer.
 * insertItem appends a message and notifies the insert; setItems swaps the whole list.
 */
package com.billing.system.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.billing.system.R;
import com.billing.system.UpgradeWebview;
import com.billing.system.background.CSMessage;
import com.billing.system.helpers.MyHelper;
import com.billing.system.interfaces.OnlineSupportChat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OnlineSupportChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context ctx;
    private Activity activity;

    /**
     * These view-type codes pick the row layout in onCreateViewHolder. getItemViewType returns
     * rating for type 1, order for type 2, otherwise me or you by sender.
     */
    private final int CHAT_ME = 100; // 100 for me and 200 for you
    private final int CHAT_YOU = 200;
    private final int CHAT_RATING = 300;
    private final int CHAT_ORDER = 400;

    /**
     * The list is owned by reference: setItems replaces it, and insertItem appends to whichever
     * list is current.
     */
    private List<CSMessage> items = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;
    private OnlineSupportChat onlineSupportChat;

    public interface OnItemClickListener {
        void onItemClick(View view, CSMessage obj, int position);
    }

    /**
     * The Activity is kept separately from the Context because the Pay button and the countdown
     * need startActivity and runOnUiThread.
     */
    public OnlineSupportChatAdapter(Context context, Activity activity, OnlineSupportChat onlineSupportChat) {
        this.ctx = context;
        this.activity = activity;
        this.onlineSupportChat = onlineSupportChat;
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * One holder type serves all four layouts; views that a layout lacks come back null from
     * findViewById, so each bind branch touches only the views of its own layout.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView text_content;
        public TextView text_time;
        public TextView txtOrder;
        public TextView txtSender;
        public View lyt_parent;
        public RelativeLayout lloutRatings;
        public RatingBar adRatingBar;
        public Button btnRate;
        public Button btnPay;
        public RelativeLayout lloutOrder;
        /**
         * The timer is owned by the holder and replaced on each bind, and seconds is the countdown
         * it decrements.
         */
        public Timer timer;
        public int seconds;

        public ItemViewHolder(View v) {
            super(v);
            text_content = (TextView) v.findViewById(R.id.text_content);
            txtSender = (TextView) v.findViewById(R.id.txtSender);
            text_time = (TextView) v.findViewById(R.id.text_time);

            lyt_parent = v.findViewById(R.id.lyt_parent);

            lloutRatings = (RelativeLayout) v.findViewById(R.id.lloutRatings);
            adRatingBar = (RatingBar) v.findViewById(R.id.adRatingBar);
            btnRate = (Button) v.findViewById(R.id.btnRate);

            btnPay = (Button) v.findViewById(R.id.btnPay);
            lloutOrder = (RelativeLayout) v.findViewById(R.id.lloutOrder);
            txtOrder = (TextView) v.findViewById(R.id.txtOrder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type only selects the layout file; every branch builds the same holder class.
        RecyclerView.ViewHolder vh = null;
        View v;
        if(viewType == CHAT_ORDER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_online_support_order, parent, false);
            vh = new ItemViewHolder(v);
        } else if(viewType == CHAT_RATING) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_online_support_rating, parent, false);
            vh = new ItemViewHolder(v);
        } else if(viewType == CHAT_ME) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_online_support, parent, false);
            vh = new ItemViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_online_support_you, parent, false);
            vh = new ItemViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            // The old countdown must be stopped before reuse, or its ticks would keep writing the
            // previous offer's time into this row.
            if(((ItemViewHolder) holder).timer != null) {
                ((ItemViewHolder) holder).timer.cancel();
                ((ItemViewHolder) holder).timer = null;
            }
            // Stays true unless a countdown timer is actually started below.
            boolean noTimer = true;
            final CSMessage message = items.get(position);
            if(message.getType() == 2) {
                String link = "";
                String payLabel = "";
                String ocontent = "";
                int countDown = 0;
                // The content must contain the separator token and split into exactly four parts;
                // other content sets nothing on the row.
                if(message.getContent().contains("tH5d6Bf")) {
                    String[] strArr = message.getContent().split("tH5d6Bf");
                    // The parts are ordered pay label, link, HTML text and countdown seconds, so
                    // "Pay now<sep>url<sep>text<sep>3600" gives the label "Pay now" and a
                    // countdown of 3600.
                    if(strArr.length == 4) {
                        ocontent = strArr[2];
                        link = strArr[1];
                        payLabel = strArr[0];
                        // A countdown that is not an integer stays 0 and is handled as an offer
                        // with no expiry.
                        if(MyHelper.isValueInteger(strArr[3])) {
                            countDown = Integer.parseInt(strArr[3]);
                        }
                        // A zero countdown shows the offer and Pay button permanently, with no
                        // timer.
                        if(countDown == 0) {
                            final ItemViewHolder vItem = ((ItemViewHolder) holder);
                            vItem.text_content.setText(Html.fromHtml(ocontent));
                            vItem.txtOrder.setVisibility(View.VISIBLE);
                            vItem.text_time.setVisibility(View.GONE);
                            vItem.lloutOrder.setVisibility(View.VISIBLE);
                            vItem.btnPay.setText(payLabel);

                            // A final copy is needed so the anonymous click handler can capture
                            // the link.
                            final String finalLink = link;
                            vItem.btnPay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Pay opens UpgradeWebview with the offer link passed as the
                                    // customorderurl extra.
                                    Intent upIntent = new Intent(activity, UpgradeWebview.class);
                                    upIntent.putExtra("customorder", true);
                                    upIntent.putExtra("customorderurl", finalLink);
                                    activity.startActivity(upIntent);
                                }
                            });
                        } else {
                            final ItemViewHolder vItem = ((ItemViewHolder) holder);
                            vItem.text_content.setText(Html.fromHtml(ocontent));
                            vItem.txtOrder.setVisibility(View.VISIBLE);
                            vItem.text_time.setVisibility(View.GONE);
                            vItem.txtSender.setVisibility(View.GONE);
                            vItem.lloutOrder.setVisibility(View.VISIBLE);
                            vItem.btnPay.setText(payLabel);

                            final String finalLink = link;
                            vItem.btnPay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent upIntent = new Intent(activity, UpgradeWebview.class);
                                    upIntent.putExtra("customorder", true);
                                    upIntent.putExtra("customorderurl", finalLink);
                                    activity.startActivity(upIntent);
                                }
                            });

                            // The message date and the current timestamp are both parsed with this
                            // minute-resolution pattern, so both strings must match it or the
                            // ParseException path marks the offer expired.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd H-mm");
                            String time = message.getDate();
                            String currentDateandTime = MyHelper.getCurrentTimeStampNoSeconds();
                            Date dCreatedOn = null, dCtime = null;
                            try {
                                dCreatedOn = sdf.parse(time);
                                dCtime = sdf.parse(currentDateandTime);
                                // This is the time elapsed since the offer was created, in
                                // milliseconds.
                                long millis = dCtime.getTime() - dCreatedOn.getTime();
                                Log.v("OCHATADPT", "dtime "+time+" dated "+dCreatedOn+" ctime "+currentDateandTime+" datec "+dCtime+" mills "+millis);
                                // A negative difference means a creation time ahead of the clock.
                                // No timer starts in this case.
                                if(millis < 0) {
                                    Log.v("OCHATADPT", "millis 0");
                                } else {
                                    Log.v("OCHATADPT", "millis not 0 countDown "+countDown+" countDownMillis "+(countDown*1000));
                                    // The remaining time is countdown minus elapsed; for example,
                                    // a countdown of 3600 with 600000 ms elapsed leaves 3000000
                                    // ms, so seconds is 3000.
                                    if((countDown*1000) > millis) {
                                        noTimer = false;
                                        vItem.seconds = (int)(((countDown*1000) - millis)/1000);
                                        Log.v("OCHATADPT", "millis not 0 seconds "+vItem.seconds);
                                        // The timer runs immediately and then every 1000 ms on its
                                        // own thread, so the text update is posted to the UI
                                        // thread.
                                        final Timer timer = new Timer();
                                        vItem.timer = timer;
                                        timer.schedule( new TimerTask(){
                                            public void run() {
                                                activity.runOnUiThread( new Runnable() {
                                                    public void run() {
                                                        // A cancelled timer can still have a posted tick
                                                        // pending; comparing against the holder's current
                                                        // timer drops ticks from a timer that was replaced
                                                        // or cleared.
                                                        if(vItem.timer != timer) {
                                                            return;
                                                        }
                                                        // At zero the row shows 00:00:00 and stops
                                                        // decrementing, though the timer keeps firing until
                                                        // it is cancelled.
                                                        if(vItem.seconds == 0) {

                                                            vItem.txtOrder.setText("00:00:00");
                                                        } else {
                                                            // For 3725 seconds this gives hour 1, minute 2 and
                                                            // second 5, each passed through getTwoDigitsNo
                                                            // before joining with colons.
                                                            int sec = vItem.seconds % 60;
                                                            int minute = (vItem.seconds / 60) % 60;
                                                            int hour = (vItem.seconds / 60) / 60;

                                                            vItem.txtOrder.setText(MyHelper.getTwoDigitsNo(hour)+":"+MyHelper.getTwoDigitsNo(minute)+":"+MyHelper.getTwoDigitsNo(sec));
                                                            // The decrement comes after the display, so the
                                                            // first tick shows the full remaining time.
                                                            vItem.seconds--;
                                                        }
                                                    }
                                                });

                                            }
                                        }, 0, 1000);
                                    }
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                                Log.v("OCHATADPT", "parseexception");
                            }
                            // noTimer stays true unless a countdown started. An expired offer, the
                            // creation time ahead of the clock, or an unparsable date all hide the
                            // order controls.
                            if(noTimer) {
                                vItem.text_content.setText(Html.fromHtml("<i>Offer Expired</i>"));
                                vItem.txtOrder.setVisibility(View.GONE);
                                vItem.text_time.setVisibility(View.GONE);
                                vItem.lloutOrder.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else if(message.getType() == 1) {
                // The rating row always starts at 5 stars with half-star steps, and its button
                // only notifies onlineSupportChat.
                ItemViewHolder vItem = ((ItemViewHolder) holder);
                vItem.text_content.setText(message.getContent());
                vItem.text_time.setVisibility(View.GONE);

                vItem.lloutRatings.setVisibility(View.VISIBLE);
                vItem.adRatingBar.setRating(5);
                vItem.adRatingBar.setStepSize(0.5f);
                vItem.btnRate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onlineSupportChat.rateButtonClicked();
                    }
                });
            } else {
                ItemViewHolder vItem = ((ItemViewHolder) holder);
                vItem.text_content.setText(message.getContent());

                // A null sender is shown as an empty string.
                String sender = message.getSender();
                if(sender == null) {
                    sender = "";
                }
                if(sender == null) {
                    vItem.txtSender.setVisibility(View.GONE);
                } else {
                    vItem.txtSender.setText(sender);
                }

                vItem.text_time.setText(message.getDate());
                // The click reports the message and the position that was captured when this row
                // was bound.
                vItem.lyt_parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(v, message, position);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if(holder instanceof ItemViewHolder && ((ItemViewHolder) holder).timer != null) {
            ((ItemViewHolder) holder).timer.cancel();
            ((ItemViewHolder) holder).timer = null;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type checks come first, so rating and order messages use their own layouts whatever
        // isFromMe returns.
        if(items.get(position).getType() == 1) { //Rating message
            return CHAT_RATING;
        } else if (items.get(position).getType() == 2) { // order offer
            return CHAT_ORDER;
        } else if (items.get(position).isFromMe()) { // message from me
            return CHAT_ME;
        } else { // message from you
            return CHAT_YOU;
        }
    }

    /**
     * Only the new last position is notified, so existing rows are not rebound.
     */
    public void insertItem(CSMessage cSMessage) {
        items.add(cSMessage);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * No change notification is sent here, so the adapter owner has to notify the RecyclerView
     * after swapping lists.
     */
    public void setItems(List<CSMessage> items) {
        this.items = items;
    }
}
