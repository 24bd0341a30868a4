/*
 * Posts the result of the payment search run when a customer id is given into the LiveData from
 * CustomerOrderSearchRepository. A successful response posts its body. An HTTP error status and a
 * transport failure both post null, so observers cannot tell them apart.
 */
package selletor.ordertaker.ordersearch;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.OrderAmountSummary;

public final class CustomerOrderSearchCustomerCallback implements Callback<OrderAmountSummary> {
    final MutableLiveData liveData;

    CustomerOrderSearchCustomerCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<OrderAmountSummary> call, Response<OrderAmountSummary> response) {
        if (response.isSuccessful()) {
            this.liveData.setValue(response.body());
        } else {
            // The status code and error body are dropped here, unlike the item-detail callback.
            this.liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<OrderAmountSummary> call, Throwable throwable) {
        if (ExtraKeys.debugMode) {
            throwable.printStackTrace();
        }
        // Every path ends in exactly one setValue, so the holder receives one value per request.
        this.liveData.setValue(null);
    }
}
