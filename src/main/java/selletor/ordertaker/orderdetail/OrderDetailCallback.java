/*
 * Passes the outcome of an order request to a LiveData owned by OrderDetailRepository. A
 * successful response sets its body, which may itself be null. Any other status sets null.
 */
package selletor.ordertaker.orderdetail;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

/**
 * Callback for order detail
 */
public final class OrderDetailCallback implements Callback<BaseResponse> {

    final MutableLiveData liveData;

    OrderDetailCallback(MutableLiveData liveData) {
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
        // A failed call also sets null, so an observer handles errors with one null check.
        liveData.setValue(null);
    }
}
