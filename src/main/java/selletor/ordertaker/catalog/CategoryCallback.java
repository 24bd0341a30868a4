package selletor.ordertaker.catalog;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.PagedEntryResponse;

public final class CategoryCallback implements f_2<PagedEntryResponse> {
    final o liveData;

    CategoryCallback(o liveData) {
        this.liveData = liveData;
    }

    @Override
    public void a(d_2<PagedEntryResponse> call, t<PagedEntryResponse> response) {
        g_2.e(call, "call");
        g_2.e(response, "response");

        // Otherwise null is written, just as on failure below, so null in the shared object means
        // no result in either case.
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
        // The trace is printed only in debug mode. The null write below is unconditional.
        if (ExtraKeys.debugMode) {
            throwable.printStackTrace();
        }
        liveData.l(null);
    }
}
