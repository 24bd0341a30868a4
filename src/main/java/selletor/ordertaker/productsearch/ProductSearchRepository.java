/*
 * Builds an ApiService from userAdmin and token, enqueues one product query picked by two flags,
 * and returns a new MutableLiveData at once. The matching callback fills that holder later. Every
 * branch sends the same eleven query strings in the same order, and only the endpoint and callback
 * class differ. Each call makes a new holder, so callers must observe the one it returns.
 */
package selletor.ordertaker.productsearch;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.OptionsResponse;

public final class ProductSearchRepository {
    /**
     * This is the only instance, because the private constructor blocks any other.
     */
    public static final ProductSearchRepository INSTANCE = new ProductSearchRepository();

    private ProductSearchRepository() {
    }

    public final MutableLiveData<OptionsResponse> fetchProducts(String userAdmin, String token, String category, String search, String sortBy, String orderBy, String filter, String brand, String startPrice, String endPrice, String favorite, String recent, String page, boolean primaryEndpoints, boolean alternateEndpoint) {
        // userAdmin alone skips these checks and goes straight into ApiConfig.build. Any of the
        // twelve checked strings being null throws before a request is built.
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(category, "category");
        Intrinsics.checkNotNullParameter(search, "search");
        Intrinsics.checkNotNullParameter(sortBy, "sortBy");
        Intrinsics.checkNotNullParameter(orderBy, "orderBy");
        Intrinsics.checkNotNullParameter(filter, "filter");
        Intrinsics.checkNotNullParameter(brand, "brand");
        Intrinsics.checkNotNullParameter(startPrice, "startPrice");
        Intrinsics.checkNotNullParameter(endPrice, "endPrice");
        Intrinsics.checkNotNullParameter(favorite, "favorite");
        Intrinsics.checkNotNullParameter(recent, "recent");
        Intrinsics.checkNotNullParameter(page, "page");
        // The holder is created before enqueueing so that the callback and the caller share it. It
        // has no value until a callback sets one.
        MutableLiveData<OptionsResponse> liveData = new MutableLiveData<>();
        ApiService apiService = ApiClient.getClient(ApiConfig.build(userAdmin, token)).create(ApiService.class);
        Intrinsics.checkNotNullExpressionValue(apiService, "ApiClient.getClient(ApiC\u2026e(ApiService::class.java)");
        // The two flags pick one of four endpoints taking the same query parameters
        if (primaryEndpoints) {
            // primaryEndpoints true with alternateEndpoint false reaches getProductOpen and
            // ProductOpenCallback. false with true reaches getProductsBasedOnPromo and
            // PromoProductsCallback. Both false reach getProduct.
            if (alternateEndpoint) {
                apiService.getProducts(category, search, sortBy, orderBy, filter, brand, startPrice, endPrice, favorite, recent, page).enqueue(new ProductsCallback(liveData));
            } else {
                apiService.getProductOpen(category, search, sortBy, orderBy, filter, brand, startPrice, endPrice, favorite, recent, page).enqueue(new ProductOpenCallback(liveData));
            }
        } else if (alternateEndpoint) {
            apiService.getProductsBasedOnPromo(category, search, sortBy, orderBy, filter, brand, startPrice, endPrice, favorite, recent, page).enqueue(new PromoProductsCallback(liveData));
        } else {
            apiService.getProduct(category, search, sortBy, orderBy, filter, brand, startPrice, endPrice, favorite, recent, page).enqueue(new ProductCallback(liveData));
        }
        // This returns before the request completes, so the holder is still unset here.
        return liveData;
    }
}
