/*
 * For a given id, fetchOrder enqueues a deleteProductImages request and returns a new LiveData
 * that OrderDetailCallback fills with the body or with null when the request finishes. The
 * LiveData is empty when returned, and observers learn the outcome only from the value set later.
 */
package selletor.ordertaker.features.orderdetail;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Stateless singleton; no client is cached, so each call builds its own service from storeKey and
 * token.
 */
public final class OrderDetailRepository {
    /**
     * Created once in the static initializer below.
     */
    public static final OrderDetailRepository instance;

    public final MutableLiveData<BaseResponse> fetchOrder(String storeKey, String token, String id) {
        // A null token or id throws here, before any network work.
        Intrinsics.checkParameterIsNotNull(token, "token");
        Intrinsics.checkParameterIsNotNull(id, "id");
        MutableLiveData liveData = new MutableLiveData();
        ApiService service = ApiClient.getClient(ApiConfig.create(storeKey, token)).create(ApiService.class);
        Intrinsics.checkExpressionValueIsNotNull(service, "ApiClient.getClient(ApiC…e(ApiService::class.java)");
        Call call = service.deleteProductImages(id);
        Callback callback = (Callback)(new OrderDetailCallback(liveData));
        call.enqueue(callback);
        return liveData;
    }

    private OrderDetailRepository() {
    }

    static {
        instance = new OrderDetailRepository();
    }
}
