/*
 * Keeps the LiveData for the latest product search started through ProductSearchRepository, so the
 * UI can observe the results.
 */
package selletor.ordertaker.viewmodel.productsearch;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.ItemListResponse2;

public final class ProductSearchViewModel extends ViewModel {

    private MutableLiveData<ItemListResponse2> result;

    public final LiveData<ItemListResponse2> getResult() {
        // Returns null until search has run; each search replaces it with a new LiveData, so
        // observers attached to an earlier one see no later results.
        return result;
    }

    public final void search(String storeKey, String token, String search, String isProduct) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(search, "search");
        Intrinsics.checkNotNullParameter(isProduct, "isProduct");
        result = ProductSearchRepository.instance.searchProducts(storeKey, token, search, isProduct);
    }
}
