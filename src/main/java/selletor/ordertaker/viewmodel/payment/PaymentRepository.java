/*
 * Singleton holding no state that submits an extra charge for an order and returns a LiveData,
 * which PaymentCallback fills when the server replies.
 */
package selletor.ordertaker.viewmodel.payment;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class PaymentRepository {

    public static final PaymentRepository INSTANCE;

    static {
        INSTANCE = new PaymentRepository();
    }

    private PaymentRepository() {
    }

    public final MutableLiveData<BaseResponse> submitPayment(
            String storeKey, String token, String orderId, String description, String amount,
            String type, String isVerificationOff) {
        MutableLiveData<BaseResponse> result = new MutableLiveData<>();
        ApiService apiService = ApiClient.getClient(ApiConfig.getConfig(storeKey, token)).create(ApiService.class);
        // All five values go to ApiService.addExtraCharges as strings in this order, so amount is
        // neither parsed nor checked and isVerificationOff is forwarded as given.
        apiService.addExtraCharges(orderId, description, amount, type, isVerificationOff).enqueue(new PaymentCallback(result));
        return result;
    }

}
