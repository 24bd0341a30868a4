package selletor.ordertaker.feature.summary;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.ObjectResponse;

public final class SummaryRepository {
    public static final SummaryRepository INSTANCE = new SummaryRepository();

    private SummaryRepository() {
    }

    /**
     * Requests getMyDataPlan and returns at once, and SummaryCallback fills the LiveData later.
     * Each call builds a new client from storeKey and token.
     */
    public final MutableLiveData<ObjectResponse> fetchSummary(String storeKey, String token) {
        MutableLiveData<ObjectResponse> liveData = new MutableLiveData<>();

        ApiService service = ApiClient.getClient(ApiConfig.create(storeKey, token)).create(ApiService.class);
        service.getMyDataPlan().enqueue(new SummaryCallback(liveData));

        return liveData;
    }
}
