/*
 * Holds the LiveData of the latest product search. Each searchProducts call asks ProductRepository
 * for a new one and replaces result, so getResult is null before the first search and must be read
 * again after each call.
 */
package selletor.ordertaker.products;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.SearchResponse;

public final class ProductViewModel extends ViewModel {
    private MutableLiveData<SearchResponse> result = null;

    public final LiveData<SearchResponse> getResult() {
        return result;
    }

    public final void searchProducts(String storeKey, String token, String search, String page) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(search, "search");
        Intrinsics.checkNotNullParameter(page, "page");
        result = ProductRepository.INSTANCE.searchProducts(storeKey, token, search, page);
    }
}
