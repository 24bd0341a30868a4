/*
 * Fills the caller's MutableLiveData with the outcome of one AdminResponse request started by
 * RegisterRepository. Success passes the body through, an error status becomes a fresh
 * AdminResponse with only its code set, and a transport failure becomes null. This lets observers
 * separate the three outcomes.
 */
package selletor.ordertaker.device;

import android.annotation.SuppressLint;

import androidx.lifecycle.MutableLiveData;

import org.jetbrains.annotations.NotNull;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.AdminResponse;
import selletor.ordertaker.model2.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RegisterCallbackC implements Callback<AdminResponse> {

    final MutableLiveData<AdminResponse> result;

    RegisterCallbackC(MutableLiveData<AdminResponse> result) {
        this.result = result;
    }

    @Override
    @SuppressLint({"NullSafeMutableLiveData"})
    public void onResponse(@NotNull Call<AdminResponse> call, @NotNull Response<AdminResponse> response) {
        // setValue rather than postValue is used, so this relies on Retrofit invoking the callback
        // on the main thread.
        if (response.isSuccessful()) {
            this.result.setValue(response.body());
        } else {
            // unsuccessful calls deliver an empty response carrying the HTTP status code
            BaseResponse error = new AdminResponse();
            error.setCode(response.code());
            this.result.setValue((AdminResponse) error);
        }
    }

    @Override
    @SuppressLint({"NullSafeMutableLiveData"})
    public void onFailure(@NotNull Call<AdminResponse> call, @NotNull Throwable t) {
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        this.result.setValue(null);
    }

}
