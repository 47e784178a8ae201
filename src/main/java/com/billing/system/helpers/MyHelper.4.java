package com.billing.system.helpers;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.billing.system.R;
import com.billing.system.background.MyDialog;
import com.billing.system.interfaces.AlertMagnatic;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * Static state shared by every helper here. initializeDatabaseNSharedPreference must run first,
 * because most methods use myDatabase or pref without checking for null.
 */
public class MyHelper extends Application {

	static SQLiteDatabase myDatabase;

	private static SharedPreferences pref;

	private static MyHelperListener mylistener;

	// -------------------------------------------------------------------

	public interface MyHelperListener {
		/**
		 * requiredOK is always true on the one call shown, which comes from selectCustomerRecord1.
		 */
		void customerSelected(int customerId, int customerareaId, String area,
				float balanceAmount, String name, String phone,
				boolean requiredOK);

		void QuantitySelected(int qty, boolean stopcount, float discount);
	}

	/*** called when a customer area name is selected and clicked. */
	protected static void showCustomerArea(final Context context,
			final long customerareaid, final String customerarea) {
		// store customerareaid in preferences
		pref.edit().putString("select_area_records", "" + customerareaid)
				.apply();
		// open dialog box
		final Dialog promptsView = new Dialog(context);
		// requestFeature has to come before setContentView, or the window rejects it.
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		promptsView.setContentView(R.layout.onelistview);
		promptsView.setCancelable(true);
		promptsView.show();
		// assigning controlls
		TextView textheading = (TextView) promptsView
				.findViewById(R.id.txtCustomDialogTitle);
		TextView textmessage = (TextView) promptsView
				.findViewById(R.id.txtCustomDialogText);
		textheading.setText("< " + customerarea);
		textheading.setGravity(Gravity.LEFT);
		textheading.setSingleLine();

		// retrieving entries from related customer area
		String[] columns = { "_id", "name", "phone", "email", "address" };
		Cursor cursor = myDatabase.query("customers", columns,
				"customerareaid=" + customerareaid, null, null, null, null,
				null);

		// With no customers in the area, the dialog keeps its message and shows no list or search
		// results.
		if (cursor.getCount() == 0) {
			// setting message to show no entries in customer tab
			textmessage.setText(Html.fromHtml(
					"<font color='" + context.getResources().getColor(R.color.custom_dialog_desc) + "'><b>"
							+ context
									.getString(R.string.nocustomerecords)
							+ "!</b></font>"));
		} else {

			textmessage.setVisibility(View.GONE);

			// The three lists are parallel: index i is the same customer in each. The "1" lists
			// hold the filtered subset in the same way.
			final ArrayList<String> myCustomerList = new ArrayList<String>();
			final ArrayList<Integer> myCustomerIdList = new ArrayList<Integer>();
			final ArrayList<String> myCustomerPhoneList = new ArrayList<String>();

			final ArrayList<String> myCustomerList1 = new ArrayList<String>();
			final ArrayList<Integer> myCustomerIdList1 = new ArrayList<Integer>();
			final ArrayList<String> myCustomerPhoneList1 = new ArrayList<String>();

			textmessage.setText("");

			// The do/while is only reached when the count is above zero, so moveToFirst always
			// lands on a row.
			cursor.moveToFirst();
			do {
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String phone = cursor.getString(cursor.getColumnIndex("phone"));
				myCustomerIdList.add(id);
				myCustomerList.add(name);
				myCustomerPhoneList.add(phone);

			} while (cursor.moveToNext());

			final EditText search = (EditText) promptsView
					.findViewById(R.id.etSearchEntries);
			search.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// The filtered lists are rebuilt on every keystroke, so a ListView position
					// always indexes the current filter result.
					myCustomerList1.clear();
					myCustomerIdList1.clear();
					myCustomerPhoneList1.clear();
					for (int i = 0; i < myCustomerList.size(); i++) {
						// The typed text is quoted so it matches literally, ignoring case. It is
						// matched against "name phone", so a hit on either field keeps the row.
						Pattern p = Pattern.compile(
								Pattern.quote(s.toString()),
								Pattern.CASE_INSENSITIVE);
						if (p.matcher(
								myCustomerList.get(i) + " "
										+ myCustomerPhoneList.get(i)).find()) {
							myCustomerList1.add(myCustomerList.get(i));
							myCustomerIdList1.add(myCustomerIdList.get(i));
							myCustomerPhoneList1.add(myCustomerPhoneList.get(i));
						}
					}

					ArrayAdapter<String> MyList1 = new ArrayAdapter<String>(
							context, R.layout.myitemlist, myCustomerList1);
					ListView mList = (ListView) promptsView
							.findViewById(R.id.myList);
					mList.setAdapter(MyList1);
					mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							promptsView.dismiss();

							// position indexes the filtered id list, not the full one.
							selectCustomerRecord1(context,
									myCustomerIdList1.get(position),
									(int) customerareaid, customerarea);
						}

					});

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			// Setting the text fires onTextChanged with an empty query, which matches every
			// customer and fills the list before the user types.
			search.setText("");

		}

		// Tapping the heading leaves the area. It clears the stored area and reopens the top-level
		// selection.
		textheading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
				// clear stored customerareaid in preferences
				pref.edit().putString("select_area_records", "").commit();

				// open dialog box
				selectCustomerRecord(context, 0, null);
			}
		});

		Button bok = (Button) promptsView.findViewById(R.id.btnCustomDialogOk);
		bok.setVisibility(View.GONE);

		Button bcancel = (Button) promptsView
				.findViewById(R.id.btnCustomDialogCancel);
		bcancel.setVisibility(View.GONE);

	}
	
	/***called when customer is clicked from dialog to show its data in detail */
	protected static void selectCustomerRecord1(final Context context,
			final int customerId, final int customerareaid,
			final String customerarea) {
		String[] columns = { "_id", "name", "phone", "email", "address",
				"balanceamount" };
		final Cursor customeRecordCursor = myDatabase.query("customers",
				columns, "_id=" + customerId, null, null, null, null, null);
		// Anything other than exactly one matching row shows no dialog at all.
		if (customeRecordCursor.getCount() == 1) {
			customeRecordCursor.moveToFirst();
			
			String addr = customeRecordCursor.getString(customeRecordCursor
					.getColumnIndex("address"));
			final float balanceAmount = customeRecordCursor
					.getFloat(customeRecordCursor
							.getColumnIndex("balanceamount"));
			// A limit of -1 keeps trailing empty pieces, so an address ending in an empty line
			// still splits into three entries.
			String[] address = addr.split("tH5d6Bf", -1);
			String addressString = "";
			try {
				// the address is only shown when all three lines are present
				String lines = "";
				if (address[0] != null)
					lines = "<b>" + context.getString(R.string.address)
							+ ": </b>" + address[0];
				if (address[1] != null && !address[1].equals(""))
					lines += "<br />" + address[1];
				if (address[2] != null)
					lines += "<br />" + address[2];
				addressString = lines;
			} catch (ArrayIndexOutOfBoundsException e) {
			}
			String message = "<b>" + context.getString(R.string.area)
					+ ": </b>" + customerarea + "<br />  <b>"
					+ context.getString(R.string.mid) + ": </b>"
					+ customerId + "<br />  <b>"
					+ context.getString(R.string.name) + ": </b>"
					+ customeRecordCursor.getString(customeRecordCursor
							.getColumnIndex("name")) + "<br />  <b>"
					+ context.getString(R.string.phone) + ": </b>"
					+ customeRecordCursor.getString(customeRecordCursor
							.getColumnIndex("phone")) + "<br />  <b>"
					+ context.getString(R.string.email) + ": </b>"
					+ customeRecordCursor.getString(customeRecordCursor
							.getColumnIndex("email")) + "<br />"
					+ addressString;
			
			// The cursor is read again inside the callback, so it has to stay open until the
			// dialog is answered.
			MyDialog.getConfirmDialog(context, context.getString(R.string.customer_record),
					message, context.getString(R.string.cancel),
					context.getString(R.string.select), true,
					new AlertMagnatic() {
						
						@Override
						public void PositiveMethod(DialogInterface dialog, int id) {
							// do nothing
						}
						
						@Override
						public void NegativeMethod(DialogInterface dialog, int id) {
							// Without a registered listener, the selection is silently dropped.
							if(mylistener != null)
							mylistener
									.customerSelected(
											customerId,
											customerareaid,
											customerarea,
											balanceAmount,
											customeRecordCursor.getString(customeRecordCursor
													.getColumnIndex("name")),
											customeRecordCursor.getString(customeRecordCursor
													.getColumnIndex("phone")),
											true);
						}
					});
		}
	}
	
	public static void initializeDatabaseNSharedPreference(Context context){
		// initailizing sharedpreference
		MyHelper.pref = PreferenceManager.getDefaultSharedPreferences(context);
		// initializing database
		SqliteHelper myDbHelper = new SqliteHelper(context);

		// If a writable handle can't be opened, a read-only one is used, and later writes through
		// myDatabase will fail.
		try {
			myDatabase = myDbHelper.getWritableDatabase();
		} catch (SQLiteException e) {
			myDatabase = myDbHelper.getReadableDatabase();
		}
				
	}

	public static String getTodayDate() {
		final Calendar c = Calendar.getInstance();
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from zero.
		int mMonth = c.get(Calendar.MONTH) + 1;
		int mYear = c.get(Calendar.YEAR);

		String mon = getMonth(mMonth);
		// The day has no padding and there is no space after the comma.
		return mon + " " + mDay + "," + mYear;
	}

	public static String getTodayDateDashed() {
		final Calendar c = Calendar.getInstance();
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		int mMonth = c.get(Calendar.MONTH) + 1;
		int mYear = c.get(Calendar.YEAR);

		// Month-day-year with no zero padding.
		return mMonth + "-" + mDay + "-" + mYear;
	}

	public static String getTodayDateTime() {
		final Calendar c = Calendar.getInstance();
		String ampm = " PM";
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		int mMonth = c.get(Calendar.MONTH) + 1;
		int mHour = c.get(Calendar.HOUR);
		int mYear = c.get(Calendar.YEAR);
		int mMinute = c.get(Calendar.MINUTE);
		int mSecond = c.get(Calendar.SECOND);
		int mAm = c.get(Calendar.AM_PM);

		// HOUR runs 0–11. In PM, 0 is shown as 12.
		if (mAm == 0)
			ampm = " AM";
		else if (mHour == 0)
			mHour = 12;

		String date = getMonth(mMonth) + " " + mDay + "," + mYear;
		String time = getTwoDigitsNo(mHour) + ":" + getTwoDigitsNo(mMinute)
				+ ":" + getTwoDigitsNo(mSecond) + ampm;
		return date + " " + time;

	}

	/**
	 * Returns the value for the first matching product row, or "" when none exists.
	 */
	private static String getProductFieldValue(int orderId, int fieldId,
			String productname) {
		Log.v("getProductFieldValue", fieldId + " " + productname);
		String value = "";
		String sql = "SELECT value FROM customproductfieldvalues WHERE customproductfieldsid="
				+ fieldId
				+ " AND myproductsid IN (SELECT _id FROM myproducts WHERE name='"
				+ MyHelper.clean(productname) + "')";
		Cursor orderCursor = myDatabase.rawQuery(sql, null);
		if (orderCursor.getCount() == 0)
			value = "";
		else {
			orderCursor.moveToFirst();
			value = orderCursor.getString(0);
		}
		if (orderCursor != null) {
			orderCursor.close();
		}
		return value;
	}

	/**
	 * These hold the last generated text, to be picked up later through the getters.
	 */
	static String currentOrderPlainText = "";
	static String currentKOTPlainText = "";
	static String currentReportsPlainText = "";

	public static void setPlainText(String orderplaintext) {
		currentOrderPlainText = orderplaintext;
	}

	public static String getPlainText() {
		return currentOrderPlainText;
	}

	public static String getKOTPlainText() {
		return currentKOTPlainText;
	}

	public static void setReportsPlainText(String orderplaintext) {
		currentReportsPlainText = orderplaintext;
	}

	public static String getReportsPlainText() {
		return currentReportsPlainText;
	}

	/**
	 * "#,###,###.##" drops trailing zeros, so the fraction is padded back to two places. For
	 * example, 1234.5 gives "1,234.5", then "1,234.50", and 1000 gives "1,000.00".
	 */
	public static String getCommaFormattedAmount(float value) {
		DecimalFormat myFormatter = new DecimalFormat("#,###,###.##");
		String output = myFormatter.format(value);
		if (output.contains(".")) {
			int index = output.indexOf(".");
			if (index == output.length() - 1)
				output += "00";
			else if (index == output.length() - 2)
				output += "0";
		} else
			output += ".00";

		return output;
	}

	public static String getCommaFormattedAmount(double value) {
		DecimalFormat myFormatter = new DecimalFormat("#,###,###.##");
		String output = myFormatter.format(value);
		if (output.contains(".")) {
			int index = output.indexOf(".");
			if (index == output.length() - 1)
				output += "00";
			else if (index == output.length() - 2)
				output += "0";
		} else
			output += ".00";

		return output;
	}

	/**
	 * A trailing ".0" is removed, so "12.0" becomes "12". Any input of one character or fewer
	 * comes back as "".
	 */
	public static String clearQty(String Qty) {
		if (Qty.length() > 1) {
			if (Qty.substring(Qty.length() - 2).equals(".0"))
				Qty = Qty.substring(0, Qty.length() - 2);
		} else
			Qty = "";
		return Qty;
	}

	/**
	 * Only the integer part is grouped, and only when it is longer than three characters. The
	 * fraction is kept as written, so "12345.5" gives "12,345.5".
	 */
	public static String getCommaFormattedAmount(String value) {

		if (value.contains(".")) {
			String[] ar = value.split("\\.");
			if (ar[0].length() > 3) {
				DecimalFormat formatter = new DecimalFormat("#,###,###");
				value = formatter.format(Float.parseFloat(ar[0])) + "."
						+ ar[1];
			}
		} else if (value.length() > 3) {
			DecimalFormat formatter = new DecimalFormat("#,###,###");
			value = formatter.format(Float.parseFloat(value));
		}

		return value;
	}
	
	public static String getCommaFormattedTwoDigitsFloat2Str(float value) {
		// pref is read without a null check here, unlike getFormattedTwoDigitsFloat2Str.
		boolean isconvert = pref.getBoolean("rctconvert2numberformat", false);
		value = MyHelper.round(value,2);
		Log.v("Test fgt", value+" val");
		if (isconvert) {
			// For example, 1234.5 becomes "1234.5", is padded to "1234.50", and is then grouped to
			// "1,234.50".
			String output = value + "";
			if (output.contains(".")) {
				int index = output.indexOf(".");
				if (index == output.length() - 1)
					output += "00";
				else if (index == output.length() - 2)
					output += "0";
			} else
				output += ".00";
			return MyHelper.getCommaFormattedAmount(output);
		} else {
			Log.v("Test fgt", MyHelper.clearQty(value)+" clear val");
			Log.v("Test fgt", MyHelper.getCommaFormattedAmount(MyHelper.clearQty(value))+" getcommaformated val");
			return MyHelper
					.getCommaFormattedAmount(MyHelper.clearQty(value));
		}
	}
	
	public static String getFormattedTwoDigitsFloat2Str(float value) {
		boolean isconvert = false;
		// A null pref falls back to the unpadded form.
		if (pref!=null)
			isconvert = pref.getBoolean("rctconvert2numberformat", false);
		
		String str = String.valueOf(value);
		String decimalPlaces = str.substring(str.indexOf(".")).substring(1);
			
		// Rounding happens only when the string form has more than two decimal digits. For
		// example, 2.125 is rounded, while 2.5 is left as it is.
		if(decimalPlaces!=null && decimalPlaces.length()>2)
			value = round(value, 2);
		if (isconvert) {
			String output = value + "";
			if (output.contains(".")) {
				int index = output.indexOf(".");
				if (index == output.length() - 1)
					output += "00";
				else if (index == output.length() - 2)
					output += "0";
			} else
				output += ".00";
			return output;
		} else {
			return MyHelper.clearQty(value);
		}
	}

}
