/*
 * Sends one request for a given id and publishes the OrderItemListResponse reply through a
 * LiveData that ResultCallback fills later. The service method enqueued is deleteVariant(id).
 * OrderDetailViewModel.load is the caller.
 */
package selletor.ordertaker.viewmodel.orderdetail;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.OrderItemListResponse;

public final class OrderDetailRepository {

    public static final OrderDetailRepository instance = new OrderDetailRepository();

    private OrderDetailRepository() {
    }

    /**
     * Returns the LiveData before the request completes; token and id must be non-null, and
     * storeKey is passed on unchecked.
     */
    public final MutableLiveData<OrderItemListResponse> fetchOrderDetail(String storeKey, String token, String id) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");

        MutableLiveData<OrderItemListResponse> liveData = new MutableLiveData<>();
        // A new client and service are built on every call from the storeKey and token given.
        ApiService apiService = ApiClient.getClient(ApiConfig.build(storeKey, token)).create(ApiService.class);
        apiService.deleteVariant(id).enqueue(new ResultCallback(liveData));

        return liveData;
    }
}
