/*
 * Turns the outcome of one Retrofit request for a BaseResponse into a value in the MutableLiveData
 * the repository handed in, so observers see either the parsed body or null. Both outcomes use
 * setValue, which LiveData allows only on the main thread, so this callback has to be invoked
 * there.
 */
package selletor.ordertaker.orderdetail5;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class OrderDetailCallback implements Callback<BaseResponse> {
    /**
     * This is the same object the repository returned to its caller, so a write here is what
     * observers of that result receive.
     */
    final MutableLiveData liveData;

    OrderDetailCallback(MutableLiveData mutableLiveData) {
        liveData = mutableLiveData;
    }

    @Override
    public void onResponse(@NotNull Call<BaseResponse> call, @NotNull Response<BaseResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        if (response.isSuccessful()) {
            // Only 2xx statuses reach this branch, but body() can still be null, and observers
            // then see the same null as a failure.
            liveData.setValue(response.body());
        } else {
            liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(@NotNull Call<BaseResponse> call, @NotNull Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        liveData.setValue(null);
    }
}
