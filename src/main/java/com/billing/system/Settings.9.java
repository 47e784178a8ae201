package com.billing.system;
import android.accounts.AccountManagerCallback;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.billing.system.background.MyDialog;
import com.billing.system.helpers.MyHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.billing.system.interfaces.LanguageChange;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.ArrayList;

public class Settings extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, AccountManagerCallback<Bundle>,LanguageChange{

	private static SharedPreferences pref;
	boolean toEnableExternalBarcodeScanner;
	/**
	 * This default of 400 is also the fallback used whenever an entered timeout is missing or out
	 * of range.
	 */
	long externalBarcodeScannerTimeout=400L;
	SQLiteDatabase myDatabase=null;
	/**
	 * Holds field names, not myid values: it is compared against display names when a product
	 * field is tapped.
	 */
	ArrayList<String> reservedProductFieldIds=new ArrayList<String>();

	protected void viewReservedProductField(String name) {
        if(name.equals("Serial")){
            Cursor cr=myDatabase.rawQuery("SELECT includeinreceipt FROM customproductfields WHERE myid='serial'",null);
            int count=cr.getCount();
            boolean state=false;
            if(count==1){
                cr.moveToFirst();
                String checkstate=cr.getString(cr.getColumnIndex("includeinreceipt"));
                // For Serial the checkbox is ticked only when the row holds "0", because "0" in
                // includeinreceipt means included. If the row is missing or there is more than
                // one, the box starts unticked.
                if(checkstate.equals("0")){state=true;}
            }
            checkBoxField(name,getString(R.string.serialDesc),state,getString(R.string.include_in_receipt),"UPDATE customproductfields SET includeinreceipt='0' WHERE myid='serial'","UPDATE customproductfields SET includeinreceipt='1' WHERE myid='serial'"); //field name,description,state,chkbox header,update query if checked,update query if unchecked
        }
        else if(name.equals("Stock")){stockQtyDialog();}
        else if(name.equals("Barcode")){barcodeSettings();}
        else if(name.equals("Tax") || name.equals("Product Tax")){checkBoxProductTaxField();}
        else if(name.equals("Discount")){
            Cursor cr=myDatabase.rawQuery("SELECT productstructure FROM customproductfields WHERE myid='productdiscount'",null);
            int count=cr.getCount();
            boolean state=true;
            if(count==1){
                cr.moveToFirst();
                String checkstate=cr.getString(cr.getColumnIndex("productstructure"));
                // productstructure holds the strings 'true' and 'false'. Only the exact string
                // "false" unticks the box, so a missing row or any other text counts as enabled.
                if(checkstate.equals("false")){state=false;}
            }
            checkBoxField(name,getString(R.string.set_product_wise_or_item_wise_discount),state,getString(R.string.use_product_wise_or_item_wise_discounts),"UPDATE customproductfields SET productstructure='true' WHERE myid='productdiscount'","UPDATE customproductfields SET productstructure='false' WHERE myid='productdiscount'");
        }
        else if(name.equals("Rate")){
            Cursor cr=myDatabase.rawQuery("SELECT includeinreceipt FROM customproductfields WHERE myid='rate'",null);
            int count=cr.getCount();
            boolean state=true;
            if(count==1){
                cr.moveToFirst();
                String checkstate=cr.getString(cr.getColumnIndex("includeinreceipt"));
                // For Rate, and Quantity below, the default flips: with no single matching row the
                // box starts ticked. Any value other than "0" unticks it.
                if(!checkstate.equals("0")){state=false;}
            }
            checkBoxField(name,getString(R.string.rateDesc),state,getString(R.string.include_in_receipt),"UPDATE customproductfields SET includeinreceipt='0' WHERE myid='rate'","UPDATE customproductfields SET includeinreceipt='1' WHERE myid='rate'");
        }
        else if(name.equals("Quantity")){
            Cursor cr=myDatabase.rawQuery("SELECT includeinreceipt FROM customproductfields WHERE myid='itemqty'",null);
            int count=cr.getCount();
            boolean state=true;
            if(count==1){
                cr.moveToFirst();
                String checkstate=cr.getString(cr.getColumnIndex("includeinreceipt"));
                if(!checkstate.equals("0")){state=false;}
            }
            checkBoxField(name,getString(R.string.rateDesc),state,getString(R.string.include_in_receipt),"UPDATE customproductfields SET includeinreceipt='0' WHERE myid='itemqty'","UPDATE customproductfields SET includeinreceipt='1' WHERE myid='itemqty'");
        }
        else if(name.equals("Code")){checkBoxCodeField();}
        else if(name.equals("Weight")){checkBoxWeightField();}
        else if(name.equals("Cost")){
            // Cost uses productstructure to switch the field on or off, with the same
            // 'true'/'false' strings as Discount and Barcode.
            Cursor cr=myDatabase.rawQuery("SELECT productstructure FROM customproductfields WHERE myid='cost'",null);
            int count=cr.getCount();
            boolean state=true;
            if(count==1){
                cr.moveToFirst();
                String checkstate=cr.getString(cr.getColumnIndex("productstructure"));
                if(checkstate.equals("false")){state=false;}
            }

            checkBoxField(name,getString(R.string.costDesc),state,getString(R.string.usecost),"UPDATE customproductfields SET productstructure='true' WHERE myid='cost'","UPDATE customproductfields SET productstructure='false' WHERE myid='cost'");
        }

    }

