/*
 * Keeps the LiveData from the latest OrderDetailRepository fetch for the screen; getResult returns
 * null until load has run.
 */
package selletor.ordertaker.features.orderdetail;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.BaseResponse;

public final class OrderDetailViewModel extends ViewModel {
    private MutableLiveData<BaseResponse> result;

    public final LiveData<BaseResponse> getResult() {
        return result;
    }

    public final void load(String storeKey, String token, String id) {
        Intrinsics.checkParameterIsNotNull(token, "token");
        Intrinsics.checkParameterIsNotNull(id, "id");
        // A new LiveData replaces the old one on every load, so observe it after calling load.
        this.result = OrderDetailRepository.instance.fetchOrder(storeKey, token, id);
    }
}
