/*
 * Receives the WalletResponse of an asynchronous Retrofit call and writes it into the LiveData
 * given at construction. The value becomes the body when the status is 2xx, and null for an error
 * status or a failed call.
 */
package selletor.ordertaker.pages;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.WalletResponse;

public final class PageCallback implements Callback<WalletResponse> {
    final MutableLiveData liveData;

    PageCallback(MutableLiveData liveData) {
        super();
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<WalletResponse> call, Response<WalletResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        if (response.isSuccessful()) {
            this.liveData.setValue(response.body());
        } else {
            this.liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<WalletResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        // The stack trace is printed only when ExtraKeys.debugMode is set. Either way observers
        // get null, the same value as for an error status.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        this.liveData.setValue(null);
    }
}
