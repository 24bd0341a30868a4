/*
 * Sends ApiService.deleteStock(id) on a client built per call from storeKey and token. It returns
 * a holder that OrderFetchCallback fills later, so fetchOrder never blocks on the network.
 */
package selletor.ordertaker.orderfetch;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class OrderFetchRepository {

    /**
     * This is the shared instance. It keeps no fields, so each call stands alone.
     */
    public static final OrderFetchRepository INSTANCE = new OrderFetchRepository();

    private OrderFetchRepository() {
    }

    public final MutableLiveData<BaseResponse> fetchOrder(String storeKey, String token, String id) {
        Intrinsics.checkNotNullParameter(token, "token");
        // A null token or id throws before any request is made. storeKey is not checked.
        Intrinsics.checkNotNullParameter(id, "id");

        final MutableLiveData<BaseResponse> output = new MutableLiveData<>();
        ApiService service = ApiClient
                .getClient(ApiConfig.getConfig(storeKey, token))
                .create(ApiService.class);

        Intrinsics.checkNotNullExpressionValue(service, "ApiClient.getClient(ApiC\u2026e(ApiService::class.java)");
        Call<BaseResponse> call = service.deleteStock(id);
        call.enqueue(new OrderFetchCallback(output));
        return output;
    }
}
