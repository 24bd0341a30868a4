/*
 * Carries the result of the most recent payment submission for the view to observe.
 */
package selletor.ordertaker.viewmodel.payment;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.model2.BaseResponse;

public final class PaymentViewModel extends ViewModel {

    private MutableLiveData<BaseResponse> paymentResult;

    public final LiveData<BaseResponse> getPaymentResult() {
        return paymentResult;
    }

    /**
     * Each submission replaces paymentResult with a new LiveData, and getPaymentResult returns
     * null before the first one, so subscribe after calling this.
     */
    public final void submitPayment(String storeKey, String token, String orderId, String description, String amount,
                       String type, String isVerificationOff) {
        paymentResult = PaymentRepository.INSTANCE.submitPayment(
                storeKey, token, orderId, description, amount, type, isVerificationOff);
    }

}
