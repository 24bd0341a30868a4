package selletor.ordertaker.orderaction;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;

public final class OrderActionRepository {

    public static final OrderActionRepository INSTANCE = new OrderActionRepository();

    private OrderActionRepository() {
    }

    /**
     * The result is a plain String from downloadInvoice, not a BaseResponse. OrderActionCallback
     * passes it into output unchanged.
     */
    public final o<String> fetchOrderAction(String baseUrl, String token, String orderId) {
        g_2.e(token, "token");
        g_2.e(orderId, "orderId");

        final o<String> output = new o<>();
        Object serviceObject = ApiClient
                .getClient(ApiConfig.getConfig(baseUrl, token))
                .b(ApiService.class);

        g_2.d(serviceObject, "ApiClient.getClient(ApiC\u2026e(ApiService::class.java)");

        ApiService service = (ApiService) serviceObject;
        d_2<String> call = service.downloadInvoice(orderId);
        call.m(new OrderActionCallback(output));
        return output;
    }
}
