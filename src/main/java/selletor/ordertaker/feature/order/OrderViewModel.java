/*
 * Holds the LiveData of the last fetch; result stays null until load is called, and each load
 * swaps in a new LiveData, so observe getResult again after every load.
 */
package selletor.ordertaker.feature.order;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import selletor.ordertaker.model2.BaseResponse;

public final class OrderViewModel extends ViewModel {
    private MutableLiveData<BaseResponse> result;

    public final LiveData<BaseResponse> getResult() {
        return result;
    }

    public final void load(String storeKey, String token, String id) {
        result = OrderRepository.INSTANCE.fetchOrder(storeKey, token, id);
    }
}
