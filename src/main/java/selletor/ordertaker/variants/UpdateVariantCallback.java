/*
 * Completes a plain updateVariantValue request from VariantRepository, the branch taken when id is
 * non-empty and no image file is given. It writes the OptionsListResponse body into the LiveData
 * returned to the caller.
 */
package selletor.ordertaker.variants;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.OptionsListResponse;

public final class UpdateVariantCallback implements Callback<OptionsListResponse> {
    final MutableLiveData liveData;

    UpdateVariantCallback(MutableLiveData liveData) {
        super();
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<OptionsListResponse> call, Response<OptionsListResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // Any non-2xx status and any transport failure both leave null in the LiveData. The stack
        // trace is printed only in debug mode.
        if (response.isSuccessful()) {
            this.liveData.setValue(response.body());
        } else {
            this.liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<OptionsListResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        this.liveData.setValue(null);
    }
}
