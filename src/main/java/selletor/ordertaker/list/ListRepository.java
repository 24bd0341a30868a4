package selletor.ordertaker.list;

import androidx.lifecycle.o;

import g.x.b.g_2;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.ItemsResponse;

public final class ListRepository {

    public static final ListRepository instance = new ListRepository();

    private ListRepository() {
    }

    /**
     * A fresh service is built from baseUrl and token on every call, so a changed token applies to
     * the next fetch.
     */
    public final o<ItemsResponse> fetchList(String baseUrl, String token, String search, String page, String isPagination) {
        g_2.e(token, "token");
        g_2.e(search, "search");
        g_2.e(page, "page");
        g_2.e(isPagination, "isPagination");
        // This starts empty, and only ListCallback writes to it.
        o<ItemsResponse> result = new o<>();
        ApiService service = ApiClient.getClient(ApiConfig.build(baseUrl, token)).b(ApiService.class);
        service.listGstPaged(search, page, isPagination).m(new ListCallback(result));
        return result;
    }

}
