/*
 * Receives the ItemListResponse2 reply for ProductSearchRepository's search and writes it into
 * that search's LiveData; it is a separate class from the orderdetail ResultCallback.
 */
package selletor.ordertaker.viewmodel.productsearch;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.ItemListResponse2;

public final class ResultCallback implements Callback<ItemListResponse2> {

    final MutableLiveData liveData;

    ResultCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<ItemListResponse2> call, Response<ItemListResponse2> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");

        if (response.isSuccessful()) {
            // A 2xx reply stores the parsed body, which Retrofit can leave null when the body is
            // empty.
            liveData.setValue(response.body());
        } else {
            // Non-2xx replies publish null, the same value a transport failure gives, so observers
            // cannot tell the two apart.
            liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<ItemListResponse2> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");

        if (ExtraKeys.debugMode) t.printStackTrace();
        // setValue must run on the main thread, so this depends on Retrofit delivering callbacks
        // there, as it does by default on Android.
        liveData.setValue(null);
    }
}
