/*
 * Enqueues the ApiService deletePromoImage request for a given id and returns a LiveData that
 * OrderDetailCallback later sets to the response body on an HTTP 2xx, or to null otherwise.
 */
package selletor.ordertaker.orderdetail3;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

// Repository class
public final class OrderDetailRepository {
    public static final OrderDetailRepository instance = new OrderDetailRepository();

    private OrderDetailRepository() {
    }

    public final MutableLiveData<BaseResponse> fetchOrder(String storeKey, String token, String id) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");
        MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        ApiConfig apiConfig = ApiConfig.getConfig(storeKey, token);
        ApiService service = ApiClient.getClient(apiConfig).create(ApiService.class);
        // The call runs asynchronously, so the LiveData returned below is still empty when
        // fetchOrder returns.
        service.deletePromoImage(id)
                .enqueue(new OrderDetailCallback(liveData));
        return liveData;
    }
}
