/*
 * Provides an editor screen for one table-shaped entry of a saved print list, made of columns,
 * each with an alignment and a width in characters, and rows that are either text rows holding
 * per-column cells or horizontal-line rows. The grid's state lives in colProperties and
 * rowProperties, and every dialog action changes those lists and then calls updateViews, which
 * rebuilds all views, recounts totalEntries and hands both lists to tabularItems. Cells are kept
 * as RowContent records keyed by column index, so moving or removing a column renumbers
 * colPosition in every row. Leaving through the back key or the back image runs saveNExit, which
 * serializes tabularItems and inserts, updates or deletes the savedentries row depending on
 * entryType and on whether anything is filled.
 */
package mate.bluetoothprint;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;

import com.google.android.play.core.splitcompat.SplitCompat;

import java.util.ArrayList;
import java.util.Locale;

import mate.bluetoothprint.background.PlainPrint;
import mate.bluetoothprint.helpers.MyHelper;
import mate.bluetoothprint.helpers.SqliteHelper;
import mate.bluetoothprint.interfaces.AlertMagnatic;
import mate.bluetoothprint.interfaces.TextBoxInputs;
import mate.bluetoothprint.model.TabularItems;

/**
 * Hosts the editor; the list fields are the working model, and every view it shows is disposable
 * and rebuilt from them.
 */
public class TabularContent extends AppCompatActivity {

    /**
     * Width in pixels of the leading cell of each row that holds the row settings button; the
     * first column header is pushed right by the same amount.
     */
    int firstColWidth = 80;
    int tabMargin = 15;
    /**
     * Converts a column's character count to a pixel width on screen, so the default 5 characters
     * gives 5 * 30 = 150 px.
     */
    int charToWidthMultiplier = 30;
    /**
     * Upper bound on a column's width in characters, enforced both by the seekbar range and by
     * clamping the typed value in columnSettings.
     */
    int maxNoOfChars = 30;
    /**
     * Width in characters given to every newly added column, including the two default ones.
     */
    int defNoOfChars = 5;
    /**
     * Limit on rows checked before adding either a text row or a line row, so line rows count
     * toward it too.
     */
    int maxRows = 50;
    int maxColumns = 20;
    LinearLayout lloutList;
    Button btnAddCol;
    Button btnAddRow;
    Button btnHrLine;
    CheckBox cbAddRCharsLastColumn;
    Dialog progressBarDialog;
    /**
     * Alignment picked in the open column dialog: 0 left, 1 center, 2 right; the dialog resets it
     * from the column's stored value when it opens and reads it when applying.
     */
    int currentTextAlign = 0;
    /**
     * Count of filled cells plus line rows, recomputed from zero by each updateViews; saveNExit
     * treats zero as an empty table.
     */
    int totalEntries = 0;
    SQLiteDatabase myDatabase = null;
    /**
     * Model that is parsed from the incoming content when editing and serialized when saving;
     * updateViews keeps its column and row lists pointing at the working lists.
     */
    TabularItems tabularItems = new TabularItems();
    ArrayList<TabularItems.ColProperties> colProperties  = new ArrayList<>();
    ArrayList<TabularItems.RowProperties> rowProperties = new ArrayList<>();
    /**
     * Both ids stay -1 when the matching intent extra is absent, which onCreate treats as an
     * error.
     */
    long listId=-1,entryId=-1;
    /**
     * Chooses in saveNExit between inserting a new savedentries row and updating or deleting the
     * existing one.
     */
    int entryType=0;//0-new entry,1-edit entry
    private static SharedPreferences pref;
    /**
     * Sets the locale, reads the intent, opens the database, seeds or parses the table, draws it,
     * and wires the three add buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested on every API level except 26.
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        //Language selection
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The saved language code, defaulting to "en", is applied to the default locale and the
        // base resources before setContentView so the layout and getString use it.
        String lang = pref.getString("languagecode", "en");
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_tabularcontent);
        // Lets this activity load code and resources from split modules delivered through Play
        // Core.
        SplitCompat.install(this);
        // Touches outside the window do not close the activity, so the only way out is through
        // saveNExit.
        setFinishOnTouchOutside(false);
        Intent intent = getIntent();
        // Missing extras fall back to -1 or 0, which the checks below treat as invalid for listId
        // and for entryId when editing.
        listId = (intent.hasExtra("listid")) ? intent.getLongExtra("listid", -1) : -1;
        entryType = (intent.hasExtra("type")) ? intent.getIntExtra("type", 0) : 0;
        entryId = (intent.hasExtra("entryid")) ? intent.getIntExtra("entryid", -1) : -1;
        if(listId==-1){
            //Something went wrong
            Toast.makeText(TabularContent.this, getString(R.string.somethingwentwrong), Toast.LENGTH_LONG).show();
            // finish() only schedules the close; onCreate keeps running the setup below before the
            // activity goes away.
            finish();
        }else if(entryType==1 && entryId==-1){
            //Something went wrong
            Toast.makeText(TabularContent.this, getString(R.string.somethingwentwrong), Toast.LENGTH_LONG).show();
            finish();
        }
        cbAddRCharsLastColumn = findViewById(R.id.cbAddRCharsLastColumn);
        SqliteHelper sqLiteHelper = new SqliteHelper(TabularContent.this);
        // A writable database is tried first; if opening it throws SQLiteException, a readable one
        // is used instead.
        try {
            myDatabase = sqLiteHelper.getWritableDatabase();
        }catch (SQLiteException e) {
            myDatabase = sqLiteHelper.getReadableDatabase();
        }
        lloutList = findViewById(R.id.lloutList);
        btnAddCol = findViewById(R.id.btnAddCol);
        btnAddRow = findViewById(R.id.btnAddRow);
        btnHrLine = findViewById(R.id.btnHrLine);
        // A new table starts with two 5-character columns, one empty text row, and the
        // remaining-characters flag set on the model.
        if(entryType==0){
            //add default content
            colProperties.add(new TabularItems().new ColProperties(0,defNoOfChars));
            colProperties.add(new TabularItems().new ColProperties(0,defNoOfChars));
            // Type 0 marks a text row; its contents list starts null and is created by the cell
            // dialog on the first entry.
            rowProperties.add(new TabularItems().new RowProperties(0,0,0,0,"",null));
            tabularItems.setRemainingCharsLastColumn(true);
        }else if(entryType==1){
            String content = "";
            // Stored content is passed through MyHelper.getValue before parsing, and an absent
            // extra parses an empty string.
            if(intent.hasExtra("entrycontent")){
                content = MyHelper.getValue(intent.getStringExtra("entrycontent"));
            }
            tabularItems = new TabularItems(content);
            // The parsed model's own lists become the working lists, so edits go straight into the
            // object that is later serialized.
            colProperties = tabularItems.getColProperties();
            rowProperties = tabularItems.getRowProperties();
            cbAddRCharsLastColumn.setChecked(tabularItems.addRemainingCharsLastColumn());
        }else{
            //Something went wrong
            Toast.makeText(TabularContent.this, getString(R.string.somethingwentwrong), Toast.LENGTH_LONG).show();
            finish();
        }
        // Draws the initial grid and pushes the lists into tabularItems before any user action.
        updateViews();
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNExit();
            }
        });
        btnHrLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Line rows and text rows share the row limit.
                if(rowProperties.size()>=maxRows){
                    MyHelper.showShortToast(TabularContent.this,getString(R.string.cannot_add_rows));
                    return;
                }
                // Opens the line dialog in add mode; the position argument is ignored when adding,
                // and the row is appended only if the dialog is applied.
                addHorizontalLine(false,0);
            }
        });
        btnAddRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(rowProperties.size()>=maxRows){
                    MyHelper.showShortToast(TabularContent.this,getString(R.string.cannot_add_rows));
                    return;
                }
                // Appends an empty text row at the bottom and redraws so its cells become
                // clickable.
                rowProperties.add(new TabularItems().new RowProperties(0,0,0,0,"",null));
                updateViews();
            }
        });
        btnAddCol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appends one column of default width; existing row contents keep their
                // colPosition, so the new column starts empty in every row.
                if(colProperties.size()>maxColumns){
                    MyHelper.showShortToast(TabularContent.this,getString(R.string.cannot_add_rows));
                    return;
                }
                colProperties.add(new TabularItems().new ColProperties(0,defNoOfChars));
                updateViews();
            }
        });
        // Built last so saveNExit can show it when leaving.
        createProgressDialog();
    }

    /**
     * Lazily builds a titleless, transparent, non-cancelable loading dialog; the null check makes
     * later calls reuse the same instance.
     */
    protected void createProgressDialog(){
        if (progressBarDialog == null) {
            progressBarDialog = new Dialog(this);
            // Window features must be requested before setContentView, hence this order.
            progressBarDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            progressBarDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressBarDialog.setContentView(R.layout.bprint_loading);
            progressBarDialog.setCancelable(false);
        }
    }
    @Override
    public void onBackPressed() {
        saveNExit();
    }

