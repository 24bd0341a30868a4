package selletor.ordertaker.search3;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.DetailResponse2;

public final class SearchRepository {

    public static final SearchRepository INSTANCE = new SearchRepository();

    private SearchRepository() {
    }

    /**
     * Returns the holder immediately and builds a new client from baseUrl and token each time. The
     * page number travels as text, not as a number.
     */
    public final o<DetailResponse2> fetchSearch(String baseUrl, String token, String search, String status, String requestStatus, String page, boolean loadExtra) {
        g_2.e(token, "token");
        g_2.e(search, "search");
        g_2.e(status, "status");
        g_2.e(requestStatus, "requestStatus");
        g_2.e(page, "page");

        final o<DetailResponse2> output = new o<>();
        Object serviceObject = ApiClient
                .getClient(ApiConfig.getConfig(baseUrl, token))
                .b(ApiService.class);

        g_2.d(serviceObject, "ApiClient.getClient(ApiC\u2026e(ApiService::class.java)");

        ApiService service = (ApiService) serviceObject;

        // Same request either way; only the callback handling the result differs.
        if (loadExtra) {
            d_2<DetailResponse2> call = service.getCustomers(search, status, requestStatus, page);
            // SearchCallback and SearchFallbackCallback have identical bodies, so output ends the
            // same for either loadExtra value. A change to one does not carry over to the other.
            call.m(new SearchCallback(output));
        } else {
            d_2<DetailResponse2> call = service.getCustomers(search, status, requestStatus, page);
            call.m(new SearchFallbackCallback(output));
        }
        return output;
    }
}
