/*
 * Keeps the LiveData of the latest invoice request so a screen can observe it across configuration
 * changes.
 */
package selletor.ordertaker.invoiceupdate;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.model2.BaseResponse;

/**
 * View model for the invoice update
 */
public final class InvoiceUpdateViewModel extends ViewModel {
    private MutableLiveData<BaseResponse> result;

    /**
     * Returns null until update has run, so call update before observing.
     */
    public final LiveData<BaseResponse> getResult() {
        return (LiveData<BaseResponse>) result;
    }

    public final void update(String storeKey, String token, String orderId, String invoiceId, String product, String transportDetail, String adjustment) {
        // Each call replaces the field; observers of the previous LiveData stay on it and must
        // call getResult again to see the new request.
        result = InvoiceUpdateRepository.INSTANCE.updateInvoice(storeKey, token, orderId, invoiceId, product, transportDetail, adjustment);
    }
}
