/*
 * Handles the reply to the plain order status update, used when no file is attached. A 2xx
 * response posts its body, which may be null, and a non-2xx status or a failure posts null, so
 * callers must check the value. On failure, debug mode also prints the stack trace.
 */
package selletor.ordertaker.orderstatus2;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.OrderTransactionsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class UploadCallback implements Callback<OrderTransactionsResponse> {
    final MutableLiveData liveData;

    UploadCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<OrderTransactionsResponse> call, Response<OrderTransactionsResponse> response) {
        if (response.isSuccessful()) {
            this.liveData.setValue(response.body());
        } else {
            this.liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<OrderTransactionsResponse> call, Throwable t) {
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        this.liveData.setValue(null);
    }
}
