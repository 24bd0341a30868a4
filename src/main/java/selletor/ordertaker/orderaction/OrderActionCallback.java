/*
 * Writes the outcome of one String-typed request into the holder given by OrderActionRepository.
 * Retrofit invokes either onResponse or onFailure once per call.
 */
package selletor.ordertaker.orderaction;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;

/**
 * The String body goes to output as it is. A response failing isSuccessful() and a thrown error
 * both leave output holding null.
 */
public final class OrderActionCallback implements Callback<String> {

    /**
     * It is set with setValue, so callbacks must arrive on the main thread.
     */
    final MutableLiveData<String> output;

    OrderActionCallback(MutableLiveData<String> output) {
        this.output = output;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // A successful response may still carry a null body, which observers cannot tell apart
        // from a failure.
        if (response.isSuccessful()) {
            output.setValue(response.body());
        } else {
            output.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        // The stack trace is printed only when ExtraKeys.debugMode is set, and null is set either
        // way.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        output.setValue(null);
    }
}
