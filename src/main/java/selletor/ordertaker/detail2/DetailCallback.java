package selletor.ordertaker.detail2;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.model2.BaseResponse;

/**
 * Hands liveData either response.body() or null, and null also covers failure, so observers cannot
 * tell the failure kinds apart.
 */
public final class DetailCallback implements Callback<BaseResponse> {
    final MutableLiveData liveData;

    DetailCallback(MutableLiveData liveData) {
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
     * Failure is passed on as null, with no logging.
     */
    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        liveData.setValue(null);
    }
}
