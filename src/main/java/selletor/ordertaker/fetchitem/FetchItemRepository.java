package selletor.ordertaker.fetchitem;

import androidx.lifecycle.o;

import g.x.b.g_2;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class FetchItemRepository {

    public static final FetchItemRepository instance = new FetchItemRepository();

    private FetchItemRepository() {
    }

    public final o<BaseResponse> fetchItem(String baseUrl, String token, String id) {

        g_2.e(token, "token");
        g_2.e(id, "id");

        o<BaseResponse> liveData = new o<>();
        ApiService apiService = ApiClient.getClient(ApiConfig.build(baseUrl, token)).b(ApiService.class);

        // The id goes to deletePayment. Its reply, or null on any failure, reaches the returned
        // holder.
        apiService.deletePayment(id).m(new FetchItemCallback(liveData));

        return liveData;
    }
}
