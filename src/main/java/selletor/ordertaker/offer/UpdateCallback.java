/*
 * Receives the reply to updating an offer without an image. On a successful status it sets the
 * body in the holder, and for any error status or failure it sets null. A trace is printed only
 * under ExtraKeys.debugMode.
 */
package selletor.ordertaker.offer;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.UnitResponse;

public final class UpdateCallback implements Callback<UnitResponse> {
    /**
     * The holder OfferRepository.saveOffer returned for this update.
     */
    final MutableLiveData liveData;

    UpdateCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<UnitResponse> call, Response<UnitResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");

        if (response.isSuccessful()) {
            // A successful reply with no body still yields null.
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
        liveData.setValue(null);
    }
}
