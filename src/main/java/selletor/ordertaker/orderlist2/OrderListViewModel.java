/*
 * Exposes the LiveData from the latest OrderListRepository.fetchOrders call.
 */
package selletor.ordertaker.orderlist2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.BaseResponse;

public final class OrderListViewModel extends ViewModel {

    private MutableLiveData<BaseResponse> result;

    public OrderListViewModel() {
    }

    /**
     * Null until loadOrders is called; each call installs a new LiveData, so getResult must be
     * read and observed again afterwards.
     */
    public final LiveData<BaseResponse> getResult() {
        return result;
    }

    public final void loadOrders(String storeKey, String token) {
        Intrinsics.checkNotNullParameter(token, "token");

        this.result = OrderListRepository.instance.fetchOrders(storeKey, token);
    }
}
