package selletor.ordertaker.search4;

import androidx.lifecycle.o;

import g.x.b.g_2;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.MessagesResponse;

public final class SearchRepository {
    public static final SearchRepository instance = new SearchRepository();

    private SearchRepository() {
    }

    /**
     * Builds a fresh client from baseUrl and token on every call; field, search and page, which
     * stays a String, are sent unchanged, and the holder is returned empty.
     */
    public final o<MessagesResponse> fetch(String baseUrl, String token, String field, String search, String page) {
        g_2.e(token, "token");
        g_2.e(field, "field");
        g_2.e(search, "search");
        g_2.e(page, "page");
        o<MessagesResponse> liveData = new o<>();
        Object service = ApiClient.getClient(ApiConfig.buildConfig(baseUrl, token)).createService(ApiService.class);
        g_2.d(service, "ApiClient.getClient(ApiC…e(ApiService::class.java)");
        ((ApiService) service).getAllCategoryGroupFieldOptions(field, search, page).m(new SearchCallback(liveData));
        return liveData;
    }
}
