/*
 * Collects every section of a formatted receipt in static fields shared by the whole process:
 * titles, headers, item lines, totals, footers and spare content slots. A caller resets it with
 * getInstance, sets the sections it needs, and a print routine reads them back through the getters
 * and checks fieldsSet to learn whether anything was filled. Most setters replace a value and
 * count toward fieldSetCount. The two attribute setters append instead, and the position and
 * dashes setters do not count. Because all state is static, an instance is only a handle, and two
 * prints filled at once would overwrite each other.
 */
package com.billing.system.background;

import android.app.Application;

import java.io.Serializable;

public class PlainPrintFields extends Application implements Serializable{

 
	/**
	 * Java serialization does not write static fields, so a serialized instance carries none of
	 * the print text.
	 */
	private static final long serialVersionUID = 7708155348470438192L;

	/**
	 * Number of counted setter calls since the last reset; repeats add again and empty values
	 * still count.
	 */
	static int fieldSetCount = 0;
	
	/**
	 * Style keywords; interface constants are implicitly public, static and final, so they are
	 * read as PlainPrintFields.PrintFields.Bold and the like.
	 */
	public interface PrintFields {
		String Center = "center";
		String Bold = "bold";
		String Big = "big";
	}
	
	public static String businessName = "";
	public static String subTitle = "";
	public static String invoiceDetails = "";
	public static String invoiceAttributes = "";
	public static String incsdtDetails = "";
	public static String topheader = "";
	public static String header = "";
	/**
	 * Plain int with no range check here; getInstance returns it to 0.
	 */
	public static int headerPosition = 0;
	
	public static String customerHeaderDetails = "";
	public static String itemTitles = "";
	public static String itemContent = "";
	
	public static String contentAboveTotalStmt = "";
	public static String totalStmt1 = "";
	public static String totalStmt2 = "";
	public static String grandTotalStatement = "";
	public static String grandTotalStatementAttributes = "";
	
	public static String customerFooterDetails = "";
	public static String contentBelowCustomerFooter = "";
	public static String footer = "";
	public static int footerPosition = 0;
	
	/**
	 * Set through setEmptyLinesCount, which counts toward fieldsSet, unlike the position setters.
	 */
	public static int emptyLines = 0;
	public static String fullLineDashes = "";
	
	public static String content1 = "";
	public static String content2 = "";
	public static String content3 = "";
	public static String content4 = "";
	public static String content5 = "";
	public static String content6 = "";
	public static String content7 = "";
	public static String content8 = "";
	
	/**
	 * Resets every field to empty or zero and clears the set count, then returns a handle for the
	 * static fields. Call it before filling a new print or old text carries over.
	 */
	public static PlainPrintFields getInstance() {
		// Clearing the count first means fieldsSet stays false until a counted setter runs after
		// this reset.
		fieldSetCount = 0;
		businessName = "";
		subTitle = "";
		invoiceDetails = "";
		invoiceAttributes = "";
		incsdtDetails = "";
		topheader = "";
		header = "";
		headerPosition = 0;
		customerHeaderDetails = "";
		itemTitles = "";
		itemContent = "";
		contentAboveTotalStmt = "";
		
		totalStmt1 = "";
		totalStmt2 = "";
		grandTotalStatement = "";
		grandTotalStatementAttributes = "";
		customerFooterDetails = "";
		contentBelowCustomerFooter = "";
		footer = "";
		footerPosition = 0;
		emptyLines = 0;
		content1 = "";
		content2 = "";
		content3 = "";
		content4 = "";
		content5 = "";
		content6 = "";
		content7 = "";
		content8 = "";
		fullLineDashes = "";
		// The new object holds no state of its own; every getter reads the statics reset above.
		return new PlainPrintFields();
	}
	
