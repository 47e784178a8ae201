package com.billing.system.background;

public class TableItems {
	public boolean pending;
	public int tableId;
	public int tableNo;
	public String name;
	public int billNo;
	public int billId;
	public String assignedUser;
	/**
	 * id is stored as tableId and the pending_bill_* values as billNo/billId. Nothing is
	 * validated.
	 */
	public TableItems(boolean pending,int id,int tableNo, String name, int pending_bill_no, int pending_bill_id,
			String assignedUser) {
		super();
		this.pending = pending;
		this.tableId = id;
		this.tableNo=tableNo;
		this.name = name;
		this.billNo = pending_bill_no;
		this.billId=pending_bill_id;
		this.assignedUser=assignedUser;
	}
	
}
