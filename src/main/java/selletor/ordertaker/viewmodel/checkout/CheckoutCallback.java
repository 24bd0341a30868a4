/*
 * Posts the server's String reply to an order request into the LiveData it was given, or null when
 * the status is unsuccessful or the call fails.
 */
package selletor.ordertaker.viewmodel.checkout;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;

public final class CheckoutCallback implements Callback<String> {
    final MutableLiveData liveData;

    CheckoutCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
            liveData.setValue(response.body());
        } else {
            liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        // The stack trace is printed only when the debug flag is on; null is posted either way.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        liveData.setValue(null);
    }
}
