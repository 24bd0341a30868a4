package selletor.ordertaker.invoiceupdate;

import androidx.lifecycle.o;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

/**
 * Callback for the invoice update
 */
public final class InvoiceUpdateCallback implements Callback<BaseResponse> {

    final o liveData;

    InvoiceUpdateCallback(o liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        // Only 2xx statuses deliver the body. Error statuses and failed calls both deliver null,
        // so observers cannot tell them apart.
        if (response.isSuccessful()) {
            liveData.l(response.body());
        } else {
            liveData.l(null);
        }
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        // Stack trace is printed only in debug mode.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        liveData.l(null);
    }
}
