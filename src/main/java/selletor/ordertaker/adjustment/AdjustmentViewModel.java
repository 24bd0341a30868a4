/*
 * Holds the LiveData of the latest adjustment request so the UI can observe its result.
 */
package selletor.ordertaker.adjustment;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import selletor.ordertaker.model2.BaseResponse;

public final class AdjustmentViewModel extends ViewModel {

    private MutableLiveData<BaseResponse> result;

    /**
     * Null until submitAdjustment runs. Each submission swaps in a new LiveData, so observe it
     * after submitting.
     */
    public LiveData<BaseResponse> getResult() {
        return result;
    }

    public void submitAdjustment(String storeId, String token, String adjustmentId, String status) {
        result = AdjustmentRepository.instance.requestAdjustment(storeId, token, adjustmentId, status);
    }
}
