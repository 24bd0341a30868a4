package selletor.ordertaker.ordercustomer;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class CustomerRepository {

  public static final CustomerRepository INSTANCE;

  private CustomerRepository() {
  }

  static {
    INSTANCE = new CustomerRepository();
  }

  /**
   * A new client is built per call from storeKey and token, and each call gets its own LiveData. id
   * and customerId go to deleteOfferCustomer in that order.
   */
  public final MutableLiveData<BaseResponse> requestCustomerUpdate(String storeKey,
                                                                   String token,
                                                                   String id,
                                                                   String customerId) {

    MutableLiveData<BaseResponse> result = new MutableLiveData<>();
    ApiService apiService = ApiClient
            .getClient(ApiConfig.create(storeKey, token))
            .create(ApiService.class);

    apiService.deleteOfferCustomer(id, customerId)
            .enqueue(new CustomerCallback(result));

    return result;
  }
}
