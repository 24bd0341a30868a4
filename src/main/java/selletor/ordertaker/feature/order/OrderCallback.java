/*
 * Routes the result of an enqueued request into the repository's LiveData: the body on success, a
 * status-only response on an HTTP error, and null when the call fails.
 */
package selletor.ordertaker.feature.order;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.AdminResponse;
import selletor.ordertaker.model2.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class OrderCallback implements Callback<BaseResponse> {
    final MutableLiveData liveData;

    OrderCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        if (response.isSuccessful()) {
            liveData.setValue(response.body());
        } else {
            // Unsuccessful call: hand back an empty response carrying the HTTP status code
            BaseResponse errorResponse = new AdminResponse();
            errorResponse.setCode(response.code());

            liveData.setValue(errorResponse);
        }
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable throwable) {
        if (ExtraKeys.debugMode) {
            throwable.printStackTrace();
        }
        // Null here means no HTTP response at all, unlike an HTTP error such as 404, which arrives
        // as an AdminResponse with code 404.
        liveData.setValue(null);
    }
}
