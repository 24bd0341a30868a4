/*
 * Sets the LiveData it was given from the reply to the non-open top-categories request. It sets
 * the page body on a 2xx status, or null for an error status or a failed call, and prints the
 * failure's stack trace only in debug mode.
 */
package selletor.ordertaker.list2;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.PagedMixedResponse;

public final class ListFallbackCallback implements Callback<PagedMixedResponse> {
    final MutableLiveData liveData;

    ListFallbackCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<PagedMixedResponse> call, Response<PagedMixedResponse> response) {
        if (response.isSuccessful()) {
            liveData.setValue(response.body());
        } else {
            liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<PagedMixedResponse> call, Throwable t) {
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        liveData.setValue(null);
    }
}
