package selletor.ordertaker.offer;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.UnitResponse;

public final class CreateWithImageCallback implements f_2<UnitResponse> {
    final o liveData;

    CreateWithImageCallback(o liveData) {
        this.liveData = liveData;
    }

    @Override
    public void a(d_2<UnitResponse> call, t<UnitResponse> response) {
        g_2.e(call, "call");
        g_2.e(response, "response");

        // A failed check writes null here, the same value the failure path writes, so observers
        // cannot separate the two.
        if (response.d()) {
            liveData.l(response.a());
        } else {
            liveData.l(null);
        }
    }

    @Override
    public void b(d_2<UnitResponse> call, Throwable throwable) {
        g_2.e(call, "call");
        g_2.e(throwable, "t");

        // Stack traces appear only when debugMode is set. The null write follows regardless.
        if (ExtraKeys.debugMode) {
            throwable.printStackTrace();
        }

        liveData.l(null);
    }
}
