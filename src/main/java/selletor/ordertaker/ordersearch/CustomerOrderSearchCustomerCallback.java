package selletor.ordertaker.ordersearch;

import androidx.lifecycle.o;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.OrderAmountSummary;

/**
 * Used on the getVendorPayments path. A failed status and a thrown error both hand null to
 * liveData.
 */
public final class CustomerOrderSearchCustomerCallback implements f_2<OrderAmountSummary> {
    final o liveData;

    CustomerOrderSearchCustomerCallback(o liveData) {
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
        // Stack trace printed only when ExtraKeys.debugMode is set.
        if (ExtraKeys.debugMode) {
            throwable.printStackTrace();
        }
        this.liveData.l(null);
    }
}
