package selletor.ordertaker.list;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.ItemsResponse;

public final class ListCallback implements f_2<ItemsResponse> {

    final o result;

    ListCallback(o result) {
        this.result = result;
    }

    @Override
    public void a(d_2<ItemsResponse> call, t<ItemsResponse> response) {
        g_2.e(call, "call");
        g_2.e(response, "response");
        // A response where d() is false stores null, the same as b does. Observers cannot tell a
        // rejected request from a failed call.
        if (response.d()) {
            result.l(response.a());
        } else {
            result.l(null);
        }
    }

    @Override
    public void b(d_2<ItemsResponse> call, Throwable t) {
        g_2.e(call, "call");
        g_2.e(t, "t");
        // The stack trace prints only in debug mode. Otherwise the only sign of failure is the
        // null.
        if (ExtraKeys.debugMode)
            t.printStackTrace();
        result.l(null);
    }

}
