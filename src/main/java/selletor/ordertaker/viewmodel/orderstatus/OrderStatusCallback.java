/*
 * Writes the reply to a status update into the repository's LiveData, setting the BaseResponse
 * body on a 2xx status and null on an error status or a failed call.
 */
package selletor.ordertaker.viewmodel.orderstatus;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

public final class OrderStatusCallback implements Callback<BaseResponse> {

    final MutableLiveData result;

    OrderStatusCallback(MutableLiveData result) {
        this.result = result;
    }

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        if (response.isSuccessful())
            result.setValue(response.body());
        else
            result.setValue(null);
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        // Stack traces print only while ExtraKeys.debugMode is set; otherwise a failure leaves no
        // trace beyond the null.
        if (ExtraKeys.debugMode) t.printStackTrace();
        result.setValue(null);
    }

}
