package selletor.ordertaker.search5;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.f_2;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.ReportDataResponse;

public final class SearchRepository {

    public static final SearchRepository INSTANCE = new SearchRepository();

    private SearchRepository() {}

    /**
     * A fresh result is returned per call, before SearchCallback fills it.
     */
    public final o<ReportDataResponse> search(String baseUrl,String token,String category,String search,String page) {

        g_2.e(token,"token");
        g_2.e(category,"category");
        g_2.e(search,"search");
        g_2.e(page,"page");

        o<ReportDataResponse> result = new o<>();

        // The client is built per call from baseUrl and token.
        ApiService apiService = ApiClient.getClient(ApiConfig.buildConfig(baseUrl,token)).b(ApiService.class);
        f_2<ReportDataResponse> callback = new SearchCallback(result);

        // Only category, search and page go to getAllCategoryGroups; token travels through the
        // client config.
        apiService.getAllCategoryGroups(category,search,page).m(callback);

        return result;
    }
}
