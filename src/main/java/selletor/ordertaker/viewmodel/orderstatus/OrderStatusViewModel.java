/*
 * Exposes the outcome of the latest status change through orderStatus.
 */
package selletor.ordertaker.viewmodel.orderstatus;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.model2.BaseResponse;

public final class OrderStatusViewModel extends ViewModel {

    private MutableLiveData<BaseResponse> orderStatus;

    public final LiveData<BaseResponse> getOrderStatus() {
        return orderStatus;
    }

    /**
     * getOrderStatus returns null before the first call, and each call installs a fresh LiveData
     * that observers must subscribe to again.
     */
    public final void updateStatus(String storeKey, String token, String id, String status) {
        orderStatus = OrderStatusRepository.INSTANCE.updateStatus(storeKey, token, id, status);
    }

}
