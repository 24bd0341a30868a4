package selletor.ordertaker.search3;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.DetailResponse2;

/**
 * Output gets the body from response.body() when response.isSuccessful() holds. It gets null when
 * that check fails or when onFailure runs, so null stands for every failure.
 */
public final class SearchCallback implements Callback<DetailResponse2> {

    final MutableLiveData<DetailResponse2> output;

    SearchCallback(MutableLiveData<DetailResponse2> output) {
        this.output = output;
    }

    @Override
    public void onResponse(Call<DetailResponse2> call, Response<DetailResponse2> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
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
        // The stack trace depends on debug mode, but the null below is set either way.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        output.setValue(null);
    }
}
