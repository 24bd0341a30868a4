/*
 * Sets the LiveData supplied at construction to the body of a successful response, or to null on
 * an error status or a failed call, so each request it serves yields one value. When debug mode is
 * on, the stack trace is printed before null is posted on failure.
 */
package selletor.ordertaker.features.orderdetail;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class OrderDetailCallback implements Callback<BaseResponse> {
    final MutableLiveData liveData;

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(response, "response");
        if (response.isSuccessful()) {
            // body() can be null even on success, so null alone does not mean failure.
            this.liveData.setValue(response.body());
        } else {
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

    OrderDetailCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }
}
