/*
 * Keeps the LiveData for the latest order detail request started through OrderDetailRepository, so
 * the UI can observe the reply.
 */
package selletor.ordertaker.viewmodel.orderdetail;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.OrderItemListResponse;

public final class OrderDetailViewModel extends ViewModel {

    private MutableLiveData<OrderItemListResponse> result;

    /**
     * Returns null until load has run; each load replaces it with a new LiveData, so observers
     * must subscribe again after each call.
     */
    public final LiveData<OrderItemListResponse> getResult() {
        return result;
    }

    public final void load(String storeKey, String token, String id) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");
        result = OrderDetailRepository.instance.fetchOrderDetail(storeKey, token, id);
    }
}
