package selletor.ordertaker.searchitems;

import androidx.lifecycle.o;

import g.x.b.g_2;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.DetailResponse;

public final class SearchRepository {

    public static final SearchRepository instance =
            new SearchRepository();

    private SearchRepository() {
        super();
    }

    /**
     * The returned holder is the one given to SearchCallback, so only that callback fills it.
     */
    public final o<DetailResponse> fetchSearch(String baseUrl, String token, String search, String page) {
        g_2.e(token, "token");
        g_2.e(search, "search");
        g_2.e(page, "page");

        final o<DetailResponse>
                result = new o<>();

        // Fetch Data through API
        ApiService api = ApiClient.getClient(ApiConfig.createConfig(baseUrl, token))
                .b(ApiService.class);
        // search and page reach getStateData unchanged, with no trimming or number parsing here.
        api.getStateData(search, page).m
                (new SearchCallback(result));

        return result;
    }
}
