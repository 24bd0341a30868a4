package selletor.ordertaker.orderfetch;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class OrderFetchRepository {

    public static final OrderFetchRepository INSTANCE = new OrderFetchRepository();

    private OrderFetchRepository() {
    }

    /**
     * Builds a fresh client per call and sends service.deleteStock with id. The returned holder is
     * written by OrderFetchCallback.
     */
    public final o<BaseResponse> fetchOrder(String baseUrl, String token, String id) {
        g_2.e(token, "token");
        g_2.e(id, "id");

        final o<BaseResponse> output = new o<>();
        Object serviceObject = ApiClient
                .getClient(ApiConfig.getConfig(baseUrl, token))
                .b(ApiService.class);

        g_2.d(serviceObject, "ApiClient.getClient(ApiC\u2026e(ApiService::class.java)");

        ApiService service = (ApiService) serviceObject;
        d_2<BaseResponse> call = service.deleteStock(id);
        call.m(new OrderFetchCallback(output));
        return output;
    }
}
