package selletor.ordertaker.detail;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

/**
 * Output ends with either the body from response.body() or null. Callers get null both for a
 * rejected response and for a thrown error.
 */
public final class DetailCallback implements Callback<BaseResponse> {

    final MutableLiveData<BaseResponse> output;

    DetailCallback(MutableLiveData<BaseResponse> output) {
        this.output = output;
    }

    /**
     * When response.isSuccessful() is false the body is never read and null is set.
     */
    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        if (response.isSuccessful()) {
            output.setValue(response.body());
        } else {
            output.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        output.setValue(null);
    }
}
