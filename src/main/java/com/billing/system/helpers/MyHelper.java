package com.billing.system.helpers;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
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

import com.billing.system.R;
import com.billing.system.background.MyDialog;
import com.billing.system.constants.Constants;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;

public class MyHelper extends Application {
    static Context con;
    static SQLiteDatabase myDatabase;
    private static MyHelperListener mylistener;
    static float screenDensity;
    static float screenWidth;
    /**
     * Rounded to whole pixels, giving 794 wide and 1123 high by default.
     */
    static int pageWidth = (int) Math.round(793.8);
    ;//in pixels
    static int pageHeight = (int) Math.round(1122.66);//in pixels
    static boolean set_qty_first_click = false;
    static String set_qty_str = "";
    static boolean useProductTax = false, useProductDiscount = false, useProductCost = false;
    static final ArrayList<String> reservedProductFieldIds = new ArrayList<>();
    static String currentOrderPlainText = "", currentKOTPlainText = "", currentReportsPlainText = "";
    String TAG = "MyHelper";
    private static SharedPreferences pref;
    private static final String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm";

    /**
     * Reads Build.VERSION.SDK_INT by reflection and returns 1 if the lookup fails.
     */
    public static int getPlatformVersion() {
        try {
            Class<?> cig = Class.forName("android.os.Build$VERSION");
            Field field = cig.getField("SDK_INT");
            // SDK_INT is static, so the object passed to getInt is ignored.
            int SDK_INT = field.getInt(field);
            return SDK_INT;
        } catch (Exception e) {
            return 1;
        }
    }

    public static String getAppPath() {
        return Constants.appPath;
    }

    public static void setSreenWidth(float sreenWidth) {
        screenWidth = sreenWidth;
    }

    public static float getScreenWidth() {
        return screenWidth;
    }

    public static void setSreenDensity(float sreenDensity) {
        screenDensity = sreenDensity;
    }

    public static float getScreenDensity() {
        return screenDensity;
    }

    public static void setPageWidth(int pageW) {
        pageWidth = pageW;
    }

    public static int getPageWidth() {
        return pageWidth;
    }

    public static void setPageHeight(int pageH) {
        pageHeight = pageH;
    }

    public static int getPageHeight() {
        return pageHeight;
    }

    public static void setContext(Context con2) {
        con = con2;
    }

    public static void requestInstallDFM(Context con, String module) {
        SplitInstallManager manager = SplitInstallManagerFactory.create(con);
        if (!manager.getInstalledModules().contains(module)) {
            SplitInstallRequest splitInstallRequest = SplitInstallRequest.newBuilder().addModule(module).build();
            // startInstall only starts the download. The module is not installed when this
            // returns.
            manager.startInstall(splitInstallRequest);
        } else {
            MyDialog.showLongToast(con, "Module already installed");
        }
    }

    public static boolean isDFMInstalled(Context con, String dfmModule) {
        SplitInstallManager manager = SplitInstallManagerFactory.create(con);
        return manager.getInstalledModules().contains(dfmModule);
    }

    /**
     * Defaults to false when the purchase key has never been stored.
     */
    public static boolean isUserAppPurchased(Context con) {
        pref = PreferenceManager.getDefaultSharedPreferences(con);
        return pref.getBoolean(MyAppHelper.getPurchaseKey(), false);
    }

    /**
     * Only values whose string form has more than two decimals are changed. These are rounded to
     * two places, so 1.234f gives 1.23 while 1.2f stays 1.2. Exponent forms like 1.0E-5 count as
     * long decimals and round to 0.0.
     */
    public static float round(float input, int roundToPlaces) {
        String valStr = input + "";

        if (valStr.contains(".") && valStr.split("\\.")[1].length() > 2) {
            input = (float) Math.round(input * 100) / 100;
        }
        return input;
    }

    /**
     * Same rule as the float overload, returning a float. For example, 2.3456 gives 2.35.
     */
    public static float round(double input, int roundToPlaces) {
        String valStr = input + "";

        if (valStr.contains(".") && valStr.split("\\.")[1].length() > 2) {
            return (float) Math.round(input * 100) / 100;
        } else {
            return (float) input;
        }
    }

    public static ArrayList<String> getReservedProductFields() {
        ArrayList<String> res = reservedProductFieldIds;
        res.add("Serial");
        res.add("Stock");
        res.add("Barcode");
        res.add("Rate");
        res.add("Code");
        res.add("Tax");
        res.add("Product Tax");
        res.add("Rate");
        res.add("Image");
        res.add("Cost");
        res.add("Quantity");
        return res;
    }

