/*
 * Receives the reply to the brand update request sent without an image and writes it into the
 * LiveData returned by BrandRepository.uploadBrand.
 */
package selletor.ordertaker.viewmodel.brand;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseWrapperResponse;

public final class UpdateCallback implements Callback<BaseWrapperResponse> {

    final MutableLiveData liveData;

    UpdateCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<BaseWrapperResponse> call, Response<BaseWrapperResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");

        if (response.isSuccessful()) {
            // A 2xx reply stores the parsed body, which Retrofit can leave null when the body is
            // empty.
            liveData.setValue(response.body());
        } else {
            // Non-2xx replies publish null, the same value a transport failure gives, so observers
            // cannot tell the two apart.
            liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<BaseWrapperResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");

        if (ExtraKeys.debugMode) t.printStackTrace();
        // setValue must run on the main thread, so this depends on Retrofit delivering callbacks
        // there, as it does by default on Android.
        liveData.setValue(null);
    }
}
