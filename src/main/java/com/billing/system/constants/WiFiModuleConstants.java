/*
 * Constants for the local WiFi link between a main billing device and its clients. They cover
 * connection states, screen type codes, three socket ports, and string tags that name a message's
 * type, subtype and fields. The fields are declared without final, but every interface field is
 * implicitly final, so an assignment to any of them does not compile.
 */
package com.billing.system.constants;

public interface WiFiModuleConstants {

	public static int initial = 0; // Initial State
	public static int fileReceiving = 1; // Receiving The File
	public static int loggedin = 2; // Logged in
	public static String wifiMainBillingDeviceInitial = "g3N26Xwc3cs@S_";

	// activity types
	public static int wifiLoginActivity = 0;
	public static int HomeActivity = 1;
	public static int BillingActivity = 2;
	public static int SettingsActivity = 3;
	public static int WiFiKOTHomeActivity = 4;

	// sockets ports info
	public static int FILE_PORT = 8838;
	public static int MESSAGE_PORT = 7737;
	public static int BROADCAST_PORT = 9837;

	// Message type details server<->client
	// wifi login
	public static String AuthRequest = "authrequest";
	public static String AuthReply = "authreply";
	public static String LoginFail = "loginfail";
	public static String wifiSSID = "StoreHotspot";
	public static String wifiPassKey = "YOUR_WIFI_PASSKEY";

	// login details
	public static String Authenticate = "authenticate";
	/**
	 * Field names used inside a message rather than message types.
	 */
	public static String Type = "type";
	public static String SubType = "subtype";
	public static String MSGID = "mysentmessageid";
	public static String IMEI = "imei";
	public static String AppType = "apptype";
	// message type and subtypes
	public static String KOTStatus = "kotstatus";
	public static String KOTMessage = "kotmessage";
	public static String KOTAck = "kotack";

	// checkout
	public static String OrderDetails = "orderdetails";
	public static String OrderHTMLContentDetails = "orderhtmlcontentdetails";
	public static String OrderPrintFieldsDetails = "orderprintfieldsdetails";
	public static String OrderPrintFieldsItemContentDetails = "orderprintfieldsitemcontentdetails";
	public static String OrderSalesItemsDetails = "ordersalesitemsdetails";
	public static String OrderPaymentMethod = "orderpaymentmethod";
	public static String OrderRemark = "orderremark";

	public static String KOTUser = "kotuser";
	public static String KOTItems = "kotitems";
	public static String KOTItemsIncrementSentCout = "kotitemsincrementsentcout";


	// reserve empty table
	public static String ReleaseTable = "releasetable";
	public static String ReserveTable = "reservetable";
	public static String ReleaseTable2NonAdmins = "releasetable2nonadmins";
	public static String ReserveTable2NonAdmins = "reservetable2nonadmins";
	public static String GetReservedTabels = "getreservedtables";
	public static String GetReservedTabelsResponse = "getreservedtablesresponse";

	// discard bill
	public static String DiscardBill = "discardbill";
	public static String BillPrintAdmin = "billprintadmin";
	public static String DiscardBillCancelRequest = "discardbillcancelrequest";
	
	//central bill printing info
	public static String CentralBillPrint = "centralbillprint";

	// sending bill info back to wifi hotspot clients for non admins centralize
	public static String CentralBillPrintResponse = "centralbillprintresponse";
	
	//wifi sync mode
	public static String WiFiHotspotSyncMode ="wifihotspotsyncmode";
	
	//preorders
	public static String PreOrderItemAdd = "preorderitemadd";
	/**
	 * Together with PreOrderItemAdd above, five item-level preorder operations plus
	 * PreOrderDetails.
	 */
	public static String PreOrderItemModify = "preorderitemmodify";
	public static String PreOrderItemDelete = "preorderitemdelete";
	public static String PreOrderItemQtyIncrement = "preorderitemqtyincrement";
	public static String PreOrderItemDeleteAll = "preorderitemdeleteall";
	public static String PreOrderDetails = "preorderdetails";
	
	public static String Acknowledgement = "acknowledgement";
	public static String AckMessage = "ackmessage";
	
	//New Billing Info for Order&customer balance
	public static String RequestOrderNo = "requestorderno";
	public static String ResponseOrderNo = "responseorderno";
	public static String RequestProcessOrder = "requestprocessorder";
	public static String ResponseProcessOrder = "responseprocessorder";
	public static String RequestCustomerBalance = "requestcustomerbalance";
	public static String ResponseCustomerBalance = "responsecustomerbalance";
	public static String RequestProcessOrderApprove = "requestprocessorderapprove";
	public static String ResponseProcessOrderApprove = "responseprocessorderapprove";
	
	//dissconnet reason messages
	public static String sameUserLoggedInReason = "Same user is logged into other device";

	//logged in user
	public static String UserAlreadyLogged = "useralreadyloggedin";
}
