package selletor.ordertaker.orderdetail3;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

/**
 * Writes the outcome of one request into the holder supplied by OrderDetailRepository.
 */
public final class OrderDetailCallback implements f_2<BaseResponse> {

    final o liveData;

    OrderDetailCallback(o liveData) {
        this.liveData = liveData;
    }

    /**
     * Invoked for a received HTTP response.
     * <p>
     * Note: An HTTP response may still indicate an application-level failure such as a 404 or 500.
     * Call {@link t#d()} to determine if the response indicates success.
     */
    @Override
    public void a(d_2<BaseResponse> call, t<BaseResponse> response) {
        g_2.e(call, "call");
        g_2.e(response, "response");
        // An unsuccessful response posts null, so observers must treat null as failure.
        if (response.d()) {
            liveData.l(response.a());
        } else {
            liveData.l(null);
        }
    }

    /**
     * Invoked when a network exception occurred talking to the server or when an unexpected
     * exception occurred creating the request or processing the response.
     */
    @Override
    public void b(d_2<BaseResponse> call, Throwable t) {
        g_2.e(call, "call");
        g_2.e(t, "t");
        // Failures post nothing, so observers of a fresh holder get no value. The stack trace
        // prints only when ExtraKeys.debugMode is set.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
    }
}
