package selletor.ordertaker.details2;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.StoreResponse;

/**
 * Serves the getProductDetail request, with the same handling as DetailsCallbackPrimary.
 */
public final class DetailsCallbackSecondary implements f_2<StoreResponse> {

    final o<StoreResponse> result;

    DetailsCallbackSecondary(o<StoreResponse> result) {
        this.result = result;
    }

    @Override
    public void a(d_2<StoreResponse> call, t<StoreResponse> response) {

        g_2.e(call,"call");
        g_2.e(response,"response");

        if (response.d()) {
            result.l(response.a());
        }

        else {
            result.l(null);
        }
    }

    @Override
    public void b(d_2<StoreResponse> call, Throwable t) {

        g_2.e(call,"call");
        g_2.e(t,"t");

        if(ExtraKeys.debugMode)
            t.printStackTrace();

        // Failure passes null after the optional trace, matching the non-success branch, so
        // observers always get a value.
        result.l(null);
    }
}
