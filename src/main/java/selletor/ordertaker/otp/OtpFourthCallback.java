/*
 * Handles the verifyUserMobile request that OtpRepository queues for verifyType 4. It writes the
 * String body into the shared MutableLiveData on a 2xx response, and null on an error status or a
 * failed call.
 */
package selletor.ordertaker.otp;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;

public final class OtpFourthCallback implements Callback<String> {
    final MutableLiveData liveData;

    OtpFourthCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");

        if (response.isSuccessful()) {
            liveData.setValue(response.body());
        } else {
            liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");

        // The stack trace prints only when ExtraKeys.debugMode is set. The null write below
        // happens in either case, so the observer always gets a value.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }

        liveData.setValue(null);
    }
}
