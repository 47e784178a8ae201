package com.billing.system;
import android.accounts.AccountManagerCallback;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import com.billing.system.background.MyDialog;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.interfaces.LanguageChange;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.ArrayList;

/**
 * Activity that hosts the settings dialogs. It also implements account, Google API client and
 * language-change callbacks.
 */
public class Settings extends Activity implements AccountManagerCallback<Bundle>, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LanguageChange {
    /**
     * Shared across all instances and must be assigned before billDialog runs. The first getString
     * call dereferences it.
     */
    private static SharedPreferences pref;

    /**
     * Opens the receipt settings dialog filled from preferences. OK writes every field back, and
     * Cancel or back closes it without saving.
     */
    protected void billDialog() {

        String billPrefix = pref.getString("rctbillprefix", "");
        String invoiceNo = pref.getString("rctinvoice", "");
        String cashier = pref.getString("rctcashier", "");

        String table = pref.getString("rcttable", "");
        boolean includeTable = pref.getBoolean("rctincludetable", false);
        // These defaults decide the first-run state before anything is saved. For example, the
        // cashier is included, one-tap billing is on, and grand-total rounding is on.
        boolean includeCashier = pref.getBoolean("rctincludecashier", true);
        boolean hideDate = pref.getBoolean("rcthidedate", false);
        boolean hideTime = pref.getBoolean("rcthidetime", false);
        boolean hideDateKot = pref.getBoolean("rcthidedatekot", false);
        boolean invoiceCentered = pref.getBoolean("rctinvoicemakecentered", false);
        boolean invoiceBig = pref.getBoolean("rctinvoicemakebig", false);
        boolean invoiceBold = pref.getBoolean("rctinvoicemakebold", false);
        boolean onTapBilling = pref.getBoolean("rctonetapbilling", true);
        boolean countItemsQty = pref.getBoolean("rctcountitemsqty", true);
        boolean changeDetails = pref.getBoolean("rctchangedetails", false);
        boolean customerPaidBalanceDetails = pref.getBoolean("rctcustomerpaidbalancedetails", false);
        boolean gstmtCentered = pref.getBoolean("rctgstmtmakecentered", false);
        boolean gstmtBig = pref.getBoolean("rctgstmtmakebig", false);
        boolean gstmtBold = pref.getBoolean("rctgstmtmakebold", true);
        boolean includeCurrency = pref.getBoolean("rctincludecurrency", true);
        boolean convertNumberFormat = pref.getBoolean("rctconvert2numberformat", false);
        boolean roundingGrandTotal = pref.getBoolean("rctroundinggrandtotal", true);

        String customer = pref.getString("rctcustomer", "Customer:");
        String phone = pref.getString("rctphone", "Phone:");
        String address = pref.getString("rctaddress", "Address:");
        String item = pref.getString("rctitem", "");
        String qty = pref.getString("rctqty", "");
        String uPrice = pref.getString("rctuprice", "");
        String total = pref.getString("rcttotal", "");
        String amount = pref.getString("rctamount", "");
        String serviceCharge = pref.getString("rctservicecharge", "");
        String serviceTax = pref.getString("rcttax", "");
        String vat = pref.getString("rctvat", "");
        String subTotal = pref.getString("rctsubtotal", "");
        String grandTotal = pref.getString("rctgrandtotal", "");
        String grandTotalRoundUp = pref.getString("rctgrandtotalroundup", "");
        String dateFormatPref = pref.getString("rctdateformat", "");
        String timeFormatPref = pref.getString("rcttimeformat", "");
        // 1 means left-aligned
        int headerPosition = pref.getInt("rctheaderposition", 1);
        int footerPosition = pref.getInt("rctfooterposition", 1);
        // Type 1 rounds to a whole number and Type 2 to one decimal place. For example, 12.34
        // becomes 12.00 under Type 1 and 12.30 under Type 2.
        String roundingFormatText = getString(R.string.rounding_format) + ":- \n" +
                getString(R.string.type) + " 1: e.g. 12.34~12.00 & 12.68~13.00 \n" +
                getString(R.string.type) + " 2: e.g. 12.34~12.30 & 12.68~12.70";

        final Dialog promptsView = new Dialog(this);
        // requestFeature must run before setContentView, or Android throws. Keep this call above
        // the layout being set.
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the layout's own drawing is visible, without
        // the default dialog frame colour.
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.billsettings);
        promptsView.setCancelable(true);
        // Views are looked up on the dialog after setContentView. Every findViewById below depends
        // on the billsettings layout containing each id, or the cast call gets null.
        promptsView.show();

