/*
 * Writes the result of the update request that carries only the main image into the LiveData
 * returned by the repository.
 */
package selletor.ordertaker.viewmodel.category;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.model2.BundleResponse;

import selletor.ordertaker.constants.ExtraKeys;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateImageCallback implements Callback<BundleResponse> {

    final MutableLiveData<BundleResponse> liveData;


    UpdateImageCallback(final MutableLiveData<BundleResponse> liveData) {
        this.liveData = liveData;
    }

    /**
     * Success stores the body, which may be null; an error status stores null rather than any
     * error details.
     */
    @Override
    public void onResponse(final Call<BundleResponse> call, final Response<BundleResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        if (response.isSuccessful()) {
            liveData.setValue(response.body());
        } else  {
            liveData.setValue(null);
        }
    }

    /**
     * A thrown error also ends as null, and only debug mode prints its trace, so release builds
     * give no sign of the cause.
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
