/*
 * Exposes the result of the latest option search to the UI; load forwards field, search and page
 * to the search repository and keeps the holder it returns.
 */
package selletor.ordertaker.search4;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.MessagesResponse;

public final class SearchViewModel extends ViewModel {
    private MutableLiveData<MessagesResponse> result;

    /**
     * Null until load runs; each load replaces the holder, so observers must re-attach.
     */
    public final LiveData<MessagesResponse> getResult() {
        return this.result;
    }

    public final void load(String storeKey, String token, String field, String search, String page) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(field, "field");
        Intrinsics.checkNotNullParameter(search, "search");
        Intrinsics.checkNotNullParameter(page, "page");
        this.result = SearchRepository.instance.fetch(storeKey, token, field, search, page);
    }
}
