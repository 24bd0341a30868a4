/*
 * Requests the offer detail for one id and returns a LiveData that FetchCallback fills once the
 * reply arrives. The method returns before any value is set.
 */
package selletor.ordertaker.user;

import androidx.lifecycle.MutableLiveData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.UnitResponse;

public final class FetchRepository {

    public static final FetchRepository INSTANCE = new FetchRepository();

    private FetchRepository() {}

    @NotNull
    public final MutableLiveData<UnitResponse> fetchById(@Nullable String domain,
                                                         @NotNull String token,
                                                         @NotNull String id) {
        final MutableLiveData<UnitResponse> result = new MutableLiveData<>();
        // A new ApiService is built on every call from the domain and token passed in, so each
        // request uses the values given to that call.
        ApiService service = ApiClient.getClient(ApiConfig.build(domain, token))
                .create(ApiService.class);
        service.getOfferDetail(id).enqueue(new FetchCallback(result));
        return result;
    }
}
