/*
 * Exposes to the screen the LiveData of the latest customer order request started through
 * CustomerOrderRepository.
 */
package selletor.ordertaker.features.customerorder;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.BaseResponse;

public final class CustomerOrderViewModel extends ViewModel {
    private MutableLiveData<BaseResponse> result;

    /**
     * Null until load has been called.
     */
    public final LiveData<BaseResponse> getResult() {
        return result;
    }

    public final void load(String storeKey, String token, String id, String customerId) {
        Intrinsics.checkParameterIsNotNull(token, "token");
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(customerId, "customerId");
        // Replacing the field on each load means observers must subscribe again through getResult
        // to see the new request.
        result = CustomerOrderRepository.instance.fetchCustomerOrder(storeKey, token, id, customerId);
    }

}
