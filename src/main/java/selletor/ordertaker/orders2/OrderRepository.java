/*
 * Singleton that fetches a wallet balance either for one customer or without a customer id, and
 * returns a LiveData holder for the reply. isCustomer picks both the endpoint and the callback;
 * both callbacks post the body on success and null otherwise, so the holder behaves the same on
 * either path.
 */
package selletor.ordertaker.orders2;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.StringResponse;

public final class OrderRepository {
    public static final OrderRepository instance = new OrderRepository();

    private OrderRepository() {
    }

    /**
     * A new client is built per call from storeKey and token; the holder is returned empty and
     * filled later by a callback.
     */
    public final MutableLiveData<StringResponse> fetch(String storeKey, String token, String customerId, boolean isCustomer) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(customerId, "customerId");
        MutableLiveData<StringResponse> liveData = new MutableLiveData<>();
        ApiService apiService = ApiClient.getClient(ApiConfig.buildConfig(storeKey, token)).create(ApiService.class);
        Intrinsics.checkNotNullExpressionValue(apiService, "ApiClient.getClient(ApiC…e(ApiService::class.java)");
        // With isCustomer false, customerId must still be non-null but is not sent.
        if (isCustomer) {
            apiService.getWalletBalanceForCustomer(customerId).enqueue(new OrderCallback(liveData));
        } else {
            apiService.getWalletBalance().enqueue(new OrderListCallback(liveData));
        }
        return liveData;
    }
}
