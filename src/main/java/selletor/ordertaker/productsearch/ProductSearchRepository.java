package selletor.ordertaker.productsearch;

import androidx.lifecycle.o;

import g.x.b.g_2;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.OptionsResponse;

public final class ProductSearchRepository {
    public static final ProductSearchRepository INSTANCE = new ProductSearchRepository();

    private ProductSearchRepository() {
    }

    /**
     * Flags map to endpoints: both true gives getProducts, primary alone gives getProductOpen,
     * alternate alone gives getProductsBasedOnPromo, and neither gives getProduct. All eleven
     * query strings go to each in the same order.
     */
    public final o<OptionsResponse> fetchProducts(String userAdmin, String token, String category, String search, String sortBy, String orderBy, String filter, String brand, String startPrice, String endPrice, String favorite, String recent, String page, boolean primaryEndpoints, boolean alternateEndpoint) {
        g_2.e(token, "token");
        g_2.e(category, "category");
        g_2.e(search, "search");
        g_2.e(sortBy, "sortBy");
        g_2.e(orderBy, "orderBy");
        g_2.e(filter, "filter");
        g_2.e(brand, "brand");
        g_2.e(startPrice, "startPrice");
        g_2.e(endPrice, "endPrice");
        g_2.e(favorite, "favorite");
        g_2.e(recent, "recent");
        g_2.e(page, "page");
        o<OptionsResponse> liveData = new o<>();
        Object service = ApiClient.getClient(ApiConfig.build(userAdmin, token)).b(ApiService.class);
        g_2.d(service, "ApiClient.getClient(ApiC\u2026e(ApiService::class.java)");
        ApiService apiService = (ApiService) service;
        // The two flags pick one of four endpoints taking the same query parameters
        if (primaryEndpoints) {
            if (alternateEndpoint) {
                apiService.getProducts(category, search, sortBy, orderBy, filter, brand, startPrice, endPrice, favorite, recent, page).m(new ProductsCallback(liveData));
            } else {
                apiService.getProductOpen(category, search, sortBy, orderBy, filter, brand, startPrice, endPrice, favorite, recent, page).m(new ProductOpenCallback(liveData));
            }
        } else if (alternateEndpoint) {
            apiService.getProductsBasedOnPromo(category, search, sortBy, orderBy, filter, brand, startPrice, endPrice, favorite, recent, page).m(new PromoProductsCallback(liveData));
        } else {
            apiService.getProduct(category, search, sortBy, orderBy, filter, brand, startPrice, endPrice, favorite, recent, page).m(new ProductCallback(liveData));
        }
        // Returned before any reply arrives; the callback chosen above fills it later.
        return liveData;
    }
}
