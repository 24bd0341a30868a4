/*
 * Receives the outcome of an order-list request and stores it in the LiveData created by
 * OrderRepository.fetchOrders, which OrderListViewModel exposes. A success stores the parsed
 * QueriesResponse and every other outcome stores null; both go through setValue, which must run on
 * the main thread.
 */
package selletor.ordertaker.orders;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.QueriesResponse;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class OrderCallback implements Callback<QueriesResponse> {
    /**
     * Assigned once in the constructor; the repository returns this same object to its caller.
     */
    final MutableLiveData liveData;

    OrderCallback(MutableLiveData mutableLiveData) {
        liveData = mutableLiveData;
    }

    @Override
    public void onResponse(@NotNull Call<QueriesResponse> call, @NotNull Response<QueriesResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        if (response.isSuccessful()) {
            // isSuccessful covers codes 200 to 299. body() may still be null here, and observers
            // receive that the same way as an error.
            liveData.setValue(response.body());
        } else {
            liveData.setValue(null);
        }
    }

    /**
     * Each fetch uses a fresh LiveData, so a network failure posts null to notify observers.
     */
    @Override
    public void onFailure(@NotNull Call<QueriesResponse> call, @NotNull Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        // Stack traces print only while the static ExtraKeys.debugMode flag is on.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        // On failure null is posted, as for a non-2xx status.
        liveData.setValue(null);
    }
}
