/*
 * Sends one request per fetch call and returns a new LiveData that the request's callback fills
 * later. The client is rebuilt from the store key and token on every call, and the request is
 * enqueued before the return. The holder therefore starts empty and gets exactly one value when
 * the call ends.
 */
package selletor.ordertaker.itemdetail;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class ItemDetailRepository {
    /**
     * Built eagerly in the static block and holds no fields, so all callers share it freely.
     */
    public static final ItemDetailRepository instance;

    static {
        instance = new ItemDetailRepository();
    }

    private ItemDetailRepository() {
    }

    /**
     * id goes unchanged to deleteCategoryGroupField. storeKey and token are read per call and not
     * stored.
     */
    public final MutableLiveData<BaseResponse> fetch(String storeKey, String token, String id) {
        MutableLiveData<BaseResponse> result = new MutableLiveData<>();
        ApiService apiService = ApiClient.getClient(ApiConfig.buildConfig(storeKey, token)).create(ApiService.class);
        apiService.deleteCategoryGroupField(id).enqueue(new ItemDetailCallback(result));
        return result;
    }
}
