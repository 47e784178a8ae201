/*
 * Holds the billing app's shared constant values in one interface. These are integer codes for
 * send status, field flags, alignment, billing screens and bill-processing actions, plus text keys
 * for settings, receipt labels, reports and printer choices, density scale factors and two storage
 * paths. Fields of an interface are implicitly public static final, so none can be reassigned.
 * Every field set from a literal is a compile-time constant that the compiler copies into each
 * class reading it, so changing one takes effect only in classes rebuilt afterwards. Only appPath
 * and ProductImagesPath are computed, so reading either of them runs the interface's
 * initialization.
 */
package com.billing.system.constants;

import android.os.Environment;

/**
 * A class that implements this interface can use every name below unqualified, while other classes
 * write Constants.name.
 */
public interface Constants {
	/**
	 * Send-state codes 0 to 2. Since Java defaults an unassigned int field to 0, such a field
	 * reads as statusNotSent.
	 */
	public static int statusNotSent = 0;
	public static int statusSent = 1;
	public static int statusFailed2Send = 2;
	
	public static int ImgDarkByteLevel = 128;
	public static int cpftText = 0;
	public static int cpftNumber = 1;
	public static int cpftFractional = 2;

	/**
	 * Exact package-name strings of external printing apps. Android package names are
	 * case-sensitive, so the text must keep its case and dots as written.
	 */
	public static String starPrintPackage = "com.ivc.starprint";
	public static String printerSharePackage = "com.dynamixsoftware.printershare";
	public static String epsonPackage = "epson.print";
	public static String hpEPrintPackage = "com.hp.android.print";
	/**
	 * Computed once, when the interface is first initialized, from Environment's external storage
	 * root plus "/MateBilling". The value then stays fixed for the life of the process, so a
	 * storage root that changes later is not picked up here.
	 */
	public static String appPath = Environment.getExternalStorageDirectory().toString() + "/MateBilling";
	/**
	 * Built from its own call to Environment rather than from appPath, yet it yields the same
	 * prefix: for a storage root R it is R/MateBilling/Products, which is appPath followed by
	 * "/Products".
	 */
	public static String ProductImagesPath = Environment.getExternalStorageDirectory().toString() + "/MateBilling/Products";
	
	/**
	 * Each pair uses 0 for the required or affirmative choice and 1 for the other. An int left at
	 * Java's default 0 therefore reads as mandatory, input yes and include on receipt.
	 */
	public static int fieldMandatory = 0;
	public static int fieldOptional = 1;
	public static int fieldInputYes = 0;
	public static int fieldInputNo = 1;
	public static int fieldReceiptIncludeYes = 0;
	public static int fieldReceiptIncludeNo = 1;
	public static String defTaxDesc = "No Tax";

	/**
	 * Scale factors relative to mediumDensity 1.0, matching Android's standard density steps. For
	 * example, 48 units become 48 × 1.5 = 72 pixels at highDensity and 48 × 0.75 = 36 at
	 * lowDensity.
	 */
	public static double lowDensity = 0.75;
	public static double mediumDensity = 1.0;
	public static double highDensity = 1.5;
	public static double extraHighDensity = 2.0;

	public static String success = "success";
	public static String message = "message";
	public static String response = "response";
	public static String separator = "tH5d6Bf";
	public static String separator1 = "tHMj65f";

	/**
	 * These two values begin with a capital letter, unlike most keys here, so any case-sensitive
	 * comparison against them must use the same capitalisation.
	 */
	public static String per = "Percentage";
	public static String fixed = "Fixed";

	public static String print_header = "print_header";
	public static String print_footer = "print_footer";

	public static String dayEndDate = "day_end_date";
	public static String versioncode = "versioncode";
	public static String time = "time";
	public static String homead = "homead";
	public static String rest_name = "rest_name";

	public static String settings = "settings";
	public static String products = "products";
	public static String billOpen = "bill_open";

	public static String tables = "tables";
	public static String kotNo = "kot_number";
	public static String vat = "vat";
	public static String service_tax = "service_tax";
	public static String service_charge = "service_charge";
	/**
	 * Product field names are single capitalised words. resProdFieldProductTax holds just "Tax"
	 * and resProdFieldProductDiscount just "Discount", not text that follows the constant names.
	 */
	public static String resProdFieldCode = "Code";
	public static String resProdFieldQuantity = "Quantity";
	public static String resProdFieldRate = "Rate";
	public static String resProdFieldWeight="Weight";
	public static String resProdFieldStock = "Stock";
	public static String resProdFieldCost = "Cost";
	public static String resProdFieldImage = "Image";
	public static String resProdFieldSerial = "Serial";
	public static String resProdFieldProductTax = "Tax";
	public static String resProdFieldProductDiscount = "Discount";
	public static String resProdFieldBarcode = "Barcode";

