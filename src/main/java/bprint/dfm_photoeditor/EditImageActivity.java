package bprint.dfm_photoeditor;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

import bprint.dfm_photoeditor.tools.ToolType;
import ja.burhanrashid52.photoeditor.OnPhotoEditorListener;
import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.PhotoFilter;
import ja.burhanrashid52.photoeditor.ViewType;
import mate.bluetoothprint.R;
import mate.bluetoothprint.helpers.MyHelper;
import mate.bluetoothprint.helpers.SqliteHelper;

/**
 * Edits the image at extra edit_img_file_path with brush, eraser, text, adjustments and (with
 * edit_img_make_filters) filters; Save returns the edited copy's path as edited_img_file_path.
 * edit_img_def_action, when above 0, is the ordinal of the ToolType opened at start. A tap on added
 * text reopens it in the text form, and the edit replaces it.
 */
public class EditImageActivity extends AppCompatActivity implements Properties, TextEditorDialogFragment.TextEditor {
    PhotoEditor photoEditor;
    ImageView sourceImageView;
    float saturation = 1;
    int brightness = 0, contrast = 0;
    boolean erasing = false;
    View editedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        PhotoEditorView photoEditorView = findViewById(R.id.photoEditorView);
        sourceImageView = photoEditorView.getSource();
        try {
            sourceImageView.setImageBitmap(MyHelper.handleSamplingAndRotationBitmap(this, getIntent().getStringExtra("edit_img_file_path")));
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        photoEditor = new PhotoEditor.Builder(this, photoEditorView).build();
        photoEditor.setOnPhotoEditorListener(new OnPhotoEditorListener() {
            @Override
            public void onEditTextChangeListener(View rootView, String text, int colorCode) {
                editedText = rootView;
                TextEditorDialogFragment.show(EditImageActivity.this, text, colorCode, fontPaths()).setOnTextEditorListener(EditImageActivity.this);
            }

            @Override
            public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {
            }

            @Override
            public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews) {
            }

            @Override
            public void onStartViewChangeListener(ViewType viewType) {
            }

            @Override
            public void onStopViewChangeListener(ViewType viewType) {
            }

            @Override
            public void onTouchSourceImage(MotionEvent event) {
            }
        });

