/*
 * Gathers the names, codes and endpoint addresses that the billing app shares into one constant
 * interface. Most String fields are short lowercase key strings. The int groups are small
 * enumerations, and each group starts at 0 unless noted. Every field of an interface is implicitly
 * public, static and final, so any class can read these values but none can reassign them. Because
 * each one is a compile-time constant, javac copies its value into every class that references it,
 * so changing a value also means recompiling those classes.
 */
package com.billing.system.constants;

/**
 * Declares no methods, so a class can implement it only to use these constants unqualified, with
 * nothing to override.
 */
public interface SharedPrefs {

	// value type codes for stored preferences
	public static final int prefTypeInt = 0;
	/**
	 * Together with prefTypeInt above, the five type codes run from 0 to 4 with no gaps. A code
	 * can therefore be range-checked as 0 <= code <= 4, or used as an index into an array of
	 * length 5.
	 */
	public static final int prefTypeFloat = 1;
	public static final int prefTypeBoolean = 2;
	public static final int prefTypeLong = 3;
	public static final int prefTypeString = 4;

	/**
	 * LoginType (value LoginType) and loginType further down (value login_type) differ in case
	 * only as identifiers. Java keeps them apart, and their values differ, so they name separate
	 * entries.
	 */
	String LoginType = "LoginType";
	String GDriveToken="gdrivetoken";
	String computeChangeExceptions="computechangeexceptions";
	
	String General = "General";// Shared preferences file

	String SoftwareHelpSeen = "SoftwareHelpSeen";
	String showSoftwareHelp = "show_software_help";
	String DemoEntries = "DemoEntries";

	String Language = "Language";
	/**
	 * Ends with an open query parameter, so the value is only a prefix. Concatenating an
	 * identifier such as 42 directly after the equals sign completes the query.
	 */
	String OnlineReportingUrl="https://www.appvendor.example/myfiles/billingapp/reports.php?bid=";
	String OnlineReportingKey="onreportingkey";
	String OnlineReportingKeyToken="onrepokeytoken";
	String OnlineReportsSyncData="onlinereportssyncdata";
	String OnReportKeyShownTime="onrekeyshown";
	/**
	 * Endpoint addresses begin here; unlike the key strings, these values hold complete request
	 * targets.
	 */
	String UpdateFCMTokenUrl = "https://www.appvendor.example/myfiles/billingapp/updatefcmtoken.php";
	String GetBIDDetailsUrl = "https://www.appvendor.example/myfiles/billingapp/getbiddetails.php";
	String RegisterChatSupportUrl ="https://www.appvendor.example/myfiles/billingapp/registerchatsupport.php";
	String EnableWebSyncUrl = "https://www.appvendor.example/myfiles/billingapp/enablewebsyncv_2.php";
	String DisableWebSyncUrl = "https://www.appvendor.example/myfiles/billingapp/disablewebsyncv2.php";
	String RequestFreshOReportsUrl = "https://www.appvendor.example/myfiles/billingapp/requestfreshoreports.php";
	String RequestFreshLoginUrl = "https://www.appvendor.example/myfiles/billingapp/requestfreshlogindetails.php";
	String OnRpAuthenticateMe = "https://www.appvendor.example/myfiles/billingapp/onrpauthenticateme.php";
	String OnRpAuthenticateMeRepsonse = "https://www.appvendor.example/myfiles/billingapp/onrpauthenticatemeresponse.php";

	String BprintTemplates = "bprinttemplates";

	String CustomerViewType = "customerviewtype";

	String menuSubMode = "menusubmode";
	/**
	 * Values for the menuSubMode key: 0 selects the default sub-mode and 1 the image one.
	 */
	int menuSubModeDefault = 0;
	int menuSubModeImage = 1;

	/**
	 * Four support request kinds coded 0 to 3.
	 */
	int OnlineSupportTypeText = 0;
	int OnlineSupportTypeRating = 1;
	int OnlineSupportTypeOrder = 2;
	int OnlineSupportTypeRefreshPlan = 3;

	/**
	 * Possible values for the webSyncFrequency key declared further down.
	 */
	int WebSyncFrequencyNormal = 0;
	int WebSyncFrequencyHigh = 1;

	// order groups
	int OrderGroupRegular = 0;
	int OrderGroupTakeAway = 1;
	int OrderGroupOnline = 2;
	
