/*
 * Delivers the string result of the getTermCondition request into the LiveData returned by
 * FetchStringRepository. A successful response posts its body. An error status or a transport
 * failure posts null, so null means the text is unavailable.
 */
package selletor.ordertaker.tokenfetch;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;

public final class FetchStringCallback implements Callback<String> {
    final MutableLiveData liveData;

    FetchStringCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
            this.liveData.setValue(response.body());
        } else {
            // The error status is not passed on, so callers cannot tell which status caused the
            // null.
            this.liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable throwable) {
        if (ExtraKeys.debugMode) {
            throwable.printStackTrace();
        }
        this.liveData.setValue(null);
    }
}
