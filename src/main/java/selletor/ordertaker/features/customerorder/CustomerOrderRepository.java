/*
 * fetchCustomerOrder sends an addOfferForCustomer request with id and customerId and returns a new
 * LiveData that CustomerOrderCallback later sets to the body or to null. Every call enqueues its
 * own request, so two calls yield two independent LiveData objects, each set once when its request
 * ends.
 */
package selletor.ordertaker.features.customerorder;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

import retrofit2.Callback;

/**
 * Stateless singleton; no client is cached, so each call builds a service for the given storeKey
 * and token.
 */
public final class CustomerOrderRepository {
    public static final CustomerOrderRepository instance = new CustomerOrderRepository();

    public final MutableLiveData<BaseResponse> fetchCustomerOrder(String storeKey, String token, String id, String customerId) {
        // token, id and customerId must be non-null or this throws before any request is built;
        // storeKey goes unchecked.
        Intrinsics.checkParameterIsNotNull(token, "token");
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(customerId, "customerId");
        MutableLiveData liveData = new MutableLiveData();
        ApiService service = ApiClient.getClient(ApiConfig.create(storeKey, token)).create(ApiService.class);
        Intrinsics.checkExpressionValueIsNotNull(service, "ApiClient.getClient(ApiC…e(ApiService::class.java)");
        retrofit2.Call call = service.addOfferForCustomer(id, customerId);
        Callback callback = (Callback) (new CustomerOrderCallback(liveData));
        call.enqueue(callback);
        // The LiveData comes back empty; observers get a value only after the request completes.
        return liveData;
    }

    private CustomerOrderRepository() {
    }
}
