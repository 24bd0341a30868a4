/*
 * Enqueues getVariant with id, search and page through a client built from storeKey and token. It
 * returns the holder that ItemSearchCallback fills when the response or failure arrives.
 */
package selletor.ordertaker.itemsearch;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.VariantResponse;

public final class ItemSearchRepository {

    public static final ItemSearchRepository instance =
            new ItemSearchRepository();

    private ItemSearchRepository() {
        super();
    }

    /**
     * token, id, search and page must be non-null, or the checks throw before any client is built.
     * page is passed as a string unchanged, so each page is a separate call with its own holder,
     * and the holder is empty when returned.
     */
    public final MutableLiveData<VariantResponse> fetchItemSearch(String storeKey, String token, String id, String search, String page) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(search, "search");
        Intrinsics.checkNotNullParameter(page, "page");

        final MutableLiveData<VariantResponse>
                result = new MutableLiveData<>();

        // Fetch Data through API
        ApiService api = ApiClient.getClient(ApiConfig.createConfig(storeKey, token))
                .create(ApiService.class);
        api.getVariant(id, search, page).enqueue
                (new ItemSearchCallback(result));

        return result;
    }
}
