package com.billing.system;

import android.accounts.AccountManagerCallback;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import au.com.bytecode.opencsv.CSVWriter;
import com.billing.system.background.MyDialog;
import com.billing.system.helpers.MyHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.billing.system.interfaces.LanguageChange;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class Settings extends Activity implements AccountManagerCallback<Bundle>, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LanguageChange {

    //common app variables
    SQLiteDatabase myDatabase = null;

//import CSV vars
    boolean useStockQty = true;
    String importCSVproductRow = "";
    int importCSVType = 1; //0 means replace ; 1 means add ; 2 means change stock
    ArrayList<String> importCSVFields = new ArrayList<String>();

    //import csv
    public void showImportCSVDialog() {
        // Each opening starts in add mode unless the radio buttons change it.
        importCSVType = 1;
        // Both this dialog and exportCSV rebuild this shared list from scratch, so its contents
        // reflect whichever ran last.
        importCSVFields.clear();
        importCSVproductRow = "| Category | Product |";
        importCSVFields.add("Category");
        importCSVFields.add("Product");
        Cursor interestedcol;
        interestedcol = myDatabase.rawQuery("SELECT myid,name,description,type FROM customproductfields WHERE productstructure='true'", null);
        int count = interestedcol.getCount();
        String name;
        String coldesc;
        int coltype;
        String csvheader = "";
        String colrules = "";
        String currentmyid;
        String fbits = "";
        if (count > 0) {
            interestedcol.moveToFirst();
            csvheader = "Category#Product";
            do {
                currentmyid = interestedcol.getString(interestedcol.getColumnIndex("myid"));
                if (currentmyid == null) currentmyid = "";
                // These two fields are left out of the CSV layout. In a do-while, continue still
                // runs moveToNext(), so skipping a row does not stall the loop.
                if (currentmyid.equals("producttax") || currentmyid.equals("itemqty")) {
                    continue;
                }
                name = interestedcol.getString(interestedcol.getColumnIndex("name"));
                coldesc = interestedcol.getString(interestedcol.getColumnIndex("description"));
                coltype = interestedcol.getInt(interestedcol.getColumnIndex("type"));

                // Type 0 means text, 1 whole numbers and 2 decimals. Any other type adds no format
                // hint to the rule text.
                if (coltype == 0) {
                    fbits = "text";
                } else if (coltype == 1) {
                    fbits = "numbers";
                } else if (coltype == 2) {
                    fbits = "decimal numbers";
                } else {
                    fbits = "";
                }
                importCSVproductRow += " " + name + " |";
                csvheader += "#" + name;
                // The rules are built as HTML line breaks because DialogText renders them with
                // Html.fromHtml.
                colrules += "<br />" + name + ": " + coldesc + "; " + name + " " + getString(R.string.mustcontain) + " " + fbits;
                importCSVFields.add(name); //csv fields list
            } while (interestedcol.moveToNext());
        }
        String DialogSubTitle = getString(R.string.importCSVNote)
                + " <br /><br />" + importCSVproductRow + "<br /><br />"
                + getString(R.string.while_corresponding_rows) + colrules;

        DialogSubTitle += "<br /><br />" + getString(R.string.impoCSVDesc1);
        String DialogSubTitleNew = getString(R.string.chooseImportTypeDesc);
        final Dialog promptsView = new Dialog(Settings.this);
        // requestFeature must come before setContentView, or the window throws.
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.import_csv);
        promptsView.setCancelable(true);
        promptsView.show();

        TextView DialogTitle = (TextView) promptsView.findViewById(R.id.txtCustomDialogTitle);
        TextView DialogText = (TextView) promptsView.findViewById(R.id.txtCustomDialogText);
        TextView txtImportType = (TextView) promptsView.findViewById(R.id.txtImportType);
        final RadioButton rdReplaceData = (RadioButton) promptsView.findViewById(R.id.rdReplaceData);
        final RadioButton rdAddStock = (RadioButton) promptsView.findViewById(R.id.rdAddStock);
        final RadioButton rdChangeStock = (RadioButton) promptsView.findViewById(R.id.rdChangeStock);
        RadioGroup rdgImportType = (RadioGroup) promptsView.findViewById(R.id.radioimporttype);
        DialogTitle.setText(getString(R.string.import_csv));
        DialogText.setText(Html.fromHtml(DialogSubTitle));
        txtImportType.setText(DialogSubTitleNew);

        // The listener is registered before the radio buttons are set below, so the forced
        // selection there also updates importCSVType.
        rdgImportType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (rdReplaceData.isChecked()) {
                    importCSVType = 0;
                } else if (rdAddStock.isChecked()) {
                    importCSVType = 1;
                } else if (rdChangeStock.isChecked()) {
                    importCSVType = 2;
                }
            }
        });
        // When stock quantities are not used, only replace mode is offered. Checking rdReplaceData
        // fires the listener, so importCSVType becomes 0 and not the default 1 set above.
        if (!useStockQty) {
            rdAddStock.setChecked(false);
            rdChangeStock.setChecked(false);
            rdReplaceData.setChecked(true);
            rdAddStock.setVisibility(View.GONE);
            rdChangeStock.setVisibility(View.GONE);
        }
        Button btnCopy = (Button) promptsView.findViewById(R.id.btnCustomDialogOk);
        btnCopy.setText("Import");
        btnCopy.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                select_file_to_import("csv");
                promptsView.dismiss();
            }
        });

        Button btnClose = (Button) promptsView.findViewById(R.id.btnCustomDialogCancel);
        btnClose.setText("Close");
        btnClose.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                promptsView.dismiss();
            }
        });
    }

    public void showImportBackupDialog() {
        String DialogSubTitle = getString(R.string.importBackupWarning);
        final Dialog promptsView = new Dialog(Settings.this);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.custom_dialog);
        promptsView.setCancelable(true);
        promptsView.show();

        TextView DialogTitle = (TextView) promptsView.findViewById(R.id.txtCustomDialogTitle);
        TextView DialogText = (TextView) promptsView.findViewById(R.id.txtCustomDialogText);
        DialogTitle.setText(R.string.be_careful_);
        DialogText.setText(DialogSubTitle);

        Button btnContinue = (Button) promptsView.findViewById(R.id.btnCustomDialogOk);
        btnContinue.setText(R.string.continue_word);
        btnContinue.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                promptsView.dismiss();
                // The warning dialog is closed before the file picker opens.
                select_dbfile_to_import();
            }
        });

        Button btnCancel = (Button) promptsView.findViewById(R.id.btnCustomDialogCancel);
        btnCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                promptsView.dismiss();
            }
        });
    }

    /**
     * Describes one exported column: its header, its myproducts column, and for custom fields the
     * customproductfields _id whose values are looked up per product.
     */
    private class ExportCSVFields {
        public String fieldName;
        public String columnName;
        public boolean customField;
        public int customFieldId;

        public ExportCSVFields(String fieldName, String columnName, boolean customField, int customFieldId) {
            this.fieldName = fieldName;
            this.columnName = columnName;
            this.customField = customField;
            this.customFieldId = customFieldId;
        }
    }

    public void exportCSV() {
        importCSVFields.clear();
        ArrayList<String> csvheaders = MyHelper.getmyProductFields();
        ArrayList<ExportCSVFields> exportFields = new ArrayList<ExportCSVFields>();
        importCSVFields.add("Category");
        importCSVFields.add("Product");

        exportFields.add(new ExportCSVFields("Category", "category", false, 0));
        exportFields.add(new ExportCSVFields("Product", "name", false, 0));

        Cursor interestedcol;
        String name;
        String currentmyid;
        String csvheader = "";
        interestedcol = myDatabase.rawQuery("SELECT _id,myid,name,description,type FROM customproductfields WHERE productstructure='true'", null);
        if (interestedcol.getCount() > 0) {
            interestedcol.moveToFirst();
            csvheader = "Category#Product";
            do {
                currentmyid = interestedcol.getString(interestedcol.getColumnIndex("myid"));
                if (currentmyid == null) currentmyid = "";
                if (currentmyid.equals("producttax") || currentmyid.equals("itemqty")) {
                    continue;
                }
                name = interestedcol.getString(interestedcol.getColumnIndex("name"));
                csvheader += "#" + name;
                importCSVFields.add(name); //csv fields list
                // A field counts as custom when its name is not among the built-in product fields.
                // Its values then come from customproductfieldvalues, keyed by this row's _id.
                // Built-in fields are read from the myproducts column that MyHelper maps the name
                // to.
                boolean customfield = !csvheaders.contains(name);
                int customfieldid = customfield ? interestedcol.getInt(interestedcol.getColumnIndex("_id")) : 0;
                exportFields.add(new ExportCSVFields(name, MyHelper.getCorrespndingColumn(name), customfield, customfieldid));
            } while (interestedcol.moveToNext());
        }

        // Only these columns are fetched, so a built-in field mapped to any other column is
        // exported as an empty value.
        String[] columnsToReturn = {"_id", "category", "name", "unit_price", "code", "barcode", "stock", "cost"};
        Cursor currentCursor = myDatabase.query("myproducts", columnsToReturn, null,
                null, null, null, null);

        int count = currentCursor.getCount();

        File exportDir = new File(MyHelper.getAppPath() + "/CSV");
        exportDir.mkdirs();
        Calendar c = Calendar.getInstance();
        int date = c.get(Calendar.DATE);
        // Calendar.MONTH is zero-based, so 1 is added to give 1 to 12.
        int month = c.get(Calendar.MONTH) + 1;
        // HOUR is the 12-hour clock and no AM/PM is added. Parts are not zero-padded, so 9:05:07
        // gives "_9_5_7".
        int hours = c.get(Calendar.HOUR);
        int year = c.get(Calendar.YEAR);
        int minutes = c.get(Calendar.MINUTE);
        int seconds = c.get(Calendar.SECOND);
        String monthstring = getMonth(month);
        String fileName = monthstring + "_" + date + "_" + year + "_" + hours + "_" + minutes + "_" + seconds + ".csv";
        File file = new File(exportDir, fileName);

        Log.v("export csv", "start");
        if (count > 0) {
            Log.v("export csv", "data count>0");
            try {
                CSVWriter csvWrite = new CSVWriter(new FileWriter(file));
                // The header is rebuilt from importCSVFields, so it lists the same columns, in the
                // same order, as exportFields.
                csvheader = "";
                for (int i = 0; i < importCSVFields.size(); i++) {
                    if (i == 0) {
                        csvheader = importCSVFields.get(i);
                    } else {
                        csvheader += "#" + importCSVFields.get(i);
                    }
                }
                String arrStr[] = csvheader.split("#");
                csvWrite.writeNext(arrStr);
                currentCursor.moveToFirst();
                do {
                    csvheader = "";
                    for (int i = 0; i < exportFields.size(); i++) {
                        if (i == 0) {
                            // Index 0 is always the Category column added first, which is never
                            // custom.
                            csvheader = currentCursor.getString(currentCursor.getColumnIndex(exportFields.get(i).columnName));
                        } else {
                            if (exportFields.get(i).customField) {
                                csvheader += "#" + getCustomProductFieldValue(currentCursor.getInt(currentCursor.getColumnIndex("_id")), exportFields.get(i).customFieldId);
                            } else {
                                String val = "";
                                // A null value or a column missing from the query throws here and
                                // is written as an empty string. An empty value becomes a single
                                // space because split("#") drops trailing empty strings. Without
                                // the space, an empty last column would vanish and shorten the
                                // row.
                                try {
                                    val = currentCursor.getString(currentCursor.getColumnIndex(exportFields.get(i).columnName));
                                    if (val.length() == 0) {
                                        val = " ";
                                    }
                                } catch (Exception e) {
                                    val = "";
                                }
                                Log.v("testing ex csv", val + " len " + val.length());
                                csvheader += "#" + val;
                            }
                        }
                    }
                    arrStr = csvheader.split("#");
                    csvWrite.writeNext(arrStr);
                    Log.v("export csv", "#");
                } while (currentCursor.moveToNext());
                csvWrite.close();
                shareCSVFileDialog(getString(R.string.csv_exported), MyHelper.getAppPath() + "/CSV/" + fileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // An empty product table writes no file, not even a header.
            MyDialog.showShortToast(getApplicationContext(), getString(R.string.no_entries_found));
        }
        currentCursor.close();
    }

    private String getCustomProductFieldValue(int productid, int fieldid) {
        Cursor ccursor;
        String nvalue = "";
        ccursor = myDatabase.rawQuery("SELECT value FROM customproductfieldvalues WHERE myproductsid=" + productid + " AND customproductfieldsid=" + fieldid, null);
        // Only exactly one matching row yields a value. No row or duplicate rows export as an
        // empty string.
        if (ccursor.getCount() == 1) {
            ccursor.moveToFirst();
            nvalue = ccursor.getString(0);
        }
        ccursor.close();
        return nvalue;
    }

    // Collects keystrokes sent by an external scanner; after the timeout, a long enough code fills the barcode field.
    protected void detectBarcodeWithScannerMachine() {
        final Dialog promptsView = new Dialog(Settings.this);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.detecting_barcode);
        promptsView.setCancelable(true);
        promptsView.show();
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final ViewFlipper flipper = ((ViewFlipper) promptsView.findViewById(R.id.flipper));
        flipper.startFlipping();
        flipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out));
        promptsView.setOnKeyListener(new Dialog.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The meta state is applied so shifted characters from the scanner are kept.
                    char key = (char) event.getUnicodeChar(event.getMetaState());
                    if (barCodeScanStarted) {
                        barCodeString += key;
                    } else {
                        barCodeScanStarted = true;
                        barCodeString = "" + key;
                        // The first key opens a window of externalBarcodeScannerTimeout ms. Every
                        // key that arrives before it closes is appended to the same code.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // Spaces, newlines and non-printable characters are not counted.
                                // At least 6 remaining characters count as a scan. The raw string,
                                // including any newline, is what goes into the field.
                                if (barCodeString.replaceAll(" ", "").replaceAll("\n", "").replaceAll("[^\\p{Print}]", "").length() > 5) {
                                    promptsView.dismiss();
                                    etProductsDialogBarcode.setText(barCodeString);
                                    // After a scan the barcode field is disabled, so the scanned
                                    // code cannot be edited by hand.
                                    etProductsDialogBarcode.setEnabled(false);
                                }
                                // State is reset whether or not a code was accepted, so the next
                                // key starts a new scan.
                                barCodeScanStarted = false;
                                barCodeString = "";
                            }
                        }, externalBarcodeScannerTimeout);
                    }
                }
                // Returning false leaves each key event unconsumed.
                return false;
            }
        });
    }

    String barCodeString = "";
    boolean barCodeScanStarted = false;
    /**
     * The window is in milliseconds. Scanner input must arrive within 400 ms of the first key to
     * count as one code.
     */
    long externalBarcodeScannerTimeout = 400;

    protected void showBarcodeAppNotFoundError() {
        MyDialog.getConfirmDialog(this, "Error", "Barcode Scanner application not found to handle the request<br />Click Download button below to download from Play Store", "Download", getString(R.string.close), true, new AlertMagnatic() {
            @Override
            public void PositiveMethod(DialogInterface dialog, int id) {
                try
				{
					// The store app link is tried first. The web address is the fallback when no
					// app handles market links.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse( "market://details?id=com.google.zxing.client.android")));
				}
				catch ( ActivityNotFoundException e ) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.google.zxing.client.android")));
				}
            }

            @Override
            public void NegativeMethod(DialogInterface dialog, int id) {

            }
        });
    }

    EditText etProductsDialogBarcode;
}
