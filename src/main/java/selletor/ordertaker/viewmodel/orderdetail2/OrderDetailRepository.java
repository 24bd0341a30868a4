/*
 * Stateless singleton that starts the request behind OrderDetailViewModel.loadDetail and returns
 * at once with an empty LiveData, which OrderDetailCallback fills when the response arrives.
 */
package selletor.ordertaker.viewmodel.orderdetail2;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class OrderDetailRepository {

    public static final OrderDetailRepository INSTANCE;

    static {
        INSTANCE = new OrderDetailRepository();
    }

    private OrderDetailRepository() {
    }

    public final MutableLiveData<BaseResponse> loadDetail(String storeKey, String token, String id){
        MutableLiveData<BaseResponse> result = new MutableLiveData<>();
        // The client is built from storeKey and token on every call.
        ApiService apiService = ApiClient.getClient(ApiConfig.getConfig(storeKey, token))
                .create(ApiService.class);
        // Enqueues ApiService.deleteBrand with the id; the returned LiveData holds no value until
        // the callback runs, which happens after this method has returned.
        apiService.deleteBrand(id).enqueue(new OrderDetailCallback(result));
        return result;
    }

}
