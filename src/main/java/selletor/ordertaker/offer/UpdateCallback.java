package selletor.ordertaker.offer;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.UnitResponse;

public final class UpdateCallback implements f_2<UnitResponse> {
    final o liveData;

    UpdateCallback(o liveData) {
        this.liveData = liveData;
    }

    @Override
    public void a(d_2<UnitResponse> call, t<UnitResponse> response) {
        g_2.e(call, "call");
        g_2.e(response, "response");

        // When this check fails, null is written, matching the failure path below, so observers
        // see null in both cases.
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

        // Printing is limited to debug mode. The null write below always runs.
        if (ExtraKeys.debugMode) {
            throwable.printStackTrace();
        }
        liveData.l(null);
    }
}
