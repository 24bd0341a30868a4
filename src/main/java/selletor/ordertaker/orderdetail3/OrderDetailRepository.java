package selletor.ordertaker.orderdetail3;

import androidx.lifecycle.o;

import g.x.b.g_2;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

// Repository class
public final class OrderDetailRepository {
    public static final OrderDetailRepository instance = new OrderDetailRepository();

    private OrderDetailRepository() {
    }

    /**
     * Builds a fresh result holder per call. Only the callback writes to it, so it is empty when
     * returned.
     */
    public final o<BaseResponse> fetchOrder(String baseUrl, String token, String id) {
        g_2.e(token, "token");
        g_2.e(id, "id");
        o<BaseResponse> liveData = new o<>();
        // Config and client are rebuilt on every call, so a new token applies at once.
        ApiConfig apiConfig = ApiConfig.getConfig(baseUrl, token);
        ApiService service = ApiClient.getClient(apiConfig).b(ApiService.class);
        service.deletePromoImage(id)
                .m(new OrderDetailCallback(liveData));
        return liveData;
    }
}
