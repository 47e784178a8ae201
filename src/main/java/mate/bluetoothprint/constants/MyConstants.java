/*
 * Gathers fixed values shared across the app: lower-case string names, a few capitalized labels,
 * and integer codes for entry types, alignment, connections, effects, barcodes, icons, file kinds
 * and other small choice sets, plus absolute server addresses. Each integer code is unique only
 * within its own group. Many groups start again at 0, and a few constants share a value with a
 * neighbour, so a value should be compared only against constants of the group it belongs to.
 */
package mate.bluetoothprint.constants;

public class MyConstants {

    /**
     * String flags "0" and "1"; the int constants Yes and No hold the same digits as numbers, so a
     * string flag never equals an int flag without conversion.
     */
    public static final String ValueNo = "0";
    public static final String ValueYes = "1";

    public static final String stats = "stats";

    //referrer
    public static final String referrerSet = "referrerset";
    public static final String referrerSource = "referrersource";
    public static final String referrerMedium = "referrermedium";
    public static final String referrerCampaign = "referrercampaign";

    public static final String requesteuconsent = "requesteuconsent";

    //all ads refreshed
    public static final String lastAdsRefreshed = "lastadsrefreshed";

    //last ad format used
    public static final String lastUsedAdFormat = "lastusedadformat";
    public static final String nFontSize = "nfontsize";

    public static final String SetEncoding = "setencoding";

    //SHARE ENCODED TEMPLATE
    public static final String encPrefix = "enc-";

    /**
     * Short-code type codes run from 0 to 4 without gaps, so a new type would take 5 to stay
     * distinct.
     */
    public static final int ShortCodeTypePredefined = 0;
    public static final int ShortCodeTypeText = 1;
    public static final int ShortCodeTypeAmount = 2;
    public static final int ShortCodeTypeCalculatedAmount = 3;
    public static final int ShortCodeTypeBilling = 4;

    public static final String separator = "h4sFw8Uj";
    public static final String separator1 = "h4tKD8Uj";

    public static final String AutoUndefTextSpecial = "autoundftspecial";

    public static final String editorview = "editorview";

    public static final String lastNativeAdChecked = "lastnativeadchecked";

    public static final int monochromeReservedId = 5000;
    public static final int encUnknown = 10000;

    /**
     * Three cpft codes, 0 to 2, in the order text, number, fractional.
     */
    public static final int cpftText = 0;
    public static final int cpftNumber = 1;
    public static final int cpftFractional = 2;

    //LicenseType
    public static final String LicenseType = "license_type";
    /**
     * The two codes grouped under LicenseType, 0 for library and 1 for font.
     */
    public static final int LicenseTypeLibrary = 0;
    public static final int LicenseTypeFont = 1;

    //persistent notifications
    public static final String SendNotifications = "sndntfc";
    public static final String NotificationsSentCount = "notfsentcount";
    public static final String TAG_NOTFC_MANAGER = "notficmanager";
    public static final String TAG_NOTFC_WORK = "notfcmngwork";

    //Dragndrop
    public static final String dragndrop = "dragndrop";
    public static final String dragndroperror = "dragndroperror";

    public static final String appFirstUsedDate = "appfirstuseddate";
    public static final String appInstallTime = "appinstalltime";
    public static final String appAsked2RateCount = "appasked2ratecount";
    public static final String lastShowed2RateDate = "lastshowed2ratedate";
    public static final String appUsedDaysCount = "appuseddayscount";
    public static final String myPrintedCount = "myprintedcount";
    public static final String todayPrintedCount = "todayprintedcount";
    public static final String lastUsedDate = "lastuseddate";
    public static final String lastUsedTime = "lastusedtime";
    public static final String LastTimeExit = "lasttimeexit";
    public static final String interadplace = "interadplace";
    public static final String firstAdRequested = "firstadrequested";

    public static final String tabContent = "tabcontent";
    /**
     * Entry type codes are spread through this class: EntryNormal 0, EntryDoubleHeight 1,
     * EntryDoubleWidthHeight 2, EntryImage 3, EntryDoubleWidth 4, EntryQRCode 5, EntryBarcode 7,
     * EntrySmall 11, then EntryTextMultiFormat 13 through EntryComputeChange 22. Values 6, 8 to 10
     * and 12 are unused, so check the whole list before adding a code.
     */
    public static final int EntryNormal = 0;
    public static final int EntryDoubleWidthHeight = 2;
    public static final int EntrySmall = 11;
    public static final int EntryCustomerBilling = 21;

