/*
 * Publishes the result of an enqueued StoreResponse call into the LiveData handed to the
 * constructor. Every outcome other than a 2xx reply with a body becomes null.
 */
package selletor.ordertaker.details2;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.StoreResponse;

public final class DetailsCallbackSecondary implements Callback<StoreResponse> {

    final MutableLiveData<StoreResponse> result;

    DetailsCallbackSecondary(MutableLiveData<StoreResponse> result) {
        this.result = result;
    }

    @Override
    public void onResponse(Call<StoreResponse> call, Response<StoreResponse> response) {

        Intrinsics.checkNotNullParameter(call,"call");
        Intrinsics.checkNotNullParameter(response,"response");

        if (response.isSuccessful()) {
            result.setValue(response.body());
        }

        else {
            result.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<StoreResponse> call, Throwable t) {

        Intrinsics.checkNotNullParameter(call,"call");
        Intrinsics.checkNotNullParameter(t,"t");

        // Network errors and conversion failures land here. The trace prints only when
        // ExtraKeys.debugMode is set, and observers see null either way, the same value an HTTP
        // error gives.
        if(ExtraKeys.debugMode)
            t.printStackTrace();

        result.setValue(null);
    }
}
