/*
 * Handles the getProduct request, which ProductSearchRepository.fetchProducts chooses when both
 * endpoint flags are false. It writes the result, or null, into the holder that fetchProducts
 * returned to its caller, so that caller's observers get exactly one value per request.
 */
package selletor.ordertaker.productsearch;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.OptionsResponse;

public final class ProductCallback implements Callback<OptionsResponse> {
    /**
     * The holder is shared with fetchProducts' caller. setValue requires the main thread.
     */
    final MutableLiveData liveData;

    ProductCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    /**
     * Publishes body() on a response passing isSuccessful(), otherwise null. Observers must treat
     * null as both failure and rejection.
     */
    @Override
    public void onResponse(Call<OptionsResponse> call, Response<OptionsResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // Success means HTTP 200 to 299. A 200 with an empty body still publishes null through
        // body().
        if (response.isSuccessful()) {
            this.liveData.setValue(response.body());
        } else {
            this.liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<OptionsResponse> call, Throwable throwable) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(throwable, "t");
        // Logging depends on ExtraKeys.debugMode alone. The null that follows is published
        // unconditionally.
        if (ExtraKeys.debugMode) {
            throwable.printStackTrace();
        }
        this.liveData.setValue(null);
    }
}
