/*
 * Holds the LiveData from the latest detail load so a screen can observe it. loadOrderDetail must
 * run first, because until then getOrderDetail returns null.
 */
package selletor.ordertaker.orderdetail5;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.BaseResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OrderDetailViewModel extends ViewModel {
    @Nullable
    private MutableLiveData<BaseResponse> orderDetail;

    @Nullable
    public final LiveData<BaseResponse> getOrderDetail() {
        // Each load swaps in a new object, so an observer on the old one never sees later results;
        // re-read this after every load.
        return this.orderDetail;
    }

    public final void loadOrderDetail(@Nullable String storeKey, @NotNull String token, @NotNull String id) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");
        this.orderDetail = OrderDetailRepository.instance.fetchOrderDetail(storeKey,token, id);
    }
}
