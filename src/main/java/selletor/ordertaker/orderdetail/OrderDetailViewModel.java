/*
 * Holds the LiveData from the latest load for the screen to observe.
 */
package selletor.ordertaker.orderdetail;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.model2.BaseResponse;

/**
 * View model for order detail
 */
public final class OrderDetailViewModel extends ViewModel {
    private MutableLiveData<BaseResponse> result;

    public final LiveData<BaseResponse> getResult() {
        // Null before the first load. Each load swaps in a new LiveData, so observe again after
        // calling it.
        return (LiveData<BaseResponse>) result;
    }

    public final void load(String storeKey, String token, String id) {
        result = OrderDetailRepository.INSTANCE.fetchOrderDetail(storeKey, token, id);
    }

}
