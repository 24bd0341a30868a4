package selletor.ordertaker.product;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.StoreResponse;

public final class CreateImageCallback implements f_2<StoreResponse> {

    final o result;

    CreateImageCallback(o result) {
        this.result = result;
    }

    /**
     * Handles the multipart create. response.a() is stored only when response.d() holds. Otherwise
     * null is stored, just as b does, so observers get one failure signal.
     */
    @Override
    public void a(d_2<StoreResponse> call, t<StoreResponse> response) {
        g_2.e(call, "call");
        g_2.e(response, "response");
        if (response.d()) {
            result.l(response.a());
        } else {
            result.l(null);
        }
    }

    @Override
    public void b(d_2<StoreResponse> call, Throwable t) {
        g_2.e(call, "call");
        g_2.e(t, "t");
        // The stack trace prints only in debug mode. Otherwise the failure shows only as null.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        result.l(null);
    }

}
