/*
 * Publishes the outcome of the request enqueued by ItemRepository.fetchById as one value on that
 * method's returned holder. Retrofit calls either onResponse or onFailure, and both end in a
 * single setValue, so observers get the body or null once.
 */
package selletor.ordertaker.iditems;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

public final class ItemCallback implements Callback<BaseResponse> {
    /**
     * The holder the repository returned to its caller; setValue requires the main thread.
     */
    final MutableLiveData result;

    ItemCallback(MutableLiveData result) {
        this.result = result;
    }

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");

        // A response without isSuccessful() and a failed call both become null, so consumers cannot
        // distinguish them.
        if (response.isSuccessful()) {
            // Success with a null body also ends here and publishes null.
            result.setValue(response.body());
        }
        else {
            result.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");

        // The throwable is printed only in debugMode; otherwise just the null below reports it.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }

        result.setValue(null);
    }
}
