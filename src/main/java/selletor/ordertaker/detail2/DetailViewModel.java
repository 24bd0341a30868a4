/*
 * Exposes the LiveData of the latest favourite change. getResult is null until loadDetail runs,
 * and each call replaces the reference rather than posting to the old one.
 */
package selletor.ordertaker.detail2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import selletor.ordertaker.model2.BaseResponse;

public final class DetailViewModel extends ViewModel {
    private MutableLiveData<BaseResponse> result;

    public final LiveData<BaseResponse> getResult() {
        return result;
    }

    public final void loadDetail(String storeKey, String token, String id, boolean favourite) {
        result = DetailRepository.INSTANCE.fetchDetail(storeKey, token, id, favourite);
    }
}
