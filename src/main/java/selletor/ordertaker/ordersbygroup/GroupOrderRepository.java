/*
 * Fetches a page of records for one group and search text. It builds a Retrofit service from
 * storeKey and token, enqueues getAllCategoryGroupFields with GroupOrderCallback, and returns the
 * LiveData that the callback later fills with a RecordsResponse or null.
 */
package selletor.ordertaker.ordersbygroup;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.RecordsResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Retrofit;

public final class GroupOrderRepository {
    @NotNull
    public static final GroupOrderRepository instance = new GroupOrderRepository();

    private GroupOrderRepository() {
    }

    @NotNull
    public final MutableLiveData<RecordsResponse> fetchGroupOrders(@Nullable String storeKey, @NotNull String token, @NotNull String group, @NotNull String search, @NotNull String page) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(group, "group");
        Intrinsics.checkNotNullParameter(search, "search");
        Intrinsics.checkNotNullParameter(page, "page");
        // This object is declared with a raw type and cast back on return; the callback writes
        // into this very object.
        MutableLiveData result = new MutableLiveData();
        Retrofit retrofit = ApiClient.getClient(ApiConfig.getConfig(storeKey,token));
        ApiService apiService = retrofit.create(ApiService.class);
        // group, search and page are passed by position, so their order must match the parameters
        // of the ApiService method.
        apiService.getAllCategoryGroupFields(group, search, page).enqueue(new GroupOrderCallback((MutableLiveData)result));
        return (MutableLiveData<RecordsResponse>) result;
    }
}
