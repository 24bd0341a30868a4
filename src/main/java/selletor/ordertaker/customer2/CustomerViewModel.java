/*
 * Holds the LiveData of the latest customer request for the UI to observe.
 */
package selletor.ordertaker.customer2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import selletor.ordertaker.model2.BaseResponse;

public final class CustomerViewModel extends ViewModel {

    private MutableLiveData<BaseResponse> result;

    /**
     * Null before the first submitCustomer. Each call replaces it, so observe after submitting.
     */
    public LiveData<BaseResponse> getResult() {
        return result;
    }

    public void submitCustomer(String storeId, String token, String customer) {
        result = CustomerRepository.instance.requestCustomer(storeId, token, customer);
    }
}
