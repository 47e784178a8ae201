/*
 * Turns text entries into bitmaps for the printer by loading each one as HTML into an invisible
 * WebView inside a progress dialog, then drawing that view onto a Canvas. The caller runs
 * initialize, then addEntry for each entry, then setBitmaps. setBitmaps opens the dialog through
 * openDialog, which calls setBitmaps again, and then renders the first entry that is still
 * pending. When the page finishes loading, delayed checks hand the laid-out view to makeBitmap.
 * makeBitmap stores the PNG as Base64 JSON in the savedentries row for that entry and calls
 * setBitmaps for the next one, until nothing is left and the dialog closes. All state is static
 * and shared, and stopProcess halts the loop.
 */
package mate.bluetoothprint.helpers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import mate.bluetoothprint.R;
import mate.bluetoothprint.constants.CodePages;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class creates bitmaps, to be sent to printer.
 */

@TargetApi(Build.VERSION_CODES.KITKAT)
@SuppressWarnings({"WeakerAccess", "deprecation"})
public class MyBitmaps extends Application {
    // Entries are kept in the order they were added; once an entry is rendered it is replaced by a
    // marker that holds only its id and created=true.
    static ArrayList<MyBitmap> myBitmaps = new ArrayList<>();
    // Holds the ids of entries already passed to makeBitmap, so that the six delayed checks
    // scheduled for each page render that entry only once.
    static ArrayList<Integer> myRunnables = new ArrayList<>();
    static int pageWidthInPixels = 384, maxChars = 32;
    // active is set by addEntry and cleared by stopProcess, and it controls whether rendering goes
    // on. dialogLoaded tracks whether the progress dialog counts as open.
    static boolean dialogLoaded = false, active = false;
    static Dialog alertDialog = null;
    static SQLiteDatabase myDatabase = null;
    static LinearLayout lloutWebView = null;
    static String TAG = "MYBMP";

    // Recomputes the page width and character count from the text size, for example 48 gives 48 *
    // 8 = 384 px and (int)(48 * 0.67) = 32 chars. It then clears both lists but leaves active as
    // it was.
    public static void initialize(int textSize) {
        dialogLoaded = false;
        pageWidthInPixels = Math.round(textSize * 8);
        maxChars = (int) (textSize * 0.67);
        myBitmaps.clear();
        myRunnables.clear();
    }

    // An entryID that is already listed is ignored, so the first entry with that id wins. fontInfo
    // is a size and a font path joined by the marker string. A size that is not an integer or
    // falls outside 8..33 becomes 8. Without the marker, the size is 8 and the path is "default".
    public static void addEntry(int entryID, int bold, int underline, int align, String content, String fontInfo) {
        active = true;
        boolean contains = false;
        for (int i = 0; i < myBitmaps.size(); i++) {
            if (entryID == myBitmaps.get(i).entryID) {
                contains = true;
                break;
            }
        }
        if (!contains) {
            String filepath = "default";
            int fontSize = 8;
            if (fontInfo != null && fontInfo.contains("h4sFw8Uj")) {
                String[] as = fontInfo.split("h4sFw8Uj");
                fontSize = MyHelper.isValueInteger(as[0]) ? Integer.parseInt(as[0]) : 8;
                if (fontSize < 8 || fontSize > 33) {
                    fontSize = 8;
                }
                filepath = as[1];
            }
            myBitmaps.add(new MyBitmap(entryID, fontSize, bold, underline, align, filepath, content));
        }
    }

    // Counts the entries that are not yet created; rendered entries count as zero.
    public static int getBitmapsPending() {
        int bitmapsPending = 0;
        for (int i = 0; i < myBitmaps.size(); i++) {
            if (!myBitmaps.get(i).created) {
                bitmapsPending += 1;
            }
        }

        return bitmapsPending;
    }

