/*
 * Keeps the holder from the latest fetchOrderAction call. getResult returns null before load, and
 * a second load replaces the holder that observers were watching.
 */
package selletor.ordertaker.orderaction;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class OrderActionViewModel extends ViewModel {

    private MutableLiveData<String> result;

    public final LiveData<String> getResult() {
        return result;
    }

    public final void load(String storeKey, String token, String orderId) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(orderId, "orderId");
        result = OrderActionRepository.INSTANCE.fetchOrderAction(storeKey, token, orderId);
    }
}
