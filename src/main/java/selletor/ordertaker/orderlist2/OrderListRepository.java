package selletor.ordertaker.orderlist2;

import androidx.lifecycle.o;

import g.x.b.g_2;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class OrderListRepository {
    public static final OrderListRepository instance = new OrderListRepository();

    private OrderListRepository() {
    }

    public final o<BaseResponse> fetchOrders(String baseUrl, String token) {
        g_2.e(token, "token");
        // A fresh holder per call, returned empty. Only OrderListCallback fills it.
        o<BaseResponse> liveData = new o<>();
        // Config and client are rebuilt per call from the given baseUrl and token.
        ApiConfig apiConfig = ApiConfig.getConfig(baseUrl, token);
        ApiService service = ApiClient.getClient(apiConfig).b(ApiService.class);
        service.getOrders()
                .m(new OrderListCallback(liveData));
        return liveData;
    }

}
