package selletor.ordertaker.registration;

import androidx.lifecycle.o;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.model2.PaymentResponse;

/**
 * Used for createUserWithId. Every path hands liveData either response.a() or null, so null means
 * failure.
 */
public final class IdCreateCallback implements f_2<PaymentResponse> {

    final o liveData;

    IdCreateCallback(o liveData) {
        this.liveData = liveData;
    }

    @Override
    public void a(d_2<PaymentResponse> call, t<PaymentResponse> response) {
        if (response.d()) {
            liveData.l(response.a());
        } else {
            liveData.l(null);
        }
    }

    @Override
    public void b(d_2<PaymentResponse> call, Throwable throwable) {
        liveData.l(null);
    }
}
