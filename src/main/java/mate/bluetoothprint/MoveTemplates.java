/*
 * Lets the user reorder saved templates by dragging them, then writes the new order back to the
 * savedlist table. onCreate reads every savedlist row in ascending sort order into myTemplates and
 * hands that list to TemplatesAdapter, with an ItemTouchHelper built from DragItemTouchHelper
 * attached to the RecyclerView. Drag moves come back through the RecycleViewEntries callback
 * itemMoved, which reorders myTemplates in memory only. Nothing is written until saveNExit runs,
 * from either the back arrow or the system back press. The database opened in onCreate is closed
 * in onDestroy.
 */
package mate.bluetoothprint;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.splitcompat.SplitCompat;

import java.util.ArrayList;
import java.util.Locale;

import mate.bluetoothprint.adapters.TemplatesAdapter;
import mate.bluetoothprint.background.DragItemTouchHelper;
import mate.bluetoothprint.helpers.SqliteHelper;
import mate.bluetoothprint.interfaces.RecycleViewEntries;
import mate.bluetoothprint.model.TemplateFields;

public class MoveTemplates extends AppCompatActivity implements RecycleViewEntries {
    
    private static SharedPreferences pref;
    SQLiteDatabase myDatabase = null;
    /**
     * The in-memory order of this list is what saveNExit persists, so it must always match what
     * the user sees.
     */
    ArrayList<TemplateFields> myTemplates = new ArrayList<>();
    /**
     * Assigned near the end of onCreate; the drag listener only reads it when a drag starts, which
     * is after onCreate has finished.
     */
    private ItemTouchHelper mItemTouchHelper;
    TemplatesAdapter templatesAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Portrait lock is requested on every API level except 26.
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The stored language code, "en" by default, is applied to the base context's resources
        // before setContentView, so the layout's strings load in that language.
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        String languageCode = pref.getString("languagecode", "en");
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_movetemplates);
        SplitCompat.install(this);
        
        SqliteHelper sqliteHelper = new SqliteHelper(this);
        // Falls back to a readable database when a writable one cannot be opened.
        try {
            myDatabase = sqliteHelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            myDatabase = sqliteHelper.getReadableDatabase();
        }
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveNExit();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.lvListingItems);
        Cursor c = myDatabase.rawQuery("SELECT * FROM savedlist ORDER BY sort ASC", null);
        // An empty table leaves myTemplates empty and the list blank.
        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                long id = c.getLong(c.getColumnIndex("_id"));
                long defTemplate = c.getLong(c.getColumnIndex("deftemplate"));
                String name = c.getString(c.getColumnIndex("name"));
                int iconType = c.getInt(c.getColumnIndex("icontype"));
                String iconPath = c.getString(c.getColumnIndex("iconfilepath"));
                int entriesCount = c.getInt(c.getColumnIndex("entriescount"));
                int sort = c.getInt(c.getColumnIndex("sort"));
                TemplateFields templateFields;
                // deftemplate is stored as a number, and only the value 1 counts as true.
                templateFields = new TemplateFields(id, entriesCount, iconType, name, iconPath, defTemplate == 1);
                templateFields.setSort(sort);
                myTemplates.add(templateFields);
            } while (c.moveToNext());
        }
        c.close();
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        templatesAdapter = new TemplatesAdapter(this, myTemplates, null, 1);
        recyclerView.setAdapter(templatesAdapter);
        recyclerView.setLayoutManager(mLayoutManager);
        templatesAdapter.setDragListener(new TemplatesAdapter.OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                mItemTouchHelper.startDrag(viewHolder);
            }
            
            @Override
            public void moveItem(int oldPosition, int newPosition) {
            
            }
        });
        DragItemTouchHelper dragItemTouchHelper = new DragItemTouchHelper(templatesAdapter, this);
        mItemTouchHelper = new ItemTouchHelper(dragItemTouchHelper);
        // Any exception while attaching is swallowed, so the screen still opens, but without drag
        // support.
        try {
            mItemTouchHelper.attachToRecyclerView(recyclerView);
        } catch (Exception ex) {
            //do nothing
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back press saves the order instead of only closing the screen.
        saveNExit();
    }
    
    @Override
    protected void onDestroy() {
        if (myDatabase != null) myDatabase.close();
        super.onDestroy();
    }
    
    /**
     * Renumbers sort from 1 in current list order. For example, a list holding ids 7, 3 and 9
     * stores sort 1 for id 7, 2 for id 3 and 3 for id 9, then finishes the activity.
     */
    private void saveNExit() {
        int sort = 1;
        for (int i = 0; i < myTemplates.size(); i++) {
            long id = myTemplates.get(i).id;
            myDatabase.execSQL("UPDATE savedlist SET sort=" + sort + " WHERE _id=" + id);
            sort++;
        }
        finish();
    }
    
    @Override
    public void illegalStateExceptionThrown() {
    
    }
    
    @Override
    public void invalidTabularContentFound(int position) {
    
    }
    
    @Override
    public void itemDropped() {
    
    }
    
    @Override
    public void OnItemEntryClickCalled(int position) {
    
    }
    
    @Override
    public void OnItemEntryLongClickCalled(int position) {
    
    }
    
    /**
     * Moves one entry by removing it and reinserting it at the hovered index. For example,
     * [A,B,C,D] with indices 0 and 2 becomes [B,C,D] after the remove, then [B,C,A,D] after the
     * insert. Both indices must be valid for the list's size at that moment.
     */
    @Override
    public void itemMoved(int selectedItemIndex, int hoveredItemIndex) {
        TemplateFields item = myTemplates.get(selectedItemIndex);
        myTemplates.remove(selectedItemIndex);
        myTemplates.add(hoveredItemIndex, item);
        if (templatesAdapter != null) templatesAdapter.setResults(myTemplates);
    }
}
