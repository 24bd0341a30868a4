package selletor.ordertaker.customer2;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

public final class CustomerCallback implements Callback<BaseResponse> {

    final MutableLiveData liveData;

    CustomerCallback(MutableLiveData liveData) {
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
     * On failure liveData is given null, as for an unsuccessful response, so an observer sees the
     * call end; the stack trace prints only in debug mode.
     */
    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        liveData.setValue(null);
    }
}
