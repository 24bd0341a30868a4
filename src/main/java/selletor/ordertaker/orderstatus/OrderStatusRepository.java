/*
 * Sends an updateCustomerStatus request with an id and a status string, and returns a LiveData
 * that OrderStatusCallback later sets to the response body on an HTTP 2xx, or to null on any other
 * status or failure.
 */
package selletor.ordertaker.orderstatus;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class OrderStatusRepository {
    public static final OrderStatusRepository instance = new OrderStatusRepository();

    private OrderStatusRepository() {
    }

    /**
     * token, id and status must be non-null, or the check throws before any request is built;
     * storeKey is passed on unchecked.
     */
    public final MutableLiveData<BaseResponse> updateStatus(String storeKey, String token, String id, String status) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(status, "status");
        MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        // Config and client are built per call, so the storeKey and token passed in are always the
        // ones used.
        ApiConfig apiConfig = ApiConfig.getConfig(storeKey, token);
        ApiService service = ApiClient.getClient(apiConfig).create(ApiService.class);
        service.updateCustomerStatus(id, status)
                .enqueue(new OrderStatusCallback(liveData));
        return liveData;
    }

}
