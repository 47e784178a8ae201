/*
 * Holds process-wide static state for the app: a context with its default SharedPreferences and
 * editor, ad display flags, sync-user flags and the last generated request number. The constructor
 * or enableSyncSubmitData must run first, because they set the static context, pref and editor.
 * Readers such as getBillingPurpose and getDefaultPrinter create pref on demand when it is still
 * null. Writers such as setDefaultPrinter and setTemplates quietly do nothing while editor is
 * null. getAppId and getWiFiPurchaseKey both derive their results from the stored billing type.
 */
package com.billing.system.helpers;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Random;

public class MyAppHelper extends Application {

    /**
     * Shared by every static method. It stays null until the constructor or enableSyncSubmitData
     * runs, and while it is null getAppId returns 0.
     */
    static Context context;

    public static boolean rBanner = true;
    public static boolean bBanner = false;
    public static boolean mInter = true;
    public static boolean sBanner = true;
    public static boolean crawlIP = true;
    public static String adType = "";
    public static String makeTrial = "nowhere";
    /**
     * Keeps the default of 5 until setAdSettings replaces it.
     */
    static int interStitialGap = 5;
    public static int minBillsForInterstitial = 0;
    private static SharedPreferences pref;
    /**
     * Obtained once from pref and reused for every write. Each write calls apply, so the value is
     * saved asynchronously.
     */
    static SharedPreferences.Editor editor;
    private static boolean webSyncOrderUser, wifiSyncOrderUser;

    static boolean onlineSupportScreenOn = false;

    static boolean updateFrom15 = false;

    public static boolean forceToUseRealSplitManager(){
        return false;
    }

    /**
     * The class extends Application, yet this constructor takes a Context and writes it into the
     * static fields. Each new instance therefore replaces context, pref and editor for all
     * callers.
     */
    public MyAppHelper(Context context) {
        this.context = context;
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();

        //android 7.0 fix
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // The StrictMode method is looked up by name through reflection. Any failure is
                // only printed, and construction goes on.
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isErrorTrackingEnabled(){
        return true;
    }

    public static Context getContext() {
        return context;
    }


    public static String getPurchaseKey(){
        return "matebillingpurchased";
    }

    public static void setWebSyncUser(){
        webSyncOrderUser = true;
    }

    public static void setWiFiSyncUser(){
        wifiSyncOrderUser = true;
    }

    public static boolean isWebSyncOrderUser(){
        return webSyncOrderUser;
    }

    public static boolean isWiFiSyncOrderUser(){
        return wifiSyncOrderUser;
    }

    /**
     * Any stored value other than the restaurant type is reported as general; for example, a
     * stored "billing_purpose_retail" returns "billing_purpose_general". A missing key also falls
     * back to general.
     */
    public static String getBillingPurpose(Context context){
        if( pref == null ){
            pref = PreferenceManager.getDefaultSharedPreferences(context);
        }
        String type = pref.getString("billingtype", "billing_purpose_general");
        if( type.equals("billing_purpose_restaurant") ){
            return "billing_purpose_restaurant";
        }
        return "billing_purpose_general";
    }

    /**
     * getUserCountry returns null when neither the SIM nor the network gives a two-letter code,
     * and also when any exception is thrown, including one caused by a null context.
     */
    public static boolean isDeviceUnknown(){
        return getUserCountry(context) == null;
    }

    public static void setStatusTrueUpdateFrom15(){
        updateFrom15 = true;
    }

    /**
     * Maps the billing purpose to a number: 1 for restaurant and 0 otherwise, including when no
     * context has been set.
     */
    public static int getAppId(){
        if( context == null )
            return 0;
        if( getBillingPurpose(context).equals("billing_purpose_restaurant") ){
            return 1;
        } else {
            return 0;
        }
    }

    public static void setOnlineSupportScreenOn(boolean r){
        onlineSupportScreenOn = r;
    }

    public static boolean getOnlineSupportScreenStatus(){
        return onlineSupportScreenOn;
    }

    public static String getDefaultPrinter(Context context){
        if( pref == null ){
            pref = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return pref.getString("default_printer", "thermal");
    }

    /**
     * Before the constructor or enableSyncSubmitData has run, editor is null and the printer
     * choice is silently dropped.
     */
    public static void setDefaultPrinter(String printerId){
        if( editor != null )
         editor.putString("default_printer", printerId).apply();
    }

    public static void setTemplates(String tId){
        if( editor != null )
            editor.putString("bprinttemplates", tId).apply();
    }

    public static String getWiFiPurchaseKey(){
        if( getBillingPurpose(context).equals("billing_purpose_restaurant") ){
            return "isAppwifiaddonPurchasedRestaurant";
        } else {
            return "isAppwifiaddonPurchased";
        }
    }

    /**
     * The SIM country is tried first. The network country is read only on non-CDMA phones. Both
     * codes are lower-cased with Locale.US, so "IN" becomes "in".
     */
    public static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            }
            else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // network country is only read on non-CDMA phones
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        }
        catch (Exception e) { }
        return null;
    }

    /**
     * The positional parameters map in order to bBanner, sBanner, rBanner, mInter, crawlIP,
     * interStitialGap and makeTrial.
     */
    public static void setAdSettings(boolean b, boolean s, boolean r, boolean m, boolean c, int i, String trial){
        bBanner = b;
        sBanner = s;
        rBanner = r;
        mInter = m;
        crawlIP = c;
        interStitialGap = i;
        makeTrial = trial;
    }

    public static void setAdType(String a){
        adType = a;
    }

    public static boolean getBBanner(){
        return bBanner;
    }

    public static boolean getSBanner(){
        return sBanner;
    }

    public static boolean getRBanner(){
        return rBanner;
    }

    public static boolean getMInter(){
        return mInter;
    }

    public static String getAdType(){
        return adType;
    }

    public static boolean getCrawlIP() {return crawlIP;}

    public static int getInterstitialGap(){
        return interStitialGap;
    }

    public static void setMinBillsForInterstitial(int f){
        minBillsForInterstitial = f;
    }

    static int requestNumber  = 0;
    /**
     * nextInt(989994) yields 0 to 989993, so the result lies between 10005 and 999998. The value
     * is also stored for getRequestNumber.
     */
    public static int generateRequestNumber(){
        Random rand = new Random();
        requestNumber = rand.nextInt(989994) +  10005;
        return requestNumber;
    }

    /**
     * Returns 0 until generateRequestNumber has been called at least once.
     */
    public static int getRequestNumber(){
        return requestNumber;
    }

    /**
     * Replaces the shared context, pref and editor before writing the flag, so this call also
     * makes the later editor-based setters work.
     */
    public static void enableSyncSubmitData(Context context){
        MyAppHelper.context = context;
        pref =  PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();
        editor.putBoolean("wsync_submit", true).apply();
    }

    /**
     * Does nothing while editor is null.
     */
    public static void disableSyncSubmitData(){
        if( editor != null )
            editor.putBoolean("wsync_submit", false).apply();
    }


}
