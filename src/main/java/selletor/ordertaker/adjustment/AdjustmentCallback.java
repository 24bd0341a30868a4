/*
 * Passes the outcome of an adjustment call to the LiveData it wraps. A 2xx response publishes its
 * BaseResponse body, which Retrofit may leave null, and an error status or a failed call publishes
 * null.
 */
package selletor.ordertaker.adjustment;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

public final class AdjustmentCallback implements Callback<BaseResponse> {

    final MutableLiveData liveData;

    AdjustmentCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        if (response.isSuccessful()) {
            liveData.setValue(response.body());
        } else {
            liveData.setValue(null);
        }
    }

    /**
     * The stack trace prints only in debug mode, but null is still set so observers see the call
     * end.
     */
    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        liveData.setValue(null);
    }
}
