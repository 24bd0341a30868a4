/*
 * Holds the LiveData from the latest DeviceRepository.registerDevice call so a screen can observe
 * the registration result.
 */
package selletor.ordertaker.devicereg;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import selletor.ordertaker.model2.BaseResponse;

public final class DeviceViewModel extends ViewModel {

  /**
   * Null until updateDevice runs, so getResult returns null before the first call.
   */
  private MutableLiveData<BaseResponse> result;

  public DeviceViewModel() {
  }

  public final LiveData<BaseResponse> getResult() {
    return this.result;
  }

  public final void updateDevice(int action,
                                 String storeKey,
                                 String token,
                                 String appId,
                                 String platform,
                                 String platformModel,
                                 String platformVersion,
                                 String fcmToken) {
    // Each call swaps in a new LiveData, so an observer of the previous one sees no later results
    // and must subscribe again through getResult.
    this.result = DeviceRepository.INSTANCE.registerDevice(action,
              storeKey, token, appId, platform, platformModel, platformVersion, fcmToken);
  }
}
