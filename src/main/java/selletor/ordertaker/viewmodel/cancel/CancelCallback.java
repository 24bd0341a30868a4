package selletor.ordertaker.viewmodel.cancel;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.OrderItemListResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CancelCallback implements Callback<OrderItemListResponse> {
    final MutableLiveData liveData;

    @Override
    public void onResponse(Call<OrderItemListResponse> call, Response<OrderItemListResponse> response) {
        if (response.isSuccessful()) {
            // The body may itself be null on a successful status, so observers should null-check
            // in every case.
            this.liveData.setValue(response.body());
        } else {
            this.liveData.setValue(null);
        }

    }

    @Override
    public void onFailure(Call<OrderItemListResponse> call, Throwable t) {
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }

        this.liveData.setValue(null);
    }

    CancelCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }
}
