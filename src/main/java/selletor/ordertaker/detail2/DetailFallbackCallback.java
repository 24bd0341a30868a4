/*
 * Handles the reply to a removeFavourite request, setting the LiveData passed in to the body when
 * the status is 2xx and to null otherwise. Success with no body and failure both give null, so a
 * null value means only that no body arrived.
 */
package selletor.ordertaker.detail2;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

/**
 * Same handling as DetailCallback, except that onFailure prints the stack trace when
 * ExtraKeys.debugMode is set.
 */
public final class DetailFallbackCallback implements Callback<BaseResponse> {
    final MutableLiveData liveData;

    DetailFallbackCallback(MutableLiveData liveData) {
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
            t.printStackTrace();
        }
        liveData.setValue(null);
    }
}
