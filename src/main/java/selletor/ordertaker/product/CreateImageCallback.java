/*
 * Publishes the outcome of a product create that carries an image, writing the StoreResponse or
 * null into the MutableLiveData that ProductRepository handed in and returned to the view model.
 */
package selletor.ordertaker.product;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.StoreResponse;

public final class CreateImageCallback implements Callback<StoreResponse> {

    /**
     * The caller keeps this same object and observes it; this class only sets its value.
     */
    final MutableLiveData result;

    CreateImageCallback(MutableLiveData result) {
        this.result = result;
    }

    /**
     * Handles the multipart create. response.body() is stored only when response.isSuccessful()
     * holds. Otherwise null is stored, just as onFailure does, so observers get one failure signal.
     */
    @Override
    public void onResponse(Call<StoreResponse> call, Response<StoreResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        if (response.isSuccessful()) {
            result.setValue(response.body());
        } else {
            result.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<StoreResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        // Debug mode only controls the stack trace; the null below is stored in every failure.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        result.setValue(null);
    }

}
