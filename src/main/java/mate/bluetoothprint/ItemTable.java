/*
 * Lets the user lay out a receipt table: columns with a width in characters and an alignment,
 * title rows whose cells hold text, item rows shown as placeholders, and horizontal-line rows. A
 * new table (entryType 0) starts from defaults, and an edited one (entryType 1) is parsed from the
 * "entrycontent" intent extra. Every edit changes colProperties or rowProperties and then calls
 * updateViews, which rebuilds the whole grid from those lists, recounts totalEntries and hands
 * both lists back to tabularItems. Leaving through the back image or the back button runs
 * saveNExit, which sorts title rows before item rows, formats and serializes the table, and then
 * inserts, updates or deletes its savedentries row.
 */
package mate.bluetoothprint;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import java.util.Arrays;
import java.util.Locale;

import mate.bluetoothprint.adapters.MenuItemsAdapter;
import mate.bluetoothprint.background.PlainPrint;
import mate.bluetoothprint.helpers.MyHelper;
import mate.bluetoothprint.helpers.SqliteHelper;
import mate.bluetoothprint.interfaces.AlertMagnatic;
import mate.bluetoothprint.interfaces.TextBoxInputs;
import mate.bluetoothprint.model.TabularItems;
import mate.bluetoothprint.model.TabularItems.ColProperties;
import mate.bluetoothprint.model.TabularItems.ColumnListings;
import mate.bluetoothprint.model.TabularItems.RowContent;
import mate.bluetoothprint.model.TabularItems.RowProperties;

/**
 * The table lives in two lists. colProperties has one entry per column, and its index is the
 * column position. rowProperties has one entry per row, in on-screen order within each group. Both
 * lists are copied into tabularItems, which saveNExit serializes. Row cells point at columns only
 * through colPosition, so every column add, move or removal must renumber the cells of every row.
 */
public class ItemTable extends AppCompatActivity {

    /**
     * Static, so every instance shares it; here it is only read for the "languagecode" key.
     */
    private static SharedPreferences pref;
    /**
     * A loading dialog built once by createProgressDialog and shown while saveNExit writes to the
     * database.
     */
    Dialog progressBarDialog;
    Button btnTitlesHrLine, btnItemsHrLine, btnAddCol;
    LinearLayout lloutSettings, lloutSettingsTitles;
    RelativeLayout lloutList;
    LinearLayout lloutTitles, lloutItems;
    /**
     * Pixel sizes for the grid. firstColWidth is the width of the per-row settings button at the
     * left of every row, and tabMargin is set on all four sides of each cell.
     */
    int firstColWidth = 80, tabMargin = 15;
    /**
     * A column is noOfChars * charToWidthMultiplier pixels wide, so the default 8 characters give
     * 240 px. maxNoOfChars caps the width set in columnSettings. maxRows and maxColumns are
     * checked by the add-line and add-column buttons before anything is added.
     */
    int charToWidthMultiplier = 30, maxNoOfChars = 30, defNoOfChars = 8, maxRows = 10, maxColumns = 20;
    /**
     * currentTextAlign holds the alignment picked in the open columnSettings dialog: 0 left, 1
     * center, 2 right. totalEntries is recounted by every updateViews as filled cells plus line
     * rows, and saveNExit uses it to choose between insert, update and delete.
     */
    int currentTextAlign = 0, totalEntries = 0;
    /**
     * Opened in onCreate and used by saveNExit for the savedentries write.
     */
    SQLiteDatabase myDatabase = null;
    TabularItems tabularItems = new TabularItems();
    ArrayList<ColProperties> colProperties = new ArrayList<>();
    ArrayList<RowProperties> rowProperties = new ArrayList<>();
    ArrayList<ColumnListings> columnListings = new ArrayList<>();
    /**
     * listId is the saved list the table belongs to and is always required. entryId is the
     * savedentries _id being edited and is required when entryType is 1.
     */
    long listId = -1L, entryId = -1L;
    /**
     * 0 builds a new table and 1 edits the content passed in "entrycontent"; any other value shows
     * a toast and finishes.
     */
    int entryType = 0;
    /**
     * Its checked state is copied into tabularItems on save and restored from it when editing.
     */
    CheckBox cbAddRCharsLastColumn;

