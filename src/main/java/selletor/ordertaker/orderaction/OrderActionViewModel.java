package selletor.ordertaker.orderaction;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

public final class OrderActionViewModel extends u {

    private o<String> result;

    /**
     * Null before load. After load it holds a String value, which is null on any failure.
     */
    public final LiveData<String> getResult() {
        return result;
    }

    public final void load(String baseUrl, String token, String orderId) {
        g_2.e(token, "token");
        g_2.e(orderId, "orderId");
        result = OrderActionRepository.INSTANCE.fetchOrderAction(baseUrl, token, orderId);
    }
}
