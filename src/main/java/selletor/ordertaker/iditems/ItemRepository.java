/*
 * Enqueues the deleteOrder request for an id through a client built from storeKey and token. It
 * returns a holder that ItemCallback fills once the request completes.
 */
package selletor.ordertaker.iditems;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class ItemRepository {

    public static final ItemRepository instance =
            new ItemRepository();

    private ItemRepository() {
        super();
    }

    /**
     * Returns at once with an empty holder, which gets its value only after the asynchronous call
     * finishes. storeKey is not checked and goes to ApiConfig.createConfig as given.
     */
    public final MutableLiveData<BaseResponse> fetchById(String storeKey, String token, String id) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");

        final MutableLiveData<BaseResponse>
                result = new MutableLiveData<>();

        // Fetch Data through API
        ApiService api = ApiClient.getClient(ApiConfig.createConfig(storeKey, token))
                .create(ApiService.class);
        api.deleteOrder(id).enqueue
                (new ItemCallback(result));

        return result;
    }
}
