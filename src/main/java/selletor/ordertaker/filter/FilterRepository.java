/*
 * Queues a request for a SummaryResponse using type, search, isPagination and page, and returns at
 * once a LiveData that FilterCallback fills when the reply or failure arrives. The returned holder
 * is empty until then.
 */
package selletor.ordertaker.filter;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Callback;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.SummaryResponse;

public final  class FilterRepository {

    public static final FilterRepository INSTANCE = new FilterRepository();

    private FilterRepository() {}

    public final MutableLiveData<SummaryResponse> filter(String storeKey,
                                           String token,
                                           String type,
                                           String search,
                                           String isPagination,
                                           String page) {

        // storeKey is not checked here and goes straight to ApiConfig.buildConfig. The other five
        // must be non-null, or the method throws before any request is made.
        Intrinsics.checkNotNullParameter(token,"token");
        Intrinsics.checkNotNullParameter(type,"type");
        Intrinsics.checkNotNullParameter(search,"search");
        Intrinsics.checkNotNullParameter(isPagination,"isPagination");
        Intrinsics.checkNotNullParameter(page,"page");

        MutableLiveData<SummaryResponse> result = new MutableLiveData<>();

        // A new client is built on every call from storeKey and token.
        ApiService apiService = ApiClient.getClient(ApiConfig.buildConfig(storeKey,token)).create(ApiService.class);
        Callback<SummaryResponse> callback = new FilterCallback(result);

        // enqueue runs asynchronously, so the return below happens before any value is set.
        apiService.getAllPromotionsList(type,search,isPagination,page).enqueue(callback);

        return result;
    }
}
