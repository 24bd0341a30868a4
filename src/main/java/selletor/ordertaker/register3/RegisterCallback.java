package selletor.ordertaker.register3;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;

public final class RegisterCallback implements f_2<String> {
    final o liveData;

    RegisterCallback(o liveData) {
        this.liveData = liveData;
    }

    /**
     * Publishes a() when d() is true and null otherwise, so an empty or rejected signup looks the
     * same to observers.
     */
    @Override
    public void a(d_2<String> call, t<String> response) {
        g_2.e(call, "call");
        g_2.e(response, "response");
        if (response.d()) {
            this.liveData.l(response.a());
        } else {
            this.liveData.l(null);
        }
    }

    /**
     * Only the trace depends on debugMode; null is published regardless.
     */
    @Override
    public void b(d_2<String> call, Throwable throwable) {
        g_2.e(call, "call");
        g_2.e(throwable, "t");
        if (ExtraKeys.debugMode) {
            throwable.printStackTrace();
        }
        this.liveData.l(null);
    }
}
