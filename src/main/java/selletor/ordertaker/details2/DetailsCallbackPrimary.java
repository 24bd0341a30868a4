/*
 * Receives the outcome of an asynchronous StoreResponse request and publishes it to the
 * MutableLiveData supplied by the creator. That LiveData ends up holding either the parsed body or
 * null.
 */
package selletor.ordertaker.details2;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.StoreResponse;

public final class DetailsCallbackPrimary implements Callback<StoreResponse> {

    final MutableLiveData<StoreResponse> result;

    DetailsCallbackPrimary(MutableLiveData<StoreResponse> result) {
        this.result = result;
    }


    @Override
    public void onResponse(Call<StoreResponse> call, Response<StoreResponse> response) {

        Intrinsics.checkNotNullParameter(call,"call");
        Intrinsics.checkNotNullParameter(response,"response");

        // isSuccessful means an HTTP code from 200 to 299, so a 404, for example, goes to the else
        // branch. A success with no body still sets null, because body() is then null.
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

        if(ExtraKeys.debugMode)
            t.printStackTrace();

        result.setValue(null);
    }
}
