/*
 * Lets the user customize what goes on a bill PDF: business details, a titled text block, a
 * footer, a footer quote and a numbering section, all stored in the default SharedPreferences.
 * onCreate applies the saved language, opens the database and then builds each section. Each
 * collapsible section follows one pattern: tapping its header toggles a flag, rotates an arrow and
 * shows or hides its editor, and collapsing writes the edited text back with apply(). Business
 * details are changed in a dialog whose OK button saves to preferences and then calls
 * setBusinessInfo again to redraw the summary. The static pref and the per-section visibility
 * flags are the state these methods share.
 */
package com.billing.system;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.splunk.mint.Mint;

import java.util.Locale;

public class PDFCustomize extends Activity {
    /**
     * Opened in onCreate and kept for the activity's lifetime; onDestroy closes it.
     */
    SQLiteDatabase myDatabase = null;
    /**
     * Static and assigned only in onCreate, so every method that reads it depends on onCreate
     * having run first.
     */
    private static SharedPreferences pref;
    /**
     * One expanded/collapsed flag per section. Each set* method resets its own flag to false, and
     * that section's header click listener flips it.
     */
    boolean blockVisible = false, footerVisible = false, footerQuoteVisible = false, numberingVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The language code defaults to "en" when none has been saved.
        String lang = pref.getString("languagecode", "en");
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // The locale is applied before setContentView, so strings loaded from the layout and by
        // getString resolve in the chosen language.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_pdfcustomize);

        SqliteHelper admindb = new SqliteHelper(this);
        try {
            // If a writable database cannot be opened, the read-only one is used instead; an
            // exception from that call is not caught here.
            myDatabase = admindb.getWritableDatabase();
        } catch (SQLiteException ex) {
            myDatabase = admindb.getReadableDatabase();
        }

