/*
 * Describes one product field: its title, numeric id, a string id and the label used on receipts,
 * all set by the constructor.
 */
package com.billing.system.background;

public class ProductFields {
	public String fieldTitle ;
	public String fieldMyId;
	public String receiptLable ;
	public int fieldId;
	
	public ProductFields(String pFieldTitle, int pFieldId, String pFieldmyid, String pFieldReceiptLabel) {
		fieldTitle = pFieldTitle;
		fieldId = pFieldId;
		fieldMyId = pFieldmyid;
		receiptLable= pFieldReceiptLabel;
	}
}
