/*
 * Passes the DetailResponse from the request enqueued by SearchRepository.fetchSearch into that
 * method's returned holder. Retrofit invokes onResponse or onFailure once per call, and each path
 * sets the holder exactly once, so observers get the body or null.
 */
package selletor.ordertaker.searchitems;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.DetailResponse;

public final class SearchCallback implements Callback<DetailResponse> {
    /**
     * The holder SearchRepository returned to its caller; setValue must run on the main thread.
     */
    final MutableLiveData result;

    SearchCallback(MutableLiveData result) {
        this.result = result;
    }

    @Override
    public void onResponse(Call<DetailResponse> call, Response<DetailResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");

        // A response without isSuccessful() becomes null, the same value a missing body would give.
        if (response.isSuccessful()) {
            result.setValue(response.body());
        }
        else {
            result.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<DetailResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");

        // In debugMode the stack trace is printed; in either mode the failure then becomes null.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        result.setValue(null);
    }
}
