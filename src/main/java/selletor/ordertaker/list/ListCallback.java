/*
 * Finishes a list request begun by ListRepository by writing its outcome into the MutableLiveData
 * given at construction, which is the same object the repository returned to its caller.
 */
package selletor.ordertaker.list;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.ItemsResponse;

public final class ListCallback implements Callback<ItemsResponse> {

    /**
     * Written once per request, since Retrofit calls either onResponse or onFailure, never both.
     */
    final MutableLiveData result;

    ListCallback(MutableLiveData result) {
        this.result = result;
    }

    @Override
    public void onResponse(Call<ItemsResponse> call, Response<ItemsResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // A response where isSuccessful() is false stores null, the same as onFailure does.
        // Observers cannot tell a rejected request from a failed call.
        if (response.isSuccessful()) {
            result.setValue(response.body());
        } else {
            result.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<ItemsResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        // The trace prints only in debug mode; in any case observers receive null.
        if (ExtraKeys.debugMode)
            t.printStackTrace();
        result.setValue(null);
    }

}
