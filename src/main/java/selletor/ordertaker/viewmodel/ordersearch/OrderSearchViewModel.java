/*
 * Keeps the LiveData of the most recent search so the view can observe page results.
 */
package selletor.ordertaker.viewmodel.ordersearch;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.model2.PagedAmountSummaryResponse;

public final class OrderSearchViewModel extends ViewModel {

    private MutableLiveData<PagedAmountSummaryResponse> searchResult;

    public final LiveData<PagedAmountSummaryResponse> getSearchResult() {
        return searchResult;
    }

    /**
     * Replaces searchResult on every call, so an observer attached to the previous page's LiveData
     * receives nothing from the new request.
     */
    public final void search(String storeKey, String token, String search, String page, String isPagination) {
        searchResult = OrderSearchRepository.INSTANCE.search(storeKey, token, search, page, isPagination);
    }
}
