package bprint.dfm_photoeditor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import mate.bluetoothprint.R;

/**
 * A row of colour swatches; a tap reports the swatch's colour to the listener.
 */
public class ColorPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int[] colorIds = {R.color.black, R.color.white, R.color.red_color_picker, R.color.red_orange_color_picker,
            R.color.orange_color_picker, R.color.yellow_color_picker, R.color.yellow_green_color_picker, R.color.green_color_picker,
            R.color.sky_blue_color_picker, R.color.blue_color_picker, R.color.violet_color_picker, R.color.brown_color_picker};
    private Context context;
    private OnColorPickerClickListener onColorPickerClickListener;

    public interface OnColorPickerClickListener {
        void onColorPickerClickListener(int colorCode);
    }

    public ColorPickerAdapter(Context context) {
        this.context = context;
    }

    public void setOnColorPickerClickListener(OnColorPickerClickListener listener) {
        onColorPickerClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.color_picker_item_list, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final int color = ContextCompat.getColor(context, colorIds[position]);
        holder.itemView.findViewById(R.id.color_picker_view).setBackgroundColor(color);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onColorPickerClickListener != null) onColorPickerClickListener.onColorPickerClickListener(color);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colorIds.length;
    }
}
