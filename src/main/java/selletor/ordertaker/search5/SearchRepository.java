/*
 * Queues a request for ReportDataResponse data by category, search text and page, and returns at
 * once a LiveData that SearchCallback fills later.
 */
package selletor.ordertaker.search5;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Callback;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.ReportDataResponse;

public final class SearchRepository {

    public static final SearchRepository INSTANCE = new SearchRepository();

    private SearchRepository() {}

    public final MutableLiveData<ReportDataResponse> search(String storeKey,String token,String category,String search,String page) {

        // page is passed on as a String, unchanged. storeKey has no null check and reaches
        // ApiConfig.buildConfig as given.
        Intrinsics.checkNotNullParameter(token,"token");
        Intrinsics.checkNotNullParameter(category,"category");
        Intrinsics.checkNotNullParameter(search,"search");
        Intrinsics.checkNotNullParameter(page,"page");

        MutableLiveData<ReportDataResponse> result = new MutableLiveData<>();

        // The client is built per call from storeKey and token.
        ApiService apiService = ApiClient.getClient(ApiConfig.buildConfig(storeKey,token)).create(ApiService.class);
        Callback<ReportDataResponse> callback = new SearchCallback(result);

        // enqueue does not block, so the result returned below is still empty. Observers get the
        // value or null later.
        apiService.getAllCategoryGroups(category,search,page).enqueue(callback);

        return result;
    }
}
