/*
 * Stores the LiveData of the latest order list request made through the shared
 * OrderListRepository.
 */
package selletor.ordertaker.orderlist3;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import selletor.ordertaker.model2.ItemListResponse;

public final class OrderListViewModel extends ViewModel {
    private MutableLiveData<ItemListResponse> orderListResult;

    /**
     * Returns null until loadOrderList has been called.
     */
    public final LiveData<ItemListResponse> getOrderListResult() {
        return this.orderListResult;
    }

    /**
     * Each page or search request swaps in a new LiveData, so the screen must observe again after
     * calling this.
     */
    public final void loadOrderList(String storeKey, String token, String search, String page, String isPagination) {
        this.orderListResult = OrderListRepository.INSTANCE.loadOrderList(storeKey, token, search, page, isPagination);
    }
}
