/*
 * Keeps process-wide static state that other classes read and write through plain getters and
 * setters: ad timing and flags, the connected printer's name and address, and the current overview
 * activity. It also sets up the shared-preferences library when the app starts and installs
 * split-install support while the base context is attached. A reflection helper can swap one of
 * the static default typefaces for a font loaded from assets, which changes that font for every
 * later lookup in the process. None of the values are saved, so they return to their defaults
 * whenever the process restarts.
 */
package mate.bluetoothprint.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;

import androidx.multidex.MultiDexApplication;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.pixplicity.easyprefs.library.Prefs;

import java.lang.reflect.Field;

@SuppressWarnings({"StaticFieldLeak", "WeakerAccess"})
public class Application extends MultiDexApplication {

    // These defaults stay in effect until the matching setter is called; nothing here checks or
    // limits the values passed in.
    public static long adsRefresh = 84600, intentFree = 3600;
    public static int interstitialGap = 180, nativeCheckGap = 3;
    public static boolean gdprUser = false, mInter = true, mBanner = true,
            bannerSmall = false, oBanner = true, tBanner = true, adBlockerFound = false,
            nativeEnabled = false, showRemoveHeaderMessage = false, loadingRewardedAd = false;
    // The device name and address start as empty strings, so their getters never return null
    // unless null is set explicitly.
    public static String interstitalCondition = "84600s10", connectedDeviceName = "", connectedDeviceAddress = "";

    // MyBitmaps uses this activity to build its dialog and WebViews and to post work to the UI
    // thread, so it must be set before bitmaps are rendered.
    public static Activity overviewActivity = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // The library is built with the application context and the default shared preferences
        // file, so later static Prefs calls have a store to use.
        new Prefs.Builder().setContext(this).setUseDefaultSharedPreference(true).build();
    }

    public static void setDefaultFont(Context context, String staticTypefaceFieldName,
                                      String fontAssetName) {
        final Typeface regular = Typeface.createFromAsset(context.getAssets(),
                fontAssetName);
        replaceFont(staticTypefaceFieldName, regular);
    }

    // Reflection overwrites the static Typeface field named by the argument, for example
    // "MONOSPACE", so every later use of that field gets the new face. If the name is wrong or
    // access is refused, the stack trace is printed and the old typeface is kept.
    protected static void replaceFont(String staticTypefaceFieldName, Typeface fontTypeface) {
        try {
            Field staticField = Typeface.class
                    .getDeclaredField(staticTypefaceFieldName);
            staticField.setAccessible(true);
            staticField.set(null, fontTypeface);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void setConnectedDeviceName(String x) {
        connectedDeviceName = x;
    }

    public static void setConnectedDeviceAddress(String x) {
        connectedDeviceAddress = x;
    }

    public static String getConnectedDeviceName() {
        return connectedDeviceName;
    }

    public static String getConnectedDeviceAddress() {
        return connectedDeviceAddress;
    }
    public static void setNativeCheckGap(int x) {
        nativeCheckGap = x;
    }

    public static void setAdsRefresh(long x) {
        adsRefresh = x;
    }

    public static boolean getNativeEnabled() {
        return nativeEnabled;
    }

    public static void setInterstitialGap(int x) {
        interstitialGap = x;
    }

    // Despite its name, this only sets the flag; getRemoveHeaderMessage reads it back.
    public static void showRemoveHeaderMessage(boolean x) {
        showRemoveHeaderMessage = x;
    }

    public static boolean getRemoveHeaderMessage() {
        return showRemoveHeaderMessage;
    }

    public static int getInterstitialGap() {
        return interstitialGap;
    }

    public static int getNativeCheckGap() {
        return nativeCheckGap;
    }

    public static long getAdsRefreshLimit() {
        return adsRefresh;
    }

    public static void setIntentFree(long x) {
        intentFree = x;
    }

    public static long getIntentFree() {
        return intentFree;
    }

    public static void setGDPRUser(boolean x) {
        gdprUser = x;
    }

    public static boolean isGDPRUser() {
        return gdprUser;
    }

    @SuppressWarnings("unused")
    public static void makeBannerSmall(boolean x) {
        bannerSmall = x;
    }

    @SuppressWarnings("unused")
    public static boolean isBannerSmall() {
        return bannerSmall;
    }

    public static void setOverviewContextAct(Activity x) {
        overviewActivity = x;
    }

    public static Activity getOverviewActivity() {
        return overviewActivity;
    }

    public static void setAdBlockerFound(boolean x) {
        adBlockerFound = x;
    }

    public static void setInterstitialCondition(String x) {
        interstitalCondition = x;
    }

    public static String getInterstitalCondition() {
        return interstitalCondition;
    }

    public static boolean isAdblockerFound() {
        return adBlockerFound;
    }

    // This only ever sets the flag to true; nothing here resets it.
    public static void setLoadingRewardedAd() {
        loadingRewardedAd = true;
    }

    public static boolean getLoadingRewardedAd() {
        return loadingRewardedAd;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // SplitCompat is installed only after super.attachBaseContext, so the base context it
        // relies on is already attached.
        SplitCompat.install(this);
    }
}
