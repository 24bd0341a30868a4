package selletor.ordertaker.viewmodel.cancel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import selletor.ordertaker.model2.OrderItemListResponse;

public final class CancelViewModel extends ViewModel {
    private MutableLiveData<OrderItemListResponse> result;

    /**
     * Null before cancelOrder is first called. Each call replaces the LiveData, so observe it
     * again afterwards.
     */
    public final LiveData<OrderItemListResponse> getResult() {
        return this.result;
    }

    public final void cancelOrder(String url, String token, String id) {
        this.result = CancelRepository.instance.cancelOrder(url, token, id);
    }
}
