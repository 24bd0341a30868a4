package selletor.ordertaker.orders2;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.StringResponse;

public final class OrderCallback implements Callback<StringResponse> {
    final MutableLiveData liveData;

    OrderCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    /**
     * Posts the body from response.body() when response.isSuccessful() holds, otherwise null, so
     * observers get null for a rejected response.
     */
    @Override
    public void onResponse(Call<StringResponse> call, Response<StringResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        if (response.isSuccessful()) {
            liveData.setValue(response.body());
        } else {
           liveData.setValue(null);
        }
    }

    /**
     * Prints the stack trace when debug mode is on, then posts null so observers learn of the failure.
     */
    @Override
    public void onFailure(Call<StringResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        liveData.setValue(null);
    }
}
