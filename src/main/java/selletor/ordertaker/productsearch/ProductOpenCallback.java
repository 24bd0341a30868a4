/*
 * Handles the getProductOpen request, which ProductSearchRepository.fetchProducts chooses when
 * primaryEndpoints is true and alternateEndpoint is false. It publishes one value, either the
 * parsed OptionsResponse or null, on the holder that the repository handed back to its caller.
 */
package selletor.ordertaker.productsearch;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.OptionsResponse;

public final class ProductOpenCallback implements Callback<OptionsResponse> {
    /**
     * This is the same object fetchProducts returned. setValue here must run on the main thread.
     */
    final MutableLiveData liveData;

    ProductOpenCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    /**
     * Publishes body() when isSuccessful() is true and null otherwise. This is the same rule as the
     * other search callbacks, so they can be swapped.
     */
    @Override
    public void onResponse(Call<OptionsResponse> call, Response<OptionsResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // For example, a 404 fails isSuccessful() and takes the null branch, while a 204 passes
        // but body() yields null.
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
        // Printing is gated by ExtraKeys.debugMode. Observers receive null whether or not it
        // prints.
        if (ExtraKeys.debugMode) {
            throwable.printStackTrace();
        }
        this.liveData.setValue(null);
    }
}
