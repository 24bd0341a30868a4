/*
 * Delivers the outcome of one asynchronous create request into a LiveData holder that
 * CreateOrderRepository handed to the caller before the request finished. Retrofit calls exactly
 * one of onResponse or onFailure for each enqueued call, so the holder is set once.
 */
package selletor.ordertaker.create;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

/**
 * Output holds the BaseResponse from response.body() or null. A rejected response and a thrown
 * error both give null and look the same here.
 */
public final class CreateOrderCallback implements Callback<BaseResponse> {

    /**
     * This is the same holder the repository returned. It is written with setValue rather than
     * postValue, so these methods must run on the main thread.
     */
    final MutableLiveData<BaseResponse> output;

    CreateOrderCallback(MutableLiveData<BaseResponse> output) {
        this.output = output;
    }

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        if (response.isSuccessful()) {
            output.setValue(response.body());
        } else {
            output.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        output.setValue(null);
    }
}
