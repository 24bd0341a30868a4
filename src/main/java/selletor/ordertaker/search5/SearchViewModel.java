package selletor.ordertaker.search5;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

import selletor.ordertaker.model2.ReportDataResponse;

public final  class SearchViewModel extends u {

    private o<ReportDataResponse> searchResult;

    public SearchViewModel() {
        // Do nothing
    }

    /**
     * Null until search has run. Every search call replaces the object, so earlier references keep
     * the old one.
     */
    public final LiveData<ReportDataResponse> getSearchResult() {
        return searchResult;
    }

    /**
     * baseUrl is passed on without the g_2.e call the other four strings get.
     */
    public final void search(String baseUrl,String token,String category,String search,String page) {

        g_2.e(token,"token");
        g_2.e(category,"category");
        g_2.e(search,"search");
        g_2.e(page,"page");

        searchResult = SearchRepository.INSTANCE.search(baseUrl,token,category,search,page);
    }
}
