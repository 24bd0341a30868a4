/*
 * Delivers the String result of the signUp request enqueued by RegisterRepository.registerUser
 * into the holder that method returned. The body is published on a 2xx status, and null is
 * published on any other status or on a thrown failure. Observers see exactly one value per signup
 * attempt.
 */
package selletor.ordertaker.register3;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;

public final class RegisterCallback implements Callback<String> {
    /**
     * This is the holder the caller received from registerUser. setValue here must run on the main
     * thread.
     */
    final MutableLiveData liveData;

    RegisterCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    /**
     * Publishes body() when isSuccessful() is true and null otherwise, so an empty or rejected
     * signup looks the same to observers.
     */
    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // A 201 passes isSuccessful(), and a 409 goes to the null branch.
        if (response.isSuccessful()) {
            this.liveData.setValue(response.body());
        } else {
            this.liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable throwable) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(throwable, "t");
        // Under ExtraKeys.debugMode the error is printed, and null is published in every case.
        if (ExtraKeys.debugMode) {
            throwable.printStackTrace();
        }
        this.liveData.setValue(null);
    }
}
