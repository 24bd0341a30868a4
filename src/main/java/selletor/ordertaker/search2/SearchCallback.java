/*
 * Delivers the PagedItemListResponse of a getAllPromotions request into the LiveData created by
 * SearchRepository. It writes null when the server answers with a non-2xx status or the call
 * fails.
 */
package selletor.ordertaker.search2;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.PagedItemListResponse;

public final class SearchCallback implements Callback<PagedItemListResponse> {
    final MutableLiveData liveData;

    SearchCallback(MutableLiveData liveData) {
        super();
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<PagedItemListResponse> call, Response<PagedItemListResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        if (response.isSuccessful()) {
            this.liveData.setValue(response.body());
        } else {
            this.liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<PagedItemListResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        // The stack trace is printed only when ExtraKeys.debugMode is set. In either case
        // observers get null, the same value as for an error status.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        this.liveData.setValue(null);
    }
}
