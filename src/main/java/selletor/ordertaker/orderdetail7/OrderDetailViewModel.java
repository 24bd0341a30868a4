/*
 * Holds one order result for a screen. loadOrder must run first, since getOrder is null until
 * then. Each loadOrder call stores the new holder that OrderRepository.fetchOrder returns, and the
 * repository's callback fills it later.
 */
package selletor.ordertaker.orderdetail7;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.BaseResponse;

public final class OrderDetailViewModel extends ViewModel {
    private MutableLiveData<BaseResponse> order;

    public final LiveData<BaseResponse> getOrder() {
        return this.order;
    }

    public final void loadOrder(String userAdmin, String token, String id) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");
        this.order = OrderRepository.INSTANCE.fetchOrder(userAdmin, token, id);
    }
}
