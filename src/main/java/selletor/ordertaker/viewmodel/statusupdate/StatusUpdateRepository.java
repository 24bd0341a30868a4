/*
 * Stateless singleton behind StatusUpdateViewModel that sends a status change for an id and
 * returns a LiveData that StatusUpdateCallback later fills.
 */
package selletor.ordertaker.viewmodel.statusupdate;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class StatusUpdateRepository {

    public static final StatusUpdateRepository INSTANCE;

    static {
        INSTANCE = new StatusUpdateRepository();
    }

    private StatusUpdateRepository(){}

    public final MutableLiveData<BaseResponse> updateStatus(String storeKey, String token, String id, String status) {
        MutableLiveData<BaseResponse> result = new MutableLiveData<>();
        // A new client is built from storeKey and token on each call.
        ApiService apiService = ApiClient.getClient(ApiConfig.getConfig(storeKey, token)).create(ApiService.class);
        // Calls ApiService.updateProductStatus with id and status and returns before any reply, so
        // the LiveData starts empty and receives exactly one value from the callback.
        apiService.updateProductStatus(id, status).enqueue(new StatusUpdateCallback(result));
        return result;
    }

}
