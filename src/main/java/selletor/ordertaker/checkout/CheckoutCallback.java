/*
 * Turns the outcome of an enqueued coupon request into one value on the LiveData passed in. That
 * value is the parsed body when the HTTP status is 2xx, and null otherwise.
 */
package selletor.ordertaker.checkout;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.CouponResponse;

public final class CheckoutCallback implements Callback<CouponResponse> {
    final MutableLiveData liveData;

    CheckoutCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<CouponResponse> call, Response<CouponResponse> response) {
        // isSuccessful covers status codes 200 to 299. A 4xx or 5xx reply yields null, and so can
        // a 2xx reply that has no body.
        if (response.isSuccessful()) {
            liveData.setValue(response.body());
        } else {
            liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<CouponResponse> call, Throwable t) {
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        liveData.setValue(null);
    }
}
