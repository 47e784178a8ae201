/*
 * Lets the user adjust a picked image for a receipt printer, then either save it as an entry in a
 * saved list or print it directly. onCreate decodes the image named by the "selected_file_path"
 * extra; for category 1 it restores resize, compression, effect and contrast from a JSON string
 * keyed "0" to "3", and for category 2 it shows the print, settings and feed controls. Each edit
 * changes a current* field and then calls recreateBitmap, which rebuilds the preview from
 * getFilteredBitmap. Proceed writes the unfiltered source image to a JPEG plus a savedentries row
 * holding those settings, or in text mode stores the recognized text. Printing goes through
 * PrintService, and a print that finds no Bluetooth printer is retried from connected() once a
 * connection succeeds.
 */
package mate.bluetoothprint.imageprocessing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;

import bprint.dfm_photoeditor.EditImageActivity;

import com.billing.system.constants.Constants;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import mate.bluetoothprint.Bluetooth;
import mate.bluetoothprint.DeviceListActivity;
import mate.bluetoothprint.R;
import mate.bluetoothprint.Settings;
import mate.bluetoothprint.background.ServerConnection;
import mate.bluetoothprint.helpers.Application;
import mate.bluetoothprint.helpers.MyHelper;
import mate.bluetoothprint.helpers.PrintService;
import mate.bluetoothprint.helpers.SqliteHelper;
import mate.bluetoothprint.interfaces.AdStatus;
import mate.bluetoothprint.interfaces.PrinterConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageSelectActivity extends Activity implements PrinterConnection, AdStatus {
    /**
     * Static and reassigned in every onCreate; the background thread in checkCountryInfo also
     * edits it.
     */
    private static SharedPreferences pref;

    AppCompatImageView imgProceed, imgPrint;
    /**
     * Both start as the intent's path and are replaced together when the editor returns; imgPath
     * is handed to the editor, sourceImgPath feeds text recognition and is deleted when an
     * existing entry is updated.
     */
    String imgPath, sourceImgPath;
    ImageView sourceImageView;
    /**
     * The decoded, sampled and rotated original, which every effect, preview and print image is
     * derived from.
     */
    private Bitmap sourceBitmap;
    /**
     * The last preview built by recreateBitmap, also reset to the raw source when a new image is
     * decoded.
     */
    private Bitmap shownBitmap;
    String country = "";
    Dialog progressBarDialog;
    CheckBox cbText;
    RelativeLayout rloutTop;
    EditText etTextView;
    /**
     * Set when print was pressed with no connected Bluetooth printer, so that connected(true) can
     * rerun printBitmap.
     */
    boolean printButtonClicked = false;

    boolean appPurchased = false;

    boolean loadedAdsRequested = false;
    boolean installModuleRequestSent = false;

    /**
     * JSON settings of an existing entry, in the same layout proceed writes: "0" resize, "1"
     * compress, "2" effect, "3" contrast.
     */
    String imageContents = "";
    int interstialgap = 180;
    /**
     * listId stays -1 when the intent has no "listid"; entryId is the savedentries row that
     * category 1 updates.
     */
    long listId = -1, entryId;
    /**
     * 1 restores and updates an existing entry, 2 shows direct print controls, any other value
     * inserts a new entry.
     */
    int imageSelectCategory = 0;
    /**
     * Request codes that onActivityResult uses to tell the editor, settings, Bluetooth enable and
     * device picker results apart.
     */
    int requestEditImage = 0;
    int reqSettings = 1;
    int REQUEST_ENABLE_BT = 4;
    int REQUEST_CONNECT_DEVICE = 6;
    SQLiteDatabase myDatabase = null;

    /**
     * Align 0 left, 1 center, 2 right; resize and compress are percentages where 100 means
     * unchanged; effect 0 none, 1 grayscale, 2 black and white contrast, 3 gray sketch; the
     * contrast value is clamped to 10..450 before use.
     */
    int currentAlign = 0, currentResizeValue = 100, currentCompressValue = 100, currentEffect = 1, currentBWValue = 100;
    LinearLayout lloutEdit, lloutAlign, lloutResize, lloutCompress, lloutEffects;
    LinearLayout rloutAlign;
    RelativeLayout rloutResize, rloutCompress;
    /**
     * Caches for the two costly effects; cleared whenever the source image changes or settings
     * return, so they are rebuilt on the next getFilteredBitmap.
     */
    Bitmap currentGraySketchBitmap, currentBWBitmap;
    /**
     * True between onResume and onPause; dismissProgressDialog reads it.
     */
    boolean activityRunning = false;

    AppCompatImageButton imgSettings,imgFeedLine;
    /**
     * connectionType 0 checks for a Bluetooth printer, any other value prints through PrintService
     * without that check; currentMode 0 works on the image, 1 on recognized text.
     */
    int connectionType = 0, currentMode = 0;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Encoding passed to PrintService for text printing, read from "defcharset".
     */
    String charSet = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are needed before anything else, since language, purchase state, connection
        // type and charset are all read from them.
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        //set lang
        String lang = pref.getString("languagecode", "");
        // The locale is applied before setContentView so that the inflated layout picks up strings
        // in the chosen language.
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        //end set lang
        setContentView(R.layout.activity_image_select);

        imgProceed = (AppCompatImageView) findViewById(R.id.imgProceed);
        imgPrint = (AppCompatImageView) findViewById(R.id.imgPrint);
        imgSettings = (AppCompatImageButton) findViewById(R.id.imgSettings);
        imgFeedLine = (AppCompatImageButton) findViewById(R.id.imgFeedLine);
        sourceImageView = (ImageView) findViewById(R.id.imgSource);
        cbText = (CheckBox) findViewById(R.id.cbText);
        rloutTop = (RelativeLayout) findViewById(R.id.rloutTop);
        etTextView = (EditText) findViewById(R.id.etTextView);

        appPurchased = pref.getBoolean("bpactive", false);
        connectionType = pref.getInt("connectiontype", 0);
        charSet = pref.getString("defcharset", "");

        Intent i = getIntent();

        // Becomes true only when the path extra is present, the file exists and decoding returns a
        // bitmap; an IOException leaves it false.
        boolean activitycreated = false;
        if (i != null) {
            if (i.hasExtra("selected_file_path")) {
                try {
                    imgPath = sourceImgPath = MyHelper.getValue(i.getStringExtra("selected_file_path"));
                    boolean imagefileexists = new File(imgPath).exists();
                    if (imagefileexists) {
                        sourceBitmap = MyHelper.handleSamplingAndRotationBitmap(this, imgPath);
                        shownBitmap = sourceBitmap;
                        activitycreated = sourceBitmap != null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // finish() does not stop onCreate, so the rest of setup still runs; recreateBitmap then
        // returns early because getFilteredBitmap yields null for a null sourceBitmap.
        if (!activitycreated) {
            Toast.makeText(this, getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
            finish();
        }

        if(i!=null) {
            if (i.hasExtra("listid")) {
                listId = i.getLongExtra("listid", -1);
            }
            if (i.hasExtra("img_select_category")) {
                this.imageSelectCategory = i.getIntExtra("img_select_category", 0);
            }
        }

        // Missing keys keep the field defaults, and if the contents extra is absent or not valid
        // JSON the JSONException is caught and all four defaults remain.
        if (imageSelectCategory == 1) {
            if (i != null) {
                if (i.hasExtra("entryid")) this.entryId = i.getLongExtra("entryid", -1);
                if (i.hasExtra("align")) this.currentAlign = i.getIntExtra("align", 0);
                if (i.hasExtra("select_img_file_contents"))
                    this.imageContents = MyHelper.getValue(i.getStringExtra("select_img_file_contents"));
            }
            try {
                JSONObject jsonFileContents = new JSONObject(imageContents);
                if (jsonFileContents.has("0")) currentResizeValue = jsonFileContents.getInt("0");
                if (jsonFileContents.has("1")) currentCompressValue = jsonFileContents.getInt("1");
                if (jsonFileContents.has("2")) currentEffect = jsonFileContents.getInt("2");
                if (jsonFileContents.has("3")) currentBWValue = jsonFileContents.getInt("3");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (imageSelectCategory == 2) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.setCurrentScreen(this, "ImageSelectActivity_Share", getClass().getSimpleName());

            findViewById(R.id.cdvNext).setVisibility(View.GONE);
            imgPrint.setVisibility(View.VISIBLE);
            rloutTop.setVisibility(View.VISIBLE);
            imgSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivityForResult(new Intent(ImageSelectActivity.this, Settings.class), reqSettings);
                }
            });

            // For Bluetooth a newline is sent only if a printer is connected; otherwise a
            // connection is started and nothing is fed. Type 1 writes the newline through a fresh
            // PrintService, and other types do nothing.
            imgFeedLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean printerConnected = false;
                    if (connectionType == 0) {
                        if (Bluetooth.isPrinterConnected(ImageSelectActivity.this, ImageSelectActivity.this)) {
                            printerConnected = true;
                            Bluetooth.getServiceInstance().sendMessage("\n", "UTF-8");
                        }
                        if (!printerConnected) {
                            Bluetooth.connectPrinter(ImageSelectActivity.this, ImageSelectActivity.this, 0);
                            return;
                        }
                    } else if (connectionType == 1) {
                        PrintService printService = new PrintService(ImageSelectActivity.this, ImageSelectActivity.this, connectionType);
                        printService.write("\n".getBytes());
                        printService.sendPrint(false);
                    }
                }
            });
            imgPrint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    printBitmap();
                }
            });
            country = pref.getString("country", "");

        }
        // Checking runs text recognition before switching to the text view; since setPDFText
        // returns when the field already holds text, checking again later keeps the earlier or
        // edited text instead of recognizing again.
        cbText.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (cbText.isChecked()) {
                    setPDFText();
                    currentMode = 1;
                    sourceImageView.setVisibility(View.GONE);
                    etTextView.setVisibility(View.VISIBLE);
                    findViewById(R.id.lloutSmallSettings).setVisibility(View.GONE);
                    findViewById(R.id.hlScroll).setVisibility(View.GONE);
                } else {
                    currentMode = 0;
                    sourceImageView.setVisibility(View.VISIBLE);
                    etTextView.setVisibility(View.GONE);
                    findViewById(R.id.lloutSmallSettings).setVisibility(View.VISIBLE);
                    findViewById(R.id.hlScroll).setVisibility(View.VISIBLE);
                }

            }
        });

        // Must run after the category 1 values are read so the first preview reflects the restored
        // effect, size and compression.
        recreateBitmap();

        SqliteHelper myDbHelper = new SqliteHelper(this);
        // Falls back to a readable handle if opening for writing throws SQLiteException.
        try {
            myDatabase = myDbHelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            myDatabase = myDbHelper.getReadableDatabase();
        }

        lloutEdit = (LinearLayout) findViewById(R.id.lloutEdit);
        lloutAlign = (LinearLayout) findViewById(R.id.lloutAlign);
        lloutResize = (LinearLayout) findViewById(R.id.lloutResize);
        lloutCompress = (LinearLayout) findViewById(R.id.lloutCompress);
        lloutEffects = (LinearLayout) findViewById(R.id.lloutEffects);
        rloutResize = (RelativeLayout) findViewById(R.id.rloutResize);
        rloutAlign = (LinearLayout) findViewById(R.id.rloutAlign);
        rloutCompress = (RelativeLayout) findViewById(R.id.rloutCompress);

        // The editor result comes back in onActivityResult under requestEditImage; the three
        // setting panels are closed so none stays open over the new image.
        lloutEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ImageSelectActivity.this, EditImageActivity.class);
                intent.putExtra("edit_img_file_path", imgPath);
                intent.putExtra("edit_img_make_filters", true);
                intent.putExtra("edit_img_def_action", 0);
                startActivityForResult(intent, requestEditImage);

                rloutAlign.setVisibility(View.GONE);
                rloutResize.setVisibility(View.GONE);
                rloutCompress.setVisibility(View.GONE);
            }
        });

        lloutAlign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAlign();
            }
        });

        lloutResize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResize();
            }
        });

        lloutCompress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCompress();
            }
        });
        lloutEffects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyEffect();
            }
        });

        // Mode 0 saves the image as a list entry, mode 1 saves the recognized text; the entry's
        // settings, not the filtered pixels, are stored.
        imgProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentMode == 0) {
                    // The saved file gets a random 8 character name under the Images folder, and
                    // any file already there with that name is removed first.
                    String filePath = Constants.appPath + "/Images";
                    File dir = new File(filePath);
                    dir.mkdirs();
                    String fileName = MyHelper.getRandomString(8) + ".jpg";
                    File file = new File(dir, fileName);
                    if (file.exists()) file.delete();//delete the file, if it exists
                    try {

                        FileOutputStream out = new FileOutputStream(file);

                        // Create a new Bitmap object
                        Bitmap newBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());

                        // Canvas to draw a color in it's entirety
                        Canvas canvas = new Canvas(newBitmap);
                        canvas.drawColor(Color.WHITE);

                        // Draw original bitmap on top of the white background
                        canvas.drawBitmap(sourceBitmap, 0, 0, null);

                        // The unfiltered source is stored at quality 100; resize, compression and
                        // effect are reapplied from the JSON when the entry is opened or printed.
                        newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        // We don't need the white-backed copy anymore; the original stays, as the screen still shows it
                        newBitmap.recycle();
                        out.flush();
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Saving counts only if the file exists after the write, so a failed write or
                    // a caught exception above leads to the error toast.
                    filePath += "/" + fileName;
                    boolean imageSaved = false;
                    if ((new File(filePath).exists())) {

                        JSONObject imageSettings = new JSONObject();
                        try {
                            imageSettings.put("0", currentResizeValue);
                            imageSettings.put("1", currentCompressValue);
                            imageSettings.put("2", currentEffect);
                            imageSettings.put("3", currentBWValue);

                            ContentValues values = new ContentValues();
                            values.put("boldstatus", 0);
                            values.put("type", 3);
                            values.put("align", currentAlign);
                            values.put("filepath", filePath);
                            values.put("content", imageSettings.toString());
                            values.put("savedlistid", listId);
                            // Category 1 overwrites the row found by entryId and deletes the file
                            // the image was opened from, because the new file replaces it; other
                            // categories insert a new row with sort 0.
                            if (imageSelectCategory == 1) {
                                myDatabase.update("savedentries", values, "_id=?", new String[]{entryId + ""});
                                File fileimg = new File(sourceImgPath);
                                if (fileimg.exists()) fileimg.delete();
                            } else {
                                values.put("sort", 0);
                                myDatabase.insertOrThrow("savedentries", null, values);
                            }
                            imageSaved = true;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (SQLiteConstraintException e) {

                        }
                    }
                    if (imageSaved) {
                        Intent data = new Intent();
                        // The caller receives RESULT_OK with no extras in image mode.
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        Toast.makeText(ImageSelectActivity.this, getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
                    }
                } else if (currentMode == 1) {//case to handle save text from image
                    String txtToSve = MyHelper.getValue(etTextView.getText().toString());
                    if (txtToSve.trim().length() != 0) {
                        ContentValues values = new ContentValues();
                        values.put("boldstatus", 0);
                        values.put("underlinestatus", 0);
                        values.put("type", 0);
                        values.put("align", 0);
                        values.put("content", txtToSve);
                        values.put("savedlistid", listId);
                        values.put("sort", 0);
                        try {
                            // The new row id and text are returned with "setencoding" set, so the
                            // caller can use the inserted entry without reading it back.
                            long entryId = myDatabase.insertOrThrow("savedentries", null, values);
                            Intent data = new Intent();
                            data.putExtra("setencoding", true);
                            data.putExtra("entryid", entryId);
                            data.putExtra("entrytext", txtToSve);
                            setResult(RESULT_OK, data);
                            finish();
                        } catch (SQLiteConstraintException ex) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Recognizes text from the file at sourceImgPath, decoded at full size and converted to
     * grayscale, rather than from the filtered preview. It returns at once if the field already
     * holds text or the file is missing, and releases the recognizer in the finally block on every
     * path, including when it is not operational.
     */
    private void setPDFText() {
        String eTxt = MyHelper.getValue(etTextView.getText().toString());
        if (eTxt.trim().length() != 0) return;
        if (sourceImgPath == null) return;
        if (!(new File(sourceImgPath).exists())) return;
        Bitmap bitmap = MyHelper.toGrayscale(BitmapFactory.decodeFile(sourceImgPath));
        TextRecognizer textRecognizer = new TextRecognizer.Builder(this).build();
        try {
            if (!textRecognizer.isOperational()) {
                new AlertDialog.Builder(this).setMessage("Text recognizer could not be set up on your device").show();
                return;
            }

            Frame frame = new Frame.Builder().setBitmap(bitmap).build();
            SparseArray<TextBlock> txtBlocks = textRecognizer.detect(frame);

            // Blocks are copied out of the SparseArray so they can be sorted by position instead
            // of kept in key order.
            List blocks = new ArrayList<TextBlock>();
            for (int index = 0; index < txtBlocks.size(); index++) {
                TextBlock textBlock = txtBlocks.valueAt(index);
                blocks.add(textBlock);
            }
            //Sort the lines
            Collections.sort(blocks, new Comparator<TextBlock>() {
                @Override
                public int compare(TextBlock s1, TextBlock s2) {
                    // Orders by top edge, then left edge on ties. For example, tops 30 and 12 give
                    // 18, so the block at 12 comes first; tops both 10 with lefts 50 and 5 give
                    // 45, so the block at left 5 comes first.
                    int firstVerticalCoordinate = s1.getBoundingBox().top;
                    int secondVerticalCoordinate = s2.getBoundingBox().top;
                    int firstHorizontalCoordinate = s1.getBoundingBox().left;
                    int secondHorizontalCoordinate = s2.getBoundingBox().left;

                    int verticalDifference = firstVerticalCoordinate - secondVerticalCoordinate;
                    int horizontalDifference = firstHorizontalCoordinate - secondHorizontalCoordinate;

                    return (verticalDifference == 0) ? horizontalDifference : verticalDifference;
                }
            });

            StringBuilder sb = new StringBuilder();
            for (TextBlock block : (List<TextBlock>) blocks) {
                if (block != null && block.getValue() != null) {
                    // Line breaks inside a block become spaces, so each block yields exactly one
                    // output line.
                    sb.append(block.getValue().replaceAll("\n", " "));
                    sb.append("\n");
                }
            }
            etTextView.setText(sb);

        } finally {
            textRecognizer.release();
        }

    }

    /**
     * Fetches the country on a background thread when the stored request URL or response key
     * differs from the arguments, or when no country is stored yet. All three keys are written
     * together after a successful read, so a later call with the same arguments skips the request;
     * a null response or missing key leaves preferences unchanged.
     */
    private void checkCountryInfo(final String countryinfo, final String countryinforparam) {
        String countryParam = pref.getString("country", "");
        String paramGot = pref.getString("countryinfo", "");
        String paramLook = pref.getString("countryinforparam", "");
        if (!paramGot.equals(countryinfo) || !paramLook.equals(countryinforparam) || countryParam.equals("")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ServerConnection serverConnection = new ServerConnection();
                    JSONObject jsonResponse = serverConnection.connectGet(countryinfo);
                    if (jsonResponse != null) {
                        if (jsonResponse.has(countryinforparam)) {
                            try {
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putString("country", jsonResponse.getString(countryinforparam));
                                editor.putString("countryinfo", countryinfo);
                                editor.putString("countryinforparam", countryinforparam);
                                editor.apply();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).start();
        }
    }

    private void loadAdvertisement() {
        loadedAdsRequested = true;
    }


    /**
     * Finishing without setResult leaves the default RESULT_CANCELED for the caller, so nothing is
     * saved.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * For Bluetooth the printer must already be connected; any other connection type is treated as
     * ready. Without a connection it starts one, registers this activity as listener and sets
     * printButtonClicked, so connected() prints once the link is up.
     */
    private void printBitmap() {
        PrintService printService = new PrintService(ImageSelectActivity.this, this, this.connectionType);
        boolean printerConnected = false;
        if (connectionType == 0) {
            if (Bluetooth.isPrinterConnected(this, this)) {
                printerConnected = true;
                printService.setBluetoothServiceInstance(Bluetooth.getServiceInstance());
            }
        } else {
            printerConnected = true;
        }
        if (connectionType == 0 && !printerConnected) {
            Bluetooth.connectPrinter(ImageSelectActivity.this, this, 0);
            Bluetooth.setPrinterConnectionListener(this);
        }
        if (printerConnected) {
            // Cleared first so a later successful connection does not print a second time.
            printButtonClicked = false;
            boolean cutEnabled = pref.getBoolean("cutpaper", false);
            // The byte sequence is style, alignment chosen by currentAlign, style again, the
            // bitmap, back to left, a newline, the cutter when the "cutpaper" preference is on,
            // then sendPrint(true).
            if (currentMode == 0) {
                Bitmap printbitmap = getMyPrintableBitmap();
                // Nothing is sent when no printable bitmap could be built.
                if (printbitmap != null) {
                    byte[] bold = new byte[]{};

                    byte[] alignLeft = new byte[]{};
                    byte[] alignCenter = new byte[]{};
                    byte[] alignRight = new byte[]{};
                    byte[] cutter = new byte[]{};

                    printService.write(bold);
                    if (currentAlign == 1) {
                        printService.write(alignCenter);
                    } else if (currentAlign == 2) {
                        printService.write(alignRight);
                    } else {//leftAlign=0
                        printService.write(alignLeft);
                    }
                    printService.write(bold);
                    printService.writeBitmap(printbitmap);

                    printService.write(alignLeft);
                    printService.sendMessage("\n", "");
                    if (cutEnabled) printService.write(cutter);
                    printService.sendPrint(true);
                }
            } else if (currentMode == 1) {//text
                String txtToPrint = MyHelper.getValue(etTextView.getText().toString());
                if (txtToPrint.trim().length() != 0) {
                    byte[] cutter = new byte[]{};
                    printService.write(new byte[]{});
                    printService.write(new byte[]{});
                    printService.sendMessage(txtToPrint, charSet);
                    printService.sendMessage("\n", charSet);
                    if (cutEnabled) printService.write(cutter);
                    printService.sendPrint(true);
                }
            }
        } else {
            printButtonClicked = true;
        }
    }

    /**
     * Builds the print image apart from the preview: the effect is applied, then an optional JPEG
     * round trip at the compress quality, then MyHelper.getResizedBitmap with the paper width
     * preference (default 48) and the resize percent. For example resize 60 with compress 100
     * takes the first branch with no JPEG step; resize 100 with compress 70 encodes at quality 70
     * and resizes at 100. Alignment is not drawn here; printBitmap sends it as printer bytes.
     */
    private Bitmap getMyPrintableBitmap() {
        Bitmap printBitmap = getFilteredBitmap();//effect applied image
        int pwidth = pref.getInt("pwidth", 48);
        if (currentCompressValue == 100 && currentResizeValue < 100) {//not compressed
            printBitmap = MyHelper.getResizedBitmap(printBitmap, pwidth, currentResizeValue);
        } else if (currentResizeValue == 100 && currentCompressValue < 100) {//compressed but not resized
            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
            printBitmap.compress(Bitmap.CompressFormat.JPEG, currentCompressValue, ostream);
            ByteArrayInputStream istream = new ByteArrayInputStream(ostream.toByteArray());
            Bitmap compressedBitmap = BitmapFactory.decodeStream(istream);
            printBitmap = MyHelper.getResizedBitmap(compressedBitmap, pwidth, 100);
        } else if (currentCompressValue < 100 && currentResizeValue < 100) {
            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
            printBitmap.compress(Bitmap.CompressFormat.JPEG, currentCompressValue, ostream);
            ByteArrayInputStream istream = new ByteArrayInputStream(ostream.toByteArray());
            Bitmap compressedBitmap = BitmapFactory.decodeStream(istream);
            printBitmap = MyHelper.getResizedBitmap(compressedBitmap, pwidth, currentResizeValue);
        } else printBitmap = MyHelper.getResizedBitmap(printBitmap, pwidth, 100);//auto resize on printing
        return printBitmap;
    }

    /**
     * Opens the effect picker, marks the current effect, and on each choice dismisses the dialog,
     * stores the new effect and rebuilds the preview. The black and white choice opens the
     * contrast dialog instead, which sets effect 2 itself. Note that codes follow 0 none, 1
     * grayscale, 3 sketch, 2 black and white, not the order of the options.
     */
    private void applyEffect() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.apply_effect);
        dialog.setCancelable(true);
        dialog.show();
        TextView txt_filter_blackwhite = (TextView) dialog.findViewById(R.id.txtFilterBlackWhite);
        txt_filter_blackwhite.setText("Black & White");
        LinearLayout lloutEffectNone, lloutEffectGrayScale, lloutEffectGraySketch, lloutEffectBlackWhite;

        lloutEffectNone = (LinearLayout) dialog.findViewById(R.id.lloutEffectNone);
        lloutEffectGrayScale = (LinearLayout) dialog.findViewById(R.id.lloutEffectGrayScale);
        lloutEffectGraySketch = (LinearLayout) dialog.findViewById(R.id.lloutEffectGraySketch);
        lloutEffectBlackWhite = (LinearLayout) dialog.findViewById(R.id.lloutEffectBlackWhite);

        ((AppCompatImageView) dialog.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        AppCompatImageView imgFilterMarkBlackWhite = (AppCompatImageView) dialog.findViewById(R.id.imgFilterMarkBlackWhite);
        AppCompatImageView imgFilterMarkGrayScale = (AppCompatImageView) dialog.findViewById(R.id.imgFilterMarkGrayScale);
        AppCompatImageView imgFilterMarkGraySketch = (AppCompatImageView) dialog.findViewById(R.id.imgFilterMarkGraySketch);
        AppCompatImageView imgFilterMarkNone = (AppCompatImageView) dialog.findViewById(R.id.imgFilterMarkNone);
        if (currentEffect == 0) {
            imgFilterMarkNone.setVisibility(View.VISIBLE);
        } else if (currentEffect == 1) {
            imgFilterMarkGrayScale.setVisibility(View.VISIBLE);
        } else if (currentEffect == 3) {
            imgFilterMarkGraySketch.setVisibility(View.VISIBLE);
        } else if (currentEffect == 2) {
            imgFilterMarkBlackWhite.setVisibility(View.VISIBLE);
        }

        lloutEffectNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                currentEffect = 0;
                recreateBitmap();
            }
        });
        lloutEffectGrayScale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                currentEffect = 1;
                recreateBitmap();
            }
        });
        lloutEffectGraySketch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                currentEffect = 3;
                recreateBitmap();
            }
        });

        lloutEffectBlackWhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                setBlackWhiteEffect();
            }
        });
    }

    /**
     * Asks for a contrast value of at most three digits, prefilled with the current one; cancel
     * changes nothing.
     */
    private void setBlackWhiteEffect() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.bprint_oneedittext);
        dialog.show();
        TextView txtDialogTitle = (TextView) dialog.findViewById(R.id.txtDialogTitle);
        TextView txtDesc = (TextView) dialog.findViewById(R.id.txtDesc);
        final EditText etDialog = (EditText) dialog.findViewById(R.id.etDialog);
        txtDialogTitle.setText("Black & White Contrast");
        etDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        etDialog.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        etDialog.setText(currentBWValue + "");
        etDialog.requestFocus();
        etDialog.setEnabled(true);
        txtDesc.setVisibility(View.GONE);
        ((Button) dialog.findViewById(R.id.btDialogCancel)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((Button) dialog.findViewById(R.id.btnDialogOk)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                showProgressDialog();
                // The contrast work runs 300 ms later on the main thread, giving the progress
                // dialog time to appear before the heavy bitmap work blocks it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentBWValue = MyHelper.getValueInteger(etDialog.getText().toString());
                        // Entered values are clamped, e.g. 5 becomes 10 and 999 becomes 450; the
                        // bitmap is rebuilt here on every OK, replacing any cached one.
                        if (currentBWValue < 10) currentBWValue = 10;
                        if (currentBWValue > 450) currentBWValue = 450;
                        currentBWBitmap = MyHelper.createContrast(sourceBitmap, currentBWValue);
                        currentEffect = 2;
                        recreateBitmap();
                        dismissProgressDialog();
                    }
                }, 300);
            }
        });
    }


    /**
     * Fits a bitmap to the paper width in pixels, pwidth * 8, e.g. 48 gives 384. A scale outside
     * 1..99 counts as 100; with integer arithmetic pwidth 58 and scale 50 give 58*50/100 = 29,
     * then 232 pixels. A narrower image wider than 16 pixels is trimmed down to a multiple of 8
     * (203 becomes 200) and kept unchanged if it already is one; a wider image is scaled down to
     * the target; images 16 pixels wide or less are returned as they are. Whenever a new bitmap is
     * returned the input is recycled, so callers must not use bm afterwards.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int scale) {
        int pwidth = pref.getInt("pwidth", 48);
        int horizontalpixels = Math.round(pwidth * 8);
        if (scale < 1 || scale > 99) scale = 100;
        if (scale != 100) horizontalpixels = Math.round(pwidth * scale / 100 * 8);
        int width = bm.getWidth(), height;
        if (width == horizontalpixels) {
            return bm;
        } else if (width < horizontalpixels && width > 16) {
            if (width % 8 != 0) {
                width = width - (width % 8);
                // Height keeps the aspect ratio: 203 by 406 trimmed to 200 wide gives 200 * 406 /
                // 203 = 400.
                height = width * bm.getHeight() / bm.getWidth();
                Matrix matrix = new Matrix();
                float scaleWidth = ((float) width) / bm.getWidth();
                float scaleHeight = ((float) height) / bm.getHeight();
                matrix.postScale(scaleWidth, scaleHeight);
                Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, false);
                bm.recycle();
                return bitmap;
            }
        } else if (width > 16) {
            width = horizontalpixels;
            height = width * bm.getHeight() / bm.getWidth();
            Matrix matrix = new Matrix();
            float scaleWidth = ((float) width) / bm.getWidth();
            float scaleHeight = ((float) height) / bm.getHeight();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, false);
            bm.recycle();
            return bitmap;
        }
        return bm;
    }

    /**
     * Shows the resize panel only; the listener is attached again each time the panel is opened.
     */
    private void setResize() {
        rloutAlign.setVisibility(View.GONE);
        rloutResize.setVisibility(View.VISIBLE);
        rloutCompress.setVisibility(View.GONE);
        final SeekBar seekbarResize = (SeekBar) findViewById(R.id.seekbarResize);
        final TextView txtReSize = (TextView) findViewById(R.id.txtReSize);
        txtReSize.setText(currentResizeValue + "%");
        // The seek bar is inverted: progress 0 means 100 percent and progress 40 means 60 percent.
        seekbarResize.setProgress(100 - currentResizeValue);
        seekbarResize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                currentResizeValue = 100 - i;
                txtReSize.setText(currentResizeValue + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The preview is rebuilt only on release, not on every progress step, since
                // rebuilding involves whole bitmap work.
                recreateBitmap();
            }
        });
    }

    /**
     * Rebuilds the preview from the filtered image in one of four ways. With resize and compress
     * both at 100 the filtered image is shown as is. Otherwise a compress below 100 first
     * round-trips through JPEG at that quality, and a resize below 100 scales both sides by the
     * percent and draws the result on a white canvas as wide as the unscaled image, placed by
     * currentAlign. Alignment therefore shows in the preview only when the image is resized.
     */
    private void recreateBitmap() {
        Bitmap composeBitmap;
        Bitmap filteredBitmap = getFilteredBitmap();//effect applied image on source image
        if (filteredBitmap == null) {
            return;
        }

        if(currentResizeValue == 100 && currentCompressValue == 100){
            shownBitmap = filteredBitmap;
            sourceImageView.setImageBitmap(filteredBitmap);
        }else if (currentCompressValue == 100) {
            int width = filteredBitmap.getWidth(), height = filteredBitmap.getHeight();
            // For example an 800 by 600 image at resize 50 becomes 400 by 300 on an 800 by 300
            // canvas.
            int newWidth = width * currentResizeValue / 100;
            int newHeight = height * currentResizeValue / 100;
            Bitmap resizedBitmap = getResizedBitmap(filteredBitmap.copy(filteredBitmap.getConfig(), true), newWidth, newHeight);
            // Create a new bitmap with the original width
            composeBitmap = Bitmap.createBitmap(width, newHeight, Bitmap.Config.ARGB_8888);
            // Fill it with white
            composeBitmap.eraseColor(Color.WHITE);

            // Draw resized bitmap on top of the white background
            Canvas canvas = new Canvas(composeBitmap);
            //Left Align=0, Center Align=1, Right Align=2
            int destLeft=0;
            if(currentAlign==1){
                // With that example, centering puts the image at x = (800 - 400) / 2 = 200 and
                // right alignment at x = 400; left stays at 0.
                destLeft = (width-resizedBitmap.getWidth())/2;
            }else if(currentAlign==2){
                destLeft = (width-resizedBitmap.getWidth());
            }
            canvas.drawBitmap(resizedBitmap, destLeft, 0, null);

            shownBitmap = composeBitmap;
            sourceImageView.setImageBitmap(composeBitmap);
        } else if (currentResizeValue == 100) {
            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
            // Encoding and decoding at the chosen quality lets the preview show JPEG artifacts,
            // the same way getMyPrintableBitmap does for printing.
            filteredBitmap.compress(Bitmap.CompressFormat.JPEG, currentCompressValue, ostream);
            ByteArrayInputStream istream = new ByteArrayInputStream(ostream.toByteArray());
            Bitmap compressedBitmap = BitmapFactory.decodeStream(istream);
            shownBitmap = compressedBitmap;
            sourceImageView.setImageBitmap(compressedBitmap);
        } else {
            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
            filteredBitmap.compress(Bitmap.CompressFormat.JPEG, currentCompressValue, ostream);
            ByteArrayInputStream istream = new ByteArrayInputStream(ostream.toByteArray());
            // Compression comes before scaling, the same order getMyPrintableBitmap uses, so the
            // preview matches the printed image in that respect.
            filteredBitmap = BitmapFactory.decodeStream(istream);

            int width = filteredBitmap.getWidth(), height = filteredBitmap.getHeight();
            int newWidth = width * currentResizeValue / 100;
            int newHeight = height * currentResizeValue / 100;
            Bitmap resizedBitmap = getResizedBitmap(filteredBitmap.copy(filteredBitmap.getConfig(), true), newWidth, newHeight);
            // Create a new bitmap with the original width
            composeBitmap = Bitmap.createBitmap(width, newHeight, Bitmap.Config.ARGB_8888);

            // Fill it with white
            composeBitmap.eraseColor(Color.WHITE);
            int destLeft=0;
            if(currentAlign==1){
                destLeft = (width-resizedBitmap.getWidth())/2;
            }else if(currentAlign==2){
                destLeft = (width-resizedBitmap.getWidth());
            }

            // Draw resized bitmap on top of the white background
            Canvas canvas = new Canvas(composeBitmap);
            canvas.drawBitmap(resizedBitmap, destLeft, 0, null);

            shownBitmap = composeBitmap;
            sourceImageView.setImageBitmap(composeBitmap);
        }
    }

    /**
     * The dialog is built once and reused; it cannot be cancelled by the user, so it must be
     * closed through dismissProgressDialog.
     */
    protected void showProgressDialog() {
        if (progressBarDialog == null) {
            progressBarDialog = new Dialog(this);
            progressBarDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            progressBarDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressBarDialog.setContentView(R.layout.bprint_loading);
            progressBarDialog.setCancelable(false);
            progressBarDialog.show();
        } else {
            progressBarDialog.show();
        }
    }

    /**
     * Dismisses only while the activity is resumed; if it is paused at that moment the dialog
     * stays up.
     */
    protected void dismissProgressDialog() {
        if (progressBarDialog != null) {
            if (activityRunning && progressBarDialog.isShowing()) {
                progressBarDialog.dismiss();
            }
        }
    }

    /**
     * Effect 0 or any unknown code returns sourceBitmap itself, and a null source returns null.
     * Grayscale is recomputed on every call, while the sketch and contrast bitmaps are cached
     * until a caller clears them. The sketch is the inverted grayscale image blended with itself
     * through MyHelper.ColorDodgeBlend.
     */
    private Bitmap getFilteredBitmap() {
        Bitmap newBitmap = sourceBitmap;
        if (sourceBitmap != null) {
            if (currentEffect == 1) {
                newBitmap = MyHelper.toGrayscale(sourceBitmap);
            } else if (currentEffect == 3) {
                if (currentGraySketchBitmap == null) {
                    Bitmap invertedBitmap = MyHelper.createInvertedBitmap(MyHelper.toGrayscale(sourceBitmap));
                    currentGraySketchBitmap = MyHelper.ColorDodgeBlend(invertedBitmap, invertedBitmap);
                }
                newBitmap = currentGraySketchBitmap;
            } else if (currentEffect == 2) {
                if (currentBWBitmap == null) {
                    // The same clamp as the contrast dialog, for a value restored from a saved
                    // entry's JSON.
                    if (currentBWValue < 10) currentBWValue = 10;
                    if (currentBWValue > 450) currentBWValue = 450;
                    currentBWBitmap = MyHelper.createContrast(sourceBitmap, currentBWValue);
                }
                newBitmap = currentBWBitmap;
            }

        }
        return newBitmap;
    }

    /**
     * Scales to an exact size without filtering and leaves the input untouched; 800 by 600 to 400
     * by 300 uses factors 0.5 and 0.5.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }

    /**
     * Shows the compression panel only and attaches its listener again on each opening.
     */
    private void setCompress() {
        rloutAlign.setVisibility(View.GONE);
        rloutResize.setVisibility(View.GONE);
        rloutCompress.setVisibility(View.VISIBLE);
        final SeekBar seekbarCompress = (SeekBar) findViewById(R.id.seekbarCompress);
        final TextView txtCompress = (TextView) findViewById(R.id.txtCompress);
        txtCompress.setText(currentCompressValue + "%");
        // Inverted like resize: progress 30 gives quality 70, which is used directly as the JPEG
        // quality.
        seekbarCompress.setProgress(100 - currentCompressValue);

        seekbarCompress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                currentCompressValue = 100 - i;
                txtCompress.setText(currentCompressValue + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                recreateBitmap();
            }
        });
    }

    /**
     * Shows the alignment panel and binds the three buttons; each stores its code, updates the
     * label and highlight, and rebuilds the preview.
     */
    private void setAlign() {
        rloutAlign.setVisibility(View.VISIBLE);
        rloutResize.setVisibility(View.GONE);
        rloutCompress.setVisibility(View.GONE);
        final AppCompatImageView rdLeft = (AppCompatImageView) findViewById(R.id.rdLeft), rdCenter = (AppCompatImageView) findViewById(R.id.rdCenter), rdRight = (AppCompatImageView) findViewById(R.id.rdRight);
        final TextView txtAlignDesc = (TextView) findViewById(R.id.txtAlignDesc);

        rdLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentAlign = 0;
                txtAlignDesc.setText(getString(R.string.LEFT));
                rdLeft.setColorFilter(Color.parseColor("#1565C0"));
                rdCenter.setColorFilter(Color.parseColor("#9E9E9E"));
                rdRight.setColorFilter(Color.parseColor("#9E9E9E"));
                recreateBitmap();
            }
        });
        rdCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentAlign = 1;
                txtAlignDesc.setText(getString(R.string.CENTER));
                rdLeft.setColorFilter(Color.parseColor("#9E9E9E"));
                rdCenter.setColorFilter(Color.parseColor("#1565C0"));
                rdRight.setColorFilter(Color.parseColor("#9E9E9E"));
                recreateBitmap();
            }
        });
        rdRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                currentAlign = 2;
                txtAlignDesc.setText(getString(R.string.RIGHT));
                rdLeft.setColorFilter(Color.parseColor("#9E9E9E"));
                rdCenter.setColorFilter(Color.parseColor("#9E9E9E"));
                rdRight.setColorFilter(Color.parseColor("#1565C0"));
                recreateBitmap();
            }
        });

        // Clicking the button for the current alignment syncs the label and highlight when the
        // panel opens, and also triggers one preview rebuild.
        if (currentAlign == 0) rdLeft.callOnClick();
        else if (currentAlign == 1) rdCenter.callOnClick();
        else if (currentAlign == 2) rdRight.callOnClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == requestEditImage) {//editimage result
                String outputPath = "";
                if (data.hasExtra("edited_img_file_path")) {
                    outputPath = data.getStringExtra("edited_img_file_path");
                }
                // The edited file replaces both paths, so later saves, edits and text recognition
                // use it.
                if (new File(outputPath).exists()) {
                    imgPath = outputPath;
                    sourceImgPath = imgPath;
                    try {
                        sourceBitmap = MyHelper.handleSamplingAndRotationBitmap(this, outputPath);
                        // If decoding throws, the previous sourceBitmap stays; if it returns null,
                        // recreateBitmap returns early and the view keeps the null image.
                        if (sourceBitmap != null) shownBitmap = sourceBitmap;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Old text and effect caches belonged to the previous image, so they are
                    // cleared before the preview is rebuilt.
                    etTextView.setText("");
                    sourceImageView.setImageBitmap(sourceBitmap);
                    currentGraySketchBitmap = null;
                    currentBWBitmap = null;
                    recreateBitmap();
                } else {
                    Toast.makeText(ImageSelectActivity.this, getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == reqSettings) {
                // Settings may change printing options, so caches and text are cleared and the
                // connection type is reloaded before rebuilding.
                currentGraySketchBitmap = null;
                currentBWBitmap = null;
                connectionType = pref.getInt("connectiontype", 0);
                etTextView.setText("");
                recreateBitmap();
            }

            // Checked separately from the chain above; Bluetooth being enabled either reconnects
            // to the stored printer or falls back to pairing.
            if (requestCode == REQUEST_ENABLE_BT) {
                boolean autoconnect = pref.getBoolean("autoconnect", false);
                if (autoconnect) {
                    String printerAdd = pref.getString("autoconnectmacaddress", "");
                    Application.setConnectedDeviceName(pref.getString("autoconnectmacname", ""));
                    Application.setConnectedDeviceAddress(printerAdd);
                    if (printerAdd == null) {
                        Bluetooth.connectPrinter(this, this, 0);
                        autoconnect = false;
                    } else {
                        try {
                            Bluetooth.pairedPrinterAddress(this, this, printerAdd);
                        } catch (Exception e) {
                            // If reconnecting to the stored address throws, pairing is offered
                            // instead.
                            autoconnect = false;
                        }
                    }
                }
                if (!autoconnect) {
                    Bluetooth.pairPrinter(this, this, 0);
                }
            } else if (requestCode == REQUEST_CONNECT_DEVICE) {
                // The value under "device_address" is saved as "autoconnectmacname" and the
                // EXTRA_DEVICE_ADDRESS value as "autoconnectmacaddress", so later enables can
                // reconnect automatically; a RuntimeException while connecting is ignored.
                String addmac = data.getExtras().getString("device_address");
                String autoconnectmacaddress = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                if (autoconnectmacaddress != null) {
                    try {
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("autoconnectmacname", addmac).apply();
                        editor.putString("autoconnectmacaddress", autoconnectmacaddress).apply();
                        Bluetooth.pairedPrinterAddress(this, this, autoconnectmacaddress);
                        Application.setConnectedDeviceName(addmac);
                        Application.setConnectedDeviceAddress(autoconnectmacaddress);
                    } catch (RuntimeException ex) {

                    }
                }
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets dismissProgressDialog know the window can be touched.
        activityRunning = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        activityRunning = false;
    }

    @Override
    public void adsRefreshed(boolean status) {

    }

    @Override
    public void connected(boolean status) {
        // Prints only when the connection succeeded after a print request found no printer;
        // printBitmap clears the flag so this happens once.
        if (status && printButtonClicked) {
            printBitmap();
        }
    }


}
