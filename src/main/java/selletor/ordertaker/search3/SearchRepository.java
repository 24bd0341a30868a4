package selletor.ordertaker.search3;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.DetailResponse2;

public final class SearchRepository {

    public static final SearchRepository INSTANCE = new SearchRepository();

    private SearchRepository() {
    }

    /**
     * Returns the holder immediately and builds a new client from storeKey and token each time. The
     * page number travels as text, not as a number.
     */
    public final MutableLiveData<DetailResponse2> fetchSearch(String storeKey, String token, String search, String status, String requestStatus, String page, boolean loadExtra) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(search, "search");
        Intrinsics.checkNotNullParameter(status, "status");
        Intrinsics.checkNotNullParameter(requestStatus, "requestStatus");
        Intrinsics.checkNotNullParameter(page, "page");

        final MutableLiveData<DetailResponse2> output = new MutableLiveData<>();
        ApiService service = ApiClient
                .getClient(ApiConfig.getConfig(storeKey, token))
                .create(ApiService.class);

        Intrinsics.checkNotNullExpressionValue(service, "ApiClient.getClient(ApiC\u2026e(ApiService::class.java)");

        // Same request either way; only the callback handling the result differs.
        if (loadExtra) {
            Call<DetailResponse2> call = service.getCustomers(search, status, requestStatus, page);
            // SearchCallback and SearchFallbackCallback have identical bodies, so output ends the
            // same for either loadExtra value. A change to one does not carry over to the other.
            call.enqueue(new SearchCallback(output));
        } else {
            Call<DetailResponse2> call = service.getCustomers(search, status, requestStatus, page);
            call.enqueue(new SearchFallbackCallback(output));
        }
        return output;
    }
}
