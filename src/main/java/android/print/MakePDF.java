/*
 * Renders an HTML string to a PDF file at a given path, then either opens the result in a PDF
 * viewer or offers it through a share chooser, and closes itself. onCreate reads three extras
 * (html, filepath, action) and hands the HTML and target file to the PdfConverter singleton, with
 * a paper size taken from preferences. It then builds the outgoing intent. Two helpers build a
 * file under the app's external files directory and a FileProvider URI for it.
 */
package android.print;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Window;

import androidx.core.content.FileProvider;

import com.billing.system.R;
import com.billing.system.background.MyDialog;
import com.billing.system.helpers.MyHelper;

import java.io.File;

public class MakePDF extends Activity {


    /**
     * Default shared preferences, assigned on each onCreate and read here only for the
     * pdfpapersize key.
     */
    private static SharedPreferences pref;

    String html ="";
    String filePath ="";
    /**
     * 0 opens the PDF in a viewer and 1 shares it; any other value only converts and finishes.
     */
    int action =0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        pref= PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.activity_loading);
        Intent intent =getIntent();

        if(intent != null) {
            if(intent.hasExtra("html"))
            {
                // The html and filepath extras pass through MyHelper.getValue before use, and a
                // missing extra leaves its field as an empty string.
                String encodedHtml=intent.getStringExtra("html");
                html= MyHelper.getValue(encodedHtml);
            }
            if(intent.hasExtra("filepath"))
            {
                String path=intent.getStringExtra("filepath");
                filePath=MyHelper.getValue(path);
            }

            if(intent.hasExtra("action"))
            {
                action=intent.getIntExtra("action",0);
            }
        }



        // Both the HTML and the path must contain non-whitespace text; otherwise the activity
        // finishes without converting.
        if(!(html.trim().length() ==0 || filePath.trim().length()==0)) {


            File file = new File(filePath);
            if (!file.exists()) {
                finish();
            }

            PdfConverter converter= PdfConverter.getInstance();
            // The paper size comes from the pdfpapersize preference, which defaults to "A4" when
            // unset.
            converter.setPaperSize(MyHelper.getPaperMediaSize(pref.getString("pdfpapersize","A4")));
            converter.convert(this,html,file);

            if(action ==0) {

                Intent intentp = new Intent(Intent.ACTION_VIEW);
                intentp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);

                if(MyHelper.getPlatformVersion() < Build.VERSION_CODES.N) {
                    intentp.setDataAndType(Uri.fromFile(file), "application/pdf");
                } else {

                    Uri apkURI = FileProvider.getUriForFile(MakePDF.this, getApplicationContext().getPackageName() + ".fileprovider", file);
                    intentp.setDataAndType(apkURI, "application/pdf");
                    intentp.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                try{
                startActivity(intentp);
                }

                catch (ActivityNotFoundException e)
                {
                    // When no app handles application/pdf, only a long toast is shown and the
                    // activity still finishes.
                    MyDialog.showLongToast(MakePDF.this,"No PDF app found");
                }
            }
            else if(action ==1)
            {


                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(MakePDF.this, this.getPackageName() + ".fileprovider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                Intent intentShareFile = new Intent();
                intentShareFile.setAction(Intent.ACTION_SEND);

                intentShareFile.setType("application/pdf");
                intentShareFile.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(intentShareFile, "Share"));
            }
            finish();
        }
        else
        {
            finish();
        }




    }


    /**
     * Returns fileName under the app-specific external files directory, or null when external
     * storage is not mounted.
     */
    public File getFile(Context context, String fileName)
    {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            return null;
        }
        File root = context.getExternalFilesDir(null);
        File file = new File(root, fileName);
        return file;
    }

    /**
     * Builds a content URI for the file from getFile, using a fixed FileProvider authority.
     */
    public Uri getFileUri(Context context, String fileName) {
        return FileProvider.getUriForFile(
                context,
                "com.billing.system.fileprovider",
                getFile(context, fileName));
    }

}
