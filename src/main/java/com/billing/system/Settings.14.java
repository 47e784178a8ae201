package com.billing.system;
import android.accounts.AccountManagerCallback;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.AppCompatImageView;
import com.billing.system.background.MyDialog;
import com.billing.system.helpers.MyHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.billing.system.interfaces.LanguageChange;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.ArrayList;

/**
 * Activity that hosts the add-product dialog. It also receives account-manager, Google API client
 * and language-change callbacks.
 */
public class Settings extends Activity implements AccountManagerCallback<Bundle>, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LanguageChange {
    ArrayList<String> Categories = null;
    boolean CategoriesRetrieved = false;
    int addProductTaxId;
    boolean addProductTaxSelected = false;
    SQLiteDatabase myDatabase = null;
    boolean SelectedExistingCategory = false;
    /**
     * Reassigned on every call to addProducts, so it always refers to the barcode field of the
     * latest dialog.
     */
    EditText etProductsDialogBarcode;
    private static SharedPreferences pref;
    boolean useStockQty = true;

    // Products Units
    boolean productUnitsEnabled = false;
    /**
     * Reassigned on every call to addProducts, so it always refers to the unit view of the latest
     * dialog.
     */
    TextView etItemUnit;
    boolean toEnableExternalBarcodeScanner;
    /**
     * This request code is passed with the scan intent, and the scan result returns carrying it.
     */
    int barcodeScanRequestCode = 5;

