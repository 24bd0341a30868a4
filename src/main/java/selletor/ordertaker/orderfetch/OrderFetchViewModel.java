/*
 * Exposes the holder from the latest fetchOrder call. result is null until load is called, and
 * each load replaces it, so observe again after reloading.
 */
package selletor.ordertaker.orderfetch;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.BaseResponse;

public final class OrderFetchViewModel extends ViewModel {

    private MutableLiveData<BaseResponse> result;

    public final LiveData<BaseResponse> getResult() {
        return result;
    }

    public final void load(String storeKey, String token, String id) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");
        result = OrderFetchRepository.INSTANCE.fetchOrder(storeKey, token, id);
    }
}