	/**
	 * Codes 0 to 3. Billing shares 0 with statusNotSent, fieldMandatory, cpftText and Center, and
	 * the compiler cannot tell these groups apart, so only the chosen name keeps them from being
	 * mixed.
	 */
	public static int Billing = 0;
	public static int BillingNewBill = 1;
	public static int BillingCustomer = 2;
	public static int BillingOpenBill = 3;
	public static String isSubscribed = "issubscribed";

	public static String subscriptionPlan = "subscriptionplan";
	public static String sPlanType = "splantype";
	public static String sPlanFree = "splanfree";
	public static String sPlanSubscribed = "splansubscribed";
	public static String sPlanSubscribedDate = "splansubscribeddate";
	
	public static String paymentInfoValid = "paymentinfovalid";
	
	public static String discounts = "discounts";

	public static String activityHome = "activityHome";
	public static String activityChatting = "activityChatting";
	public static String activityChattingHome = "activityChattingHome";
	public static String activityNotToNotify = "activityNotToNotify";
	public static String activityUsers = "activityUsers";

	public static String pifCheck = "pifcheck";

	public static String pifUnknown = "pifunknown";
	public static String pifNo = "pifno";
	public static String pifYes = "pifyes";

	// alignment
	public static int Center = 0;
	/**
	 * With Center at 0 above, Left is 1 and Right is 2. Numeric order therefore is not
	 * left-to-right order, and a < or > test on these values says nothing about position.
	 */
	public static int Left = 1;
	public static int Right = 2;

	public static String logoincluderct = "logoincluderct";

	/**
	 * Both values are Strings, "1" here and "0" for TemplateId below, not ints. They must be
	 * compared with equals, not ==, or parsed before being used as numbers.
	 */
	public static String TemplateName = "1";

	public static String TemplateId = "0";

	// printer codes
	public static String PCodeOther = "other";
	/**
	 * PCodeStartPrint holds "star", which is the first word of starPrintPackage's text but a
	 * different string. A printer code and a package name are therefore never equal and cannot
	 * stand in for each other.
	 */
	public static String PCodeShare = "share";
	public static String PCodeStartPrint = "star";
	public static String PCodePrinterShare = "printershare";
	public static String PCodeEpsonPrintEnabler = "epson_print_enabler";
	public static String PCodeCitizenUSB = "citizen_usb";
	public static String PCodeEpsoniPrint = "epson";
	public static String PCodeHPePrint = "hp";
	public static String PCodeThermal = "thermal";
	public static String PCodeGoogleCloud = "gcloud";
	public static String PCodeCoinel = "coinel";
	public static String PCodeGPrintUSB = "gprint_usb";
	public static String PCodeGPrintEthernet = "gprint_ethernet";
	// Online Reports
	public static String OnlineReports = "online_reports";
	public static String authorizedUsers = "authorizedusers";
	public static String SettingsShowCustomerOnHome = "show_customer_on_home";
	public static String selectAreaRecords = "select_area_records";
	public static String showAreaRecords = "show_area_records";
	public static String SettingsAnyoneAddExpense = "anyone_can_add_expenses";
	public static String SettingsAnyoneImportCSV = "anyone_can_import_csv";
	public static String SettingsAnyoneUpdateCustomers = "anyone_can_update_customers";
	public static String SettingsAnyoneUpdateProducts = "anyone_can_update_products";
	public static String SettingsCameraBarcodeWaitTime = "camera_barcode_waittime";
	public static String SettingsAutoConnectPrinter = "auto_connect_printer";
	public static String settingsBill2Dropbox = "send_processed_bill_2_dropbox";
	public static String settingsDayEndReport2Dropbox = "send_day_end_report_2_dropbox";
	public static String SettingsDoNotSaveFiles = "do_not_save_files";
	public static String SettingsHideImagesGallery = "hide_images_gallery";
	public static String SettingsResetBillNoDaily = "reset_bill_no_daily";
	public static String DFMBprint = "bprint";

	public static String billingnew = "billing_new";
	public static String billingItemSearch = "billing_new_itemsearch";
	public static String billingItemCode = "billing_new_itemcode";
	public static String settingsCameraBarcodeAction = "camera_barcode_action";

	public static String billGridProcess = "bill_grid_process";
	public static String billGridPDF = "bill_grid_pdf";
	public static String billGridPrint = "bill_grid_print";
	public static String billGridDiscount = "bill_grid_discount";
	public static String billGridItemMode = "bill_grid_item_mode";
	public static String billGridItemCode = "bill_grid_item_code";
	public static String billGridCustomer = "bill_grid_customer";
	public static String billGridOrientation = "bill_grid_orientation";
	public static String billGridSearch = "bill_grid_search";
	public static String billGridBarcode = "bill_grid_barcode_scanning";

