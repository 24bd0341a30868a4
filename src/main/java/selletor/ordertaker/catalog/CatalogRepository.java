package selletor.ordertaker.catalog;

import androidx.lifecycle.o;

import g.x.b.g_2;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.PagedEntryResponse;

public final class CatalogRepository {
    public static final CatalogRepository INSTANCE = new CatalogRepository();

    private CatalogRepository() {
    }

    /**
     * A new client is built from baseUrl and token on every call. The object returned here is the
     * same one handed to the chosen callback.
     */
    public final o<PagedEntryResponse> fetchPage(String baseUrl, String token, String category,
                                                 String page, boolean open) {
        g_2.e(token, "token");
        g_2.e(category, "category");
        g_2.e(page, "page");

        o<PagedEntryResponse> result = new o<>();

        ApiService apiService = ApiClient.getClient(ApiConfig.create(baseUrl, token))
                .b(ApiService.class);

        // open only picks the endpoint and callback class. Both callbacks write to result in
        // exactly the same way.
        if (open) {
            apiService.getSubcategoriesOpen(category, page)
                    .m(new PageCallback(result));
        } else {
            apiService.getSubcategories(category, page)
                    .m(new CategoryCallback(result));
        }

        return result;
    }
}
