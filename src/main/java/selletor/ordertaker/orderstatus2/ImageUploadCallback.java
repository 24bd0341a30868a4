/*
 * Handles the reply to the multipart order status update, the branch OrderStatusRepository takes
 * when a file is attached. It posts the body on a 2xx response and null on a non-2xx status or a
 * failure. On failure it prints the stack trace only in debug mode.
 */
package selletor.ordertaker.orderstatus2;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.OrderTransactionsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ImageUploadCallback implements Callback<OrderTransactionsResponse> {
    final MutableLiveData liveData;

    ImageUploadCallback(MutableLiveData liveData) {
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
