/*
 * Runs a product search against the API and returns a LiveData that ResultCallback fills with the
 * ItemListResponse2 reply, or with null. ProductSearchViewModel.search is the caller.
 */
package selletor.ordertaker.viewmodel.productsearch;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.ItemListResponse2;

public final class ProductSearchRepository {

    public static final ProductSearchRepository instance = new ProductSearchRepository();

    private ProductSearchRepository() {
    }

    /**
     * Returns immediately with an empty LiveData; token, search and isProduct must be non-null or
     * the checks throw.
     */
    public final MutableLiveData<ItemListResponse2> searchProducts(String storeKey, String token, String search, String isProduct) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(search, "search");
        Intrinsics.checkNotNullParameter(isProduct, "isProduct");

        MutableLiveData<ItemListResponse2> liveData = new MutableLiveData<>();
        ApiService apiService = ApiClient.getClient(ApiConfig.build(storeKey, token)).create(ApiService.class);
        // search and isProduct go to ApiService.search unchanged; isProduct is a String, so its
        // accepted values are not checked here.
        apiService.search(search, isProduct).enqueue(new ResultCallback(liveData));

        return liveData;
    }
}
