/*
 * Turns the outcome of a banner upload into one value on the LiveData it was built with: the
 * parsed body on a 2xx response, otherwise null. Observers cannot tell an HTTP error from a
 * network failure.
 */
package selletor.ordertaker.banner;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.TextResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class BannerCallback implements Callback<TextResponse> {
    final MutableLiveData liveData;

    BannerCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<TextResponse> call, Response<TextResponse> response) {
        // LiveData.setValue only works on the main thread, so these callbacks must be delivered
        // there.
        if (response.isSuccessful()) {
            this.liveData.setValue(response.body());
        } else {
            this.liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<TextResponse> call, Throwable t) {
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        this.liveData.setValue(null);
    }
}
