package selletor.ordertaker.ordersearch;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.OrderAmountSummary;

public final class CustomerOrderSearchRepository {
    public static final CustomerOrderSearchRepository instance;

    static {
        instance = new CustomerOrderSearchRepository();
    }

    private CustomerOrderSearchRepository() {
    }

    /**
     * customerId chooses the endpoint. A null one (a customer's own ledger) runs getPayments;
     * any other (empty: every customer of the store) runs getVendorPayments. Both callbacks treat
     * failure alike.
     */
    public final MutableLiveData<OrderAmountSummary> searchOrders(String storeKey, String token, String customerId, String search, String startDate, String endDate, String status, String page) {
        MutableLiveData<OrderAmountSummary> result = new MutableLiveData<>();
        ApiService apiService = ApiClient.getClient(ApiConfig.buildConfig(storeKey, token)).create(ApiService.class);
        if (customerId != null) {
            apiService.getVendorPayments(customerId, search, startDate, endDate, status, page).enqueue(new CustomerOrderSearchCustomerCallback(result));
        } else {
            apiService.getPayments(search, startDate, endDate, status, page).enqueue(new OrderSearchCallback(result));
        }
        return result;
    }
}
