package selletor.ordertaker.orderstatus;

import androidx.lifecycle.o;

import g.x.b.g_2;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class OrderStatusRepository {
    public static final OrderStatusRepository instance = new OrderStatusRepository();

    private OrderStatusRepository() {
    }

    /**
     * Returns an empty holder. OrderStatusCallback later posts the result or null.
     */
    public final o<BaseResponse> updateStatus(String baseUrl, String token, String id, String status) {
        g_2.e(token, "token");
        g_2.e(id, "id");
        g_2.e(status, "status");
        o<BaseResponse> liveData = new o<>();
        // Config and client are built per call, so the baseUrl and token passed in are always the
        // ones used.
        ApiConfig apiConfig = ApiConfig.getConfig(baseUrl, token);
        ApiService service = ApiClient.getClient(apiConfig).b(ApiService.class);
        service.updateCustomerStatus(id, status)
                .m(new OrderStatusCallback(liveData));
        return liveData;
    }

}
