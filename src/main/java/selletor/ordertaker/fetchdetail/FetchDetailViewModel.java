/*
 * Keeps the LiveData from the latest FetchDetailRepository request so that a screen can observe
 * it.
 */
package selletor.ordertaker.fetchdetail;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.BaseResponse;

public final class FetchDetailViewModel extends ViewModel {

    private MutableLiveData<BaseResponse> result;

    /**
     * This is null until fetch has run, and each fetch swaps in a new LiveData, so observers must
     * attach after fetch and again after every later call.
     */
    public final LiveData<BaseResponse> getResult() {
        return result;
    }

    public final void fetch(String storeKey, String token, String id) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");

        this.result = FetchDetailRepository.instance.fetchDetail(storeKey, token, id);
    }
}
