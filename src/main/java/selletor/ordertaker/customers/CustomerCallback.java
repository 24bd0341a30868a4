package selletor.ordertaker.customers;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

public final class CustomerCallback implements f_2<BaseResponse> {
    final o liveData;

    CustomerCallback(o liveData2) {
        liveData = liveData2;
    }

    /**
     * Posts the body from response.a() when response.d() holds, otherwise null.
     */
    @Override
    public void a(d_2<BaseResponse> call, t<BaseResponse> response) {
        g_2.e(call, "call");
        g_2.e(response, "response");
        if (response.d()) {
            liveData.l(response.a());
        } else {
           liveData.l(null);
        }
    }

    /**
     * Failures also post null, so observers cannot tell them apart from a rejected response; the
     * stack trace prints only in debug mode.
     */
    @Override
    public void b(d_2<BaseResponse> call, Throwable t) {
        g_2.e(call, "call");
        g_2.e(t, "t");
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        liveData.l(null);
    }
}
