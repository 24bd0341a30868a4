/*
 * Holds the holder from the latest fetchDetail call. result stays null until load runs, and each
 * load replaces it, so observers must call getResult again after every load.
 */
package selletor.ordertaker.detail;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.BaseResponse;

public final class DetailViewModel extends ViewModel {

    private MutableLiveData<BaseResponse> result;

    public final LiveData<BaseResponse> getResult() {
        return result;
    }

    public final void load(String storeKey, String token, String id) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");
        result = DetailRepository.INSTANCE.fetchDetail(storeKey, token, id);
    }
}