        LinearLayout lloutButtons = findViewById(R.id.lloutButtons);
        ToolType[] tools = {ToolType.BRUSH, ToolType.TEXT, ToolType.ERASER, ToolType.ADJUST, ToolType.FILTER};
        int[] icons = {android.R.drawable.ic_menu_edit, android.R.drawable.ic_menu_sort_alphabetically, android.R.drawable.ic_menu_delete,
                android.R.drawable.ic_menu_manage, android.R.drawable.ic_menu_gallery};
        for (int k = 0; k < tools.length; k++) {
            if (tools[k] == ToolType.FILTER && !getIntent().getBooleanExtra("edit_img_make_filters", false)) continue;
            final ToolType tool = tools[k];
            View row = LayoutInflater.from(this).inflate(R.layout.row_editing_tools, lloutButtons, false);
            ((ImageView) row.findViewById(R.id.imgToolIcon)).setImageResource(icons[k]);
            ((TextView) row.findViewById(R.id.txtTool)).setText(tool.name().charAt(0) + tool.name().substring(1).toLowerCase());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onToolSelected(tool);
                }
            });
            lloutButtons.addView(row);
        }

        LinearLayout lloutFilters = findViewById(R.id.lloutFilters);
        for (final PhotoFilter filter : PhotoFilter.values()) {
            TextView txtFilter = new TextView(this);
            txtFilter.setPadding(24, 24, 24, 24);
            txtFilter.setText(filter.name().replace('_', ' '));
            txtFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoEditor.setFilterEffect(filter);
                }
            });
            lloutFilters.addView(txtFilter);
        }

        SeekBar.OnSeekBarChangeListener adjustListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seekBar.getId() == R.id.sbBrightness) onBrightnessChanged(progress - 100);
                else if (seekBar.getId() == R.id.sbContrast) onContrastChanged(progress - 100);
                else onSaturationChanged(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        ((SeekBar) findViewById(R.id.sbBrightness)).setOnSeekBarChangeListener(adjustListener);
        ((SeekBar) findViewById(R.id.sbContrast)).setOnSeekBarChangeListener(adjustListener);
        ((SeekBar) findViewById(R.id.sbSaturation)).setOnSeekBarChangeListener(adjustListener);

        findViewById(R.id.imgUndo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoEditor.undo();
            }
        });
        findViewById(R.id.imgRedo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoEditor.redo();
            }
        });
        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.imgDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String path = new File(getCacheDir(), "edited_" + System.currentTimeMillis() + ".png").getPath();
                photoEditor.saveAsFile(path, new PhotoEditor.OnSaveListener() {
                    @Override
                    public void onSuccess(@NonNull String imagePath) {
                        setResult(RESULT_OK, new Intent().putExtra("edited_img_file_path", imagePath));
                        finish();
                    }

                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Toast.makeText(EditImageActivity.this, getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        int defAction = getIntent().getIntExtra("edit_img_def_action", 0);
        if (defAction > 0) onToolSelected(ToolType.values()[defAction]);
    }

    void onToolSelected(ToolType tool) {
        switch (tool) {
            case BRUSH:
            case ERASER:
                erasing = tool == ToolType.ERASER;
                photoEditor.setBrushDrawingMode(true);
                if (erasing) photoEditor.brushEraser();
                PropertiesBSFragment propertiesBSFragment = new PropertiesBSFragment();
                propertiesBSFragment.setCurrentBrushMode(erasing ? 1 : 0);
                propertiesBSFragment.setPropertiesChangeListener(this);
                propertiesBSFragment.show(getSupportFragmentManager(), propertiesBSFragment.getTag());
                break;
            case TEXT:
                photoEditor.setBrushDrawingMode(false);
                editedText = null;
                TextEditorDialogFragment.show(this, fontPaths()).setOnTextEditorListener(this);
                break;
            case ADJUST:
                toggle(R.id.lloutAdjust);
                break;
            case FILTER:
                toggle(R.id.lloutFilters);
                break;
        }
    }

    ArrayList<String> fontPaths() {
        ArrayList<String> fontPaths = new ArrayList<>();
        SqliteHelper helper = new SqliteHelper(this);
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT filepath FROM myfonts WHERE status=0", null);
        while (c.moveToNext()) fontPaths.add(c.getString(0));
        c.close();
        helper.close();
        return fontPaths;
    }

    void toggle(int id) {
        View v = findViewById(id);
        v.setVisibility(v.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDone(String inputText, int colorCode, String fontpath) {
        if (editedText != null && fontpath.isEmpty()) photoEditor.editText(editedText, inputText, colorCode);
        else if (editedText != null) photoEditor.editText(editedText, Typeface.createFromFile(fontpath), inputText, colorCode);
        else if (fontpath.isEmpty()) photoEditor.addText(inputText, colorCode);
        else photoEditor.addText(Typeface.createFromFile(fontpath), inputText, colorCode);
        editedText = null;
    }

    @Override
    public void onColorChanged(int colorCode) {
        photoEditor.setBrushColor(colorCode);
    }

    @Override
    public void onOpacityChanged(int opacity) {
        photoEditor.setOpacity(opacity);
    }

    @Override
    public void onBrushSizeChanged(int brushSize) {
        if (erasing) photoEditor.setBrushEraserSize(brushSize);
        else photoEditor.setBrushSize(brushSize);
    }

    @Override
    public void onSaturationChanged(float saturation) {
        this.saturation = saturation;
        adjust();
    }

    @Override
    public void onBrightnessChanged(int brightness) {
        this.brightness = brightness;
        adjust();
    }

    @Override
    public void onContrastChanged(int contrast) {
        this.contrast = contrast;
        adjust();
    }

    /** Applies saturation, then contrast (scale about mid-grey) and brightness (offset) to the shown image. */
    void adjust() {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(saturation);
        float s = (contrast + 100) / 100f, t = brightness + 128 * (1 - s);
        cm.postConcat(new ColorMatrix(new float[]{s, 0, 0, 0, t, 0, s, 0, 0, t, 0, 0, s, 0, t, 0, 0, 0, 1, 0}));
        sourceImageView.setColorFilter(new ColorMatrixColorFilter(cm));
    }
}
