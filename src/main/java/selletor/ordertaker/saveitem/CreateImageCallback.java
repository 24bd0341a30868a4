package selletor.ordertaker.saveitem;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.RecordWrapperResponse;

public final class CreateImageCallback implements f_2<RecordWrapperResponse> {

    /**
     * Raw type, so the value from response.a() is not checked against the holder's element type.
     */
    final o liveData;

    CreateImageCallback(o liveData) {
        this.liveData = liveData;
    }

    /**
     * Any response where response.d() is false yields null, the same as a thrown failure.
     */
    @Override
    public void a(d_2<RecordWrapperResponse> call, t<RecordWrapperResponse> response) {
        g_2.e(call, "call");
        g_2.e(response, "response");
        if (response.d()) {
            liveData.l(response.a());
        } else {
            liveData.l(null);
        }
    }

    @Override
    public void b(d_2<RecordWrapperResponse> call, Throwable t) {
        g_2.e(call, "call");
        g_2.e(t, "t");
        // The failure is printed only when debugMode is set. Otherwise it is dropped.
        if (ExtraKeys.debugMode)
            t.printStackTrace();
        liveData.l(null);
    }

}
