/*
 * Feeds the reply of the open top-categories page request into the LiveData it was built with. It
 * sets the parsed page on a 2xx status, and null on any other status or a failed call.
 */
package selletor.ordertaker.list2;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.PagedMixedResponse;

public final class ListCallback implements Callback<PagedMixedResponse> {
    final MutableLiveData liveData;

    ListCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<PagedMixedResponse> call, Response<PagedMixedResponse> response) {
        // Null also results when a 2xx reply carries no body.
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
