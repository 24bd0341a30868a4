package selletor.ordertaker.productsearch;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.OptionsResponse;

public final class ProductCallback implements f_2<OptionsResponse> {
    final o liveData;

    ProductCallback(o liveData) {
        this.liveData = liveData;
    }

    /**
     * Publishes a() on a response passing d(), otherwise null. Observers must treat null as both
     * failure and rejection.
     */
    @Override
    public void a(d_2<OptionsResponse> call, t<OptionsResponse> response) {
        g_2.e(call, "call");
        g_2.e(response, "response");
        if (response.d()) {
            this.liveData.l(response.a());
        } else {
            this.liveData.l(null);
        }
    }

    /**
     * debugMode gates only the trace; null is posted in every case.
     */
    @Override
    public void b(d_2<OptionsResponse> call, Throwable throwable) {
        g_2.e(call, "call");
        g_2.e(throwable, "t");
        if (ExtraKeys.debugMode) {
            throwable.printStackTrace();
        }
        this.liveData.l(null);
    }
}
