package selletor.ordertaker.payment;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class PaymentRepository {

    public static final PaymentRepository INSTANCE = new PaymentRepository();

    private PaymentRepository() {
        // private constructor
    }

    /**
     * Returns at once with an empty LiveData. The callback fills it once the enqueued request
     * finishes.
     */
    public final MutableLiveData<BaseResponse> charge(String baseUrl, String token, String customerId, String description, String amount) {
        MutableLiveData<BaseResponse> result = new MutableLiveData<>();

        // build the API service for the given base URL and token
        ApiService apiService = ApiClient.getClient(ApiConfig.build(baseUrl, token)).create(ApiService.class);

        // An empty customerId picks the plain adjustment call, and any other value goes to the
        // vendor call. A null customerId throws here.
        if (customerId.length() == 0) {
            apiService.addNewAdjustment(description, amount)
                    .enqueue(new ChargeCallback(result));
        }
        else {
            apiService.addNewAdjustmentVendor(customerId, description, amount)
                    .enqueue(new ChargeCallbackAlt(result));
        }

        return result;
    }
}
