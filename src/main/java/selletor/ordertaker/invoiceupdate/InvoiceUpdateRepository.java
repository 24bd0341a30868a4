/*
 * Starts an invoice request and returns a LiveData that InvoiceUpdateCallback fills once the call
 * ends. Each updateInvoice call creates its service from the store key and token passed with it,
 * so each request carries the credentials its caller passed.
 */
package selletor.ordertaker.invoiceupdate;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

/**
 * Repository for the invoice update
 */
public final class InvoiceUpdateRepository {
    public static final InvoiceUpdateRepository INSTANCE = new InvoiceUpdateRepository();

    private InvoiceUpdateRepository() {
    }

    public final MutableLiveData<BaseResponse> updateInvoice(String storeKey, String token, String orderId, String invoiceId, String product, String transportDetail, String adjustment) {
        // Each call gets a new LiveData, so overlapping requests never overwrite each other's
        // result.
        final MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        ApiService apiService = ApiClient.getClient(ApiConfig.build(storeKey, token)).create(ApiService.class);
        // enqueue does not block, so the LiveData is returned empty and gets its one value, body
        // or null, later.
        apiService.createInvoice(orderId, invoiceId, product, transportDetail, adjustment).enqueue(new InvoiceUpdateCallback(liveData));
        return liveData;
    }
}
