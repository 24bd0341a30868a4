package selletor.ordertaker.orderdetail7;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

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
     * without the Intrinsics.checkNotNullParameter check that token and id get.
     */
    public final MutableLiveData<BaseResponse> fetchOrder(String userAdmin, String token, String id) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");
        MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        ApiService service = ApiClient.getClient(ApiConfig.build(userAdmin, token)).create(ApiService.class);
        Intrinsics.checkNotNullExpressionValue(service, "ApiClient.getClient(ApiC\u2026e(ApiService::class.java)");
        service.deleteOffer(id).enqueue(new OrderCallback(liveData));
        return liveData;
    }
}
