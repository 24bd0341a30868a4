/*
 * Starts an asynchronous request for one record by id and returns a LiveData that
 * OrderDetailCallback fills in later. A new Retrofit client and service proxy are built on each
 * call from storeKey and token.
 */
package selletor.ordertaker.orderdetail5;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Retrofit;

public final class OrderDetailRepository {
    @NotNull
    public static final OrderDetailRepository instance = new OrderDetailRepository();

    private OrderDetailRepository() {
    }

    @NotNull
    public final MutableLiveData<BaseResponse> fetchOrderDetail(@Nullable String storeKey, @NotNull String token, @NotNull String id) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");
        // This is returned before the response arrives, so its value stays unset until the
        // callback runs.
        MutableLiveData result = new MutableLiveData();
        Retrofit retrofit = ApiClient.getClient(ApiConfig.getConfig(storeKey,token));
        ApiService apiService = retrofit.create(ApiService.class);
        // Only the id goes to deleteGst; storeKey and token are used only to build the client
        // config above.
        apiService.deleteGst(id).enqueue(new OrderDetailCallback((MutableLiveData)result));
        return (MutableLiveData<BaseResponse>) result;
    }
}