    /**
     * Applies the language, reads and checks the intent extras, opens the database, builds the
     * starting model for a new or edited entry, wires the toolbar buttons and then draws the grid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//portrait orientation except on api 26.
        //setting a language
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored language code (default "en") is set as the default locale and the resource
        // configuration before setContentView, so strings inflated with the layout use that
        // language.
        String language = pref.getString("languagecode", "en");
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_itemtable);
        SplitCompat.install(this);
        setFinishOnTouchOutside(false);
        Intent intent = getIntent();
        // The entry id is read as an int extra and widened to long, so a missing extra leaves it
        // at -1.
        listId = intent.hasExtra("listid") ? intent.getLongExtra("listid", -1L) : -1L;
        entryType = intent.hasExtra("type") ? intent.getIntExtra("type", 0) : 0;
        entryId = intent.hasExtra("entryid") ? intent.getIntExtra("entryid", -1) : -1;
        // The list id is always needed, and the entry id is also needed in edit mode; if either is
        // missing a toast is shown and finish() is called.
        if(listId == -1L){
            Toast.makeText(this, getString(R.string.somethingwentwrong), Toast.LENGTH_LONG).show();
            finish();
        }else if(entryType == 1 && entryId == -1L){
            Toast.makeText(this, getString(R.string.somethingwentwrong), Toast.LENGTH_LONG).show();
            finish();
        }
        // The title joins two strings from the com.billing.system resource package with a space.
        String title = getString(com.billing.system.R.string.items) + " " + getString(com.billing.system.R.string.table);
        TextView txtTitle = (TextView) findViewById(R.id.btnTitleListing);
        txtTitle.setText(title);

        cbAddRCharsLastColumn = (CheckBox) findViewById(R.id.cbAddRCharsLastColumn);
        SqliteHelper mHelper = new SqliteHelper(this);
        // saveNExit needs a writable handle for its insert, update or delete; the readable handle
        // is used only when opening for write throws.
        try {
            myDatabase = mHelper.getWritableDatabase(); //try to get write permissions.
        } catch (SQLiteException ex) {
            myDatabase = mHelper.getReadableDatabase(); //as fallback get read permission.
        }

        lloutList = (RelativeLayout) findViewById(R.id.lloutList);
        lloutSettings = (LinearLayout) findViewById(R.id.lloutSettings);
        lloutSettingsTitles = (LinearLayout) findViewById(R.id.lloutSettingsTitles);
        btnTitlesHrLine = (Button) findViewById(R.id.btnTitlesHrLine);
        btnItemsHrLine = (Button) findViewById(R.id.btnItemsHrLine);

        lloutTitles = (LinearLayout) findViewById(R.id.lloutTitles);
        lloutItems = (LinearLayout) findViewById(R.id.lloutItems);
        btnAddCol = (Button) findViewById(R.id.btnAddCol);

        // A new table starts with two columns of defNoOfChars (8) characters each, one row built
        // with zero values and no contents, and the remaining-characters option switched on.
        if(entryType == 0) {
            colProperties.add(new TabularItems().new ColProperties(0, defNoOfChars));
            colProperties.add(new TabularItems().new ColProperties(0, defNoOfChars));
            rowProperties.add(new TabularItems().new RowProperties(0, 0, 0, 0, "", null));
            tabularItems.setRemainingCharsLastColumn(true);
        }else if(entryType == 1){//if we are editing
            String entryContent = "";
            if(intent.hasExtra("entrycontent")){
                // The raw extra goes through MyHelper.getValue before the TabularItems constructor
                // parses it into column and row lists.
                entryContent = intent.getStringExtra("entrycontent");entryContent = MyHelper.getValue(entryContent);
            }
            tabularItems = new TabularItems(entryContent);
            // From here on the activity edits these lists, and updateViews hands them back to
            // tabularItems after each redraw.
            colProperties = tabularItems.getColProperties();
            rowProperties = tabularItems.getRowProperties();
            cbAddRCharsLastColumn.setChecked(tabularItems.addRemainingCharsLastColumn());
        }else{
            Toast.makeText(this, getString(R.string.somethingwentwrong), Toast.LENGTH_LONG).show();
            finish();
        }

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNExit();
            }
        });

        // The title-line button adds rows of group 1, which updateViews puts in the titles
        // container.
        btnTitlesHrLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is checked before adding, so with maxRows 10 no row is added once the
                // size is 10.
                if(rowProperties.size() >= maxRows){ MyHelper.showShortToast(ItemTable.this, getString(R.string.cannot_add_rows));return; }
                addHorizontalLine(1, false, 0);
            }
        });
        // Same limit as title lines, but the new line belongs to group 2, the items container.
        btnItemsHrLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rowProperties.size() >= maxRows){ MyHelper.showShortToast(ItemTable.this, getString(R.string.cannot_add_rows));return; }
                addHorizontalLine(2, false, 0);
            }
        });

        btnAddCol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses >, so with maxColumns 20 the button still adds a column when 20
                // already exist, giving 21.
                if(colProperties.size() > maxColumns){ MyHelper.showShortToast(ItemTable.this, getString(R.string.cannot_add_rows));return; }
                addColumn();
            }
        });

        // Order matters here. The loading dialog must exist before saveNExit can show it,
        // updateViews needs the views found above, and loadColumnListing fills the menu that
        // btnAddCol opens.
        createProgressDialog();
        updateViews();
        loadColumnListing();
    }
    /**
     * Builds the menu that addColumn offers. It adds a fixed set of built-in columns with colType
     * 1, then one colType 2 entry for each customproductfields row whose myid is not in
     * ignoreFields. Entries are appended, so a second call would list every column twice; onCreate
     * calls it once.
     */
    private void loadColumnListing(){//load a default list of columns to be shown whenever user adds a new column
        // The serial column is narrower than the others: defNoOfChars - 4 = 4 characters instead
        // of 8.
        columnListings.add(new TabularItems().new ColumnListings(1, defNoOfChars - 4, "serial", "Sr"));
        columnListings.add(new TabularItems().new ColumnListings(1, defNoOfChars, "unit", "Unit"));
        columnListings.add(new TabularItems().new ColumnListings(1, defNoOfChars, "rate", "Rate"));
        columnListings.add(new TabularItems().new ColumnListings(1, defNoOfChars, "quantity", "Quantity"));
        columnListings.add(new TabularItems().new ColumnListings(1, defNoOfChars, "amount", "Amount"));
        columnListings.add(new TabularItems().new ColumnListings(1, defNoOfChars, "code", "Code"));
        columnListings.add(new TabularItems().new ColumnListings(1, defNoOfChars, "mrp", "MRP"));
        columnListings.add(new TabularItems().new ColumnListings(1, defNoOfChars, "discount_rate", "Discount %"));
        columnListings.add(new TabularItems().new ColumnListings(1, defNoOfChars, "taxable", "Taxable"));
        columnListings.add(new TabularItems().new ColumnListings(1, defNoOfChars, "tax1_rate", "Tax 1 Rate"));
        columnListings.add(new TabularItems().new ColumnListings(1, defNoOfChars, "tax2_rate", "Tax 2 Rate"));
        columnListings.add(new TabularItems().new ColumnListings(1, defNoOfChars, "tax1_amt", "Tax 1 Amt"));
        columnListings.add(new TabularItems().new ColumnListings(1, defNoOfChars, "tax2_amt", "Tax 2 Amt"));

        //loading listing from custom fields
        com.billing.system.helpers.SqliteHelper mHelper = new com.billing.system.helpers.SqliteHelper(this);
        // Custom fields with these ids are left out of the menu; serial, code, rate and mrp are
        // already offered by the built-in entries above.
        ArrayList<String> ignoreFields = new ArrayList<>();
        ignoreFields.add("serial");ignoreFields.add("code");ignoreFields.add("rate");
        ignoreFields.add("cost");ignoreFields.add("stock");ignoreFields.add("barcode");
        ignoreFields.add("producttax");ignoreFields.add("productdiscount");ignoreFields.add("itemqty");
        ignoreFields.add("mrp");
        // A local handle from a separate helper that shadows the activity's myDatabase field; it
        // is closed with that helper in the finally block.
        SQLiteDatabase myDatabase = null;
        try {
            myDatabase = mHelper.getWritableDatabase(); //try to get write permissions.
        } catch (SQLiteException ex) {
            myDatabase = mHelper.getReadableDatabase(); //as fallback get read permission.
        }
        String query = "SELECT myid,receiptname,maxlength,type FROM customproductfields";
        Cursor cursor = myDatabase.rawQuery(query, null);
        // The finally block closes the cursor and the helper even if reading a row throws.
        try {
        if (cursor.moveToFirst()) {
            do {
                String myId = cursor.getString(cursor.getColumnIndex("myid"));
                String name = cursor.getString(cursor.getColumnIndex("receiptname"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                int maxLength = cursor.getInt(cursor.getColumnIndex("maxlength"));
                // A custom field's column width comes from its maxlength value and its label from
                // receiptname.
                if(!ignoreFields.contains(myId)) {
                    columnListings.add(new TabularItems().new ColumnListings(2, maxLength, myId, name));
                }
            } while (cursor.moveToNext());
        }
        } finally {
            cursor.close();
            mHelper.close();
        }
    }
    /**
     * Opens a menu of every columnListings entry. Picking one that no current column has by name
     * appends a new left-aligned column copied from that listing, writes the listing's alias into
     * that column of every text title row, and redraws. Picking one that already exists only shows
     * a toast.
     */
    private void addColumn(){
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.bprint_mymenu);
        ListView listMenu = (ListView) dialog.findViewById(R.id.menuListView);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtMenuTitle);
        txtTitle.setText(getString(R.string.add_column));
        final ArrayList<String> columnNames = new ArrayList<>();
        // The names follow columnListings order, so a menu position maps back to the same listing.
        for(int i=0;i<columnListings.size();i++){
            columnNames.add(columnListings.get(i).name);
        }
        String[] menuItems = columnNames.toArray(new String[columnNames.size()]);
        ArrayList<String> listMenuItems = new ArrayList<>();
        listMenuItems.addAll(Arrays.asList(menuItems));
        MenuItemsAdapter adapter = new MenuItemsAdapter(this, listMenuItems);
        listMenu.setAdapter(adapter);
        final Dialog finalDialog = dialog;
        listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                finalDialog.dismiss();
                String selColumn = columnNames.get(position);
                boolean exists = false;
                // A column counts as already present when an existing column has the same name.
                for(int i=0;i<colProperties.size();i++){
                    if(colProperties.get(i).name.equals(selColumn)){
                        exists = true;
                        break;
                    }
                }
                if(!exists){
                    for(int i=0;i<columnListings.size();i++){
                        if(columnListings.get(i).name.equals(selColumn)){
                            // New columns get alignment 0 (left); their type, width, name and
                            // alias come from the listing.
                            colProperties.add(new TabularItems().new ColProperties(columnListings.get(i).colType, 0, columnListings.get(i).noOfChars, columnListings.get(i).name, columnListings.get(i).alias));
                            // Only rows with rowType 1 and type 0, the title rows that hold text,
                            // get the header text; line rows and item rows are left alone.
                            for(int k=0;k<rowProperties.size();k++){
                                if(rowProperties.get(k).rowType == 1 && rowProperties.get(k).type == 0){
                                    ArrayList<RowContent> rowContent = rowProperties.get(k).rowContents;
                                    // A row with no content list yet gets a new one, attached
                                    // through setRowContents so the row keeps it.
                                    if(rowContent == null){ rowContent = new ArrayList<>(); }
                                    // The new column is last, so its position is
                                    // colProperties.size()-1; with 3 columns before the add, the
                                    // title cell goes to position 3.
                                    rowContent.add(new TabularItems().new RowContent(colProperties.size()-1, columnListings.get(i).alias));//save alias as title in the column
                                    rowProperties.get(k).setRowContents(rowContent);
                                }
                            }
                            // Only the first listing with that name is used.
                            break;
                        }
                    }
                    updateViews();
                    return;
                }
                MyHelper.showShortToast(ItemTable.this, getString(R.string.column_already_exists));
            }
        });
        dialog.show();
        ((AppCompatImageView)dialog.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
            }
        });
    }

    /**
     * Builds the untitled, non-cancelable loading dialog on the first call only; later calls keep
     * the existing one.
     */
    protected void createProgressDialog() {
        if (progressBarDialog == null) {
            progressBarDialog = new Dialog(this);
            progressBarDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            progressBarDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressBarDialog.setContentView(R.layout.bprint_loading);
            progressBarDialog.setCancelable(false);
        }
    }
    /**
     * The system back button saves and closes, the same as the back image.
     */
    @Override
    public void onBackPressed(){saveNExit();}
    /**
     * Splits the rows into title rows (rowType 1) followed by item rows (rowType 2), keeping the
     * order inside each group. For example, [item A, title B, item C] becomes [B, A, C]. Rows of
     * any other rowType are not copied. The result replaces rowProperties and is set on
     * tabularItems.
     */
    private void reOrder(){
        ArrayList<RowProperties> tempList = new ArrayList<>();
        for(int i=0;i<rowProperties.size();i++){//titles first
            if(rowProperties.get(i).rowType == 1){
                tempList.add(rowProperties.get(i));
            }
        }
        for(int i=0;i<rowProperties.size();i++){//body second
            if(rowProperties.get(i).rowType == 2){
                tempList.add(rowProperties.get(i));
            }
        }
        rowProperties = tempList;
        tabularItems.setRowProperties(rowProperties);
    }
    /**
     * Copies the checkbox into the model, reorders the rows, formats the table through MyHelper
     * and serializes it, then writes to savedentries. A new non-empty table is inserted, an empty
     * table is deleted, and anything else is updated. It finishes with RESULT_OK in every case.
     */
    private void saveNExit(){
        if(progressBarDialog != null) {progressBarDialog.show();}
        // totalEntries comes from the last updateViews, so it reflects what was on screen when the
        // user left.
        tabularItems.setRemainingCharsLastColumn(cbAddRCharsLastColumn.isChecked());
        reOrder();
        // reOrder runs first so the formatted and serialized content lists title rows before item
        // rows.
        tabularItems = MyHelper.getTabularContentFormatted(this, tabularItems);
        String formattedTabularContent = tabularItems.getStringImplementation();
        // A new table is inserted only when something is drawn; it is stored with type 18 under
        // listId.
        if(entryType == 0 && totalEntries > 0) {
            ContentValues values = new ContentValues();
            values.put("boldstatus", 0);
            values.put("underlinestatus", 0);
            values.put("type", 18);
            values.put("align", 0);
            values.put("sort", 0);
            values.put("content", formattedTabularContent);// update the formatted receipt content.
            values.put("savedlistid", listId);
            // A constraint failure on insert is caught and ignored, and the activity still returns
            // RESULT_OK.
            try {
                myDatabase.insertOrThrow("savedentries", null, values);
            } catch (SQLiteConstraintException ex) {
            }
        }else if(totalEntries == 0){
            // When nothing is drawn, the row with entryId is deleted whether the screen was opened
            // to add or to edit.
            myDatabase.execSQL("DELETE FROM savedentries WHERE _id=" + entryId);//if no entries remove this entry
        }else{
            // Reached when an edited table still has entries; the content goes through
            // MyHelper.clean before being placed inside the quoted SQL literal.
            myDatabase.execSQL("UPDATE savedentries SET content='" + MyHelper.clean(formattedTabularContent) +  "' WHERE _id=" + entryId);
        }
        progressBarDialog.dismiss();
        Intent intent = new Intent();
        // The result intent has no extras; the caller only learns that the screen closed normally.
        setResult(RESULT_OK, intent);
        this.finish();
    }
    /**
     * Rebuilds the whole grid from colProperties and rowProperties. It first adds a row of column
     * gear buttons with a row of column names under it, then one horizontal layout per table row
     * in the titles or items container. It resets and recounts totalEntries and ends by storing
     * both lists into tabularItems, which is why every editing action finishes by calling it.
     */
    private void updateViews(){
        lloutSettings.removeAllViews();
        lloutSettingsTitles.removeAllViews();
        lloutTitles.removeAllViews();
        lloutItems.removeAllViews();
        // Each filled cell of a text row and each line row adds one below. A table whose cells are
        // all empty counts 0, and saveNExit treats that as a table to delete.
        totalEntries = 0;//reset number of items on screen
        //adding settings views
        LinearLayout lloutRow0 = new LinearLayout(this);
        lloutRow0.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        lloutRow0.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout lloutRow0Titles = new LinearLayout(this);
        lloutRow0Titles.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        lloutRow0Titles.setOrientation(LinearLayout.HORIZONTAL);
        for(int i=0;i<colProperties.size();i++){
            final int finalI = i;
            AppCompatImageButton imgButton = new AppCompatImageButton(this);
            imgButton.setImageResource(R.drawable.ic_settings_black);
            // Width in pixels is noOfChars * 30, so a 4-character serial column is 120 px. The
            // name label below reuses this params object, so the gear and the label share width
            // and margins.
            LinearLayout.LayoutParams paramsHdr = new LinearLayout.LayoutParams(colProperties.get(i).noOfChars*charToWidthMultiplier, LinearLayout.LayoutParams.WRAP_CONTENT);
            imgButton.setLayoutParams(paramsHdr);
            TypedValue outValue = new TypedValue();
            getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            imgButton.setBackgroundResource(outValue.resourceId);
            // The first gear gets an extra firstColWidth on the left (15 + 80 = 95 px), so it
            // lines up with the first cell, which sits after each row's settings button.
            if(i==0) {setMargins(imgButton, tabMargin + firstColWidth, tabMargin, tabMargin, tabMargin);}
            else {setMargins(imgButton, tabMargin, tabMargin, tabMargin, tabMargin);}
            imgButton.setPadding(5, 5, 5, 5);
            imgButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(ItemTable.this, v);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            String menuItem = item.toString();
                            if (menuItem.equals(getString(R.string.settings))) {
                                columnSettings(finalI);
                            } else if (menuItem.equals(getString(R.string.move))) {
                                columnMove(finalI);
                            } else if (menuItem.equals(getString(R.string.remove))) {
                                columnRemove(finalI);
                            }
                            return true;
                        }
                    });
                    popupMenu.getMenu().add(getString(R.string.settings));
                    popupMenu.getMenu().add(getString(R.string.move));
                    // A column named "item" can be configured and moved but is never offered for
                    // removal.
                    if(!colProperties.get(finalI).name.equals("item")) {
                        popupMenu.getMenu().add(getString(R.string.remove));
                    }
                    popupMenu.show();
                }
            });
            lloutRow0.addView(imgButton);

            TextView colTextView = new TextView(this);
            colTextView.setLayoutParams(paramsHdr);
            colTextView.setText(MyHelper.getValue(colProperties.get(i).name));
            lloutRow0Titles.addView(colTextView);
        }
        lloutSettings.addView(lloutRow0);
        lloutSettingsTitles.addView(lloutRow0Titles);
        Button btnAddColumn = new Button(this);
        btnAddColumn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        btnAddColumn.setText(getString(R.string.add_column));
        btnAddColumn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Each row becomes one horizontal layout. Text rows get one cell per column and line rows
        // get one line view.
        for(int i=0;i<rowProperties.size();i++){
            final int finalI = i;
            int rowType = rowProperties.get(i).rowType;
            int type = rowProperties.get(i).type;
            ArrayList<RowContent> rowContents = rowProperties.get(i).rowContents;
            // True only for line rows and cleared after the first column pass, so a line row draws
            // one line instead of one per column.
            boolean drawHrLine = type == 1;
            //----adding layout-----
            LinearLayout lloutRow = new LinearLayout(this);
            lloutRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            lloutRow.setOrientation(LinearLayout.HORIZONTAL);
            for(int j=0;j<colProperties.size();j++) {
                final int finalJ = j;
                // Only the first column pass adds the row's settings button, at the left of the
                // row.
                if (j == 0) {
                    AppCompatImageButton imgButton = new AppCompatImageButton(this);
                    imgButton.setImageResource(R.drawable.ic_settings1);
                    imgButton.setLayoutParams(new LinearLayout.LayoutParams(firstColWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                    TypedValue outValue = new TypedValue();
                    getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                    imgButton.setBackgroundResource(outValue.resourceId);
                    setMargins(imgButton, tabMargin, tabMargin, tabMargin, tabMargin);
                    imgButton.setPadding(5, 5, 5, 5);
                    imgButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Line rows get a menu with settings, move up, move down and remove.
                            // Text rows go straight to the format dialog and have no move or
                            // remove option here.
                            if(type == 1) {
                                PopupMenu popupMenu = new PopupMenu(ItemTable.this, v  );
                                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        String menuItem = item.toString();
                                        if (menuItem.equals(getString(R.string.settings))) {
                                            rowSettings(finalI);
                                        } else if (menuItem.contains(getString(R.string.move)) && menuItem.contains("UP")) {
                                            rowMove(finalI, true);
                                        } else if (menuItem.contains(getString(R.string.move)) && menuItem.contains("DOWN")) {
                                            rowMove(finalI, false);
                                        } else if (menuItem.equals(getString(R.string.remove))) {
                                            rowRemove(finalI);
                                        }
                                        return true;
                                    }
                                });
                                popupMenu.getMenu().add(getString(R.string.settings));
                                // The direction items are the move text plus " (UP)" or " (DOWN)",
                                // which is why the click handler above finds the direction by
                                // substring.
                                popupMenu.getMenu().add(getString(R.string.move) + " (UP)");
                                popupMenu.getMenu().add(getString(R.string.move) + " (DOWN)");
                                popupMenu.getMenu().add(getString(R.string.remove));
                                popupMenu.show();
                            }else{rowSettings(finalI);}
                        }
                    });
                    lloutRow.addView(imgButton);
                }
                //------
                if(type == 1 && drawHrLine){//adding row.
                    // The line text comes from MyHelper.getHRContent, using the row's stored
                    // character and the maximum character count PlainPrint reports.
                    PlainPrint mObject = new PlainPrint(this, 8);
                    TextView hrTextView = new TextView(this);
                    hrTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    setMargins(hrTextView, tabMargin, tabMargin, tabMargin, tabMargin);
                    hrTextView.setPadding(10, 10, 10, 10);
                    String hrContent = rowProperties.get(i).horizontalLineChar;
                    hrContent = MyHelper.getHRContent(mObject.getMaxChars(), hrContent);
                    hrTextView.setText(hrContent);
                    lloutRow.addView(hrTextView);//row added.
                    // A line row counts as one entry however many columns the table has.
                    totalEntries++;//incrementing total entries drawn on screen.
                    drawHrLine = false;//reset draw horizontal line.
                }else if(type == 0){
                    TextView textView = new TextView(this);
                    textView.setLayoutParams(new LinearLayout.LayoutParams(colProperties.get(j).noOfChars*charToWidthMultiplier, LinearLayout.LayoutParams.WRAP_CONTENT));
                    setMargins(textView, tabMargin, tabMargin, tabMargin, tabMargin);
                    textView.setPadding(10, 10, 10, 10);
                    textView.setBackgroundColor(Color.LTGRAY);
                    String content = "";
                    int foundValue = -1;//-1: row has no contents, 0: no value in this column, 1: value found
                    if(rowContents != null) {
                        foundValue = 0;
                        // Cells are matched by colPosition, and the first cell found for column j
                        // is shown. Each match counts as one entry, item rows included.
                        for (int rc = 0; rc < rowContents.size(); rc++) {//check if current column value is to be set on screen.
                            if (rowContents.get(rc).colPosition == finalJ) {
                                content = rowContents.get(rc).content;
                                textView.setText(rowContents.get(rc).content);
                                foundValue = 1;
                                totalEntries ++;//incrementing total entries drawn on screen.
                                break;
                            }
                        }
                    }
                    // The values are captured in finals because the click runs later. rowItems is
                    // the row's own list, so changes to it reach rowProperties without a set call.
                    if(rowType == 1) {//titles are editable
                        final int finalFoundValue = foundValue;
                        final String finalContent1 = content;
                        final ArrayList<RowContent> rowItems = rowContents;
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String defValue = "";
                                // The editor opens with the current cell text passed through
                                // MyHelper.getValue, or empty when the cell has no value.
                                if(finalFoundValue == 1){ defValue = finalContent1;defValue = MyHelper.getValue(defValue);}
                                String title = getString(R.string.edittext);
                                final Dialog dialog = new Dialog(ItemTable.this);
                                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.setContentView(R.layout.bprint_oneedittext);
                                dialog.show();
                                TextView txtDialogTitle = (TextView) dialog.findViewById(R.id.txtDialogTitle);
                                TextView txtDesc = (TextView) dialog.findViewById(R.id.txtDesc);
                                final EditText etDialog = (EditText) dialog.findViewById(R.id.etDialog);
                                txtDialogTitle.setText(title);
                                txtDesc.setVisibility(View.GONE);
                                // Input is capped at 85 characters.
                                etDialog.setFilters(new InputFilter[]{new InputFilter.LengthFilter(85)});etDialog.setText(defValue);
                                Button btDialogCancel = (Button) dialog.findViewById(R.id.btDialogCancel); btDialogCancel.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {dialog.dismiss();}
                                });
                                Button btnDialogOk = (Button) dialog.findViewById(R.id.btnDialogOk); btnDialogOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        final String result = MyHelper.getValue(etDialog.getText().toString());
                                        // Blank or whitespace-only input clears the cell if it had
                                        // a value and otherwise does nothing.
                                        if(result.trim().length() == 0){//if user has not enetered any value
                                            //remove current entry
                                            if(finalFoundValue == 1) {
                                                // The cell is found again by colPosition in the live
                                                // list, since its index may differ from when the
                                                // grid was drawn.
                                                for (int k = 0; k < rowItems.size(); k++) {
                                                    if (rowItems.get(k).colPosition == finalJ) {
                                                        rowItems.remove(k);
                                                        break;
                                                    }
                                                }
                                            }
                                        }else {//if user has entered a value
                                            //row has no contents yet, create a new list
                                            if(finalFoundValue == -1){
                                                // rowItems is null in this case, so a new list is
                                                // created with the cell and set on the row.
                                                ArrayList<RowContent> newList = new ArrayList<>();
                                                newList.add(new TabularItems().new RowContent(finalJ, result));
                                                rowProperties.get(finalI).setRowContents(newList);
                                            }
                                            else if (finalFoundValue == 0) {//no value in this column yet, add it
                                                rowItems.add(new TabularItems().new RowContent(finalJ, result));
                                            }
                                            else{//found a match , replace value
                                                // The old cell is removed and a new one appended, so
                                                // the replaced cell moves to the end of the list.
                                                // Order inside the list does not matter because
                                                // cells are looked up by colPosition.
                                                for (int k = 0; k < rowItems.size(); k++) {
                                                    if (rowItems.get(k).colPosition == finalJ) {
                                                        rowItems.remove(k);
                                                        break;
                                                    }
                                                }
                                                rowItems.add(new TabularItems().new RowContent(finalJ, result));
                                            }
                                        }
                                        // Redraws so the new text shows and totalEntries is
                                        // recounted.
                                        updateViews();
                                    }
                                });
                            }
                        });
                    }
                    else {//item rows show the placeholder #value#
                        // Item rows show a small #value# placeholder in every cell, replacing any
                        // text set above, and they are not editable.
                        textView.setText(Html.fromHtml("<small>#value#</small>"));
                    }
                    lloutRow.addView(textView);
                }
            }
            // Rows are placed by rowType: 1 goes to the titles container and 2 to the items
            // container.
            if(rowType == 1){
                lloutTitles.addView(lloutRow);
            }else if(rowType == 2){
                lloutItems.addView(lloutRow);
            }
        }
        // Keeps tabularItems in step with the lists after each redraw, so saveNExit serializes
        // what is shown.
        tabularItems.setColProperties(colProperties);
        tabularItems.setRowProperties(rowProperties);
    }
    /**
     * Line rows reopen the line dialog in edit mode for this index. Text rows open a dialog for
     * bold, underline and normal or double-height size, and the choices are saved with setFormats
     * before a redraw.
     */
    private void rowSettings(final int index){
        int type = rowProperties.get(index).type;
        int rowType = rowProperties.get(index).rowType;
        if(type == 1){
            addHorizontalLine(rowType, true, index);return;
        }else if(type == 0){
            final Dialog dialog = new Dialog(this);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.row_settings);
            dialog.setCancelable(true);
            dialog.show();
            final TextView txtSizeDesc = (TextView) dialog.findViewById(R.id.txtSizeDesc);
            AppCompatImageView imgClose = (AppCompatImageView) dialog.findViewById(R.id.close);
            AppCompatImageView imgProcess = (AppCompatImageView) dialog.findViewById(R.id.imgProcess);
            final AppCompatButton btnBold = (AppCompatButton) dialog.findViewById(R.id.btnBold);
            final AppCompatButton btnUnderline = (AppCompatButton) dialog.findViewById(R.id.btnUnderline);
            final AppCompatButton btnSizeN = (AppCompatButton) dialog.findViewById(R.id.btnSizeN);
            final AppCompatButton btnSizeH = (AppCompatButton) dialog.findViewById(R.id.btnSizeDH);
            btnBold.setText(getString(R.string.bold));
            btnUnderline.setText(getString(R.string.underline));
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // A toggle's selected state is its value; white text marks it on and grey_60 marks it
            // off.
            btnBold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(btnBold.isSelected()){ btnBold.setTextColor(getResources().getColor(R.color.grey_60));}
                    else{btnBold.setTextColor(Color.WHITE);}
                    btnBold.setSelected(!btnBold.isSelected());
                }
            });
            btnUnderline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(btnUnderline.isSelected()){btnUnderline.setTextColor(getResources().getColor(R.color.grey_60));}
                    else{btnUnderline.setTextColor(Color.WHITE);}
                    btnUnderline.setSelected(!btnUnderline.isSelected());
                }
            });
            // The chosen size button is disabled and given white text, and the other is enabled
            // with black text.
            btnSizeN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    txtSizeDesc.setText(getString(R.string.normal));
                    btnSizeN.setEnabled(false);btnSizeN.setTextColor(Color.WHITE);
                    btnSizeH.setEnabled(true);btnSizeH.setTextColor(Color.BLACK);
                }
            });
            btnSizeH.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    txtSizeDesc.setText(getString(R.string.double1) + " " + getString(R.string.height));
                    btnSizeN.setEnabled(true);btnSizeN.setTextColor(Color.BLACK);
                    btnSizeH.setEnabled(false);btnSizeH.setTextColor(Color.WHITE);
                }
            });

            txtSizeDesc.setText(getString(R.string.normal));
            int bold = rowProperties.get(index).bold;
            int underline = rowProperties.get(index).underline;
            int formatHW = rowProperties.get(index).format;
            // The saved format is loaded by simulating taps, so both the toggle state and the
            // colours match the row. Both toggles start unselected, so one tap turns each on.
            if(bold == 1){btnBold.callOnClick();}
            if(underline == 1){btnUnderline.callOnClick();}
            if(formatHW == 1){btnSizeH.callOnClick();}
            else{btnSizeN.callOnClick();}
            imgProcess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    boolean formatBold = btnBold.isSelected();
                    boolean formatUnderline = btnUnderline.isSelected();
                    boolean formatHW = !btnSizeH.isEnabled();//the selected size button is disabled.
                    // Each flag is saved as 1 or 0.
                    rowProperties.get(index).setFormats(formatBold ? 1:0, formatUnderline ? 1:0, formatHW ? 1:0);
                    updateViews();
                }
            });
        }
    }
    /**
     * Moves a row past the nearest row of the same rowType in the given direction, skipping rows
     * of the other group. If there is no such row, nothing changes and nothing is redrawn.
     */
    private void rowMove(int index, boolean moveUp){
        int rowType = rowProperties.get(index).rowType;
        if(moveUp) {
            if(index != 0) {//if at position 0 don't move up
                // Moving up inserts the row in front of the nearest match. In [T0, I1, T2], moving
                // T2 up removes index 2 and inserts it at 0, giving [T2, T0, I1].
                for (int i = index - 1; i >= 0; i--) {
                    if (rowProperties.get(i).rowType == rowType) {
                        RowProperties rowProperty = rowProperties.get(index);
                        rowProperties.remove(index);rowProperties.add(i, rowProperty);
                        updateViews();
                        return;
                    }
                }
            }
        }
        else{
            // Moving down removes the row first, so inserting at i places it after the matched
            // row. In [T0, I1, T2], moving T0 down gives [I1, T2, T0].
            for(int i=index+1;i<rowProperties.size();i++){
                if(rowProperties.get(i).rowType == rowType){
                    RowProperties rowProperty = rowProperties.get(index);
                    rowProperties.remove(index);rowProperties.add(i, rowProperty);
                    updateViews();break;
                }
            }
        }
    }

    /**
     * Asks for a 1-based target position, moves the column there, and renumbers every row's cells
     * so each cell stays with the column it was written for.
     */
    private void columnMove(int index) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.bprint_oneedittext);
        dialog.show();
        TextView txtDialogTitle = (TextView) dialog.findViewById(R.id.txtDialogTitle);
        TextView txtDesc = (TextView) dialog.findViewById(R.id.txtDesc);
        final EditText etDialog = (EditText) dialog.findViewById(R.id.etDialog);
        txtDialogTitle.setText(getString(R.string.moveentry));
        // The prompt shows the column's current 1-based position, formatted by
        // MyHelper.getTwoDigitsStr.
        txtDesc.setText(Html.fromHtml(getString(R.string.enterpos2move) + " " + MyHelper.getTwoDigitsStr(index + 1)));
        etDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        // A number keyboard and a 5-character limit keep the entry to at most 99999, which
        // parseInt can handle.
        etDialog.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        Button btDialogCancel = (Button) dialog.findViewById(R.id.btDialogCancel);
        btDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {dialog.dismiss();}
        });
        final int positionFrom = index;
        Button btnDialogOk = (Button) dialog.findViewById(R.id.btnDialogOk);
        btnDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String selOptionStr = etDialog.getText().toString();
                if (selOptionStr == null || selOptionStr.trim().length() == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.invalidvalue), Toast.LENGTH_SHORT).show();return;
                } else {
                    dialog.dismiss();
                    int positionTo = Integer.parseInt(selOptionStr);
                    // Valid targets run from 1 to the number of columns; the value is then turned
                    // into a 0-based index.
                    if (positionTo <= 0 || positionTo > colProperties.size()) {
                        Toast.makeText(getApplicationContext(), getString(R.string.invalidvalue), Toast.LENGTH_SHORT).show();return;
                    }
                    positionTo = positionTo - 1;
                    if (positionTo != positionFrom) {
                        // The column is taken out and reinserted, so every column between the two
                        // positions shifts one place toward the old position.
                        ColProperties colItem = colProperties.get(positionFrom);//stored temporarily
                        colProperties.remove(positionFrom);
                        colProperties.add(positionTo, colItem);
                        // Moving right, for example from 0 to 2: the cells at 1 and 2 move to 0
                        // and 1, and the cell that was at 0 goes to 2.
                        if(positionFrom < positionTo) {
                            for (int i = 0; i < rowProperties.size(); i++) {
                                ArrayList<RowContent> rowContent = rowProperties.get(i).rowContents;
                                if (rowContent != null) {
                                    // The moved cell is found before any renumbering, because
                                    // shifting can give another cell the old position (1 becomes 0
                                    // in the example above).
                                    int indexOld = -1;
                                    for (int j = 0; j < rowContent.size(); j++) {
                                        if (rowContent.get(j).colPosition == positionFrom) {
                                            indexOld = j;
                                            break;
                                        }
                                    }
                                    for (int j = 0; j < rowContent.size(); j++) {
                                        int colPosition = rowContent.get(j).colPosition;
                                        if (colPosition > positionFrom && colPosition <= positionTo) {
                                            rowContent.get(j).setColPosition(colPosition - 1);
                                        }
                                    }
                                    if (indexOld != -1) {
                                        rowContent.get(indexOld).setColPosition(positionTo);
                                    }
                                    rowProperties.get(i).setRowContents(rowContent);
                                }
                            }
                        }
                        else if(positionFrom > positionTo){
                            // Moving left, for example from 3 to 1: the cells at 1 and 2 move to 2
                            // and 3, and the cell that was at 3 goes to 1.
                            for(int i=0;i<rowProperties.size();i++){
                                ArrayList<RowContent> rowContent = rowProperties.get(i).rowContents;
                                if(rowContent != null){
                                    int indexOld = -1;
                                    for(int j=0;j<rowContent.size();j++){
                                        if(rowContent.get(j).colPosition == positionFrom){
                                            indexOld = j;
                                            break;
                                        }
                                    }
                                    for(int j=0;j<rowContent.size();j++){
                                        int colPosition = rowContent.get(j).colPosition;
                                        if(colPosition < positionFrom && colPosition >= positionTo){
                                            rowContent.get(j).setColPosition(colPosition+1);
                                        }
                                    }
                                    if(indexOld != -1){
                                        rowContent.get(indexOld).setColPosition(positionTo);
                                    }
                                    rowProperties.get(i).setRowContents(rowContent);
                                }
                            }
                        }
                        updateViews();
                    } else {
                        // Entering the column's current position is rejected with the
                        // invalid-value toast.
                        Toast.makeText(getApplicationContext(), getString(R.string.invalidvalue), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    /**
     * After confirmation the row at index is removed and the grid redrawn; the prompt shows the
     * 1-based position.
     */
    private void rowRemove(int index) {
        MyHelper.getConfirmDialog(this, getString(R.string.removeentry), getString(R.string.removeentryatposition) + " " + MyHelper.getTwoDigitsNo(index+1) + " ?", getString(R.string.yes), getString(R.string.no), true, new AlertMagnatic() {
            @Override
            public void PositiveMethod(DialogInterface dialog, int id) {
                rowProperties.remove(index);

                updateViews();
            }
            @Override
            public void NegativeMethod(DialogInterface dialog, int id) {}
        });
    }
    /**
     * After confirmation, removes the column, deletes each row's cell at that column, moves every
     * cell to its right one place left, and redraws.
     */
    private void columnRemove(int index){
        MyHelper.getConfirmDialog(this, getString(R.string.removeentry),
                getString(R.string.removeentryatposition) + " " + MyHelper.getTwoDigitsNo(index+1) + " ?",
                getString(R.string.yes), getString(R.string.no), true,
                new AlertMagnatic() {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                        colProperties.remove(index);
                        // Deleting must happen before shifting. After a shift, the cell from
                        // index+1 would also sit at index and could be deleted instead.
                        for(int i=0;i<rowProperties.size();i++){//remove all preassigned values on this column value
                            ArrayList<RowContent> rowContent = rowProperties.get(i).rowContents;
                            if(rowContent != null){
                                int indexOld = -1;
                                for(int j=0;j<rowContent.size();j++){
                                    if(rowContent.get(j).colPosition == index){
                                        indexOld = j;
                                        break;
                                    }
                                }
                                if(indexOld != -1){
                                    rowContent.remove(indexOld);
                                }
                                rowProperties.get(i).setRowContents(rowContent);
                            }
                            }
                        // For example, removing column 1 of three: the cell at 1 was deleted
                        // above, and the cell at 2 becomes 1.
                        for(int i=0;i<rowProperties.size();i++){//move forward all cols going out of index
                            ArrayList<RowContent> rowContent = rowProperties.get(i).rowContents;
                            if(rowContent != null){
                                for(int j=0;j<rowContent.size();j++){
                                    int colPosition = rowContent.get(j).colPosition;
                                    if(colPosition > index) {
                                        rowContent.get(j).setColPosition(colPosition - 1);
                                    }
                                }
                                rowProperties.get(i).setRowContents(rowContent);
                            }
                        }
                        updateViews();
                    }
                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id) {}
                }
        );
    }

    /**
     * Opens a dialog for one column's alignment and width. Saving replaces the column with a new
     * ColProperties that keeps its type, name, alias and added characters but takes the chosen
     * alignment and width, then redraws.
     */
    private void columnSettings(int index){
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.col_settings);
        AppCompatImageView imgClose = (AppCompatImageView) dialog.findViewById(R.id.close);
        AppCompatImageView imgProcessSettings = (AppCompatImageView) dialog.findViewById(R.id.imgProcess);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        AppCompatImageView rdLeft = (AppCompatImageView) dialog.findViewById(R.id.rdLeft);
        AppCompatImageView rdCenter = (AppCompatImageView) dialog.findViewById(R.id.rdCenter);
        AppCompatImageView rdRight = (AppCompatImageView) dialog.findViewById(R.id.rdRight);
        final TextView txtAlignDesc = (TextView) dialog.findViewById(R.id.txtAlignDesc);
        txtAlignDesc.setText(getString(R.string.LEFT));
        rdLeft.setColorFilter(Color.parseColor("#0094FF"));
        // The chosen alignment is kept in the currentTextAlign field and shown by colouring the
        // picked icon and greying the other two.
        rdLeft.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            currentTextAlign = 0;
            txtAlignDesc.setText(getString(R.string.LEFT));
            rdLeft.setColorFilter(Color.parseColor("#0094FF"));
            rdCenter.setColorFilter(Color.parseColor("#666666"));
            rdRight.setColorFilter(Color.parseColor("#666666"));
        }
        });
        rdCenter.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            currentTextAlign = 1;
            txtAlignDesc.setText(getString(R.string.CENTER));
            rdLeft.setColorFilter(Color.parseColor("#666666"));
            rdCenter.setColorFilter(Color.parseColor("#0094FF"));
            rdRight.setColorFilter(Color.parseColor("#666666"));
        }
        });
        rdRight.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            currentTextAlign = 2;
            txtAlignDesc.setText(getString(R.string.RIGHT));
            rdLeft.setColorFilter(Color.parseColor("#666666"));
            rdCenter.setColorFilter(Color.parseColor("#666666"));
            rdRight.setColorFilter(Color.parseColor("#0094FF"));
        }
        });
        int align = colProperties.get(index).align;
        int noOfChars = colProperties.get(index).noOfChars;

        // Simulated taps load the column's saved alignment, which also sets currentTextAlign for
        // this dialog. Any value other than 1 or 2 loads as left.
        if(align == 1){rdCenter.callOnClick();}
        else if(align == 2){rdRight.callOnClick();}
        else{rdLeft.callOnClick();}

        final TextView txtSize = (TextView) dialog.findViewById(R.id.txtSize);
        final SeekBar seekbar = (SeekBar) dialog.findViewById(R.id.seekbar);
        RelativeLayout rloutSeekbar = (RelativeLayout) dialog.findViewById(R.id.rloutSeekbar);
        LinearLayout lloutEditText = (LinearLayout) dialog.findViewById(R.id.llouTextSize);
        final EditText etFontSize1 = (EditText)dialog.findViewById(R.id.etFontSize1);
        etFontSize1.setText(noOfChars+"");
        txtSize.setText(noOfChars+"");
        // Platform O and later edit the width with the seekbar, and earlier versions use the text
        // field.
        if(MyHelper.getPlatformVersion() >= Build.VERSION_CODES.O) {
            lloutEditText.setVisibility(View.GONE);//hiding text input.
        }else{
            rloutSeekbar.setVisibility(View.GONE);//hiding seekbar.
        }
        // The seekbar is 0-based, so progress is chars - 1. With a max of maxNoOfChars - 1 = 29,
        // it covers 1 to 30 characters.
        seekbar.setProgress(noOfChars-1);
        seekbar.setMax(maxNoOfChars-1);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                txtSize.setText((progress+1) + "");
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        imgProcessSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                int newChars = 0;
                if(MyHelper.getPlatformVersion() >= Build.VERSION_CODES.O) {
                    newChars = seekbar.getProgress()+1;
                }
                else {
                    // The text value defaults to 5 when it is not an integer and is clamped to
                    // 1..maxNoOfChars. For example, "45" gives 30, "0" gives 1 and "abc" gives 5.
                    String maxLength = etFontSize1.getText().toString();int val = 5;
                    if(MyHelper.isValueInteger(maxLength)) {
                        val = Integer.parseInt(maxLength);
                    }
                    val = val < 1 ? 1:val;
                    val = val <= maxNoOfChars ? val:maxNoOfChars;
                    newChars = val;
                }
                int colType = colProperties.get(index).colType;
                int addChars = colProperties.get(index).addChars;
                String name = colProperties.get(index).name;
                String alias = colProperties.get(index).alias;
                // A new object replaces the old column at the same index, so row cells that point
                // at this position still line up.
                colProperties.set(index, new TabularItems().new ColProperties(colType, currentTextAlign, newChars,name, alias, addChars));
                updateViews();
            }
        });
        dialog.show();
    }
    //adds or edits a horizontal line in a row of the given type, either titles or items
    protected void addHorizontalLine(final int position, boolean edit, final int index) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.horizontal_line);
        dialog.show();
        final TextView txtTitle = (TextView) dialog.findViewById(R.id.txtDialogTitle); txtTitle.setText(getString(R.string.add_hrline));
        AppCompatImageView imgClose = (AppCompatImageView) dialog.findViewById(R.id.close);
        AppCompatImageView imgProcess = (AppCompatImageView) dialog.findViewById(R.id.imgProcess);
        final AppCompatButton btnBold = (AppCompatButton) dialog.findViewById(R.id.btnBold);
        final RadioButton rdDashed = (RadioButton) dialog.findViewById(R.id.rdDashed);
        final RadioButton rdDotted = (RadioButton) dialog.findViewById(R.id.rdDotted);
        final RadioButton rdStarred = (RadioButton) dialog.findViewById(R.id.rdStarred);
        final RadioButton rdEmpty = (RadioButton) dialog.findViewById(R.id.rdEmpty);
        final RadioButton rdCustom = (RadioButton) dialog.findViewById(R.id.rdCustom);
        final Button btnCustom = (Button) dialog.findViewById(R.id.btnCustom);
        final EditText etCustom = (EditText) dialog.findViewById(R.id.etCustom);

        rdDashed.setText(" ---- (Dashed)"); rdDotted.setText(" .... (Dotted)");
        rdStarred.setText(" **** (Starred)"); rdEmpty.setText(" " + getString(R.string.empty_line));
        rdEmpty.setVisibility(View.VISIBLE);

        // Each option unchecks all the others when clicked, so at most one is checked at a time.
        rdDashed.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {rdDotted.setChecked(false);rdStarred.setChecked(false);rdEmpty.setChecked(false);rdCustom.setChecked(false);}});
        rdDotted.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {rdDashed.setChecked(false);rdStarred.setChecked(false);rdEmpty.setChecked(false);rdCustom.setChecked(false);}});
        rdStarred.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {rdDotted.setChecked(false);rdDashed.setChecked(false);rdEmpty.setChecked(false);rdCustom.setChecked(false);}});
        rdEmpty.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {rdDotted.setChecked(false);rdDashed.setChecked(false);rdStarred.setChecked(false);rdCustom.setChecked(false);}});
        rdCustom.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {rdDotted.setChecked(false);rdDashed.setChecked(false);rdStarred.setChecked(false);rdEmpty.setChecked(false);}});
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnBold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(btnBold.isSelected()){ btnBold.setTextColor(getResources().getColor(R.color.grey_60));}
                else{btnBold.setTextColor(Color.WHITE);}
                btnBold.setSelected(!btnBold.isSelected());
            }
        });
        btnCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom character is accepted only when the input is exactly one non-blank
                // character. The custom option is then shown, checked and filled in, and the
                // button is hidden.
                MyHelper.getInputDialog(ItemTable.this, getString(R.string.enter_character), "", 0, 1, "", getString(R.string.ok), getString(R.string.cancel), true, new TextBoxInputs() {
                    @Override
                    public void PositiveMethod(String selValue) {
                        if(selValue.trim().length() == 0){return;}
                        else if(selValue.length() == 1) {
                            rdDotted.setChecked(false);
                            rdDashed.setChecked(false);
                            rdStarred.setChecked(false);
                            rdEmpty.setChecked(false);
                            rdCustom.setVisibility(View.VISIBLE);
                            rdCustom.setChecked(true);
                            etCustom.setText(selValue);
                            etCustom.setVisibility(View.VISIBLE);
                            btnCustom.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void NegativeMethod() {}
                });
            }
        });
        btnCustom.setVisibility(View.VISIBLE);
        // Editing loads the stored line. A blank string selects the empty-line option, a first
        // character of -, * or . selects its matching option, and any other first character is
        // shown as the custom one.
        if(edit){
            int bold = rowProperties.get(index).bold;//1 means yes
            String horizontalLineChar = rowProperties.get(index).horizontalLineChar;
            rdDashed.setChecked(false);
            if(horizontalLineChar.trim().length() == 0){rdEmpty.setChecked(true);}
            else{
                String character = horizontalLineChar.substring(0, 1);
                if(character.equals("-")){
                    rdDashed.setChecked(true);
                }
                else if(character.equals("*")){
                    rdStarred.setChecked(true);
                }
                else if(character.equals(".")){
                    rdDotted.setChecked(true);
                }else{
                    btnCustom.setVisibility(View.GONE);
                    rdCustom.setVisibility(View.VISIBLE);
                    etCustom.setVisibility(View.VISIBLE);
                    etCustom.setText(character);
                    rdCustom.setChecked(true);
                }
            }
            // One simulated tap turns bold on, because the button starts unselected.
            if(bold == 1){btnBold.callOnClick();}
        }
        imgProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                boolean bold = btnBold.isSelected();
                // The value stays empty if no option is checked. Dashed, starred and dotted are
                // stored as three characters and an empty line as one space. A custom line is
                // stored as its single character, or "." if the field does not hold exactly one
                // non-blank character.
                String horizontalLineChar = "";
                if(rdDashed.isChecked()){
                    horizontalLineChar = "---";
                }
                else if(rdStarred.isChecked()){
                    horizontalLineChar = "***";
                }
                else if(rdDotted.isChecked()){
                    horizontalLineChar = "...";
                }
                else if(rdEmpty.isChecked()){
                    horizontalLineChar = " ";
                }
                else if(rdCustom.isChecked()){
                    String custom = MyHelper.getValue(etCustom.getText().toString());
                    if(custom.trim().length() == 0 || custom.length() != 1) {custom = ".";}
                    horizontalLineChar = custom;
                }
                // Only the bold flag and the line character come from the dialog; the other values
                // passed are fixed, and the row gets no cell contents.
                if(edit){
                    rowProperties.set(index, new TabularItems().new RowProperties(position, 1, bold ? 1:0, 0, 0, horizontalLineChar, null));
                }else{
                    // Appended to the end of the list. Because updateViews places rows by group, a
                    // new title line still appears at the bottom of the titles container, not
                    // after the items.
                    rowProperties.add(new TabularItems().new RowProperties(position, 1, bold ? 1:0, 0, 0, horizontalLineChar, null));
                }
                updateViews();
            }
        });
    }
    /**
     * Margins are applied only when the view already has margin-capable layout params, which is
     * why every caller sets layout params first; otherwise the call does nothing.
     */
    private void setMargins (View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
}
