/*
 * Fills the LiveData with the CustomViewResponse from an update to an existing promo image, or
 * with null when the status is unsuccessful or the call fails.
 */
package selletor.ordertaker.viewmodel.imageupload;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.CustomViewResponse;

public final class UploadCallback implements Callback<CustomViewResponse> {
    final MutableLiveData liveData;

    UploadCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<CustomViewResponse> call, Response<CustomViewResponse> response) {
        if (response.isSuccessful()) {
            liveData.setValue(response.body());
        } else {
            liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<CustomViewResponse> call, Throwable t) {
        // Only the stack trace depends on the debug flag; observers get null in every failure
        // case.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        liveData.setValue(null);
    }
}
