/*
 * Retrofit callback for a SingleItemResponse2 request that writes one outcome into the LiveData
 * passed to its constructor: the body on a successful status, null on any other status. Its logic
 * matches JsonCallback step for step.
 */
package selletor.ordertaker.notification;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.SingleItemResponse2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Used for adds without an image. Same as JsonCallback: a network failure gives null.
 */
public final class JsonSilentCallback implements Callback<SingleItemResponse2> {
    final MutableLiveData liveData;

    JsonSilentCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<SingleItemResponse2> call, Response<SingleItemResponse2> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        if (response.isSuccessful()) {
            // body() can itself be null on a successful status, so observers must null-check even
            // after success.
            this.liveData.setValue(response.body());
        } else {
            this.liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<SingleItemResponse2> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        // The stack trace prints only when ExtraKeys.debugMode is set; the null below is posted
        // either way.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        this.liveData.setValue(null);
    }
}
