package selletor.ordertaker.viewmodel.detail;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class DetailRepository {
    public static final DetailRepository instance;

    private DetailRepository() {
    }

    public final MutableLiveData<BaseResponse> load(String url, String token, String id) {
        MutableLiveData<BaseResponse> result = new MutableLiveData<>();
        // The service is built on each call from the given url and token.
        ApiService service = ApiClient.getClient(ApiConfig.create(url, token)).create(ApiService.class);
        service.deleteState(id).enqueue(new DetailCallback(result));
        return result;
    }

    static {
        instance = new DetailRepository();
    }
}
