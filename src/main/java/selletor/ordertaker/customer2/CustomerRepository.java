/*
 * Starts customer requests and returns a LiveData that one of two callbacks fills later. An empty
 * customer loads the attached users through AllCustomersCallback, and any other value attaches
 * that customer through CustomerCallback; both publish a BaseResponse or null.
 */
package selletor.ordertaker.customer2;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class CustomerRepository {

    private CustomerRepository() {
    }

    public static final CustomerRepository instance = new CustomerRepository();

    /**
     * customer must not be null, because isEmpty is called on it directly.
     */
    public MutableLiveData<BaseResponse> requestCustomer(String storeId, String token, String customer) {
        MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        ApiService service = ApiClient.getClient(ApiConfig.createConfig(storeId, token)).create(ApiService.class);
        // An empty customer loads the attached users; otherwise the given customer is attached
        if (customer.isEmpty()) {
            service.getAttachedUser().enqueue(new AllCustomersCallback(liveData));
        } else {
            service.attachUser(customer).enqueue(new CustomerCallback(liveData));
        }
        return liveData;
    }

}
