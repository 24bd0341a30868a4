/*
 * Retrofit callback that puts the reply to one SearchResponse request into the LiveData given at
 * construction: the body when the status is successful, otherwise null. Error statuses and
 * transport failures both end as null.
 */
package selletor.ordertaker.products;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.SearchResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ProductCallback implements Callback<SearchResponse> {
    final MutableLiveData liveData;

    /**
     * Package-private, so only classes in this package create it.
     */
    ProductCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        if (response.isSuccessful()) {
            this.liveData.setValue(response.body());
        } else {
            this.liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<SearchResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        // Null is posted after any failure, whether or not debugMode printed it.
        this.liveData.setValue(null);
    }
}
