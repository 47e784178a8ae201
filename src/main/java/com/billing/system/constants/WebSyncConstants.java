/*
 * Defines the vocabulary of web sync messages. It has three-letter request type codes, int result
 * and failure codes, delimiter tokens, and short digit strings used as field keys inside payloads.
 * The same digit string is reused across groups, so each key is read within its own group. Every
 * field is implicitly public, static and final.
 */
package com.billing.system.constants;

public interface WebSyncConstants {

	/**
	 * Fourteen request codes. Six are request and acknowledgement pairs: ord/oda, apr/aor,
	 * rgm/rma, smr/sra, itd/ida and ror/rra. rmr and rdr have no acknowledgement partner here.
	 */
	String reqTypeOrder = "ord";
	String reqTypeOrderAck = "oda";
	String reqTypeApproveOrder = "apr";
	String reqTypeApproveOrderResponse = "aor";
	String reqTypeRegisterMe = "rgm";
	String reqTypeRegisterMeAck = "rma";
	String reqTypeShareReports = "smr";
	String reqTypeShareReportsAck = "sra";
	String reqTypeItemsDetails = "itd";
	String reqTypeItemsDetailsAck = "ida";
	String reqTypeRemoveMyDeviceForReports = "rmr";
	String reqTypeRemoveDeviceForReports = "rdr";
	String reqTypeRegisterMeOnReports = "ror";
	String reqTypeRegisterMeOnReportsAck = "rra";

	/**
	 * The fail codes and the Ack ints both reuse 0 to 2. The same number in the two lists is
	 * unrelated: RegisterMeAckFailCode is 1, and so is RegisterMeFailCodeBIDMismatch.
	 */
	int RegisterMeFailCodeOther = 0;
	int RegisterMeFailCodeBIDMismatch = 1;
	int RegisterMeFailCodeUnauthorized = 2;
	int RegisterMeAckSuccess = 0;
	int RegisterMeAckFailCode = 1;
	int RegisterMeAckFilePath = 2;

	int ShareReportsFailCodeOther = 0;
	int ShareReportsFailCodeBIDMismatch = 1;
	int ShareReportsFailCodeVersionMismatch = 2;

	/**
	 * One statement declares four int constants with codes 0 to 3.
	 */
	int RegisterMeOnRepFailCodeOther = 0, RegisterMeOnRepFailCodeInvalidBID = 1, RegisterMeOnRepFailCodeInvalidKey = 2, RegisterMeOnRepFailCodeExpiredKey = 3;

	/**
	 * OnlineReportsNickName and OnlineReportsInActiveAdRevoke are both 2. A switch that uses both
	 * as case labels would fail to compile with a duplicate label.
	 */
	int OnlineReportsBID = 1, OnlineReportsNickName = 2, OnlineReportsActive = 0, OnlineReportsInActiveAdRevoke = 2, OnlineReportsAdminFCM = 3,
			OnlineReportsLasySync = 4 ;
	/**
	 * These delimiters contain only letters and digits, so passing one to String.split, which
	 * takes a regex, needs no escaping.
	 */
	String OnReportsSeparator = "nG4k3w";

	/**
	 * Yes is 0 and No is 1. Compare against the names, because reading any nonzero value as yes
	 * would read No as yes.
	 */
	int No = 1, Yes = 0;
	int OnlineReportsActiveYes = 0, OnlineReportsActiveNo = 1;


	String itemsSeparator = "bH73fR";
	String separator = "nV2d6T";
// fcm keys

	// register me
	String ReqId = "1";
	/**
	 * RegisterMe field keys run from 0 to 3. ReqId above is also 1, the same value as
	 * RegisterMePassword.
	 */
	String RegisterMeUser = "0";
	String RegisterMePassword = "1";
	String RegisterMeBID = "2";
	String RegisterMeFCM = "3";

	// register me and reports
	String RegisterMeOnReportsKey = "1";
	/**
	 * These keys are declared out of numeric order: Key is 1, BID is 0 and FCMToken is 2.
	 */
	String RegisterMeOnReportsBID = "0";
	String RegisterMeOnReportsFCMToken = "2";

	// register me and reports ack
	String RegisterMeOnRepAckBID = "0";
	/**
	 * The acknowledgement keys mirror the request: BID 0, then success 1 and fail code 2.
	 */
	String RegisterMeOnRepAckSuccess = "1";
	String RegisterMeOnRepAckFailCode = "2";

	// order data submit
	String ItemDetails = "3";
	/**
	 * Shares the value 3 with ItemDetails above. Putting both into one map would overwrite one
	 * entry with the other.
	 */
	String ProductWithLessQty = "3";
	String LowStockQty = "2";

