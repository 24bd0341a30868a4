/*
 * Keeps the LiveData from the latest OrderStatusRepository.updateStatus call for a screen to
 * observe.
 */
package selletor.ordertaker.orderstatus;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.BaseResponse;

public final class OrderStatusViewModel extends ViewModel {

    private MutableLiveData<BaseResponse> result;

    public OrderStatusViewModel() {
    }

    /**
     * Returns null before updateStatus runs; each updateStatus call replaces the LiveData, so an
     * observer on the old one misses the new result.
     */
    public final LiveData<BaseResponse> getResult() {
        return result;
    }

    public final void updateStatus(String storeKey, String token, String id, String status) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(status, "status");

        this.result = OrderStatusRepository.instance.updateStatus(storeKey, token, id, status);
    }
}
