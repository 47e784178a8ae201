package com.billing.system;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.billing.system.background.MyDialog;
import com.billing.system.interfaces.AlertMagnatic;
import com.billing.system.interfaces.LanguageChange;
import com.billing.system.receivers.DailyBackupReceiver;
import com.billing.system.receivers.DailyReportsBroadcastReceiver;
import com.billing.system.receivers.DailyReportsCloudBroadcastReceiver;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Settings screen that schedules the daily report and backup alarms and edits rows of the
 * customproductfields table. In that table includeinreceipt is stored inverted, with '0' meaning
 * printed on the receipt, and productstructure holds the text 'true' or 'false'.
 */
public class Settings extends Activity implements AccountManagerCallback<Bundle>, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LanguageChange {
	
	/**
	 * Must be assigned before any scheduling method runs, because each of them reads or edits it
	 * without a null check.
	 */
	private static SharedPreferences pref;
	SQLiteDatabase myDatabase=null;
	/**
	 * linkGoogleAccount is the request code for the account chooser result. mHour and mMinute
	 * start at 15, but they are overwritten with the current time before every schedule.
	 */
	int linkGoogleAccount=8, mHour=15, mMinute=15, timePickerPriority=0;
	
	/**
	 * No picker is shown, so the job is scheduled for the current hour and minute.
	 * timePickerPriority picks the job: 1 and 2 both schedule the backup, and any value outside 0
	 * to 3 does nothing.
	 */
	private void showTimePicker() { 
	    Calendar c = Calendar.getInstance();
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		
		switch(timePickerPriority){
        case 0:
        	registerDailySalesReportsReceiver(mHour, mMinute);
        	break;
        case 1: case 2:
        	setAutoDailyBackup(mHour, mMinute);
        	break;
        case 3:
        	registerDailySalesReportsCloudReceiver(mHour, mMinute);
        	break;
        default:
            break;
        }
    }

