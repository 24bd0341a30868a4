package selletor.ordertaker.list2;

import androidx.lifecycle.MutableLiveData;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.PagedMixedResponse;

/**
 * Used for the open listing. Null reaches liveData for every outcome except the passing response
 * check, failure included.
 */
public final class ListCallback implements f_2<PagedMixedResponse> {
    final MutableLiveData liveData;

    ListCallback(MutableLiveData liveData) {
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
        // The stack trace is printed only when ExtraKeys.debugMode is set.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        liveData.l(null);
    }
}
