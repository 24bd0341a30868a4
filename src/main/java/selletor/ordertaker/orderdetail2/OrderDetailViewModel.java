/*
 * Keeps the LiveData from the latest OrderDetailRepository fetch for a screen to observe.
 */
package selletor.ordertaker.orderdetail2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.BaseResponse;

public final class OrderDetailViewModel extends ViewModel {
    private MutableLiveData<BaseResponse> result;

    /**
     * Null before the first load. Each load swaps in a new LiveData object, so observe it again
     * after load.
     */
    public final LiveData<BaseResponse> getResult() {
        return result;
    }

    public final void load(String storeKey, String token, String id) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");

        result = OrderDetailRepository.instance
            .fetchOrderDetail(storeKey, token, id);
    }
}
