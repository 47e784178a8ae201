/*
 * Lets the user set how the PDF bill looks (header gradient, header text colour, and the business
 * name's size, bold, underline and italic, plus the normal text size) and shows a sample bill
 * built from those settings in a WebView. Settings live in the default SharedPreferences; onCreate
 * copies them into fields, and the dialogs write changes back to both. setCustomData turns the
 * fields and the customproductfields table into HTML, so it must run only after pref, myDatabase
 * and myWebView are assigned. A chosen gradient comes back through onActivityResult, which
 * restarts the activity so onCreate reloads everything from preferences.
 */
package com.billing.system;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.print.MakePDF;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.splunk.mint.Mint;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

@SuppressWarnings("unused")
public class PDFSettings extends Activity {
	/**
	 * Opened in onCreate, writable if possible and readable otherwise; setCustomData only reads
	 * it.
	 */
	SQLiteDatabase myDatabase=null;
	WebView myWebView;
	/**
	 * Last HTML built by setCustomData; the preview button sends it to MakePDF and does nothing
	 * while it is blank.
	 */
	String pdfHTML="";
	Button btnDesignTextColor;
	/**
	 * The column flags are reset and then recomputed from the database on each setCustomData call.
	 */
	boolean showSerial=false;
	boolean createdBitmap=false;
	boolean showCode=false, includeQuantity=true,includeRate=true;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult compares against them to
	 * decide whether to restart.
	 */
	int reqSelectGradient=0,reqSelectFontBName=1,reqSelectFontNormal=2,reqPDFCustomize=3;
	/**
	 * Id of the current gradient, read from "defgradientid" and handed to SelectGradient as
	 * "defgradid".
	 */
	String defColorId="1";
	AppCompatImageButton btnCustomize;
	/**
	 * Assigned in onCreate before anything else reads it; every other method depends on that
	 * order.
	 */
	private static SharedPreferences pref;

