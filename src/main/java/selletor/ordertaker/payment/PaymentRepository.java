package selletor.ordertaker.payment;

import androidx.lifecycle.MutableLiveData;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.utils.AppUtils;

public final class PaymentRepository {

    public static final PaymentRepository INSTANCE = new PaymentRepository();

    private PaymentRepository() {
        // private constructor
    }

    /**
     * Returns at once with an empty LiveData. The callback fills it once the enqueued request
     * finishes.
     */
    public final MutableLiveData<BaseResponse> charge(String storeKey, String token, String customerId, String description, String amount) {
        MutableLiveData<BaseResponse> result = new MutableLiveData<>();

        // build the API service for the given base URL and token
        ApiService apiService = ApiClient.getClient(ApiConfig.build(storeKey, token)).create(ApiService.class);

        // An empty customerId picks the plain adjustment call, and any other value goes to the
        // vendor call. A null customerId (a customer paying the store) counts as empty.
        if (customerId == null || customerId.length() == 0) {
            apiService.addNewAdjustment(description, amount)
                    .enqueue(new ChargeCallback(result));
        }
        else {
            apiService.addNewAdjustmentVendor(customerId, description, amount)
                    .enqueue(new ChargeCallbackAlt(result));
        }

        return result;
    }

    /**
     * The same payment with a picture of it as the "image" part; without a picture it is the call
     * above.
     */
    public final MutableLiveData<BaseResponse> charge(String storeKey, String token, String customerId, String description, String amount, File image) {
        if (image == null) {
            return charge(storeKey, token, customerId, description, amount);
        }
        MutableLiveData<BaseResponse> result = new MutableLiveData<>();
        ApiService apiService = ApiClient.getClient(ApiConfig.build(storeKey, token)).create(ApiService.class);
        RequestBody imageBody = RequestBody.Companion.create(MediaType.Companion.parse("multipart/form-data"), image);
        MultipartBody.Part part = MultipartBody.Part.Companion.createFormData("image", image.getName(), imageBody);
        if (customerId == null || customerId.length() == 0) {
            apiService.addNewAdjustmentMultipart(AppUtils.toPlainTextBody(description), AppUtils.toPlainTextBody(amount), part)
                    .enqueue(new ChargeCallback(result));
        } else {
            apiService.addNewAdjustmentVendorMultipart(AppUtils.toPlainTextBody(customerId), AppUtils.toPlainTextBody(description), AppUtils.toPlainTextBody(amount), part)
                    .enqueue(new ChargeCallbackAlt(result));
        }
        return result;
    }
}
