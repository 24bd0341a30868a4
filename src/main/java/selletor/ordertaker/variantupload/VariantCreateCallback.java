package selletor.ordertaker.variantupload;

import androidx.lifecycle.o;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.SingleItemResponse;

/**
 * A non-success status and a thrown error both hand null to liveData; a caller cannot tell which
 * happened.
 */
public final class VariantCreateCallback implements f_2<SingleItemResponse> {
    final o liveData;

    VariantCreateCallback(o liveData) {
        this.liveData = liveData;
    }

    @Override
    public void a(d_2<SingleItemResponse> call, t<SingleItemResponse> response) {
        if (response.d()) {
            this.liveData.l(response.a());
        } else {
            this.liveData.l(null);
        }
    }

    @Override
    public void b(d_2<SingleItemResponse> call, Throwable throwable) {
        // The trace prints only in debug mode.
        if (ExtraKeys.debugMode) {
            throwable.printStackTrace();
        }
        this.liveData.l(null);
    }
}
