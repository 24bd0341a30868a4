/*
 * Handles the getProductsBasedOnPromo request, which ProductSearchRepository.fetchProducts chooses
 * when primaryEndpoints is false and alternateEndpoint is true. It publishes one value per
 * request, the body or null, into the holder that the repository passed back to its caller.
 */
package selletor.ordertaker.productsearch;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.OptionsResponse;

public final class PromoProductsCallback implements Callback<OptionsResponse> {
    /**
     * The caller observes the same holder. setValue requires the main thread.
     */
    final MutableLiveData liveData;

    PromoProductsCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    /**
     * Publishes body() only when isSuccessful() is true. A rejected response and a thrown failure
     * both end up as null for observers.
     */
    @Override
    public void onResponse(Call<OptionsResponse> call, Response<OptionsResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // Status codes 200 to 299 pass. A 204 still yields null from body(), and a 401 takes the
        // else branch.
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
        // The trace prints only under ExtraKeys.debugMode. Observers get null regardless.
        if (ExtraKeys.debugMode) {
            throwable.printStackTrace();
        }
        this.liveData.setValue(null);
    }
}
