/*
 * Delivers a coupon reply to the caller's LiveData as its sibling does. It sets the body on a 2xx
 * status, and null on an error status or a failed call. Before the null, the stack trace is
 * printed only in debug mode.
 */
package selletor.ordertaker.checkout;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.CouponResponse;

/**
 * Same handling as CheckoutCallback, used for applyCoupon when customer is empty.
 */
public final class CheckoutFallbackCallback implements Callback<CouponResponse> {
    final MutableLiveData liveData;

    CheckoutFallbackCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<CouponResponse> call, Response<CouponResponse> response) {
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
        // Observers get null here too, so each request ends in one emission whichever path it
        // takes.
        liveData.setValue(null);
    }
}
