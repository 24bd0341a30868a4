/*
 * Reports the outcome of one change password request by setting the LiveData given at
 * construction: the parsed body when the status is 2xx, null for an error status, and null for a
 * call that failed without a response, after printing the trace in debug mode.
 */
package selletor.ordertaker.features.password;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PasswordCallback implements Callback<BaseResponse> {
    final MutableLiveData liveData;

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(response, "response");
        if (response.isSuccessful()) {
            this.liveData.setValue(response.body());
        } else {
            // The error body is dropped; only null reaches observers.
            this.liveData.setValue((Object)null);
        }

    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(t, "t");
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }

        this.liveData.setValue((Object)null);
    }

    PasswordCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }
}
