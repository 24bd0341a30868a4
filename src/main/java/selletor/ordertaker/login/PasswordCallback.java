/*
 * Delivers the result of the user-and-password check to the LiveData passed in at construction. It
 * sets the body on a 2xx status and sets null on an error status or when no response arrived.
 */
package selletor.ordertaker.login;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.MessageResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PasswordCallback implements Callback<MessageResponse> {
    final MutableLiveData liveData;

    PasswordCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
        // LiveData.setValue must run on the main thread, so Retrofit has to deliver this callback
        // there.
        if (response.isSuccessful()) {
            this.liveData.setValue(response.body());
        } else {
            this.liveData.setValue(null);
        }
    }

    /**
     * Prints only in debug mode; liveData is handed null here.
     */
    @Override
    public void onFailure(Call<MessageResponse> call, Throwable t) {
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        this.liveData.setValue(null);
    }
}
