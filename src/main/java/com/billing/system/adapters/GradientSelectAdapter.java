/*
 * Lists colour gradients, each row painted as a top-to-bottom two-colour fill with its ordinal, a
 * favourite star and either a check mark or an arrow. The caller supplies the entries, the id of
 * the current gradient and a category type, and setList replaces all three and redraws. Taps go to
 * a GradientSelected listener: the star reports favoriteClicked, and the check or arrow reports
 * selectedGradient with the row's id and both colours.
 */
package com.billing.system.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.billing.system.R;
import com.billing.system.SelectGradient;
import com.billing.system.helpers.MyHelper;
import com.billing.system.interfaces.GradientSelected;

import java.util.ArrayList;

public class GradientSelectAdapter extends ArrayAdapter<SelectGradient.Gradients> {

    private LayoutInflater mInflater = null;
    ArrayList<SelectGradient.Gradients> gradientEntries = new ArrayList<SelectGradient.Gradients>();
    Context context;
    GradientSelected gradientSelected;
    int type=0;
    /**
     * Type value whose rows get an orange star; any other type shows a grey one.
     */
    int reservedFavoriteCategory=100;
    String defgradid="";

    public GradientSelectAdapter(Context context, ArrayList<SelectGradient.Gradients> gentries, GradientSelected gradientSelected, String defgradid, int type){
        // Gives ArrayAdapter resource 0 and no list, so item count and rows come from
        // gradientEntries through the overridden getCount and getView.
        super(context, 0);

        mInflater = LayoutInflater.from(context);
        this.context=context;
        this.gradientEntries=gentries;
        this.defgradid=defgradid;
        this.gradientSelected=gradientSelected;
        this.type=type;
    }

    public void setList(ArrayList<SelectGradient.Gradients> gentries, String defgradid, int type){
        this.gradientEntries=gentries;
        this.defgradid=defgradid;
        this.type=type;
        notifyDataSetChanged();
    }

    public static class ViewHolder{
        public AppCompatImageView mystar;
        public Button btngr;
        public TextView myno;
        public RelativeLayout lloutFont;
        public AppCompatImageView imgRightArrow,imgDone;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final GradientSelectAdapter.ViewHolder holder;

        // New rows are inflated and their views cached in a tag holder; recycled rows reuse it, so
        // every property below is reapplied to overwrite the previous row's values.
        if (view == null) {

            holder = new GradientSelectAdapter.ViewHolder();
            view = mInflater.inflate(R.layout.gradientitem, null);

            holder.lloutFont=view.findViewById(R.id.lloutFont);
            holder.myno=view.findViewById(R.id.myno);
            holder.mystar=view.findViewById(R.id.mystar);
            holder.imgRightArrow=view.findViewById(R.id.imgRightArrow);
            holder.imgDone=view.findViewById(R.id.imgDone);
            holder.btngr =view.findViewById(R.id.btngr);

            view.setTag(holder);
        } else {
            holder = (GradientSelectAdapter.ViewHolder) view.getTag();
        }

        // Position 0 is shown as entry 1, formatted by MyHelper.getTwoDigitsNo.
        holder.myno.setText(MyHelper.getTwoDigitsNo((i+1)));

        if(type==reservedFavoriteCategory){
            holder.mystar.setColorFilter(Color.parseColor("#FFA23F"));
        }else{
            holder.mystar.setColorFilter(Color.GRAY);
        }
        // Copied into final locals so the click listeners report this row's values.
        final String colorId=gradientEntries.get(i).colorId;
        final String firstColor=gradientEntries.get(i).firstColor;
        final String secondColor=gradientEntries.get(i).secondColor;

        // Colours are stored as hex digits without the leading "#"; Color.parseColor throws
        // IllegalArgumentException for text it cannot parse.
        final int[] gradientColors = {
                Color.parseColor("#"+gradientEntries.get(i).firstColor),
                Color.parseColor("#"+gradientEntries.get(i).secondColor)
        };
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                gradientColors);
        gd.setCornerRadius(0f);
        holder.btngr.setBackground(gd);

        holder.mystar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(gradientSelected !=null){
                    gradientSelected.favoriteClicked(colorId,type);
                }
            }
        });
        holder.imgDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(gradientSelected !=null){
                    gradientSelected.selectedGradient(colorId, firstColor, secondColor);
                }
            }
        });
        // Returning false leaves long presses unconsumed, so they are not treated as handled.
        holder.imgDone.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        holder.imgRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(gradientSelected !=null){
                    gradientSelected.selectedGradient(colorId, firstColor, secondColor);
                }
            }
        });
        holder.imgRightArrow.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        // Exactly one of check or arrow shows: the check marks the gradient whose id equals
        // defgradid.
        if(defgradid.equals(colorId)){
            holder.imgDone.setVisibility(View.VISIBLE);
            holder.imgRightArrow.setVisibility(View.GONE);
        }else{
            holder.imgDone.setVisibility(View.GONE);
            holder.imgRightArrow.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public int getCount() {
        return gradientEntries.size();
    }

}
