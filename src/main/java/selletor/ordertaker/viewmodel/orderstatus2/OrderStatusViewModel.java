/*
 * Keeps the LiveData of the latest status update for a screen to observe.
 */
package selletor.ordertaker.viewmodel.orderstatus2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import selletor.ordertaker.model2.BaseResponse;

public final class OrderStatusViewModel extends ViewModel {
    private MutableLiveData<BaseResponse> result;

    public OrderStatusViewModel() {

    }

    public final LiveData<BaseResponse> getResult() {
        return result;
    }

    public final void updateStatus(String vendor, String token, String id, String status) {
        // Null until the first call; each call swaps in a new LiveData, so observers must attach
        // to getResult again.
        result = OrderStatusRepository.instance.updateStatus(vendor, token, id, status);
    }
}
