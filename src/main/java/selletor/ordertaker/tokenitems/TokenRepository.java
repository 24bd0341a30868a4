package selletor.ordertaker.tokenitems;

import androidx.lifecycle.o;

import g.x.b.g_2;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.ItemDetailResponse;

public final class TokenRepository {

    public static final TokenRepository instance =
            new TokenRepository();

    private TokenRepository() {
        super();
    }

    /**
     * The returned holder is the one given to TokenCallback, so only that callback fills it.
     */
    public final o<ItemDetailResponse> fetchByToken(String baseUrl, String token) {
        g_2.e(token, "token");

        final o<ItemDetailResponse>
                result = new o<>();

        // Fetch Data through API
        ApiService api = ApiClient.getClient(ApiConfig.createConfig(baseUrl, token))
                .b(ApiService.class);
        // getAuthUser takes no arguments, and the token reaches the request only through the
        // client config.
        api.getAuthUser().m
                (new TokenCallback(result));

        return result;
    }
}
