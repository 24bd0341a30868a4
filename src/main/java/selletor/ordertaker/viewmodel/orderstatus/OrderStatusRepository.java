/*
 * Singleton with no fields whose updateStatus sends the new status for an id and hands back a
 * LiveData that OrderStatusCallback completes once the call finishes.
 */
package selletor.ordertaker.viewmodel.orderstatus;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class OrderStatusRepository {

    public static final OrderStatusRepository INSTANCE;

    static {
        INSTANCE = new OrderStatusRepository();
    }

    private OrderStatusRepository() {
    }

    public final MutableLiveData<BaseResponse> updateStatus(String storeKey, String token, String id, String status) {
        MutableLiveData<BaseResponse> result = new MutableLiveData<>();
        // Built on every call, so a changed storeKey or token applies to the next request.
        ApiService apiService = ApiClient.getClient(ApiConfig.getConfig(storeKey, token)).create(ApiService.class);
        // Enqueues ApiService.updateOfferStatus asynchronously; the LiveData returned next is
        // still empty and gets one value, possibly null, later.
        apiService.updateOfferStatus(id, status).enqueue(new OrderStatusCallback(result));
        return result;
    }

}
