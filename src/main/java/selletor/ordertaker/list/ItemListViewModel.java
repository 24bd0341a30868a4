package selletor.ordertaker.list;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

import selletor.ordertaker.model2.ItemsResponse;

public final class ItemListViewModel extends u {

    /**
     * Null until loadItems runs. Each call replaces it, so anything observing an earlier getResult
     * value sees no later loads.
     */
    private o<ItemsResponse> result;

    public final LiveData<ItemsResponse> getResult() {
        return this.result;
    }

    /**
     * baseUrl is the one argument not passed to g_2.e here.
     */
    public final void loadItems(String baseUrl, String token, String search, String page, String isPagination) {
        g_2.e(token, "token");
        g_2.e(search, "search");
        g_2.e(page, "page");
        g_2.e(isPagination, "isPagination");
        result = ListRepository.instance.fetchList(baseUrl, token, search, page, isPagination);
    }

}
