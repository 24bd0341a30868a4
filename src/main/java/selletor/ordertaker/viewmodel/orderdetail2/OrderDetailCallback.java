/*
 * Delivers the outcome of an enqueued Retrofit call into a LiveData owned by the repository: the
 * parsed BaseResponse on a 2xx status, null otherwise.
 */
package selletor.ordertaker.viewmodel.orderdetail2;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

public final class OrderDetailCallback implements Callback<BaseResponse> {

    final MutableLiveData result;

    OrderDetailCallback(MutableLiveData result) {
        this.result = result;
    }

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        // Any non-2xx status and any transport or parsing failure both become null, so observers
        // cannot tell them apart.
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
