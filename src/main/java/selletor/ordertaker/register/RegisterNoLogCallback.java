package selletor.ordertaker.register;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.model2.ItemDetailResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RegisterNoLogCallback implements Callback<ItemDetailResponse> {
    final MutableLiveData liveData;

    @Override
    public void onResponse(Call<ItemDetailResponse> call, Response<ItemDetailResponse> response) {
        if (response.isSuccessful()) {
            this.liveData.setValue(response.body());
        } else {
            this.liveData.setValue(null);
        }

    }

    @Override
    public void onFailure(Call<ItemDetailResponse> call, Throwable t) {
        // Observers get only null here, so a network failure looks the same to them as an error
        // status.
        this.liveData.setValue(null);
    }

    RegisterNoLogCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }
}
