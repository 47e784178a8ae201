/*
 * Holds application-wide constants as public static fields of one class that has no methods. The
 * fields are string keys, int codes for families such as entry kinds, short-code settings,
 * barcodes, connections and file types, and a few boolean switches. Nothing here checks that a
 * code is used with its own family. Every int is just a number, so passing a value from one family
 * where another is expected still compiles. Most fields are static final literals, which makes
 * them compile-time constants that javac copies into every class reading them, so a changed value
 * only takes effect once those classes are rebuilt.
 */
package com.billing.system.constants;

public class MyConstants {
   /**
    * These three booleans are final and initialized with literals, so each is a constant
    * expression. A branch on one of them is settled at build time, and flipping one needs a
    * recompile of every reader.
    */
   public static final boolean isGooglePlayApp=true;
    public static final boolean debugMode = false;
    public static final boolean forceToUseRealSplitManager = false;
    /**
     * The two separators are literals of equal length that differ from each other, so splitting
     * text on one leaves the other intact. Text joined with one of them can only be split again
     * with that same value, so changing either breaks round trips with text already built.
     */
    public static final String separator = "h4sFw8Uj";
    public static final String separator1="h4tKD8Uj";

    /**
     * Five type codes, numbered 0 to 4 with no gaps or repeats. A new type needs a value none of
     * these uses.
     */
    public static final int prefTypeInt=0;
    public static final int prefTypeFloat=1;
    public static final int prefTypeBoolean=2;
    public static final int prefTypeLong=3;
    public static final int prefTypeString=4;

    public static final String SelectedFilePath="selected_file_path";
    /**
     * PreviewCapture and capturePreview hold the same string, so String.equals treats them as one
     * key and either can be used. capturedPreview and capturedPreviewId are different keys.
     */
    public static final String PreviewCapture="capturepreview";
    public static final String capturePreview="capturepreview";
    public static final String capturedPreview="capturedpreview";
    public static final String capturedPreviewId ="capturedpreviewid";

    public static final String addbarcodenumber = "addbarcodenumber";
    public static final String country = "country";

    public static final String defcharset = "defcharset";
    public static final String ovrwscreen = "ovrwscreen";
    /**
     * The product is worked out in int arithmetic as 24 × 60 × 60 = 86400 and then widened to
     * long. It is far below int overflow. No unit is stated here, so the reader decides what 86400
     * counts.
     */
    public static final long remoteConfigRefreshTime =24*60*60;

    public static final String cutpaper = "cutpaper";

    public static final String editorview = "editorview";

    public static final String pdfad = "pdfad";

    public static final String imgad = "imgad";

    public static final String itadsstatus = "itadsstatus";
    public static final String lastIntentAdShown = "lastintentadshown";
    public static final String itadscount = "itadscount";
    public static final String mrecadplace = "mrecadplace";
    public static final String interadplace = "interadplace";
    public static final String interstitalEnabled = "interstitalenabled";
    public static final String interstitalEnabledTime = "interstitalenabledtime";

    public static final String PrivacyAccepted = "privacy_accepted";
    public static final String TOSAccepted = "tos_accepted1";

    public static final String firstAdRequested = "firstadrequested";
    public static final String requesteuconsent = "requesteuconsent";

    public static final String dragndrop = "dragndrop";

    public static final String dragndroperror = "dragndroperror";


    public static final String ImageSelectionType = "img_select_type";
    public static final String ImageSelectionCategory = "img_select_category";


    public static final String SendNotifications = "sndntfc";

    public static final String tabContent = "tabcontent";
    public static final String SCInfoShown = "scinfoshown";

    public static final String appUsedDaysCount = "appuseddayscount";
    public static final String appAsked2RateCount = "appasked2ratecount";
    public static final String lastUsedDate = "lastuseddate";
    public static final String lastUsedTime = "lastusedtime";
    public static final String lastShowed2RateDate = "lastshowed2ratedate";
    public static final String appFirstUsedDate = "appfirstuseddate";

    public static final String deffontfavorite = "deffontfavorite";
    public static final String lastBrowserAdShown = "lastbrowseradshown";

    public static final String gdprCountryUser = "gdprcountryuser";

    public static final String stats = "stats";

    public static final String referrerSet = "referrerset";
    public static final String referrerSource = "referrersource";
    public static final String referrerMedium = "referrermedium";
    public static final String referrerCampaign = "referrercampaign";


    public static final String monofavorite = "monofavorite";
    public static final  String TSpecialImgContent = "tspecialimgcontent";


