/*
 * Holds the LiveData of the most recent order detail request, which it gets from the shared
 * OrderDetailRepository.
 */
package selletor.ordertaker.orderdetail6;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import selletor.ordertaker.model2.BaseResponse;

public final class OrderDetailViewModel extends ViewModel {
    private MutableLiveData<BaseResponse> orderDetailResult;

    public final LiveData<BaseResponse> getOrderDetailResult() {
        return this.orderDetailResult;
    }

    /**
     * Replaces the stored LiveData on every call, so getOrderDetailResult returns null before the
     * first call, and observers must subscribe again after each call.
     */
    public final void loadOrderDetail(String storeKey, String token, String id) {
        this.orderDetailResult = OrderDetailRepository.INSTANCE.loadOrderDetail(storeKey, token, id);
    }
}
