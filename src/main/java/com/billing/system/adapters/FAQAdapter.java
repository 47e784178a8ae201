/*
 * Shows question-and-answer entries as rows whose answer panel expands and collapses on tap, with
 * an arrow that rotates to match. Each entry's expanded flag is the stored state: taps flip it
 * through toggleLayoutExpand, which animates the arrow via toggleArrow and the panel via
 * ViewAnimation, and onBindViewHolder reapplies it without animation so recycled rows show the
 * right state.
 */
package com.billing.system.adapters;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.billing.system.R;
import com.billing.system.background.FAQEntrySelections;
import com.billing.system.background.ViewAnimation;

import java.util.List;

public class FAQAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public interface OnItemClickListener {
        void onItemClick(View view, FAQEntrySelections obj, int position);
    }
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    private List<FAQEntrySelections> items;

    private Context ctx;

    public FAQAdapter(Context context, List<FAQEntrySelections> items) {
        Log.v("NeedHelpFAQ"," constructor call");
        this.items = items;
        ctx = context;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public TextView name,txtAnswer;
        public ImageButton bt_expand;
        public View lyt_expand;
        public View lyt_parent;

        public OriginalViewHolder(View v) {
            super(v);

            name = (TextView) v.findViewById(R.id.name);
            txtAnswer = (TextView) v.findViewById(R.id.txtAnswer);
            bt_expand = (ImageButton) v.findViewById(R.id.bt_expand);
            lyt_expand = (View) v.findViewById(R.id.lyt_expand);
            lyt_parent = (View) v.findViewById(R.id.lyt_parent);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_item_expand, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof OriginalViewHolder) {
            final OriginalViewHolder view = (OriginalViewHolder) holder;

            final FAQEntrySelections p = items.get(position);
            view.name.setText(p.question);

            final View btExpand = view.bt_expand;
            final View lytExpand = view.lyt_expand;
            view.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state comes from the entry's flag, not from the view, so row and
                    // button taps stay in step; writing it back lets a later rebind restore it.
                    boolean show = toggleLayoutExpand(!p.expanded, btExpand, lytExpand);

                    items.get(position).expanded = show;
                }
            });
            view.bt_expand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean show = toggleLayoutExpand(!p.expanded, v, view.lyt_expand);

                    items.get(position).expanded = show;
                }
            });

            // Newlines become <br /> because HTML rendering collapses raw line breaks.
            view.txtAnswer.setText(Html.fromHtml(p.answer.replaceAll("\n", "<br />")));

            // Visibility is set on every bind since a recycled holder may carry another entry's
            // expanded panel.
            if (p.expanded) {
                view.lyt_expand.setVisibility(View.VISIBLE);
            }else{
                view.lyt_expand.setVisibility(View.GONE);
            }
            // Passing delay false gives a zero-duration animation, snapping the arrow to 180
            // degrees when expanded or 0 when collapsed.
            toggleArrow(p.expanded, view.bt_expand, false);
        }
    }

    /**
     * Rotates the arrow to 180 degrees to show or back to 0 to hide, over 200 ms when delay is
     * true, and returns show so callers can store the new state.
     */
    public static boolean toggleArrow(boolean show, View view, boolean delay) {
        if (show) {
            view.animate().setDuration(delay ? 200 : 0).rotation(180);
            return true;
        } else {
            view.animate().setDuration(delay ? 200 : 0).rotation(0);
            return false;
        }
    }

    public static boolean toggleArrow(boolean show, View view) {
        return toggleArrow(show, view, true);
    }

    /**
     * Both click paths end here; the arrow and panel animate together and show is returned for
     * storage in the entry.
     */
    private boolean toggleLayoutExpand(boolean show, View view, View lyt_expand) {
        toggleArrow(show, view);
        if (show) {
            ViewAnimation.expand(lyt_expand);
        } else {
            ViewAnimation.collapse(lyt_expand);
        }

        return show;
    }

    @Override
    public int getItemCount() {
        Log.v("NeedHelpFAQ",items.size()+" items.size()");
        return items.size();
    }

}
