/*
 * Queues one asynchronous BaseResponse request for the given id and returns at once a
 * MutableLiveData. OrderDetailCallback fills it when the call ends, with the body on success or
 * null otherwise.
 */
package selletor.ordertaker.orderdetail2;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class OrderDetailRepository {
    public static final OrderDetailRepository instance = new OrderDetailRepository();
    private OrderDetailRepository() {}

    /**
     * token and id are checked against null before any client is built. storeKey is passed through
     * unchecked, and the returned object stays empty until the callback runs.
     */
    public final MutableLiveData<BaseResponse> fetchOrderDetail(String storeKey, String token, String id) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");

        final MutableLiveData<BaseResponse> result = new MutableLiveData<>();
        // A new client is built on every call from this storeKey and token.
        final ApiService apiService = ApiClient.getClient(ApiConfig.getConfig(storeKey, token))
            .create(ApiService.class);

        apiService
            .deleteDemoRequest(id)
            .enqueue(new OrderDetailCallback(result));

        return result;
    }
}
