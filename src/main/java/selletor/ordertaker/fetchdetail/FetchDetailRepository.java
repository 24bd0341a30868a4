/*
 * Sends the deleteSubowner request for an id through an ApiService built from storeKey and token,
 * and returns a MutableLiveData that FetchDetailCallback fills once that call completes.
 */
package selletor.ordertaker.fetchdetail;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class FetchDetailRepository {

    public static final FetchDetailRepository instance = new FetchDetailRepository();

    private FetchDetailRepository() {
    }

    public final MutableLiveData<BaseResponse> fetchDetail(String storeKey, String token, String id) {

        // storeKey is not checked here and goes unchanged into ApiConfig.build.
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");

        MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        ApiService apiService = ApiClient.getClient(ApiConfig.build(storeKey, token)).create(ApiService.class);

        apiService.deleteSubowner(id).enqueue(new FetchDetailCallback(liveData));

        // Returned before the call finishes, so it holds no value until the callback sets either
        // the body or null.
        return liveData;
    }
}
