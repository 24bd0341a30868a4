/*
 * Exposes the result of the latest priority update to the screen through a LiveData.
 */
package selletor.ordertaker.priority;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.model2.BaseResponse;

/**
 * View model for priority
 */
public final class PriorityViewModel extends ViewModel {
    private MutableLiveData<BaseResponse> result;

    public final LiveData<BaseResponse> getResult() {
        // Null until updatePriority has run. Each run replaces the LiveData, so observers must
        // re-fetch it.
        return (LiveData<BaseResponse>) result;
    }

    public final void updatePriority(String storeKey, String token, String id, String priority) {
        result = PriorityRepository.INSTANCE.updatePriority(storeKey, token, id, priority);
    }
}
