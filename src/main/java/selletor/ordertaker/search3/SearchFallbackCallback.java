/*
 * Writes the outcome of one getCustomers search into the holder that SearchRepository returned.
 * The repository picks this class when loadExtra is false.
 */
package selletor.ordertaker.search3;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.DetailResponse2;

/**
 * This handles results the same way as SearchCallback: the body on response.isSuccessful(),
 * otherwise null.
 */
public final class SearchFallbackCallback implements Callback<DetailResponse2> {

    /**
     * It is set through setValue, so Retrofit must deliver callbacks on the main thread.
     */
    final MutableLiveData<DetailResponse2> output;

    SearchFallbackCallback(MutableLiveData<DetailResponse2> output) {
        this.output = output;
    }

    @Override
    public void onResponse(Call<DetailResponse2> call, Response<DetailResponse2> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // A successful response with no body also leaves null, the same as a failure.
        if (response.isSuccessful()) {
            output.setValue(response.body());
        } else {
            output.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<DetailResponse2> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        // The stack trace prints only when ExtraKeys.debugMode is true.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        output.setValue(null);
    }
}
