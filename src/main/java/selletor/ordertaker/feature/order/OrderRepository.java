package selletor.ordertaker.feature.order;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class OrderRepository {
    public static final OrderRepository INSTANCE = new OrderRepository();

    private OrderRepository() {
    }

    /**
     * Returns at once with an empty LiveData that OrderCallback fills when the request finishes.
     * Each call builds a new client from storeKey and token.
     */
    public final MutableLiveData<BaseResponse> fetchOrder(String storeKey, String token, String id) {
        MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();

        ApiService service = ApiClient.getClient(ApiConfig.create(storeKey, token)).create(ApiService.class);
        service.deleteRetailer(id).enqueue(new OrderCallback(liveData));

        return liveData;
    }
}