	//paytm payment
	String placeOrder = "https://www.appvendor.example//myfiles/billingapp/paytm/placeprinterorder.php";
	/**
	 * The payment group mixes full script endpoints with payload verify and fetch endpoints in one
	 * block.
	 */
	String verifyPayloadUri = "https://www.appvendor.example/myfiles/billingapp/verifypayload.php";
	String createOrder = "https://www.appvendor.example//myfiles/billingapp/paytm/createprinterorder.php";
	String getPayloadUri = "https://www.appvendor.example/myfiles/billingapp/getpayload.php";
	String initiatePaytm = "https://www.appvendor.example//myfiles/billingapp/paytm/initiate.php";
	
	String syncusers = "syncusers";

	String annualBilling = "annualbilling";
	String referrer = "referrer";
	/**
	 * Spelling out public static final changes nothing, because those are the implicit modifiers
	 * of any interface field.
	 */
	public static final String printerPayStatus = "printerpaystauts";
	String purchaseUrl = "https://www.appvendor.example/myfiles/billingapp/2checkout/index.php";

	String fetchorderdataWebSyncUrl = "https://www.appvendor.example/myfiles/billingapp/fetchdata.php";
	String fetchorderWebSyncAckUrl = "https://www.appvendor.example/myfiles/billingapp/fetchdataack.php";
	String sendorderWebSyncUrl = "https://www.appvendor.example/myfiles/billingapp/sendorder.php";
	String webDataFileUploadUrl = "https://www.appvendor.example/myfiles/billingapp/uploadwebdatav2.php";
	String orDataFileUploadUrl = "https://www.appvendor.example/myfiles/billingapp/uploadordatav2.php";
	String requestAdminSubmitDataUrl = "https://www.appvendor.example/myfiles/billingapp/requestadminsubmitdata.php";
	String requestAdminSubmitORDataUrl = "https://www.appvendor.example/myfiles/billingapp/requestadminsubmitordata.php";

	String bluetoothPrinterInfoUrl = "http://www.printervendor.example/myfiles/billingapp/bluetoothprinterinfo.php";

	String webLoginSet = "web_login_set";
	String webSyncActive = "web_sync_active";
	String webSyncUid = "web_sync_uid";
	String webSyncDataSubmit = "wsync_submit";

	String unseenFreshData = "unseenfreshdata";
	String refreshWebSyncData = "refreshwebsyncdata";

	String downloadWebSyncReports = "dwbsyncreports";
	String webSyncFrequency = "websyncfrequency";

	/**
	 * Four purchase keys, one for each combination of billing purpose (general or restaurant) with
	 * the base purchase or the WiFi add-on.
	 */
	String purchaseKeyGeneral = "matebillingpurchased";
	String purchaseWiFiKeyGeneral = "isAppwifiaddonPurchased";
	String purchaseKeyRestaurant = "isAppPurchasedRestaurant";
	String purchaseWiFiKeyRestaurant = "isAppwifiaddonPurchasedRestaurant";

	String currentReportsBID = "currentreportsbid";
	String currentPlan = "currentplan";
	String currentPrice = "currentprice";
	String currentPaymentMethod = "currentpaymentmethod";
	String currentCurrency = "currentcurrency";
	String printerOrderPlaced = "prntorderplaced";
	String fcmToken = "fcmtoken";
	String fcmTokenSent2Server = "fcmtokensent2server";

	String bwebsite = "bwebsite";
	String baddress = "baddress";
	String bheader = "bheader";
	String bphone = "bphone";
	String bemail = "bemail";

	String checkifcustomapppurchaseduserUrlDeviceId = "https://www.appvendor.example/myfiles/billingapp/customapppurchasenew.php";

	/**
	 * License state is split over four keys: the license itself, its activation date, its expiry
	 * date and its name.
	 */
	String softwarelicense = "softwarelicense";
	String licenseactdate = "licenseactdate";
	String licenseexpdate = "licenseexpdate";
	String licensename = "licensename";

	/**
	 * Style keys for the business name: bold, italic and underline switches plus a size and a font
	 * type.
	 */
	String bnamebold = "bnamebold";
	String bnameitalic = "bnameitalic";
	String bnameunderline = "bnameunderline";
	String bnamefontsize = "bnamefontsize";
	String bnamefonttype = "bnamefonttype";

	/**
	 * Each printed text style has a decrease key paired with a size key: norrmal_font, rname_font
	 * and, further down, grand_total_font.
	 */
	String norrmal_font_decrease = "norrmal_font_decrease";
	String norrmal_font_size = "norrmal_font_size";
	String normalfonttype = "normalfonttype";
	String rname_font_decrease = "rname_font_decrease";
	String rname_font_size = "rname_font_size";

	// multilingual print

	String multilingualprintbnamefontsize = "multilingualprintbnamefontsize";
	String multilingualprintnormalfontsize = "multilingualprintnormalfontsize";

