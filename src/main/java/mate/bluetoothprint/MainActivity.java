package mate.bluetoothprint;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mate.bluetoothprint.adapters.EntriesAdapter;
import mate.bluetoothprint.background.DragItemTouchHelper;
import mate.bluetoothprint.helpers.MyHelper;
import mate.bluetoothprint.helpers.SqliteHelper;
import mate.bluetoothprint.imageprocessing.ImageSelectActivity;
import mate.bluetoothprint.imageprocessing.ImagesGallery;
import mate.bluetoothprint.interfaces.AlertMagnatic;
import mate.bluetoothprint.interfaces.RecycleViewEntries;

/**
 * The template editor: lists a template's entries (savedentries of listid) in their sort order,
 * adds and edits them (text here, tables, the items table and images in their own screens),
 * moves them by their handles, deletes them and prints the template.
 */
public class MainActivity extends AppCompatActivity implements RecycleViewEntries {
    static final int rqEntry = 1;
    SharedPreferences pref;
    SQLiteDatabase myDatabase;
    long listId;
    RecyclerView mylist;
    Cursor cursor;
    ArrayList<Long> entryIds = new ArrayList<>();
    DragItemTouchHelper dragHelper;
    ItemTouchHelper touchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bprint_activity_main);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        myDatabase = new SqliteHelper(this).getWritableDatabase();
        Intent intent = getIntent();
        listId = intent.getLongExtra("listid", -1);
        if (listId == -1) {
            Toast.makeText(this, getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((TextView) findViewById(R.id.toolbar_title)).setText(MyHelper.getValue(intent.getStringExtra("listtitle")));
        mylist = findViewById(R.id.mylist);
        mylist.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.imgPrint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printTemplate();
            }
        });
        findViewById(R.id.lloutAddEntry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addEntry();
            }
        });
        refreshEntries();
        if (intent.getBooleanExtra("browserprint", false)) printTemplate();
    }

    /**
     * Entries the other screens add come with sort 0: they go to the end, then all are numbered 1..n.
     */
    private void refreshEntries() {
        if (cursor != null) cursor.close();
        Cursor c = myDatabase.rawQuery("SELECT _id FROM savedentries WHERE savedlistid=? ORDER BY sort=0, sort, _id", new String[]{"" + listId});
        entryIds.clear();
        while (c.moveToNext()) entryIds.add(c.getLong(0));
        c.close();
        saveOrder();
        cursor = myDatabase.rawQuery("SELECT * FROM savedentries WHERE savedlistid=? ORDER BY sort", new String[]{"" + listId});
        findViewById(R.id.txtNoEntriesFound).setVisibility(cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
        EntriesAdapter adapter = new EntriesAdapter(this, cursor, true, this, 0, pref.getBoolean("dragndrop", true), 1);
        adapter.setDragListener(new EntriesAdapter.OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                touchHelper.startDrag(viewHolder);
            }
        });
        mylist.setAdapter(adapter);
        if (touchHelper != null) touchHelper.attachToRecyclerView(null);
        dragHelper = new DragItemTouchHelper(adapter, this);
        touchHelper = new ItemTouchHelper(dragHelper);
        touchHelper.attachToRecyclerView(mylist);
    }

    private void saveOrder() {
        for (int i = 0; i < entryIds.size(); i++)
            myDatabase.execSQL("UPDATE savedentries SET sort=? WHERE _id=?", new Object[]{i + 1, entryIds.get(i)});
        myDatabase.execSQL("UPDATE savedlist SET entriescount=? WHERE _id=?", new Object[]{entryIds.size(), listId});
    }

    private void addEntry() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.sheet_menu);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                int id = v.getId();
                if (id == R.id.lyt_text) {
                    textDialog(-1, "", 0, 0, 0);
                } else if (id == R.id.lyt_lines) {
                    ContentValues values = new ContentValues();
                    values.put("savedlistid", listId);
                    values.put("type", 15);
                    values.put("content", "-");
                    values.put("sort", 0);
                    myDatabase.insert("savedentries", null, values);
                    refreshEntries();
                } else if (id == R.id.lyt_table) {
                    startActivityForResult(new Intent(MainActivity.this, TabularContent.class).putExtra("listid", listId).putExtra("type", 0), rqEntry);
                } else if (id == R.id.lyt_image) {
                    startActivityForResult(new Intent(MainActivity.this, ImagesGallery.class).putExtra("listid", listId), rqEntry);
                }
            }
        };
        for (int id : new int[]{R.id.lyt_text, R.id.lyt_lines, R.id.lyt_table, R.id.lyt_image})
            dialog.findViewById(id).setOnClickListener(listener);
        dialog.show();
    }

    /**
     * Adds (entryId -1) or edits a text entry: its size type (0, 1, 2, 4 or 11), bold and alignment.
     * Statement, total, customer and change entries (19-22) keep their type.
     */
    private void textDialog(final long entryId, String content, int type, int bold, int align) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.text);
        final EditText etDialog = dialog.findViewById(R.id.etDialog);
        final RadioGroup rgType = dialog.findViewById(R.id.rgType);
        final RadioGroup rdGroup = dialog.findViewById(R.id.rdGroup);
        final CheckBox btnBold = dialog.findViewById(R.id.btnBold);
        final int[] types = {R.id.btnSizeN, 0, R.id.btnSizeDH, 1, R.id.btnSizeDWH, 2, R.id.btnSizeDW, 4, R.id.btnSizeS, 11};
        final int[] aligns = {R.id.rdLeft, R.id.rdCenter, R.id.rdRight};
        final boolean sized = type < 3 || type == 4 || type == 11;
        rgType.setVisibility(sized ? View.VISIBLE : View.GONE);
        etDialog.setText(content);
        for (int i = 0; i < types.length; i += 2) if (types[i + 1] == type) rgType.check(types[i]);
        rdGroup.check(aligns[align]);
        btnBold.setChecked(bold == 1);
        dialog.findViewById(R.id.btnDialogOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etDialog.getText().toString();
                if (text.trim().length() == 0) {
                    MyHelper.showShortToast(MainActivity.this, getString(R.string.somethingwentwrong));
                    return;
                }
                ContentValues values = new ContentValues();
                values.put("content", text);
                for (int i = 0; sized && i < types.length; i += 2) if (types[i] == rgType.getCheckedRadioButtonId()) values.put("type", types[i + 1]);
                for (int i = 0; i < aligns.length; i++) if (aligns[i] == rdGroup.getCheckedRadioButtonId()) values.put("align", i);
                values.put("boldstatus", btnBold.isChecked() ? 1 : 0);
                if (entryId == -1) {
                    values.put("savedlistid", listId);
                    values.put("sort", 0);
                    myDatabase.insert("savedentries", null, values);
                } else {
                    myDatabase.update("savedentries", values, "_id=?", new String[]{"" + entryId});
                }
                dialog.dismiss();
                refreshEntries();
            }
        });
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private String column(String name) {
        return MyHelper.getValue(cursor.getString(cursor.getColumnIndex(name)));
    }

    private int type(int position) {
        cursor.moveToPosition(position);
        return cursor.getInt(cursor.getColumnIndex("type"));
    }

    private boolean isText(int type) {
        return type < 3 || type == 4 || type == 11 || (type >= 19 && type <= 22);
    }

    /**
     * Edits an entry in the screen made for its type.
     */
    private void editEntry(int position) {
        int type = type(position);
        long entryId = cursor.getLong(cursor.getColumnIndex("_id"));
        int align = cursor.getInt(cursor.getColumnIndex("align"));
        if (isText(type)) {
            textDialog(entryId, column("content"), type, cursor.getInt(cursor.getColumnIndex("boldstatus")), align);
        } else if (type == 17 || type == 18) {
            startActivityForResult(new Intent(this, type == 17 ? TabularContent.class : ItemTable.class).putExtra("listid", listId)
                    .putExtra("type", 1).putExtra("entryid", (int) entryId).putExtra("entrycontent", column("content")), rqEntry);
        } else if (type == 3) {
            startActivityForResult(new Intent(this, ImageSelectActivity.class).putExtra("listid", listId).putExtra("img_select_category", 1)
                    .putExtra("selected_file_path", column("filepath")).putExtra("entryid", entryId).putExtra("align", align)
                    .putExtra("select_img_file_contents", column("content")), rqEntry);
        }
    }

    @Override
    public void OnItemEntryClickCalled(final int position) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.entryselected);
        int type = type(position);
        dialog.findViewById(R.id.btnEdit).setVisibility(isText(type) || type == 3 || type == 17 || type == 18 ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.btnEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                editEntry(position);
            }
        });
        dialog.findViewById(R.id.btnRemove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MyHelper.getConfirmDialog(MainActivity.this, getString(R.string.warning), getString(R.string.confirmremoveentrye), getString(R.string.yes),
                        getString(R.string.no), true, new AlertMagnatic() {
                            @Override
                            public void PositiveMethod(DialogInterface dialog, int id) {
                                myDatabase.execSQL("DELETE FROM savedentries WHERE _id=?", new Object[]{entryIds.get(position)});
                                refreshEntries();
                            }

                            @Override
                            public void NegativeMethod(DialogInterface dialog, int id) {
                            }
                        });
            }
        });
        dialog.show();
    }

    @Override
    public void OnItemEntryLongClickCalled(int position) {
        OnItemEntryClickCalled(position);
    }

    @Override
    public void itemMoved(int fromPosition, int toPosition) {
        entryIds.add(toPosition, entryIds.remove(fromPosition));
    }

    @Override
    public void itemDropped() {
        saveOrder();
        refreshEntries();
    }

    @Override
    public void invalidTabularContentFound(int position) {
    }

    @Override
    public void illegalStateExceptionThrown() {
        refreshEntries();
    }

    /**
     * Prints the template through PrintReceipt, which fills the short codes that need no bill.
     */
    private void printTemplate() {
        startActivity(new Intent(this, PrintReceipt.class).putExtra("receipttype", 1).putExtra("listid", listId));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) refreshEntries();
    }

    @Override
    protected void onDestroy() {
        if (cursor != null) cursor.close();
        if (myDatabase != null) myDatabase.close();
        super.onDestroy();
    }
}
