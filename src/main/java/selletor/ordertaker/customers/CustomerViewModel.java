/*
 * Exposes a copy request's result to the UI: load starts the request through the customer
 * repository, and getResult returns the holder it produced.
 */
package selletor.ordertaker.customers;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.BaseResponse;

public final class CustomerViewModel extends ViewModel {
    private MutableLiveData<BaseResponse> result;

    /**
     * Null until load runs; re-observe after each load, since load swaps in a new holder.
     */
    public final LiveData<BaseResponse> getResult() {
        return this.result;
    }

    public final void load(String storeKey, String token, String id, String name) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        this.result = CustomerRepository.instance.fetch(storeKey, token, id, name);
    }
}
