/*
 * Keeps the LiveData from the latest CustomerRepository.requestCustomerUpdate call for a screen to
 * observe.
 */
package selletor.ordertaker.ordercustomer;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import selletor.ordertaker.model2.BaseResponse;

public final class CustomerViewModel extends ViewModel {

  private MutableLiveData<BaseResponse> result;

  public CustomerViewModel() {
  }

  public final LiveData<BaseResponse> getResult() {
    return this.result;
  }

  public final void updateCustomer(String storeKey, String token, String id, String customerId) {
    // Replaces the held LiveData on every call, so observers must call getResult again afterwards;
    // before the first call it is null.
    this.result = CustomerRepository.INSTANCE.requestCustomerUpdate(storeKey, token, id, customerId);
  }
}