        View btnBack = findViewById(R.id.imgBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView mTitle = findViewById(R.id.btnTitleListing);
        mTitle.setText(getString(R.string.bill) + " " + getString(R.string.customization));
        // Each call finds its views, fills them from preferences and registers click listeners.
        // All of them read pref, which is why they run after it is set above.
        setBusinessInfo();
        setBlockDetails();
        setFooter();
        setFooterQuote();
        setNumbering();

        // The tracking session starts only when MyAppHelper reports that error tracking is
        // enabled.
        if (MyAppHelper.isErrorTrackingEnabled()) {
            Mint.initAndStartSession(this.getApplication(), "YOUR_MINT_API_KEY");
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where neither database call in onCreate succeeded; the
        // isOpen check avoids closing it twice.
        if (myDatabase != null && myDatabase.isOpen()) {
            myDatabase.close();
        }
        super.onDestroy();
    }

    /**
     * Only the expand and collapse behavior is wired here. The digit labels are fixed text ("1 = "
     * through "0 = "), and no preference is read or written by this section.
     */
    private void setNumbering() {
        numberingVisible = false;
        pref.edit();
        LinearLayout lyt_parent = (LinearLayout) findViewById(R.id.lyt_numberparent);
        LinearLayout lyt_expand = (LinearLayout) findViewById(R.id.lyt_numberexpand);
        EditText etFooterQuoteContent = (EditText) findViewById(R.id.etFooterQuoteContent);
        TextView txt_save = (TextView) findViewById(R.id.txt_numbersave);
        lyt_expand.setVisibility(View.GONE);
        txt_save.setVisibility(View.GONE);
        final AppCompatImageButton bt_toggle = (AppCompatImageButton) findViewById(R.id.bt_numberexpand);
        TextView txtAlias1 = (TextView) findViewById(R.id.txtAlias1);
        TextView txtAlias2 = (TextView) findViewById(R.id.txtAlias2);
        TextView txtAlias3 = (TextView) findViewById(R.id.txtAlias3);
        TextView txtAlias4 = (TextView) findViewById(R.id.txtAlias4);
        TextView txtAlias5 = (TextView) findViewById(R.id.txtAlias5);
        TextView txtAlias6 = (TextView) findViewById(R.id.txtAlias6);
        TextView txtAlias7 = (TextView) findViewById(R.id.txtAlias7);
        TextView txtAlias8 = (TextView) findViewById(R.id.txtAlias8);
        TextView txtAlias9 = (TextView) findViewById(R.id.txtAlias9);
        TextView txtAlias0 = (TextView) findViewById(R.id.txtAlias0);
        TextView txtNumberingDesc = (TextView) findViewById(R.id.txtNumberingDesc);
        txtAlias1.setText("1 = ");
        txtAlias2.setText("2 = ");
        txtAlias3.setText("3 = ");
        txtAlias4.setText("4 = ");
        txtAlias5.setText("5 = ");
        txtAlias6.setText("6 = ");
        txtAlias7.setText("7 = ");
        txtAlias8.setText("8 = ");
        txtAlias9.setText("9 = ");
        txtAlias0.setText("0 = ");

        // The description is wrapped in small tags and rendered through Html.fromHtml, so it shows
        // in a smaller size with a leading asterisk.
        txtNumberingDesc.setText(Html.fromHtml("<small>* " + getString(R.string.numberingdesc) + "</small>"));

        lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expanded means the arrow is rotated to 180 degrees over 200 ms. Collapsing
                // rotates it back to 0 and hides both the editor and the save label.
                if (numberingVisible) {
                    bt_toggle.animate().setDuration(200).rotation(0);
                    numberingVisible = false;
                    lyt_expand.setVisibility(View.GONE);
                    txt_save.setVisibility(View.GONE);
                } else {
                    bt_toggle.animate().setDuration(200).rotation(180);
                    numberingVisible = true;
                    lyt_expand.setVisibility(View.VISIBLE);
                    txt_save.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The quote editor is filled from "invfooterquote". When the key has never been saved, the
     * default thank-you text appears.
     */
    private void setFooterQuote() {
        footerQuoteVisible = false;
        // A single Editor is created once and captured by the listener, so each collapse puts the
        // current text on it and applies it.
        Editor editor = pref.edit();
        LinearLayout lyt_parent = (LinearLayout) findViewById(R.id.lyt_footerquoteparent);
        LinearLayout lyt_expand = (LinearLayout) findViewById(R.id.lyt_footerquoteexpand);
        EditText etFooterQuoteContent = (EditText) findViewById(R.id.etFooterQuoteContent);
        TextView txt_save = (TextView) findViewById(R.id.txt_footerquotesave);
        etFooterQuoteContent.setText(pref.getString("invfooterquote", "Thank You For Your Business"));
        lyt_expand.setVisibility(View.GONE);
        txt_save.setVisibility(View.GONE);
        final AppCompatImageButton bt_toggle = (AppCompatImageButton) findViewById(R.id.bt_footerquoteexpand);

        final EditText finalEtFooterQuoteContent1 = etFooterQuoteContent;
        lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text is saved only when the section is collapsed. Edits in a section that is
                // left expanded are not written by this listener.
                if (footerQuoteVisible) {
                    bt_toggle.animate().setDuration(200).rotation(0);
                    footerQuoteVisible = false;
                    lyt_expand.setVisibility(View.GONE);
                    txt_save.setVisibility(View.GONE);
                    // The raw text goes through MyHelper.getValue before it is stored under
                    // "invfooterquote".
                    editor.putString("invfooterquote", MyHelper.getValue(finalEtFooterQuoteContent1.getText().toString()));
                    editor.apply();
                } else {
                    bt_toggle.animate().setDuration(200).rotation(180);
                    footerQuoteVisible = true;
                    lyt_expand.setVisibility(View.VISIBLE);
                    txt_save.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Works the same way as the footer quote, but uses the "invfooter" key, and the default when
     * nothing is saved is an empty string.
     */
    private void setFooter() {
        footerVisible = false;
        Editor editor = pref.edit();
        LinearLayout lyt_parent = (LinearLayout) findViewById(R.id.lyt_footerparent);
        LinearLayout lyt_expand = (LinearLayout) findViewById(R.id.lyt_footerexpand);
        EditText etFooterContent = (EditText) findViewById(R.id.etFooterContent);
        TextView txt_save = (TextView) findViewById(R.id.txt_footersave);
        etFooterContent.setText(pref.getString("invfooter", ""));
        lyt_expand.setVisibility(View.GONE);
        txt_save.setVisibility(View.GONE);
        final AppCompatImageButton bt_toggle = (AppCompatImageButton) findViewById(R.id.bt_footerexpand);

        final EditText finalEtFooterContent1 = etFooterContent;
        lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (footerVisible) {
                    bt_toggle.animate().setDuration(200).rotation(0);
                    footerVisible = false;
                    lyt_expand.setVisibility(View.GONE);
                    txt_save.setVisibility(View.GONE);
                    // Saved only on collapse, through the Editor created when the section was set
                    // up.
                    editor.putString("invfooter", MyHelper.getValue(finalEtFooterContent1.getText().toString()));
                    editor.apply();
                } else {
                    bt_toggle.animate().setDuration(200).rotation(180);
                    footerVisible = true;
                    lyt_expand.setVisibility(View.VISIBLE);
                    txt_save.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Edits two values, a block title and a block content, under the "blocktitle" and
     * "blockcontent" keys. Both start empty when nothing is saved.
     */
    private void setBlockDetails() {
        blockVisible = false;
        final Editor editor = pref.edit();
        LinearLayout lyt_parent = (LinearLayout) findViewById(R.id.lyt_blockparent);
        final LinearLayout lyt_expand = (LinearLayout) findViewById(R.id.lyt_blockexpand);
        final EditText etBlockTitle = (EditText) findViewById(R.id.etBlockTitle);
        final EditText etBlockContent = (EditText) findViewById(R.id.etBlockContent);
        TextView txt_save = (TextView) findViewById(R.id.txt_blocksave);
        final AppCompatImageButton bt_toggle = (AppCompatImageButton) findViewById(R.id.bt_blockexpand);

        etBlockTitle.setText(pref.getString("blocktitle", ""));
        etBlockContent.setText(pref.getString("blockcontent", ""));

        lyt_expand.setVisibility(View.GONE);
        txt_save.setVisibility(View.GONE);

        lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (blockVisible) {
                    blockVisible = false;
                    bt_toggle.animate().setDuration(200).rotation(0);
                    lyt_expand.setVisibility(View.GONE);
                    txt_save.setVisibility(View.GONE);
                    // Both keys are put on the same Editor and applied together, so title and
                    // content are always written in one step.
                    editor.putString("blocktitle", MyHelper.getValue(etBlockTitle.getText().toString()));
                    editor.putString("blockcontent", MyHelper.getValue(etBlockContent.getText().toString()));
                    editor.apply();
                } else {
                    blockVisible = true;
                    bt_toggle.animate().setDuration(200).rotation(180);
                    lyt_expand.setVisibility(View.VISIBLE);
                    txt_save.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Reads the six business keys and fills a summary. A row is hidden when its value is blank
     * after trimming. It is called once from onCreate and again after the dialog's OK, which
     * re-reads preferences and registers a fresh edit listener.
     */
    private void setBusinessInfo() {
        // The name falls back to "BUSINESS NAME" and is always shown. It has no visibility check,
        // unlike the other rows.
        String bname = pref.getString("rname", "BUSINESS NAME");
        final String bphone = pref.getString("bphone", "");
        final String bemail = pref.getString("bemail", "");
        final String bwebsite = pref.getString("bwebsite", "");
        final String baddress = pref.getString("baddress", "");
        final String bheader = pref.getString("bheader", "");

        TextView txtBname = findViewById(R.id.txtBname);
        final TextView txtBnameVal = findViewById(R.id.txtBnameVal);

        final TableRow trowPhone = findViewById(R.id.trowPhone);
        final TableRow trowBEmail = findViewById(R.id.trowBEmail);
        final TableRow trowBWebsite = findViewById(R.id.trowBWebsite);
        final TableRow trowBAddress = findViewById(R.id.trowBAddress);

        final TextView txtBPhone = findViewById(R.id.txtBPhone);
        final TextView txtBEmail = findViewById(R.id.txtBEmail);
        final TextView txtBwebsite = findViewById(R.id.txtBwebsite);
        final TextView txtBaddress = findViewById(R.id.txtBaddress);
        final TextView txtBphone_val = findViewById(R.id.txtBphoneVal);
        final TextView txtBEmail_val = findViewById(R.id.txtBEmailVal);
        final TextView txtBwebsite_val = findViewById(R.id.txtBwebsiteVal);
        final TextView txtBaddress_val = findViewById(R.id.txtBaddressVal);
        final TextView txtHeader_val = findViewById(R.id.txtHeader);

        // Labels are rendered bold and small through Html.fromHtml. Values are only wrapped in
        // small tags, so any HTML the user stored in them is rendered as well.
        txtBname.setText(Html.fromHtml("<small><b>" + getString(R.string.business_name) + ":</b></small>"));
        txtBnameVal.setText(Html.fromHtml("<small>" + bname + "</small>"));

        // Trimming means a value made only of spaces hides the row, just like an empty one.
        if (bphone.trim().length() == 0) {
            trowPhone.setVisibility(View.GONE);
        } else {
            trowPhone.setVisibility(View.VISIBLE);
            txtBPhone.setText(Html.fromHtml("<small><b>" + getString(R.string.phone_number) + ":</b></small>"));
            txtBphone_val.setText(Html.fromHtml("<small>" + bphone + "</small>"));
        }

        if (bemail.trim().length() == 0) {
            trowBEmail.setVisibility(View.GONE);
        } else {
            trowBEmail.setVisibility(View.VISIBLE);
            txtBEmail.setText(Html.fromHtml("<small><b>" + getString(R.string.email) + ":</b></small>"));
            txtBEmail_val.setText(Html.fromHtml("<small>" + bemail + "</small>"));
        }

        if (bwebsite.trim().length() == 0) {
            trowBWebsite.setVisibility(View.GONE);
        } else {
            trowBWebsite.setVisibility(View.VISIBLE);
            txtBwebsite.setText(Html.fromHtml("<small><b>" + getString(R.string.website) + ":</b></small>"));
            txtBwebsite_val.setText(Html.fromHtml("<small>" + bwebsite + "</small>"));
        }

        // Three blank address lines are stored as separator tokens only, which count as empty too.
        if (baddress.replaceAll("tH5d6Bf", "").trim().length() == 0) {
            trowBAddress.setVisibility(View.GONE);
        } else {
            trowBAddress.setVisibility(View.VISIBLE);
            txtBaddress.setText(Html.fromHtml("<small><b>" + getString(R.string.address) + ":</b></small>"));
            // Each separator token becomes a line break. For example, the stored lines "12 Main
            // St", "Suite 4" and "" display as "12 Main St<br />Suite 4<br />", giving a trailing
            // blank line.
            txtBaddress_val.setText(Html.fromHtml("<small>" + baddress.replaceAll("tH5d6Bf", "<br />") + "</small>"));
        }

        // The header view is hidden when the header is blank and shown otherwise.
        if (bheader.trim().length() == 0) {
            txtHeader_val.setVisibility(View.GONE);
        } else {
            txtHeader_val.setVisibility(View.VISIBLE);
            txtHeader_val.setText(Html.fromHtml(bheader));
        }
        // This overwrites the text set just above, so the header always ends up wrapped in small
        // tags, whether the view is visible or not.
        txtHeader_val.setText(Html.fromHtml("<small>" + bheader + "</small>"));

        // The listener passes the values read during this call, so the dialog is pre-filled with
        // whatever setBusinessInfo last loaded.
        final String finalBname = bname;
        final String finalBaddress = baddress;
        final String finalBheader = bheader;
        final AppCompatImageView imgChangeBusinessInfo = (AppCompatImageView) findViewById(R.id.imgChangeBusinessInfo);
        imgChangeBusinessInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editBusinessInfo(finalBname, bphone, bemail, bwebsite, finalBaddress, finalBheader);
            }
        });
    }

    /**
     * Tries the SIM's country ISO code first. Only when that is not two characters long, and the
     * phone type is not CDMA, does it fall back to the network's country ISO code. A code such as
     * "IN" is returned as "in". Any exception, or no usable code, returns null.
     */
    public static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Shows a dialog pre-filled with the current business values. The name appears only in the
     * subtitle and cannot be edited here. Each field is pre-filled only when its value is
     * non-blank; otherwise the field keeps its layout default.
     */
    private void editBusinessInfo(String bn, String bp, String be, String bw, String ba, String bh) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.business_info);
        dialog.setCancelable(true);
        dialog.show();

        String strTitle = "<b><big>" + getString(R.string.business_information) + "</big></b>";
        String strSubTitle1 = "<b>" + getString(R.string.business_name) + ":</b> " + bn;

        TextView txtTitle = dialog.findViewById(R.id.txtDialogTitle);
        txtTitle.setText(Html.fromHtml(strTitle));

        TextView txtSubTitile1 = dialog.findViewById(R.id.txtDesc);
        txtSubTitile1.setText(Html.fromHtml(strSubTitle1));

        TextView txtDesc1 = dialog.findViewById(R.id.txtDesc1);
        // The example in the hint depends on MyHelper.getUserCountry returning "in". Any other
        // result gets the VAT / TIN example.
        if (MyHelper.getUserCountry(PDFCustomize.this).equals("in")) {
            txtDesc1.setText(getString(R.string.html_tags_supported) + " e.g. <b>GSTIN:</b> XXXXXXX");
        } else {
            txtDesc1.setText(getString(R.string.html_tags_supported) + " e.g. <b>VAT / TIN:</b> XXXXXXX");
        }

        final EditText etBusinessPhone = dialog.findViewById(R.id.etBusinessPhone);
        final EditText etBusinessEmail = dialog.findViewById(R.id.etBusinessEmail);
        final EditText etBusinessWebsite = dialog.findViewById(R.id.etBusinessWebsite);
        final EditText etBusinessAddress1 = dialog.findViewById(R.id.etBusinessAddress1);
        final EditText etBusinessAddress2 = dialog.findViewById(R.id.etBusinessAddress2);
        final EditText etBusinessAddress3 = dialog.findViewById(R.id.etBusinessAddress3);
        final EditText etHeader = dialog.findViewById(R.id.etHeader);

        if (bp.trim().length() != 0) {
            etBusinessPhone.setText(bp);
        }

        if (be.trim().length() != 0) {
            etBusinessEmail.setText(be);
        }

        if (bw.trim().length() != 0) {
            etBusinessWebsite.setText(bw);
        }

        if (ba.trim().length() != 0) {
            // address lines are stored joined by a separator token
            if (ba.contains("tH5d6Bf")) {
                String[] address = ba.split("tH5d6Bf");
                if (address.length == 1) {
                    etBusinessAddress1.setText(address[0]);
                } else if (address.length == 2) {
                    etBusinessAddress1.setText(address[0]);
                    etBusinessAddress2.setText(address[1]);
                } else if (address.length == 3) {
                    etBusinessAddress1.setText(address[0]);
                    etBusinessAddress2.setText(address[1]);
                    etBusinessAddress3.setText(address[2]);
                }
            } else {
                // A value with no separator token is shown entirely in the first address field.
                etBusinessAddress1.setText(ba);
            }
        }

        if (bp.trim().length() != 0) {
            etBusinessPhone.setText(bp);
        }

        if (bh.trim().length() != 0) {
            etHeader.setText(bh);
        }

        // The hints number the three address fields so that empty ones are still identifiable.
        etBusinessAddress1.setHint(getString(R.string.address) + " 1");
        etBusinessAddress2.setHint(getString(R.string.address) + " 2");
        etBusinessAddress3.setHint(getString(R.string.address) + " 3");

        Button btnDialogOk = dialog.findViewById(R.id.btnDialogOk);
        Button btnDialogCancel = dialog.findViewById(R.id.btnDialogCancel);

        btnDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first. The values are then read from its EditTexts,
                // which stay valid after dismissal.
                dialog.dismiss();

                String phone = MyHelper.getValue(etBusinessPhone.getText().toString());
                String email = MyHelper.getValue(etBusinessEmail.getText().toString());
                String website = MyHelper.getValue(etBusinessWebsite.getText().toString());
                String address1 = MyHelper.getValue(etBusinessAddress1.getText().toString());
                String address2 = MyHelper.getValue(etBusinessAddress2.getText().toString());
                String address3 = MyHelper.getValue(etBusinessAddress3.getText().toString());
                String header = MyHelper.getValue(etHeader.getText().toString());

                Editor editor = pref.edit();
                editor.putString("bphone", phone);
                editor.putString("bemail", email);
                editor.putString("bwebsite", website);
                editor.putString("bheader", header);
                // The address is always stored as three parts joined by two separator tokens, even
                // when some parts are empty. This is the format the split above reads back.
                editor.putString("baddress", address1 + "tH5d6Bf" + address2 + "tH5d6Bf" + address3);
                editor.apply();

                // Redraws the summary from the values just applied, and rebinds the edit button to
                // those new values.
                setBusinessInfo();
            }
        });

        btnDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog, so nothing typed in it is saved.
                dialog.dismiss();
            }
        });
    }
}
