/*
 * Holds the LiveData that AdjustmentRepository produces for the screen and replaces it on each
 * loadAdjustment call.
 */
package selletor.ordertaker.adjustments;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.BaseResponse;

public final class AdjustmentViewModel extends ViewModel {
    /**
     * Null until loadAdjustment runs, so getAdjustmentData returns null before the first load.
     */
    private MutableLiveData<BaseResponse> adjustmentData;

    public final LiveData<BaseResponse> getAdjustmentData() {
        return this.adjustmentData;
    }

    public final void loadAdjustment(String storeKey, String token, String adjustmentId) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(adjustmentId, "adjustmentId");
        // Each call swaps in a new LiveData, so observers of the old one must observe again.
        this.adjustmentData = AdjustmentRepository.INSTANCE.fetchAdjustment(storeKey, token, adjustmentId);
    }
}
