/*
 * Gives the UI the holder from the latest wallet balance request, which load starts through the
 * order repository.
 */
package selletor.ordertaker.orders2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.StringResponse;

public final class OrderViewModel extends ViewModel {
    private MutableLiveData<StringResponse> result;

    /**
     * Null before the first load; a later load replaces it, so observers must re-attach.
     */
    public final LiveData<StringResponse> getResult() {
        return this.result;
    }

    public final void load(String storeKey, String token, String customerId, boolean isCustomer) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(customerId, "customerId");
        this.result = OrderRepository.instance.fetch(storeKey, token, customerId, isCustomer);
    }
}
