package com.billing.system;
import android.accounts.AccountManagerCallback;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.billing.system.background.MyDialog;
import com.billing.system.helpers.MyHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.billing.system.interfaces.LanguageChange;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Settings screen actions: resets, tax setup, KOT user choice and software info. myDatabase and
 * pref must be assigned before any of these methods run, since none of them checks for null.
 */
public class Settings extends Activity implements
		AccountManagerCallback<Bundle>,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LanguageChange {

	SQLiteDatabase myDatabase = null;

	/**
	 * Static, so every instance of this activity shares one preferences object.
	 */
	private static SharedPreferences pref;

	boolean isAppPurchased = false;

	/**
	 * Asks whether to clear the KOT table, and also lets the user toggle automatic daily clearing.
	 */
	protected void clearKotData() {
		final Dialog promptsView = new Dialog(Settings.this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		promptsView.setContentView(R.layout.twocheckboxes);
		promptsView.setCancelable(true);
		promptsView.show();
		TextView txtCustomDialogTitle = (TextView) promptsView
				.findViewById(R.id.txtCustomDialogTitle);
		TextView txtCustomDialogText = (TextView) promptsView
				.findViewById(R.id.txtCustomDialogText);
		final CheckBox checkBox = (CheckBox) promptsView
				.findViewById(R.id.checkBox);
		LinearLayout lloutType = (LinearLayout) promptsView
				.findViewById(R.id.lloutType);

		txtCustomDialogTitle.setText(getString(R.string.clearkotdata) + "?");
		txtCustomDialogText.setText(Html.fromHtml(getString(R.string.want2clearkotdata)
				+ "?"));

		lloutType.setVisibility(View.GONE);
		checkBox.setText(getString(R.string.autocleakotdata));
		checkBox.setChecked(pref.getBoolean("clearkotdatadaily", false));

		// The labels are swapped against the ids: the "Ok" button reads "no" and only closes the
		// dialog, and the "Cancel" button reads "yes" and does the work.
		Button btnOk = (Button) promptsView.findViewById(R.id.btnCustomDialogOk);
		btnOk.setText(R.string.no);
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
		Button btnCancel = (Button) promptsView
				.findViewById(R.id.btnCustomDialogCancel);
		btnCancel.setText(R.string.yes);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				promptsView.dismiss();

				// Only the wifikothome rows are cleared here; wifikothomeitems is left as it is.
				myDatabase.execSQL("DELETE FROM wifikothome");

				MyDialog.showShortToast(getApplicationContext(), getString(R.string.kotdatacleared));

				// The daily flag is saved only on "yes"; closing with "no" throws away any change
				// to the checkbox.
				pref.edit().putBoolean("clearkotdatadaily", checkBox.isChecked()).apply();
			}
		});
	}

	/**
	 * Offers every non-admin user as the KOT user, with a "none" entry at index 0. myList
	 * positions match the adapter rows one to one.
	 */
	protected void selectUser4KOT(final TextView txtDesc1) {

		final ArrayList<String> myList = new ArrayList<String>();
		myList.add("No KOT user");

		String[] columns = { "admin", "username" };
		// The distinct query drops duplicate admin/username pairs, so a user is listed once.
		Cursor cursor = myDatabase.query(true, "users", columns, null, null,
				null, null, null, null);
		int count = cursor.getCount();
		if (count > 0) {
			cursor.moveToFirst();
			do {
				// The admin column is compared as the text "true"; any other value counts as a
				// non-admin user.
				if (!cursor.getString(cursor.getColumnIndex("admin"))
						.equals("true")) {
					myList.add(cursor.getString(cursor
							.getColumnIndex("username")));
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		final Dialog promptsView = new Dialog(Settings.this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		promptsView.setContentView(R.layout.menulisting);
		promptsView.show();

		TextView menuTitle = promptsView
				.findViewById(R.id.txtMenuTitle);
		TextView menuDesc = promptsView
				.findViewById(R.id.txtDesc);
		menuTitle.setText(R.string.select_user);

		final ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this,
				R.layout.menuitems, R.id.item, myList);
		menuDesc.setVisibility(View.VISIBLE);
		menuDesc.setText(getString(R.string.kotdesc));

		ListView listView1 = promptsView
				.findViewById(R.id.menuListView);
		listView1.setAdapter(listAdapter);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {

				promptsView.dismiss();

				SharedPreferences.Editor editor = pref.edit();
				// Position 0 is the "No KOT user" placeholder and is stored as an empty string,
				// never as that label.
				if (position == 0) {
					txtDesc1.setText(getString(R.string.kotuser) + ": " + getString(R.string.notset));
					editor.putString("kotuser", "").apply();
				} else {
					txtDesc1.setText(getString(R.string.kotuser) + ": " + myList.get(position));
					editor.putString("kotuser", myList.get(position)).apply();
				}
			}
		});
	}

	protected void resetStock() {

		String msg = getString(R.string.do_u_want_resetstock);
		MyDialog.getConfirmDialog(this, getString(R.string.reset) + " " +
						getString(R.string.stock), msg, getString(R.string.yes),
				getString(R.string.no), true, new AlertMagnatic() {

					@Override
					public void PositiveMethod(DialogInterface dialog, int id) {

						// Sets stock to zero for every product; product rows themselves are kept.
						myDatabase.execSQL("UPDATE myproducts SET stock=0");
						MyDialog.showShortToast(Settings.this, getString(R.string.success));
					}

					@Override
					public void NegativeMethod(DialogInterface dialog, int id) {
					}
				});
	}

	private void resetBillModifiesData() {

		String msg = getString(R.string.confirm_reset_cancelled_bills);
		MyDialog.getConfirmDialog(this, getString(R.string.warning), msg,
				getString(R.string.yes),
				getString(R.string.no), true, new AlertMagnatic() {

					@Override
					public void PositiveMethod(DialogInterface dialog, int id) {

						myDatabase.execSQL("DELETE FROM billmodifies");

						MyDialog.showShortToast(Settings.this, getString(R.string.removed_successfully));
					}

					@Override
					public void NegativeMethod(DialogInterface dialog, int id) {
					}
				});
	}

	/**
	 * Confirms a full data reset; the checkbox decides whether bill, image and report folders are
	 * deleted as well.
	 */
	protected void resetData() {

		String msg = getString(R.string.reset_data_desc);

		final Dialog promptsView = new Dialog(Settings.this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		promptsView.setContentView(R.layout.twocheckboxes);
		promptsView.setCancelable(true);
		promptsView.show();
		TextView txtCustomDialogTitle = (TextView) promptsView
				.findViewById(R.id.txtCustomDialogTitle);
		TextView txtCustomDialogText = (TextView) promptsView
				.findViewById(R.id.txtCustomDialogText);
		final CheckBox checkBox = (CheckBox) promptsView
				.findViewById(R.id.checkBox);
		LinearLayout lloutType = (LinearLayout) promptsView
				.findViewById(R.id.lloutType);

		txtCustomDialogTitle.setText(getString(R.string.reset_data));
		txtCustomDialogText.setText(Html.fromHtml(msg));

		lloutType.setVisibility(View.GONE);
		checkBox.setText(getString(R.string.delete_bills_sd_card));
		// Off by default, so files are removed only when the user opts in each time.
		checkBox.setChecked(false);

		Button btnOk = (Button) promptsView.findViewById(R.id.btnCustomDialogOk);
		btnOk.setText(R.string.no);
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
		Button btnCancel = (Button) promptsView
				.findViewById(R.id.btnCustomDialogCancel);
		// As above, the "Cancel" id carries the "yes" action.
		btnCancel.setText(R.string.yes);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				promptsView.dismiss();
				boolean isChecked = checkBox.isChecked();
				resetDataEntries(isChecked);
			}
		});
	}

	/**
	 * The success toast is shown before the work starts; the deletes run on a background thread
	 * and finish later.
	 */
	protected void resetDataEntries(final boolean removefiles) {

		MyDialog.showLongToast(getApplicationContext(),
				getString(R.string.reset_data) + " " + getString(R.string.success));
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					// The bill and order counters restart at 1, so the next bill after a reset is
					// number 1.
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("billno", 1);
					editor.putInt("order_no", 1);
					editor.apply();

					// The deletes run in sequence with no transaction; an exception stops the rest
					// and is only logged, which leaves the data partly reset.
					myDatabase.execSQL("DELETE FROM orders");
					myDatabase.execSQL("DELETE FROM ordersinprocess");
					myDatabase.execSQL("DELETE FROM mysales");
					myDatabase.execSQL("DELETE FROM mysalesitems");
					myDatabase.execSQL("DELETE FROM refunds");
					myDatabase.execSQL("DELETE FROM refundedproducts");
					myDatabase.execSQL("DELETE FROM customertransactions");
					myDatabase.execSQL("DELETE FROM billmodifies");

					myDatabase.execSQL("DELETE FROM expenseitems");
					myDatabase.execSQL("DELETE FROM wifikothome");
					myDatabase.execSQL("DELETE FROM wifikothomeitems");

					myDatabase.execSQL("DELETE FROM stock_updates");
					myDatabase.execSQL("DELETE FROM websyncordersdmin");

					// Files go only after all table deletes have succeeded, because any earlier
					// exception skips this block.
					if (removefiles) {
						File mediaStorageDir = new File(MyHelper.getAppPath() + "/Bills");

						File mediaStorageDirImages = new File(MyHelper.getAppPath()
								+ "/Bills-images");

						File myReportsFolder = new File(MyHelper.getAppPath() + "/Reports");

						DeleteRecursive(mediaStorageDir);
						DeleteRecursive(mediaStorageDirImages);
						DeleteRecursive(myReportsFolder);
					}
				} catch (Exception e) {
					Log.v("myhelper", e.toString());
				}
			}
		}).start();
	}

	/**
	 * Deletes children first, because a directory can only be removed once it is empty.
	 */
	protected void DeleteRecursive(File fileOrDirectory) {

		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				DeleteRecursive(child);
			}
		}
		fileOrDirectory.delete();
	}

	protected void invoiceNoVisibility() {

		LinearLayout lloutInvoiceNo = (LinearLayout) findViewById(R.id.lloutInvoiceNo);

		// The invoice number row is shown only while changeInvoiceNo is true.
		if (changeInvoiceNo)
			lloutInvoiceNo.setVisibility(View.VISIBLE);
		else
			lloutInvoiceNo.setVisibility(View.GONE);
	}

	/**
	 * Builds the version, licence and registration summary, and offers renewal when expiry is less
	 * than 30 days away.
	 */
	protected void showSoftwareInfo() {

		String version;
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			version = pinfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// With no package info the version reads as "unknown" rather than failing.
			version = getString(R.string.unknown);
		}

		String strTitle = getString(R.string.app_name);
		String strVersion = getString(R.string.version);
		String licenseexpdate = pref.getString("licenseexpdate", "");

		String msg = "<b>" + strTitle + "</b><br />" + strVersion + ": "
				+ version + "<br />";

		boolean showSubDialog = false;
		// Day threshold for the renewal prompt. Negative differences (already expired) are also
		// below it.
		int extendLimt = 30;
		if (isAppPurchased) {
			msg += getString(R.string.full_version);
		} else {
			msg += getString(R.string.trial_version);
		}

		msg += "<br />" + getString(R.string.expdate) + ": "
				+ MyHelper.getCleanedDateTime1(licenseexpdate);
		msg += "<br />" + getString(R.string.deviceid) + ": "
				+ MyHelper.getDeviceId(Settings.this);

		String regEmail;
		String regInstallType;
		String regFirstName;
		String regLastName;

		if (isAppPurchased) {
			regFirstName = pref.getString("reg_first_name", "");
			regLastName = pref.getString("reg_last_name", "");
			regInstallType = pref.getString("reg_install_type", "");
			regEmail = pref.getString("reg_email", "");

			// An install type of "0" means email registration; any other value, empty included, is
			// shown as registration by device.
			if (regInstallType.equals("0")) {
				msg += "<br /><br /><b>Registration by email</b>";
				msg += "<br />Registered email: " + regEmail;
			} else {
				msg += "<br />" + getString(R.string.regibydevice);
			}
			msg += "<br />" + getString(R.string.registar) + ": " + regFirstName + " " + regLastName;
		}

		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, so add 1; the two-digit padding lets "today" parse with
		// the same yyyy-MM-dd pattern as the expiry date.
		int month = calendar.get(Calendar.MONTH) + 1;
		int year = calendar.get(Calendar.YEAR);
		String today = year + "-" + MyHelper.getTwoDigitsNo(month) + "-" + MyHelper.getTwoDigitsNo(day);

		// The stored expiry holds a date and a time separated by a space; only the date part is
		// compared, so both dates sit at midnight.
		if (!licenseexpdate.equals("") && licenseexpdate != null && licenseexpdate.contains(" ")) {
			licenseexpdate = licenseexpdate.split(" ")[0];
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date currentdate = null;
			Date expirydate = null;
			try {
				expirydate = sdf.parse(licenseexpdate);
				currentdate = sdf.parse(today);

				// Example: today 2020-01-01 and expiry 2020-01-21 give 20, so the prompt is shown.
				long difference = printDifference(currentdate, expirydate);

				if (difference < extendLimt) {
					showSubDialog = true;
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Dialogs are shown only while the activity is marked running, so none is attached to a
		// closed window.
		if (showSubDialog && activityRunning) {

			MyDialog.getConfirmDialog(this, getString(R.string.software_info),
					msg + "<br /><br />" + getString(R.string.extendsubscriptionmsg),
					getString(R.string.yes), getString(R.string.close), true,
					new AlertMagnatic() {

						@Override
						public void PositiveMethod(DialogInterface dialog, int id) {

							startActivity(new Intent(Settings.this, PremiumStore.class));
						}

						@Override
						public void NegativeMethod(DialogInterface dialog, int id) {

						}
					});
		} else if (activityRunning){
			MyDialog.showDialog(Settings.this, getString(R.string.software_info), msg);
		}
	}

	/**
	 * Returns whole days from startDate to endDate, truncated toward zero: 36 hours gives 1, minus
	 * 36 hours gives -1. The log lines and the hour, minute and second parts do not change the
	 * result.
	 */
	public long printDifference(Date startDate, Date endDate) {
		// milliseconds
		long different = endDate.getTime() - startDate.getTime();

		System.out.println("startDate : " + startDate);
		System.out.println("endDate : " + endDate);
		System.out.println("different : " + different);

		long secondsInMilli = 1000;
		long minutesInMilli = secondsInMilli * 60;
		long hoursInMilli = minutesInMilli * 60;
		long daysInMilli = hoursInMilli * 24;

		long elapsedDays = different / daysInMilli;
		different = different % daysInMilli;

		long elapsedHours = different / hoursInMilli;
		different = different % hoursInMilli;

		long elapsedMinutes = different / minutesInMilli;
		different = different % minutesInMilli;

		long elapsedSeconds = different / secondsInMilli;

		return elapsedDays;
	}

	/**
	 * Edits one or two bill-wide taxes, each with a name, a percentage and an inclusive or
	 * exclusive mode.
	 */
	protected void setBillTaxDialog() {

		final Dialog promptsView = new Dialog(Settings.this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		promptsView.setContentView(R.layout.addtax);
		promptsView.setCancelable(true);
		promptsView.show();
		final LinearLayout lloutTax1 = (LinearLayout) promptsView.findViewById(R.id.lloutTax1);
		final LinearLayout lloutTax2 = (LinearLayout) promptsView.findViewById(R.id.lloutTax2);
		final RadioGroup rdgroupTaxCount = (RadioGroup) promptsView.findViewById(R.id.rdgroupTaxCount);
		final RadioButton rd1Tax = (RadioButton) promptsView.findViewById(R.id.rd1Tax);
		final RadioButton rd2Tax = (RadioButton) promptsView.findViewById(R.id.rd2Taxes);
		final RadioButton rdInclusive = (RadioButton) promptsView.findViewById(R.id.rdInclusive);
		final RadioButton rdExclusive = (RadioButton) promptsView.findViewById(R.id.rdExclusive);
		TextView txtCustomDialogTitle = (TextView) promptsView.findViewById(R.id.txtCustomDialogTitle);
		TextView txtCustomDialogText = (TextView) promptsView.findViewById(R.id.txtCustomDialogText);
		final EditText etTax1Name = promptsView.findViewById(R.id.etTax1Name);
		final EditText etTax2Name = promptsView.findViewById(R.id.etTax2Name);
		final EditText etTax1Percentage = promptsView.findViewById(R.id.etTax1Percentage);
		final EditText etTax2Percentage = promptsView.findViewById(R.id.etTax2Percentage);

		String title = getString(R.string.setbillwise);
		String desc = "";
		rd1Tax.setChecked(true);

		String country = getUserCountry(getApplicationContext());
		// For country "in" only the title and description remain; the tax-count selection is
		// replaced further down by the stored percentages.
		if (country != null && country.equals("in")) {
			title = getString(R.string.setgstwise);
			desc = getString(R.string.settaxeslike);
			rd2Tax.setChecked(true);
		}

		txtCustomDialogTitle.setText(title);
		txtCustomDialogText.setText(desc);

		// This listener is registered before the stored state is applied, so the second tax row
		// follows the radio choice made below.
		rdgroupTaxCount.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (rd1Tax.isChecked()) {
					lloutTax2.setVisibility(View.GONE);
				} else {
					lloutTax2.setVisibility(View.VISIBLE);
				}
			}
		});

		float serviceCharge = pref.getFloat("service_charge", 0);

		String billwisetax1name = pref.getString("billwisetax1name", "");
		String billwisetax2name = pref.getString("billwisetax2name", "");
		float billwisetax1percentage = pref.getFloat("billwisetax1percentage", 0);
		float billwisetax2percentage = pref.getFloat("billwisetax2percentage", 0);
		boolean billwisetaxexclusive = pref.getBoolean("billwisetaxexclusive", true);

		etTax1Name.setText(billwisetax1name);
		// A zero percentage leaves the field empty instead of showing "0.0".
		if (billwisetax1percentage > 0) {
			etTax1Percentage.setText(billwisetax1percentage + "");
		}

		etTax2Name.setText(billwisetax2name);
		if (billwisetax2percentage > 0) {
			etTax2Percentage.setText(billwisetax2percentage + "");
		}

		// Two taxes are shown only when both stored percentages are positive.
		if (billwisetax1percentage > 0 && billwisetax2percentage > 0) {
			rd2Tax.setChecked(true);
		} else {
			rd1Tax.setChecked(true);
		}

		if (billwisetaxexclusive) {
			rdExclusive.setChecked(true);
		} else {
			rdInclusive.setChecked(true);
		}

		// with a service charge the tax must stay exclusive
		if (serviceCharge > 0) {
			rdExclusive.setChecked(true);
			rdInclusive.setEnabled(false);
			rdExclusive.setEnabled(false);
		}

		final Button btnOk = (Button) promptsView.findViewById(R.id.btnCustomDialogOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				promptsView.dismiss();
				SharedPreferences.Editor editor = pref.edit();

				if (rd1Tax.isChecked()) {

					String taxone = etTax1Name.getText().toString();
					String taxpctone = etTax1Percentage.getText().toString();

					// An empty name or a percentage that is blank or not a number removes all bill
					// taxes; the inclusive or exclusive choice is still saved.
					if (taxone == null || taxone.trim().length() == 0
							|| taxpctone == null || taxpctone.trim().length() == 0
							|| !MyHelper.isValueFloat(taxpctone)) {

						MyDialog.showShortToast(getApplicationContext(),
								getString(R.string.taxremoved));
						editor.putString("billwisetax1name", "");
						editor.putString("billwisetax2name", "");
						editor.putFloat("billwisetax1percentage", 0);
						editor.putFloat("billwisetax2percentage", 0);
						editor.putBoolean("billwisetaxexclusive", rdExclusive.isChecked());
						editor.commit();
						setExemptionCategoriesVisibility();
						return;
					}

					float taxone1 = Float.parseFloat(taxpctone);

					// The range is exclusive: 0 and 100 are refused. An out-of-range value saves
					// nothing, and the dialog is already closed.
					if (taxone1 > 0 & taxone1 < 100) {

						// Names are stored with every space removed, so "Service Tax" becomes
						// "ServiceTax".
						editor.putString("billwisetax1name", taxone.replaceAll(" ", ""));
						editor.putString("billwisetax2name", "");
						editor.putFloat("billwisetax1percentage", taxone1);
						editor.putFloat("billwisetax2percentage", 0);
						editor.putBoolean("billwisetaxexclusive", rdExclusive.isChecked());
						editor.commit();
					} else {
						MyDialog.showShortToast(getApplicationContext(),
								getString(R.string.invalid) + " tax 1 " + getString(R.string.percentage));
					}
				} else {

					String taxone = etTax1Name.getText().toString();
					String taxpctone = etTax1Percentage.getText().toString();
					String taxdesctwo = etTax2Name.getText().toString();
					String taxpcttwo = etTax2Percentage.getText().toString();

					// The two names count as equal when they match ignoring case and spaces; "GST
					// A" and "gsta" clash, and that clears both taxes.
					if (taxone == null || taxone.trim().length() == 0
							|| taxpctone == null || taxpctone.trim().length() == 0
							|| !MyHelper.isValueFloat(taxpctone)
							|| taxdesctwo == null || taxdesctwo.trim().length() == 0
							|| taxpcttwo == null || taxpcttwo.trim().length() == 0
							|| !MyHelper.isValueFloat(taxpcttwo)
							|| taxone.replaceAll(" ", "").toLowerCase(Locale.ENGLISH).equals(
									taxdesctwo.replaceAll(" ", "").toLowerCase(Locale.ENGLISH))) {

						MyDialog.showLongToast(getApplicationContext(),
								getString(R.string.taxremoved));
						editor.putString("billwisetax1name", "");
						editor.putString("billwisetax2name", "");
						editor.putFloat("billwisetax1percentage", 0);
						editor.putFloat("billwisetax2percentage", 0);
						editor.putBoolean("billwisetaxexclusive", rdExclusive.isChecked());
						editor.commit();
						setExemptionCategoriesVisibility();
						return;
					}

					float taxone1 = Float.parseFloat(taxpctone);
					float taxtwo2 = Float.parseFloat(taxpcttwo);

					// Both percentages must lie strictly between 0 and 100, or nothing is saved.
					if ((taxone1 > 0 & taxone1 < 100)
							& (taxtwo2 > 0 & taxtwo2 < 100)) {

						editor.putString("billwisetax1name", taxone.replaceAll(" ", ""));
						editor.putString("billwisetax2name", taxdesctwo.replaceAll(" ", ""));
						editor.putFloat("billwisetax1percentage", taxone1);
						editor.putFloat("billwisetax2percentage", taxtwo2);
						editor.putBoolean("billwisetaxexclusive", rdExclusive.isChecked());
						editor.commit();
					} else {
						MyDialog.showShortToast(getApplicationContext(),
								getString(R.string.invalid) + " tax " + getString(R.string.percentage));
					}
				}

				// Runs after the editor has been committed, because it reads the stored values.
				setExemptionCategoriesVisibility();
			}
		});

		final Button btnCancel = (Button) promptsView.findViewById(R.id.btnCustomDialogCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
	}

	/**
	 * The exemption list button is shown only when tax 1 is positive and taxes are exclusive.
	 */
	protected void setExemptionCategoriesVisibility() {

		Button btnBillTaxExemptionList = (Button) findViewById(R.id.btnBillTaxExemptionList);

		float billwisetax1percentage = pref.getFloat("billwisetax1percentage", 0);
		boolean billwisetaxexclusive = pref.getBoolean("billwisetaxexclusive", true);

		if (billwisetax1percentage > 0 && billwisetaxexclusive) {
			btnBillTaxExemptionList.setVisibility(View.VISIBLE);
		} else {
			btnBillTaxExemptionList.setVisibility(View.GONE);
		}
	}

	/**
	 * Set from outside these methods; it gates the software info dialogs.
	 */
	boolean activityRunning;
	boolean changeInvoiceNo = false;
}
