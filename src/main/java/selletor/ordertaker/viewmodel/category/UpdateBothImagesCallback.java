/*
 * Writes the result of the update request that sends both image parts into the LiveData the
 * repository returned.
 */
package selletor.ordertaker.viewmodel.category;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.model2.BundleResponse;

import selletor.ordertaker.constants.ExtraKeys;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateBothImagesCallback implements Callback<BundleResponse> {

    final MutableLiveData<BundleResponse> liveData;


    UpdateBothImagesCallback(final MutableLiveData<BundleResponse> liveData) {
        this.liveData = liveData;
    }

    /**
     * Retrofit calls either this method or onFailure for a request, so the LiveData gets one value
     * per request.
     */
    @Override
    public void onResponse(final Call<BundleResponse> call, final Response<BundleResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        if (response.isSuccessful()) {
            liveData.setValue(response.body());
        } else {
            liveData.setValue(null);
        }
    }

    /**
     * Stores null, the same value a non-successful status gives; the trace prints only in debug
     * mode.
     */
    @Override
    public void onFailure(final Call<BundleResponse> call, final Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        liveData.setValue(null);
    }
}
