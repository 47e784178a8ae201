/*
 * Callbacks for billing over WiFi: order approval or rejection with reason and amounts, a new
 * order number, table status changes, and customer balances.
 */
package com.billing.system.interfaces;

public interface WiFiSyncBilling {

    public void orderApprovalResponse(boolean isApproved, int billNo, String rejectedReason, String customerId, double amountToGive,
                                                               double amountToTake);
    public void orderNoReceived(int orderNo);
    public void tableStatusChanged();
    public void customerBalanceReceived(String customerId, double amountToGive, double amountToTake);
}
