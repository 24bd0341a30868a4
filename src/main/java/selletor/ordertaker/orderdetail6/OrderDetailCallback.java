/*
 * Turns the order detail request's outcome into one BaseResponse value. A 2xx status gives the
 * body and any other status gives a fresh AdminResponse holding only the HTTP code; when no
 * response arrived at all, the value is null.
 */
package selletor.ordertaker.orderdetail6;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.AdminResponse;
import selletor.ordertaker.model2.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class OrderDetailCallback implements Callback<BaseResponse> {
    final MutableLiveData liveData;

    OrderDetailCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        if (response.isSuccessful()) {
            this.liveData.setValue(response.body());
        } else {
            // Unsuccessful responses still deliver a result carrying the error
            BaseResponse result = new AdminResponse();
            // For example, a 404 reply yields an AdminResponse whose code is 404, so observers can
            // tell a server refusal from a lost connection.
            result.setCode(response.code());

            this.liveData.setValue(result);
        }
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }

        // Only here does null appear, meaning that no HTTP response was received.
        this.liveData.setValue(null);
    }
}
