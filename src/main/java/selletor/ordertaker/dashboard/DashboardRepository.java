package selletor.ordertaker.dashboard;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.GroupResponse;

public final class DashboardRepository {
    public static final DashboardRepository INSTANCE = new DashboardRepository();

    private DashboardRepository() {
    }

    /**
     * key serves both the client configuration and the getPromoImage argument; the LiveData is
     * returned before the enqueued request completes.
     */
    public final MutableLiveData<GroupResponse> loadDashboard(String key, String token) {
        MutableLiveData<GroupResponse> liveData = new MutableLiveData<>();
        ApiService service = ApiClient.getClient(ApiConfig.build(key, token)).create(ApiService.class);
        service.getPromoImage(key).enqueue(new DashboardCallback(liveData));
        return liveData;
    }
}
