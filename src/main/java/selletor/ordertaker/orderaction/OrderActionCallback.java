package selletor.ordertaker.orderaction;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;

/**
 * The String body goes to output as it is. A response failing d() and a thrown error both leave
 * output holding null.
 */
public final class OrderActionCallback implements f_2<String> {

    final o<String> output;

    OrderActionCallback(o<String> output) {
        this.output = output;
    }

    @Override
    public void a(d_2<String> call, t<String> response) {
        g_2.e(call, "call");
        g_2.e(response, "response");
        if (response.d()) {
            output.l(response.a());
        } else {
            o<String> target = output;

            target.l(null);
        }
    }

    @Override
    public void b(d_2<String> call, Throwable t) {
        g_2.e(call, "call");
        g_2.e(t, "t");
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        o<String> target = output;

        target.l(null);
    }
}
