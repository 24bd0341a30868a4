/*
 * Publishes the outcome of a product create sent without an image through the MutableLiveData that
 * ProductRepository passed in and returned to ProductSubmitViewModel.
 */
package selletor.ordertaker.product;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.StoreResponse;

public final class CreateCallback implements Callback<StoreResponse> {

    /**
     * Only written here, once per request, as Retrofit invokes either onResponse or onFailure.
     */
    final MutableLiveData result;

    CreateCallback(MutableLiveData result) {
        this.result = result;
    }

    /**
     * Handles the create without an image. response.body() is stored only when
     * response.isSuccessful() holds, and null otherwise. That matches onFailure, so failures look
     * alike.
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
        // Network errors and response conversion errors arrive here; the trace prints only in
        // debug mode, and null is stored regardless.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        result.setValue(null);
    }

}
