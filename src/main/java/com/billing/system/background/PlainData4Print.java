/*
 * Holds the text blocks of a plain printout in static fields shared across the whole process, so
 * every handle sees the same values. A caller first calls getInstance to reset the state, then
 * fills blocks through the setters, and a printer reads them back through the getters. Each setter
 * call bumps fieldSetCount, which fieldsSet reports on.
 */
package com.billing.system.background;

import android.app.Application;

public class PlainData4Print extends Application{

	/**
	 * Counts setter calls, not distinct fields: setting one field twice counts 2, and an empty
	 * string still counts.
	 */
	static int fieldSetCount = 0;
	
	public static String businessName = "";
	public static String subTitle = "";
	public static String content1 = "";
	public static String itemTitles = "";
	public static String taxStmt = "";
	public static String content2 = "";
	public static String grandTotalStatement = "";
	public static String totalStatement = "";
	public static String content3 = "";
	
	/**
	 * Clears the listed fields and the set count, then returns a handle for the static fields.
	 */
	public static PlainData4Print getInstance() {
		// subTitle and itemTitles are not reset here, so they keep the text of the previous print
		// until set again.
		businessName = "";
		content1 = "";
		taxStmt = "";
		content2 = "";
		totalStatement = "";
		grandTotalStatement = "";
		content3 = "";
		fieldSetCount = 0;
		return new PlainData4Print();
	}

	public static void setBusinessName(String pData){
		fieldSetCount++; businessName = pData;}
	public static void setSubTitle(String pData){
		fieldSetCount++; subTitle = pData;}
	public static void setContent1(String pData){
		fieldSetCount++; content1 = pData;}
	public static void setItemTitles(String pData){
		fieldSetCount++; itemTitles = pData;}
	public static void setTaxStmt(String pData){
		fieldSetCount++; taxStmt = pData;}
	public static void setContent2(String pData){
		fieldSetCount++; content2 = pData;}
	public static void setGTStmt(String pData){
		fieldSetCount++; grandTotalStatement = pData;}
	public static void setTotalStmt(String pData){
		fieldSetCount++; totalStatement = pData;}
	public static void setContent3(String pData){
		fieldSetCount++; content3 = pData;}

	
	public static String getBusinessName(){return businessName;}
	public static String getSubTitle(){return subTitle;}
	public static String getContent1(){return content1;}
	public static String getItemTitles(){return itemTitles;}
	public static String getTaxStmt(){return taxStmt;}
	public static String getContent2(){return content2;}
	public static String getGTStmt(){return grandTotalStatement;}
	public static String getTotalStmt(){return totalStatement;}
	public static String getContent3(){return content3;}
	
	/**
	 * True once any setter has run since the last getInstance, even if every value set was empty.
	 */
	public static boolean fieldsSet(){return fieldSetCount > 0;}

	
}