    /**
     * Opens the add-product dialog. On OK it validates the input, inserts into myproducts, saves
     * custom field values and writes the opening stock record. A name that matches no existing
     * category is confirmed first.
     */
    public void addProducts() {
        SelectedExistingCategory = false;

        if (CategoriesRetrieved == false)
            getCategories();

        final ArrayList<String> myTaxes = new ArrayList<String>();
        final ArrayList<Integer> myTaxeIds = new ArrayList<Integer>();

        // query for existing taxes
        Cursor taxCursor = myDatabase.rawQuery("SELECT * FROM producttaxesgroup", null);

        // Position 0 is the "No Tax" entry with id 0. myTaxes and myTaxeIds are appended together,
        // so a list position maps straight to its tax group id.
        myTaxes.add("No Tax");
        myTaxeIds.add(0);

        if (taxCursor.getCount() > 0) {
            taxCursor.moveToFirst();
            do {
                String tax1name = taxCursor.getString(taxCursor.getColumnIndex("tax1name"));
                float tax1per = taxCursor.getFloat(taxCursor.getColumnIndex("tax1per"));
                String tax2name = taxCursor.getString(taxCursor.getColumnIndex("tax2name"));
                float tax2per = taxCursor.getFloat(taxCursor.getColumnIndex("tax2per"));
                int taxtype = taxCursor.getInt(taxCursor.getColumnIndex("taxtype"));

                String taxDesc = "Id: " + taxCursor.getInt(taxCursor.getColumnIndex("_id"));

                // Only taxtype 0 is shown as Inclusive. Any other value is labelled Exclusive.
                if (taxtype == 0)
                    taxDesc += " | Inclusive";
                else
                    taxDesc += " | Exclusive";

                // A component with a zero percentage is left out of the label.
                if (tax1per > 0.0f)
                    taxDesc += " | " + tax1name + "@" + tax1per + "%";

                if (tax2per > 0.0f)
                    taxDesc += " | " + tax2name + "@" + tax2per + "%";

                myTaxeIds.add(taxCursor.getInt(taxCursor.getColumnIndex("_id")));
                myTaxes.add(taxDesc);

            } while (taxCursor.moveToNext());
        }

        taxCursor.close();

        // get user input
        final Dialog promptsView = new Dialog(Settings.this);
        {
            // requestFeature must run before setContentView, or the window rejects the feature
            // request.
            promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            promptsView.setContentView(R.layout.products_dialog);
            promptsView.setCancelable(true);
            promptsView.show();

            final AutoCompleteTextView etProductsDialogCategory = (AutoCompleteTextView) promptsView.findViewById(R.id.etProductsDialogCategory);

            final EditText etProductsDialogProductName = (EditText) promptsView.findViewById(R.id.etProductsDialogProductName);
            final EditText etProductsDialogUnitPrice = (EditText) promptsView.findViewById(R.id.etProductsDialogUnitPrice);
            final EditText etProductsDialogCost = (EditText) promptsView.findViewById(R.id.etProductsDialogCost);
            final EditText etProductsDialogCode = (EditText) promptsView.findViewById(R.id.etProductsDialogCode);
            final EditText etProductsDialogStock = (EditText) promptsView.findViewById(R.id.etProductsDialogStock);

            // product_units
            TextView txtPer = (TextView) promptsView.findViewById(R.id.txtPer);

            etItemUnit = (TextView) promptsView.findViewById(R.id.etItemUnit);

            // Read on every open so a changed preference takes effect without restarting the
            // activity.
            productUnitsEnabled = pref.getBoolean("productunitsenabled", false);

            if (productUnitsEnabled) {
                initalizeProductUnitsList();
                txtPer.setVisibility(View.VISIBLE);
                etItemUnit.setVisibility(View.VISIBLE);

                // The text "Select" is a placeholder. The OK handler rejects a unit equal to this
                // exact string, so the two literals must match.
                etItemUnit.setText("Select");

                etItemUnit.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        showProductUnits();
                    }
                });
            } else {
                etItemUnit.setVisibility(View.GONE);
            }

            etProductsDialogBarcode = (EditText) promptsView.findViewById(R.id.etProductsDialogBarcode);

            // The suggestions come from the cached Categories list as it stands when the dialog
            // opens.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(Settings.this, R.layout.productsview, Categories);

            TableRow trowStock = (TableRow) promptsView.findViewById(R.id.trowStock);
            TableRow trowBarcode = (TableRow) promptsView.findViewById(R.id.trowBarcode);
            TableRow trowCost = (TableRow) promptsView.findViewById(R.id.trowCost);
            TableRow trowProductTax = (TableRow) promptsView.findViewById(R.id.trowProductTax);

            final AppCompatImageView imgBarcode = (AppCompatImageView) promptsView.findViewById(R.id.imgBarcode);

            etProductsDialogCategory.setAdapter(adapter);

            if (MyHelper.toUseProductTax() == false) {
                trowProductTax.setVisibility(View.GONE);
            }

            TableLayout tl = (TableLayout) promptsView.findViewById(R.id.tableLayout);

            final TextView txtTaxDesc = (TextView) promptsView.findViewById(R.id.txtTaxDesc);
            txtTaxDesc.setText("No Tax");

            Button btnProductTax = (Button) promptsView.findViewById(R.id.btnProductTax);

            // This cursor stays open for the whole dialog and is reused as c by the OK handlers.
            // Each row's _id is also the view id of the EditText that addCustomFields generates,
            // which is why the handlers can call findViewById(eid).
            Cursor cCustomFields = myDatabase.rawQuery("select * from customproductfields where productstructure='true'", null);

            if (cCustomFields.getCount() > 0) {
                // populate dialog elements
                addCustomFields(cCustomFields, tl);
            }

            // Only these six built-in fields are read here. A productstructure of 'false' hides
            // the stock, cost or barcode row, and the code row only sets the input type.
            Cursor cBS = myDatabase.rawQuery("SELECT type,myid,productstructure FROM customproductfields WHERE myid='stock' OR myid='barcode' OR myid='code' OR myid='description' OR myid='productimage' OR myid='cost'", null);

            boolean costPresent = true;

            if (cBS.getCount() > 0) { // hide disabled fields and set the code input type
                cBS.moveToFirst();

                do {
                    int type = cBS.getInt(cBS.getColumnIndex("type"));
                    String myid = cBS.getString(cBS.getColumnIndex("myid"));
                    String productstructure = cBS.getString(cBS.getColumnIndex("productstructure"));

                    if (myid.equals("stock") && productstructure.equals("false")) {
                        trowStock.setVisibility(View.GONE);
                    } else if (myid.equals("cost") && productstructure.equals("false")) {
                        trowCost.setVisibility(View.GONE);
                        // When cost is hidden, the OK handler skips the cost-required check
                        // through useProductCost.
                        costPresent = false;
                    } else if (myid.equals("barcode") && productstructure.equals("false")) {
                        trowBarcode.setVisibility(View.GONE);
                    }

                    if (myid.equals("code")) {
                        if (type == 0) {
                            etProductsDialogCode.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else {
                            etProductsDialogCode.setInputType(InputType.TYPE_CLASS_NUMBER);

                            // generate code if required and code is of numeric type
                            if (pref.getBoolean("auto_generate_code", false)) {

                                // The code search runs off the UI thread, and the result is posted
                                // back through runOnUiThread.
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            String codeStr = "";
                                            int code = 0;

                                            // get existing products codes
                                            ArrayList<Integer> productCodesAll = new ArrayList<Integer>();

                                            // fetch all product codes
                                            Cursor cCode = myDatabase.rawQuery("SELECT code FROM myproducts", null);

                                            if (cCode.getCount() > 0) {
                                                cCode.moveToFirst();

                                                do {
                                                    codeStr = cCode.getString(0);

                                                    Log.v("settings codeStr", codeStr);

                                                    // Codes that are not integers are ignored, so they
                                                    // never block a number in the search below.
                                                    if (MyHelper.isValueInteger(codeStr)) {
                                                        Log.v("settings codeStr added", codeStr);
                                                        productCodesAll.add(Integer.parseInt(codeStr));
                                                    }

                                                } while (cCode.moveToNext());
                                            }

                                            cCode.close();

                                            Log.v("settings codegen size", productCodesAll.size() + "");

                                            // Picks the lowest code from 1 to 5000 that no product
                                            // uses. For example, with existing codes 1, 2 and 4
                                            // the result is 3. If all 5000 are taken, code stays 0
                                            // and the field is set to an empty string.
                                            for (int i = 1; i <= 5000; i++) {
                                                if (!productCodesAll.contains(i)) {
                                                    Log.v("settings codegen", i + "");
                                                    code = i;
                                                    break;
                                                }
                                            }

                                            final String codeGenerated = code != 0 ? code + "" : "";

                                            // set generated code to the user interface
                                            runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    // The dialog may be closed before the background
                                                    // query finishes, so the generated code is written
                                                    // only while it is still showing.
                                                    if (promptsView.isShowing()) {
                                                        etProductsDialogCode.setText(codeGenerated);
                                                    }
                                                }
                                            });

                                        } catch (Exception e) {
                                        }
                                    }
                                }).start();

                            }

                        }
                    }

                } while (cBS.moveToNext());
            }

            cBS.close();

            // The stock row is hidden whenever useStockQty is false, whatever the custom field
            // configuration says.
            if (useStockQty == false) {
                trowStock.setVisibility(View.GONE);
            }

            // Reset on each open so that a tax chosen in an earlier dialog does not carry over.
            addProductTaxSelected = false;

            btnProductTax.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(Settings.this);

                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.menulisting);
                    dialog.show();

                    final TextView txtMenuTitle = (TextView) dialog.findViewById(R.id.txtMenuTitle);
                    txtMenuTitle.setText(R.string.product_taxes);

                    ArrayAdapter<String> myTaxeList = new ArrayAdapter<String>(Settings.this, R.layout.menuitems, R.id.item, myTaxes);

                    ListView lvMenu = (ListView) dialog.findViewById(R.id.menuListView);
                    lvMenu.setAdapter(myTaxeList);
                    lvMenu.setOnItemClickListener(new OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int selectedId, long arg3) {
                            dialog.dismiss();

                            // selectedId is the list position, which is valid in both parallel
                            // lists because they were filled in the same order.
                            int taxId = myTaxeIds.get(selectedId);
                            String taxDesc = myTaxes.get(selectedId);

                            // Choosing "No Tax" clears the selection, so the product is saved with
                            // producttaxesgroupid 0.
                            if (taxId == 0 && taxDesc.equals("No Tax")) {
                                addProductTaxSelected = false;

                                txtTaxDesc.setText("No Tax");
                            } else {
                                addProductTaxSelected = true;

                                addProductTaxId = taxId;

                                // process the selected tax
                                txtTaxDesc.setText(getString(R.string.taxset));
                            }
                        }
                    });
                }
            });

            // when the category selected, disable edit
            etProductsDialogCategory.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // Once a suggestion is picked, the field is locked so its text cannot drift
                    // away from the chosen existing category.
                    etProductsDialogCategory.setEnabled(false);
                    etProductsDialogCategory.setFocusable(false);

                    SelectedExistingCategory = true;
                }
            });

            imgBarcode.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // With an external scanner enabled, the user chooses between the two sources:
                    // the positive button uses the machine and the negative button uses the
                    // camera.
                    if (toEnableExternalBarcodeScanner) {
                        // show a dialog (pick from external machine or camera scanner)
                        String msg = getString(R.string.how_do_you_wish_to_scan_the_barcode) + "<br /><br />" + getString(R.string.camera) + ": " + getString(R.string.using_your_android_device_camera) + "<br />" + getString(R.string.machine) + ": " + getString(R.string.using_external_barcode_scanner_hardware_attached_via_usb_or_bluetooth);

                        MyDialog.getConfirmDialog(Settings.this, getString(R.string.select), msg, getString(R.string.machine), getString(R.string.camera), true, new AlertMagnatic() {

                            @Override
                            public void PositiveMethod(DialogInterface dialog, int id) {

                                detectBarcodeWithScannerMachine();
                            }

                            @Override
                            public void NegativeMethod(DialogInterface dialog, int id) {

                                try {
                                    // If no installed app handles this action,
                                    // startActivityForResult throws ActivityNotFoundException.
                                    Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                                    intent.putExtra("com.google.zxing.client.android.SCAN.SCAN_MODE", "QR_CODE_MODE");

                                    // The result comes back to this activity tagged with
                                    // barcodeScanRequestCode.
                                    startActivityForResult(intent, barcodeScanRequestCode);
                                } catch (ActivityNotFoundException ex) {
                                    showBarcodeAppNotFoundError();
                                }
                            }
                        });
                    } else {
                        try {
                            Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                            intent.putExtra("com.google.zxing.client.android.SCAN.SCAN_MODE", "QR_CODE_MODE");

                            startActivityForResult(intent, barcodeScanRequestCode);
                        } catch (ActivityNotFoundException ex) {
                            showBarcodeAppNotFoundError();
                        }
                    }
                }
            });

            // add products when the ok button is clicked
            Button btnProductDialogOk = (Button) promptsView.findViewById(R.id.btnProductDialogOk);
            Button btnProductDialogCancel = (Button) promptsView.findViewById(R.id.btnProductDialogCancel);

            // These are final copies that the OK listener can capture. The cost requirement
            // follows whether the cost row was visible.
            final boolean useProductCost = costPresent;
            final Cursor c = cCustomFields;

            btnProductDialogOk.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    String cat = etProductsDialogCategory.getText().toString();
                    String rate = etProductsDialogUnitPrice.getText().toString();
                    String pname = etProductsDialogProductName.getText().toString();
                    String code = etProductsDialogCode.getText().toString();

                    // Checks run in this order: category, name, code, code already in use, cost,
                    // then unit. Only the first failure is reported.
                    if (cat != null && !cat.equals("") && cat.trim().length() != 0) {
                        if (pname != null && !pname.equals("") && pname.trim().length() != 0) {
                            // A blank code or the code "0" is rejected.
                            if (code != null && code.trim().length() != 0 && !code.equals("0")) {
                                // make sure the code is not in use before proceeding
                                if (MyHelper.isProductCodeInUse(getApplicationContext(), code)) {
                                    Toast.makeText(getApplicationContext(), getString(R.string.productcodeinuse), Toast.LENGTH_SHORT).show();
                                }
                                // check if cost is valid
                                else if (useProductCost == true && (etProductsDialogCost.getText().toString() == null || etProductsDialogCost.getText().toString().trim().length() == 0)) {
                                    Toast.makeText(getApplicationContext(), getString(R.string.invalid_cost), Toast.LENGTH_SHORT).show();
                                } else if (productUnitsEnabled && (etItemUnit.getText().toString() == null || etItemUnit.getText().toString().trim().length() == 0)) {
                                    MyDialog.showShortToast(Settings.this, getString(R.string.invalidunit));
                                } else if (productUnitsEnabled && etItemUnit.getText().toString().equals("Select")) {
                                    MyDialog.showShortToast(Settings.this, getString(R.string.selectitemunit));
                                } else {
                                    String unit = "";

                                    if (productUnitsEnabled) {
                                        unit = etItemUnit.getText().toString();
                                    }

                                    boolean toContinue = true;

                                    if (c.getCount() > 0) {
                                        c.moveToFirst();

                                        do {
                                            int eid = c.getInt(c.getColumnIndex("_id"));
                                            int mandatory = c.getInt(c.getColumnIndex("mandatory"));
                                            String name = c.getString(c.getColumnIndex("name"));

                                            // Custom field names listed in reservedProductFieldIds
                                            // are skipped here and are never validated.
                                            if (reservedProductFieldIds.contains(name)) {
                                                // do nothing
                                            } else {
                                                EditText et = (EditText) promptsView.findViewById(eid);

                                                if (mandatory == 0) {
                                                    String value = et.getText().toString();

                                                    if (value == null || value.trim().length() == 0) {
                                                        // The loop keeps running after a failure, so every
                                                        // empty field shows its own toast.
                                                        toContinue = false;
                                                        MyDialog.showShortToast(getApplicationContext(), getString(R.string.emptyField));
                                                    }
                                                }
                                            }

                                        } while (c.moveToNext());
                                    }

                                    if (toContinue) {

                                        float myproductRate = 0.0f;

                                        // An empty unit price is saved as 0.
                                        if (rate != null && !rate.toString().equals("")) {
                                            myproductRate = Float.parseFloat(etProductsDialogUnitPrice.getText().toString());
                                        }

                                        // A typed name that equals an existing category
                                        // (case-sensitive String.equals) counts as existing, even
                                        // if it was not picked from the suggestions.
                                        if (Categories.contains(cat)) // if is pre-existing category
                                        {
                                            SelectedExistingCategory = true;
                                        }

                                        String barcode = etProductsDialogBarcode.getText().toString();

                                        if (barcode != null && !barcode.equals("") && barcode.trim().length() != 0) {
                                            // Removes spaces, newlines and then any character
                                            // outside printable ASCII. For example, " 1234 5678\n"
                                            // becomes "12345678", and a blank barcode is saved as
                                            // "".
                                            barcode = barcode.replaceAll(" ", "");
                                            barcode = barcode.replaceAll("\n", "");

                                            barcode = barcode.replaceAll("[^\\p{Print}]", "");
                                        } else
                                            barcode = "";

                                        float mycost = 0.0f;

                                        // The cost is parsed only when MyHelper.isValidFloat
                                        // accepts it against the unit price. Otherwise 0 is saved.
                                        if (MyHelper.isValidFloat(etProductsDialogCost.getText().toString(), true, myproductRate)) {
                                            mycost = Float.parseFloat((etProductsDialogCost.getText().toString()));
                                        }

                                        float stock = 0.0f;

                                        String stockStr = etProductsDialogStock.getText().toString();

                                        // An empty stock value is saved as 0.
                                        if (stockStr != null && !stockStr.equals("") && stockStr.trim().length() != 0)
                                            stock = Float.parseFloat(etProductsDialogStock.getText().toString());

                                        // existing category: insert the product directly
                                        if (SelectedExistingCategory) {
                                            ContentValues insert = new ContentValues();
                                            insert.put("name", pname);
                                            insert.put("code", code);
                                            insert.put("unit_price", myproductRate);
                                            insert.put("category", cat);
                                            insert.put("cost", mycost);
                                            insert.put("barcode", barcode);
                                            insert.put("unit", unit);
                                            insert.put("stock", stock);

                                            if (addProductTaxSelected) {
                                                insert.put("producttaxesgroupid", addProductTaxId);
                                            } else
                                                insert.put("producttaxesgroupid", 0);

                                            // insertOrThrow reports failure by throwing, so -1
                                            // remains only when the constraint exception is
                                            // caught.
                                            long myrowId = -1;

                                            try {
                                                myrowId = myDatabase.insertOrThrow("myproducts", null, insert);
                                                Log.v("add products", "yes");
                                            } catch (SQLiteConstraintException ex) {
                                                // add failed
                                            }

                                            // Custom field values and the stock record are written
                                            // only after the product row exists, because both need
                                            // its row id.
                                            if (myrowId != -1) {
                                                // save custom fields
                                                if (c.getCount() > 0) {
                                                    c.moveToFirst();

                                                    do {
                                                        int eid = c.getInt(c.getColumnIndex("_id"));
                                                        String name = c.getString(c.getColumnIndex("name"));

                                                        if (reservedProductFieldIds.contains(name)) {
                                                            // do nothing
                                                        } else {
                                                            EditText et = (EditText) promptsView.findViewById(eid);
                                                            String value = et.getText().toString();

                                                            if (value == null || value.trim().length() == 0) {
                                                                value = "";
                                                            } else {
                                                                value = et.getText().toString();
                                                            }

                                                            // insert it
                                                            ContentValues myInsert = new ContentValues();
                                                            // A row is written for every non-reserved custom
                                                            // field, storing "" when the field is empty.
                                                            myInsert.put("myproductsid", myrowId);
                                                            myInsert.put("customproductfieldsid", eid);
                                                            myInsert.put("value", value);

                                                            try {
                                                                myDatabase.insertOrThrow("customproductfieldvalues", null, myInsert);
                                                            } catch (SQLiteConstraintException ex) {
                                                                // add failed
                                                            }
                                                        }

                                                    } while (c.moveToNext());
                                                }

                                                // tie closing stock
                                                String sqlStockRecord = "INSERT INTO stock_updates(myproductsid,unit,date_created,type,openingstock,closingstock) VALUES(" + myrowId + ",'" + MyHelper.clean(unit) + "','" + MyHelper.getCurrentTimeStamp() + "',0,0," + stock + ")";

                                                myDatabase.execSQL(sqlStockRecord);
                                            }

                                            promptsView.dismiss();

                                            if (myrowId == -1) {
                                                Toast.makeText(getApplicationContext(), getString(R.string.unable_to_add_product), Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(getApplicationContext(), getString(R.string.product_added_), Toast.LENGTH_LONG).show();
                                            }

                                            // The productsAdded counter goes up on every confirmed
                                            // attempt, including one whose insert failed.
                                            int counter = pref.getInt("productsAdded", 0);
                                            counter += 1;

                                            Editor edit = pref.edit();
                                            edit.putInt("productsAdded", counter);
                                            // commit writes synchronously and returns whether the
                                            // write succeeded.
                                            edit.commit();

                                        } else {
                                            // show warning dialog that user is about to create category
                                            final Dialog promptsView1 = new Dialog(Settings.this);
                                            {
                                                promptsView1.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

                                                promptsView1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                promptsView1.setContentView(R.layout.products_dialog_warning);
                                                promptsView1.setCancelable(true);
                                                promptsView1.show();

                                                String warnText = getString(R.string.this_will_create_a_new_category) + " ('" + cat + "')\n\n" + getString(R.string.createNewCatDesc);

                                                TextView txtWarningText = (TextView) promptsView1.findViewById(R.id.txtWarningText);
                                                txtWarningText.setText(warnText);

                                                Button btnProductDialogWarningOk = (Button) promptsView1.findViewById(R.id.btnProductDialogWarningOk);
                                                Button btnProductDialogWarningCancel = (Button) promptsView1.findViewById(R.id.btnProductDialogWarningCancel);

                                                // made these vars final for use in the method below
                                                final float myproductRate1 = myproductRate;
                                                final float mycost1 = mycost;
                                                final String barcode1 = barcode;
                                                final float stock1 = stock;
                                                final String mItemUnit = unit;

                                                btnProductDialogWarningOk.setOnClickListener(new OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {

                                                        ContentValues insert = new ContentValues();
                                                        insert.put("name", pname);
                                                        insert.put("code", code);
                                                        insert.put("unit_price", myproductRate1);
                                                        insert.put("cost", mycost1);
                                                        insert.put("category", cat);
                                                        insert.put("barcode", barcode1);
                                                        insert.put("stock", stock1);
                                                        insert.put("unit", mItemUnit);

                                                        if (addProductTaxSelected) {
                                                            insert.put("producttaxesgroupid", addProductTaxId);
                                                        } else
                                                            insert.put("producttaxesgroupid", 0);

                                                        long myrowId = -1;
                                                        try {
                                                            myrowId = myDatabase.insertOrThrow("myproducts", null, insert);
                                                        } catch (SQLiteConstraintException ex) {
                                                            // add failed
                                                        }

                                                        if (myrowId != -1) {
                                                            // save custom fields
                                                            if (c.getCount() > 0) {
                                                                c.moveToFirst();

                                                                do {
                                                                    int eid = c.getInt(c.getColumnIndex("_id"));
                                                                    String name = c.getString(c.getColumnIndex("name"));

                                                                    if (reservedProductFieldIds.contains(name)) {
                                                                        // do nothing
                                                                    } else {
                                                                        // The main dialog is still open behind the warning,
                                                                        // so its custom field views can still be read here.
                                                                        EditText et = (EditText) promptsView.findViewById(eid);
                                                                        String value = et.getText().toString();

                                                                        if (value == null || value.trim().length() == 0) {
                                                                            value = "";
                                                                        } else {
                                                                            value = et.getText().toString();
                                                                        }

                                                                        // insert it
                                                                        ContentValues myInsert = new ContentValues();
                                                                        myInsert.put("myproductsid", myrowId);
                                                                        myInsert.put("customproductfieldsid", eid);
                                                                        myInsert.put("value", value);

                                                                        try {
                                                                            myDatabase.insertOrThrow("customproductfieldvalues", null, myInsert);
                                                                        } catch (SQLiteConstraintException ex) {
                                                                            // add failed
                                                                        }
                                                                    }

                                                                } while (c.moveToNext());
                                                            }

                                                            // tie closing stock
                                                            String sqlStockRecord = "INSERT INTO stock_updates(myproductsid,unit,date_created,type,openingstock,closingstock) VALUES(" + myrowId + ",'" + MyHelper.clean(mItemUnit) + "','" + MyHelper.getCurrentTimeStamp() + "',0,0," + stock1 + ")";

                                                            myDatabase.execSQL(sqlStockRecord);
                                                        }

                                                        promptsView.dismiss();

                                                        if (myrowId == -1) {
                                                            Toast.makeText(getApplicationContext(), getString(R.string.unable_to_add_product), Toast.LENGTH_LONG).show();
                                                        } else {
                                                            Toast.makeText(getApplicationContext(), getString(R.string.product_added_), Toast.LENGTH_LONG).show();
                                                        }

                                                        promptsView1.dismiss();
                                                        promptsView.dismiss();

                                                        // Forces getCategories on the next addProducts so
                                                        // the new category appears in the suggestions.
                                                        CategoriesRetrieved = false; // make sure to get new categories

                                                        int counter = pref.getInt("productsAdded", 0);
                                                        counter += 1;

                                                        Editor edit = pref.edit();
                                                        edit.putInt("productsAdded", counter);
                                                        edit.commit();
                                                    }
                                                });

                                                btnProductDialogWarningCancel.setOnClickListener(new OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        // Cancelling closes only the warning, and the main
                                                        // dialog keeps its input.
                                                        promptsView1.dismiss();
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.invalid_code), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.empty_product_name), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.empty_category), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            btnProductDialogCancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    promptsView.dismiss();
                }
            });
        }
    }

    /**
     * Names of custom fields that the product dialog neither validates nor saves.
     */
    ArrayList<String> reservedProductFieldIds = new ArrayList<String>();
}
