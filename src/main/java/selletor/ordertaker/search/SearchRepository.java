package selletor.ordertaker.search;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.AmountSummaryListResponse;

public final class SearchRepository {
    public static final SearchRepository INSTANCE = new SearchRepository();

    private SearchRepository() {
    }

    /**
     * Returns an empty LiveData at once; SearchCallback fills it with the page, or with null on an
     * error status or failure. A new client is built per call from storeKey and token.
     */
    public final MutableLiveData<AmountSummaryListResponse> searchPage(String storeKey, String token, String search, String page, String isPagination) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(search, "search");
        Intrinsics.checkNotNullParameter(page, "page");
        Intrinsics.checkNotNullParameter(isPagination, "isPagination");
        MutableLiveData<AmountSummaryListResponse> liveData = new MutableLiveData<>();
        ApiService apiService = ApiClient.getClient(ApiConfig.create(storeKey, token)).create(ApiService.class);
        Intrinsics.checkNotNullExpressionValue(apiService, "ApiClient.getClient(ApiC\u2026e(ApiService::class.java)");
        apiService.getAllVariantsPaged(search, page, isPagination).enqueue(new SearchCallback(liveData));
        return liveData;
    }
}
