/*
 * Registers or rechecks a device: it builds an ApiService from storeKey and token and, when action
 * is 1, sends the device details through checkCustomerStatusAgain, with DeviceCallback writing the
 * reply into a fresh LiveData.
 */
package selletor.ordertaker.devicereg;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class DeviceRepository {

  public static final DeviceRepository INSTANCE;

  private DeviceRepository() {
  }

  static {
    INSTANCE = new DeviceRepository();
  }

  /**
   * The client is built before the action check, so it is created even when no request follows.
   */
  public final MutableLiveData<BaseResponse> registerDevice(int action,
                                                            String storeKey,
                                                            String token,
                                                            String appId,
                                                            String platform,
                                                            String platformModel,
                                                            String platformVersion,
                                                            String fcmToken) {
    MutableLiveData<BaseResponse> result = new MutableLiveData<>();
    ApiService apiService = ApiClient
            .getClient(ApiConfig.create(storeKey, token))
            .create(ApiService.class);

    // Any other action leaves the result without a value
    if (action == 1) {
      apiService.checkCustomerStatusAgain(appId, platform, platformModel, platformVersion,
                fcmToken).enqueue(new DeviceCallback(result));
    }
    // The LiveData comes back empty and is filled later by the callback, so callers must observe
    // it rather than read it at once.
    return result;
  }
}
