/*
 * Keeps the LiveData from the latest OrderDetailRepository.fetchOrder call for the screen to
 * observe.
 */
package selletor.ordertaker.orderdetail3;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.BaseResponse;

//ViewModel class
public final class OrderDetailViewModel extends ViewModel {

    private MutableLiveData<BaseResponse> result;

    public OrderDetailViewModel() {
    }

    /**
     * Null before loadOrder runs; each loadOrder replaces it with a fresh LiveData, so observers
     * of an earlier one never see later results.
     */
    public final LiveData<BaseResponse> getResult() {
        return result;
    }

    public final void loadOrder(String storeKey, String token, String id) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");

        this.result = OrderDetailRepository.instance.fetchOrder(storeKey, token, id);
    }

}
