/*
 * Keeps the latest product query result for a screen. search forwards all fifteen arguments
 * unchanged to ProductSearchRepository.fetchProducts and stores the holder that comes back.
 * getProducts therefore returns null before the first search and a different LiveData after each
 * one. Observers must subscribe again after every search, or they stay on an older holder.
 */
package selletor.ordertaker.productsearch;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.OptionsResponse;

public final class ProductSearchViewModel extends ViewModel {
    /**
     * Each search replaces this field rather than updating it. A response to an earlier search
     * still lands in that search's old holder.
     */
    private MutableLiveData<OptionsResponse> products;

    public final LiveData<OptionsResponse> getProducts() {
        return this.products;
    }

    /**
     * userAdmin is the one string not given to Intrinsics.checkNotNullParameter. The two flags pass
     * straight through and choose the endpoint.
     */
    public final void search(String userAdmin, String token, String category, String search, String sortBy, String orderBy, String filter, String brand, String startPrice, String endPrice, String favorite, String recent, String page, boolean primaryEndpoints, boolean alternateEndpoint) {
        // These checks repeat the repository's own, so a null argument fails here, before the
        // repository is reached.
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
        // Both flags go through untouched. For example, true and true make the repository call
        // getProducts with ProductsCallback.
        this.products = ProductSearchRepository.INSTANCE.fetchProducts(userAdmin, token, category, search, sortBy, orderBy, filter, brand, startPrice, endPrice, favorite, recent, page, primaryEndpoints, alternateEndpoint);
    }
}