	// grand total font size

	String grand_total_font_decrease = "grand_total_font_decrease";
	String grand_total_font_size = "grand_total_font_size";

	// help related
	String fanIdsFile = "fanids.txt";
	/**
	 * fanIdsFile and faqFile hold file names with a .txt extension, not key strings.
	 */
	String helpManualVersion = "helpmanualversion";
	String faqFile = "faqen.txt";
	String faqUrl = "https://www.appvendor.example/myfiles/billingapp/tracking/faq_en.txt";
	String crawling = "crawling";
	String sendSupportTextUrl = "https://www.appvendor.example/myfiles/billingapp/tracking/sendtext.php";
	String sendHelpManualFeedbackUrl = "https://www.appvendor.example/myfiles/billingapp/tracking/help_feedback.php";
	String softwareLicenseAgreementUrl = "https://www.appvendor.example/myfiles/billingapp/software_agreement.html";
	String privacyPolicyUrl = "https://www.appvendor.example/myfiles/billingapp/billing_software_privacy_policy.php";

	// licensing/billing related, app purchase
	long remoteConfigRefreshTime = 86400;
	/**
	 * remoteConfigRefreshTime above is the only long in this interface. The keys premium,
	 * customOrder and customOrderUrl follow it.
	 */
	String premium = "premium";
	String customOrder = "customorder";
	String customOrderUrl = "customorderurl";

	String billingType = "billingtype";
	String billingPurposeGeneral = "billing_purpose_general";
	String billingPurposeRestaurant = "billing_purpose_restaurant";
	String billingRestaurantInitReq = "billing_purpose_restaurant_init_requirements";
	String billingScreenFirstTime = "billingscreen1sttime";

	String productUnitsEnabled = "productunitsenabled";

	String weightIn = "weight_in";

	String invfooter = "invfooter";
	String invfooterquote = "invfooterquote";
	/**
	 * Holds the value Default, which is capitalized unlike the lowercase keys around it; it is a
	 * name, not a storage key.
	 */
	String defaultGroupName = "Default";

	// shared preference used for app customization

	String customgradients = "customgradients";
	String fontcategories = "fontcategories";
	String lastgradientcategory = "lastgradientcategory";
	String lastfontcategory = "lastfontcategory";
	String defgradientid = "defgradientid";

	String defgradientcolors = "defgradientcolors";
	String designtextcolor = "designtextcolor";
	String deffontfavorite = "deffontfavorite";
	String gradientsfavorite = "gradientsfavorite";
	String fontsVersionNeedRefresh = "fontsversionrfrsh";
	String getFontsUrl = "https://www.appvendor.example/myfiles/bprint/getfonts_billing.php";
	String lastMainInterstitialAdShown = "lastinteradshown";
	String isUserFromMaharashtra = "isuserfrommaharashtra";

	// Tax related Changes

	String billWiseTaxExclusive = "billwisetaxexclusive";
	/**
	 * There are two bill-wise tax slots, each stored as a percentage key and a name key.
	 * billWiseTaxExclusive above applies to both.
	 */
	String billWiseTax1Percentage = "billwisetax1percentage";
	String billWiseTax1Name = "billwisetax1name";
	String billWiseTax2Percentage = "billwisetax2percentage";
	String billWiseTax2Name = "billwisetax2name";

	// GCM related

	String adminFCMToken = "adminfcm";
	String adminVCode = "adminvcode";
	String gcmAction = "gcm_action";
	/**
	 * An int value placed among string keys; any class that reads defaultFontSize gets 12.
	 */
	int defaultFontSize = 12;
	String fcmTokenRegisteredChatSupport = "fcmtokenregchatsupport";
	String transactions = "transactions";

	/**
	 * The EntryType key pairs with AddEntry 0 and ModifyEntry 1.
	 */
	String EntryType = "entrytype";
	int AddEntry = 0;
	int ModifyEntry = 1;

	// General
	String lastOrderNo = "lastorderno";
	/**
	 * lastOrderNo and lastOrderId, like bscanOrderNo and bscanOrderId below, keep number and id as
	 * separate keys.
	 */
	String lastOrderId = "lastorderid";
	String blocktitle = "blocktitle";
	String blockcontent = "blockcontent";
	String bscanOrderNo = "bscanorderno";
	String bscanOrderId = "bscanorderid";
	String bscanOrderPending = "bscanorderpending";
	// Bills
	String suggestedImgPrint = "suggestedimgprint";

	// sign in
	String googleSignInUsername = "googlesigninusername";

