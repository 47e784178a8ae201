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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.billing.system.background.MyDialog;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.billing.system.interfaces.LanguageChange;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Settings screen built from dialogs. Expense categories and entries go into the expenses and
 * expenseitems tables, and general options go into shared preferences.
 */
@SuppressWarnings("deprecation")
public class Settings extends Activity implements AccountManagerCallback<Bundle>,GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LanguageChange {

	/**
	 * The expense methods use this handle without a null check, so it must be opened before any of
	 * them runs.
	 */
	SQLiteDatabase myDatabase = null;
	/**
	 * Static, so it is shared by every instance. It must be assigned before generalSettingsDialog
	 * or the change dialogs run.
	 */
	private static SharedPreferences pref;
	/**
	 * Records one amount against expense category _id in expenseitems, together with the current
	 * timestamp.
	 */
	protected void expensesAdd(final int _id, String name, String desc) {
		final Dialog promptsView = new Dialog(Settings.this);
		// requestFeature has to be called before setContentView, or Android throws an exception.
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// ColorDrawable(0) is fully transparent, so only the layout's own background shows.
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		promptsView.setContentView(R.layout.two_edittexts_vertical);
		promptsView.setCancelable(true);
		promptsView.show();
		
		final TextView txtDialogTitle = (TextView) promptsView.findViewById(R.id.txtDialogTitle);
		final TextView txtDialogDesc = (TextView) promptsView.findViewById(R.id.txtDialogDesc);
		final EditText etDialogAmount = (EditText) promptsView.findViewById(R.id.etDialog1);
		final EditText etDialogRemark = (EditText) promptsView.findViewById(R.id.etDialog2);
		String postMessage = getString(R.string.name)+": "+name+"<br />"+getString(R.string.description)+": "+desc;
		txtDialogTitle.setText(R.string.addexpense);
		txtDialogDesc.setText(Html.fromHtml(postMessage));
		etDialogAmount.setSingleLine();
		etDialogAmount.setHint(R.string.amount);
		// The limit of 10 characters includes the decimal point.
		etDialogAmount.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		etDialogAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		etDialogRemark.setHint(getString(R.string.remark));
		etDialogRemark.setFilters(new InputFilter[] { new InputFilter.LengthFilter(55) });
		final Button btnDialogOk = (Button) promptsView.findViewById(R.id.btnDialogOk);
		btnDialogOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog closes before validation, so a rejected amount discards what was
				// typed.
				promptsView.dismiss();
				String amount = etDialogAmount.getText().toString();
				// This variable holds the remark text. The date_created column gets the timestamp
				// instead.
				String date_created = etDialogRemark.getText().toString();
				// Float.parseFloat below relies on this check to reject text that is not a number.
				if(amount==null || amount.trim().length()==0 || !MyHelper.isValueFloat(amount)){
					MyDialog.showShortToast(getApplicationContext(), getString(R.string.invalid_value));
					return;
				}
				// A blank remark is stored as an empty string, never null.
				if(date_created==null || date_created.trim().length()==0){
					date_created = "";
				}else{
					if(date_created.length()>100){
						date_created = date_created.substring(0, 99);
					}
				}
												
				// For example, "12.5" is stored as 12.5 in the amount column.
				Float myValue = Float.parseFloat(amount);
				String currTimeStamp = MyHelper.getCurrentTimeStamp();
				long myResult = -1;
				ContentValues insertValues = new ContentValues();
				insertValues.put("expensesid", _id);
				insertValues.put("remark", date_created);
				insertValues.put("amount", myValue);
				insertValues.put("date_created", currTimeStamp);
				// insert returns -1 on failure. A constraint exception is swallowed and leaves -1,
				// so both cases end in the failure toast.
				try{
					myResult = myDatabase.insert("expenseitems", null, insertValues);
				}catch(SQLiteConstraintException ce){
				}
				if(myResult==-1){
					MyDialog.showShortToast(getApplicationContext(), getString(R.string.unable_to_add_expense_));
				}else{
					MyDialog.showShortToast(getApplicationContext(), getString(R.string.expense_added_));
				}
			}
		});
		Button btExit = (Button) promptsView.findViewById(R.id.btDialogCancel);
		btExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
	}
	/**
	 * With "view", the chosen category can be deleted; with "add", expensesAdd opens for it. Any
	 * other action only closes the list.
	 */
	protected void expensesList(final String action) {
		// This cursor stays open after the method returns, because the click listener below reads
		// the chosen row from it.
		final Cursor expenses = myDatabase.rawQuery("SELECT * FROM expenses", null);
		int totalCount = expenses.getCount();
		// When the table is empty, only a toast is shown and no dialog opens.
		if (totalCount == 0) {
			MyDialog.showLongToast(getApplicationContext(), getString(R.string.no_expenses_found_));
			return;
		}
		ArrayList<String> myList = new ArrayList<String>();
		if (expenses.moveToFirst()) {
			do {
				String name = expenses.getString(expenses.getColumnIndex("name"));
				myList.add(name);
			} while (expenses.moveToNext());
		}
		
		final Dialog promptsView = new Dialog(Settings.this);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        promptsView.setContentView(R.layout.mymenu);
        promptsView.setCancelable(true);
        promptsView.show();
        
		final TextView txtMenuTitle = (TextView) promptsView.findViewById(R.id.txtMenuTitle);
		txtMenuTitle.setText(R.string.expenses);
		ArrayAdapter<String> theAdapter = new ArrayAdapter<String>(Settings.this, R.layout.menuitems, R.id.item, myList);
		Button btnClose = (Button) promptsView.findViewById(R.id.btnClose);
		btnClose.setBackgroundColor(Color.DKGRAY);
		btnClose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
		
		ListView listview = (ListView) promptsView.findViewById(R.id.menuListView);
		listview.setAdapter(theAdapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,	int position, long id) {
				promptsView.dismiss();
				// The list was filled in cursor order with nothing skipped, so the clicked
				// position is also the cursor row. Reordering or filtering myList would break this
				// mapping.
				expenses.moveToPosition(position);
				String name = expenses.getString(expenses.getColumnIndex("name"));
				String desc = expenses.getString(expenses.getColumnIndex("desc"));
				final int _id = expenses.getInt(expenses.getColumnIndex("_id"));

				if(action.equals("view")){
					// _id comes from getInt, so only digits are put into this statement.
					final String sql = "DELETE FROM expenses WHERE _id="+_id;
					String msg = getString(R.string.reallyDeleteFollowingItem) + "<br />"+getString(R.string.name)+": "+name+"<br />"+getString(R.string.description)+": "+desc;
					// The row is deleted only when the user answers yes.
					MyDialog.getConfirmDialog(Settings.this, getString(R.string.delete_item_), msg, getString(R.string.yes), getString(R.string.no),true, new AlertMagnatic() {
						public void PositiveMethod(DialogInterface dialog,int id) {
							myDatabase.execSQL(sql);
							MyDialog.showShortToast(getApplicationContext(), getString(R.string.expense_deleted_));
						}
						public void NegativeMethod(DialogInterface dialog,int id) {}
					});		
				}else if(action.equals("add")){
					expensesAdd(_id,name,desc);
				}
				
			}
		});
	}
	/**
	 * Creates an expense category. Both name and description are required.
	 */
	protected void expensesCreate() {
		final Dialog promptsView = new Dialog(Settings.this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		promptsView.setContentView(R.layout.two_edittexts_vertical);
		promptsView.setCancelable(true);
		promptsView.show();
		final TextView txtDialogTitle = (TextView) promptsView.findViewById(R.id.txtDialogTitle);
		final TextView txtDialogDesc = (TextView) promptsView.findViewById(R.id.txtDialogDesc);
		final EditText etDialogNewName = (EditText) promptsView.findViewById(R.id.etDialog1);
		final EditText etDialogNewDesc = (EditText) promptsView.findViewById(R.id.etDialog2);
	
		txtDialogTitle.setText(R.string.create_expense);
		txtDialogDesc.setText("");
		// Hidden because creating a category needs no summary line.
		txtDialogDesc.setVisibility(View.GONE);
		etDialogNewName.setSingleLine();
		etDialogNewName.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		// The lengths in these hints must match the filters set below: 20 for the name and 50 for
		// the description.
		etDialogNewName.setHint(getString(R.string.name) + " ("+getString(R.string.max_length)+": 20)");
		etDialogNewDesc.setHint(getString(R.string.description) + "("+getString(R.string.max_length)+": 50)");
		etDialogNewName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		etDialogNewDesc.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		final Button btnDialogOk = (Button) promptsView.findViewById(R.id.btnDialogOk);
		btnDialogOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				promptsView.dismiss();
				String name = etDialogNewName.getText().toString();
				String desc = etDialogNewDesc.getText().toString();
				// Whitespace-only input counts as empty.
				if(name==null || name.trim().length()==0 || desc==null || desc.trim().length()==0){
					MyDialog.showShortToast(getApplicationContext(), getString(R.string.invalid_value));
					return;
				}
				long newRecordId = -1;
				ContentValues insertValues = new ContentValues();
				insertValues.put("desc", desc);
				insertValues.put("name", name);
				try{
					newRecordId = myDatabase.insert("expenses", null, insertValues);
				}catch(SQLiteConstraintException ce){
				}
				// Any insert failure, including a swallowed constraint exception, shows the
				// failure toast.
				if(newRecordId==-1){
					MyDialog.showLongToast(getApplicationContext(), getString(R.string.unable_to_create_expense_));
				}else{
					MyDialog.showLongToast(getApplicationContext(), getString(R.string.expense_created_));
				}
			}
		});
		Button btExit = (Button) promptsView.findViewById(R.id.btDialogCancel);
		btExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
	}
	
	/**
	 * Loads stored preferences into the controls and writes them back on save and close. The
	 * change dialogs call this again so the summaries show the new values.
	 */
	protected void generalSettingsDialog() {
		final Dialog promptsView = new Dialog(Settings.this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		promptsView.setContentView(R.layout.general_settings);
		promptsView.setCancelable(true);
		promptsView.show();
		
		final TextView txtCustomDialogTitle = (TextView) promptsView.findViewById(R.id.txtCustomDialogTitle);
		final CheckBox checkBoxLowStockWarning = (CheckBox) promptsView.findViewById(R.id.checkBoxLowStockWarning);
		final CheckBox checkBoxAutoConnectPrinter = (CheckBox) promptsView.findViewById(R.id.checkBoxAutoConnectPrinter);
		final CheckBox checkBoxShowCustomerRecordsOnHome = (CheckBox) promptsView.findViewById(R.id.checkBoxShowCustomerRecordsOnHome);
		final CheckBox checkBoxHideImagesFromGallery = (CheckBox) promptsView.findViewById(R.id.checkBoxHideImagesFromGallery);
		final TextView txtDefaultCustomerTypeDesc = (TextView) promptsView.findViewById(R.id.txtDefaultCustomerTypeDesc);
		final TextView txtDefProcessActDesc = (TextView) promptsView.findViewById(R.id.txtDefProcessActDesc);
		final TextView txtDefBillingBtnActDesc = (TextView) promptsView.findViewById(R.id.txtDefBillingBtnActDesc);
		final RelativeLayout rloutKOTPrinter = (RelativeLayout) promptsView.findViewById(R.id.rloutKOTPrinter);
		final TextView txtKOTPrinter = (TextView) promptsView.findViewById(R.id.txtKOTPrinter);
		final TextView btnKOTPrinterSet = (TextView) promptsView.findViewById(R.id.btnKOTPrinterSet);
		final RadioButton rdBtnTypeNone = (RadioButton) promptsView.findViewById(R.id.rdBtnTypeNone);
		final RadioButton rdBtnTypeSelect = (RadioButton) promptsView.findViewById(R.id.rdBtnTypeSelect);
		final RadioButton rdBtnTypeCustom = (RadioButton) promptsView.findViewById(R.id.rdBtnTypeCustom);
		final RadioButton rdProcessButtonTop = (RadioButton) promptsView.findViewById(R.id.rdProcessButtonTop);
		final RadioButton rdProcessButtonBottom = (RadioButton) promptsView.findViewById(R.id.rdProcessButtonBottom);
		
		// 0 is none, 1 is select and 2 is custom. Any other stored value falls back to none.
		int defcustomertype = pref.getInt("default_customer_type", 0);
        if(defcustomertype==0){
        	rdBtnTypeNone.setChecked(true);
        }else if(defcustomertype==1){
        	rdBtnTypeSelect.setChecked(true);
        }else if(defcustomertype==2){
        	rdBtnTypeCustom.setChecked(true);
        }else {
        	rdBtnTypeNone.setChecked(true);
        }
		// Codes 0 to 5 must match the order of the choices built in changeDefProcessButtonAction.
		// An unknown code is shown as process only.
		int processbuttonaction = pref.getInt("default_process_button_action", 0);
		String processbuttonactiontext;
		if(processbuttonaction==0){
			processbuttonactiontext = getString(R.string.processonly);
		}else if(processbuttonaction==1){
			processbuttonactiontext = getString(R.string.process)+"->"+getString(R.string.newbill);
		}else if(processbuttonaction==2){
			processbuttonactiontext = getString(R.string.process)+"->"+getString(R.string.print);
		}else if(processbuttonaction==3){
			processbuttonactiontext = getString(R.string.process)+"->"+getString(R.string.print)+"->"+getString(R.string.newbill);
		}else if(processbuttonaction==4){
			processbuttonactiontext = getString(R.string.process)+"->"+getString(R.string.share);
		}else if(processbuttonaction==5){
			processbuttonactiontext = getString(R.string.process)+"->"+getString(R.string.share)+"->"+getString(R.string.newbill);
		}else{
			processbuttonactiontext = getString(R.string.processonly);
		}
		
		// Codes 0 and 1 must match the choices in changeDefBillingButtonAction.
		int billingbuttonaction = pref.getInt("default_billing_button_action", 0);
		String billingbuttonactiontext;
		if(billingbuttonaction==0){
			billingbuttonactiontext = getString(R.string.viewbills);
		}else if(billingbuttonaction==1){
			billingbuttonactiontext = getString(R.string.viewbills)+"->"+getString(R.string.newbill);
		}else{
			billingbuttonactiontext = "View Bills";
		}

		// 1 means bottom; any other value means top.
		int process_button_location = pref.getInt("process_button_location", 0);
		if(process_button_location==1){
			rdProcessButtonBottom.setChecked(true);
			rdProcessButtonTop.setChecked(false);
		}else{
			rdProcessButtonBottom.setChecked(false);
			rdProcessButtonTop.setChecked(true);
		}
		
		String billingPurpose = MyAppHelper.getBillingPurpose(this);
		// The KOT printer row is filled in only for the restaurant billing purpose.
		if(billingPurpose.equals("billing_purpose_restaurant")){
			btnKOTPrinterSet.setText(getString(R.string.set));
			String defKOTPrinter_text = getString(R.string.fixed)+" KOT "+getString(R.string.printer)+": ";
			String printerip = pref.getString("kotprinterip", "");
			// A stored address longer than 5 trimmed characters counts as set, and it is shown
			// masked.
			if(printerip.trim().length()>5){
				txtKOTPrinter.setText(defKOTPrinter_text+"****:****");
				btnKOTPrinterSet.setText(getString(R.string.remove));
				btnKOTPrinterSet.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						promptsView.dismiss();
						MyDialog.getConfirmDialog(Settings.this, getString(R.string.confirm_remove), "", getString(R.string.yes), getString(R.string.no),true, new AlertMagnatic() {
							public void PositiveMethod(DialogInterface dialog,int id) {
								// An empty string makes the next length check treat the printer as
								// not set. The dialog is reopened to show this.
								pref.edit().putString("kotprinterip", "").commit();
								generalSettingsDialog();
							}
							public void NegativeMethod(DialogInterface dialog,int id) {}
						});
					}
				});
			}else{
				txtKOTPrinter.setText(defKOTPrinter_text+getString(R.string.notset));
				// With no printer stored, the button is hidden, because this dialog can only
				// remove a printer.
				btnKOTPrinterSet.setVisibility(View.GONE);
				btnKOTPrinterSet.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						promptsView.dismiss();
					}
				});
			}
			
		}
		
		txtDefProcessActDesc.setText(getString(R.string.default_action_process_button_desc) + " : "+processbuttonactiontext);
		txtDefBillingBtnActDesc.setText(getString(R.string.default_action_billing_button_desc) + " : "+billingbuttonactiontext);
		String select_default_customer_type_while_billing = getString(R.string.select_default_customer_type_while_billing);
		txtCustomDialogTitle.setText(getString(R.string.general)+" "+getString(R.string.settings));
		txtDefaultCustomerTypeDesc.setText(select_default_customer_type_while_billing);
		boolean no_low_stock_warning = pref.getBoolean("no_low_stock_warning", false);
		checkBoxLowStockWarning.setChecked(no_low_stock_warning);
		boolean auto_connect_printer = pref.getBoolean("auto_connect_printer", false);
		checkBoxAutoConnectPrinter.setChecked(auto_connect_printer);
		boolean show_customer_on_home = pref.getBoolean("show_customer_on_home", false);
		checkBoxShowCustomerRecordsOnHome.setChecked(show_customer_on_home);
		boolean hide_images_gallery = pref.getBoolean("hide_images_gallery", false);
		checkBoxHideImagesFromGallery.setChecked(hide_images_gallery);
		
		// The default billing action row is shown only for the general billing purpose.
		if (!MyAppHelper.getBillingPurpose(this).equals("billing_purpose_general")) {
			RelativeLayout rloutDefBillingAction = (RelativeLayout) promptsView.findViewById(R.id.rloutDefBillingAction);
			rloutDefBillingAction.setVisibility(View.GONE);
		}
		Button btnCustMsgFormat = (Button) promptsView.findViewById(R.id.btnCustMsgFormat);
		btnCustMsgFormat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyHelper.changeCustomerMessageFormat(Settings.this,Settings.this);
			}
		});
		
		Button btnDefProcessActChange = (Button) promptsView.findViewById(R.id.btnDefProcessActChange);
		btnDefProcessActChange.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The change dialog reopens this one after a choice is made.
				promptsView.dismiss();
				changeDefProcessButtonAction();
			}
		});
		Button btnDefBillingBtnActChange = (Button) promptsView.findViewById(R.id.btnDefBillingBtnActChange);
		btnDefBillingBtnActChange.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				promptsView.dismiss();
				changeDefBillingButtonAction();
			}
		});
		Button btnDialogExit = (Button) promptsView.findViewById(R.id.btnCustomDialogClose);
		btnDialogExit.setText(R.string.saveNclose);
		btnDialogExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				promptsView.dismiss();
				// These map the radio buttons back to the same codes that were read when the
				// dialog opened.
				int defcustomertype = 0;
				int process_button_location = 0;
				if(rdBtnTypeSelect.isChecked()){
					defcustomertype = 1;
				}else if(rdBtnTypeCustom.isChecked()){
					defcustomertype = 2;
				}
				if(rdProcessButtonBottom.isChecked()){
					process_button_location = 1;
				}
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("default_customer_type", defcustomertype);
				editor.putInt("process_button_location", 0);
				editor.putBoolean("no_low_stock_warning", checkBoxLowStockWarning.isChecked());
				editor.putBoolean("auto_connect_printer", checkBoxAutoConnectPrinter.isChecked());
				editor.putBoolean("show_customer_on_home", checkBoxShowCustomerRecordsOnHome.isChecked());
				editor.putBoolean("hide_images_gallery", checkBoxHideImagesFromGallery.isChecked());
				editor.putInt("process_button_location", process_button_location);
				// commit writes synchronously, so the values are stored before the gallery setting
				// is applied.
				editor.commit();
				// apply the gallery setting right away
				hideImagesFromGallerySettings(checkBoxHideImagesFromGallery.isChecked());
			}
		});
	}
	/**
	 * A .nomedia file in the app folder makes media scanners skip it. If creation fails, the stack
	 * trace is only printed. Calling this again with the same value changes nothing.
	 */
	protected void hideImagesFromGallerySettings(boolean hide) {
		File nomediaFile = new File(MyHelper.getAppPath(),".nomedia");
		if(hide){
			if(!nomediaFile.exists()){
				try {
					nomediaFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}else{
			if(nomediaFile.exists()){
				nomediaFile.delete();
			}
		}
	}
	protected void changeDefProcessButtonAction() {
		// The two lists run in parallel. A clicked position indexes myListids to get the stored
		// code.
		ArrayList<String> myList = new ArrayList<String>();
		final ArrayList<Integer> myListids = new ArrayList<Integer>();
		myList.add(getString(R.string.processonly));
		myListids.add(0);
		myList.add(getString(R.string.process)+"->"+getString(R.string.newbill));
		myListids.add(1);
		myList.add(getString(R.string.process)+"->"+getString(R.string.print));
		myListids.add(2);
		myList.add(getString(R.string.process)+"->"+getString(R.string.print)+"->"+getString(R.string.newbill));
		myListids.add(3);
		myList.add(getString(R.string.process)+"->"+getString(R.string.share));
		myListids.add(4);
		myList.add(getString(R.string.process)+"->"+getString(R.string.share)+"->"+getString(R.string.newbill));
		myListids.add(5);
		final Dialog promptsView = new Dialog(Settings.this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		promptsView.setContentView(R.layout.menulisting);
		promptsView.show();
		
		final TextView txtMenuTitle = (TextView) promptsView.findViewById(R.id.txtMenuTitle);
		txtMenuTitle.setText(getString(R.string.select));
		ArrayAdapter<String> theAdapter = new ArrayAdapter<String>(Settings.this, R.layout.menuitems, R.id.item, myList);
		ListView listview = (ListView) promptsView.findViewById(R.id.menuListView);
		listview.setAdapter(theAdapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,	int position, long id) {
				promptsView.dismiss();
				// The code is saved and general settings reopen, so the summary shows the new
				// choice.
				pref.edit().putInt("default_process_button_action", myListids.get(position)).commit();
				generalSettingsDialog();
			}
		});
	}
	protected void changeDefBillingButtonAction() {
		ArrayList<String> myList = new ArrayList<String>();
		final ArrayList<Integer> myListids = new ArrayList<Integer>();
		myList.add(getString(R.string.view_bills));
		myListids.add(0);
		myList.add(getString(R.string.view_bills)+"->"+getString(R.string.newbill));
		myListids.add(1);
		final Dialog promptsView = new Dialog(Settings.this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		promptsView.setContentView(R.layout.menulisting);
		promptsView.show();
	
		int totalCount = myList.size();
		if(totalCount==0){
			MyDialog.showLongToast(Settings.this, getString(R.string.no_entries_found));
			promptsView.dismiss();
		}
		final TextView txtMenuTitle = (TextView) promptsView.findViewById(R.id.txtMenuTitle);
		txtMenuTitle.setText(getString(R.string.select));
		ArrayAdapter<String> theAdapter = new ArrayAdapter<String>(Settings.this, R.layout.menuitems, R.id.item, myList);
		ListView listview = (ListView) promptsView.findViewById(R.id.menuListView);
		listview.setAdapter(theAdapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,	int position, long id) {
				promptsView.dismiss();
				// apply writes to disk in the background but updates the in-memory values at once,
				// so the reopened dialog already reads the new code.
				pref.edit().putInt("default_billing_button_action", myListids.get(position)).apply();
				generalSettingsDialog();	
			}
		});
	}
}
