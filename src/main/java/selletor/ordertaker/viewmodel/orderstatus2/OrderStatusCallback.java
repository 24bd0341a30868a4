/*
 * Writes the result of one request-status update into the LiveData it was built with: the
 * BaseResponse on a successful status, or null otherwise.
 */
package selletor.ordertaker.viewmodel.orderstatus2;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

public final class OrderStatusCallback implements Callback<BaseResponse> {
    final MutableLiveData liveData;

    OrderStatusCallback(MutableLiveData liveData) {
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
        // A network failure ends the same way as an error status, so null is the single failure
        // value observers receive.
        liveData.setValue(null);
    }
}
