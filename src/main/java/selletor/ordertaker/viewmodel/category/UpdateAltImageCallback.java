/*
 * Writes the result of the update request that carries only the alternate image into the LiveData
 * the repository returned.
 */
package selletor.ordertaker.viewmodel.category;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.model2.BundleResponse;

import selletor.ordertaker.constants.ExtraKeys;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateAltImageCallback implements Callback<BundleResponse> {

    final MutableLiveData<BundleResponse> liveData;


    UpdateAltImageCallback(final MutableLiveData<BundleResponse> liveData) {
        this.liveData = liveData;
    }

    /**
     * A successful status stores the parsed body, which may be null; any other status stores null.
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
     * Network failures store null as well, so observers see no difference between failure kinds;
     * the trace prints only under ExtraKeys.debugMode.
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
