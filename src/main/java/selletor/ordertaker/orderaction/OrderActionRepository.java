/*
 * Starts ApiService.downloadInvoice(orderId) on a client built from storeKey and token. It returns
 * a String holder that OrderActionCallback fills when the call ends, and the holder has no value
 * until then.
 */
package selletor.ordertaker.orderaction;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;

public final class OrderActionRepository {

    public static final OrderActionRepository INSTANCE = new OrderActionRepository();

    private OrderActionRepository() {
    }

    /**
     * Builds a fresh client on every call. token and orderId must be non-null, while storeKey is
     * passed through unchecked.
     */
    public final MutableLiveData<String> fetchOrderAction(String storeKey, String token, String orderId) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(orderId, "orderId");

        final MutableLiveData<String> output = new MutableLiveData<>();
        ApiService service = ApiClient
                .getClient(ApiConfig.getConfig(storeKey, token))
                .create(ApiService.class);

        Intrinsics.checkNotNullExpressionValue(service, "ApiClient.getClient(ApiC\u2026e(ApiService::class.java)");
        Call<String> call = service.downloadInvoice(orderId);
        call.enqueue(new OrderActionCallback(output));
        return output;
    }
}
