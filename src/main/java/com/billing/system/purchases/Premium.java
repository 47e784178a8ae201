/*
 * Sells thermal receipt printers inside the app. It prices two printer offers from a JSON config
 * kept in SharedPreferences, lets the user pick one and choose prepaid or cash on delivery,
 * collects billing and shipping details, and submits the order to a remote server. Prepaid runs
 * GetToken, then the Paytm SDK, then sendOrder, which records the payment and calls buyBtnClicked
 * again so PlaceOrder submits. COD goes straight to PlaceOrder. State survives restarts through
 * preference keys: "printerpaystauts" marks paid but not placed, "prntorderplaced" marks done, and
 * the order and address JSON sit under savedDetails and prAddress.
 */
package com.billing.system.purchases;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.billing.system.OnlineSupport;
import com.billing.system.R;
import com.billing.system.background.CheckNetwork;
import com.billing.system.background.MyDialog;
import com.billing.system.background.ServerConnection;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.paytm.pgsdk.TransactionManager;
import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Premium extends Activity {

    // Request code for Paytm transaction
    int reqCodePaytmInit = 0;
    /**
     * Flag values written into the stored address JSON under "havegstn" and "billingshippingsame"
     * and compared on read. setAddressDetails and dialogAddress both test against valueYes, so
     * these strings must match what earlier runs saved.
     */
    String valueYes = "yes";
    String valueNo = "no";
    /**
     * Starts true and is cleared in onCreate unless the config's "prgst" is exactly "yes". It
     * decides whether calculateAmount adds 18% and whether the price labels show "+ 18% GST". With
     * no usable config, prGST stays empty, so GST is off.
     */
    boolean applyGST = true;
    /**
     * allowCOD mirrors the config's "cod" flag. enableCOD follows the COD radio button and drives
     * both the price and the path buyBtnClicked takes. printerOrderPlaced and isAppPurchased are
     * read once from preferences in onCreate.
     */
    boolean allowCOD = false, enableCOD = false, printerOrderPlaced = false, isAppPurchased = false;
    Button btnAddAddress;
    RadioButton rbPrepaid, rbCOD, rd2InchPrinter, rd3InchPrinter;
    RadioGroup rgTotal;
    CardView cdvAddress, cdvTop;
    TextView txtTitle, txtDescription, itemTitle2Inch, btnSpecs2Inch, txtPrice2Inch, txtPrice2InchMRP,
            itemTitle3Inch, btnSpecs3Inch, txtPrice3Inch, txtPrice3InchMRP,
            txtTotalStatement, txtBillingAddress, txtShippingAddress, txtBuy;
    LinearLayout llout2Inch, llout3Inch;
    AppCompatImageView imgModify;
    /**
     * Static and assigned in onCreate, so every method here reads the same default
     * SharedPreferences, including the background thread in sendOrder and
     * PlaceOrder.doInBackground. Nothing may use it before onCreate has run.
     */
    private static SharedPreferences pref;
    /**
     * Filled by getPremiumValues from the JSON in the "premium" preference. Each key that is
     * absent stays as the empty string that getJSValue returns.
     */
    String prTitle = "", prDesc = "", prGST = "", cod = "", pr2Inch = "", pr2InchTitle = "",
            pr2InchImgUrl = "", pr3Inch = "", pr3InchTitle = "", pr3InchImgUrl = "", premium;
    /**
     * These defaults survive only when the "premium" preference is 10 characters or shorter,
     * because getPremiumValues then skips parsing. Otherwise every one is replaced by the parsed
     * config value. codCharge is also forced to 0 in onCreate when COD is not offered.
     */
    int pr2InchPrice = 4500, pr2InchMRP = 0, pr3InchPrice = 6500, pr3InchMRP = 0, codCharge = 200;
    /**
     * Written by calculateAmount and read later when the order is sent. currentProductAmount is
     * the chosen printer's price, subTotal adds the COD charge before tax, and grandTotal is the
     * amount charged or collected.
     */
    float currentProductAmount = 0, subTotal = 0, grandTotal = 0;
    /**
     * The two spec links open from the View Specs buttons and may be replaced by config URLs. The
     * next three strings are preference keys shared by dialogAddress, setAddressDetails, sendOrder
     * and PlaceOrder. currentOrderId is set by initiatePaytmTransaction and sent by sendOrder.
     * myEmail comes from the stored address or, failing that, from the admin user row.
     */
    String url2InchPrinter = "https://www.printer-store.example/portable-android-mobile-58mm-bluetooth-cheap-thermal-receipt-printer.html",
            url3InchPrinter = "https://www.printer-store.example/portable-android-mobile-80mm-bluetooth-cheap-thermal-receipt-printer.html",
            prAddressSet = "praddressset", prAddress = "praddress", savedDetails = "saveddetails",
            currentOrderId = "", myEmail = "", referrer = "", orderPlacedDescription = "";
    /**
     * Asks the server for a Paytm order id and transaction token for the current grandTotal. On
     * success it hands both to initiatePaytmTransaction; otherwise it shows the generic failure
     * toast. It is started only from buyBtnClicked, on the unpaid prepaid path.
     */
    private class GetToken extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            // loadingDialog is built by setLoadingDialog in onCreate and is not cancelable, so it
            // blocks the screen until onPostExecute dismisses it.
            loadingDialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected JSONObject doInBackground(String... aurl) {
            // Runs off the UI thread and only reads fields set earlier. grandTotal is whatever the
            // last calculateAmount produced, so the token is issued for the amount shown on the
            // button.
            ServerConnection sc = new ServerConnection();
            List<NameValuePair> pp = new ArrayList<>(1);
            pp.add(new BasicNameValuePair("device_id", MyHelper.getDeviceId(Premium.this)));
            pp.add(new BasicNameValuePair("email", myEmail));
            pp.add(new BasicNameValuePair("price", MyHelper.clearQty(grandTotal)));
            pp.add(new BasicNameValuePair("auth", "YOUR_AUTH_KEY"));
            return sc.connectPOST("https://www.printer-store.example//myfiles/billingapp/paytm/initiate.php",pp);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // Dismissed first so that every outcome below, including a JSON error, releases the
            // screen.
            loadingDialog.dismiss();
            if(result == null) {
                MyDialog.showLongToast(Premium.this, getString(R.string.unable_to_process));
            } else if (result.has("response")) {
                try {
                    String status = result.getString("response");
                    // A missing orderid or token reads as an empty string, which the length test
                    // below rejects.
                    String orderid = result.has("orderid") ? result.getString("orderid") : "";
                    String token = result.has("token") ? result.getString("token") : "";
                    // Both values must be longer than one character: an id or token that is empty
                    // or a single character counts as failure, as does any status other than
                    // "success".
                    if (status.equals("success") && orderid.length() > 1 && token.length() > 1) {
                        initiatePaytmTransaction(orderid, token);
                    } else {
                        MyDialog.showLongToast(Premium.this, getString(R.string.unable_to_process));
                    }
                } catch (JSONException e) {
                    // A malformed field only prints the stack trace and shows no toast, so the
                    // user sees the loading dialog close with no message.
                    e.printStackTrace();
                }
            } else {
                MyDialog.showLongToast(Premium.this, getString(R.string.unable_to_process));
            }
        }
    }
    /**
     * Shared by GetToken and PlaceOrder. It stays null until setLoadingDialog runs near the end of
     * onCreate.
     */
    Dialog loadingDialog;
    /**
     * Opened writable in onCreate, falling back to a read-only handle if that fails. In this class
     * only setEmailIfNotAvailable reads it.
     */
    SQLiteDatabase myDatabase = null;

    /**
     * The order of steps matters. Preferences and locale come first, then getPremiumValues, so
     * applyGST, prices and COD flags are known before any label is built. Listeners are attached
     * before the initial callOnClick that selects the 3-inch printer. setAddressDetails runs
     * before setEmailIfNotAvailable so that an email from the stored address wins over the
     * database one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Applies the saved language code (default "en") to the default locale and to the base
        // context's resources before setContentView, so the layout inflates with strings in that
        // language.
        String lang = pref.getString("languagecode", "en");
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_premium);
        SqliteHelper myDbHelper = new SqliteHelper(this);
        // getWritableDatabase can throw SQLiteException; the read-only handle is still enough for
        // the email query in setEmailIfNotAvailable.
        try { myDatabase = myDbHelper.getWritableDatabase(); } catch(SQLiteException sqle) { myDatabase = myDbHelper.getReadableDatabase(); }
        premium = pref.getString("premium","");
        // Preference fallback for the order-placed text. getPremiumValues overwrites it whenever
        // the config parses, and writes an empty string if the key is absent.
        orderPlacedDescription = pref.getString("orderplaceddesc", "");
        getPremiumValues();
        // Must follow getPremiumValues, which is what fills prGST.
        if(!prGST.equals("yes")) { applyGST = false; }
        // Read once here. PlaceOrder sets this flag on success, and this screen only reacts to it
        // at the next onCreate.
        printerOrderPlaced = pref.getBoolean("prntorderplaced", false);
        // Sent only with PlaceOrder, as the "referrer" field.
        referrer = pref.getString("referrer","");

        btnAddAddress = findViewById(R.id.btnAddAddress);
        txtBuy = findViewById(R.id.txtBuy);
        txtTitle = findViewById(R.id.txtTitle);
        rd2InchPrinter = findViewById(R.id.rd2InchPrinter);
        itemTitle2Inch = findViewById(R.id.itemTitle2Inch);
        btnSpecs2Inch = findViewById(R.id.btnSpecs2Inch);
        txtPrice2Inch = findViewById(R.id.txtPrice2Inch);
        txtDescription = findViewById(R.id.txtDescription);
        txtPrice2InchMRP = findViewById(R.id.txtPrice2InchMRP);
        rd3InchPrinter = findViewById(R.id.rd3InchPrinter);
        itemTitle3Inch = findViewById(R.id.itemTitle3Inch);
        btnSpecs3Inch = findViewById(R.id.btnSpecs3Inch);
        txtPrice3Inch = findViewById(R.id.txtPrice3Inch);
        txtPrice3InchMRP = findViewById(R.id.txtPrice3InchMRP);
        txtTotalStatement = findViewById(R.id.txtTotalStatement);
        cdvAddress = findViewById(R.id.cdvAddress);
        rbPrepaid = findViewById(R.id.rbPrepaid);
        rbCOD = findViewById(R.id.rbCOD);
        rgTotal = findViewById(R.id.rgTotal);
        txtBillingAddress = findViewById(R.id.txtBillingAddress);
        txtShippingAddress = findViewById(R.id.txtShippingAddress);
        llout2Inch = findViewById(R.id.llout2Inch);
        llout3Inch = findViewById(R.id.llout3Inch);
        imgModify = findViewById(R.id.imgModify);
        TextView txtRemoveAdsDesc = findViewById(R.id.txtRemoveAdsDesc);

        txtRemoveAdsDesc.setText(Html.fromHtml("Annoyed with ads? Get rid of ads in and enjoy seamless experience"));
        isAppPurchased = pref.getBoolean(MyAppHelper.getPurchaseKey(),false);
        cdvTop = findViewById(R.id.cdvTop);
        // When the app purchase flag is set, the whole remove-ads card is hidden.
        if(isAppPurchased) { cdvTop.setVisibility(View.GONE); }
        findViewById(R.id.rlyRemoveAds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.purchaseApp(Premium.this, Premium.this);
            }
        });

        // Each radio button and its row layout have the same effect. They load that printer's
        // price into currentProductAmount and recompute the totals. Then they check one radio and
        // uncheck the other explicitly, because the code keeps the pair exclusive itself rather
        // than relying on a group.
        rd2InchPrinter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentProductAmount = pr2InchPrice;
                calculateAmount();
                rd2InchPrinter.setChecked(true);
                rd3InchPrinter.setChecked(false);
            }
        });
        rd3InchPrinter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentProductAmount = pr3InchPrice;
                calculateAmount();
                rd2InchPrinter.setChecked(false);
                rd3InchPrinter.setChecked(true);
            }
        });
        // A tap anywhere on the 2-inch row behaves like a tap on its radio button; the 3-inch row
        // below mirrors this.
        llout2Inch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentProductAmount = pr2InchPrice;
                calculateAmount();
                rd2InchPrinter.setChecked(true);
                rd3InchPrinter.setChecked(false);
            }
        });
        llout3Inch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentProductAmount = pr3InchPrice;
                calculateAmount();
                rd2InchPrinter.setChecked(false);
                rd3InchPrinter.setChecked(true);
            }
        });

        // chat
        TextView txtNeedHelp = findViewById(R.id.txtNeedHelp);
        txtNeedHelp.setText(Html.fromHtml("<small><i>Need any help? Chat with me</i></small>"));
        findViewById(R.id.btnChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Premium.this, OnlineSupport.class));
            }
        });

        // cod charge
        String codAddPrice = codCharge > 0 ? "COD <small>(\u20B9" + codCharge + " extra)</small>" : "COD";
        // The COD label uses the config's codCharge here, before the check further down may reset
        // codCharge to 0. For example, 200 gives "COD (₹200 extra)". rbCOD is made visible only by
        // that later check.
        rbCOD.setText(Html.fromHtml(codAddPrice));
        txtTitle.setText(Html.fromHtml(prTitle));
        txtDescription.setText(Html.fromHtml(prDesc));

        // 2 inch printer
        if(pr2InchMRP > 0) { txtPrice2InchMRP.setText(Html.fromHtml("<font color='#37474F'><small><del>\u20B9" + pr2InchMRP + "</del></small></font>")); }
        itemTitle2Inch.setText(Html.fromHtml(pr2InchTitle));
        // The struck-through MRP appears only when the config gives a value above 0. For example,
        // a price of 4500 renders as "₹4500 + 18% GST" when GST applies and as "₹4500" when it
        // does not.
        String print2in = "<font color='#689F38'>\u20B9" + pr2InchPrice + "</font>";
        if(applyGST) { print2in += "<font color='#999999'><small> + 18% GST</small></font>"; }
        txtPrice2Inch.setText(Html.fromHtml(print2in));
        btnSpecs2Inch.setText(Html.fromHtml("<font color='#7F006E'><small>View Specs</small></font>"));
        btnSpecs2Inch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the spec page URI to whichever app handles ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url2InchPrinter));
                startActivity(intent);
            }
        });

        // 3 inch printer
        if(pr3InchMRP > 0) { txtPrice3InchMRP.setText(Html.fromHtml("<font color='#37474F'><small><del>\u20B9" + pr3InchMRP + "</del></small></font>")); }
        itemTitle3Inch.setText(Html.fromHtml(pr3InchTitle));
        // Same construction as the 2-inch label; with the default 6500 and GST on, this reads
        // "₹6500 + 18% GST".
        String print3in = "<font color='#689F38'>\u20B9" + pr3InchPrice + "</font>";
        if(applyGST) { print3in += "<font color='#999999'><small> + 18% GST</small></font>"; }
        txtPrice3Inch.setText(Html.fromHtml(print3in));
        btnSpecs3Inch.setText(Html.fromHtml("<font color='#7F006E'><small>View Specs</small></font>"));
        btnSpecs3Inch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url3InchPrinter));
                startActivity(intent);
            }
        });

        btnAddAddress.setText("Add Billing and Shipping details");
        btnAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAddress();
            }
        });
        // The edit icon on the address card reopens the same dialog, which prefills itself from
        // the stored address.
        imgModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAddress();
            }
        });

        // Any change in the payment group re-reads the COD button and recomputes. This switches
        // both the total and the button label between "Pay ₹..." and "Place Order".
        rgTotal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(rbCOD.isChecked()) { enableCOD = true; } else { enableCOD = false; }
                calculateAmount();
            }
        });

        txtBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyBtnClicked();
            }
        });

        // COD is offered only when the config's "cod" is exactly "yes". Otherwise codCharge is
        // zeroed, so calculateAmount cannot add it even if enableCOD were set.
        if(cod.equals("yes")) {
            allowCOD = true;
            rbCOD.setVisibility(View.VISIBLE);
        } else { allowCOD = false; codCharge = 0; }
        // Must run before setEmailIfNotAvailable. A stored address sets myEmail, and the database
        // lookup only fills it while it is still empty.
        setAddressDetails();
        setEmailIfNotAvailable();

        // This is the paid-but-not-placed state, which may date from an earlier session because
        // sendOrder saves the flag before any network call. Product cards and totals are hidden
        // and the button becomes Place Order, so buyBtnClicked will submit the saved order.
        if(pref.getBoolean("printerpaystauts", false)) {
            findViewById(R.id.cdvDetails2Inch).setVisibility(View.GONE);
            findViewById(R.id.cdvDetails3Inch).setVisibility(View.GONE);
            findViewById(R.id.rloutTotal).setVisibility(View.GONE);
            txtBuy.setText("Place Order");
            txtDescription.setText(Html.fromHtml(prDesc + "<br /><br /><b>You have made the payment. Please place order using button at bottom</b><br /><br />"));
        } else {
            // In the unpaid state, callOnClick runs the attached click listener directly. The
            // 3-inch row's listener selects that printer and computes the first total.
            rbPrepaid.callOnClick();
            llout3Inch.callOnClick();
        }
        // Built after the initial selections, which do not need it, but before the user can
        // trigger GetToken or PlaceOrder.
        setLoadingDialog();
        // Once an order has been placed, the purchase UI is hidden and replaced by the
        // order-placed description.
        if(printerOrderPlaced) {
            findViewById(R.id.scrollMiddle).setVisibility(View.GONE);
            findViewById(R.id.loutBottom).setVisibility(View.GONE);
            TextView txtOrderPlacedDesc = findViewById(R.id.txtOrderPlacedDesc);
            txtOrderPlacedDesc.setText(Html.fromHtml(orderPlacedDescription));
            txtOrderPlacedDesc.setVisibility(View.VISIBLE);
        }

        // error tracking
        if(MyAppHelper.isErrorTrackingEnabled()) { Mint.initAndStartSession(getApplication(), "YOUR_MINT_API_KEY"); }
    }

    /**
     * Runs only when no stored address has already set myEmail. It takes the email of the first
     * users row whose admin column is the text 'true'. With no such row, myEmail stays empty and
     * is sent that way with the token and payment requests.
     */
    private void setEmailIfNotAvailable() {
        if(myEmail.equals("")) {
            String storedEmail = "SELECT email FROM users WHERE admin='true'";
            Cursor curEmail = myDatabase.rawQuery(storedEmail,null);
            if (curEmail.moveToFirst()) { myEmail = curEmail.getString(0); }
            curEmail.close();
        }
    }

    /**
     * Central dispatcher for the bottom button, also called by sendOrder after payment. In the
     * paid state it asks to confirm and runs PlaceOrder; it requires an address but does not check
     * the network. In the unpaid state it needs a connection. COD additionally needs an address
     * and saves a COD order before PlaceOrder. Prepaid starts GetToken without checking for an
     * address, which is then required at the confirm step after payment.
     */
    private void buyBtnClicked() {
        if(pref.getBoolean("printerpaystauts", false)) {
            if (pref.getBoolean(prAddressSet, false)) {
                MyDialog.getConfirmDialog(Premium.this,"Confirm", "Do you confirm to place order?",
                        "Yes", "No", true, new AlertMagnatic() {
                            @Override
                            public void PositiveMethod(DialogInterface dialog, int id) { new PlaceOrder().execute(); }
                            @Override
                            public void NegativeMethod(DialogInterface dialog, int id) { }
                        });
            } else { MyDialog.showDialog(Premium.this,"Error", "Please add billing and shipping address");
            }
        } else {
            // The connectivity check guards only the unpaid branch.
            CheckNetwork cn = new CheckNetwork(this);
            if(cn.isConnected()) {
                if(enableCOD) {
                    if (pref.getBoolean(prAddressSet, false)) {
                        // The amount quoted is grandTotal, which for COD already includes
                        // codCharge and, when GST applies, the tax on it.
                        MyDialog.getConfirmDialog(Premium.this,"Confirm", "Do you confirm to place order?<br /><br /><b>You need to pay amount \u20B9" + MyHelper.clearQty(grandTotal) + " at the time of delivery</><br /><br /><font color='#FF0000'><b>Note: COD order is subject to approval and depending on service available on your pincode</b></font>",
                                "Yes", "No", true, new AlertMagnatic() {
                                    @Override
                                    public void PositiveMethod(DialogInterface dialog, int id) {
                                        // Same shape as the prepaid record that sendOrder saves,
                                        // but with empty order and transaction ids and payment
                                        // "cod". It is stored under savedDetails because
                                        // PlaceOrder reads the order only from preferences. If
                                        // neither printer is checked, the size keys are left out.
                                        JSONObject jsonOrder = new JSONObject();
                                        try {
                                            jsonOrder.put("price", MyHelper.clearQty(grandTotal));
                                            jsonOrder.put("orderid", "");
                                            jsonOrder.put("payment", "cod");
                                            jsonOrder.put("txnid", "");
                                            if (rd2InchPrinter.isChecked()) {
                                                jsonOrder.put("2inch", "yes");
                                                jsonOrder.put("3inch", "no");
                                            } else if (rd3InchPrinter.isChecked()){
                                                jsonOrder.put("2inch","no");
                                                jsonOrder.put("3inch","yes");
                                            }
                                            jsonOrder.put("subtotal", subTotal);
                                            jsonOrder.put("grandtotal", grandTotal);
                                            jsonOrder.put("banktaxnid", "");
                                            pref.edit().putString(savedDetails, jsonOrder.toString()).apply();
                                            new PlaceOrder().execute();
                                        } catch (JSONException e) { e.printStackTrace(); }
                                    }
                                    @Override
                                    public void NegativeMethod(DialogInterface dialog, int id) { }
                                });
                    } else { MyDialog.showDialog(Premium.this,"Error", "Please add billing and shipping address"); }
                } else { new GetToken().execute(); }
            } else { MyDialog.showShortToast(this, getString(R.string.no_internet)); }
        }
    }
    /**
     * Recomputes the totals from currentProductAmount, enableCOD, codCharge and applyGST, then
     * rewrites the breakdown text and the buy button. With the default 3-inch price and GST: 6500
     * × 18 / 100 = 1170, giving a grand total of 7670. With COD 200 added: sub total 6700, GST
     * 1206, grand total 7906.
     */
    private void calculateAmount() {
        if(currentProductAmount > 0) {
            String totalStatement;
            if(applyGST) {
                float gstR = 18;
                // GST is charged on the COD fee too, because the fee is added to subTotal before
                // the 18% is taken.
                if(enableCOD && codCharge > 0) {
                    subTotal = currentProductAmount + codCharge;
                    float gst = (subTotal * gstR) / 100;
                    grandTotal = subTotal + gst;
                    totalStatement = "+ COD Charges = \u20B9" + MyHelper.clearQty(codCharge);
                    totalStatement += "<br />Sub total = \u20B9" + MyHelper.clearQty(subTotal);
                    totalStatement += "<br />GST @ 18% = \u20B9" + MyHelper.clearQty(gst);
                    totalStatement += "<br />Grand total = \u20B9" + MyHelper.clearQty(grandTotal);
                } else {
                    subTotal = currentProductAmount;
                    float gst = (currentProductAmount * gstR) / 100;
                    grandTotal = currentProductAmount + gst;
                    totalStatement = "Sub total = \u20B9" + MyHelper.clearQty(subTotal);
                    totalStatement += "<br />GST @ 18% = \u20B9" + MyHelper.clearQty(gst);
                    totalStatement += "<br />Grand total = \u20B9" + MyHelper.clearQty(grandTotal);
                }
            } else {
                // Without GST, subTotal is not assigned in either branch, so it keeps its earlier
                // value; that value is what the saved order records as subtotal. Example: 6500 +
                // COD 200 gives a total of 6700.
                if(enableCOD && codCharge > 0) {
                    grandTotal = currentProductAmount + codCharge;
                    totalStatement = "COD Charges = \u20B9" + MyHelper.clearQty(codCharge);
                    totalStatement += "<br />Total Amount = \u20B9" + MyHelper.clearQty(grandTotal);
                } else {
                    grandTotal = currentProductAmount;
                    totalStatement = "Total Amount = \u20B9" + MyHelper.clearQty(grandTotal);
                }
            }
            txtTotalStatement.setText(Html.fromHtml("<small>" + totalStatement + "</small>"));
            String buyBtnDetails = "Pay \u20B9" + MyHelper.clearQty(grandTotal);
            // A COD order is not paid now, so the button reads Place Order instead of the amount.
            if(enableCOD) { buyBtnDetails = "Place Order"; }
            txtBuy.setText(buyBtnDetails);
            // After payment the label stays Place Order whatever is selected, because
            // buyBtnClicked will only submit the saved order.
            if(pref.getBoolean("printerpaystauts", false)) { txtBuy.setText("Place Order"); }
        } else {
            // With no price selected, or a config price of 0 or less, the breakdown is cleared and
            // the buy button is hidden.
            txtTotalStatement.setText(Html.fromHtml(""));
            txtBuy.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the title-less spinner dialog with a transparent background that both network tasks
     * share. The window feature must be requested before setContentView, and the dialog cannot be
     * cancelled by the user.
     */
    private void setLoadingDialog() {
        loadingDialog = new Dialog(Premium.this);
        loadingDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.loading);
        loadingDialog.setCancelable(false);
    }

    /**
     * Starts the Paytm SDK checkout for the server-issued order id and token, charging grandTotal.
     * The result comes back either through onTransactionResponse or through onActivityResult with
     * reqCodePaytmInit. currentOrderId is stored first because sendOrder needs it later and does
     * not receive it as an argument.
     */
    private void initiatePaytmTransaction(String ORDER_ID, String TXN_TOKEN) {
        String callbackURL = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + ORDER_ID;
        currentOrderId = ORDER_ID;
        //setting up Paytm Order
        PaytmOrder paytmOrder = new PaytmOrder(ORDER_ID, "YOUR_PAYTM_MID", TXN_TOKEN, MyHelper.clearQty(grandTotal), callbackURL);
        // Every failure or cancel callback shows the same generic toast. Nothing is saved, so
        // pressing Pay again simply requests a new token.
        TransactionManager transactionManager = new TransactionManager(paytmOrder, new PaytmPaymentTransactionCallback() {
            @Override
            public void onTransactionResponse(Bundle bundle) {
                paytmWebResponse(bundle);
            }
            @Override
            public void networkNotAvailable() { MyDialog.showLongToast(Premium.this, getString(R.string.unable_to_process)); }
            @Override
            public void onErrorProceed(String s) { MyDialog.showLongToast(Premium.this, getString(R.string.unable_to_process)); }
            @Override
            public void clientAuthenticationFailed(String s) { MyDialog.showLongToast(Premium.this, getString(R.string.unable_to_process)); }
            @Override
            public void someUIErrorOccurred(String s) { MyDialog.showLongToast(Premium.this, getString(R.string.unable_to_process)); }
            @Override
            public void onErrorLoadingWebPage(int i, String s, String s1) { MyDialog.showLongToast(Premium.this, getString(R.string.unable_to_process)); }
            @Override
            public void onBackPressedCancelTransaction() { MyDialog.showLongToast(Premium.this, getString(R.string.unable_to_process)); }
            @Override
            public void onTransactionCancel(String s, Bundle bundle) { MyDialog.showLongToast(Premium.this, getString(R.string.unable_to_process)); }
        });
        // reqCodePaytmInit is the request code that onActivityResult matches to route the app-side
        // result to paytmAppResponse.
        transactionManager.startTransaction(Premium.this, reqCodePaytmInit);
    }
    /**
     * Request code 0 (reqCodePaytmInit) is the Paytm result; its "response" extra carries the JSON
     * status, and a null Intent is ignored. Request code 100 with RESULT_OK passes the
     * "authAccount" extra to MyDialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == reqCodePaytmInit) {
            if (data != null) {
                paytmAppResponse(data.getStringExtra("response"));
            }
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            MyDialog.selectedGAcc4Purchase(data.getStringExtra("authAccount"));
        }
    }

    // from app
    private void paytmAppResponse(String response) {
        // Parses the response JSON; a blank response returns without any message. Missing keys
        // read as empty strings. The status test is a substring match, so any STATUS containing
        // SUCCESS, for example TXN_SUCCESS, counts as paid.
        String resp = MyHelper.getValue(response);
        if (resp.trim().length() == 0) { return; }
        try {
            JSONObject params = new JSONObject(resp);
            String status = params.has("STATUS") ? params.getString("STATUS") : "";
            String TXNID = params.has("TXNID") ? params.getString("TXNID") : "";
            String BANKTXNID = params.has("BANKTXNID") ? params.getString("BANKTXNID") : "";
            if (status.contains("SUCCESS")) {
                sendOrder(TXNID, BANKTXNID);
            } else { MyDialog.showLongToast(Premium.this, getString(R.string.unable_to_process)); }
        } catch (JSONException e) { e.printStackTrace(); }
    }

    // from website
    private void paytmWebResponse(Bundle string) {
        // Handles the result delivered through the SDK callback; a null bundle is ignored. A
        // dialog shows the raw bundle contents, and then the status is checked the same way as in
        // paytmAppResponse.
        if (string == null) { return; }
        MyDialog.showDialog(Premium.this,"rer","" + string.toString());
        String valueSTATUS = MyHelper.getValue(string.getString("STATUS"));
        String TXNID = MyHelper.getValue(string.getString("TXNID"));
        String BANKTXNID = MyHelper.getValue(string.getString("BANKTXNID"));
        if (valueSTATUS.contains("SUCCESS")) {
            sendOrder(TXNID, BANKTXNID);
        } else {
            MyDialog.showLongToast(Premium.this, getString(R.string.unable_to_process));
        }
    }

    /**
     * Runs after a successful payment. The "printerpaystauts" flag is saved and the product
     * section hidden before any network work, so if the app closes now, the next onCreate still
     * shows the Place Order state. A background thread reports the payment without reading the
     * reply and saves the prepaid order JSON. Then it calls buyBtnClicked on the UI thread, which
     * now takes the paid branch.
     */
    private void sendOrder(final String TXNID, final String BANKTXNID) {
        pref.edit().putBoolean("printerpaystauts", true).apply();
        txtBuy.setText("Place Order");
        findViewById(R.id.cdvDetails2Inch).setVisibility(View.GONE);
        findViewById(R.id.cdvDetails3Inch).setVisibility(View.GONE);
        findViewById(R.id.rloutTotal).setVisibility(View.GONE);
        // A plain thread rather than an AsyncTask; views are touched again only inside the
        // runOnUiThread block below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServerConnection sc = new ServerConnection();
                List<NameValuePair> pp = new ArrayList<>(1);
                pp.add(new BasicNameValuePair("deviceid", MyHelper.getDeviceId(Premium.this)));
                pp.add(new BasicNameValuePair("email", myEmail));
                pp.add(new BasicNameValuePair("price", MyHelper.clearQty(grandTotal)));
                pp.add(new BasicNameValuePair("auth", "YOUR_AUTH_KEY"));
                pp.add(new BasicNameValuePair("orderid", currentOrderId));
                pp.add(new BasicNameValuePair("txnid", TXNID));
                pp.add(new BasicNameValuePair("payment", "prepaid"));
                pp.add(new BasicNameValuePair("banktaxnid", BANKTXNID));
                sc.connectPOST("https://www.printer-store.example//myfiles/billingapp/paytm/createprinterorder.php",pp);
                // Saved after the POST returns, whatever it returned. orderid is the
                // currentOrderId from initiatePaytmTransaction, and both transaction ids come from
                // the Paytm response.
                JSONObject saveDetails = new JSONObject();
                try {
                    saveDetails.put("price", MyHelper.clearQty(grandTotal));
                    saveDetails.put("orderid", currentOrderId);
                    saveDetails.put("payment", "prepaid");
                    saveDetails.put("txnid", TXNID);
                    if (rd2InchPrinter.isChecked()) {
                        saveDetails.put("2inch", "yes");
                        saveDetails.put("3inch", "no");
                    } else if (rd3InchPrinter.isChecked()){
                        saveDetails.put("2inch","no");
                        saveDetails.put("3inch","yes");
                    }
                    saveDetails.put("subtotal", subTotal);
                    saveDetails.put("grandtotal", grandTotal);
                    saveDetails.put("banktaxnid", BANKTXNID);
                    pref.edit().putString(savedDetails, saveDetails.toString()).apply();
                    // The view changes and the confirm dialog opened by buyBtnClicked must run on
                    // the main thread, hence runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.cdvDetails2Inch).setVisibility(View.GONE);
                            findViewById(R.id.cdvDetails3Inch).setVisibility(View.GONE);
                            findViewById(R.id.rloutTotal).setVisibility(View.GONE);
                            txtBuy.setText("Place Order");
                            txtDescription.setText(Html.fromHtml(prDesc +
                                    "<br /><br /><b>You have made the payment. Please place order using button at bottom</b><br /><br />"));
                            // Re-enters the dispatcher with the flag now true. It asks for
                            // confirmation and runs PlaceOrder if an address exists, and otherwise
                            // shows the add-address error.
                            buyBtnClicked();
                        }
                    });
                } catch (JSONException e) { e.printStackTrace(); }
            }
        }).start();
    }

    /**
     * Submits the saved order JSON, the stored address JSON and the referrer to the server.
     * Because the order and address come from preferences, it works for COD, for a payment just
     * made, and for a payment made in an earlier session. On a "success" reply it clears the paid
     * flag and sets the placed flag.
     */
    private class PlaceOrder extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected JSONObject doInBackground(String... aurl) {
            // Either value is sent as an empty string if its key has never been saved.
            String orderDet = pref.getString(savedDetails, "");
            String address = pref.getString(prAddress, "");
            ServerConnection sc = new ServerConnection();
            List<NameValuePair> pp = new ArrayList<>(1);
            pp.add(new BasicNameValuePair("deviceid", MyHelper.getDeviceId(Premium.this)));
            pp.add(new BasicNameValuePair("auth", "YOUR_AUTH_KEY"));
            pp.add(new BasicNameValuePair("order", orderDet));
            pp.add(new BasicNameValuePair("address", address));
            pp.add(new BasicNameValuePair("referrer",referrer));
            return sc.connectPOST("https://www.printer-store.example//myfiles/billingapp/paytm/placeprinterorder.php",pp);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            loadingDialog.dismiss();
            if(result == null) {
                MyDialog.showLongToast(Premium.this, getString(R.string.unable_to_process));
            } else if (result.has("response")) {
                try {
                    String status = result.getString("response");
                    if (status.equals("success")) {
                        MyDialog.showDialog(Premium.this,"Order Received", "We have received your order. You will receive further details by email.<br /><br />" +
                                "For any queries, chat in need help->support chat or send an email or call 9000000000");
                        // Preferences change only on success. On any failure printerpaystauts
                        // stays true, so the user can press Place Order again.
                        SharedPreferences.Editor edt = pref.edit();
                        edt.putBoolean("printerpaystauts", false);
                        edt.putBoolean("prntorderplaced", true);
                        // Only the button is hidden now; the rest of the screen switches to the
                        // order-placed view at the next onCreate.
                        txtBuy.setVisibility(View.GONE);
                        edt.apply();
                    } else {
                        MyDialog.showLongToast(Premium.this, getString(R.string.unable_to_process));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                MyDialog.showLongToast(Premium.this, getString(R.string.unable_to_process));
            }
        }
    }

    /**
     * Renders the stored address JSON into the address card and sets myEmail from it. Every key
     * read with getString must exist, including the shipping keys when billingshippingsame is not
     * "yes". A record missing any of them throws, is only logged, and leaves the card and the add
     * button as they were.
     */
    private void setAddressDetails() {
        if(pref.getBoolean(prAddressSet, false)) {
            // The local variable shadows the key field, so the key itself is read through
            // this.prAddress.
            String prAddress = pref.getString(this.prAddress, "");
            try {
                JSONObject jsonAddress = new JSONObject(prAddress);
                String cfname = jsonAddress.getString("cfname");
                String clname = jsonAddress.getString("clname");
                String phone = jsonAddress.getString("phone");
                String email = jsonAddress.getString("email");
                String pin = jsonAddress.getString("pin");
                String address1 = jsonAddress.getString("address1");
                String address2 = jsonAddress.getString("address2");
                String city = jsonAddress.getString("city");
                String state = jsonAddress.getString("state");
                String gstn = jsonAddress.getString("gstin");
                String havegstn = jsonAddress.getString("havegstn");
                String billShipSame = jsonAddress.getString("billingshippingsame");
                myEmail = email;

                // Empty city or state parts are skipped. For example, city "Pune" and state "MH"
                // give "Pune, MH,  India", while neither gives " India" alone after the PIN line.
                String txtBillAddress = billShipSame.equals(valueYes) ? "<b>Billing Address & Shipping Address</b>" : "<b>Billing Address</b>";
                txtBillAddress += "<br />" + cfname + " " + clname + "<br />" + phone + "<br />" + address1;
                if(address2.trim().length() != 0) { txtBillAddress += "<br />" + address2; }
                txtBillAddress += "<br />PIN: " + pin + "<br />";
                if(city.trim().length() != 0) { txtBillAddress += city + ", "; }
                if(state.trim().length() != 0) { txtBillAddress += state + ", "; }
                txtBillAddress += " India";
                if(havegstn.equals(valueYes)) { txtBillAddress += "<br />GSTIN: " + gstn; }
                txtBillAddress += "<br />Email: " + email;
                // A separate shipping block is built only when the flag is not "yes". Otherwise
                // the shipping view is cleared so that an older shipping address does not stay on
                // screen.
                if(!billShipSame.equals(valueYes)) {
                    String cfnameShipping = jsonAddress.getString("cfnameshipping");
                    String clnameShipping = jsonAddress.getString("clnameshipping");
                    String phoneShipping = jsonAddress.getString("phoneshipping");
                    String pinShipping = jsonAddress.getString("pinshipping");
                    String address1Shipping = jsonAddress.getString("address1shipping");
                    String address2Shipping = jsonAddress.getString("address2shipping");
                    String cityShipping = jsonAddress.getString("cityshipping");
                    String stateShipping = jsonAddress.getString("stateshipping");
                    String txtShipAddress = "<b>Shipping Address</b><br />" + cfnameShipping + " " + clnameShipping +
                            "<br />" + phoneShipping + "<br />" + address1Shipping;
                    if(address2Shipping.trim().length() != 0) { txtShipAddress += "<br />" + address2Shipping; }
                    txtShipAddress += "<br />PIN: " + pinShipping + "<br />";
                    if(cityShipping.trim().length() != 0) { txtShipAddress += cityShipping + ", "; }
                    if(stateShipping.trim().length() != 0) { txtShipAddress += stateShipping + ", "; }
                    txtShipAddress += " India";
                    txtBillingAddress.setText(Html.fromHtml("<small>" + txtBillAddress + "</small>"));
                    txtShippingAddress.setText(Html.fromHtml("<small>" + txtShipAddress + "</small>"));
                } else {
                    txtBillingAddress.setText(Html.fromHtml("<small>" + txtBillAddress + "</small>"));
                    txtShippingAddress.setText("");
                }
                // The card replaces the add button only after a complete parse.
                btnAddAddress.setVisibility(View.GONE);
                cdvAddress.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no stored address, the add button is shown and the card is hidden.
            btnAddAddress.setVisibility(View.VISIBLE);
            cdvAddress.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the buyer details form. It is prefilled from the stored address when that parses, and
     * otherwise reset to defaults with "billing same as shipping" checked. The done icon validates
     * the input and saves the JSON that setAddressDetails and PlaceOrder read. The dialog is a
     * local object, so each open builds a fresh form.
     */
    private void dialogAddress() {
        final Dialog dialogAddress = new Dialog(Premium.this);
        dialogAddress.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogAddress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogAddress.setContentView(R.layout.buyer_details);
        // Cancelling discards edits; nothing is saved until the done icon passes validation.
        dialogAddress.setCancelable(true);
        dialogAddress.show();

        TextView txtCustomerCountry = dialogAddress.findViewById(R.id.txtCustomerCountry);
        final TextView txtBillingDetails = dialogAddress.findViewById(R.id.txtBillingDetails);
        TextView txtCustomDialogTitle = dialogAddress.findViewById(R.id.txtCustomDialogTitle);
        final EditText etCustomerPhone = dialogAddress.findViewById(R.id.etCustomerPhone);
        final EditText etCustomerAddress1 = dialogAddress.findViewById(R.id.etCustomerAddress1);
        final EditText etCustomerAddress2 = dialogAddress.findViewById(R.id.etCustomerAddress2);
        final EditText etCustomerPIN = dialogAddress.findViewById(R.id.etCustomerPIN);
        final EditText etCustomerCity = dialogAddress.findViewById(R.id.etCustomerCity);
        final EditText etCustomerState = dialogAddress.findViewById(R.id.etCustomerState);
        final EditText etCustomerGSTIN = dialogAddress.findViewById(R.id.etCustomerGSTIN);
        final EditText etCustomerEmail = dialogAddress.findViewById(R.id.etCustomerEmail);
        final EditText etCustomerFirstName = dialogAddress.findViewById(R.id.etCustomerFirstName);
        final EditText etCustomerLastName = dialogAddress.findViewById(R.id.etCustomerLastName);
        final EditText etShippingCustomerFirstName = dialogAddress.findViewById(R.id.etShippingCustomerFirstName);
        final EditText etShippingCustomerLastName = dialogAddress.findViewById(R.id.etShippingCustomerLastName);
        final EditText etShippingCustomerPhone = dialogAddress.findViewById(R.id.etShippingCustomerPhone);
        final EditText etShippingCustomerAddress1 = dialogAddress.findViewById(R.id.etShippingCustomerAddress1);
        final EditText etShippingCustomerAddress2 = dialogAddress.findViewById(R.id.etShippingCustomerAddress2);
        final EditText etShippingCustomerPIN = dialogAddress.findViewById(R.id.etShippingCustomerPIN);
        final EditText etShippingCustomerCity = dialogAddress.findViewById(R.id.etShippingCustomerCity);
        final EditText etShippingCustomerState = dialogAddress.findViewById(R.id.etShippingCustomerState);
        TextView txtShippingDetails = dialogAddress.findViewById(R.id.txtShippingDetails);
        TextView txtCustomerShippingCountry = dialogAddress.findViewById(R.id.txtCustomerShippingCountry);
        final CardView cdvShippingAddress = dialogAddress.findViewById(R.id.cdvShippingAddress);
        final AppCompatImageView imgDone = dialogAddress.findViewById(R.id.imgDone);
        final CheckBox cbBillingSameShipping = dialogAddress.findViewById(R.id.cbBillingSameShipping);
        final CheckBox cbihavegtsin = dialogAddress.findViewById(R.id.cbihavegtsin);

        cbihavegtsin.setText("I have GSTIN");

        etCustomerFirstName.setHint("First Name");
        etCustomerLastName.setHint("Last Name");
        etCustomerPhone.setHint("Phone");
        etCustomerCity.setHint("City");
        etCustomerState.setHint("State");
        etCustomerAddress1.setHint("Address 1");
        etCustomerAddress2.setHint("Address 2");
        etCustomerPIN.setHint("Pincode");
        etShippingCustomerFirstName.setHint("First Name");
        etShippingCustomerLastName.setHint("Last Name");
        etShippingCustomerPhone.setHint("Phone");
        etShippingCustomerCity.setHint("City");
        etShippingCustomerState.setHint("State");
        etShippingCustomerAddress1.setHint("Address 1");
        etShippingCustomerAddress2.setHint("Address 2");
        etShippingCustomerPIN.setHint("Pincode");
        etCustomerEmail.setHint("Email");
        // Prefills the email from myEmail. A stored address below then sets it to its own saved
        // email.
        if(myEmail.trim().length() != 0) { etCustomerEmail.setText(myEmail); }
        txtCustomerCountry.setText(Html.fromHtml("<small>Country: India</small>"));
        txtCustomerShippingCountry.setText(Html.fromHtml("<small>Country: India</small>"));
        txtCustomDialogTitle.setText("Buyer Details");
        etCustomerGSTIN.setHint("GSTIN");
        cbBillingSameShipping.setText("Billing address is same as shipping address");
        txtShippingDetails.setText(Html.fromHtml("<b>Shipping address</b>"));
        boolean leastOneDetails = false;
        if (pref.getBoolean(prAddressSet, false)) {
            // The local prAddress shadows the key field, so the key is read through
            // this.prAddress.
            String prAddress = Premium.pref.getString(this.prAddress, "");
            try {
                JSONObject jsonAddress = new JSONObject(prAddress);
                String cfname = jsonAddress.getString("cfname");
                String clname = jsonAddress.getString("clname");
                String phone = jsonAddress.getString("phone");
                String email = jsonAddress.getString("email");
                String pin = jsonAddress.getString("pin");
                String address1 = jsonAddress.getString("address1");
                String address2 = jsonAddress.getString("address2");
                String city = jsonAddress.getString("city");
                String state = jsonAddress.getString("state");
                String gstin = jsonAddress.getString("gstin");
                String havegstn = jsonAddress.getString("havegstn");
                String billingshippingsame = jsonAddress.getString("billingshippingsame");
                etCustomerFirstName.setText(cfname);
                etCustomerLastName.setText(clname);
                etCustomerPhone.setText(phone);
                etCustomerEmail.setText(email);
                etCustomerAddress1.setText(address1);
                etCustomerAddress2.setText(address2);
                etCustomerPIN.setText(pin);
                etCustomerCity.setText(city);
                etCustomerState.setText(state);
                if (havegstn.equals(valueYes)) {
                    cbihavegtsin.setChecked(true);
                    etCustomerGSTIN.setText(gstin);
                    etCustomerGSTIN.setVisibility(View.VISIBLE);
                } else {
                    etCustomerGSTIN.setVisibility(View.GONE);
                }
                if (billingshippingsame.equals(valueYes)) {
                    cbBillingSameShipping.setChecked(true);
                    cdvShippingAddress.setVisibility(View.GONE);
                    txtBillingDetails.setText(Html.fromHtml("<b>Billing and Shipping address</b>"));
                } else {
                    String cfnameshipping = jsonAddress.getString("cfnameshipping");
                    String clnameshipping = jsonAddress.getString("clnameshipping");
                    String phoneshipping = jsonAddress.getString("phoneshipping");
                    String pinshipping = jsonAddress.getString("pinshipping");
                    String address1shipping = jsonAddress.getString("address1shipping");
                    String address2shipping = jsonAddress.getString("address2shipping");
                    String cityshipping = jsonAddress.getString("cityshipping");
                    String stateshipping = jsonAddress.getString("stateshipping");
                    etShippingCustomerFirstName.setText(cfnameshipping);
                    etShippingCustomerLastName.setText(clnameshipping);
                    etShippingCustomerPhone.setText(phoneshipping);
                    etShippingCustomerAddress1.setText(address1shipping);
                    etShippingCustomerAddress2.setText(address2shipping);
                    etShippingCustomerPIN.setText(pinshipping);
                    etShippingCustomerCity.setText(cityshipping);
                    etShippingCustomerState.setText(stateshipping);
                    cbBillingSameShipping.setChecked(false);
                    cdvShippingAddress.setVisibility(View.VISIBLE);
                    txtBillingDetails.setText(Html.fromHtml("<b>Billing address</b>"));
                }
                // Set only if every getString above succeeded. A failure partway through leaves
                // some fields filled, but still falls through to the default checkbox and
                // visibility state below.
                leastOneDetails = true;
            } catch (JSONException jsonE) { jsonE.printStackTrace(); }
        }

        // nothing stored or stored details unreadable: reset to defaults
        if(!leastOneDetails) {
            cbihavegtsin.setChecked(false);
            etCustomerGSTIN.setVisibility(View.GONE);
            cbBillingSameShipping.setChecked(true);
            cdvShippingAddress.setVisibility(View.GONE);
            txtBillingDetails.setText(Html.fromHtml("<b>Billing and Shipping address</b>"));
        }

        imgDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbBillingSameShipping.isChecked()) {
                    String cfname = MyHelper.getValue(etCustomerFirstName.getText().toString());
                    String clname = MyHelper.getValue(etCustomerLastName.getText().toString());
                    String phone = MyHelper.getValue(etCustomerPhone.getText().toString());
                    String pin = MyHelper.getValue(etCustomerPIN.getText().toString());
                    String address1 = MyHelper.getValue(etCustomerAddress1.getText().toString());
                    String address2 = MyHelper.getValue(etCustomerAddress2.getText().toString());
                    String email = MyHelper.getValue(etCustomerEmail.getText().toString());
                    String city = MyHelper.getValue(etCustomerCity.getText().toString());
                    String state = MyHelper.getValue(etCustomerState.getText().toString());
                    String gstin = MyHelper.getValue(etCustomerGSTIN.getText().toString());
                    String validationError = "";
                    if (cfname.trim().length() == 0 || cfname.length() < 3) {
                        validationError = "Enter First name";
                    } else if (clname.trim().length() == 0 || clname.length() < 3) {
                        validationError = "Enter Last name";
                    } else if (phone.trim().length() == 0 || phone.length() != 10) {
                        validationError = "Enter 10 digits mobile number";
                    } else if (pin.trim().length() == 0 || pin.length() != 6) {
                        validationError = "Enter 6 digits PIN";
                    } else if (address1.trim().length() == 0 || address1.length() < 5) {
                        validationError = "Enter address 1";
                    } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        validationError = "Enter valid email";
                    } else if (cbihavegtsin.isChecked() && (gstin.trim().length() == 0 || gstin.length() != 15)) {
                        validationError = "Enter valid GSTIN";
                    }
                    if (validationError.equals("")) {
                        JSONObject addressBill = new JSONObject();
                        try {
                            addressBill.put("cfname", cfname);
                            addressBill.put("clname", clname);
                            addressBill.put("phone", phone);
                            addressBill.put("email", email);
                            addressBill.put("pin", pin);
                            addressBill.put("address1", address1);
                            addressBill.put("address2", address2);
                            addressBill.put("city", city);
                            addressBill.put("state", state);
                            // The GSTIN text is stored even when the box is unchecked; "havegstn"
                            // decides whether setAddressDetails shows it.
                            addressBill.put("havegstn", cbihavegtsin.isChecked() ? valueYes : valueNo);
                            addressBill.put("gstin", gstin);
                            addressBill.put("billingshippingsame", valueYes);
                            String inventoryStr = addressBill.toString();
                            SharedPreferences.Editor edt = pref.edit();
                            // The flag and the JSON go out in one apply. setAddressDetails then
                            // refreshes the card from what was just stored before the dialog
                            // closes.
                            edt.putBoolean(prAddressSet, true);
                            edt.putString(prAddress, inventoryStr);
                            edt.apply();
                            setAddressDetails();
                            dialogAddress.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        MyDialog.showShortToast(Premium.this, validationError);
                    }
                } else {
                    // Same billing rules as above, followed by the shipping set, checked after the
                    // email. The saved record also carries the eight shipping keys that
                    // setAddressDetails requires when billingshippingsame is "no".
                    String cfname = MyHelper.getValue(etCustomerFirstName.getText().toString());
                    String clname = MyHelper.getValue(etCustomerLastName.getText().toString());
                    String phone = MyHelper.getValue(etCustomerPhone.getText().toString());
                    String pin = MyHelper.getValue(etCustomerPIN.getText().toString());
                    String address1 = MyHelper.getValue(etCustomerAddress1.getText().toString());
                    String address2 = MyHelper.getValue(etCustomerAddress2.getText().toString());
                    String email = MyHelper.getValue(etCustomerEmail.getText().toString());
                    String city = MyHelper.getValue(etCustomerCity.getText().toString());
                    String state = MyHelper.getValue(etCustomerState.getText().toString());
                    String cfnameshipping = MyHelper.getValue(etShippingCustomerFirstName.getText().toString());
                    String clnameshipping = MyHelper.getValue(etShippingCustomerLastName.getText().toString());
                    String phoneshipping = MyHelper.getValue(etShippingCustomerPhone.getText().toString());
                    String pinshipping = MyHelper.getValue(etShippingCustomerPIN.getText().toString());
                    String address1shipping = MyHelper.getValue(etShippingCustomerAddress1.getText().toString());
                    String address2shipping = MyHelper.getValue(etShippingCustomerAddress2.getText().toString());
                    String cityshipping = MyHelper.getValue(etShippingCustomerCity.getText().toString());
                    String stateshipping = MyHelper.getValue(etShippingCustomerState.getText().toString());
                    String gstin = MyHelper.getValue(etCustomerGSTIN.getText().toString());
                    String validationError = "";
                    if (cfname.trim().length() == 0 || cfname.length() < 3) {
                        validationError = "Enter First name in billing address";
                    } else if (clname.trim().length() == 0 || clname.length() < 3) {
                        validationError = "Enter Last name in billing address";
                    } else if (phone.trim().length() == 0 || phone.length() != 10) {
                        validationError = "Enter 10 digits mobile number in billing address";
                    } else if (pin.trim().length() == 0 || pin.length() != 6) {
                        validationError = "Enter 6 digits PIN in billing address";
                    } else if (address1.trim().length() == 0 || address1.length() < 5) {
                        validationError = "Enter address 1 in billing address";
                    } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        validationError = "Enter valid email";
                    } else if (cfnameshipping.trim().length() == 0 || cfnameshipping.length() < 3) {
                        validationError = "Enter First name in shipping address";
                    } else if (clnameshipping.trim().length() == 0 || clnameshipping.length() < 3) {
                        validationError = "Enter Last name in shipping address";
                    } else if (phoneshipping.trim().length() == 0 || phoneshipping.length() != 10) {
                        validationError = "Enter 10 digits mobile number in shipping address";
                    } else if (pinshipping.trim().length() == 0 || pinshipping.length() != 6) {
                        validationError = "Enter 6 digits PIN in shipping address";
                    } else if (address1shipping.trim().length() == 0 || address1shipping.length() < 5) {
                        validationError = "Enter address 1 in shipping address";
                    }
                    if (validationError.equals("")) {
                        JSONObject addressBill = new JSONObject();
                        try {
                            addressBill.put("cfname", cfname);
                            addressBill.put("clname", clname);
                            addressBill.put("phone", phone);
                            addressBill.put("email", email);
                            addressBill.put("pin", pin);
                            addressBill.put("address1", address1);
                            addressBill.put("address2", address2);
                            addressBill.put("city", city);
                            addressBill.put("state", state);
                            addressBill.put("havegstn", cbihavegtsin.isChecked() ? valueYes : valueNo);
                            addressBill.put("gstin", gstin);
                            addressBill.put("billingshippingsame", valueNo);
                            addressBill.put("cfnameshipping", cfnameshipping);
                            addressBill.put("clnameshipping", clnameshipping);
                            addressBill.put("phoneshipping", phoneshipping);
                            addressBill.put("pinshipping", pinshipping);
                            addressBill.put("address1shipping", address1shipping);
                            addressBill.put("address2shipping", address2shipping);
                            addressBill.put("cityshipping", cityshipping);
                            addressBill.put("stateshipping", stateshipping);
                            String inventoryStr = addressBill.toString();
                            SharedPreferences.Editor edt = pref.edit();
                            edt.putBoolean(prAddressSet, true);
                            edt.putString(prAddress, inventoryStr);
                            edt.apply();
                            setAddressDetails();
                            dialogAddress.dismiss();
                        } catch (JSONException jse) {
                            jse.printStackTrace();
                        }
                    } else {
                        MyDialog.showShortToast(Premium.this, validationError);
                    }
                }
            }
        });


        // Both checkbox listeners are attached after the prefill, so the setChecked calls above do
        // not fire them. That is why the prefill sets the GSTIN and shipping visibility itself.
        cbihavegtsin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cbihavegtsin.isChecked()) {
                    etCustomerGSTIN.setVisibility(View.VISIBLE);
                } else {
                    etCustomerGSTIN.setVisibility(View.GONE);
                }
            }
        });

        // Toggling this box only shows or hides the shipping card and retitles the billing
        // section; the shipping fields keep their text either way.
        cbBillingSameShipping.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cbBillingSameShipping.isChecked()) {
                    cdvShippingAddress.setVisibility(View.GONE);
                    txtBillingDetails.setText(Html.fromHtml("<b>Billing and Shipping address</b>"));
                } else {
                    cdvShippingAddress.setVisibility(View.VISIBLE);
                    txtBillingDetails.setText(Html.fromHtml("<b>Billing address</b>"));
                }
            }
        });
    }

    /**
     * Parses the "premium" preference only when it is longer than 10 characters; shorter values,
     * including the empty default, keep the built-in prices and URLs. A malformed string fails in
     * the JSONObject constructor, so nothing is changed. Each spec URL is replaced only when the
     * value is not "same" and URLUtil accepts it, so an absent key keeps the default.
     */
    private void getPremiumValues() {
        if(premium.length() > 10) {
            try {
                JSONObject jsonPremium = new JSONObject(premium);
                prTitle = getJSValue(jsonPremium,"prtitle");
                prGST = getJSValue(jsonPremium,"prgst");
                pr2Inch = getJSValue(jsonPremium,"pr2inch");
                pr2InchTitle = getJSValue(jsonPremium,"pr2inchtitle");
                pr2InchImgUrl = getJSValue(jsonPremium,"pr2inchimgurl");

                orderPlacedDescription = getJSValue(jsonPremium,"orderplaceddesc");

                prDesc = getJSValue(jsonPremium,"prdesc");
                cod = getJSValue(jsonPremium,"cod");
                // Numeric fields pass through MyHelper.getValueInteger, which receives an empty
                // string when a key is absent.
                codCharge = MyHelper.getValueInteger(getJSValue(jsonPremium,"codcharge"));
                pr2InchPrice = MyHelper.getValueInteger(getJSValue(jsonPremium,"pr2inchprice"));
                pr2InchMRP = MyHelper.getValueInteger(getJSValue(jsonPremium,"pr2inchmrp"));
                String cpr2InchUrl = getJSValue(jsonPremium,"pr2inchurl");
                if(!cpr2InchUrl.equals("same")) { if(URLUtil.isValidUrl(cpr2InchUrl)) { url2InchPrinter = cpr2InchUrl; } }
                pr3Inch = getJSValue(jsonPremium,"pr3inch");
                pr3InchTitle = getJSValue(jsonPremium,"pr3inchtitle");
                pr3InchImgUrl = getJSValue(jsonPremium,"pr3inchimgurl");
                pr3InchPrice = MyHelper.getValueInteger(getJSValue(jsonPremium,"pr3inchprice"));
                pr3InchMRP = MyHelper.getValueInteger(getJSValue(jsonPremium,"pr3inchmrp"));
                String cpr3InchUrl = getJSValue(jsonPremium,"pr3inchurl");
                if(!cpr3InchUrl.equals("same")) { if(URLUtil.isValidUrl(cpr3InchUrl)) { url3InchPrinter = cpr3InchUrl; } }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the value under key as text, or an empty string when the key is absent or getString
     * throws. Android's org.json returns numbers and booleans here in their text form, so a
     * "codcharge" of 200 reads as "200".
     */
    private static String getJSValue(JSONObject js, String key) {
        String returnVal = "";
        if(js.has(key)) { try { returnVal = js.getString(key); } catch (JSONException e) { e.printStackTrace(); } }
        return returnVal;
    }
}
