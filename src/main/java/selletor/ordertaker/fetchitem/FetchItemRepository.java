/*
 * Sends the deletePayment request for an id with an ApiService built from storeKey and token, and
 * returns the MutableLiveData that FetchItemCallback will fill with the body or null.
 */
package selletor.ordertaker.fetchitem;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class FetchItemRepository {

    public static final FetchItemRepository instance = new FetchItemRepository();

    private FetchItemRepository() {
    }

    public final MutableLiveData<BaseResponse> fetchItem(String storeKey, String token, String id) {

        // Only token and id are checked for null here; storeKey goes unchecked into
        // ApiConfig.build.
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");

        MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        ApiService apiService = ApiClient.getClient(ApiConfig.build(storeKey, token)).create(ApiService.class);

        apiService.deletePayment(id).enqueue(new FetchItemCallback(liveData));

        // The holder has no value yet, and observers get nothing until the callback calls
        // setValue.
        return liveData;
    }
}
