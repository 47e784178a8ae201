package com.billing.system;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.billing.system.background.FileDialog;
import com.billing.system.background.MyDialog;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.interfaces.LanguageChange;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.channels.FileChannel;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class Settings extends Activity implements AccountManagerCallback<Bundle>, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LanguageChange {

    /**
     * Static, so shared across instances; it must be set before importDB, exportDB, run or
     * onActivityResult, none of which checks for null.
     */
    private static SharedPreferences pref;

    EditText etProductsDialogBarcode;
    /**
     * Closed in onDestroy when not null; the methods below use it without a null check.
     */
    SQLiteDatabase myDatabase = null;
    String selected_file = null;

    String returnedBarcode = null;
    String token="";
    /**
     * Request codes matched in onActivityResult; they must stay distinct from each other and from
     * the literal 100 used there.
     */
    int importCSVRequest=2,barcodeScanRequestCode=5;
    int linkGoogleAccount=8,retrieveAccountDetails=9;
    int importCSVType = 1;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myDatabase!=null){
            myDatabase.close();
        }
    }

    /**
     * Scales the selected image to a width that is a multiple of 8 and at most 280 px, keeping the
     * aspect ratio, and writes it as PNG to mylogo.png in the files directory. Images 16 px wide
     * or less are not saved, nor are images under 280 px whose width is already a multiple of 8.
     */
    private void resizeNSave()
    {

        String destinationPath = getFilesDir().getAbsolutePath()+"/mylogo.png";

        // selected_file must name a decodable image; the width is read without a null check.
        Bitmap bit =  BitmapFactory.decodeFile(selected_file);
        int desiredWidth = Math.round(280);
        int width = bit.getWidth();
        int height = bit.getHeight();

        if (width < desiredWidth && width > 16)
        {
            // Trims to the next lower multiple of 8: 203 % 8 = 3, so 203 becomes 200.
            int wd = width%8;
            if (wd !=0)
            {
                width = width - wd;
                // Integer division rounds down: 200 * 100 / 203 = 98, so 203x100 becomes 200x98.
                int ht = (width*height)/bit.getWidth();
                Matrix matrix = new Matrix();
                matrix.postScale((float) width / bit.getWidth(), (float) ht / bit.getHeight());

                Bitmap resizedBit = Bitmap.createBitmap(bit,0,0,bit.getWidth(),bit.getHeight(),matrix,false);
                // The original is recycled only after createBitmap has produced the scaled copy
                // from it.
                bit.recycle();
                bit = resizedBit;

                File f = new File(destinationPath);
                try
                {
                    FileOutputStream ostream = new FileOutputStream(f);
                    bit.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                    ostream.flush();
                    ostream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (width > 16)
        {


            // Widths of 280 or more are scaled to exactly 280: 560x300 gives 280 * 300 / 560 =
            // 150.
            int ht = (desiredWidth * height) / bit.getWidth();
            Matrix matrix2 = new Matrix();
            matrix2.postScale((float) desiredWidth / bit.getWidth(), (float) ht / bit.getHeight());

            Bitmap resizedBit2 = Bitmap.createBitmap(bit,0,0,bit.getWidth(),bit.getHeight(),matrix2,false);
            bit.recycle();
            bit = resizedBit2;

            File f2 = new File(destinationPath);
            try
            {
                FileOutputStream ostream = new FileOutputStream(f2);
                bit.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                ostream.flush();
                ostream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }



    }


    protected void importCSVType() {
            importCSV(true);
    }

    /**
     * Copies src into dst in 1 KB chunks, creating or truncating dst.
     */
    public void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    /**
     * Lists the Backup folder. A path containing "Global/" is refused with a toast; any other file
     * goes to importDB. selected_file is set before the check.
     */
    private void select_dbfile_to_import()
    {
        FileDialog fileDialog = new FileDialog(this, new File(""+ MyHelper.getAppPath() +"/Backup" ));
        fileDialog.addFileListener(new FileDialog.FileSelectedListener() {
            @Override
            public void fileSelected(File file) {

                selected_file = file.toString();


                if (selected_file.contains("Global/"))		// files under Global/ are not imported
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.cannot_import), Toast.LENGTH_SHORT).show();
                    return;
                }

                importDB();
            }
        });
        fileDialog.showDialog();
    }

    /**
     * Reads XML in the shared-preferences layout: root children string with text, boolean and int
     * with a value attribute. Other tags are skipped, as are int values that are not integers;
     * boolean is true only for the exact text "true". Keys absent from the file keep their current
     * values. Returns true only when the whole file parses.
     */
    protected boolean importPreferences() {

        File file = new File(selected_file);
        String error = "Unexpected error occured";
        try {

            SharedPreferences.Editor defaultPrefsEdit = PreferenceManager.getDefaultSharedPreferences(this).edit();

            InputStream in = new FileInputStream(file);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = factory.newDocumentBuilder();
            Document doc = documentBuilder.parse(in);
            Element root = doc.getDocumentElement();
            // Only direct children of the root are visited; whitespace text nodes fail the element
            // check.
            Node child = root.getFirstChild();
            while (child != null) {
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    Element entry = (Element) child;
                    String tagName = entry.getNodeName();
                    String key = entry.getAttribute("name");
                    if (tagName.equals("string")) {
                        String value = entry.getTextContent();
                        defaultPrefsEdit.putString(key, value);
                    }
                    else if(tagName.equals("boolean")){
                        String value = entry.getAttribute("value");
                        defaultPrefsEdit.putBoolean(key, value.equals("true"));

                    }
                    else if(tagName.equals("int")){
                        String value = entry.getAttribute("value");
                        if(MyHelper.isValueInteger(value)){
                            defaultPrefsEdit.putInt(key, Integer.parseInt(value));
                        }
                    }
                }
                child = child.getNextSibling();
            }

            // commit writes synchronously, before the success toast.
            defaultPrefsEdit.commit();

            Toast.makeText(this, "Restored user prefs from " + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();

            return true; // import was successful

        } catch (FileNotFoundException e) {
            error = e.getMessage();
            e.printStackTrace();
        }

        catch (ParserConfigurationException e) {
            error = e.getMessage();
            e.printStackTrace();
        }

        catch (SAXException e) {
            error = e.getMessage();
            e.printStackTrace();
        }

        catch (IOException e) {
            error = e.getMessage();
            e.printStackTrace();
        }

        Toast.makeText(this, "Failed to restore user prefs from "
                + file.getAbsolutePath() + " - " + error, Toast.LENGTH_SHORT).show();

        return false;
    }

    /**
     * Copies the default preferences file into Backup as
     * <month>_<day>_<year>_<hour>_<minute>_<second>_preferences.xml, the layout importPreferences
     * reads back.
     */
    protected void exportPreferences() {

        // "../shared_prefs" steps from the files directory to its sibling, where default
        // preferences live as <package>_preferences.xml.
        String prefsFileName = "../shared_prefs/" + getPackageName() + "_preferences.xml";
        File prefsFile = new File(getFilesDir(), prefsFileName);
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH) + 1;
        // HOUR is the 12-hour field, 0 to 11.
        int hour = calendar.get(Calendar.HOUR);
        int year = calendar.get(Calendar.YEAR);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        File folder = new File(""+ MyHelper.getAppPath() +"/Backup");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        String ts = getMonth(month) + "_" + day + "_" + year+ "_" + hour + "_" + minute + "_" + second ;
        File rcFile = new File(""+ MyHelper.getAppPath() +"/Backup",
                ts + "_preferences.xml");

        String error = "Unexpected error occured";

        try {
            FileChannel src = new FileInputStream(prefsFile).getChannel();
            FileChannel dst = new FileOutputStream(rcFile).getChannel();
            dst.transferFrom(src, 0, src.size());
            src.close();
            dst.close();

            Toast.makeText(this, "Backed up user prefs to " + rcFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
            return;

        } catch (FileNotFoundException e) {
            error = e.getMessage();
            e.printStackTrace();
        }

        catch (IOException e) {
            error = e.getMessage();
            e.printStackTrace();
        }

        Toast.makeText(this, "Failed to Back up user prefs to "
                + rcFile.getAbsolutePath() + " - " + error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Rebuilds default preferences from the preferences table of the imported database. Type codes
     * are 0 int, 1 float, 2 boolean, 3 long and 4 string, the same codes setPreferences2DB writes;
     * unknown codes are ignored. A parse error stops the loop silently, and entries read before it
     * are still committed. The current user and password are then put back and the purchase key
     * removed, so these never come from the backup.
     */
    protected void getPreferencesFromDB(String user, String pass) {

        // Creates the table when absent, so a backup without it yields no preferences instead of
        // an error.
        Cursor cdm = myDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='preferences'", null);
        if (cdm.getCount()==0)
        {
            myDatabase.execSQL("CREATE TABLE IF NOT EXISTS preferences (_id integer PRIMARY KEY AUTOINCREMENT,type integer,mykey VARCHAR,value text)");
        }



        SharedPreferences.Editor defaultPrefsEdit = PreferenceManager.getDefaultSharedPreferences(this).edit();

        try {

            Cursor c = myDatabase.rawQuery("SELECT * FROM preferences", null);

            if (c.getCount()>0)
            {

                // The cursor starts before the first row; the count check keeps moveToFirst off an
                // empty table.
                c.moveToFirst();

                do
                {

                    int type = c.getInt(c.getColumnIndex("type"));
                    String key = c.getString(c.getColumnIndex("mykey"));
                    String value = c.getString(c.getColumnIndex("value"));

                    switch (type)
                    {
                        case 0:
                            defaultPrefsEdit.putInt(key, Integer.parseInt(value));
                            break;
                        case 1:
                            defaultPrefsEdit.putFloat(key, Float.parseFloat(value));
                            break;
                        case 2:
                            defaultPrefsEdit.putBoolean(key, Boolean.parseBoolean(value));
                            break;
                        case 3:
                            defaultPrefsEdit.putLong(key, Long.parseLong(value));
                            break;
                        case 4:
                            defaultPrefsEdit.putString(key, value);
                            break;


                    }

                } while ( c.moveToNext() );

            }
            c.close();

        } catch (Exception e) {

        }



        defaultPrefsEdit.putString("user", user);
        defaultPrefsEdit.putString("userpass", pass);
        defaultPrefsEdit.remove(MyAppHelper.getPurchaseKey());
        defaultPrefsEdit.commit();



    }

    /**
     * Mirrors the default preferences file into the preferences table so a database backup carries
     * it. The table is emptied first; returns false, leaving it empty, when the file is missing or
     * does not parse.
     */
    protected boolean setPreferences2DB() {
        String prefsFileName = "../shared_prefs/" + getPackageName() + "_preferences.xml";
        File prefsFile = new File(getFilesDir(), prefsFileName);


        Cursor c0 = myDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='preferences'", null);
        if (c0.getCount()==0)
        {
            myDatabase.execSQL("CREATE TABLE IF NOT EXISTS preferences (_id integer PRIMARY KEY AUTOINCREMENT,type integer,mykey VARCHAR,value text)");
        }

        try {

            myDatabase.execSQL("DELETE FROM preferences");

            InputStream in = new FileInputStream(prefsFile);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = factory.newDocumentBuilder();
            Document doc = documentBuilder.parse(in);
            Element root = doc.getDocumentElement();
            Node child = root.getFirstChild();
            while (child != null) {
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    Element entry = (Element) child;

                    String tagName = entry.getNodeName();
                    String key = entry.getAttribute("name");

                    String value = "";
                    // Tags not matched below keep type 0 and an empty value.
                    int pref_type = 0;
                    if (tagName.equals("string")) {
                        value = entry.getTextContent();
                        pref_type = 4;
                    }

                    else if(tagName.equals("boolean")){
                        value = entry.getAttribute("value");
                        pref_type = 2;
                    }
                    else if(tagName.equals("int")){
                        value = entry.getAttribute("value");
                        pref_type = 0;
                    }
                    else if(tagName.equals("float")){
                        value = entry.getAttribute("value");
                        pref_type = 1;
                    }
                    else if(tagName.equals("long")){
                        value = entry.getAttribute("value");
                        pref_type = 3;
                    }



                    String insertString = "INSERT INTO preferences(type,mykey,value) VALUES("+pref_type+",'"+MyHelper.clean(key)+"','"+MyHelper.clean(value)+"')";
                    myDatabase.execSQL(insertString);
                }
                child = child.getNextSibling();
            }



            return true; // export was successful

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        catch (SAXException e) {
            e.printStackTrace();
        }

        catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public void shareCSVFileDialog(String title,final String path) {
        final Dialog dialog = new Dialog(Settings.this);
        // requestFeature must run before setContentView, or Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCancelable(true);
        dialog.show();

        TextView txtDialogTitle = (TextView) dialog.findViewById(R.id.txtCustomDialogTitle);
        TextView txtDialogDesc = (TextView) dialog.findViewById(R.id.txtCustomDialogText);
        txtDialogTitle.setText(title);
        txtDialogDesc.setText(getString(R.string.path)+": "+path);

        Button btnDialogYes = (Button) dialog.findViewById(R.id.btnCustomDialogOk);
        btnDialogYes.setText(R.string.share_csv);
        btnDialogYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                Intent share = new Intent(Intent.ACTION_SEND);
                File file = new File(path);

                if (file.exists())
                {
                    share.setType("application/csv");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+path));
                    share.putExtra(Intent.EXTRA_SUBJECT, "Products Data CSV");
                    share.putExtra(Intent.EXTRA_TEXT, "Sharing CSV file...");
                    startActivity(Intent.createChooser(share, getString(R.string.share_csv)));
                }

            }
        });

        Button btnDialogCancel = (Button) dialog.findViewById(R.id.btnCustomDialogCancel);
        btnDialogCancel.setVisibility(View.GONE);

    }

    /**
     * Replaces the database file billing_system with the selected backup, then restores
     * preferences from it. user, userpass, shallow, narrow, fcmtoken and deviceid are read before
     * the copy and written back afterwards, so the backup's copies of these never take effect.
     * Ends by restarting this activity.
     */
    private void importDB() {

        String user = pref.getString("user","");
        String userPassword = pref.getString("userpass","");
        String shallow = MyHelper.getValue(pref.getString("shallow", MyHelper.setShallow("", "")));
        String narrow = MyHelper.getValue(pref.getString("narrow", ""));
        String fcmToken = MyHelper.getValue(pref.getString("fcmtoken", ""));
        String deviceId = MyHelper.getValue(pref.getString("deviceid", ""));

        try {
            InputStream myInput = new FileInputStream(selected_file);

            // Path to the app's database
            String outFileName = "//data//data//" + getPackageName() + "//databases//billing_system";


            // Open the app's database as the output stream
            OutputStream myOutput = new FileOutputStream(outFileName);

            // transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            // Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();


            // Order matters: preferences come from the imported table first, then the admin login
            // row is set to this device's credentials, and the four saved values are written last
            // so they override anything the backup carried.
            getPreferencesFromDB(user, userPassword);
            changeLoginAfterImportDB(user, userPassword);

            SharedPreferences.Editor editor = pref.edit();
            editor.putString("shallow", shallow);
            editor.putString("narrow", narrow);
            editor.putString("fcmtoken", fcmToken);
            editor.putString("deviceid", deviceId);
            editor.apply();


            Toast.makeText(getApplicationContext(), getString(R.string.import_successful), Toast.LENGTH_SHORT).show();

            // finish followed by startActivity(getIntent()) reopens this screen so it shows the
            // imported data.
            finish();
            startActivity(getIntent());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.import_failed), Toast.LENGTH_SHORT).show();
        }
    }




    /**
     * Every users row with admin='true' gets the current username and password, so the restored
     * database keeps this device's login.
     */
    private void changeLoginAfterImportDB(String user,String pass) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("pass", pass);
        contentValues.put("username", user);
        myDatabase.update("users", contentValues, "admin='true'", null);
    }

    /**
     * Stores preferences in the database, then copies the database file into Backup as
     * <month>_<day>_<year>_<hour>_<minute>_<second>.db. shallow and narrow are removed before the
     * mirror so the table never holds them. When setPreferences2DB returns false, no copy is made.
     */
    private void exportDB(){

        SharedPreferences.Editor editor = pref.edit();
        String shallow = MyHelper.getValue(pref.getString("shallow", MyHelper.setShallow("", "")));
        String narrow = MyHelper.getValue(pref.getString("narrow", ""));

        editor.remove("shallow").apply();
        editor.remove("narrow").apply();


        if (setPreferences2DB()==true)
        {

            editor.putString("shallow", shallow);
            editor.putString("narrow", narrow);
            editor.apply();

            try {

                // for export backup as db
                File sd = new File(""+ MyHelper.getAppPath() +"/Backup");
                File data = Environment.getDataDirectory();

                // mkdirs does nothing when the folder exists; canWrite decides whether the copy
                // runs.
                sd.mkdirs();


                Log.v("STST", "export");
                if (sd.canWrite()) {
                    Log.v("STST", "export1");
                    // Resolved against Environment.getDataDirectory(), giving
                    // /data/data/<package>/databases/billing_system, the same file importDB
                    // overwrites.
                    String currentDBPath = "//data//" + getPackageName() + "//databases//billing_system";
                    Calendar calendar = Calendar.getInstance();
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int hour = calendar.get(Calendar.HOUR);
                    int year = calendar.get(Calendar.YEAR);
                    int minute = calendar.get(Calendar.MINUTE);
                    int second = calendar.get(Calendar.SECOND);

                    String ts = getMonth(month) + "_" + day + "_" + year+ "_" + hour + "_" + minute + "_" + second + ".db";
                    String backupDBPath = ""+ MyHelper.getAppPath() +"/Backup/"+ ts;
                    File currentDB = new File(data, currentDBPath);
                    File backupDB = new File(sd, ts);


                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();


                    Toast.makeText(getApplicationContext(), getString(R.string.backup_successful_path)+": "+backupDBPath, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Log.v("BGST", "NOT canwrite");
                }

            }
            catch (Exception e)
            {
                Toast.makeText(getApplicationContext(), getString(R.string.backup_failed), Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * Callback for the Drive token request. No token but an intent means the user must grant
     * access: the intent is launched and handled as retrieveAccountDetails. With a token, it is
     * stored as gdrivetoken and daily_backup_dropbox is switched on. Failures only show a toast.
     */
    @Override
    public void run(AccountManagerFuture<Bundle> result) {
        try {
            Intent intent = (Intent)result.getResult().get(AccountManager.KEY_INTENT);
            token = result.getResult().getString(AccountManager.KEY_AUTHTOKEN);
            if (token == null) {
                if (intent != null) {
                    startActivityForResult(intent,retrieveAccountDetails);
                }
            }else{
                SharedPreferences.Editor edit = pref.edit();
                edit.putString("gdrivetoken",token);
                edit.putBoolean("daily_backup_dropbox",true);
                edit.commit();
            }
        } catch (AuthenticatorException e) {
            MyDialog.showLongToast(this,"Something went wrong, Please try again later.");
            e.printStackTrace();
        } catch (IOException e) {
            MyDialog.showLongToast(this,"Something went wrong, Please try again later.");
            e.printStackTrace();
        } catch (OperationCanceledException e) {
            MyDialog.showLongToast(this,"Something went wrong, Please try again later.");
            e.printStackTrace();
        }
    }
    /**
     * Every branch requires RESULT_OK; other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == barcodeScanRequestCode && resultCode == Activity.RESULT_OK) {
            final String contents = data.getStringExtra("SCAN_RESULT");
            returnedBarcode = contents;
            if (returnedBarcode != null) {
                etProductsDialogBarcode.setText(returnedBarcode);
                etProductsDialogBarcode.setEnabled(false);
            }
        }else if(requestCode == importCSVRequest && resultCode == Activity.RESULT_OK){
            importCSVType = data.getIntExtra("csvimporttype",1);
            boolean success = data.getBooleanExtra("success",false);
            if(success) {
                // After a successful CSV import result the file read is always billing.csv under
                // the app path, replacing any earlier selection.
                selected_file = MyHelper.getAppPath() + "/billing.csv";
                importCSVType();
            }

        }else if(requestCode == 100 && resultCode == Activity.RESULT_OK){
            // Request code 100 passes the chosen account name to MyDialog.selectedGAcc4Purchase.
            MyDialog.selectedGAcc4Purchase(data.getStringExtra("authAccount"));
        }else if (requestCode == linkGoogleAccount && resultCode == Activity.RESULT_OK) {
            AccountManager manager = AccountManager.get(this);
            Account[] list = manager.getAccountsByType("com.google");
            // The old token is invalidated first, so getAuthToken returns a fresh one instead of
            // the cached value. The first Google account is used; the list must not be empty.
            if(token != null) {
                manager.invalidateAuthToken(list[0].type, token);
            }
            // With a null handler the result arrives in run on the main thread.
            manager.getAuthToken(list[0], "oauth2:https://www.googleapis.com/auth/drive", new Bundle(), true, this, null);
        }else if(requestCode == retrieveAccountDetails && resultCode == Activity.RESULT_OK){
            token = data.getExtras().getString("authtoken");

            SharedPreferences.Editor edit = pref.edit();
            edit.putString("gdrivetoken",token);
            edit.putBoolean("daily_backup_dropbox",true);
            edit.apply();
        }

    }

    /**
     * Dialog for the printer page width, default 48, input limited to two digits.
     */
    private void setKOTPageWidth(){
        final int width = pref.getInt("kotpagewidth",48);
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.two_edittexts_vertical);
        dialog.setCancelable(true);
        dialog.show();
        TextView txtDialogTitle = (TextView) dialog.findViewById(R.id.txtDialogTitle);
        TextView txtDialogDesc = (TextView) dialog.findViewById(R.id.txtDialogDesc);
        final EditText etDialog1 = (EditText) dialog.findViewById(R.id.etDialog1);
        final EditText etDialog2 = (EditText) dialog.findViewById(R.id.etDialog2);
        txtDialogTitle.setText(getString(R.string.enablebluetoothprinter));
        txtDialogDesc.setText(Html.fromHtml(getString(R.string.setpagewidth)));
        etDialog1.setInputType(InputType.TYPE_CLASS_NUMBER);
        etDialog1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        etDialog1.setText(""+width);
        etDialog2.setVisibility(View.GONE);
        etDialog1.setHint(getString(R.string.width));
        // The view with id btDialogCancel serves as OK, and btnDialogOk as Cancel.
        Button btnDialogOk = (Button) dialog.findViewById(R.id.btDialogCancel);
        btnDialogOk.setText(getString(R.string.ok));
        btnDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String widthText = etDialog1.getText().toString();
                int width = 48;
                if(MyHelper.isValueInteger(widthText)) {
                    width = Integer.parseInt(widthText);
                }
                if(width>=40) {

                }
                pref.edit().putInt("kotpagewidth", 48).commit();
                dialog.dismiss();
                generalSettingsDialog();
            }
        });
        Button btnDialogCancel = (Button) dialog.findViewById(R.id.btnDialogOk);
        btnDialogCancel.setText(getString(R.string.cancel));
        btnDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
    }

    /**
     * Adds a trailing 0 when the float's text has one fraction digit: 12.5f gives "12.50", while
     * 12.25f stays "12.25".
     */
    public String roundStr(float value){
        String valStr=""+value;
        if(valStr.length()>1){
            String dotStr=valStr.substring(valStr.length()-2,valStr.length()-1);
            if(dotStr.equals(".")){
                valStr=valStr+"0";

            }
        }else{
            valStr="";
        }
        return valStr;
    }

    /**
     * Rounds the decimal text of the float half up: round(2.345f, 2) gives 2.35. The result is a
     * float again.
     */
    public static float round(float d, int decimal) {
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimal, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }

    /**
     * Back always reports RESULT_OK with an empty intent, whatever was changed.
     */
    @Override
    public void onBackPressed()
    {
        Intent refresh = new Intent();
        setResult(RESULT_OK, refresh);
        finish();
    }

}
