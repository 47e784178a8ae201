/*
 * Holds more fixed codes: notification ids and image-processing codes as numeric strings, ad and
 * row type ints, short-code field ids, and two names. The numeric strings must be compared with
 * equals against strings, because they never equal an int.
 */
package mate.bluetoothprint.constants;

public class MyParams {

    //Notifications
    public static final String NTFShortCodes = "11";
    /**
     * The notification ids are "9" and "11" to "19"; no constant here uses "10".
     */
    public static final String NTFBrowserPrint = "9";
    public static final String NTFStatsToday = "12";
    public static final String NTFStatsYesterday = "13";
    public static final String NTFStatsLast7Days = "14";
    public static final String NTFStatsCurrentMonth = "15";
    public static final String NTFStatsLast30Days = "16";
    public static final String NTFStatsAllTime = "17";

    public static final String NTFPSBprint = "18";
    public static final String NTFPSBilling = "19";

    /**
     * These ad and interstitial codes start at 1, not 0.
     */
    public static final int MRECTypeRegular = 1;
    public static final int MRECTypeBanner = 2;
    public static final int MRECTypeSmallBanner = 3;

    public static final int InterTypeBoth = 1;
    public static final int InterTypeExit = 2;

    public static final String resize = "0";
    public static final String compress = "1";
    public static final String effect = "2";

    /**
     * BWValue "3" continues the "0" to "2" sequence of resize, compress and effect.
     */
    public static final String BWValue = "3";

    public static final String filePath = "filepath";
    public static final int RowTypeCustom = 0;
    public static final int RowTypeTitle = 1;
    public static final int RowTypeItem = 2;

    public static final String SCFCode = "1";
    public static final String SCFNumberType = "2";
    public static final String SCFRoundingFormat = "3";

    public static final String From = "from";
    public static final String To = "to";

}
