/*
 * Singleton that queues a notification delete by id and returns a LiveData holder that
 * ItemCallback fills when the reply or failure arrives.
 */
package selletor.ordertaker.items;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class ItemRepository {
    public static final ItemRepository instance = new ItemRepository();

    private ItemRepository() {
    }

    /**
     * Builds a fresh client from storeKey and token on every call and returns the holder at once;
     * ItemCallback fills it later.
     */
    public final MutableLiveData<BaseResponse> fetch(String storeKey, String token, String id) {
        // token and id are checked and throw at once if null; storeKey goes on unchecked to the
        // config.
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");
        MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        ApiService service = ApiClient.getClient(ApiConfig.buildConfig(storeKey, token)).create(ApiService.class);
        Intrinsics.checkNotNullExpressionValue(service, "ApiClient.getClient(ApiC…e(ApiService::class.java)");
        // The call is queued rather than run inline, so this method does not block on the network.
        service.deleteNotification(id).enqueue(new ItemCallback(liveData));
        return liveData;
    }
}
