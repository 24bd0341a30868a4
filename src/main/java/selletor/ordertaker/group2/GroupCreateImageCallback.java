/*
 * Publishes the result of adding a group option through the multipart call with an image. The
 * RecordResponse body is set on a 2xx status, and null on an error status or a failed call.
 */
package selletor.ordertaker.group2;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.RecordResponse;

public final class GroupCreateImageCallback implements Callback<RecordResponse> {

    final MutableLiveData liveData;

    GroupCreateImageCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<RecordResponse> call, Response<RecordResponse> response) {
        if (response.isSuccessful()) {
            liveData.setValue(response.body());
        } else {
            liveData.setValue(null);
        }
    }

    /**
     * The stack trace prints only in debug mode, and null is still set so the observer learns the
     * upload ended.
     */
    @Override
    public void onFailure(Call<RecordResponse> call, Throwable t) {
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        liveData.setValue(null);
    }
}
