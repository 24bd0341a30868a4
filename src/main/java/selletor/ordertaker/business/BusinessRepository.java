/*
 * Sends business name, city, gst and pan to the server and returns a LiveData that
 * BusinessCallback fills in later. Each call builds a new API service from key and token, and the
 * request runs asynchronously, so the LiveData starts with no value.
 */
package selletor.ordertaker.business;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class BusinessRepository {
    public static final BusinessRepository INSTANCE = new BusinessRepository();

    private BusinessRepository() {
    }

    public final MutableLiveData<BaseResponse> submitBusiness(String key, String token, String name, String city, String gst, String pan) {
        MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        ApiService service = ApiClient.getClient(ApiConfig.build(key, token)).create(ApiService.class);
        service.updateProfile(name, city, gst, pan).enqueue(new BusinessCallback(liveData));
        return liveData;
    }
}