	String businessName="",bnameFonttype="default",normalfonttype="default";
	/**
	 * Colour strings keep their leading "#" so they work both with Color.parseColor and in the
	 * CSS.
	 */
	String prmColorHex="#a1c4fd",secColorHex="#c2e9fb",designTextColor="#ffffff";
	int bnamefontsize,normalfontsize;
	boolean bnamebold=true,bnameunderline=false,bnameitalic=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The saved language code, default "en", is applied before setContentView so the layout's
		// strings load in that language.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		pref=PreferenceManager.getDefaultSharedPreferences(this);
		String passLang=pref.getString("languagecode", "en");
		Locale myLocale = new Locale(passLang);
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());//this actually change the locale
		setContentView(R.layout.activity_pdfsettings);
		SqliteHelper myDbHelper = new SqliteHelper(this);
		try {
			myDatabase=myDbHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			myDatabase=myDbHelper.getReadableDatabase();
		}
		myWebView=(WebView)findViewById(R.id.myWebView);

		businessName=pref.getString("rname", "BUSINESS NAME");

		// On API 21 and above, the WebView is asked to draw the whole document rather than just
		// the visible part.
		if(MyHelper.getPlatformVersion() >= 21) {
			WebView.enableSlowWholeDocumentDraw();
		}

		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		btnCustomize=(AppCompatImageButton) findViewById(R.id.btnCustomize);
		// These reads must run before setCustomData below, because the sample HTML is built from
		// these fields.
		defColorId=pref.getString("defgradientid", "1");
		bnameFonttype=pref.getString("bnamefonttype", "default");
		normalfonttype=pref.getString("normalfonttype", "default");
		bnamefontsize=pref.getInt("bnamefontsize", 12);
		normalfontsize=pref.getInt("normalfontsize", 12);
		bnamebold=pref.getBoolean("bnamebold", true);
		bnameunderline=pref.getBoolean("bnameunderline", false);
		bnameitalic=pref.getBoolean("bnameitalic", false);
		designTextColor=pref.getString("designtextcolor", "#ffffff");

		// The stored value is two hex colours joined by a fixed marker, for example "aaaaaa" +
		// marker + "bbbbbb" gives "#aaaaaa" and "#bbbbbb". Without the marker, the field defaults
		// are kept.
		String colors=pref.getString("defgradientcolors", "868f96tH5d6Bf596164");
		if(colors.contains("tH5d6Bf")) {
			String c[]=colors.split("tH5d6Bf");
			prmColorHex="#"+c[0];
			secColorHex="#"+c[1];
		}

		setCustomData();

		// The button's background previews the gradient from top to bottom, primary then
		// secondary, the same direction as the CSS gradient in the sample.
		final Button btnGradient=(Button) findViewById(R.id.btnColor);
		int[] colorss = {Color.parseColor(prmColorHex), Color.parseColor(secColorHex) };
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorss);
		gd.setCornerRadius(0f);
		btnGradient.setBackground(gd);

		btnGradient.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// SelectGradient receives the current id; if it returns RESULT_OK,
				// onActivityResult restarts this screen.
				Intent in=new Intent(PDFSettings.this,SelectGradient.class);
				in.putExtra("defgradid", defColorId);
				startActivityForResult(in,reqSelectGradient);
			}
		});

		btnDesignTextColor=(Button) findViewById(R.id.btnDesignTextColor);
		// A stored colour that Color.parseColor rejects falls back to white, so a bad value cannot
		// stop the screen from opening.
		try {
			btnDesignTextColor.setBackgroundColor(Color.parseColor(designTextColor));
		} catch (IllegalArgumentException e) {
			btnDesignTextColor.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		btnDesignTextColor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setDesignTextColor();
			}
		});

		btnCustomize.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in=new Intent(PDFSettings.this,PDFCustomize.class);
				startActivityForResult(in,reqPDFCustomize);
			}
		});

		AppCompatImageButton btnTextFormat=(AppCompatImageButton) findViewById(R.id.btnTextFormat);
		btnTextFormat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showFormatSettings();
			}
		});

		AppCompatImageButton btnPreview=(AppCompatImageButton) findViewById(R.id.btnPreview);
		btnPreview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The HTML is rebuilt first so the PDF matches the current preferences and product
				// field settings.
				setCustomData();
				if(pdfHTML.trim().length()!=0) { //means written something
					// Creates the app folder if needed so MakePDF can write temp.pdf into it.
					String myPath=MyHelper.getAppPath();
					File f=new File(myPath);
					if(!f.exists())
						f.mkdirs();

					// MakePDF receives the HTML, the output path and action 1.
					Intent in=new Intent(PDFSettings.this,MakePDF.class);
					in.putExtra("html", pdfHTML);
					in.putExtra("filepath", MyHelper.getAppPath()+"/temp.pdf");
					in.putExtra("action", 1);
					startActivity(in);
				}
			}
		});

		//error track
		if (MyAppHelper.isErrorTrackingEnabled()) {
			// The crash reporting session starts only when MyAppHelper reports tracking as
			// enabled.
			Mint.initAndStartSession(getApplication(), "YOUR_MINT_APP_KEY");
		}
	}

	/**
	 * Opens a three-choice dialog. The current colour preselects black or white only on an exact,
	 * case-sensitive match of "#000000" or "#ffffff"; anything else preselects custom. OK maps
	 * custom to 2, black to 1 and anything else to 0 (white).
	 */
	private void setDesignTextColor() {
		final Dialog dialog=new Dialog(this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.design_text_color);
		dialog.setCancelable(true);
		dialog.show();

		RadioButton rbtBlack=(RadioButton) dialog.findViewById(R.id.rbtBlack);
		RadioButton rbtWhite=(RadioButton) dialog.findViewById(R.id.rbtWhite);
		RadioButton rbtCustom=(RadioButton) dialog.findViewById(R.id.rbtCustom);
		if(designTextColor.equals("#000000")) {
			rbtBlack.setChecked(true);
		} else if(designTextColor.equals("#ffffff")) {
			rbtWhite.setChecked(true);
		} else {
			rbtCustom.setChecked(true);
		}

		TextView mytitle=(TextView)dialog.findViewById(R.id.txtDialogTitle);
		mytitle.setText(getString(R.string.text_color_in_design));

		Button btn=(Button)dialog.findViewById(R.id.btnDialogOk);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(rbtCustom.isChecked()) {
					designTextColorSelected(2);
				} else if(rbtBlack.isChecked()) {
					designTextColorSelected(1);
				} else {
					designTextColorSelected(0);
				}
			}
		});
		btn=(Button)dialog.findViewById(R.id.btnDialogCancel);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Code 0 stores white and code 1 stores black, each at once with apply(); any other code opens
	 * an RGB picker. The same editor is reused by the picker's OK handler.
	 */
	private void designTextColorSelected(int which) {
		final Editor editor = pref.edit();
		if(which==0) {
			editor.putString("designtextcolor","#ffffff");
			editor.apply();
			designTextColor="#ffffff";
			btnDesignTextColor.setBackgroundColor(Color.parseColor("#ffffff"));
		} else if(which==1) {
			editor.putString("designtextcolor","#000000");
			editor.apply();
			designTextColor="#000000";
			btnDesignTextColor.setBackgroundColor(Color.parseColor("#000000"));
		} else {
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_color_picker);
			dialog.setCancelable(true);

			// The copied attributes are applied after show() at the end, so the dialog window
			// wraps its content.
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
			layoutParams.copyFrom(dialog.getWindow().getAttributes());
			layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

			final View view_result = dialog.findViewById(R.id.view_result);
			final SeekBar seekbar_red = (SeekBar) dialog.findViewById(R.id.seekbar_red);
			final SeekBar seekbar_green = (SeekBar) dialog.findViewById(R.id.seekbar_green);
			final SeekBar seekbar_blue = (SeekBar) dialog.findViewById(R.id.seekbar_blue);
			final TextView tv_red = (TextView) dialog.findViewById(R.id.tv_red);
			final TextView tv_green = (TextView) dialog.findViewById(R.id.tv_green);
			final TextView tv_blue = (TextView) dialog.findViewById(R.id.tv_blue);

			// The picker always opens at rgb(127,127,210), not at the current colour.
			tv_red.setText(getThreeDigitsNo(127));
			tv_green.setText(getThreeDigitsNo(127));
			tv_blue.setText(getThreeDigitsNo(210));

			seekbar_red.setProgress(127);
			seekbar_green.setProgress(127);
			seekbar_blue.setProgress(210);

			view_result.setBackgroundColor(Color.rgb(127, 127, 210));

			// Each bar updates its own label from the new progress and redraws the swatch from all
			// three bars' current values.
			seekbar_red.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
					tv_red.setText(getThreeDigitsNo(arg1));
					view_result.setBackgroundColor(Color.rgb(seekbar_red.getProgress(), seekbar_green.getProgress(), seekbar_blue.getProgress()));
				}
				@Override
				public void onStartTrackingTouch(SeekBar arg0) {
				}
				@Override
				public void onStopTrackingTouch(SeekBar arg0) {
				}
			});
			seekbar_green.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
					tv_green.setText(getThreeDigitsNo(arg1));
					view_result.setBackgroundColor(Color.rgb(seekbar_red.getProgress(), seekbar_green.getProgress(), seekbar_blue.getProgress()));
				}
				@Override
				public void onStartTrackingTouch(SeekBar arg0) {
				}
				@Override
				public void onStopTrackingTouch(SeekBar arg0) {
				}
			});
			seekbar_blue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
					tv_blue.setText(getThreeDigitsNo(arg1));
					view_result.setBackgroundColor(Color.rgb(seekbar_red.getProgress(), seekbar_green.getProgress(), seekbar_blue.getProgress()));
				}
				@Override
				public void onStartTrackingTouch(SeekBar arg0) {
				}
				@Override
				public void onStopTrackingTouch(SeekBar arg0) {
				}
			});
			dialog.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Two lowercase hex digits per channel, for example 127, 127, 210 gives
					// "7f7fd2" and a stored "#7f7fd2". Lowercase means pure white picked here
					// matches "#ffffff" on the next opening.
					String hex=String.format("%02x%02x%02x", seekbar_red.getProgress(), seekbar_green.getProgress(), seekbar_blue.getProgress());
					editor.putString("designtextcolor","#"+hex);
					editor.apply();
					designTextColor="#"+hex;
					// If the built string does not parse, the button falls back to white, but the
					// stored value stays as built.
					try {
						btnDesignTextColor.setBackgroundColor(Color.parseColor(designTextColor));
					} catch (IllegalArgumentException e) {
						btnDesignTextColor.setBackgroundColor(Color.parseColor("#ffffff"));
					}
				}
			});
			dialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			dialog.getWindow().setAttributes(layoutParams);
		}

	}

	/**
	 * Left-pads with spaces to three characters so the labels keep a steady width: 5 gives "  5",
	 * 42 gives " 42", 210 gives "210".
	 */
	private String getThreeDigitsNo(int arg1) {
		if(arg1 < 10){
			return "  "+arg1;
		}else if(arg1 < 100){
			return " "+arg1;
		}else{
			return ""+arg1;
		}
	}

	/**
	 * On API 26 and above, sizes are set with seek bars; below that, they are typed into text
	 * fields. Nothing is saved until the dialog is dismissed, and the dismiss listener reads from
	 * the same input the platform check chose.
	 */
	private void showFormatSettings() {
		final Dialog dialog=new Dialog(this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.font_size_settings);
		dialog.setCancelable(true);
		dialog.show();

		final TextView txtSize=(TextView) dialog.findViewById(R.id.txtSize);
		final TextView txtSize3=(TextView) dialog.findViewById(R.id.txtSize3);
		TextView txtSizeDesc1=(TextView) dialog.findViewById(R.id.txtSizeDesc1);
		final EditText etFontSize1=(EditText) dialog.findViewById(R.id.etFontSize1);
		final EditText etFontSize2=(EditText) dialog.findViewById(R.id.etFontSize2);
		final SeekBar seekbar=(SeekBar) dialog.findViewById(R.id.seekbar);
		final SeekBar seekbar3=(SeekBar) dialog.findViewById(R.id.seekbar3);
		final RelativeLayout rloutSeekbar=(RelativeLayout) dialog.findViewById(R.id.rloutSeekbar);
		final RelativeLayout rloutSeekbar3=(RelativeLayout) dialog.findViewById(R.id.rloutSeekbar3);
		final LinearLayout llouTextSize=(LinearLayout) dialog.findViewById(R.id.llouTextSize);
		final LinearLayout llouTextSize2=(LinearLayout) dialog.findViewById(R.id.llouTextSize2);

		final EditText etFontType=(EditText) dialog.findViewById(R.id.etFontType);
		final EditText etFontType1=(EditText) dialog.findViewById(R.id.etFontType1);

		// Hides whichever input style is not used, matching the branch in the dismiss listener.
		if (MyHelper.getPlatformVersion() >= 26) {
			llouTextSize.setVisibility(View.GONE);
			llouTextSize2.setVisibility(View.GONE);
		} else {
			rloutSeekbar.setVisibility(View.GONE);
			rloutSeekbar3.setVisibility(View.GONE);
		}

		// A seek bar position is the font size minus 8; for example, size 12 sits at 4 and
		// position 0 means size 8.
		seekbar.setProgress(bnamefontsize-12+4);
		seekbar3.setProgress(normalfontsize-12+4);
		txtSize.setText(""+bnamefontsize);
		txtSize3.setText(""+normalfontsize);
		etFontSize1.setText(""+bnamefontsize);
		etFontSize2.setText(""+normalfontsize);

		seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				// Shows the size for the bar's position, the inverse of the mapping above:
				// position 10 shows 18.
				txtSize.setText(progress+12-4+"");
			}
		});
		seekbar3.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				txtSize3.setText(progress+12-4+"");
			}
		});

		// Shows Default only for the stored type "default"; any other value is labelled Custom.
		if(bnameFonttype.equals("default")) {
			etFontType.setText(getString(R.string.default_txt));
		} else {
			etFontType.setText(getString(R.string.custom));
		}
		etFontType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		if(normalfonttype.equals("default")) {
			etFontType1.setText(getString(R.string.default_txt));
		} else {
			etFontType1.setText(getString(R.string.custom));
		}
		etFontType1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		((AppCompatImageView)dialog.findViewById(R.id.imgClose)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		//for bold underline and italic
		final CheckBox cbBold=(CheckBox) dialog.findViewById(R.id.cbBold);
		final CheckBox cbUnderline=(CheckBox) dialog.findViewById(R.id.cbUnderline);
		final CheckBox cbItalic=(CheckBox) dialog.findViewById(R.id.cbItalic);
		// Boxes are only ever checked here; when a flag is false, the box keeps its state from the
		// layout.
		if(bnamebold) {
			cbBold.setChecked(true);
		}
		if(bnameunderline) {
			cbUnderline.setChecked(true);
		}
		if(bnameitalic) {
			cbItalic.setChecked(true);
		}

		// The dialog is cancelable, so the close icon, back and an outside touch all end here and
		// save.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				//closing the dialog saves the settings
				final Editor editor = pref.edit();
				int v1=12,v2=12;
				if (MyHelper.getPlatformVersion() >= 26) {
					// Seek bar positions are turned back into sizes, for example position 10 gives
					// 18.
					v1=seekbar.getProgress()+12-4;
					v2=seekbar3.getProgress()+12-4;
				} else {
					String f1=etFontSize1.getText().toString();
					String f2=etFontSize2.getText().toString();

					v1=12;//default if not an integer value
					v2=12;
					if(MyHelper.isValueInteger(f1)) {
						v1=Integer.parseInt(f1);
					}
					if(MyHelper.isValueInteger(f2)) {
						v2=Integer.parseInt(f2);
					}
				}
				// For example, a typed 50 becomes 43 for the business name, and 3 becomes 6 for
				// either size.
				if(v1<6) v1=6;//keep sizes within the allowed range
				if(v1>43) v1=43;
				if(v2<6) v2=6;
				if(v2>28) v2=28;

				bnamebold=cbBold.isChecked();
				bnameunderline=cbUnderline.isChecked();
				bnameitalic=cbItalic.isChecked();
				bnamefontsize=v1;
				normalfontsize=v2;
				editor.putInt("bnamefontsize",bnamefontsize);
				editor.putInt("normalfontsize",normalfontsize);
				editor.putBoolean("bnamebold",bnamebold);
				editor.putBoolean("bnameunderline",bnameunderline);
				editor.putBoolean("bnameitalic",bnameitalic);
				// commit() writes synchronously; setCustomData then rebuilds the sample from the
				// updated fields.
				editor.commit();
				setCustomData();
			}
		});
	}

	/**
	 * Builds a two-row sample table whose columns follow the customproductfields flags, wraps it
	 * under the styled business-name header, stores it in pdfHTML and loads it into the WebView.
	 */
	@SuppressLint("Range")
	private void setCustomData() {
		pref.getString("user", "");

		// Each column heading is the saved receipt label, or the English default when the label is
		// null or empty.
		String item="Item";
		String s=pref.getString("rctitem", "Item");
		if(s!=null && !s.equals("")) {
			item=s;
		}
		String qty="Qty";
		s=pref.getString("rctqty", "Qty");
		if(s!=null && !s.equals("")) {
			qty=s;
		}
		String rate="Rate";
		s=pref.getString("rctuprice", "Rate");
		if(s!=null && !s.equals("")) {
			rate=s;
		}
		String total="Total";
		s=pref.getString("rcttotal", "Total");
		if(s!=null && !s.equals("")) {
			total=s;
		}

		String dateFormat=pref.getString("rctdateformat", "");
		String timeFormat=pref.getString("rcttimeformat", "");
		Calendar c=Calendar.getInstance();
		int day=c.get(Calendar.DAY_OF_MONTH);
		int month=c.get(Calendar.MONTH)+1;
		int hour=c.get(Calendar.HOUR);
		c.get(Calendar.YEAR);
		int minute=c.get(Calendar.MINUTE);
		int ampm=c.get(Calendar.AM_PM);

		if(dateFormat.equals("two")) {
			MyHelper.getTwoDigitsNo(day);
			MyHelper.getTwoDigitsNo(month);
		} else if(dateFormat.equals("three")) {
			MyHelper.getTwoDigitsNo(month);
			MyHelper.getTwoDigitsNo(day);
		} else if(dateFormat.equals("four")) {
			MyHelper.getTwoDigitsNo(day);
			MyHelper.getTwoDigitsNo(month);
		} else if(dateFormat.equals("five")) {
			MyHelper.getTwoDigitsNo(month);
			MyHelper.getTwoDigitsNo(day);
		} else {
			MyHelper.getMonth(month);
		}

		if(timeFormat.equals("24")) {
			if(ampm==0) {
				MyHelper.getTwoDigitsNo(hour);
				MyHelper.getTwoDigitsNo(minute);
			} else {
				MyHelper.getTwoDigitsNo(hour+12);
				MyHelper.getTwoDigitsNo(minute);
			}
		} else if(hour==0) {
			MyHelper.getTwoDigitsNo(minute);
		} else {
			MyHelper.getTwoDigitsNo(hour);
			MyHelper.getTwoDigitsNo(minute);
		}

		// Three parallel lists, one entry per column each. Every column adds one header and one
		// cell to each row in the same order, so the columns stay aligned.
		ArrayList<String> headers=new ArrayList<>();
		ArrayList<String> row1=new ArrayList<>();
		ArrayList<String> row2=new ArrayList<>();

		//which optional columns are included in the receipt
		showSerial=false;
		showCode=false;
		includeRate=true;
		includeQuantity=true;
		// Six ids are fetched, but the loop below acts only on serial, code, rate and itemqty.
		Cursor cur=myDatabase.rawQuery("SELECT myid,includeinreceipt,productstructure FROM customproductfields WHERE myid='serial' OR myid='rate' OR myid='code' OR myid='itemqty' OR myid='prweight' OR myid='producttax'", null);
		// The count check skips moveToFirst and the do-while when no rows match, leaving the
		// defaults set above.
		if(cur.getCount()>0) {
			cur.moveToFirst();
			do {
				int include=cur.getInt(cur.getColumnIndex("includeinreceipt"));
				String myid=cur.getString(cur.getColumnIndex("myid"));
				cur.getString(cur.getColumnIndex("productstructure"));
				// The flag is read differently per field. For serial and code, 0 turns the column
				// on. For rate and itemqty, any nonzero value turns it off. The flags are reset
				// to their defaults before this loop on every call.
				if(myid.equals("serial") && include==0) {
					showSerial=true;
				} else if(myid.equals("code") && include==0) {
					showCode=true;
				} else if(myid.equals("rate") && include!=0) {
					includeRate=false;
				} else if(myid.equals("itemqty") && include!=0) {
					includeQuantity=false;
				}
			} while(cur.moveToNext());
		}
		if(cur!=null) {
			cur.close();
		}

		// Column order is Sr, Item, Code, Qty, Rate, Total. For example, with serial shown, code
		// hidden and rate and quantity included, the headers are Sr, Item, Qty, Rate, Total and
		// the first row is 1, Item 1, 2, 50, 100.
		if(showSerial) {
			headers.add("Sr");
			row1.add("1");
			row2.add("2");
		}
		headers.add(item);
		row1.add("Item 1");
		row2.add("Item 2");
		if(showCode) {
			headers.add("Code");
			row1.add("1");
			row2.add("2");
		}
		if(includeQuantity) {
			headers.add(qty);
			row1.add("2");
			row2.add("3");
		}
		if(includeRate) {
			headers.add(rate);
			row1.add("50");
			row2.add("100");
		}
		// The Total cells are added before the Total header, but each list still gets exactly one
		// entry, so the column lines up.
		row1.add("100");
		row2.add("300");
		headers.add(total);

		// The sample bill shown here and made into the preview PDF: the business name in its
		// format on the design gradient and text colour, then the item table in the normal size.
		String bnameStyle="font-size:"+bnamefontsize+"pt;"+(bnamebold?"font-weight:bold;":"")+(bnameunderline?"text-decoration:underline;":"")+(bnameitalic?"font-style:italic;":"");
		// -webkit-print-color-adjust:exact keeps the header's gradient background when the page is
		// printed to PDF.
		StringBuilder html=new StringBuilder("<html><body style='margin:0;font-size:"+normalfontsize+"pt'><div style='padding:12px;-webkit-print-color-adjust:exact;color:"+designTextColor
				+";background:linear-gradient("+prmColorHex+","+secColorHex+")'><span style='"+bnameStyle+"'>"+businessName+"</span></div><table width='100%'>");
		ArrayList<ArrayList<String>> rows=new ArrayList<>();
		rows.add(headers);
		rows.add(row1);
		rows.add(row2);
		for(ArrayList<String> row : rows) {
			html.append("<tr>");
			for(String cell : row) {
				html.append("<td>").append(cell).append("</td>");
			}
			html.append("</tr>");
		}
		pdfHTML=html.append("</table></body></html>").toString();
		// With a null base URL, the sample is rendered from the string alone.
		myWebView.loadDataWithBaseURL(null, pdfHTML, "text/html", "UTF-8", null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only these codes, and only with RESULT_OK, restart the screen so onCreate reloads every
		// setting from preferences. Restarting uses the same intent after finish().
		if(requestCode==reqSelectGradient || requestCode==reqSelectFontBName || requestCode==reqSelectFontNormal) {
			if(resultCode==RESULT_OK) {
				//recreate activity so changes will be refreshed
				finish();
				startActivity(getIntent());
			}
		}
	}

}
