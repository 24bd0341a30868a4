/*
 * Turns the outcome of an order detail request into one LiveData value: the body on 2xx, an
 * AdminResponse holding only the code otherwise, and null when no response arrived. Observers can
 * read the code to tell, for example, a 404 from a 500, while null alone marks a transport or
 * parsing failure.
 */
package selletor.ordertaker.orderdetail4;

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
            return;
        }
        // Unsuccessful responses still deliver a result carrying the HTTP code
        BaseResponse adminResponse = new AdminResponse();
        adminResponse.setCode(response.code());
        this.liveData.setValue(adminResponse);
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        // The stack trace is printed only in debug mode.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        this.liveData.setValue(null);
    }
}
