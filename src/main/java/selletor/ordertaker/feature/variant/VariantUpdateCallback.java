/*
 * Handles the updateStockFull request that VariantRepository sends when both id and variantDetail
 * are non-empty, giving the LiveData the body on success and null on any other outcome.
 */
package selletor.ordertaker.feature.variant;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.ReportResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class VariantUpdateCallback implements Callback<ReportResponse> {
    final MutableLiveData liveData;

    VariantUpdateCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {
        if (response.isSuccessful()) {
            liveData.setValue(response.body());
        } else {
            liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<ReportResponse> call, Throwable throwable) {
        if (ExtraKeys.debugMode) {
            throwable.printStackTrace();
        }
        // Null here also covers a failed call, so it matches the unsuccessful-status case above.
        liveData.setValue(null);
    }
}
