/*
 * Exposes the LiveData from the latest fetchProduct call; getResult returns null before load, and
 * each load replaces the LiveData, so observers must attach again after it.
 */
package selletor.ordertaker.feature.product;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import selletor.ordertaker.model2.VendorResponse;

public final class ProductViewModel extends ViewModel {
    private MutableLiveData<VendorResponse> result;

    public final LiveData<VendorResponse> getResult() {
        return result;
    }

    public final void load(String storeKey, String token, String id) {
        result = ProductRepository.INSTANCE.fetchProduct(storeKey, token, id);
    }
}
