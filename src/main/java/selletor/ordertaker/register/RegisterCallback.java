/*
 * Turns the reply of an item-detail request into a single LiveData value. A successful status
 * gives the parsed body and an error status or a transport failure gives null. On failure the
 * stack trace is printed only when the debug flag is set.
 */
package selletor.ordertaker.register;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.ItemDetailResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RegisterCallback implements Callback<ItemDetailResponse> {
    final MutableLiveData liveData;

    @Override
    public void onResponse(Call<ItemDetailResponse> call, Response<ItemDetailResponse> response) {
        // A successful status can still come with a null body, so observers should treat null as
        // "no result" in every case.
        if (response.isSuccessful()) {
            this.liveData.setValue(response.body());
        } else {
            this.liveData.setValue(null);
        }

    }

    @Override
    public void onFailure(Call<ItemDetailResponse> call, Throwable t) {
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }

        this.liveData.setValue(null);
    }

    RegisterCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }
}
