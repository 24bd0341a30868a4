package selletor.ordertaker.itemsearch;

import androidx.lifecycle.o;

import g.x.b.g_2;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.VariantResponse;

public final class ItemSearchRepository {

    public static final ItemSearchRepository instance =
            new ItemSearchRepository();

    private ItemSearchRepository() {
        super();
    }

    /**
     * A new client is built per call. The returned holder is the one given to ItemSearchCallback,
     * so only that callback fills it.
     */
    public final o<VariantResponse> fetchItemSearch(String baseUrl, String token, String id, String search, String page) {
        g_2.e(token, "token");
        g_2.e(id, "id");
        g_2.e(search, "search");
        g_2.e(page, "page");

        final o<VariantResponse>
                result = new o<>();

        // Fetch Data through API
        ApiService api = ApiClient.getClient(ApiConfig.createConfig(baseUrl, token))
                .b(ApiService.class);
        // The argument order id, search, page must match getVariant's parameters, because all
        // three are Strings.
        api.getVariant(id, search, page).m
                (new ItemSearchCallback(result));

        return result;
    }
}
