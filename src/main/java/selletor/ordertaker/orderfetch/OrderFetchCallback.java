/*
 * Sets the outcome of one request into the holder created by OrderFetchRepository. This happens
 * exactly once per enqueued call, from either onResponse or onFailure.
 */
package selletor.ordertaker.orderfetch;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

/**
 * Output gets the body from response.body() when response.isSuccessful() holds, and null when it
 * does not.
 */
public final class OrderFetchCallback implements Callback<BaseResponse> {

    /**
     * It is written with setValue, which LiveData allows only on the main thread.
     */
    final MutableLiveData<BaseResponse> output;

    OrderFetchCallback(MutableLiveData<BaseResponse> output) {
        this.output = output;
    }

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        if (response.isSuccessful()) {
            // A successful response with no body also yields null here.
            output.setValue(response.body());
        } else {
            output.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        // Printing depends on ExtraKeys.debugMode, and the null below is set regardless.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        output.setValue(null);
    }
}
