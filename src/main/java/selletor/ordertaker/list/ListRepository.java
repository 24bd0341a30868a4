/*
 * Starts the list request asynchronously and returns a LiveData that ListCallback fills later; the
 * single instance holds no state between calls.
 */
package selletor.ordertaker.list;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.ItemsResponse;

public final class ListRepository {

    public static final ListRepository instance = new ListRepository();

    private ListRepository() {
    }

    /**
     * A fresh service is built from storeKey and token on every call, so a changed token applies to
     * the next fetch.
     */
    public final MutableLiveData<ItemsResponse> fetchList(String storeKey, String token, String search, String page, String isPagination) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(search, "search");
        Intrinsics.checkNotNullParameter(page, "page");
        Intrinsics.checkNotNullParameter(isPagination, "isPagination");
        // A new object per call, so overlapping fetches never write into each other's result.
        MutableLiveData<ItemsResponse> result = new MutableLiveData<>();
        ApiService service = ApiClient.getClient(ApiConfig.build(storeKey, token)).create(ApiService.class);
        // enqueue returns at once, so the LiveData is returned empty and later receives the body
        // or null.
        service.listGstRates(search, page, isPagination).enqueue(new ListCallback(result));
        return result;
    }

}
