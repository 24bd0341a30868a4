/*
 * Callback that writes the outcome of a SummaryResponse call into the LiveData given at
 * construction.
 */
package selletor.ordertaker.filter;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.SummaryResponse;

public final  class FilterCallback implements Callback<SummaryResponse> {

    final MutableLiveData<SummaryResponse> result;

    FilterCallback(MutableLiveData<SummaryResponse> result) {
        this.result = result;
    }

    @Override
    public void onResponse(Call<SummaryResponse> call, Response<SummaryResponse> response) {

        Intrinsics.checkNotNullParameter(call,"call");
        Intrinsics.checkNotNullParameter(response,"response");

        // Any code outside 200–299, such as 500, sets null. A 2xx reply without a body also yields
        // null through body().
        if(response.isSuccessful()) {
            result.setValue(response.body());
        }

        else {
            result.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<SummaryResponse> call, Throwable t) {

        Intrinsics.checkNotNullParameter(call,"call");
        Intrinsics.checkNotNullParameter(t,"t");

        // Transport or parsing errors arrive here and also produce null, so observers cannot tell
        // them apart from HTTP errors.
        if(ExtraKeys.debugMode)
            t.printStackTrace();

        result.setValue(null);
    }
}
