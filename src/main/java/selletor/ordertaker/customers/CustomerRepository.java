package selletor.ordertaker.customers;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class CustomerRepository {
    public static final CustomerRepository instance = new CustomerRepository();

    private CustomerRepository() {
    }

    /**
     * Builds a fresh client from storeKey and token on every call and returns the holder at once;
     * it stays empty until CustomerCallback posts into it.
     */
    public final MutableLiveData<BaseResponse> fetch(String storeKey, String token, String id, String name) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        ApiService service = ApiClient.getClient(ApiConfig.buildConfig(storeKey, token)).create(ApiService.class);
        Intrinsics.checkNotNullExpressionValue(service, "ApiClient.getClient(ApiC…e(ApiService::class.java)");
        service.copyProduct(id, name).enqueue(new CustomerCallback(liveData));
        return liveData;
    }
}
