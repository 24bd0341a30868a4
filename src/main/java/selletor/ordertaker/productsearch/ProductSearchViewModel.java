package selletor.ordertaker.productsearch;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

import selletor.ordertaker.model2.OptionsResponse;

public final class ProductSearchViewModel extends u {
    private o<OptionsResponse> products;

    /**
     * Null until search runs. Each search replaces the holder, so observers of an earlier search
     * never see a later result.
     */
    public final LiveData<OptionsResponse> getProducts() {
        return this.products;
    }

    /**
     * userAdmin is the one string not given to g_2.e. The two flags pass straight through and
     * choose the endpoint.
     */
    public final void search(String userAdmin, String token, String category, String search, String sortBy, String orderBy, String filter, String brand, String startPrice, String endPrice, String favorite, String recent, String page, boolean primaryEndpoints, boolean alternateEndpoint) {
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
        this.products = ProductSearchRepository.INSTANCE.fetchProducts(userAdmin, token, category, search, sortBy, orderBy, filter, brand, startPrice, endPrice, favorite, recent, page, primaryEndpoints, alternateEndpoint);
    }
}
