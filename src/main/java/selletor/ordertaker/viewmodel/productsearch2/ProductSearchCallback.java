/*
 * Passes the result of one search request, typed as ProfileResponse, into the LiveData it holds:
 * the body on success, or null for an error status or a failed call.
 */
package selletor.ordertaker.viewmodel.productsearch2;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.ProfileResponse;

public final class ProductSearchCallback implements Callback<ProfileResponse> {
    final MutableLiveData<ProfileResponse> liveData;

    ProductSearchCallback(MutableLiveData<ProfileResponse> liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
        if (response.isSuccessful()) {
            liveData.setValue(response.body());
        } else {
            liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<ProfileResponse> call, Throwable t) {
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        // The throwable is printed only in debug mode; the UI learns of the failure only through
        // the null value.
        liveData.setValue(null);
    }
}
