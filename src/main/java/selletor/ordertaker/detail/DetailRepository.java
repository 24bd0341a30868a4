package selletor.ordertaker.detail;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class DetailRepository {

    public static final DetailRepository INSTANCE = new DetailRepository();

    private DetailRepository() {
    }

    /**
     * Builds a new client from baseUrl and token on every call. It returns the holder right away,
     * and DetailCallback writes into it.
     */
    public final o<BaseResponse> fetchDetail(String baseUrl, String token, String id) {
        g_2.e(token, "token");
        g_2.e(id, "id");

        final o<BaseResponse> output = new o<>();
        Object serviceObject = ApiClient
                .getClient(ApiConfig.getConfig(baseUrl, token))
                .b(ApiService.class);

        g_2.d(serviceObject, "ApiClient.getClient(ApiC\u2026e(ApiService::class.java)");

        ApiService service = (ApiService) serviceObject;
        d_2<BaseResponse> call = service.deleteCategory(id);
        // The callback keeps the same output instance that is returned below.
        call.m(new DetailCallback(output));
        return output;
    }
}
