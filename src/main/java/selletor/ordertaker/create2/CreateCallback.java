/*
 * Posts the result of the multipart product upload to the given LiveData. It sets the response
 * body for a 2xx status, and null for any other status or a network failure.
 */
package selletor.ordertaker.create2;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

public final class CreateCallback implements Callback<BaseResponse> {
    final MutableLiveData liveData;

    CreateCallback(MutableLiveData liveData) {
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

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        // The stack trace is printed only when ExtraKeys.debugMode is on, but the null emission
        // below happens either way.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        liveData.setValue(null);
    }
}
