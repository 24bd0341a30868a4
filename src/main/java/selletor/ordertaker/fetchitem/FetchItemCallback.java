/*
 * Passes the result of one Retrofit call returning a BaseResponse into its MutableLiveData. A
 * successful status posts the body, and an error status or a thrown failure posts null, so a null
 * value stands for every kind of failure.
 */
package selletor.ordertaker.fetchitem;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

public final class FetchItemCallback implements Callback<BaseResponse> {

    /**
     * Raw type, so response.body() is not checked against the holder's element type.
     */
    final MutableLiveData liveData;

    FetchItemCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // A 2xx status can still carry a null body, which reaches the observer looking the same as
        // a failure.
        if (response.isSuccessful()) {
            liveData.setValue(response.body());
        } else {
            liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        // The trace is printed only in ExtraKeys.debugMode; after that the failure is reduced to
        // null.
        if (ExtraKeys.debugMode)
            t.printStackTrace();
        liveData.setValue(null);
    }
}