    public static final  String TSpecialMaxChars= "tspecialmxchars";
    public static final  String AutoUndefTextSpecial= "autoundftspecial";

    public static final String fontcategories = "fontcategories";

    public static final String lastAdsRefreshed = "lastadsrefreshed";

    public static final String lastNativeAdChecked = "lastnativeadchecked";
    public static final String lastMainInterstitialAdShown = "lastmaininteradshown";
    public static final String lastUsedAdFormat = "lastusedadformat";
    /**
     * The value differs from the field name, so any key string matched elsewhere must be
     * "bpactive", not "purchasekey".
     */
    public static final String purchaseKey = "bpactive";
    public static final String purchaseToken = "purchasetoken";
    public static final String purchaseVerified = "purchaseverified";
    public static final String PurchaseType = "purchasetype";
    /**
     * Two purchase-type codes, 0 and 1. Nothing in this class ties them to the PurchaseType key
     * above, so callers keep that pairing themselves.
     */
    public static final int PurchaseTypeCustom = 0;
    public static final int PurchaseTypePlayStore = 1;
    public static final String PurchasePlayLastChecked = "purchaseplaylastchecked";

    public static final String languageSettingsShown = "languagesettingsshown";

    public static final String Type = "type";


    public static final String LicenseType = "license_type";

    /**
     * License codes 0 and 1 are distinct. They are separate from LicenseType, which is a string
     * key.
     */
    public static final int LicenseTypeLibrary = 0;
    public static final int LicenseTypeFont = 1;


    public static final String appInstallTime = "appinstalltime";

    public static final String codepagenumber = "codepagenumber";
    public static final String codepageoption = "codepageoption";
    public static final String codepageencoding = "codepageencoding";


    public static final String codePageHelpUrl = "https://www.vendor.example/myfiles/bprint/codepagehelp.html";

    public static final String languageCode = "languagecode";

    public static final String privacyPersonalization = "privacy_personalization";


    /**
     * These two tag strings differ, so a lookup by one never matches the other.
     */
    public static final String TAG_NOTFC_WORK = "notfcmngwork";
    public static final String TAG_NOTFC_MANAGER = "notficmanager";


    //constants for encoding

    public static final String SetEncoding= "setencoding";

    public static final String ConnectionType = "connectiontype";

    /**
     * Connection codes 0 and 1 are distinct. ConnectionType is the string key, not one of the
     * codes.
     */
    public static final int ConnectionBluetooth = 0;
    public static final int ConnectionUSB = 1;
    public static final String NotificationsSentCount = "notfsentcount";

    public static final String FontDefaultCode = "default";
    public static final String FontMonoChromeCode = "monochrome";


    public static final String nFontSize = "nfontsize";

    public static final String ReceiptType = "receipttype";
    public static final String ReceiptCurrency = "receiptcurrency";
    /**
     * Receipt types take the distinct values 0, 1 and 2.
     */
    public static final int ReceiptTypeOrder = 0;
    public static final int ReceiptTypeOther = 1;
    public static final int ReceiptTypeDisconnect = 2;


    public static final String OrderId = "orderid";

    public static final String PDFViewerCategory = "pdf_viewer_category";
    public static final String PaperSize = "pdfpapersize";
    public static final String lastfontcategory = "lastfontcategory";
    public static final String fontCodePageOption = "fontcodepageoption";



    public static final String suggestedImgPrint = "suggestedimgprint";

    public static final String sortingType = "sortingtype";
    public static final String selectedCategoryId = "selcatid";


    public static final String BPrint = "bprint";
    public static final String BPrintContentType = "contenttype";

    public static final String BPrintContent = "content";
    /**
     * BPrintAlign and Align hold the same string "align", so both name one key.
     */
    public static final String BPrintAlign = "align";

    /**
     * Every Entry kind below has its own value, checked across all seventeen. They are declared
     * out of numeric order, so a new kind must take a value none of them uses, not just the one
     * after the last line.
     */
    public static final int EntryNormal = 0;

    public static final int EntryDoubleHeight = 1;

    public static final int EntryDoubleWidthHeight = 2;

    public static final int EntryImage = 3;
    public static final int EntryQRCode = 5;

    public static final int EntryDoubleWidth = 4;

    public static final int EntryTabularContent = 17;
    public static final int EntryLeftRightData = 16;



    public static final int EntryHorizontalLine = 15;

    public static final int EntryTextMultiFormat = 13;
    public static final int EntryTextSpecial = 14;

