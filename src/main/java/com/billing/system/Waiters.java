/*
 * Shows the non-admin rows of the users table as a list and lets the user add, edit, remove and
 * (with web sync on) set bill numbering for them through dialogs. onCreate applies the saved
 * language, opens the database, wires the back and add buttons and fills the list through
 * updateList. updateList keeps its query cursor in listCursor and hands that same cursor to the
 * click listeners, which read a row by its list position, so list order and cursor order must
 * match. Every successful add, edit or delete calls updateList again and
 * MyAppHelper.enableSyncSubmitData. onDestroy closes the cursor and then the database.
 */
package com.billing.system;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.billing.system.background.MyDialog;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Screen for managing the app's non-admin users, built on a plain Activity with no title bar.
 */
public class Waiters extends Activity {

	/**
	 * Opened once in onCreate and shared by every dialog handler; closed in onDestroy.
	 */
	SQLiteDatabase myDatabase = null;
	/**
	 * Set to the first visible row on each item click; applied only when updateList is called with
	 * "scroll".
	 */
	int scroll_position = 0;
	/**
	 * The cursor behind the list currently shown; closed before each requery and in onDestroy, so
	 * only one list cursor is open at a time.
	 */
	Cursor listCursor = null;
	/**
	 * Assigned in onCreate; updateList reads web_sync_active from it, so it must not run before
	 * onCreate has set it.
	 */
	private static SharedPreferences pref;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The language code defaults to "en" and is applied before setContentView, so layout and
		// getString text come out in the saved language.
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		String set_language_code = pref.getString("languagecode", "en");
		Locale myLocale = new Locale(set_language_code);
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.activity_listing);
		SqliteHelper mySqliteHelper = new SqliteHelper(this);
		// getWritableDatabase can throw SQLiteException; the readable database is the fallback.
		try {
			myDatabase = mySqliteHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			myDatabase = mySqliteHelper.getReadableDatabase();
		}

		TextView title = (TextView) findViewById(R.id.btnTitleListing);
		title.setText(getString(R.string.users));

		findViewById(R.id.imgBack).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				finish();
			}
		});

		Button btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				addWaiter();
			}
		});

		// An empty argument fills the list without restoring a scroll position.
		updateList("");

		// The crash-reporting session starts only when MyAppHelper reports error tracking as
		// enabled.
		if (MyAppHelper.isErrorTrackingEnabled()) {
			Mint.initAndStartSession(getApplication(), "YOUR_MINT_API_KEY");
		}
	}

	/**
	 * Shows the waiter_login dialog. Its OK button validates the fields, inserts a non-admin user
	 * and refreshes the list; Cancel only closes the dialog.
	 */
	public void addWaiter() {

		final Dialog promptsView = new Dialog(this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		promptsView.setContentView(R.layout.waiter_login);
		promptsView.setCancelable(true);
		promptsView.show();

		final EditText etWaiterLoginUser = (EditText) promptsView
				.findViewById(R.id.etWaiterLoginUser);
		final EditText etWaiterLoginPassword = (EditText) promptsView
				.findViewById(R.id.etWaiterLoginPassword);
		final Button btnWaiterLoginOk = (Button) promptsView
				.findViewById(R.id.btnWaiterLoginOk);
		btnWaiterLoginOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks run in order (blank username, blank password, any space, any colon), and
				// the first failure shows a toast and leaves the dialog open. Example: username "
				// " trims to length 0, so username_empty is shown.
				if (etWaiterLoginUser.getText().toString() == null
						|| etWaiterLoginUser.getText().toString().equals("")
						|| etWaiterLoginUser.getText().toString().trim()
								.length() == 0) {

					Toast.makeText(getApplicationContext(),
							getString(R.string.username_empty),
							Toast.LENGTH_SHORT).show();

				} else if (etWaiterLoginPassword.getText().toString() == null
						|| etWaiterLoginPassword.getText().toString()
								.equals("")
						|| etWaiterLoginPassword.getText().toString().trim()
								.length() == 0) {

					Toast.makeText(getApplicationContext(),
							getString(R.string.password_empty),
							Toast.LENGTH_SHORT).show();
				} else if (etWaiterLoginUser.getText().toString().contains(" ")
						|| etWaiterLoginPassword.getText().toString()
								.contains(" ")) {

					Toast.makeText(getApplicationContext(),
							R.string.spaces_not_allowed_, Toast.LENGTH_SHORT)
							.show();
				} else if (etWaiterLoginUser.getText().toString().contains(":")
						|| etWaiterLoginPassword.getText().toString()
								.contains(":")) {

					Toast.makeText(getApplicationContext(),
							R.string.invalid_value, Toast.LENGTH_SHORT)
							.show();
				} else {

					final CheckBox checkBoxPermSettings = (CheckBox) promptsView
							.findViewById(R.id.checkBoxPermSettings);
					final CheckBox checkBoxPermReports = (CheckBox) promptsView
							.findViewById(R.id.checkBoxPermReports);

					// Permissions are stored as the strings "true"/"false"; the edit dialog checks
					// a box only when the stored text equals "true".
					String perm_settings = checkBoxPermSettings.isChecked() ? "true"
							: "false";
					String perm_reports = checkBoxPermReports.isChecked() ? "true"
							: "false";

					// Spaces were already rejected above. Apostrophes are stripped next, so
					// "o'neil" is stored as "oneil".
					String username = etWaiterLoginUser.getText().toString()
							.replace(" ", "");
					String password = etWaiterLoginPassword.getText()
							.toString().replace(" ", "");

					String username_temp = username.replace("'", "");
					String password_temp = password.replace("'", "");

					ContentValues cv = new ContentValues();
					cv.put("username", username_temp);
					cv.put("pass", password_temp);
					// New users are always stored with admin "false", which is what makes them
					// match the list query.
					cv.put("admin", "false");
					cv.put("perm_settings", perm_settings);
					cv.put("perm_reports", perm_reports);

					try {
						// insertOrThrow throws SQLiteConstraintException when the row breaks a
						// table constraint. The list refresh, success toast and sync flag happen
						// only when the insert succeeds.
						myDatabase.insertOrThrow("users", null, cv);

						updateList("");

						Toast.makeText(
								getApplicationContext(),
								R.string.added_user_successfully,
								Toast.LENGTH_LONG).show();

						MyAppHelper.enableSyncSubmitData(Waiters.this);

					} catch (SQLiteConstraintException e) {

						Toast.makeText(getApplicationContext(),
								R.string.unable_to_add_user,
								Toast.LENGTH_LONG).show();
					}
					// Closes the dialog after a success or a constraint failure alike; validation
					// failures return earlier and keep it open.
					promptsView.dismiss();
				}
			}
		});

		final Button btWaiterLoginCancel = (Button) promptsView
				.findViewById(R.id.btWaiterLoginCancel);
		btWaiterLoginCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				promptsView.dismiss();
			}
		});
	}

	/**
	 * Requeries every non-admin user and rebuilds the adapter and both click listeners around the
	 * new cursor. Passing "scroll" restores scroll_position; any other value leaves the list at
	 * the top.
	 */
	public void updateList(String nowhere) {

		ArrayList<String> arrayList = new ArrayList<String>();
		final ListView lvTables = (ListView) findViewById(R.id.listing);
		String selectQuery = "SELECT * FROM users WHERE admin='false'";
		// The old cursor is closed before the new query. The old listeners are replaced further
		// down, so nothing keeps using it.
		if (listCursor != null) {
			listCursor.close();
		}
		final Cursor data = myDatabase.rawQuery(selectQuery, null);
		listCursor = data;

		// Each row becomes "Username: x | Password: y" with localized labels, added in cursor
		// order, so list index i is cursor row i.
		if (data.getCount() > 0) {
			data.moveToFirst();
			do {

				arrayList.add(getString(R.string.username)+": "
						+ data.getString(data.getColumnIndex("username"))
						+ " | " + getString(R.string.password) +": "
						+ data.getString(data.getColumnIndex("pass")));

			} while (data.moveToNext());
			// Leaves the cursor on its last row; both listeners move it with moveToPosition before
			// reading.
			data.moveToLast();
		}

		ArrayAdapter<String> adt = new ArrayAdapter<String>(this,
				R.layout.woodview, arrayList);

		lvTables.setAdapter(adt);

		if (nowhere.equals("scroll")) {
			lvTables.setSelection(scroll_position);
		}

		// Read once per refresh, so a change to this setting takes effect the next time updateList
		// runs.
		final boolean webSyncActive = pref.getBoolean("web_sync_active", false);
		
		// With web sync active, a long click edits the user's starting bill number and bill prefix
		lvTables.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					int position, long id) {
				
				// With web sync off, the long click still returns true, so it is consumed and no
				// dialog opens.
				if(webSyncActive) {
					data.moveToPosition(position);
					final int posid = data.getInt(data.getColumnIndex("_id"));
					final String user = data.getString(data.getColumnIndex("username"));
					String currentBillPrefix = data.getString(data.getColumnIndex("billprefix"));
					// When the stored prefix gives blank text, the dialog offers a prefix built
					// from the username by MyHelper.getBillPrefix.
					String value = MyHelper.getValue(currentBillPrefix);
					
					if(value.trim().length()==0) {
						value = MyHelper.getBillPrefix(user);
					}
					
					// Stays 0 if reading invoicestart throws, so the dialog then shows 0 as the
					// starting bill number.
					int twovalue_invoice_start_no = 0;
					
					try {
						twovalue_invoice_start_no = data.getInt(data.getColumnIndex("invoicestart"));
					} catch (Exception e2) { }
					
					// The <br /> puts the username and the start-number text on separate lines
					// once Html.fromHtml renders it.
					final String twovalue_desc = getString(R.string.username)+": "
							+ user + "<br />"
							+ getString(R.string.enterinvoicenologin)
							+ twovalue_invoice_start_no;
					
					final Dialog promptsView = new Dialog(Waiters.this);
					promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
					promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					promptsView.setContentView(R.layout.two_edittexts_vertical);
					promptsView.setCancelable(true);
					promptsView.show();

					final TextView txtDialogTitle = (TextView) promptsView.findViewById(R.id.txtDialogTitle);
					final TextView txtDialogDesc = (TextView) promptsView.findViewById(R.id.txtDialogDesc);
					final EditText etDialog1 = (EditText) promptsView.findViewById(R.id.etDialog1);
					final EditText etDialog2 = (EditText) promptsView.findViewById(R.id.etDialog2);

					txtDialogTitle.setText(getString(R.string.websync));
					
					txtDialogDesc.setVisibility(View.VISIBLE);
					txtDialogDesc.setText(Html.fromHtml(twovalue_desc));
					
					etDialog1.setInputType(InputType.TYPE_CLASS_NUMBER);
					// The start number is digits only and at most 5 characters, i.e. 0 to 99999;
					// the prefix below is capped at 10 characters.
					etDialog1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
					etDialog1.setText(""+twovalue_invoice_start_no);
					etDialog1.setHint("Starting Bill No");
					
					etDialog2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
					etDialog2.setText(value);
					etDialog2.setVisibility(View.VISIBLE);
					etDialog2.setHint(R.string.bill_no_prefix);
					
					final Button btnDialogOk = (Button) promptsView.findViewById(R.id.btnDialogOk);
					btnDialogOk.setText(getString(R.string.ok));
					btnDialogOk.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// The dialog closes first; no input check follows that could keep it
							// open.
							promptsView.dismiss();

							int startbillno = MyHelper.getValueInteger(etDialog1.getText().toString());
							// Spaces are removed from the prefix, and a blank result falls back to
							// the username-derived prefix, as when the dialog opened.
							String prefix = MyHelper.getValue(etDialog2.getText().toString()).replaceAll(" ", "");
							
							if(prefix.trim().length()==0) {
								prefix = MyHelper.getBillPrefix(user);
							}
							
							// Start number and prefix are bound as arguments; the row id is the
							// int read from the cursor when the dialog opened.
							myDatabase.execSQL("UPDATE users SET "
									+ "invoicestart=?,"
									+ "billprefix=? "
									+ "WHERE _id=" + posid,
									new Object[] { startbillno, prefix });
							
							MyDialog.showShortToast(getApplicationContext(), getString(R.string.updateddetails));
						
							// Restarting the activity with its own intent rebuilds the whole
							// screen rather than calling updateList.
							finish();
							startActivity(getIntent());
						}
					});

					final Button btDialogCancel = (Button) promptsView.findViewById(R.id.btDialogCancel);
					btDialogCancel.setText(getString(R.string.cancel));
					btDialogCancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							promptsView.dismiss();
						}
					});
				}
				
				return true;
			}
		});
		
		lvTables.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {

				// Saved so a later call of updateList("scroll") can return to this spot.
				scroll_position = lvTables.getFirstVisiblePosition();

				// The tapped position indexes the cursor directly, because the adapter rows were
				// added in cursor order.
				data.moveToPosition(position);
				final int posid = data.getInt(data.getColumnIndex("_id"));
				String username = data.getString(data.getColumnIndex("username"));
				String password = data.getString(data.getColumnIndex("pass"));
				final String perm_settings = data.getString(data.getColumnIndex("perm_settings"));
				final String perm_reports = data.getString(data.getColumnIndex("perm_reports"));

				final Dialog promptsView = new Dialog(Waiters.this);
				promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				promptsView.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				promptsView.setContentView(R.layout.waiter_login);
				promptsView.setCancelable(true);
				promptsView.show();

				TextView txtWaiterLoginTitle = (TextView) promptsView.findViewById(R.id.txtWaiterLoginTitle);
				txtWaiterLoginTitle.setText(R.string.edit_details);
				
				final CheckBox checkBoxPermSettings = (CheckBox) promptsView.findViewById(R.id.checkBoxPermSettings);
				final CheckBox checkBoxPermReports = (CheckBox) promptsView.findViewById(R.id.checkBoxPermReports);
				
				final EditText etWaiterLoginUser = (EditText) promptsView
						.findViewById(R.id.etWaiterLoginUser);
				final EditText etWaiterLoginPassword = (EditText) promptsView
						.findViewById(R.id.etWaiterLoginPassword);
				
				// Boxes start unchecked, and only an exact "true" checks them.
				if(perm_settings.equals("true")) { checkBoxPermSettings.setChecked(true); }
				if(perm_reports.equals("true")) { checkBoxPermReports.setChecked(true); }
				
				etWaiterLoginUser.setText(username);
				etWaiterLoginPassword.setText(password);

				final Button btnWaiterLoginOk = (Button) promptsView.findViewById(R.id.btnWaiterLoginOk);
				btnWaiterLoginOk.setText(R.string.save);
				btnWaiterLoginOk.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						String perm_settings_save = checkBoxPermSettings.isChecked() ? "true" : "false";
						String perm_reports_save = checkBoxPermReports.isChecked() ? "true" : "false";
						
						// Unlike the add dialog there is no trim check, so a whitespace-only
						// username passes the empty test and is stopped by the space check
						// instead. Example: "  " shows spaces_not_allowed_. The two empty-field
						// messages are fixed English text.
						if (etWaiterLoginUser.getText().toString() == null || etWaiterLoginUser.getText().toString().equals("")) {
							Toast.makeText(getApplicationContext(), "Username empty!", Toast.LENGTH_SHORT).show();
						} else if (etWaiterLoginPassword.getText().toString() == null || etWaiterLoginPassword.getText().toString().equals("")) {
							Toast.makeText(getApplicationContext(), "Password empty!", Toast.LENGTH_SHORT).show();
						} else if (etWaiterLoginUser.getText().toString().contains(" ") || etWaiterLoginPassword.getText().toString().contains(" ")) {
							Toast.makeText(getApplicationContext(), R.string.spaces_not_allowed_, Toast.LENGTH_SHORT).show();
						} else if (etWaiterLoginUser.getText().toString().contains(":") || etWaiterLoginPassword.getText().toString().contains(":")) {
							Toast.makeText(getApplicationContext(), R.string.invalid_value, Toast.LENGTH_SHORT).show();
						} else {
							// Apostrophes are stripped as on insert. The admin column is not
							// written, so the row stays non-admin and stays in the list.
							String username = etWaiterLoginUser.getText().toString().replace("'", "");
							String password = etWaiterLoginPassword.getText().toString().replace("'", "");
							
							ContentValues args = new ContentValues();
							args.put("username", username);
							args.put("pass", password);
							args.put("perm_settings", perm_settings_save);
							args.put("perm_reports", perm_reports_save);
							String where = "_id" + "=" + posid;

							try {
								// update returns the number of rows changed; 0 means no row has
								// this _id, which is reported as a failure.
								if (myDatabase.update("users", args, where, null) == 0) {
									Toast.makeText(getApplicationContext(),
											R.string.unable_to_update_details_,
											Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(getApplicationContext(),
											R.string.updateddetails,
											Toast.LENGTH_LONG).show();
									updateList("");

									MyAppHelper.enableSyncSubmitData(Waiters.this);
								}
							} catch (SQLiteConstraintException e) {
								Toast.makeText(
										getApplicationContext(),
										R.string.unable_to_update_details_,
										Toast.LENGTH_LONG).show();
							}
							// Closes the dialog after success or failure once validation has
							// passed.
							promptsView.dismiss();
						}
					}
				});

				final Button btWaiterLoginCancel = (Button) promptsView.findViewById(R.id.btWaiterLoginCancel);
				// The dialog's cancel button becomes Remove here. Because the dialog is
				// cancelable, it can still be closed with back or an outside tap.
				btWaiterLoginCancel.setText(getString(R.string.remove));
				btWaiterLoginCancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						String confirmMsg = getString(R.string.want2removeuser)+"?";
						
						// PositiveMethod deletes the row by _id, refreshes the list, flags sync
						// and closes the edit dialog; NegativeMethod leaves the edit dialog open.
						final AlertMagnatic iface = new AlertMagnatic() {
							
							@Override
							public void PositiveMethod(DialogInterface dialog, int id) {
								
								String where = "DELETE FROM users WHERE _id="+ posid;
								
								myDatabase.execSQL(where);
								
								Toast.makeText(getApplicationContext(),
										R.string.deleted_user, Toast.LENGTH_LONG).show();
								updateList("");
								
								MyAppHelper.enableSyncSubmitData(Waiters.this);

								promptsView.dismiss();
							}
							
							@Override
							public void NegativeMethod(DialogInterface dialog, int id) {
								// do nothing
							}
						};
						
						// Shows the confirmation, which calls back into iface with the user's
						// choice.
						MyDialog.getConfirmDialog(Waiters.this, getString(R.string.confirm_remove), confirmMsg, getString(R.string.yes), getString(R.string.no), true, iface);
					}
				});
				
			}
		});
	}

	/**
	 * Closes the list cursor before the database it reads from; both null checks cover a failure
	 * during onCreate.
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();

		if (listCursor != null) {
			listCursor.close();
		}

		if (myDatabase != null) {

			myDatabase.close();
		}
	}
}
