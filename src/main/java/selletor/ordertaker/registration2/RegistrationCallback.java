/*
 * Writes the BaseResponse outcome of an enqueued call into the LiveData given to the constructor.
 */
package selletor.ordertaker.registration2;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

public final class RegistrationCallback implements Callback<BaseResponse> {

    final MutableLiveData<BaseResponse> result;

    RegistrationCallback(MutableLiveData<BaseResponse> result) {
        this.result = result;
    }

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        Intrinsics.checkNotNullParameter(call,"call");
        Intrinsics.checkNotNullParameter(response,"response");

        // Codes 200–299 pass body() on, which may itself be null. Anything else, for example 401,
        // sets null.
        if(response.isSuccessful()) {
            result.setValue(response.body());
        }

        else {
            result.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {

        Intrinsics.checkNotNullParameter(call,"call");
        Intrinsics.checkNotNullParameter(t,"t");

        // Failures such as a dropped connection also end in null, so null is the single signal for
        // every unsuccessful case.
        if(ExtraKeys.debugMode)
            t.printStackTrace();

        result.setValue(null);
    }
}