    /**
     * Copies the checkbox into the model, formats and serializes it, writes to savedentries, then
     * returns RESULT_OK and closes.
     */
    private void saveNExit(){
        if(progressBarDialog!=null){
            progressBarDialog.show();
        }
        tabularItems.setRemainingCharsLastColumn(cbAddRCharsLastColumn.isChecked());
        // The model is replaced by the formatted result from MyHelper, and only that result is
        // serialized.
        tabularItems = MyHelper.getTabularContentFormatted(TabularContent.this,tabularItems);
        String content = tabularItems.getStringImplementation();
        //save or update
        if(entryType==0 && totalEntries>0){
            ContentValues cv = new ContentValues();
            cv.put("boldstatus", 0);
            cv.put("underlinestatus", 0);
            cv.put("type", 17);
            cv.put("align", 0);
            cv.put("sort", 0);
            cv.put("content", content);
            cv.put("savedlistid", listId);
            try {
                // A constraint failure on insert is swallowed so the screen still closes.
                myDatabase.insertOrThrow("savedentries", null, cv);
            } catch (SQLiteConstraintException e) {

            }
        }else{
            // Reached for an edited entry, or for a new entry with nothing filled in; an empty
            // table deletes the row whose _id is entryId, which is -1 for a new entry.
            if(totalEntries==0)
                myDatabase.execSQL("DELETE FROM savedentries WHERE _id=" + entryId);
            else {
                ContentValues cv = new ContentValues();
                cv.put("content", content);
                // Existing entries only get their content replaced; the id goes in as a bound
                // argument.
                myDatabase.update("savedentries", cv, "_id=?", new String[]{String.valueOf(entryId)});
            }
        }
        progressBarDialog.dismiss();
        // An empty result intent with RESULT_OK tells the caller the entry may have changed.
        setResult(RESULT_OK, new Intent());
        finish();
    }
    /**
     * Discards all views and rebuilds a header row of column settings buttons, then one horizontal
     * layout per row, recounting totalEntries on the way.
     */
    private void updateViews(){
        lloutList.removeAllViews();
        totalEntries=0;
        //Column header row
        LinearLayout linearLayout = new LinearLayout(TabularContent.this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        for(int j=0;j<colProperties.size();j++){
            AppCompatImageButton imgView = new AppCompatImageButton(this);
            imgView.setImageResource(R.drawable.ic_settings_black);
            //Adjust column sizes
            imgView.setLayoutParams(new LinearLayout.LayoutParams(colProperties.get(j).noOfChars*charToWidthMultiplier, LinearLayout.LayoutParams.WRAP_CONTENT));
            TypedValue outValue = new TypedValue();
            TabularContent.this.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            imgView.setBackgroundResource(outValue.resourceId);
            // The first header button is shifted right by firstColWidth to leave room above the
            // row settings buttons.
            if(j==0)
                setMargins(imgView, tabMargin+firstColWidth, tabMargin, tabMargin, tabMargin);
            else
                setMargins(imgView, tabMargin, tabMargin, tabMargin, tabMargin);
            imgView.setPadding(5,5,5,5);
            // Column index captured at build time; it stays valid because every change rebuilds
            // all views and listeners.
            final int finalJ = j;
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popup = new PopupMenu(TabularContent.this, view);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Menu items are told apart by their localized titles, so the
                            // settings, move and remove strings must differ.
                            String item_str = item.toString();
                            if(item_str.equals(getString(R.string.settings))){
                                columnSettings(finalJ);
                            }else if(item_str.equals(getString(R.string.move))){
                                columnMove(finalJ);
                            }else if(item_str.equals(getString(R.string.remove))){
                                columnRemove(finalJ);
                            }
                            return true;
                        }
                    });
                    popup.getMenu().add(getString(R.string.settings));
                    popup.getMenu().add(getString(R.string.move));
                    popup.getMenu().add(getString(R.string.remove));
                    popup.show();
                }
            });
            linearLayout.addView(imgView);
        }
        lloutList.addView(linearLayout);
        //Dynamic
        for(int i=0;i< rowProperties.size();i++) {
            int type = rowProperties.get(i).type;
            ArrayList<TabularItems.RowContent> rowContents = rowProperties.get(i).rowContents;
            // Lets a line row draw its single full-width line only in the first column pass; later
            // columns add nothing for that row.
            boolean canAddHrLine = type==1?true:false;
            linearLayout = new LinearLayout(TabularContent.this);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            for(int j=0;j<colProperties.size();j++){
                // The row settings button is added only with column 0, so when there are no
                // columns, rows get no views at all.
                if(j==0){
                    AppCompatImageButton imgView = new AppCompatImageButton(this);
                    imgView.setImageResource(R.drawable.ic_settings1);
                    imgView.setLayoutParams(new LinearLayout.LayoutParams(firstColWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                    TypedValue outValue = new TypedValue();
                    TabularContent.this.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                    imgView.setBackgroundResource(outValue.resourceId);
                    setMargins(imgView,tabMargin, tabMargin, tabMargin, tabMargin);
                    imgView.setPadding(5,5,5,5);
                    // Holds the row index i, which the row menu actions use.
                    final int finalJ = i;
                    imgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PopupMenu popup = new PopupMenu(TabularContent.this, view);
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    String item_str = item.toString();
                                    if(item_str.equals(getString(R.string.settings))){
                                        rowSettings(finalJ);
                                    }else if(item_str.equals(getString(R.string.move))){
                                        rowMove(finalJ);
                                    }else if(item_str.equals(getString(R.string.remove))){
                                        rowRemove(finalJ);
                                    }
                                    return true;
                                }
                            });
                            popup.getMenu().add(getString(R.string.settings));
                            popup.getMenu().add(getString(R.string.move));
                            popup.getMenu().add(getString(R.string.remove));
                            popup.show();
                        }
                    });
                    linearLayout.addView(imgView);
                }
                if(canAddHrLine && type==1){
                    // The line's length comes from the PlainPrint instance's getMaxChars, filled
                    // with the row's horizontalLineChar through MyHelper.getHRContent.
                    PlainPrint plainPrint = new PlainPrint(TabularContent.this,8);
                    TextView tvView = new TextView(this);
                    tvView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    setMargins(tvView, tabMargin, tabMargin, tabMargin, tabMargin);
                    tvView.setPadding(10,10,10,10);
                    tvView.setText(MyHelper.getHRContent(plainPrint.getMaxChars(),rowProperties.get(i).horizontalLineChar));
                    linearLayout.addView(tvView);
                    canAddHrLine = false;
                    // Line rows count as entries, so a table holding only lines is still saved.
                    totalEntries++;
                }else if(type==0){
                    TextView tvView = new TextView(this);
                    //Adjust column sizes
                    tvView.setLayoutParams(new LinearLayout.LayoutParams(colProperties.get(j).noOfChars*charToWidthMultiplier, LinearLayout.LayoutParams.WRAP_CONTENT));
                    setMargins(tvView, tabMargin, tabMargin, tabMargin, tabMargin);
                    tvView.setPadding(10,10,10,10);
                    tvView.setBackgroundColor(Color.LTGRAY);
                    String tabularItemContent = "";
                    int tabularItemFound = -1;
                    //-1: no contents list, 0: not found in list, 1: found
                    if(rowContents!=null) {
                        // Linear search for the cell whose colPosition matches this column; only
                        // the first match is shown and counted.
                        for (int k = 0; k < rowContents.size(); k++) {
                            if (rowContents.get(k).colPosition == j) {
                                tabularItemContent = rowContents.get(k).content;
                                tvView.setText(rowContents.get(k).content);
                                totalEntries++;
                                tabularItemFound = 1;
                                break;
                            }
                        }
                        // The row has a list but no cell for this column, which the save handler
                        // treats as adding to that list.
                        if (tabularItemFound == -1) tabularItemFound = 0;
                    }
                    final int ftabularItemFound = tabularItemFound;
                    final String finalTabularItemContent = tabularItemContent;
                    final int finalJ = j,finalI=i;
                    // The row's own list object is captured, so adding or removing through it
                    // changes the row directly.
                    final ArrayList<TabularItems.RowContent> finalRowContents = rowContents;
                    tvView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog starts empty unless a cell was found, and found content
                            // goes through MyHelper.getValue first.
                            final String editTextValue = (ftabularItemFound==1)?MyHelper.getValue(finalTabularItemContent):"";
                            String dialogTitle = getString(R.string.edittext);
                            final Dialog deleteDialog = new Dialog(TabularContent.this);
                            deleteDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            deleteDialog.setContentView(R.layout.bprint_oneedittext);
                            deleteDialog.show();
                            TextView txtDialogTitle = deleteDialog.findViewById(R.id.txtDialogTitle);
                            TextView txtDesc = deleteDialog.findViewById(R.id.txtDesc);
                            final EditText etValue = deleteDialog.findViewById(R.id.etDialog);
                            txtDialogTitle.setText(dialogTitle);
                            txtDesc.setVisibility(View.GONE);
                            // Cell input is capped at 85 characters.
                            etValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(85)});
                            etValue.setText(editTextValue);
                            Button btnCancel = deleteDialog.findViewById(R.id.btDialogCancel);
                            btnCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    deleteDialog.dismiss();
                                }
                            });
                            Button btnSave = deleteDialog.findViewById(R.id.btnDialogOk);
                            btnSave.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    deleteDialog.dismiss();
                                    String newValue = MyHelper.getValue(etValue.getText().toString());
                                    // Blank input means delete: an existing cell is removed from
                                    // the list, and if there was none nothing changes.
                                    if(newValue.trim().length()==0){
                                        //deleted
                                        if(ftabularItemFound==1){
                                            //Remove entry
                                            for(int i=0;i<finalRowContents.size();i++){
                                                if(finalRowContents.get(i).colPosition==finalJ){
                                                    finalRowContents.remove(i);
                                                    break;
                                                }
                                            }
                                        }
                                    }else{
                                        // The row had no list yet, so a new one holding just this
                                        // cell is attached to the row.
                                        if(ftabularItemFound==-1){
                                            //Create
                                            ArrayList<TabularItems.RowContent> rowContents = new ArrayList<>();
                                            rowContents.add(new TabularItems().new RowContent(finalJ,newValue));
                                            rowProperties.get(finalI).setRowContents(rowContents);
                                        }else if(ftabularItemFound==0){
                                            //Add
                                            finalRowContents.add(new TabularItems().new RowContent(finalJ,newValue));
                                        }else{
                                            //Replace
                                            for(int i=0;i<finalRowContents.size();i++){
                                                if(finalRowContents.get(i).colPosition==finalJ){
                                                    finalRowContents.remove(i);
                                                    break;
                                                }
                                            }
                                            finalRowContents.add(new TabularItems().new RowContent(finalJ,newValue));
                                        }
                                    }
                                    // Redraws so totals and captured states match the new
                                    // contents.
                                    updateViews();
                                }
                            });
                        }
                    });
                    linearLayout.addView(tvView);
                }
            }
            lloutList.addView(linearLayout);
        }
        // Keeps the model pointing at the working lists after any change, including lists replaced
        // by colProperties.set or new row lists.
        tabularItems.setColProperties(colProperties);
        tabularItems.setRowProperties(rowProperties);
    }

    /**
     * Line rows reopen the line dialog in edit mode; text rows open a dialog for bold, underline
     * and normal or double height.
     */
    private void rowSettings(final int position){
        int type = rowProperties.get(position).type;
        if(type==1){
            addHorizontalLine(true,position);
        }else if(type==0) {
            final Dialog dialog = new Dialog(TabularContent.this);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.row_settings);
            dialog.setCancelable(true);
            dialog.show();
            final TextView txtSizeDesc = dialog.findViewById(R.id.txtSizeDesc);
            AppCompatImageView imgClose = dialog.findViewById(R.id.close);
            AppCompatImageView imgProcess = dialog.findViewById(R.id.imgProcess);
            final AppCompatButton btnBold = dialog.findViewById(R.id.btnBold);
            final AppCompatButton btnUnderline = dialog.findViewById(R.id.btnUnderline);
            final AppCompatButton btnSizeN = dialog.findViewById(R.id.btnSizeN);
            final AppCompatButton btnSizeH = dialog.findViewById(R.id.btnSizeDH);
            btnBold.setText(getString(R.string.bold));
            btnUnderline.setText(getString(R.string.underline));
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            btnBold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selected state holds the choice and the text color mirrors it; each
                    // click flips both.
                    if (btnBold.isSelected()) {
                        btnBold.setTextColor(getResources().getColor(R.color.grey_60));
                    } else {
                        btnBold.setTextColor(Color.WHITE);
                    }
                    btnBold.setSelected(!btnBold.isSelected());
                }
            });
            btnUnderline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (btnUnderline.isSelected()) {
                        btnUnderline.setTextColor(getResources().getColor(R.color.grey_60));
                    } else {
                        btnUnderline.setTextColor(Color.WHITE);
                    }
                    btnUnderline.setSelected(!btnUnderline.isSelected());
                }
            });
            btnSizeN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    txtSizeDesc.setText(getString(R.string.normal));
                    // The size choice is shown by disabling the chosen button, so the apply step
                    // reads it from isEnabled.
                    btnSizeN.setEnabled(false);
                    btnSizeN.setTextColor(Color.WHITE);
                    btnSizeH.setEnabled(true);
                    btnSizeH.setTextColor(Color.BLACK);
                }
            });

            btnSizeH.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    txtSizeDesc.setText(getString(R.string.double1) + " " + getString(R.string.height));
                    btnSizeN.setEnabled(true);
                    btnSizeN.setTextColor(Color.BLACK);
                    btnSizeH.setEnabled(false);
                    btnSizeH.setTextColor(Color.WHITE);
                }
            });
            // Stored formats are replayed through the same click handlers so the buttons' colors
            // and states start in step with the row.
            txtSizeDesc.setText(getString(R.string.normal));
            int bold = rowProperties.get(position).bold;
            int underline = rowProperties.get(position).underline;
            int format = rowProperties.get(position).format;
            if (bold == 1)
                btnBold.callOnClick();
            if (underline == 1)
                btnUnderline.callOnClick();
            if (format == 1)
                btnSizeH.callOnClick();
            else btnSizeN.callOnClick();
            imgProcess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    int currentBoldStatus = (btnBold.isSelected()) ? 1 : 0;
                    int currentUnderLineStatus = (btnUnderline.isSelected()) ? 1 : 0;
                    // Double height is on when its button is disabled, i.e. when it was the last
                    // size clicked.
                    int currentDoubleHeightStatus = (!btnSizeH.isEnabled()) ? 1 : 0;
                    //Apply Settings
                    rowProperties.get(position).setFormats(currentBoldStatus,currentUnderLineStatus,currentDoubleHeightStatus);
                    updateViews();
                }
            });
        }
    }

    /**
     * Asks for a 1-based target row and moves the row there, shifting the rows in between by one.
     */
    private void rowMove(final int position){
        final Dialog dialog = new Dialog(TabularContent.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.bprint_oneedittext);
        dialog.show();
        TextView txtDialogTitle = dialog.findViewById(R.id.txtDialogTitle),txtDesc = dialog.findViewById(R.id.txtDesc);
        final EditText etValue = dialog.findViewById(R.id.etDialog);
        txtDialogTitle.setText(getString(R.string.moveentry));
        // The prompt shows the row's current 1-based position as two digits.
        txtDesc.setText(Html.fromHtml(getString(R.string.enterpos2move)+" "+MyHelper.getTwoDigitsStr(position+1)));
        etValue.setInputType(InputType.TYPE_CLASS_NUMBER);
        // A number keyboard and a five-digit cap keep the parsed value inside int range.
        etValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        Button btnDialogCancel = dialog.findViewById(R.id.btDialogCancel);
        btnDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button btnDialogOk = dialog.findViewById(R.id.btnDialogOk);
        btnDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                String entryType = etValue.getText().toString();
                if(entryType!=null && entryType.trim().length()!=0){
                    int newPos = Integer.parseInt(entryType);
                    // Only 1..size is accepted; e.g. with 4 rows, moving index 0 with input 3
                    // gives newPos 2, and the row ends up third.
                    if(newPos>0 && newPos<=rowProperties.size()){
                        newPos--;
                        if(newPos!=position){//change actually...
                            TabularItems.RowProperties rowProperty = rowProperties.get(position);
                            rowProperties.remove(position);
                            // Inserting after the removal is valid for every newPos up to size-1,
                            // since add allows the index equal to the shortened size.
                            rowProperties.add(newPos,rowProperty);
                            updateViews();
                            return;
                        }
                    }
                }
                // Empty input, an out-of-range number or the same position all end in the
                // invalid-value toast.
                Toast.makeText(getApplicationContext(),getString(R.string.invalidvalue), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Moves a column to a 1-based position and renumbers each row's cells so every cell stays with
     * its column.
     */
    private void columnMove(final int position){
        final Dialog dialog = new Dialog(TabularContent.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.bprint_oneedittext);
        dialog.show();
        TextView txtDialogTitle = dialog.findViewById(R.id.txtDialogTitle),txtDesc = dialog.findViewById(R.id.txtDesc);
        final EditText etValue = dialog.findViewById(R.id.etDialog);
        txtDialogTitle.setText(getString(R.string.moveentry));
        txtDesc.setText(Html.fromHtml(getString(R.string.enterpos2move)+" "+MyHelper.getTwoDigitsStr(position+1)));
        etValue.setInputType(InputType.TYPE_CLASS_NUMBER);
        etValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        Button btnDialogCancel = dialog.findViewById(R.id.btDialogCancel);
        btnDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button btnDialogOk = dialog.findViewById(R.id.btnDialogOk);
        btnDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                String entryType = etValue.getText().toString();
                if(entryType!=null && entryType.trim().length()!=0){
                    dialog.dismiss();
                    int newPos = Integer.parseInt(entryType);
                    if(newPos>0 && newPos<=colProperties.size()){//Row contents referring to moved columns are re-pointed below
                        newPos--;
                        if(newPos!=position){//change actually...
                            TabularItems.ColProperties colProperty = colProperties.get(position);
                            colProperties.remove(position);
                            colProperties.add(newPos,colProperty);
                            // Moving right, e.g. column 0 to 2: cells at 1 and 2 drop to 0 and 1,
                            // and the moved column's cell becomes 2.
                            if(position<newPos){//Move forward
                                for(int i=0;i<rowProperties.size();i++){
                                    ArrayList<TabularItems.RowContent> rowContents = rowProperties.get(i).rowContents;
                                    if(rowContents!=null) {
                                        int rowFoundPosition = -1;
                                        // The moved cell is found before shifting, because the
                                        // shift can give another cell the old colPosition.
                                        for (int j = 0; j < rowContents.size(); j++) {//Find the position
                                            if (rowContents.get(j).colPosition == position) {
                                                rowFoundPosition = j;
                                                break;
                                            }
                                        }
                                        for (int j = 0; j < rowContents.size(); j++) {
                                            if (rowContents.get(j).colPosition > position && rowContents.get(j).colPosition <= newPos) {
                                                //Update
                                                rowContents.get(j).setColPosition(rowContents.get(j).colPosition-1);
                                            }
                                        }
                                        if(rowFoundPosition!=-1){
                                            rowContents.get(rowFoundPosition).setColPosition(newPos);
                                        }
                                        rowProperties.get(i).setRowContents(rowContents);
                                    }
                                }
                            }else if(position>newPos){//Move backward
                                // Moving left, e.g. column 3 to 1: cells at 1 and 2 rise to 2 and
                                // 3, and the moved column's cell becomes 1.
                                for(int i=0;i<rowProperties.size();i++){
                                    ArrayList<TabularItems.RowContent> rowContents = rowProperties.get(i).rowContents;
                                    if(rowContents!=null) {
                                        int rowFoundPosition = -1;
                                        for (int j = 0; j < rowContents.size(); j++) {//Find the position
                                            if (rowContents.get(j).colPosition == position) {
                                                rowFoundPosition = j;
                                                break;
                                            }
                                        }
                                        for (int j = 0; j < rowContents.size(); j++) {
                                            // Only cells between the new and old positions move up
                                            // one; cells outside that range keep their index.
                                            if (rowContents.get(j).colPosition < position && rowContents.get(j).colPosition >= newPos) {
                                                //Update
                                                rowContents.get(j).setColPosition(rowContents.get(j).colPosition+1);
                                            }
                                        }
                                        if(rowFoundPosition!=-1){
                                            rowContents.get(rowFoundPosition).setColPosition(newPos);
                                        }
                                        rowProperties.get(i).setRowContents(rowContents);
                                    }
                                }
                            }
                            updateViews();
                            return;
                        }
                    }
                }
                Toast.makeText(getApplicationContext(),getString(R.string.invalidvalue), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * After confirmation, drops the row together with its cells; later rows move up one index on
     * the next redraw.
     */
    private void rowRemove(final int position){
        MyHelper.getConfirmDialog(this, getString(R.string.removeentry), getString(R.string.removeentryatposition) + " " + MyHelper.getTwoDigitsNo(position + 1) + " ?", getString(R.string.yes), getString(R.string.no), true, new AlertMagnatic() {
            @Override
            public void PositiveMethod(DialogInterface dialog, int id) {
                rowProperties.remove(position);
                updateViews();
            }

            @Override
            public void NegativeMethod(DialogInterface dialog, int id) {

            }
        });
    }
    /**
     * After confirmation, removes the column, deletes each row's cell in it, then shifts higher
     * cells down so they keep pointing at their columns.
     */
    private void columnRemove(final int position){
        MyHelper.getConfirmDialog(this, getString(R.string.removeentry), getString(R.string.removeentryatposition) + " " + MyHelper.getTwoDigitsNo(position + 1) + " ?", getString(R.string.yes), getString(R.string.no), true, new AlertMagnatic() {
            @Override
            public void PositiveMethod(DialogInterface dialog, int id) {
                colProperties.remove(position);
                //remove from row layer also (if any)
                for(int i=0;i<rowProperties.size();i++){
                    ArrayList<TabularItems.RowContent> rowContents = rowProperties.get(i).rowContents;
                    if(rowContents!=null){
                        // Removal runs before the shift; otherwise the cell from the next column
                        // would be renumbered into this position and deleted in its place.
                        for(int j=0;j<rowContents.size();j++){
                            if(rowContents.get(j).colPosition==position){
                                rowContents.remove(j);
                                break;
                            }
                        }
                        rowProperties.get(i).setRowContents(rowContents);
                    }
                }
                //fix information...
                for(int i=0;i<rowProperties.size();i++){
                    ArrayList<TabularItems.RowContent> rowContents = rowProperties.get(i).rowContents;
                    if(rowContents!=null){
                        for(int j=0;j<rowContents.size();j++){
                            // Example: removing column 1 of 3 turns a cell at 2 into 1, matching
                            // the column's new index.
                            if(rowContents.get(j).colPosition>position){
                                rowContents.get(j).setColPosition(rowContents.get(j).colPosition-1);
                            }
                        }
                        rowProperties.get(i).setRowContents(rowContents);
                    }
                }
                updateViews();
            }

            @Override
            public void NegativeMethod(DialogInterface dialog, int id) {

            }
        });
    }
    /**
     * Edits one column's alignment and width; API 26 and above uses a seekbar, older releases a
     * text field.
     */
    private void columnSettings(final int position){
        final Dialog dialog = new Dialog(TabularContent.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.col_settings);
        AppCompatImageView imgClose = dialog.findViewById(R.id.close);
        AppCompatImageView imgProcess = dialog.findViewById(R.id.imgProcess);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        final AppCompatImageView rdLeft = dialog.findViewById(R.id.rdLeft);
        final AppCompatImageView rdCenter = dialog.findViewById(R.id.rdCenter);
        final AppCompatImageView rdRight = dialog.findViewById(R.id.rdRight);
        final TextView txtAlignDesc = dialog.findViewById(R.id.txtAlignDesc);
        txtAlignDesc.setText(getString(R.string.LEFT));
        // The selected alignment icon gets one tint and the other two get another; each click sets
        // currentTextAlign and the tints together.
        rdLeft.setColorFilter(Color.parseColor("#0094FF"));
        rdLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentTextAlign = 0;
                txtAlignDesc.setText(getString(R.string.LEFT));
                rdLeft.setColorFilter(Color.parseColor("#0094FF"));
                rdCenter.setColorFilter(Color.parseColor("#666666"));
                rdRight.setColorFilter(Color.parseColor("#666666"));
            }
        });
        rdCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentTextAlign = 1;
                txtAlignDesc.setText(getString(R.string.CENTER));
                rdLeft.setColorFilter(Color.parseColor("#666666"));
                rdCenter.setColorFilter(Color.parseColor("#0094FF"));
                rdRight.setColorFilter(Color.parseColor("#666666"));
            }
        });
        rdRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentTextAlign = 2;
                txtAlignDesc.setText(getString(R.string.RIGHT));
                rdLeft.setColorFilter(Color.parseColor("#666666"));
                rdCenter.setColorFilter(Color.parseColor("#666666"));
                rdRight.setColorFilter(Color.parseColor("#0094FF"));
            }
        });
        int currentAlign = colProperties.get(position).align;
        int noOfChars = colProperties.get(position).noOfChars;
        // Replays the stored alignment through the click handlers, so currentTextAlign is reset
        // for this column; any value other than 1 or 2 falls back to left.
        if(currentAlign==1){
            rdCenter.callOnClick();
        }else if(currentAlign==2){
            rdRight.callOnClick();
        }else rdLeft.callOnClick();
        //Apply for size...
        final TextView txtSize = dialog.findViewById(R.id.txtSize);
        SeekBar seekbar = dialog.findViewById(R.id.seekbar);
        RelativeLayout rloutSeekbar = dialog.findViewById(R.id.rloutSeekbar);
        LinearLayout llouTextSize = dialog.findViewById(R.id.llouTextSize);
        EditText etFontSize1 = dialog.findViewById(R.id.etFontSize1);
        etFontSize1.setText(""+noOfChars);
        txtSize.setText(""+(noOfChars));
        // Only one width control is shown, and the apply step reads the same one by checking the
        // same version test.
        if(MyHelper.getPlatformVersion()>=26){
            llouTextSize.setVisibility(View.GONE);
        }else rloutSeekbar.setVisibility(View.GONE);
        // Progress is characters minus one, so the range 0..29 maps to 1..30 characters.
        seekbar.setProgress(noOfChars-1);
        seekbar.setMax((maxNoOfChars-1));
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The label shows progress plus one, i.e. the width in characters.
                txtSize.setText(""+(i+1));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        imgProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                int ncharsFinal = 1;
                if(MyHelper.getPlatformVersion()>=26){//Android O
                    ncharsFinal = seekbar.getProgress()+1;
                }else{
                    // Typed width: non-integer gives 5, values below 1 become 1, and values above
                    // maxNoOfChars become 30, e.g. "45" gives 30 and "0" gives 1.
                    String TextSizeStr = etFontSize1.getText().toString();
                    int nchars=5;
                    if(MyHelper.isValueInteger(TextSizeStr)){
                        int noOfChars = Integer.parseInt(TextSizeStr);
                        nchars = (noOfChars>=1)?noOfChars:1;
                    }
                    ncharsFinal = nchars>maxNoOfChars?maxNoOfChars:nchars;
                }
                // The column's properties are replaced by a new object holding only the chosen
                // alignment and width.
                colProperties.set(position,new TabularItems().new ColProperties(currentTextAlign,ncharsFinal));
                updateViews();
            }
        });
        // Shown only after every control is wired and preset.
        dialog.show();
    }

    /**
     * Dialog that either appends a new line row or, with toEdit, replaces the line row at position
     * with the chosen character and bold flag.
     */
    protected void addHorizontalLine(final boolean toEdit, final int position){
        final Dialog dialog = new Dialog(TabularContent.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.horizontal_line);
        dialog.show();
        TextView txtDialogTitle = dialog.findViewById(R.id.txtDialogTitle);
        txtDialogTitle.setText(getString(R.string.add_hrline));
        AppCompatImageView imgClose = dialog.findViewById(R.id.close);
        AppCompatImageView imgProcess = dialog.findViewById(R.id.imgProcess);
        final AppCompatButton btnBold = dialog.findViewById(R.id.btnBold);
        final RadioButton rdDashed = dialog.findViewById(R.id.rdDashed);
        final RadioButton rdDotted = dialog.findViewById(R.id.rdDotted);
        final RadioButton rdStarred = dialog.findViewById(R.id.rdStarred);
        final RadioButton rdEmpty = dialog.findViewById(R.id.rdEmpty);
        final RadioButton rdCustom = dialog.findViewById(R.id.rdCustom);
        final Button btnCustom = dialog.findViewById(R.id.btnCustom);
        final EditText etCustom = dialog.findViewById(R.id.etCustom);
        rdDashed.setText(" ---- (Dashed)");
        rdDotted.setText(" .... (Dotted)");
        rdStarred.setText(" **** (Starred)");
        rdEmpty.setText(" "+getString(R.string.empty_line));
        rdEmpty.setVisibility(View.VISIBLE);
        // Each option clears the other four on click, so only one stays checked.
        rdDashed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rdDotted.setChecked(false);
                rdStarred.setChecked(false);
                rdEmpty.setChecked(false);
                rdCustom.setChecked(false);
            }
        });

        rdDotted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rdDashed.setChecked(false);
                rdStarred.setChecked(false);
                rdEmpty.setChecked(false);
                rdCustom.setChecked(false);
            }
        });
        final RadioButton finalRdStarred = rdStarred;
        rdStarred.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rdDotted.setChecked(false);
                rdDashed.setChecked(false);
                rdEmpty.setChecked(false);
                rdCustom.setChecked(false);
            }
        });
        final RadioButton finalRdEmpty = rdEmpty;
        rdEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rdDotted.setChecked(false);
                rdDashed.setChecked(false);
                finalRdStarred.setChecked(false);
                rdCustom.setChecked(false);
            }
        });
        rdCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rdDotted.setChecked(false);
                rdDashed.setChecked(false);
                finalRdStarred.setChecked(false);
                finalRdEmpty.setChecked(false);
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnBold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btnBold.isSelected()) {
                    btnBold.setTextColor(getResources().getColor(R.color.grey_60));
                } else {
                    btnBold.setTextColor(Color.WHITE);
                }
                btnBold.setSelected(!btnBold.isSelected());
            }
        });
        final RadioButton finalRdCustom1 = rdCustom;
        btnCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The custom option accepts exactly one non-blank character; it then checks the
                // custom option, shows the character, and hides the button.
                MyHelper.getInputDialog(TabularContent.this,getString(R.string.enter_character),"",0, 1, "", getString(R.string.ok), getString(R.string.cancel), true, new TextBoxInputs() {
                    @Override
                    public void PositiveMethod(String entryValue) {
                        if (entryValue.trim().length() == 0){
                            return;
                        }
                        if (entryValue.length() != 1){
                            return;
                        }
                        rdDotted.setChecked(false);
                        rdDashed.setChecked(false);
                        rdStarred.setChecked(false);
                        rdEmpty.setChecked(false);
                        finalRdCustom1.setVisibility(View.VISIBLE);
                        finalRdCustom1.setChecked(true);
                        etCustom.setText(entryValue);
                        etCustom.setVisibility(View.VISIBLE);
                        btnCustom.setVisibility(View.GONE);
                    }

                    @Override
                    public void NegativeMethod() {}
                });
            }
        });
        btnCustom.setVisibility(View.VISIBLE);
        RadioButton finalRdDashed = rdDashed;
        RadioButton finalRdCustom2 = rdCustom;
        RadioButton finalRdStarred1 = rdStarred;
        RadioButton finalRdDotted = rdDotted;
        // In edit mode, a blank stored character selects the empty line, and otherwise its first
        // character picks dashed, starred, dotted or, for anything else, the custom option.
        if (toEdit){
            int bold = rowProperties.get(position).bold;
            String lineChar = rowProperties.get(position).horizontalLineChar;
            finalRdDashed.setChecked(false);
            if (lineChar.trim().length() == 0) {
                finalRdEmpty.setChecked(true);
            }else {
                String charStr = lineChar.substring(0, 1);
                if (charStr.equals("-")) {
                    finalRdDashed.setChecked(true);
                } else if (charStr.equals("*")) {
                    finalRdStarred1.setChecked(true);
                } else if (charStr.equals(".")) {
                    finalRdDotted.setChecked(true);
                } else {
                    btnCustom.setVisibility(View.GONE);
                    finalRdCustom2.setVisibility(View.VISIBLE);
                    etCustom.setVisibility(View.VISIBLE);
                    etCustom.setText(charStr);
                    finalRdCustom2.setChecked(true);
                }
            }
            // Bold is replayed through the toggle so color and selected state match the stored
            // row.
            if (bold == 1)
                btnBold.callOnClick();
        }
        RadioButton finalRdDashed1 = rdDashed;
        RadioButton finalRdStarred2 = rdStarred;
        RadioButton finalRdDotted1 = rdDotted;
        RadioButton finalRdEmpty1 = rdEmpty;
        RadioButton finalRdCustom3 = rdCustom;
        imgProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                int bold = btnBold.isSelected() ? 1 : 0;
                String selectedChar = "";
                // Choices map to "---", "***", "...", a single space for an empty line, or the
                // custom character; with nothing checked the row gets an empty string.
                if (finalRdDashed1.isChecked()) {
                    selectedChar = "---";
                } else if (finalRdStarred2.isChecked()) {
                    selectedChar = "***";
                } else if (finalRdDotted1.isChecked()) {
                    selectedChar = "...";
                }else if (finalRdEmpty1.isChecked()) {
                    selectedChar = " ";
                } else if (finalRdCustom3.isChecked()) {
                    selectedChar = MyHelper.getValue(etCustom.getText().toString());
                    // A missing or multi-character custom value falls back to ".".
                    if (selectedChar.trim().length() == 0 || selectedChar.length() != 1) {
                        selectedChar = ".";
                    }
                }
                // The new type-1 row has null contents either way, so editing a line row keeps
                // only the new character and bold flag.
                if (toEdit){
                    rowProperties.set(position,new TabularItems().new RowProperties(1,bold,0,0,selectedChar,null));
                }else rowProperties.add(new TabularItems().new RowProperties(1,bold,0,0,selectedChar,null));
                //update View...
                updateViews();
            }
        });
    }
    /**
     * Applies margins only when the view's layout params support them, so it must run after
     * setLayoutParams; every LinearLayout.LayoutParams set in this class qualifies.
     */
    private void setMargins(View view, int left, int top, int right, int bottom){
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            // Asks for a new layout so the changed margins take effect.
            view.requestLayout();
        }
    }
}
