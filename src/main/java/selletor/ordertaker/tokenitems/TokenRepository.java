/*
 * Requests the authenticated user through getAuthUser. Only storeKey and token shape the request,
 * through the client configuration, and TokenCallback fills the returned holder.
 */
package selletor.ordertaker.tokenitems;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.ItemDetailResponse;

public final class TokenRepository {

    public static final TokenRepository instance =
            new TokenRepository();

    private TokenRepository() {
        super();
    }

    /**
     * The request takes no parameters of its own. Two calls with the same token send the same
     * request, each through its own new client and into its own holder.
     */
    public final MutableLiveData<ItemDetailResponse> fetchByToken(String storeKey, String token) {
        Intrinsics.checkNotNullParameter(token, "token");

        final MutableLiveData<ItemDetailResponse>
                result = new MutableLiveData<>();

        // Fetch Data through API
        ApiService api = ApiClient.getClient(ApiConfig.createConfig(storeKey, token))
                .create(ApiService.class);
        api.getAuthUser().enqueue
                (new TokenCallback(result));

        return result;
    }
}
