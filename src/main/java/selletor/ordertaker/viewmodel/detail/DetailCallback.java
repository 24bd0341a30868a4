package selletor.ordertaker.viewmodel.detail;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DetailCallback implements Callback<BaseResponse> {
    final MutableLiveData liveData;

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        if (response.isSuccessful()) {
            this.liveData.setValue(response.body());
        } else {
            // The error body is not read, so observers lose the server's message and see only
            // null.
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

    DetailCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }
}
