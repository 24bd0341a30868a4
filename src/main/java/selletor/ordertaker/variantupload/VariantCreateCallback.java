/*
 * Posts the response of a variant create sent without an image into the LiveData from
 * VariantImageUploadRepository. A successful response posts its body. An HTTP error or a transport
 * failure posts null, so an observer treats null as a failed save.
 */
package selletor.ordertaker.variantupload;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.SingleItemResponse;

public final class VariantCreateCallback implements Callback<SingleItemResponse> {
    final MutableLiveData liveData;

    VariantCreateCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<SingleItemResponse> call, Response<SingleItemResponse> response) {
        if (response.isSuccessful()) {
            this.liveData.setValue(response.body());
        } else {
            // Shares its holder type with the three other variant callbacks, so observers handle
            // every save path alike.
            this.liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<SingleItemResponse> call, Throwable throwable) {
        if (ExtraKeys.debugMode) {
            throwable.printStackTrace();
        }
        this.liveData.setValue(null);
    }
}
