/*
 * Stores the CartResponse from the getAllVendorsOpen request, which CityOrderRepository sends when
 * vendorOpen is true and vendorRegistered is false. The body is set on a 2xx status and null
 * otherwise, through setValue on the main thread.
 */
package selletor.ordertaker.ordersbycity;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.CartResponse;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CityOrderFirstFlagCallback implements Callback<CartResponse> {
    /**
     * This is the same LiveData object that fetchCityOrders hands back to the view model.
     */
    final MutableLiveData liveData;

    CityOrderFirstFlagCallback(MutableLiveData mutableLiveData) {
        liveData = mutableLiveData;
    }

    @Override
    public void onResponse(@NotNull Call<CartResponse> call, @NotNull Response<CartResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        if (response.isSuccessful()) {
            // The body can be null even on success, and observers cannot tell that apart from an
            // error.
            liveData.setValue(response.body());
        } else {
            liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(@NotNull Call<CartResponse> call, @NotNull Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        liveData.setValue(null);
    }
}
