package selletor.ordertaker.orderdetail7;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

public final class OrderCallback implements f_2<BaseResponse> {
    final o liveData;

    OrderCallback(o liveData) {
        this.liveData = liveData;
    }

    /**
     * Publishes a() only when d() is true. Every other outcome publishes null, including the
     * failure path below, so observers cannot tell the causes apart.
     */
    @Override
    public void a(d_2<BaseResponse> call, t<BaseResponse> response) {
        g_2.e(call, "call");
        g_2.e(response, "response");
        if (response.d()) {
            this.liveData.l(response.a());
        } else {
            this.liveData.l(null);
        }
    }

    @Override
    public void b(d_2<BaseResponse> call, Throwable throwable) {
        g_2.e(call, "call");
        g_2.e(throwable, "t");
        // debugMode decides only whether the trace prints; null is published either way.
        if (ExtraKeys.debugMode) {
            throwable.printStackTrace();
        }
        this.liveData.l(null);
    }
}