    public static ArrayList<String> getmyProductFields() {
        ArrayList<String> res = new ArrayList<String>();
        res.add("Category");
        res.add("Product");
        res.add("Code");
        res.add("Stock");
        res.add("Barcode");
        res.add("Rate");
        res.add("Cost");
        return res;
    }

    /**
     * Maps each display name from getmyProductFields to its column. Any other name gives "".
     */
    public static String getCorrespndingColumn(String displayValue) {
        String res = "";
        if (displayValue.equals("Category")) {
            res = "category";
        } else if (displayValue.equals("Product")) {
            res = "name";
        } else if (displayValue.equals("Code")) {
            res = "code";
        } else if (displayValue.equals("Stock")) {
            res = "stock";
        } else if (displayValue.equals("Barcode")) {
            res = "barcode";
        } else if (displayValue.equals("Rate")) {
            res = "unit_price";
        } else if (displayValue.equals("Cost")) {
            res = "cost";
        }
        return res;
    }

    /**
     * Drops an all-zero fraction, so 2.0 gives "2" while 2.5 stays "2.5".
     */
    public static String clearQty(float qty) {
        String qtyStr = qty + "";
        String zeroVal = qty + "";
        if (qtyStr.contains(".")) {
            String[] qtya = qtyStr.split("\\.");
            if (Float.parseFloat(qtya[1]) == 0) {
                zeroVal = qtya[0];
            }
        }
        return zeroVal;
    }

    public static String clearQty(double qty) {
        String qtyStr = qty + "";
        String zeroVal = qty + "";
        if (qtyStr.contains(".")) {
            String[] qtya = qtyStr.split("\\.");
            if (Double.parseDouble(qtya[1]) == 0) {
                zeroVal = qtya[0];
            }
        }
        return zeroVal;
    }

    /**
     * Pads a one-digit fraction to two, so 2.5 gives "2.50". A longer fraction is returned as it
     * is.
     */
    public static String roundStr(float value) {
        String val = value + "";
        if (val.length() > 1) {
            String last = val.substring(val.length() - 2, val.length() - 1);
            if (last.equals(".")) {
                val += "0";
            }
            return val;
        }
        return "";
    }

    public static String clearRound2Qty(float qty) {
        return clearQty(round(qty, 2));
    }

    public static String clearRound2Qty(double qty) {
        return clearQty((double) round(qty, 2));
    }

    /**
     * Returns a string with two decimals, rounded at the second decimal digit to a multiple of
     * 0.10. For example, 3.24 gives "3.20", 3.26 gives "3.30", and 3.96 gives "4.00".
     */
    public static String getRoundedFormatType2(float f) {
        String finalRoundedVal = "";
        float roundedF = MyHelper.round(f, 2);
        String roundedFStr = roundedF + "";
        try {
            if (roundedFStr.contains(".")) {
                String[] roundedFStrParts = roundedFStr.split("\\.");
                Log.v("myhelper", roundedFStrParts.length + " : " + roundedFStr);
                if (roundedFStrParts[1].length() == 1) {
                    //append 0 and exit
                    finalRoundedVal = roundedFStrParts[0] + "." + roundedFStrParts[1] + "0";
                } else if (roundedFStrParts[1].length() > 1) {
                    // c1 and c2 are the first and second decimal digits of the already rounded
                    // value. A non-digit here, such as the "E" of exponent notation, leaves the
                    // result empty so the fallback below is used.
                    char c1 = roundedFStrParts[1].charAt(0);
                    char c2 = roundedFStrParts[1].charAt(1);
                    Log.v("myhelper", "" + c1 + " : " + c2);
                    if (MyHelper.isValueInteger("" + c2)) {
                        int c2val = Integer.parseInt("" + c2);
                        if (c2val != 0) {
                            if (c2val < 5) {
                                finalRoundedVal = roundedFStrParts[0] + "." + c1 + "0";
                            } else {
                                int c1val = 0;
                                if (isValueInteger("" + c1)) {
                                    c1val = Integer.parseInt("" + c1);
                                }
                                if (c1val != 9) {
                                    finalRoundedVal = roundedFStrParts[0] + "." + (c1val + 1) + "0";
                                } else {
                                    //add 1 to the integer part and make it +1.00
                                    if (isValueInteger("" + roundedFStrParts[0])) {
                                        Log.v("c1val 9", "go");
                                        finalRoundedVal = (Integer.parseInt(roundedFStrParts[0]) + 1) + ".00";
                                    }
                                }
                            }
                        } else {
                            finalRoundedVal = roundedFStr;
                        }
                    }
                }

            }
        } catch (Exception e) {
            // Any parse failure on the split parts falls back to the plain two-digit formatting of
            // the rounded value.
            finalRoundedVal = MyHelper.getTwoDigitsFloat2Str(roundedF);
        }
        if (finalRoundedVal.equals("")) {
            //we couldnt find so return rounded value with 2 digit after decimal
            finalRoundedVal = MyHelper.getTwoDigitsFloat2Str(roundedF);
        }
        return finalRoundedVal;
    }

