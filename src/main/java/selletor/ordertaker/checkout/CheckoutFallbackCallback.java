package selletor.ordertaker.checkout;

import androidx.lifecycle.MutableLiveData;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.CouponResponse;

/**
 * Same handling as CheckoutCallback, used for applyCouponBySku when customer is empty.
 */
public final class CheckoutFallbackCallback implements f_2<CouponResponse> {
    final MutableLiveData liveData;

    CheckoutFallbackCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void a(d_2<CouponResponse> call, t<CouponResponse> response) {
        if (response.d()) {
            liveData.l(response.a());
        } else {
            liveData.l(null);
        }
    }

    @Override
    public void b(d_2<CouponResponse> call, Throwable t) {
        // The trace is printed only in debug mode, and null is passed on either way.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        liveData.l(null);
    }
}
