/*
 * Singleton that starts a delete request by id and returns a LiveData holder for its outcome; the
 * request runs asynchronously and DetailCallback writes the single result into the holder.
 */
package selletor.ordertaker.details;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class DetailRepository {
    public static final DetailRepository instance = new DetailRepository();

    private DetailRepository() {
    }

    /**
     * Builds a fresh client from storeKey and token on every call and returns the holder at once;
     * DetailCallback fills it later.
     */
    public final MutableLiveData<BaseResponse> fetch(String storeKey, String token, String id) {
        // token and id must be non-null and fail fast here; storeKey is passed on unchecked.
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");
        // A new holder per call keeps the results of overlapping deletes apart.
        MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        ApiService service = ApiClient.getClient(ApiConfig.buildConfig(storeKey, token)).create(ApiService.class);
        Intrinsics.checkNotNullExpressionValue(service, "ApiClient.getClient(ApiC…e(ApiService::class.java)");
        service.deleteProduct(id).enqueue(new DetailCallback(liveData));
        return liveData;
    }
}
