package selletor.ordertaker.list2;

import androidx.lifecycle.MutableLiveData;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.PagedMixedResponse;

/**
 * Same handling as ListCallback, used for getTopCategories. Observers must treat null as no page.
 */
public final class ListFallbackCallback implements f_2<PagedMixedResponse> {
    final MutableLiveData liveData;

    ListFallbackCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void a(d_2<PagedMixedResponse> call, t<PagedMixedResponse> response) {
        if (response.d()) {
            liveData.l(response.a());
        } else {
            liveData.l(null);
        }
    }

    @Override
    public void b(d_2<PagedMixedResponse> call, Throwable t) {
        // The trace is printed only in debug mode, and null is still passed on.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        liveData.l(null);
    }
}
