/*
 * Receives the reply to the plain sendGeneralNotification call made when no image file is given.
 * It sets the body on a 2xx status and null on an error status or a failure, with stack traces
 * only in debug mode.
 */
package selletor.ordertaker.create2;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

public final class CreateFallbackCallback implements Callback<BaseResponse> {
    final MutableLiveData liveData;

    CreateFallbackCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        if (response.isSuccessful()) {
            // A successful status with an empty body also sets null here, which observers cannot
            // tell apart from an error.
            liveData.setValue(response.body());
        } else {
            liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        liveData.setValue(null);
    }
}
