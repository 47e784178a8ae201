package com.billing.system;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.billing.system.background.MyDialog;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;

/**
 * Form to add a customer by hand (type 0, with the typed name) or to change one (type 1, with
 * customerid), like MyDialog.addCustomerRecord/modifyCustomerRecord. A new customer goes to the
 * 'Default' area as the other customer screens do; a changed one keeps its area. Saving opens the
 * customer's profile, or, for a customer picked for a bill (customerviewtype 1), returns it.
 */
public class AddCustomerCustom extends Activity {

	SQLiteDatabase myDatabase;
	long customerId = -1;
	EditText[] fields;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_customer_record);
		myDatabase = new SqliteHelper(this).getWritableDatabase();
		fields = new EditText[]{findViewById(R.id.etCustomerName), findViewById(R.id.etCustomerCode),
				findViewById(R.id.etCustomerPhone), findViewById(R.id.etCustomerEmail), findViewById(R.id.etCustomerAddress1),
				findViewById(R.id.etCustomerAddress2), findViewById(R.id.etCustomerAddress3)};
		findViewById(R.id.etCustomerBalance).setVisibility(View.GONE);
		TextView txtTitle = (TextView) findViewById(R.id.txtCustomDialogTitle);
		String area = "Default";
		if (getIntent().getIntExtra("type", 0) == 1) {
			txtTitle.setText(R.string.modify_record);
			customerId = getIntent().getLongExtra("customerid", -1);
			Cursor cursor = myDatabase.rawQuery("SELECT customers.*,customerarea.name AS areaname FROM customers LEFT JOIN customerarea" +
					" ON customerarea._id=customers.customerareaid WHERE customers._id=?", new String[]{String.valueOf(customerId)});
			if (!cursor.moveToFirst()) {
				cursor.close();
				finish();
				return;
			}
			String[] columns = {"name", "code", "phone", "email"};
			for (int i = 0; i < columns.length; i++) {
				fields[i].setText(MyHelper.getValue(cursor.getString(cursor.getColumnIndex(columns[i]))));
			}
			// The address holds three lines joined by the separator the other customer code uses.
			String[] address = MyHelper.getValue(cursor.getString(cursor.getColumnIndex("address"))).split("tH5d6Bf", -1);
			for (int i = 0; i < 3 && i < address.length; i++) {
				fields[4 + i].setText(address[i]);
			}
			area = MyHelper.getValue(cursor.getString(cursor.getColumnIndex("areaname")));
			cursor.close();
		} else {
			txtTitle.setText(R.string.add_customer);
			fields[0].setText(MyHelper.getValue(getIntent().getStringExtra("name")));
		}
		((TextView) findViewById(R.id.txtCustomerRecordText)).setText(getString(R.string.area) + ": " + area);
		findViewById(R.id.btnCustomDialogOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.btnCustomDialogCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void save() {
		String name = fields[0].getText().toString();
		if (name.trim().length() == 0) {
			MyDialog.showShortToast(this, getString(R.string.enter_customer_name));
			return;
		}
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("code", fields[1].getText().toString());
		values.put("phone", fields[2].getText().toString());
		values.put("email", fields[3].getText().toString());
		values.put("address", fields[4].getText() + "tH5d6Bf" + fields[5].getText() + "tH5d6Bf" + fields[6].getText());
		if (customerId == -1) {
			myDatabase.execSQL("INSERT OR IGNORE INTO customerarea(name) VALUES('Default')");
			Cursor cursor = myDatabase.rawQuery("SELECT _id FROM customerarea WHERE name=?", new String[]{"Default"});
			cursor.moveToFirst();
			values.put("customerareaid", cursor.getLong(0));
			cursor.close();
			customerId = myDatabase.insert("customers", null, values);
			MyDialog.showShortToast(this, getString(R.string.customer_record_added));
		} else {
			myDatabase.update("customers", values, "_id=?", new String[]{String.valueOf(customerId)});
			MyDialog.showShortToast(this, getString(R.string.customer_record_updated));
		}
		if (getIntent().getIntExtra("customerviewtype", 0) == 1) {
			// picked for a bill: the customer goes back with the result keys of Customers.createNSendCustomerDetails
			Intent result = new Intent();
			result.putExtra("customerid", customerId);
			result.putExtra("customername", name);
			result.putExtra("customerphone", fields[2].getText().toString());
			result.putExtra("customerphotouri", "");
			result.putExtra("customeramt2give", 0);
			result.putExtra("customeramt2take", 0);
			setResult(RESULT_OK, result);
			finish();
			return;
		}
		Intent intent = new Intent(this, CustomerProfile.class);
		intent.putExtra("customertype", "1");
		intent.putExtra("customerid", customerId);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (myDatabase != null) {
			myDatabase.close();
		}
		super.onDestroy();
	}
}
