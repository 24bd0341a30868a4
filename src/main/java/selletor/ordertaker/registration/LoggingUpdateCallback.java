package selletor.ordertaker.registration;

import androidx.lifecycle.o;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.PaymentResponse;

/**
 * Used for updateUser. Same as UpdateCallback, but b also prints the stack trace when
 * ExtraKeys.debugMode is set. Null still means failure.
 */
public final class LoggingUpdateCallback implements f_2<PaymentResponse> {

    final o liveData;

    LoggingUpdateCallback(o liveData) {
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
        if (ExtraKeys.debugMode) {
            throwable.printStackTrace();
        }
        liveData.l(null);
    }
}
