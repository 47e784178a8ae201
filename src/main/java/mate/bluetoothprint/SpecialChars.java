/*
 * Settings screen that chooses how the printer handles special or multilingual characters and
 * saves that choice in the default shared preferences. onCreate applies the stored language and
 * checks the radio button for the stored "codepageoption" value: 0 is none, 1 is a codepage number
 * plus encoding, 2 is the default and fallback, and 3 uses a font type and size. It then shows
 * only the controls that option needs. A font picker activity is started for option 3, and its
 * result comes back through onActivityResult. Leaving by the back arrow or the back key runs
 * onFinishCall, which validates the inputs, stores the option and closes the activity.
 */
package mate.bluetoothprint;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.play.core.splitcompat.SplitCompat;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import mate.bluetoothprint.helpers.MyHelper;

public class SpecialChars extends AppCompatActivity {

    /**
     * Static, so it is reassigned on every onCreate and then read by the listeners, onFinishCall
     * and onActivityResult.
     */
    private static SharedPreferences pref;
    CheckBox cbAutoTextSpecial;

    RadioButton rdOpt0, rdOpt1, rdOpt2, rdOpt3;
    EditText etCPNumber, etFontSize;
    TextView txtEncode;

    /**
     * Request code 0 is passed to startActivityForResult and matched again in onActivityResult.
     */
    int reqSelectFontCodepageOption = 0;
    EditText etFontType;

    /**
     * One editor is created in onCreate and reused. Puts from onActivityResult are applied at
     * once, while onFinishCall queues its puts under a single apply.
     */
    SharedPreferences.Editor editor = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature only takes effect when called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Orientation is locked to portrait on every API level except O.
        if(Build.VERSION.SDK_INT!=Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The language code defaults to "en". The locale is set before setContentView so the
        // inflated layout and the getString calls below use it.
        String languageCode = pref.getString("languagecode","en");
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_specialchars);
        // SplitCompat.install lets this activity use resources delivered in feature splits.
        SplitCompat.install(this);

