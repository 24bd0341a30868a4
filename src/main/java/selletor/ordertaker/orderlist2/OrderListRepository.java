/*
 * Enqueues the ApiService deleteGreetingsImage request, which takes no arguments, and returns a
 * LiveData that OrderListCallback fills with the body on an HTTP 2xx, or with null on any other
 * status or failure.
 */
package selletor.ordertaker.orderlist2;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class OrderListRepository {
    public static final OrderListRepository instance = new OrderListRepository();

    private OrderListRepository() {
    }

    public final MutableLiveData<BaseResponse> fetchOrders(String storeKey, String token) {
        Intrinsics.checkNotNullParameter(token, "token");
        MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        // Config and client are rebuilt per call from the given storeKey and token.
        ApiConfig apiConfig = ApiConfig.getConfig(storeKey, token);
        ApiService service = ApiClient.getClient(apiConfig).create(ApiService.class);
        service.deleteGreetingsImage()
                .enqueue(new OrderListCallback(liveData));
        // Returned before the request completes, so its value starts unset, and a null set later
        // means the request failed.
        return liveData;
    }

}
