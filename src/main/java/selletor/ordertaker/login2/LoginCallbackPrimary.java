package selletor.ordertaker.login2;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;

public final class LoginCallbackPrimary implements f_2<String> {

    final o<String> result;

    LoginCallbackPrimary(o<String> result) {
        this.result = result;
    }

    @Override
    public void a(d_2<String> call, t<String> response) {

        g_2.e(call,"call");
        g_2.e(response,"response");

        // Every response where d() is false passes null.
        if(response.d()) {
            result.l(response.a());
        }

        else {
            result.l(null);
        }
    }

    @Override
    public void b(d_2<String> call, Throwable t) {

        g_2.e(call,"call");
        g_2.e(t,"t");

        // A failure passes nothing to result, unlike a non-success response. The trace prints only
        // in debug mode.
        if(ExtraKeys.debugMode)
            t.printStackTrace();
    }
}