    public static final int EntryBarcode = 7;
    public static final int EntryNotepad = 8;
    public static final int EntryPDFText = 9;
    public static final int EntrySmall = 11;
    public static final int EntryPDFImage = 12;
    public static final int EntryCSV = 10;






    /**
     * EntryAdd and EntryEdit reuse 0 and 1, the values of EntryNormal and EntryDoubleHeight. A
     * mode and a kind compared by mistake would therefore still match.
     */
    public static final int EntryAdd = 0;
    public static final int EntryEdit = 1;
    public static final String EntryContent = "entrycontent";
    public static final String EntryId = "entryid";
    public static final String EntryText = "entrytext";

    /**
     * ModeImage and ModeText are 0 and 1, the same numbers as the add and edit modes above.
     */
    public static final int ModeImage = 0;
    public static final int ModeText = 1;

    public static final String ListTitle = "listtitle";
    public static final String ListId = "listid";
    public static final String TemplateId = "templateid";

    public static final String ShortCodes = "shortcodes";

    public static final String fontsVersion = "fontsversion";
    public static final String fontsVersionNeedRefresh = "fontsversionrfrsh";



    public static final String Align = "align";
    /**
     * The final alignment codes 0, 1 and 2 are constant expressions, so they can be used as switch
     * case labels.
     */
    public static final int AlignLeft = 0;
    public static final int AlignCenter = 1;
    public static final int AlignRight = 2;

    /**
     * These mirror the AlignLeft, AlignCenter and AlignRight values but are not final. Being
     * public, they can be reassigned from anywhere, and each read sees the current value. They are
     * not constant expressions, so they cannot be switch case labels.
     */
    public static int alignLeft = 0;
    public static int alignCenter = 1;
    public static int alignRight = 2;


    /**
     * These text-style codes are also non-final. Their values run 0 to 7 with each used once, and
     * normal is declared last but holds 0.
     */
    public static int bold = 1;
    public static int big = 2;
    public static int bigBold = 3;
    public static int doubleWidth = 4;
    public static int doubleWidthBold = 5;
    public static int medium = 6;
    public static int mediumBold = 7;
    public static int normal = 0;

    public static final String dtsh = "dtsh";
    public static final String dtsh15 = "dtsh15";
    public static final String dtsh30 = "dtsh30";
    /**
     * Only the prefix text is fixed here. encUnknown is a separate int and is not combined with it
     * in this class.
     */
    public static final String encPrefix = "enc-";
    public static final int encUnknown = 10000;

    public static final String actTrack = "acttrack";
    public static final String actCode = "actcode";
    public static final String actGroupId = "actgroupid";
    public static final String actItemId = "actitemid";


    /**
     * Each random short code is defined as a triple: a code, a settings key and a third key. The
     * second group repeats the pattern with "2", so a third group would need three new distinct
     * strings.
     */
    public static final String SCRandom1Code = "rdm1";
    public static final String SCRandom1Settings= "rdm1settings";
    public static final String SCRandom1 = "scrandom1";



    public static final String SCRandom2Code = "rdm2";
    public static final String SCRandom2Settings= "rdm2settings";
    public static final String SCRandom2 = "scrandom2";
    public static final String SCAmountAutoSuggests = "scamtautosuggests";
    public static final String SCAmountLoadDefaults = "scamtdefaults";

    public static final String SCTextAutoSuggests = "sctextautosuggests";
    public static final String SCTextLoadDefaults = "sctextdefaults";

    public static final String SCRandomStringLength = "sclength";
    public static final String SCRandomStringNumber = "scnumber";
    public static final String SCRandomStringSmallLetter = "scsmall";
    public static final String SCRandomStringCapitalLetter = "sccapital";



    /**
     * Saved and auto-suggest values are 0 and 1.
     */
    public static final int SCValueSaved = 0;
    public static final int SCValueAutoSuggest = 1;

    /**
     * The format types hold 0, 2, 3 and 4. SCFormatType2 is 2, not 1, so the suffix is not the
     * value.
     */
    public static final int SCFormatType1 = 0;
    public static final int SCFormatType2 = 2;
    public static final int SCFormatType3 = 3;
    public static final int SCFormatType4 = 4;

    /**
     * The short-code value types text, number and decimal run 0 to 2.
     */
    public static final int SCTypeText = 0;
    public static final int SCTypeNumber = 1;
    public static final int SCTypeDecimal = 2;

    /**
     * The short-code kinds run 0 to 3 with no repeats.
     */
    public static final int ShortCodeTypePredefined = 0;
    public static final int ShortCodeTypeText = 1;
    public static final int ShortCodeTypeAmount = 2;
    public static final int ShortCodeTypeCalculatedAmount = 3;


