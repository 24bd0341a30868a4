package selletor.ordertaker.search2;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.PagedItemListResponse;

/**
 * On a 2xx status the body is passed on, and it may itself be null. A non-2xx status passes null
 * instead.
 */
public final class SearchCallback implements Callback<PagedItemListResponse> {
    final MutableLiveData liveData;

    SearchCallback(MutableLiveData liveData) {
        super();
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<PagedItemListResponse> call, Response<PagedItemListResponse> response) {
        Intrinsics.e(call, "call");
        Intrinsics.e(response, "response");
        if (response.isSuccessful()) {
            this.liveData.l(response.body());
        } else {
            this.liveData.l(null);
        }
    }

    @Override
    public void onFailure(Call<PagedItemListResponse> call, Throwable t) {
        Intrinsics.e(call, "call");
        Intrinsics.e(t, "t");
        // The stack trace is printed only when debugMode is set.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
    }
}
