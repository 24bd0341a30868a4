/*
 * Keeps the LiveData of the latest payment verification. It passes every gateway field to the
 * shared PaymentRepository unchanged and in the same order.
 */
package selletor.ordertaker.payment3;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import selletor.ordertaker.model2.VendorResponse;

public final class PaymentViewModel extends ViewModel {
    private MutableLiveData<VendorResponse> paymentResult;

    /**
     * Null until verifyPayment has run once.
     */
    public final LiveData<VendorResponse> getPaymentResult() {
        return this.paymentResult;
    }

    /**
     * All arguments are strings matched by position, so swapping two of them still compiles; keep
     * the order identical to PaymentRepository.verifyPayment. Each call replaces the stored
     * LiveData, so observers must subscribe again afterwards.
     */
    public final void verifyPayment(String storeKey, String token,
                                    String storeOrderId, String checksumHash, String transactionToken, String status,
                                    String orderId, String merchantId, String transactionAmount, String paymentMode,
                                    String currency, String txtDate, String bankName, String respCode, String respMsg,
                                    String gatewayName, String bankTxtId)
    {
        this.paymentResult = PaymentRepository.INSTANCE.verifyPayment(storeKey, token, storeOrderId, checksumHash, transactionToken, status,
                orderId, merchantId, transactionAmount, paymentMode, currency, txtDate, bankName, respCode, respMsg, gatewayName, bankTxtId);
    }
}
