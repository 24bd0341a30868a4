/*
 * fetchPriority enqueues an updateImagePriority request for id with the given priority string and
 * returns a new LiveData that PriorityCallback fills with the body or with null. The priority is
 * sent as the string given, with no parsing or range check here.
 */
package selletor.ordertaker.features.priority;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Stateless singleton; each call builds a new service from storeKey and token.
 */
public final class PriorityRepository {
    public static final PriorityRepository instance = new PriorityRepository();

    public final MutableLiveData<BaseResponse> fetchPriority(String storeKey, String token, String id, String priority) {
        // token, id and priority must be non-null or this throws at once; storeKey is passed
        // through unchecked.
        Intrinsics.checkParameterIsNotNull(token, "token");
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(priority, "priority");
        MutableLiveData liveData = new MutableLiveData();
        ApiService service = ApiClient.getClient(ApiConfig.create(storeKey, token)).create(ApiService.class);
        Intrinsics.checkExpressionValueIsNotNull(service, "ApiClient.getClient(ApiC…e(ApiService::class.java)");
        Call call = service.updateImagePriority(id, priority);
        Callback callback = (Callback)(new PriorityCallback(liveData));
        call.enqueue(callback);
        return liveData;
    }

    private PriorityRepository() {
    }
}
