package selletor.ordertaker.categoryitems;

import androidx.lifecycle.o;

import g.x.b.g_2;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class CategoryRepository {

    /**
     * The private constructor keeps this the only instance.
     */
    public static final CategoryRepository instance =
            new CategoryRepository();

    private CategoryRepository() {
        super();
    }

    /**
     * A new client is built on every call from baseUrl and token. The returned holder is the one
     * given to CategoryCallback, so only that callback fills it.
     */
    public final o<BaseResponse> fetchByCategory(String baseUrl, String token, String category) {
        g_2.e(token, "token");
        g_2.e(category, "category");

        final o<BaseResponse>
                result = new o<>();

        // Fetch Data through API
        ApiService api = ApiClient.getClient(ApiConfig.createConfig(baseUrl, token))
                .b(ApiService.class);
        api.addRecentCategory(category).m
                (new CategoryCallback(result));

        return result;
    }
}
