/*
 * Queues one asynchronous request for a filtered page of orders and returns at once a
 * MutableLiveData. OrderListCallback later fills it with the PagedCustomerResponse body, or with
 * null on an error status or failure. Each call makes its own request and its own LiveData, so
 * fetching page 2 after page 1 gives two separate objects, and nothing here merges pages.
 */
package selletor.ordertaker.orderlist;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.PagedCustomerResponse;

public final class OrderListRepository {
    public static final OrderListRepository instance = new OrderListRepository();
    private OrderListRepository() {}

    /**
     * The filter values are passed on as strings exactly as given, in the order byCustomer,
     * customer, from, to, status, page. Each must be non-null, but empty strings are not rejected
     * here, and storeKey is the only argument left unchecked.
     */
    public final MutableLiveData<PagedCustomerResponse> fetchOrderList(String storeKey,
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

        final MutableLiveData<PagedCustomerResponse> result = new MutableLiveData<>();
        // A new client is built on every call, so each page fetch uses the storeKey and token
        // passed in.
        final ApiService apiService = ApiClient.getClient(ApiConfig.getConfig(storeKey, token))
            .create(ApiService.class);

        apiService
            .getMyOrders(byCustomer, customer, from, to, status, page)
            .enqueue(new OrderListCallback(result));

        return result;
    }
}
