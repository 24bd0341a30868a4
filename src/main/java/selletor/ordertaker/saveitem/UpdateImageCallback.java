package selletor.ordertaker.saveitem;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.RecordWrapperResponse;

public final class UpdateImageCallback implements Callback<RecordWrapperResponse> {

    /**
     * Raw type, so the value from response.body() is not checked against the holder's element type.
     */
    final MutableLiveData liveData;

    UpdateImageCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    /**
     * Any response where response.isSuccessful() is false yields null, the same as a thrown
     * failure.
     */
    @Override
    public void onResponse(Call<RecordWrapperResponse> call, Response<RecordWrapperResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        if (response.isSuccessful()) {
            liveData.setValue(response.body());
        } else {
            liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<RecordWrapperResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        // The failure is printed only when debugMode is set. Otherwise it is dropped.
        if (ExtraKeys.debugMode)
            t.printStackTrace();
        liveData.setValue(null);
    }
}
