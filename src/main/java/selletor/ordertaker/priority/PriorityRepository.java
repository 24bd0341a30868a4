/*
 * Sends a priority value for an id through the service's updateStockPriority call. Returns a
 * LiveData that PriorityCallback sets to the response body, or to null on an error status or
 * failure.
 */
package selletor.ordertaker.priority;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

/**
 * Repository for priority
 */
public final class PriorityRepository {

    public static final PriorityRepository INSTANCE = new PriorityRepository();

    private PriorityRepository() {
    }

    public final MutableLiveData<BaseResponse> updatePriority(String storeKey, String token, String id, String priority) {
        // Each request gets a new LiveData, returned before the call ends. It receives one value
        // when Retrofit calls back.
        final MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        ApiService apiService = ApiClient
                .getClient(ApiConfig.build(storeKey, token))
                .create(ApiService.class);
        apiService
                .updateStockPriority(id, priority)
                .enqueue(new PriorityCallback(liveData));
        return liveData;
    }
}
