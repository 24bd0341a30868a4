package selletor.ordertaker.items;

import androidx.lifecycle.o;

import g.x.b.g_2;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class ItemRepository {
    public static final ItemRepository instance = new ItemRepository();

    private ItemRepository() {
    }

    /**
     * Builds a fresh client from baseUrl and token on every call and returns the holder at once;
     * ItemCallback fills it later.
     */
    public final o<BaseResponse> fetch(String baseUrl, String token, String id) {
        g_2.e(token, "token");
        g_2.e(id, "id");
        o<BaseResponse> liveData = new o<>();
        Object service = ApiClient.getClient(ApiConfig.buildConfig(baseUrl, token)).createService(ApiService.class);
        g_2.d(service, "ApiClient.getClient(ApiC…e(ApiService::class.java)");
        ((ApiService) service).deleteNotification(id).m(new ItemCallback(liveData));
        return liveData;
    }
}
