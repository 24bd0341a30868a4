/*
 * Receives the reply to updating an offer together with its image part. The holder gets the body
 * for a successful status and null for an error status or a thrown failure. Stack traces appear
 * only when ExtraKeys.debugMode is enabled.
 */
package selletor.ordertaker.offer;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.UnitResponse;

public final class UpdateWithImageCallback implements Callback<UnitResponse> {
    /**
     * The holder returned by OfferRepository.saveOffer for this request.
     */
    final MutableLiveData liveData;

    UpdateWithImageCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<UnitResponse> call, Response<UnitResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");

        if (response.isSuccessful()) {
            liveData.setValue(response.body());
        } else {
            liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<UnitResponse> call, Throwable throwable) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(throwable, "t");

        if (ExtraKeys.debugMode) {
            throwable.printStackTrace();
        }
        // Set after any trace, so observers always learn the request ended.
        liveData.setValue(null);
    }
}
