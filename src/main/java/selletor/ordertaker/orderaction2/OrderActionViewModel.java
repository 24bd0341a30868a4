/*
 * Holds the LiveData of the most recent order action request made through OrderActionRepository,
 * for a screen to observe.
 */
package selletor.ordertaker.orderaction2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.BundleResponse;

public final class OrderActionViewModel extends ViewModel {
    private MutableLiveData<BundleResponse> result;

    /**
     * Returns null until load has been called. Each load then puts a different object here, so
     * observers must read it again after calling load.
     */
    public final LiveData<BundleResponse> getResult() {
        return result;
    }

    public final void load(String storeKey, String token, String id, boolean openAction) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");

        result = OrderActionRepository.instance
            .fetchOrderAction(storeKey, token, id, openAction);
    }
}
