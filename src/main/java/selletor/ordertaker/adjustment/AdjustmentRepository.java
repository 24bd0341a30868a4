/*
 * Sends an adjustment approval request and returns a LiveData that AdjustmentCallback fills when
 * the call completes. Each request builds a new ApiService from a config made from the store id
 * and token.
 */
package selletor.ordertaker.adjustment;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class AdjustmentRepository {

    private AdjustmentRepository() {
    }

    public static final AdjustmentRepository instance = new AdjustmentRepository();

    /**
     * Returns at once with an empty LiveData; the enqueued call runs asynchronously and later sets
     * the body, or null on any error.
     */
    public MutableLiveData<BaseResponse> requestAdjustment(String storeId, String token, String adjustmentId, String status) {
        MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        ApiService service = ApiClient.getClient(ApiConfig.createConfig(storeId, token)).create(ApiService.class);
        service.approveNewAdjustment(adjustmentId, status).enqueue(new AdjustmentCallback(liveData));
        return liveData;
    }

}
