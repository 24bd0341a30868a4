/*
 * Keeps the LiveData from the latest address request so a screen can observe it and hold on to it
 * across configuration changes.
 */
package selletor.ordertaker.address;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import selletor.ordertaker.model2.BaseResponse;

public final class AddressViewModel extends ViewModel {
    private MutableLiveData<BaseResponse> result;

    /**
     * Null until loadAddress runs. Each load swaps in a new LiveData, so observers must subscribe
     * again after every load to see its result.
     */
    public final LiveData<BaseResponse> getResult() {
        return this.result;
    }

    public final void loadAddress(String storeKey, String token, String addressId) {
        this.result = AddressRepository.INSTANCE.fetchAddress(storeKey, token, addressId);
    }
}