    //GDPR
    public static final String gdprCountryUser = "gdprcountryuser";
    public static final String privacyPersonalization = "privacy_personalization";
    public static final String tosAdsUserShown = "tosadusershown";

    //editimage
    public static final String EditImageFilePath = "edit_img_file_path";
    public static final String EditImageDefaultAction = "edit_img_def_action";
    public static final String SelectImageContents = "select_img_file_contents";
    public static final String EditImageMakeFilters = "edit_img_make_filters";
    public static final String EditedImageFilePath = "edited_img_file_path";

    /**
     * Image effect codes 0 to 3; EffectNone is 0, the value any unassigned int holds.
     */
    public static final int EffectNone = 0;
    public static final int EffectGrayScale = 1;
    public static final int EffectBlackWhite = 2;
    public static final int EffectGraySketch = 3;

    //Image Selection
    public static final String ImageSelectionType = "img_select_type";
    /**
     * ImgSelectMulti and ImgSelectEdit both equal 1, so a comparison against either one matches
     * both; only ImgSelectSingle has 0.
     */
    public static final int ImgSelectSingle = 0;
    public static final int ImgSelectMulti = 1;
    public static final int ImgSelectEdit = 1;

    //Image Selection from another app ...
    public static final String ImageSelectionCategory = "img_select_category";
    /**
     * This category uses 0 and 2; no constant shown here takes 1.
     */
    public static final int ImgSelectAddNew = 0;
    public static final int ImgSelectShare = 2;

    //PDF Viewer category
    public static final String PDFViewerCategory = "pdf_viewer_category";

    public static final String TSpecialMaxChars = "tspecialmxchars";
    public static final String TSpecialImgContent = "tspecialimgcontent";
    /**
     * capturePreview and PreviewCapture hold the same string, so they name one entry;
     * capturedPreview is a different one.
     */
    public static final String capturePreview = "capturepreview";
    public static final String capturedPreview = "capturedpreview";
    public static final String capturedPreviewId = "capturedpreviewid";
    public static final String PreviewCapture = "capturepreview";

    //Language Support
    public static final String languageCode = "languagecode";

    public static final String defcharset = "defcharset";

    public static final String lastMainInterstitialAdShown = "lastmaininteradshown";
    public static final String interstitalEnabled = "interstitalenabled";
    public static final String interstitalEnabledTime = "interstitalenabledtime";

    public static final String sortingType = "sortingtype";
    public static final String lastfontcategory = "lastfontcategory";

    // Preference value types
    public static final int prefTypeInt = 0;
    /**
     * Value-type codes 0 to 4 in the order int, float, boolean, long, string; a further type would
     * take 5.
     */
    public static final int prefTypeFloat = 1;
    public static final int prefTypeBoolean = 2;
    public static final int prefTypeLong = 3;
    public static final int prefTypeString = 4;

    public static final String purchaseKey = "bpactive";
    /**
     * These and the other address constants below are complete HTTPS URLs on one host; none is
     * built from a shared base, so a host change means editing each one.
     */
    public static final String verifyPurchaseUrl = "https://www.vendor.example/myfiles/bprint/inapp/validation.php";
    public static final String getNotificationMessageUrl = "https://www.vendor.example/myfiles/bprint/getnotification.php";
    public static final String notificationAckUrl = "https://www.vendor.example/myfiles/bprint/notificationack.php";
    public static final String purchaseToken = "purchasetoken";
    public static final String purchaseVerified = "purchaseverified";

    public static final String lastBrowserAdShown = "lastbrowseradshown";

    public static final String country = "country";

    /**
     * The testing address is a separate script beside the regular one, so both need changing
     * together when the path moves.
     */
    public static final String refreshAdsUrl = "https://www.vendor.example/myfiles/bprint/refreshmyadsv1.php";
    public static final String refreshAdsTestingUrl = "https://www.vendor.example/myfiles/bprint/refreshmyads_test.php";

    // seconds (one day)
    public static final long remoteConfigRefreshTime = 86400L;