	/**
	 * Request codes 1001, 1002 and 1003 keep the three alarms apart. FLAG_CANCEL_CURRENT cancels
	 * the earlier intent with the same code, so scheduling a job again replaces its previous alarm
	 * instead of adding a second one.
	 */
	protected PendingIntent getDailySalesPendingIntent(){
		Intent intent = new Intent(getApplicationContext(), DailyReportsBroadcastReceiver.class);
		return PendingIntent.getBroadcast(getApplicationContext(), 1001, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}
	
	protected PendingIntent getDailySalesCloudPendingIntent(){
		Intent intent = new Intent(getApplicationContext(), DailyReportsCloudBroadcastReceiver.class);
		return PendingIntent.getBroadcast(getApplicationContext(), 1003, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}
	
	protected PendingIntent getDailyBackupPendingIntent(){
		Intent intent = new Intent(getApplicationContext(), DailyBackupReceiver.class);
		return PendingIntent.getBroadcast(this, 1002, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}
	
	/**
	 * Schedules the backup to repeat every day, starting today at hour:minute:00. AlarmManager
	 * delivers a first trigger time that has already passed right away, so a time earlier today
	 * fires at once and then daily.
	 */
	protected void setAutoDailyBackup(int hour, int minute) {
		Calendar myAlarmDate = Calendar.getInstance();
		// Seconds are set to 0, but milliseconds keep their current value, so the trigger can land
		// up to a second after the minute.
		myAlarmDate.set(myAlarmDate.get(Calendar.YEAR), myAlarmDate.get(Calendar.MONTH), myAlarmDate.get(Calendar.DAY_OF_MONTH), hour, minute, 0);
		final long milisegundos = myAlarmDate.getTimeInMillis();
		// These settings are committed synchronously, so they are on disk before the alarm is
		// registered.
		SharedPreferences.Editor edit=pref.edit();
		edit.putBoolean("daily_backup_sdcard", true);
		edit.putLong("daily_backup_time_milliseconds", milisegundos);
		edit.putInt("daily_backup_set_hour", hour);
		edit.putInt("daily_backup_set_minute", minute);
		edit.commit();
		
		AlarmManager myAlarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		myAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, milisegundos, AlarmManager.INTERVAL_DAY, getDailyBackupPendingIntent());
		
		final String willb0_saved=getString(R.string.autobkwillbesaved)+" daily at "+hour+":"+get2DigitsNumber(minute);
		
		String confirmMsg = willb0_saved+"<br /><br />"+getString(R.string.want2linkgoogle)+"?";
		// Yes opens the system account chooser limited to Google accounts, and its result returns
		// with request code linkGoogleAccount. No leaves the backup scheduled without a linked
		// account.
		MyDialog.getConfirmDialog(this, getString(R.string.confirm_remove), confirmMsg, getString(R.string.yes), getString(R.string.no), true, new AlertMagnatic() {
			@Override
			public void PositiveMethod(DialogInterface dialog, int id) {
				Intent googleIntent = AccountManager.newChooseAccountIntent(null, null, new String[] {"com.google"}, false, null, null, null, null);
				startActivityForResult(googleIntent, linkGoogleAccount);
			}
			@Override
			public void NegativeMethod(DialogInterface dialog, int id){
			}
		});		
	}	
	
	/**
	 * Does nothing, not even a message, unless a mobile number longer than five characters is
	 * stored under daily_sales_mobileno.
	 */
	protected void registerDailySalesReportsReceiver(int hour, int minute){
		String mobileNo = pref.getString("daily_sales_mobileno", "");
		
		if(!mobileNo.equals("") && mobileNo.length()>5){
			// Only the minute is padded, so hour 9 and minute 7 are stored and shown as "9:07".
			String min=(minute<10) ? "0"+minute : minute+"";
			SharedPreferences.Editor edit=pref.edit();
			edit.putString("daily_sales_time", hour + ":" + min).apply();
			
			final String SUCCESS = getString(R.string.success);
			final String DSWBSTA = getString(R.string.daily_reports_will_be_sent_on)+" "+mobileNo+" at "+hour+":"+min;
			
			Calendar myAlarmDate = Calendar.getInstance();
			myAlarmDate.set(myAlarmDate.get(Calendar.YEAR), myAlarmDate.get(Calendar.MONTH), myAlarmDate.get(Calendar.DAY_OF_MONTH), hour, minute, 0);
			final long milisegundos = myAlarmDate.getTimeInMillis();
			
			// This value is not written here. It goes to disk with the commit on the next line,
			// together with the time, because each later commit writes all edits pending on the
			// same editor.
			edit.putBoolean("daily_sales_set", true); 
			edit.putLong("daily_sales_time_milliseconds", milisegundos).commit();
			edit.putInt("daily_sales_set_hour", hour).commit();
			edit.putInt("daily_sales_set_minute", minute).commit();
			
			AlarmManager myAlarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			myAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, milisegundos, AlarmManager.INTERVAL_DAY, getDailySalesPendingIntent());
			
			MyDialog.showDialog(Settings.this, SUCCESS, DSWBSTA);
		}
	}
	
	/**
	 * Same schedule as registerDailySalesReportsReceiver, but for the cloud receiver and with no
	 * mobile number required. It always saves, sets the alarm and shows the message.
	 */
	protected void registerDailySalesReportsCloudReceiver(int hour, int minute){
		String min=(minute<10) ? "0"+minute : minute+"";
		SharedPreferences.Editor edit=pref.edit();
		edit.putString("daily_sales_cloud_time", hour + ":" + min).apply();
		
		final String SUCCESS = getString(R.string.success);
		final String DSWBSTA = getString(R.string.dailysalesreprtsentat)+" "+hour+":"+min;
		
		Calendar myAlarmDate = Calendar.getInstance();
		myAlarmDate.set(myAlarmDate.get(Calendar.YEAR), myAlarmDate.get(Calendar.MONTH), myAlarmDate.get(Calendar.DAY_OF_MONTH), hour, minute, 0);
		final long milisegundos = myAlarmDate.getTimeInMillis();
		edit.putBoolean("daily_sales_cloud_set", true); 
		edit.putLong("daily_sales_time_cloud_milliseconds", milisegundos).commit();
		edit.putInt("daily_sales_cloud_set_hour", hour).commit();
		edit.putInt("daily_sales_cloud_set_minute", minute).commit();
		
		AlarmManager myAlarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		myAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, milisegundos, AlarmManager.INTERVAL_DAY, this.getDailySalesCloudPendingIntent());
		
		MyDialog.showDialog(Settings.this, SUCCESS, DSWBSTA);
	}
	
