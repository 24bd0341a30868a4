/*
 * Keeps the LiveData of the latest order detail request. getResult returns null until
 * loadOrderDetail runs, and each call replaces the LiveData that earlier observers hold.
 */
package selletor.ordertaker.orderdetail4;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import selletor.ordertaker.model2.BaseResponse;

public final class OrderDetailViewModel extends ViewModel {
    private MutableLiveData<BaseResponse> result;

    public final void loadOrderDetail(String key, String token, String id) {
        this.result = OrderDetailRepository.INSTANCE.loadOrderDetail(key, token, id);
    }

    public final LiveData<BaseResponse> getResult() {
        return this.result;
    }
}
