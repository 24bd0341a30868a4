package selletor.ordertaker.fetchdetail;

import androidx.lifecycle.o;

import g.x.b.g_2;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class FetchDetailRepository {

    public static final FetchDetailRepository instance = new FetchDetailRepository();

    private FetchDetailRepository() {
    }

    public final o<BaseResponse> fetchDetail(String baseUrl, String token, String id) {

        g_2.e(token, "token");
        g_2.e(id, "id");

        o<BaseResponse> liveData = new o<>();
        ApiService apiService = ApiClient.getClient(ApiConfig.build(baseUrl, token)).b(ApiService.class);

        // The id goes to deleteSubowner. Its reply, or null on any failure, reaches the returned
        // holder.
        apiService.deleteSubowner(id).m(new FetchDetailCallback(liveData));

        return liveData;
    }
}
