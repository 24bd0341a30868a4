/*
 * Exposes the most recent search result to observers by handing each search to SearchRepository
 * and keeping the LiveData it returns.
 */
package selletor.ordertaker.search2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.PagedItemListResponse;

public final class SearchViewModel extends ViewModel {
    /**
     * Null until search is first called.
     */
    private MutableLiveData<PagedItemListResponse> results;

    public final LiveData<PagedItemListResponse> getResults() {
        return this.results;
    }

    public final void search(String storeKey, String token, String type, String search, String page, String isPagination, boolean paginationNonEmptyPage) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(search, "search");
        Intrinsics.checkNotNullParameter(page, "page");
        Intrinsics.checkNotNullParameter(isPagination, "isPagination");
        // Every search replaces the held LiveData. A screen that observes getResults must observe
        // again after each call, for example when moving from page 1 to page 2.
        this.results = SearchRepository.INSTANCE.fetchResults(storeKey, token, type, search, page, isPagination, paginationNonEmptyPage);
    }
}
