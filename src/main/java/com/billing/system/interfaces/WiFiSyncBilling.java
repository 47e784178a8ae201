package com.billing.system.interfaces;

public interface WiFiSyncBilling {

    public void orderApprovalResponse(boolean isApproved, int orderNo, String orderNumber, String table, double total,
                                                               double serviceCharges);
    public void orderNoReceived(int orderNo);
    public void tableStatusChanged();
    public void customerBalanceReceived(String message, double customerBalance, double totalExpense);
}
