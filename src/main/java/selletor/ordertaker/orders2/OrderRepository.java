package selletor.ordertaker.orders2;

import androidx.lifecycle.o;

import g.x.b.g_2;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.StringResponse;

public final class OrderRepository {
    public static final OrderRepository instance = new OrderRepository();

    private OrderRepository() {
    }

    /**
     * A new client is built per call from baseUrl and token; the holder is returned empty and
     * filled later by a callback.
     */
    public final o<StringResponse> fetch(String baseUrl, String token, String customerId, boolean isCustomer) {
        g_2.e(token, "token");
        g_2.e(customerId, "customerId");
        o<StringResponse> liveData = new o<>();
        Object service = ApiClient.getClient(ApiConfig.buildConfig(baseUrl, token)).createService(ApiService.class);
        g_2.d(service, "ApiClient.getClient(ApiC…e(ApiService::class.java)");
        ApiService apiService = (ApiService) service;
        // With isCustomer the customerId is sent and OrderCallback handles the reply; otherwise
        // customerId goes unused and OrderListCallback handles it.
        if (isCustomer) {
            apiService.getWalletBalanceForCustomer(customerId).m(new OrderCallback(liveData));
        } else {
            apiService.getWalletBalance().m(new OrderListCallback(liveData));
        }
        return liveData;
    }
}
