/*
 * Keeps the holder for the most recent search page. load forwards the query and page to
 * SearchRepository, and getResult hands out the resulting holder.
 */
package selletor.ordertaker.searchitems;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.DetailResponse;

public final class SearchViewModel extends ViewModel {

    /**
     * Null before any load; each load replaces it, so earlier observers see no newer pages.
     */
    private MutableLiveData<DetailResponse> result;

    /**
     * Fetch again after load to observe the current search.
     */
    public final LiveData<DetailResponse> getResult() {
        return result;
    }

    public final void load(String storeKey, String token, String search, String page) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(search, "search");
        Intrinsics.checkNotNullParameter(page, "page");

        SearchRepository repository = SearchRepository.instance;
        result = repository.fetchSearch(storeKey, token, search, page);
    }
}
