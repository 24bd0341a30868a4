package selletor.ordertaker.orderlist;

import androidx.lifecycle.MutableLiveData;

import g.x.b.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.PagedCustomerResponse;

public final class OrderListRepository {
    /**
     * Single shared instance; the private constructor keeps others from being made.
     */
    public static final OrderListRepository instance = new OrderListRepository();
    private OrderListRepository() {}

    /**
     * Returns right away; the LiveData gets its one value only when the callback runs.
     */
    public final MutableLiveData<PagedCustomerResponse> fetchOrderList(String baseUrl,
                                                                       String token,
                                                                       String byCustomer,
                                                                       String customer,
                                                                       String from,
                                                                       String to,
                                                                       String status,
                                                                       String page) {
        Intrinsics.e(token, "token");
        Intrinsics.e(byCustomer, "byCustomer");
        Intrinsics.e(customer, "customer");
        Intrinsics.e(from, "from");
        Intrinsics.e(to, "to");
        Intrinsics.e(status, "status");
        Intrinsics.e(page, "page");

        final MutableLiveData<PagedCustomerResponse> result = new MutableLiveData<>();
        // A new client is built on every call, so each page fetch uses the baseUrl and token
        // passed in.
        final ApiService apiService = ApiClient.getClient(ApiConfig.getConfig(baseUrl, token))
            .create(ApiService.class);

        // All six arguments are strings, so a swapped order would still compile; keep it matched
        // to the getMyOrders parameter order.
        apiService
            .getMyOrders(byCustomer, customer, from, to, status, page)
            .enqueue(new OrderListCallback(result));

        return result;
    }
}
