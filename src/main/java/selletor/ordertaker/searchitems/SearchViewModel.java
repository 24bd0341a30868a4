package selletor.ordertaker.searchitems;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

import selletor.ordertaker.model2.DetailResponse;

public final class SearchViewModel extends u {

    private o<DetailResponse> result;

    /**
     * Null until load has run at least once.
     */
    public final LiveData<DetailResponse> getResult() {
        return result;
    }

    /**
     * page is passed through as a String without parsing. Each call swaps in a new holder.
     */
    public final void load(String baseUrl, String token, String search, String page) {
        g_2.e(token, "token");
        g_2.e(search, "search");
        g_2.e(page, "page");

        SearchRepository repository = SearchRepository.instance;
        result = repository.fetchSearch(baseUrl, token, search, page);
    }
}
