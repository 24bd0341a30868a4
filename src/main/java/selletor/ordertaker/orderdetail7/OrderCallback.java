/*
 * Turns the single outcome of an enqueued BaseResponse request into one value on the holder it was
 * given. OrderRepository.fetchOrder makes one instance per request and returns the same holder to
 * its caller. Whatever this writes is what that caller's observers receive.
 */
package selletor.ordertaker.orderdetail7;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

public final class OrderCallback implements Callback<BaseResponse> {
    /**
     * This is the raw-typed holder that the caller also holds. It is written with setValue, which
     * LiveData accepts only on the main thread.
     */
    final MutableLiveData liveData;

    OrderCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    /**
     * Publishes body() only when isSuccessful() is true. Every other outcome publishes null,
     * including the failure path below, so observers cannot tell the causes apart.
     */
    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // isSuccessful() covers HTTP codes 200 to 299. body() can still be null within that range,
        // for example on a 204.
        if (response.isSuccessful()) {
            this.liveData.setValue(response.body());
        } else {
            this.liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable throwable) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(throwable, "t");
        // The stack trace prints only when ExtraKeys.debugMode is set. Null is published either
        // way.
        if (ExtraKeys.debugMode) {
            throwable.printStackTrace();
        }
        this.liveData.setValue(null);
    }
}