    /**
     * Expects "date time" with a space, where the date uses "-" and the time uses "-". For
     * example, "2015-12-10 18-35-00" gives "2015/12/10 18:35:00". Input without a space throws.
     */
    public static String getCleanedDateTime(String datetime) {
        String res = "";
        String[] datetimea = datetime.split(" ");
        //date
        String resdate = datetimea[0].replaceAll("-", "/");
        String restime = datetimea[1].replaceAll("-", ":");
        res = resdate + " " + restime;
        return res;
    }

    /**
     * Gives "<getMonth(MM)> DD,YYYY" followed by the time with ":". A null or a value without a
     * space returns "". A date with fewer than three numeric parts throws.
     */
    public static String getCleanedDateTime1(String datetime) {
        String res = "";
        if (datetime != null && datetime.contains(" ")) {
            String[] datetimea = datetime.split(" ");
            if (datetimea[0] != null && datetimea[0].contains("-")) {
                //Date
                String[] datea = datetimea[0].split("-");
                String resdate = getMonth(Integer.parseInt(datea[1])) + " " + datea[2] + "," + datea[0];
                res = resdate + " " + datetimea[1].replaceAll("-", ":");
            }
        }
        return res;
    }

    /**
     * Only a date with exactly three "-" parts is converted. Anything else returns "".
     */
    public static String getCleanedDate(String date) {
        String res = "";
        if (date != null) {
            String[] datea = date.split("-");
            if (datea.length == 3) {
                res = getMonth(Integer.parseInt(datea[1])) + " " + datea[2] + "," + datea[0];
            }
        }

        return res;
    }

    /**
     * Keeps only hours and minutes. For example, "18-35-00" gives "18:35". A time without "-"
     * leaves just the date and a trailing space.
     */
    public static String getCleanedDateTime2(String datetime) {
        String res = "";
        if (datetime != null && datetime.contains(" ")) {
            String[] datetimea = datetime.split(" ");
            if (datetimea[0] != null && datetimea[0].contains("-")) {
                //Date
                String[] datea = datetimea[0].split("-");
                String resdate = getMonth(Integer.parseInt(datea[1])) + " " + datea[2] + "," + datea[0];
                if (datetimea[1].contains("-")) {
                    String[] timea = datetimea[1].split("-");
                    res = timea[0] + ":" + timea[1];
                }
                res = resdate + " " + res;
            }

        }
        return res;
    }

    public static boolean isUserAdmin(Context casha) {
        pref = PreferenceManager.getDefaultSharedPreferences(casha);
        return pref.getBoolean("useradmin", false);
    }

    /**
     * Applies the edits in a signature in order. The signature is split on "s" and each piece is
     * one letter followed by its text. A "c" piece reverses the string. An "h" or "b" piece
     * inserts text. Pieces of one character or less are skipped. getShallow undoes this, so any
     * change here has to be mirrored there.
     */
    public static String setShallow(String res, String signature) {
        if (signature.contains("s")) {
            String[] sha = signature.split("s");
            for (int i = 0; i < sha.length; i++) {
                String sh = sha[i];
                if (sh.length() > 1) {
                    String pre = sh.substring(0, 1);
                    String text = sh.substring(1);
                    if (pre.equals("c")) {
                        //flip,reverse will do
                        res = new StringBuffer(res).reverse().toString();
                    } else if (pre.equals("h") || pre.equals("b")) {
                        //split, get 2 digit char then add that many char from first part first part then add rest text then add second part
                        String posInText = "" + text.substring(0, 2);
                        int posInTextVal = MyHelper.getValueInteger(posInText);
                        String res1 = res.substring(0, posInTextVal);
                        String res2 = res.substring(posInTextVal);
                        res = res1 + text.substring(1) + res2;
                    }
                }

            }
        }

        return res;
    }

