/*
 * Passes the outcome of a ReportDataResponse request into the LiveData given at construction.
 * Every outcome without a successful body becomes null.
 */
package selletor.ordertaker.search5;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.ReportDataResponse;

public final  class SearchCallback implements Callback<ReportDataResponse> {

    final MutableLiveData<ReportDataResponse> result;

    SearchCallback(MutableLiveData<ReportDataResponse> result) {
        this.result = result;
    }

    @Override
    public void onResponse(Call<ReportDataResponse> call, Response<ReportDataResponse> response) {
        Intrinsics.checkNotNullParameter(call,"call");
        Intrinsics.checkNotNullParameter(response,"response");

        // For example, a 200 reply sets its parsed body, while a 403 sets null, as does a 2xx
        // reply with no body.
        if(response.isSuccessful()) {
            result.setValue(response.body());
        }

        else {
            result.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<ReportDataResponse> call, Throwable t) {

        Intrinsics.checkNotNullParameter(call,"call");
        Intrinsics.checkNotNullParameter(t,"t");

        // The stack trace is printed only when ExtraKeys.debugMode is true, and the null is set
        // regardless.
        if(ExtraKeys.debugMode)
            t.printStackTrace();

        result.setValue(null);
    }
}
