package selletor.ordertaker.orderlist2;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

/**
 * Posts one value per request into the holder from OrderListRepository.
 */
public final class OrderListCallback implements f_2<BaseResponse> {

    final o liveData;

    OrderListCallback(o liveData) {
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
        // Unsuccessful responses post null rather than the body.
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
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        // Posting null here too means observers see the same null for network errors and
        // unsuccessful responses.
        liveData.l(null);
    }
}
