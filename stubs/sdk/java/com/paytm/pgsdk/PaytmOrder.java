package com.paytm.pgsdk;

/**
 * Stand-in for Paytm's All-in-One SDK (com.paytm.pgsdk, which no registry serves): the order a
 * payment is started for. See TransactionManager: no payment is ever taken here, so nothing of
 * the order is read.
 */
public class PaytmOrder {

    public PaytmOrder(String orderId, String mid, String txnToken, String amount, String callbackUrl) {
    }
}
