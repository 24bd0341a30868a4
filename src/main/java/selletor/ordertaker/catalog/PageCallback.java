/*
 * Retrofit callback for the open page request: a successful status puts the body into the shared
 * holder. An error status or a thrown failure puts null there. Stack traces are printed only when
 * ExtraKeys.debugMode is on.
 */
package selletor.ordertaker.catalog;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.PagedEntryResponse;

public final class PageCallback implements Callback<PagedEntryResponse> {
    /**
     * The same holder that CatalogRepository.fetchPage hands back when open is true.
     */
    final MutableLiveData liveData;

    PageCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<PagedEntryResponse> call, Response<PagedEntryResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");

        if (response.isSuccessful()) {
            // The body may be null even on success, for example an empty reply.
            liveData.setValue(response.body());
        } else {
            liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<PagedEntryResponse> call, Throwable throwable) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(throwable, "t");

        if (ExtraKeys.debugMode) {
            throwable.printStackTrace();
        }
        liveData.setValue(null);
    }
}
