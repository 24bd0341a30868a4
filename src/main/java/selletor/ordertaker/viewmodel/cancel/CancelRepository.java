package selletor.ordertaker.viewmodel.cancel;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.OrderItemListResponse;

public final class CancelRepository {
    public static final CancelRepository instance;

    private CancelRepository() {
    }

    public final MutableLiveData<OrderItemListResponse> cancelOrder(String url, String token, String id) {
        MutableLiveData<OrderItemListResponse> result = new MutableLiveData<>();
        // The service is built on each call from the given url and token.
        ApiService service = ApiClient.getClient(ApiConfig.create(url, token)).create(ApiService.class);
        service.deleteVariantValue(id).enqueue(new CancelCallback(result));
        return result;
    }

    static {
        instance = new CancelRepository();
    }
}
