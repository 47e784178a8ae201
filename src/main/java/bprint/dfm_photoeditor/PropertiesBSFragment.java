/*
 * Bottom sheet with opacity and size sliders and, in brush mode only, a horizontal colour picker;
 * it forwards changes to a Properties listener set by the caller. onViewCreated reads the mode set
 * with setCurrentBrushMode only once, so the mode must be set before the sheet is shown. Picking a
 * colour closes the sheet. Slider moves report values continuously without closing it.
 */
package bprint.dfm_photoeditor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import mate.bluetoothprint.R;

public class PropertiesBSFragment extends BottomSheetDialogFragment
        implements SeekBar.OnSeekBarChangeListener {
    private Properties mProperties;
    /**
     * Compared against brushMode (0) when the view is built; any other value gives the eraser
     * layout, with no colours and the "Eraser Size" label.
     */
    private int currentBrushMode=0;
    private int brushMode =0;
    private int eraserMode=1;

    public void setCurrentBrushMode(int currentBrushMode)
    {
        this.currentBrushMode=currentBrushMode;

    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_properties_dialog, container, false);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rvColors = view.findViewById(R.id.rvColors);
        SeekBar opacitySeekBar = view.findViewById(R.id.sbOpacity);
        SeekBar sizeSeekBar = view.findViewById(R.id.sbSize);
        TextView txtBrushSize=view.findViewById(R.id.txtBrushSize);
        opacitySeekBar.setOnSeekBarChangeListener(this);
        sizeSeekBar.setOnSeekBarChangeListener(this);
        if(currentBrushMode == brushMode) {
            rvColors.setVisibility(View.VISIBLE);
            txtBrushSize.setText("Brush Size");


            rvColors.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            rvColors.setHasFixedSize(true);
            ColorPickerAdapter mColorPickerAdapter = new ColorPickerAdapter(getActivity());
            mColorPickerAdapter.setOnColorPickerClickListener(new ColorPickerAdapter.OnColorPickerClickListener() {
                @Override
                public void onColorPickerClickListener(int colorCode) {

                    // With no listener set, a colour tap neither reports nor dismisses.
                    if (mProperties != null) {
                        // The sheet is dismissed before the new colour is reported.
                        dismiss();
                        mProperties.onColorChanged(colorCode);
                    }
                }
            });
            rvColors.setAdapter(mColorPickerAdapter);
        }
        else
        {
            rvColors.setVisibility(View.GONE);
             txtBrushSize.setText("Eraser Size");
        }


    }

    /**
     * Until this is called, every slider and colour change is dropped.
     */
    public void setPropertiesChangeListener(Properties properties) {
        mProperties = properties;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        if (id == R.id.sbOpacity) {
            if (mProperties != null) {
                mProperties.onOpacityChanged(progress);
            }
        } else if (id == R.id.sbSize) {
            if (mProperties != null) {
                mProperties.onBrushSizeChanged(progress);
            }
        }
    }

    /**
     * Touch start and stop need no handling because every progress step is already reported.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
