package selletor.ordertaker.catalog;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.PagedEntryResponse;

public final class PageCallback implements f_2<PagedEntryResponse> {
    final o liveData;

    PageCallback(o liveData) {
        this.liveData = liveData;
    }

    @Override
    public void a(d_2<PagedEntryResponse> call, t<PagedEntryResponse> response) {
        g_2.e(call, "call");
        g_2.e(response, "response");

        // When this check fails, null is written, which is the same value the failure path below
        // writes. Observers cannot tell the two cases apart.
        if (response.d()) {
            liveData.l(response.a());
        } else {
            liveData.l(null);
        }
    }

    @Override
    public void b(d_2<PagedEntryResponse> call, Throwable throwable) {
        g_2.e(call, "call");
        g_2.e(throwable, "t");

        // Stack traces print only when debugMode is set. The null write happens either way.
        if (ExtraKeys.debugMode) {
            throwable.printStackTrace();
        }
        liveData.l(null);
    }
}
