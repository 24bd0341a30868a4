package selletor.ordertaker.ordersearch;

import androidx.lifecycle.o;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.OrderAmountSummary;

/**
 * Used on the getPayments path. A non-success status and a thrown error both give liveData null.
 */
public final class OrderSearchCallback implements f_2<OrderAmountSummary> {
    final o liveData;

    OrderSearchCallback(o liveData) {
        this.liveData = liveData;
    }

    @Override
    public void a(d_2<OrderAmountSummary> call, t<OrderAmountSummary> response) {
        if (response.d()) {
            this.liveData.l(response.a());
        } else {
            this.liveData.l(null);
        }
    }

    @Override
    public void b(d_2<OrderAmountSummary> call, Throwable throwable) {
        // The trace prints only in debug mode.
        if (ExtraKeys.debugMode) {
            throwable.printStackTrace();
        }
        this.liveData.l(null);
    }
}
