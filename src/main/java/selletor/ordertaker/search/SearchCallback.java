/*
 * Retrofit callback that writes the reply to one AmountSummaryListResponse request into the
 * LiveData it holds: the parsed body on a successful status, null on an error status or a thrown
 * failure.
 */
package selletor.ordertaker.search;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.AmountSummaryListResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SearchCallback implements Callback<AmountSummaryListResponse> {
    /**
     * Raw type, so setValue takes any object; set once in the package-private constructor.
     */
    final MutableLiveData liveData;

    SearchCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<AmountSummaryListResponse> call, Response<AmountSummaryListResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // body() may be null even on success, so observers get null for that case too.
        if (response.isSuccessful()) {
            this.liveData.setValue(response.body());
        } else {
            this.liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<AmountSummaryListResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        this.liveData.setValue(null);
    }
}
