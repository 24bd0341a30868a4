package selletor.ordertaker.searchitems;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.DetailResponse;

public final class SearchCallback implements f_2<DetailResponse> {
    final o result;

    SearchCallback(o result) {
        this.result = result;
    }

    @Override
    public void a(d_2<DetailResponse> call, t<DetailResponse> response) {
        g_2.e(call, "call");
        g_2.e(response, "response");

        // A response without d() becomes null, the same value a missing body would give.
        if (response.d()) {
            result.l(response.a());
        }
        else {
            result.l(null);
        }
    }

    @Override
    public void b(d_2<DetailResponse> call, Throwable t) {
        g_2.e(call, "call");
        g_2.e(t, "t");

        // The stack trace is printed only when ExtraKeys.debugMode is set.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
    }
}
