/*
 * Sets the outcome of one Retrofit request for a UnitResponse on the MutableLiveData created by
 * FetchRepository. Only a 2xx reply carries data. An HTTP error and a transport failure both set
 * null, so observers cannot tell them apart or see the status code.
 */
package selletor.ordertaker.user;

import android.annotation.SuppressLint;

import androidx.lifecycle.MutableLiveData;

import org.jetbrains.annotations.NotNull;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.UnitResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class FetchCallback implements Callback<UnitResponse> {

    final MutableLiveData<UnitResponse> result;

    FetchCallback(MutableLiveData<UnitResponse> result) {
        this.result = result;
    }

    @Override
    @SuppressLint({"NullSafeMutableLiveData"})
    public void onResponse(@NotNull Call<UnitResponse> call, @NotNull Response<UnitResponse> response) {
        if (response.isSuccessful()) {
            this.result.setValue(response.body());
        } else {
            this.result.setValue(null);
        }
    }

    @Override
    @SuppressLint({"NullSafeMutableLiveData"})
    public void onFailure(@NotNull Call<UnitResponse> call, @NotNull Throwable t) {
        // The stack trace is printed only when ExtraKeys.debugMode is on; either way observers
        // just get null.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        this.result.setValue(null);
    }
}
