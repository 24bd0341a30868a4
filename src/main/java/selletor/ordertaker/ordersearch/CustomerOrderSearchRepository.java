package selletor.ordertaker.ordersearch;

import androidx.lifecycle.o;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.OrderAmountSummary;

public final class CustomerOrderSearchRepository {
    public static final CustomerOrderSearchRepository instance;

    static {
        CustomerOrderSearchRepository customerOrderSearchRepository = new CustomerOrderSearchRepository();
        instance = customerOrderSearchRepository;
    }

    private CustomerOrderSearchRepository() {
    }

    /**
     * customerId chooses the endpoint and must not be null. When it is empty, getVendorPayments
     * receives it with the filters. Otherwise getPayments runs without it. Both callbacks treat
     * failure alike.
     */
    public final o<OrderAmountSummary> searchOrders(String baseUrl, String token, String customerId, String search, String startDate, String endDate, String status, String page) {
        o<OrderAmountSummary> result = new o<>();
        Object create = ApiClient.getClient(ApiConfig.buildConfig(baseUrl, token)).b(ApiService.class);
        ApiService apiService = (ApiService) create;
        if (customerId.length() == 0) {
            apiService.getVendorPayments(customerId, search, startDate, endDate, status, page).m(new CustomerOrderSearchCustomerCallback(result));
        } else {
            apiService.getPayments(search, startDate, endDate, status, page).m(new OrderSearchCallback(result));
        }
        return result;
    }
}
