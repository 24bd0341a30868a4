/*
 * Builds an API client for each call from the store key and token, and enqueues a
 * deleteExtraCharges request for one adjustment id. It hands back a LiveData that the matching
 * AdjustmentCallback fills once the request completes.
 */
package selletor.ordertaker.adjustments;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

/**
 * Stateless singleton. The client comes from the storeKey and token passed on each call.
 */
public final class AdjustmentRepository {
    public static final AdjustmentRepository INSTANCE;

    static {
        INSTANCE = new AdjustmentRepository();
    }

    private AdjustmentRepository() {
        super();
    }

    /**
     * Returns before the request finishes, so the LiveData holds no value until the callback sets
     * the body or null. storeKey is not null-checked here, unlike token and adjustmentId.
     */
    public final MutableLiveData<BaseResponse> fetchAdjustment(String storeKey, String token, String adjustmentId) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(adjustmentId, "adjustmentId");
        MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        final ApiService api = ApiClient.getClient(ApiConfig.build(storeKey, token)).create(ApiService.class);
        Intrinsics.checkNotNullExpressionValue(api, "ApiClient.getClient(ApiC…e(ApiService::class.java)");
        final AdjustmentCallback callback = new AdjustmentCallback(liveData);
        api.deleteExtraCharges(adjustmentId).enqueue(callback);
        return liveData;
    }
}
