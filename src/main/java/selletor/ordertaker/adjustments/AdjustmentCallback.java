/*
 * Receives the result of an asynchronous Retrofit call that returns a BaseResponse and passes it
 * into the LiveData given at construction. Observers see the parsed body on success and null on
 * any other outcome.
 */
package selletor.ordertaker.adjustments;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

public final class AdjustmentCallback implements Callback<BaseResponse> {
    final MutableLiveData liveData;

    AdjustmentCallback(MutableLiveData liveData) {
        super();
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // A non-2xx status is reported the same way as a transport failure, by setting null, so
        // observers cannot tell the two apart.
        if (response.isSuccessful()) {
            this.liveData.setValue(response.body());
        } else {
            this.liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        this.liveData.setValue(null);
    }
}