    /**
     * The Barcode setting lives partly in the customproductfields row (on/off) and partly in
     * SharedPreferences (camera action, wait time, external scanner flag and timeout). Pressing OK
     * writes both.
     */
    private void barcodeSettings() {
        Cursor cr=myDatabase.rawQuery("SELECT productstructure FROM customproductfields WHERE myid='barcode'",null);
        int count=cr.getCount();
        boolean state=true;
        if(count==1){
            cr.moveToFirst();
            String checkstate=cr.getString(cr.getColumnIndex("productstructure"));
            if(checkstate.equals("false")){state=false;}
        }

        String desc=getString(R.string.barcodeDesc);
        String goalBarcode=getString(R.string.use_barcode);
        // 0 means show a dialog after a camera scan and 1 means wait. Any other stored value is
        // treated like 0 by the radio setup below.
        final int action=pref.getInt("camera_barcode_action", 0);
        final long waittime=pref.getLong("camera_barcode_waittime",400L);
        final Dialog promptsView = new Dialog(this);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        promptsView.setContentView(R.layout.barcode_settings);
        promptsView.setCancelable(true);
        promptsView.show();

        TextView txtCustomDialogTitle=(TextView) promptsView.findViewById(R.id.txtCustomDialogTitle);
        TextView txtCustomDialogText=(TextView) promptsView.findViewById(R.id.txtCustomDialogText);
        TextView txtBarcodeReadOutTime=(TextView) promptsView.findViewById(R.id.txtBarcodeReadOutTime);
        final CheckBox cbUseBarcode=(CheckBox) promptsView.findViewById(R.id.cbUseBarcode);
        final CheckBox cbEnableBarcodeExternal=(CheckBox) promptsView.findViewById(R.id.cbEnableBarcodeExternal);
        final EditText etBarcodeReadOutTime=(EditText) promptsView.findViewById(R.id.etBarcodeReadOutTime);
        final EditText etBarcodeReadWaitTime=(EditText) promptsView.findViewById(R.id.etBarcodeReadWaitTime);
        TextView txtBarcodeExterrnalDesc=(TextView) promptsView.findViewById(R.id.txtBarcodeExterrnalDesc);
        TextView txtCBActDesc=(TextView) promptsView.findViewById(R.id.txtCBActDesc);
        TextView txtBSActDesc=(TextView) promptsView.findViewById(R.id.txtBSActDesc);
        final RadioButton rdCBShowDialog=(RadioButton) promptsView.findViewById(R.id.rdCBShowDialog);
        final RadioButton rdCBWait=(RadioButton) promptsView.findViewById(R.id.rdCBWait);


        txtCustomDialogTitle.setText(getString(R.string.barcode)+" "+getString(R.string.settings));
        txtCustomDialogText.setText(Html.fromHtml(desc));
        txtBarcodeReadOutTime.setText(Html.fromHtml("<small>"+getString(R.string.barcode_read_time_out_desc)+"</small>"));
        cbUseBarcode.setText(goalBarcode);

        if(action==1){
            rdCBWait.setChecked(true);
            // The wait-time box is filled only when the wait action is active. Otherwise it starts
            // empty, and choosing "wait" without typing a number saves action 0.
            etBarcodeReadWaitTime.setText(""+waittime);
        }else{
            rdCBShowDialog.setChecked(true);
        }
        String cameraAction = getString(R.string.camera_barcode_scanner);
        String bsMachineAction = getString(R.string.barcode_scanner_machine_desc);
        txtCBActDesc.setText(Html.fromHtml("<b>"+cameraAction+"</b><br />"+getString(R.string.cb_action_desc)));
        txtBSActDesc.setText(Html.fromHtml("<b>"+bsMachineAction+"</b>"));

        final RelativeLayout rloutBarcodeExternal=(RelativeLayout) promptsView.findViewById(R.id.rloutBarcodeExternal);
        final RelativeLayout rloutCameraBarcodeSettings=(RelativeLayout) promptsView.findViewById(R.id.rloutCameraBarcodeSettings);

        // When barcodes are off, both settings blocks start hidden. The checkbox listener below is
        // the only thing that shows them again.
        if(state!=false){
            cbUseBarcode.setChecked(true);
        }
        else{
            cbUseBarcode.setChecked(false);
            rloutCameraBarcodeSettings.setVisibility(View.GONE);
            rloutBarcodeExternal.setVisibility(View.GONE);
        }

        if(toEnableExternalBarcodeScanner){
            cbEnableBarcodeExternal.setChecked(true);
        }
        String barCodeReadTime=""+externalBarcodeScannerTimeout;
        etBarcodeReadOutTime.setText(barCodeReadTime);

        cbUseBarcode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(cbUseBarcode.isChecked()){
                    rloutCameraBarcodeSettings.setVisibility(View.VISIBLE);
                    rloutBarcodeExternal.setVisibility(View.VISIBLE);
                }
                else{
                    rloutCameraBarcodeSettings.setVisibility(View.GONE);
                    rloutBarcodeExternal.setVisibility(View.GONE);
                }
            }
        });

        txtBarcodeExterrnalDesc.setText(Html.fromHtml(getString(R.string.barcodeusedesc)));

        Button Ok = (Button) promptsView.findViewById(R.id.btnCustomDialogOk);
        Ok.setText(getString(R.string.ok));
        Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The dialog is dismissed first, but its views are still readable through the
                // captured references, so the values read below are the ones the user entered.
                promptsView.dismiss();
                SharedPreferences.Editor editor = pref.edit();
                if(rdCBWait.isChecked()){
                    String waitTime=etBarcodeReadWaitTime.getText().toString();
                    if(MyHelper.isValueInteger(waitTime)){
                        long time=Long.parseLong(waitTime);
                        // A wait time is kept only within 200..4000. Outside that range, or if the
                        // text is not an integer, the camera action falls back to 0 (show dialog)
                        // and the last stored wait time is left as it was.
                        if(time>=200 && time<=4000){
                            editor.putInt("camera_barcode_action", 1);
                            editor.putLong("camera_barcode_waittime", time);
                        }else{
                            editor.putInt("camera_barcode_action", 0);
                        }
                    }else{
                        editor.putInt("camera_barcode_action", 0);
                    }

                }else{
                    editor.putInt("camera_barcode_action", 0);

                }
                if(cbUseBarcode.isChecked()){
                    myDatabase.execSQL("UPDATE customproductfields SET productstructure='true' WHERE myid='barcode'");
                    if(cbEnableBarcodeExternal.isChecked()){
                        toEnableExternalBarcodeScanner=true;
                        editor.putBoolean("enable_external_barcode_scanner", true);
                        String readTimeout = etBarcodeReadOutTime.getText().toString();
                        long timeOut=400L;
                        // the timeout is only stored when the entered value is a number
                        if(MyHelper.isValueInteger(readTimeout)){
                            timeOut = Long.parseLong(readTimeout);
                            // A number outside 400..4000 is replaced by 400, the same default as
                            // the field initialiser and the unchecked branch. For example, 150 is
                            // saved as 400 and 5000 is saved as 400.
                            if(timeOut < 400 || timeOut > 4000){
                                timeOut=400L;
                            }
                            externalBarcodeScannerTimeout=timeOut;
                            editor.putLong("enable_barcode_scanner_timeout", timeOut);
                        }

                    }else{
                        toEnableExternalBarcodeScanner=false;
                        editor.putBoolean("enable_external_barcode_scanner", false);
                    }
                }else{
                    myDatabase.execSQL("UPDATE customproductfields SET productstructure='false' WHERE myid='barcode'");
                    toEnableExternalBarcodeScanner=false;
                    editor.putBoolean("enable_external_barcode_scanner", false);
                    // Turning barcodes off also resets the stored scanner timeout to 400. A later
                    // re-enable then starts from the default unless a new number is entered.
                    editor.putLong("enable_barcode_scanner_timeout", 400L);
                }
                // commit() writes every pref set in this click in one synchronous step, so the
                // action, wait time, external flag and timeout are saved together.
                editor.commit();
            }
        });
        Button Cancel = (Button) promptsView.findViewById(R.id.btnCustomDialogCancel);
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                promptsView.dismiss();
            }
        });

    }

    protected void viewCustomFields() {
        final ArrayList<String> customProductFields = new ArrayList<>();
        String[] mandatoryColumns = {"_id", "name", "myid"};
        // distinct=true with groupBy "name" gives one list entry per name. If two rows share a
        // name, tapping that name later matches both rows and the edit dialog will not open.
        Cursor customFieldCursor = myDatabase.query(true, "customproductfields", mandatoryColumns, null, null, "name", null, null, null);

        if(customFieldCursor.moveToFirst()){
            do {
                customFieldCursor.getString(customFieldCursor.getColumnIndex("name"));
                customProductFields.add(customFieldCursor.getString(customFieldCursor.getColumnIndex("name")));
            } while (customFieldCursor.moveToNext());
        }
        customFieldCursor.close();

        final Dialog promptsView = new Dialog(this);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        promptsView.setContentView(R.layout.menulisting);
        promptsView.show();

        TextView txtMenuTitle=(TextView) promptsView.findViewById(R.id.txtMenuTitle);

        txtMenuTitle.setText(R.string.product_fields);
        // Positions in this adapter equal indexes in customProductFields, and onItemClick relies
        // on that to look up the tapped name.
        ArrayAdapter adapter= new ArrayAdapter(this, R.layout.menuitems, R.id.item ,customProductFields);
        ListView listView1 = (ListView) promptsView.findViewById(R.id.menuListView);
        listView1.setAdapter(adapter);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int itempos, long arg3) {
                promptsView.dismiss();
                // Routing goes by display name: anything in reservedProductFieldIds, plus
                // "Discount" and "Weight", opens its fixed settings dialog, and everything else
                // opens the editable custom-field dialog. A new reserved field needs its name here
                // or in that list, and a branch in viewReservedProductField.
                if(!reservedProductFieldIds.contains(customProductFields.get(itempos)) && !customProductFields.get(itempos).equals("Discount") && !customProductFields.get(itempos).equals("Weight")){
                    String itemname = customProductFields.get(itempos);
                    customFieldSelectedDialog( itemname);
                }
                else{
                    String itemname = customProductFields.get(itempos);
                    viewReservedProductField(itemname);
                }
            }
        });
    }
    public String clean(String s){
        String input=s;
        // Doubling single quotes is how SQL escapes them inside a '...' literal. For example,
        // Men's becomes Men''s. The result is only safe to use between single quotes.
        if(input.contains("'")){
            input=input.replaceAll("'", "''");
        }
        return input;
    }
    protected void customFieldSelectedDialog(final String customField) {
        int showDialog=0;
        String[] mandatoryColumns = {
                "_id",
                "myid",
                "name",
                "description",
                "type",
                "receiptname",
                "mandatory",
                "includeinreceipt",
                "maxlength",
                "productstructure",
                "deletable"
        };
        // The name is embedded as an SQL string literal, so clean() must run on it first to keep
        // quotes inside the literal.
        Cursor customFieldCursor = myDatabase.query("customproductfields", mandatoryColumns, "name='"+clean(customField)+"'", null, null, null, null);

        if(customFieldCursor.getCount()==1){
            ArrayList<String> idlist = new ArrayList<String>();
            customFieldCursor.moveToFirst();
            String CFMyId = customFieldCursor.getString(customFieldCursor.getColumnIndex("myid"));
            // idlist is always empty at this point, so exactly one row with this name always opens
            // the dialog. No match, or duplicate names, falls through to the "unable to view"
            // toast.
            if(!idlist.contains(CFMyId)){showDialog=1;}
            else{showDialog=0;}
        }
        if(showDialog==1){
            customFieldCursor.moveToFirst();
            // Column 0 is "_id", because it is first in mandatoryColumns. Updates and deletes go
            // through this id, so renaming a field in the dialog still finds its row.
            final int custFieldId = customFieldCursor.getInt(0);
            final Dialog promptsView = new Dialog(this);
            promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            promptsView.setContentView(R.layout.custom_fields);
            promptsView.setCancelable(true);
            promptsView.show();

            final EditText etFieldName = (EditText) promptsView.findViewById(R.id.etFieldName);
            final EditText etReceiptLable = (EditText) promptsView.findViewById(R.id.etReceiptLable);
            final EditText etFieldDescription = (EditText) promptsView.findViewById(R.id.etFieldDescription);
            final EditText etMaxLength = (EditText) promptsView.findViewById(R.id.etMaxLength);
            final Spinner spinnerFieldType= (Spinner) promptsView.findViewById(R.id.spinnerFieldType);
            final Spinner spinnerFieldReceiptInclude= (Spinner) promptsView.findViewById(R.id.spinnerFieldReceiptInclude);
            final Spinner spinnerFieldMandatory= (Spinner) promptsView.findViewById(R.id.spinnerFieldMandatory);
            ArrayList<String> list =new ArrayList<String>();
            ArrayList<String> list1 = new ArrayList<String>();
            list.add(getString(R.string.text));
            list.add(getString(R.string.number));
            list.add(getString(R.string.decimal));
            list1.add(getString(R.string.yes));
            list1.add(getString(R.string.no));

            spinnerFieldType.setAdapter(new ArrayAdapter<String>(this, R.layout.woodviewpmethods,list));
            spinnerFieldReceiptInclude.setAdapter(new ArrayAdapter<String>(this, R.layout.woodviewpmethods,list1));
            spinnerFieldMandatory.setAdapter(new ArrayAdapter<String>(this, R.layout.woodviewpmethods,list1));

            int type=customFieldCursor.getInt(customFieldCursor.getColumnIndex("type"));
            int include=customFieldCursor.getInt(customFieldCursor.getColumnIndex("includeinreceipt"));
            int mandate=customFieldCursor.getInt(customFieldCursor.getColumnIndex("mandatory"));
            // Stored codes map straight onto spinner positions: type 0 = text, 1 = number, 2 =
            // decimal, and include/mandatory 0 = yes, 1 = no. Out-of-range values are shown as
            // position 0 so setSelection never gets an invalid index.
            if(type<0 || type>=3){type=0;}
            if(include<0 || include>=2){include=0;}
            if(mandate<0 || mandate>=2){mandate=0;}
            etMaxLength.setText(""+customFieldCursor.getInt(customFieldCursor.getColumnIndex("maxlength")));
            etFieldName.setText(customFieldCursor.getString(customFieldCursor.getColumnIndex("name")));
            etFieldDescription.setText(customFieldCursor.getString(customFieldCursor.getColumnIndex("description")));
            etReceiptLable.setText(customFieldCursor.getString(customFieldCursor.getColumnIndex("receiptname")));
            spinnerFieldType.setSelection(type);
            spinnerFieldReceiptInclude.setSelection(include);
            spinnerFieldMandatory.setSelection(mandate);
            // "Sr No" is locked: its name and description cannot be edited, its type is forced to
            // number (1) and mandatory to no (1). The Remove button below also refuses to delete
            // it.
            if(customField.equals("Sr No")){
                etFieldName.setEnabled(false);
                etFieldDescription.setEnabled(false);
                spinnerFieldType.setSelection(1);
                spinnerFieldType.setEnabled(false);
                spinnerFieldMandatory.setSelection(1);
                spinnerFieldMandatory.setEnabled(false);
            }

            Button btReceiptOk = (Button) promptsView.findViewById(R.id.btnReceiptOk);
            btReceiptOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String name= etFieldName.getText().toString();
                    String receipt = etReceiptLable.getText().toString();
                    String discription=etFieldDescription.getText().toString();
                    String maxlength=etMaxLength.getText().toString();
                    if(name==null || name.trim().length()==0 || discription==null || discription.trim().length()==0){
                        Toast.makeText(getApplicationContext(), getString(R.string.invalid_value), Toast.LENGTH_SHORT).show();
                    }else if(spinnerFieldReceiptInclude.getSelectedItemPosition()==0 && (receipt==null || receipt.trim().length()==0)){
                        MyDialog.showShortToast(getApplicationContext(), getString(R.string.empty_receipt_lable));
                    }else if(maxlength==null || maxlength.trim().length()==0 || Integer.parseInt(maxlength)==0){
                        MyDialog.showShortToast(getApplicationContext(), getString(R.string.invalid_max_length));

                    }else{
                        int includeType=spinnerFieldType.getSelectedItemPosition();
                        int includeReceipt=spinnerFieldReceiptInclude.getSelectedItemPosition();
                        int mandatory=spinnerFieldMandatory.getSelectedItemPosition();

                        ContentValues updateMainDb=new ContentValues();
                        updateMainDb.put("name", name);
                        updateMainDb.put("description", discription);
                        updateMainDb.put("type", includeType);
                        // Max length is stored as the text the user typed, not as a parsed number.
                        updateMainDb.put("maxlength", maxlength);
                        updateMainDb.put("receiptname", receipt);
                        updateMainDb.put("mandatory", mandatory);
                        updateMainDb.put("includeinreceipt", includeReceipt);
                        // The update matches on _id, not name, so it touches exactly the row that
                        // was opened even if the name changes in the same edit.
                        String whereClause="_id="+custFieldId;
                        int numberOfEntriesUpdated = myDatabase.update("customproductfields", updateMainDb, whereClause, null);
                        String result="";
                        if(numberOfEntriesUpdated > 0){
                            result=getString(R.string.field_updated_successfully);
                        }else{
                            result=getString(R.string.unable_to_update_field);
                        }
                        MyDialog.showLongToast(getApplicationContext(), result);
                        promptsView.dismiss();
                    }
                }
            });
            Button btReceiptCancel = (Button) promptsView.findViewById(R.id.btReceiptCancel);
            // The second button is relabelled Remove, so cancelling is done by dismissing the
            // dialog, which setCancelable(true) allows.
            btReceiptCancel.setText(getString(R.string.remove));
            btReceiptCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    promptsView.dismiss();
                    if(customField.equals("Sr No")){
                        MyDialog.showShortToast(getApplicationContext(), getString(R.string.cannot_delete));
                    }else{
                        confirmRemoveCustomField(custFieldId, customField);
                    }

                }
            });
        }else{
            MyDialog.showLongToast(getApplicationContext(), getString(R.string.unable_to_view_field));
        }

    }

    protected void confirmRemoveCustomField(final int custFieldId, String fieldName) {
        String message=getString(R.string.remCustomField)+"\n\n" +
                "\tField name: "+fieldName;
        MyDialog.getConfirmDialog(this, getString(R.string.confirm_remove), message, getString(R.string.yes), getString(R.string.no), true, new AlertMagnatic() {

            @Override
            public void PositiveMethod(DialogInterface dialog, int id) {
                // custFieldId is an int, so it can be concatenated into the statement without
                // quoting. The delete runs only on the positive answer, and the negative answer
                // leaves the row in place.
                myDatabase.execSQL("DELETE FROM customproductfields WHERE _id="+custFieldId);
                MyDialog.showLongToast(getApplicationContext(), getString(R.string.product_field_deleted));
            }

            @Override
            public void NegativeMethod(DialogInterface dialog, int id) {

            }
        });
    }

}
