package selletor.ordertaker.login2;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;

public final class LoginCallbackSecondary implements f_2<String> {

    final o<String> result;

    LoginCallbackSecondary(o<String> result) {
        this.result = result;
    }

    @Override
    public void a(d_2<String> call, t<String> response) {

        g_2.e(call,"call");
        g_2.e(response,"response");

        // Any response where d() is false passes null.
        if (response.d()) {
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

        // On failure result gets no value at all; only the debug-mode trace shows it happened.
        if(ExtraKeys.debugMode)
            t.printStackTrace();
    }
}
