/*
 * Reports the outcome of the enqueued request into the LiveData supplied by the repository; a
 * successful response passes its body on, and an unsuccessful status or a failed call both yield
 * null.
 */
package selletor.ordertaker.feature.summary;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.ObjectResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SummaryCallback implements Callback<ObjectResponse> {
    final MutableLiveData liveData;

    SummaryCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<ObjectResponse> call, Response<ObjectResponse> response) {
        if (response.isSuccessful()) {
            // Uses setValue, not postValue, so this relies on the callback being run on the main
            // thread.
            liveData.setValue(response.body());
        } else {
            liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<ObjectResponse> call, Throwable throwable) {
        if (ExtraKeys.debugMode) {
            throwable.printStackTrace();
        }
        liveData.setValue(null);
    }
}
