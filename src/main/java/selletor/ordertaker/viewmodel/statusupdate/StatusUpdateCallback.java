/*
 * Publishes the response of a status update into the repository's LiveData: the BaseResponse body
 * for a 2xx status, null for an error status or a failed call.
 */
package selletor.ordertaker.viewmodel.statusupdate;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

public final class StatusUpdateCallback implements Callback<BaseResponse> {

    final MutableLiveData result;

    StatusUpdateCallback(MutableLiveData result) {
        this.result = result;
    }

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        if (response.isSuccessful())
            result.setValue(response.body());
        else
            result.setValue(null);
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        // Prints the stack trace only in debug mode; the observer gets the same null either way.
        if (ExtraKeys.debugMode) t.printStackTrace();
        result.setValue(null);
    }

}
