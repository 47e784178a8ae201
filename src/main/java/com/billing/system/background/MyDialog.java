/*
 * Static dialog helpers for a billing app. They cover generic message, confirm, input and web-view
 * dialogs, a server licence check by device id, and admin, purchase and auto-time gates. They also
 * drive a chain of screens that browse, add, edit and delete customer areas and customers in
 * SQLite, show payment history, record direct payments and print. The customer screens share a
 * static activity, context, database, preferences and currency, which showCustomerRecords or
 * allCustomerRecordsHistory must set first. Screens hand over by dismissing themselves and calling
 * the next one. Generic dialogs report choices through AlertMagnatic or TextBoxInputs callbacks,
 * and network calls run on a Thread that posts back with runOnUiThread.
 */
package com.billing.system.background;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.billing.system.MainActivity;
import com.billing.system.R;
import com.billing.system.constants.MyConstants;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.billing.system.helpers.SqliteHelper;
import com.billing.system.interfaces.AlertMagnatic;
import com.billing.system.interfaces.TextBoxInputs;
import com.billing.system.purchases.CustomAppPurchasedUsers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is abstract and made only of static members, so it needs no instance. Being abstract
 * also lets it declare AlertMagnatic and TextBoxInputs without implementing their methods. The
 * dialog methods take anonymous implementations of those interfaces from the caller instead.
 */
public abstract class MyDialog implements AlertMagnatic, TextBoxInputs {

    /**
     * Default shared preferences, reassigned by the entry points and by the admin and purchase
     * checks. modifyCustomerArea, showCustomerPaymentsHistory, showCustomerRecordNPaymentsHistory,
     * customerDirectPay, directPaySuccess and getCustomerOrdersHistoryHeaderHTML read it without
     * fetching it themselves. They therefore need an earlier call that set it.
     */
    private static SharedPreferences pref;
    /**
     * Activity and context captured by purchaseApp, showCustomerRecords and
     * allCustomerRecordsHistory. The account-chooser callback and the customer helpers reach the
     * UI through these rather than through parameters. They therefore point at whichever screen
     * called an entry point last.
     */
    static Activity dialogAct;
    static Context dialogContext;
    /**
     * Opened writable by the two customer entry points, falling back to read-only if opening for
     * write throws. In read-only mode the deletes, inserts and updates below cannot write.
     */
    static SQLiteDatabase myDatabase;
    /**
     * Currency prefix used in the history and direct-pay amounts. Only showCustomerRecords loads
     * it from the currency preference, so a session entered through allCustomerRecordsHistory
     * keeps whatever an earlier call left, starting empty.
     */
    static String currency = "";
    static boolean createdBitmap;

    /**
     * Starts the purchase flow. It stores the activity and context statically because the later
     * account-chooser result arrives in selectedGAcc4Purchase without them, then runs the
     * device-id licence check.
     */
    public static void purchaseApp(Activity act, Context con) {
        dialogAct = act;
        dialogContext = con;
        checkIfValidCustomAppPurchasedUserDeviceId(act, con);
    }

    /**
     * Receives the Google account picked in the chooser and records it through
     * CustomAppPurchasedUsers, then reads that class's static purchased flag. A purchased account
     * gets a thank-you dialog whose two messages are joined by two HTML line breaks; otherwise the
     * network check runs. It uses dialogAct and dialogContext, so purchaseApp must have run before
     * it.
     */
    public static void selectedGAcc4Purchase(String googleAccountName) {
        CustomAppPurchasedUsers obj = new CustomAppPurchasedUsers();
        obj.saveCustomPurchasedUsers(dialogAct, googleAccountName);
        // check if user purchased
        if (CustomAppPurchasedUsers.isUserCustomAppPurchased()) {
            showDialog(dialogAct, dialogContext.getString(R.string.thank_you), dialogContext.getString(R.string.purchaseAlreadyMade) + "<br /><br />" + dialogContext.getString(R.string.purchaseAlreadyMade1));
            return;
        } else {
            checkIfPalyStorePurchase(dialogAct, dialogContext);
        }
    }

    /**
     * Checks connectivity through CheckNetwork and shows a no-network dialog when offline.
     */
    private static void checkIfPalyStorePurchase(Activity act, Context con) {
        CheckNetwork obj = new CheckNetwork(act);
        if (obj.isConnected()) {
        } else {
            MyDialog.showDialog(act, act.getString(R.string.unable_to_process), act.getString(R.string.no_network_connection));
        }
    }