	String billingInitReq = "billing_init_requirements";

	// app access
	String appAsked2RateCount = "asked2ratecount";
	String lastShowed2RateDate = "lastshowed2ratedate";

	// Customers related

	String customerId = "customerid";
	/**
	 * Customer fields are stored one key apiece. The message formats have direct-pay and subject
	 * variants, which gives four format keys.
	 */
	String customerType = "customertype";
	String customerName = "customername";
	String customerMessageFormat = "customer_msg_format";
	String customerDirectPayMessageFormat = "customer_directpay_msg_format";
	String customerMessageFormatSubject = "customer_msg_format_subject";
	String customerDirectPayMessageFormatSubject = "customer_directpay_msg_format_subject";

	// customer photo related
	String prAd = "prad";
	String customerPhotoUri = "customerphotouri";

	String customerPhone = "customerphone";
	String customerEmail = "customeremail";
	String customerBalance = "customerbalance";
	String customerAmt2Take = "customeramt2take";
	String customerAmt2Give = "customeramt2give";

	/**
	 * The only selection code in this group, with the value 1.
	 */
	int CustomerSelectForBilling = 1;

	// customer transaction related
	String customerTransactionId = "customertransactionid";
	/**
	 * Transaction entry types are credit 0, payment 1 and bill 2, stored under the custentrytype
	 * key.
	 */
	String CustomerTransactionEntryType = "custentrytype";
	int CustomerTransactionCreditEntry = 0;
	int CustomerTransactionPaymentEntry = 1;
	int CustomerTransactionBillEntry = 2;

	/**
	 * The zero value for the customerviewtype key declared near the top.
	 */
	int CustomerViewTypeNone = 0;

	// printer related

	String codePageNumber = "codepagenumber";
	/**
	 * encPrefix and encUnknown sit between the code page keys codePageNumber, codePageEncoding and
	 * codePageOption.
	 */
	String encPrefix = "enc-";
	int encUnknown = 10000;
	String codePageEncoding = "codepageencoding";
	String codePageOption = "codepageoption";
	String charSet = "cp437";
	
	/**
	 * Each paper size key (papersize, height, width, margin) has a _multi twin, giving two
	 * independent paper setups.
	 */
	String default_printer = "default_printer";
	String papersize = "papersize";
	String papersize_height = "papersize_height";
	String papersize_width = "papersize_width";
	String papersize_margin = "papersize_margin";
	String papersize_multi = "papersize_multi";
	String papersize_height_multi = "papersize_height_multi";
	String papersize_width_multi = "papersize_width_multi";
	String papersize_margin_multi = "papersize_margin_multi";
	String print_receipt_times = "print_receipt_times";
	String print_empty_lines = "print_empty_lines";

	// kot configuration
	String kotPrinterIP = "kotprinterip";
	/**
	 * KOT printing has its own printer address key and page width key.
	 */
	String kotPageWidth = "kotpagewidth";

	// day end
	String dayEndFirstInvoiceNo = "day_end_first_invoice_no";
	String dayEndLastRunTime = "day_end_last_run_time";
	/**
	 * normalfontsize is a different string from norrmal_font_size in the font block, so the two
	 * name separate entries.
	 */
	String normalfontsize = "normalfontsize";

	String lastUser = "last_user";

	// Dropbox IFO
	String dropboxFolder = "";
	String myNarrow = "";
	String myShallow = "";
	String narrow = "narrow";
	String shallow = "shallow";

	/**
	 * A single minimum character count key for thermal printing.
	 */
	String min_chars_thermal_print = "min_chars_thermal_print";

	String countryCode = "countrycode";
	String languagecode = "languagecode";
	String userCountry = "usercountry";

	// Shared preferences related to login

	String loginType = "login_type";
	/**
	 * loginType has three sibling keys, one per login path: web, WiFi and WiFi KOT.
	 */
	String loginTypeWeb = "login_type_web";
	String loginTypeWiFi = "login_type_wifi";
	String loginTypeWiFiKOT = "login_type_wifikot";

	/**
	 * An int code placed among string keys, with a value of 100.
	 */
	int reqAccessGoogleAccount = 100;

	String orderId = "orderid";
	String orderNo = "orderno";
	String orderPlacedDesc = "orderplaceddesc";

	//Changes for user Licenced key
	String regInstallType = "reg_install_type";
	/**
	 * Registration details are kept one key per field, next to reg_install_type and reg_active.
	 */
	String regFirstName = "reg_first_name";
	String regLastName = "reg_last_name";
	String regActive = "reg_active";
	String regEmail = "reg_email";
}