    /**
     * Same numbering as the SCType codes, 0 to 2, but they form a separate family.
     */
    public static final int cpftText = 0;
    public static final int cpftNumber = 1;
    public static final int cpftFractional = 2;

    /**
     * The int and string forms match. For example, String.valueOf(Yes) gives "1", which equals
     * ValueYes, and String.valueOf(No) gives "0", which equals ValueNo.
     */
    public static final int Yes = 1;
    public static final int No = 0;

    public static final int EffectNone = 0;
    public static final int EffectGrayScale = 1;
    public static final int EffectBlackWhite = 2;
    public static final int EffectGraySketch = 3;

    public static final String ValueYes = "1";
    public static final String ValueNo= "0";


    public static final String LastTimeExit = "lasttimeexit";

    /**
     * The event names are case-sensitive strings, so spelling and capitals such as "Encodingknown"
     * must match exactly wherever they are compared.
     */
    public static final String LogEventEncoding = "Encoding";
    public static final String LogEventEncodingknown = "Encodingknown";
    public static final String LogEventEncodingUnkownChars = "UnknownCharacters";
    public static final String LogEventEncodingDefinedChars = "DefinedCharacters";
    public static final String LogEventEncodingNotDefinedChars = "NotDefinedCharacters";
    public static final String LogEventEncodingNotDefined = "NotDefined";
    public static final String LogEventEncodingSuccessChars = "SuccessCharacters";
    public static final String LogEventEncodingResult = "Result";
    public static final String LogEventShortCodes = "ShortCodes";
    public static final String LogEventTemplates = "Templates";
    public static final String LogEventLanguage = "Language";
    public static final String LogEventCodePageOption = "CodePageOption";

    public static final String LogEventCodePage = "CodePage";
    public static final String LogEventInternet = "Internet";


    /**
     * File-type codes 0 to 6 are each used once but declared out of order: CSV is 4, font is 5 and
     * DB is 6.
     */
    public static final int fileAny = 0;
    public static final int fileImage = 1;
    public static final int fileTXT = 2;
    public static final int filePDF = 3;
    public static final int fileDB = 6;
    public static final int fileFont = 5;
    public static final int fileCSV = 4;

    /**
     * Icon types run 0 to 4 with no repeats.
     */
    public static final int iconTypeDefault = 0;
    public static final int iconTypeImage = 1;
    public static final int iconTypePDF = 2;
    public static final int iconTypeBarcode = 3;
    public static final int iconTypeQRCode = 4;

    public static final String createNewTemplate = "cr_nw_template";
    public static final String onboarding = "onboarding";

    /**
     * The barcode codes run 0 to 4 in the same order as the display names below. A list holding
     * those five names in that order can therefore be indexed by the code, so index 2 gives "EAN
     * 13".
     */
    public static final int BarcodeCode128 = 0;
    public static final int BarcodeEAN8 = 1;
    public static final int BarcodeEAN13 = 2;
    public static final int BarcodeCode39 = 3;
    public static final int BarcodeITF = 4;

    public static final String BarcodeCode128_str = "CODE 128";
    public static final String BarcodeEAN8_str = "EAN 8";
    public static final String BarcodeEAN13_str = "EAN 13";
    public static final String BarcodeCode39_str = "CODE 39";
    public static final String BarcodeITF_str = "ITF";

    public static final String autoconnect = "autoconnect";
    public static final String autoconnectmacaddress = "autoconnectmacaddress";
    public static final String autoconnectmacname = "autoconnectmacname";

    public static final int monochromeReservedId = 5000;


    public static final String EditImageFilePath = "edit_img_file_path";
    public static final String EditImageMakeFilters = "edit_img_make_filters";
    public static final String EditImageDefaultAction = "edit_img_def_action";
    public static final String EditedImageFilePath = "edited_img_file_path";

    /**
     * Single and multi selection are 0 and 1. The select actions that follow reuse 0 and 1 and add
     * 2, so the two families overlap in value.
     */
    public static final int ImgSelectSingle = 0;
    public static final int ImgSelectMulti = 1;


    public static final int ImgSelectAddNew = 0;
    public static final int ImgSelectEdit = 1;
    public static final int ImgSelectShare = 2;


    /**
     * Both printed-count keys are distinct strings, so one count never overwrites the other under
     * the same key.
     */
    public static final String myPrintedCount = "myprintedcount";
    public static final String todayPrintedCount = "todayprintedcount";

    public static final String tosAdsUserShown = "tosadusershown";

}
