/*
 * Creates and opens the app's SQLite database, version 1, through the SQLiteOpenHelper lifecycle.
 * onCreate builds every table the first time the database is created, and onOpen turns on
 * foreign-key enforcement on writable connections and, above API 27, turns off write-ahead logging
 * on each open. isFieldExist checks for a column with a trial query, and getPlatformVersion reads
 * the SDK level by reflection for onOpen.
 */
package mate.bluetoothprint.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;

public class SqliteHelper extends SQLiteOpenHelper {
    Context ctx;

    public SqliteHelper(Context context) {
        super(context, "bluetoothprint", null, 1);
        ctx = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; IF NOT EXISTS keeps a repeated
        // statement from failing on an existing table.
        db.execSQL("CREATE TABLE IF NOT EXISTS tabentries (_id integer PRIMARY KEY AUTOINCREMENT, boldstatus integer, type integer, content text, align integer, qrsize integer, filepath text, sort integer, htmlcontent text)");
        db.execSQL("CREATE TABLE IF NOT EXISTS savedlist (_id integer PRIMARY KEY AUTOINCREMENT, deftemplate integer, name VARCHAR, icontype integer, iconfilepath VARCHAR, entriescount integer, sort integer, categoryid integer)");
        // Deleting a savedlist row removes its savedentries rows, and through rtltoltrcontent's
        // key those rows' content as well, but only while foreign keys are enabled in onOpen.
        db.execSQL("CREATE TABLE IF NOT EXISTS savedentries (_id integer PRIMARY KEY AUTOINCREMENT, savedlistid integer, boldstatus integer, underlinestatus integer, justified integer, lr integer, type integer, subtype integer, content text, htmlcontent text, htmlcontentpresent integer, align integer, qrsize integer, filepath text, sort integer, codepagenumber integer, enocding VARCHAR, isrtl integer, textspecialttributes VARCHAR, imgcontent text, FOREIGN KEY(savedlistid) REFERENCES savedlist(_id) ON DELETE CASCADE)");
        db.execSQL("CREATE TABLE IF NOT EXISTS savedimagesfromweb (_id integer PRIMARY KEY AUTOINCREMENT, serverpath text, sdcardpath text)");
        db.execSQL("CREATE TABLE IF NOT EXISTS rtltoltrcontent (_id integer PRIMARY KEY AUTOINCREMENT, entriesid integer, content text, FOREIGN KEY(entriesid) REFERENCES savedentries(_id) ON DELETE CASCADE)");
        db.execSQL("CREATE TABLE IF NOT EXISTS adentries (_id integer PRIMARY KEY AUTOINCREMENT, format integer, subformat integer, adcode VARCHAR, placementid VARCHAR, requestssent integer DEFAULT 0,matchedrequests integer DEFAULT 0,impressions integer DEFAULT 0,clicks integer DEFAULT 0, date_created VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS myfonts (_id integer PRIMARY KEY AUTOINCREMENT, status integer, favorites integer, fonttype integer, language VARCHAR, serverid integer, filepath VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS shortcodestext (_id integer PRIMARY KEY AUTOINCREMENT, code VARCHAR, length integer)");
        db.execSQL("CREATE TABLE IF NOT EXISTS shortcodesamount (_id integer PRIMARY KEY AUTOINCREMENT, entrytype integer, numbertype integer, code VARCHAR, length integer, format integer, formula VARCHAR)");
        // Inserting a row whose type, code and value match an existing row replaces that row
        // rather than failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS shortcodevalues (_id integer PRIMARY KEY AUTOINCREMENT, savedlistid integer, type integer, entrytype integer, code VARCHAR, value text, UNIQUE(type, code, value) ON CONFLICT REPLACE, FOREIGN KEY(savedlistid) REFERENCES savedlist(_id) ON DELETE CASCADE)");
        db.execSQL("CREATE TABLE IF NOT EXISTS prints (_id integer PRIMARY KEY AUTOINCREMENT, listid integer, count integer, date_created VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS preferences (_id integer PRIMARY KEY AUTOINCREMENT,type integer,mykey VARCHAR,value text)");
        db.execSQL("CREATE TABLE IF NOT EXISTS categories (_id integer PRIMARY KEY AUTOINCREMENT,name VARCHAR unique)");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    /**
     * Overriding this replaces SQLiteOpenHelper's default, which throws on a downgrade, with an
     * error dialog.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyHelper.showDialog(ctx, "Error", "Please install latest version from play store");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            // SQLite leaves foreign-key checks off on each new connection, so without this the ON
            // DELETE CASCADE clauses have no effect; read-only connections skip it.
            db.execSQL("PRAGMA foreign_keys=ON;");
        }

        if (getPlatformVersion() > 27) {
            db.disableWriteAheadLogging();
        }
    }

    /**
     * A missing table or column makes rawQuery throw, which returns false; for example, checking
     * column "qrsize" in "tabentries" returns true once that table exists.
     */
    public boolean isFieldExist(SQLiteDatabase db, String table_name, String column_name) {
        try{
            String query = "SELECT "+ column_name +" FROM "+ table_name;
            db.rawQuery(query, null).close();
            return true;
        }catch(Exception e){
            return false;
        }
    }

    public int getPlatformVersion() {
        try {
            Field f = Class.forName("android.os.Build$VERSION").getField("SDK_INT");
            // SDK_INT is static, so the object passed to getInt is ignored; any reflection failure
            // returns 1, which leaves write-ahead logging as it is in onOpen.
            return f.getInt(f);
        } catch (Exception e) {
            return 1;
        }
    }
}