    /**
     * Reverses setShallow with the same signature. Pieces are walked from last to first because a
     * reversal and an insertion do not commute. Applying them forwards would not restore the
     * input.
     */
    public static String getShallow(String res, String signature) {
        if (signature.contains("s")) {
            String[] sha = signature.split("s");
            for (int i = sha.length - 1; i >= 0; i--) {
                String sh = sha[i];
                if (sh.length() > 1) {
                    String pre = sh.substring(0, 1);
                    String text = sh.substring(1);
                    if (pre.equals("c")) {
                        //flip,reverse will do
                        res = new StringBuffer(res).reverse().toString();
                    } else if (pre.equals("h") || pre.equals("b")) {
                        //remove the text that setShallow inserted at the 2 digit position
                        String posInText = "" + text.substring(0, 2);
                        int posInTextVal = MyHelper.getValueInteger(posInText);
                        String res1 = res.substring(0, posInTextVal);
                        // Skips text.length() - 1 characters, which is exactly the length
                        // setShallow inserted at this position.
                        String res2 = res.substring(res1.length() + text.length() - 1);
                        res = res1 + res2;
                    }
                }

            }
        }
        return res;
    }

    /**
     * Keeps at most three characters and adds "-". For example, "ABCD" gives "ABC-", "AB" gives
     * "AB-", and "" gives "-".
     */
    public static String getBillPrefix(String setTokenPrefix) {
        String billPrefix = setTokenPrefix + "-";
        if (setTokenPrefix.length() > 3) {
            //fetch first 3 letters
            billPrefix = setTokenPrefix.substring(0, 3) + "-";
        }
        return billPrefix;
    }

    public static void setmylistener(MyHelperListener listener) {
        mylistener = listener;
    }

    /**
     * Doubles single quotes for use inside an SQL string literal. For example, it's becomes it''s.
     * A null gives "".
     */
    public static String clean(String str) {
        String res = "";
        if (str != null) {
            res = str;
            if (res.contains("'")) {
                res = res.replaceAll("'", "''");
            }
        }
        return res;
    }

    /**
     * A null or whitespace-only string gives "". Any other string is returned untrimmed.
     */
    public static String getValue(String str) {
        String res = "";
        if (str != null) {
            res = str;
            if (res.trim().length() == 0) {
                res = "";
            }
        }
        return res;
    }

    public interface MyHelperListener {
        void customerSelected(int customer_id, int position, String customer_name, float customer_balance, String funds, String points, boolean isIt_the_only_customer);

        void QuantitySelected(int position, boolean withDiscount, float quantity);
    }

