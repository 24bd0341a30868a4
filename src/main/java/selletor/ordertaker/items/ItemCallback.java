/*
 * Carries the reply to one notification delete into the holder the item repository returned: the
 * body on success, and null on an HTTP error or a transport failure, leaving observers unable to
 * tell those two apart.
 */
package selletor.ordertaker.items;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

public final class ItemCallback implements Callback<BaseResponse> {
    /**
     * Raw-typed holder; each fetch creates its own, so callbacks never share one.
     */
    final MutableLiveData liveData;

    ItemCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    /**
     * Posts the body from response.body() when response.isSuccessful() holds, otherwise null.
     */
    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        if (response.isSuccessful()) {
            liveData.setValue(response.body());
        } else {
           liveData.setValue(null);
        }
    }

    /**
     * Prints the trace only in debug mode, then posts null regardless.
     */
    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        liveData.setValue(null);
    }
}
