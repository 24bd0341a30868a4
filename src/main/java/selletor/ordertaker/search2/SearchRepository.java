/*
 * Sends a promotions search through getAllPromotions, using a client built for the given store key
 * and token. It returns a LiveData that SearchCallback later fills with the paged result or with
 * null.
 */
package selletor.ordertaker.search2;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.PagedItemListResponse;

public final class SearchRepository {
    public static final SearchRepository INSTANCE;

    static {
        INSTANCE = new SearchRepository();
    }

    private SearchRepository() {
        super();
    }

    /**
     * type, search, page and isPagination go to getAllPromotions unchanged, each as a string. The
     * client is built from storeKey and token on every call.
     */
    public final MutableLiveData<PagedItemListResponse> fetchResults(String storeKey, String token, String type, String search, String page, String isPagination, boolean paginationNonEmptyPage) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(search, "search");
        Intrinsics.checkNotNullParameter(page, "page");
        Intrinsics.checkNotNullParameter(isPagination, "isPagination");
        // A fresh LiveData is made for each call, so separate searches never share one holder and
        // each caller observes only its own request.
        MutableLiveData<PagedItemListResponse> liveData = new MutableLiveData<>();
        final ApiService api = ApiClient.getClient(ApiConfig.build(storeKey, token)).create(ApiService.class);
        Intrinsics.checkNotNullExpressionValue(api, "ApiClient.getClient(ApiC…e(ApiService::class.java)");
        final SearchCallback callback = new SearchCallback(liveData);
        // The call is enqueued, so this method returns at once with an empty LiveData. A later
        // null value means an error status or a failed request.
        api.getAllPromotions(type, search, page, isPagination).enqueue(callback);
        return liveData;
    }
}
