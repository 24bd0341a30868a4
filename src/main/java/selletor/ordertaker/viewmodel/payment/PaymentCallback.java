/*
 * Completes a payment submission by putting the BaseResponse body into the repository's LiveData
 * on a 2xx status and null on an error status or a failed call.
 */
package selletor.ordertaker.viewmodel.payment;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

public final class PaymentCallback implements Callback<BaseResponse> {

    final MutableLiveData result;

    PaymentCallback(MutableLiveData result) {
        this.result = result;
    }

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        // LiveData.setValue must run on the main thread, so this relies on Retrofit delivering its
        // callbacks there.
        if (response.isSuccessful())
            result.setValue(response.body());
        else
            result.setValue(null);
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        if (ExtraKeys.debugMode) t.printStackTrace();
        result.setValue(null);
    }

}
