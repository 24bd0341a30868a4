/*
 * Each fetchAccount call enqueues a getRecentCategories request and returns a new LiveData that
 * AccountCallback fills once the request finishes. The returned LiveData holds no value until the
 * callback runs, and an error status or a failed call shows up there as null rather than as an
 * exception.
 */
package selletor.ordertaker.features.account;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.ListResponse;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Stateless singleton; each call builds its own service with the given storeKey and token.
 */
public final class AccountRepository {
    public static final AccountRepository instance = new AccountRepository();

    public final MutableLiveData<ListResponse> fetchAccount(String storeKey, String token) {
        // A null token throws before any request is built; storeKey is passed on unchecked.
        Intrinsics.checkParameterIsNotNull(token, "token");
        MutableLiveData liveData = new MutableLiveData();
        ApiService service = ApiClient.getClient(ApiConfig.create(storeKey, token)).create(ApiService.class);
        Intrinsics.checkExpressionValueIsNotNull(service, "ApiClient.getClient(ApiC…e(ApiService::class.java)");
        Call call = service.getRecentCategories();
        Callback callback = (Callback)(new AccountCallback(liveData));
        // Returns at once; the value arrives later through the callback.
        call.enqueue(callback);
        return liveData;
    }

    private AccountRepository() {
    }
}
