/*
 * A settings screen for the printing app that keeps its choices in the default SharedPreferences
 * and opens other screens for fonts, special characters, short codes, templates and PDF printer
 * settings. onCreate first applies optional language and currency extras from the launching intent
 * and sets the locale, then inflates the layout and wires each row to a dialog or an activity. The
 * general-settings and print-count dialogs check their input and write through the shared editor.
 * The connection radio buttons are written only by onFinishCall, which the back arrow, the back
 * key and onBackPressed all reach.
 */
package mate.bluetoothprint;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.billing.system.PDFPrinterSettings;
import com.billing.system.background.MyDialog;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.google.android.material.button.MaterialButton;
import com.google.android.play.core.splitcompat.SplitCompat;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import mate.bluetoothprint.helpers.MyBitmaps;
import mate.bluetoothprint.helpers.MyHelper;
import mate.bluetoothprint.model.LanguageFields;

public class Settings extends AppCompatActivity {
	/**
	 * Static and assigned in onCreate, so every listener, dialog and onFinishCall depends on
	 * onCreate having run first.
	 */
	private static SharedPreferences pref;
	/**
	 * Created once in onCreate and reused by both dialogs; each dialog commits its batch with
	 * apply().
	 */
	SharedPreferences.Editor editor;
	/**
	 * Value 1 selects USB and any other value selects Bluetooth; it only picks which radio button
	 * starts checked.
	 */
	int connectionType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Portrait is locked on every API level except Android 8.0 (API 26), where the orientation
		// is left unset.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		editor = pref.edit();
		Intent intent = getIntent();
		// The extra is passed through MyHelper.getValue and saved only when it equals a code in
		// MyHelper.getLanguagesList; an unknown code is ignored, so the stored language stays as
		// it was.
		if (intent.hasExtra("language")) {
			String value = MyHelper.getValue(intent.getStringExtra("language"));
			ArrayList<LanguageFields> list = MyHelper.getLanguagesList();

			for (int i = 0; i < list.size(); i++) {
				String languageCode = list.get(i).code;
				if (value.equals(languageCode)) {

					editor.putString(
							"languagecode", value)
							.apply();
					break;
				}
			}
		}

		// The currency extra is stored exactly as given, with no check against a list.
		if (intent.hasExtra("currency")) {
			editor.putString("appcurrency",
					intent.getStringExtra("currency")).apply();
		}
		String languagecode;
		languagecode = pref.getString(
				"languagecode", "en");

		// The locale is applied to the base context's resources before setContentView, so the
		// layout and the getString calls below resolve in the stored language, defaulting to "en".
		Locale locale = new Locale(languagecode);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(
				config,
				getBaseContext().getResources()
						.getDisplayMetrics());

