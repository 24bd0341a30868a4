/*
 * Keeps the holder from the latest load so that it survives configuration changes.
 */
package selletor.ordertaker.itemdetail;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.model2.BaseResponse;

public final class ItemDetailViewModel extends ViewModel {
    private MutableLiveData<BaseResponse> result;

    /**
     * Returns null before the first load. Each load swaps in a new holder, so observers must
     * subscribe again after calling it.
     */
    public final LiveData<BaseResponse> getResult() {
        return this.result;
    }

    public final void load(String storeKey, String token, String id) {
        this.result = ItemDetailRepository.instance.fetch(storeKey, token, id);
    }
}
