/*
 * Sends a status change for the request identified by id and returns a LiveData that
 * OrderStatusCallback fills once the server answers.
 */
package selletor.ordertaker.viewmodel.orderstatus2;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

import retrofit2.Call;
import retrofit2.Retrofit;

public final class OrderStatusRepository {

    public static final OrderStatusRepository instance = new OrderStatusRepository();

    private OrderStatusRepository() {}

    /**
     * The returned LiveData is empty on return because enqueue runs the call asynchronously; its
     * later value is a BaseResponse, or null on failure.
     */
    public final MutableLiveData<BaseResponse> updateStatus(String vendor, String token, String id, String status) {
        MutableLiveData<BaseResponse> result = new MutableLiveData<>();
        Retrofit client = ApiClient.getClient(ApiConfig.create(vendor, token));
        ApiService apiService = client.create(ApiService.class);
        Call<BaseResponse> task = apiService.updateRequestStatus(id, status);
        task.enqueue(new OrderStatusCallback(result));
        return result;
    }
}
