/*
 * Moves the reply to one option search into the holder the search repository returned: the parsed
 * body on success, and null on an HTTP error or a transport failure. Observers see null for both
 * kinds of failure and cannot tell them apart.
 */
package selletor.ordertaker.search4;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.MessagesResponse;

public final class SearchCallback implements Callback<MessagesResponse> {
    /**
     * Raw-typed holder; each search call creates its own.
     */
    final MutableLiveData liveData;

    SearchCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    /**
     * Posts the body from response.body() when response.isSuccessful() holds, otherwise null.
     */
    @Override
    public void onResponse(Call<MessagesResponse> call, Response<MessagesResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        if (response.isSuccessful()) {
            liveData.setValue(response.body());
        } else {
           liveData.setValue(null);
        }
    }

    /**
     * Prints the trace only in debug mode; posts null in every case.
     */
    @Override
    public void onFailure(Call<MessagesResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        liveData.setValue(null);
    }
}
