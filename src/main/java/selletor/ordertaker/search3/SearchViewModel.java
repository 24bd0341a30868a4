package selletor.ordertaker.search3;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

import selletor.ordertaker.model2.DetailResponse2;

/**
 * Load must run before getResult, since result is null until then. Every load swaps in a fresh
 * holder.
 */
public final class SearchViewModel extends u {

    private o<DetailResponse2> result;

    public final LiveData<DetailResponse2> getResult() {
        return result;
    }

    /**
     * The flag loadExtra only picks the callback class. Every other argument is forwarded
     * unchanged.
     */
    public final void load(String baseUrl, String token, String search, String status, String requestStatus, String page, boolean loadExtra) {
        g_2.e(token, "token");
        g_2.e(search, "search");
        g_2.e(status, "status");
        g_2.e(requestStatus, "requestStatus");
        g_2.e(page, "page");
        result = SearchRepository.INSTANCE.fetchSearch(baseUrl, token, search, status, requestStatus, page, loadExtra);
    }
}
