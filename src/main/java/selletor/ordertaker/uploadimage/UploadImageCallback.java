/*
 * Passes the outcome of a call returning an ItemDetailResponse into the MutableLiveData it was
 * built with. UploadImageRepository uses it for the image upload. A 2xx status posts the body, and
 * an error status or a thrown failure posts null, so observers get a single nullable value.
 */
package selletor.ordertaker.uploadimage;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.ItemDetailResponse;

public final class UploadImageCallback implements Callback<ItemDetailResponse> {

    /**
     * Raw type, so response.body() is not checked against the holder's element type.
     */
    final MutableLiveData liveData;

    UploadImageCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<ItemDetailResponse> call, Response<ItemDetailResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        if (response.isSuccessful()) {
            // Even on a 2xx status the body can be null when the response is empty, which looks
            // the same as a failure.
            liveData.setValue(response.body());
        } else {
            liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<ItemDetailResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        if (ExtraKeys.debugMode)
            t.printStackTrace();
        // The stack trace appears only in ExtraKeys.debugMode; the observer gets null whatever the
        // cause.
        liveData.setValue(null);
    }
}
