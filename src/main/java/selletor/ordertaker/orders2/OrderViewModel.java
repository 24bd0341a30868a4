package selletor.ordertaker.orders2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

import selletor.ordertaker.model2.StringResponse;

public final class OrderViewModel extends u {
    private o<StringResponse> result;

    /**
     * Null until load has run; each load replaces the holder, so observers of an earlier one see
     * no later results.
     */
    public final LiveData<StringResponse> getResult() {
        return this.result;
    }

    /**
     * isCustomer chooses which request the repository sends.
     */
    public final void load(String baseUrl, String token, String customerId, boolean isCustomer) {
        g_2.e(token, "token");
        g_2.e(customerId, "customerId");
        this.result = OrderRepository.instance.fetch(baseUrl, token, customerId, isCustomer);
    }
}
