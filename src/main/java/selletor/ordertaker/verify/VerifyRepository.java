/*
 * Looks up a product by code and returns a LiveData that a verify callback fills when the reply
 * arrives. The method itself returns before any value is set.
 */
package selletor.ordertaker.verify;

import androidx.lifecycle.MutableLiveData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.StoreResponse;

public final class VerifyRepository {

    public static final VerifyRepository INSTANCE = new VerifyRepository();

    private VerifyRepository() {}

    @NotNull
    public final MutableLiveData<StoreResponse> verifyCode(@Nullable String domain, @NotNull String token, @NotNull String code, boolean isCustomer) {
        final MutableLiveData<StoreResponse> result = new MutableLiveData<>();
        ApiService service = ApiClient.getClient(ApiConfig.build(domain, token))
                .create(ApiService.class);
        // Customers get the open lookup with VerifyCallbackA, and everyone else gets the regular
        // one with VerifyCallbackB. Both callbacks handle replies the same way.
        if (isCustomer) {
            service.getProductByCodeOpen(code).enqueue(new VerifyCallbackA(result));
        } else {
            service.getProductByCode(code).enqueue(new VerifyCallbackB(result));
        }
        return result;
    }
}
