/*
 * Font picker that groups fonts into category tabs and returns the chosen font to the caller. The
 * tabs are favorites, custom, English, and up to three extra tabs read from preferences. initList
 * rebuilds two in-memory lists: the categories, and every font entry, which combines two built-in
 * fonts with the myfonts rows whose status is 0. updateCategoryButtons then wires the tab buttons,
 * and setCategoryType filters the entries into FontSelectAdapter. The adapter calls back through
 * FontSelected to select, delete or favorite a font. Custom fonts are imported by copying a .ttf
 * or .otf file into the app's files directory and inserting a myfonts row for it. The last
 * category shown is kept in the "lastfontcategory" preference.
 */
package mate.bluetoothprint;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.play.core.splitcompat.SplitCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

import mate.bluetoothprint.adapters.FontSelectAdapter;
import mate.bluetoothprint.background.FileDialog;
import mate.bluetoothprint.constants.MyConstants;
import mate.bluetoothprint.helpers.MyHelper;
import mate.bluetoothprint.helpers.SqliteHelper;
import mate.bluetoothprint.interfaces.AlertMagnatic;
import mate.bluetoothprint.interfaces.FontSelected;

public class SelectFont extends AppCompatActivity implements FontSelected {
    
    private static SharedPreferences pref;
    ArrayList<FontCategories> myFontCategories;
    ArrayList<AllFontEntries> allFontEntries;
    RelativeLayout rloutGetMoreFonts;
    MaterialButton bt_Favorites, bt_english, bt_custom, bt_custom1, bt_custom2, bt_custom3;
    Button btnAddCustomFont;
    SQLiteDatabase myDatabase = null;
    ProgressBar progressBar;
    boolean adapterInitialized = false;
    FontSelectAdapter adapter;
    /**
     * 100 is the category type of the favorites tab, kept apart from 0 for custom, 1 for English
     * and values above 1 for extra tabs. extraFontCategories counts how many of the three extra
     * buttons are already filled. The two favorite flags mirror preference values for the built-in
     * fonts.
     */
    int reservedFavoriteCategory = 100, extraFontCategories = 0, defaultFontFavorite = 0;
    int monochromeFontFavorite = 0;
    /**
     * setFont and sampleText are passed to the adapter, and myfonts is the message shown in the
     * more-fonts dialog.
     */
    String setFont = "", sampleText = "This is sample text", myfonts = "";
    /**
     * When false, selectedFont does nothing, so picking a font neither returns a result nor closes
     * the screen.
     */
    boolean callback = true;
    /**
     * Opened in a browser from the more-fonts dialog.
     */
    String myFontsAffiliateLink = "https://www.tkqlhce.com/click-AFFILIATE_ID";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        String languageCode = pref.getString("languagecode", "en");
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_selectfont);
        SplitCompat.install(this);
        setFinishOnTouchOutside(false);
        SqliteHelper sqliteHelper = new SqliteHelper(this);
        try {
            myDatabase = sqliteHelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            myDatabase = sqliteHelper.getReadableDatabase();
        }
        Intent intent = getIntent();
        if (intent.hasExtra("set")) setFont = intent.getStringExtra("set");
        if (intent.hasExtra("text")) sampleText = intent.getStringExtra("text");
        // True when the extra is absent; otherwise it takes the extra's value.
        callback = !intent.hasExtra("callback") || intent.getBooleanExtra("callback", true);
        progressBar = findViewById(R.id.progress_indeterminate);
        defaultFontFavorite = pref.getInt("deffontfavorite", 0);
        monochromeFontFavorite = pref.getInt("monofavorite", 0);
        rloutGetMoreFonts = findViewById(R.id.rloutGetMoreFonts);
        myfonts = pref.getString("myfonts", "");
        // The more-fonts row stays hidden unless the stored text is longer than 10 characters.
        if (myfonts.length() > 10) {
            rloutGetMoreFonts.setVisibility(View.VISIBLE);
            rloutGetMoreFonts.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Labels go positive then negative, as in the add-font dialog below, so the
                    // "Get" button is the one that fires NegativeMethod.
                    MyHelper.getConfirmDialog(SelectFont.this, "Get More Fonts", myfonts, getString(R.string.cancel), "Get", true, new AlertMagnatic() {
                        @Override
                        public void PositiveMethod(DialogInterface dialog, int id) {
                        
                        }
                        
                        @Override
                        public void NegativeMethod(DialogInterface dialog, int id) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(myFontsAffiliateLink));
                            startActivity(i);
                        }
                    });
                }
            });
        }
        myFontCategories = new ArrayList<>();
        allFontEntries = new ArrayList<>();
        bt_Favorites = findViewById(R.id.bt_Favorites);
        bt_english = findViewById(R.id.bt_english);
        bt_custom = findViewById(R.id.bt_custom);
        bt_custom1 = findViewById(R.id.bt_custom1);
        bt_custom2 = findViewById(R.id.bt_custom2);
        bt_custom3 = findViewById(R.id.bt_custom3);
        AppCompatImageButton imgBack = findViewById(R.id.imgBack);
        btnAddCustomFont = findViewById(R.id.btnAddCustomFont);
        imgBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        btnAddCustomFont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyHelper.getConfirmDialog(SelectFont.this, getString(R.string.add_custom_font), getString(R.string.supported_fileformat) + ": .ttf, .otf", getString(R.string.select), getString(R.string.cancel), true, new AlertMagnatic() {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                        File defDirectory = new File(Environment.getExternalStorageDirectory() + "//DIR//");
                        FileDialog fileDialog = new FileDialog(SelectFont.this, defDirectory, 5);
                        fileDialog.addFileListener(new FileDialog.FileSelectedListener() {
                            @Override
                            public void fileSelected(File file) {
                                String filepath = file.toString();
                                // The extension is the text after the last dot, so "a.b.TTF" gives
                                // "TTF". Mixed case such as "Ttf" is rejected. A path with no dot
                                // yields the whole path, which is also rejected.
                                String[] parts = filepath.split("\\.");
                                String ext = parts[parts.length - 1];
                                if (!Arrays.asList(new String[]{"ttf", "TTF", "otf", "OTF"}).contains(ext)) {
                                    Toast.makeText(getApplicationContext(), getString(R.string.invalidfiletype), Toast.LENGTH_LONG).show();
                                    return;
                                }
                                File f = new File(filepath);
                                FileInputStream fis;
                                try {
                                    fis = new FileInputStream(f);
                                    // The copy gets a random six-character name, such as
                                    // "K3Z9Q1.ttf", in the app's private files directory. The
                                    // original file name is therefore not kept, and importing the
                                    // same file twice makes two separate copies.
                                    String fileName = random(6) + "." + ext;
                                    String path = getFilesDir().getAbsolutePath() + "/" + fileName;
                                    // Both streams are closed here. On a copy failure the partial
                                    // file is deleted and the error is rethrown to the outer
                                    // catch, which shows it in a toast.
                                    try (InputStream in = fis; OutputStream output = new FileOutputStream(path)) {
                                        copyFile(in, output);
                                    } catch (IOException e) {
                                        new File(path).delete();
                                        throw e;
                                    }
                                    // Status 0 is the only status initList reads, and fonttype 0
                                    // places the font under the custom tab.
                                    ContentValues cv = new ContentValues();
                                    cv.put("status", 0);
                                    cv.put("fonttype", 0);
                                    cv.put("serverid", 0);
                                    cv.put("filepath", path);
                                    try {
                                        // On success the lists are rebuilt and the custom tab is
                                        // shown. A constraint violation is swallowed, and the list
                                        // is then not refreshed.
                                        myDatabase.insertOrThrow("myfonts", null, cv);
                                        initList();
                                        setCategoryType(0);
                                    } catch (SQLiteConstraintException sqliteException) {
                                        // insert rejected by a constraint, ignored
                                    }
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        fileDialog.showDialog();
                    }
                    
                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id) {
                    
                    }
                });
            }
        });
        initList();
    }
    
    /**
     * A tab's category type and its label.
     */
    public class FontCategories {
        public int type;
        public String name;
        
        public FontCategories(int type, String name) {
            this.type = type;
            this.name = name;
        }
    }
    
    /**
     * One font entry: id comes from serverid, type is its category, favorite is 0 or 1, and path
     * is either a file path or one of the built-in names "default" or "monochrome".
     */
    public class AllFontEntries {
        public int id;
        public int type;
        public int favorite;
        public String path;
        
        public AllFontEntries(int id, int type, int favorite, String path) {
            this.id = id;
            this.type = type;
            this.favorite = favorite;
            this.path = path;
        }
    }
    
    /**
     * Builds size characters drawn from the 36 digits and uppercase letters, using a fresh Random
     * on each call; the result is not checked for uniqueness.
     */
    public static String random(int size) {
        Random generator = new Random();
        StringBuilder randomStringBuilder = new StringBuilder(size);
        char tempChar;
        String possibleChars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for (int i = 0; i < size; i++) {
            tempChar = possibleChars.charAt(generator.nextInt(possibleChars.length()));
            randomStringBuilder.append(tempChar);
        }
        return randomStringBuilder.toString();
    }
    
    /**
     * Copies in 1024-byte chunks until read returns -1. It does not close either stream; the
     * caller owns them.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
    
    /**
     * Clears both lists and resets the extra-button count first, so calling it again after an
     * import does not stack duplicates.
     */
    private void initList() {
        myFontCategories.clear();
        allFontEntries.clear();
        extraFontCategories = 0;
        // The setting holds entries joined by the first separator, and each entry is a type and a
        // name joined by the inner separator. For example, "2", inner separator, "Arabic", first
        // separator, "3", inner separator, "Hindi" adds types 2 and 3. An entry is skipped unless
        // it splits into exactly two parts with an integer type above 1.
        String categories = pref.getString("fontcategories", "");
        myFontCategories.add(new FontCategories(reservedFavoriteCategory, "FAVORITES"));
        myFontCategories.add(new FontCategories(0, "CUSTOM"));
        myFontCategories.add(new FontCategories(1, "ENGLISH"));
        if (categories.contains("h4sFw8Uj")) {
            String[] parts = categories.split("h4sFw8Uj");
            for (int i = 0; i < parts.length; i++) {
                String part = parts[i];
                if (part.contains("h4tKD8Uj")) {
                    String[] miniparts = part.split("h4tKD8Uj");
                    if (miniparts.length == 2) {
                        if (MyHelper.isValueInteger(miniparts[0])) {
                            int rint = Integer.parseInt(miniparts[0]);
                            if (rint > 1) myFontCategories.add(new FontCategories(rint, miniparts[1]));
                        }
                    }
                }
            }
        } else if (categories.contains("h4tKD8Uj")) {
            String[] miniparts = categories.split("h4tKD8Uj");
            if (miniparts.length == 2) {
                if (MyHelper.isValueInteger(miniparts[0])) {
                    int rint = Integer.parseInt(miniparts[0]);
                    if (rint > 1) myFontCategories.add(new FontCategories(rint, miniparts[1]));
                }
            }
        }
        // The two built-in fonts are always added under type 1, English, with their favorite flags
        // taken from preferences; the default font uses id 0.
        allFontEntries.add(new AllFontEntries(0, 1, defaultFontFavorite, "default"));
        allFontEntries.add(new AllFontEntries(MyConstants.monochromeReservedId, 1, monochromeFontFavorite, "monochrome"));
        Cursor c = myDatabase.rawQuery("SELECT * FROM myfonts WHERE status=0", null);
        if (c.moveToFirst()) {
            do {
                allFontEntries.add(new AllFontEntries(c.getInt(c.getColumnIndex("serverid")), c.getInt(c.getColumnIndex("fonttype")), c.getInt(c.getColumnIndex("favorites")), c.getString(c.getColumnIndex("filepath"))));
            } while (c.moveToNext());
        }
        c.close();
        updateCategoryButtons();
        // Defaults to English. Only the three fixed tabs get a checked button here, although the
        // list is still filtered for any saved type.
        int catIndex = pref.getInt("lastfontcategory", 1);
        if (catIndex == reservedFavoriteCategory) bt_Favorites.setChecked(true);
        else if (catIndex == 0) bt_custom.setChecked(true);
        else if (catIndex == 1) bt_english.setChecked(true);
        setCategoryType(catIndex);
    }
    
    /**
     * Sets the label and click handler for each category. Types above 1 fill custom1, custom2 and
     * custom3 in list order, and any fourth or later extra category gets no button. The captured
     * final type lets each handler open its own category.
     */
    private void updateCategoryButtons() {
        for (int i = 0; i < myFontCategories.size(); i++) {
            final int type = myFontCategories.get(i).type;
            final String name = myFontCategories.get(i).name;
            if (type == reservedFavoriteCategory) {
                bt_Favorites.setText(name);
                bt_Favorites.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        setCategoryType(reservedFavoriteCategory);
                    }
                });
            } else if (type == 0) {
                bt_custom.setText(name);
                bt_custom.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        setCategoryType(0);
                    }
                });
            } else if (type == 1) {
                bt_english.setText(name);
                bt_english.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        setCategoryType(1);
                    }
                });
            } else if (type > 1) {
                if (extraFontCategories == 0) {
                    extraFontCategories++;
                    bt_custom1.setVisibility(View.VISIBLE);
                    bt_custom1.setText(myFontCategories.get(i).name);
                    bt_custom1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            setCategoryType(type);
                        }
                    });
                } else if (extraFontCategories == 1) {
                    extraFontCategories++;
                    bt_custom2.setVisibility(View.VISIBLE);
                    bt_custom2.setText(myFontCategories.get(i).name);
                    bt_custom2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            setCategoryType(type);
                        }
                    });
                } else if (extraFontCategories == 2) {
                    extraFontCategories++;
                    bt_custom3.setVisibility(View.VISIBLE);
                    bt_custom3.setText(myFontCategories.get(i).name);
                    bt_custom3.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            setCategoryType(type);
                        }
                    });
                }
            }
        }
    }
    
    /**
     * The favorites tab lists every entry with favorite 1, whatever its type. Every other tab
     * lists only the non-favorite entries of that type, so a favorited font appears under
     * favorites alone. The add-font button shows only on the custom tab, type 0.
     */
    private void setCategoryType(final int categoryType) {
        btnAddCustomFont.setVisibility(View.GONE);
        if (categoryType == 0) btnAddCustomFont.setVisibility(View.VISIBLE);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        RecyclerView lvList;
        final ArrayList<FontEntries> myFontList;
        myFontList = new ArrayList<>();
        if (categoryType == reservedFavoriteCategory) {
            for (int k = 0; k < allFontEntries.size(); k++) {
                if (allFontEntries.get(k).favorite == 1) {
                    int id = allFontEntries.get(k).id;
                    String path = allFontEntries.get(k).path;
                    myFontList.add(new FontEntries(id, path));
                }
            }
        } else {
            for (int k = 0; k < allFontEntries.size(); k++) {
                final int getcat = allFontEntries.get(k).type;
                final int getfav = allFontEntries.get(k).favorite;
                if (getcat == categoryType && getfav == 0) {
                    int id = allFontEntries.get(k).id;
                    String path = allFontEntries.get(k).path;
                    myFontList.add(new FontEntries(id, path));
                }
            }
        }
        // The adapter is created once, on the first non-empty list, and later calls reuse it
        // through setList. An empty list only hides the RecyclerView and leaves the adapter as it
        // was.
        if (adapterInitialized) {
            lvList = findViewById(R.id.myList);
            if (myFontList.size() > 0) {
                lvList.setVisibility(View.VISIBLE);
                adapter.setList(myFontList, categoryType);
            } else {
                lvList.setVisibility(View.GONE);
            }
        } else {
            lvList = findViewById(R.id.myList);
            if (myFontList.size() > 0) {
                lvList.setVisibility(View.VISIBLE);
                adapter = new FontSelectAdapter(this, this, myFontList, setFont, sampleText, categoryType);
                lvList.setAdapter(adapter);
                lvList.setLayoutManager(mLayoutManager);
            } else {
                lvList.setVisibility(View.GONE);
            }
        }
        // Saved on every call, so initList reopens this tab next time.
        pref.edit().putInt("lastfontcategory", categoryType).apply();
    }
    
    @Override
    public void selectedFont(int id, String path) {
        // Returns id and path to the caller with RESULT_OK.
        if (callback) {
            Intent intent = new Intent();
            intent.putExtra("id", id);
            intent.putExtra("path", path);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
    
    @Override
    public void fontDeleted(int id, String path) {
        // delete the font file
        File file = new File(path);
        // Removes the copied file, then its myfonts row, matched by fonttype 0 and path.
        if (file.exists()) file.delete();
        // delete from database
        myDatabase.execSQL("DELETE FROM myfonts WHERE fonttype=0 AND filepath=?", new Object[]{path});
        // refresh activity
        Intent restart = getIntent();
        // Relaunches this screen with the same intent to rebuild it. FORWARD_RESULT passes the
        // result target on to the new instance, so a later selection still reaches the original
        // caller.
        restart.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(restart);
        finish();
    }
    
    @Override
    protected void onDestroy() {
        if (myDatabase != null) myDatabase.close();
        super.onDestroy();
    }
    
    /**
     * The id and path pair handed to the adapter for display.
     */
    public class FontEntries {
        public int id;
        public String path;
        
        public FontEntries(int id, String path) {
            this.id = id;
            this.path = path;
        }
    }
    
    /**
     * Entries are matched by path rather than id, because imported fonts are all stored with
     * serverid 0. The flag toggles between 0 and 1. The default and monochrome fonts are persisted
     * in preferences, and the others are persisted in their myfonts row.
     */
    @Override
    public void fontFavoriteClicked(int id, String path) {
        // There is no break, so every entry with a matching path is toggled. The in-memory entry
        // is replaced first, then the flag is persisted.
        for (int i = 0; i < allFontEntries.size(); i++) {
            String existingPath = allFontEntries.get(i).path;
            if (existingPath.equals(path)) {
                int getserverid = allFontEntries.get(i).id;
                int getfonttype = allFontEntries.get(i).type;
                int favorites = allFontEntries.get(i).favorite;
                if (favorites == 0) {
                    allFontEntries.set(i, new AllFontEntries(getserverid, getfonttype, 1, path));
                    if (path.equals("default")) {
                        defaultFontFavorite = 1;
                        pref.edit().putInt("deffontfavorite", 1).apply();
                    } else if (path.equals("monochrome")) {
                        monochromeFontFavorite = 1;
                        pref.edit().putInt("monofavorite", 1).apply();
                    } else {
                        // The row is matched by the entry's type and path. For example, a custom
                        // font with favorite 0 gets its row's favorites set to 1 where fonttype=0
                        // and the path matches.
                        myDatabase.execSQL("UPDATE myfonts SET favorites=1 WHERE fonttype=" + getfonttype + " AND filepath=?", new Object[]{path});
                    }
                } else {
                    allFontEntries.set(i, new AllFontEntries(getserverid, getfonttype, 0, path));
                    if (path.equals("default")) {
                        defaultFontFavorite = 0;
                        pref.edit().putInt("deffontfavorite", 0).apply();
                    } else if (path.equals("monochrome")) {
                        monochromeFontFavorite = 0;
                        pref.edit().putInt("monofavorite", 0).apply();
                    } else {
                        myDatabase.execSQL("UPDATE myfonts SET favorites=0 WHERE fonttype=" + getfonttype + " AND filepath=?", new Object[]{path});
                    }
                }
                // Runs after each toggle, even an unfavorite, so the favorites tab is checked and
                // redrawn with the updated flags.
                bt_Favorites.setChecked(true);
                setCategoryType(reservedFavoriteCategory);
            }
        }
    }
}
