/*
 * Keeps the LiveData of the latest product search for a screen to observe.
 */
package selletor.ordertaker.viewmodel.productsearch2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import selletor.ordertaker.model2.ProfileResponse;

public final class ProductSearchViewModel extends ViewModel {

    private MutableLiveData<ProfileResponse> result;

    public ProductSearchViewModel() {
    }

    public final LiveData<ProfileResponse> getResult() {
        return result;
    }

    public final void search(String vendor, String token, String search, String page) {
        // A new search replaces result with a fresh LiveData, so observers must attach again;
        // before any search, getResult returns null.
        result = ProductSearchRepository.instance.searchProducts(vendor, token, search, page);
    }
}
