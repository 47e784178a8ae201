/*
 * Carries one order's listing data as public fields set once by the constructor: a long order id,
 * a separate int order number, table, customer name, subtotal and assigned user. It is marked
 * Serializable.
 */
package com.billing.system.background;

import java.io.Serializable;

public class OrderListingFields implements Serializable {
	
	public long orderId;
	public int orderNo, tableNo;
	public String customer;
	public float subtotal;
	public String assignedUser;
	
	public OrderListingFields(long pOrderId, int pOrderNo, int pTableNo, String pCustomerName, float pSubtotal, String pAssignedUser ) {
		orderId = pOrderId;
		orderNo = pOrderNo;
		tableNo = pTableNo;
		customer = pCustomerName;
		subtotal = pSubtotal;
		assignedUser = pAssignedUser;
	}
}
