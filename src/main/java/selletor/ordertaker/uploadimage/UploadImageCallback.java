package selletor.ordertaker.uploadimage;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.ItemDetailResponse;

public final class UploadImageCallback implements f_2<ItemDetailResponse> {

    /**
     * Raw type, so response.a() is not checked against the holder's element type.
     */
    final o liveData;

    UploadImageCallback(o liveData) {
        this.liveData = liveData;
    }

    /**
     * Null is set both here and on a thrown failure, so observers cannot tell them apart.
     */
    @Override
    public void a(d_2<ItemDetailResponse> call, t<ItemDetailResponse> response) {
        g_2.e(call, "call");
        g_2.e(response, "response");
        if (response.d()) {
            liveData.l(response.a());
        } else {
            liveData.l(null);
        }
    }

    @Override
    public void b(d_2<ItemDetailResponse> call, Throwable t) {
        g_2.e(call, "call");
        g_2.e(t, "t");
        // The failure is printed only in debug mode. Otherwise it is dropped.
        if (ExtraKeys.debugMode)
            t.printStackTrace();
        liveData.l(null);
    }
}
