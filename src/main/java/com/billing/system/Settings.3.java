package com.billing.system;
import android.accounts.AccountManagerCallback;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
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
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;

import com.billing.system.adapters.LanguageSelectAdapter;
import com.billing.system.background.LanguageFields;
import com.billing.system.background.MyDialog;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SettingsHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.billing.system.interfaces.LanguageChange;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.api.GoogleApiClient;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

public class Settings extends Activity implements
		AccountManagerCallback<Bundle>, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,LanguageChange {

	/**
	 * Read by multiLingualPrint and must be assigned before that dialog opens.
	 */
	private static SharedPreferences pref;

	SettingsHelper settingsHelper;

	/**
	 * Starts as null. Methods that query it need it opened first.
	 */
	SQLiteDatabase myDatabase = null;

	/**
	 * Returns true below API 23, when context or permissions is null, or when no permissions are
	 * given. Otherwise it returns false at the first permission not granted.
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
	    if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
	        for (String permission : permissions) {
	            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
	                return false;
	            }
	        }
	    }
	    return true;
	}

	public void showlanguageSettings() {
		final Dialog dialog = new Dialog(Settings.this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.menulisting);
		ListView listView = (ListView) dialog.findViewById(R.id.menuListView);
		TextView txtMenuTitle = (TextView) dialog
				.findViewById(R.id.txtMenuTitle);
		EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
		etSearch.setVisibility(View.VISIBLE);
		etSearch.setHint(getString(R.string.search));
		txtMenuTitle.setText(getString(R.string.language));

		final ArrayList<LanguageFields> languagesList = MyHelper
				.getLanguagesList();

		final LanguageSelectAdapter adapter = new LanguageSelectAdapter(
				Settings.this, Settings.this, languagesList, dialog);

		listView.setAdapter(adapter);

		dialog.show();

		// Each edit filters the adapter with the whole current text, so clearing the field passes
		// an empty filter.
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				adapter.getFilter().filter(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Lists the bill-wise tax exemption categories from the database. Tapping a row asks before
	 * deleting it. The add icon closes this list and opens categoriesDialog(1). An empty table
	 * still opens the dialog with an empty list.
	 */
	protected void billwiseTaxExemptionCategories() {
		final ArrayList<String> categories = new ArrayList<String>();

		final Cursor cPurhcase = myDatabase
				.rawQuery("SELECT * FROM billwisetaxexemptioncatgories", null);

		if (cPurhcase.moveToFirst()) {
			do {

				categories
						.add(cPurhcase.getString(cPurhcase.getColumnIndex("category")));
			} while (cPurhcase.moveToNext());

		}
		// Closed before any dialog is built. The listeners keep only the copied strings.
		cPurhcase.close();

		final Dialog dialog = new Dialog(Settings.this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.menulisting);
		dialog.show();

		final TextView txtMenuTitle = (TextView) dialog
				.findViewById(R.id.txtMenuTitle);

		// A null country and any code other than "in" both get the generic title.
		final String country = getUserCountry(getApplicationContext());
		if (country != null) {
			if (country.equals("in")) {
				txtMenuTitle.setText(Html.fromHtml("<small>"
						+ getString(R.string.billgstexcemptioncategories)
						+ "</small>"));
			} else {
				txtMenuTitle.setText(Html.fromHtml("<small>"
						+ getString(R.string.billexcemptcategories)
						+ "</small>"));
			}
		} else {
			txtMenuTitle.setText(Html.fromHtml("<small>"
					+ getString(R.string.billexcemptcategories) + "</small>"));
		}

		final ArrayAdapter adapter = new ArrayAdapter(Settings.this,
				R.layout.menuitems, R.id.item, categories);

		ListView listView = (ListView) dialog.findViewById(R.id.menuListView);
		AppCompatImageView imgAdd = (AppCompatImageView) dialog
				.findViewById(R.id.imgAdd);
		imgAdd.setVisibility(View.VISIBLE);
		imgAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				categoriesDialog(1);

			}
		});
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, // The AdapterView
															// where the click
															// happened
					View v, // The view within the AdapterView that was clicked
					final int position, // The position of the view in the
										// adapter
					long row) { // The row id of the item that was clicked

				// Dismissed before the confirmation dialog appears, so choosing No leaves no list
				// open.
				dialog.dismiss();

				// The position indexes the categories list directly. This holds only because the
				// adapter is built from that same list and is never filtered.
				final String cat = categories.get(position);
				String message = getString(R.string.removecategory) + " '"
						+ cat + "' " + getString(R.string.fromlist) + "?";

				MyDialog.getConfirmDialog(Settings.this, getString(R.string.removecategory1)+"?", message, getString(R.string.yes), getString(R.string.no), true, new AlertMagnatic() {
					
					@Override
					public void PositiveMethod(DialogInterface dialog, int id) {
						// Removes every row with this name, so duplicate category names all go in
						// one step.
						myDatabase
						.execSQL("DELETE FROM billwisetaxexemptioncatgories WHERE category=?",
								new Object[] { cat });

						// Calls itself to query the table again and open a fresh dialog. The
						// categories list was read once and would otherwise still show the deleted
						// entry.
						billwiseTaxExemptionCategories();
					}
					
					@Override
					public void NegativeMethod(DialogInterface dialog, int id) {
						
					}
				});
			}
		});

	}

	protected void privacyPolicy() {
		Intent intent = new Intent("android.intent.action.VIEW");
		 intent.setData(Uri.parse("http://www.billingmaker.example/myfiles/billingapp/billing_software_privacy_policy.php"));
		 startActivity(intent);

	}

	/**
	 * Only the opening-balance checkbox is offered. Its state is read when OK is pressed and
	 * passed to importCustomersCSV after the dialog is dismissed.
	 */
	protected void customerImportCSVWarning() {
		

		String message = getString(R.string.customerimportwearnng);

		final Dialog promptsView = new Dialog(Settings.this);

		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(
				new ColorDrawable(0x00000000));
		promptsView.setContentView(R.layout.twocheckboxes);

		promptsView.setCancelable(true);
		promptsView.show();

		final TextView txtDialogTitle = (TextView) promptsView
				.findViewById(R.id.txtCustomDialogTitle);
		final TextView txtCustomDialogText = (TextView) promptsView
				.findViewById(R.id.txtCustomDialogText);

		final CheckBox chkOpeningBal = (CheckBox) promptsView
				.findViewById(R.id.checkBox);
		LinearLayout lloutType = (LinearLayout) promptsView
				.findViewById(R.id.lloutType);

		txtDialogTitle.setText(getString(R.string.warning));
		txtCustomDialogText.setText(Html.fromHtml(message));

		lloutType.setVisibility(View.GONE);

		CheckBox chkType = (CheckBox) promptsView.findViewById(R.id.checkBox1);
		chkType.setVisibility(View.GONE);

		chkOpeningBal.setText(R.string.addopeningbalance);

		Button btnOk = (Button) promptsView
				.findViewById(R.id.btnCustomDialogOk);

		btnOk.setText(R.string.ok);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				promptsView.dismiss();

				boolean chkOpeningBalancexist = chkOpeningBal.isChecked();

				settingsHelper.importCustomersCSV(chkOpeningBalancexist);

			}
		});
		Button btnCancel = (Button) promptsView
				.findViewById(R.id.btnCustomDialogCancel);
		btnCancel.setText(R.string.cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});
	}

	/**
	 * Returns a lower-case two-letter ISO country code, or null. The SIM country is tried first.
	 * The network country is used only on non-CDMA phones, where it is reliable. Codes that are
	 * null or not two characters long are skipped. Any exception, such as a missing telephony
	 * service, also yields null.
	 */
	public static String getUserCountry(Context context) {
		try {

			final TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			final String simCountry = tm.getSimCountryIso();
			if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
				return simCountry.toLowerCase(Locale.US);
			} else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // device is not CDMA
				String networkCountry = tm.getNetworkCountryIso();
				if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
					return networkCountry.toLowerCase(Locale.US);
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	protected void multiLingualPrint() {
		final Dialog promptsView = new Dialog(Settings.this);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(
				new ColorDrawable(0x00000000));
		promptsView.setContentView(R.layout.multilingualprint);
		promptsView.setCancelable(true);
		promptsView.show();

		final TextView txtCustomDialogTitle = (TextView) promptsView
				.findViewById(R.id.txtCustomDialogTitle);
		txtCustomDialogTitle.setText(getString(R.string.special_characters)
				+ " / " + getString(R.string.multilingual_print));

		String country = getUserCountry(getApplicationContext());

		String message = getString(R.string.multiprintdesc) + "<br /><br />"
				+ getString(R.string.multiprintdesc1);

		if (country != null) {
			if (country.equals("in")) {
				message += "<br /><br /><font color='#00CC33'>Call 555 010 0199 to buy compatible bluetooth thermal printer</font>";
			}
		}

		final TextView txtCustomDialogText = (TextView) promptsView
				.findViewById(R.id.txtCustomDialogText);
		txtCustomDialogText.setText(Html.fromHtml(message));

		final RadioGroup rGCodePage = (RadioGroup) promptsView
				.findViewById(R.id.rdGroupCodePage);

		final RadioButton rdDefault = (RadioButton) promptsView
				.findViewById(R.id.rdDefault);
		final RadioButton rdAuto = (RadioButton) promptsView
				.findViewById(R.id.rdAuto);
		final RadioButton rdManual = (RadioButton) promptsView
				.findViewById(R.id.rdManual);
		final RadioButton rdImagePrint = (RadioButton) promptsView
				.findViewById(R.id.rdImagePrint);

		RelativeLayout rlcodepage = (RelativeLayout) promptsView
				.findViewById(R.id.rlcodepage);
		final RelativeLayout rlcodepages = rlcodepage;

		TextView rdImagePrintDesc = (TextView) promptsView
				.findViewById(R.id.rdImagePrintDesc);
		final TextView rdImagePrintDescription = rdImagePrintDesc;

		TableLayout rdImagePrintFontSizes = (TableLayout) promptsView
				.findViewById(R.id.rdImagePrintFontSizes);
		final TableLayout rdImagePrintSizes = rdImagePrintFontSizes;

		rdDefault.setText(getString(R.string.default_txt) + ": cp437");
		rdAuto.setText(getString(R.string.auto_detect));
		rdManual.setText(getString(R.string.manual));
		rdImagePrint.setText(getString(R.string.image_print) + " ("
				+ getString(R.string.enableimgformat) + ")");

		// Stored codepageoption values are 1 for the default cp437, 2 for auto-detect, 3 for
		// manual code page and 4 for image print. When nothing is stored, auto-detect is shown.
		// Any other stored value leaves every radio button unchecked.
		int codePageOption = pref.getInt("codepageoption", 2);

		if (codePageOption == 1) {
			rdDefault.setChecked(true);
			rdImagePrintDescription.setVisibility(View.GONE);
			rdImagePrintSizes.setVisibility(View.GONE);
			rlcodepages.setVisibility(View.GONE);
		} else if (codePageOption == 2) {
			rdAuto.setChecked(true);
			rdImagePrintDescription.setVisibility(View.GONE);
			rdImagePrintSizes.setVisibility(View.GONE);
			rlcodepages.setVisibility(View.GONE);
		} else if (codePageOption == 3) {
			rdManual.setChecked(true);
			rdImagePrintDescription.setVisibility(View.GONE);
			rdImagePrintSizes.setVisibility(View.GONE);
			rlcodepages.setVisibility(View.VISIBLE);
		} else if (codePageOption == 4) {
			rdImagePrint.setChecked(true);
			rdImagePrintDescription.setVisibility(View.VISIBLE);
			rdImagePrintSizes.setVisibility(View.VISIBLE);
			rlcodepages.setVisibility(View.GONE);
		}

		final EditText etCPNumber = (EditText) promptsView
				.findViewById(R.id.etCPNumber);
		final EditText etEncoding = (EditText) promptsView
				.findViewById(R.id.etEncoding);

		// These visibility rules repeat the initial block above. Both must change together, or
		// reopening the dialog shows different panels than clicking does.
		rGCodePage
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						if (rdDefault.isChecked()) {
							rdImagePrintDescription.setVisibility(View.GONE);
							rdImagePrintSizes.setVisibility(View.GONE);
							rlcodepages.setVisibility(View.GONE);
						} else if (rdAuto.isChecked()) {
							rdImagePrintDescription.setVisibility(View.GONE);
							rdImagePrintSizes.setVisibility(View.GONE);
							rlcodepages.setVisibility(View.GONE);

						} else if (rdManual.isChecked()) {
							rdImagePrintDescription.setVisibility(View.GONE);
							rdImagePrintSizes.setVisibility(View.GONE);
							rlcodepages.setVisibility(View.VISIBLE);

						}
						else if (rdImagePrint.isChecked()) {
							rdImagePrintDescription.setVisibility(View.VISIBLE);
							rdImagePrintSizes.setVisibility(View.VISIBLE);
							rlcodepages.setVisibility(View.GONE);

						}

					}
				});

		// The manual fields are filled only when manual was the saved option. Switching to manual
		// later in the dialog shows them without saved values.
		if (rdManual.isChecked()) {
			etCPNumber.setText("" + pref.getInt("codepagenumber", 0));
			etEncoding.setText(pref.getString("codepageencoding", ""));
		}

		final EditText etRNameFont = (EditText) promptsView
				.findViewById(R.id.etRnameFontSize);

		final EditText etNormalFont = (EditText) promptsView
				.findViewById(R.id.etNormalFontSize);

		// Values shown when no sizes are stored yet.
		int bNamefontSize = pref.getInt("multilingualprintbnamefontsize", 12);
		int normalfontSize = pref.getInt("multilingualprintnormalfontsize", 8);

		etRNameFont.setText(bNamefontSize + "");
		etNormalFont.setText(normalfontSize + "");

		Button buttonDialogOk = (Button) promptsView
				.findViewById(R.id.btnCustomDialogOk);

		buttonDialogOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean isvalid = false;

				// One editor serves every branch, and each branch writes its own codepageoption
				// value.
				SharedPreferences.Editor editor = pref.edit();

				if (rdDefault.isChecked()) {
					editor.putInt("codepageoption", 1).apply();
					promptsView.dismiss();
					MyDialog.showShortToast(Settings.this,
							getString(R.string.settings_saved));
				} else {
					if (rdManual.isChecked()) {

						int cpNumber = 0;

						String cpEncoding = "cp437";

						isvalid = true;

						// Manual settings need a non-empty number that parses and is below 255,
						// plus an encoding name the JVM supports. For example, 254 is accepted and
						// 255 is rejected. Negative numbers pass this check.
						if (etCPNumber.getText().toString().trim().length() == 0) {
							isvalid = false;
						}

						boolean validcp = false;

						try {
							cpNumber = Integer.parseInt(etCPNumber.getText()
									.toString());

							if (cpNumber >= 255) {
								isvalid = false;
							}

						} catch (Exception e) {
							isvalid = false;
						}

						try {
							cpEncoding = etEncoding.getText().toString();

							if (cpEncoding == null) {
								cpEncoding = " ";
							}
							// throws if the encoding is not supported
							"test string".getBytes(cpEncoding);

							validcp = true;
						} catch (UnsupportedEncodingException e) {
							validcp = false;
						}

						// Nothing is written unless both checks pass, and the dialog stays open
						// for correction. The three keys go in one commit so they are saved
						// together.
						if (validcp && isvalid) {
							editor.putInt("codepagenumber", cpNumber);
							editor.putString("codepageencoding", cpEncoding);
							editor.putInt("codepageoption", 3);
							editor.commit();

							promptsView.dismiss();
							MyDialog.showShortToast(Settings.this,
									getString(R.string.settings_saved));
						} else {
							MyDialog.showShortToast(Settings.this,
									getString(R.string.invalid_value));
						}
					} else {

						if (rdImagePrint.isChecked()) {

							String bNameSize = etRNameFont.getText().toString();

							String normalSize = etNormalFont.getText()
									.toString();

							if (MyHelper.isValueInteger(bNameSize)) {
								int bNameFontSize = Integer.parseInt(bNameSize);

								// A size outside 5 to 30 is replaced rather than rejected. For
								// example, 40 becomes 18 for the name and 12 for normal text.
								// Input that is not an integer leaves the stored size unchanged.
								if (bNameFontSize < 5 || bNameFontSize > 30) {
									bNameFontSize = 18;
								}

								editor.putInt("multilingualprintbnamefontsize",
										bNameFontSize).commit();
							}

							if (MyHelper.isValueInteger(normalSize)) {
								int normalFontSize = Integer
										.parseInt(normalSize);

								if (normalFontSize < 5 || normalFontSize > 30) {
									normalFontSize = 12;
								}
								editor.putInt(
										"multilingualprintnormalfontsize",
										normalFontSize).commit();
							}

							// set image print style
							editor.putInt("codepageoption", 4).commit();

							promptsView.dismiss();
							MyDialog.showShortToast(Settings.this,
									getString(R.string.settings_saved));

						} else {
							editor.putInt("codepageoption", 2).commit();
							promptsView.dismiss();
							MyDialog.showShortToast(Settings.this,
									getString(R.string.settings_saved));

							// Runs only when auto-detect is chosen, after the option has been
							// committed.
							resetAutoEncodings();
						}

					}
				}

			}
		});
		Button btnCancel = (Button) promptsView.findViewById(R.id.btnCustomDialogCancel);
		
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				promptsView.dismiss();

			}
		});

	}

	/**
	 * An ad type of "admob" loads AdMob directly. Any other type tries Audience Network first, and
	 * its error handler falls back to AdMob in the same container.
	 */
	private void loadBanner() {
		((LinearLayout) findViewById(R.id.lloutBanner))
				.setVisibility(View.VISIBLE);

		if (MyAppHelper.getAdType().equals("admob")) {
			showAdmobBannerAd();
		} else {
			showFANBannerAd();
		}

	}

	private void showFANBannerAd() {

		AudienceNetworkAds.initialize(this);
		AdView adView = new AdView(this, MyHelper.getFANSBannerId(),
				AdSize.BANNER_HEIGHT_50);
		((LinearLayout) findViewById(R.id.lloutBanner)).addView(adView);

		// set the listener
		adView.setAdListener(new com.facebook.ads.AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				showAdmobBannerAd();
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Either network hides the placeholder view once an ad loads.
				findViewById(R.id.advertisment).setVisibility(View.GONE);
			}

			@Override
			public void onAdClicked(Ad ad) {
				// Ad clicked callback
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				// Ad impression logged callback
			}
		});

		// Request an ad
		adView.loadAd();
	}

	private void showAdmobBannerAd() {

		MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

		com.google.android.gms.ads.AdView madView = new com.google.android.gms.ads.AdView(
				this);

		AdRequest adRequest = new AdRequest.Builder().build();

		madView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);

		madView.setAdUnitId(MyHelper.getAdmobSBannerId());

		madView.loadAd(adRequest);

		((LinearLayout) findViewById(R.id.lloutBanner)).addView(madView);

		madView.setAdListener(new com.google.android.gms.ads.AdListener() {

			@Override
			public void onAdLoaded() {
				findViewById(R.id.advertisment).setVisibility(View.GONE);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {

			}

			@Override
			public void onAdOpened() {
				// Code to be executed when an ad opens an overlay that
				// covers the screen.
			}

			@Override
			public void onAdLeftApplication() {

			}

			@Override
			public void onAdClosed() {
				// Code to be executed when the user returns to your
				// app.
			}

			@Override
			public void onAdClicked() {

			}
		});

	}

	/**
	 * Asks before restarting. Yes starts MainActivity with NEW_TASK and CLEAR_TASK, which drops
	 * the existing back stack so every screen is rebuilt. No does nothing further.
	 */
	@Override
	public void languageChanged() {

		
		String message = getString(R.string.confirmrestart);
		
		MyDialog.getConfirmDialog(Settings.this, getString(R.string.language), message, getString(R.string.yes), getString(R.string.no), true, new AlertMagnatic() {
			
			@Override
			public void PositiveMethod(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
			
			@Override
			public void NegativeMethod(DialogInterface dialog, int which) {
				
				
			}
		});
		
	}

}