    public static final String getCaptureUrl="https://www.vendor.example/myfiles/bprint/capture.php";
    public static final String getDTSHUrl="https://www.vendor.example/myfiles/bprint/dtsh.php";
    public static final String getFontsUrl="https://www.vendor.example/myfiles/bprint/getfonts.php";
    public static final String getFontsTestingUrl="https://www.vendor.example/myfiles/bprint/getfonts_test.php";
    public static final String fontsVersion = "fontsversion";
    public static final String fontsVersionNeedRefresh = "fontsversionrfrsh";
    public static final String selectedCategoryId = "selcatid";
    public static  final String ListId = "listid";
    public static final String ListTitle = "listtitle";
    public static final String ConnectionType = "connectiontype";
    public static final String Align = "align";
    public static final String DecimalPlaces = "decimalplaces";
    public static final String dtsh = "dtsh";
    public static final String dtsh15 = "dtsh15";
    public static final String dtsh30 = "dtsh30";

    //ESC/POS
    public static final String cutpaper = "cutpaper";
    public static final String codepageencoding = "codepageencoding";
    public static final String codepageoption = "codepageoption";
    public static final String codepagenumber = "codepagenumber";
    public static final String fontCodePageOption = "fontcodepageoption";
    public static final String monofavorite = "monofavorite";
    public static final String deffontfavorite = "deffontfavorite";

    public static final String fontcategories = "fontcategories";

    /**
     * Connection codes 0 and 1; ConnectionBluetooth is 0, the value any unassigned int holds.
     */
    public static final int ConnectionBluetooth = 0;
    public static final int ConnectionUSB = 1;

    public static final String autoconnect = "autoconnect";
    public static final String autoconnectmacaddress = "autoconnectmacaddress";
    public static final String autoconnectmacname = "autoconnectmacname";

    public static final String DefaultTemplateId = "deftemplateid";


    public static final String imgad = "imgad";
    public static final String mrecadplace = "mrecadplace";
    public static final String pdfad = "pdfad";
    public static final String itadsstatus = "itadsstatus";
    public static final String itadscount = "itadscount";


    public static final String FontMonoChromeCode = "monochrome";
    public static final String FontDefaultCode = "default";

    /**
     * Icon type codes 0 to 4; iconTypeDefault is 0, so an int that was never set reads as the
     * default icon.
     */
    public static final int iconTypeDefault = 0;
    public static final int iconTypeImage = 1;
    public static final int iconTypePDF = 2;
    public static final int iconTypeBarcode = 3;
    public static final int iconTypeQRCode = 4;

    /**
     * Two mode codes, 0 for image and 1 for text.
     */
    public static final int ModeImage = 0;
    public static final int ModeText = 1;

    public static final String ShortCodes ="shortcodes";
    /**
     * SCValueSaved is 0 and SCValueAutoSuggest is 1. The four names after them come in
     * AutoSuggests and LoadDefaults pairs, one pair for amounts and one for text.
     */
    public static final int SCValueSaved = 0;
    public static final int SCValueAutoSuggest = 1;
    public static final String SCAmountAutoSuggests = "scamtautosuggests";
    public static final String SCAmountLoadDefaults = "scamtdefaults";
    public static final String SCTextAutoSuggests = "sctextautosuggests";
    public static final String SCTextLoadDefaults = "sctextdefaults";

    public static final int SCTypeText = 0;
    public static final int SCTypeNumber = 0; // same value as SCTypeText
    public static final int SCTypeDecimal = 1;

    /**
     * Each format code is one less than the digit in its name: SCFormatType1 is 0 and
     * SCFormatType4 is 3.
     */
    public static final int SCFormatType1 = 0;
    public static final int SCFormatType2 = 1;
    public static final int SCFormatType3 = 2;
    public static final int SCFormatType4 = 3;

    public static final String SCFormats = "scformats";
    /**
     * Each random short code has a name, a code and a settings name; the settings name is the code
     * followed by "settings", as in rdm1 and rdm1settings.
     */
    public static final String SCRandom1 = "scrandom1";
    public static final String SCRandom1Code = "rdm1";
    public static final String SCRandom1Settings = "rdm1settings";
    public static final String SCRandom2Settings = "rdm2settings";
    public static final String SCRandom2 = "scrandom2";
    public static final String SCRandom2Code = "rdm2";

    public static final String SCRandomStringSmallLetter = "scsmall";
    public static final String SCRandomStringCapitalLetter = "sccapital";
    public static final String SCRandomStringNumber = "scnumber";
    public static final String SCRandomStringLength = "sclength";
    public static final String SCInfoShown = "scinfoshown";

