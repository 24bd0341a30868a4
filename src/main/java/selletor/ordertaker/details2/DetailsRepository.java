package selletor.ordertaker.details2;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.f_2;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.StoreResponse;

public final class DetailsRepository {

    public static final DetailsRepository INSTANCE = new DetailsRepository();

    private DetailsRepository() {}

    /**
     * Returns a new result per call, before the request completes.
     */
    public final o<StoreResponse> details(String baseUrl,
                                          String token,
                                          String id,
                                          boolean isDoubleTap) {

        g_2.e(token,"token");
        g_2.e(id,"id");

        o<StoreResponse> result = new o<>();

        ApiService apiService = ApiClient.getClient(ApiConfig.buildConfig(baseUrl,token)).b(ApiService.class);
        f_2<StoreResponse> primaryCallback = new DetailsCallbackPrimary(result);
        f_2<StoreResponse> secondaryCallback = new DetailsCallbackSecondary(result);

        // isDoubleTap sends getProductDetailOpen with the primary callback; otherwise
        // getProductDetail with the secondary one. Only id reaches the request itself.
        if (isDoubleTap) apiService.getProductDetailOpen(id).m(primaryCallback);
        else apiService.getProductDetail(id).m(secondaryCallback);

        return result;
    }
}
