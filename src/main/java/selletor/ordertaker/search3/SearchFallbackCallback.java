package selletor.ordertaker.search3;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.DetailResponse2;

/**
 * This handles results the same way as SearchCallback: the body on response.d(), otherwise null.
 */
public final class SearchFallbackCallback implements f_2<DetailResponse2> {

    final o<DetailResponse2> output;

    SearchFallbackCallback(o<DetailResponse2> output) {
        this.output = output;
    }

    @Override
    public void a(d_2<DetailResponse2> call, t<DetailResponse2> response) {
        g_2.e(call, "call");
        g_2.e(response, "response");
        if (response.d()) {
            output.l(response.a());
        } else {
            o<DetailResponse2> target = output;

            target.l(null);
        }
    }

    @Override
    public void b(d_2<DetailResponse2> call, Throwable t) {
        g_2.e(call, "call");
        g_2.e(t, "t");
        // Printing depends on ExtraKeys.debugMode, but output becomes null in both modes.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        o<DetailResponse2> target = output;

        target.l(null);
    }
}
