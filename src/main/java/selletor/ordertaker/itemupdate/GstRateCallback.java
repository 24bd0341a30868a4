package selletor.ordertaker.itemupdate;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

public final class GstRateCallback implements f_2<BaseResponse> {
    final o result;

    GstRateCallback(o result) {
        this.result = result;
    }

    @Override
    public void a(d_2<BaseResponse> call, t<BaseResponse> response) {
        g_2.e(call, "call");
        g_2.e(response, "response");

        // A response without d() and a failed call both become null, so consumers cannot
        // distinguish them.
        if (response.d()) {
            result.l(response.a());
        }
        else {
            result.l(null);
        }
    }

    @Override
    public void b(d_2<BaseResponse> call, Throwable t) {
        g_2.e(call, "call");
        g_2.e(t, "t");

        // The trace is printed only in debug mode. Otherwise the failure is visible only as null.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }

        result.l(null);
    }
}