		setContentView(R.layout.activity_settings);
		// SplitCompat.install gives this activity access to code and resources from on-demand
		// split modules.
		SplitCompat.install(this);
		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v){onFinishCall();}});

		((TextView)findViewById(R.id.txtspecialchars)).setText(getString(R.string.specialchars)+" / "+getString(R.string.multilingualprint));
		LinearLayout llout_generalsettings = (LinearLayout) findViewById(R.id.llout_generalsettings);
		LinearLayout llout_noofprints = (LinearLayout) findViewById(R.id.llout_noofprints);
		LinearLayout llout_spples = (LinearLayout) findViewById(R.id.llout_specialchars);
		LinearLayout llout_components = (LinearLayout) findViewById(R.id.llout_shortcodes);
		LinearLayout llout_notification = (LinearLayout) findViewById(R.id.llout_notifications);

		final TextView txtNotificationStatus = (TextView) findViewById(R.id.txtNotificationStatus);
		TextView txtDefaultPrinter = (TextView) findViewById(R.id.txtDefaultPrinter);
		TextView txtMakeDefault = (TextView) findViewById(R.id.txtMakeDefault);

		TextView txtHeaderDefaultPrinter = (TextView) findViewById(R.id.txtHeaderDefaultPrinter);
		txtHeaderDefaultPrinter.setText(getString(com.billing.system.R.string.default_printer));
		txtDefaultPrinter.setText(getString(com.billing.system.R.string.default_printer));
		txtMakeDefault.setText(getString(com.billing.system.R.string.make_default));


		llout_makedefault = (RelativeLayout) findViewById(R.id.llout_makedefault);
		llout_defaultprinter = (RelativeLayout) findViewById(R.id.llout_defaultprinter);

		llout_thermal_printer = (MaterialButton) findViewById(R.id.llout_thermal_printer);
		llout_regular_printer = (MaterialButton) findViewById(R.id.llout_regular_printer);

		// Exactly one of the two rows shows: if thermal is already the default, the "make default"
		// row hides, otherwise the default-printer label hides.
		if (MyAppHelper.getDefaultPrinter(this).equals("thermal")) {
			llout_makedefault.setVisibility(View.GONE);
		} else {
			llout_defaultprinter.setVisibility(View.GONE);
		}
		llout_regular_printer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				startActivity(new Intent(Settings.this, PDFPrinterSettings.class));

			}
		});
		llout_makedefault.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyDialog.getConfirmDialog(Settings.this, getString(com.billing.system.R.string.confirm), "Do you want to set this printer as default?", getString(com.billing.system.R.string.yes), getString(com.billing.system.R.string.no), true, new AlertMagnatic() {
					@Override
					public void PositiveMethod(DialogInterface dialog, int id) {
						// After confirmation the rows swap, so the screen matches the new default
						// without reloading.
						MyAppHelper.setDefaultPrinter("thermal");
						llout_makedefault.setVisibility(View.GONE);
						llout_defaultprinter.setVisibility(View.VISIBLE);
					}

					@Override
					public void NegativeMethod(DialogInterface dialog, int id) {

					}
				});
			}
		});
		llout_generalsettings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pageSize();
			}
		});

		llout_noofprints.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				noOfPrints();
			}
		});

		llout_spples.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.this,
						SpecialChars.class);
				startActivity(intent);
			}
		});

		llout_components.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.this,
						ShortCodes.class);
				startActivity(intent);
			}
		});

		llout_notification.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The flag is read at click time, not in onCreate, so repeated toggles always flip
				// the current stored value; it defaults to true.
				final boolean sndntfc = pref.getBoolean("sndntfc", true);
				String msg;
				if (sndntfc) {
					msg = getString(R.string.disable_notifications);
				} else {
					msg = getString(R.string.enable_notifications);
				}


				MyHelper.getConfirmDialog(Settings.this, getString(R.string.send_notifications), msg, getString(R.string.yes), getString(R.string.no), true, new mate.bluetoothprint.interfaces.AlertMagnatic() {
					@Override
					public void PositiveMethod(DialogInterface dialog, int id) {
						// The stored value is negated, and the label then shows the new state,
						// e.g. true becomes false and the label reads "no".
						pref.edit().putBoolean("sndntfc", !sndntfc).apply();

						if (!sndntfc) {
							txtNotificationStatus.setText(getString(R.string.yes));
						} else {
							txtNotificationStatus.setText(getString(R.string.no));
						}
					}

					@Override
					public void NegativeMethod(DialogInterface dialog, int id) {

					}
				});

			}
		});

		TextView txtViewTemplates = (TextView) findViewById(R.id.txtViewTemplates);
		txtViewTemplates.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Settings.this, Overview.class));
			}
		});


		// Initial label mirrors the stored flag, with the same default of true as the click
		// handler.
		if (pref.getBoolean("sndntfc", true)) {
			txtNotificationStatus.setText(getString(R.string.yes));
		} else {
			txtNotificationStatus.setText(getString(R.string.no));
		}
		LinearLayout llout_intentprint = (LinearLayout) findViewById(R.id.llout_intentprint);
		LinearLayout llout_browserprint = (LinearLayout) findViewById(R.id.llout_browserprint);


		TextView txtInetentPrint = (TextView) findViewById(R.id.txtInetentPrint);
		TextView txtbrowserprint = (TextView) findViewById(R.id.txtbrowserprint);


		txtInetentPrint.setText("Intent Print");
		txtbrowserprint.setText("Browser / Website Print");


		llout_intentprint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		llout_browserprint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});


		LinearLayout llout_fonts = (LinearLayout) findViewById(R.id.llout_fonts);
		llout_fonts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// SelectFont is opened with an empty "set", a fixed sample text and callback
				// false.
				Intent intent = new Intent(Settings.this, SelectFont.class);
				intent.putExtra("set", "");
				String sampleText = "This is sample text";
				intent.putExtra("text", sampleText);
				intent.putExtra("callback", false);
				startActivity(intent);
			}
		});

		// Radio state comes from the stored connection type; it is read back from rdBtnUSB in
		// onFinishCall.
		connectionType = pref.getInt("connectiontype", 0);
		rdBtnBluetoth = (RadioButton) findViewById(R.id.rdBtnBluetoth);
		rdBtnUSB = (RadioButton) findViewById(R.id.rdBtnUSB);

		rdBtnBluetoth.setText("Bluetooth");
		rdBtnUSB.setText("USB");

		if (connectionType == 1) {

			rdBtnUSB.setChecked(true);

		} else {

			rdBtnBluetoth.setChecked(true);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key (returning true) routes it through onFinishCall, so the
		// connection choice is saved before closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.onFinishCall();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * These views are assigned in onCreate; pageSize and onFinishCall read the radio buttons, so
	 * they must not run earlier.
	 */
	RadioButton rdBtnBluetoth, rdBtnUSB;
	RelativeLayout llout_makedefault, llout_defaultprinter;
	MaterialButton llout_thermal_printer, llout_regular_printer;

	/**
	 * Stores 1 if USB is checked, else 0, then returns RESULT_OK with an empty intent; this is the
	 * only place "connectiontype" is written.
	 */
	private void onFinishCall() {

		int selected = rdBtnUSB.isChecked() ? 1 : 0;
		pref.edit().putInt("connectiontype", selected).apply();
		setResult(RESULT_OK, new Intent());
		finish();
	}

	@Override
	public void onBackPressed() {
		this.onFinishCall();
	}

	protected void shortCodes() {

	}

	protected void pageSize() {

		final Dialog dialog = new Dialog(this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.print_settings);
		dialog.show();

		TextView txtDialogTitle = (TextView) dialog
				.findViewById(R.id.txtDialogTitle);
		TextView txtDesc = (TextView) dialog
				.findViewById(R.id.txtDesc);
		final EditText etDialog = (EditText) dialog
				.findViewById(R.id.etDialog);
		final EditText etCharSet = (EditText) dialog
				.findViewById(R.id.etCharSet);
		final CheckBox checkAutoConnect = (CheckBox) dialog
				.findViewById(R.id.cbAutoConnect);
		final CheckBox cbCutPaper = (CheckBox) dialog
				.findViewById(R.id.cbCutPaper);
		final CheckBox cbEnableDragDrop = (CheckBox) dialog
				.findViewById(R.id.cbEnableDragDrop);
		final CheckBox cbAddBarcodeNumber = (CheckBox) dialog
				.findViewById(R.id.cbAddBarcodeNumber);
		
		cbAddBarcodeNumber.setText(getString(R.string.barcode_addnumber));
		cbCutPaper.setText(getString(R.string.autocutafterprint));
		// Auto-connect is hidden for USB, but its checked state is still saved when OK is pressed.
		if (!rdBtnBluetoth.isChecked()) {
			checkAutoConnect.setVisibility(View.GONE);
		}

		txtDialogTitle.setText(getString(R.string.generalsettings));
		// Width defaults to 48 and the charset to "cp437" when nothing has been stored.
		int pwidth = pref.getInt("pwidth", 48);
		String defcharset = pref.getString("defcharset", "cp437");

		String desc = getString(R.string.printwidthhelp) + "<br />" + getString(R.string.printwidthhelp1) + "<br />" + getString(R.string.printwidthhelp2) + "<br />" + getString(R.string.printwidthhelp3);
		// The extra help line is added only while Bluetooth is selected.
		if (rdBtnBluetoth.isChecked()) {
			desc += "<br />" + getString(R.string.printwidthhelp4);
		}
		txtDesc.setText(Html.fromHtml(desc));

		etDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
		etDialog.setHint(getString(R.string.printwidth));
		etDialog.setFilters(new InputFilter[] {
				filter, new InputFilter.LengthFilter(3) });
		// A stored width of 0 leaves the field empty so its hint shows.
		if (pwidth != 0) {
			etDialog.setText(pwidth + "");
		}
		etCharSet.setText(defcharset);
		checkAutoConnect.setText(getString(R.string.autoconnectlastprinter));
		cbEnableDragDrop.setText(getString(R.string.enbaledragdrop));
		// setFilters replaces the whole array, so this call is the one in effect: the alphanumeric
		// filter with a 20-character limit.
		etDialog.setFilters(new InputFilter[] {
				filter, new InputFilter.LengthFilter(20) });

		// Each checkbox is set only when its stored value is true; otherwise it keeps the state
		// from the layout.
		boolean cutPaper = pref.getBoolean("cutpaper", false);
		boolean autoConnect = pref.getBoolean("autoconnect", false);
		boolean dragndrop = pref.getBoolean("dragndrop", true);
		boolean addbarcodenumber = pref.getBoolean("addbarcodenumber", true);

		if (cutPaper) {
			cbCutPaper.setChecked(true);
		}
		if (autoConnect) {
			checkAutoConnect.setChecked(true);
		}
		if (dragndrop) {
			cbEnableDragDrop.setChecked(true);
		}
		if (addbarcodenumber) {
			cbAddBarcodeNumber.setChecked(true);
		}

		Button btCancel = (Button) dialog.findViewById(R.id.btDialogCancel);
		btCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		Button btnOk = (Button) dialog.findViewById(R.id.btnDialogOk);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String txt = etDialog.getText().toString();
				String charset = etCharSet.getText().toString();
				int value = 0;
				// Text that MyHelper.isValueInteger rejects leaves value at 0, which then fails
				// the range check.
				if (MyHelper.isValueInteger(txt)) {
					value = Integer.parseInt(txt);
				}
				String msg = "";
				if (txt.trim().length() == 0) {
					msg = getString(R.string.invalidpagewidth);
				}

				// Accepted widths run from 41 to 200. Example: "48" passes, "40" fails. An empty
				// field first sets the plain message, then value 0 replaces it with the range
				// message.
				if (value <= 40 || value > 200) {
					msg = getString(R.string.invalidpagewidth) + " ("
							+ getString(R.string.mustbetween) + ")";
				}
				// fall back to the default charset when the entered one is not supported
				try {
					byte[] bt = "test string".getBytes(charset);
				} catch (UnsupportedEncodingException e) {
					charset = "cp437";
				}

				// Nothing is written unless validation left msg empty; on failure the dialog stays
				// open and a toast explains why.
				if (msg.equals("")) {
					dialog.dismiss();
					editor.putInt("pwidth",
							value);
					editor.putBoolean("cutpaper",
							cbCutPaper.isChecked());
					editor.putBoolean("autoconnect", checkAutoConnect.isChecked());
					editor.putBoolean("dragndrop", cbEnableDragDrop.isChecked());
					editor.putBoolean(
							"addbarcodenumber", cbAddBarcodeNumber.isChecked());
					editor.putString("defcharset", charset);
					editor.apply();
					// The accepted width is also passed to MyBitmaps.initialize right after the
					// preferences are saved.
					MyBitmaps.initialize(value);

				} else {
					Toast.makeText(getApplicationContext(), msg,
							Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	/**
	 * Shows a one-field dialog for the stored print count, "noofprints", which defaults to 1.
	 */
	protected void noOfPrints() {

		final Dialog dialog = new Dialog(this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.bprint_oneedittext);
		dialog.show();

		TextView txtDialogTitle = (TextView) dialog
				.findViewById(R.id.txtDialogTitle);
		TextView txtDesc = (TextView) dialog
				.findViewById(R.id.txtDesc);
		final EditText etDialog = (EditText) dialog
				.findViewById(R.id.etDialog);

		txtDialogTitle.setText(getString(R.string.setnoofprints));
		txtDesc.setText(Html.fromHtml(getString(R.string.noofprintsdesc)));

		etDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Up to 10 digits may be typed; larger numbers are caught by the parse below.
		etDialog.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				10) });
		int noofprints = pref.getInt("noofprints", 1);
		if (noofprints != 0) {
			etDialog.setText(noofprints + "");
		}

		Button btCancel = (Button) dialog.findViewById(R.id.btDialogCancel);
		btCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button btnOk = (Button) dialog.findViewById(R.id.btnDialogOk);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String txt = etDialog.getText().toString();
				int value;
				// Parse failures become 0, so both 0 and overflow are rejected. Example:
				// "99999999999" throws NumberFormatException, gives 0 and shows the invalid-value
				// toast, and "12" fails because it is above 10.
				if (txt != null && txt.trim().length() != 0) {
					try {
						value = Integer.parseInt(txt);
					} catch (NumberFormatException e) {
						value = 0;
					}
					if (value == 0 || value > 10) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.invalidvalue),
								Toast.LENGTH_SHORT).show();
					} else {
						// Only an accepted value closes the dialog and is stored.
						dialog.dismiss();
						editor.putInt("noofprints",
								value);
						editor.apply();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.invalidvalue),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Checks each inserted character against ASCII letters and digits. Returning "" discards the
	 * whole inserted chunk, and null keeps it unchanged. Example: pasting "ab-1" is rejected
	 * entirely because of the dash.
	 */
	InputFilter filter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
								   Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				if (!Pattern
						.compile(
								"[ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890]*")
						.matcher(String.valueOf(source.charAt(i)))
						.matches()) {
					return "";
				}
			}
			return null;
		}
	};

	/**
	 * Returns true below Android 6.0 (API 23), where runtime permissions do not apply, and when
	 * the context or permission is null; otherwise it returns whether the permission is granted.
	 */
	public boolean hasRuntimePermission(final Context c, final String permission) {

		final boolean checkPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| c == null
				|| permission == null
				|| ActivityCompat.checkSelfPermission(c, permission) == PackageManager.PERMISSION_GRANTED;
		return checkPermission;

	}

	/**
	 * Asks the system for a single permission through the activity's own requestPermissions; the
	 * result arrives with the given request code.
	 */
	private void requestRuntimePermission(final Activity c,
										  final String permission, final int request_code_runtime_permission) {
		requestPermissions(new String[] { permission },
				request_code_runtime_permission);
	}

}
