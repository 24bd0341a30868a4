/*
 * RegisterRepository uses this callback for the sendSms request (type 4). It writes the response
 * body to the LiveData when the status is 2xx, and null for any other status.
 */
package selletor.ordertaker.register2;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

public final class MobileCodeCallback implements Callback<BaseResponse> {

    final MutableLiveData liveData;

    MobileCodeCallback(MutableLiveData liveData) {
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
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        // A failure ends with null as well, so observers cannot tell a transport error from a
        // rejected request.
        liveData.setValue(null);
    }
}
