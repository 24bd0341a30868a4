/*
 * Starts an asynchronous fetch of one page of a category's entries and returns a holder that a
 * Retrofit callback fills later. The open flag picks both the service call and the callback class.
 * Both callbacks set the reply body on success and null otherwise, so observers see null for every
 * kind of failure.
 */
package selletor.ordertaker.catalog;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.PagedEntryResponse;

public final class CatalogRepository {
    /**
     * The constructor is private, so this is the only instance.
     */
    public static final CatalogRepository INSTANCE = new CatalogRepository();

    private CatalogRepository() {
    }

    /**
     * A new client is built from storeKey and token on every call. The object returned here is the
     * same one handed to the chosen callback.
     */
    public final MutableLiveData<PagedEntryResponse> fetchPage(String storeKey, String token, String category,
                                                 String page, boolean open) {
        // token, category and page must be non-null or this throws before any request is built;
        // storeKey is not checked.
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(category, "category");
        Intrinsics.checkNotNullParameter(page, "page");

        // Has no value when returned; observers get one only when the callback runs.
        MutableLiveData<PagedEntryResponse> result = new MutableLiveData<>();

        ApiService apiService = ApiClient.getClient(ApiConfig.create(storeKey, token))
                .create(ApiService.class);

        if (open) {
            apiService.getSubcategoriesOpen(category, page)
                    .enqueue(new PageCallback(result));
        } else {
            apiService.getSubcategories(category, page)
                    .enqueue(new CategoryCallback(result));
        }

        return result;
    }
}
