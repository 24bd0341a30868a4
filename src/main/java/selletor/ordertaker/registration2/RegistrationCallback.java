package selletor.ordertaker.registration2;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

public final class RegistrationCallback implements f_2<BaseResponse> {

    final o<BaseResponse> result;

    RegistrationCallback(o<BaseResponse> result) {
        this.result = result;
    }

    @Override
    public void a(d_2<BaseResponse> call, t<BaseResponse> response) {
        g_2.e(call,"call");
        g_2.e(response,"response");

        // The body is passed on success, null otherwise.
        if(response.d()) {
            result.l(response.a());
        }

        else {
            result.l(null);
        }
    }

    @Override
    public void b(d_2<BaseResponse> call, Throwable t) {

        g_2.e(call,"call");
        g_2.e(t,"t");

        if(ExtraKeys.debugMode)
            t.printStackTrace();

        // Failure also passes null, so every completed request yields a value. The trace prints
        // only with ExtraKeys.debugMode.
        result.l(null);
    }
}
