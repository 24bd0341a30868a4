package selletor.ordertaker.viewmodel.adjustment;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AdjustmentCallback implements Callback<BaseResponse> {
    final MutableLiveData liveData;

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        if (response.isSuccessful()) {
            this.liveData.setValue(response.body());
        } else {
            // An error status yields null rather than the error body, so the server's reason is
            // not passed on to observers.
            this.liveData.setValue(null);
        }

    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }

        this.liveData.setValue(null);
    }

    AdjustmentCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }
}
