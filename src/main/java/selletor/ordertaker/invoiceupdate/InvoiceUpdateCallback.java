/*
 * Turns the end of one Retrofit call into a single value on the LiveData it was given: the parsed
 * body for a 2xx response, otherwise null. An error status and a network failure both arrive as
 * null, so observers cannot tell them apart.
 */
package selletor.ordertaker.invoiceupdate;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

/**
 * Callback for the invoice update
 */
public final class InvoiceUpdateCallback implements Callback<BaseResponse> {

    final MutableLiveData liveData;

    InvoiceUpdateCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        if (response.isSuccessful()) {
            liveData.setValue(response.body());
        } else {
            liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        if (ExtraKeys.debugMode) {
            // The stack trace prints only when the debug flag is on; null is delivered either way.
            t.printStackTrace();
        }
        liveData.setValue(null);
    }
}
