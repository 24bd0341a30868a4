package selletor.ordertaker.iditems;

import androidx.lifecycle.o;

import g.x.b.g_2;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class ItemRepository {

    public static final ItemRepository instance =
            new ItemRepository();

    private ItemRepository() {
        super();
    }

    /**
     * The returned holder is the one given to ItemCallback, so only that callback fills it.
     */
    public final o<BaseResponse> fetchById(String baseUrl, String token, String id) {
        g_2.e(token, "token");
        g_2.e(id, "id");

        final o<BaseResponse>
                result = new o<>();

        // Fetch Data through API
        ApiService api = ApiClient.getClient(ApiConfig.createConfig(baseUrl, token))
                .b(ApiService.class);
        // id is the only request argument, and the token travels in the client config.
        api.deleteOrder(id).m
                (new ItemCallback(result));

        return result;
    }
}
