package com.paytm.pgsdk;

import android.os.Bundle;

/**
 * Stand-in for Paytm's All-in-One SDK (com.paytm.pgsdk, which no registry serves): how a payment
 * reports its outcome. See TransactionManager.
 */
public interface PaytmPaymentTransactionCallback {
    void onTransactionResponse(Bundle response);

    void networkNotAvailable();

    void clientAuthenticationFailed(String message);

    void someUIErrorOccurred(String message);

    void onTransactionCancel(String message, Bundle response);

    void onBackPressedCancelTransaction();
}
