/*
 * Keeps the holder from the latest order search so the screen can observe it across configuration
 * changes.
 */
package selletor.ordertaker.ordersearch;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.model2.OrderAmountSummary;

public final class CustomerOrderSearchViewModel extends ViewModel {
    private MutableLiveData<OrderAmountSummary> result;

    /**
     * Null until load runs. Each load replaces the holder, so observers must subscribe again after
     * it.
     */
    public final LiveData<OrderAmountSummary> getResult() {
        return this.result;
    }

    public final void load(String storeKey, String token, String customerId, String search, String startDate, String endDate, String status, String page) {
        // All eight arguments pass unchanged. A non-null customerId, even an empty one, picks
        // getVendorPayments, and only null picks getPayments.
        this.result = CustomerOrderSearchRepository.instance.searchOrders(storeKey, token, customerId, search, startDate, endDate, status, page);
    }
}
