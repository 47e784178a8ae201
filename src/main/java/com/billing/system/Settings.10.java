package com.billing.system;

import android.accounts.AccountManagerCallback;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.billing.system.background.MyDialog;
import com.billing.system.helpers.MyHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.billing.system.interfaces.LanguageChange;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;
import java.util.ArrayList;

/**
 * Settings screen that edits the product database and logo preferences through dialogs. All
 * database work goes through myDatabase, which must be open before any of these methods run.
 */
@SuppressWarnings("deprecation")
public class Settings extends Activity implements AccountManagerCallback<Bundle>,GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener ,LanguageChange{

	private static SharedPreferences pref;
	SQLiteDatabase myDatabase = null;
	Bitmap logoBitmap=null;
	protected void addCustomField(){
		final Dialog promptsView=new Dialog(this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		promptsView.setContentView(R.layout.custom_fields);
		promptsView.setCancelable(true);
		promptsView.show();
		String eula = getString(R.string.productFieldsTermsExplanation);
		TextView termsExplained=(TextView) promptsView.findViewById(R.id.txtDesc);
		final EditText etFieldName=(EditText) promptsView.findViewById(R.id.etFieldName);
		final EditText etReceiptLable=(EditText) promptsView.findViewById(R.id.etReceiptLable);
		final EditText etMaxLength=(EditText) promptsView.findViewById(R.id.etMaxLength);
		final EditText etFieldDescription=(EditText) promptsView.findViewById(R.id.etFieldDescription);
		final Spinner spinnerFieldType=(Spinner)promptsView.findViewById(R.id.spinnerFieldType);
		final Spinner spinnerFieldReceiptInclude=(Spinner)promptsView.findViewById(R.id.spinnerFieldReceiptInclude);
		final Spinner spinnerFieldMandatory=(Spinner)promptsView.findViewById(R.id.spinnerFieldMandatory);
		termsExplained.setText(Html.fromHtml(eula));
		ArrayList<String> spinnerArrayFieldsType= new ArrayList<>();
		ArrayList<String> spinnerArrayMandatoryFlag=new ArrayList<>();
		spinnerArrayFieldsType.add(getString(R.string.text));
		spinnerArrayFieldsType.add(getString(R.string.number));
		spinnerArrayFieldsType.add(getString(R.string.decimal));
		spinnerArrayMandatoryFlag.add(getString(R.string.yes));
		spinnerArrayMandatoryFlag.add(getString(R.string.no));
		spinnerFieldType.setAdapter(new ArrayAdapter<>(this,R.layout.woodviewpmethods,spinnerArrayFieldsType));
		spinnerFieldReceiptInclude.setAdapter(new ArrayAdapter<>(this,R.layout.woodviewpmethods,spinnerArrayMandatoryFlag));
		spinnerFieldMandatory.setAdapter(new ArrayAdapter<>(this,R.layout.woodviewpmethods,spinnerArrayMandatoryFlag));
		Button addCustomField=(Button) promptsView.findViewById(R.id.btnReceiptOk);
		addCustomField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String str_fieldname = etFieldName.getText().toString();
				String str_fielddescription = etFieldDescription.getText().toString();
				String str_fieldReceiptLable = etReceiptLable.getText().toString();
				String str_fieldMaxLength = etMaxLength.getText().toString();
				if(str_fieldname.trim().length()==0
						|| str_fielddescription==null
						|| str_fielddescription.trim().length()==0) {
					Toast.makeText(getApplicationContext(),getString(R.string.invalid_value), Toast.LENGTH_SHORT).show();
				}
				else if(spinnerFieldReceiptInclude.getSelectedItemPosition()==0 && str_fieldReceiptLable.trim().length()==0)
					MyDialog.showShortToast(getApplicationContext(),getString(R.string.empty_receipt_lable));
				else if(str_fieldMaxLength.trim().length()==0 || Integer.parseInt(str_fieldMaxLength)==0)
					MyDialog.showShortToast(getApplicationContext(),getString(R.string.invalid_max_length));
				else {
					// Spinner positions are stored as they are: type 0 text, 1 number, 2 decimal.
					// For the other two spinners, 0 means yes and 1 means no.
					int fieldtype = spinnerFieldType.getSelectedItemPosition();
					int flagReceiptInclude = spinnerFieldReceiptInclude.getSelectedItemPosition();
					int mandatoryFlag =spinnerFieldMandatory.getSelectedItemPosition();
					ContentValues values = new ContentValues();
					// Only the name passes through clean(). The description and receipt label are
					// stored as typed.
					values.put("name", clean(str_fieldname));
					values.put("description", str_fielddescription);
					values.put("maxlength", str_fieldMaxLength);
					values.put("type", fieldtype);
					values.put("receiptname",str_fieldReceiptLable);
					values.put("mandatory", mandatoryFlag);
					values.put("productstructure","true");
					values.put("includeinreceipt",flagReceiptInclude);
					String str_infoToShow;
					// insertOrThrow raises SQLiteConstraintException when a table constraint is
					// broken. That case becomes a failure message instead of a crash, and the
					// dialog closes either way.
					try {
						myDatabase.insertOrThrow("customproductfields", null, values);
						str_infoToShow = getString(R.string.field_created_successfully);
					}catch (SQLiteConstraintException e) {
						str_infoToShow = getString(R.string.unable_to_add_field_);
					}
					MyDialog.showLongToast(getApplicationContext(),str_infoToShow);
					promptsView.dismiss();
				}
			}
		});
		Button btReceiptCancel=(Button) promptsView.findViewById(R.id.btReceiptCancel);
		btReceiptCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				promptsView.dismiss();
			}
		});
	}



	/**
	 * Renames a category by rewriting every product row that holds the old name, so all products
	 * in it move together.
	 */
	public void changeCategory(final String cat) {
		final Dialog promptsView = new Dialog(this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		promptsView.setContentView(R.layout.one_edittext_dialog);
		promptsView.setCancelable(true);
		promptsView.show();
		final EditText etDialog=(EditText) promptsView.findViewById(R.id.etDialog);
		etDialog.setText(cat);
		// New input is capped at 25 characters.
		etDialog.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
		TextView txtDialogTitle=(TextView) promptsView.findViewById(R.id.txtDialogTitle);
		txtDialogTitle.setText(R.string.modify_category);
		Button btnDialogOk=(Button) promptsView.findViewById(R.id.btnDialogOk);
		btnDialogOk.setText(R.string.set);
		btnDialogOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(etDialog.getText().toString()==null || etDialog.getText().toString().trim().length()==0) {
					Toast.makeText(getApplicationContext(),getString(R.string.empty_category_name), Toast.LENGTH_SHORT).show();
				} else {
					// Both the new and the old name pass through clean() before they are put into
					// the SQL text, so they match the way names were stored.
					String temp = "UPDATE myproducts SET category='" + clean(etDialog.getText().toString()) + "' WHERE category='" + clean(cat) + "'";
					myDatabase.execSQL(temp);
					Toast.makeText(getApplicationContext(), R.string.category_name_modified, Toast.LENGTH_LONG).show();
				}
				// The dialog closes even after the empty-name warning, so the user must reopen it
				// to try again.
				promptsView.dismiss();
			}
		});
		Button btDialogCancel=(Button) promptsView.findViewById(R.id.btDialogCancel);
		btDialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
	}

	/**
	 * Lists each distinct product category once. Picking one renames it when type is 0 or adds it
	 * to the bill-wise tax exemption list when type is 1. Any other type only closes the list.
	 */
	protected void categoriesDialog(final int type) {

		final ArrayList<String> myList=new ArrayList<>();
		String[] columns={"_id","category"};
		// The distinct flag and the grouping on category give one row per category name.
		Cursor cursor=myDatabase.query(true, "myproducts", columns, null, null, "category", null, null, null);
		if(cursor.moveToFirst()){
			do{
				String categoryName=cursor.getString(cursor.getColumnIndex("category"));
				myList.add(categoryName);
			}while(cursor.moveToNext());
		}
		cursor.close();

		final Dialog dialog=new Dialog(this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.menulisting);
		TextView txtTitle=(TextView) dialog.findViewById(R.id.txtMenuTitle);
		txtTitle.setText(R.string.categories);
		ArrayAdapter<String> listAdapter;
		listAdapter=new ArrayAdapter<>(this, R.layout.menuitems,R.id.item, myList);
		// With no categories the dialog is never shown, so the list setup below has no visible
		// effect.
		if(myList.size()==0) MyDialog.showLongToast(this,getString(R.string.no_entries_found));
		else dialog.show();
		ListView list=(ListView) dialog.findViewById(R.id.menuListView);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
									long id) {
				dialog.dismiss();
				String cat=myList.get(position);
				if(type==0){
					changeCategory(cat);
				}else if(type==1){
					addCategory2BillWiseExemption(cat);
				}
			}
		});

	}

	/**
	 * Adds a category to the bill-wise exemption table at most once, then refreshes the exemption
	 * list.
	 */
	protected void addCategory2BillWiseExemption(String cat) {
		cat=MyHelper.clean(cat);
		String temp="SELECT _id FROM billwisetaxexemptioncatgories WHERE category='"+cat+"'";
		Cursor cursor=myDatabase.rawQuery(temp,null);
		// The insert runs only when no row already holds this category, which keeps it from being
		// listed twice.
		if(cursor.getCount()==0){
			temp="INSERT INTO billwisetaxexemptioncatgories(category) VALUES('"+cat+"')";
			myDatabase.execSQL(temp);
		}
		cursor.close();
		billwiseTaxExemptionCategories();
	}

	/**
	 * Returns true only when the table has the named column. Any exception, such as a missing
	 * table, counts as the column being absent.
	 */
	private boolean existsColumnInTable(SQLiteDatabase inDatabase, String tableName, String columnToCheck) {
		int intcolumn = -1;

		try {
			// Query no rows, only the column names are needed
			Cursor mCursor = inDatabase.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);

			// Get column index
			intcolumn = mCursor.getColumnIndex(columnToCheck);

		} catch (Exception e) {
			Log.d("existsCol", "When checking whether a column exists in the table, an error occurred: " + e.getMessage());
			return false;
		}

		// Found column?
		return intcolumn != -1;
	}

	/**
	 * Adds the restaurant-billing columns only if they are absent, so this can run each time
	 * without altering a table twice.
	 */
	protected void prerequisitesRestaurantBilling(){
		if(!existsColumnInTable(myDatabase,"myproducts","kot")){
			myDatabase.execSQL("ALTER TABLE myproducts ADD COLUMN kot text");
		}
		if(!existsColumnInTable(myDatabase,"ordered_items","kotsentstatus")){
			// DEFAULT 0 gives rows that already exist a kotsentstatus of 0.
			myDatabase.execSQL("ALTER TABLE ordered_items ADD COLUMN kotsentstatus integer DEFAULT 0");
		}
	}

	/**
	 * Adds the medical-billing columns and the doctorwise_sales table only when they do not yet
	 * exist.
	 */
	protected void prerequisitesMedicalBilling() {
		if(!existsColumnInTable(myDatabase,"myproducts","batchno")){
			myDatabase.execSQL("ALTER TABLE myproducts ADD COLUMN batchno VARCHAR");
		}
		if(!existsColumnInTable(myDatabase,"myproducts","expiry")){
			myDatabase.execSQL("ALTER TABLE myproducts ADD COLUMN expiry DATE");
		}

		// The unique constraint on name allows one row per name in doctorwise_sales.
		myDatabase.execSQL("CREATE TABLE IF NOT EXISTS doctorwise_sales ("
				+ "_id integer PRIMARY KEY AUTOINCREMENT, "
				+ "qty float,"
				+ "name text unique,"
				+ "unit_price float,"
				+ "code text,"
				+ "date_created datetime default current_timestamp)");
	}

	/**
	 * ******************************************************************
	 * Dialog for importing/updating logo......
	 */
	protected void businessLogoDialog(){
		final Dialog promptsView=new Dialog(this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		promptsView.setContentView(R.layout.business_logo);
		promptsView.setCancelable(true);
		promptsView.show();
		// Both logo flags default to true when they were never saved.
		boolean includeLogoInReceipt=pref.getBoolean("logoincluderct",true);
		boolean includeLogoInReports=pref.getBoolean("logoincludereport",true);
		Button removeLogo=(Button)promptsView.findViewById(R.id.btnRemoveLogo);
		Button btnCustomDialogCancel=(Button)promptsView.findViewById(R.id.btnCustomDialogCancel);
		ImageView logoImage=(ImageView)promptsView.findViewById(R.id.imageViewLogo);
		CheckBox checkBoxIncludeReceipt=(CheckBox)promptsView.findViewById(R.id.checkBoxIncludeReceipt);
		CheckBox checkBoxIncludeReports=(CheckBox)promptsView.findViewById(R.id.checkBoxIncludeReports);
		if(includeLogoInReceipt)
			checkBoxIncludeReceipt.setChecked(true);
		if(includeLogoInReports)
			checkBoxIncludeReports.setChecked(true);
		TextView txtLogoDesc=(TextView)promptsView.findViewById(R.id.txtLogoDesc);
		txtLogoDesc.setText("");
		final File logo=new File(MyHelper.getAppPath()+"/logo.png");
		if(logo.exists()){
			try{
				txtLogoDesc.setVisibility(View.GONE);
				// Frees the bitmap from an earlier opening before decoding again, so reopening the
				// dialog does not keep two images in memory.
				if(logoBitmap!=null)
					logoBitmap.recycle();
				logoBitmap = BitmapFactory.decodeFile(logo.getAbsolutePath());
				logoImage.setImageBitmap(logoBitmap);
			}
			catch(OutOfMemoryError e){
				promptsView.dismiss();
			}
		}else{
			txtLogoDesc.setText(R.string.addLogoDesc);
			// With no logo file there is nothing to remove, so the remove button is hidden and
			// cancel reads "close".
			removeLogo.setVisibility(View.GONE);
			btnCustomDialogCancel.setText(R.string.close);
		}
		logoImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				promptsView.dismiss();
				// Tapping the image closes this dialog and starts picking an image file to import
				// as the logo.
				select_file_to_import("img");
			}
		});
		removeLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				promptsView.dismiss();
				String msg=getString(R.string.do_you_really_want_to_remove);
				MyDialog.getConfirmDialog(Settings.this, getString(R.string.warning),
						msg, getString(R.string.yes), getString(R.string.no),true,new AlertMagnatic() {
					@Override
					public void PositiveMethod(DialogInterface dialog, int id) {
						// The file is deleted only after the user confirms.
						logo.delete();
						MyDialog.showShortToast(getApplicationContext(), getString(R.string.removed_successfully));
					}

					@Override
					public void NegativeMethod(DialogInterface dialog, int id) {
					}
				});
			}
		});
		btnCustomDialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The checkbox states are saved only through this button. Closing the dialog with
				// back discards any changes to them.
				boolean b1=checkBoxIncludeReceipt.isChecked();
				boolean b2=checkBoxIncludeReports.isChecked();
				SharedPreferences.Editor editor=pref.edit();
				editor.putBoolean("logoincluderct",b1);
				editor.putBoolean("logoincludereport",b2);
				editor.apply();
				promptsView.dismiss();
			}
		});
	}

}
