package com.billing.system.helpers;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.billing.system.R;
import com.billing.system.background.MyDialog;
import java.util.Calendar;

public class MyHelper extends Application {

    /**
     * Used by the message formatters, which take no Context of their own.
     */
    static Context con;

    /**
     * Shared by all methods and reassigned on each entry, so it always points at the default
     * preferences of the last Context used.
     */
    private static SharedPreferences pref;

    private static MyHelperListener mylistener;
    /**
     * Static dialog state, shared by every quantity dialog opened through setQuantity.
     */
    static boolean set_qty_first_click = false;
    static String set_qty_str = "";


    /**
     * Edits the message sent for direct payments, stored under "customer_directpay_msg_format",
     * plus its subject. The con parameter hides the static field of the same name, and the static
     * pref is reset to the default preferences here.
     */
    public static void changeDirectPayCustomerMessageFormat(final Activity act, Context con){
        pref = PreferenceManager.getDefaultSharedPreferences(con);
        String subject = pref.getString("customer_directpay_msg_format_subject", "");
        String current_format = pref.getString("customer_directpay_msg_format", "");
        // Any stored format shorter than 5 characters counts as unset and falls back to the
        // default. This matches the minimum length the Done button requires before saving.
        if(current_format.equals("") || current_format.length() < 5)
            current_format = "Thank you for your purchase from #bname# on #date1#\nPaid amount : #paid#\nBalance amount : #balance#";

        // Lists the shortcodes the direct-pay formatter replaces. Keep it in step with the
        // replaceAll calls in getDirectPayCustomerFormattedMessage.
        String help_text = "Change message format as you wish. Following shortcodes will be replaced to correspnding texts in the actual message.";
        help_text += "<br /><br />" + "ShortCode : Replacing Text" + "<br /><br />";
        help_text += "#bname# : Business name" + "<br />";
        help_text += "#date1# : Date format e.g. December 12,2015" + "<br />";
        help_text += "#date2# : Date format e.g. 12/10/2015" + "<br />";
        help_text += "#date3# : Date format e.g. 10/12/2015";
        help_text += "<br />#time12# : Time format e.g. 06:35 PM";
        help_text += "<br />#time24# : Time format e.g. 18:35";
        help_text += "<br />#paid# : Paid Amount";
        help_text += "<br />#balance# : Balance Amount";

        final Dialog promptsView = new Dialog(con);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.two_edittexts_vertical);
        promptsView.setCancelable(true);
        promptsView.show();

        // set values for custom dialog components - text, image and button
        TextView txt_title = (TextView) promptsView.findViewById(R.id.txtDialogTitle);
        TextView txt_desc = (TextView) promptsView.findViewById(R.id.txtDialogDesc);
        final EditText etDialogSubject = (EditText) promptsView.findViewById(R.id.etDialog1);
        final EditText etDialog = (EditText) promptsView.findViewById(R.id.etDialog2);
        txt_title.setText(con.getString(R.string.message) + " " + con.getString(R.string.format));
        etDialog.setText(current_format);
        txt_desc.setVisibility(View.VISIBLE);
        txt_desc.setText(Html.fromHtml(help_text));

