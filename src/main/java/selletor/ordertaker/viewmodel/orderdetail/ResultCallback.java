/*
 * Receives the OrderItemListResponse reply for OrderDetailRepository's request and writes it into
 * that request's LiveData; it is a separate class from the same-named callback in the
 * productsearch package.
 */
package selletor.ordertaker.viewmodel.orderdetail;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.OrderItemListResponse;

public final class ResultCallback implements Callback<OrderItemListResponse> {

    final MutableLiveData liveData;

    ResultCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<OrderItemListResponse> call, Response<OrderItemListResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");

        if (response.isSuccessful()) {
            // A 2xx reply stores the parsed body, which Retrofit can leave null when the body is
            // empty.
            liveData.setValue(response.body());
        } else {
            // Non-2xx replies publish null, matching the failure path, so a null value alone does
            // not say which case happened.
            liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<OrderItemListResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");

        if (ExtraKeys.debugMode) t.printStackTrace();
        // setValue must run on the main thread, so this depends on Retrofit delivering callbacks
        // there, as it does by default on Android.
        liveData.setValue(null);
    }
}
