/*
 * Feeds the outcome of the dashboard promo image request into the LiveData that
 * DashboardRepository returns. Every path ends in a single setValue call, which LiveData allows
 * only on the main thread, so this callback must be invoked there.
 */
package selletor.ordertaker.dashboard;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.GroupResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A successful response passes its body, possibly null, to liveData; a non-2xx response passes
 * null.
 */
public final class DashboardCallback implements Callback<GroupResponse> {
    final MutableLiveData liveData;

    DashboardCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<GroupResponse> call, Response<GroupResponse> response) {
        if (response.isSuccessful()) {
            this.liveData.setValue(response.body());
        } else {
            this.liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<GroupResponse> call, Throwable t) {
        // Stack traces print only in debug mode. A failure then posts null, the same as a non-2xx
        // response, so observers cannot tell the two apart.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        this.liveData.setValue(null);
    }
}
