/*
 * Full-screen dialog for entering or editing a piece of text, choosing its colour from a picker,
 * and optionally choosing a font from a grid of font files. The static show methods pack the
 * initial text, colour and font path list into the arguments bundle, and onViewCreated reads them
 * back to fill the editor. On Done the keyboard is hidden and the dialog dismissed. The text,
 * colour and chosen font path then go to the TextEditor listener registered with
 * setOnTextEditorListener.
 */
package bprint.dfm_photoeditor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import mate.bluetoothprint.R;

public class TextEditorDialogFragment extends DialogFragment {
    public static final String TAG = "TextEditorDialogFragment";
    public static final String EXTRA_INPUT_TEXT = "extra_input_text";
    public static final String EXTRA_COLOR_CODE = "extra_color_code";
    public static final String FONT_LIST = "font_list";
    /**
     * Stays empty until the user taps a font whose file exists; onDone receives this value as the
     * font path.
     */
    private String currentFontPath="";
    ArrayList<String> fontPaths=new ArrayList<>();
    private EditText mAddTextEditText;
    private InputMethodManager mInputMethodManager;
    private TextView mAddTextDoneTextView;
    /**
     * Starts as the colour from the arguments and is replaced by each picker tap.
     */
    private int mColorCode;
    private TextEditor mTextEditor;

    /**
     * The values go into the arguments bundle, and onViewCreated reads them back through
     * getArguments. The fragment is shown under TAG and returned so the caller can attach a
     * listener.
     */
    public static TextEditorDialogFragment show(@NonNull AppCompatActivity appCompatActivity,
                                                @NonNull String inputText, @ColorInt int colorCode, @NonNull ArrayList<String> fontpaths) {
        Bundle args = new Bundle();
        args.putString(EXTRA_INPUT_TEXT, inputText);
        args.putInt(EXTRA_COLOR_CODE, colorCode);
        args.putStringArrayList(FONT_LIST,fontpaths);
        TextEditorDialogFragment fragment = new TextEditorDialogFragment();
        fragment.setArguments(args);
        fragment.show(appCompatActivity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    /**
     * Starts the editor with empty text in the white colour resource.
     */
    public static TextEditorDialogFragment show(@NonNull AppCompatActivity appCompatActivity,ArrayList<String> fontpaths) {
        return show(appCompatActivity, "", ContextCompat.getColor(appCompatActivity, R.color.white),fontpaths);
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Stretching the window to match_parent both ways and giving it a transparent
            // background makes the dialog fill the screen, so only the layout's own drawing is
            // visible.
            dialog.getWindow().setLayout(width, height);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_text_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAddTextEditText = view.findViewById(R.id.add_text_edit_text);

        mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mAddTextDoneTextView = view.findViewById(R.id.add_text_done_tv);
        RecyclerView addTextColorPickerRecyclerView = view.findViewById(R.id.add_text_color_picker_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        addTextColorPickerRecyclerView.setLayoutManager(layoutManager);
        addTextColorPickerRecyclerView.setHasFixedSize(true);
        ColorPickerAdapter colorPickerAdapter = new ColorPickerAdapter(getActivity());

        //This listener will change the text color when clicked on any color from picker
        colorPickerAdapter.setOnColorPickerClickListener(new ColorPickerAdapter.OnColorPickerClickListener() {
            @Override
            public void onColorPickerClickListener(int colorCode) {
                // The picked colour is stored as well as applied, so Done reports it.
                mColorCode = colorCode;
                mAddTextEditText.setTextColor(colorCode);
            }
        });

        addTextColorPickerRecyclerView.setAdapter(colorPickerAdapter);

        mAddTextEditText.setText(getArguments().getString(EXTRA_INPUT_TEXT));
        mColorCode = getArguments().getInt(EXTRA_COLOR_CODE);
        fontPaths=getArguments().getStringArrayList(FONT_LIST);
        mAddTextEditText.setTextColor(mColorCode);
        // Forces the soft keyboard open so typing can start at once; the Done handler hides it
        // again.
        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        mAddTextDoneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                dismiss();
                String inputText = mAddTextEditText.getText().toString();
                // Empty input or a missing listener closes the dialog without reporting anything.
                if (!TextUtils.isEmpty(inputText) && mTextEditor != null) {
                    mTextEditor.onDone(inputText, mColorCode,currentFontPath);
                }
            }

        });

        // A null font list in the arguments is treated as empty, and an empty list hides the whole
        // font section.
        if(fontPaths==null)
            fontPaths=new ArrayList<>();
        if(fontPaths.size()==0)
            view.findViewById(R.id.lloutFonts).setVisibility(View.GONE);
        else
        {
            GridView gridView=(GridView)view.findViewById(R.id.itemslist);
            ArrayAdapter<String> adapter=new GridFontItemsAdapter(getContext(),0,fontPaths);
            // Shows four font previews per row, each cell built by GridFontItemsAdapter.
            gridView.setNumColumns(4);
            gridView.setAdapter(adapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String fontpath=fontPaths.get(position);
                    File f=new File(fontpath);
                    // Tapping a font whose file has gone missing leaves both the editor's typeface
                    // and currentFontPath unchanged.
                    if(f.exists()) {
                        Typeface myTypeface = Typeface.createFromFile(fontpath);
                        mAddTextEditText.setTypeface(myTypeface);
                        currentFontPath=fontpath;
                    }


                }
            });
        }
    }

    /**
     * Must be set before Done is tapped; otherwise the entered text is discarded.
     */
    public void setOnTextEditorListener(TextEditor textEditor) {
        this.mTextEditor = textEditor;
    }

    /**
     * Receives the final text, its colour and the chosen font path, which is empty when no font
     * was picked.
     */
    public interface TextEditor {
        void onDone(String inputText, int colorCode,String fontpath);
    }
}
