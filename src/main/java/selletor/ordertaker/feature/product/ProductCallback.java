/*
 * Fills the LiveData given by the repository when the enqueued request ends: the body on success,
 * otherwise null, so observers cannot tell an HTTP error from a failed call.
 */
package selletor.ordertaker.feature.product;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.VendorResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ProductCallback implements Callback<VendorResponse> {
    final MutableLiveData liveData;

    ProductCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<VendorResponse> call, Response<VendorResponse> response) {
        if (response.isSuccessful()) {
            liveData.setValue(response.body());
        } else {
            liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<VendorResponse> call, Throwable throwable) {
        if (ExtraKeys.debugMode) {
            throwable.printStackTrace();
        }
        // The stack trace prints only when ExtraKeys.debugMode is set; null is delivered either
        // way.
        liveData.setValue(null);
    }
}
