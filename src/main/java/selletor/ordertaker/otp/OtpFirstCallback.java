package selletor.ordertaker.otp;

import androidx.lifecycle.MutableLiveData;

import g.x.b.Intrinsics;

import j.Call;
import j.Callback;
import j.Response;

import selletor.ordertaker.constants.ExtraKeys;

/**
 * Used for verifyType one; writes one value into the LiveData it was given.
 */
public final class OtpFirstCallback implements Callback<String> {
    final MutableLiveData liveData;

    OtpFirstCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        Intrinsics.e(call, "call");
        Intrinsics.e(response, "response");

        // Both branches publish, so observers always get a value; null marks the else case.
        if (response.d()) {
            liveData.l(response.a());
        } else {
            liveData.l(null);
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        Intrinsics.e(call, "call");
        Intrinsics.e(t, "t");

        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }

        // Published whether or not debugMode is set.
        liveData.l(null);
    }
}