    //BARCODE
    public static final int BarcodeCode128 = 0;
    public static final int BarcodeEAN8 = 1;
    public static final int BarcodeEAN13 = 2;
    public static final int BarcodeCode39 = 3;
    public static final int BarcodeITF = 4;

    /**
     * Labels in the same order as the int codes above; for example, code 2, BarcodeEAN13, pairs
     * with "EAN 13".
     */
    public static final String BarcodeCode128_str = "CODE 128";
    public static final String BarcodeEAN8_str = "EAN 8";
    public static final String BarcodeEAN13_str = "EAN 13";
    public static final String BarcodeCode39_str = "CODE 39";
    public static final String BarcodeITF_str = "ITF";
    public static final String addbarcodenumber = "addbarcodenumber";

    //CapturedCodes
    public static final String actGroupId = "actgroupid";
    public static final String actItemId = "actitemid";
    public static final String actCode = "actcode";
    public static final String actTrack = "acttrack";

    /**
     * Points to an HTML page rather than a script, on the same host as the other addresses.
     */
    public static final String codePageHelpUrl = "https://www.vendor.example/myfiles/bprint/codepagehelp.html";
    public static final String suggestedImgPrint = "suggestedimgprint";

    /**
     * Alignment codes 0 to 2, ordered from left to right.
     */
    public static final int AlignLeft = 0;
    public static final int AlignCenter = 1;
    public static final int AlignRight = 2;

    /**
     * EntryId, EntryContent and EntryText are strings, unlike the int Entry codes that share their
     * prefix. EntryEdit 1 and EntryAdd 0 form their own pair and have the same values as
     * EntryDoubleHeight and EntryNormal.
     */
    public static final String EntryId = "entryid";
    public static final String EntryContent = "entrycontent";
    public static final int EntryEdit = 1;

    public static final String Type = "type";

    /**
     * Log event labels are capitalized words, unlike the lower-case names used elsewhere in this
     * class.
     */
    public static final String LogEventInternet = "Internet";
    public static final String LogEventCodePage = "CodePage";
    public static final String LogEventLanguage = "Language";
    public static final String LogEventTemplates = "Templates";
    public static final String LogEventShortCodes = "ShortCodes";


    //Encoding Result
    public static final String LogEventEncoding = "Encoding";
    public static final String LogEventEncodingSuccessChars = "SuccessCharacters";
    public static final String LogEventEncodingUnkownChars = "UnknownCharacters";
    public static final String LogEventEncodingknown = "Encodingknown";
    public static final String LogEventEncodingDefinedChars = "DefinedCharacters";
    public static final String LogEventEncodingNotDefined = "NotDefined";
    public static final String LogEventEncodingNotDefinedChars = "NotDefinedCharacters";
    public static final String LogEventEncodingResult = "Result";
    public static final String LogEventCodePageOption = "CodePageOption";

    public static final String languageSettingsShown = "languagesettingsshown";

    public static final String createNewTemplate = "cr_nw_template";

    public static final int EntryDoubleWidth = 4;
    public static final String EntryText = "entrytext";
    public static final int EntryHorizontalLine = 15;
    public static final int EntryLeftRightData = 16;
    public static final String lastIntentAdShown = "lastintentadshown";
    public static final int Yes = 1;
    public static final int No = 0;

    public static final int EntryGrandTotal = 20;

    public static final int EntryAdd = 0;

    public static final int EntryTabularContent = 17;
    public static final int EntryItemTable = 18;
    public static final int EntryTotalStatements = 19;

    public static final int EntryBarcode = 7;
    public static final int EntryImage = 3;
    public static final int EntryQRCode = 5;

    public static final int EntryDoubleHeight = 1;

    public static final int EntryTextMultiFormat = 13;
    public static final int EntryTextSpecial = 14;

    public static final int EntryComputeChange = 22;

    public static final String SelectedFilePath = "selected_file_path";

    /**
     * File kind codes run from 0 to 6 without gaps, with fileDB 6 the highest.
     */
    public static final int fileAny = 0;
    public static final int fileImage = 1;
    public static final int fileTXT = 2;
    public static final int filePDF = 3;
    public static final int fileCSV = 4;
    public static final int fileFont = 5;
    public static final int fileDB = 6;

}