	// Settings related to Products
	public static String settingsLowStockWarning = "no_low_stock_warning";
	public static String settingsStockNegative = "allow_stock_negative";
	public static String SettingsAutoGenerateCode = "auto_generate_code";
	public static String use_stock_quantity = "use_stock_quantity";
	public static String min_stock_quantity = "min_stock_quantity";

	public static String billEditMode = "bill_edit_mode";
	public static String billEditModeRestoreStock = "bill_edit_mode_restore_stock";

	// language components
	public static String language = "language";

	// current currency
	public static String currency = "currency";

	public static String billingKeboard = "billing_keyboard";
	public static String serialKey = "serial_key";
	public static String activationCode = "activation_code";
	public static String deviceId = "deviceid";
	public static String expiryDate = "expirydate";

	public static String reportsLast7Days = "reports_last7days";
	public static String reportsCurrentMonth = "reports_current_month";


	public static String reportsToday = "reports_today";
	public static String reportsYesterday = "reports_yesterday";
	public static String reportsCategoryWise = "reports_category_wise";
	public static String reportsProductWise = "reports_product_wise";
	public static String reportsStockUpdates = "reports_stock_updates";
	public static String reportsUserWise = "reports_user_wise";
	public static String reportsCustomerAreaWise = "reports_customer_area_wise";
	public static String settingsCustomerAdvancePay = "customer_pay_advance";
	public static String settingsCustomerDirectPayReports = "customer_direct_pay_reports";
	public static String settingsAssignUser2Table = "assign_user_table";
	public static String settingsClearKOTDatadaily = "clearkotdatadaily";
	
	public static String reportsType = "reports_type";
	public static String reportsDefault = "reports_default";


	public static String auth = "hTgs";

	/**
	 * Three distinct codes in the 1001–1003 range, declared as 1001, 1003, 1002, so declaration
	 * order is not numeric order. A new code added beside them needs a value outside this range to
	 * stay distinct.
	 */
	public static int dailyReportsRec = 1001;
	public static int dailyReportsCLoudRec = 1003;
	public static int dailyBackupRec = 1002;
	/**
	 * This folder name contains a space, while appPath ends in "/MateBilling" without one, so the
	 * two names are not the same text.
	 */
	public static String GDriveBackupFolder = "Mate Billing";
	public static String logoincludereport = "logoincludereport";
	public static String IFDailySales = "daily-sales-receive";

	public static String settingsDailyBackupSDCard = "daily_backup_sdcard";
	public static String settingsDailyBackupDropbox = "daily_backup_dropbox";

	public static String dropBoxAccessToken = "drobpox_access_token";

	public static String lastLoginDate4SetBillNo1 = "last_login_date_billno1";

	/**
	 * The values combine by addition: BillProcessPrintNew 3 = BillProcessPrint 2 + BillProcessNew
	 * 1, and BillProcessShareNew 5 = BillProcessShare 4 + 1. Since 1, 2 and 4 are distinct powers
	 * of two, each combined value is also the bitwise OR of its parts, and BillProcessOnly 0 sets
	 * no bit.
	 */
	public static int BillProcessOnly = 0;
	public static int BillProcessNew = 1;
	public static int BillProcessPrint = 2;
	public static int BillProcessShare = 4;

	/**
	 * Declared after BillProcessShare even though its value 3 sits numerically between
	 * BillProcessPrint 2 and BillProcessShare 4.
	 */
	public static int BillProcessPrintNew = 3;
	public static int BillProcessShareNew = 5;

	/* receipt labels and options */

	public static String rctvat = "rctvat";
	/**
	 * Each receipt key's text equals its constant name exactly, for example rctitem holds
	 * "rctitem", so the key can be found from either spelling.
	 */
	public static String rctitem = "rctitem";
	public static String rctqty = "rctqty";
	public static String rctinvoice = "rctinvoice";
	public static String rctuprice = "rctuprice";
	public static String rctsubtotal = "rctsubtotal";
	public static String rctbillprefix = "rctbillprefix";

	public static String rctconvert2numberformat = "rctconvert2numberformat";
	public static String rctincludecurrency = "rctincludecurrency";
	public static String rctcustomerpaidbalancedetails = "rctcustomerpaidbalancedetails";
	public static String rcthidedatekot = "rcthidedatekot";
	public static String rcthidetimekot = "rcthidetimekot";
	public static String rctcashier = "rctcashier";
	public static String rctincludecashier = "rctincludecashier";

	public static String rcthidedate = "rcthidedate";

	public static String rcttimeformat = "rcttimeformat";
	public static String rcthidetime = "rcthidetime";
	public static String rctamount = "rctamount";
	public static String rcttax = "rcttax";

