/*
 * Puts the RecordsResponse from a group-records request into the LiveData created by
 * GroupOrderRepository. A success sets the body and any other outcome sets null, through setValue,
 * so it must be called on the main thread.
 */
package selletor.ordertaker.ordersbygroup;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.RecordsResponse;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class GroupOrderCallback implements Callback<RecordsResponse> {
    /**
     * This is the same object GroupOrderRepository returns, shared with GroupOrderViewModel.
     */
    final MutableLiveData liveData;

    GroupOrderCallback(MutableLiveData mutableLiveData) {
        liveData = mutableLiveData;
    }

    @Override
    public void onResponse(@NotNull Call<RecordsResponse> call, @NotNull Response<RecordsResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        if (response.isSuccessful()) {
            // Only statuses from 200 to 299 come here, yet a null body is still possible and is
            // passed on as null.
            liveData.setValue(response.body());
        } else {
            liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(@NotNull Call<RecordsResponse> call, @NotNull Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        liveData.setValue(null);
    }
}
