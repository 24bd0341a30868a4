/*
 * Posts the result of the search run with a null customer id into the repository's LiveData. A
 * successful response posts its body, which may itself be null. An HTTP error status or a
 * transport failure posts null, so an observer sees null whenever no usable summary arrived.
 */
package selletor.ordertaker.ordersearch;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.OrderAmountSummary;

public final class OrderSearchCallback implements Callback<OrderAmountSummary> {
    final MutableLiveData liveData;

    OrderSearchCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<OrderAmountSummary> call, Response<OrderAmountSummary> response) {
        if (response.isSuccessful()) {
            this.liveData.setValue(response.body());
        } else {
            this.liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<OrderAmountSummary> call, Throwable throwable) {
        if (ExtraKeys.debugMode) {
            throwable.printStackTrace();
        }
        // Mirrors the other search callback, so both endpoints report failure alike.
        this.liveData.setValue(null);
    }
}
