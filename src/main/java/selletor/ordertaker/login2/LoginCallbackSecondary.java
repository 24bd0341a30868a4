/*
 * Delivers a String response body to the MutableLiveData passed in when the callback is built, or
 * null on any error or failure.
 */
package selletor.ordertaker.login2;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;

public final class LoginCallbackSecondary implements Callback<String> {

    /**
     * Shared with whatever created this callback, which returns it to callers. This class only
     * writes to it through setValue, which LiveData requires to be called on the main thread.
     */
    final MutableLiveData<String> result;

    LoginCallbackSecondary(MutableLiveData<String> result) {
        this.result = result;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {

        Intrinsics.checkNotNullParameter(call,"call");
        Intrinsics.checkNotNullParameter(response,"response");

        // Any response where isSuccessful() is false passes null.
        if (response.isSuccessful()) {
            // A 2xx reply with an empty body still sets null here.
            result.setValue(response.body());
        }

        else {
            result.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {

        Intrinsics.checkNotNullParameter(call,"call");
        Intrinsics.checkNotNullParameter(t,"t");

        // On failure result is set to null; the debug-mode trace shows the cause.
        if(ExtraKeys.debugMode)
            t.printStackTrace();

        result.setValue(null);
    }
}
