package com.paytm.pgsdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Paytm's All-in-One SDK (com.paytm.pgsdk, which no registry serves). There is no
 * Paytm app or gateway here, so a payment is never taken: startTransaction reports the
 * transaction as cancelled, unpaid, and never calls onTransactionResponse.
 */
public class TransactionManager {
    private final PaytmPaymentTransactionCallback callback;

    public TransactionManager(PaytmOrder order, PaytmPaymentTransactionCallback callback) {
        this.callback = callback;
    }

    /**
     * No payment page is shown here, so the address goes unused.
     */
    public void setShowPaymentUrl(String url) {
    }

    public void startTransaction(Activity activity, int requestCode) {
        callback.onTransactionCancel("Paytm is not available in this build", new Bundle());
    }
}
