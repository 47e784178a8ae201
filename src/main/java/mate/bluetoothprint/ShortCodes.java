/*
 * Shows the app's print short codes, each written as #code#, in a predefined list and a billing
 * list. Any code can be copied to the clipboard, and a few codes open a settings dialog. The rdm1,
 * rdm2 and myno dialogs write their values to SharedPreferences as soon as they are confirmed.
 * Billing formats are gathered in the shortCodeFormats JSON array and the decimal-places count in
 * a field, and both are written out only by onFinishCall. onCreate applies the saved language,
 * wires the decimal-places editor and calls reload, which builds both lists and loads the saved
 * formats; the back arrow, back key and onBackPressed all end in onFinishCall.
 */
package mate.bluetoothprint;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.google.android.play.core.splitcompat.SplitCompat;

import java.util.ArrayList;
import java.util.Locale;

import mate.bluetoothprint.helpers.MyHelper;
import mate.bluetoothprint.helpers.SqliteHelper;
import mate.bluetoothprint.interfaces.TextBoxInputs;
import mate.bluetoothprint.model.ShortCodeFields;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortCodes extends AppCompatActivity {
    CardView cdvPredefined, cdvBilling;
    LinearLayout lloutPredefined, lloutBilling;
    /**
     * Saved billing formats, one JSON object per code with key "1" for the code, "2" for the
     * number type (0 number, 1 decimal) and "3" for the rounding type (0 to 3). It is read in
     * reload, edited in memory by billingSCSettings and stored under "scformats" only in
     * onFinishCall.
     */
    JSONArray shortCodeFormats;

    /**
     * Both lists are cleared and refilled by their load methods, so each call rebuilds them
     * instead of adding duplicates.
     */
    ArrayList<ShortCodeFields> predefinedShortCodes = new ArrayList<>();
    ArrayList<ShortCodeFields> billingShortCodes = new ArrayList<>();

    /**
     * Static, but assigned in onCreate before any method here reads it.
     */
    private static SharedPreferences pref;
    SQLiteDatabase myDatabase = null;
    /**
     * Holds the name of the auto-increment code and also the preference key under which
     * myNumberSettings stores its number.
     */
    String mynoshortcode = "myno";
    /**
     * Starts at 2 and is replaced by the "decimalplaces" preference in onCreate. The +/- buttons
     * change it in memory, and onFinishCall saves it.
     */
    int decimalPlaces = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Portrait is requested on every other API level.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {//orientation is not locked on Android 8.0
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The language comes from the "languagecode" preference, defaulting to "en". It is applied
        // before setContentView so that the layout and getString calls below resolve in that
        // locale.
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        String languagecode = pref.getString("languagecode", "en");
        Locale myLocale = new Locale(languagecode);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_shortcodes);
        // Play Core's SplitCompat lets this activity reach code and resources from split modules
        // that were installed on demand.
        SplitCompat.install(this);

        SqliteHelper mHelper = new SqliteHelper(this);
        // If a writable database cannot be opened, a read-only one is used instead. onDestroy
        // closes whichever was opened.
        try {
            myDatabase = mHelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            myDatabase = mHelper.getReadableDatabase();
        }


        lloutPredefined = (LinearLayout) findViewById(R.id.lloutPredefined);
        cdvPredefined = (CardView) findViewById(R.id.cdvPredefined);
        cdvBilling = (CardView) findViewById(R.id.cdvBilling);
        lloutBilling = (LinearLayout) findViewById(R.id.lloutBilling);

        decimalPlaces = pref.getInt("decimalplaces", 2);

        // The back arrow in the layout leaves through the same save-and-finish path as the
        // hardware back key.
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFinishCall();
            }
        });

        // The decimal-places editor has two states. In viewing mode the label shows the value and
        // the edit icon is visible. In editing mode the +/- row and the done icon are visible. The
        // listeners below switch between the two.
        final LinearLayout rloutDecimal = (LinearLayout) findViewById(R.id.rloutDecimal);
        final TextView txtDecimalPlacesinAmount = (TextView) findViewById(R.id.txtDecimalPlacesinAmount);
        txtDecimalPlacesinAmount.setText(getString(R.string.decimal_places_in_amount) + ": " + decimalPlaces);
        final AppCompatImageView imgAddDecimal = (AppCompatImageView) findViewById(R.id.imgAddDecimal);
        final AppCompatImageView imgMinusDecimal = (AppCompatImageView) findViewById(R.id.imgMinusDecimal);
        final AppCompatImageView imgEdit = (AppCompatImageView) findViewById(R.id.imgEdit);
        final AppCompatImageView imgDone = (AppCompatImageView) findViewById(R.id.imgDone);
        final EditText etDecimal = (EditText) findViewById(R.id.etDecimal);
        // Opens in viewing mode.
        rloutDecimal.setVisibility(View.GONE);
        imgDone.setVisibility(View.GONE);
        etDecimal.setText("" + decimalPlaces);
        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgDone.setVisibility(View.VISIBLE);
                imgEdit.setVisibility(View.GONE);
                rloutDecimal.setVisibility(View.VISIBLE);
                // While editing, the number is left out of the label because etDecimal shows it
                // instead.
                txtDecimalPlacesinAmount.setText(getString(R.string.decimal_places_in_amount) + ": ");
            }
        });
        imgMinusDecimal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lower bound is 1; a press at 1 is ignored.
                if (decimalPlaces > 1) {
                    decimalPlaces--;
                    etDecimal.setText("" + decimalPlaces);
                }
            }
        });

        imgAddDecimal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The upper bound is 5. For example, starting from 2, three presses reach 5 and a
                // fourth press leaves it at 5.
                if (decimalPlaces < 5) {
                    decimalPlaces++;
                    etDecimal.setText("" + decimalPlaces);
                }
            }
        });
        // Done only updates the display. The field was already changed by +/-, and it is written
        // to preferences in onFinishCall, not here.
        imgDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String decimalText = getString(R.string.decimal_places_in_amount) + ": " + decimalPlaces;
                imgDone.setVisibility(View.GONE);
                imgEdit.setVisibility(View.VISIBLE);
                rloutDecimal.setVisibility(View.GONE);
                txtDecimalPlacesinAmount.setText(decimalText);
            }
        });

        reload();
    }

    /**
     * To reload the page
     */
    private void reload() {
        // Builds both lists first and then loads the saved formats. Nothing reads shortCodeFormats
        // until a settings dialog is opened.
        loadPredefinedShortCodes();
        loadBillingShortCodes();

        String savejson = pref.getString("scformats", "");
        savejson = MyHelper.getValue(savejson);
        // A missing or blank "scformats" preference starts an empty array, so billingSCSettings
        // finds no saved entry and shows its defaults.
        if (savejson.trim().length() == 0) {
            shortCodeFormats = new JSONArray();
        } else {
            try {
                shortCodeFormats = new JSONArray(savejson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * To load the predefined short codes in list
     */
    private void loadPredefinedShortCodes() {
        // Every predefined entry has type 0, so viewSettings selects its dialog by code. Only
        // rdm1, rdm2 and myno have dialogs there, and those three are created with true as the
        // last argument.
        predefinedShortCodes.clear();
        // Each date and time description shows a sample value from MyHelper.getShortCode, computed
        // when the list is built.
        predefinedShortCodes.add(new ShortCodeFields(0, "date1", "e.g. " + MyHelper.getShortCode(1), 0, 0, false));
        predefinedShortCodes.add(new ShortCodeFields(0, "date2", "e.g. " + MyHelper.getShortCode(2), 0, 0, false));
        predefinedShortCodes.add(new ShortCodeFields(0, "date3", "e.g. " + MyHelper.getShortCode(3), 0, 0, false));
        predefinedShortCodes.add(new ShortCodeFields(0, "date4", "e.g. " + MyHelper.getShortCode(6), 0, 0, false));
        predefinedShortCodes.add(new ShortCodeFields(0, "date5", "e.g. " + MyHelper.getShortCode(7), 0, 0, false));
        predefinedShortCodes.add(new ShortCodeFields(0, "date6", "e.g. " + MyHelper.getShortCode(8), 0, 0, false));
        predefinedShortCodes.add(new ShortCodeFields(0, "date7", "e.g. " + MyHelper.getShortCode(10), 0, 0, false));
        predefinedShortCodes.add(new ShortCodeFields(0, "date8", "e.g. " + MyHelper.getShortCode(11), 0, 0, false));
        predefinedShortCodes.add(new ShortCodeFields(0, "date9", "e.g. " + MyHelper.getShortCode(12), 0, 0, false));
        predefinedShortCodes.add(new ShortCodeFields(0, "time12", "e.g. " + MyHelper.getShortCode(4), 0, 0, false));
        predefinedShortCodes.add(new ShortCodeFields(0, "time24", "e.g. " + MyHelper.getShortCode(5), 0, 0, false));
        predefinedShortCodes.add(new ShortCodeFields(0, "time1", "e.g. " + MyHelper.getShortCode(13), 0, 0, false));
        predefinedShortCodes.add(new ShortCodeFields(0, "time2", "e.g. " + MyHelper.getShortCode(14), 0, 0, false));
        predefinedShortCodes.add(new ShortCodeFields(0, "rdm1", getString(R.string.random_string), 0, 0, true));
        predefinedShortCodes.add(new ShortCodeFields(0, "rdm2", getString(R.string.random_string), 0, 0, true));
        predefinedShortCodes.add(new ShortCodeFields(0, "day", "e.g. " + MyHelper.getShortCode(9), 0, 0, false));

        // The auto-increment entry uses the mynoshortcode field, so its code, its preference key
        // and the check in viewSettings all match.
        predefinedShortCodes.add(new ShortCodeFields(0, mynoshortcode, getString(R.string.above_number_will_be_auto_incremented), 0, 0, true));

        inflateList(lloutPredefined, predefinedShortCodes);
    }

    /**
     * To load billing short codes
     */
    private void loadBillingShortCodes() {
        // Type 4 makes viewSettings send every billing code to billingSCSettings. The descriptions
        // here are fixed English text rather than string resources.
        billingShortCodes.clear();
        billingShortCodes.add(new ShortCodeFields(4, "bill_no", "Bill Number", 0, 0, false));
        billingShortCodes.add(new ShortCodeFields(4, "total_items", "Total number of items", 0, 0, false));
        // The entries passed true are the amount-like ones, which can carry a number type and
        // rounding format.
        billingShortCodes.add(new ShortCodeFields(4, "total_items_qty", "Total of items quantity", 0, 0, true));
        billingShortCodes.add(new ShortCodeFields(4, "grand_total", "Grand Total Amount", 0, 0, true));
        billingShortCodes.add(new ShortCodeFields(4, "customer_name", "Customer Name", 0, 0, false));
        billingShortCodes.add(new ShortCodeFields(4, "customer_phone", "Customer Phone", 0, 0, false));
        billingShortCodes.add(new ShortCodeFields(4, "customer_prbalance", "Customer Previous Balance Amount", 0, 0, true));
        billingShortCodes.add(new ShortCodeFields(4, "customer_paid_amount", "Customer Paid Amount", 0, 0, true));
        billingShortCodes.add(new ShortCodeFields(4, "customer_balance", "Customer Current Balance Amount", 0, 0, true));
        billingShortCodes.add(new ShortCodeFields(4, "customer_group", "Customer Group", 0, 0, false));
        billingShortCodes.add(new ShortCodeFields(4, "customer_code", "Customer Code", 0, 0, false));
        billingShortCodes.add(new ShortCodeFields(4, "customer_email", "Customer Email", 0, 0, false));
        billingShortCodes.add(new ShortCodeFields(4, "customer_address", "Customer Address", 0, 0, false));
        billingShortCodes.add(new ShortCodeFields(4, "currency", "Currency", 0, 0, false));
        billingShortCodes.add(new ShortCodeFields(4, "stmt", "Statement name in Amount Statements", 0, 0, false));
        billingShortCodes.add(new ShortCodeFields(4, "stmt_amount", "Statement amount in Amount Statements", 0, 0, true));
        billingShortCodes.add(new ShortCodeFields(4, "cashier", "Cashier", 0, 0, false));
        billingShortCodes.add(new ShortCodeFields(4, "pay_method", "Payment Method", 0, 0, false));
        billingShortCodes.add(new ShortCodeFields(4, "remark", "Remark", 0, 0, false));
        billingShortCodes.add(new ShortCodeFields(4, "table_no", "Table Number (Applicable for restaurant billing)", 0, 0, false));
        billingShortCodes.add(new ShortCodeFields(4, "table_alias", "Table Alias (Applicable for restaurant billing)", 0, 0, false));
        billingShortCodes.add(new ShortCodeFields(4, "amt_tendered", "Tendered amount", 0, 0, false));
        billingShortCodes.add(new ShortCodeFields(4, "amt_change", "Change amount", 0, 0, false));

        inflateList(lloutBilling, billingShortCodes);
    }

    /**
     * To inflate the list in the given linearlayout with arraylist object
     */
    private void inflateList(LinearLayout lloutList, ArrayList<ShortCodeFields> inList) {
        // Existing rows are removed first so that rebuilding a list, as myNumberSettings does,
        // replaces the rows instead of adding to them.
        lloutList.removeAllViews();
        RelativeLayout rlout;
        for (int i = 0; i < inList.size(); i++) {
            //inflated without attaching, the item is added to the list below
            rlout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.shortcodeitem, lloutList, false);
            TextView txtCode = (TextView) rlout.findViewById(R.id.txtCode);
            TextView txtCodeDescription = (TextView) rlout.findViewById(R.id.txtCodeDescription);
            AppCompatImageView imgSettings = (AppCompatImageView) rlout.findViewById(R.id.imgSettings);
            View viewSeparator = (View) rlout.findViewById(R.id.viewSeparator);
            final AppCompatImageView imgCopy = (AppCompatImageView) rlout.findViewById(R.id.imgCopy);

            // These finals give each row's listeners their own copies of that item's values. For
            // example, the row for "bill_no" shows and copies "#bill_no#", and its settings icon
            // passes type 4 and "bill_no".
            final int type = inList.get(i).type;
            final String code = "#" + MyHelper.getValue(inList.get(i).code) + "#";
            final String plaincode = MyHelper.getValue(inList.get(i).code);
            final String description = MyHelper.getValue(inList.get(i).description);
            final boolean changeSettings = inList.get(i).changeSettings;

            txtCode.setText(code);
            // The description is wrapped in a small-text HTML tag and rendered through
            // Html.fromHtml.
            txtCodeDescription.setText(Html.fromHtml("<small>" + description + "</small>"));
            // The settings icon and its separator are shown only for entries flagged as
            // configurable. Other rows still get a listener, but their icon is hidden.
            if (changeSettings) {
                viewSeparator.setVisibility(View.VISIBLE);
                imgSettings.setVisibility(View.VISIBLE);
            } else {
                viewSeparator.setVisibility(View.GONE);
                imgSettings.setVisibility(View.GONE);
            }
            imgSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewSettings(type, plaincode);
                }
            });

            imgCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // The clipboard gets the full code including the surrounding # marks, not the
                    // plain code.
                    ClipData clip = ClipData.newPlainText("code", code);
                    clipboard.setPrimaryClip(clip);
                    MyHelper.showShortToast(ShortCodes.this, getString(R.string.code_copied));
                }
            });
            lloutList.addView(rlout);
        }
    }

    /**
     * To open the appropriate settings in a dialog
     */
    public void viewSettings(int type, String code) {
        // Type 4 is checked first, so a billing code is never matched against the predefined
        // names. Any other code that matches none of these branches opens nothing.
        if (type == 4) {
            billingSCSettings(code);
        } else if (code.equals(mynoshortcode)) {
            myNumberSettings();
        } else if (code.equals("rdm1") || code.equals("rdm2")) {
            randomStringSettings(code);
        }
    }

    /**
     * To open shortcode format settings for billing short codes
     */
    private void billingSCSettings(String code) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is shown before its views are looked up and filled, so the values set below
        // appear in a dialog that is already open.
        dialog.setContentView(R.layout.dialog_shortcode_settings);
        dialog.setCancelable(true);
        dialog.show();

        TextView txtTypeDesc = (TextView) dialog.findViewById(R.id.txtTypeDesc);
        HorizontalScrollView hscrollNumberType = (HorizontalScrollView) dialog.findViewById(R.id.hscrollNumberType);
        AppCompatImageView close = (AppCompatImageView) dialog.findViewById(R.id.close);
        AppCompatImageView imgProcess = (AppCompatImageView) dialog.findViewById(R.id.imgProcess);
        TextView txtDialogTitle = (TextView) dialog.findViewById(R.id.txtDialogTitle);
        TextView txtRoundingFormatDesc = (TextView) dialog.findViewById(R.id.txtRoundingFormatDesc);
        final LinearLayout lloutRounding = (LinearLayout) dialog.findViewById(R.id.lloutRounding);

        // Shows the number-type choice, which this layout hides unless it is made visible here.
        hscrollNumberType.setVisibility(View.VISIBLE);
        RadioGroup rgType = (RadioGroup) dialog.findViewById(R.id.rgType);
        RadioButton rdNumber = (RadioButton) dialog.findViewById(R.id.rdNumber);
        final RadioButton rdDecimal = (RadioButton) dialog.findViewById(R.id.rdDecimal);
        RadioButton rdType1 = (RadioButton) dialog.findViewById(R.id.rdType1);
        RadioButton rdType2 = (RadioButton) dialog.findViewById(R.id.rdType2);
        RadioButton rdType3 = (RadioButton) dialog.findViewById(R.id.rdType3);
        RadioButton rdType4 = (RadioButton) dialog.findViewById(R.id.rdType4);

        int decimalPlaces = 2; //default
        // The listener is registered before the default selection below. Checking rdDecimal
        // therefore shows the rounding options immediately, and checking rdNumber later hides
        // them.
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (rdDecimal.isChecked()) {
                    lloutRounding.setVisibility(View.VISIBLE);
                } else {
                    lloutRounding.setVisibility(View.GONE);
                }
            }
        });

        // Defaults for a code with no saved format are Type 1 rounding and Decimal. A saved entry
        // found by the loop below overrides them.
        rdType1.setChecked(true);
        rdDecimal.setChecked(true);

        txtDialogTitle.setText(getString(R.string.settings));
        txtTypeDesc.setText(Html.fromHtml("<small>" + getString(R.string.code) + ": " + code + "</small>"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Describes the four rounding types with sample values. Type 1, 2, 3 and 4 are stored as
        // rounding 0, 1, 2 and 3.
        txtRoundingFormatDesc.setText(getString(R.string.rounding_format) + ":- "
                + "\n" + getString(R.string.type) + " 1: e.g. 12.3488~12.3488 & 12.6768~12.6768 "
                + "\n" + getString(R.string.type) + " 2: e.g. 12.3488~12.35 & 12.6768~12.68 "
                + "\n" + getString(R.string.type) + " 3: e.g. 12.3488~12.00 & 12.6768~13.00 "
                + "\n" + getString(R.string.type) + " 4: e.g. 12.3488~12.40 & 12.6768~12.70");
        rdType1.setText(getString(R.string.type) + " 1");
        rdType2.setText(getString(R.string.type) + " 2");
        rdType3.setText(getString(R.string.type) + " 3");
        rdType4.setText(getString(R.string.type) + " 4");

        boolean finalItemFound = false;
        JSONObject obj;
        // Looks for this code's saved entry and stops at the first match. Each entry is parsed in
        // its own try block, so one malformed object does not end the search.
        for (int i = 0; i < shortCodeFormats.length(); i++) {
            try {
                obj = shortCodeFormats.getJSONObject(i);
                if (code.equals(obj.getString("1"))) { //if the code with the format already saved before
                    int type = 0, rounding = 0;
                    if (obj.has("2")) {
                        type = obj.getInt("2");
                    }
                    if (obj.has("3")) {
                        rounding = obj.getInt("3");
                    }
                    // A saved type 0 selects Number, which through the group listener hides the
                    // rounding options. Type 1 leaves the default Decimal selected.
                    if (type == 0) {
                        rdNumber.setChecked(true);
                    }
                    // Maps the stored rounding back to a button. For example, a stored 2 selects
                    // Type 3, and a value outside 1 to 3 falls back to Type 1.
                    if (rounding == 1) {
                        rdType2.setChecked(true);
                    } else if (rounding == 2) {
                        rdType3.setChecked(true);
                    } else if (rounding == 3) {
                        rdType4.setChecked(true);
                    } else {
                        rdType1.setChecked(true);
                    }
                    finalItemFound = true;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Copied into a final local so that the click listener below can read it.
        final boolean finalItemFound1 = finalItemFound;
        imgProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the array is updated, and this choice is not persisted
                // yet; onFinishCall writes the array on exit.
                dialog.dismiss();
                // JSONArray.remove(int) is available only from API 19, so on older devices nothing
                // is saved and a toast is shown instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (finalItemFound1) {
                        JSONObject obj;

                        // Removes the code's earlier entry so that the new object appended below
                        // replaces it.
                        for (int i = 0; i < shortCodeFormats.length(); i++) {
                            try {
                                obj = shortCodeFormats.getJSONObject(i);
                                if (code.equals(obj.getString("1"))) { //if the code with the format already saved before
                                    shortCodeFormats.remove(i);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    JSONObject obj;
                    obj = new JSONObject();

                    int type = 0;
                    if (rdDecimal.isChecked()) {
                        type = 1;
                    } else {
                        type = 0;
                    }
                    int rounding = 0;
                    // Buttons are tested from Type 4 down. When none of Types 2 to 4 is checked,
                    // rounding stays 0, which is Type 1.
                    if (rdType4.isChecked()) {
                        rounding = 3;
                    } else if (rdType3.isChecked()) {
                        rounding = 2;
                    } else if (rdType2.isChecked()) {
                        rounding = 1;
                    }

                    // For example, grand_total set to Decimal with Type 3 rounding becomes
                    // {"1":"grand_total","2":1,"3":2}.
                    try {
                        obj.put("1", code);
                        obj.put("2", type);
                        obj.put("3", rounding);
                        shortCodeFormats.put(obj);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    MyHelper.showShortToast(ShortCodes.this, "This version is not supported for the function");
                }

            }
        });

    }

    /**
     * To show the dialog to set the next predefined number
     */
    private void myNumberSettings() {
        // The dialog is pre-filled with the stored "myno" number, or 1 when none is stored.
        MyHelper.getInputDialog(this, getString(R.string.number), "", 1, 5, "" + pref.getInt(mynoshortcode, 1), getString(R.string.ok),
                getString(R.string.cancel), true, new TextBoxInputs() {
                    @Override
                    public void PositiveMethod(String inputText) {
                        // Zero or negative input is stored as 1. For example, "0" saves 1 and "25"
                        // saves 25.
                        int count = MyHelper.getValueInteger(inputText);
                        if (count <= 0) {
                            count = 1;
                        }
                        // Saved at once with apply(), unlike the billing formats. The predefined
                        // list is then rebuilt.
                        pref.edit().putInt(mynoshortcode, count).apply();
                        loadPredefinedShortCodes();
                    }

                    @Override
                    public void NegativeMethod() {
                    }
                });
    }

    /**
     * To open the dialog to set the required characters in random strings and the length to generate
     */
    private void randomStringSettings(String code) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_random_shortcode);
        dialog.setCancelable(true);
        dialog.show();
        TextView txtDialogTitle = (TextView) dialog.findViewById(R.id.txtDialogTitle);
        txtDialogTitle.setText(getString(R.string.random_string));
        TextView txtLengthDesc = (TextView) dialog.findViewById(R.id.txtLengthDesc);
        AppCompatImageView close = (AppCompatImageView) dialog.findViewById(R.id.close);
        AppCompatImageView imgProcess = (AppCompatImageView) dialog.findViewById(R.id.imgProcess);
        final EditText etlength = (EditText) dialog.findViewById(R.id.etlength);
        TextView txtIncludeDesc = (TextView) dialog.findViewById(R.id.txtIncludeDesc);
        TextView txtCode = (TextView) dialog.findViewById(R.id.txtCode);
        final CheckBox cbCapitalLetters = (CheckBox) dialog.findViewById(R.id.cbCapitalLetters);
        final CheckBox cbSmallLetters = (CheckBox) dialog.findViewById(R.id.cbSmallLetters);
        final CheckBox cbNumbers = (CheckBox) dialog.findViewById(R.id.cbNumbers);

        txtIncludeDesc.setText(getString(R.string.include) + ":-");
        txtCode.setText("#" + code + "#");
        cbCapitalLetters.setText("A....Z");
        cbSmallLetters.setText("a....z");
        cbNumbers.setText("0....9");

        txtLengthDesc.setText("Max 25");

        // Each random code has its own preference key, rdm1settings or rdm2settings, holding a
        // JSON object with length and the three include flags.
        String settingKey = "";
        if (code.equals("rdm1")) {
            settingKey = "rdm1settings";
        } else if (code.equals("rdm2")) {
            settingKey = "rdm2settings";
        }

        // Defaults are length 10 with capitals, small letters and digits all included. They are
        // used when nothing is stored.
        int length = 10;
        int includecapital = 1;
        int includesmall = 1;
        int includenumber = 1;

        // An empty stored string makes the org.json parser throw a JSONException. The catch below
        // then keeps the defaults, so a code never configured opens with them.
        String settings = pref.getString(settingKey, "");
        try {
            JSONObject obj = new JSONObject(settings);
            if (obj.has("sclength")) {
                length = obj.getInt("sclength");
            }
            if (obj.has("sccapital")) {
                includecapital = obj.getInt("sccapital");
            }
            if (obj.has("scsmall")) {
                includesmall = obj.getInt("scsmall");
            }
            if (obj.has("scnumber")) {
                includenumber = obj.getInt("scnumber");
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        etlength.setText("" + length);
        // A box is checked only when its stored flag is 1. A stored 0 leaves it in the state the
        // layout gives it.
        if (includecapital == 1) {
            cbCapitalLetters.setChecked(true);
        }
        if (includesmall == 1) {
            cbSmallLetters.setChecked(true);
        }
        if (includenumber == 1) {
            cbNumbers.setChecked(true);
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        imgProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving needs a length from 1 to 25 and at least one checked character set.
                // Otherwise a toast is shown and the dialog stays open. For example, length 30, or
                // all boxes unchecked, is rejected.
                int length = MyHelper.getValueInteger(etlength.getText().toString());
                if (length >= 1 && length <= 25) {
                    if (cbCapitalLetters.isChecked() || cbSmallLetters.isChecked() || cbNumbers.isChecked()) {
                        // On valid input the dialog closes and the settings are written at once
                        // under the key for this code. Flags are stored as 1 or 0.
                        dialog.dismiss();
                        SharedPreferences.Editor editor = pref.edit();
                        JSONObject obj = new JSONObject();
                        if (code.equals("rdm1")) {
                            try {
                                obj.put("sclength", length);
                                obj.put("sccapital", cbCapitalLetters.isChecked() ? 1 : 0);
                                obj.put("scsmall", cbSmallLetters.isChecked() ? 1 : 0);
                                obj.put("scnumber", cbNumbers.isChecked() ? 1 : 0);
                                editor.putString("rdm1settings", obj.toString()).apply();
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        } else if (code.equals("rdm2")) {
                            try {
                                obj.put("sclength", length);
                                obj.put("sccapital", cbCapitalLetters.isChecked() ? 1 : 0);
                                obj.put("scsmall", cbSmallLetters.isChecked() ? 1 : 0);
                                obj.put("scnumber", cbNumbers.isChecked() ? 1 : 0);
                                editor.putString("rdm2settings", obj.toString()).apply();
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        MyHelper.showShortToast(ShortCodes.this, getString(R.string.invalidvalue));
                    }
                } else {
                    MyHelper.showShortToast(ShortCodes.this, getString(R.string.invalidvalue));
                }
            }
        });

    }

    /**
     * To execute when the activity is going to finish
     */
    private void onFinishCall() {
        // Saves the values held in memory, the billing formats and the decimal places, then
        // finishes with RESULT_OK so the calling screen can react to the changes.
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("scformats", shortCodeFormats.toString());
        editor.putInt("decimalplaces", decimalPlaces);
        editor.apply();
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves and finishes through onFinishCall. Returning true marks the key as
        // handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onFinishCall();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        onFinishCall();
    }

    @Override
    protected void onDestroy() {
        // Closes the database opened in onCreate, whether it was writable or read-only.
        if (myDatabase != null) {
            myDatabase.close();
        }
        super.onDestroy();
    }

}
