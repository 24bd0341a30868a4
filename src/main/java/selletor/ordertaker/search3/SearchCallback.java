package selletor.ordertaker.search3;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.DetailResponse2;

/**
 * Output gets the body from response.a() when response.d() holds. It gets null when that check
 * fails or when b runs, so null stands for every failure.
 */
public final class SearchCallback implements f_2<DetailResponse2> {

    final o<DetailResponse2> output;

    SearchCallback(o<DetailResponse2> output) {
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
        // The stack trace depends on debug mode, but the null below is set either way.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        o<DetailResponse2> target = output;

        target.l(null);
    }
}
