/*
 * changePassword sends the current, new and confirm values unchanged in one asynchronous request
 * and returns a new LiveData that PasswordCallback sets once the request completes. Repeated calls
 * give independent requests and independent results, and the confirm value is passed through
 * without being compared here.
 */
package selletor.ordertaker.features.password;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Stateless singleton; each call builds a new service for the given storeKey and token.
 */
public final class PasswordRepository {
    public static final PasswordRepository instance = new PasswordRepository();

    public final MutableLiveData<BaseResponse> changePassword(String storeKey, String token, String currentPassword, String newPassword, String confirmPassword) {
        // Every argument but storeKey is checked, and a null one throws before anything is sent.
        Intrinsics.checkParameterIsNotNull(token, "token");
        Intrinsics.checkParameterIsNotNull(currentPassword, "currentPassword");
        Intrinsics.checkParameterIsNotNull(newPassword, "newPassword");
        Intrinsics.checkParameterIsNotNull(confirmPassword, "confirmPassword");
        MutableLiveData liveData = new MutableLiveData();
        ApiService service = ApiClient.getClient(ApiConfig.create(storeKey, token)).create(ApiService.class);
        Intrinsics.checkExpressionValueIsNotNull(service, "ApiClient.getClient(ApiC…e(ApiService::class.java)");
        Call call = service.changePassword(currentPassword, newPassword, confirmPassword);
        Callback callback = (Callback)(new PasswordCallback(liveData));
        // The LiveData is returned empty; its value comes from the callback.
        call.enqueue(callback);
        return liveData;
    }

    private PasswordRepository() {
    }
}
