/*
 * Holds the LiveData for the latest status update request.
 */
package selletor.ordertaker.viewmodel.statusupdate;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.model2.BaseResponse;

public final class StatusUpdateViewModel extends ViewModel {

    private MutableLiveData<BaseResponse> statusResult;

    public final LiveData<BaseResponse> getStatusResult(){
        return statusResult;
    }

    /**
     * statusResult is null until this runs and is replaced on every call, so observers must attach
     * to the instance getStatusResult returns afterwards.
     */
    public final void updateStatus(String storeKey, String token, String id, String status) {
        statusResult = StatusUpdateRepository.INSTANCE.updateStatus(storeKey, token, id, status);
    }
}
