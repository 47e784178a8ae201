package com.billing.system;
import android.accounts.AccountManagerCallback;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.AppCompatImageView;
import com.billing.system.adapters.MenuItemsAdapter;
import com.billing.system.helpers.MyHelper;
import com.billing.system.interfaces.LanguageChange;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.ArrayList;

//handles Settings activity
@SuppressWarnings({"deprecation", "unchecked"})
public class Settings extends Activity implements AccountManagerCallback<Bundle>,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LanguageChange {

    TextView txtServiceCharge, txtInvoiceNo, etItemUnit;
    int billNo;
    ArrayList<String> Categories = null;
    boolean CategoriesRetrieved = false;
    SQLiteDatabase myDatabase = null;
    // Static, so all instances share it. It must be assigned before any dialog here reads or
    // writes preferences.
    private static SharedPreferences pref;
    String ServiceChargeType = null;
    ArrayList<String> reservedProductFieldIds = new ArrayList<>();
    ArrayList<String> productUnitsList;

    public void invoiceNoDialog(){ //to set the next invoice number
        final Dialog promptsView = new Dialog(this);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.service_charge);
        promptsView.setCancelable(true);
        promptsView.show();
        TextView txtDesc = promptsView.findViewById(R.id.txtServiceChargeDesc);
        txtDesc.setVisibility(View.GONE);
        TextView textTitle = promptsView.findViewById(R.id.textType);
        textTitle.setVisibility(View.GONE);
        TextView txtDialogTitle = promptsView.findViewById(R.id.txtDialogTitle);
        txtDialogTitle.setText("Next Bill No");
        TextView txtMyServiceChargeType = promptsView.findViewById(R.id.txtMyServiceChargeType);
        txtMyServiceChargeType.setVisibility(View.GONE);
        TextView txtServiceChargeType = promptsView.findViewById(R.id.txtServiceChargeType);
        txtServiceChargeType.setVisibility(View.GONE);
        final EditText etDialog = promptsView.findViewById(R.id.etDialog);
        etDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] filterArray = new InputFilter[1];
        // Five digits cap the entry at 99999, and the number-only input type allows digits only,
        // so Integer.parseInt cannot overflow or see a sign here.
        filterArray[0] = new InputFilter.LengthFilter(5);
        etDialog.setFilters(filterArray);
        etDialog.setText(billNo + "");
        Button dialogButtonOK = promptsView.findViewById(R.id.btnDialogOk);
        dialogButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int parsed = 0;
                String getetDialogText = etDialog.getText().toString();
                if (getetDialogText != null && !getetDialogText.equals("")) {
                    parsed = Integer.parseInt(etDialog.getText().toString());
                }
                int billno = parsed;
                // An empty field or an all-zero entry such as "00000" both give 0, which is stored
                // as bill number 1.
                if (billno == 0) {
                    billno = 1;
                }

                billNo = billno;

                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("billno", billno);
                editor.apply();

                // This tests the parsed value rather than billno, so the message tells the user
                // when 1 was chosen for them.
                if (parsed == 0) {
                    Toast.makeText(getApplicationContext(), "Next Bill Number Set to 1!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Next Bill Number Set!", Toast.LENGTH_SHORT).show();
                }

                // The saved value is read back through the helper, so the label shows what the
                // helper returns rather than the typed text.
                billno = MyHelper.getNextBillNumber();
                billNo = billno;
                txtInvoiceNo.setText("Next Bill No: " + billno);
                promptsView.dismiss();
            }
        });
        Button dialogButtonCancel = promptsView.findViewById(R.id.btDialogCancel);
        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                promptsView.dismiss();
            }
        });
    }

    // Returns true only when no row in ordersinprocess has this order number.
    protected boolean noPendingBill(int billNo){
        String whole_sql = "SELECT * FROM ordersinprocess WHERE orderno="+billNo;
        Cursor cursor = myDatabase.rawQuery(whole_sql, null);
        if(cursor.getCount() == 0){
            cursor.close();
            return true;
        }else{
            cursor.close();
            return false;
        }
    }

    public void serviceChargeDialog() {
        String fixed = getString(R.string.fixed);
        String percentage = getString(R.string.percentage);
        // Each time the dialog opens, ServiceChargeType is reset to the fixed label, whatever type
        // is stored.
        String pChargetype = fixed;
        ServiceChargeType = pChargetype;
        final Dialog promptsView = new Dialog(this);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.service_charge);
        promptsView.setCancelable(true);
        promptsView.show();
        TextView txt = promptsView.findViewById(R.id.txtServiceChargeDesc);
        String desc = getString(R.string.taxDesc) + "<br />" + getString(R.string.setnot2include);
        txt.setText(Html.fromHtml(desc));
        TextView txtDialogTitle = promptsView.findViewById(R.id.txtDialogTitle);
        txtDialogTitle.setText(getString(R.string.service_charge_title));
        final TextView txtMyServiceChargeType = promptsView.findViewById(R.id.txtMyServiceChargeType);
        String myserviceChargeType = pref.getString("service_charge_type", fixed);
        if (myserviceChargeType.equals(percentage)){
            txtMyServiceChargeType.setText("%");
        }else{
            txtMyServiceChargeType.setText("");
        }
        final TextView txtServiceChargeType = promptsView.findViewById(R.id.txtServiceChargeType);
        txtServiceChargeType.setText(pref.getString("service_charge_type", fixed));
        txtServiceChargeType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label toggles only between the fixed and percentage texts; a stored type
                // matching neither leaves the click with no effect.
                if (txtServiceChargeType.getText().toString().equals(fixed)) {
                    txtServiceChargeType.setText(percentage);
                    txtMyServiceChargeType.setText("%");
                } else if (txtServiceChargeType.getText().toString().equals(percentage)) {
                    txtServiceChargeType.setText(fixed);
                    txtMyServiceChargeType.setText("");
                }
            }
        });
        final SharedPreferences.Editor editor = pref.edit();
        final EditText etDialog = promptsView.findViewById(R.id.etDialog);
        // A stored 0 shows as "0.0"; the five-character limit below allows values such as "12.5".
        etDialog.setText(pref.getFloat("service_charge", 0.0f) + "");

        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(5);
        etDialog.setFilters(filterArray);

        Button dialogButtonOK = promptsView.findViewById(R.id.btnDialogOk);

        dialogButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                float q = 0;
                String Dialog = etDialog.getText().toString();

                if (Dialog != null && !Dialog.equals(""))
                    q = Float.parseFloat(etDialog.getText().toString());
                else
                    etDialog.setText(q + "");

                editor.putFloat("service_charge", q);
                // The type is stored as the displayed text of R.string.fixed or
                // R.string.percentage, so later comparisons must use the same resource strings.
                editor.putString("service_charge_type", txtServiceChargeType.getText().toString());
                // commit writes synchronously, so the reads from pref below see the values just
                // saved.
                editor.commit();
                Toast.makeText(getApplicationContext(), getString(R.string.service_charge_set_), Toast.LENGTH_SHORT).show();

                // A zero charge shows the plain label. Otherwise 10 as a percentage shows as
                // "<title>: 10.0%", and a fixed charge has no suffix.
                if (pref.getFloat("service_charge", 0.0f) != 0.0f) {
                    String charge_type_add;
                        charge_type_add = "";
                    if(!pref.getString("service_charge_type", "").equals(fixed)){
                        if(pref.getString("service_charge_type", "").equals(percentage)){
                            charge_type_add = "%";
                        }
                    }
                    txtServiceCharge.setText(getString(R.string.service_charge_title) + ": " + pref.getFloat("service_charge", 0.0f) + charge_type_add);
                } else {
                    txtServiceCharge.setText(R.string.service_charge);
                }

                promptsView.dismiss();

            }
        });
        Button dialogButtonCancel = promptsView.findViewById(R.id.btDialogCancel);
        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                promptsView.dismiss();
            }
        });
    }

    public void getCategories() {
        // Categories starts as null, so it must be assigned a list before this is called.
        Categories.clear();
        Cursor cursor;
        String projection[] = {
                "_id",
                "category"};
        // The distinct query grouped by category gives one row per category. Column 1 is the
        // category name.
        cursor = myDatabase.query(true, "myproducts", projection, null,
                null, "category", null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Categories.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }

        // Set even when no categories exist, so the flag means the query ran, not that the list is
        // non-empty.
        CategoriesRetrieved = true;
    }
    // Adds one label-and-field row per field in the cursor, skipping names listed in
    // reservedProductFieldIds. The do-while reads the first row unchecked, so the cursor must hold
    // at least one row.
    public void addCustomFields(Cursor cursor, TableLayout layout){
        cursor.moveToFirst();
        do{
            String name = cursor.getString(cursor.getColumnIndex("name"));
            if(!reservedProductFieldIds.contains(name)) {
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                int length = cursor.getInt(cursor.getColumnIndex("maxlength"));
                int id = cursor.getInt(cursor.getColumnIndex("_id"));

                TableRow tr = new TableRow(this);
                TableRow.LayoutParams trparams = new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                TableRow.LayoutParams textParams = new TableRow.LayoutParams(
                        0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f);
                TableRow.LayoutParams etParams = new TableRow.LayoutParams(
                        0, TableRow.LayoutParams.WRAP_CONTENT, 1.5f);
                // Weights 0.5 and 1.5 out of 2 give the label a quarter of the row width and the
                // field three quarters.
                tr.setWeightSum(2f);
                tr.setLayoutParams(trparams);

                TextView header = new TextView(this);
                header.setLayoutParams(textParams);
                // Only the displayed label is localised; the stored name stays "Discount".
                if(name.equals("Discount")){
                    name = getString(R.string.discount);
                }
                header.setText(name);

                EditText requiredField = new EditText(this);
                requiredField.setLayoutParams(etParams);
                // The row's _id becomes the view id, so an entered value can be looked up by field
                // id.
                requiredField.setId(id);
                requiredField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                requiredField.setTextColor(Color.WHITE);
                // Type 1 allows whole numbers and type 2 allows decimals. Any other type keeps the
                // text input set above.
                if(type == 1){
                    requiredField.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                if(type == 2){
                    requiredField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
                requiredField.setTextColor(Color.BLACK);
                requiredField.setTextSize((float) 13);
                // Fields of up to 15 characters stay on one line; longer limits wrap to at most
                // three lines.
                if(length <= 15) {
                    requiredField.setSingleLine(true);
                }else{
                    requiredField.setSingleLine(false);
                    requiredField.setMaxLines(3);
                }
                InputFilter[] filterArray = new InputFilter[1];
                filterArray[0] = new InputFilter.LengthFilter(length);
                requiredField.setFilters(filterArray);
                requiredField.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);

                tr.addView(header);
                tr.addView(requiredField);
                layout.addView(tr, new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            }

        }while(cursor.moveToNext());
    }

    // Rebuilds the list on every call. Entries read "shortform - fullform" and are sorted by
    // shortform.
    private void initalizeProductUnitsList() {
        productUnitsList = new ArrayList<>();

        String query = "SELECT * FROM unitofmeasure ORDER BY shortform ASC";
        Cursor cursor = myDatabase.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                String item = cursor.getString(cursor.getColumnIndex("shortform")) +
                        " - " +
                        cursor.getString(cursor.getColumnIndex("fullform"));
                productUnitsList.add(item);
            } while (cursor.moveToNext());
        }

        cursor.close();
    }

    private void showProductUnits() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.menulisting);
        dialog.show();

        // productUnitsList must already be filled by initalizeProductUnitsList, or the adapter
        // gets null.
        ListView menuListView = ((ListView) dialog.findViewById(R.id.menuListView));
        TextView txtMenuTitle = ((TextView) dialog.findViewById(R.id.txtMenuTitle));
        AppCompatImageView imageButtonAdd = dialog.findViewById(R.id.imgAdd);
        imageButtonAdd.setVisibility(View.VISIBLE);
        txtMenuTitle.setText(getString(R.string.unitofmeasure));
        imageButtonAdd.setVisibility(View.GONE);

        MenuItemsAdapter unitsAdapter = new MenuItemsAdapter(this, productUnitsList, 1);
        menuListView.setAdapter(unitsAdapter);
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                String data = productUnitsList.get(position);
                String unit = data == null ? "PCS" : data;

                // Only the short form goes in the field, so "kg - Kilogram" becomes "kg". An entry
                // without " -" shows "Select".
                if (unit.contains(" -")) {
                    String[] cat = unit.split(" -");
                    unit = cat[0];
                } else {
                    unit = "Select";
                }
                etItemUnit.setText(unit);
            }
        });
    }

}