    public static void changeCustomerMessageFormat(Activity act, final Context con) {
        pref = PreferenceManager.getDefaultSharedPreferences(con);
        String existing_subject = pref.getString("customer_msg_format_subject", "");
        String existingH = pref.getString("customer_msg_format", "");
        // A missing or too-short saved format is replaced by the default text before the dialog
        // opens.
        if (existingH.equals("") || existingH.length() < 5) {
            existingH = "Thank you for your purchase from #bname# on #date1#\n" +
                    "Paid amount : #paid#";
        }

        String attr_desc = act.getString(R.string.changemsgyoulike) + "<br /><br />ShortCode : Replacing Text<br /><br />";
        attr_desc += "#bname# : Business name<br />#date1# : Date format e.g. December 12,2015<br />#date2# : Date format e.g. 12/10/2015<br />" +
                "#date3# : Date format e.g. 10/12/2015";
        attr_desc += "<br />#time12# : Time format e.g. 06:35 PM<br />#time24# : Time format e.g. 18:35<br />#billno# : Bill no<br />#items# : No of items";
        attr_desc += "<br />#qty# : Total quantity<br />#billamt# : Bill Amount<br />#paid# : Paid Amount<br />#balance# : Balance Amount";
        final int attr_max=900;
        // prompt user for new value

        final Dialog promptsView = new Dialog(con);
        promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptsView.setContentView(R.layout.two_edittexts_vertical);
        promptsView.setCancelable(true);
        promptsView.show();

        TextView txtDialogTitle = (TextView) promptsView.findViewById(R.id.txtDialogTitle);
        TextView txtDialogDesc = (TextView) promptsView.findViewById(R.id.txtDialogDesc);
        final EditText etDialogSubject = (EditText) promptsView.findViewById(R.id.etDialog1);
        final EditText etDialog = (EditText) promptsView.findViewById(R.id.etDialog2);
        txtDialogTitle.setText(con.getString(R.string.message) + " " + con.getString(R.string.format));
        etDialog.setText(existingH);

        txtDialogDesc.setVisibility(View.VISIBLE);
        txtDialogDesc.setText(Html.fromHtml(attr_desc));

        etDialogSubject.setSingleLine();
        etDialogSubject.setHint(R.string.entersubject);
        etDialogSubject.setText(existing_subject);
        etDialogSubject.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        etDialog.setPadding(5, 5, 5, 5);
        etDialog.setFilters(new InputFilter[]{new InputFilter.LengthFilter(attr_max)});
        // Lets the multi-line field scroll inside a scrolling parent. The parent may not intercept
        // touches until the finger lifts.
        etDialog.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.etDialog2) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false leaves normal EditText handling such as cursor and selection in
                // place.
                return false;
            }
        });

        Button btDialogCancel = (Button) promptsView.findViewById(R.id.btDialogCancel);
        btDialogCancel.setText(con.getString(R.string.sample));
        // The cancel button is reused as a preview. It substitutes today's date and time and fixed
        // sample numbers, and leaves the dialog open.
        btDialogCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int month = calendar.get(Calendar.MONTH) + 1;
                int year = calendar.get(Calendar.YEAR);
                // Calendar.HOUR runs 0 to 11 and AM_PM is 0 before noon. 12 PM reads as hour 0 and
                // is shown as 12.
                int time12 = calendar.get(Calendar.HOUR);
                int time24mins = calendar.get(Calendar.MINUTE);
                int am_pm_indicator = calendar.get(calendar.AM_PM);
                String ampm = " PM";
                if (am_pm_indicator == 0) {
                    ampm = " AM";
                } else if (time12 == 0) {
                    time12 = 12;
                }

                String time12Str = MyHelper.getTwoDigitsNo(time12) + ":" + MyHelper.getTwoDigitsNo(time24mins) + ampm;
                // Covers the hour just after midnight, when HOUR is 0 with AM, so it prints "12:xx
                // AM".
                if (time12 == 0) {
                    time12Str = "12:" + MyHelper.getTwoDigitsNo(time24mins) + ampm;
                }

                String time24Str = MyHelper.getTwoDigitsNo(time12) + ":" + MyHelper.getTwoDigitsNo(time24mins);
                // In the afternoon, time12 can be 12 after the adjustment above, so % 12 maps it
                // back. For example, 12:10 PM gives 12:10 and 6:35 PM gives 18:35. In the morning,
                // hour 0 prints as "00".
                if (am_pm_indicator != 0) {
                    time24Str = MyHelper.getTwoDigitsNo(time12 % 12 + 12) + ":" + MyHelper.getTwoDigitsNo(time24mins);
                }
                //get business name
                String rName = pref.getString("rname", "");
                String date1 = MyHelper.getMonth(month) + " " + day + "," + year;
                String date2 = day + "/" + month + "/" + year;
                String date3 = month + "/" + day + "/" + year;
                //check for shortcodes

                String sample = etDialog.getText().toString();
                // The same five-character minimum as the save check, so only a format that can be
                // saved is previewed.
                if (sample != null && sample.length() >= 5) {
                    sample = sample.replaceAll("#bname#", rName).replaceAll("#date1#", date1).replaceAll("#date2#", date2).replaceAll("#date3#", date3)
                            .replaceAll("#time12#", time12Str).replaceAll("#time24#", time24Str)
                            .replaceAll("#billno#", "5").replaceAll("#items#", "2").replaceAll("#qty#", "4").replaceAll("#billamt#", "1200")
                            .replaceAll("#paid#", "1000").replaceAll("#balance#", "200");
                    MyDialog.showDialogPlainText(act, con.getString(R.string.message_preview), sample);
                } else {
                    MyDialog.showLongToast(con, "" + con.getText(R.string.invalid_text));
                }

            }
        });

        Button btnDialogOk = (Button) promptsView.findViewById(R.id.btnDialogOk);
        btnDialogOk.setText(con.getString(R.string.done));
        btnDialogOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Uses the static pref, which is reassigned by every helper here that takes a
                // Context.
                SharedPreferences.Editor editor = pref.edit();
                promptsView.dismiss();

                String sample = etDialog.getText().toString();
                String subject = etDialogSubject.getText().toString();
                // A format of four characters or fewer is not saved, and the previous one stays.
                // This matches the default used when the stored one is that short.
                if (sample != null && sample.length() > 4) {
                    editor.putString("customer_msg_format", sample).apply();
                }
                // An empty or one-character subject keeps the previously saved subject.
                if (subject != null && subject.length() > 1) {
                    editor.putString("customer_msg_format_subject", subject).commit();
                }

            }
        });

    }
}
