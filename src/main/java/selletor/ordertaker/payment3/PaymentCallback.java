/*
 * Posts the payment check's result to the LiveData it wraps. A 2xx status gives the VendorResponse
 * body, and an error status or a failed request gives null.
 */
package selletor.ordertaker.payment3;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.VendorResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PaymentCallback implements Callback<VendorResponse> {
    final MutableLiveData liveData;

    PaymentCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<VendorResponse> call, Response<VendorResponse> response) {
        if (response.isSuccessful()) {
            this.liveData.setValue(response.body());
        } else {
            this.liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<VendorResponse> call, Throwable t) {
        // Tracing depends on ExtraKeys.debugMode, but the null value below is set in every case,
        // so observers are always told the request ended.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }

        this.liveData.setValue(null);
    }
}
