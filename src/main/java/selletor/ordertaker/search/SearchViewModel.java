/*
 * Keeps the LiveData of the latest paged search. Each searchPage call replaces result with a new
 * one from SearchRepository, so observers must read getResult again after calling it.
 */
package selletor.ordertaker.search;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.AmountSummaryListResponse;

public final class SearchViewModel extends ViewModel {
    private MutableLiveData<AmountSummaryListResponse> result = null;

    public final LiveData<AmountSummaryListResponse> getResult() {
        return result;
    }

    public final void searchPage(String storeKey, String token, String search, String page, String isPagination) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(search, "search");
        Intrinsics.checkNotNullParameter(page, "page");
        Intrinsics.checkNotNullParameter(isPagination, "isPagination");
        // storeKey is not checked here and is passed on as given.
        result = SearchRepository.INSTANCE.searchPage(storeKey, token, search, page, isPagination);
    }
}
