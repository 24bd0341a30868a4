/*
 * Stores the LiveData of the most recent search request so a view can observe its
 * ReportDataResponse.
 */
package selletor.ordertaker.search5;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.ReportDataResponse;

public final  class SearchViewModel extends ViewModel {

    private MutableLiveData<ReportDataResponse> searchResult;

    public SearchViewModel() {
        // Do nothing
    }

    /**
     * Returns null before the first search. After each search it returns the new holder, so
     * observers must subscribe again.
     */
    public final LiveData<ReportDataResponse> getSearchResult() {
        return searchResult;
    }

    /**
     * storeKey is passed on without the Intrinsics.checkNotNullParameter call the other four
     * strings get.
     */
    public final void search(String storeKey,String token,String category,String search,String page) {

        Intrinsics.checkNotNullParameter(token,"token");
        Intrinsics.checkNotNullParameter(category,"category");
        Intrinsics.checkNotNullParameter(search,"search");
        Intrinsics.checkNotNullParameter(page,"page");

        // The checks above run before the repository's identical ones, so a null argument throws
        // here first.
        searchResult = SearchRepository.INSTANCE.search(storeKey,token,category,search,page);
    }
}
