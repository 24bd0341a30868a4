/*
 * Turns the outcome of one asynchronous list request into a single value on the LiveData given at
 * construction: the parsed body on a 2xx response, and null on an error status or a transport
 * failure. Observers therefore see the same null for every kind of failure and cannot tell the
 * kinds apart.
 */
package selletor.ordertaker.features.account;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.ListResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AccountCallback implements Callback<ListResponse> {
    final MutableLiveData liveData;

    @Override
    public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(response, "response");
        // A 2xx reply with an empty body can still post null here.
        if (response.isSuccessful()) {
            this.liveData.setValue(response.body());
        } else {
            this.liveData.setValue((Object)null);
        }

    }

    @Override
    public void onFailure(Call<ListResponse> call, Throwable t) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(t, "t");
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }

        this.liveData.setValue((Object)null);
    }

    AccountCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }
}
