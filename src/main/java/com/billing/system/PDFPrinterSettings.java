/*
 * Lets the user set up PDF printing: which printer is the default, the paper size, the business
 * name, a top header, header, footer and a business logo. onCreate reads the shared preferences,
 * applies the saved language, shows one of two default-printer rows and wires each button to a
 * dialog. Each dialog writes its result back to the same preferences under fixed keys. The logo
 * flow runs from the file picker to a raw copy into logo.png, then a resized PNG written to
 * mylogo.png in internal storage, and then the logo dialog opens again.
 */
package com.billing.system;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.billing.system.adapters.PaperSizesAdapter;
import com.billing.system.background.FileDialog;
import com.billing.system.background.MyDialog;
import com.billing.system.background.PaperSizes;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.billing.system.interfaces.PaperSizeChange;
import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class PDFPrinterSettings extends Activity implements PaperSizeChange {

	/**
	 * Static and assigned in onCreate; every dialog and paperSizeChanged read or write through it,
	 * so none of them may run before onCreate.
	 */
	private static SharedPreferences pref;
	RelativeLayout llout_makedefault, llout_defaultprinter;
	MaterialButton llout_thermal_printer, llout_regular_printer;
	boolean isAppPurchased = false;
	/**
	 * Holds the current paper size name; paperSizeChanged updates it and selectPaperSize passes it
	 * to the adapter as the current choice.
	 */
	String selectedPaperSize = "";
	TextView spinnerSelectPaperSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Preferences must be loaded before the locale and the purchase flag are read below.
		pref = PreferenceManager.getDefaultSharedPreferences(this);

		isAppPurchased = pref.getBoolean(MyAppHelper.getPurchaseKey(), false);

		// The locale is applied before setContentView so the inflated layout and later getString
		// calls use the saved language, with "en" when none is stored.
		String languagecode = pref.getString("languagecode", "en");

		Locale locale = new Locale(languagecode);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.activity_pdfprinter_settings);
		TextView txtDefaultPrinter = (TextView) findViewById(R.id.txtDefaultPrinter),
				txtMakeDefault = (TextView) findViewById(R.id.txtMakeDefault);
		TextView txtHeaderDefaultPrinter = (TextView) findViewById(R.id.txtHeaderDefaultPrinter);

		txtHeaderDefaultPrinter.setText(getString(R.string.default_printer));
		txtDefaultPrinter.setText(getString(R.string.default_printer));
		txtMakeDefault.setText(getString(R.string.make_default));

		llout_makedefault = (RelativeLayout) findViewById(R.id.llout_makedefault);
		llout_defaultprinter = (RelativeLayout) findViewById(R.id.llout_defaultprinter);

		llout_thermal_printer = (MaterialButton) findViewById(R.id.llout_thermal_printer);
		llout_regular_printer = (MaterialButton) findViewById(R.id.llout_regular_printer);

		spinnerSelectPaperSize = (TextView) findViewById(R.id.spinnerSelectPaperSize);

		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PDFPrinterSettings.this.finish();
			}
		});

		// Only one of the two rows stays visible: with "thermal" as the default, the make-default
		// row is offered; otherwise the row marking this printer as default is shown.
		if (MyAppHelper.getDefaultPrinter(this).equals("thermal")) {
			llout_defaultprinter.setVisibility(View.GONE);
		} else {
			llout_makedefault.setVisibility(View.GONE);
		}

		llout_thermal_printer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The thermal settings screen opens only when MyHelper.isDFMInstalled reports
				// "bprint". The activity is loaded by class name, so there is no compile-time link
				// to it. This screen finishes before the new one starts, and a missing class is
				// only printed.
				if (MyHelper.isDFMInstalled(PDFPrinterSettings.this, "bprint")) {
					PDFPrinterSettings.this.finish();
					try {
						Intent intent = new Intent(PDFPrinterSettings.this, Class.forName("mate.bluetoothprint.Settings"));
						startActivity(intent);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		});

		llout_makedefault.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Yes stores "other" as the default printer and swaps the two rows in place; No
				// leaves everything unchanged.
				MyDialog.getConfirmDialog(PDFPrinterSettings.this, getString(R.string.confirm), "Do you want to set this printer as default?", getString(R.string.yes), getString(R.string.no), true, new AlertMagnatic() {
					@Override
					public void PositiveMethod(DialogInterface dialog, int id) {
						MyAppHelper.setDefaultPrinter("other");
						llout_makedefault.setVisibility(View.GONE);
						llout_defaultprinter.setVisibility(View.VISIBLE);
					}

					@Override
					public void NegativeMethod(DialogInterface dialog, int id) {

					}
				});
			}
		});

		// Falls back to "A4" when no size has been stored yet.
		selectedPaperSize = pref.getString("pdfpapersize", "A4");

		spinnerSelectPaperSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPaperSize();
			}
		});

		// Called once at start so the label shows the stored size; if that name is not in
		// MyHelper.getPaperSizes the label keeps its layout text.
		paperSizeChanged(selectedPaperSize);

		Button btnRestaurantName = (Button) findViewById(R.id.btnRestaurantName);
		btnRestaurantName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The second argument is the line limit: 1 for the business name and 10 for the
				// text blocks; the third picks the preference key in printerDialog.
				printerDialog(getString(R.string.business_name), 1, "rname");
			}
		});

		Button btnBusinessLogo = (Button) findViewById(R.id.btnBusinessLogo);
		btnBusinessLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				businessLogoDialog();
			}
		});

		Button btnPrintTopHeader = (Button) findViewById(R.id.btnPrintTopHeader);
		btnPrintTopHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				printerDialog(getString(R.string.topheader), 10, "topheader");
			}
		});

		Button btnPrintHeader = (Button) findViewById(R.id.btnPrintHeader);
		btnPrintHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				printerDialog(getString(R.string.header), 10, "header");
			}
		});

		Button btnPrintFooter = (Button) findViewById(R.id.btnPrintFooter);
		btnPrintFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				printerDialog(getString(R.string.footer), 10, "footer");
			}
		});
	}

	/**
	 * Opens the logo dialog, shows logo.png when it exists, and saves the two include checkboxes
	 * only when the close button is tapped. Back or an outside tap dismisses it without saving
	 * them.
	 */
	protected void businessLogoDialog() {
		final Dialog promptsView = new Dialog(PDFPrinterSettings.this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		promptsView.setContentView(R.layout.business_logo);
		promptsView.setCancelable(true);
		promptsView.show();

		// Both flags default to true when they have never been saved.
		boolean logoincluderct = pref.getBoolean("logoincluderct", true);
		boolean logoincludereport = pref.getBoolean("logoincludereport", true);

		Button btnRemoveLogo = (Button) promptsView.findViewById(R.id.btnRemoveLogo);
		Button btnCustomDialogCancel = (Button) promptsView.findViewById(R.id.btnCustomDialogCancel);
		ImageView imgView = (ImageView) promptsView.findViewById(R.id.imageViewLogo);

		final CheckBox checkBoxIncludeReceipt = (CheckBox) promptsView.findViewById(R.id.checkBoxIncludeReceipt);
		final CheckBox checkBoxIncludeReports = (CheckBox) promptsView.findViewById(R.id.checkBoxIncludeReports);

		// Boxes are only checked here, never unchecked, so a false flag leaves the box as the
		// layout defines it.
		if (logoincluderct) checkBoxIncludeReceipt.setChecked(true);
		if (logoincludereport) checkBoxIncludeReports.setChecked(true);

		TextView txtLogoDesc = (TextView) promptsView.findViewById(R.id.txtLogoDesc);
		txtLogoDesc.setText("");

		// This is the raw copy made by the import; the resized copy lives in getFilesDir as
		// mylogo.png.
		final File logo = new File(MyHelper.getAppPath() + "/logo.png");

		if (!logo.exists()) {
			txtLogoDesc.setText(R.string.addLogoDesc);
			btnRemoveLogo.setVisibility(View.GONE);
			btnCustomDialogCancel.setText(R.string.close);
		} else {
			try {
				txtLogoDesc.setVisibility(View.GONE);
				// logoBitmap is a field kept across dialog openings, so the previous bitmap is
				// recycled before a new one is decoded. If decoding runs out of memory, the dialog
				// is closed.
				if (logoBitmap != null) logoBitmap.recycle();
				logoBitmap = BitmapFactory.decodeFile(logo.getAbsolutePath());

				imgView.setImageBitmap(logoBitmap);

			} catch (OutOfMemoryError e) {
				promptsView.dismiss();
			}
		}

		// Tapping the image closes this dialog and starts the picker, which reopens it after a
		// successful import.
		imgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				promptsView.dismiss();
				select_file_to_import("img");
			}
		});

		btnRemoveLogo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				promptsView.dismiss();

				String questionText = getString(R.string.do_you_really_want_to_remove);

				MyDialog.getConfirmDialog(PDFPrinterSettings.this, getString(R.string.warning), questionText, getString(R.string.yes), getString(R.string.no), true, new AlertMagnatic() {
					@Override
					public void PositiveMethod(DialogInterface dialog, int id) {
						// Deletes the logo.png shown in the dialog; the toast follows right after.
						logo.delete();
						MyDialog.showShortToast(getApplicationContext(), getString(R.string.removed_successfully));
					}

					@Override
					public void NegativeMethod(DialogInterface dialog, int id) {
					}
				});
			}
		});

		btnCustomDialogCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// apply writes in the background, so the dialog can close at once.
				boolean checkedreceipt = checkBoxIncludeReceipt.isChecked();
				boolean checkedreport = checkBoxIncludeReports.isChecked();

				SharedPreferences.Editor et = pref.edit();
				et.putBoolean("logoincluderct", checkedreceipt);
				et.putBoolean("logoincludereport", checkedreport);
				et.apply();

				promptsView.dismiss();
			}
		});
	}

	/**
	 * Opens a file picker. For type "img" it accepts only image extensions, copies the file over
	 * logo.png, writes the resized PNG and reopens the logo dialog. Any other type or extension
	 * shows an invalid-type toast.
	 */
	private void select_file_to_import(final String type) {
		File mPath = new File(Environment.getExternalStorageDirectory() + "//DIR//");
		FileDialog fileDialog = new FileDialog(this, mPath);
		fileDialog.addFileListener(new FileDialog.FileSelectedListener() {
			public void fileSelected(File file) {
				String file_to_copy = file.toString();
				// The extension is whatever follows the last dot in the full path. "shop.JPG"
				// gives "JPG", which is allowed, but "shop.Jpg" is rejected because the list
				// matches exact case. A name without a dot yields the whole path, which never
				// matches.
				String[] splitinfo = file_to_copy.split("\\.");
				String extension = splitinfo[splitinfo.length - 1];
				String[] allowed_image_ext = {"png", "jpg", "jpeg", "JPEG", "bmp", "PNG", "JPG", "BMP"};

				if (type.equals("img") && Arrays.asList(allowed_image_ext).contains(extension)) {
					// resizeNSave reads this field, so it must be set before that call.
					selected_file = file_to_copy;
					File from = new File(selected_file);
					File to = new File(MyHelper.getAppPath() + "/logo.png");

					try {
						// The raw copy to logo.png happens before resizing. The dialog is reopened
						// only when copying succeeds.
						copy(from, to);
						resizeNSave();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), getString(R.string.import_failed), Toast.LENGTH_LONG).show();
						return;
					}
					businessLogoDialog();
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.invalid_file_type), Toast.LENGTH_LONG).show();
				}
			}
		});
		fileDialog.showDialog();
	}

	/**
	 * Copies src to dst in 1024-byte chunks until read returns no more data. The nested finally
	 * blocks close both streams even when reading or writing throws, and the IOException still
	 * reaches the caller.
	 */
	public void copy(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Path of the last accepted image, set by the picker callback and decoded by resizeNSave.
	 */
	String selected_file = "";
	Bitmap logoBitmap = null;

	/**
	 * Decodes the chosen image and writes a PNG to mylogo.png in internal storage. If decoding
	 * returns null it stops quietly, leaving logo.png already copied.
	 */
	private void resizeNSave() {
		String destPath = getFilesDir().getAbsolutePath() + "/mylogo.png";
		Bitmap src = BitmapFactory.decodeFile(selected_file);
		if (src == null) return;
		// Target width for the logo, which is 280 pixels.
		final int destWidth = Math.round(280.0F);

		// Width 17 to 279 is trimmed down to a multiple of 8, or written as it is when already a
		// multiple of 8. Any other width is scaled to 280.
		if (src.getWidth() < destWidth && src.getWidth() > 16) {
			// trim narrow images down to a width that is a multiple of 8
			int modPixel = src.getWidth() % 8;
			// Example: a 100x50 image has 100 % 8 = 4, so it becomes 96 wide and 96*50/100 = 48
			// high. A 96-wide image is written unchanged.
			if (modPixel != 0) {
				final int destWidthNBit = src.getWidth() - modPixel;
				// Integer division keeps the aspect ratio, truncating any fraction of a pixel.
				int destHeightNbit = (destWidthNBit * src.getHeight()) / src.getWidth();
				Matrix m = new Matrix();
				m.postScale((float) destWidthNBit / src.getWidth(), (float) destHeightNbit / src.getHeight());
				// With filtering off, pixels are sampled without smoothing.
				Bitmap resizedBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, false);
				// The source is freed once the resized copy exists, and src then points to the
				// copy, so the save below writes whichever bitmap applies.
				src.recycle();
				src = resizedBitmap;
			}
			try {
				FileOutputStream out = new FileOutputStream(new File(destPath));
				// PNG is lossless, so the quality value has no effect. Write errors are only
				// printed, and the caller is not told.
				src.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Example: 560x300 becomes 280 wide and 280*300/560 = 150 high. A 12x6 image is scaled
			// up to 280x140.
			int destHeight = (destWidth * src.getHeight()) / src.getWidth();
			Matrix m = new Matrix();
			m.postScale((float) destWidth / src.getWidth(), (float) destHeight / src.getHeight());
			Bitmap resizedBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, false);
			src.recycle();
			try {
				FileOutputStream out = new FileOutputStream(new File(destPath));
				resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows a one-field text dialog for the name, top header, header or footer, chosen by type. It
	 * pre-fills the stored value and saves it on OK if it is within the limit.
	 */
	public void printerDialog(String title, int maxline, final String type) {
		final Dialog promptsView = new Dialog(PDFPrinterSettings.this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		promptsView.setContentView(R.layout.one_edittext_dialog);
		promptsView.setCancelable(true);
		promptsView.show();

		// The editor is created when the dialog opens and is committed only on a valid OK.
		final SharedPreferences.Editor editor = pref.edit();

		final EditText etDialog = (EditText) promptsView.findViewById(R.id.etDialog);

		// type picks both the stored key and the typing filter: 70 characters for the name and
		// 6000 for the text blocks. Only the name gets word capitalisation. Any other type starts
		// empty and saves nothing.
		if (type.equals("rname")) {
			etDialog.setText(pref.getString("rname", ""));
			etDialog.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
			etDialog.setFilters(new InputFilter[]{new LengthFilter(70)});
		} else if (type.equals("topheader")) {
			etDialog.setText(pref.getString("print_topheader", ""));
			etDialog.setHint(getString(R.string.headerabovebname));
			etDialog.setFilters(new InputFilter[]{new LengthFilter(6000)});
		} else if (type.equals("header")) {
			etDialog.setText(pref.getString("print_header", ""));
			etDialog.setFilters(new InputFilter[]{new LengthFilter(6000)});
		} else if (type.equals("footer")) {
			etDialog.setText(pref.getString("print_footer", ""));
			etDialog.setFilters(new InputFilter[]{new LengthFilter(6000)});
		}

		// For "rname" the single-line setting below takes over from this limit.
		etDialog.setMaxLines(maxline);

		if (type.equals("rname")) {
			etDialog.setSingleLine(true);

		}

		TextView txtDialogTitle = (TextView) promptsView.findViewById(R.id.txtDialogTitle);
		txtDialogTitle.setText(title);

		Button btDialogOk = (Button) promptsView.findViewById(R.id.btnDialogOk);
		btDialogOk.setText(R.string.set);
		btDialogOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Limits checked on OK are 50 characters for the name and 1000 for the other
				// fields. These are lower than the typing filters of 70 and 6000. Text over the
				// limit is not saved, and the dialog stays open so the typed text is kept.
				if (type.equals("rname") && etDialog.getText().toString().length() > 50) {
					Toast.makeText(getApplicationContext(), R.string.max_characters_exceeded, Toast.LENGTH_SHORT).show();
				} else if (type.equals("topheader") && etDialog.getText().toString().length() > 1000) {
					Toast.makeText(getApplicationContext(), R.string.max_characters_exceeded, Toast.LENGTH_SHORT).show();
				} else if (type.equals("header") && etDialog.getText().toString().length() > 1000) {
					Toast.makeText(getApplicationContext(), R.string.max_characters_exceeded, Toast.LENGTH_SHORT).show();
				} else if (type.equals("footer") && etDialog.getText().toString().length() > 1000) {
					Toast.makeText(getApplicationContext(), R.string.max_characters_exceeded, Toast.LENGTH_SHORT).show();
				} else {
					String val = etDialog.getText().toString();

					if (type.equals("rname")) {
						editor.putString("rname", val);
					} else if (type.equals("topheader")) {
						editor.putString("print_topheader", val);
					} else if (type.equals("header")) {
						editor.putString("print_header", val);
					} else if (type.equals("footer")) {
						editor.putString("print_footer", val);
					}

					// commit writes synchronously before the success toast, so the value is stored
					// by the time the dialog closes.
					editor.commit();
					Toast.makeText(getApplicationContext(), getString(R.string.field_set), Toast.LENGTH_SHORT).show();
					promptsView.dismiss();
				}
			}
		});

		Button btDialogCancel = (Button) promptsView.findViewById(R.id.btDialogCancel);
		btDialogCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
	}

	@Override
	public void paperSizeChanged(String sizeName) {

		// The field is updated even when the name matches no known size, although nothing is
		// stored in that case.
		selectedPaperSize = sizeName;

		ArrayList<PaperSizes> paperSizes = MyHelper.getPaperSizes();
		for (int i = 0; i < paperSizes.size(); i++) {

			if (selectedPaperSize.equals(paperSizes.get(i).sizeName)) {

				// The label shows the size name, with the width and height in millimetres below it
				// in small grey text, for example the name over "210mm X 297mm" for a size with
				// those values.
				String allString = selectedPaperSize + "<br /><font color='#999999'><small>" + paperSizes.get(i).width + "mm X " + paperSizes.get(i).height + "mm" + "</small></font>";
				spinnerSelectPaperSize.setText(Html.fromHtml(allString));

				// The size is stored only when it matches a known entry, so an unknown name never
				// overwrites the saved one.
				pref.edit().putString("pdfpapersize", selectedPaperSize).apply();

				// Stops at the first entry with this name, so an entry listed twice is never
				// reached.
				break;
			}
		}
	}

	/**
	 * Lists the sizes from MyHelper.getPaperSizes in a dialog. It hands this activity, the current
	 * size and the dialog to PaperSizesAdapter; the dialog is not closed here.
	 */
	public void selectPaperSize() {
		final Dialog dialog = new Dialog(PDFPrinterSettings.this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.menulisting);

		ListView menuListView = (ListView) dialog.findViewById(R.id.menuListView);

		TextView txtMenuTitle = (TextView) dialog.findViewById(R.id.txtMenuTitle);
		txtMenuTitle.setText(getString(R.string.paper_sizes));

		ArrayList<PaperSizes> paperSizes = MyHelper.getPaperSizes();

		menuListView.setAdapter(new PaperSizesAdapter(this, PDFPrinterSettings.this, paperSizes, selectedPaperSize, dialog));

		dialog.show();
	}
}