    // Renders only the first pending entry in list order, and makeBitmap calls back here for each
    // entry after it.
    public static void setBitmaps() {
        boolean getNext = false;
        int entryID = 0, fontSize = 8, bold = 0, underline = 0, align = 0;
        String content = "", filepath = "";
        for (int i = 0; i < myBitmaps.size(); i++) {
            if (!myBitmaps.get(i).created) {
                entryID = myBitmaps.get(i).entryID;
                fontSize = myBitmaps.get(i).fontSize;
                content = myBitmaps.get(i).content;
                filepath = myBitmaps.get(i).filepath;
                bold = myBitmaps.get(i).bold;
                underline = myBitmaps.get(i).underline;
                align = myBitmaps.get(i).align;

                getNext = true;
                break;
            }
        }
        // If nothing is pending or the process was stopped, the else branch closes a loaded
        // dialog.
        if (getNext && active) {
            // A dialog still showing from an earlier run is reused instead of opening a second
            // one.
            if (!dialogLoaded) {
                if (alertDialog != null) {
                    if (alertDialog.isShowing()) {
                        dialogLoaded = true;
                    }
                }
            }
            if (!dialogLoaded) {
                // openDialog shows the dialog and then calls this method again, so rendering
                // resumes there. If there is no overview activity, it returns early and nothing is
                // rendered.
                openDialog();
            } else {
                boolean isRtl = CodePages.isRTLText(content);

                // The default header sets a full-width, borderless table for the content. For
                // right-to-left text it also opens html and body tags with dir="rtl".
                String header = isRtl ? "<html dir=\"rtl\"><style>body {\n" + "    margin:0;padding-left: 0;padding-top: 2;padding-right: 2;\n}" +
                        " div{display: inline;height: auto;max-width: 100%;}</style><body dir=\"rtl\">" +
                        "<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">" :
                        "<style>body {\n" + "    margin:0;padding-left: 0;padding-top: 2;padding-right: 2;\n}" +
                                " div{display: inline;height: auto;max-width: 100%;}</style><table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">";
                // A custom font is used only when the file exists. A missing file falls back to
                // the default header, and "monochrome" is checked only after this branch is
                // skipped.
                if (!filepath.equals("default") && new File(filepath).exists()) {
                    header = "<style>@font-face {\n" +
                            "    font-family: MyFont;\n" +
                            "    src: url('file://" + filepath + "')\n" +
                            "}\n" +
                            "body {\n" +
                            "    font-family: MyFont;margin:0;padding-left: 0;padding-top: 2;padding-right: 2;\n" +
                            "} img{display: inline;height: auto;max-width: 100%;}</style><table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">";

                    if (isRtl) {
                        header = "<html dir=\"rtl\"><style>@font-face {\n" +
                                "    font-family: MyFont;\n" +
                                "    src: url('file://" + filepath + "')\n" +
                                "}\n" +
                                "body {\n" +
                                "    font-family: MyFont;margin:0;padding-left: 0;padding-top: 2;padding-right: 2;\n" +
                                "} img{display: inline;height: auto;max-width: 100%;}</style><body dir=\"rtl\"><table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">";
                    }
                } else if (filepath.equals("monochrome")) {
                    // For "monochrome", the bundled Inconsolata font is used, in its bold or
                    // regular file depending on the bold flag.
                    String tempCode = bold == 1 ? "<style>@font-face {\n" +
                            "    font-family: MyFont;\n" +
                            "    src: url('file:///android_asset/fonts/inconsolatabold.ttf')\n" +
                            "}" : "<style>@font-face {\n" +
                            "    font-family: MyFont;\n" +
                            "    src: url('file:///android_asset/fonts/inconsolata.ttf')\n" +
                            "}";

                    header = tempCode + "\n" +
                            "body {\n" +
                            "    font-family: MyFont;margin:0;padding-left: 0;padding-top: 2;padding-right: 2;\n" +
                            "} img{display: inline;height: auto;max-width: 100%;}</style><table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">";

                    if (isRtl) {
                        tempCode = bold == 1 ? "<html dir=\"rtl\"><style>@font-face {\n" +
                                "    font-family: MyFont;\n" +
                                "    src: url('file:///android_asset/fonts/inconsolatabold.ttf')\n" +
                                "}" : "<html dir=\"rtl\"><style>@font-face {\n" +
                                "    font-family: MyFont;\n" +
                                "    src: url('file:///android_asset/fonts/inconsolata.ttf')\n" +
                                "}";
                        header = tempCode + "\n" +
                                "body {\n" +
                                "    font-family: MyFont;margin:0;padding-left: 0;padding-top: 2;padding-right: 2;\n" +
                                "} img{display: inline;height: auto;max-width: 100%;}</style><body dir=\"rtl\"><table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">";
                    }
                }

                // align 1 gives center, 2 gives right, and any other value gives left.
                // Right-to-left text is forced to right unless it is centered, so align 0 with
                // Arabic text becomes right.
                String tempAlign = align == 1 ? "center" : align == 2 ? "right" : "left";
                tempAlign = isRtl && align != 1 ? "right" : tempAlign;
                String tempBold = bold == 1 ? "<b>" : "";
                String tempEndBold = bold == 1 ? "</b>" : "";
                // Underline is nested inside bold, giving <b><u>text</u></b>, so the closing tags
                // match.
                tempBold = underline == 1 ? tempBold + "<u>" : tempBold;
                tempEndBold = underline == 1 ? "</u>" + tempEndBold : tempEndBold;
                // HTML collapses raw newlines, so each one is turned into <br /> to keep the line
                // breaks.
                header = header + "<tr><td align=\"" + tempAlign + "\">" + tempBold + content.replaceAll("\n", "<br />") + tempEndBold + "</td></tr></table>";
                // Only the right-to-left headers open html and body, so only they are closed here.
                header = isRtl ? header + "</body></html>" : header;

                // Only one rendering WebView exists at a time; the previous one is removed before
                // the next is added.
                lloutWebView.removeAllViews();
                final WebView webView = new WebView(overviewActivity);
                lloutWebView.addView(webView);
                // INVISIBLE, unlike GONE, still lays the view out, so its width and height become
                // non-zero and the delayed checks can go ahead.
                webView.setVisibility(View.INVISIBLE);
                // The width is fixed to the page width in pixels, so the text wraps at the
                // printer's width, while the height follows the content.
                webView.setLayoutParams(new LinearLayout.LayoutParams(pageWidthInPixels, LinearLayout.LayoutParams.WRAP_CONTENT));
                webView.getSettings().setAllowFileAccess(true);
                webView.setBackgroundColor(Color.WHITE);
                webView.setVerticalScrollBarEnabled(false);
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDefaultFontSize(fontSize);
                final int finalEntryID = entryID;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(final WebView view, String url) {
                        // retry a few times until the page has been laid out
                        int msecs = 500;
                        // Six checks are scheduled, at 1000, 1500, 2000, 2500, 3000 and 3500 ms,
                        // because msecs grows before each post. The first check that sees a
                        // laid-out view does the rendering.
                        for (int i = 0; i < 6; i++) {
                            msecs += 500;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // A check is skipped if this entry was already rendered or if
                                    // stopProcess cleared active.
                                    if (!myRunnables.contains(finalEntryID) && active) {
                                        if (webView.getWidth() > 0 && webView.getHeight() > 0) {
                                            final int myWidth = webView.getWidth();
                                            final int myHeight = webView.getHeight();

                                            overviewActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The id is recorded before rendering, so the checks
                                                    // still waiting see it and do nothing.
                                                    myRunnables.add(finalEntryID);
                                                    makeBitmap(finalEntryID, webView, myWidth, myHeight);
                                                }
                                            });
                                        }
                                    }
                                }
                            }, msecs);
                        }
                    }
                });
                webView.loadDataWithBaseURL(null, header, "text/html", "utf-8", null);
            }
        } else if (dialogLoaded) {
            alertDialog.dismiss();
            dialogLoaded = false;
        }
    }

    // getContentHeight is in CSS pixels, so it is scaled by density. For example, 100 at density
    // 2.0 gives 200 px. When it is 0, the measured view height is used, which is already in pixels.
    public static void makeBitmap(int entryID, WebView webView, int imageWidth, int imageHeight) {
        float scale = overviewActivity.getResources().getDisplayMetrics().density;
        int height = (int) (webView.getContentHeight() * scale);
        if (height == 0) height = imageHeight;

        // Both sizes are positive: the caller checks the measured width and height, and a height
        // of zero falls back to the measured height.
        Bitmap bitmap = Bitmap.createBitmap(imageWidth, height, Bitmap.Config.ARGB_8888);
        Canvas cnvas = new Canvas(bitmap);
        cnvas.drawColor(Color.WHITE);
        webView.draw(cnvas);

        // The matching entry is swapped for a created marker, which drops its content and style
        // fields.
        for (int i = 0; i < myBitmaps.size(); i++) {
            if (entryID == myBitmaps.get(i).entryID) {
                myBitmaps.set(i, new MyBitmap(entryID, true));
                // The row is written only when openDialog opened a database. The JSON holds
                // maxChars and the Base64 PNG, and goes into the imgcontent column of the
                // savedentries row whose _id is entryID.
                if (myDatabase != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    String icon = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("tspecialmxchars", maxChars);
                        jsonObject.put("tspecialimgcontent", icon);
                        myDatabase.execSQL("UPDATE savedentries SET imgcontent='" + MyHelper.clean(jsonObject.toString()) + "' WHERE _id=" + entryID);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The WebView is destroyed only when its entry is found in the list.
                webView.destroy();
                break;
            }
        }
        // Calling setBitmaps again moves on to the next pending entry, or dismisses the dialog
        // when none is left.
        setBitmaps();
    }

    private static void openDialog() {
        // On API 21 and later this must run before any WebView is created, so that draw captures
        // the whole page and not just the visible part.
        if (MyHelper.getPlatformVersion() >= 21) {
            WebView.enableSlowWholeDocumentDraw();
        }

        final Activity mmContext = getOverviewActivity();
        if (mmContext == null) return;

        Dialog dialog = new Dialog(mmContext);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.sending_print);
        dialog.setCancelable(true);

        // Each dialog opens a fresh database handle, closing the previous one first if it is still
        // open.
        if (myDatabase != null && myDatabase.isOpen()) {
            myDatabase.close();
        }
        SqliteHelper mHelper = new SqliteHelper(mmContext);
        // A writable database is preferred; if opening it throws SQLiteException, a readable one
        // is used instead.
        try {
            myDatabase = mHelper.getWritableDatabase();
        } catch (SQLiteException ignore) {
            myDatabase = mHelper.getReadableDatabase();
        }

        alertDialog = dialog;
        alertDialog.show();

        lloutWebView = (LinearLayout) dialog.findViewById(R.id.lloutWebView);
        LinearLayout lloutPrint = (LinearLayout) dialog.findViewById(R.id.lloutPrint);
        // Tapping the print area closes the dialog and clears dialogLoaded, so a later setBitmaps
        // call opens the dialog again.
        lloutPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                dialogLoaded = false;
            }
        });
        // The layout's own WebView is hidden; rendering uses the WebViews added to lloutWebView.
        WebView webView = (WebView) dialog.findViewById(R.id.mywebView);
        webView.setVisibility(View.GONE);

        // dialogLoaded is set before setBitmaps runs, so the call goes straight to rendering
        // instead of coming back here.
        dialogLoaded = true;
        setBitmaps();
    }

    // A MyBitmap is either a pending entry with everything needed to render it, or a finished
    // marker with only its id and created=true.
    private static class MyBitmap {
        private boolean created;
        private int entryID, fontSize, bold, underline, align;
        private String filepath, content;

        private MyBitmap(int entryID, int fontSize, int bold, int underline, int align, String filepath, String content) {
            this.entryID = entryID;
            this.bold = bold;
            this.underline = underline;
            this.align = align;
            this.content = content;
            this.created = false;
            this.fontSize = fontSize;
            this.filepath = filepath;
        }
        private MyBitmap(int entryID, boolean created) {
            this.entryID = entryID;
            this.created = created;
        }
    }

    // Clearing active makes any delayed checks and setBitmaps calls still waiting do nothing. The
    // dialog is dismissed only if it is showing.
    public static void stopProcess() {
        active = false;
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                dialogLoaded = false;
                alertDialog.dismiss();
            }
        }
    }
}
