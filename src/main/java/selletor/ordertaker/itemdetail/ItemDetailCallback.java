/*
 * Delivers the outcome of one asynchronous request into the LiveData that ItemDetailRepository
 * returned. A successful response posts its body, an HTTP error posts an AdminResponse holding
 * just the status code, and a transport failure posts null. Observers can therefore read a
 * non-null object with a code as a server refusal, and null as no usable response.
 */
package selletor.ordertaker.itemdetail;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.AdminResponse;
import selletor.ordertaker.model2.BaseResponse;

public final class ItemDetailCallback implements Callback<BaseResponse> {
    /**
     * The same holder the repository returned to its caller. The callback writes it once, and
     * never creates it.
     */
    final MutableLiveData liveData;

    ItemDetailCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        if (response.isSuccessful()) {
            this.liveData.setValue(response.body());
        } else {
            // Unsuccessful response: pass on only the HTTP status code
            BaseResponse adminResponse = new AdminResponse();
            // setCode is reached through the BaseResponse type, so the error path posts the same
            // type as the success path. For a 404, observers get an object whose code is 404.
            adminResponse.setCode(response.code());
            this.liveData.setValue(adminResponse);
        }
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable throwable) {
        if (ExtraKeys.debugMode) {
            throwable.printStackTrace();
        }
        // setValue must run on the main thread. This relies on the callback executor delivering
        // results there.
        this.liveData.setValue(null);
    }
}
