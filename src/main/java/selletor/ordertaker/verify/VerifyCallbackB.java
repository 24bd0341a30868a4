/*
 * Sets the result of one StoreResponse request, the non-customer lookup by code, on the
 * MutableLiveData that VerifyRepository returned. Any non-2xx status and any transport failure
 * both end as null; only a 2xx reply passes its body through.
 */
package selletor.ordertaker.verify;

import android.annotation.SuppressLint;

import androidx.lifecycle.MutableLiveData;

import org.jetbrains.annotations.NotNull;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.StoreResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class VerifyCallbackB implements Callback<StoreResponse> {

    final MutableLiveData<StoreResponse> result;

    VerifyCallbackB(MutableLiveData<StoreResponse> result) {
        this.result = result;
    }

    @Override
    @SuppressLint({"NullSafeMutableLiveData"})
    public void onResponse(@NotNull Call<StoreResponse> call, @NotNull Response<StoreResponse> response) {
        if (response.isSuccessful()) {
            this.result.setValue(response.body());
        } else {
            this.result.setValue(null);
        }
    }

    @Override
    @SuppressLint({"NullSafeMutableLiveData"})
    public void onFailure(@NotNull Call<StoreResponse> call, @NotNull Throwable t) {
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        // setValue needs the main thread, so this relies on Retrofit invoking the callback there;
        // the debugMode check only controls logging.
        this.result.setValue(null);
    }
}
