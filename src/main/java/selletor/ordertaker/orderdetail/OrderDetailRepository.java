/*
 * Sends one request keyed by an id and returns a LiveData that OrderDetailCallback later sets to
 * the body, or to null on error or failure.
 */
package selletor.ordertaker.orderdetail;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

/**
 * Repository for order detail
 */
public final class OrderDetailRepository {
    public static final OrderDetailRepository INSTANCE = new OrderDetailRepository();

    private OrderDetailRepository() {
    }

    public final MutableLiveData<BaseResponse> fetchOrderDetail(String storeKey, String token, String id) {
        final MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        ApiService apiService = ApiClient
                .getClient(ApiConfig.build(storeKey, token))
                .create(ApiService.class);
        // The call enqueued is the service's deleteAlternateImage with the id. The LiveData is
        // returned before that call completes.
        apiService.deleteAlternateImage(id).enqueue(new OrderDetailCallback(liveData));
        return liveData;
    }
}
