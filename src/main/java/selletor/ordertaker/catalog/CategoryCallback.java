/*
 * Retrofit callback that writes one page reply into the holder it was given: the body for a
 * successful HTTP status, otherwise null. Transport or conversion failures also write null,
 * printing the stack trace only when ExtraKeys.debugMode is set.
 */
package selletor.ordertaker.catalog;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.PagedEntryResponse;

public final class CategoryCallback implements Callback<PagedEntryResponse> {
    /**
     * The holder returned by CatalogRepository.fetchPage when open is false; the caller observes
     * this same object.
     */
    final MutableLiveData liveData;

    CategoryCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<PagedEntryResponse> call, Response<PagedEntryResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");

        if (response.isSuccessful()) {
            // A successful reply can still have a null body, which observers cannot tell apart
            // from an error.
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
