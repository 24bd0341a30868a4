/*
 * Singleton with no state that fetches the summary list through ApiService.getCityList and returns
 * a LiveData that SummaryCallback fills once the reply arrives.
 */
package selletor.ordertaker.viewmodel.summary;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.ProductListResponse;

public final class SummaryRepository {

    public static final SummaryRepository INSTANCE;

    static {
        INSTANCE = new SummaryRepository();
    }

    private SummaryRepository() {
    }

    /**
     * Takes no query parameters. Only storeKey and token shape this request.
     */
    public final MutableLiveData<ProductListResponse> fetchSummary(String storeKey, String token) {
        MutableLiveData<ProductListResponse> data = new MutableLiveData<>();
        ApiService apiService = ApiClient.getClient(ApiConfig.getConfig(storeKey, token)).create(ApiService.class);
        // The request runs asynchronously; data is returned empty and holds one value, possibly
        // null, once the callback has run.
        apiService.getCityList().enqueue(new SummaryCallback(data));
        return data;
    }

}
