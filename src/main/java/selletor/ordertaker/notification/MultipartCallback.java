/*
 * Retrofit callback that reports the reply to one SingleItemResponse2 request through the LiveData
 * it holds: the body on a successful status and null on an error status or a thrown failure.
 */
package selletor.ordertaker.notification;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.SingleItemResponse2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class MultipartCallback implements Callback<SingleItemResponse2> {
    /**
     * Raw type, so setValue accepts any object; assigned once in the constructor.
     */
    final MutableLiveData liveData;

    MultipartCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<SingleItemResponse2> call, Response<SingleItemResponse2> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        if (response.isSuccessful()) {
            // LiveData.setValue must run on the main thread, so this relies on Retrofit delivering
            // callbacks there; a delivery on another thread would throw.
            this.liveData.setValue(response.body());
        } else {
            this.liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<SingleItemResponse2> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        this.liveData.setValue(null);
    }
}
