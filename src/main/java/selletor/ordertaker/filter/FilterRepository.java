package selletor.ordertaker.filter;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.f_2;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.SummaryResponse;

public final  class FilterRepository {

    public static final FilterRepository INSTANCE = new FilterRepository();

    private FilterRepository() {}

    public final o<SummaryResponse> filter(String baseUrl,
                                           String token,
                                           String type,
                                           String search,
                                           String isPagination,
                                           String page) {

        g_2.e(token,"token");
        g_2.e(type,"type");
        g_2.e(search,"search");
        g_2.e(isPagination,"isPagination");
        g_2.e(page,"page");

        // The new result is returned before FilterCallback fills it.
        o<SummaryResponse> result = new o<>();

        // A new client is built on every call from baseUrl and token.
        ApiService apiService = ApiClient.getClient(ApiConfig.buildConfig(baseUrl,token)).b(ApiService.class);
        f_2<SummaryResponse> callback = new FilterCallback(result);

        // type, search, isPagination and page go to getAllPromotionsList in this order; token
        // reaches the server only through the client config.
        apiService.getAllPromotionsList(type,search,isPagination,page).m(callback);

        return result;
    }
}
