package selletor.ordertaker.products;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.SearchResponse;

public final class ProductRepository {
    public static final ProductRepository INSTANCE = new ProductRepository();

    private ProductRepository() {
    }

    /**
     * Returns an empty LiveData at once, and ProductCallback fills it later. Builds a new client
     * per call from storeKey and token; search and page go through unchanged.
     */
    public final MutableLiveData<SearchResponse> searchProducts(String storeKey, String token, String search, String page) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(search, "search");
        Intrinsics.checkNotNullParameter(page, "page");
        MutableLiveData<SearchResponse> liveData = new MutableLiveData<>();
        ApiService apiService = ApiClient.getClient(ApiConfig.create(storeKey, token)).create(ApiService.class);
        Intrinsics.checkNotNullExpressionValue(apiService, "ApiClient.getClient(ApiC\u2026e(ApiService::class.java)");
        apiService.getAllBrands(search, page).enqueue(new ProductCallback(liveData));
        return liveData;
    }
}
