package selletor.ordertaker.tokenfetch;

import androidx.lifecycle.o;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;

/**
 * A non-success status and a thrown error both hand null to liveData, so null cannot tell them
 * apart.
 */
public final class FetchStringCallback implements f_2<String> {
    final o liveData;

    FetchStringCallback(o liveData) {
        this.liveData = liveData;
    }

    @Override
    public void a(d_2<String> call, t<String> response) {
        if (response.d()) {
            this.liveData.l(response.a());
        } else {
            this.liveData.l(null);
        }
    }

    @Override
    public void b(d_2<String> call, Throwable throwable) {
        // Stack traces print only when ExtraKeys.debugMode is set.
        if (ExtraKeys.debugMode) {
            throwable.printStackTrace();
        }
        this.liveData.l(null);
    }
}
