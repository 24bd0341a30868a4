/*
 * Fetches one order's detail by id and returns a LiveData that OrderDetailCallback fills in later.
 * Each call builds a new API service from key and token, and the request runs asynchronously, so
 * the LiveData starts with no value.
 */
package selletor.ordertaker.orderdetail4;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class OrderDetailRepository {
    public static final OrderDetailRepository INSTANCE = new OrderDetailRepository();

    private OrderDetailRepository() {
    }

    public final MutableLiveData<BaseResponse> loadOrderDetail(String key, String token, String id) {
        MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        ApiService service = ApiClient.getClient(ApiConfig.build(key, token)).create(ApiService.class);
        service.getOrderDetail(id).enqueue(new OrderDetailCallback(liveData));
        return liveData;
    }
}