	public static String rcttable = "rcttable";
	public static String rctincludetable = "rctincludetable";
	public static String rctdiscountalias = "rctdiscountalias";
	public static String rctonetapbilling = "rctonetapbilling";

	public static String settingsEditBill = "edit_bill";
	public static String settingsUsePDF4BillPrinting = "use_pdf_4_printing";
	public static String settingsChangeInvoiceNo = "change_invoice_no";

	public static String settingsAutoStartWifiSycnAdminLogin = "autostartwifisyncadminlogin";

	public static String settingsEnableTakeAway = "enable_takeaway";
	public static String settingsChangeRateBilling = "change_rate_billing";
	public static String settingsDefaultBillingButtonAction = "default_billing_button_action";

	public static String settingsDefCustType = "default_customer_type";

	public static String settingsMakeRefund = "make_refund_billing";

	/**
	 * Scheduling keys come as matched sets for daily sales, cloud daily sales and daily backup.
	 * Each set has hour and minute keys and a milliseconds key, and the two sales sets also have a
	 * set flag declared further down.
	 */
	public static String settingsDailySalesCloudTime = "daily_sales_cloud_time";

	public static String settingsDailySalesMobileNo = "daily_sales_mobileno";
	public static String settingsDailySalesTime = "daily_sales_time";
	public static String settingsDailySalesTimeCloudMilliSeconds = "daily_sales_time_cloud_milliseconds";
	public static String settingsDailySalesTimeMilliSeconds = "daily_sales_time_milliseconds";
	public static String settingsDailyBackupTimeMilliSeconds = "daily_backup_time_milliseconds";

	public static String settingsDailySalesSet = "daily_sales_set";
	public static String settingsDailySalesCloudSet = "daily_sales_cloud_set";

	public static String settingsDailySalesSetHour = "daily_sales_set_hour";
	public static String settingsDailySalesSetMinute = "daily_sales_set_minute";

	public static String settingsDailySalesCloudSetHour = "daily_sales_cloud_set_hour";
	public static String settingsDailySalesCloudSetMinute = "daily_sales_cloud_set_minute";

	public static String settingsDailyBackupSetHour = "daily_backup_set_hour";
	public static String settingsDailyBackupSetMinute = "daily_backup_set_minute";

	public static String settingsEnableExternalBarcodeScanner = "enable_external_barcode_scanner";
	public static String settingsExternalBarcodeScannerTimout = "enable_barcode_scanner_timeout";

	public static String settingsComputeChange = "compute_change";
	public static String settingsCustomTimeBill = "custom_time_bill";
	public static String settingsBlockKOT = "block_kot";
	public static String settingsDiscardBill = "discard_bill";

	public static String reportsDoctorWise = "reports_doctor_wise";

	public static String settingsDiscountByTotalStartup = "discount_by_total_on_startup";
	public static String settingsAllowPartialPay = "allow_partial_pay";

	/**
	 * Receipt formatting flags for two lines share the suffixes centered, bold and big, so the
	 * invoice keys and the gstmt keys match one to one.
	 */
	public static String rctinvoicemakecentered = "rctinvoicemakecentered";
	public static String rctinvoicemakebold = "rctinvoicemakebold";
	public static String rctinvoicemakebig = "rctinvoicemakebig";

	public static String rctgstmtmakecentered = "rctgstmtmakecentered";
	public static String rctgstmtmakebold = "rctgstmtmakebold";
	public static String rctgstmtmakebig = "rctgstmtmakebig";

	public static String rctphone = "rctphone";
	public static String rctaddress = "rctaddress";

	public static String rctcustomer = "rctcustomer";
	public static String rctgrandtotal = "rctgrandtotal";
	public static String rctchangedetails = "rctchangedetails";
	/**
	 * rctgrandtotalroundup and rctgrandtotalroundupformat are separate keys, and
	 * rctroundinggrandtotal further down is a third, different text. Each is therefore its own
	 * identifier, not an alias of the others.
	 */
	public static String rctgrandtotalroundup = "rctgrandtotalroundup";
	public static String rctgrandtotalroundupformat = "rctgrandtotalroundupformat";

	public static String rctcountitemsqty = "rctcountitemsqty";

	public static String rctheaderposition = "rctheaderposition";
	public static String rctfooterposition = "rctfooterposition";

	public static String rctdateformat = "rctdateformat";

	public static String rcttotal = "rcttotal";

	public static String rctroundinggrandtotal = "rctroundinggrandtotal";
	public static String settingsAllowReprintBills = "allow_reprint_bills";
	public static String rctservicecharge = "rctservicecharge";
	public static String settingsDefaultProcessuttonAction = "default_process_button_action";
	public static String settingsProcessButtonLocation = "process_button_location";

}
