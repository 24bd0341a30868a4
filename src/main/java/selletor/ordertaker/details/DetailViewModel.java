/*
 * Keeps the holder from the latest delete request for the UI; load must run before getResult
 * returns anything but null.
 */
package selletor.ordertaker.details;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.BaseResponse;

public final class DetailViewModel extends ViewModel {
    private MutableLiveData<BaseResponse> result;

    public final LiveData<BaseResponse> getResult() {
        return this.result;
    }

    public final void load(String storeKey, String token, String id) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");
        // Replaces the holder, so observers of an earlier one see no later results.
        this.result = DetailRepository.instance.fetch(storeKey, token, id);
    }
}
