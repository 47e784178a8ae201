/*
 * Serializable container for one invoice's data. It holds the column titles, item rows as lists of
 * strings, key and value total lines, customer details and the tendered and change amounts. The
 * constructor sets the customer strings to empty and the amounts to zero, so an invoice with no
 * customer set yields empty text instead of null.
 */
package com.billing.system.background;

import java.io.Serializable;
import java.util.ArrayList;

public class InvoiceFields implements Serializable {

	public ArrayList<String> titlesList = new ArrayList<String>();
	public ArrayList<String> itemsList = new ArrayList<String>();
	/**
	 * One inner list per item row, appended by addtItemsList in call order.
	 */
	public ArrayList<ArrayList<String>> myItems = new ArrayList<ArrayList<String>>();
	public ArrayList<MyOrderFields> totalStatements = new ArrayList<MyOrderFields>();
	public int version = 1;
	public String customerGroup,customerName, customerCode, customerPhone, customerAddress, customerEmail;
	public float previousBalance,tenderedAmount,changeAmount;

	public InvoiceFields() {
		// The chained assignment sets both customerGroup and customerName to empty.
		customerGroup=customerName = "";
		customerCode = "";
		customerPhone = "";
		customerAddress = "";
		customerEmail = "";
		previousBalance = 0;
		tenderedAmount = 0;
		changeAmount = 0;

	}

	public void setCustomerDetails(String customerGroup,String customerName, String customerCode, String customerPhone,
			String customerAddress, String customerEmail, float previousBalance) {
		this.customerGroup=customerGroup;
		this.customerName = customerName;
		this.customerCode = customerCode;
		this.customerPhone = customerPhone;
		this.customerAddress = customerAddress;
		this.customerEmail = customerEmail;
		this.previousBalance = previousBalance;

	}

	public void setComputeChangeDetails(float tenderedAmount,
			float changeAmount) {
		this.tenderedAmount = tenderedAmount;
		this.changeAmount = changeAmount;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list show up here.
	 */
	public void setTitlesList(ArrayList<String> titles) {
		titlesList = titles;
	}

	public void addtItemsList(ArrayList<String> items) {
		myItems.add(items);
	}

	public void addTotalStatement(String key, String value) {
		totalStatements.add(new MyOrderFields(key, value));
	}

	public ArrayList<String> getTitlesList() {
		return titlesList;
	}

	public ArrayList<ArrayList<String>> getItems() {
		return myItems;
	}


	public ArrayList<MyOrderFields> getTotalStatements() {
		return totalStatements;
	}

	

	public String getCustomerName() {
		return customerName;
	}

	public String getCustomerPhone() {
		return customerPhone;
	}

	public String getCustomerAddress() {
		return customerAddress;
	}

	/**
	 * An inner, not static, class, so each instance holds a reference to its InvoiceFields;
	 * serializing one also writes the enclosing invoice, which therefore has to stay Serializable.
	 */
	public class MyOrderFields implements Serializable {
		public String key, value;

		public MyOrderFields(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}

}
