/*
 * Sends a payment's order id, payment id and signature to verifyPaymentOnline and returns a
 * LiveData that PaymentCallback fills with the VendorResponse or null. Each request builds its
 * ApiService from the store id and token.
 */
package selletor.ordertaker.payment2;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.VendorResponse;

public final class PaymentRepository {

    private PaymentRepository() {
    }

    public static final PaymentRepository instance = new PaymentRepository();

    /**
     * Returns the LiveData at once; the verification result lands in it when the enqueued call
     * completes.
     */
    public MutableLiveData<VendorResponse> requestPayment(String storeId, String token,
                                                          String storeOrderId, String razorpayOrderId, String razorpayPaymentId, String razorpaySignature) {
        MutableLiveData<VendorResponse> liveData = new MutableLiveData<>();
        ApiService service = ApiClient.getClient(ApiConfig.createConfig(storeId, token)).create(ApiService.class);
        service.verifyPaymentOnline(razorpayOrderId, razorpayPaymentId, razorpaySignature).enqueue(new PaymentCallback(liveData));
        return liveData;
    }

}