	public static void setBusinessName(String pData){
		fieldSetCount++; businessName = pData;}
	public static void setSubTitle(String pData){
		fieldSetCount++; subTitle = pData;}
	public static void setInvoiceDetails(String pData){
		fieldSetCount++; invoiceDetails = pData;}
	/**
	 * Appends rather than replaces, and does not count. Calling it with "a" then "b" leaves "ab",
	 * and calling it alone leaves fieldsSet false. A null argument appends the text "null".
	 */
	public static void setInvoiceAttributes(String pData){
			invoiceAttributes += pData;}
	public static void setInCsDTDetails(String pData){
		fieldSetCount++; incsdtDetails = pData;}
	public static void setTopHeader(String pData){
		fieldSetCount++; topheader = pData;}
	public static void setHeader(String pData){
		fieldSetCount++; header = pData;}
	/**
	 * Neither position setter counts toward fieldsSet, so a print that sets only positions still
	 * reports nothing set.
	 */
	public static void setHeaderPosition(int pData){
		headerPosition = pData;}
	public static void setCustomerHeaderDetails(String pData){
		fieldSetCount++; customerHeaderDetails = pData;}
	public static void setItemTitles(String pData){
		fieldSetCount++; itemTitles = pData;}
	public static void setItemContent(String pData){
		fieldSetCount++; itemContent = pData;}
	public static void setContentAboveTotalStmt(String pData){
		fieldSetCount++; contentAboveTotalStmt = pData;}
	public static void setTotalsStmt1(String pData){
		fieldSetCount++; totalStmt1 = pData;}
	public static void setTotalsStmt2(String pData){
		fieldSetCount++; totalStmt2 = pData;}
	public static void setGTStmt(String pData){
		fieldSetCount++; grandTotalStatement = pData;}
	/**
	 * Appends like setInvoiceAttributes and likewise skips the count; only getInstance empties it
	 * again.
	 */
	public static void setGStmtAttributes(String pData){
			grandTotalStatementAttributes += pData;}
	public static void setCustomerFooterDetails(String pData){
		fieldSetCount++; customerFooterDetails = pData;}
	public static void setContentBelowCustomerFooter(String pData){
		fieldSetCount++; contentBelowCustomerFooter = pData;}
	public static void setFooter(String pData){
		fieldSetCount++; footer = pData;}
	public static void setFooterPosition(int pData){
		footerPosition = pData;}
	/**
	 * Counts toward fieldsSet even when the value is 0.
	 */
	public static void setEmptyLinesCount(int pData){
		fieldSetCount++; emptyLines = pData;}
	public static void setContent1(String pData){
		fieldSetCount++; content1 = pData;}
	public static void setContent2(String pData){
		fieldSetCount++; content2 = pData;}
	public static void setContent3(String pData){
		fieldSetCount++; content3 = pData;}
	public static void setContent4(String pData){
		fieldSetCount++; content4 = pData;}
	public static void setContent5(String pData){
		fieldSetCount++; content5 = pData;}
	public static void setContent6(String pData){
		fieldSetCount++; content6 = pData;}
	public static void setContent7(String pData){
		fieldSetCount++; content7 = pData;}
	public static void setContent8(String pData){
		fieldSetCount++; content8 = pData;}
	/**
	 * Not counted, so setting only the dash line leaves fieldsSet false.
	 */
	public static void setFullLineDashes(String pData){
		fullLineDashes = pData;}
	
	public static String getBusinessName(){return businessName;}
	public static String getSubTitle(){return subTitle;}
	public static String getInvoiceDetails(){return invoiceDetails;}
	public static String getInvoiceAttributes(){return invoiceAttributes;}
	public static String getInCsDTDetails(){return incsdtDetails;}
	public static String getTopHeader(){return topheader;}
	public static String getHeader(){return header;}
	public static int getHeaderPosition(){return headerPosition;}
	public static String getCustomerHeaderDetails(){return customerHeaderDetails;}
	public static String getItemTitles(){return itemTitles;}
	public static String getItemContent(){return itemContent;}
	public static String getContentAboveTotalStmt(){return contentAboveTotalStmt;}
	public static String getTotalStmt1(){return totalStmt1;}
	public static String getTotalStmt2(){return totalStmt2;}
	public static String getGTStmt(){return grandTotalStatement;}
	public static String getGTStmtAttributes(){return grandTotalStatementAttributes;}
	public static String getCustomerFooterDetails(){return customerFooterDetails;}
	public static String getContentBelowCustomerFooter(){return contentBelowCustomerFooter;}
	public static String getFooter(){return footer;}
	public static int getFooterPosition(){return footerPosition;}
	public static int getEmptyLinesCount(){return emptyLines;}
	public static String getContent1(){return content1;}
	public static String getContent2(){return content2;}
	public static String getContent3(){return content3;}
	public static String getContent4(){return content4;}
	public static String getContent5(){return content5;}
	public static String getContent6(){return content6;}
	public static String getContent7(){return content7;}
	public static String getContent8(){return content8;}
	public static String getFullLineDashes(){return fullLineDashes;}
	
	/**
	 * Tells the reader whether any counted setter ran since getInstance. It does not say which
	 * section was set or whether its text is empty.
	 */
	public static boolean fieldsSet() {
		return fieldSetCount > 0;
	}
	
}
