package selletor.ordertaker.orderdetail7;

import androidx.lifecycle.o;

import g.x.b.g_2;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class OrderRepository {
    public static final OrderRepository INSTANCE = new OrderRepository();

    private OrderRepository() {
    }

    /**
     * Returns an empty holder at once, and the callback fills it later. userAdmin is passed on
     * without the g_2.e check that token and id get.
     */
    public final o<BaseResponse> fetchOrder(String userAdmin, String token, String id) {
        g_2.e(token, "token");
        g_2.e(id, "id");
        o<BaseResponse> liveData = new o<>();
        Object service = ApiClient.getClient(ApiConfig.build(userAdmin, token)).b(ApiService.class);
        g_2.d(service, "ApiClient.getClient(ApiC\u2026e(ApiService::class.java)");
        ((ApiService) service).deleteOffer(id).m(new OrderCallback(liveData));
        return liveData;
    }
}
