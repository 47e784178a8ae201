/*
 * Gathers the billing app's static helpers around shared process-wide state: a Context, an
 * SQLiteDatabase handle, SharedPreferences, a result listener and cached product-field switches.
 * It offers number and date formatting, keypad and customer-picker dialogs, receipt and
 * kitchen-ticket builders, bill and order numbering, and device, language and paper-size lookups.
 * Many methods read the static pref or myDatabase without opening them, so
 * initializeDatabaseNSharedPreference (or a method that assigns them itself) must run first, and
 * con must be set before the message formatters run. Dialog results leave through the
 * MyHelperListener given to setmylistener. getOrderPrintText drives getOrderText, which fills
 * PlainPrint, PlainPrintFields and an InvoiceFields object, returns that object serialized by
 * objectToString, and leaves plain text in static fields that getPlainText, getKOTPlainText and
 * getReportsPlainText read back.
 */
package com.billing.system.helpers;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.print.PrintAttributes;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.billing.system.R;
import com.billing.system.background.BPrints;
import com.billing.system.background.InvoiceFields;
import com.billing.system.background.LanguageFields;
import com.billing.system.background.MyDialog;
import com.billing.system.background.PaperSizes;
import com.billing.system.background.PlainPrint;
import com.billing.system.background.PlainPrintFields;
import com.billing.system.background.ProductFields;
import com.billing.system.background.ServerConnection;
import com.billing.system.constants.Constants;
import com.billing.system.constants.MyConstants;
import com.billing.system.interfaces.AlertMagnatic;
import com.billing.system.interfaces.TextBoxInputs;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHelper extends Application {
    /**
     * Shared Context used by getCustomerFormattedMessage, getDirectPayCustomerFormattedMessage and
     * getTelePhonyDeviceId. It is assigned by setContext, getOrderText, getKOTText and
     * getDeviceId, so one of these must run before those readers.
     */
    static Context con;
    /**
     * Single database handle shared by every query here. Methods that open it replace it, and
     * setProductFieldUses and isProductCodeInUse close it. Callers that only read it must
     * therefore reopen it through initializeDatabaseNSharedPreference first.
     */
    static SQLiteDatabase myDatabase;
    /**
     * Receives quantity and customer choices from the dialogs. setQuantity and setQuantity_1 call
     * it without a null check, so setmylistener must be called before those dialogs are shown.
     */
    private static MyHelperListener mylistener;
    static float screenDensity;
    static float screenWidth;
    /**
     * Page size used by the receipt builders. 793.8 rounds to 794 and the height below rounds to
     * 1123; setPageWidth and setPageHeight can replace both.
     */
    static int pageWidth = (int) Math.round(793.8);
    ;//in pixels
    static int pageHeight = (int) Math.round(1122.66);//in pixels
    /**
     * Keypad state shared by both quantity dialogs. True means the next digit, dot, plus or minus
     * replaces the shown quantity instead of editing it. Both dialogs set it true just before the
     * user can tap, and the C key sets it again.
     */
    static boolean set_qty_first_click = false;
    static String set_qty_str = "";
    /**
     * Cached switches for the product tax, product discount and cost fields. They stay false until
     * setProductFieldUses reads them from customproductfields.
     */
    static boolean useProductTax = false, useProductDiscount = false, useProductCost = false;
    /**
     * One shared list. getReservedProductFields clears and refills it and returns this same
     * instance, and getOrderText reads it to drop reserved names from the receipt columns. It is
     * empty until getReservedProductFields has run.
     */
    static final ArrayList<String> reservedProductFieldIds = new ArrayList<>();
    /**
     * Plain-text output of the last order receipt, kitchen ticket and report. getOrderText,
     * getKOTText and getOrderDetails write them, and the matching getters read them back.
     */
    static String currentOrderPlainText = "", currentKOTPlainText = "", currentReportsPlainText = "";
    String TAG = "MyHelper";
    /**
     * Shared preferences handle. Many methods reassign it from their Context, while others use it
     * as they find it: bill numbering, the comma formatter and showCustomerArea.
     */
    private static SharedPreferences pref;
    private static final String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm";

    /**
     * Reads Build.VERSION.SDK_INT by reflection; getInt ignores its argument for a static field.
     * Any failure, such as the class or field not being found, yields 1.
     */
    public static int getPlatformVersion() {
        try {
            Class<?> cig = Class.forName("android.os.Build$VERSION");
            Field field = cig.getField("SDK_INT");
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

    /**
     * Stores the Context that the message formatters and getTelePhonyDeviceId use to reach
     * preferences and system services.
     */
    public static void setContext(Context con2) {
        con = con2;
    }

    /**
     * Asks the split install manager to download a dynamic feature module by name when it is not
     * installed yet. startInstall returns at once, and this method neither waits for nor reports
     * the outcome. An installed module only produces a toast.
     */
    public static void requestInstallDFM(Context con, String module) {
        SplitInstallManager manager = SplitInstallManagerFactory.create(con);
        if (!manager.getInstalledModules().contains(module)) {
            SplitInstallRequest splitInstallRequest = SplitInstallRequest.newBuilder().addModule(module).build();
            manager.startInstall(splitInstallRequest);
        } else {
            MyDialog.showLongToast(con, "Module already installed");
        }
    }

    /**
     * True when the named module is among those the split install manager reports as installed.
     */
    public static boolean isDFMInstalled(Context con, String dfmModule) {
        SplitInstallManager manager = SplitInstallManagerFactory.create(con);
        return manager.getInstalledModules().contains(dfmModule);
    }

    /**
     * Reads the purchase flag stored under the key from MyAppHelper.getPurchaseKey; a missing key
     * counts as not purchased. It also replaces the shared pref with this Context's default
     * preferences.
     */
    public static boolean isUserAppPurchased(Context con) {
        pref = PreferenceManager.getDefaultSharedPreferences(con);
        return pref.getBoolean(MyAppHelper.getPurchaseKey(), false);
    }

    /**
     * Rounds to two decimals only when the float's string form shows more than two digits after
     * the point. For 3.14159: times 100 gives 314.159, Math.round gives 314, and 314 / 100 gives
     * 3.14. A value such as 2.5 comes back unchanged.
     */
    public static float round(float input, int roundToPlaces) {
        String valStr = input + "";

        if (valStr.contains(".") && valStr.split("\\.")[1].length() > 2) {
            // Math.round returns an int here, and it is cast to float before dividing, so the
            // division keeps the fraction.
            input = (float) Math.round(input * 100) / 100;
        }
        return input;
    }

    /**
     * Double counterpart. Math.round of a double returns a long, which is cast to float and
     * divided by 100, so 2.71828 becomes 2.72. Values with two or fewer decimals are only narrowed
     * to float.
     */
    public static float round(double input, int roundToPlaces) {
        String valStr = input + "";

        if (valStr.contains(".") && valStr.split("\\.")[1].length() > 2) {
            return (float) Math.round(input * 100) / 100;
        } else {
            return (float) input;
        }
    }

    /**
     * Clears the shared reserved list and refills it with the built-in product field names that
     * getOrderText must not print as extra receipt columns. The returned list is the shared
     * instance, so a later call resets what an earlier caller holds.
     */
    public static ArrayList<String> getReservedProductFields() {
        ArrayList<String> res = reservedProductFieldIds;
        res.clear();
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

    /**
     * Display names for the built-in product columns; getCorrespndingColumn maps each one to a
     * database column.
     */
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
     * Maps a display name from getmyProductFields to its column in the products table, for example
     * Rate to unit_price and Product to name. Any other name, including one in a different case,
     * yields an empty string, and a null argument throws.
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
     * Drops a zero fraction from the float's string form. 12.0 splits into 12 and 0; the fraction
     * parses to zero, so 12 is returned. 12.5 keeps its fraction.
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

    /**
     * Same as the float version for doubles: 7.0 returns 7 and 7.25 stays 7.25.
     */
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
     * Pads a single fractional digit to two by checking whether the second-last character is the
     * point. 3.5 becomes 3.50, while 3.25 already ends in two digits and is left alone.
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

    /**
     * Rounds to two decimals and then strips a zero fraction: 2.3456 becomes 2.35 and 2.0 becomes
     * 2.
     */
    public static String clearRound2Qty(float qty) {
        return clearQty(round(qty, 2));
    }

    public static String clearRound2Qty(double qty) {
        return clearQty((double) round(qty, 2));
    }

    /**
     * Formats a value to one decimal place shown with two digits. It first rounds to two places
     * and then inspects the digits after the point. One digit gets a trailing zero; a second digit
     * of 1 to 4 is dropped; 5 to 9 raises the first decimal; a first decimal of 9 carries into the
     * whole part. Anything it cannot handle falls back to getTwoDigitsFloat2Str.
     */
    public static String getRoundedFormatType2(float f) {
        String finalRoundedVal = "";
        float roundedF = MyHelper.round(f, 2);
        String roundedFStr = roundedF + "";
        try {
            if (roundedFStr.contains(".")) {
                String[] roundedFStrParts = roundedFStr.split("\\.");
                Log.v("myhelper", roundedFStrParts.length + " : " + roundedFStr);
                // One fractional digit, for example 4.5 becomes 4.50.
                if (roundedFStrParts[1].length() == 1) {
                    //append 0 and exit
                    finalRoundedVal = roundedFStrParts[0] + "." + roundedFStrParts[1] + "0";
                } else if (roundedFStrParts[1].length() > 1) {
                    char c1 = roundedFStrParts[1].charAt(0);
                    char c2 = roundedFStrParts[1].charAt(1);
                    Log.v("myhelper", "" + c1 + " : " + c2);
                    // The second digit decides: 4.53 becomes 4.50 and 4.57 becomes 4.60.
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
                                // A first decimal of 9 cannot be raised, so the whole part is
                                // raised instead: 4.97 becomes 5.00.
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
                            // A second digit of 0 keeps the rounded string as it is.
                            finalRoundedVal = roundedFStr;
                        }
                    }
                }

            }
        } catch (Exception e) {
            // Parsing failures fall back to the plain two-decimal form of the rounded value.
            finalRoundedVal = MyHelper.getTwoDigitsFloat2Str(roundedF);
        }
        // Also reached when no branch set a result, for instance when the part before the point is
        // not a plain integer.
        if (finalRoundedVal.equals("")) {
            //we couldnt find so return rounded value with 2 digit after decimal
            finalRoundedVal = MyHelper.getTwoDigitsFloat2Str(roundedF);
        }
        return finalRoundedVal;
    }

    /**
     * Converts the dashed timestamp written by getCurrentTimeStamp (yyyy-MM-dd H-mm-ss) into
     * yyyy/MM/dd H:mm:ss by swapping separators in each half. The input must contain a space;
     * without one, reading the time half throws.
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
     * Turns the same dashed timestamp into a month-name form: yyyy-MM-dd H-mm-ss becomes Mon
     * dd,yyyy H:mm:ss, with the month name from getMonth. Input without a space, or without a
     * dashed date, gives an empty string.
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
     * Turns yyyy-MM-dd into Mon dd,yyyy. Null, or text that does not split into exactly three dash
     * parts, gives an empty string; a non-numeric month part throws.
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
     * Like getCleanedDateTime1 but keeps only hours and minutes, so H-mm-ss becomes H:mm. When the
     * time half has no dash, the result is the date followed by a single space.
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

    /**
     * Reads the useradmin flag from default preferences; false when unset.
     */
    public static boolean isUserAdmin(Context context) {
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean("useradmin", false);
    }

    /**
     * Applies a chain of reversible string edits described by signature, and getShallow undoes the
     * same chain. The signature is split on the letter s into segments, and each segment's first
     * letter picks the edit: c reverses the whole string, while h or b inserts text. A signature
     * without s leaves the input unchanged.
     */
    public static String setShallow(String res, String signature) {
        if (signature.contains("s")) {
            String[] sha = signature.split("s");
            for (int i = 0; i < sha.length; i++) {
                String sh = sha[i];
                // Segments of one character or less carry no operation and are skipped, including
                // the empty piece before a leading s.
                if (sh.length() > 1) {
                    String pre = sh.substring(0, 1);
                    String text = sh.substring(1);
                    if (pre.equals("c")) {
                        //flip,reverse will do
                        res = new StringBuffer(res).reverse().toString();
                    } else if (pre.equals("h") || pre.equals("b")) {
                        //split, get 2 digit char then add that many char from first part first part then add rest text then add second part
                        String posInText = "" + text.substring(0, 2);
                        // The first two characters after the letter give the insert position; a
                        // non-numeric pair gives 0. The segment must have at least three
                        // characters, and the position must not exceed the string length, or
                        // substring throws.
                        int posInTextVal = MyHelper.getValueInteger(posInText);
                        String res1 = res.substring(0, posInTextVal);
                        String res2 = res.substring(posInTextVal);
                        // Inserts everything after the first position digit. For res abcdef and
                        // segment h03xyz, the position is 3 and the inserted text is 3xyz, so the
                        // result is abc3xyzdef.
                        res = res1 + text.substring(1) + res2;
                    }
                }

            }
        }

        return res;
    }

    /**
     * Reverses setShallow when given the same signature. Reversal is its own inverse and each
     * insertion is removed, so getShallow(setShallow(s, sig), sig) returns s.
     */
    public static String getShallow(String res, String signature) {
        if (signature.contains("s")) {
            String[] sha = signature.split("s");
            // Segments are undone from last to first, the opposite order to setShallow, so each
            // edit sees the string as it was right after that edit was applied.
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
                        // Skips the text.length() - 1 inserted characters. For h03xyz it keeps
                        // abc, skips the 4 characters 3xyz starting at index 3, and resumes at
                        // index 7, giving back abcdef.
                        String res2 = res.substring(res1.length() + text.length() - 1);
                        res = res1 + res2;
                    }
                }

            }
        }
        return res;
    }

    /**
     * Builds a bill prefix from the token prefix, keeping at most three characters plus a dash:
     * RESTAURANT gives RES- and AB gives AB-. A null argument throws.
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
     * Escapes a value for a single-quoted SQL literal by doubling each apostrophe, so Kid's Cup
     * becomes Kid''s Cup. Null becomes an empty string.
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
     * Turns null or whitespace-only text into an empty string; other text is returned untrimmed.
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

    /**
     * Callback through which the dialogs here report their results to the screen that opened them.
     */
    public interface MyHelperListener {
        /**
         * Sent when a customer is chosen or created. The balance is the stored balance for an
         * existing customer and 0 for a newly added one.
         */
        void customerSelected(int customer_id, int area_id, String area_name, float customer_balance, String customer_name, String customer_phone, boolean isIt_the_only_customer);

        /**
         * Sent with the caller's request code. On OK, withDiscount is true and the entered
         * quantity is passed; on cancel, withDiscount is false and the quantity is 0.
         */
        void QuantitySelected(int position, boolean withDiscount, float quantity);
    }

    /**
     * Shows an editor for the customer message template and its subject. The sample button renders
     * the template with today's date and time and fixed demo figures. Done saves body and subject
     * to preferences, and getCustomerFormattedMessage later fills them with real bill values.
     */
    public static void changeCustomerMessageFormat(Activity act, final Context con) {
        // The click handlers below read this shared pref when they run, so it must still point at
        // default preferences then.
        pref = PreferenceManager.getDefaultSharedPreferences(con);
        String existing_subject = pref.getString("customer_msg_format_subject", "");
        String existingH = pref.getString("customer_msg_format", "");
        // A template shorter than five characters is treated as unset and replaced by the built-in
        // default.
        if (existingH.equals("") || existingH.length() < 5) {
            existingH = "Thank you for your purchase from #bname# on #date1#\n" +
                    "Paid amount : #paid#";
        }

        String attr_desc = act.getString(R.string.changemsgyoulike) + "<br /><br />ShortCode : Replacing Text<br /><br />";
        attr_desc += "#bname# : Business name<br />#date1# : Date format e.g. December 12,2015<br />#date2# : Date format e.g. 12/10/2015<br />" +
                "#date3# : Date format e.g. 10/12/2015";
        attr_desc += "<br />#time12# : Time format e.g. 06:35 PM<br />#time24# : Time format e.g. 18:35<br />#billno# : Bill no<br />#items# : No of items";
        attr_desc += "<br />#qty# : Total quantity<br />#billamt# : Bill Amount<br />#paid# : Paid Amount<br />#balance# : Balance Amount";
        // Maximum body length, enforced by the length filter on the body field.
        final int attr_max=900;
        // prompt user for new value

        final Dialog promptsView = new Dialog(con);
        // requestFeature must be called before setContentView, otherwise the window rejects it.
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
        // The subject is limited to 50 characters.
        etDialogSubject.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        etDialog.setPadding(5, 5, 5, 5);
        etDialog.setFilters(new InputFilter[]{new InputFilter.LengthFilter(attr_max)});
        // Lets the multi-line body scroll itself. While a finger is down, the parent is told not
        // to intercept touches, and the block is lifted on ACTION_UP.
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
                // Returning false keeps normal EditText handling, such as cursor placement.
                return false;
            }
        });

        Button btDialogCancel = (Button) promptsView.findViewById(R.id.btDialogCancel);
        // The layout's cancel button is relabelled and used as the sample preview button, so the
        // dialog closes only through Done, the back key or a touch outside.
        btDialogCancel.setText(con.getString(R.string.sample));
        btDialogCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Calendar.HOUR runs from 0 to 11, and AM_PM is 0 in the morning.
                Calendar calendar = Calendar.getInstance();
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int month = calendar.get(Calendar.MONTH) + 1;
                int year = calendar.get(Calendar.YEAR);
                int time12 = calendar.get(Calendar.HOUR);
                int time24mins = calendar.get(Calendar.MINUTE);
                int am_pm_indicator = calendar.get(calendar.AM_PM);
                String ampm = " PM";
                // An afternoon hour of 0 is shown as 12; a morning hour of 0 stays 0 and is
                // handled just below.
                if (am_pm_indicator == 0) {
                    ampm = " AM";
                } else if (time12 == 0) {
                    time12 = 12;
                }

                String time12Str = MyHelper.getTwoDigitsNo(time12) + ":" + MyHelper.getTwoDigitsNo(time24mins) + ampm;
                // A morning hour of 0 prints as 12, so 0:05 in the morning appears as 12:05 AM.
                if (time12 == 0) {
                    time12Str = "12:" + MyHelper.getTwoDigitsNo(time24mins) + ampm;
                }

                // 24-hour form: morning hours stay as they are, so 0:05 gives 00:05. Afternoon
                // hours map through hour % 12 + 12, so 6 gives 18, and the noon hour, already set
                // to 12, gives 12.
                String time24Str = MyHelper.getTwoDigitsNo(time12) + ":" + MyHelper.getTwoDigitsNo(time24mins);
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
                // The preview needs at least five characters, matching the threshold used when
                // loading templates.
                if (sample != null && sample.length() >= 5) {
                    // Only the business name goes through quoteReplacement, because replaceAll
                    // would read a $ or backslash in it as a group reference. The other values
                    // hold only digits, month letters, slashes, colons and spaces.
                    sample = sample.replaceAll("#bname#", Matcher.quoteReplacement(rName)).replaceAll("#date1#", date1).replaceAll("#date2#", date2).replaceAll("#date3#", date3)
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
                SharedPreferences.Editor editor = pref.edit();
                // The dialog is dismissed first; its views keep their text, so reading them
                // afterwards still works.
                promptsView.dismiss();

                String sample = etDialog.getText().toString();
                String subject = etDialogSubject.getText().toString();
                // Only a body of at least five characters and a subject of at least two are
                // stored. Shorter input leaves the saved value as it was.
                if (sample != null && sample.length() > 4) {
                    editor.putString("customer_msg_format", sample).apply();
                }
                if (subject != null && subject.length() > 1) {
                    editor.putString("customer_msg_format_subject", subject).commit();
                }

            }
        });

    }

    /**
     * Same editor as changeCustomerMessageFormat, but for the direct-payment message. It uses its
     * own preference keys and only the name, date, time, paid and balance shortcodes.
     */
    public static void changeDirectPayCustomerMessageFormat(final Activity act, Context con){
        pref = PreferenceManager.getDefaultSharedPreferences(con);
        String subject = pref.getString("customer_directpay_msg_format_subject", "");
        String current_format = pref.getString("customer_directpay_msg_format", "");
        // The direct-payment default also prints the balance amount.
        if(current_format.equals("") || current_format.length() < 5)
            current_format = "Thank you for your purchase from #bname# on #date1#\nPaid amount : #paid#\nBalance amount : #balance#";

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
        etDialogSubject.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        etDialog.setPadding(5, 5, 5, 5);
        etDialog.setFilters(new InputFilter[]{new InputFilter.LengthFilter(900)});
        etDialog.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.etDialog2) {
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
        dialogCancelButton.setText(con.getString(R.string.sample));
        dialogCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

                // Same hour handling as the customer editor. An afternoon hour of 0 becomes 12; a
                // morning hour of 0 prints as 12 in the 12-hour form and as 00 in the 24-hour
                // form.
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

                // In the afternoon, hour % 12 + 12 turns 1 to 11 into 13 to 23 and keeps 12 at 12.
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
                String format = etDialog.getText().toString();
                // Templates of under five characters show an invalid-text toast instead of a
                // preview.
                if(format != null && format.length() >= 5) {
                    format = format.replaceAll("#bname#", Matcher.quoteReplacement(bname));
                    format = format.replaceAll("#date1#", date1);
                    format = format.replaceAll("#date2#", date2);
                    format = format.replaceAll("#date3#", date3);
                    format = format.replaceAll("#time12#", time1);
                    format = format.replaceAll("#time24#", time2);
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
                // Saves only a body longer than four characters and a subject longer than one,
                // each with a synchronous commit.
                promptsView.dismiss();
                SharedPreferences.Editor edit_pref = pref.edit();
                String subject = etDialogSubject.getText().toString();
                String format = etDialog.getText().toString();
                if(format != null && format.length() > 4)
                    edit_pref.putString("customer_directpay_msg_format", format).commit();
                if(subject != null && subject.length() > 1)
                    edit_pref.putString("customer_directpay_msg_format_subject", subject).commit();
            }
        });
    }

    /**
     * Fills the saved customer template, or the default, with the current date and time and this
     * bill's values. Quantities and amounts pass through clearQty, so 1200.0 prints as 1200. It
     * reads preferences through the static con, which must already be set.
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

        int hour = cal.get(Calendar.HOUR);
        int min = cal.get(Calendar.MINUTE);
        int amorpm = cal.get(Calendar.AM_PM);
        String time1 = "";
        String time2 = "";
        String ampm = " AM";

        // Same 12-hour and 24-hour derivation as the editors: 6:35 in the afternoon yields 06:35
        // PM and 18:35.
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
        // Shortcodes are replaced one after another in this order. Only the business name is
        // quoted, because the generated numbers, dates and times contain no $ or backslash.
        format = format.replaceAll("#bname#", Matcher.quoteReplacement(bname));
        format = format.replaceAll("#date1#", date1);
        format = format.replaceAll("#date2#", date2);
        format = format.replaceAll("#date3#", date3);
        format = format.replaceAll("#time12#", time1);
        format = format.replaceAll("#time24#", time2);
        format = format.replaceAll("#billno#", billno + "");
        format = format.replaceAll("#items#", items + "");
        // clearQty keeps a fraction when one exists, so 2.5 prints as 2.5 and 4.0 as 4.
        format = format.replaceAll("#qty#", clearQty(qty));
        format = format.replaceAll("#billamt#", clearQty(amt));
        format = format.replaceAll("#paid#", clearQty(paid));
        format = format.replaceAll("#balance#", clearQty(balance));

        return format;
    }

    /**
     * Direct-payment counterpart: it loads customer_directpay_msg_format or its default and fills
     * only the name, dates, times, paid and balance.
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
        format = format.replaceAll("#bname#", Matcher.quoteReplacement(bname));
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
     * Shows a numeric keypad dialog for a quantity prefilled with curr_qty. The first key press
     * replaces the prefilled value, and later presses edit it. OK checks the value against minVal
     * and maxVal and reports it through mylistener with requestCode.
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
        // The layout is shared with a discount dialog, so its discount widgets are hidden here.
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
        // Cleared while the handlers are attached and set true again below, so the flag is true
        // when the user first taps.
        set_qty_first_click = false;

        // Minus sets 0 on the first tap. After that it lowers a numeric value by one only when the
        // value is at least 1, so 2.5 becomes 1.5 and 0.5 stays as it is.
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
                        if(val >= 1)
                            etSetQuantity.setText(clearQty(val - 1));
                    }
                }
            }
        });

        // Plus sets 1 on the first tap. After that, 0 becomes 1 and any other number grows by one
        // through clearQty, so 4 shows as 5 rather than 5.0.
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

        // Arms replace-on-first-key mode; set_qty_str keeps a copy of the starting text.
        set_qty_first_click = true;
        set_qty_str = "" + curr_qty;

        // Dot: the first tap, or a lone 0, becomes 0. (zero and a point). A value that already
        // holds a point is left alone, so only one point can be typed.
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
                    if(curr_val.equals("0"))
                        etSetQuantity.setText("0.");
                    else if(curr_val.contains("."))
                        ;
                    else
                        etSetQuantity.setText(curr_val + ".");
                }
            }
        });

        // Every digit key follows one pattern. The first tap replaces the value; a lone 0 is
        // replaced so no leading zero builds up; otherwise the digit is appended. Pressing 0 on 0
        // stays 0.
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
                    if(curr_val.equals("0"))
                        etSetQuantity.setText("0");
                    else
                        etSetQuantity.setText(curr_val + "0");
                }
            }
        });

        // Same pattern for 1: 0 then 1 gives 1, and 1 then 1 gives 11.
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

        // Clear empties the field and re-arms replace mode, so the next key starts a new value.
        dialogQtyClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_qty_str = "";
                set_qty_first_click = true;
                etSetQuantity.setText("");
            }
        });

        dialogOkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty field counts as 0, and text ending in a point such as 5. parses as 5.
                String qty = etSetQuantity.getText().toString();
                float fqty = 0;
                if(qty != null && !qty.equals(""))
                    fqty = Float.parseFloat(qty);
                Log.v("MyHelper setqty", "qty " + fqty + " minVal " + minVal  + " maxVal " + maxVal);
                // An out-of-range value keeps the dialog open and shows a toast. With minVal 1 and
                // maxVal 100, 0 and 150 are rejected, while 1 and 100 are accepted.
                if(fqty < minVal || fqty > maxVal) {
                    Toast.makeText(context, context.getString(R.string.invalid_value), Toast.LENGTH_SHORT).show();
                    return;
                }
                promptsView.dismiss();
                // Reports the accepted quantity with withDiscount set to true.
                mylistener.QuantitySelected(requestCode, true, fqty);
            }
        });

        // Cancel closes the dialog and reports false with a quantity of 0.
        dialogCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                promptsView.dismiss();
                mylistener.QuantitySelected(requestCode, false, 0);
            }
        });
    }

    /**
     * Variant of setQuantity built on the set_quantity_discount_1 layout, which adds a button
     * showing the starting quantity. Tapping that button restores the starting quantity and
     * re-arms replace mode. Validation and listener calls match setQuantity.
     */
    public static void setQuantity_1(final Context context,
									 final int requestId,
									 String string_title,
									 boolean visibility_middle_body_html,
									 String string_middle_body_html,
									 String string_quantity,
									 final float minVal,
									 final float maxVal) {

        final Dialog set_quantity_promptsView = new Dialog(context);
        set_quantity_promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        set_quantity_promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color
				.TRANSPARENT));
        // A different layout from setQuantity, but with the same view ids plus btQty.
        set_quantity_promptsView.setContentView(R.layout.set_quantity_discount_1);
        set_quantity_promptsView.setCancelable(true);
		set_quantity_promptsView.show();

		final EditText et_set_quantity = set_quantity_promptsView.findViewById(R.id.etSetQuantity);
        final EditText et_discount_value = set_quantity_promptsView.findViewById(R.id.etDiscountValue);
		final TextView txt_discount_type = set_quantity_promptsView.findViewById(R.id.txtDiscountType);

        AppCompatImageView img_discount = set_quantity_promptsView.findViewById(R.id.imgMyDiscount);

		txt_discount_type.setVisibility(View.GONE);
		final TextView txt_discount_type1 = set_quantity_promptsView.findViewById(R.id.txtDiscountType1);
		txt_discount_type1.setVisibility(View.GONE);


        TextView txt_title = set_quantity_promptsView.findViewById(R.id.txtDialogTitle);
        TextView txt_desc = set_quantity_promptsView.findViewById(R.id.txtDesc);

        AppCompatImageView img_add = set_quantity_promptsView.findViewById(R.id.imgAddQty);
        AppCompatImageView img_minus = set_quantity_promptsView.findViewById(R.id.imgMinusQty);

        Button btnQty = set_quantity_promptsView.findViewById(R.id.btQty);

        Button btnSetQty0 = set_quantity_promptsView.findViewById(R.id.btnSetQty0);
        Button btnSetQty1 = set_quantity_promptsView.findViewById(R.id.btnSetQty1);
        Button btnSetQty2 = set_quantity_promptsView.findViewById(R.id.btnSetQty2);
        Button btnSetQty3 = set_quantity_promptsView.findViewById(R.id.btnSetQty3);
        Button btnSetQty4 = set_quantity_promptsView.findViewById(R.id.btnSetQty4);
        Button btnSetQty5 = set_quantity_promptsView.findViewById(R.id.btnSetQty5);
        Button btnSetQty6 = set_quantity_promptsView.findViewById(R.id.btnSetQty6);
        Button btnSetQty7 = set_quantity_promptsView.findViewById(R.id.btnSetQty7);
        Button btnSetQty8 = set_quantity_promptsView.findViewById(R.id.btnSetQty8);
        Button btnSetQty9 = set_quantity_promptsView.findViewById(R.id.btnSetQty9);
        Button btnSetQtyC = set_quantity_promptsView.findViewById(R.id.btnSetQtyC);
        Button btnSetQtyDot = set_quantity_promptsView.findViewById(R.id.btnSetQtyDot);

        Button btnSetQuantityOk = set_quantity_promptsView.findViewById(R.id.btnSetQuantityOk);
        Button btSetQuantityCancel = set_quantity_promptsView.findViewById(R.id.btSetQuantityCancel);

        // this dialog only sets a quantity, so the discount widgets are hidden
        img_discount.setVisibility(View.GONE);

		et_discount_value.setVisibility(View.GONE);


        txt_title.setText(string_title);

        if (visibility_middle_body_html) {
            txt_desc.setVisibility(View.VISIBLE);
            txt_desc.setText(Html.fromHtml(string_middle_body_html));
        }

        // The preset button shows only when the starting quantity parses to a positive number.
        // Zero, negatives or non-numeric text hide it, and because INVISIBLE is used its space
        // stays reserved.
        float float_default_qty = 0;

        if (isValueFloat(string_quantity)) {
            float_default_qty = Float.parseFloat(string_quantity);
        }

        if (float_default_qty <= 0) {
            btnQty.setVisibility(View.INVISIBLE);
        }
        else
        {
            btnQty.setText(string_quantity);
        }

        // Restores the original quantity and turns replace mode on, so the next key replaces it
        // again.
        btnQty.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                set_qty_first_click = true;
                et_set_quantity.setText(string_quantity);
            }
        });

        // Turned off while the handlers are attached and armed again before the user can press
        // anything.
        set_qty_first_click = false;

        // Minus lowers the value by one only from 1 upward: 3 gives 2, and 0.5 stays as it is.
        img_minus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (set_qty_first_click) {
                    set_qty_str = "0";
                    set_qty_first_click = false;
                    et_set_quantity.setText("0");
                }
                else
                {
                    String str_qty = et_set_quantity.getText().toString();
                    if (str_qty.equals("0")) {
                        et_set_quantity.setText("0");
                    } else if (isValueFloat(str_qty)) {
                        final float current_qty_float = Float.parseFloat(str_qty);
                        if (current_qty_float >= 1) {
                            final float new_qty_float = current_qty_float - 1;
                            et_set_quantity.setText(MyHelper.clearQty(new_qty_float));
                        }
                    }
                }
            }
        });

        // Plus grows the value by one and formats it through clearQty, so 2 becomes 3 without a
        // .0.
        img_add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (set_qty_first_click) {
                    set_qty_str = "1";
                    set_qty_first_click = false;
                    et_set_quantity.setText("1");
                }
                else
                {
                    String str_qty = et_set_quantity.getText().toString();
                    if (str_qty.equals("0")) {
                        et_set_quantity.setText("1");
                    } else if (isValueFloat(str_qty)) {
                        final float current_qty_float = Float.parseFloat(str_qty);
                        final float new_qty_float = current_qty_float + 1;
                        et_set_quantity.setText(MyHelper.clearQty(new_qty_float));
                    }
                }
            }
        });

        // Replace mode is active when the dialog becomes usable.
        set_qty_first_click = true;
        set_qty_str = "" + string_quantity;

        // Dot adds a point only when none is present, and turns a lone 0 into 0. (zero and a
        // point).
        btnSetQtyDot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (set_qty_first_click) {
                    set_qty_str = "0.";
                    set_qty_first_click = false;
                    et_set_quantity.setText("0.");
                }
                else
                {
                    String str_qty = et_set_quantity.getText().toString();
                    if (str_qty.equals("0")) {
                        et_set_quantity.setText("0.");
                    } else if (!str_qty.contains(".")) {
                        et_set_quantity.setText(str_qty + ".");
                    }
                }
            }
        });

        // Digit keys follow the same replace, leading-zero and append rules as in setQuantity.
        btnSetQty0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (set_qty_first_click) {
                    set_qty_str = "0";
                    set_qty_first_click = false;
                    et_set_quantity.setText("0");
                }
                else
                {
                    String str_qty = et_set_quantity.getText().toString();
                    if (str_qty.equals("0")) {
                        et_set_quantity.setText("0");
                    } else {
                        et_set_quantity.setText(str_qty + "0");
                    }
                }
            }
        });

        btnSetQty1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (set_qty_first_click) {
                    set_qty_str = "1";
                    set_qty_first_click = false;
                    et_set_quantity.setText("1");
                }
                else
                {
                    String str_qty = et_set_quantity.getText().toString();
                    if (str_qty.equals("0")) {
                        et_set_quantity.setText("1");
                    } else {
                        et_set_quantity.setText(str_qty + "1");
                    }
                }
            }
        });

        btnSetQty2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (set_qty_first_click) {
                    set_qty_str = "2";
                    set_qty_first_click = false;
                    et_set_quantity.setText("2");
                }
                else
                {
                    String str_qty = et_set_quantity.getText().toString();
                    if (str_qty.equals("0")) {
                        et_set_quantity.setText("2");
                    } else {
                        et_set_quantity.setText(str_qty + "2");
                    }
                }
            }
        });

        btnSetQty3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (set_qty_first_click) {
                    set_qty_str = "3";
                    set_qty_first_click = false;
                    et_set_quantity.setText("3");
                }
                else
                {
                    String str_qty = et_set_quantity.getText().toString();
                    if (str_qty.equals("0")) {
                        et_set_quantity.setText("3");
                    } else {
                        et_set_quantity.setText(str_qty + "3");
                    }
                }
            }
        });

        btnSetQty4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (set_qty_first_click) {
                    set_qty_str = "4";
                    set_qty_first_click = false;
                    et_set_quantity.setText("4");
                }
                else
                {
                    String str_qty = et_set_quantity.getText().toString();
                    if (str_qty.equals("0")) {
                        et_set_quantity.setText("4");
                    } else {
                        et_set_quantity.setText(str_qty + "4");
                    }
                }
            }
        });

        btnSetQty5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (set_qty_first_click) {
                    set_qty_str = "5";
                    set_qty_first_click = false;
                    et_set_quantity.setText("5");
                }
                else
                {
                    String str_qty = et_set_quantity.getText().toString();
                    if (str_qty.equals("0")) {
                        et_set_quantity.setText("5");
                    } else {
                        et_set_quantity.setText(str_qty + "5");
                    }
                }
            }
        });

        btnSetQty6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (set_qty_first_click) {
                    set_qty_str = "6";
                    set_qty_first_click = false;
                    et_set_quantity.setText("6");
                }
                else
                {
                    String str_qty = et_set_quantity.getText().toString();
                    if (str_qty.equals("0")) {
                        et_set_quantity.setText("6");
                    } else {
                        et_set_quantity.setText(str_qty + "6");
                    }
                }
            }
        });

        btnSetQty7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (set_qty_first_click) {
                    set_qty_str = "7";
                    set_qty_first_click = false;
                    et_set_quantity.setText("7");
                }
                else
                {
                    String str_qty = et_set_quantity.getText().toString();
                    if (str_qty.equals("0")) {
                        et_set_quantity.setText("7");
                    } else {
                        et_set_quantity.setText(str_qty + "7");
                    }
                }
            }
        });

        btnSetQty8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (set_qty_first_click) {
                    set_qty_str = "8";
                    set_qty_first_click = false;
                    et_set_quantity.setText("8");
                }
                else
                {
                    String str_qty = et_set_quantity.getText().toString();
                    if (str_qty.equals("0")) {
                        et_set_quantity.setText("8");
                    } else {
                        et_set_quantity.setText(str_qty + "8");
                    }
                }
            }
        });

        btnSetQty9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (set_qty_first_click) {
                    set_qty_str = "9";
                    set_qty_first_click = false;
                    et_set_quantity.setText("9");
                }
                else
                {
                    String str_qty = et_set_quantity.getText().toString();
                    if (str_qty.equals("0")) {
                        et_set_quantity.setText("9");
                    } else {
                        et_set_quantity.setText(str_qty + "9");
                    }
                }
            }
        });

        // Clear empties the field and arms replace mode again.
        btnSetQtyC.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                set_qty_str = "";
                set_qty_first_click = true;
                et_set_quantity.setText("");
            }
        });

        // An empty field becomes 0, which is then checked against the range like any other value.
        btnSetQuantityOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                float return_value = 0;

                String str_qty = et_set_quantity.getText().toString();

                if (str_qty != null && !str_qty.equals("")) {
                    return_value = Float.parseFloat(str_qty);
                }

                Log.v("MyHelper setqty", "qty " + return_value + " minVal " + minVal + " maxVal " + maxVal);

                if (return_value < minVal || return_value > maxVal) {
                    Toast.makeText(context, context.getString(R.string.invalid_value), Toast.LENGTH_SHORT).show();
					return;
                }

                set_quantity_promptsView.dismiss();

                mylistener.QuantitySelected(requestId, true, return_value);
            }
        });

        // Cancel reports false with a quantity of 0 after closing the dialog.
        btSetQuantityCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                set_quantity_promptsView.dismiss();

                mylistener.QuantitySelected(requestId, false, 0);
            }
        });
    }

	/**
	 * Opens a searchable list of customer areas. With type 0 it browses: picking an area opens its
	 * customers, and a previously stored area is jumped to directly. With type 1 it adds the
	 * customer held in b (customer, phone, email, add1 to add3) to the picked area, or to a new
	 * area created through the OK button, and reports it through mylistener.
	 */
	public static void selectCustomerRecord(final Context context, final int type,
											final Bundle b) {

		final SqliteHelper mySqliteHelper = new SqliteHelper(context);

		// Falls back to a readable handle when a writable one cannot be opened.
		try {
			myDatabase = mySqliteHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			myDatabase = mySqliteHelper.getReadableDatabase();
		}

		// Also sets the shared pref that showCustomerArea uses to remember the chosen area.
		pref = PreferenceManager.getDefaultSharedPreferences(context);

		final Dialog promptsView = new Dialog(context);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		promptsView.setContentView(R.layout.onelistview);
		promptsView.setCancelable(true);
		promptsView.show();

		TextView txtCustomDialogTitle = promptsView.findViewById(R.id.txtCustomDialogTitle);
		TextView txtCustomDialogText = promptsView.findViewById(R.id.txtCustomDialogText);

		txtCustomDialogTitle.setText(context.getString(R.string.customer_records));

		String[] columns = new String[]{
				"_id",
				"name"
		};

		// Reads every area's id and name into two full lists kept index-aligned. The filtered pair
		// below is rebuilt on each search.
		Cursor myCursor = myDatabase.query("customerarea", columns, null, null, null, null, null, null);

		// With no areas only a message is shown; in type 1 the OK button below can still create
		// the first area.
		if (myCursor.getCount() == 0) {
			txtCustomDialogText.setText(Html.fromHtml("<font color='" + context.getResources().getColor(R.color.custom_dialog_desc) + "'><b>"
					+ context.getString(R.string.no_records_found) + "</b></font>"));
		}
		else
		{
			final ArrayList<String> myAreaList = new ArrayList<>();
			final ArrayList<Integer> myAreaIdList = new ArrayList<>();
			final ArrayList<String> myAreaList1 = new ArrayList<>();
			final ArrayList<Integer> myAreaIdList1 = new ArrayList<>();

			String title_string = context.getString(R.string
					.select_area_to_search_customer_records);

			// Type 1 shows the add-customer prompt instead of the search prompt.
			if (type == 1) {
				title_string = context.getString(R.string
						.select_area_to_add_customer_records);
			}

			txtCustomDialogText.setText(Html.fromHtml("<font color='" + context.getResources().getColor(R.color.custom_dialog_desc) + "'><b>"
					+ title_string + "</b></font>"));

			myCursor.moveToFirst();

			do {
				int id = myCursor.getInt(myCursor.getColumnIndex("_id"));
				String name_area = myCursor.getString(myCursor.getColumnIndex("name"));
				myAreaIdList.add(id);
				myAreaList.add(name_area);
			} while (myCursor.moveToNext());

			EditText etSearchEntries = promptsView.findViewById(R.id.etSearchEntries);

			etSearchEntries.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence myText, int start, int before, int count) {

					// Each keystroke rebuilds the filtered names and ids from the full lists and
					// replaces the adapter, so list positions always index the filtered lists.
					myAreaList1.clear();
					myAreaIdList1.clear();

					String patternString = myText.toString();
					for (int i = 0; i < myAreaList.size(); i++) {

						// Pattern.quote makes the typed text literal, and CASE_INSENSITIVE turns
						// find into a case-insensitive substring test, so ea matches East Area. An
						// empty pattern matches every area.
						Pattern p = Pattern.compile(Pattern.quote(patternString),
								Pattern.CASE_INSENSITIVE);
						Matcher m = p.matcher(myAreaList.get(i));

						if (m.find()) {
							myAreaList1.add(myAreaList.get(i));
							myAreaIdList1.add(myAreaIdList.get(i));
						}
					}

					ArrayAdapter<String> myAdapter = new ArrayAdapter<>(context, R.layout
							.myitemlist, myAreaList1);

					ListView itemsListView = promptsView.findViewById(R.id.myList);
					itemsListView.setAdapter(myAdapter);
					itemsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
												long id) {

							promptsView.dismiss();

							// Type 0 opens the area's customers; the int id is widened to long.
							if (type == 0) {
								MyHelper.showCustomerArea(context, myAreaIdList1.get(position), myAreaList1.get(position));
							}
							else if (type == 1) {
								// insert returns -1 instead of throwing on most failures, so
								// long_id_customer stays -1 when nothing was added.
								long long_id_customer = -1;
								ContentValues values = new ContentValues();
								values.put("customerareaid", myAreaIdList1.get(position));
								values.put("name", b.getString("customer"));
								values.put("phone", b.getString("phone"));
								values.put("email", b.getString("email"));
								// The three address lines are stored in one column, joined by a
								// fixed separator token. selectCustomerRecord1 and getOrderText
								// split on the same token.
								values.put("address", b.getString("add1") + "tH5d6Bf" +
										b.getString("add2") + "tH5d6Bf" + b.getString("add3"));

								try
								{
									long_id_customer = myDatabase.insert("customers", null, values);
								}
								catch (SQLiteConstraintException sqlex) {
								}

								// The new customer is reported, with balance 0 and the area it was
								// filed under, only when the insert succeeded and a listener is
								// set.
								if (long_id_customer != -1 && mylistener != null) {
									mylistener.customerSelected((int)long_id_customer, myAreaIdList1.get(position), myAreaList1.get(position), 0, b.getString("customer"), b.getString("phone"), true);
								}


							}
						}
					});
				}
			});

			// Setting the text fires onTextChanged with an empty pattern, which matches every area
			// and fills the list for the first time.
			etSearchEntries.setText("");

			//Restore selected area::
			String selected_area_id_string = pref.getString("select_area_records", "");

			// In browse mode only, the last area saved by showCustomerArea is reopened at once and
			// this dialog is closed, provided that id still matches exactly one area.
			if (!selected_area_id_string.equals("") && type == 0) {

				String query = "SELECT name FROM customerarea WHERE _id=?";
				Cursor cursor_area = myDatabase.rawQuery(query, new String[]{selected_area_id_string});

				if (cursor_area.getCount() == 1) {

					cursor_area.moveToFirst();
					String selected_area = cursor_area.getString(cursor_area.getColumnIndex("name"));
					long selected_area_id = Long.parseLong(selected_area_id_string);

					promptsView.dismiss();

					MyHelper.showCustomerArea(context, selected_area_id, selected_area);
				}
				cursor_area.close();
			}
		}

		myCursor.close();

		Button btnCustomDialogOk = promptsView.findViewById(R.id.btnCustomDialogOk);

		// In adding mode the OK button becomes add area. It asks for a new area name, inserts the
		// area, then inserts the customer under the new area id.
		if (type == 1) {
			btnCustomDialogOk.setText(context.getString(R.string.add_area));

			btnCustomDialogOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					promptsView.dismiss();

					MyDialog.getInputDialog(context, context.getString(R.string.add_customer_area),
							"",
							0,
							25,
							context.getString(R.string.ok),
							context.getString(R.string.cancel),
							true,
							new TextBoxInputs() {
								@Override
								public void PositiveMethod(String newAreaName) {
									long long_id_area = -1;
	                                ContentValues values = new ContentValues();

	                                values.put("name", newAreaName);

	                                try {
	                                    // A constraint violation is swallowed and leaves
	                                    // long_id_area at -1, so the customer insert below is
	                                    // skipped.
	                                    long_id_area = myDatabase.insertOrThrow("customerarea",
												null, values);
	                                } catch (SQLiteConstraintException sqlex) {
	                                }

									if (long_id_area != -1)
	                                {
										long long_id_customer = -1;
										ContentValues values1 = new ContentValues();
	                                    values1.put("customerareaid", long_id_area);
	                                    values1.put("name", b.getString("customer"));
	                                    values1.put("phone", b.getString("phone"));
	                                    values1.put("email", b.getString("email"));
	                                    values1.put("address", b.getString("add1") + "tH5d6Bf" +
												b.getString("add2") + "tH5d6Bf" + b.getString("add3"));

	                                    try
	                                    {
	                                        long_id_customer = myDatabase.insert("customers", null,
													values1);
	                                    }
	                                    catch (SQLiteConstraintException sqlex) {
	                                    }

	                                    if (long_id_customer != -1 && mylistener != null) {
	                                        mylistener.customerSelected((int)long_id_customer,
													(int)long_id_area, newAreaName, 0,
													b.getString("customer"), b.getString("phone"),
													true);
	                                    }
	                                }
								}

								@Override
								public void NegativeMethod() {

								}
							});
				}
			});
		}
		else
		{
			// Browsing needs no OK button. The cancel button is hidden in both modes, so the
			// dialog closes through a pick, the back key or a touch outside.
			btnCustomDialogOk.setVisibility(View.GONE);
		}

		Button btnCustomDialogCancel = promptsView.findViewById(R.id.btnCustomDialogCancel);
		btnCustomDialogCancel.setVisibility(View.GONE);
	}

	/*** called when a customer area name is selected and clicked. */
	protected static void showCustomerArea(final Context context,
			final long customerareaid, final String customerarea) {
		// store customerareaid in preferences
		pref.edit().putString("select_area_records", "" + customerareaid)
				.apply();
		// open dialog box
		final Dialog promptsView = new Dialog(context);
		// Stores customerareaid in preferences so that the next browse through
		// selectCustomerRecord reopens this area. It then lists the area's customers with a
		// name-and-phone search; picking one opens selectCustomerRecord1. It relies on the shared
		// pref and myDatabase that selectCustomerRecord has set.
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		promptsView.setContentView(R.layout.onelistview);
		promptsView.setCancelable(true);
		promptsView.show();
		// assigning controlls
		TextView textheading = (TextView) promptsView
				.findViewById(R.id.txtCustomDialogTitle);
		TextView textmessage = (TextView) promptsView
				.findViewById(R.id.txtCustomDialogText);
		textheading.setText("< " + customerarea);
		textheading.setGravity(Gravity.LEFT);
		textheading.setSingleLine();

		// retrieving entries from related customer area
		String[] columns = { "_id", "name", "phone", "email", "address" };
		// The area id is written into the WHERE text as a number.
		Cursor cursor = myDatabase.query("customers", columns,
				"customerareaid=" + customerareaid, null, null, null, null,
				null);

		if (cursor.getCount() == 0) {
			// setting message to show no entries in customer tab
			textmessage.setText(Html.fromHtml(
					"<font color='" + context.getResources().getColor(R.color.custom_dialog_desc) + "'><b>"
							+ context
									.getString(R.string.nocustomerecords)
							+ "!</b></font>"));
		} else {

			textmessage.setVisibility(View.GONE);

			final ArrayList<String> myCustomerList = new ArrayList<String>();
			final ArrayList<Integer> myCustomerIdList = new ArrayList<Integer>();
			final ArrayList<String> myCustomerPhoneList = new ArrayList<String>();

			final ArrayList<String> myCustomerList1 = new ArrayList<String>();
			final ArrayList<Integer> myCustomerIdList1 = new ArrayList<Integer>();
			final ArrayList<String> myCustomerPhoneList1 = new ArrayList<String>();

			textmessage.setText("");

			cursor.moveToFirst();
			do {
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String phone = cursor.getString(cursor.getColumnIndex("phone"));
				myCustomerIdList.add(id);
				myCustomerList.add(name);
				myCustomerPhoneList.add(phone);

			} while (cursor.moveToNext());

			final EditText search = (EditText) promptsView
					.findViewById(R.id.etSearchEntries);
			search.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					myCustomerList1.clear();
					myCustomerIdList1.clear();
					myCustomerPhoneList1.clear();
					for (int i = 0; i < myCustomerList.size(); i++) {
						Pattern p = Pattern.compile(
								Pattern.quote(s.toString()),
								Pattern.CASE_INSENSITIVE);
						// Name and phone are joined with a space before matching, so typing digits
						// finds a customer by phone and typing letters finds one by name.
						if (p.matcher(
								myCustomerList.get(i) + " "
										+ myCustomerPhoneList.get(i)).find()) {
							myCustomerList1.add(myCustomerList.get(i));
							myCustomerIdList1.add(myCustomerIdList.get(i));
							myCustomerPhoneList1.add(myCustomerPhoneList.get(i));
						}
					}

					ArrayAdapter<String> MyList1 = new ArrayAdapter<String>(
							context, R.layout.myitemlist, myCustomerList1);
					ListView mList = (ListView) promptsView
							.findViewById(R.id.myList);
					mList.setAdapter(MyList1);
					mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							promptsView.dismiss();

							// The long area id is narrowed to int for the detail view and the
							// listener.
							selectCustomerRecord1(context,
									myCustomerIdList1.get(position),
									(int) customerareaid, customerarea);
						}

					});

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			// Fires the watcher once with an empty pattern, which fills the list with every
			// customer.
			search.setText("");

		}

		cursor.close();

		// Tapping the heading goes back. It clears the stored area so selectCustomerRecord does
		// not jump straight back here, then reopens the area list in browse mode; b can be null
		// because browse mode never reads it.
		textheading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
				// clear stored customerareaid in preferences
				pref.edit().putString("select_area_records", "").commit();

				// open dialog box
				selectCustomerRecord(context, 0, null);
			}
		});

		Button bok = (Button) promptsView.findViewById(R.id.btnCustomDialogOk);
		bok.setVisibility(View.GONE);

		Button bcancel = (Button) promptsView
				.findViewById(R.id.btnCustomDialogCancel);
		bcancel.setVisibility(View.GONE);

	}

	/***called when customer is clicked from dialog to show its data in detail */
	protected static void selectCustomerRecord1(final Context context,
			final int customerId, final int customerareaid,
			final String customerarea) {
		// Shows one customer's area, id, name, phone, email and address in a confirm dialog. When
		// the customer is selected, it reports that customer with its stored balance through
		// mylistener. Nothing is shown unless the id matches exactly one row.
		String[] columns = { "_id", "name", "phone", "email", "address",
				"balanceamount" };
		final Cursor customeRecordCursor = myDatabase.query("customers",
				columns, "_id=" + customerId, null, null, null, null, null);
		if (customeRecordCursor.getCount() == 1) {
			customeRecordCursor.moveToFirst();
			
			String addr = customeRecordCursor.getString(customeRecordCursor
					.getColumnIndex("address"));
			final float balanceAmount = customeRecordCursor
					.getFloat(customeRecordCursor
							.getColumnIndex("balanceamount"));
			// A limit of -1 keeps trailing empty pieces, so an address stored with two separators
			// and empty second and third lines still yields three entries.
			String[] address = addr.split("tH5d6Bf", -1);
			String addressString = "";
			try {
				// the address is only shown when all three lines are present
				String lines = "";
				if (address[0] != null)
					lines = "<b>" + context.getString(R.string.address)
							+ ": </b>" + address[0];
				// An empty second line is left out, so no blank line appears between the first and
				// third lines.
				if (address[1] != null && !address[1].equals(""))
					lines += "<br />" + address[1];
				if (address[2] != null)
					lines += "<br />" + address[2];
				addressString = lines;
			} catch (ArrayIndexOutOfBoundsException e) {
			}
			// HTML message with bold labels and rows separated by line breaks; the address block
			// is appended last.
			String message = "<b>" + context.getString(R.string.area)
					+ ": </b>" + customerarea + "<br />  <b>"
					+ context.getString(R.string.mid) + ": </b>"
					+ customerId + "<br />  <b>"
					+ context.getString(R.string.name) + ": </b>"
					+ customeRecordCursor.getString(customeRecordCursor
							.getColumnIndex("name")) + "<br />  <b>"
					+ context.getString(R.string.phone) + ": </b>"
					+ customeRecordCursor.getString(customeRecordCursor
							.getColumnIndex("phone")) + "<br />  <b>"
					+ context.getString(R.string.email) + ": </b>"
					+ customeRecordCursor.getString(customeRecordCursor
							.getColumnIndex("email")) + "<br />"
					+ addressString;
			
			// Name and phone are read now, so the callback does not need the cursor.
			final String customerName = customeRecordCursor.getString(customeRecordCursor
					.getColumnIndex("name"));
			final String customerPhone = customeRecordCursor.getString(customeRecordCursor
					.getColumnIndex("phone"));
			customeRecordCursor.close();
			// The selection is reported from NegativeMethod; PositiveMethod does nothing.
			MyDialog.getConfirmDialog(context, context.getString(R.string.customer_record),
					message, context.getString(R.string.cancel),
					context.getString(R.string.select), true,
					new AlertMagnatic() {
						
						@Override
						public void PositiveMethod(DialogInterface dialog, int id) {
							// do nothing
						}
						
						@Override
						public void NegativeMethod(DialogInterface dialog, int id) {
							// Skips the report when no listener has been set.
							if(mylistener != null)
							mylistener
									.customerSelected(
											customerId,
											customerareaid,
											customerarea,
											balanceAmount,
											customerName,
											customerPhone,
											true);
						}
					});
		} else {
			customeRecordCursor.close();
		}
	}

	/**
	 * Points the shared pref and myDatabase at this Context's default preferences and database;
	 * many methods here assume this has already run.
	 */
	public static void initializeDatabaseNSharedPreference(Context context){
		// initailizing sharedpreference
		MyHelper.pref = PreferenceManager.getDefaultSharedPreferences(context);
		// initializing database
		SqliteHelper myDbHelper = new SqliteHelper(context);

		try {
			myDatabase = myDbHelper.getWritableDatabase();
		} catch (SQLiteException e) {
			myDatabase = myDbHelper.getReadableDatabase();
		}
				
	}

	/**
	 * Today's date as Mon d,yyyy, with no zero padding on the day and the month name from
	 * getMonth.
	 */
	public static String getTodayDate() {
		final Calendar c = Calendar.getInstance();
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		int mMonth = c.get(Calendar.MONTH) + 1;
		int mYear = c.get(Calendar.YEAR);

		String mon = getMonth(mMonth);
		return mon + " " + mDay + "," + mYear;
	}

	/**
	 * Today's date as M-d-yyyy, month first, with no zero padding.
	 */
	public static String getTodayDateDashed() {
		final Calendar c = Calendar.getInstance();
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		int mMonth = c.get(Calendar.MONTH) + 1;
		int mYear = c.get(Calendar.YEAR);

		return mMonth + "-" + mDay + "-" + mYear;
	}

	/**
	 * Today's date with a 12-hour time, as Mon d,yyyy hh:mm:ss plus AM or PM. An afternoon hour of
	 * 0 becomes 12, while a morning hour of 0 prints as 00, for example 00:15:30 AM.
	 */
	public static String getTodayDateTime() {
		final Calendar c = Calendar.getInstance();
		String ampm = " PM";
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		int mMonth = c.get(Calendar.MONTH) + 1;
		int mHour = c.get(Calendar.HOUR);
		int mYear = c.get(Calendar.YEAR);
		int mMinute = c.get(Calendar.MINUTE);
		int mSecond = c.get(Calendar.SECOND);
		int mAm = c.get(Calendar.AM_PM);

		if (mAm == 0)
			ampm = " AM";
		else if (mHour == 0)
			mHour = 12;

		String date = getMonth(mMonth) + " " + mDay + "," + mYear;
		String time = getTwoDigitsNo(mHour) + ":" + getTwoDigitsNo(mMinute)
				+ ":" + getTwoDigitsNo(mSecond) + ampm;
		return date + " " + time;

	}

	/**
	 * Returns the stored value of custom field fieldId for the product whose name matches, or an
	 * empty string when there is none. When several products share the name, the first row
	 * returned is used.
	 */
	private static String getProductFieldValue(int orderId, int fieldId,
			String productname) {
		Log.v("getProductFieldValue", fieldId + " " + productname);
		String value = "";
		// The name sits inside a quoted literal, so clean doubles any apostrophe: Kid's Tea is
		// matched as Kid''s Tea.
		String sql = "SELECT value FROM customproductfieldvalues WHERE customproductfieldsid="
				+ fieldId
				+ " AND myproductsid IN (SELECT _id FROM myproducts WHERE name='"
				+ MyHelper.clean(productname) + "')";
		Cursor orderCursor = myDatabase.rawQuery(sql, null);
		if (orderCursor.getCount() == 0)
			value = "";
		else {
			orderCursor.moveToFirst();
			value = orderCursor.getString(0);
		}
		if (orderCursor != null) {
			orderCursor.close();
		}
		return value;
	}

	/**
	 * Lets callers replace the stored order plain text directly.
	 */
	public static void setPlainText(String orderplaintext) {
		currentOrderPlainText = orderplaintext;
	}

	public static String getPlainText() {
		return currentOrderPlainText;
	}

	public static String getKOTPlainText() {
		return currentKOTPlainText;
	}

	public static void setReportsPlainText(String orderplaintext) {
		currentReportsPlainText = orderplaintext;
	}

	public static String getReportsPlainText() {
		return currentReportsPlainText;
	}

	/**
	 * Groups thousands with DecimalFormat and pads the result to two decimals. 1234.5 formats as
	 * 1,234.5 and becomes 1,234.50; 1234 becomes 1,234.00; 0.456 rounds to 0.46.
	 */
	public static String getCommaFormattedAmount(float value) {
		DecimalFormat myFormatter = new DecimalFormat("#,###,###.##");
		String output = myFormatter.format(value);
		if (output.contains(".")) {
			int index = output.indexOf(".");
			if (index == output.length() - 1)
				output += "00";
			else if (index == output.length() - 2)
				output += "0";
		} else
			output += ".00";

		return output;
	}

	/**
	 * Double overload with the same grouping and padding.
	 */
	public static String getCommaFormattedAmount(double value) {
		DecimalFormat myFormatter = new DecimalFormat("#,###,###.##");
		String output = myFormatter.format(value);
		if (output.contains(".")) {
			int index = output.indexOf(".");
			if (index == output.length() - 1)
				output += "00";
			else if (index == output.length() - 2)
				output += "0";
		} else
			output += ".00";

		return output;
	}

	/**
	 * Removes a trailing .0, so 12.0 becomes 12 while 12.50 stays. Text of one character or less,
	 * such as 5, is returned as an empty string.
	 */
	public static String clearQty(String Qty) {
		if (Qty.length() > 1) {
			if (Qty.substring(Qty.length() - 2).equals(".0"))
				Qty = Qty.substring(0, Qty.length() - 2);
		} else
			Qty = "";
		return Qty;
	}

	/**
	 * Groups thousands in the whole part only and keeps the fraction text as given. 1234.50
	 * becomes 1,234.50, 12345 becomes 12,345, and 123.4 is unchanged. The whole part is parsed as
	 * a float before grouping.
	 */
	public static String getCommaFormattedAmount(String value) {

		if (value.contains(".")) {
			String[] ar = value.split("\\.");
			if (ar[0].length() > 3) {
				DecimalFormat formatter = new DecimalFormat("#,###,###");
				value = formatter.format(Float.parseFloat(ar[0])) + "."
						+ ar[1];
			}
		} else if (value.length() > 3) {
			DecimalFormat formatter = new DecimalFormat("#,###,###");
			value = formatter.format(Float.parseFloat(value));
		}

		return value;
	}

	/**
	 * Rounds to two places and groups thousands; pref must be set. With rctconvert2numberformat
	 * on, the value is padded to two decimals first, so 1234.5 gives 1,234.50. Otherwise a zero
	 * fraction is dropped first, so 1234.0 gives 1,234 and 1234.5 gives 1,234.5.
	 */
	public static String getCommaFormattedTwoDigitsFloat2Str(float value) {
		boolean isconvert = pref.getBoolean("rctconvert2numberformat", false);
		value = MyHelper.round(value,2);
		Log.v("Test fgt", value+" val");
		if (isconvert) {
			String output = value + "";
			if (output.contains(".")) {
				int index = output.indexOf(".");
				if (index == output.length() - 1)
					output += "00";
				else if (index == output.length() - 2)
					output += "0";
			} else
				output += ".00";
			return MyHelper.getCommaFormattedAmount(output);
		} else {
			Log.v("Test fgt", MyHelper.clearQty(value)+" clear val");
			Log.v("Test fgt", MyHelper.getCommaFormattedAmount(MyHelper.clearQty(value))+" getcommaformated val");
			return MyHelper
					.getCommaFormattedAmount(MyHelper.clearQty(value));
		}
	}

	/**
	 * Two-decimal text without grouping. It tolerates an unset pref and then uses the short form,
	 * so 5.0 gives 5. With rctconvert2numberformat on, 5.0 gives 5.00 and 3.456 gives 3.46.
	 */
	public static String getFormattedTwoDigitsFloat2Str(float value) {
		boolean isconvert = false;
		if (pref!=null)
			isconvert = pref.getBoolean("rctconvert2numberformat", false);
		
		String str = String.valueOf(value);
		// A float's string form always contains a point, so this is the fraction text; rounding
		// happens only when it has more than two digits.
		String decimalPlaces = str.substring(str.indexOf(".")).substring(1);
			
		if(decimalPlaces!=null && decimalPlaces.length()>2)
			value = round(value, 2);
		if (isconvert) {
			String output = value + "";
			if (output.contains(".")) {
				int index = output.indexOf(".");
				if (index == output.length() - 1)
					output += "00";
				else if (index == output.length() - 2)
					output += "0";
			} else
				output += ".00";
			return output;
		} else {
			return MyHelper.clearQty(value);
		}
	}

	/**
	 * Builds one receipt in several forms: plain text through PlainPrint, kept in
	 * currentOrderPlainText; section strings in PlainPrintFields for printers; and an
	 * InvoiceFields object with titles, item rows and total statements, which it returns
	 * serialized by objectToString. An HTML version is assembled alongside. Receipt preferences
	 * set the layout, titles, date and time formats and visibility, and the_order_no 0 produces a
	 * fixed sample.
	 */
	private static String getOrderText(
			Context con,
			int orderId,
			int the_order_no,
			String prefix,
			int billNo,
			float total_amount_to_settle,
			float taxable_amt,
			float nontaxable_amt,
			float sub_total,
			boolean extracharge,
			String extrachargename,
			float extrachargeamt,
			boolean servicecharge,
			float servchargeamt,
			float tax1_amt,
			float tax2_amt,
			boolean roundup,
			String roundupstring,
			float rounded_amount_of_total,
			String companyinfo,
			boolean is_cust_selected,
			Bundle customerBundle,
			String cname,
			float previousbalance,
			float paidamt,
			boolean splitted,
			String transdatetime,			
			int custid,
			String table_name,
			boolean isPayReceived,
			float receivedamt,			
			float changeamt,
			boolean isCustomDatetime,
			Bundle customDateTimeBundle, 
			int resultToRequest) {
		// Sets the shared con and pref from this Context, because the formatters called below rely
		// on them. myDatabase must already be open, as getOrderPrintText arranges.
		MyHelper.con = con;
		pref = PreferenceManager.getDefaultSharedPreferences(con);
		ArrayList<ProductFields> extra_fields = new ArrayList<ProductFields>();
		ArrayList<String> listOfTitles = new ArrayList<String>();
		InvoiceFields invoiceFields = new InvoiceFields();
		// Clears the previous receipt's plain text before rebuilding it.
		currentOrderPlainText = "";
		PlainPrint pp = new PlainPrint(con);
		PlainPrintFields.getInstance();
		// Stores the full-width dash line that printer templates use as a separator.
		PlainPrintFields.setFullLineDashes(pp.getDashesFullLine());

		String weightUnit = "";

		// weight_in 1 selects kilograms; any other value, including the default 0, selects grams.
		int w_unit = pref.getInt("weight_in", 0);

		if(w_unit == 1) weightUnit = " Kg";
		else
			weightUnit = " g";

		float totalquantity = 0;
		float total_weight = 0F;

		String currencyName = pref.getString("currency" , "");
		String topHeader = pref.getString("print_topheader" , "");
		String headerName = pref.getString("print_header" , "");
		String footerName = pref.getString("print_footer", "");

		String brandName = pref.getString( "rname", "Your Business Name");
		
		String brandDetails = "";
		
		String userName = pref.getString("user", "");

		boolean includeLogo = pref.getBoolean("logoincluderct" , false);
		File image_path = null;
		
		// The logo is used only when the option is on and logo.png exists in the app folder;
		// otherwise includeLogo is turned off.
		if(includeLogo){
			image_path = new File(getAppPath() + "/logo.png");
			if(!image_path.exists())
				includeLogo = false;
		}

		boolean hideDate = pref.getBoolean("rcthidedate", false);
		boolean hideTime = pref.getBoolean("rcthidetime", false);
		boolean countItemsAndQty = pref.getBoolean("rctcountitemsqty", true);
		boolean includeTendeAndChangeAmounts = pref.getBoolean("rctchangedetails", false);
		boolean suppressCusBalDet = pref.getBoolean("rctcustomerpaidbalancedetails", false);

		// In plain text, a position of 0 centres the header or footer and any other value aligns
		// it left. The HTML below treats 1 as left and any other value as centred.
		int locn = pref.getInt("rctheaderposition", 1); //1 default for Left
		int locn2 = pref.getInt("rctfooterposition", 1);

		// Pixel font sizes for the business name and the grand-total line in the HTML version.
		int multilingual_prntrs_rcpt_bname_fontsize = pref.getInt("multilingualprintbnamefontsize",18);	
		int multilingual_prntrs_rcpt_big_fontsize = pref.getInt("multilingualprintnormalfontsize",12);
		
		String balanceDetails = "";
		String balanceDetails_without_Break = "";
		String customername = "";
		String address_string = "";
		
		// The HTML brand row appears only when a name is set, while the plain text always receives
		// the name.
		if(brandName != null && !brandName.equals(""))
			brandDetails += "<tr><td align=\"center\" style=\"font-size:" + multilingual_prntrs_rcpt_bname_fontsize + "px;\"><b>" + brandName + "</b></td></tr>";

		pp.addTextCenterAlign(brandName, false);
		PlainPrintFields.setBusinessName(brandName);
		PlainPrintFields.setTopHeader(topHeader);
		PlainPrintFields.setHeader(headerName);
		PlainPrintFields.setHeaderPosition(locn);
		if(locn == 0)
			pp.addTextCenterAlign(headerName, true);
		else
			pp.addTextLeftAlign(headerName);

		// Each label falls back to its built-in text when the stored value is empty.
		String bill_no = pref.getString("rctinvoice","Bill No.");
		if(bill_no == null || bill_no.equals(""))
			bill_no = "Bill No.";

		String customertitle = pref.getString("rctcustomer","Customer:");
		if(customertitle == null || customertitle.equals(""))
			customertitle = "Customer:";
		String customeraddresstitle = pref.getString("rctaddress", "Address:");
		if(customeraddresstitle == null || customeraddresstitle.equals(""))
			customeraddresstitle = "Address:";
		String customerphone = pref.getString("rctphone", "Phone:");
		if(customerphone == null || customerphone.equals(""))
			customerphone = "Phone:";

		String cashiertitle = pref.getString("rctcashier","Cashier");
		if(cashiertitle == null || cashiertitle.equals(""))
			cashiertitle = "Cashier";
		String tableTitle = pref.getString("rcttable","Table");
		if(tableTitle == null || tableTitle.equals(""))
			tableTitle = "Table";
		
		// Invoice-line styling options: centred on its own line, bigger, or bold. Any of them
		// switches the plain layout to the styled form below.
		boolean make_single_line = pref.getBoolean("rctinvoicemakecentered", false);
		boolean make_big = pref.getBoolean("rctinvoicemakebig", false);
		boolean make_bold = pref.getBoolean("rctinvoicemakebold", false);
		boolean includeTable = pref.getBoolean("rctincludetable", false);
		boolean includeCashier = pref.getBoolean("rctincludecashier", true);
		
		boolean gst_message_is_centered = pref.getBoolean("rctgstmtmakecentered", false);
		boolean gst_message_is_big = pref.getBoolean("rctgstmtmakebig", false);		
		boolean gst_message_is_bold = pref.getBoolean("rctgstmtmakebold", true);

		// The currency symbol is dropped from every amount when rctincludecurrency is off.
		if(!pref.getBoolean("rctincludecurrency", true))
			currencyName = "";

		String 
		itemTitle = pref.getString("rctitem","Item"), 
		qtyTitle = pref.getString("rctqty","Qty"),
		rateTitle = pref.getString("rctuprice","Rate"), 
		totalTitle = pref.getString("rcttotal","Total"),
		serviceChargeTitle = pref.getString("rctservicecharge", "Service Charge"), 
		taxTitle = pref.getString("rcttax", "Service Tax"), 
		vatTitle = pref.getString("rctvat","TAX 1"),
		amountTitle = pref.getString("rctamount","Amount"), 
		subTotalTitle = pref.getString("rctsubtotal","Sub Total"),
		grandTotalTitle = pref.getString("rctgrandtotal","Grand Total"), 
		grandTotalRoundupTitle = pref.getString("rctgrandtotalroundup","");
		String dateFormat = pref.getString("rctdateformat","");
		String timeFormat = pref.getString("rcttimeformat","");
		boolean UnitsEnabled = pref.getBoolean("productunitsenabled", false);
		if (itemTitle == null || itemTitle.equals(""))
			itemTitle = "Item";
		if (qtyTitle == null || qtyTitle.equals(""))
			qtyTitle = "Qty";
		if (rateTitle == null || rateTitle.equals(""))
			rateTitle = "Rate";
		if (totalTitle == null || totalTitle.equals(""))
			totalTitle = "Total";
		if (serviceChargeTitle == null || serviceChargeTitle.equals(""))
			serviceChargeTitle = "Service Charge";
		if (taxTitle == null || taxTitle.equals(""))
			taxTitle = "Service Tax";
		if (vatTitle == null || vatTitle.equals(""))
			vatTitle = "TAX 1";
		if (subTotalTitle == null || subTotalTitle.equals(""))
			subTotalTitle = "Sub Total";
		if (amountTitle == null || amountTitle.equals(""))
			amountTitle = "Amount";
		if (grandTotalTitle == null || grandTotalTitle.equals(""))
			grandTotalTitle = "Grand Total";
		if (grandTotalRoundupTitle == null || grandTotalRoundupTitle.equals(""))
			grandTotalRoundupTitle = "Grand Total (Rounding)";
		String invoice = bill_no, cashier = "";
		String dd = "";
		int day, mn, hr, yr, min, ampm;
		String hrStr, mnStr, tab;
		// The current date and time are the default; Calendar.HOUR runs from 0 to 11.
		Calendar cal = Calendar.getInstance();
		day = cal.get(Calendar.DATE);
		mn = cal.get(Calendar.MONTH) + 1;
		hr = cal.get(Calendar.HOUR);
		yr = cal.get(Calendar.YEAR);
		min = cal.get(Calendar.MINUTE);
		ampm = cal.get(Calendar.AM_PM);
		
		String customerid = "";

		// A custom date replaces these values. The bundle's month is 0-based and gets 1 added, and
		// its hour is treated below as a 24-hour value.
		if(isCustomDatetime)
		{
			day = customDateTimeBundle.getInt("day");
			mn = customDateTimeBundle.getInt("month") + 1;
			yr = customDateTimeBundle.getInt("year");
			hr = customDateTimeBundle.getInt("hour");
			min = customDateTimeBundle.getInt("minute");
		}
		
		// AM or PM comes from the current clock even for a custom time; the 12-hour branch
		// recomputes it for custom times.
		mnStr = ampm == 0 ? " AM" : " PM";

		// With a customer selected, HTML rows and a plain-text block are built from the customer's
		// name plus the phone and address stored in customers.
		if (is_cust_selected) {
			
			balanceDetails = "";
			
			customername = "<tr><td>" +customertitle+" "+ cname + "</td></tr>";
			customerid = "\n" +customertitle+ " " + cname;
			// custid is written into the SQL as a number.
			Cursor address_details = myDatabase
					.rawQuery(
							"SELECT phone,address FROM customers WHERE _id="
									+ custid, null);
			if (address_details.moveToFirst()) {
				String phone = address_details.getString(address_details
						.getColumnIndex("phone"));
				String address = address_details.getString(address_details
						.getColumnIndex("address"));

				phone = getValue(phone);
				address = getValue(address);

				if (phone.trim().length() != 0) {
					customername += "<tr><td>"+ customerphone + " " + phone + "</td></tr>";
					 customerid += "\n"+customerphone +" "+phone;
				}

				// address parts are stored joined by a fixed separator
				if (address.contains("tH5d6Bf")) {
					// Splits the stored address into up to three lines, keeps the non-blank ones
					// and joins them with <br />. The plain-text copy turns those breaks into
					// newlines. An address without the separator is not shown.
					String[] address_parts = address.split("tH5d6Bf");
					if (address_parts.length == 3) {
						if (getValue(address_parts[0]).trim().length() != 0)
							address_string += getValue(address_parts[0]);

						if (getValue(address_parts[1]).trim().length() != 0)
							address_string += "<br />"
									+ getValue(address_parts[1]);

						if (getValue(address_parts[2]).trim().length() != 0)
							address_string += "<br />"
									+ getValue(address_parts[2]);

					} else if (address_parts.length == 2) {
						if (getValue(address_parts[0]).trim().length() != 0)
							address_string += getValue(address_parts[0]);

						if (getValue(address_parts[1]).trim().length() != 0)
							address_string += "<br />"
									+ getValue(address_parts[1]);

					} else if (address_parts.length == 1) {

						if (getValue(address_parts[0]).trim().length() != 0)
							address_string += getValue(address_parts[0]);

					}
				}

				if (address_string.length() != 0) {
					customername += "<tr><td>"+ customeraddresstitle+ " " + address_string +"</td>" +"</tr>";
					customerid += "\n" + customeraddresstitle + " " + address_string.replaceAll("<br />","\n");
				}
			}
			address_details.close();
			
			// rctcustomerpaidbalancedetails hides the balance block entirely.
			if (suppressCusBalDet) {				
				balanceDetails = "";
				balanceDetails_without_Break = "";
			} else {
				
				// The total adds the previous balance to this bill, and the balance subtracts the
				// payment. A bill of 500 with a previous balance of 200 and 600 paid gives a total
				// of 700 and a balance of 100.
				String prev_bal = getFormattedTwoDigitsFloat2Str(previousbalance);
				String total_bal = getFormattedTwoDigitsFloat2Str(rounded_amount_of_total + previousbalance);
				String paid_amt = getFormattedTwoDigitsFloat2Str(paidamt);
				String bal_amt = getFormattedTwoDigitsFloat2Str((rounded_amount_of_total + previousbalance) - paidamt);

				balanceDetails += "-------------------------------<br />"
						+ "Previous Balance = " + currencyName + prev_bal
						+ "<br />"
						+ "Total Amount = "
						+ currencyName + total_bal + "<br />"
						+ "-------------------------------<br />"
						+ "Paid Amount = " + currencyName + paid_amt
						+ "<br />" + "Balance Amount = " + currencyName
						+ bal_amt;

				balanceDetails_without_Break += "Previous Balance = " + currencyName + getFormattedTwoDigitsFloat2Str(previousbalance)
												+ "\n" + "Total Amount = " + currencyName + getFormattedTwoDigitsFloat2Str((rounded_amount_of_total + previousbalance))
												+ "\n" + "Paid Amount = " + currencyName + getFormattedTwoDigitsFloat2Str(paidamt) 
												+ "\n" + "Balance Amount = " + currencyName + getFormattedTwoDigitsFloat2Str((rounded_amount_of_total + previousbalance)-paidamt);
			}

			// Customer details for the invoice object come from the bundle, not the database;
			// prbalance is passed as the previous balance.
			if (customerBundle != null) {
				String cusGroupName = getValue(customerBundle
						.getString("group"));
				String customerName = getValue(customerBundle.getString("customer"));

				String ccode = getValue(customerBundle.getString("code"));

				String cnumber = getValue(customerBundle.getString("phone"));

				String cemail = getValue(customerBundle.getString("email"));

				String caddress = getValue(customerBundle.getString("address"));

				invoiceFields.setCustomerDetails(cusGroupName, customerName, ccode,
						cnumber, caddress, cemail,
						customerBundle.getFloat("prbalance"));
			}

		} else {
			balanceDetails = "";
			balanceDetails_without_Break = "";
			customername = "";
			customerid = "";
			address_string = "";
		}

		// order_no is written into the SQL, while the order id is bound as a parameter.
		String w = "order_no=" + the_order_no + " AND ordered_items.orderid=?";


			// The inner join adds each product's tax group id to the ordered rows. An ordered item
			// whose product row no longer exists drops out of the receipt.
			Cursor order_items_cursor = myDatabase.rawQuery("SELECT ordered_items.*,myproducts.producttaxesgroupid FROM ordered_items"

					+ " JOIN myproducts ON ordered_items.prod_id=myproducts._id"


					+ " WHERE " + w, new String[]{"" + orderId});

			// The item count is the number of ordered rows, not the sum of their quantities.
			int itemcount = order_items_cursor.getCount();

			// the sample receipt always shows two items
			if(the_order_no == 0)
				itemcount = 2;
			
			// Column count used for sizing. It starts at 4, grows by two per product tax name plus
			// one taxable column, and by one per extra receipt field.
			int productContentSpanBasis = 4;

			String billwisetax1name = pref.getString("billwisetax1name", "");
			String billwisetax2name = pref.getString("billwisetax2name", "");
			float billwisetax1p = pref.getFloat("billwisetax1percentage", 0.0F);
			float billwisetax2p = pref.getFloat("billwisetax2percentage", 0.0F);

			// Bill-wise taxes default to exclusive. Only inclusive taxes change item amounts
			// below, and only when TAX 1 has a positive rate.
			boolean billwisetaxisexclusive = pref.getBoolean("billwisetaxexclusive", true);
			
			float billwisetax_percentage = 0.0F;
			
			
			if(billwisetax1p > 0.0F && !billwisetaxisexclusive)//Inclusive
				billwisetax_percentage = billwisetax1p + billwisetax2p;
			
			ArrayList<String> prTaxList = new ArrayList<String>();
			
			// Scans the custom product fields once to learn whether product tax columns and the
			// weight total are needed.
			Cursor extrafields_cursor = myDatabase.rawQuery("SELECT myid,includeinreceipt,productstructure FROM customproductfields", null);

			boolean isWeightIncluded = false;
			int pr_tax_count = 0;
			
			if(extrafields_cursor.getCount() > 0){

				extrafields_cursor.moveToFirst();			

				do{

					int include_in_receipt = extrafields_cursor.getInt(extrafields_cursor.getColumnIndex("includeinreceipt"));

					String my_id = extrafields_cursor.getString(extrafields_cursor.getColumnIndex("myid"));

					String mtd_structure = extrafields_cursor.getString(extrafields_cursor.getColumnIndex("productstructure"));

					

					// Product tax columns appear only when the producttax field exists and
					// setProductFieldUses has turned its switch on. The query collects the tax
					// groups of every product in this order.
					if(my_id.equals("producttax") && MyHelper.toUseProductTax()){
	
						String pr_tax_groups_query = "SELECT producttaxesgroup.tax1name,producttaxesgroup.tax2name,producttaxesgroup.tax1per,producttaxesgroup.tax2per FROM producttaxesgroup"

								+ " INNER JOIN myproducts ON myproducts.producttaxesgroupid=producttaxesgroup._id"

								+ " INNER JOIN ordered_items ON ordered_items.prod_id=myproducts._id"

								+ " WHERE ordered_items.order_no="+the_order_no+" AND ordered_items.orderid=?";

						Cursor tax_groups = myDatabase.rawQuery(pr_tax_groups_query, new String[]{"" + orderId});
						float tax1per = 0.0F;
						if(tax_groups.getCount() > 0){

							String tax1name, tax2name;

							float tax2per;
							boolean isExists;

							tax_groups.moveToFirst();

							do{

								// TAX 1 names are collected once each and compared ignoring case,
								// so VAT and vat share one column.
								tax1per = tax_groups.getFloat(tax_groups.getColumnIndex("tax1per"));

								if(tax1per > 0F){
									tax1name = tax_groups.getString(tax_groups.getColumnIndex("tax1name"));
									isExists = false;
	
									for(int i=0; i < prTaxList.size(); i++){
	
	
										if(tax1name.toLowerCase(Locale.ENGLISH).equals(prTaxList.get(i).toLowerCase(Locale.ENGLISH)))
										{
											isExists = true;
											break;
	
										}
									}
	
									if(!isExists)
									{
										prTaxList.add(tax1name);
									}
								}
								// TAX 2 names are compared exactly, case included, before being
								// added.
								tax2per = tax_groups.getFloat(tax_groups.getColumnIndex("tax2per"));
								if(tax2per > 0F){
	
									tax2name = tax_groups.getString(tax_groups.getColumnIndex("tax2name"));
									isExists = false;
	
									for(int j=0;j < prTaxList.size(); j++)
									{
										if(tax2name.equals(prTaxList.get(j)))
										{
											isExists = true;
											break;
										}
									}
	
									if(!isExists)
									{
										prTaxList.add(tax2name);
									}
	
								}	
							}while(tax_groups.moveToNext());
						}
						tax_groups.close();

						pr_tax_count = prTaxList.size();
						
						// Two taxes, for example, add 2 × 2 + 1 = 5 columns: a rate and an amount
						// per tax, plus the taxable amount.
						if(pr_tax_count > 0)
							productContentSpanBasis +=  (prTaxList.size() * 2) + 1;
						
					}
					else if(my_id.equals("prweight"))
					{
						// includeinreceipt 0 marks a field as shown on receipts, and a
						// productstructure of true marks it as in use; the weight total line needs
						// both.
						if(include_in_receipt == 0 && mtd_structure.equals("true"))
							isWeightIncluded = true;	
						
					}
				}while (extrafields_cursor.moveToNext());
			}
			
			if(extrafields_cursor != null)
				extrafields_cursor.close();

			// The sample receipt has no extra columns. Real receipts add every field marked for
			// receipts whose name is not reserved.
			if(the_order_no != 0){

				String extra_column_query = "select * from customproductfields where includeinreceipt=0";

				Cursor receipt_fields = myDatabase.rawQuery(extra_column_query, null);

				if(receipt_fields.getCount() > 0){

					receipt_fields.moveToFirst();

					do{
						
							String field_name = receipt_fields.getString(receipt_fields.getColumnIndex("name"));
						// Relies on getReservedProductFields having filled the shared list; an
						// empty list lets every field through.
						if(!reservedProductFieldIds.contains(field_name)){
	
							int field_id = receipt_fields.getInt(receipt_fields.getColumnIndex("_id"));
	
							String field_myid = receipt_fields.getString(receipt_fields.getColumnIndex("myid"));
	
							String receipt_name = receipt_fields.getString(receipt_fields.getColumnIndex("receiptname"));
	
							extra_fields.add(new ProductFields(field_name, field_id, field_myid, receipt_name));
	
							productContentSpanBasis++;						
						}

					}while (receipt_fields.moveToNext());
				}
				if(receipt_fields != null)
					receipt_fields.close();
			}

		// rctdateformat picks the date layout: two gives dd/MM/yyyy, three MM/dd/yyyy, four
		// dd.MM.yyyy and five MM.dd.yyyy. Any other value gives Mon d,yyyy.
		if(dateFormat.equals("two")){
			dd = getTwoDigitsNo(day) + "/" + getTwoDigitsNo(mn) + "/" + yr;
		}else if(dateFormat.equals("three")){
			dd = getTwoDigitsNo(mn) + "/" + getTwoDigitsNo(day) + "/" + yr;
		}else if(dateFormat.equals("four")){
			dd = getTwoDigitsNo(day) + "." + getTwoDigitsNo(mn) + "." + yr;
		}else if(dateFormat.equals("five")){
			dd = getTwoDigitsNo(mn) + "." + getTwoDigitsNo(day) + "." + yr;
		}else
			dd = getMonth(mn) + " " + day + "," + yr;

		// 24-hour time: a custom hour and a current morning hour print as they are, while a
		// current afternoon hour gets 12 added, so HOUR 6 in the afternoon prints 18.
		if(timeFormat.equals("24")){			
			if(isCustomDatetime)
			{
				tab = getTwoDigitsNo(hr) + ":"
						+ getTwoDigitsNo(min);				
			}else if(ampm == 0){
				tab = getTwoDigitsNo(hr) + ":"
					+ getTwoDigitsNo(min);
			}else{
				tab = getTwoDigitsNo(hr+12) + ":" 
						+ getTwoDigitsNo(min);
			}
		}else{
			// 12-hour custom time: 12 is PM; 13 to 23 drop 12 and are PM; 0 to 11 are AM. So 15
			// prints as 03 PM.
			if(isCustomDatetime)
			{
				if (hr == 12)
					mnStr = " PM";
				else if (hr > 12)
				{
					mnStr = " PM";
					hr = hr - 12;
				}
				else
					mnStr = " AM";
				
			}
			// Hour 0 prints as 12. This covers the current midnight and noon hours from
			// Calendar.HOUR and a custom hour of 0.
			if (hr == 0)
				hrStr = "12";
			else
				hrStr = getTwoDigitsNo(hr);

			tab = hrStr + ":" + getTwoDigitsNo(min) + mnStr;
		}	
		
		// For split bills the date and time come from the stored transaction text, split at spaces
		// into date and time; that text must contain a space.
		if(splitted == true && isCustomDatetime == false)
		{
			String[] dtarr = transdatetime.split(" ");
			dd = dtarr[0];
			tab = dtarr[1];
		}
		
		if(hideDate)
			dd = "";
		if(hideTime)
			tab = "";

		// The invoice label is the bill title followed by the word sample, or by prefix and bill
		// number, such as Bill No. followed by RES-42.
		if (the_order_no == 0) {
			invoice += con.getString(R.string.sample);
		} else
			invoice += prefix + billNo;

		
		// For restaurants with table printing on, the date moves into the time slot ahead of the
		// time, and the date slot shows the table.
		if(MyAppHelper.getBillingPurpose(con).equals("billing_purpose_restaurant") && includeTable){
			tab = dd + " " + tab;
			dd = tableTitle + ": " + table_name;
		}
		
		cashier = cashiertitle + ": " + userName;
		
		if(!includeCashier)
			cashier = "";

		// The plain layout prints invoice and cashier on one line and date and time on the next.
		// PlainPrintFields gets that block with its leading newline removed.
		if(!make_single_line && !make_big && !make_bold)
		{
			pp.startAddingContent4printFields();
			pp.addLeftRightText(invoice, cashier);
			pp.addLeftRightText(dd+" ", tab);
			PlainPrintFields.setInCsDTDetails(pp.getContent4PrintFields().replaceFirst("\n", ""));
		}
		else
		{

			// The styled layout puts the invoice in its own field with style tags, centred or
			// beside the cashier in plain text. Cashier, date and time form the next block.
			PlainPrintFields.setInvoiceDetails(invoice);
			
			if(make_single_line)
			{
				PlainPrintFields.setInvoiceAttributes("center");
				pp.addTextCenterAlign(invoice, true);
			}
			else
				pp.addLeftRightText(invoice, cashier);

			if (make_big)
				PlainPrintFields.setInvoiceAttributes("big");

			if (make_bold)
				PlainPrintFields.setInvoiceAttributes("bold");
			
			pp.startAddingContent4printFields();				
			if(includeCashier)
				pp.addTextLeftAlign(cashier);				
			pp.addLeftRightText(dd+" ", tab);				
			PlainPrintFields.setInCsDTDetails(pp.getContent4PrintFields().replaceFirst("\n", ""));
		}

		// Big and bold tags nest so that the closing tags mirror the opening order, as in <big><b>
		// … </b></big>.
		String font_start = "", font_end = "";

		if (make_big) {
			font_start = "<big>";
			font_end = "</big>";
		}

		if (make_bold) {
			font_start += "<b>";
			font_end = "</b>" + font_end;
		}

		String invoice_td_content;

		if (make_single_line)
			invoice_td_content = "<tr><td align=\"center\">" + font_start + invoice + font_end
					+ "</td></tr><tr><td>" + cashier + "</td></tr>";
		else
			invoice_td_content = "<tr><td><div style=\"float:left\">" + font_start + invoice + font_end
					+ "</div>      <div style=\"float:right\">" + cashier + "</div></td></tr>";

		if (is_cust_selected) {
			pp.addTextLeftAlign(customerid);
			PlainPrintFields.setCustomerHeaderDetails(customerid.replaceFirst("\n", ""));
		}

		pageWidth = getPageWidth();
		pageHeight = getPageHeight();

			// Integer percent widths: each column gets 100 / (1 + basis), and the first column
			// gets twice that. With basis 4 each column is 20% and the first is 40%; with basis 9
			// they are 10% and 20%.
			int productsTableSize = 100 / (1 + productContentSpanBasis);

			String productWidthAttr = productsTableSize + "%";
			String productWidthAttrFirst = productsTableSize*2 + "%";
			String prwdt;

			// These titles are column keys. They are also written into the HTML header and
			// InvoiceFields, in the same order as each row's cells.
			listOfTitles.add("code");
			listOfTitles.add("item");
			listOfTitles.add("unit");
			listOfTitles.add("quantity");
			listOfTitles.add("rate");
			
			if(extra_fields.size() > 0)
				for(int k=0;k < extra_fields.size(); k++)
					listOfTitles.add(getValue(extra_fields.get(k).fieldMyId));
			
			if(pr_tax_count > 0)
			{
				listOfTitles.add("taxable");
				
				// Title columns are added for every tax, matching the cells of each row.
				for(int i=0;i<prTaxList.size();i++){
					{
						String taxName = prTaxList.get(i);
						// Tax column keys carry a one-based position and the tax name, for example
						// tax1_rate_VAT and tax1_amt_VAT.
						String title = "tax" + (i + 1) + "_";
						listOfTitles.add(title + "rate_"+taxName);
						listOfTitles.add(title + "amt_"+taxName);
					}						
				}
			}
			
			listOfTitles.add("amount");

			pp.prepareTabularForm(productContentSpanBasis, 0, false, 0, 1, 2);
			
			pp.getMultiRowEntriesCount();

			String productlistings[] = {"",""};

			productlistings[0] += "<tr>";
			
			for(int index=0;index < listOfTitles.size(); index++)
			{
				if(index ==0)
					prwdt = productWidthAttrFirst;
				else
					prwdt = productWidthAttr;
				
				productlistings[0] += "<th width=\"" + prwdt + "\" scope=\"col\">" 
						+ "<div align=\"left\">" + listOfTitles.get(index) + "</div>" 
						+ "</th>";
			}			

			productlistings[0] += "</tr>";
			// Wraps the header row in an outer table whose closing tags are added when items_list
			// is assembled.
			productlistings[0] = "<table width=\"100%\" align=\"left\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\r\n"
					+ "  <tr><td><hr /></td></tr><tr><td><table width=\"100%\">\r\n"
					+ productlistings[0];
			
			pp.addDashesFullLine();
			
			pp.startAddingContent4printFields();
			pp.addItemTiles(listOfTitles);
			
			PlainPrintFields.setItemTitles(pp.getContent4PrintFields().replaceFirst("\n", ""));			
			
			String top_header = "";
			String image_loc = "", header_new = "", footer_new = "";			

		if (topHeader.equals("")) {
			top_header = "";
		} else {
			top_header = "<tr><td>" + topHeader + "</td></tr>";
			PlainPrintFields.setTopHeader(topHeader);
		}

		if (includeLogo) {
			String uri = "file://" + image_path;
			image_loc = "<tr><td><center><img src=\"" + uri + "\" /></center></td></tr>";
		}

		if (!headerName.equals("")) {
			if (locn == 1)
				header_new = "<tr><td>" + headerName + "</td></tr>";
			else
				header_new = "<tr><td align=\"center\">" + headerName + "</td></tr>";
		}

		if (!footerName.equals("")) 
		{
			if (locn2 == 1)
				footer_new = "<tr><td>" + footerName + "</td></tr>";
			else
				footer_new = "<tr><td align=\"center\">"+ footerName+ "</td></tr>";
		}
			
			pp.startAddingContent4printFields();

			// The sample rows are fixed HTML and do not go to PlainPrint or InvoiceFields; the
			// sample quantity total is 3.
			if(the_order_no == 0)
			{
				productlistings[0] += "  <tr>\r\n";
				productlistings[0] += "    <td>1</td>\r\n";
				productlistings[0] += "    <td>Item 1</td>\r\n";
				productlistings[0] += "    <td>1</td>\r\n";
				productlistings[0] += "    <td>12.00</td>\r\n";
				productlistings[0] += "    <td>12.00</td>\r\n  </tr>\r\n";

				productlistings[0] += "  <tr>\r\n";
				productlistings[0] += "    <td>2</td>\r\n";
				productlistings[0] += "    <td>2</td>\r\n";
				productlistings[0] += "    <td>Item 2</td>\r\n";
				productlistings[0] += "    <td>2</td>\r\n";
				productlistings[0] += "    <td>10.00</td>\r\n";
				productlistings[0] += "    <td>20.00</td>\r\n  </tr>\r\n";
				totalquantity = 3;
			}
			else if (itemcount > 0)
			{
				
				order_items_cursor.moveToFirst();
				
				do{
					ArrayList<String> productsList = new ArrayList<String>();
					
					int pr_id = order_items_cursor.getInt(order_items_cursor.getColumnIndex("prod_id"));
					
					int tax_group_id = order_items_cursor.getInt(order_items_cursor.getColumnIndex("producttaxesgroupid"));
					
					String ccode = order_items_cursor.getString(order_items_cursor.getColumnIndex("code"));
					
					String itemname = order_items_cursor.getString(order_items_cursor.getColumnIndex("name"));
					
					String unit = getValue(order_items_cursor.getString(order_items_cursor.getColumnIndex("unit")));
					
					float qty = order_items_cursor.getFloat(order_items_cursor.getColumnIndex("qty"));
					
					float price = order_items_cursor.getFloat(order_items_cursor.getColumnIndex("unit_price"));
					
					// Quantities add up across rows for the items-and-quantity line.
					totalquantity += qty;

					float total_item_amount = 0.0F;
					float tax_amt = 0.0F;
					
					String disc = order_items_cursor.getString(order_items_cursor.getColumnIndex("discount"));

					productsList.add(ccode);
					productsList.add(itemname);
					productsList.add(unit);
					productsList.add("" + qty);
					productsList.add("" + price);
					
					// discount is stored as "f*amount" (flat per unit) or "p*percent"
					if (disc != null && disc.contains("*") && (disc.contains("f") || disc.contains("p"))) 
					{
						// The discount text is split at * into its kind and its value.
						String[] dis = disc.split("\\*");
						if (dis[0].equals("f")) 
						{
							// A flat discount applies per unit. Price 50, qty 2 and f*5 give 100 −
							// 10 = 90, and the item name shows (Disc: 5).
							float discountAmount = Float.parseFloat(dis[1]) * qty;						
							total_item_amount = (price*qty) - discountAmount;	
							
							String discountedName = itemname + " (Disc: " + dis[1] +")";
							
							productsList.set(1, discountedName);
						} 
						else if (dis[0].equals("p")) 
						{
							// A percentage discount applies to the line. Price 50, qty 2 and p*10
							// give 100 − 10 = 90, and the name shows (Disc: 10%).
							float discountAmount = (Float.parseFloat(dis[1]) * 
									(price*qty))
									/ 100;
							total_item_amount = (price*qty) - discountAmount;
							
							String discountedName = itemname + " (Disc: " + dis[1] +"%)";
							
							productsList.set(1, discountedName);
						}
					} else {
						total_item_amount = (qty * price);
					}
					
					// With an inclusive bill-wise tax, the item amount is scaled to its pre-tax
					// share. 110 × 1000 / 1100 = 100 when taxable_amt is 1000 and the total to
					// settle is 1100. Only extra field cells are added in this branch.
					if(billwisetax_percentage > 0.0F){//Inclusive
						
						total_item_amount = (total_item_amount * taxable_amt / total_amount_to_settle);
						
						if(extra_fields.size() > 0){

							for(int i=0;i<extra_fields.size();i++){

								int field_id = extra_fields.get(i).fieldId;
								String id = extra_fields.get(i).fieldMyId;
								String fieldValue = getProductFieldValue(pr_id, field_id, itemname);
								if(fieldValue == null)
									fieldValue = "";

								if(id!=null && id.equals("prweight")){
									float pr_weight = 0.0F;
									try{
										// Weight cells show unit weight times quantity, rounded,
										// with the unit: 0.25 × 4 prints 1.0 Kg. Text that does
										// not parse counts as 0 and is still added to the total.
										pr_weight = Float.parseFloat(fieldValue) * qty;
									}catch(Exception e){}
									
									total_weight += pr_weight;
									
									fieldValue = round(pr_weight,2)+weightUnit;									

								}
								productsList.add(fieldValue);
							}
						}
					}
					else{						
						// The product tax columns are filled from this item's own tax group.
						if(pr_tax_count > 0)
						{
							String tax_grp_query = "SELECT * FROM producttaxesgroup WHERE _id="+tax_group_id;
							Cursor gsttax = myDatabase.rawQuery(tax_grp_query, null);
							// A product without a matching tax group still fills every column,
							// with 0.00 as the taxable amount and N/A for each tax, so the row
							// lines up with the titles.
							if(gsttax.getCount() == 0)
							{
								if(extra_fields.size() > 0){

									for(int i=0;i<extra_fields.size();i++){

										int field_id = extra_fields.get(i).fieldId;
										String id = extra_fields.get(i).fieldMyId;
										String fieldValue = getProductFieldValue(pr_id, field_id, itemname);
										if(fieldValue == null)
											fieldValue = "";

										if(id!=null && id.equals("prweight")){
											float pr_weight = 0.0F;
											try{
												pr_weight = Float.parseFloat(fieldValue) * qty;
											}catch(Exception e){}
											
											total_weight += pr_weight;
											
											fieldValue = round(pr_weight,2)+weightUnit;									

										}
										productsList.add(fieldValue);
									}
								}
								productsList.add("0.00");
								for (int i = 0; i < prTaxList.size(); i++) {
									productsList.add("N/A");
									productsList.add("N/A");
								}
							}
							else{
								gsttax.moveToFirst();		
								
								float inclusivePercentage = 0.0F;
								
								String tax1name = gsttax.getString(gsttax
										.getColumnIndex("tax1name"));
								float tax1per = gsttax.getFloat(gsttax
										.getColumnIndex("tax1per"));

								String tax2name = gsttax.getString(gsttax
										.getColumnIndex("tax2name"));
								float tax2per = gsttax.getFloat(gsttax
										.getColumnIndex("tax2per"));
								
								int taxType = gsttax.getInt(gsttax.getColumnIndex("taxtype"));
								
								float taxable_item_amount = total_item_amount;
								
								// tax type 0: the item price already includes the tax
								if(taxType == 0){							
									
								    
									// Adds up the rates of this group's taxes that appear among
									// the receipt's tax columns.
									for(int j=0;j < prTaxList.size(); j++)
							        {
										String taxName = prTaxList.get(j);
										Log.v("myhelpr prInclusiveTax", taxName);
							            if(taxName.toLowerCase(Locale.ENGLISH).equals(tax1name.toLowerCase(Locale.ENGLISH)) && tax1per > 0F)
							            {
							            	inclusivePercentage += tax1per;
							            }
							            else if(taxName.toLowerCase(Locale.ENGLISH).equals(tax2name.toLowerCase(Locale.ENGLISH)) && tax2per > 0F)
							            {
							            	inclusivePercentage += tax2per;
							            }
							        }
									
									if(inclusivePercentage > 0.0F){
										
										// Strips the inclusive tax from the line amount: 118 × 100
										// / (100 + 18) = 100.
										taxable_item_amount = (total_item_amount * 100 / (100 + inclusivePercentage));
									}									
								}
								if(extra_fields.size() > 0){

									for(int i=0;i<extra_fields.size();i++){

										int field_id = extra_fields.get(i).fieldId;
										String id = extra_fields.get(i).fieldMyId;
										String fieldValue = getProductFieldValue(pr_id, field_id, itemname);
										if(fieldValue == null)
											fieldValue = "";

										if(id!=null && id.equals("prweight")){
											float pr_weight = 0.0F;
											try{
												pr_weight = Float.parseFloat(fieldValue) * qty;
											}catch(Exception e){}
											
											total_weight += pr_weight;
											
											fieldValue = round(pr_weight,2)+weightUnit;									

										}
										productsList.add(fieldValue);
									}
								}
								
								// Taxable amount cell, printed as the raw float string.
								productsList.add(taxable_item_amount + "");
								
								// Each tax column gets this group's rate and amount when the name
								// matches, otherwise N/A. The amount is taxable × rate / 100, so
								// 100 at 9% gives 9.
								for(int j=0;j < prTaxList.size(); j++)
						        {
						            String taxName = prTaxList.get(j);
						            if(taxName.toLowerCase(Locale.ENGLISH).equals(tax1name.toLowerCase(Locale.ENGLISH)) && tax1per > 0F)
						            {
						            	productsList.add(tax1per + "%");
						            	
						            	float gstamount = (taxable_item_amount * tax1per / 100);
						            	
						            	tax_amt += gstamount;
						            	
						            	productsList.add("" + gstamount);
										
										
						            }
						            else if(taxName.toLowerCase(Locale.ENGLISH).equals(tax2name.toLowerCase(Locale.ENGLISH)) && tax2per > 0F)
						            {
						            	productsList.add(tax2per + "%");
						            	
						            	float gstamount = (taxable_item_amount * tax2per / 100);
						            	
						            	tax_amt += gstamount;
						            	
						            	productsList.add("" + gstamount);
						            	
						            }
						            else
						            {
										productsList.add("N/A");
										productsList.add("N/A");
						            }
						        }								
								// Tax is added on top only when no inclusive rate was found: a
								// taxable 100 with 5% and 5% gives 110.
								if(inclusivePercentage == 0.0F)
								{
									total_item_amount = (taxable_item_amount + tax_amt);
									
									
								}
								
							}
							gsttax.close();
						}
						else if(extra_fields.size() > 0){

							for(int i=0;i<extra_fields.size();i++){

								int field_id = extra_fields.get(i).fieldId;
								String id = extra_fields.get(i).fieldMyId;
								String fieldValue = getProductFieldValue(pr_id, field_id, itemname);
								if(fieldValue == null)
									fieldValue = "";

								if(id!=null && id.equals("prweight")){
									float pr_weight = 0.0F;
									try{
										pr_weight = Float.parseFloat(fieldValue) * qty;
									}catch(Exception e){}
									
									total_weight += pr_weight;
									
									fieldValue = round(pr_weight,2)+weightUnit;									

								}
								productsList.add(fieldValue);
							}
						}											
					}
					
					// The last cell is the line amount, matching the amount title.
					productsList.add("" + total_item_amount);					

					String product_row = "<tr>";

					for(int index=0; index<productsList.size(); index++){
						
						if(index == 0)
							prwdt = productWidthAttrFirst;
						else
							prwdt = productWidthAttr;
						
						product_row += "<td width=\"" + prwdt + "\" scope=\"col\">" 
								+ "<div align=\"left\">" + productsList.get(index) + "</div>"
								+ "</td>";
					}					

					productlistings[0] += product_row + "</tr>";	
					
					// The same cell list feeds the HTML row, the plain-text table and the invoice
					// object.
					pp.addItemContent(productsList);					
					
					invoiceFields.addtItemsList(productsList);
					
				}while (order_items_cursor.moveToNext());
				
			}
			// Titles are stored once, after all rows, so the invoice object has headers matching
			// its rows.
			invoiceFields.setTitlesList(listOfTitles);
			
			PlainPrintFields.setItemContent(pp.getContent4PrintFields().replaceFirst("\n", ""));
			
			pp.addDashesFullLine();
			
			// Word for the totals line: one row reads Item, and any other count reads Items.
			String plural = "Items";
			
			if(itemcount == 1)
				plural = "Item";

			// A zero service charge is treated as absent even when the flag was passed as true.
			if (servchargeamt == 0)
				servicecharge = false;

			// Bill-wise tax lines are printed only when tax1_amt is positive.
			boolean includetax = false;
			if (tax1_amt > 0)
				includetax = true;

			// The rounding title is used only when roundupstring contains Round; otherwise the
			// plain grand total title is used.
			String roundupgtstatement = grandTotalRoundupTitle;

			if (!roundupstring.contains("Round"))
				roundupgtstatement = grandTotalTitle;

			String gsttotal_block_content;

			// Short form for when nothing sits between the subtotal and the grand total. One line
			// shows items and quantity on the left and the grand total on the right, and the other
			// total statements are cleared.
			if (sub_total == rounded_amount_of_total && !servicecharge && !extracharge && !includetax) {
				
				// The grand total is drawn two pixels above the base size, and two more when the
				// big option is on, so a base of 12 gives 14 or 16.
				int gt_fontsize = multilingual_prntrs_rcpt_big_fontsize + 2;

				if (gst_message_is_big) {
					gt_fontsize += 2;
					PlainPrintFields.setGStmtAttributes("big");
				}

				String center_start = "", center_end = "";

				if (gst_message_is_centered) {
					PlainPrintFields.setGStmtAttributes("center");
					center_start = "<center>";
					center_end = "</center>";
				}

				if (gst_message_is_bold) {
					PlainPrintFields.setGStmtAttributes("bold");
					center_start += "<b>";
					center_end = "</b>" + center_end;
				}

				gsttotal_block_content = "<div style=\"float:left;font-size:" + gt_fontsize + "px\">" + center_start
						+ (countItemsAndQty ? itemcount + "/" + clearRound2Qty(totalquantity) : "") + center_end
						+ "</div><div style=\"float:right;font-size:" + gt_fontsize + "px\">" + center_start
						+ roundupgtstatement + " = " + currencyName + getCommaFormattedTwoDigitsFloat2Str(rounded_amount_of_total)
						+ center_end + "</div>";

				String gt_statement = roundupgtstatement + " = " + currencyName + getCommaFormattedTwoDigitsFloat2Str(rounded_amount_of_total);
				
				// In plain text the counts and the grand total share one justified line.
				if(countItemsAndQty) // Count Items and Qty Details
				{
					pp.startAddingContent4printFields();
					
					pp.addLeftRightTextJustified(itemcount + "/" + clearRound2Qty(totalquantity), gt_statement);
					
					gt_statement = pp.getContent4PrintFields().replaceFirst("\n", "");
				}

				PlainPrintFields.setGTStmt(gt_statement);
				
				PlainPrintFields.setContentAboveTotalStmt("");
				PlainPrintFields.setTotalsStmt1("");
				PlainPrintFields.setTotalsStmt2("");

			} else 
			{
				// Full form: a list of labelled totals built in step for HTML, plain text and the
				// invoice object, followed by the grand total line.
				ArrayList<String> blockContentArray = new ArrayList<String>();
				
				ArrayList<String> blockPlainArray = new ArrayList<String>();
				
				if(countItemsAndQty) // Count Items and Qty Details
				{
					blockContentArray.add(plural+": " + itemcount + " | Qty: " + clearRound2Qty(totalquantity));
					
					blockPlainArray.add(plural+": " + itemcount + " | Qty: " + clearRound2Qty(totalquantity));
				}
				
				if(isWeightIncluded){
					blockContentArray.add("Total Weight: "+ round(total_weight,2)+weightUnit);
					
					blockPlainArray.add("Total Weight: " + round(total_weight,2) + weightUnit);
					
					invoiceFields.addTotalStatement("Total Weight", round(total_weight,2)+weightUnit);
				}
				
				// Taxable and non-taxable amounts are listed only when the taxable amount differs
				// from the subtotal at two decimals. With no non-taxable part, a single amount
				// line is shown.
				if(round(taxable_amt,2) != round(sub_total,2)){

					if(nontaxable_amt == 0){
						blockContentArray.add(amountTitle+" = " + currencyName + getFormattedTwoDigitsFloat2Str(taxable_amt));
						
						blockPlainArray.add(amountTitle+" = " + currencyName + getFormattedTwoDigitsFloat2Str(taxable_amt));
						
						invoiceFields.addTotalStatement(amountTitle, getFormattedTwoDigitsFloat2Str(taxable_amt));
					}
					else{
						blockContentArray.add(amountTitle+" (Non Taxable) = " + currencyName + getFormattedTwoDigitsFloat2Str(nontaxable_amt));
						blockContentArray.add(amountTitle+" (Taxable) = " + currencyName + getFormattedTwoDigitsFloat2Str(taxable_amt));						

						blockPlainArray.add(amountTitle+" (Non Taxable) = " + currencyName + getFormattedTwoDigitsFloat2Str(nontaxable_amt));
						blockPlainArray.add(amountTitle+" (Taxable) = " + currencyName + getFormattedTwoDigitsFloat2Str(taxable_amt));
						
						invoiceFields.addTotalStatement(amountTitle+" (Non Taxable)", getFormattedTwoDigitsFloat2Str(nontaxable_amt));
						invoiceFields.addTotalStatement(amountTitle+" (Taxable)", getFormattedTwoDigitsFloat2Str(taxable_amt));
					}
				}

				if(extracharge){
					blockContentArray.add(extrachargename+" = " + currencyName + getFormattedTwoDigitsFloat2Str(extrachargeamt));
					blockPlainArray.add(extrachargename+" = " + currencyName + getFormattedTwoDigitsFloat2Str(extrachargeamt));
					
					invoiceFields.addTotalStatement(extrachargename, getFormattedTwoDigitsFloat2Str(extrachargeamt));
				}

				if (servicecharge && servchargeamt > 0) {
					String pc = con
							.getString(R.string.percentage);
					String stype = pref.getString("service_charge_type", "");
					float sper = pref.getFloat(
							"service_charge", 0F);
					String chargename = "Service Charge";
					if (stype.equals(pc)) {
						chargename += "@" + sper + "%";
					}
					blockContentArray.add(chargename+" = " + currencyName + getFormattedTwoDigitsFloat2Str(servchargeamt));
					blockPlainArray.add(chargename+" = " + currencyName + getFormattedTwoDigitsFloat2Str(servchargeamt));
					
					invoiceFields.addTotalStatement(chargename, getFormattedTwoDigitsFloat2Str(servchargeamt));
				}
				// The subtotal line appears only when the subtotal is positive.
				if(sub_total > 0)
				{
					blockContentArray.add(subTotalTitle +" = " + currencyName + getFormattedTwoDigitsFloat2Str(sub_total));
					blockPlainArray.add(subTotalTitle +" = " + currencyName + getFormattedTwoDigitsFloat2Str(sub_total));
					invoiceFields.addTotalStatement(subTotalTitle, getFormattedTwoDigitsFloat2Str(sub_total));

				}
				if (includetax) {
					if(tax1_amt > 0){
						
						blockContentArray.add(billwisetax1name + " @ " + billwisetax1p +"%" +" = " + currencyName + getFormattedTwoDigitsFloat2Str(tax1_amt));
						
						blockPlainArray.add(billwisetax1name + " @ " + billwisetax1p +"%" +" = " + currencyName + getFormattedTwoDigitsFloat2Str(tax1_amt));
						
						invoiceFields.addTotalStatement(billwisetax1name + " @ " + billwisetax1p +"%", getFormattedTwoDigitsFloat2Str(tax1_amt));						
					}
					if(tax2_amt > 0){
						blockContentArray.add(billwisetax2name + " @ " + billwisetax2p +"%" +" = " + currencyName + getFormattedTwoDigitsFloat2Str(tax2_amt));
						
						blockPlainArray.add(billwisetax2name + " @ " + billwisetax2p +"%" +" = " + currencyName + getFormattedTwoDigitsFloat2Str(tax2_amt));
						
						invoiceFields.addTotalStatement(billwisetax2name + " @ " + billwisetax2p +"%", getFormattedTwoDigitsFloat2Str(tax2_amt));						
					}
				}

				// Setting Grand Total values
				if (gst_message_is_big) {
					// Here the grand total uses the base size, 12 by default, and the big option
					// raises it to 14.
					multilingual_prntrs_rcpt_big_fontsize = multilingual_prntrs_rcpt_big_fontsize + 2;
					PlainPrintFields.setGStmtAttributes("big");
				}

				String center_start = "", center_end = "";

				if (gst_message_is_centered) {
					PlainPrintFields.setGStmtAttributes("center");
					center_start = "<center>";
					center_end = "</center>";
				}

				if (gst_message_is_bold) {
					PlainPrintFields.setGStmtAttributes("bold");
					center_start += "<b>";
					center_end = "</b>" + center_end;
				}

				String totalStatementDetails = "";
				
				// HTML statements each end with a break. Plain ones are joined by newlines, with
				// none after the last.
				for (int index=0; index < blockContentArray.size(); index++) {
					totalStatementDetails += blockContentArray.get(index)+"<br />";
				}
				
				String tstmt1 = "";
				
				for (int index=0; index < blockPlainArray.size(); index++) {
					
					if(index == blockPlainArray.size() - 1)
						tstmt1 += blockPlainArray.get(index);
					else					
						tstmt1 += blockPlainArray.get(index) + "\n";
				}
				
				PlainPrintFields.setTotalsStmt1(tstmt1);
				
				gsttotal_block_content = totalStatementDetails + center_start + "<span style=\"font-size:" + multilingual_prntrs_rcpt_big_fontsize + "px\">" + roundupgtstatement + " = " + currencyName
						+ getCommaFormattedTwoDigitsFloat2Str(rounded_amount_of_total)
						+ "</span>" + center_end;
				
				PlainPrintFields.setGTStmt(roundupgtstatement + " = " + currencyName + getCommaFormattedTwoDigitsFloat2Str(rounded_amount_of_total));
				
			}

			// Totals table: the grand total block, then the balance block when present, then
			// tendered and change when a payment was received.
			String totals_table = "<table width=\"100%\" align=\"right\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\r\n<tr><td align=\"right\">"
					+ gsttotal_block_content + "</td></tr>";

			if (is_cust_selected && !balanceDetails.equals(""))
				totals_table += "<tr><td align=\"right\">"
						+ balanceDetails + "</td></tr>";

			if (isPayReceived) {
				totals_table += "<tr><td align=\"right\">"
						+ "Amount Tendered: "
						+ getFormattedTwoDigitsFloat2Str(receivedamt)
						+ " | Change: "
						+ getFormattedTwoDigitsFloat2Str(changeamt)
						+ "</td></tr>";

				invoiceFields.setComputeChangeDetails(receivedamt,
						changeamt);
			}

			totals_table += "</table>";
			
			// Plain text places the balance block between two star lines and also hands it to
			// PlainPrintFields.
			if(is_cust_selected && !balanceDetails_without_Break.equals(""))
			{
				pp.addTextCenterAlign("********", true);
				pp.startAddingContent4printFields();
				pp.addTextLeftAlign(balanceDetails_without_Break);
				
				PlainPrintFields.setCustomerFooterDetails(balanceDetails_without_Break);

				pp.addTextCenterAlign("********", true);
			}			

			pp.startAddingContent4printFields();
			
			// Tendered and change go into plain text only when both the preference and
			// isPayReceived are on; the HTML shows them whenever a payment was received.
			if(includeTendeAndChangeAmounts && isPayReceived)
				pp.addTextLeftAlign("Amount Tendered: "
					+ getFormattedTwoDigitsFloat2Str(receivedamt) + "\nChange: "
					+ getFormattedTwoDigitsFloat2Str(changeamt));
			
			PlainPrintFields.setContentBelowCustomerFooter(pp.getContent4PrintFields().replaceFirst("\n", ""));

			// The footer is printed centred when its position is 0 and left-aligned otherwise.
			if (!footerName.equals("")) 
			{
				PlainPrintFields.setFooter(footerName);
				PlainPrintFields.setFooterPosition(locn2);

				if (locn2 == 0) 
				{
					pp.addTextCenterAlign(footerName, true);
				} else 
				{
					pp.addTextLeftAlign(footerName);
				}
			}

			// Closes the item tables opened when the header row was built.
			String items_list = productlistings[0] + "</table></td></tr><tr><td><hr /></td></tr></table>";
			
			String mainbody = "<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">"
				+ top_header
				+ image_loc
				+ brandDetails
				+ header_new
				+ invoice_td_content
				+ "<tr><td><div style=\"float:left\">"
				+ dd
				+ "</div> <div style=\"float:right\">"
				+ tab
				+ "</div></td></tr>"
				+ (is_cust_selected ? customername : "")
				+ "</table>" + items_list 
				+ totals_table;

			if (!footer_new.equals("")) {
				mainbody += "<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">"
						+ footer_new + "</table>";
			}
			
			// print_empty_lines adds that many blank lines after the receipt, written as breaks in
			// the HTML.
			int empty_lines = pref.getInt("print_empty_lines",0);
			
			String div_empty_lines = "";
			String tdcontent = "";
			for(int i=0;i < empty_lines; i++)
			{
				tdcontent +="<br />";
				div_empty_lines +="\n";
			}

			PlainPrintFields.setEmptyLinesCount(empty_lines);
			
			String invoice_contents_for_print;
			if (!tdcontent.equals("")) {
				invoice_contents_for_print = mainbody
						+ "<table><tr><td>" + tdcontent + "</td></tr></table>";
			} else {
				invoice_contents_for_print = mainbody;
			}
			
			// The items cursor is closed only here, after the sample or item rows have been read.
			order_items_cursor.close();
			
			// Final plain text, with empty table rows stripped.
			currentOrderPlainText = pp.getFinalFullText();
			
			currentOrderPlainText = currentOrderPlainText.replaceAll("<tr></tr>", "");		
			
			invoice_contents_for_print.replaceAll("<tr></tr>", "");
			
			// Returns the serialized invoice object, not the HTML; getOrderPrintText passes it on.
			return objectToString(invoiceFields);

	}

	/**
	 * Serializes an object with Java serialization and Base64-encodes the stream without padding
	 * or line wraps, returning the text; stringToObject reverses this with the same flags. Returns
	 * null when writing fails, for example on a field that cannot be serialized.
	 */
	public static String objectToString(Serializable o) {
        	try {
        		ByteArrayOutputStream baos = new ByteArrayOutputStream();
            		ObjectOutputStream oos = new ObjectOutputStream(new Base64OutputStream(baos, Base64.NO_PADDING | Base64.NO_WRAP));
            		oos.writeObject(o);
            		// Closing flushes the serializer and the Base64 encoder's last bytes into the
            		// buffer, so it must happen before the buffer is read.
            		oos.close();
            		return baos.toString("UTF-8");
        	} catch (IOException e) {
            		e.printStackTrace();
        	}
        	return null;
    	}

	/**
	 * Builds a kitchen order ticket for one order and returns its lines as BPrints for printers.
	 * Normally it prints only the quantities not yet sent and then marks them sent; a full reprint
	 * prints every item. It also fills PlainPrintFields and stores the plain text in
	 * currentKOTPlainText. remark must not be null.
	 */
	public static ArrayList<BPrints> getKOTText(Context con,int order_no,int orderId,String tableName,int kotNo,boolean fulLKotPrint,String remark,String waiterName) {
		MyHelper.con=con;
		// Opens the shared database and preferences itself, so it can be called before anything
		// else here.
		initializeDatabaseNSharedPreference(con);
		
		ArrayList<BPrints> bprints=new ArrayList<BPrints>();
		
		String newLines="";
		currentKOTPlainText="";
		
		PlainPrint plainPrint=new PlainPrint(con);
		plainPrint.kotPrint();
		PlainPrintFields plainPrintFields=PlainPrintFields.getInstance();

		int rnameFontSize=pref.getInt("rname_font_size", 0);
		int normalFontSize=pref.getInt("norrmal_font_size", 0);
		int grand_total_font_size=pref.getInt("grand_total_font_size", 0);
		String rname=pref.getString("rname", "Billing Software POS");
		boolean hideDate=pref.getBoolean("rcthidedatekot", false);
		
		boolean rnamefontdecrease=pref.getBoolean("rname_font_decrease", false);
		boolean normalfontdecrease=pref.getBoolean("norrmal_font_decrease", false);
		boolean grandtotalfontdecrease=pref.getBoolean("grand_total_font_decrease", false);
		
		String openBigTagsHeading="";
		String closeBigTagsHeading="";
		
		String openBigNormalText="";
		String closeBigNormalText="";
		
		String openBGtotal="";
		String closeBGtotal="";
		// Each font size from 1 to 5 repeats <big> or <small> that many times, so size 2 without
		// decrease gives <big><big>. Zero, or six and above, adds no tags.
		if(rnameFontSize!=0 && rnameFontSize<6){
			if(rnamefontdecrease){
				for(int i=1; i<=rnameFontSize; i++){
					openBigTagsHeading+="<small>";
					closeBigTagsHeading+="</small>";
				}
			}else{
				for(int i=1; i<=rnameFontSize; i++){
					openBigTagsHeading+="<big>";
					closeBigTagsHeading+="</big>";
				}
			}
		}
		if(normalFontSize!=0 && normalFontSize<6){
			if(normalfontdecrease){
				for(int i=1; i<=normalFontSize; i++){
					openBigNormalText+="<small>";
					closeBigNormalText+="</small>";
				}
			}else{
				for(int i=1; i<=normalFontSize; i++){
					openBigNormalText+="<big>";
					closeBigNormalText+="</big>";
				}
			}
		}
		if(grand_total_font_size!=0 && grand_total_font_size<6){
			if(grandtotalfontdecrease){
				for(int i=1; i<=grand_total_font_size; i++){
					openBGtotal+="<small>";
					closeBGtotal+="</small>";
				}
			}else{
				for(int i=1; i<=grand_total_font_size; i++){
					openBGtotal+="<big>";
					closeBGtotal+="</big>";
				}
			}
		}
		
		String rnameTemp="";
		if((rname!=null) && (!rname.equals(""))){
			rnameTemp="<big><b>"+openBigTagsHeading+rname+closeBigTagsHeading+"</b></big>";
		}
		
		plainPrint.addTextCenterAlign(rname,false);
		plainPrintFields.setBusinessName(rname);
		plainPrintFields.setFullLineDashes(plainPrint.getDashesFullLine());
		
		Calendar c = Calendar.getInstance();
		int date= c.get(Calendar.DATE);
		int month=c.get(Calendar.MONTH)+1;
		int hh=c.get(Calendar.HOUR);
		int year=c.get(Calendar.YEAR);
		int minute=c.get(Calendar.MINUTE);
		int second=c.get(Calendar.SECOND);
		int amPm=c.get(Calendar.AM_PM);
		
		String am_or_pm=" PM";
		// An afternoon hour of 0 prints as 12; a morning hour of 0 stays 00.
		if(amPm==0){
			am_or_pm=" AM";
		}else{
			if(hh==0){
				hh=12;
			}
		}
		 
		// order_no is written into the SQL, while orderid is bound as a parameter.
		String whereClauseKOTText="order_no="+order_no+" AND orderid=?";
		
		// Only items not yet sent to the kitchen, unless the full KOT is printed
		if(!fulLKotPrint){
			whereClauseKOTText+=" AND (kotsentcount=0 OR kotsentcount=1000000)";
		}
		
		// Column names of table
		String[] columns = { "_id", "prod_id", "code",
				"name", "qty",
				"kotsentqty"
				};
		
		// Get all items against order number
		Cursor cursor = myDatabase.query("ordered_items", columns,
				whereClauseKOTText, new String[]{"" + orderId}, null, null,
				null);
		
		// count is the number of item rows printed and becomes the Item(s) figure.
		int count=cursor.getCount();
		
		// Ticket suffix: (n) for ticket n, (ALL) for a full reprint, and nothing for ticket 0
		// unless it is a full reprint. For example: KOT NO : 12 (3).
		String kot_part=" ("+kotNo+")";
		if(fulLKotPrint){
			kot_part=" (ALL)";
		}
		
		if(kotNo==0 && !fulLKotPrint){
			kot_part="";
		}
		
		String kotTitle="---- KOT NO : "+order_no+kot_part+" ----";
		
		bprints.add(new BPrints(MyConstants.bold, MyConstants.alignCenter, rname));
		bprints.add(new BPrints(MyConstants.normal, MyConstants.alignCenter, kotTitle));
		String dateTemp = getMonth(month)+" "+date+","+year;
		String timeTemp = getTwoDigitsNo(hh)+":"+getTwoDigitsNo(minute)+":"+getTwoDigitsNo(second)+am_or_pm;
		// rcthidedatekot blanks both date and time, leaving an empty left-right line.
		if(hideDate){
			dateTemp="";
			timeTemp="";
		}
		plainPrint.addTextCenterAlign(kotTitle, true);
		plainPrintFields.setSubTitle("KOT NO : "+order_no+kot_part);
		plainPrint.startAddingContent4printFields();
		plainPrint.addLeftRightText("Table: "+tableName, "Waiter: "+waiterName);
		plainPrint.addLeftRightText(dateTemp,timeTemp);
		plainPrintFields.setContent1(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));
		bprints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft,plainPrint.getContent4PrintFields().replaceFirst("\n", "")));
		
		pageWidth=getPageWidth();
		pageHeight=getPageHeight();
		
		// HTML form of the KOT; it is built but not returned
		String tableHtml="<table width=\""+100+"%\" cellpadding=\""+0+"\" cellspacing=\""+0+"\"><tr>\r\n"+
				"    <th width=\""+100+"%\" scope=\"col\"><div align=\"left\">"+("Item")+"</div></th>\r\n"+
				"    <th width=\""+50+"%\" scope=\"col\"><div align=\"left\">"+("Qty")+"</div></th>\r\n";
		
		plainPrint.prepareTabularForm(2, 0, false, 0, 100, 100);
		ArrayList<String> rowTitle=new ArrayList<String>();
		ArrayList<String> rowContent=new ArrayList<String>();
		rowTitle.add("Item");
		rowTitle.add("Qty");
		
		plainPrint.addDashesFullLine();
		plainPrint.startAddingContent4printFields();
		plainPrint.addItemTiles(rowTitle);
		plainPrintFields.setItemTitles(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));
		bprints.add(new BPrints(MyConstants.bold, MyConstants.alignLeft,plainPrint.getContent4PrintFields().replaceFirst("\n", "")));
	
		plainPrint.addDashesFullLine();
		plainPrint.startAddingContent4printFields();
		
		// IF DATA FOUND IN DATABASE
		float totalQty=0;
		if (count > 0) {
			// goto first row
			cursor.moveToFirst();
			do {
				rowContent.clear();
				// get value of each row of database item wise
				String code = cursor.getString(cursor
						.getColumnIndex("code"));
				String name = cursor.getString(cursor
						.getColumnIndex("name"));
				float qty = cursor.getFloat(cursor
						.getColumnIndex("qty"));
				float kotsentqty = cursor.getFloat(cursor
						.getColumnIndex("kotsentqty"));
				
				// Quantity not yet sent, or the whole quantity for a full KOT
				float printQty=qty-kotsentqty;
				if(fulLKotPrint){
					printQty=qty;
				}
				
				tableHtml+="  <tr>\r\n"+
	    					"    <td>"+name+"</td>\r\n"+
	    					"    <td>"+clearRound2Qty(printQty)+"</td>\r\n";
	    			
				rowContent.add(name);
				rowContent.add(clearRound2Qty(printQty));
				
				// Totals what was printed: with qty 5 and 3 already sent, 2 is printed and
				// counted.
				totalQty+=printQty;
				
				tableHtml+="  </tr>\r\n";
				plainPrint.addItemContent(rowContent);
			} while (cursor.moveToNext());
		}
		
		// Mark the printed items as sent to the kitchen
		if(!fulLKotPrint){
			// Runs after all rows were read and uses the same filter, so exactly the printed rows
			// are marked, with kotsentcount 1 and kotsentqty equal to qty. A later ticket skips
			// them unless their count is reset to 0 or 1000000.
			String updateQuery="UPDATE ordered_items SET kotsentcount=1,kotsentqty=qty"
					+" WHERE order_no="+order_no+" AND orderid=?"+
					" AND (kotsentcount=0 OR kotsentcount=1000000)";
			myDatabase.execSQL(updateQuery, new Object[]{orderId});
		}
		plainPrintFields.setItemContent(plainPrint.getContent4PrintFields().replaceFirst("\n", ""));
		bprints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft,plainPrint.getContent4PrintFields().replaceFirst("\n", "")));
	
		plainPrint.addDashesFullLine();
		// Summary line, for example Item(s) : 3 | Qty: 7 for three rows totalling seven.
		String item_qty_detail = "\nItem(s) : "+count+" | Qty: "+ clearRound2Qty(totalQty);
		tableHtml+="</table>";
		String grandTotalTemp=item_qty_detail;
		//////Render KOT Remark/////
		if(!remark.equals("")){
			// The remark goes on its own line below the summary in both the plain and HTML forms.
			item_qty_detail+="\nRemark: "+remark;
			grandTotalTemp+="<br />Remark: "+remark;
		}
		bprints.add(new BPrints(MyConstants.normal, MyConstants.alignLeft,item_qty_detail+"\n\n"));
		plainPrint.addTextLeftAlign(item_qty_detail);
		
		String kotHeading="<br /><big>"+kotTitle+"</big>";
		String receiptHtml="<style type=\"text/css\">\r\n"+
				"table.textcenter{\r\n"+
				"text-align:center;\r\n"+
				"}\n"+
				"h5 {\r\n"+
				"    text-align: center;\r\n"+
				"    font-weight:normal;\r\n"+
				"}\r\n"+
				"h6 {\r\n"+
				"    text-align: center;\r\n"+
				"\tfont-weight:bold;\r\n"+
				"}\r\n"+
				"</style>"+
				rnameTemp+kotHeading+
				"      <table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\"><tr><td><div style=\"float:left\">Table: "+
				tableName+"</div>      <div style=\"float:right\">Waiter: "+waiterName+
				"</div></td></tr>      <tr><td><div style=\"float:left\">"+dateTemp+
				"</div> <div style=\"float:right\">"+timeTemp+"</div></td></tr></table>"+
				tableHtml+grandTotalTemp+
				"<table><tr><td>";
	
		for(int br=0; br<(2);br++){
			receiptHtml+="<br />";
			newLines+="\n";
		}
		plainPrint.addTextLeftAlign(newLines);
		plainPrintFields.setTotalsStmt1(item_qty_detail+newLines);
		
		cursor.close();
		
		// The ticket's plain text is stored for getKOTPlainText.
		currentKOTPlainText=plainPrint.getFinalFullText();
		
		// Returned in print order: business name, title, table, waiter, date and time block,
		// column titles, items, summary.
		return bprints;
	}

	/**
	 * Advances the refund number stored under refundorder_no by one, starting from 1 when unset;
	 * getNextRefundBillNo reads the current value.
	 */
	public static void incrementRefundBillNo(Context con) {
	    	pref = PreferenceManager.getDefaultSharedPreferences(con);
	    	int refundbilno=pref.getInt("refundorder_no", 1);
	    	
	    	SharedPreferences.Editor editor=pref.edit();
	    	editor.putInt("refundorder_no", refundbilno+1);
	    	editor.apply();
    	}

    	/**
    	 * True when no order carries this bill number with date_created between the start of today
    	 * and the start of tomorrow. SQLite's DATE('now') is the current UTC date, so the day
    	 * boundary follows UTC.
    	 */
    	public static boolean isBillNoReady2Use(int billno){
    		String stmt="SELECT _id FROM orders WHERE billno="+billno+" AND (date_created BETWEEN DATE('now') AND DATE('now', '+1 day'))";
		Cursor billNoRS = myDatabase.rawQuery(stmt, null);
		int count=billNoRS.getCount();
		billNoRS.close();
    		return count==0;
    	}

    	/**
    	 * Advances the stored next order number; pref must already be set.
    	 */
    	public static void incrementNextOrderNumber(){
		int next_order_number=pref.getInt("order_no", 1);
		SharedPreferences.Editor editor=pref.edit();
		editor.putInt("order_no", (next_order_number+1));
		editor.apply();
	}

	/**
	 * Returns the stored next order number. It gives 1 when the value is unset, zero, or
	 * unreadable, for instance while pref is still null.
	 */
	public static int getNextOrderNumber(){
		int next_order_number=1;
		try{
			next_order_number=pref.getInt("order_no", 1);
		}catch(Exception ex){
			
		}
		return next_order_number!=0?next_order_number:1;
	}

	/**
	 * Advances the stored bill number by one from its current value, which is 1 when unset.
	 */
	public static void incrementNextBillNumber(){
    		int getbillno=pref.getInt("billno", 1);
    		Log.v("BILLcreatePDF", "incrementNextBillNumber "+getbillno);
    		SharedPreferences.Editor editor=pref.edit();
    		editor.putInt("billno", (getbillno+1));
    		editor.apply();
    	}

    	/**
    	 * Sets the next bill number to one past the given number, whatever was stored.
    	 */
    	public static void incrementNextBillNumber(int tobe_billno){
    		SharedPreferences.Editor editor=pref.edit();
    		editor.putInt("billno", (tobe_billno+1));
    		editor.apply();
    	}

	/**
	 * Starts from the stored bill number and skips numbers already used today; a null pref gives
	 * 1.
	 */
	public static int getNextBillNumber(){
		int getbillno=1;
		try{
			getbillno=pref.getInt("billno", 1);
		}catch(Exception ex){
			return 1;
		}
		
		// Skip bill numbers already used today
		int max_tries_for_not_exits_bill_no_test=50;
		// Checks at most 49 numbers: stored 10 with 10 and 11 used today returns 12. If every
		// checked number is taken, the number after the last one is returned unchecked, and a
		// query error stops at the current number.
		for(int loop=1; loop<max_tries_for_not_exits_bill_no_test; loop++){
			try{
				if(isBillNoReady2Use(getbillno)){
					break;
				}
			}catch(Exception ex){
				break;
			}
			getbillno++;
		}
		return getbillno!=0?getbillno:1;
	}

	/**
	 * Reads the current refund number, 1 when unset, without advancing it.
	 */
	public static int getNextRefundBillNo(Context con){
    		pref = PreferenceManager.getDefaultSharedPreferences(con);
    		int getbillno=pref.getInt("refundorder_no", 1);
    		return getbillno;
    	}

	/**
	 * Random text of size characters, each drawn with java.util.Random from the digits and
	 * lowercase letters; a size of 0 gives an empty string.
	 */
	public static String getRandomString(int size) {
	    	String alphabets = "0123456789qwertyuiopasdfghjklzxcvbnm";
	    	Random randomval = new Random();
	    	StringBuilder builderval = new StringBuilder(size);
	    	for (int i = 0; i < size; i++) {
	        	builderval.append(alphabets.charAt(randomval.nextInt(alphabets.length())));
	    	}
	    	return builderval.toString();
    	}

	/**
	 * Copies or shrinks an image into soure_dir_path/target_file_name. Images no wider than
	 * target_pixel_width are copied byte for byte, creating the folder if needed; wider ones are
	 * decoded at one eighth of each dimension and written as JPEG. Returns false when the source
	 * is missing or cannot be decoded, when the folder cannot be created for a copy, or when it is
	 * missing for a shrink. IO errors propagate.
	 */
	public static boolean resizeImageNSave(String source_file, String soure_dir_path, String target_file_name,int target_pixel_width) throws IOException{
        	if(source_file==null || (!new File(source_file).exists())){
        		return false;
        	}
        
        	// The full bitmap is decoded here only to read its size.
        	Bitmap bm = BitmapFactory.decodeFile(source_file);
        	if(bm==null){
        		return false;
        	}
        
        	int bmp_width=bm.getWidth();
        	int bmp_height=bm.getHeight();
        
        	if(bmp_width==0 || bmp_height==0){
        		return false;
        	}
        
        	// An image exactly as wide as the target is also copied unchanged.
        	if(bmp_width<=target_pixel_width){
        		// Narrow enough: copy the source file unchanged
        		File soure_dir=new File(soure_dir_path);
        		if(!soure_dir.exists() && !soure_dir.mkdirs()){
        			return false;
        		}

                	String destinationavtar=soure_dir_path+"/"+target_file_name;
                
			// try-with-resources closes both streams even when a read or a write fails.
			try (InputStream in = new FileInputStream(new File(source_file));
			     OutputStream out = new FileOutputStream(new File(destinationavtar))) {
			    byte[] buf = new byte[1024];
			    int len;
			    while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			    }
			}
            
        	}else{
        		// Too wide: decode at 1/8 size and save as JPEG
        		File soure_dir=new File(soure_dir_path);
        		if(soure_dir.exists()){
                		String destinationavtar=soure_dir_path+"/"+target_file_name;
                
   				BitmapFactory.Options options = new BitmapFactory.Options();
    				// inSampleSize 8 keeps every eighth pixel in each direction, so a 4000 × 3000
    				// image comes out at 500 × 375 whatever target_pixel_width is.
    				options.inSampleSize = 8;
      				bm = BitmapFactory.decodeFile(source_file, options);
      				if(bm==null){
                    			return false;
                		}else{
                    			FileOutputStream out = new FileOutputStream(new File(destinationavtar));
                    			// Quality 100 is the highest JPEG setting; the output is JPEG
                    			// whatever extension the target name has.
                    			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    			out.flush();
                    			out.close();
                		}
               
        		}else{
        			return false;
        		}
        	}
        
        	return true;
        
    	}

	/**
	 * Summarizes one order's sold items for reports. It takes the mysalesitems rows of type 0 for
	 * the order and merges them per product id, adding up quantities, discounts and taxes. It
	 * returns an HTML table and stores a plain-text version in currentReportsPlainText; an order
	 * with no rows returns an empty string and clears that text.
	 */
	public static String getOrderDetails(Context con, int orderId) {
		SqliteHelper sq = new SqliteHelper(con);
		try {
			myDatabase = sq.getWritableDatabase();
		} catch (SQLiteException s) {
			myDatabase = sq.getReadableDatabase();
		}
        PlainPrint pp = new PlainPrint(con);
		String returnHtml = "", htmlRow = "";
		ArrayList<String> row = new ArrayList<>();
		ArrayList<String> colHeadings = new ArrayList<>();
        boolean usePrice = toUseProductTax();
        boolean useDiscount = toUseProductDiscount();
		// orderId is written into the SQL as a number.
		String query = "SELECT * FROM mysalesitems JOIN mysales ON mysales._id=mysalesitems.mysalesid WHERE mysalesitems.type=0 AND mysales.orderid="
				+ orderId;
		Cursor cursor = myDatabase.rawQuery(query, null);
		int num = cursor.getCount();
		if (num == 0) {
            currentReportsPlainText="";
            cursor.close();
			return "";
		}
		colHeadings.add("Code");
		colHeadings.add("Item");
		ArrayList<String> aName = new ArrayList<>();
		ArrayList<Integer> aPid = new ArrayList<>();
		ArrayList<String> aCode = new ArrayList<>();
		ArrayList<String> aUnit = new ArrayList<>();
		ArrayList<Float> aQty = new ArrayList<>();
        ArrayList<Float> aDiscount = new ArrayList<>();
        ArrayList<Float> aTax = new ArrayList<>();
		ArrayList<Float> aPrice = new ArrayList<>();
		float qty, tax1amt,tax2amt,discount;
		int type, pid;
		String pname = "";
		int ind = 0;
		cursor.moveToFirst();

		do {
			type = cursor.getInt(cursor.getColumnIndex("type"));
			if (type == 0) {
				qty = cursor.getFloat(cursor.getColumnIndex("qty"));
				discount= cursor.getFloat(cursor.getColumnIndex("discountval"));
				tax1amt = cursor.getFloat(cursor.getColumnIndex("tax1amt"));
				tax2amt = cursor.getFloat(cursor.getColumnIndex("tax2amt"));
				pid = cursor.getInt(cursor.getColumnIndex("myproductsid"));
				pname = cursor.getString(cursor.getColumnIndex("name"));
                String unit = cursor.getString(cursor.getColumnIndex("unit"));
				// A product's first row supplies its name, code, unit and unit price. Later rows
				// add their quantity, discount, and the sum of tax1amt and tax2amt.
				ind = aPid.indexOf(pid);
				if (ind == -1) {
					aPid.add(pid);
					aName.add(pname);
					aCode.add(cursor.getString(cursor.getColumnIndex("code")));
					aUnit.add(unit);
					aQty.add(cursor.getFloat(cursor.getColumnIndex("qty")));
                    aDiscount.add(cursor.getFloat(cursor.getColumnIndex("discountval")));
                    aTax.add(cursor.getFloat(cursor.getColumnIndex("tax1amt"))+cursor.getFloat(cursor.getColumnIndex("tax2amt")));
					aPrice.add(cursor.getFloat(cursor.getColumnIndex("unit_price")));
				} else {
					float qt = aQty.get(ind);
					aQty.set(ind, cursor.getFloat(cursor.getColumnIndex("qty"))+ qt);
                    qt = aDiscount.get(ind);
                    aDiscount.set(ind, cursor.getFloat(cursor.getColumnIndex("discountval"))+qt);
                    qt = aTax.get(ind);
                    aTax.set(ind, cursor.getFloat(cursor.getColumnIndex("tax1amt"))+cursor.getFloat(cursor.getColumnIndex("tax2amt")) + qt);

				}
			}
		} while (cursor.moveToNext());
		// Five base columns (Code, Item, Qty, Rate, Amount), plus Disc. and Tax when the product
		// discount and product tax switches are on.
		int columns=5;
		if(useDiscount){ colHeadings.add("Disc.");columns++; useDiscount=true;}
		if(usePrice) {colHeadings.add("Tax");usePrice=true;columns++;}

		colHeadings.add("Qty");
		colHeadings.add("Rate");
		colHeadings.add("Amount");
		float totalQty= 0;
        pp.prepareTabularForm(columns,1,false,100,100,100);
		pp.startAddingContent4printFields();
        pp.addItemTiles(colHeadings);
		if (aName.size() > 0 && aQty.size() > 0
				&& aName.size() == aQty.size()) {
			float price;
			for (int i = 0; i < aName.size(); i++) {
				row.clear();
				// Line amount = rate × total quantity − total discount. Rate 20, with rows of qty
				// 2 and 3 and discounts 1 and 2, gives 100 − 3 = 97.
				price=(aPrice.get(i) * aQty.get(i))-aDiscount.get(i);
				 String unit = aUnit.get(i);
                if(unit==null) unit = "";
                // A non-blank unit is appended to the quantity after a space, as in 5 kg.
                if(unit.trim().length()!=0 ) unit = " " + unit;
                totalQty += aQty.get(i);
                row.add(aCode.get(i));row.add(aName.get(i));
				htmlRow+="<tr><td>" +aCode.get(i) + "</td><td>"
						+ aName.get(i) + "</td>";
				if(useDiscount) {
					htmlRow +=  "<td>" + round(aDiscount.get(i), 2) + "</td>";
                    row.add(round(aDiscount.get(i), 2)+"");
				}
				if(usePrice) {
					htmlRow +=  "<td>" + round(aTax.get(i), 2) + "</td>";
                    row.add(round(aTax.get(i), 2)+"");
				}

				htmlRow+= "<td>"+clearQty(aQty.get(i)) + unit + "</td><td>"
						+ aPrice.get(i) + "</td><td>"
						+ getTwoDigitsFloat2Str(price) + "</td></tr>";
                row.add(clearQty(aQty.get(i))+unit);
                row.add(aPrice.get(i)+"");

                row.add(getTwoDigitsFloat2Str(price));
                pp.addItemContent(row);
				// Star lines separate products in plain text, with none after the last.
				if(i<(aName.size()-1)) pp.addText("\n************");
			}
		}


		String html ="";
		// The HTML starts with a row of 25 dashes above the table.
		for(int i=0;i<25;i++) html+="-";
		html+="<p><table width=\"100%\" cellspacing=\"5\" cellpadding=\"0\">\r\n";
		html += "  <tr>\r\n";
		html += "    <th scope=\"col\" align=\"left\">Code</th>\r\n";
		html += "    <th scope=\"col\" align=\"left\">Item</th>\r\n";
		if(useDiscount) html += "    <th scope=\"col\" align=\"left\">Disc.</th>\r\n";
		if(usePrice) html += "    <th scope=\"col\" align=\"left\">Tax</th>\r\n";
		html += "    <th scope=\"col\" align=\"left\">Qty</th>\r\n";
		html += "    <th scope=\"col\" align=\"left\">Rate</th>\r\n";
		html += "    <th scope=\"col\" align=\"left\">Amount</th>\r\n";
		html += "  </tr>";

		returnHtml = html + htmlRow + "</table>Items: " + aName.size()
				+ " | Qty: "
				+ clearQty(totalQty)
                +"</p>";
        // The plain report ends with the same Items and Qty summary, where Items is the number of
        // distinct products.
        currentReportsPlainText = pp.getContent4PrintFields() + "\nItems: "
                + aName.size()
                + " | Qty: "
                + clearQty(totalQty)
             ;
		cursor.close();

		return returnHtml;

	}

	/**
	 * Entry point for receipt printing. It opens the shared database and preferences, checks that
	 * a real order has at least one item row, then calls getOrderText. Returns the serialized
	 * invoice object, or an empty string when the order has no items or building fails; the
	 * exception is only logged.
	 */
	public static String getOrderPrintText(Context con, int orderId,
			int the_order_no, String prefix, int billNo,
			float total_amount_to_settle, float taxable_amt, float nontaxable_amt, float sub_total,
			boolean extracharge, String extrachargename, float extrachargeamt,
			boolean servicecharge, float servchargeamt, float tax1_amt,
			float tax2_amt, boolean roundup, String roundupstring, float rounded_amount_of_total,
			String companyinfo, boolean is_cust_selected, Bundle customerBundle,
			String cname, float previousbalance, float paidamt, boolean splitted,
			String transdatetime, int custid, String table_name, boolean isPayReceived,
			float receivedamt, float changeamt,
				boolean isCustomDatetime, Bundle customDateTimeBundle, int resultToRequest
	) {
		initializeDatabaseNSharedPreference(con);
		int num=2;// non-zero so that orders without a table are printed
		if(the_order_no!=0){
			String where = "order_no=" + the_order_no + " AND orderid=?";// table no or orderNo
			String[] from = { "_id", "prod_id", "qty", "name", "unit_price",
					"code",};
			Cursor cursor = myDatabase.query("ordered_items", from, where, new String[]{"" + orderId},
					null, null, null);
			num = cursor.getCount();
			cursor.close();
		}
		String returnHtml = "";
		if (num > 0) {
			try {
				returnHtml = getOrderText(con, orderId, the_order_no, prefix, billNo,
						total_amount_to_settle, taxable_amt, nontaxable_amt, sub_total,
						extracharge, extrachargename, extrachargeamt, servicecharge,
						servchargeamt, tax1_amt, tax2_amt, roundup, roundupstring, rounded_amount_of_total,
						companyinfo, is_cust_selected,
						customerBundle, cname, previousbalance, paidamt, splitted,
						transdatetime, custid, table_name, isPayReceived,
						receivedamt, changeamt,
						isCustomDatetime, customDateTimeBundle, resultToRequest
				);
			} catch (Exception e) {
				e.printStackTrace();

			}
		}


		return returnHtml;
	}

	/**
	 * Parses the text. Without the positive test, any parseable number is valid; with it, only
	 * values strictly between 0 and setLimit pass, so with a limit of 100, 50 passes while 0 and
	 * 100 fail. Unparseable text is invalid.
	 */
	public static boolean isValidFloat(String floatVal, boolean goPositiveTest, float setLimit) {
		try {
			float qty = Float.parseFloat(floatVal);
			if(goPositiveTest) { if(qty>0 && qty<setLimit) return true;} else return  true;
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Rounds a double to two places with DecimalFormat 0.00, parses the result back and pads a
	 * single decimal. 3.456 gives 3.46, 2 gives 2.00 and 2.5 gives 2.50. A parse failure returns
	 * an empty string.
	 */
	public static String getTwoDigitsFloat2Str(double amt) {
		DecimalFormat format = new DecimalFormat("0.00");
		String formated = format.format(amt);
		try {
			Double amount = format.parse(formated).doubleValue();
			formated = amount + "";
			if (formated.length() > 1) {
				String twoDigitStr = formated.substring(
						formated.length() - 2, formated.length() - 1);
				if (twoDigitStr.equals(".")) {
					formated += "0";
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		return formated;
	}

	/**
	 * Float version: it rounds to two places, then pads one decimal to two, so 3.5 gives 3.50 and
	 * 3.456 gives 3.46.
	 */
	public static String getTwoDigitsFloat2Str(float amt) {
		String formated = round(amt, 2) + "";
		if (formated.length() > 1) {
			String twoDigitStr = formated.substring(formated.length() - 2,
					formated.length() - 1);
			if (twoDigitStr.equals(".")) {
				formated += "0";
			}
		}
		return formated;
	}

	/**
	 * Pads numbers below 10 with a leading zero: 5 gives 05, while 12 stays 12.
	 */
	public static String getTwoDigitsNo(int number) {
		if (number < 10) {
			return "0" + number;
		} else {
			return number + "";
		}
	}

	/**
	 * Timestamp for file names as Mon_dd_yyyy_hh_mm_ss, with a 12-hour hour and no AM or PM. The
	 * month name comes from getMonth after adding 1 to the 0-based Calendar month.
	 */
	public static String getFilePathExtTimeStamp() {
		Calendar caledar = Calendar.getInstance();
		String date = caledar.get(Calendar.DATE) + "";
		int month = caledar.get(Calendar.MONTH);
		String hour = caledar.get(Calendar.HOUR) + "";
		int year = caledar.get(Calendar.YEAR);
		String minute = caledar.get(Calendar.MINUTE) + "";
		String second = caledar.get(Calendar.SECOND) + "";
		if (date.length() == 1)
			date = "0" + date;
		if (hour.length() == 1)
			hour = "0" + hour;
		if (minute.length() == 1)
			minute = "0" + minute;
		if (second.length() == 1)
			second = "0" + second;
		return getMonth(month+1) + "_" + date + "_" + year + "_" + hour
				+ "_" + minute + "_" + second;
	}

	/**
	 * Timestamp as yyyy-MM-dd H-mm-ss in English, with an unpadded 24-hour hour. This dashed form
	 * is what getCleanedDateTime and its variants parse.
	 */
	static public String getCurrentTimeStamp() {
		Date d = new Date();
		SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd H-mm-ss",
				Locale.ENGLISH);
		return smf.format(d);
	}

	/**
	 * Same form without seconds.
	 */
	public static String getCurrentTimeStampNoSeconds() {
		Date d = new Date();
		SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd H-mm",
				Locale.ENGLISH);
		return smf.format(d);
	}

	/**
	 * True when Float.parseFloat accepts the text; null and empty text give false.
	 */
	public static boolean isValueFloat(String value) {
		try {
			Float.parseFloat(value);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Parses an int and returns 0 for null, blanks, decimals or values beyond int range.
	 */
	public static int getValueInteger(String value) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return 0;
		}
	}

	// returns -1 when the value is not an integer
	public static int getValueInteger1(String value) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Parses a float and returns 0 when it cannot.
	 */
	public static float getValueFloat(String value) {
		try {
			return Float.parseFloat(value);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Parses a double and returns 0 for null or bad text.
	 */
	public static double getValueDouble(String value) {
		double d = 0;
		if (value == null) {
			return 0;
		}
		try {
			d = Double.parseDouble(value);
		} catch (Exception e) {
		}
		return d;
	}

	/**
	 * True when Integer.parseInt accepts the text; 5.0, values beyond int range and null give
	 * false.
	 */
	static public boolean isValueInteger(String value) {
		try {
			Integer.parseInt(value);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns the lowercase two-letter country code from the SIM, falling back to the network's
	 * code except on CDMA phones. Gives an empty string when neither is available or the lookup
	 * throws.
	 */
	public static String getUserCountry(Context context) {
		try {
			final TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			final String simCountry = tm.getSimCountryIso();
			if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
				return simCountry.toLowerCase(Locale.US);
			} else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone
				String networkCountry = tm.getNetworkCountryIso();
				if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
					return networkCountry.toLowerCase(Locale.US);
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Opens the shared database and reports whether ordersinprocess has any row.
	 */
	public static boolean anyPendingInvoices(Context con) {
		SqliteHelper sq = new SqliteHelper(con);
		try {
			myDatabase = sq.getWritableDatabase();
		} catch (SQLiteException s) {
			myDatabase = sq.getReadableDatabase();
		}
		String[] columns = { "_id" };
		Cursor cursor = myDatabase.query("ordersinprocess", columns, null, null,
				null, null, null);
		int num = cursor.getCount();
		cursor.close();
		return num != 0;
	}

	/**
	 * Loads the producttax, productdiscount and cost switches from customproductfields. Each
	 * becomes true only when its productstructure is the text true, and fields that are absent
	 * keep their previous value.
	 */
	public static void setProductFieldUses(Context con) {
		SqliteHelper sq = new SqliteHelper(con);
		try {
			myDatabase = sq.getWritableDatabase();
		} catch (SQLiteException s) {
			myDatabase = sq.getReadableDatabase();
		}
		Cursor cursor = myDatabase.rawQuery("SELECT myid,productstructure FROM customproductfields WHERE myid='producttax' OR myid='productdiscount' OR myid='cost'",
				null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				String myid = cursor.getString(cursor.getColumnIndex("myid"));
				String structure = cursor.getString(cursor.getColumnIndex("productstructure"));
				if (myid.equals("producttax")) {
					useProductTax = structure.equals("true");
				} else if (myid.equals("productdiscount")) {
					useProductDiscount = structure.equals("true");
				} else if (myid.equals("cost")) {
					useProductCost = structure.equals("true");
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		// Closes the shared handle; callers that rely on myDatabase afterwards must reopen it.
		myDatabase.close();
	}

	/**
	 * True when any product has exactly this code. The code is bound as a parameter, and the
	 * shared database is closed afterwards.
	 */
	public static boolean isProductCodeInUse(Context con, String code) {
		SqliteHelper sq = new SqliteHelper(con);
		try {
			myDatabase = sq.getWritableDatabase();
		} catch (SQLiteException s) {
			myDatabase = sq.getReadableDatabase();
		}
		Cursor cursor = myDatabase.rawQuery("SELECT _id FROM myproducts WHERE code=?",
				new String[] { String.valueOf(code) });
		int num = cursor.getCount();
		cursor.close();
		myDatabase.close();
		return num != 0;
	}

	/**
	 * Cached switch read by getOrderText and getOrderDetails; false until setProductFieldUses
	 * runs.
	 */
	public static boolean toUseProductTax() {
		return useProductTax;
	}

	public static boolean toUseProductDiscount() {
		return useProductDiscount;
	}

	public static boolean toUseProductCost() {
		return useProductCost;
	}

	/**
	 * Shows the given HTML in a WebView inside a dialog with a single Close button; the OK button
	 * is hidden.
	 */
	public static void htmlWebViewPrint(Context con, String title, String html) {
		final Dialog promptsView = new Dialog(con);
		promptsView.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		promptsView.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		promptsView.setContentView(R.layout.total_items_dialog);
		promptsView.setCancelable(true);
		promptsView.show();

		TextView textTitle = (TextView) promptsView
				.findViewById(R.id.txtCustomDialogTitle);
		WebView wv = (WebView) promptsView
				.findViewById(R.id.webViewTotalItems);
		textTitle.setText(title);

		// With a null base URL the page loads as about:blank, so relative links have no base.
		wv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		Button ok = (Button) promptsView.findViewById(R.id.btnCustomDialogOk);
		Button cancel = (Button) promptsView
				.findViewById(R.id.btnCustomDialogCancel);
		ok.setVisibility(View.GONE);
		cancel.setText(R.string.close);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptsView.dismiss();
			}
		});

		
	}

	/**
	 * Returns a device id cached under deviceid, and also sets the shared con and pref. When none
	 * is stored it tries ANDROID_ID, then an id built from telephony values, then a random number
	 * followed by aid, and saves the first one found.
	 */
	public static String getDeviceId(Context con) {
		MyHelper.con = con;
		pref = PreferenceManager.getDefaultSharedPreferences(con);
		String deviceid = pref.getString("deviceid", "");
		if (deviceid == null || deviceid.equals("")) {
			deviceid = Settings.Secure.getString(con.getContentResolver(),
					Settings.Secure.ANDROID_ID);

			// This one ANDROID_ID value is discarded and treated as missing.
			if ("9774d56d682e549c".equals(deviceid)) {
				deviceid = null;
			}
			if (deviceid == null || deviceid.equals("")) {
				deviceid = MyHelper.getTelePhonyDeviceId();
			}
			if (deviceid == null || deviceid.equals("")) {
				Random x = new Random();
				// nextInt(989994) gives 0 to 989993, so the number ranges from 10005 to 999998, as
				// in 123456aid.
				int range = 989994;
				deviceid = (x.nextInt(range) + 10005) + "aid";
			}
			SharedPreferences.Editor e = pref.edit();
			e.putString("deviceid", deviceid);
			e.apply();
		}
		if (deviceid == null || deviceid.equals("")) {
			deviceid = "sampleDevice";
		}
		return deviceid;
	}

	/**
	 * Builds a UUID from three telephony and settings strings; concatenation turns null values
	 * into the text null. The ANDROID_ID hash fills the high 64 bits. The low 64 bits are the
	 * device id hash shifted left 32 bits, ORed with the SIM serial hash. Uses the shared con.
	 */
	private static String getTelePhonyDeviceId() {
		final TelephonyManager tm = (TelephonyManager) con
				.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ android.provider.Settings.Secure.getString(
						con.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);

		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice
				.hashCode() << 32) | tmSerial.hashCode());
		return deviceUuid.toString();
	}

	/**
	 * True when the package manager knows the package name; a missing package raises
	 * NameNotFoundException, which gives false.
	 */
	public static boolean isPackageInstalled(String uri, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Today as dd/MM/yyyy in the default locale.
	 */
	static public String getCurrentDate() {
		Date d = new Date();
		SimpleDateFormat smf = new SimpleDateFormat("dd/MM/yyyy");
		return smf.format(d);
	}

	/**
	 * Unit choices written as code, dash, description, for example kg - Kilograms.
	 */
	static public ArrayList<String> getDefaultProductUnits() {
		ArrayList<String> units = new ArrayList<String>();
		units.add("bag - Bag(s)");
		units.add("bal - Bale");
		units.add("bou - Billion Of Units");
		units.add("btl - Bottle(s)");
		units.add("box - Box");
		units.add("bkl - Buckle(s)");
		units.add("bun - Bunche(s)");
		units.add("bdl - Bundle(s)");
		units.add("bsh - Bushel(s)");
		units.add("can - Can(s)");
		units.add("ctn - Carton(s)");
		units.add("cm - Centemeter(s)");
		units.add("ccm - Cubic Centemeter(s)");
		units.add("cbm - Cubic Meter(s)");
		units.add("dam - Decametre");
		units.add("dm - Decimetre");
		units.add("dz - Dozen(s)");
		units.add("drm - Drum(s)");
		units.add("g - Gramme(s)");
		units.add("ggk - Great Gross");
		units.add("grs - Gross");
		units.add("gyd - Gross Yards");
		units.add("hm - Hectometre");
		units.add("kg - Kilograms");
		units.add("klr - Kilolitre");
		units.add("km - Kilometre");
		units.add("l - Litre");
		units.add("m - Meter(s)");
		units.add("mts - Metric Ton");
		units.add("mlt - Mililitre");
		units.add("no - Number(s)");
		units.add("pr - Pair(s)");
		units.add("pcs - Piece(s)");
		units.add("qtl - Quintal");
		units.add("rol - Roll(s)");
		units.add("set - Set(s)");
		units.add("sqf - Square Feet");
		units.add("sqm - Square Meters");
		units.add("sqy - Square Yards(s)");
		units.add("tbs - Tablet(s)");
		units.add("thd - Thousand(s)");
		units.add("ton - Tonne(s)");
		units.add("tub - Tube(s)");
		units.add("unt - Unit(s)");
		units.add("ugs - US Gallon(s)");
		units.add("yds - Yard(s)");
		return units;
	}

	/**
	 * Returns the key's value as a string, or an empty string when the key is missing or its value
	 * cannot be read.
	 */
	public static String getJSValue(JSONObject fromJSON, String key) {
		if (fromJSON.has(key)) {
			try {
				return fromJSON.getString(key);
			} catch (JSONException je) {
				je.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * Sends the push token with the business id to the server on a background thread and ignores
	 * the response. Tokens of ten characters or fewer are not sent.
	 */
	public static void sendToken2Server(String token, final String bid) {
		Log.v("NEWTOKEN", bid +" send2server");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		// Adding elements to request
		nameValuePairs.add(new BasicNameValuePair("auth",
				"YOUR_AUTH_KEY"));
		nameValuePairs.add(new BasicNameValuePair("bid", bid));
		nameValuePairs.add(new BasicNameValuePair("token", token));
		// Execution
		final ServerConnection scn = new ServerConnection();
		if(token.length()>10) {
			// network call runs off the main thread
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					Log.v("NEWTOKEN", " sending 2server ");
					scn.getJSONConnectGET("https://www.billing-server.example/myfiles/billingapp/updatefcmtoken.php", nameValuePairs
					);
				}
			});
			thread.start();
		}
	}

    /**
     * Registers the device for chat support on a background thread, sending token, device id,
     * name, email and country code. A JSON reply whose response is success stores
     * fcmtokenregchatsupport as true; any other reply changes nothing. Tokens of ten characters or
     * fewer are skipped.
     */
    static public void registerForChatSupport(final Context context, final String deviceid, final String token, final String name, final String email, final String countrycode) {
        //register this device token to the server for chat support
        List<NameValuePair> nameValues = new ArrayList<NameValuePair>(1);
        nameValues.add(new BasicNameValuePair("auth", "AUTH_KEY_PLACEHOLDER"));
        nameValues.add(new BasicNameValuePair("token", token));
        nameValues.add(new BasicNameValuePair("deviceid", deviceid));
        nameValues.add(new BasicNameValuePair("name", name));
        nameValues.add(new BasicNameValuePair("email", email));
        nameValues.add(new BasicNameValuePair("countrycode", countrycode));
        final ServerConnection serverConnection = new ServerConnection();
        if (token.length() > 10) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.v("NEWTOKEN", " sending 2server ");
                    JSONObject jsonObject = serverConnection.getJSONConnectPOST("https://www.appvendor.example/myfiles/billingapp/registerchatsupport.php", context, nameValues);
                    if (jsonObject != null && jsonObject.has("response")) {
                        try {
                            if (jsonObject.getString("response").equals("success")) {
                                // pref may still be unset when this runs, so it is loaded from the
                                // passed Context.
                                if (pref == null) {
                                    pref = PreferenceManager.getDefaultSharedPreferences(context);
                                }
                                pref.edit().putBoolean("fcmtokenregchatsupport", true).apply();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    // Returns the native name in parentheses, or "English" when none is found
    public static String getLanguageNameFromCode(String langcode) {
        // Looks the code up in getLanguagesList and keeps the text between the parentheses: fr
        // maps to French (Française) and returns Française. A name without parentheses leaves
        // English.
        ArrayList<LanguageFields> languageFieldsArrayList = MyHelper.getLanguagesList();
        String language = "English";
        for (int i = 0; i < languageFieldsArrayList.size(); i++) {
            if (languageFieldsArrayList.get(i).code.equals(langcode)) {
                String fullName = languageFieldsArrayList.get(i).name;
                if (fullName.contains("(")) {
                    language = fullName.split("\\(")[1];
                    language = language.replace(")", "");
                }
                break;
            }
        }
        return language;
    }

    /**
     * Languages offered for the website, in the same code and Name (Native) form.
     */
    public static ArrayList<LanguageFields> getWebsiteLanguagesList() {
        ArrayList<LanguageFields> list = new ArrayList<>();
        list.add(new LanguageFields("en", "English (English)"));
        list.add(new LanguageFields("mr", "Marathi (मराठी)"));
        return list;
    }

    /**
     * App languages, each as a code plus Name (Native name); getLanguageNameFromCode relies on the
     * parentheses.
     */
    public static ArrayList<LanguageFields> getLanguagesList() {
        ArrayList<LanguageFields> list = new ArrayList<>();

        list.add(new LanguageFields("en", "English (English)"));
        list.add(new LanguageFields("ar", "Arabic (عربى)"));
        list.add(new LanguageFields("bn", "Bangla (বাংলা)"));

        list.add(new LanguageFields("fr", "French (Française)"));
        list.add(new LanguageFields("de", "German (Deutsche)"));
        list.add(new LanguageFields("gu", "Gujarati (ગુજરાતી)"));
        list.add(new LanguageFields("hi", "Hindi (हिंदी)"));

        list.add(new LanguageFields("ind", "Indonesian (bahasa Indonesia)"));
        list.add(new LanguageFields("ms", "Malay (Melayu)"));
        list.add(new LanguageFields("mr", "Marathi (मराठी)"));
        list.add(new LanguageFields("pt", "Portuguese (Portuguesa)"));
        list.add(new LanguageFields("ru", "Russian (русский)"));
        list.add(new LanguageFields("es", "Spanish (Española)"));
        list.add(new LanguageFields("ta", "Tamil (தமிழ்)"));
        list.add(new LanguageFields("ur", "Urdu (اردو)"));

        return list;
    }

    /**
     * Serializes print lines into a JSON array of objects with contenttype, align and content.
     * Null input gives an empty string, and an entry whose fields cannot be put is left out.
     */
    public static String getBPrintJSON(ArrayList<BPrints> bPrints) {
        String output = "";
        if (bPrints != null) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < bPrints.size(); i++) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("contenttype", bPrints.get(i).contentType);
                    obj.put("align", bPrints.get(i).align);
                    obj.put("content", bPrints.get(i).content);
                    array.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            output = array.toString();
        }
        return output;
    }

    // Decodes a Base64 string back into a serialized object
    public static Object stringToObject(String dataJson) {
        ByteArrayInputStream bais = null;
        Object object = null;
        try {
            // getBytes uses the default charset, and Base64 text is ASCII, so ASCII-compatible
            // charsets give the same bytes. Any failure, including null input or a class mismatch,
            // is printed and gives null.
            byte[] jsonByete = dataJson.getBytes();
            bais = new ByteArrayInputStream(jsonByete);
            ObjectInputStream ois = new ObjectInputStream(new Base64InputStream(bais, Base64.NO_PADDING | Base64.NO_WRAP));
            object = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Deletes a file, or deletes a folder after its contents depth-first. Failed deletions are
     * ignored, and null does nothing.
     */
    public static void deleteRecursive(File fileOrDirectory) {

        if (fileOrDirectory == null) return;
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Maps a paper name to an ISO media size; A4, unknown names and null all give ISO_A4.
     */
    public static PrintAttributes.MediaSize getPaperMediaSize(String paperSize) {


        if ("A0".equals(paperSize)) return PrintAttributes.MediaSize.ISO_A0;
        else if ("A1".equals(paperSize)) return PrintAttributes.MediaSize.ISO_A1;
        else if ("A2".equals(paperSize)) return PrintAttributes.MediaSize.ISO_A2;
        else if ("A3".equals(paperSize)) return PrintAttributes.MediaSize.ISO_A3;

        else if ("A5".equals(paperSize)) return PrintAttributes.MediaSize.ISO_A5;
        else if ("A6".equals(paperSize)) return PrintAttributes.MediaSize.ISO_A6;
        else if ("A7".equals(paperSize)) return PrintAttributes.MediaSize.ISO_A7;
        else if ("A8".equals(paperSize)) return PrintAttributes.MediaSize.ISO_A8;
        else if ("A9".equals(paperSize)) return PrintAttributes.MediaSize.ISO_A9;
        else if ("A10".equals(paperSize)) return PrintAttributes.MediaSize.ISO_A10;

        else if ("B0".equals(paperSize)) return PrintAttributes.MediaSize.ISO_B0;
        else if ("B1".equals(paperSize)) return PrintAttributes.MediaSize.ISO_B1;
        else if ("B2".equals(paperSize)) return PrintAttributes.MediaSize.ISO_B2;
        else if ("B3".equals(paperSize)) return PrintAttributes.MediaSize.ISO_B3;
        else if ("B4".equals(paperSize)) return PrintAttributes.MediaSize.ISO_B4;
        else if ("B5".equals(paperSize)) return PrintAttributes.MediaSize.ISO_B5;
        else if ("B6".equals(paperSize)) return PrintAttributes.MediaSize.ISO_B6;
        else if ("B7".equals(paperSize)) return PrintAttributes.MediaSize.ISO_B7;
        else if ("B8".equals(paperSize)) return PrintAttributes.MediaSize.ISO_B8;
        else if ("B9".equals(paperSize)) return PrintAttributes.MediaSize.ISO_B9;
        else if ("B10".equals(paperSize)) return PrintAttributes.MediaSize.ISO_B10;

        else if ("C0".equals(paperSize)) return PrintAttributes.MediaSize.ISO_C0;
        else if ("C1".equals(paperSize)) return PrintAttributes.MediaSize.ISO_C1;
        else if ("C2".equals(paperSize)) return PrintAttributes.MediaSize.ISO_C2;
        else if ("C3".equals(paperSize)) return PrintAttributes.MediaSize.ISO_C3;
        else if ("C4".equals(paperSize)) return PrintAttributes.MediaSize.ISO_C4;
        else if ("C5".equals(paperSize)) return PrintAttributes.MediaSize.ISO_C5;
        else if ("C6".equals(paperSize)) return PrintAttributes.MediaSize.ISO_C6;
        else if ("C7".equals(paperSize)) return PrintAttributes.MediaSize.ISO_C7;
        else if ("C8".equals(paperSize)) return PrintAttributes.MediaSize.ISO_C8;
        else if ("C9".equals(paperSize)) return PrintAttributes.MediaSize.ISO_C9;
        else if ("C10".equals(paperSize)) return PrintAttributes.MediaSize.ISO_C10;
        else return PrintAttributes.MediaSize.ISO_A4;
    }

    /**
     * Paper names with width then height, matching the ISO A, B and C series in millimetres; A4,
     * for example, is 210 by 297.
     */
    public static ArrayList<PaperSizes> getPaperSizes() {
        ArrayList<PaperSizes> paperSizesArrayList = new ArrayList<>();
        paperSizesArrayList.add(new PaperSizes("A0", 841, 1189));
        paperSizesArrayList.add(new PaperSizes("A1", 594, 841));
        paperSizesArrayList.add(new PaperSizes("A2", 420, 594));
        paperSizesArrayList.add(new PaperSizes("A3", 297, 420));
        paperSizesArrayList.add(new PaperSizes("A4", 210, 297));
        paperSizesArrayList.add(new PaperSizes("A5", 148, 210));
        paperSizesArrayList.add(new PaperSizes("A6", 105, 148));
        paperSizesArrayList.add(new PaperSizes("A7", 74, 105));
        paperSizesArrayList.add(new PaperSizes("A8", 52, 74));
        paperSizesArrayList.add(new PaperSizes("A9", 37, 52));
        paperSizesArrayList.add(new PaperSizes("A10", 26, 37));

        paperSizesArrayList.add(new PaperSizes("B0", 1000, 1414));
        paperSizesArrayList.add(new PaperSizes("B1", 707, 1000));
        paperSizesArrayList.add(new PaperSizes("B2", 500, 707));
        paperSizesArrayList.add(new PaperSizes("B3", 353, 500));
        paperSizesArrayList.add(new PaperSizes("B4", 250, 353));
        paperSizesArrayList.add(new PaperSizes("B5", 176, 250));
        paperSizesArrayList.add(new PaperSizes("B6", 125, 176));
        paperSizesArrayList.add(new PaperSizes("B7", 88, 125));
        paperSizesArrayList.add(new PaperSizes("B8", 62, 88));
        paperSizesArrayList.add(new PaperSizes("B9", 44, 62));
        paperSizesArrayList.add(new PaperSizes("B10", 31, 44));

        paperSizesArrayList.add(new PaperSizes("C0", 917, 1297));
        paperSizesArrayList.add(new PaperSizes("C1", 648, 917));
        paperSizesArrayList.add(new PaperSizes("C2", 458, 648));
        paperSizesArrayList.add(new PaperSizes("C3", 324, 458));
        paperSizesArrayList.add(new PaperSizes("C4", 229, 324));
        paperSizesArrayList.add(new PaperSizes("C5", 162, 229));
        paperSizesArrayList.add(new PaperSizes("C6", 114, 162));
        paperSizesArrayList.add(new PaperSizes("C7", 81, 114));
        paperSizesArrayList.add(new PaperSizes("C8", 57, 81));
        paperSizesArrayList.add(new PaperSizes("C9", 40, 57));
        paperSizesArrayList.add(new PaperSizes("C10", 28, 40));

        return paperSizesArrayList;
    }

    /**
     * Fixed ad unit identifier string, returned as is; callers pick one by method name.
     */
    public static String getAdmobBBannerId() {
        return "ADMOB_B_BANNER_ID_PLACEHOLDER";
    }

    public static String getAdmobHomeNativeId() {
        return "ADMOB_HOME_NATIVE_ID_PLACEHOLDER";
    }

    public static String getAdmobRBannerId() {
        return "ADMOB_R_BANNER_ID_PLACEHOLDER";
    }

    public static String getAdmobSBannerId() {
        return "ADMOB_S_BANNER_ID_PLACEHOLDER";
    }

    public static String getFANBBannerId() {
        return "FAN_B_BANNER_ID_PLACEHOLDER";
    }

    public static String getFANRBannerId() {
        return "FAN_R_BANNER_ID_PLACEHOLDER";
    }

    public static String getFANSBannerId() {
        return "FAN_S_BANNER_ID_PLACEHOLDER";
    }

    /**
     * Abbreviated English month name for 1 to 12, where callers pass Calendar.MONTH + 1. June,
     * July and Sept are longer than three letters, and any other number gives an empty string.
     */
    public static String getMonth(int month) {
        String monthLetter = "";
        switch (month) {
            case 1:
                monthLetter = "Jan";
                break;
            case 2:
                monthLetter = "Feb";
                break;
            case 3:
                monthLetter = "Mar";
                break;
            case 4:
                monthLetter = "Apr";
                break;
            case 5:
                monthLetter = "May";
                break;
            case 6:
                monthLetter = "June";
                break;
            case 7:
                monthLetter = "July";
                break;
            case 8:
                monthLetter = "Aug";
                break;
            case 9:
                monthLetter = "Sept";
                break;
            case 10:
                monthLetter = "Oct";
                break;
            case 11:
                monthLetter = "Nov";
                break;
            case 12:
                monthLetter = "Dec";
                break;

        }

        return monthLetter;
    }

    /**
     * Runtime permissions the app requests: storage read and write, phone state, and calendar read
     * and write.
     */
    public static String[] getPermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR

        };
    }
}
