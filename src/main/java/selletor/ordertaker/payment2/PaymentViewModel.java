/*
 * Holds the LiveData of the latest payment verification so the UI can observe whether it
 * succeeded.
 */
package selletor.ordertaker.payment2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import selletor.ordertaker.model2.VendorResponse;

public final class PaymentViewModel extends ViewModel {

    private MutableLiveData<VendorResponse> result;

    /**
     * Null until submitPayment runs. Each call replaces the LiveData, so observe it after
     * submitting.
     */
    public LiveData<VendorResponse> getResult() {
        return result;
    }

    public void submitPayment(String storeId, String token,
                              String storeOrderId, String razorpayOrderId, String razorpayPaymentId, String razorpaySignature) {
        result = PaymentRepository.instance.requestPayment(storeId, token, storeOrderId, razorpayOrderId, razorpayPaymentId, razorpaySignature);
    }
}
