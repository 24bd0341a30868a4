/*
 * Exposes the LiveData of the latest order-list page fetched through OrderListRepository. It
 * repeats the same non-null checks before passing the filters on unchanged.
 */
package selletor.ordertaker.orderlist;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.PagedCustomerResponse;

public final class OrderListViewModel extends ViewModel {
    private MutableLiveData<PagedCustomerResponse> result;

    /**
     * Returns null before the first load. Each load replaces the object with a new one for the new
     * page or filters, so an observer of the old object will not see later results.
     */
    public final LiveData<PagedCustomerResponse> getResult() {
        return result;
    }

    public final void load(String storeKey,
                           String token,
                           String byCustomer,
                           String customer,
                           String from,
                           String to,
                           String status,
                           String page) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(byCustomer, "byCustomer");
        Intrinsics.checkNotNullParameter(customer, "customer");
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(to, "to");
        Intrinsics.checkNotNullParameter(status, "status");
        Intrinsics.checkNotNullParameter(page, "page");

        // The previous LiveData is dropped here, but a request still running for it keeps its own
        // reference and can still fill it.
        result = OrderListRepository.instance.fetchOrderList(
            storeKey, token, byCustomer, customer, from, to, status, page);
    }
}
