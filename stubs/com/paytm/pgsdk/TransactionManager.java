package com.paytm.pgsdk;

import android.app.Activity;

/**
 * Stand-in for the Paytm payment SDK, which no package registry serves. There is no payment
 * gateway here, so a transaction never succeeds: it is reported as cancelled, unpaid.
 */
public class TransactionManager {
    private final PaytmOrder order;
    private final PaytmPaymentTransactionCallback callback;

    public TransactionManager(PaytmOrder order, PaytmPaymentTransactionCallback callback) {
        this.order = order;
        this.callback = callback;
    }

    public void startTransaction(Activity activity, int requestCode) {
        callback.onTransactionCancel("No payment gateway: order " + order.orderId + " is unpaid", null);
    }
}
