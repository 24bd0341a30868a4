/*
 * Holds the LiveData from the latest loadDetail request for the screen to observe.
 */
package selletor.ordertaker.viewmodel.orderdetail2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.model2.BaseResponse;

public final class OrderDetailViewModel extends ViewModel {

    private MutableLiveData<BaseResponse> orderDetail;

    /**
     * Returns null until loadDetail has run, and each loadDetail swaps in a new instance, so
     * observe only after calling it.
     */
    public final LiveData<BaseResponse> getOrderDetail() {
        return orderDetail;
    }

    public final void loadDetail(String storeKey, String token, String id) {
        orderDetail = OrderDetailRepository.INSTANCE.loadDetail(storeKey, token, id);
    }

}
