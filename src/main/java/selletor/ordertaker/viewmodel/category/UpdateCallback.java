/*
 * Writes the result of the imageless update request, sent with plain string fields, into the
 * LiveData returned by the repository.
 */
package selletor.ordertaker.viewmodel.category;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.model2.BundleResponse;

import selletor.ordertaker.constants.ExtraKeys;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateCallback implements Callback<BundleResponse> {

    final MutableLiveData<BundleResponse> liveData;


    UpdateCallback(final MutableLiveData<BundleResponse> liveData) {
        this.liveData = liveData;
    }

    /**
     * Uses setValue, which LiveData requires on the main thread; success stores the body and any
     * other status stores null.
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
     * Failures also end as null, so an observer sees one value whichever way the call ends.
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
