/*
 * Reports the result of a business profile update on a LiveData. A 2xx response posts its body, a
 * non-2xx response posts a new AdminResponse holding only the HTTP status code, and a failure
 * posts null.
 */
package selletor.ordertaker.business;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.model2.AdminResponse;
import selletor.ordertaker.model2.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class BusinessCallback implements Callback<BaseResponse> {
    final MutableLiveData liveData;

    BusinessCallback(MutableLiveData liveData) {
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
        // A null value therefore means no HTTP response was received. Nothing is logged here.
        this.liveData.setValue(null);
    }
}
