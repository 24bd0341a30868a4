package selletor.ordertaker.tokenfetch;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;

public final class FetchStringRepository {
    /**
     * The single shared instance. The private constructor keeps any other from being made.
     */
    public static final FetchStringRepository instance;

    static {
        instance = new FetchStringRepository();
    }

    private FetchStringRepository() {
    }

    /**
     * storeKey and token are read on every call and never kept. The callback gets the same result
     * object that is returned.
     */
    public final MutableLiveData<String> fetch(String storeKey, String token) {
        MutableLiveData<String> result = new MutableLiveData<>();
        ApiService apiService = ApiClient.getClient(ApiConfig.buildConfig(storeKey, token)).create(ApiService.class);
        apiService.getTermCondition().enqueue(new FetchStringCallback(result));
        return result;
    }
}
