/*
 * Issues one request per fetchDetail call through ApiService.deleteCategory with the given id, and
 * routes its result to a DetailCallback, which sets null on any failure. The singleton holds no
 * fields, so calls share nothing.
 */
package selletor.ordertaker.detail;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class DetailRepository {

    public static final DetailRepository INSTANCE = new DetailRepository();

    private DetailRepository() {
    }

    /**
     * Builds a new client from storeKey and token on every call. It returns the holder right away,
     * and DetailCallback writes into it.
     */
    public final MutableLiveData<BaseResponse> fetchDetail(String storeKey, String token, String id) {
        Intrinsics.checkNotNullParameter(token, "token");
        // token and id must be non-null or the call throws before any request is built. storeKey
        // goes to ApiConfig.getConfig unchecked.
        Intrinsics.checkNotNullParameter(id, "id");

        final MutableLiveData<BaseResponse> output = new MutableLiveData<>();
        ApiService service = ApiClient
                .getClient(ApiConfig.getConfig(storeKey, token))
                .create(ApiService.class);

        Intrinsics.checkNotNullExpressionValue(service, "ApiClient.getClient(ApiC\u2026e(ApiService::class.java)");
        Call<BaseResponse> call = service.deleteCategory(id);
        call.enqueue(new DetailCallback(output));
        return output;
    }
}
