/*
 * Runs a paged search through getStateData using a client built from storeKey and token. It
 * returns the holder that SearchCallback fills when the call completes.
 */
package selletor.ordertaker.searchitems;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.DetailResponse;

public final class SearchRepository {

    public static final SearchRepository instance =
            new SearchRepository();

    private SearchRepository() {
        super();
    }

    /**
     * token, search and page must be non-null, and storeKey is not checked. The holder is empty
     * when returned and gets one value after the request completes.
     */
    public final MutableLiveData<DetailResponse> fetchSearch(String storeKey, String token, String search, String page) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(search, "search");
        Intrinsics.checkNotNullParameter(page, "page");

        final MutableLiveData<DetailResponse>
                result = new MutableLiveData<>();

        // Fetch Data through API
        ApiService api = ApiClient.getClient(ApiConfig.createConfig(storeKey, token))
                .create(ApiService.class);
        api.getStateData(search, page).enqueue
                (new SearchCallback(result));

        return result;
    }
}
