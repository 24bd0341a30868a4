package selletor.ordertaker.orderstatus3;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class StatusRepository {

  public static final StatusRepository INSTANCE;

  private StatusRepository() {
  }

  static {
    INSTANCE = new StatusRepository();
  }

  /**
   * Each call builds its own client from storeKey and token and returns a fresh LiveData. Calls
   * never share a result, and a changed token takes effect on the next call.
   */
  public final MutableLiveData<BaseResponse> requestStatusUpdate(String storeKey,
                                                                 String token,
                                                                 String id,
                                                                 String status) {
    MutableLiveData<BaseResponse> result = new MutableLiveData<>();
    ApiService apiService = ApiClient
            .getClient(ApiConfig.create(storeKey, token))
            .create(ApiService.class);

    apiService.updateCategoryStatus(id, status)
            .enqueue(new StatusCallback(result));

    return result;
  }
}
