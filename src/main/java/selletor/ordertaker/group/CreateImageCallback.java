package selletor.ordertaker.group;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.OrderDetailResponse;

/**
 * Completes the image-upload create from GroupRepository by posting into its holder.
 */
public final class CreateImageCallback implements f_2<OrderDetailResponse> {

    final o liveData;

    CreateImageCallback(o liveData) {
        this.liveData = liveData;
    }

    /**
     * Invoked for a received HTTP response.
     * <p>
     * Note: An HTTP response may still indicate an application-level failure such as a 404 or 500.
     * Call {@link t#d()} to determine if the response indicates success.
     */
    @Override
    public void a(d_2<OrderDetailResponse> call, t<OrderDetailResponse> response) {
        g_2.e(call, "call");
        g_2.e(response, "response");
        // Only a successful response posts its body. Anything else posts null.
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
    public void b(d_2<OrderDetailResponse> call, Throwable t) {
        g_2.e(call, "call");
        g_2.e(t, "t");
        // The stack trace is printed only when ExtraKeys.debugMode is set.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        // Null on failure too, so a network error looks the same as an unsuccessful response.
        liveData.l(null);
    }
}
