package selletor.ordertaker.orderfetch;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

/**
 * Output gets the body from response.a() when response.d() holds, and null when it does not.
 */
public final class OrderFetchCallback implements f_2<BaseResponse> {

    final o<BaseResponse> output;

    OrderFetchCallback(o<BaseResponse> output) {
        this.output = output;
    }

    @Override
    public void a(d_2<BaseResponse> call, t<BaseResponse> response) {
        g_2.e(call, "call");
        g_2.e(response, "response");
        if (response.d()) {
            output.l(response.a());
        } else {
            o<BaseResponse> target = output;

            target.l(null);
        }
    }

    @Override
    public void b(d_2<BaseResponse> call, Throwable t) {
        g_2.e(call, "call");
        g_2.e(t, "t");
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
    }
}
