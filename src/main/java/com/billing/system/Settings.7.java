package com.billing.system;
import android.accounts.AccountManagerCallback;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.billing.system.background.MyDialog;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.billing.system.interfaces.LanguageChange;
import com.billing.system.interfaces.TextBoxInputs;
import com.billing.system.receivers.DailyBackupReceiver;
import com.billing.system.receivers.DailyReportsBroadcastReceiver;
import com.billing.system.receivers.DailyReportsCloudBroadcastReceiver;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Activity for the admin settings dialog and for the dialogs that schedule or remove the daily
 * backup, daily SMS report and daily cloud report alarms.
 */
public class Settings extends Activity implements
		AccountManagerCallback<Bundle>, 
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LanguageChange {
	
	/**
	 * Static and dereferenced without a null check in every dialog, so it must be assigned before
	 * any of these dialogs opens.
	 */
	private static SharedPreferences pref;
	boolean changeInvoiceNo=false;
	/**
	 * Set just before each showTimePicker() call. Values assigned here: 0 after an SMS number is
	 * saved, 1 or 2 for the daily backup (2 only when the dialog checkbox is ticked), and 3 for
	 * the cloud report.
	 */
	int timePickerPriority=0;
	
	/**
	 * Builds the admin settings dialog, loads every checkbox from preferences and saves all of
	 * them when the save button is pressed.
	 */
	protected void adminSettingsDialog() {
		final Dialog promptsView = new Dialog(this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		promptsView.setContentView(R.layout.admin_settings);
		promptsView.setCancelable(true);
		promptsView.show();
		
		final CheckBox checkBoxChangeInvoiceNo = (CheckBox) promptsView
				.findViewById(R.id.checkBoxChangeInvoiceNo);
		
		final CheckBox checkBoxEnableTakeAway = (CheckBox) promptsView
				.findViewById(R.id.checkBoxEnableTakeAway);
		final CheckBox checkBoxMakeRefund = (CheckBox) promptsView
				.findViewById(R.id.checkBoxMakeRefund);
		final CheckBox checkBoxChangeRate = (CheckBox) promptsView
				.findViewById(R.id.checkBoxChangeRate);
		final CheckBox checkBoxComputeChange = (CheckBox) promptsView
				.findViewById(R.id.checkBoxComputeChange);
		final CheckBox checkBoxCustomerPayAdvance = (CheckBox) promptsView
				.findViewById(R.id.checkBoxCustomerPayAdvance);
		final CheckBox checkBoxCustomerDirectPayinReports = (CheckBox) promptsView
				.findViewById(R.id.checkBoxCustomerDirectPayinReports);
		final CheckBox checkBoxCustomTimeBill = (CheckBox) promptsView
				.findViewById(R.id.checkCustomTimeBill);		
		final CheckBox checkBoxBlockKOT = (CheckBox) promptsView
				.findViewById(R.id.checkBoxBlockKOT);
		final CheckBox checkBoxAssignUser2Table = (CheckBox) promptsView
				.findViewById(R.id.checkBoxAssignUser2Table);
		final CheckBox checkBoxDiscardBill = (CheckBox) promptsView
				.findViewById(R.id.checkBoxDiscardBill);		
		final CheckBox checkBoxEditBill = (CheckBox) promptsView
				.findViewById(R.id.checkBoxEditBill);
		final CheckBox checkBoxReprintBill = (CheckBox) promptsView
				.findViewById(R.id.checkReprintBill);
		final CheckBox checkBoxUsePDF = (CheckBox) promptsView
				.findViewById(R.id.checkBoxUsePDF);
		final CheckBox checkBoxPartialPay = (CheckBox) promptsView
				.findViewById(R.id.checkBoxPartialPay);
		final CheckBox checkBoxStockNegative = (CheckBox) promptsView
				.findViewById(R.id.checkBoxStockNegative);
		final CheckBox checkBoxAutoCodeGenerate = (CheckBox) promptsView
				.findViewById(R.id.checkBoxAutoCodeGenerate);
		final CheckBox checkBoxImportCSV = (CheckBox) promptsView
				.findViewById(R.id.checkBoxImportCSV);
		final CheckBox checkBoxUpdateProducts = (CheckBox) promptsView
				.findViewById(R.id.checkBoxUpdateProducts);
		final CheckBox checkBoxUpdateCustomers = (CheckBox) promptsView
				.findViewById(R.id.checkBoxUpdateCustomers);
		final CheckBox checkBoxAnybodyAddExpense = (CheckBox) promptsView
				.findViewById(R.id.checkBoxAnybodyAddExpense);
		final CheckBox checkBoxResetBillNoDaily = (CheckBox) promptsView
				.findViewById(R.id.checkBoxResetBillNoDaily);
		final CheckBox checkBoxDoNotSaveFiles = (CheckBox) promptsView
				.findViewById(R.id.checkBoxDoNotSaveFiles);	
		final CheckBox checkBoxsendprocessedbill2dropbox = (CheckBox) promptsView
				.findViewById(R.id.checkBoxsendprocessedbill2dropbox);
		final CheckBox checkBoxsendDayEndReports2dropbox = (CheckBox) promptsView
				.findViewById(R.id.checkBoxsendDayEndReports2dropbox);
	
		
		checkBoxAutoCodeGenerate.setText(getString(R.string.cbautogeneratecode)+" ("+getString(R.string.ifcodetype)+")");

		boolean deviceHasLineOption = getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
		
		if(!deviceHasLineOption){
			((LinearLayout) promptsView.findViewById(R.id.lloutDailySalesReport)).setVisibility(View.GONE);
		}
		
		
		checkBoxCustomerPayAdvance.setText("Billing: "+getString(R.string.cbcustomerpayadvance));
		((LinearLayout) promptsView.findViewById(R.id.lloutDailySalesReport)).setVisibility(View.GONE);
		checkBoxsendprocessedbill2dropbox.setVisibility(View.GONE);


		String billingPurpose = MyAppHelper.getBillingPurpose(Settings.this);
		
		// The restaurant-only controls are made visible only here. For other purposes they keep
		// their layout visibility.
		if (billingPurpose.equals("billing_purpose_restaurant")) {
			checkBoxAssignUser2Table.setVisibility(View.VISIBLE);
			checkBoxBlockKOT.setVisibility(View.VISIBLE);
			
			checkBoxEnableTakeAway.setVisibility(View.VISIBLE);
			checkBoxEnableTakeAway.setText(getString(R.string.enable_take_away));
		}
		
		// Only ever checks the box. When the key is false or missing, the layout's own state
		// stays.
		if(pref.getBoolean("change_invoice_no", false)){
			checkBoxChangeInvoiceNo.setChecked(true);
		}
		
		// The defaults here are what the dialog shows for keys never saved. Code that reads the
		// same keys needs the same defaults, or the screen and the behaviour disagree before the
		// first save.
		checkBoxBlockKOT.setChecked(pref.getBoolean("block_kot", true));
		checkBoxEnableTakeAway.setChecked(pref.getBoolean("enable_takeaway", true));		
		checkBoxMakeRefund.setChecked(pref.getBoolean("make_refund_billing", false));
		checkBoxComputeChange.setChecked(pref.getBoolean("compute_change", false));
		checkBoxChangeRate.setChecked(pref.getBoolean("change_rate_billing", true));
		checkBoxCustomerPayAdvance.setChecked(pref.getBoolean("customer_pay_advance", true));		
		checkBoxCustomerDirectPayinReports.setChecked(pref.getBoolean("customer_direct_pay_reports", false));
		checkBoxAssignUser2Table.setChecked(pref.getBoolean("assign_user_table",false));
		checkBoxCustomTimeBill.setChecked(pref.getBoolean("custom_time_bill", false));
		checkBoxDiscardBill.setChecked(pref.getBoolean("discard_bill", true));
		checkBoxEditBill.setChecked(pref.getBoolean("edit_bill", true));
		checkBoxReprintBill.setChecked(pref.getBoolean("allow_reprint_bills", true));		
		checkBoxUsePDF.setChecked(pref.getBoolean("use_pdf_4_printing", true));		
	    checkBoxPartialPay.setChecked(pref.getBoolean("allow_partial_pay", false));
	    checkBoxStockNegative.setChecked(pref.getBoolean("allow_stock_negative", false));
	    checkBoxAutoCodeGenerate.setChecked(pref.getBoolean("auto_generate_code",true));
	    checkBoxUpdateProducts.setChecked(pref.getBoolean("anyone_can_update_products",false));
	    checkBoxUpdateCustomers.setChecked(pref.getBoolean("anyone_can_update_customers",false));
	    checkBoxAnybodyAddExpense.setChecked(pref.getBoolean("anyone_can_add_expenses",false));
	    checkBoxImportCSV.setChecked(pref.getBoolean("anyone_can_import_csv",false));
	    checkBoxResetBillNoDaily.setChecked(pref.getBoolean("reset_bill_no_daily",false));
	    checkBoxDoNotSaveFiles.setChecked(pref.getBoolean("do_not_save_files",false));
	    checkBoxsendprocessedbill2dropbox.setChecked(pref.getBoolean("send_processed_bill_2_dropbox",false));
	    final boolean sendDayEndReport2Dropbox=pref.getBoolean("send_day_end_report_2_dropbox",false);
	    checkBoxsendDayEndReports2dropbox.setChecked(sendDayEndReport2Dropbox);

	    
	    ((Button) promptsView.findViewById(R.id.btnDailySalesReport)).setOnClickListener(new Button.OnClickListener() {
	    	public void onClick(View v) {
	    			sendDailySalesReports();    			
	    	}
	    });
	    
	    ((Button) promptsView.findViewById(R.id.btnDailySalesReportCloud)).setOnClickListener(new Button.OnClickListener() {
	    	public void onClick(View v) {
	    			sendDailySalesReportsCloud();    			
	    	}
	    });
	    
	    ((Button) promptsView.findViewById(R.id.btnAutBackupDaily)).setOnClickListener(new Button.OnClickListener() {
	    	public void onClick(View v) {
	    			autoBackupDaily();    			
	    	}
	    });
	    
		
		Button button_acSubmit = (Button) promptsView.findViewById(R.id.btnCustomDialogClose);
		button_acSubmit.setText(R.string.saveNclose);
		button_acSubmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {		
				
				// The dialog is dismissed first. The checkboxes stay readable because they are
				// held through the final locals.
				promptsView.dismiss();
				boolean checked = checkBoxChangeInvoiceNo.isChecked();		
				
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean("change_invoice_no", checked);
				editor.putBoolean("enable_takeaway", checkBoxEnableTakeAway.isChecked());
				editor.putBoolean("make_refund_billing", checkBoxMakeRefund.isChecked());
				editor.putBoolean("compute_change", checkBoxComputeChange.isChecked());		
				// Turning compute change on also forces rctchangedetails to true. Turning it off
				// leaves rctchangedetails as it was.
				if(checkBoxComputeChange.isChecked()){
					editor.putBoolean("rctchangedetails", true);
				}				
				editor.putBoolean("change_rate_billing", checkBoxChangeRate.isChecked());
				editor.putBoolean("block_kot", checkBoxBlockKOT.isChecked());
				editor.putBoolean("assign_user_table", checkBoxAssignUser2Table.isChecked());				
				editor.putBoolean("custom_time_bill", checkBoxCustomTimeBill.isChecked());				
				editor.putBoolean("customer_pay_advance", checkBoxCustomerPayAdvance.isChecked());				
				editor.putBoolean("customer_direct_pay_reports", checkBoxCustomerDirectPayinReports.isChecked());				
				editor.putBoolean("discard_bill", checkBoxDiscardBill.isChecked());				
				editor.putBoolean("edit_bill", checkBoxEditBill.isChecked());				
				editor.putBoolean("allow_reprint_bills", checkBoxReprintBill.isChecked());				
				editor.putBoolean("use_pdf_4_printing", checkBoxUsePDF.isChecked());				
				editor.putBoolean("allow_partial_pay", checkBoxPartialPay.isChecked());				
				editor.putBoolean("allow_stock_negative", checkBoxStockNegative.isChecked());				
				editor.putBoolean("auto_generate_code", checkBoxAutoCodeGenerate.isChecked());				
				editor.putBoolean("anyone_can_update_products", checkBoxUpdateProducts.isChecked());				
				editor.putBoolean("anyone_can_update_customers", checkBoxUpdateCustomers.isChecked());				
				editor.putBoolean("anyone_can_add_expenses", checkBoxAnybodyAddExpense.isChecked());				
				editor.putBoolean("anyone_can_import_csv", checkBoxImportCSV.isChecked());				
				editor.putBoolean("reset_bill_no_daily", checkBoxResetBillNoDaily.isChecked());
				if(checkBoxResetBillNoDaily.isChecked()){
					// apply() here writes the puts made so far. The editor stays usable, and the
					// remaining puts are written by the apply() at the end. Today's date is stored
					// only when daily reset is switched on.
					editor.putString("last_login_date_billno1", MyHelper.getTodayDateDashed()).apply();
				}
				editor.putBoolean("do_not_save_files", checkBoxDoNotSaveFiles.isChecked());
				editor.putBoolean("send_processed_bill_2_dropbox", checkBoxsendprocessedbill2dropbox.isChecked());
				editor.putBoolean("send_day_end_report_2_dropbox", checkBoxsendDayEndReports2dropbox.isChecked());
				
				editor.apply();
				// Updated after the editor is applied and before invoiceNoVisibility() runs.
				changeInvoiceNo=checked;	
				
				invoiceNoVisibility();
				
			}
		});	
		
		
	}
	
	/**
	 * Left-pads values below 10 with a zero, e.g. 7 -> "07" and 0 -> "00". Values of 10 and up
	 * come back unchanged, e.g. 45 -> "45".
	 */
	public String get2DigitsNumber(int num){
		if(num == 0){
			return "00";
		}
		
		if(num < 10){
			return "0"+num;
		}
		
		return num+"";
	}
	
	/**
	 * Shows whether the daily backup alarm exists. It offers to remove the alarm when it is set,
	 * otherwise it opens the time picker to set one.
	 */
	protected void autoBackupDaily(){
		final Intent intent = new Intent(getApplicationContext(), DailyBackupReceiver.class);
		// FLAG_NO_CREATE returns null when no matching PendingIntent exists, so this only checks
		// whether the daily backup alarm is scheduled and never creates one. The lookup matches
		// only if request code 1002 and the intent's target are the same as those used when the
		// alarm was scheduled.
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1002, intent, PendingIntent.FLAG_NO_CREATE);
		
		boolean confirmSet=false;
		if(pendingIntent != null){
			confirmSet=true;		
		}  
		
		final boolean fReceiverSet=confirmSet;
		final boolean receiverSet=fReceiverSet;
		boolean saveFiles2SDCard=pref.getBoolean("daily_backup_sdcard", false);
		
		String description = getString(R.string.avoidataloss)+"<br />";		
		// The scheduled time is shown only when the alarm exists and SD-card backup is on, e.g.
		// hour 9 and minute 5 read "At 9:05".
		if(receiverSet && saveFiles2SDCard){
			description+= "<br />"+getString(R.string.backupwillstored);
			description+=" At "+pref.getInt("daily_backup_set_hour", 0)+":"+get2DigitsNumber(pref.getInt("daily_backup_set_minute", 0));
		}else{
			description+= "<br />"+getString(R.string.setbuttonbelowsdcard);
		}
		
		String message = getString(R.string.autobackupdaily);
		
		final Dialog promptsView = new Dialog(Settings.this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		promptsView.setContentView(R.layout.twocheckboxes);
		promptsView.setCancelable(true);
		promptsView.show();

		TextView txtCustomDialogTitle = (TextView) promptsView.findViewById(R.id.txtCustomDialogTitle);
		TextView txtCustomDialogText = (TextView) promptsView.findViewById(R.id.txtCustomDialogText);
		
		final CheckBox checkBox = (CheckBox) promptsView.findViewById(R.id.checkBox);
		LinearLayout lloutType= (LinearLayout) promptsView.findViewById(R.id.lloutType);
		
		txtCustomDialogTitle.setText(message);		
		txtCustomDialogText.setText(Html.fromHtml(description));		
		
		lloutType.setVisibility(View.GONE);
		// Hidden, so the isChecked() test below sees only the state the layout gives it.
		checkBox.setVisibility(View.GONE);
				
		Button button_acSubmit = (Button) promptsView.findViewById(R.id.btnCustomDialogOk);
		
		button_acSubmit.setText(getString(R.string.set));
		// The label reads remove only under the same condition that shows the scheduled time.
		if(receiverSet && saveFiles2SDCard){
			button_acSubmit.setText(getString(R.string.remove));			
		}
		button_acSubmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
				
				// This branches on the alarm alone. The SD-card flag affects only the text and the
				// button label.
				if(receiverSet){
					 MyDialog.getConfirmDialog(Settings.this, getString(R.string.confirm_remove), getString(R.string.do_you_really_want_to_remove),
							 getString(R.string.yes), getString(R.string.no), true, new AlertMagnatic() {
								 
								@Override
								public void PositiveMethod(DialogInterface dialog, int id) {
									PendingIntent pendingIntent2 = getDailyBackupPendingIntent();
									 // Cancel alarms
									AlarmManager alarmManager = (AlarmManager) Settings.this.getSystemService(ALARM_SERVICE);
									alarmManager.cancel(pendingIntent2);
									// Cancelling the PendingIntent as well as the alarm makes
									// later FLAG_NO_CREATE lookups return null, so the dialogs
									// show the alarm as not set.
									pendingIntent2.cancel();									
									
						 			MyDialog.showLongToast(Settings.this,getString(R.string.removed_successfully));
						 			
						 			SharedPreferences.Editor editor = pref.edit();
						 			// Removing the backup clears both the SD-card and the Dropbox
						 			// flags.
						 			editor.putBoolean("daily_backup_sdcard", false);
						 			editor.putBoolean("daily_backup_dropbox", false);
						 			// commit() writes synchronously on the UI thread. The cloud
						 			// removal uses apply() instead.
						 			editor.commit();
						 			
								}
								
								@Override
								public void NegativeMethod(DialogInterface dialog, int id) {
									
								}
							});

				} else {
					
					if(checkBox.isChecked()){
						timePickerPriority=2;
					}else{
						timePickerPriority=1;
					}
					
					showTimePicker();
				}
								
			}
		});
		
		
		
		Button btnCustomDialogCancel = (Button) promptsView.findViewById(R.id.btnCustomDialogCancel);
		btnCustomDialogCancel.setText(R.string.close);
		btnCustomDialogCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
				
	}
	
	/**
	 * The SMS report counts as set only when the alarm exists and both the phone number and the
	 * time are saved. When not set, the number is asked for before the time.
	 */
	protected void sendDailySalesReports(){
		String mobileno=pref.getString("daily_sales_mobileno", "");
		String time=pref.getString("daily_sales_time", "");
		String setWord=getString(R.string.set);
		
		final Intent intent = new Intent(getApplicationContext(), DailyReportsBroadcastReceiver.class);
		// Request code 1001 and this receiver must match the alarm's PendingIntent, or the lookup
		// finds nothing.
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1001, intent, PendingIntent.FLAG_NO_CREATE);
		
		// Counts as set only when the alarm exists and both the number and the time are saved
		boolean confirmSet=false;
		if(pendingIntent != null && !mobileno.equals("") && !time.equals("")){
			confirmSet=true;
		}  
		
		String description = getString(R.string.senddailysalesreports);
		
		
		if(!confirmSet){
			description+= getString(R.string.setusingbtnbelow);
			
		}else{
			description+= "<br />"+getString(R.string.set2sendmsg);
			// The number and time go into the HTML text as stored.
			description+= "<b> On "+mobileno+" At "+time+"</b>";
			setWord=getString(R.string.remove);
			
		}		
		
		
		final boolean fReceiverSet = confirmSet;
		MyDialog.getConfirmDialog(Settings.this,
				getString(R.string.daily_sales_report_desc), description, setWord, getString(R.string.close), true, new AlertMagnatic() {
			
				@Override
				public void PositiveMethod(DialogInterface dialog, int id) {
					if(fReceiverSet){
						 MyDialog.getConfirmDialog(Settings.this, getString(R.string.confirm_remove), getString(R.string.do_you_really_want_to_remove),
								 getString(R.string.yes), getString(R.string.no), true, new AlertMagnatic() {
									 
									@Override
									public void PositiveMethod(DialogInterface dialog, int id) {
										 PendingIntent pendingIntent2 = getDailySalesPendingIntent();	
										 // Cancel alarms
										 AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
										 alarmManager.cancel(pendingIntent2);
										 pendingIntent2.cancel();
										 
										 MyDialog.showLongToast(Settings.this,getString(R.string.removed_successfully));
										 SharedPreferences.Editor editor=pref.edit();
										 // Only the flag is cleared. The saved number and time
										 // stay, but with the alarm gone the next lookup reports
										 // not set.
										 editor.putBoolean("daily_sales_set", false);
										 editor.commit();
									}
									
									@Override
									public void NegativeMethod(DialogInterface dialog, int id) {
										
									}
								});

					}else{
						setDailySalesReportsBySMS();
					}
				}
				
				
				private void setDailySalesReportsBySMS(){
					MyDialog.getInputDialog(Settings.this, getString(R.string.daily_sales_report_desc),
							getString(R.string.enter_phone_no), 0, 125, getString(R.string.continue_word),
							getString(R.string.cancel), true, new TextBoxInputs() {
								
								@Override
								public void PositiveMethod(String word) {
									// Input of 5 characters or fewer is dropped without a message,
									// and the time picker is not shown.
									if(word.length() > 5){
										pref.edit().putString("daily_sales_mobileno", word).commit();
										timePickerPriority=0;
										showTimePicker();
									}
								}
								
								@Override
								public void NegativeMethod() {
									
								}
							});
				}
				
				@Override
				public void NegativeMethod(DialogInterface dialog, int id) {
					
				}
			});
		
	}
	
	/**
	 * Shows the cloud report state. It removes the alarm when it is set, otherwise it opens the
	 * time picker.
	 */
	protected void sendDailySalesReportsCloud(){
		String timeCloud=pref.getString("daily_sales_cloud_time", "");
		String setWord=getString(R.string.set);
		
		final Intent intentCloud = new Intent(getApplicationContext(), DailyReportsCloudBroadcastReceiver.class);
		// Request code 1003 and this receiver must match the alarm's PendingIntent. Unlike the SMS
		// report, set here depends only on the alarm, so the time shown below may be empty.
		final PendingIntent pendingIntentCloud = PendingIntent.getBroadcast(getApplicationContext(), 1003, intentCloud, PendingIntent.FLAG_NO_CREATE);
		
		boolean confirmSetCloud=false;
		if(pendingIntentCloud != null){
			confirmSetCloud=true;
		}  		
		
		String descriptionCloud = getString(R.string.senddailysalesreports2cloud);
		
		
		if(!confirmSetCloud){
			descriptionCloud+= getString(R.string.setusingbtnbelow);
			
		}else{
			descriptionCloud+= "<br />"+getString(R.string.set2sendcloud);
			descriptionCloud+= " <b>At "+timeCloud+"</b>";
			setWord=getString(R.string.remove);
			
		}		
		
		
		final boolean fReceiverSetCloud = confirmSetCloud;
		MyDialog.getConfirmDialog(Settings.this,
				getString(R.string.daily_sales_report_cloud), descriptionCloud, setWord, getString(R.string.close), true, new AlertMagnatic() {
			
				@Override
				public void PositiveMethod(DialogInterface dialog, int id) {
					if(fReceiverSetCloud){
						 MyDialog.getConfirmDialog(Settings.this, getString(R.string.confirm_remove), getString(R.string.do_you_really_want_to_remove),
								 getString(R.string.yes), getString(R.string.no), true, new AlertMagnatic() {
									 
									@Override
									public void PositiveMethod(DialogInterface dialog, int id) {
										 PendingIntent pendingIntent2 = getDailySalesCloudPendingIntent();	
										 // Cancel alarms
										 AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
										 alarmManager.cancel(pendingIntent2);
										 pendingIntent2.cancel();
										 
										 MyDialog.showLongToast(Settings.this,getString(R.string.removed_successfully));
										 SharedPreferences.Editor editor=pref.edit();
										 editor.putBoolean("daily_sales_cloud_set", false);
										 // apply() writes asynchronously. The SMS removal commits
										 // synchronously.
										 editor.apply();
									}
									
									@Override
									public void NegativeMethod(DialogInterface dialog, int id) {
										
									}
								});

					}else{
						setDailySalesReportsCloud();
					}
				}
				
				
				private void setDailySalesReportsCloud(){
					timePickerPriority=3;
					showTimePicker();
				}
				
				@Override
				public void NegativeMethod(DialogInterface dialog, int id) {
					
				}
			});
		
	}
	
	
	
}