	/**
	 * Entry dialog for product fields. The OK button, labelled Add, opens addCustomField, and the
	 * cancel button, labelled View, opens viewCustomFields. Each one dismisses this dialog first.
	 */
	protected void productFieldsDialog(){
		final Dialog promptsView = new Dialog(this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.custom_dialog);	
        promptsView.setCancelable(true);
        promptsView.show();
        TextView txtCustomDialogTitle = (TextView)promptsView.findViewById(R.id.txtCustomDialogTitle);
        TextView txtCustomDialogText = (TextView)promptsView.findViewById(R.id.txtCustomDialogText);
        txtCustomDialogTitle.setText(R.string.product_fields);
        txtCustomDialogText.setText(Html.fromHtml(getString(R.string.productFieldDesc)));
        
        Button btnCustomDialogOk = (Button) promptsView.findViewById(R.id.btnCustomDialogOk);
        btnCustomDialogOk.setText(R.string.add);
        btnCustomDialogOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
				addCustomField();
			}
		});
        
        Button btnCustomDialogCancel = (Button) promptsView.findViewById(R.id.btnCustomDialogCancel);
        btnCustomDialogCancel.setText(R.string.view);
        btnCustomDialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
				viewCustomFields();
			}
		});
	}

	/**
	 * Generic on/off dialog for one field. On OK, OkCheckedSql or OkUnCheckedSql is run exactly as
	 * given, so the caller builds the full statement. IsChecked only sets the starting state.
	 */
	protected void checkBoxField(final String fieldName, final String description, final boolean IsChecked, String text2displayOnCheckBox,final String OkCheckedSql,final String OkUnCheckedSql){
		final Dialog promptsView = new Dialog(this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.twocheckboxes);	
        promptsView.setCancelable(true);
        promptsView.show();
        final TextView txtCustomDialogTitle = (TextView)promptsView.findViewById(R.id.txtCustomDialogTitle);
        final TextView txtCustomDialogText = (TextView)promptsView.findViewById(R.id.txtCustomDialogText);
        final CheckBox checkBoxIncludeInReceipt = (CheckBox)promptsView.findViewById(R.id.checkBox);
        
        txtCustomDialogTitle.setText(R.string.product_field);
        txtCustomDialogText.setText(Html.fromHtml("Field: "+fieldName+"<br />"+description));
        LinearLayout lloutType = (LinearLayout)promptsView.findViewById(R.id.lloutType);
        // The type row is hidden because this dialog has only the include checkbox.
        lloutType.setVisibility(View.GONE);
        
        checkBoxIncludeInReceipt.setText(text2displayOnCheckBox);
        
        if(IsChecked)
        	checkBoxIncludeInReceipt.setChecked(true);
        else
        	checkBoxIncludeInReceipt.setChecked(false);

        final String warningText=getString(R.string.warning)+": "+getString(R.string.field_not_included_in_receipt);
        final String warningFieldNotIncludedStr="Field: "+fieldName+"<br />"+description+"<br /><b><font color='#FF0000'>"+warningText+"</font></b>";
        
        // Leaving Rate or Quantity out of the receipt shows a warning
        if(fieldName.equals("Rate") || fieldName.equals("Quantity")){
        	// Opens with the warning text when the field starts unchecked. After that, the
        	// listener below keeps the text matched to the checkbox.
        	if(!IsChecked)
            	txtCustomDialogText.setText(Html.fromHtml(warningFieldNotIncludedStr));
        	
            checkBoxIncludeInReceipt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    			@Override
    			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    				if(checkBoxIncludeInReceipt.isChecked()){
                    	String field_included_receipt_msg="Field: "+fieldName+"<br />"+description;
                    	txtCustomDialogText.setText(Html.fromHtml(field_included_receipt_msg));
                    }
            		else
                    	txtCustomDialogText.setText(Html.fromHtml(warningFieldNotIncludedStr));
    			}
    		});
        }
        
        final Button btnCustomDialogOk = (Button)promptsView.findViewById(R.id.btnCustomDialogOk);
        btnCustomDialogOk.setText(getString(R.string.ok));
        btnCustomDialogOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
				
				if(checkBoxIncludeInReceipt.isChecked()){
					myDatabase.execSQL(OkCheckedSql);
		        }
		        else {
		        	myDatabase.execSQL(OkUnCheckedSql);
		        }		
				// Restarts the activity with its own intent so the screen is rebuilt from the
				// updated table. Cancel writes nothing and does not restart.
				startActivity(getIntent());
                finish();
			}
		});
        
        final Button btnCustomDialogCancel = (Button)promptsView.findViewById(R.id.btnCustomDialogCancel);
        btnCustomDialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
	}
	
	/**
	 * Edits the 'code' row: whether it is included in the receipt and its type, where type 1 is
	 * number and 0 is text.
	 */
	protected void checkBoxCodeField(){
		int check_code_item = 0, field_code_type = 1;
        
        Cursor ff = myDatabase.rawQuery("SELECT includeinreceipt,type FROM customproductfields WHERE myid='"+"code"+"'",null);
        // With no row or more than one, the dialog opens unchecked with type number. OK still runs
        // the update, which changes nothing when no row exists.
        if(ff.getCount()==1){
        	ff.moveToFirst();
        	String includein_receipt = ff.getString(ff.getColumnIndex("includeinreceipt"));
        	field_code_type = ff.getInt(ff.getColumnIndex("type"));
        	
        	// includeinreceipt '0' means the field is printed on the receipt
        	if(includein_receipt.equals("0"))
        	check_code_item = 1;
        }
		final String includein=getString(R.string.include_in_receipt);
		
		final Dialog promptsView = new Dialog(this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.twocheckboxes);	
        promptsView.setCancelable(true);
        promptsView.show();
        TextView txtCustomDialogTitle = (TextView)promptsView.findViewById(R.id.txtCustomDialogTitle);
        TextView txtCustomDialogText = (TextView)promptsView.findViewById(R.id.txtCustomDialogText);
        final CheckBox checkBoxIncludeInReceipt = (CheckBox)promptsView.findViewById(R.id.checkBox);
        LinearLayout lloutType = (LinearLayout)promptsView.findViewById(R.id.lloutType);
        lloutType.setVisibility(View.VISIBLE);
        txtCustomDialogTitle.setText(getString(R.string.product_field));
        txtCustomDialogText.setText(Html.fromHtml(getString(R.string.field_code_br_code_is_the_item_code)));
        
        final ArrayList<String> selectType = new ArrayList<String>();
		selectType.add(getString(R.string.text));
		selectType.add(getString(R.string.number));
		
		final TextView spinnerFieldType = (TextView)promptsView.findViewById(R.id.spinnerFieldType);
		if(field_code_type==1)
			spinnerFieldType.setText(getString(R.string.number));
		else
			spinnerFieldType.setText(getString(R.string.text));
		spinnerFieldType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyDialog.showSpinnerListing(Settings.this, spinnerFieldType, selectType);
			}
		});
        
        checkBoxIncludeInReceipt.setText(includein);
        if(check_code_item!=0)
        	checkBoxIncludeInReceipt.setChecked(true);
        else
        	checkBoxIncludeInReceipt.setChecked(false);
        
        Button btnCustomDialogOk = (Button)promptsView.findViewById(R.id.btnCustomDialogOk);
        btnCustomDialogOk.setText(getString(R.string.ok));
        btnCustomDialogOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
				
				// The type is recovered from the shown label, so it must match R.string.number
				// exactly. Any other label saves 0, which is text.
				int type=spinnerFieldType.getText().toString().equals(getString(R.string.number)) ? 1 : 0;
				
				if(checkBoxIncludeInReceipt.isChecked())
					myDatabase.execSQL("UPDATE customproductfields SET includeinreceipt='0',type="+type+" WHERE myid='code'");
		        else
		        	myDatabase.execSQL("UPDATE customproductfields SET includeinreceipt='1',type="+type+" WHERE myid='code'");
			}
		});
        Button btnCustomDialogCancel = (Button)promptsView.findViewById(R.id.btnCustomDialogCancel);
        btnCustomDialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
	}	
	
	/**
	 * Edits the 'prweight' row: whether the weight field is enabled and whether it goes on the
	 * receipt.
	 */
	protected void checkBoxWeightField() {
		int prweight_2_include = 0;
		boolean productStruc=false;
		pref.getInt("weight_in", 0);
        
        Cursor ff = myDatabase.rawQuery("SELECT productstructure,includeinreceipt FROM customproductfields WHERE myid='prweight'",null);
        if(ff.getCount()==1){
        	ff.moveToFirst();
        	String includein_receipt = ff.getString(ff.getColumnIndex("includeinreceipt"));
        	String prostruc=ff.getString(ff.getColumnIndex("productstructure"));
        	
        	// Any stored value other than exactly "true" counts as disabled.
        	productStruc=(prostruc.equals("true")) ? true : false;
        	
        	if(includein_receipt.equals("0"))
        		prweight_2_include = 1;
        }
		
		final String enable=getString(R.string.enable);
		final String includein=getString(R.string.include_in_receipt);
		
		final Dialog promptsView = new Dialog(this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.twocheckboxes);	
        promptsView.setCancelable(true);
        promptsView.show();
        TextView txtCustomDialogTitle = (TextView)promptsView.findViewById(R.id.txtCustomDialogTitle);
        TextView txtCustomDialogText = (TextView)promptsView.findViewById(R.id.txtCustomDialogText);
        final CheckBox checkBoxEnable = (CheckBox)promptsView.findViewById(R.id.checkBox);
        final CheckBox checkBoxIncludeInReceipt = (CheckBox)promptsView.findViewById(R.id.checkBox1);
        checkBoxIncludeInReceipt.setVisibility(View.VISIBLE);
        LinearLayout lloutType = (LinearLayout)promptsView.findViewById(R.id.lloutType);
        lloutType.setVisibility(View.VISIBLE);
        txtCustomDialogTitle.setText(getString(R.string.product_field));
        txtCustomDialogText.setText(Html.fromHtml(getString(R.string.field_weight_desc)));
        
		final TextView spinnerFieldType = (TextView)promptsView.findViewById(R.id.spinnerFieldType);
		final ArrayList<String> selecW_L = new ArrayList<String>();
		selecW_L.add("Gram");
		selecW_L.add("Kilogram");
		final TextView txtType=(TextView)promptsView.findViewById(R.id.txtType);
		txtType.setText("In");
		new ArrayAdapter<String>(this, R.layout.woodviewpmethods, selecW_L);
        
        checkBoxEnable.setText(enable);
        checkBoxIncludeInReceipt.setText(includein);

        if(prweight_2_include==1)
        	checkBoxIncludeInReceipt.setChecked(true);
        else
        	checkBoxIncludeInReceipt.setChecked(false);
        
        // While the field is disabled, the include checkbox and the type selector are greyed out.
        // The listener below keeps them matched to the enable checkbox.
        if(productStruc) {
        	checkBoxEnable.setChecked(true);
        	checkBoxIncludeInReceipt.setEnabled(true);
        	spinnerFieldType.setEnabled(true);
        }
        else {
        	checkBoxEnable.setChecked(false);
        	checkBoxIncludeInReceipt.setEnabled(false);
        	spinnerFieldType.setEnabled(false);
        }
        
        checkBoxEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(checkBoxEnable.isChecked()) {
		        	checkBoxIncludeInReceipt.setEnabled(true);
		        	spinnerFieldType.setEnabled(true);
		        }
		        else {
		        	checkBoxIncludeInReceipt.setEnabled(false);
		        	spinnerFieldType.setEnabled(false);
		        }
			}
		});
        
        Button btnCustomDialogOk = (Button)promptsView.findViewById(R.id.btnCustomDialogOk);
        btnCustomDialogOk.setText(getString(R.string.ok));
        btnCustomDialogOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
				
				// Turns the checkbox into the stored form: checked saves 0 and unchecked saves 1.
				int includeValue = !checkBoxIncludeInReceipt.isChecked() ? 1 : 0;
				String enabledValue = checkBoxEnable.isChecked() ? "true" : "false";
				// A disabled field is never included in the receipt
				int receiptValue = checkBoxEnable.isChecked() ? includeValue : 1;
				myDatabase.execSQL("UPDATE customproductfields SET productstructure='"+enabledValue+"',includeinreceipt='"+receiptValue+"' WHERE myid='prweight'");
			}
		});
        Button btnCustomDialogCancel = (Button)promptsView.findViewById(R.id.btnCustomDialogCancel);
        btnCustomDialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
	}
	
	/**
	 * Same as checkBoxWeightField, but for the 'producttax' row and with the type row hidden.
	 */
	protected void checkBoxProductTaxField() {
		int producttax_2_include = 0;
		boolean productStruc=false;
		
		Cursor ff = myDatabase.rawQuery("SELECT productstructure,includeinreceipt FROM customproductfields WHERE myid='producttax'",null);
        if(ff.getCount()==1){
        	ff.moveToFirst();
        	String includein_receipt = ff.getString(ff.getColumnIndex("includeinreceipt"));
        	String prostruc=ff.getString(ff.getColumnIndex("productstructure"));
        	
        	productStruc=(prostruc.equals("true")) ? true : false;
        	
        	if(includein_receipt.equals("0"))
        		producttax_2_include = 1;
		}
		
		final String enable=getString(R.string.enable);
		final String includein=getString(R.string.include_in_receipt);
		
		final Dialog promptsView = new Dialog(this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.twocheckboxes);	
        promptsView.setCancelable(true);
        promptsView.show();
        TextView txtCustomDialogTitle = (TextView)promptsView.findViewById(R.id.txtCustomDialogTitle);
        TextView txtCustomDialogText = (TextView)promptsView.findViewById(R.id.txtCustomDialogText);
        final CheckBox checkBoxEnable = (CheckBox)promptsView.findViewById(R.id.checkBox);
        final CheckBox checkBoxIncludeInReceipt = (CheckBox)promptsView.findViewById(R.id.checkBox1);
        checkBoxIncludeInReceipt.setVisibility(View.VISIBLE);
        LinearLayout lloutType = (LinearLayout)promptsView.findViewById(R.id.lloutType);
        lloutType.setVisibility(View.VISIBLE);
        txtCustomDialogTitle.setText(getString(R.string.product_field));
        txtCustomDialogText.setText(Html.fromHtml(getString(R.string.field_tax_desc)));
        
		final TextView spinnerFieldType = (TextView)promptsView.findViewById(R.id.spinnerFieldType);
		// Hidden, but still enabled and disabled along with the checkbox below, which has no
		// visible effect.
		spinnerFieldType.setVisibility(View.GONE);
		TextView txtType=(TextView)promptsView.findViewById(R.id.txtType);
		txtType.setVisibility(View.GONE);
        
        checkBoxEnable.setText(enable);
        checkBoxIncludeInReceipt.setText(includein);

        if(producttax_2_include==1)
        	checkBoxIncludeInReceipt.setChecked(true);
        else
        	checkBoxIncludeInReceipt.setChecked(false);
        
        if(productStruc) {
        	checkBoxEnable.setChecked(true);
        	checkBoxIncludeInReceipt.setEnabled(true);
        	spinnerFieldType.setEnabled(true);
        }
        else {
        	checkBoxEnable.setChecked(false);
        	checkBoxIncludeInReceipt.setEnabled(false);
        	spinnerFieldType.setEnabled(false);
        }
        
        checkBoxEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(checkBoxEnable.isChecked()) {
		        	checkBoxIncludeInReceipt.setEnabled(true);
		        	spinnerFieldType.setEnabled(true);
		        }
		        else {
		        	checkBoxIncludeInReceipt.setEnabled(false);
		        	spinnerFieldType.setEnabled(false);
		        }
			}
		});
        
        Button btnCustomDialogOk = (Button)promptsView.findViewById(R.id.btnCustomDialogOk);
        btnCustomDialogOk.setText(getString(R.string.ok));
        btnCustomDialogOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
				
				int includeValue = !checkBoxIncludeInReceipt.isChecked() ? 1 : 0;
				String enabledValue = checkBoxEnable.isChecked() ? "true" : "false";
				// A disabled field is never included in the receipt
				int receiptValue = checkBoxEnable.isChecked() ? includeValue : 1;
				myDatabase.execSQL("UPDATE customproductfields SET productstructure='"+enabledValue+"',includeinreceipt='"+receiptValue+"' WHERE myid='producttax'");
			}
		});
        Button btnCustomDialogCancel = (Button)promptsView.findViewById(R.id.btnCustomDialogCancel);
        btnCustomDialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
	}
}
