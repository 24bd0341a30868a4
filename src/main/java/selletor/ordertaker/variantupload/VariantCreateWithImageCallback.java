package selletor.ordertaker.variantupload;

import androidx.lifecycle.o;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.SingleItemResponse;

/**
 * A failed status and a thrown error both give liveData null, so the two look identical.
 */
public final class VariantCreateWithImageCallback implements f_2<SingleItemResponse> {
    final o liveData;

    VariantCreateWithImageCallback(o liveData) {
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
        // Stack trace printed only when ExtraKeys.debugMode is set.
        if (ExtraKeys.debugMode) {
            throwable.printStackTrace();
        }
        this.liveData.l(null);
    }
}
