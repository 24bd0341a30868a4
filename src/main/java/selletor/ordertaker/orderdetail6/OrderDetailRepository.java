/*
 * Requests one order's detail by id in the background and returns a LiveData that
 * OrderDetailCallback fills when the request ends. Each request builds its client from the store
 * key and token.
 */
package selletor.ordertaker.orderdetail6;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

import retrofit2.Call;

public final class OrderDetailRepository {
    public static final OrderDetailRepository INSTANCE = new OrderDetailRepository();

    private OrderDetailRepository() {
        // to disallow creating instance, singleton class
    }

    /**
     * Returns the still-empty LiveData immediately; the id is passed on unchanged, without parsing
     * or checks.
     */
    public final MutableLiveData<BaseResponse> loadOrderDetail(String storeKey, String token, String id) {
        MutableLiveData<BaseResponse> result = new MutableLiveData<>();

        Call<BaseResponse> response = ApiClient.getClient(ApiConfig.getConfig(storeKey, token)).create(ApiService.class).deleteCategoryGroupFieldOption(id);
        response.enqueue(new OrderDetailCallback(result));

        return result;
    }

}
