/*
 * Callback that receives a chosen customer's list position with payment, balance and contact
 * details.
 */
package com.billing.system.interfaces;

public interface CustomerSelect{
    public void selected(int position, long payDate, double payAmount,
                                    double accountBalance , String ownerName , String mobileNumber, String emailAddress, String companyAddress);
}
