/*
 * Used by CheckoutRepository for orders placed without a customer. It posts the String body on
 * success, and null on a failed status or a transport error.
 */
package selletor.ordertaker.viewmodel.checkout;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;

public final class CheckoutFallbackCallback implements Callback<String> {
    final MutableLiveData liveData;

    CheckoutFallbackCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
            liveData.setValue(response.body());
        } else {
            // An observer reads null as failure; a successful status with an empty body may also
            // yield null.
            liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        liveData.setValue(null);
    }
}
