package com.billing.system.helpers;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.billing.system.R;
import com.billing.system.background.InvoiceFields;
import com.billing.system.background.PlainPrint;
import com.billing.system.background.PlainPrintFields;
import com.billing.system.background.ProductFields;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MyHelper extends Application {
	private static SharedPreferences pref;
	static SQLiteDatabase myDatabase;
	static Context con;

	/**
	 * These round to 794 and 1123. getOrderText replaces them from getPageWidth() and
	 * getPageHeight().
	 */
	static int pageWidth = (int)Math.round(793.8);
	static int pageHeight = (int)Math.round(1122.6599999999999);
	
	static final ArrayList<String> reservedProductFieldIds = new ArrayList<String>();

	static String currentOrderPlainText = "";
	
	
	/**
	 * This builds one order's receipt: HTML, plain text and InvoiceFields. Order number 0 produces
	 * the sample receipt.
	 */
	private static String getOrderText(
			Context con,
			int age_on_result,
			int the_order_no,
			String prefix,
			int order_count,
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
		// These statics are overwritten on every call.
		MyHelper.con = con;
		pref = PreferenceManager.getDefaultSharedPreferences(con);
		ArrayList<ProductFields> extra_fields = new ArrayList<ProductFields>();
		ArrayList<String> listOfTitles = new ArrayList<String>();
		InvoiceFields invoiceFields = new InvoiceFields();
		// This is cleared first, so an exception partway leaves it empty.
		currentOrderPlainText = "";
		PlainPrint pp = new PlainPrint(con);
		PlainPrintFields.getInstance();
		PlainPrintFields.setFullLineDashes(pp.getDashesFullLine());

		String weightUnit = "";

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
		
		// A missing logo file turns the logo off, so no broken image is emitted.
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

		int locn = pref.getInt("rctheaderposition", 1); //1 default for Left
		int locn2 = pref.getInt("rctfooterposition", 1);

		int multilingual_prntrs_rcpt_bname_fontsize = pref.getInt("multilingualprintbnamefontsize",18);	
		int multilingual_prntrs_rcpt_big_fontsize = pref.getInt("multilingualprintnormalfontsize",12);
		
		String balanceDetails = "";
		String balanceDetails_without_Break = "";
		String customername = "";
		String address_string = "";
		
		// The HTML brand row needs a non-empty name. The PlainPrint content adds the name
		// regardless.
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

		// getString's default applies only to a missing key. A stored empty label also falls back
		// here.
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
		
		boolean make_single_line = pref.getBoolean("rctinvoicemakecentered", false);
		boolean make_big = pref.getBoolean("rctinvoicemakebig", false);
		boolean make_bold = pref.getBoolean("rctinvoicemakebold", false);
		boolean includeTable = pref.getBoolean("rctincludetable", false);
		boolean includeCashier = pref.getBoolean("rctincludecashier", true);
		
		boolean gst_message_is_centered = pref.getBoolean("rctgstmtmakecentered", false);
		boolean gst_message_is_big = pref.getBoolean("rctgstmtmakebig", false);		
		boolean gst_message_is_bold = pref.getBoolean("rctgstmtmakebold", true);

		// The currency symbol is dropped from every amount when turned off.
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
		Calendar cal = Calendar.getInstance();
		day = cal.get(Calendar.DATE);
		mn = cal.get(Calendar.MONTH) + 1;
		// HOUR runs 0–11, with AM_PM telling the half.
		hr = cal.get(Calendar.HOUR);
		yr = cal.get(Calendar.YEAR);
		min = cal.get(Calendar.MINUTE);
		ampm = cal.get(Calendar.AM_PM);
		
		String customerid = "";

		if(isCustomDatetime)
		{
			day = customDateTimeBundle.getInt("day");
			// The bundle month is zero-based like Calendar's, hence the +1.
			mn = customDateTimeBundle.getInt("month") + 1;
			yr = customDateTimeBundle.getInt("year");
			hr = customDateTimeBundle.getInt("hour");
			min = customDateTimeBundle.getInt("minute");
		}
		
		mnStr = ampm == 0 ? " AM" : " PM";

		if (is_cust_selected) {
			
			balanceDetails = "";
			
			customername = "<tr><td>" +customertitle+" "+ cname + "</td></tr>";
			customerid = "\n" +customertitle+ " " + cname;
			// No matching customer row leaves only the name line.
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
					String[] address_parts = address.split("tH5d6Bf");
					// One to three address parts are joined with line breaks, and blank parts are
					// skipped. Any other count adds no address.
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
					// The plain-text copy turns the HTML breaks back into newlines.
					customerid += "\n" + customeraddresstitle + " " + address_string.replaceAll("<br />","\n");
				}
			}
			address_details.close();
			
			if (suppressCusBalDet) {				
				balanceDetails = "";
				balanceDetails_without_Break = "";
			} else {
				
				String prev_bal = getFormattedTwoDigitsFloat2Str(previousbalance);
				// Balance equals total plus previous minus paid. For example, 150 + 50 - 120 = 80.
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

		String w = "order_no=" + the_order_no;


			Cursor order_items_cursor = myDatabase.rawQuery("SELECT ordered_items.*,myproducts.producttaxesgroupid FROM ordered_items"

					+ " JOIN myproducts ON ordered_items.prod_id=myproducts._id"


					+ " WHERE " + w, null);

			// itemcount also drives the Item/Items wording and the count shown beside the grand
			// total.
			int itemcount = order_items_cursor.getCount();

			// the sample receipt always shows two items
			if(the_order_no == 0)
				itemcount = 2;
			
			int productContentSpanBasis = 4;

			String billwisetax1name = pref.getString("billwisetax1name", "");
			String billwisetax2name = pref.getString("billwisetax2name", "");
			float billwisetax1p = pref.getFloat("billwisetax1percentage", 0.0F);
			float billwisetax2p = pref.getFloat("billwisetax2percentage", 0.0F);

			boolean billwisetaxisexclusive = pref.getBoolean("billwisetaxexclusive", true);
			
			float billwisetax_percentage = 0.0F;
			
			
			// The combined percentage is set only when tax 1 is positive and bill-wise tax is
			// inclusive. Tax 2 alone, or exclusive mode, leaves it at 0, so rows take the
			// product-tax path below.
			if(billwisetax1p > 0.0F && !billwisetaxisexclusive)//Inclusive
				billwisetax_percentage = billwisetax1p + billwisetax2p;
			
			ArrayList<String> prTaxList = new ArrayList<String>();
			
			Cursor extrafields_cursor = myDatabase.rawQuery("SELECT myid,includeinreceipt,productstructure FROM customproductfields", null);

			boolean isWeightIncluded = false;
			int pr_tax_count = 0;
			
			if(extrafields_cursor.getCount() > 0){

				extrafields_cursor.moveToFirst();			

				do{

					int include_in_receipt = extrafields_cursor.getInt(extrafields_cursor.getColumnIndex("includeinreceipt"));

					String my_id = extrafields_cursor.getString(extrafields_cursor.getColumnIndex("myid"));

					String mtd_structure = extrafields_cursor.getString(extrafields_cursor.getColumnIndex("productstructure"));

					

					// The product tax columns exist only when a field with myid "producttax" is
					// present and toUseProductTax() is true.
					if(my_id.equals("producttax") && MyHelper.toUseProductTax()){
	
						// This query returns one row per ordered item. Tax names from all of them
						// are merged into prTaxList, without repeats, in first-seen order.
						String pr_tax_groups_query = "SELECT producttaxesgroup.tax1name,producttaxesgroup.tax2name,producttaxesgroup.tax1per,producttaxesgroup.tax2per FROM producttaxesgroup"

								+ " INNER JOIN myproducts ON myproducts.producttaxesgroupid=producttaxesgroup._id"

								+ " INNER JOIN ordered_items ON ordered_items.prod_id=myproducts._id"

								+ " WHERE ordered_items.order_no="+the_order_no;

						Cursor tax_groups = myDatabase.rawQuery(pr_tax_groups_query, null);
						float tax1per = 0.0F;
						if(tax_groups.getCount() > 0){

							String tax1name, tax2name;

							float tax2per;
							boolean isExists;

							tax_groups.moveToFirst();

							do{

								tax1per = tax_groups.getFloat(tax_groups.getColumnIndex("tax1per"));

								if(tax1per > 0F){
									tax1name = tax_groups.getString(tax_groups.getColumnIndex("tax1name"));
									isExists = false;
	
									// Tax 1 names are matched to the list without regard to case.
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
								tax2per = tax_groups.getFloat(tax_groups.getColumnIndex("tax2per"));
								if(tax2per > 0F){
	
									tax2name = tax_groups.getString(tax_groups.getColumnIndex("tax2name"));
									isExists = false;
	
									// Tax 2 names are matched to the list with case.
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
						
						// Each distinct product tax adds two columns (rate and amount) plus one
						// taxable column. For example, 2 taxes give 4 + 2*2 + 1 = 9.
						if(pr_tax_count > 0)
							productContentSpanBasis +=  (prTaxList.size() * 2) + 1;
						
					}
					else if(my_id.equals("prweight"))
					{
						// The total weight line needs the prweight field to be on the receipt
						// (includeinreceipt 0, as the query below uses) and its productstructure
						// to be "true".
						if(include_in_receipt == 0 && mtd_structure.equals("true"))
							isWeightIncluded = true;	
						
					}
				}while (extrafields_cursor.moveToNext());
			}
			
			if(extrafields_cursor != null)
				extrafields_cursor.close();

			// Extra receipt columns are loaded only for real orders. The sample order keeps the
			// base columns.
			if(the_order_no != 0){

				String extra_column_query = "select * from customproductfields where includeinreceipt=0";

				Cursor receipt_fields = myDatabase.rawQuery(extra_column_query, null);

				if(receipt_fields.getCount() > 0){

					receipt_fields.moveToFirst();

					do{
						
							String field_name = receipt_fields.getString(receipt_fields.getColumnIndex("name"));
						// Reserved field names never become columns. Each other field adds one
						// column to the span.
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

		if(timeFormat.equals("24")){			
			if(isCustomDatetime)
			{
				tab = getTwoDigitsNo(hr) + ":"
						+ getTwoDigitsNo(min);				
			}else if(ampm == 0){
				tab = getTwoDigitsNo(hr) + ":"
					+ getTwoDigitsNo(min);
			}else{
				// In 24-hour form a PM hour from Calendar gets 12 added. For example, 3 PM shows
				// as 15. Custom times are already 0–23.
				tab = getTwoDigitsNo(hr+12) + ":" 
						+ getTwoDigitsNo(min);
			}
		}else{
			if(isCustomDatetime)
			{
				// A custom hour is taken as 0–23. 12 is PM, 13 shows as 1 PM, and 0 shows as 12 AM
				// through the check below.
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
			if (hr == 0)
				hrStr = "12";
			else
				hrStr = getTwoDigitsNo(hr);

			tab = hrStr + ":" + getTwoDigitsNo(min) + mnStr;
		}	
		
		// A stored date-time replaces the computed one unless a custom time was given. It must
		// contain a space. Only the first two space-separated tokens are used.
		if(splitted == true && isCustomDatetime == false)
		{
			String[] dtarr = transdatetime.split(" ");
			dd = dtarr[0];
			tab = dtarr[1];
		}
		
		// Hiding runs before the table merge below, so the table line still prints when the date
		// is hidden.
		if(hideDate)
			dd = "";
		if(hideTime)
			tab = "";

		if (the_order_no == 0) {
			invoice += con.getString(R.string.sample);
		} else
			invoice += prefix + order_count;

		
		// For restaurants with tables, the date moves into the time slot and the table label takes
		// the date slot.
		if(MyAppHelper.getBillingPurpose(con).equals("billing_purpose_restaurant") && includeTable){
			tab = dd + " " + tab;
			dd = tableTitle + ": " + table_name;
		}
		
		cashier = cashiertitle + ": " + userName;
		
		if(!includeCashier)
			cashier = "";

		// With no invoice styling, invoice and cashier share one line and the block is stored
		// whole. Otherwise the invoice is stored on its own with its attributes.
		if(!make_single_line && !make_big && !make_bold)
		{
			pp.startAddingContent4printFields();
			pp.addLeftRightText(invoice, cashier);
			pp.addLeftRightText(dd+" ", tab);
			// This removes the first newline of the captured block.
			PlainPrintFields.setInCsDTDetails(pp.getContent4PrintFields().replaceFirst("\n", ""));
		}
		else
		{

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

		String font_start = "", font_end = "";

		if (make_big) {
			font_start = "<big>";
			font_end = "</big>";
		}

		// Bold nests inside big, giving <big><b>…</b></big>.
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

			// Integer percentage width per column, with the first column given double. For
			// example, a basis of 4 gives 20% and 40%, and a basis of 9 gives 10% and 20%.
			int productsTableSize = 100 / (1 + productContentSpanBasis);

			String productWidthAttr = productsTableSize + "%";
			String productWidthAttrFirst = productsTableSize*2 + "%";
			String prwdt;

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
				
				// Title columns are added for the first two taxes only.
				for(int i=0;i<prTaxList.size();i++){
					if(i<2){
						String taxName = prTaxList.get(i);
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
						String[] dis = disc.split("\\*");
						if (dis[0].equals("f")) 
						{
							// A flat discount is per unit, so it is multiplied by qty. For
							// example, price 10, qty 3, "f*2" gives 30 - 6 = 24. A non-numeric
							// value after * throws NumberFormatException out of this method.
							float discountAmount = Float.parseFloat(dis[1]) * qty;						
							total_item_amount = (price*qty) - discountAmount;	
							
							String discountedName = itemname + " (Disc: " + dis[1] +")";
							
							// The discount value goes in front of the row, so every later cell
							// moves one place right.
							productsList.add(0, "" + Float.parseFloat(dis[1]));
							
							listOfTitles.add(0, "discount_rate");
						} 
						else if (dis[0].equals("p")) 
						{
							// A percentage discount applies to the whole line. For example, "p*10"
							// on 30 gives 30 - 3 = 27.
							float discountAmount = (Float.parseFloat(dis[1]) * 
									(price*qty))
									/ 100;
							total_item_amount = (price*qty) - discountAmount;
							
							String discountedName = itemname + " (Disc: " + dis[1] +"%)";
							
							productsList.add(0, Float.parseFloat(dis[1]) + "%");
							listOfTitles.add(0, "discount_rate");
						}
					} else {
						total_item_amount = (qty * price);
					}
					
					if(billwisetax_percentage > 0.0F){//Inclusive
						
						// Inclusive bill-wise tax: each line amount is scaled by taxable_amt /
						// total_amount_to_settle, so it prints net of tax. For example, 110 with
						// taxable 100 and total 110 gives 100. A zero total_amount_to_settle gives
						// NaN or Infinity in float arithmetic.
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
									// A non-numeric weight is counted as 0. Weight is per unit
									// times qty and prints to 2 decimals with the unit suffix.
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
					else{						
						if(pr_tax_count > 0)
						{
							String tax_grp_query = "SELECT * FROM producttaxesgroup WHERE _id="+tax_group_id;
							Cursor gsttax = myDatabase.rawQuery(tax_grp_query, null);
							// An item whose tax group row is missing still fills its columns:
							// extra fields, "0.00" taxable and two "N/A" per listed tax. This
							// keeps the columns aligned.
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
									
								    
									// Only the percentages of this group's taxes whose names
									// appear in prTaxList count. Names are compared
									// case-insensitively in English locale. When both names match,
									// tax 1 is taken first.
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
										
										// This takes the tax back out of an inclusive price. For
										// example, 118 at 18% gives 118 * 100 / 118 = 100.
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
								
								productsList.add(taxable_item_amount + "");
								
								// Each entry in prTaxList gets a rate and amount pair, or "N/A",
								// "N/A" when this item's group lacks that tax. This keeps every
								// row the same width as the other rows.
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
								// Tax is added onto the line total only when no inclusive
								// percentage matched. Inclusive items already contain it. For
								// example, taxable 100 with 5% becomes 105. A taxType other than 0
								// always lands here, because inclusivePercentage stays 0.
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
					
					pp.addItemContent(productsList);					
					
					invoiceFields.addtItemsList(productsList);
					
				}while (order_items_cursor.moveToNext());
				
			}
			invoiceFields.setTitlesList(listOfTitles);
			
			PlainPrintFields.setItemContent(pp.getContent4PrintFields().replaceFirst("\n", ""));
			
			pp.addDashesFullLine();
			
			String plural = "Items";
			
			if(itemcount == 1)
				plural = "Item";

			// A zero service charge hides the line even when the flag is set.
			if (servchargeamt == 0)
				servicecharge = false;

			boolean includetax = false;
			// Only tax1_amt decides whether the bill-wise tax lines show. Tax 2 is listed only
			// inside that block.
			if (tax1_amt > 0)
				includetax = true;

			String roundupgtstatement = grandTotalRoundupTitle;

			// The rounding title is used only when roundupstring contains "Round", with case.
			if (!roundupstring.contains("Round"))
				roundupgtstatement = grandTotalTitle;

			String gsttotal_block_content;

			// The short grand-total form is used only when nothing lies between the subtotal and
			// the total. This is an exact float comparison, so any rounding difference picks the
			// long form.
			if (sub_total == rounded_amount_of_total && !servicecharge && !extracharge && !includetax) {
				
				// The grand total is 2px above the base size and 2px more when big. For example,
				// 12 becomes 14, then 16.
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
					center_start = "<b>";
					center_end = "</b>";
				}

				gsttotal_block_content = "<div style=\"float:left;font-size:" + gt_fontsize + "px\">" + center_start
						+ (countItemsAndQty ? itemcount + "/" + clearRound2Qty(totalquantity) : "") + center_end
						+ "</div><div style=\"float:right;font-size:" + gt_fontsize + "px\">" + center_start
						+ roundupgtstatement + " = " + currencyName + getCommaFormattedTwoDigitsFloat2Str(rounded_amount_of_total)
						+ center_end + "</div>";

				String gt_statement = roundupgtstatement + " = " + currencyName + getCommaFormattedTwoDigitsFloat2Str(rounded_amount_of_total);
				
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
				
				// Amount lines are shown only when taxable and subtotal differ after rounding to 2
				// decimals. A zero non-taxable part gives a single line, otherwise both parts are
				// listed.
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
					// In the long form, big adds only 2px to the base size. For example, 12
					// becomes 14.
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
					center_start = "<b>";
					center_end = "</b>";
				}

				String totalStatementDetails = "";
				
				for (int index=0; index < blockContentArray.size(); index++) {
					totalStatementDetails += blockContentArray.get(index)+"<br />";
				}
				
				String tstmt1 = "";
				
				for (int index=0; index < blockPlainArray.size(); index++) {
					
					// Newlines go between entries only, so the text does not end in a newline.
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
			
			if(is_cust_selected && !balanceDetails_without_Break.equals(""))
			{
				// The balance block is framed by star lines. Only the text between them is stored
				// for the footer.
				pp.addTextCenterAlign("********", true);
				pp.startAddingContent4printFields();
				pp.addTextLeftAlign(balanceDetails_without_Break);
				
				PlainPrintFields.setCustomerFooterDetails(balanceDetails_without_Break);

				pp.addTextCenterAlign("********", true);
			}			

			pp.startAddingContent4printFields();
			
			// Tendered and change appear in the PlainPrint content only when the preference is on.
			// The HTML table shows them whenever payment was received.
			if(includeTendeAndChangeAmounts && isPayReceived)
				pp.addTextLeftAlign("Amount Tendered: "
					+ getFormattedTwoDigitsFloat2Str(receivedamt) + "\nChange: "
					+ getFormattedTwoDigitsFloat2Str(changeamt));
			
			PlainPrintFields.setContentBelowCustomerFooter(pp.getContent4PrintFields().replaceFirst("\n", ""));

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
			
			int empty_lines = pref.getInt("print_empty_lines",0);
			
			String div_empty_lines = "";
			String tdcontent = "";
			// Each blank line adds one HTML break and one newline.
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
			
			order_items_cursor.close();
			
			currentOrderPlainText = pp.getFinalFullText();
			
			// Empty table rows are removed from the plain text.
			currentOrderPlainText = currentOrderPlainText.replaceAll("<tr></tr>", "");		
			
			invoice_contents_for_print.replaceAll("<tr></tr>", "");
			
			// The return value is the serialized InvoiceFields. The plain receipt is left in
			// currentOrderPlainText.
			return objectToString(invoiceFields);

	}

	}
