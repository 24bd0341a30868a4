/*
 * Hands the ProductListResponse of the summary request to the repository's LiveData, or null when
 * the status is not 2xx or the call fails.
 */
package selletor.ordertaker.viewmodel.summary;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.ProductListResponse;

public final class SummaryCallback implements Callback<ProductListResponse> {

    final MutableLiveData result;

    SummaryCallback(MutableLiveData result) {
        this.result = result;
    }

    @Override
    public void onResponse(Call<ProductListResponse> call, Response<ProductListResponse> response) {
        // A 204 or 205 reply also yields null, since Retrofit gives no body for those, so null
        // does not always mean an error.
        if (response.isSuccessful())
            result.setValue(response.body());
        else
            result.setValue(null);
    }

    @Override
    public void onFailure(Call<ProductListResponse> call, Throwable t) {
        if (ExtraKeys.debugMode) t.printStackTrace();
        result.setValue(null);
    }

}
