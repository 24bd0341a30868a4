package selletor.ordertaker.customers;

import androidx.lifecycle.o;

import g.x.b.g_2;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class CustomerRepository {
    public static final CustomerRepository instance = new CustomerRepository();

    private CustomerRepository() {
    }

    /**
     * Builds a fresh client from baseUrl and token on every call and returns the holder at once;
     * it stays empty until CustomerCallback posts into it.
     */
    public final o<BaseResponse> fetch(String baseUrl, String token, String id, String name) {
        g_2.e(token, "token");
        g_2.e(id, "id");
        g_2.e(name, "name");
        o<BaseResponse> liveData = new o<>();
        Object service = ApiClient.getClient(ApiConfig.buildConfig(baseUrl, token)).createService(ApiService.class);
        g_2.d(service, "ApiClient.getClient(ApiC…e(ApiService::class.java)");
        ((ApiService) service).copyProduct(id, name).m(new CustomerCallback(liveData));
        return liveData;
    }
}
