/*
 * Starts one asynchronous BundleResponse request per call and at once returns a MutableLiveData
 * that the chosen callback fills later. The openAction flag picks one of two endpoints for the
 * same id, and each endpoint is paired with its own callback. Both callbacks write either the body
 * or null into the returned object.
 */
package selletor.ordertaker.orderaction2;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BundleResponse;

public final class OrderActionRepository {
    public static final OrderActionRepository instance = new OrderActionRepository();
    private OrderActionRepository() {}

    /**
     * Returns before the request ends, so the result holds no value until a callback runs.
     * storeKey is not null-checked here and goes to ApiConfig as given.
     */
    public final MutableLiveData<BundleResponse> fetchOrderAction(String storeKey, String token, String id, boolean openAction) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");

        final MutableLiveData<BundleResponse> result = new MutableLiveData<>();
        // A new client is built on every call from this storeKey and token.
        final ApiService apiService = ApiClient.getClient(ApiConfig.getConfig(storeKey, token))
            .create(ApiService.class);

        if (openAction) {
            apiService.getCategoryDetailOpen(id)
                .enqueue(new OrderActionFirstCallback(result));
        } else {
            apiService.getCategoryDetail(id)
                .enqueue(new OrderActionSecondCallback(result));
        }

        return result;
    }
}
