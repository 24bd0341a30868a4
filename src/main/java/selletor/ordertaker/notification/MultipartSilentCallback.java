package selletor.ordertaker.notification;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.SingleItemResponse2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Used for adds that carry an image. Same as MultipartCallback except that a network failure sets
 * no value, so observers are never told of it.
 */
public final class MultipartSilentCallback implements Callback<SingleItemResponse2> {
    final MutableLiveData liveData;

    MultipartSilentCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<SingleItemResponse2> call, Response<SingleItemResponse2> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        if (response.isSuccessful()) {
            this.liveData.setValue(response.body());
        } else {
            this.liveData.setValue(null);
        }
    }

    // failures are only logged, nothing is posted to the observers
    @Override
    public void onFailure(Call<SingleItemResponse2> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        // With debugMode off, a failure here leaves no trace at all.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
    }
}
