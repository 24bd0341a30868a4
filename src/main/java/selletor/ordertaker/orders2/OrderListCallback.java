package selletor.ordertaker.orders2;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.StringResponse;

public final class OrderListCallback implements f_2<StringResponse> {
    final o liveData;

    OrderListCallback(o liveData2) {
        liveData = liveData2;
    }

    /**
     * Posts the body from response.a() when response.d() holds, otherwise null, so observers get
     * null for a rejected response.
     */
    @Override
    public void a(d_2<StringResponse> call, t<StringResponse> response) {
        g_2.e(call, "call");
        g_2.e(response, "response");
        if (response.d()) {
            liveData.l(response.a());
        } else {
           liveData.l(null);
        }
    }

    /**
     * Only prints the stack trace, and only when debug mode is on.
     */
    @Override
    public void b(d_2<StringResponse> call, Throwable t) {
        g_2.e(call, "call");
        g_2.e(t, "t");
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
    }
}
