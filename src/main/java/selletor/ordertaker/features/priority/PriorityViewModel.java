/*
 * Holds for the screen the LiveData of the most recent priority update sent through
 * PriorityRepository.
 */
package selletor.ordertaker.features.priority;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.BaseResponse;

public final class PriorityViewModel extends ViewModel {
    private MutableLiveData<BaseResponse> result;

    /**
     * Returns null before the first load.
     */
    public final LiveData<BaseResponse> getResult() {
        return result;
    }

    public final void load(String storeKey, String token, String id, String priority) {
        Intrinsics.checkParameterIsNotNull(token, "token");
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(priority, "priority");
        // Each load swaps in a new LiveData, so an observer attached earlier sees none of the new
        // request's result.
        result = PriorityRepository.instance.fetchPriority(storeKey, token, id, priority);
    }

}
