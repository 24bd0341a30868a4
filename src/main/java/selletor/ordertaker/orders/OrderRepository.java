/*
 * Builds a Retrofit service for the given store key and token, enqueues the order-list request and
 * returns the LiveData that OrderCallback will fill later. Every call creates its own LiveData, so
 * two calls in flight write to separate objects.
 */
package selletor.ordertaker.orders;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.QueriesResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Retrofit;

public final class OrderRepository {
    @NotNull
    public static final OrderRepository instance = new OrderRepository();

    private OrderRepository() {
    }

    @NotNull
    public final MutableLiveData<QueriesResponse> fetchOrders(@Nullable String storeKey, @NotNull String token, @NotNull String status, @NotNull String search, @NotNull String page) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(status, "status");
        Intrinsics.checkNotNullParameter(search, "search");
        Intrinsics.checkNotNullParameter(page, "page");
        MutableLiveData<QueriesResponse> result = new MutableLiveData();
        Retrofit retrofit = ApiClient.getClient(ApiConfig.getConfig(storeKey,token));
        ApiService apiService = retrofit.create(ApiService.class);
        // The arguments are passed by position, so their order must match the parameters of the
        // ApiService method.
        apiService.getSubowners(status, search, page).enqueue(new OrderCallback(result));
        return result;
    }
}
