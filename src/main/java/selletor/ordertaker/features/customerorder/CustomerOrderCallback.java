/*
 * Delivers the result of one asynchronous request to the LiveData passed to its constructor: the
 * response body when the status is 2xx, otherwise null, and null as well when the call fails
 * without a response. In debug mode the failure's stack trace is printed before null is posted.
 */
package selletor.ordertaker.features.customerorder;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CustomerOrderCallback implements Callback<BaseResponse> {
    final MutableLiveData liveData;

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(response, "response");
        if (response.isSuccessful()) {
            this.liveData.setValue(response.body());
        } else {
            // An error status is posted as null, the same as a network failure.
            this.liveData.setValue(null);
        }

    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(t, "t");
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }

        this.liveData.setValue(null);
    }

    CustomerOrderCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }
}
