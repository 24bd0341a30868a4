package selletor.ordertaker.group;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.OrderDetailResponse;

/**
 * Completes the plain create from GroupRepository by posting into its holder.
 */
public final class CreateCallback implements Callback<OrderDetailResponse> {

    final MutableLiveData liveData;

    CreateCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    /**
     * Invoked for a received HTTP response.
     * <p>
     * Note: An HTTP response may still indicate an application-level failure such as a 404 or 500.
     * Call {@link Response#isSuccessful()} to determine if the response indicates success.
     */
    @Override
    public void onResponse(Call<OrderDetailResponse> call, Response<OrderDetailResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // Only a successful response posts its body. Anything else posts null.
        if (response.isSuccessful()) {
            liveData.setValue(response.body());
        } else {
            liveData.setValue(null);
        }
    }

    /**
     * Invoked when a network exception occurred talking to the server or when an unexpected
     * exception occurred creating the request or processing the response.
     */
    @Override
    public void onFailure(Call<OrderDetailResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        // The stack trace is printed only when ExtraKeys.debugMode is set.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        // Null on failure too, so a network error looks the same as an unsuccessful response.
        liveData.setValue(null);
    }
}
