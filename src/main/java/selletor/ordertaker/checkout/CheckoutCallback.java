package selletor.ordertaker.checkout;

import androidx.lifecycle.MutableLiveData;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.CouponResponse;

/**
 * Used when a customer is given. Null reaches liveData both in the else branch and on failure.
 */
public final class CheckoutCallback implements f_2<CouponResponse> {
    final MutableLiveData liveData;

    CheckoutCallback(MutableLiveData liveData) {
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
        // The stack trace is printed only when ExtraKeys.debugMode is set.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        liveData.l(null);
    }
}
