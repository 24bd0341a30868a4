/*
 * Holds the LiveData of the most recent payment request, which PaymentRepository creates anew on
 * each start and fills asynchronously with the response body or null.
 */
package selletor.ordertaker.payment;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.File;

import selletor.ordertaker.model2.BaseResponse;

public final class PaymentViewModel extends ViewModel {

    private MutableLiveData<BaseResponse> paymentResult;

    /**
     * Null until a startPayment overload has run; each start replaces the object, so observers
     * attached to an earlier one hear nothing about later payments.
     */
    public final LiveData<BaseResponse> getPaymentResult() {
        return this.paymentResult;
    }

    public final void startPayment(String storeKey, String token, String customerId, String description, String amount) {
        paymentResult = PaymentRepository.INSTANCE.charge(storeKey, token, customerId, description, amount);
    }

    /** The same, with a picture of the payment when image is not null. */
    public final void startPayment(String storeKey, String token, String customerId, String description, String amount, File image) {
        paymentResult = PaymentRepository.INSTANCE.charge(storeKey, token, customerId, description, amount, image);
    }
}
