/*
 * Fills the LiveData with the CustomViewResponse from the request that adds a new promo image, or
 * with null when that request fails or returns an unsuccessful status.
 */
package selletor.ordertaker.viewmodel.imageupload;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.CustomViewResponse;

public final class UploadFallbackCallback implements Callback<CustomViewResponse> {
    final MutableLiveData liveData;

    UploadFallbackCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<CustomViewResponse> call, Response<CustomViewResponse> response) {
        if (response.isSuccessful()) {
            // The body may itself be null on success, which an observer cannot tell from a
            // failure.
            liveData.setValue(response.body());
        } else {
            liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<CustomViewResponse> call, Throwable t) {
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        liveData.setValue(null);
    }
}
