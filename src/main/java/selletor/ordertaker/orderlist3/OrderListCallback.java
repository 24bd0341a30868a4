/*
 * Passes the order list request's outcome to the LiveData given at construction. A 2xx status
 * gives the parsed ItemListResponse, and anything else gives null.
 */
package selletor.ordertaker.orderlist3;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.ItemListResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class OrderListCallback implements Callback<ItemListResponse> {
    final MutableLiveData liveData;

    OrderListCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<ItemListResponse> call, Response<ItemListResponse> response) {
        if (response.isSuccessful()) {
            this.liveData.setValue(response.body());
        } else {
            this.liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<ItemListResponse> call, Throwable t) {
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }

        // The stack trace prints only when ExtraKeys.debugMode is set, and observers get null here
        // just as they do for an error status.
        this.liveData.setValue(null);
    }
}
