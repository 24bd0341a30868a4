package selletor.ordertaker.viewmodel.adjustment;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class AdjustmentRepository {
    public static final AdjustmentRepository instance;

    private AdjustmentRepository() {
    }

    public final MutableLiveData<BaseResponse> updateStatus(String url, String token, String adjustmentId, String status) {
        MutableLiveData<BaseResponse> result = new MutableLiveData<>();
        // The service is obtained on each call from the given url and token, so consecutive calls
        // may target different servers or users.
        ApiService service = ApiClient.getClient(ApiConfig.create(url, token)).create(ApiService.class);
        service.updateExtraCharges(adjustmentId, status).enqueue(new AdjustmentCallback(result));
        return result;
    }

    static {
        instance = new AdjustmentRepository();
    }
}