        editor = pref.edit();

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinishCall();
            }
        });

        cbAutoTextSpecial = (CheckBox) findViewById(R.id.cbAutoTextSpecial);
        cbAutoTextSpecial.setText(getString(R.string.auto_text_special_undefined));
        // The checkbox starts checked when the key has never been stored.
        if(pref.getBoolean("autoundftspecial", true)){
            cbAutoTextSpecial.setChecked(true);
        }
        cbAutoTextSpecial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is written at once under "autoundftspecial", independent of the save
                // in onFinishCall.
                if (cbAutoTextSpecial.isChecked()) {
                    editor.putBoolean("autoundftspecial", true).apply();
                } else {
                    editor.putBoolean("autoundftspecial", false).apply();
                }
            }
        });

        String opt0Text = "Optopn 1: " + getString(R.string.none);
        String opt1Text = getString(R.string.specialcharsdesc4);
        String opt2Text = getString(R.string.specialcharsdesc6);
        String opt3Text = getString(R.string.specialcharsdesc7)+" ("+getString(R.string.specialcharsdesc8)+")";

        RelativeLayout lloutFonts = (RelativeLayout) findViewById(R.id.lloutFonts);
        etFontSize = (EditText) findViewById(R.id.etFontSize);
        etFontType = (EditText) findViewById(R.id.etFontType);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText(getString(R.string.specialchars));

        TextView txtDesc = (TextView) findViewById(R.id.txtDesc);
        String desc = "Following setting is useful to you only if you want to print special characters or multilingual format text<br />Note that you can print only a set of characters (codepage) at a time and it prints content properly only if your printer supports the codepage. There are following ways to print special characters or multilingual text\n<br />Option 2 allows text printing while option 3 allows image printing (This option is recommended if above options does not work for you)";
        txtDesc.setText(Html.fromHtml(desc));

        final RelativeLayout rlcodepage = (RelativeLayout) findViewById(R.id.llcodepage);
        final ImageView imgHelp = (ImageView) findViewById(R.id.imgHelp);
        etCPNumber = (EditText) findViewById(R.id.etCPNumber);
        txtEncode = (TextView) findViewById(R.id.txtEncode);
        ImageView imgSelect = (ImageView) findViewById(R.id.imgSelect);

        // The expand arrow is only added as an end drawable when the platform version is above 21.
        if( MyHelper.getPlatformVersion() > 21) {
            etFontType.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.bprint_ic_expand_arrow,0);
        }

        // Defaults to option 2 when nothing is stored.
        int codepage = pref.getInt("codepageoption",2);
        txtEncode.setText(getString(R.string.selectencoding));


        rdOpt0=(RadioButton)findViewById(R.id.rdOpt0);
        rdOpt1=(RadioButton)findViewById(R.id.rdOpt1);
        rdOpt2=(RadioButton)findViewById(R.id.rdOpt2);
        rdOpt3=(RadioButton)findViewById(R.id.rdOpt3);
        rdOpt0.setText(" "+opt0Text);
        rdOpt1.setText(" "+opt1Text);
        rdOpt2.setText(" "+opt2Text);
        rdOpt3.setText(" "+opt3Text);

        // Option 1 is hidden, but the branch below still checks it and shows its panel when the
        // stored value is 1, so an existing codepage setting stays editable.
        rdOpt1.setVisibility(View.GONE);

        int fontsize = pref.getInt("multilingualfontsize",8);
        etFontSize.setText(""+fontsize);
        etFontType.setText(getString(R.string.deft));

        // Both panels start hidden; the branch below reveals the one for the stored option. The
        // checkbox is visible only for option 2.
        lloutFonts.setVisibility(View.GONE);
        rlcodepage.setVisibility(View.GONE);
        if(codepage==1){
            rdOpt1.setChecked(true);
            rlcodepage.setVisibility(View.VISIBLE);
            // The previous codepage number and encoding are restored only when option 1 is stored.
            etCPNumber.setText(MyHelper.getValue(pref.getString("codepagenumber","0")));
            txtEncode.setText(MyHelper.getValue(pref.getString("codepageencoding",getString(R.string.selectencoding))));
            cbAutoTextSpecial.setVisibility(View.GONE);
        }else if(codepage==2){
            rdOpt2.setChecked(true);
            cbAutoTextSpecial.setVisibility(View.VISIBLE);
        }else if(codepage==3){
            rdOpt3.setChecked(true);
            lloutFonts.setVisibility(View.VISIBLE);
            cbAutoTextSpecial.setVisibility(View.GONE);
        }else{
            cbAutoTextSpecial.setVisibility(View.GONE);
        }

        // The stored font choice is "default", "monochrome" or a font path, and any path shows the
        // custom label. This overrides the text set a few lines above.
        String fontcodepageoption = pref.getString("fontcodepageoption","monochrome");
        if(fontcodepageoption.equals("default")){
            etFontType.setText(getString(R.string.deft));
        }else if(fontcodepageoption.equals("monochrome")){
            etFontType.setText("Monochrome");
        }else{
            etFontType.setText(getString(R.string.custom));
        }

        etFontType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API below 23 hasRuntimePermission returns true, so the M-only request is
                // reached only on 23 and later. A tap without the permission only requests it; the
                // picker starts only on a tap made while the permission is held.
                if(!hasRuntimePermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)){
                    requestRuntimePermission(SpecialChars.this, Manifest.permission.READ_EXTERNAL_STORAGE, 1223);
                } else {
                    String set = pref.getString("fontcodepageoption","monochrome");
                    // Passes the current font setting, a sample text and a callback flag; the
                    // chosen font arrives in onActivityResult.
                    Intent onFetchFonts = new Intent(SpecialChars.this, SelectFont.class);
                    onFetchFonts.putExtra("set", set);
                    onFetchFonts.putExtra("text", "This is sample text");
                    onFetchFonts.putExtra("callback", true);
                    startActivityForResult(onFetchFonts, reqSelectFontCodepageOption);
                }
            }
        });

        RadioGroup rdOptions = (RadioGroup) findViewById(R.id.rdOptions);
        rdOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every change recomputes the visibility of all three controls, so switching from
                // option 1 to 3 hides the codepage panel and shows the font panel.
                if(rdOpt1.isChecked()){
                    rlcodepage.setVisibility(View.VISIBLE);
                }else{
                    rlcodepage.setVisibility(View.GONE);
                }

                if(rdOpt2.isChecked()) {
                    cbAutoTextSpecial.setVisibility(View.VISIBLE);
                }else{
                    cbAutoTextSpecial.setVisibility(View.GONE);
                }

                if(rdOpt3.isChecked()){
                    lloutFonts.setVisibility(View.VISIBLE);
                }else{
                    lloutFonts.setVisibility(View.GONE);
                }
            }
        });

        imgSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helper writes the chosen encoding into txtEncode, and onFinishCall reads
                // that text back as the encoding name.
                MyHelper.selectEncodingType(SpecialChars.this, SpecialChars.this, txtEncode);
            }
        });

    }

    /**
     * Also returns true when context or permission is null, treating the permission as granted.
     */
    public boolean hasRuntimePermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < 23)
            return true;
        if (context != null && permission != null) {
            return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestRuntimePermission(final Activity context, final String permission, final int requestcode) {
        requestPermissions(new String[]{permission}, requestcode);
    }

    /**
     * Maps the checked radio button to a "codepageoption" value, validates the inputs for options
     * 1 and 3, then applies all queued puts and finishes. Starting at 2 means option 2 and invalid
     * option 1 input both save 2.
     */
    private void onFinishCall() {
        boolean isValidInput = false;
        boolean isValidEncoding = false;
        int codepage = 2;
        if(rdOpt0.isChecked()){
            codepage = 0;
        }else if(rdOpt1.isChecked()){
            // The number must be non-blank and parse to below 255. "300" and "abc" fail, and "12"
            // passes. The untrimmed text is parsed, so " 12" also fails.
            isValidInput = (etCPNumber.getText().toString().trim().length()!=0);
            try{
                if(Integer.parseInt(etCPNumber.getText().toString())>=255){
                    isValidInput = false;
                }
            }catch (Exception e){
                isValidInput = false;
            }
            // getBytes throws UnsupportedEncodingException for a name the runtime does not
            // support, which leaves the encoding invalid.
            String encoding = txtEncode.getText().toString();
            try {
                "test string".getBytes(encoding);
                isValidEncoding = true;
            } catch (UnsupportedEncodingException e) {
                isValidEncoding = false;
            }

            // The number and encoding are stored only when both are valid; otherwise the old
            // values stay and the option is saved as 2.
            if(isValidInput && isValidEncoding){
                codepage = 1;
                editor.putString("codepagenumber",etCPNumber.getText().toString());
                editor.putString("codepageencoding",encoding);
            }
        }else if(rdOpt3.isChecked()){
            // An unparsable size falls back to option 2 but still stores size 8. A size outside 4
            // to 25 resets to 8, so "30" saves option 3 with size 8.
            int fontsize = 8;
            codepage = 3;
            String strFontSize = etFontSize.getText().toString();
            try {
                fontsize = Integer.parseInt(strFontSize);
            } catch (Exception e) {
                codepage = 2;
            }
            if(fontsize<4 || fontsize>25) {
                fontsize = 8;
            }
            editor.putInt("multilingualfontsize",fontsize);
        }


        // A single apply persists everything queued here, including the font size and codepage
        // strings, before finish.
        editor.putInt("codepageoption",codepage);
        editor.apply();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and returns true, so saving and closing replace the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onFinishCall();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back events delivered here take the same save-and-close path.
        onFinishCall();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the font picker is handled; cancelling leaves the stored font
        // unchanged.
        if(requestCode==reqSelectFontCodepageOption && resultCode== Activity.RESULT_OK){
            String path = data.getStringExtra("path");
            // The "path" extra is "default", "monochrome" or a font path; a path is stored as is
            // and shown with the custom label.
            if(path.equals("default")){
                etFontType.setText(getString(R.string.deft));
                editor.putString("fontcodepageoption", "default");
            }else if(path.equals("monochrome")){
                etFontType.setText("Monochrome");
                editor.putString("fontcodepageoption", "monochrome");
            }else{
                etFontType.setText(getString(R.string.custom));
                editor.putString("fontcodepageoption", path);
            }
            // Applied right away instead of waiting for onFinishCall.
            editor.apply();
        }
    }

}
