/*
 * Receives the result of the getCategoryDetailOpen request that OrderActionRepository queues when
 * openAction is true. It writes the result into the MutableLiveData the repository has already
 * returned, so observers see a value only once the call ends. A 2xx response writes its body,
 * while an error status or a failed call writes null.
 */
package selletor.ordertaker.orderaction2;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BundleResponse;

public final class OrderActionFirstCallback implements Callback<BundleResponse> {
    /**
     * Raw type, so any value is accepted. The repository passes in a
     * MutableLiveData<BundleResponse>.
     */
    final MutableLiveData liveData;

    OrderActionFirstCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<BundleResponse> call, Response<BundleResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");

        // isSuccessful is true only for 2xx codes, and the body can still be null here, for
        // example on a 204.
        if (response.isSuccessful()) {
            liveData.setValue(response.body());
        } else {
            liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<BundleResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");

        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }

        liveData.setValue(null);
    }
}
