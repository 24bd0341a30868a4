package selletor.ordertaker.viewmodel.adjustment;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import selletor.ordertaker.model2.BaseResponse;

public final class AdjustmentViewModel extends ViewModel {
    private MutableLiveData<BaseResponse> result;

    /**
     * Null until updateStatus runs. Each update replaces the LiveData, so re-observe after every
     * call.
     */
    public final LiveData<BaseResponse> getResult() {
        return this.result;
    }

    public final void updateStatus(String url, String token, String adjustmentId, String status) {
        this.result = AdjustmentRepository.instance.updateStatus(url, token, adjustmentId, status);
    }
}