        // Table fields exist in the layout but are shown only for the restaurant billing purpose.
        if (MyAppHelper.getBillingPurpose(this).equals("billing_purpose_restaurant")) {
            ((LinearLayout) promptsView.findViewById(
                    R.id.lloutTable)).setVisibility(View.VISIBLE);
            ((LinearLayout) promptsView.findViewById(
                    R.id.lloutIncludeTable)).setVisibility(View.VISIBLE);
        }

        final CheckBox includeTableBox = (CheckBox) promptsView.findViewById(R.id.checkBoxIncludeTable);
        final CheckBox includeCashierBox = (CheckBox) promptsView.findViewById(R.id.checkBoxIncludeCashier);
        final CheckBox hideDateBox = (CheckBox) promptsView.findViewById(R.id.checkBoxHideDate);
        final CheckBox hideTimeBox = (CheckBox) promptsView.findViewById(R.id.checkBoxHideTime);
        final CheckBox hideDateKotBox = (CheckBox) promptsView.findViewById(R.id.checkBoxHideDateKot);
        final CheckBox invoiceCenteredBox = (CheckBox) promptsView.findViewById(R.id.checkBoxInvNoCentered);
        final CheckBox invoiceBigBox = (CheckBox) promptsView.findViewById(R.id.checkBoxInvNoBig);
        final CheckBox invoiceBoldBox = (CheckBox) promptsView.findViewById(R.id.checkBoxInvNoBold);
        final CheckBox gstmtCenteredBox = (CheckBox) promptsView.findViewById(R.id.checkGStmtCentered);
        final CheckBox onTapBillingBox = (CheckBox) promptsView.findViewById(R.id.cbOnTapBilling);
        final CheckBox gstmtBigBox = (CheckBox) promptsView.findViewById(R.id.checkBoxGStmtBig);
        final CheckBox gstmtBoldBox = (CheckBox) promptsView.findViewById(R.id.checkBoxGStmtBold);
        final CheckBox countItemsQtyBox = (CheckBox) promptsView.findViewById(R.id.cbIncludeItemsQtyTotal);
        final CheckBox changeDetailsBox = (CheckBox) promptsView.findViewById(R.id.cbIncludeChangeDetails);
        final CheckBox customerPaidBalanceBox = (CheckBox) promptsView.findViewById(R.id.cbHideCustomerPaidBalanceDetails);
        final CheckBox includeCurrencyBox = (CheckBox) promptsView.findViewById(R.id.cbIncludeCurrency);
        final CheckBox convertNumberFormatBox = (CheckBox) promptsView.findViewById(R.id.cbConvert2NumberFormat);
        final CheckBox roundGrandTotalBox = (CheckBox) promptsView.findViewById(R.id.cbRoundGrandTotal);

        // Most boxes are only ever set to checked here, so their unchecked state comes from the
        // layout. A layout that checks a box by default would then ignore a stored false.
        if (invoiceCentered) {
            invoiceCenteredBox.setChecked(true);
        }
        if (hideDate) {
            hideDateBox.setChecked(true);
        }
        if (hideTime) {
            hideTimeBox.setChecked(true);
        }
        // Rounding is set explicitly in both directions, so the stored value wins over any layout
        // default.
        if (roundingGrandTotal) {
            roundGrandTotalBox.setChecked(true);
        } else {
            roundGrandTotalBox.setChecked(false);
        }

        // The KOT date option is made visible, and loaded from preferences, only for restaurant
        // billing.
        if (MyAppHelper.getBillingPurpose(this).equals("billing_purpose_restaurant")) {
            hideDateKotBox.setVisibility(View.VISIBLE);
            if (hideDateKot) {
                hideDateKotBox.setChecked(true);
            } else {
                hideDateKotBox.setChecked(false);
            }
        }

