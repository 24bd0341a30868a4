package selletor.ordertaker.register;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.ItemDetailResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RegisterWithImageCallback implements Callback<ItemDetailResponse> {
    final MutableLiveData liveData;

    @Override
    public void onResponse(Call<ItemDetailResponse> call, Response<ItemDetailResponse> response) {
        if (response.isSuccessful()) {
            // setValue must run on the main thread, so this callback depends on Retrofit
            // delivering its results there.
            this.liveData.setValue(response.body());
        } else {
            this.liveData.setValue(null);
        }

    }

    @Override
    public void onFailure(Call<ItemDetailResponse> call, Throwable t) {
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }

        this.liveData.setValue(null);
    }

    RegisterWithImageCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }
}