	// order acknowledgment
	String OrderAckowledgedReqID = "1";
	/**
	 * The order acknowledgement keys skip 2; the value 0 is OrderAckowledgedSyncUID at the end.
	 */
	String OrderAckowledgedFailedCode = "3";

	// order acknowledgment details
	String RequiredVersionCode = "4";
	// approve order
	String ApproveOrderVersionCode = "0";
	/**
	 * Approve order keys run from 0 to 4, with the version code at 0.
	 */
	String ApproveOrderReqId = "1";
	String ApproveOrderUser = "2";
	String ApproveOrderCustomerId = "3";
	String ApproveOrderProducts = "4";

	String ShareReportsVersionCode = "0";
	String ShareReportsBID = "1";

	// share reports acknowledgement
	String ShareReportsAckBID = "0";
	/**
	 * Extends the RegisterMeOnRepAck layout, keeping BID 0, success 1 and fail code 2, then adds
	 * file path 3 and time 4.
	 */
	String ShareReportsAckSuccess = "1";
	String ShareReportsAckFailCode = "2";
	String ShareReportsAckFilePath = "3";
	String ShareReportsAckTime = "4";

	// approve order acknowledgment

	String OrderApprovedYes = "0", OrderApprovedNo = "1";
	/**
	 * OrderApprovedYes "0" and OrderApprovedNo "1" above are Strings. Compare them with equals,
	 * not ==.
	 */
	String OrderApprovedReqId = "1";

	// get complete items details
	String IsOrderAckowledged = "2";

	// remove device for reports
	String RemoveDeviceBID = "0";

	// verify the version code installed on the device with the sever minimum
	// required version code
	String VersionCodeMismatch = "3";

	//Order submit 
	String OrderTypeSummary = "0";
	/**
	 * Summary is 0 and item details is 1.
	 */
	String OrderTypeItemDetails = "1";
	
	String OrderApproved = "0";
	
	String OrderId = "0";
	/**
	 * OrderId 0 and reason code 2 leave 1 free in this small group.
	 */
	String OrderNotApprovedReasonCode = "2";

	
	//order summary
	String OrderDetails = "2";
	String PrintFieldDetails = "4";

	//print fields order summary
	String OrderSubTotal = "5";
	String OrderDateCreated = "6";
	String OrderGrandTotal = "7";
	String OrderTableNo = "8";
	String OrderPaidBy = "9";
	/**
	 * Declared between 9 and 10 but numbered 27. Across this block and the tax, user and KOT lines
	 * below, the print-field keys cover 5 to 28 with each number used once.
	 */
	String OrderBillPrefix = "27";
	String OrderBillNo = "10";
	String OrderServiceCharge=  "11";
	String OrderDiscount=  "12";
	String OrderDiscountId=  "13";
	String OrderDiscountType=  "14";
	String OrderDiscountVal=  "15";
	String OrderSalesQty = "17";
	String OrderItemsQty = "16";
	
	/**
	 * Approved-order keys cover 4 to 7, with CustomerId 5 declared before BillNo 4.
	 */
	String OrderApprovedCustomerId= "5";
	String OrderApprovedBillNo= "4";
	String OrderApprovedCustomerAmt2Take = "6";
	String OrderApprovedCustomerAmt2Give = "7";
	
	// order Items details
	String ItemDetailsQty = "6";
	String ItemDetailsProductId = "15";
	String ItemDetailsUnitPrice = "7";
	String ItemDetailsTax1Amt = "11";
	String ItemDetailsTax1Name = "10";
	String ItemDetailsTax2Amt = "13";
	String ItemDetailsTax2Name = "12";
	String ItemDetailsUnit = "14";
	
	
	/**
	 * With the lines above, the item detail keys cover 6 to 15, each used once, and the discount
	 * pair is 8 and 9.
	 */
	String ItemDetailsDiscount = "8";
	String ItemDetailsDiscountVal = "9";
	String OrderTax1Amt = "19";
	String OrderTax1Name = "18";
	String OrderTax2Amt = "21";
	String OrderTax2Name = "20";
	String OrderUser="26";
	
	//KOT 
	String OrderRemark="22";
	String OrderCustomerBilling="23";
	String OrderCustomerId="24";
	String OrderCustomerPaidAmt="25";
	String OrderInvoiceFields="28";
	
	/**
	 * Reuses 4, which also belongs to RequiredVersionCode and OrderApprovedBillNo.
	 */
	String OrderAlreadyExists = "4";
	String OrderAckowledgedSyncUID = "0";


}