    /**
     * Asks the licence server whether this device id holds a purchase. The request runs on a new
     * Thread because Android forbids network access on the main thread. The reply is handled
     * inside runOnUiThread because dialogs and views may only be touched there. A success reply
     * stores the purchase flag and licence details and thanks the user. A null reply or any other
     * response value shows the subscription notice and opens the Google account chooser.
     */
    private static void checkIfValidCustomAppPurchasedUserDeviceId(Activity act, Context con) {
        new Thread(new Runnable() {
            public void run() {
                ServerConnection controller = new ServerConnection();
                // Sends the device id from MyHelper together with a fixed string. A null result is
                // handled exactly like an unlicensed device.
                final JSONObject jsonResponse = controller
                        .checkIfAppPurchasedByDeviceId(
                                "https://www.billing-vendor.example/myfiles/billingapp/customapppurchasenew.php",
                                con, "hTgs", MyHelper.getDeviceId(con));
                act.runOnUiThread(new Runnable() {
                    public void run() {
                        boolean showSubscriptionPopup = false;
                        if (jsonResponse != null) {
                            // All four keys are read before response is compared. A reply missing
                            // any of them therefore throws JSONException, which is only logged,
                            // and showSubscriptionPopup stays false, so the user sees no dialog at
                            // all.
                            try {
                                final String response = jsonResponse.getString("response");
                                final String actDate = jsonResponse.getString("actdate");
                                final String expDate = jsonResponse.getString("expdate");
                                final String licenseName = jsonResponse.getString("name");
                                if (response.equals("success")) {
                                    pref = PreferenceManager.getDefaultSharedPreferences(con);
                                    // Marks the app purchased with purchase type 0, plus the
                                    // licence name and activation and expiry strings exactly as
                                    // received. apply makes the values visible in memory at once
                                    // and writes them to disk in the background.
                                    pref.edit().putBoolean(MyAppHelper.getPurchaseKey(), true)
                                            .putInt("purchasetype", 0)
                                            .putString("licensename", licenseName)
                                            .putString("licenseactdate", actDate)
                                            .putString("licenseexpdate", expDate)
                                            .apply();
                                    showDialog(act, con.getString(R.string.thanks4purchase), con.getString(R.string.alreadypurchasesoftware));
                                } else {
                                    showSubscriptionPopup = true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            showSubscriptionPopup = true;
                        }
                        // The subscription notice and the account chooser are started together, so
                        // the chooser activity opens over the notice rather than after the user
                        // closes it.
                        if (showSubscriptionPopup) {
                            showDialog(act, con.getString(R.string.buy_subscription), "You do not have any active subscription");
                            // Not licensed by device id: the licence by Google account follows (request 100 -> selectedGAcc4Purchase).
                            act.startActivityForResult(AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null), 100);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * One-button message dialog in the dialogtheme style. desc is parsed as HTML, so tags such as
     * <br /> and <b> render, and literal < or & characters in plain text may be altered. OK only
     * dismisses. Back also closes the dialog because it is cancelable.
     */
    public static void showDialog(Activity act, String title, String desc) {
        final Dialog promptsView = new Dialog(act, R.style.dialogtheme);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE); // before
        // adding content
        promptsView.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        promptsView.setContentView(R.layout.custom_dialog);
        promptsView.setCancelable(true);
        promptsView.show();
        TextView txtCustomDialogTitle = (TextView) promptsView
                .findViewById(R.id.txtCustomDialogTitle);
        TextView txtCustomDialogText = (TextView) promptsView
                .findViewById(R.id.txtCustomDialogText);
        txtCustomDialogTitle.setText(title);
        txtCustomDialogText.setText(Html.fromHtml(desc));
            /**
             * allows to make the links clickable
             */
            txtCustomDialogText.setMovementMethod(LinkMovementMethod
                    .getInstance());
            Button btnCustomDialogOk = (Button) promptsView
                    .findViewById(R.id.btnCustomDialogOk);
            btnCustomDialogOk.setText(act.getString(R.string.ok));
            btnCustomDialogOk.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    promptsView.dismiss();

                }
            });
            Button btnCustomDialogCancel = (Button) promptsView
                    .findViewById(R.id.btnCustomDialogCancel);
            // Hiding the cancel button leaves OK as the only button.
            btnCustomDialogCancel.setVisibility(View.GONE);

    }

    /**
     * Same one-button layout as showDialog, but without the dialogtheme style and with desc set as
     * literal text. Any HTML tags therefore appear as written, and links are not made tappable.
     */
    public static void showDialogPlainText(Activity act, String title,
                                           String desc) {
        final Dialog promptsView = new Dialog(act);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE); // before
        // adding content
        promptsView.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        promptsView.setContentView(R.layout.custom_dialog);
        promptsView.setCancelable(true);
        promptsView.show();
        TextView txtCustomDialogTitle = (TextView) promptsView
                .findViewById(R.id.txtCustomDialogTitle);
        TextView txtCustomDialogText = (TextView) promptsView
                .findViewById(R.id.txtCustomDialogText);
        txtCustomDialogTitle.setText(title);
        txtCustomDialogText.setText(desc);
        Button btnCustomDialogOk = (Button) promptsView
                .findViewById(R.id.btnCustomDialogOk);
        btnCustomDialogOk.setText(act.getString(R.string.ok));
        btnCustomDialogOk.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                promptsView.dismiss();

            }
        });
        Button btnCustomDialogCancel = (Button) promptsView
                .findViewById(R.id.btnCustomDialogCancel);
        btnCustomDialogCancel.setVisibility(View.GONE);
    }

    /**
     * Both toast helpers take any Context, so non-activity callers can use them, and show the text
     * verbatim.
     */
    public static void showShortToast(Context con, String text) {
        Toast.makeText(con, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context con, String text) {
        Toast toast = Toast.makeText(con, text,
                Toast.LENGTH_LONG);

        toast.show();
    }

    /**
     * Two-button confirm dialog that reports to target, with the buttons crossed against their
     * layout ids. The view with id btnCustomDialogCancel shows okbtnTitle and calls
     * PositiveMethod; btnCustomDialogOk shows cancelbtnTitle and calls NegativeMethod. Each passes
     * a null DialogInterface and its own view id, and dismisses before calling back. When
     * cancelable is true, back closes the dialog without calling target, so callers get no
     * callback at all in that case.
     */
    public static void getConfirmDialog(Context con, String title, String desc,
                                        String okbtnTitle, String cancelbtnTitle, boolean cancelable,
                                        final AlertMagnatic target) {

        final Dialog promptsView = new Dialog(con, R.style.dialogtheme);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE); // before
        // adding content
        promptsView.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        promptsView.setContentView(R.layout.custom_dialog);
        promptsView.setCancelable(cancelable);
        promptsView.show();
        TextView txtCustomDialogTitle = (TextView) promptsView
                .findViewById(R.id.txtCustomDialogTitle);
        TextView txtCustomDialogText = (TextView) promptsView
                .findViewById(R.id.txtCustomDialogText);
        txtCustomDialogTitle.setText(title);
        // desc goes through Html.fromHtml, so callers break lines with <br />. Raw newlines and
        // tabs collapse into ordinary spaces.
        txtCustomDialogText.setText(Html.fromHtml(desc));
            /**
             * allows to make the links clickable
             */
            txtCustomDialogText.setMovementMethod(LinkMovementMethod
                    .getInstance());

        Button btnCustomDialogCancel = (Button) promptsView
                .findViewById(R.id.btnCustomDialogCancel);
        btnCustomDialogCancel.setText(okbtnTitle);
        btnCustomDialogCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                promptsView.dismiss();
                target.PositiveMethod(null, btnCustomDialogCancel.getId());
            }
        });

        Button btnCustomDialogOk = (Button) promptsView
                .findViewById(R.id.btnCustomDialogOk);
        btnCustomDialogOk.setText(cancelbtnTitle);
        btnCustomDialogOk.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                promptsView.dismiss();
                target.NegativeMethod(null, btnCustomDialogOk.getId());
            }
        });
    }

    /**
     * Text-input dialog with an optional description, a length cap and two buttons. inputType 1
     * limits the keyboard to integers and 2 to decimals; any other value keeps the layout's own
     * input type. Blank or whitespace-only text is reported through NegativeMethod exactly like
     * cancel. Anything else reaches PositiveMethod untrimmed, so typing " 42 " delivers " 42 ".
     */
    public static void getInputDialog(Context con, String title, String desc,
                                      int inputType, int inputLimit, String okbtnTitle,
                                      String cancelbtnTitle, boolean cancelable, final TextBoxInputs myinputs) {
        final Dialog promptsView = new Dialog(con);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE); // before
        // adding content
        promptsView.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        promptsView.setContentView(R.layout.one_edittext_dialog);
        promptsView.setCancelable(cancelable);
        promptsView.show();
        TextView txtDialogTitle = (TextView) promptsView
                .findViewById(R.id.txtDialogTitle);
        TextView txtDialogDesc = (TextView) promptsView
                .findViewById(R.id.txtDesc);
        final EditText etDialog = (EditText) promptsView.findViewById(R.id.etDialog);
        txtDialogTitle.setText(title);
        // The description view is made visible only for non-empty desc; null or empty leaves it as
        // the layout defines it.
        if (desc != null && !desc.equals("")) {
            txtDialogDesc.setVisibility(View.VISIBLE);
            txtDialogDesc.setText(Html.fromHtml(desc));
        }
        if (inputType == 1) {
            etDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (inputType == 2) {
            etDialog.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        }
        // setFilters replaces any filters from the layout, leaving this LengthFilter of inputLimit
        // characters as the only one. It caps both typing and pasting.
        etDialog.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                inputLimit)});
        Button btDialogCancel = (Button) promptsView
                .findViewById(R.id.btDialogCancel);
        // As in getConfirmDialog, the view with id btDialogCancel carries the OK title and
        // submits, while btnDialogOk carries the cancel title and only reports NegativeMethod.
        btDialogCancel.setText(okbtnTitle);
        btDialogCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                promptsView.dismiss();
                String str = etDialog.getText().toString();
                if (str == null || str.trim().length() == 0) {
                    myinputs.NegativeMethod();
                } else {
                    myinputs.PositiveMethod(str);
                }
            }
        });
        Button btnDialogOk = (Button) promptsView
                .findViewById(R.id.btnDialogOk);
        btnDialogOk.setText(cancelbtnTitle);
        btnDialogOk.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                promptsView.dismiss();
                myinputs.NegativeMethod();

            }
        });
    }

    /**
     * Variant of getInputDialog that keeps the field to one line and prefills it with presetText.
     * The inputType codes, the length cap, the crossed button ids and the blank-means-negative
     * rule all behave the same.
     */
    public static void getInputDialogSingleLine(Context con, String title,
                                                String desc, String presetText, int inputType, int inputLimit,
                                                String okbtnTitle, String cancelbtnTitle, boolean cancelable,
                                                final TextBoxInputs myinputs) {
        final Dialog promptsView = new Dialog(con);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE); // before
        // adding content
        promptsView.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        promptsView.setContentView(R.layout.one_edittext_dialog);
        promptsView.setCancelable(cancelable);
        promptsView.show();
        TextView txtDialogTitle = (TextView) promptsView
                .findViewById(R.id.txtDialogTitle);
        TextView txtDialogDesc = (TextView) promptsView
                .findViewById(R.id.txtDesc);
        final EditText etDialog = (EditText) promptsView.findViewById(R.id.etDialog);
        etDialog.setMaxLines(1);
        etDialog.setText(presetText);
        txtDialogTitle.setText(title);
        if (desc != null && !desc.equals("")) {
            txtDialogDesc.setVisibility(View.VISIBLE);
            txtDialogDesc.setText(Html.fromHtml(desc));
        }
        if (inputType == 1) {
            etDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (inputType == 2) {
            etDialog.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        }
        etDialog.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                inputLimit)});
        Button btDialogCancel = (Button) promptsView
                .findViewById(R.id.btDialogCancel);
        btDialogCancel.setText(okbtnTitle);
        btDialogCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                promptsView.dismiss();

                String str = etDialog.getText().toString();
                if (str == null || str.trim().length() == 0) {
                    myinputs.NegativeMethod();
                } else {
                    myinputs.PositiveMethod(str);
                }
            }
        });
        Button btnDialogOk = (Button) promptsView
                .findViewById(R.id.btnDialogOk);
        btnDialogOk.setText(cancelbtnTitle);
        btnDialogOk.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                promptsView.dismiss();
                myinputs.NegativeMethod();

            }
        });

    }

    /**
     * Shows HTML desc in a WebView created here and added to the layout's llout container, with a
     * close icon, an optional print icon and one text button. The window is widened to full width
     * after show. Each control's callback depends on which title equals the print string, so
     * callers request a print action by passing that string as one of the two titles.
     */
    public static void webViewDialog(Context con, String title, String desc,
                                     String okbtnTitle, String cancelbtnTitle, boolean cancelable,
                                     boolean replacehr, final AlertMagnatic target) {
        final Dialog promptsView = new Dialog(con);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE); // before
        // adding content
        promptsView.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        promptsView.setContentView(R.layout.webview_dialog);
        promptsView.setCancelable(cancelable);
        promptsView.show();
        TextView txtCustomDialogTitle = (TextView) promptsView
                .findViewById(R.id.txtCustomDialogTitle);
        LinearLayout llout = (LinearLayout) promptsView.findViewById(R.id.llout);
        // The WebView is built with this context at runtime rather than taken from the layout. It
        // fills the container's width and wraps its content height.
        WebView myWebView = new WebView(con);
        myWebView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        txtCustomDialogTitle.setText(title);
        if (replacehr) {
            // replaceAll treats its pattern as a regex, but "<hr />" contains no special
            // characters, so only that exact spelling is removed. Variants such as "<hr/>" or
            // "<hr>" remain.
            myWebView.loadDataWithBaseURL(null, desc.replaceAll("<hr />", ""),
                    "text/html", "utf-8", null);
        } else {
            myWebView.loadDataWithBaseURL(null, desc, "text/html", "utf-8",
                    null);
        }

        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(con);
        // The web text shares the normal font size preference of multilingual printing, 12 when
        // unset.
        int fontsize = pref.getInt("multilingualprintnormalfontsize", 12);
        myWebView.getSettings().setDefaultFontSize(fontsize);

        llout.addView(myWebView);
        // Changing the width/height of dialog
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = promptsView.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        AppCompatImageView imgClose = (AppCompatImageView) promptsView
                .findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                promptsView.dismiss();
            }
        });
        final AppCompatImageView imgPrint = (AppCompatImageView) promptsView
                .findViewById(R.id.imgPrint);

        // The print icon fires the callback of whichever title is the print string, and does not
        // dismiss, so printing can be repeated. If both titles are print, only the okbtnTitle
        // branch runs. If neither is, the icon keeps its layout state and gets no listener.
        if (okbtnTitle.equals(con.getString(R.string.print))) {
            imgPrint.setVisibility(View.VISIBLE);
            imgPrint.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    target.PositiveMethod(null, imgPrint.getId());
                }
            });
        } else if (cancelbtnTitle.equals(con.getString(R.string.print))) {
            imgPrint.setVisibility(View.VISIBLE);
            imgPrint.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    target.NegativeMethod(null, imgPrint.getId());
                }
            });
        }
        // The other title is the dialog's button (e.g. "Run" of the day end, "Detailed" of stock updates).
        final boolean printIsOk = okbtnTitle.equals(con.getString(R.string.print));
        // The remaining title goes on this button, and its callback is the opposite of the print
        // one. With okbtnTitle print and cancelbtnTitle Run, the button reads Run, dismisses and
        // calls NegativeMethod. With okbtnTitle Close and cancelbtnTitle print, it reads Close and
        // calls PositiveMethod. With neither being print, it shows okbtnTitle and calls
        // PositiveMethod.
        Button btnOther = (Button) promptsView.findViewById(R.id.btnCustomDialogOk);
        btnOther.setText(printIsOk ? cancelbtnTitle : okbtnTitle);
        btnOther.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                promptsView.dismiss();
                if (printIsOk) target.NegativeMethod(null, v.getId());
                else target.PositiveMethod(null, v.getId());
            }
        });
        promptsView.findViewById(R.id.btnCustomDialogCancel).setVisibility(View.GONE);
    }

    /**
     * Shows HTML in the layout's WebView with up and down arrows and two buttons. pageUp(true) and
     * pageDown(true) jump straight to the top or bottom of the content rather than moving one
     * page. The OK button fires PositiveMethod and is hidden when closebutton is false; the cancel
     * button fires NegativeMethod. Both buttons dismiss the dialog before calling back.
     */
    public static void webViewTopBottomDialog(Context con, String title,
                                              String desc, String okbtnTitle, String cancelbtnTitle,
                                              boolean cancelable, boolean closebutton, final AlertMagnatic target) {
        final Dialog promptsView = new Dialog(con);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE); // before
        // adding content
        promptsView.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        promptsView.setContentView(R.layout.webviewupdownarrows);
        promptsView.setCancelable(cancelable);
        promptsView.show();
        TextView txtCustomDialogTitle = (TextView) promptsView
                .findViewById(R.id.txtCustomDialogTitle);
        AppCompatImageView imgUpArrow = (AppCompatImageView) promptsView
                .findViewById(R.id.imgUpArrow);
        AppCompatImageView imgDownArrow = (AppCompatImageView) promptsView
                .findViewById(R.id.imgDownArrow);
        final WebView webViewContent = (WebView) promptsView.findViewById(R.id.webViewContent);
        txtCustomDialogTitle.setText(title);
        webViewContent.loadDataWithBaseURL(null, desc, "text/html", "utf-8",
                null);
        imgUpArrow.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                webViewContent.pageUp(true);
            }
        });
        imgDownArrow.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                webViewContent.pageDown(true);
            }
        });
        Button btnCustomDialogOk = (Button) promptsView
                .findViewById(R.id.btnCustomDialogOk);
        btnCustomDialogOk.setText(okbtnTitle);
        if (!closebutton) {
            btnCustomDialogOk.setVisibility(View.GONE);
        }
        btnCustomDialogOk.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                promptsView.dismiss();
                target.PositiveMethod(null, btnCustomDialogOk.getId());
            }
        });
        Button btnCustomDialogCancel = (Button) promptsView
                .findViewById(R.id.btnCustomDialogCancel);
        btnCustomDialogCancel.setText(cancelbtnTitle);
        btnCustomDialogCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                promptsView.dismiss();
                target.NegativeMethod(null, btnCustomDialogCancel.getId());
            }
        });

    }

    /**
     * Entry point of the customer-records screens. It captures the activity and context, loads
     * preferences and currency, and opens the database. It then lists every customer area with a
     * live search: tapping an area opens its customers, and long-pressing offers deletion. Its
     * buttons add an area or list all customers. If an area was open last time, that area's
     * customer list is reopened on top straight away.
     */
    public static void showCustomerRecords(Activity act, Context con) {
        dialogAct = act;
        dialogContext = con;
        pref = PreferenceManager.getDefaultSharedPreferences(con);
        currency = pref.getString("currency", "");
        SqliteHelper mHelper = new SqliteHelper(con);
        try {
            // A writable database is needed for the deletes and inserts reached from these
            // screens. The readable fallback still allows browsing when opening for write throws.
            myDatabase = mHelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            myDatabase = mHelper.getReadableDatabase();
        }
        final Dialog promptsView = new Dialog(con);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE); // before
        // adding content
        promptsView.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        promptsView.setContentView(R.layout.onelistview);
        promptsView.setCancelable(true);
        promptsView.show();
        TextView txtCustomDialogTitle = (TextView) promptsView
                .findViewById(R.id.txtCustomDialogTitle);
        TextView txtCustomDialogText = (TextView) promptsView
                .findViewById(R.id.txtCustomDialogText);
        txtCustomDialogTitle.setText(R.string.customer_records);
        String[] columns = new String[]{"_id", "name"};
        // Areas are read once when the dialog opens. The search only filters this in-memory copy,
        // so rows added meanwhile appear only after reopening.
        final Cursor cursor = myDatabase.query("customerarea", columns, null,
                null, null, null, null, null);
        // With no areas, the message asks the user to create one and the list stays empty. The
        // add-area and all-records buttons below are still wired.
        if (cursor.getCount() == 0) {
            txtCustomDialogText.setText(Html.fromHtml("<font color='"
                    + con.getResources().getColor(R.color.custom_dialog_desc)
                    + "'>" + "<b>" + dialogAct.getString(R.string.createarea2addcrecords) + "</b>"
                    + "</font>"));
        } else {
            final ArrayList<String> myAreaList = new ArrayList<>();
            final ArrayList<Integer> myAreaIdList = new ArrayList<>();
            final ArrayList<String> myAreaList1 = new ArrayList<>();
            final ArrayList<Integer> myAreaIdList1 = new ArrayList<>();
            txtCustomDialogText.setText(Html.fromHtml("<font color='"
                    + con.getResources().getColor(R.color.custom_dialog_desc)
                    + "'>" + "<b>" + dialogAct.getString(R.string.selectarea2addcrecords) + "</b>"
                    + "</font>"));
            // The do-while reads the first row without checking the result of moveToFirst. That is
            // valid only because the count is known to be non-zero here.
            cursor.moveToFirst();
            do {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String areaName = cursor.getString(cursor.getColumnIndex("name"));
                myAreaIdList.add(id);
                myAreaList.add(areaName);
            } while (cursor.moveToNext());
            final EditText etSearchEntries = (EditText) promptsView
                    .findViewById(R.id.etSearchEntries);
            etSearchEntries.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                // Rebuilds the filtered lists on every text change. Pattern.quote makes the query
                // literal, and find with CASE_INSENSITIVE gives a substring match: "no" keeps
                // North and Casino, while "." keeps only names containing a dot. An empty query
                // matches every area. myAreaList1 and myAreaIdList1 are filled in step, so one
                // list position indexes both.
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    myAreaList1.clear();
                    myAreaIdList1.clear();
                    for (int i = 0; i < myAreaList.size(); i++) {
                        Pattern pattern = Pattern.compile(
                                Pattern.quote(s.toString()),
                                Pattern.CASE_INSENSITIVE);
                        Matcher matcher = pattern
                                .matcher(myAreaList.get(i));
                        boolean matchfound = matcher.find();
                        if (matchfound) {
                            myAreaList1.add(myAreaList.get(i));
                            myAreaIdList1.add(myAreaIdList.get(i));
                        }
                    }
                    // A fresh adapter and fresh listeners are attached on each change. They read
                    // the current filtered lists, so tapped positions always refer to what is
                    // displayed.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            con, R.layout.menuitems, R.id.item, myAreaList1);
                    ListView myOperationslst = (ListView) promptsView
                            .findViewById(R.id.myList);
                    myOperationslst.setAdapter(adapter);
                    // After confirmation, deletes the long-pressed area row by id, then closes the
                    // cursor and this dialog instead of refreshing it. Only the customerarea row
                    // is removed; customers that pointed to it stay in customers. The inner JOIN
                    // in allCustomerRecords then leaves those customers out.
                    myOperationslst.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                            String dialogdesc = dialogAct.getString(R.string.reallyRemoveCustomerArea)
                                    + "\n\n\t" + dialogAct.getString(R.string.area_name) + ": " + myAreaList1.get(position);
                            getConfirmDialog(con, "Remove Entry?",
                                    dialogdesc,
                                    dialogAct.getString(R.string.yes),
                                    dialogAct.getString(R.string.no), true,
                                    new AlertMagnatic() {

                                        public void PositiveMethod(
                                                DialogInterface dialog,
                                                int id) {
                                            String table_name = "customerarea";
                                            String where = "_id"
                                                    + "="
                                                    + myAreaIdList1
                                                    .get(position);
                                            myDatabase.execSQL("DELETE FROM " + table_name
                                                    + " WHERE " + where);
                                            cursor.close();
                                            promptsView.dismiss();
                                            showLongToast(con, dialogAct.getString(R.string.customer_area_deleted));
                                        }

                                        public void NegativeMethod(
                                                DialogInterface dialog,
                                                int id) {
                                        }
                                    });
                            // Returning true consumes the long press, so the item click listener
                            // does not also run for it.
                            return true;
                        }
                    });
                    myOperationslst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // modifyCustomerArea opens over this list, which stays open
                            // underneath.
                            modifyCustomerArea(myAreaIdList1.get(position), myAreaList1.get(position));
                        }
                    });
                }
            });
            // setText on the search box runs the watcher once, filling the list with every area
            // before the user types.
            etSearchEntries.setText("");
            // show_area_records holds the id of the area last opened by modifyCustomerArea and is
            // cleared by tapping that screen's title. When it is set and the area still exists,
            // that area's customers open over this list. An id whose area was deleted returns zero
            // rows and is skipped.
            String areaId = pref.getString("show_area_records", "");
            if (!areaId.equals("")) {
                String selectQuery = "SELECT name FROM customerarea WHERE " + "_id"
                        + "=" + areaId;
                Cursor cursor1 = myDatabase.rawQuery(selectQuery, null);
                if (cursor1.getCount() == 1) {
                    cursor1.moveToFirst();
                    String areaName = cursor1.getString(cursor1.getColumnIndex("name"));
                    modifyCustomerArea(Long.parseLong(areaId), areaName);
                }
                cursor1.close();
            }

        }

        final Button btnCustomDialogOk = (Button) promptsView
                .findViewById(R.id.btnCustomDialogOk);
        btnCustomDialogOk.setText(R.string.add_area);
        btnCustomDialogOk.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The list is dismissed before moving on. After adding an area and customer, the
                // user therefore returns to wherever showCustomerRecords was called from, not to
                // this list.
                promptsView.dismiss();
                addCustomerArea();
            }
        });
        final Button btnCustomDialogCancel = (Button) promptsView
                .findViewById(R.id.btnCustomDialogCancel);
        btnCustomDialogCancel.setText(R.string.allrecords);
        btnCustomDialogCancel
                .setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        promptsView.dismiss();
                        allCustomerRecords();
                    }
                });
    }
    /**
     * Lists every customer with its area name, searchable by name or code. Tapping opens the
     * customer record, and long-pressing offers deletion. It relies on myDatabase, dialogAct and
     * dialogContext having been set by showCustomerRecords.
     */
    protected static void allCustomerRecords() {
        final Dialog promptsView = new Dialog(dialogContext);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE); // before
        // adding content
        promptsView.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        promptsView.setContentView(R.layout.onelistview);
        promptsView.setCancelable(true);
        promptsView.show();
        TextView txtCustomDialogTitle = (TextView) promptsView
                .findViewById(R.id.txtCustomDialogTitle);
        TextView txtCustomDialogText = (TextView) promptsView
                .findViewById(R.id.txtCustomDialogText);
        txtCustomDialogTitle.setText(R.string.allcustomerrecords);
        txtCustomDialogText.setText("");

        RadioGroup radioType = (RadioGroup) promptsView.findViewById(R.id.radioType);
        radioType.setVisibility(View.VISIBLE);
        final RadioButton rdBtnType1 = (RadioButton) promptsView.findViewById(R.id.rdBtnType1);
        final RadioButton rdBtnType2 = (RadioButton) promptsView.findViewById(R.id.rdBtnType2);
        rdBtnType1.setText("Name");
        rdBtnType2.setText("Code");
        rdBtnType1.setChecked(true);

        // The inner JOIN drops customers whose customerareaid matches no area row. It also
        // supplies the area name as areaname for the record screen.
        String selectQuery = "SELECT customers.*,customerarea.name AS areaname FROM customers JOIN customerarea ON customerarea._id=customers.customerareaid";
        final Cursor cursor = myDatabase.rawQuery(selectQuery, null);
        if (cursor.getCount() == 0) {
            txtCustomDialogText.setText(Html.fromHtml("<font color='"
                    + dialogContext.getResources().getColor(R.color.custom_dialog_desc)
                    + "'>" + "<b>" + dialogAct.getString(R.string.nocustomerecords) + "</b>"
                    + "</font>"));
        } else {
            txtCustomDialogText.setVisibility(View.GONE);
            final ArrayList<String> myCustomerAreaList = new ArrayList<>();
            final ArrayList<String> myCustomerAreaList1 = new ArrayList<>();
            final ArrayList<String> myCustomerList = new ArrayList<>();
            final ArrayList<String> myCustomerCodeList = new ArrayList<>();
            final ArrayList<Integer> myCustomerIdList = new ArrayList<>();
            final ArrayList<String> myCustomerList1 = new ArrayList<>();
            final ArrayList<String> myCustomerCodeList1 = new ArrayList<>();
            final ArrayList<Integer> myCustomerIdList1 = new ArrayList<>();
            txtCustomDialogText.setText("");
            // The count is non-zero here, so reading the first row before moveToNext is valid.
            cursor.moveToFirst();
            do {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String customerName = cursor.getString(cursor.getColumnIndex("name"));
                String customerCode = cursor.getString(cursor.getColumnIndex("code"));
                String customerArea = cursor.getString(cursor.getColumnIndex("areaname"));
                myCustomerIdList.add(id);
                myCustomerList.add(customerName);
                myCustomerCodeList.add(customerCode);
                myCustomerAreaList.add(customerArea);
            } while (cursor.moveToNext());
            final EditText etSearchEntries = (EditText) promptsView
                    .findViewById(R.id.etSearchEntries);
            etSearchEntries.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    myCustomerList1.clear();
                    myCustomerIdList1.clear();
                    myCustomerCodeList1.clear();
                    myCustomerAreaList1.clear();
                    for (int i = 0; i < myCustomerList.size(); i++) {
                        String searchText = "";
                        // The radio choice is read only when the text changes. Switching between
                        // Name and Code alone does not refilter; the list updates on the next
                        // keystroke.
                        if (rdBtnType1.isChecked()) {
                            searchText = myCustomerList.get(i);
                        } else if (rdBtnType2.isChecked()) {
                            searchText = myCustomerCodeList.get(i);
                        }
                        // A row whose chosen field is null, such as a customer without a code
                        // under Code search, is skipped instead of matched.
                        if(s != null && searchText != null) {
                            Pattern pattern = Pattern.compile(
                                    Pattern.quote(s.toString()),
                                    Pattern.CASE_INSENSITIVE);
                            Matcher matcher = pattern.matcher(searchText);
                            boolean matchfound = matcher.find();
                            if (matchfound) {
                                myCustomerList1.add(myCustomerList.get(i));
                                myCustomerIdList1.add(myCustomerIdList.get(i));
                                myCustomerCodeList1.add(myCustomerCodeList.get(i));
                                myCustomerAreaList1.add(myCustomerAreaList.get(i));
                            }
                        }
                    }
                    // This ArrayAdapter form has no text view id, so the myitemlist layout must
                    // itself be a TextView. The menuitems adapters elsewhere name the inner item
                    // id instead.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(dialogContext, R.layout.myitemlist, myCustomerList1);
                    ListView myOperationslst = (ListView) promptsView.findViewById(R.id.myList);
                    myOperationslst.setAdapter(adapter);
                    myOperationslst.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                            String dialogdesc = dialogAct.getString(R.string.reallyRemoveCustomer_details)
                                    + "\n\n\t"
                                    + dialogAct.getString(R.string.customer) + " " + dialogAct.getString(R.string.name) + ": "
                                    + myCustomerList1.get(position);
                            getConfirmDialog(dialogContext, dialogAct.getString(R.string.remove) + "?",
                                    dialogdesc,
                                    dialogAct.getString(R.string.yes),
                                    dialogAct.getString(R.string.no), true,
                                    new AlertMagnatic() {
                                        public void PositiveMethod(
                                                DialogInterface dialog,
                                                int id) {
                                            // The customer row is deleted by id. The cursor and
                                            // dialog are then closed rather than refreshed, so the
                                            // change shows when the screen is reopened.
                                            String table_name = "customers";
                                            String where = "_id"
                                                    + "="
                                                    + myCustomerIdList1
                                                    .get(position);
                                            myDatabase.execSQL("DELETE FROM " + table_name
                                                    + " WHERE " + where);
                                            cursor.close();
                                            promptsView.dismiss();
                                            showLongToast(dialogContext, dialogAct.getString(R.string.customer_record_deleted));
                                        }

                                        public void NegativeMethod(
                                                DialogInterface dialog,
                                                int id) {
                                        }
                                    });
                            return true;
                        }
                    });
                    myOperationslst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Passes the joined area name so the record screen can show it without
                            // another query.
                            showCustomerRecord(myCustomerIdList1.get(position), myCustomerAreaList1.get(position));
                        }
                    });
                }
            });
            etSearchEntries.setText("");
        }

        final Button btnCustomDialogOk = (Button) promptsView
                .findViewById(R.id.btnCustomDialogOk);
        btnCustomDialogOk.setText(R.string.close);
        btnCustomDialogOk.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                promptsView.dismiss();
            }
        });
        final Button btnCustomDialogCancel = (Button) promptsView
                .findViewById(R.id.btnCustomDialogCancel);
        btnCustomDialogCancel.setVisibility(View.GONE);
    }

    /**
     * Shows the customers of one area, searchable by name. The area id is first stored in
     * show_area_records so that showCustomerRecords reopens this area next time. The title reads
     * "< area" and acts as a back control that clears that stored id. Tapping a customer opens its
     * record, long-pressing offers deletion, and the button adds a customer here. Needs pref and
     * the other statics from showCustomerRecords.
     */
    protected static void modifyCustomerArea(final long areaId, final String area) {
        final Dialog promptsView = new Dialog(dialogContext);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE); // before
        // adding content
        promptsView.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        promptsView.setContentView(R.layout.onelistview);
        promptsView.setCancelable(true);
        promptsView.show();
        // Stored as text, so area 7 becomes "7", because showCustomerRecords reads it back with
        // getString and Long.parseLong.
        pref.edit().putString("show_area_records", areaId + "").apply();
        TextView txtCustomDialogTitle = (TextView) promptsView
                .findViewById(R.id.txtCustomDialogTitle);
        TextView txtCustomDialogText = (TextView) promptsView
                .findViewById(R.id.txtCustomDialogText);
        txtCustomDialogTitle.setText("< " + area);
        // Left alignment on a single line keeps the back marker and the area name together at the
        // start of the title.
        txtCustomDialogTitle.setGravity(Gravity.LEFT);
        txtCustomDialogTitle.setSingleLine();
        String[] columns = new String[]{"_id", "name", "phone", "email",
                "address"};
        final Cursor cursor = myDatabase.query("customers", columns, "customerareaid" + "=" + areaId,
                null, null, null, null, null);
        if (cursor.getCount() == 0) {
            txtCustomDialogText.setText(Html.fromHtml("<font color='"
                    + dialogContext.getResources().getColor(R.color.custom_dialog_desc)
                    + "'>" + "<b>" + dialogContext.getString(R.string.nocustomerecords) + "!" + "</b>"
                    + "</font>"));
        } else {
            txtCustomDialogText.setVisibility(View.GONE);
            final ArrayList<String> myCustomerList = new ArrayList<>();
            final ArrayList<Integer> myCustomerIdList = new ArrayList<>();
            final ArrayList<String> myCustomerList1 = new ArrayList<>();
            final ArrayList<Integer> myCustomerIdList1 = new ArrayList<>();
            txtCustomDialogText.setText("");
            cursor.moveToFirst();
            do {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String customerName = cursor.getString(cursor.getColumnIndex("name"));
                myCustomerIdList.add(id);
                myCustomerList.add(customerName);
            } while (cursor.moveToNext());
            final EditText etSearchEntries = (EditText) promptsView
                    .findViewById(R.id.etSearchEntries);
            etSearchEntries.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                // Same literal, case-insensitive substring filter as the area list, kept in two
                // parallel lists so a tapped position maps to the right customer id.
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    myCustomerList1.clear();
                    myCustomerIdList1.clear();
                    for (int i = 0; i < myCustomerList.size(); i++) {
                        Pattern pattern = Pattern.compile(
                                Pattern.quote(s.toString()),
                                Pattern.CASE_INSENSITIVE);
                        Matcher matcher = pattern
                                .matcher(myCustomerList.get(i));
                        boolean matchfound = matcher.find();
                        if (matchfound) {
                            myCustomerList1.add(myCustomerList.get(i));
                            myCustomerIdList1.add(myCustomerIdList.get(i));
                        }
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            dialogContext, R.layout.menuitems, R.id.item, myCustomerList1);
                    ListView myOperationslst = (ListView) promptsView
                            .findViewById(R.id.myList);
                    myOperationslst.setAdapter(adapter);
                    myOperationslst
                            .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                                @Override
                                public boolean onItemLongClick(
                                        AdapterView<?> parent,
                                        View view, final int position, long id) {
                                    // This text uses <br />, which Html.fromHtml in
                                    // getConfirmDialog turns into a line break, putting the name
                                    // on its own line.
                                    String dialogdesc = dialogAct.getString(R.string.reallyRemoveCustomer_details)
                                            + "<br />"
                                            + dialogAct.getString(R.string.customer) + " " + dialogAct.getString(R.string.name) + ": "
                                            + myCustomerList1.get(position);
                                    getConfirmDialog(
                                            dialogContext, dialogAct.getString(R.string.remove) + "?",
                                            dialogdesc,
                                            dialogAct.getString(R.string.yes),
                                            dialogAct.getString(R.string.no),
                                            true, new AlertMagnatic() {

                                                public void PositiveMethod(
                                                        DialogInterface dialog,
                                                        int id) {
                                                    String table_name = "customers";
                                                    String where = "_id"
                                                            + "="
                                                            + myCustomerIdList1
                                                            .get(position);
                                                    myDatabase.execSQL("DELETE FROM " + table_name
                                                            + " WHERE " + where);
                                                    cursor.close();
                                                    promptsView.dismiss();
                                                    showLongToast(dialogContext, dialogAct.getString(R.string.customer_record_deleted));
                                                }

                                                public void NegativeMethod(
                                                        DialogInterface dialog,
                                                        int id) {
                                                }
                                            });
                                    return true;
                                }
                            });
                    myOperationslst
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int position, long id) {
                                    // The area name passed into this screen is reused for the
                                    // record, since every listed customer belongs to that area.
                                    showCustomerRecord(myCustomerIdList1.get(position), area);
                                }
                            });
                }
            });
            etSearchEntries.setText("");

        }

        // tapping the title returns to the area list and forgets the last opened area
        txtCustomDialogTitle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                promptsView.dismiss();
                // commit writes synchronously, so the cleared value is on disk before the user can
                // reopen the area list.
                pref.edit().putString("show_area_records", "").commit();
            }
        });
        final Button btnCustomDialogOk = (Button) promptsView
                .findViewById(R.id.btnCustomDialogOk);
        btnCustomDialogOk.setText(R.string.add_record);
        btnCustomDialogOk.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                promptsView.dismiss();
                // The list is dismissed first. The add form gets both the area id for the new row
                // and the area name for its header.
                addCustomerRecord(areaId, area);
            }
        });
        final Button btnCustomDialogCancel = (Button) promptsView
                .findViewById(R.id.btnCustomDialogCancel);
        btnCustomDialogCancel.setVisibility(View.GONE);
    }

    /**
     * Shows one customer's details in a confirm dialog. The positive side, labelled modify, opens
     * the edit form. The negative side, labelled orders, opens the payments history with direct
     * pay allowed. If the id matches no row, nothing is shown. Relies on myDatabase and
     * dialogContext from an entry point.
     */
    protected static void showCustomerRecord(final int customerId,
                                             final String area) {
        String[] columns = new String[]{"_id", "name", "phone", "code", "email",
                "address", "paidamount", "balanceamount"};
        final Cursor cursor = myDatabase.query("customers", columns, "_id" + "=" + customerId,
                null, null, null, null, null);
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            final String customerName = cursor
                    .getString(cursor.getColumnIndex("name"));
            final String customerPhone = cursor
                    .getString(cursor.getColumnIndex("phone"));
            final String customerCode = cursor
                    .getString(cursor.getColumnIndex("code"));
            final String customerEmail = cursor
                    .getString(cursor.getColumnIndex("email"));
            final float paidAmount = cursor
                    .getFloat(cursor.getColumnIndex("paidamount"));
            final float balanceAmount = cursor
                    .getFloat(cursor.getColumnIndex("balanceamount"));
            String address = cursor.getString(cursor.getColumnIndex("address"));
            // Addresses are stored as three lines joined by a separator string. split with limit
            // -1 keeps trailing empty parts, so "A" followed by two separators yields "A", "" and
            // "", and indexing up to 2 works. A value with fewer separators throws at the missing
            // index, and the catch then blanks the whole address.
            String[] addressPartsArray = address.split("tH5d6Bf", -1);
            try {
                address = "";
                if (addressPartsArray[0] != null) {
                    address += "<b>" + "Address: " + "</b>" + addressPartsArray[0];
                }
                // The second line is skipped when empty, but the third is appended even if empty.
                // Parts A, empty and C give the Address label, A, one break and C.
                if (addressPartsArray[1] != null && !addressPartsArray[1].equals("")) {
                    address += "<br />" + addressPartsArray[1];
                }
                if (addressPartsArray[2] != null) {
                    address += "<br />" + addressPartsArray[2];
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                address = "";
            }
            // Null columns concatenate as the text null. The address block carries its own label,
            // so it follows a plain break.
            String dialogdesc = "<b>" + "Area: " + "</b>" + area
                    + "<br />  " + "<b>" + "Code: " + "</b>" + customerCode
                    + "<br />  " + "<b>" + "Name: " + "</b>" + cursor.getString(cursor.getColumnIndex("name"))
                    + "<br />  " + "<b>" + "Phone: " + "</b>" + cursor.getString(cursor.getColumnIndex("phone"))
                    + "<br />  " + "<b>" + "Email: " + "</b>" + cursor.getString(cursor.getColumnIndex("email"))
                    + "<br />" + address;

            // Any separator still present in the assembled text is stripped before display.
            getConfirmDialog(dialogContext,
                    dialogContext.getString(R.string.customer_record)
                    , dialogdesc.replace("tH5d6Bf", ""),
                    dialogContext.getString(R.string.modify),
                    dialogContext.getString(R.string.orders),
                    true, new AlertMagnatic() {
                        public void PositiveMethod(
                                DialogInterface dialog,
                                int id) {
                            modifyCustomerRecord(customerId, area);
                        }

                        public void NegativeMethod(
                                DialogInterface dialog,
                                int id) {
                            // false leaves direct pay enabled, subject to the advance-payment rule
                            // applied in showCustomerPaymentsHistory.
                            showCustomerPaymentsHistory(customerId, customerName, customerPhone, area, paidAmount, balanceAmount, false);
                        }
                    });
        }
        // The cursor can be closed right after building the dialog because the callbacks use the
        // final copies taken above.
        cursor.close();
    }

    /**
     * Opens the payments history straight from the history list. Direct pay is disabled unless
     * customer_direct_pay_reports is true, and that preference defaults to false, so these reports
     * are read-only by default. A missing customer gives a no-entries toast instead.
     */
    protected static void showCustomerRecordNPaymentsHistory(final int customerId,
                                                             final String area) {
        String[] columns = new String[]{"_id", "name", "phone", "code", "email",
                "address", "paidamount", "balanceamount"};
        final Cursor cursor = myDatabase.query("customers", columns, "_id" + "=" + customerId,
                null, null, null, null, null);
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            final String customerName = cursor
                    .getString(cursor.getColumnIndex("name"));
            final String customerPhone = cursor
                    .getString(cursor.getColumnIndex("phone"));
            final float paidAmount = cursor
                    .getFloat(cursor.getColumnIndex("paidamount"));
            final float balanceAmount = cursor
                    .getFloat(cursor.getColumnIndex("balanceamount"));
            showCustomerPaymentsHistory(customerId, customerName, customerPhone, area, paidAmount, balanceAmount, !pref.getBoolean("customer_direct_pay_reports", false));
        } else {
            showShortToast(dialogContext, dialogContext.getString(R.string.no_entries_found));
        }
        cursor.close();
    }

    /**
     * Builds one customer's payment history twice: as HTML for the on-screen WebView and as plain
     * text stored in PlainPrintFields for the thermal printer. Payments are LEFT JOINed to orders
     * to fetch the bill number. The dialog's OK button offers direct pay or close, and its cancel
     * button prints.
     */
    protected static void showCustomerPaymentsHistory(final int customerId, final String customerName, final String customerPhone, String area, final float paidAmount, final float balanceAmount, final boolean disableDirectPay) {
        String table_name = "customerpayments";
        String selectQuery = "SELECT " + table_name + ".*," + "orders" + ".billno FROM " + table_name + " LEFT JOIN " + "orders" + " ON " + table_name + ".orderid" + "=" + "orders" + "._id WHERE " + table_name + ".customerid" + "=" + customerId;
        Cursor cursor = myDatabase.rawQuery(selectQuery, null);
        boolean allowadvancepayment = pref.getBoolean("customer_pay_advance", true);
        pref = PreferenceManager.getDefaultSharedPreferences(dialogContext);
        PlainPrint pP = new PlainPrint(dialogContext);
        // The business name, subtitle, dash line from PlainPrint and, later, the text content are
        // set on this instance. The print callback reads them back after this method has returned.
        PlainPrintFields pPF = PlainPrintFields.getInstance();
        pPF.setBusinessName(pref.getString("rname", "Billing Software POS"));
        pPF.setSubTitle("Customer Orders History");
        pPF.setFullLineDashes(pP.getDashesFullLine());
        StringBuilder sbText = new StringBuilder();
        sbText.append("Created On: " + MyHelper.getCleanedDateTime1(MyHelper.getCurrentTimeStampNoSeconds())).append("\nCustomer: " + customerName).append("\nId: " + customerId).append("\nArea: " + area);
        StringBuilder itemsText = new StringBuilder();
        double totalPaid = 0;
        String recordsNoHTML = "<p>" + "Total records:"
                + cursor.getCount() + "</p>";
        boolean displayOKBtn = true;
        // With no rows, the HTML shows only a no-entries line and the plain text gets no record
        // count.
        if (cursor.getCount() == 0) {
            String nofoundMsg = "<br />" + dialogAct.getString(R.string.no_entries_found);
            recordsNoHTML = nofoundMsg;
        } else {
            recordsNoHTML = "<p>" + "Total records:" + cursor.getCount() + "</p>";
            int i = 1;
            cursor.moveToFirst();
            do {
                // Type 1 rows are written by customerDirectPay, and type 2 is the opening-balance
                // entry written by addCustomerRecord. Any other value is treated as an order
                // payment and shows its bill number and bill amount.
                int paymentType = cursor.getInt(cursor.getColumnIndex("type"));
                String paymentTypeDesc = "";
                String billAmount = "";
                if (paymentType == 1) {
                    paymentTypeDesc = "Direct Pay";
                } else if (paymentType == 2) {
                    paymentTypeDesc = "Entry Added";
                } else {
                    // billno comes from the LEFT JOIN. A payment whose orderid matches no order
                    // gets a null bill number, which displays as #null.
                    paymentTypeDesc = "#" + cursor.getString(cursor.getColumnIndex("billno"));
                    billAmount = "<br />Bill Amount: " + MyHelper.getTwoDigitsFloat2Str(cursor.getFloat(cursor.getColumnIndex("billamount")));
                }
                String remark = cursor.getString(cursor
                        .getColumnIndex("remark"));
                // A remark stored as the literal text null is treated like a missing one.
                if (remark == null || remark.equals("null")) {
                    remark = "";
                }
                // totalPaid sums paidamount over every row. Opening-balance rows add 0 because
                // addCustomerRecord writes paidamount 0 for them.
                totalPaid += cursor.getFloat(cursor
                        .getColumnIndex("paidamount"));
                String dateTime = cursor.getString(cursor
                        .getColumnIndex("date_created"));
                // date_created must be a date and a time separated by one space, with dashes in
                // both parts: yyyy-MM-dd HH-mm-ss becomes yyyy/MM/dd HH:mm:ss. A value without a
                // space has no second part, and indexing it throws.
                String dateTimeArray[] = dateTime.split(" ");
                dateTime = dateTimeArray[0].replaceAll("-", "/") + " "
                        + dateTimeArray[1].replaceAll("-", ":");

                String itemDet = "<p>"
                        + "<span style=\"color:#FF0000;\">" + "<b>" + i + ".</b>" + "</span>"
                        + "&nbsp;&nbsp;&nbsp;"
                        + paymentTypeDesc
                        + "&nbsp;&nbsp;&nbsp;" + dateTime
                        + billAmount
                        + "<br />" + "Paid Amount: "
                        + MyHelper.getTwoDigitsFloat2Str(cursor.getFloat(cursor.getColumnIndex("paidamount")))
                        + "<br />" + "Balance Amount: "
                        + MyHelper.getTwoDigitsFloat2Str(cursor.getFloat(cursor.getColumnIndex("balanceamount")))
                        + "<br />" + "Remark: "
                        + remark
                        + "</p>";
                // Order details are fetched for every row, but only non-opening-balance rows add
                // them to the HTML.
                int orderId = cursor.getInt(cursor.getColumnIndex("orderid"));
                String orderDetails = MyHelper.getOrderDetails(dialogContext, orderId);
                String dateTimeTxt = "\n\n" + i + ". "
                        + paymentTypeDesc
                        + " " + dateTime;
                // The plain-text bill amount reuses the HTML fragment, with its <br /> turned into
                // a newline. Opening-balance rows never carry one.
                if (paymentType != 2) {
                    if (!billAmount.equals("")) {
                        dateTimeTxt = dateTimeTxt + billAmount.replaceAll("<br />", "\n");
                    }
                }
                dateTimeTxt = dateTimeTxt
                        + "\nPaid: "
                        + MyHelper.getTwoDigitsFloat2Str(cursor.getFloat(cursor.getColumnIndex("paidamount")));
                dateTimeTxt = dateTimeTxt
                        + "\nBalance: "
                        + MyHelper.getTwoDigitsFloat2Str(cursor.getFloat(cursor.getColumnIndex("balanceamount")));
                itemsText.append(dateTimeTxt);
                // getReportsPlainText is read after getOrderDetails has run for this row and is
                // appended only when non-empty.
                if (!MyHelper.getReportsPlainText().equals("")) {
                    itemsText.append("\n" + MyHelper.getReportsPlainText());
                }
                // Opening-balance rows replace the whole HTML block with a short one that keeps
                // only the number, type, date and balance.
                if (paymentType != 2) {
                    itemDet += orderDetails;
                } else {
                    itemDet = "<p>"
                            + "<span style=\"color:#FF0000;\">" + "<b>" + i + ".</b>" + "</span>"
                            + "&nbsp;&nbsp;&nbsp;"
                            + paymentTypeDesc
                            + "&nbsp;&nbsp;&nbsp;" + dateTime
                            + "<br />" + "Balance Amount: "
                            + MyHelper.getTwoDigitsFloat2Str(cursor.getFloat(cursor.getColumnIndex("balanceamount")))
                            + "</p>";
                }
                // A run of 35 asterisks separates records in the HTML, matching the run after the
                // customer header.
                for (int j = 0; j < 35; j++) {
                    itemDet += "*";
                }
                recordsNoHTML += itemDet;
                ++i;
            } while (cursor.moveToNext());
        }

        // The <p><big> opened here is closed by whichever balance branch follows.
        String customerInfoDet = "<b>" + "Customer: " + customerName
                + "<br />" + "Id: " + customerId
                + "<br />" + "Area: " + area + "</b>"
                + "<br /><p><big>" + "Total Paid: "
                + currency
                + MyHelper.getTwoDigitsFloat2Str(totalPaid);
        String customerInfoDetTxt = sbText + "\n" + "Total Paid: " + MyHelper.getTwoDigitsFloat2Str(totalPaid);
        // The sign of balanceAmount decides the summary. A negative balance means the customer
        // paid ahead; it is negated and shown in green as Advance Paid. Zero shows as a plain
        // Balance, and a positive balance shows in red. For -25.5 the label is Advance Paid with
        // 25.5 formatted by getTwoDigitsFloat2Str. The plain-text copy gets the same labels
        // without currency or colour.
        if (balanceAmount < 0) {
            customerInfoDet = customerInfoDet + " | "
                    + "Advance Paid: "
                    + "<font color='#009900'>" + "<b>"
                    + currency
                    + MyHelper.getTwoDigitsFloat2Str(-1 * balanceAmount)
                    + "</b>" + "</font></big></p>";
            customerInfoDetTxt = customerInfoDetTxt + " | "
                    + "Advance Paid: "
                    + MyHelper.getTwoDigitsFloat2Str(-1 * balanceAmount);
        } else {
            if (balanceAmount == 0) {
                customerInfoDet = customerInfoDet + " | "
                        + "Balance: "
                        + currency
                        + MyHelper.getTwoDigitsFloat2Str(balanceAmount)
                        + "</big></p>";
            } else {
                customerInfoDet = customerInfoDet + " | "
                        + "Balance: "
                        + "<font color='#FF0000'>" + "<b>"
                        + currency
                        + MyHelper.getTwoDigitsFloat2Str(balanceAmount)
                        + "</b>" + "</font></big></p>";
            }
            customerInfoDetTxt = customerInfoDetTxt + " | "
                    + "Balance: "
                    + MyHelper.getTwoDigitsFloat2Str(balanceAmount);
        }
        // The record count goes into the plain text only when there are records.
        if (cursor.getCount() != 0) {
            customerInfoDetTxt = customerInfoDetTxt + "\nTotal records:" + cursor.getCount();
        }
        cursor.close();
        for (int j = 0; j < 35; j++) {
            customerInfoDet += "*";
        }

        pPF.setContent1(customerInfoDetTxt + itemsText);
        // Direct pay is offered only when advance payments are allowed or something is still owed,
        // and never when disableDirectPay is set. Advance off with balance 0 gives a Close button;
        // advance off with balance 50 gives Direct Pay. Without direct pay, the OK button reads
        // close and its callback does nothing beyond the dismissal.
        if (!allowadvancepayment && !(balanceAmount > 0)) {
            displayOKBtn = false;
        }
        if (disableDirectPay) {
            displayOKBtn = false;
        }
        String okBtnText = dialogAct.getString(R.string.close);
        if (displayOKBtn) {
            okBtnText = dialogAct.getString(R.string.direct_pay);
        }
        String contentFinal = customerInfoDet + recordsNoHTML;
        // The printer choice defaults to thermal. Any other saved value only produces a
        // not-supported toast.
        final String dprinter = pref.getString("default_printer",
                "thermal");
        String printerBtnText = dialogContext.getString(R.string.print);
        final int codepage = pref.getInt("codepageoption", 2);
        final boolean showdirectpay = displayOKBtn;
        // The OK slot carries direct pay or close and the cancel slot carries print, so
        // PositiveMethod handles payment and NegativeMethod handles printing. Both dismiss this
        // dialog before running.
        webViewTopBottomDialog(dialogContext,
                dialogAct
                        .getString(R.string.orders_history), contentFinal,
                okBtnText, printerBtnText, true, true, new AlertMagnatic() {
                    public void PositiveMethod(DialogInterface dialog,
                                               int id) {
                        if (showdirectpay) {
                            customerDirectPay(customerId, customerName, customerPhone, area, paidAmount, balanceAmount);
                        }
                    }

                    // Builds a centred big business name, a centred bold subtitle and left-aligned
                    // content, serialises them with getBPrintJSON, and hands them to the print
                    // screen. That screen is loaded by class name only after isDFMInstalled
                    // confirms the bprint module. Loading by name avoids a compile-time reference
                    // to the class. When the module is absent nothing happens, and a
                    // ClassNotFoundException is only logged.
                    public void NegativeMethod(DialogInterface dialog,
                                               int id) {
                        ArrayList<BPrints> list = new ArrayList<>();
                        list.add(new BPrints(MyConstants.big, MyConstants.alignCenter, pPF.getBusinessName()));
                        list.add(new BPrints(MyConstants.bold, MyConstants.alignCenter, pPF.getSubTitle()));
                        list.add(new BPrints(MyConstants.normal, MyConstants.alignLeft, pPF.getContent1()));
                        Intent intent = null;

                        if (dprinter.equals("thermal")) {
                            boolean status = MyHelper.isDFMInstalled(dialogContext, "bprint");
                            if (status) {
                                try {
                                    intent = new Intent(dialogContext, Class.forName("mate.bluetoothprint.PrintReceipt"));
                                    intent.putExtra("receipttype", 1);
                                    intent.putExtra("bprint", MyHelper.getBPrintJSON(list));
                                    dialogAct.startActivity(intent);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Toast.makeText(dialogContext, "Only Thermal Printer supported at present", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Returns an HTML header with a centring style block, the business name from rname, a fixed
     * title and the current local time. Calendar.HOUR is the 12-hour field running 0 to 11, so
     * half past twelve shows as 00:30 with PM. MONTH is zero-based, hence the +1 before getMonth.
     * Needs pref to have been set.
     */
    public static String getCustomerOrdersHistoryHeaderHTML() {
        String businessBrand = pref.getString("rname", "");
        Calendar cal = Calendar.getInstance();
        int datec = cal.get(Calendar.DAY_OF_MONTH);
        int monthc = cal.get(Calendar.MONTH) + 1;
        int hourc = cal.get(Calendar.HOUR);
        int yearc = cal.get(Calendar.YEAR);
        int minutesc = cal.get(Calendar.MINUTE);
        int secondsc = cal.get(Calendar.SECOND);
        int am_pmc = cal.get(Calendar.AM_PM);
        String am_pmstr = "";
        if (am_pmc == Calendar.AM) {
            am_pmstr = " AM";
        } else {
            am_pmstr = " PM";
        }
        String createdTime = MyHelper.getMonth(monthc)
                + " " + datec + "," + yearc + "  "
                + MyHelper.getTwoDigitsNo(hourc) + ":"
                + MyHelper.getTwoDigitsNo(minutesc)
                + ":"
                + MyHelper.getTwoDigitsNo(secondsc)
                + am_pmstr;
        String billcontent = "<style type=\"text/css\">\r\n" +
                "table.textcenter{\r\n" +
                "text-align:center;\r\n" +
                "}\n" +
                "h5 {\r\n" +
                "    text-align: center;\r\n" +
                "    font-weight:normal;\r\n" +
                "}\r\n" +
                "h6 {\r\n" +
                "    text-align: center;\r\n" +
                "\tfont-weight:bold;font-size:large;\r\n" +
                "}\r\n" +
                "</style>" +
                "<big><b>" + businessBrand
                + "</b></big>"
                + "<h5>" + "Customer Orders History" + "</h5>"
                + "<h5>" + "Report created on: " + createdTime
                + "</h5>";
        return billcontent;
    }

    /**
     * Form for recording a payment from a customer. On Add, the amount is validated and a type-1
     * row is written to customerpayments with the resulting balance. The paid and balance totals
     * on the customers row are then adjusted, and the success dialog opens. Cancel only dismisses.
     */
    protected static void customerDirectPay(final int customerId, String customerName, final String customerPhone, String area, final float paidAmount, final float balanceAmount) {
        final Dialog promptsView = new Dialog(dialogContext);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE); // before
        // adding content
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.two_edittexts_vertical);
        promptsView.setCancelable(true);
        promptsView.show();
        TextView txtDialogTitle = (TextView) promptsView
                .findViewById(R.id.txtDialogTitle);
        TextView txtDialogDesc = (TextView) promptsView
                .findViewById(R.id.txtDialogDesc);
        final EditText etDialogAmount = (EditText) promptsView
                .findViewById(R.id.etDialog1);
        final EditText etDialogRemark = (EditText) promptsView
                .findViewById(R.id.etDialog2);
        String strMsg = dialogAct.getString(R.string.name) + ": " + customerName;
        // When advance payments are off, the form states the most the customer may pay, which is
        // the current balance.
        if (!pref.getBoolean("customer_pay_advance", true)) {
            strMsg += "<br />" + dialogAct.getString(R.string.pay) + ": " + dialogAct.getString(R.string.upto) + " " +
                    currency + MyHelper.getTwoDigitsFloat2Str(balanceAmount);
        }
        txtDialogTitle.setText(dialogAct.getString(R.string.direct_pay));
        txtDialogDesc.setText(Html.fromHtml(strMsg));
        etDialogAmount.setSingleLine();
        etDialogAmount.setHint(dialogAct.getString(R.string.amount));
        etDialogAmount.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        etDialogRemark.setHint(dialogAct.getString(R.string.remark));
        Button btnAdd = (Button) promptsView.findViewById(R.id.btnDialogOk);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form is dismissed before validation. An invalid amount therefore closes it
                // with a toast, and the user must start again.
                promptsView.dismiss();
                String amount = etDialogAmount.getText().toString();
                String remark = etDialogRemark.getText().toString();
                if (amount == null || amount.trim().length() == 0 || !MyHelper.isValueFloat(amount)) {
                    showShortToast(dialogContext, dialogAct.getString(R.string.invalid_value));
                } else {
                    if (remark == null || remark.trim().length() == 0) {
                        remark = "";
                    } else {
                        if (remark.length() > 100)
                            remark = remark.substring(0, 99);
                    }
                    // The advance-payment preference is read again at press time, so a change made
                    // while the form was open still applies.
                    boolean allowadvancepayment = pref.getBoolean("customer_pay_advance", true);
                    float payingAmount = Float.parseFloat(amount);
                    float newBalanceAmount = balanceAmount;
                    newBalanceAmount = newBalanceAmount - payingAmount;
                    // Accepted amounts lie strictly between 0 and 1,000,000. When advance payments
                    // are off, they also must not exceed the balance. With balance 100 and advance
                    // off, 100 is accepted and 100.01 rejected. With advance on, 150 is accepted
                    // and leaves a balance of -50.
                    if (!(payingAmount > 0 && payingAmount < 1000000 && (allowadvancepayment || payingAmount <= balanceAmount))) {
                        showShortToast(dialogContext, dialogAct.getString(R.string.invalid_value));
                    } else {
                        String date_created = MyHelper.getCurrentTimeStamp();
                        ContentValues values1 = new ContentValues();
                        values1.put("type", 1);
                        values1.put("customerid", customerId);
                        // orderno and billamount are 0 because a direct payment belongs to no
                        // order; the history screen recognises it by type 1.
                        values1.put("orderno", 0);
                        values1.put("billamount", 0);
                        values1.put("paidamount", payingAmount);
                        // The history row's balance comes from the balance passed in when the form
                        // opened: balance 100 and payment 30 store 70.
                        values1.put("balanceamount", newBalanceAmount);
                        values1.put("remark", remark);
                        values1.put("date_created", date_created);
                        long rid = -1;
                        try {
                            rid = myDatabase.insert("customerpayments", null, values1);
                        } catch (SQLiteConstraintException ex) {

                        }
                        // A failed insert leaves rid at -1, whether insert returned it or a
                        // constraint exception was swallowed. In that case nothing else is
                        // written.
                        if (rid == -1) {
                            showShortToast(dialogContext, dialogAct.getString(R.string.unable_to_process));
                        } else {
                            // The totals are re-read from the customers row and adjusted by the
                            // payment, rather than taken from the form's captured values. Both
                            // give the same result unless the row changed while the form was open.
                            String selectQuery = "SELECT paidamount,balanceamount FROM customers WHERE " + "_id" + "=" + customerId;
                            Cursor cursor = myDatabase.rawQuery(selectQuery, null);
                            if (cursor.getCount() == 1) {
                                cursor.moveToFirst();
                                float currentPaidAmount = cursor.getFloat(cursor.getColumnIndex("paidamount"));
                                currentPaidAmount += payingAmount;
                                float currentbalanceAmount = cursor.getFloat(cursor.getColumnIndex("balanceamount"));
                                currentbalanceAmount -= payingAmount;
                                selectQuery = "UPDATE customers SET paidamount" + "=" + currentPaidAmount + "," + "balanceamount" + "=" + currentbalanceAmount + " WHERE " + "_id" + "=" + customerId;
                                myDatabase.execSQL(selectQuery);
                            }
                            cursor.close();
                            directPaySuccess(customerPhone, payingAmount, newBalanceAmount);
                        }

                    }
                }
            }
        });

        Button btnCancel = (Button) promptsView
                .findViewById(R.id.btDialogCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                promptsView.dismiss();

            }
        });
    }

    /**
     * Success dialog shown after a direct payment, with the amount and new balance formatted by
     * clearRound2Qty. Share builds a message with MyHelper and offers it through the system share
     * chooser. The subject comes from customer_directpay_msg_format, or Sharing bill when that is
     * empty. Nothing is shared if the message is empty. Long-pressing Share opens the
     * message-format editor instead.
     */
    protected static void directPaySuccess(final String customerPhone, final float paidAmount, final float bAmount) {
        final Dialog promptsView = new Dialog(dialogAct);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.custom_dialog);
        promptsView.setCancelable(true);
        promptsView.show();
        // MyHelper's context is set before any of its message calls below run.
        MyHelper.setContext(dialogContext);
        TextView txtCustomDialogTitle = (TextView) promptsView.findViewById(R.id.txtCustomDialogTitle);
        TextView txtCustomDialogText = (TextView) promptsView.findViewById(R.id.txtCustomDialogText);
        txtCustomDialogTitle.setText(dialogContext.getString(R.string.success));
        String desc = "Direct Pay Success"
                + "<br />" + "Amount paid : "
                + MyHelper.clearRound2Qty(paidAmount) + "<br />"
                + "Balance amount : " + MyHelper.clearRound2Qty(bAmount);
        txtCustomDialogText.setText(Html.fromHtml(desc));
        final Button btnCustomDialogOk = (Button) promptsView.findViewById(R.id.btnCustomDialogOk);
        btnCustomDialogOk.setText(dialogContext.getString(R.string.share));
        btnCustomDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msgContentShare = MyHelper.getDirectPayCustomerFormattedMessage(paidAmount, bAmount);
                if (!msgContentShare.equals("")) {
                    String intentText = pref.getString("customer_directpay_msg_format", "");
                    if (intentText.equals(""))
                        intentText = "Sharing bill";
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, intentText);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, msgContentShare);
                    // createChooser shows the app picker even when a default app for sending text
                    // is set.
                    dialogAct.startActivity(Intent.createChooser(sharingIntent, "Share Bill"));
                }
            }
        });
        final Button btnCustomDialogCancel = (Button) promptsView
                .findViewById(R.id.btnCustomDialogCancel);
        // The second setText replaces the first, so this button reads close and only dismisses.
        btnCustomDialogCancel.setText(dialogContext.getString(R.string.message));
        btnCustomDialogCancel.setText(dialogContext.getString(R.string.close));
        btnCustomDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptsView.dismiss();
            }
        });
        btnCustomDialogOk.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String msgContent = MyHelper.getDirectPayCustomerFormattedMessage(paidAmount, bAmount);
                MyHelper.changeDirectPayCustomerMessageFormat(dialogAct, dialogContext);
                return true;
            }
        });
        // Returning true consumes the long press on close, so it has no effect.
        btnCustomDialogCancel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;

            }
        });
    }

    /**
     * Edit form for one customer, prefilled from the database. If the id matches no row, the form
     * is dismissed at once. Saving requires a non-blank name, rejoins the three address lines and
     * updates the row by id. A blank name keeps the form open with a toast.
     */
    protected static void modifyCustomerRecord(final int customerId, String area) {
        final Dialog promptsView = new Dialog(dialogContext);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE); // before
        // adding content
        promptsView.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        promptsView.setContentView(R.layout.add_customer_record);
        promptsView.setCancelable(true);
        promptsView.show();

        TextView txtCustomDialogTitle = (TextView) promptsView
                .findViewById(R.id.txtCustomDialogTitle);
        TextView txtCustomerRecordText = (TextView) promptsView
                .findViewById(R.id.txtCustomerRecordText);
        txtCustomDialogTitle.setText(R.string.modify_record);
        txtCustomerRecordText.setText(Html
                .fromHtml(dialogAct.getString(R.string.area) + ": " + area));
        final EditText etCustomerName = (EditText) promptsView
                .findViewById(R.id.etCustomerName);
        final EditText etCustomerCode = (EditText) promptsView
                .findViewById(R.id.etCustomerCode);
        final EditText etCustomerPhone = (EditText) promptsView
                .findViewById(R.id.etCustomerPhone);
        final EditText etCustomerEmail = (EditText) promptsView
                .findViewById(R.id.etCustomerEmail);
        final EditText etCustomerAddress1 = (EditText) promptsView
                .findViewById(R.id.etCustomerAddress1);
        final EditText etCustomerAddress2 = (EditText) promptsView
                .findViewById(R.id.etCustomerAddress2);
        final EditText etCustomerAddress3 = (EditText) promptsView
                .findViewById(R.id.etCustomerAddress3);
        etCustomerAddress1.setHint(dialogAct.getString(R.string.address_line) + " 1");
        etCustomerAddress2.setHint(dialogAct.getString(R.string.address_line) + " 2");
        etCustomerAddress3.setHint(dialogAct.getString(R.string.address_line) + " 3");
        String[] columns = new String[]{"_id", "name", "phone", "code",
                "email", "address"};
        Cursor cursor = myDatabase.query("customers", columns, "_id" + "=" + customerId,
                null, null, null, null, null);
        // Only an exact single match fills the form.
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            etCustomerName.setText(cursor.getString(cursor.getColumnIndex("name")));
            etCustomerCode.setText(cursor.getString(cursor.getColumnIndex("code")));
            etCustomerPhone.setText(cursor.getString(cursor.getColumnIndex("phone")));
            etCustomerEmail.setText(cursor.getString(cursor.getColumnIndex("email")));
            String address = cursor.getString(cursor.getColumnIndex("address"));
            String[] addressPartsArray = address.split("tH5d6Bf", -1);
            try {
                etCustomerAddress1.setText(addressPartsArray[0]);
                etCustomerAddress2.setText(addressPartsArray[1]);
                etCustomerAddress3.setText(addressPartsArray[2]);
            } catch (ArrayIndexOutOfBoundsException e) {
                etCustomerAddress1.setText("");
                etCustomerAddress2.setText("");
                etCustomerAddress3.setText("");
            }
        } else {
            promptsView.dismiss();
        }
        cursor.close();
        Button btnAdd = (Button) promptsView.findViewById(R.id.btnCustomDialogOk);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String customerCode = etCustomerCode.getText().toString();
                String customerName = etCustomerName.getText().toString();
                String customerPhone = etCustomerPhone.getText().toString();
                String customerEmail = etCustomerEmail.getText().toString();
                String customerAddress1 = etCustomerAddress1.getText().toString();
                String customerAddress2 = etCustomerAddress2.getText().toString();
                String customerAddress3 = etCustomerAddress3.getText().toString();
                if (customerCode == null) {
                    customerCode = "";
                }
                if (customerName == null) {
                    customerName = "";
                }
                if (customerPhone == null) {
                    customerPhone = "";
                }
                if (customerEmail == null) {
                    customerEmail = "";
                }
                if (customerAddress1 == null) {
                    customerAddress1 = "";
                }
                if (customerAddress2 == null) {
                    customerAddress2 = "";
                }
                if (customerAddress3 == null) {
                    customerAddress3 = "";
                }
                if (customerName.equals("") || customerName.trim().length() == 0) {
                    showShortToast(dialogContext, dialogAct.getString(R.string.enter_customer_name));
                } else {
                    ContentValues values = new ContentValues();
                    values.put("name", customerName);
                    values.put("code", customerCode);
                    values.put("phone", customerPhone);
                    values.put("email", customerEmail);
                    // Joining with the separator even around empty lines keeps exactly three
                    // slots, which the split on reading depends on.
                    values.put("address", customerAddress1 + "tH5d6Bf"
                            + customerAddress2 + "tH5d6Bf" + customerAddress3);
                    long rid = myDatabase.update("customers", values, "_id=" + customerId, null);
                    if (rid != -1) {
                        showLongToast(dialogContext, dialogAct.getString(R.string.customer_record_updated));
                    }
                    promptsView.dismiss();
                }
            }

        });
        Button btnCancel = (Button) promptsView
                .findViewById(R.id.btnCustomDialogCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                promptsView.dismiss();
            }
        });

    }

    /**
     * Form for a new customer in the given area, including an opening balance. After the customers
     * insert succeeds, a type-2 customerpayments row records that balance as the first history
     * entry. That row has paidamount 0, and billamount and balanceamount equal to the opening
     * balance. A blank name keeps the form open; otherwise it closes whether the insert worked or
     * not.
     */
    protected static void addCustomerRecord(final long areaId, String area) {
        final Dialog promptsView = new Dialog(dialogContext);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE); // before
        // adding content
        promptsView.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        promptsView.setContentView(R.layout.add_customer_record);
        promptsView.setCancelable(true);
        promptsView.show();

        TextView txtCustomerRecordText = (TextView) promptsView
                .findViewById(R.id.txtCustomerRecordText);
        txtCustomerRecordText.setText(Html
                .fromHtml(dialogAct.getString(R.string.area) + ": " + area));
        final EditText etCustomerName = (EditText) promptsView
                .findViewById(R.id.etCustomerName);
        final EditText etCustomerCode = (EditText) promptsView
                .findViewById(R.id.etCustomerCode);
        final EditText etCustomerPhone = (EditText) promptsView
                .findViewById(R.id.etCustomerPhone);
        final EditText etCustomerEmail = (EditText) promptsView
                .findViewById(R.id.etCustomerEmail);
        final EditText etCustomerAddress1 = (EditText) promptsView
                .findViewById(R.id.etCustomerAddress1);
        final EditText etCustomerAddress2 = (EditText) promptsView
                .findViewById(R.id.etCustomerAddress2);
        final EditText etCustomerAddress3 = (EditText) promptsView
                .findViewById(R.id.etCustomerAddress3);
        EditText etCustomerBalance = (EditText) promptsView
                .findViewById(R.id.etCustomerBalance);
        Button btnAdd = (Button) promptsView.findViewById(R.id.btnCustomDialogOk);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String customerCode = etCustomerCode.getText().toString();
                String customerName = etCustomerName.getText().toString();
                String customerPhone = etCustomerPhone.getText().toString();
                String customerEmail = etCustomerEmail.getText().toString();
                String customerAddress1 = etCustomerAddress1.getText().toString();
                String customerAddress2 = etCustomerAddress2.getText().toString();
                String customerAddress3 = etCustomerAddress3.getText().toString();
                String customerBalanceAmt = etCustomerBalance.getText().toString();
                if (customerCode == null) {
                    customerCode = "";
                }
                if (customerName == null) {
                    customerName = "";
                }
                if (customerPhone == null) {
                    customerPhone = "";
                }
                if (customerEmail == null) {
                    customerEmail = "";
                }
                if (customerAddress1 == null) {
                    customerAddress1 = "";
                }
                if (customerAddress2 == null) {
                    customerAddress2 = "";
                }
                if (customerAddress3 == null) {
                    customerAddress3 = "";
                }
                if (customerBalanceAmt == null) {
                    customerBalanceAmt = "";
                }
                // An empty or unparseable balance is stored as 0: "abc" gives 0 and "150" gives
                // 150.
                float balanceAmt = 0;
                if (MyHelper.isValueFloat(customerBalanceAmt))
                    balanceAmt = Float.parseFloat(customerBalanceAmt);
                if (customerName.equals("") || customerName.trim().length() == 0) {
                    showShortToast(dialogContext, dialogAct.getString(R.string.enter_customer_name));
                } else {
                    ContentValues values = new ContentValues();
                    values.put("customerareaid", areaId);
                    values.put("name", customerName);
                    values.put("code", customerCode);
                    values.put("phone", customerPhone);
                    values.put("email", customerEmail);
                    values.put("address", customerAddress1 + "tH5d6Bf"
                            + customerAddress2 + "tH5d6Bf" + customerAddress3);
                    values.put("balanceamount", balanceAmt);
                    // rid is the new customer's row id, needed as customerid for the history row.
                    // A failure leaves it at -1, which skips both that row and the success toast.
                    long rid = -1;
                    try {
                        rid = myDatabase.insert("customers", null, values);
                    } catch (SQLiteConstraintException ex) {

                    }
                    if (rid != -1) {
                        ContentValues values1 = new ContentValues();
                        values1.put("customerid", rid);
                        values1.put("orderno", 0);
                        values1.put("orderid", 0);
                        values1.put("date_created", MyHelper.getCurrentTimeStamp());
                        values1.put("billamount", balanceAmt);
                        values1.put("type", 2);
                        values1.put("paidamount", 0);
                        values1.put("balanceamount", balanceAmt);
                        try {
                            // insertOrThrow raises on a constraint failure, and that exception is
                            // swallowed here. The customer can then exist without its opening
                            // entry, while the success toast still shows.
                            myDatabase.insertOrThrow("customerpayments", null, values1);
                        } catch (SQLiteConstraintException ex) {

                        }
                        showLongToast(dialogContext, dialogAct.getString(R.string.customer_record_added));
                    }
                    promptsView.dismiss();
                }
            }
        });
        Button btnCancel = (Button) promptsView
                .findViewById(R.id.btnCustomDialogCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                promptsView.dismiss();
            }
        });
    }

    /**
     * Asks for a new area name of at most 25 characters, with each word capitalised. A blank name
     * gives a toast. Otherwise the name is inserted and, on success, the new-customer form opens
     * for the new area id. The dialog closes after every Add press, including a failed insert,
     * which shows nothing.
     */
    protected static void addCustomerArea() {
        final Dialog promptsView = new Dialog(dialogContext);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE); // before
        // adding content
        promptsView.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        promptsView.setContentView(R.layout.one_edittext_dialog);
        promptsView.setCancelable(true);
        promptsView.show();
        final EditText etDialog = (EditText) promptsView.findViewById(R.id.etDialog);
        etDialog.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        etDialog.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                25)});
        TextView txtDialogTitle = (TextView) promptsView
                .findViewById(R.id.txtDialogTitle);
        txtDialogTitle.setText(dialogContext.getString(R.string.add_customer_area));
        // Here btnDialogOk is Add and btDialogCancel cancels, the reverse of how getInputDialog
        // uses the same ids.
        Button btnAdd = (Button) promptsView.findViewById(R.id.btnDialogOk);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = etDialog.getText().toString();
                // Whitespace-only names count as blank, but an accepted name is stored untrimmed.
                if (str == null || str.trim().length() == 0) {
                    showShortToast(dialogContext, dialogContext.getString(R.string.invalidText));
                } else {
                    if (str.length() > 400) {
                        Toast.makeText(dialogContext, dialogContext.getString(R.string.max_characters_exceeded), Toast.LENGTH_SHORT).show();
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("name", str);
                        long rid = -1;
                        try {
                            rid = myDatabase.insertOrThrow("customerarea", null, values);
                        } catch (SQLiteConstraintException ex) {

                        }
                        if (rid != -1) {
                            // The area dialog is dismissed after this call, leaving the
                            // new-customer form it opened on screen.
                            addCustomerRecord(rid, str);
                        }
                    }
                }
                promptsView.dismiss();

            }
        });
        Button btnCancel = (Button) promptsView
                .findViewById(R.id.btDialogCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                promptsView.dismiss();
            }
        });
    }

    /**
     * Returns whether useradmin is true, defaulting to false. For a non-admin it shows the
     * access-denied-by-admin dialog and returns false, so the caller can stop. It also reassigns
     * the shared pref.
     */
    public static boolean isAdminOrThrowError(Activity act, Context con) {
        pref = PreferenceManager.getDefaultSharedPreferences(con);
        boolean isadmin = pref.getBoolean("useradmin", false);
        if (isadmin)
            return true;
        else {
            showDialog(act, con.getString(R.string.access_denied), con.getString(R.string.access_denied_by_admin));
            return false;
        }
    }

    /**
     * Same check as isAdminOrThrowError, differing only in the denial message.
     */
    public static boolean isAdminOrDeny(Activity act, Context con) {
        pref = PreferenceManager.getDefaultSharedPreferences(con);
        boolean isadmin = pref.getBoolean("useradmin", false);
        if (isadmin)
            return true;
        else {
            showDialog(act, con.getString(R.string.access_denied), act.getString(R.string.only_admin_can_do_this_task));
            return false;
        }
    }

    /**
     * Returns whether the purchase flag under MyAppHelper's key is set. If not, it returns false
     * at once while a confirm dialog stays open. Choosing Full Access, the PositiveMethod side,
     * starts purchaseApp; closing does nothing.
     */
    public static boolean isPurachsedUserOrThrowError(final Activity act, final Context con) {
        pref = PreferenceManager.getDefaultSharedPreferences(con);
        boolean isPurchased = pref.getBoolean(MyAppHelper.getPurchaseKey(), false);
        if (isPurchased)
            return true;
        else {
            String strdesc = act.getString(R.string.purchaseAppDesc);
            getConfirmDialog(con, act.getString(R.string.get_full_access),
                    strdesc,
                    "Full Access",
                    act.getString(R.string.close), true,
                    new AlertMagnatic() {

                        public void PositiveMethod(DialogInterface dialog, int id) {
                            purchaseApp(act, con);
                        }

                        public void NegativeMethod(DialogInterface dialog,
                                                   int id) {

                        }
                    });
            return false;
        }
    }

    /**
     * Non-cancelable prompt to turn on automatic date and time. Both buttons restart MainActivity
     * with CLEAR_TOP, which removes activities above it in the task. The settings button then
     * starts the system date settings, which opens on top because it is started second.
     */
    public static void dateTimeErrorDialog(final Activity act,
                                           final Context con) {
        String dialogtitle = act.getString(R.string.date_time_settings);
        String dialogdesc = act.getString(R.string.enableDateTime);
        String okbtn = act.getString(R.string.settings);
        String cancelbtn = act.getString(R.string.close);
        final Dialog promptsView = new Dialog(act);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE); // before
        // adding content
        promptsView.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        promptsView.setContentView(R.layout.custom_dialog);
        promptsView.setCancelable(false);
        promptsView.show();
        TextView txtCustomDialogTitle = (TextView) promptsView
                .findViewById(R.id.txtCustomDialogTitle);
        TextView txtCustomDialogText = (TextView) promptsView
                .findViewById(R.id.txtCustomDialogText);
        txtCustomDialogTitle.setText(dialogtitle);
        txtCustomDialogText.setText(Html
                .fromHtml(dialogdesc));
        final Button btnCustomDialogOk = (Button) promptsView
                .findViewById(R.id.btnCustomDialogOk);
        btnCustomDialogOk.setText(okbtn);
        btnCustomDialogOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                promptsView.dismiss();
                Intent launchNewIntent = new Intent(con, MainActivity.class);
                launchNewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                con.startActivity(launchNewIntent);
                con.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
            }

        });
        final Button btnCustomDialogCancel = (Button) promptsView
                .findViewById(R.id.btnCustomDialogCancel);
        btnCustomDialogCancel.setText(cancelbtn);
        btnCustomDialogCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                promptsView.dismiss();
                Intent launchNewIntent = new Intent(con, MainActivity.class);
                launchNewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                con.startActivity(launchNewIntent);
            }

        });
    }

    /**
     * Fetches the accessories offer on a background thread behind a cancelable progress dialog.
     * The reply is shown only if the progress dialog is still up, so cancelling it with back
     * discards the result. dismiss then runs in either case.
     */
    public static void buyAccessories(final Activity act, final Context con,
                                      final String url) {
        final ProgressDialog progress = new ProgressDialog(con);
        progress.setTitle(con.getString(R.string.loading));
        progress.setMessage(con.getString(R.string.please_wait));
        progress.setCancelable(true);
        final Thread thread = new Thread(new Runnable() {
            public void run() {

                ServerConnection controller = new ServerConnection();
                final JSONObject jsonResponse = controller.buyAccessoriesActivity(url);
                act.runOnUiThread(new Runnable() {
                    public void run() {
                        if (progress.isShowing()) {
                            showBuyAccessoriesResponse(act, con, jsonResponse);
                        }

                        progress.dismiss();
                    }
                });

            }
        });
        progress.show();
        thread.start();
    }

    /**
     * Interprets the offer reply. null gives an error dialog. A success response with showmsg yes
     * builds a radio list of stores from listing; showmsg no shows showmsgnoreason under the
     * adtext title. Other values show nothing, and a missing key or malformed listing ends
     * silently in the empty catch. All five top-level keys are read before showmsg is checked, so
     * a no reply must still carry title and desc.
     */
    public static void showBuyAccessoriesResponse(final Activity act,
                                                  final Context con, JSONObject jsonResponse) {
        if (jsonResponse == null) {
            showDialog(act, con.getString(R.string.error),
                    con.getString(R.string.unable_to_process));
        } else {
            try {
                String response = jsonResponse.getString("response");
                if (response.equals("success")) {
                    String showmsg = jsonResponse.getString("showmsg");
                    String showmsgnoreason = jsonResponse.getString("showmsgnoreason");
                    String adtext = jsonResponse.getString("adtext");
                    String title = jsonResponse.getString("title");
                    String desc = jsonResponse.getString("desc");
                    final ArrayList<Integer> typeList = new ArrayList<Integer>();
                    final ArrayList<String> storeList = new ArrayList<String>();
                    final ArrayList<String> linkList = new ArrayList<String>();
                    if (showmsg.equals("yes")) {
                        JSONArray listArray = jsonResponse
                                .getJSONArray("listing");
                        // listingCount is captured by the Submit listener and must stay equal to
                        // the length of rb and of the three lists.
                        int listingCount = listArray.length();
                        for (int k = 0; k < listingCount; k++) {
                            JSONObject jsonObject = listArray.getJSONObject(k);
                            String storeText = jsonObject.getString("store");
                            int type = jsonObject.getInt("type");
                            String link = jsonObject.getString("link");
                            typeList.add(type);
                            storeList.add(storeText);
                            linkList.add(link);
                        }
                        final Dialog promptsView = new Dialog(con);
                        promptsView.getWindow().requestFeature(
                                Window.FEATURE_NO_TITLE); // before
                        // adding content
                        promptsView.getWindow()
                                .setBackgroundDrawable(
                                        new ColorDrawable(
                                                android.graphics.Color.TRANSPARENT));
                        promptsView.setContentView(R.layout.buy_accessories);
                        promptsView.setCancelable(true);
                        promptsView.show();
                        LinearLayout llout = (LinearLayout) promptsView.findViewById(R.id.llout);
                        // One radio button per listing, all inside a RadioGroup so that at most
                        // one is checked. Index k ties each button to the parallel type, store and
                        // link lists.
                        final RadioButton[] rb = new RadioButton[listingCount];
                        RadioGroup rg = new RadioGroup(con);
                        rg.setOrientation(RadioGroup.VERTICAL);
                        for (int k = 0; k < listingCount; k++) {
                            rb[k] = new RadioButton(con);
                            rg.addView(rb[k]);
                            rb[k].setId(k);
                            rb[k].setTextColor(Color.WHITE);
                            rb[k].setText(storeList.get(k));
                            rb[k].setPadding(5, 5, 5, 5);
                        }
                        llout.addView(rg);
                        TextView txtTitle = (TextView) promptsView.findViewById(R.id.txtTitle);
                        TextView txtDesc = (TextView) promptsView.findViewById(R.id.txtDesc);
                        txtTitle.setText(title);
                        txtDesc.setText(Html.fromHtml(desc));

                        Button btnSubmit = (Button) promptsView.findViewById(R.id.btnSubmit);
                        btnSubmit
                                .setOnClickListener(new View.OnClickListener() {

                                    public void onClick(View v) {
                                        boolean selected = false;
                                        int selpos = 0;
                                        // The first checked button gives the listing index. If
                                        // none is checked, a Select Option toast appears and the
                                        // dialog stays open.
                                        for (int i = 0; i < listingCount; i++) {
                                            if (rb[i].isChecked()) {
                                                selected = true;
                                                selpos = i;
                                                break;
                                            }
                                        }
                                        if (selected) {
                                            String link = linkList.get(selpos);
                                            if (!link.startsWith("http://") && !link.startsWith("https://")) {
                                                link = "http://" + link;
                                            }
                                            // Type 0 hands the link to an external app through
                                            // ACTION_VIEW. Any other type opens it inside
                                            // showWebPageInWebView, titled with the app name.
                                            if (typeList.get(selpos) == 0) {
                                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                                        Uri.parse(link));
                                                act.startActivity(intent);
                                            } else {
                                                showWebPageInWebView(con, con.getString(R.string.app_name), link);
                                            }
                                            promptsView.dismiss();
                                        } else {
                                            showShortToast(con, "Select Option");
                                        }
                                    }
                                });
                        Button btnClose = (Button) promptsView.findViewById(R.id.btnClose);
                        btnClose.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                promptsView.dismiss();
                            }
                        });
                    } else if (showmsg.equals("no")) {
                        showDialog(act, adtext, showmsgnoreason);
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Loads url in the layout's WebView with JavaScript enabled. The WebViewClient loads each
     * navigated link itself and returns true, so pages stay inside this dialog instead of opening
     * a browser. Only the close button remains visible.
     */
    protected static void showWebPageInWebView(final Context con, String title, String url) {
        Dialog promptsView = new Dialog(con);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE); // before
        // adding content
        promptsView.getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(
                                android.graphics.Color.TRANSPARENT));
        promptsView.setContentView(R.layout.webview_dialog);
        promptsView.setCancelable(true);
        promptsView.show();
        TextView txtCustomDialogTitle = (TextView) promptsView.findViewById(R.id.txtCustomDialogTitle);
        WebView webViewTotalItems = (WebView) promptsView.findViewById(R.id.webViewTotalItems);
        txtCustomDialogTitle.setText(title);
        webViewTotalItems.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            public void onPageStarted(WebView view, String url) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

        });
        webViewTotalItems.setWebChromeClient(new WebChromeClient());
        webViewTotalItems.getSettings().setJavaScriptEnabled(true);
        webViewTotalItems.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webViewTotalItems.loadUrl(url);
        Button btnCustomDialogCancel = (Button) promptsView
                .findViewById(R.id.btnCustomDialogCancel);
        btnCustomDialogCancel.setText(con.getString(R.string.close));
        btnCustomDialogCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                promptsView.dismiss();
            }
        });
        Button btnCustomDialogOk = (Button) promptsView
                .findViewById(R.id.btnCustomDialogOk);
        btnCustomDialogOk.setVisibility(View.GONE);
    }

    /**
     * Second entry point, listing customers with their area for the history reports. paramsSent 1
     * selects pending-balance mode; any other value lists everyone. It sets the activity, context,
     * database and pref statics, but not currency. Tapping a customer opens its payments history
     * through showCustomerRecordNPaymentsHistory, and this list has no delete.
     */
    public static void allCustomerRecordsHistory(Activity act, Context con, int paramsSent) {
        dialogAct = act;
        dialogContext = con;
        SqliteHelper mHelper = new SqliteHelper(dialogContext);
        try {
            myDatabase = mHelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            myDatabase = mHelper.getReadableDatabase();
        }
        pref = PreferenceManager.getDefaultSharedPreferences(con);
        int callFrom = 0;
        if (paramsSent == 1) {
            callFrom = 1;
        }
        final Dialog promptsView = new Dialog(dialogContext);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE); // before
        // adding content
        promptsView.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        promptsView.setContentView(R.layout.onelistview);
        promptsView.setCancelable(true);
        promptsView.show();
        TextView txtCustomDialogTitle = (TextView) promptsView
                .findViewById(R.id.txtCustomDialogTitle);
        TextView txtCustomDialogText = (TextView) promptsView
                .findViewById(R.id.txtCustomDialogText);
        // The title reflects the mode: orders history for all customers, pending balance for mode
        // 1.
        if (callFrom == 0) {
            txtCustomDialogTitle.setText(dialogContext.getString(R.string.customers_orders_history));
        } else {
            txtCustomDialogTitle.setText(dialogContext.getString(R.string.customers_pending_balance));
        }
        txtCustomDialogText.setText("");
        RadioGroup radioType = (RadioGroup) promptsView.findViewById(R.id.radioType);
        radioType.setVisibility(View.VISIBLE);
        final RadioButton rdBtnType1 = (RadioButton) promptsView.findViewById(R.id.rdBtnType1);
        final RadioButton rdBtnType2 = (RadioButton) promptsView.findViewById(R.id.rdBtnType2);
        rdBtnType1.setText(dialogContext.getString(R.string.name));
        rdBtnType2.setText(dialogContext.getString(R.string.code));
        rdBtnType1.setChecked(true);
        String selectQuery = "";
        // Pending mode keeps only customers whose balanceamount is above 0, so customers at zero
        // or with advance payments are left out.
        if (callFrom == 1) {
            selectQuery = "SELECT customers.*,customerarea.name AS areaname FROM customers JOIN customerarea ON customerarea._id=customers.customerareaid WHERE customers.balanceamount>0";
        } else {
            selectQuery = "SELECT customers.*,customerarea.name AS areaname FROM customers JOIN customerarea ON customerarea._id=customers.customerareaid";
        }
        final Cursor cursor = myDatabase.rawQuery(selectQuery, null);
        // With no matching customers, only a no-entries message is shown; the close button still
        // works.
        if (cursor.getCount() == 0) {
            txtCustomDialogText.setText(Html.fromHtml("<font color='"
                    + dialogContext.getResources().getColor(R.color.custom_dialog_desc)
                    + "'>" + "<b>" + dialogContext.getString(R.string.no_entries_found) + "!" + "</b>"
                    + "</font>"));
        } else {
            final ArrayList<String> myCustomerAreaList = new ArrayList<String>();
            final ArrayList<String> myCustomerAreaList1 = new ArrayList<String>();
            final ArrayList<String> myCustomerList = new ArrayList<String>();
            final ArrayList<String> myCustomerCodeList = new ArrayList<String>();
            final ArrayList<Integer> myCustomerIdList = new ArrayList<Integer>();
            final ArrayList<String> myCustomerList1 = new ArrayList<String>();
            final ArrayList<String> myCustomerCodeList1 = new ArrayList<String>();
            final ArrayList<Integer> myCustomerIdList1 = new ArrayList<Integer>();
            txtCustomDialogText.setText("");
            cursor.moveToFirst();
            // totalBalance sums the balances of the listed rows. In pending mode that is the total
            // owed, so 120 and 30.5 give 150.5. In the other mode it is computed but not
            // displayed.
            double totalBalance = 0;
            do {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String customerName = cursor.getString(cursor.getColumnIndex("name"));
                String customerCode = cursor.getString(cursor.getColumnIndex("code"));
                String customerArea = cursor.getString(cursor.getColumnIndex("areaname"));
                float balanceAmount = cursor.getFloat(cursor.getColumnIndex("balanceamount"));
                totalBalance += balanceAmount;
                myCustomerIdList.add(id);
                if (callFrom == 1) {
                    // In pending mode the balance becomes part of the display name: the name, then
                    // " (", clearQty(120) and ")". A Name search therefore also matches digits of
                    // the balance.
                    customerName += " "
                            + "(" + MyHelper.clearQty(balanceAmount)
                            + ")";
                }
                myCustomerList.add(customerName);
                myCustomerCodeList.add(customerCode);
                myCustomerAreaList.add(customerArea);
            } while (cursor.moveToNext());
            final EditText etSearchEntries = (EditText) promptsView
                    .findViewById(R.id.etSearchEntries);
            if (callFrom == 1) {
                txtCustomDialogText.setText("Total Pending Balance: " + MyHelper.getTwoDigitsFloat2Str(totalBalance));
            } else {
                txtCustomDialogText.setVisibility(View.GONE);
            }
            etSearchEntries.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    myCustomerList1.clear();
                    myCustomerIdList1.clear();
                    myCustomerCodeList1.clear();
                    myCustomerAreaList1.clear();
                    for (int i = 0; i < myCustomerList.size(); i++) {
                        String searchText = "";
                        if (rdBtnType1.isChecked()) {
                            searchText = myCustomerList.get(i);
                        } else if (rdBtnType2.isChecked()) {
                            searchText = myCustomerCodeList.get(i);
                        }
                        Pattern pattern = Pattern.compile(
                                Pattern.quote(s.toString()),
                                Pattern.CASE_INSENSITIVE);
                        Matcher matcher = pattern.matcher(searchText);
                        boolean matchfound = matcher.find();
                        if (matchfound) {
                            myCustomerList1.add(myCustomerList.get(i));
                            myCustomerIdList1.add(myCustomerIdList.get(i));
                            myCustomerCodeList1.add(myCustomerCodeList.get(i));
                            myCustomerAreaList1.add(myCustomerAreaList.get(i));
                        }
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            dialogContext, R.layout.myitemlist, myCustomerList1);
                    ListView myOperationslst = (ListView) promptsView
                            .findViewById(R.id.myList);
                    myOperationslst.setAdapter(adapter);
                    myOperationslst
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int position, long id) {
                                    showCustomerRecordNPaymentsHistory(myCustomerIdList1.get(position), myCustomerAreaList1.get(position));
                                }
                            });
                }
            });
            // Setting empty text runs the watcher once, so every listed customer appears before
            // the user types.
            etSearchEntries.setText("");

        }

        final Button btnCustomDialogOk = (Button) promptsView
                .findViewById(R.id.btnCustomDialogOk);
        btnCustomDialogOk.setText(R.string.close);
        btnCustomDialogOk.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                promptsView.dismiss();
            }
        });
        final Button btnCustomDialogCancel = (Button) promptsView
                .findViewById(R.id.btnCustomDialogCancel);
        btnCustomDialogCancel.setVisibility(View.GONE);
    }

    /**
     * Picker dialog that writes the chosen entry of myList into etText and closes. The search, top
     * bar, description and divider views of the shared menulisting layout are hidden. The dialog
     * is shown only when myList has at least one entry; an empty list shows nothing.
     */
    public static void showSpinnerListing(final Context con, final TextView etText, final ArrayList<String> myList) {
        final Dialog dialog = new Dialog(con);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.menulisting);
        ListView menuList = (ListView) dialog.findViewById(R.id.menuListView);
        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        etSearch.setVisibility(View.GONE);
        dialog.findViewById(R.id.relative_topbar).setVisibility(View.GONE);
        dialog.findViewById(R.id.txtDesc).setVisibility(View.GONE);
        dialog.findViewById(R.id.vw).setVisibility(View.GONE);
        menuList.setBackgroundColor(con.getResources().getColor(R.color.grey_5));
        ArrayAdapter<String> myListAdapter = new ArrayAdapter<String>(con, R.layout.woodview, myList);
        menuList.setAdapter(myListAdapter);
        menuList.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                etText.setText(myList.get(position));
                dialog.dismiss();
            }
        });
        if (myList.size() > 0) {
            dialog.show();
        }
    }

    /**
     * Returns true when the device has no phone radio or automatic time is on. Otherwise it opens
     * dateTimeErrorDialog and returns false. From API 17 AUTO_TIME lives in Settings.Global rather
     * than Settings.System, so the SDK version picks the table. A missing value reads as 0,
     * meaning off.
     */
    public static boolean isAutoTimeEnabledThrowError(Activity act, Context con) {
        TelephonyManager telephonyManager = ((TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE));
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            return true;
        }
        if (Integer.valueOf(Build.VERSION.SDK_INT) >= 17) {
            if (Settings.Global.getInt(con.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 0) {
                dateTimeErrorDialog(act, con);
                return false;
            }
        } else {
            if (Settings.System.getInt(con.getContentResolver(), Settings.System.AUTO_TIME, 0) == 0) {
                dateTimeErrorDialog(act, con);
                return false;
            }
        }
        return true;
    }

}