        etDialogSubject.setSingleLine();
        etDialogSubject.setHint("Enter Subject");
        etDialogSubject.setText(subject);
        // The subject stays on one line and is capped at 50 characters. The body is capped at 900
        // characters below.
        etDialogSubject.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        etDialog.setPadding(5, 5, 5, 5);
        etDialog.setFilters(new InputFilter[]{new InputFilter.LengthFilter(900)});
        etDialog.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.etDialog) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });

        Button dialogCancelButton = (Button) promptsView.findViewById(R.id.btDialogCancel);
        // The cancel button is reused as a preview button. It leaves the dialog open so the format
        // can be edited again after previewing.
        dialogCancelButton.setText(con.getString(R.string.sample));
        dialogCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                int day = cal.get(Calendar.DAY_OF_MONTH);
                int month = cal.get(Calendar.MONTH) + 1;
                int year = cal.get(Calendar.YEAR);

                // Calendar.HOUR runs 0 to 11, with AM_PM telling the halves apart. In the PM
                // branch a 0 is turned into 12 so that noon reads as 12, not 0.
                int hour = cal.get(Calendar.HOUR);
                int min = cal.get(Calendar.MINUTE);
                int amorpm = cal.get(Calendar.AM_PM);
                String time1 = "";
                String time2 = "";
                String ampm = " AM";

                if(amorpm == 0) //if am
                    ampm = " AM";
                else //pm
                {
                    ampm = " PM";
                    if(hour == 0)
                        hour = 12;
                }

                // Only midnight can reach here with hour 0, because the PM branch already turned 0
                // into 12. It reads as 12 AM in the 12-hour text, while time2 below keeps hour 0.
                if(hour == 0)
                    time1 = "12" + ":" + getTwoDigitsNo(min) + ampm;
                else {
                    time1 = getTwoDigitsNo(hour) + ":" + getTwoDigitsNo(min) + ampm;
                }

                if(amorpm == 0) //if am
                    time2 = getTwoDigitsNo(hour) + ":" + getTwoDigitsNo(min);
                else //pm
                {
                    // hour % 12 + 12 maps PM hours to 13 to 23 and keeps noon at 12. For example,
                    // HOUR 3 gives 15, and noon (hour already 12) gives 12 % 12 + 12 = 12.
                    time2 = getTwoDigitsNo(hour % 12 + 12) + ":" + getTwoDigitsNo(min);
                }

                String bname = pref.getString("rname", "");
                // month was shifted to 1 to 12 above, before being passed to getMonth. date2 and
                // date3 are not zero-padded, so day 5 of month 3 gives "5/3/" then the year in
                // date2 and "3/5/" then the year in date3.
                String date1 = getMonth(month) + " " + day + "," + year;
                String date2 = day + "/" + month + "/" + year;
                String date3 = month + "/" + day + "/" + year;
                String format = etDialog.getText().toString();
                // Same 5-character minimum as saving, so a format that previews is also one that
                // will be saved.
                if(format != null && format.length() >= 5) {
                    // "#" is not a regex metacharacter, so each shortcode passed to replaceAll
                    // matches literally. Every occurrence in the format is replaced.
                    format = format.replaceAll("#bname#", bname);
                    format = format.replaceAll("#date1#", date1);
                    format = format.replaceAll("#date2#", date2);
                    format = format.replaceAll("#date3#", date3);
                    format = format.replaceAll("#time12#", time1);
                    format = format.replaceAll("#time24#", time2);
                    // The preview uses fixed sample amounts, because no real payment exists while
                    // editing the format.
                    format = format.replaceAll("#paid#", "1000");
                    format = format.replaceAll("#balance#", "200");
                    MyDialog.showDialogPlainText(act, con.getString(R.string.message_preview), format);
                }
                else
                {
                    MyDialog.showLongToast(con, "" + con.getText(R.string.invalid_text));
                }
            }
        });

        Button dialogOkButton = (Button) promptsView.findViewById(R.id.btnDialogOk);
        dialogOkButton.setText(con.getString(R.string.done));
        dialogOkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, but the EditText references captured above still
                // give their text for saving.
                promptsView.dismiss();
                SharedPreferences.Editor edit_pref = pref.edit();
                String subject = etDialogSubject.getText().toString();
                String format = etDialog.getText().toString();
                // Formats of 4 characters or fewer are silently not saved, and the previous stored
                // value stays. The dialog is already dismissed at this point, so the user gets no
                // notice.
                if(format != null && format.length() > 4)
                    edit_pref.putString("customer_directpay_msg_format", format).commit();
                // The subject is kept only when longer than one character, so an empty subject
                // never overwrites the stored one.
                if(subject != null && subject.length() > 1)
                    edit_pref.putString("customer_directpay_msg_format_subject", subject).commit();
            }
        });
    }

    /**
     * Builds the customer message for a bill from "customer_msg_format". Unlike the direct-pay
     * format, it also fills #billno#, #items#, #qty# and #billamt#. It reads preferences through
     * the static con, which must be set before this is called.
     */
    public static String getCustomerFormattedMessage(int billno, int items, float qty, float amt, float paid, float balance){
        pref = PreferenceManager.getDefaultSharedPreferences(con);
        String current_format = pref.getString("customer_msg_format", "");
        if(current_format.equals("") || current_format.length() < 5)
            current_format = "Thank you for your purchase from #bname# on #date1#\nPaid amount : #paid#";

        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);

        // Same 12-hour and 24-hour derivation as the preview in
        // changeDirectPayCustomerMessageFormat. Keep the two in step so the preview matches the
        // real message.
        int hour = cal.get(Calendar.HOUR);
        int min = cal.get(Calendar.MINUTE);
        int amorpm = cal.get(Calendar.AM_PM);
        String time1 = "";
        String time2 = "";
        String ampm = " AM";

        if(amorpm == 0) //if am
            ampm = " AM";
        else //pm
        {
            ampm = " PM";
            if(hour == 0)
                hour = 12;
        }

        if(hour == 0)
            time1 = "12" + ":" + getTwoDigitsNo(min) + ampm;
        else {
            time1 = getTwoDigitsNo(hour) + ":" + getTwoDigitsNo(min) + ampm;
        }

        if(amorpm == 0) //if am
            time2 = getTwoDigitsNo(hour) + ":" + getTwoDigitsNo(min);
        else //pm
        {
            time2 = getTwoDigitsNo(hour % 12 + 12) + ":" + getTwoDigitsNo(min);
        }


        String bname = pref.getString("rname", "");
        String date1 = getMonth(month) + " " + day + "," + year;
        String date2 = day + "/" + month + "/" + year;
        String date3 = month + "/" + day + "/" + year;
        String format = current_format;
        if(format.length() < 5)
            return "";
        format = format.replaceAll("#bname#", bname);
        format = format.replaceAll("#date1#", date1);
        format = format.replaceAll("#date2#", date2);
        format = format.replaceAll("#date3#", date3);
        format = format.replaceAll("#time12#", time1);
        format = format.replaceAll("#time24#", time2);
        format = format.replaceAll("#billno#", billno + "");
        format = format.replaceAll("#items#", items + "");
        format = format.replaceAll("#qty#", clearQty(qty));
        format = format.replaceAll("#billamt#", clearQty(amt));
        format = format.replaceAll("#paid#", clearQty(paid));
        format = format.replaceAll("#balance#", clearQty(balance));

        return format;
    }

    /**
     * Direct-pay counterpart of getCustomerFormattedMessage. Only #paid# and #balance# are amount
     * shortcodes here, and it also needs the static con set beforehand.
     */
    public static String getDirectPayCustomerFormattedMessage(float paid, float balance){
        pref = PreferenceManager.getDefaultSharedPreferences(con);
        String current_format = pref.getString("customer_directpay_msg_format", "");
        if(current_format.equals("") || current_format.length() < 5)
            current_format = "Thank you for your purchase from #bname# on #date1#\nPaid amount : #paid#\nBalance amount : #balance#";

        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);

        int hour = cal.get(Calendar.HOUR);
        int min = cal.get(Calendar.MINUTE);
        int amorpm = cal.get(Calendar.AM_PM);
        String time1 = "";
        String time2 = "";
        String ampm = " AM";

        if(amorpm == 0) //if am
            ampm = " AM";
        else //pm
        {
            ampm = " PM";
            if(hour == 0)
                hour = 12;
        }

        if(hour == 0)
            time1 = "12" + ":" + getTwoDigitsNo(min) + ampm;
        else {
            time1 = getTwoDigitsNo(hour) + ":" + getTwoDigitsNo(min) + ampm;
        }

        if(amorpm == 0) //if am
            time2 = getTwoDigitsNo(hour) + ":" + getTwoDigitsNo(min);
        else //pm
        {
            time2 = getTwoDigitsNo(hour % 12 + 12) + ":" + getTwoDigitsNo(min);
        }


        String bname = pref.getString("rname", "");
        String date1 = getMonth(month) + " " + day + "," + year;
        String date2 = day + "/" + month + "/" + year;
        String date3 = month + "/" + day + "/" + year;
        String format = current_format;
        if(format.length() < 5)
            return "";
        format = format.replaceAll("#bname#", bname);
        format = format.replaceAll("#date1#", date1);
        format = format.replaceAll("#date2#", date2);
        format = format.replaceAll("#date3#", date3);
        format = format.replaceAll("#time12#", time1);
        format = format.replaceAll("#time24#", time2);
        format = format.replaceAll("#paid#", clearQty(paid));
        format = format.replaceAll("#balance#", clearQty(balance));

        return format;
    }

    /**
     * Shows a numeric keypad dialog for a quantity within [minVal, maxVal]. It returns nothing
     * directly; the outcome arrives through mylistener.QuantitySelected.
     */
    public static void setQuantity(final Context context, final int requestCode, String title, boolean show_desc, String desc, String curr_qty,final float minVal,final float maxVal) {
        final Dialog promptsView = new Dialog(context);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.set_quantity_discount);
        promptsView.setCancelable(true);
        promptsView.show();

        // set values for custom dialog components - text, image and button
        final EditText etSetQuantity = (EditText) promptsView.findViewById(R.id.etSetQuantity);
        final EditText etDiscountValue = (EditText)promptsView.findViewById(R.id.etDiscountValue);
        etSetQuantity.setText(curr_qty);
        AppCompatImageView imgDiscountType = (AppCompatImageView)promptsView.findViewById(R.id.imgMyDiscount);
        TextView txtDiscountType = (TextView)promptsView.findViewById(R.id.txtDiscountType);
        TextView txtDiscountType1 = (TextView)promptsView.findViewById(R.id.txtDiscountType1);
        TextView txt_title = (TextView) promptsView.findViewById(R.id.txtDialogTitle);
        TextView txt_desc = (TextView) promptsView.findViewById(R.id.txtDesc);
        AppCompatImageView imgAddQuantity = (AppCompatImageView)promptsView.findViewById(R.id.imgAddQty);
        AppCompatImageView imgMinusQuantity = (AppCompatImageView)promptsView.findViewById(R.id.imgMinusQty);
        final Button dialogQty0Button = (Button) promptsView.findViewById(R.id.btnSetQty0);
        final Button dialogQty1Button = (Button) promptsView.findViewById(R.id.btnSetQty1);
        final Button dialogQty2Button = (Button) promptsView.findViewById(R.id.btnSetQty2);
        final Button dialogQty3Button = (Button) promptsView.findViewById(R.id.btnSetQty3);
        final Button dialogQty4Button = (Button) promptsView.findViewById(R.id.btnSetQty4);
        final Button dialogQty5Button = (Button) promptsView.findViewById(R.id.btnSetQty5);
        final Button dialogQty6Button = (Button) promptsView.findViewById(R.id.btnSetQty6);
        final Button dialogQty7Button = (Button) promptsView.findViewById(R.id.btnSetQty7);
        final Button dialogQty8Button = (Button) promptsView.findViewById(R.id.btnSetQty8);
        final Button dialogQty9Button = (Button) promptsView.findViewById(R.id.btnSetQty9);
        final Button dialogQtyClearButton = (Button) promptsView.findViewById(R.id.btnSetQtyC);
        final Button dialogQtyDotButton = (Button) promptsView.findViewById(R.id.btnSetQtyDot);
        final Button dialogOkButton = (Button) promptsView.findViewById(R.id.btnSetQuantityOk);
        Button dialogCancelButton = (Button) promptsView.findViewById(R.id.btSetQuantityCancel);
        // The layout is shared with a discount variant, so its discount widgets are hidden to
        // leave a plain quantity keypad.
        imgDiscountType.setVisibility(View.GONE);
        txtDiscountType.setVisibility(View.GONE);
        txtDiscountType.setVisibility(View.GONE);
        txtDiscountType1.setVisibility(View.GONE);
        etDiscountValue.setVisibility(View.GONE);
        txt_title.setText(title);
        if(show_desc) {
            txt_desc.setVisibility(View.VISIBLE);
            txt_desc.setText(Html.fromHtml(desc));
        }
        set_qty_first_click = false;

        imgMinusQuantity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(set_qty_first_click) {
                    set_qty_str = "0";
                    set_qty_first_click = false;
                    etSetQuantity.setText("0");
                }
                else
                {
                    String curr_val = etSetQuantity.getText().toString();
                    if(curr_val.equals("0"))
                        etSetQuantity.setText("0");
                    else if(isValueFloat(curr_val))
                    {
                        float val = Float.parseFloat(curr_val);
                        // Values below 1 are left unchanged, so minus never drives the quantity
                        // negative. For example, "0.5" stays "0.5".
                        if(val >= 1)
                            etSetQuantity.setText(clearQty(val - 1));
                    }
                }
            }
        });

        imgAddQuantity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(set_qty_first_click) {
                    set_qty_str = "1";
                    set_qty_first_click = false;
                    etSetQuantity.setText("1");
                }
                else
                {
                    String curr_val = etSetQuantity.getText().toString();
                    // "0" is treated as empty, so plus turns it into "1" rather than going through
                    // the numeric path.
                    if(curr_val.equals("0"))
                        etSetQuantity.setText("1");
                    else if(isValueFloat(curr_val))
                    {
                        float val = Float.parseFloat(curr_val);
                        etSetQuantity.setText(clearQty(val + 1));
                    }
                }
            }
        });

        // Armed only after all listeners are registered, so the first key press replaces the
        // prefilled quantity instead of extending it. For example, prefilled "3" then key 5 gives
        // "5", not "35". The flag is static, so every quantity dialog shares it, and the one
        // opened last resets it.
        set_qty_first_click = true;
        set_qty_str = "" + curr_qty;

        dialogQtyDotButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(set_qty_first_click) {
                    set_qty_str = "0.";
                    set_qty_first_click = false;
                    etSetQuantity.setText("0.");
                }
                else
                {
                    String curr_val = etSetQuantity.getText().toString();
                    // At most one decimal point. A lone "0" becomes "0." instead of "00.", and the
                    // first press after opening or clearing starts from "0.".
                    if(curr_val.equals("0"))
                        etSetQuantity.setText("0.");
                    else if(curr_val.contains("."))
                        ;
                    else
                        etSetQuantity.setText(curr_val + ".");
                }
            }
        });

        dialogQty0Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(set_qty_first_click) {
                    set_qty_str = "0";
                    set_qty_first_click = false;
                    etSetQuantity.setText("0");
                }
                else
                {
                    String curr_val = etSetQuantity.getText().toString();
                    // A lone "0" is replaced rather than appended to, so no leading zeros build
                    // up. "0." is not equal to "0", so digits after a decimal point still append,
                    // for example "0." then 5 gives "0.5".
                    if(curr_val.equals("0"))
                        etSetQuantity.setText("0");
                    else
                        etSetQuantity.setText(curr_val + "0");
                }
            }
        });

        dialogQty1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(set_qty_first_click) {
                    set_qty_str = "1";
                    set_qty_first_click = false;
                    etSetQuantity.setText("1");
                }
                else
                {
                    String curr_val = etSetQuantity.getText().toString();
                    if(curr_val.equals("0"))
                        etSetQuantity.setText("1");
                    else
                        etSetQuantity.setText(curr_val + "1");
                }
            }
        });

        dialogQty2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(set_qty_first_click) {
                    set_qty_str = "2";
                    set_qty_first_click = false;
                    etSetQuantity.setText("2");
                }
                else
                {
                    String curr_val = etSetQuantity.getText().toString();
                    if(curr_val.equals("0"))
                        etSetQuantity.setText("2");
                    else
                        etSetQuantity.setText(curr_val + "2");
                }
            }
        });

        dialogQty3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(set_qty_first_click) {
                    set_qty_str = "3";
                    set_qty_first_click = false;
                    etSetQuantity.setText("3");
                }
                else
                {
                    String curr_val = etSetQuantity.getText().toString();
                    if(curr_val.equals("0"))
                        etSetQuantity.setText("3");
                    else
                        etSetQuantity.setText(curr_val + "3");
                }
            }
        });

        dialogQty4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(set_qty_first_click) {
                    set_qty_str = "4";
                    set_qty_first_click = false;
                    etSetQuantity.setText("4");
                }
                else
                {
                    String curr_val = etSetQuantity.getText().toString();
                    if(curr_val.equals("0"))
                        etSetQuantity.setText("4");
                    else
                        etSetQuantity.setText(curr_val + "4");
                }
            }
        });

        dialogQty5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(set_qty_first_click) {
                    set_qty_str = "5";
                    set_qty_first_click = false;
                    etSetQuantity.setText("5");
                }
                else
                {
                    String curr_val = etSetQuantity.getText().toString();
                    if(curr_val.equals("0"))
                        etSetQuantity.setText("5");
                    else
                        etSetQuantity.setText(curr_val + "5");
                }
            }
        });

        dialogQty6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(set_qty_first_click) {
                    set_qty_str = "6";
                    set_qty_first_click = false;
                    etSetQuantity.setText("6");
                }
                else
                {
                    String curr_val = etSetQuantity.getText().toString();
                    if(curr_val.equals("0"))
                        etSetQuantity.setText("6");
                    else
                        etSetQuantity.setText(curr_val + "6");
                }
            }
        });

        dialogQty7Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(set_qty_first_click) {
                    set_qty_str = "7";
                    set_qty_first_click = false;
                    etSetQuantity.setText("7");
                }
                else
                {
                    String curr_val = etSetQuantity.getText().toString();
                    if(curr_val.equals("0"))
                        etSetQuantity.setText("7");
                    else
                        etSetQuantity.setText(curr_val + "7");
                }
            }
        });

        dialogQty8Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(set_qty_first_click) {
                    set_qty_str = "8";
                    set_qty_first_click = false;
                    etSetQuantity.setText("8");
                }
                else
                {
                    String curr_val = etSetQuantity.getText().toString();
                    if(curr_val.equals("0"))
                        etSetQuantity.setText("8");
                    else
                        etSetQuantity.setText(curr_val + "8");
                }
            }
        });

        dialogQty9Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(set_qty_first_click) {
                    set_qty_str = "9";
                    set_qty_first_click = false;
                    etSetQuantity.setText("9");
                }
                else
                {
                    String curr_val = etSetQuantity.getText().toString();
                    if(curr_val.equals("0"))
                        etSetQuantity.setText("9");
                    else
                        etSetQuantity.setText(curr_val + "9");
                }
            }
        });

        dialogQtyClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing also re-arms first-click mode, so the next key starts a fresh value.
                set_qty_str = "";
                set_qty_first_click = true;
                etSetQuantity.setText("");
            }
        });

        dialogOkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String qty = etSetQuantity.getText().toString();
                float fqty = 0;
                // An empty field counts as quantity 0 and is then range-checked like any typed
                // value.
                if(qty != null && !qty.equals(""))
                    fqty = Float.parseFloat(qty);
                Log.v("MyHelper setqty", "qty " + fqty + " minVal " + minVal  + " maxVal " + maxVal);
                // Both bounds are inclusive. An out-of-range value only shows a toast and leaves
                // the dialog open, so the listener hears nothing until the value is accepted or
                // the dialog is cancelled.
                if(fqty < minVal || fqty > maxVal) {
                    Toast.makeText(context, context.getString(R.string.invalid_value), Toast.LENGTH_SHORT).show();
                    return;
                }
                promptsView.dismiss();
                // mylistener is static and must be set before OK or Cancel is pressed. The result
                // goes back with the caller's requestCode so one listener can serve several
                // quantity prompts.
                mylistener.QuantitySelected(requestCode, true, fqty);
            }
        });

        dialogCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                promptsView.dismiss();
                // Cancel reports false with quantity 0. Callers must check the flag rather than
                // treat 0 as a chosen value.
                mylistener.QuantitySelected(requestCode, false, 0);
            }
        });
    }

}