        if (invoiceBig) {
            invoiceBigBox.setChecked(true);
        }
        if (invoiceBold) {
            invoiceBoldBox.setChecked(true);
        }
        if (gstmtCentered) {
            gstmtCenteredBox.setChecked(true);
        }
        if (gstmtBig) {
            gstmtBigBox.setChecked(true);
        }
        if (gstmtBold) {
            gstmtBoldBox.setChecked(true);
        }
        if (onTapBilling) {
            onTapBillingBox.setChecked(true);
        }
        if (countItemsQty) {
            countItemsQtyBox.setChecked(true);
        }
        if (customerPaidBalanceDetails) {
            customerPaidBalanceBox.setChecked(true);
        }
        if (changeDetails) {
            changeDetailsBox.setChecked(true);
        }
        if (includeCurrency) {
            includeCurrencyBox.setChecked(true);
        }
        if (convertNumberFormat) {
            convertNumberFormatBox.setChecked(true);
        }
        // The Table and Cashier boxes work inverted: a checked box means "leave it off the
        // receipt", so the box is checked when the stored include flag is false, and the matching
        // text row is hidden.
        if (!includeTable) {
            includeTableBox.setChecked(true);
            ((LinearLayout) promptsView.findViewById(
                    R.id.lloutTable)).setVisibility(View.GONE);
        }
        if (!includeCashier) {
            includeCashierBox.setChecked(true);
            ((LinearLayout) promptsView.findViewById(
                    R.id.lloutCashier)).setVisibility(View.GONE);
        }
        ((TextView) promptsView.findViewById(R.id.txtFooterPosition)).setText(getString(R.string.footer) + " " + getString(R.string.position));
        includeTableBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked box hides the Table text row and an unchecked one shows it again,
                // matching the inverted meaning used when the dialog opens.
                if (includeTableBox.isChecked()) {
                    ((LinearLayout) promptsView.findViewById(
                            R.id.lloutTable)).setVisibility(View.GONE);
                } else {
                    ((LinearLayout) promptsView.findViewById(
                            R.id.lloutTable)).setVisibility(View.VISIBLE);
                }
            }
        });
        includeCashierBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same inverted rule as the Table box: checked hides the Cashier row.
                if (includeCashierBox.isChecked()) {
                    ((LinearLayout) promptsView.findViewById(
                            R.id.lloutCashier)).setVisibility(View.GONE);
                } else {
                    ((LinearLayout) promptsView.findViewById(
                            R.id.lloutCashier)).setVisibility(View.VISIBLE);
                }
            }
        });
        ((TextView) promptsView.findViewById(R.id.txtReceiptVAT)).setText("TAX 1");

        ((TextView) promptsView.findViewById(R.id.txtRoundingFormat)).setText(roundingFormatText);

        final RadioButton rdBtnType1 = (RadioButton) promptsView.findViewById(R.id.rdBtnType1);
        final RadioButton rdBtnType2 = (RadioButton) promptsView.findViewById(R.id.rdBtnType2);
        RadioButton rdBtnTimeFormat1 = (RadioButton) promptsView.findViewById(R.id.rdBtnTimeFormat1);
        final RadioButton rdBtnTimeFormat2 = (RadioButton) promptsView.findViewById(R.id.rdBtnTimeFormat2);

        final RadioButton rdHeaderPositionCenter = (RadioButton) promptsView.findViewById(R.id.rdHeaderPositionCenter);
        final RadioButton rdHeaderPositionLeft = (RadioButton) promptsView.findViewById(R.id.rdHeaderPositionLeft);
        final RadioButton rdFooterPositionCenter = (RadioButton) promptsView.findViewById(R.id.rdFooterPositionCenter);
        final RadioButton rdFooterPositionLeft = (RadioButton) promptsView.findViewById(R.id.rdFooterPositionLeft);
        final EditText etReceiptInvoiceNo = (EditText) promptsView.findViewById(R.id.etReceiptInvoiceNo);
        final EditText etReceiptBillNoPrefix = (EditText) promptsView.findViewById(R.id.etReceiptBillNoPrefix);
        final EditText etReceiptCashier = (EditText) promptsView.findViewById(R.id.etReceiptCashier);
        final EditText etReceiptTable = (EditText) promptsView.findViewById(R.id.etReceiptTable);
        final EditText etReceiptItem = (EditText) promptsView.findViewById(R.id.etReceiptItem);
        final EditText etReceiptQty = (EditText) promptsView.findViewById(R.id.etReceiptQty);
        final EditText etReceiptUPrice = (EditText) promptsView.findViewById(R.id.etReceiptUPrice);
        final EditText etReceiptTotal = (EditText) promptsView.findViewById(R.id.etReceiptTotal);
        final EditText etReceiptAmount = (EditText) promptsView.findViewById(R.id.etReceiptAmount);
        final EditText etReceiptServiceCharge = (EditText) promptsView.findViewById(R.id.etReceiptServiceCharge);
        final EditText etReceiptCustomer = (EditText) promptsView.findViewById(R.id.etReceiptCustomer);
        final EditText etReceiptPhone = (EditText) promptsView.findViewById(R.id.etReceiptPhone);
        final EditText etReceiptAddress = (EditText) promptsView.findViewById(R.id.etReceiptAddress);

        final EditText etReceiptServiceTax = (EditText) promptsView.findViewById(R.id.etReceiptServiceTax);
        final EditText etReceiptVAT = (EditText) promptsView.findViewById(R.id.etReceiptVAT);
        final EditText etReceiptSubTotal = (EditText) promptsView.findViewById(R.id.etReceiptSubTotal);
        final EditText etReceiptGrandTotal = (EditText) promptsView.findViewById(R.id.etReceiptGrandTotal);
        final EditText etReceiptGrandTotalRoundUp = (EditText) promptsView.findViewById(R.id.etReceiptGrandTotalRoundUp);
        final EditText etEmptyLines = (EditText) promptsView.findViewById(R.id.etEmptyLines);
        final EditText etPrintTimes = (EditText) promptsView.findViewById(R.id.etPrintTimes);
        final TextView spinnerReceiptDateFormat = (TextView) promptsView.findViewById(R.id.spinnerReceiptDateFormat);

        etReceiptInvoiceNo.setText(invoiceNo);
        etReceiptBillNoPrefix.setText(billPrefix);
        etReceiptCustomer.setText(customer);
        etReceiptPhone.setText(phone);
        etReceiptAddress.setText(address);
        etReceiptCashier.setText(cashier);
        etReceiptTable.setText(table);

        etReceiptItem.setText(item);
        etReceiptQty.setText(qty);
        etReceiptUPrice.setText(uPrice);
        etReceiptTotal.setText(total);
        etReceiptAmount.setText(amount);
        etReceiptServiceCharge.setText(serviceCharge);
        etReceiptServiceTax.setText(serviceTax);
        etReceiptVAT.setText(vat);
        etReceiptSubTotal.setText(subTotal);
        etReceiptGrandTotal.setText(grandTotal);
        etReceiptGrandTotalRoundUp.setText(grandTotalRoundUp);

        rdBtnType1.setText(getString(R.string.type) + " 1");
        rdBtnType2.setText(getString(R.string.type) + " 2");
        // Only the value 1 selects Type 2. 0, or any other stored number, falls back to Type 1.
        if (pref.getInt("rctgrandtotalroundupformat", 0) == 1) {
            rdBtnType2.setChecked(true);
        } else {
            rdBtnType1.setChecked(true);
        }

        // Only 1 means left. Any other stored value shows as centred, and saving then writes 0.
        if (headerPosition == 1) {
            rdHeaderPositionLeft.setChecked(true);
        } else {
            rdHeaderPositionCenter.setChecked(true);
        }
        if (footerPosition == 1) {
            rdFooterPositionLeft.setChecked(true);
        } else {
            rdFooterPositionCenter.setChecked(true);
        }

        // The defaults are 0 extra blank lines and 1 printed copy.
        int emptyLines = pref.getInt("print_empty_lines", 0);
        int printTimes = pref.getInt("print_receipt_times", 1);
        etEmptyLines.setText("" + emptyLines);
        etPrintTimes.setText("" + printTimes);
        // These labels must match exactly the strings the OK handler compares, because the choice
        // is read back from the TextView's text, not from an index.
        final ArrayList<String> selectDates = new ArrayList<String>();
        selectDates.add("Month DD, YYYY");
        selectDates.add("DD/MM/YYYY");
        selectDates.add("MM/DD/YYYY");
        selectDates.add("DD.MM.YYYY");
        selectDates.add("MM.DD.YYYY");
        // The date format is stored as a word, "one" to "five", in the order of the list above. An
        // empty value shows the first format. Any other unknown word leaves the TextView with
        // whatever text the layout gave it.
        if (dateFormatPref.equals("one") || dateFormatPref.equals("")) {

            spinnerReceiptDateFormat.setText("Month DD, YYYY");
        } else if (dateFormatPref.equals("two")) {
            spinnerReceiptDateFormat.setText("DD/MM/YYYY");
        } else if (dateFormatPref.equals("three")) {
            spinnerReceiptDateFormat.setText("MM/DD/YYYY");
        } else if (dateFormatPref.equals("four")) {
            spinnerReceiptDateFormat.setText("DD.MM.YYYY");
        } else if (dateFormatPref.equals("five")) {
            spinnerReceiptDateFormat.setText("MM.DD.YYYY");
        }
        spinnerReceiptDateFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date format is picked from selectDates through a list dialog tied to this
                // TextView. Its text is what gets saved on OK.
                MyDialog.showSpinnerListing(Settings.this, spinnerReceiptDateFormat, selectDates);
            }
        });

        // Only the exact string "24" selects the 24-hour radio. Anything else, including the empty
        // default, shows 12-hour, and saving always writes "24" or "12".
        if (timeFormatPref.equals("24")) {
            rdBtnTimeFormat2.setChecked(true);
        } else {
            rdBtnTimeFormat1.setChecked(true);
        }

        ((Button) promptsView.findViewById(R.id.btnReceiptOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is written until OK is pressed. Every field goes into this one editor,
                // so all keys are committed together by apply.
                SharedPreferences.Editor editor = pref.edit();

                String dateFormatText = spinnerReceiptDateFormat.getText().toString();
                // Any text that matches none of the four formats below is saved as "one", the
                // "Month DD, YYYY" format.
                String dateFormatValue = "one";
                if (dateFormatText == null) {

                    dateFormatText = "Month DD, YYYY";
                }
                if (dateFormatText.equals("DD/MM/YYYY")) {
                    dateFormatValue = "two";
                } else if (dateFormatText.equals("MM/DD/YYYY")) {
                    dateFormatValue = "three";
                } else if (dateFormatText.equals("DD.MM.YYYY")) {
                    dateFormatValue = "four";
                } else if (dateFormatText.equals("MM.DD.YYYY")) {
                    dateFormatValue = "five";
                }

                int printTimesValue;
                int emptyLinesValue;
                // Saved as 1 for Type 2 and 0 for Type 1, the same encoding the dialog reads on
                // open.
                int roundUpFormat = rdBtnType2.isChecked() ? 1 : 0;
                // Header and footer positions are saved as 1 for left and 0 for centre.
                int headerPositionValue = rdHeaderPositionLeft.isChecked() ? 1 : 0;
                int footerPositionValue = rdFooterPositionLeft.isChecked() ? 1 : 0;

                // An empty or whitespace-only field saves 0 empty lines. The copies field below
                // falls back to 1 in the same case.
                emptyLinesValue = (etEmptyLines.getText().toString() != null
                        && etEmptyLines.getText().toString().trim().length() != 0) ?
                        Integer.parseInt(etEmptyLines.getText().toString()) : 0;
                printTimesValue =
                        (etPrintTimes.getText().toString() != null
                                && etPrintTimes.getText().toString().trim().length() != 0) ?
                                Integer.parseInt(etPrintTimes.getText().toString()) : 1;
                // only 1 to 9 copies are accepted, anything else falls back to 1
                printTimesValue = (printTimesValue > 0
                        && printTimesValue < 10) ? printTimesValue : 1;

                editor.putInt("rctgrandtotalroundupformat", roundUpFormat);
                // All spaces are stripped from the bill number prefix before saving. For example,
                // "INV 01" is stored as "INV01". The invoice field keeps its spaces.
                editor.putString("rctbillprefix", MyHelper.getValue(etReceiptBillNoPrefix.getText().toString()).replaceAll(" ", ""));
                editor.putString("rctinvoice", MyHelper.getValue(etReceiptInvoiceNo.getText().toString()));
                editor.putBoolean("rcthidedate", hideDateBox.isChecked());
                editor.putBoolean("rcthidetime", hideTimeBox.isChecked());
                editor.putBoolean("rcthidedatekot", hideDateKotBox.isChecked());
                editor.putBoolean("rctinvoicemakecentered", invoiceCenteredBox.isChecked());
                editor.putBoolean("rctinvoicemakebig", invoiceBigBox.isChecked());
                editor.putBoolean("rctinvoicemakebold", invoiceBoldBox.isChecked());
                editor.putBoolean("rctonetapbilling", onTapBillingBox.isChecked());

                editor.putString("rctcustomer", etReceiptCustomer.getText().toString());
                editor.putString("rctphone", etReceiptPhone.getText().toString());
                editor.putString("rctaddress", etReceiptAddress.getText().toString());

                editor.putString("rctdateformat", dateFormatValue);
                editor.putString("rcttimeformat", rdBtnTimeFormat2.isChecked() ? "24" : "12");

                editor.putString("rctcashier", etReceiptCashier.getText().toString());

                editor.putString("rcttable", etReceiptTable.getText().toString());
                // Stores the negation of the box, so the key keeps its "include" meaning; e.g. a
                // checked Table box saves rctincludetable = false.
                editor.putBoolean("rctincludetable", !includeTableBox.isChecked());
                editor.putBoolean("rctincludecashier", !includeCashierBox.isChecked());

                editor.putString("rctitem", etReceiptItem.getText().toString());
                editor.putString("rctqty", etReceiptQty.getText().toString());
                editor.putString("rctuprice", etReceiptUPrice.getText().toString());
                editor.putString("rcttotal", etReceiptTotal.getText().toString());
                editor.putString("rctamount", etReceiptAmount.getText().toString());
                editor.putString("rctservicecharge", etReceiptServiceCharge.getText().toString());
                editor.putString("rcttax", etReceiptServiceTax.getText().toString());
                editor.putString("rctvat", etReceiptVAT.getText().toString());
                editor.putString("rctsubtotal", etReceiptSubTotal.getText().toString());
                editor.putString("rctgrandtotal", etReceiptGrandTotal.getText().toString());
                editor.putString("rctgrandtotalroundup", etReceiptGrandTotalRoundUp.getText().toString());

                editor.putBoolean("rctgstmtmakecentered", gstmtCenteredBox.isChecked());
                editor.putBoolean("rctgstmtmakebig", gstmtBigBox.isChecked());
                editor.putBoolean("rctgstmtmakebold", gstmtBoldBox.isChecked());
                editor.putBoolean("rctcountitemsqty", countItemsQtyBox.isChecked());
                editor.putBoolean("rctchangedetails", changeDetailsBox.isChecked());
                editor.putBoolean("rctcustomerpaidbalancedetails", customerPaidBalanceBox.isChecked());
                editor.putBoolean("rctincludecurrency", includeCurrencyBox.isChecked());
                editor.putBoolean("rctconvert2numberformat", convertNumberFormatBox.isChecked());
                editor.putBoolean("rctroundinggrandtotal", roundGrandTotalBox.isChecked());

                editor.putInt("rctheaderposition", headerPositionValue);
                editor.putInt("rctfooterposition", footerPositionValue);
                editor.putInt("print_empty_lines", emptyLinesValue);
                editor.putInt("print_receipt_times", printTimesValue);

                // apply writes to memory at once and to disk in the background. Reads through pref
                // see the new values straight away.
                editor.apply();

                // The dialog closes only after the editor has been applied, so the toast reflects
                // values already in preferences.
                promptsView.dismiss();
                MyDialog.showShortToast(Settings.this, getString(R.string.settings_saved));
            }
        });
        ((Button) promptsView.findViewById(R.id.btReceiptCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog. Edits are discarded because nothing was put into
                // preferences.
                promptsView.dismiss();
            }
        });
    }



}
