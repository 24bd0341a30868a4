/*
 * Keeps the LiveData from the latest StatusRepository.requestStatusUpdate call for a screen to
 * observe.
 */
package selletor.ordertaker.orderstatus3;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import selletor.ordertaker.model2.BaseResponse;

public final class StatusViewModel extends ViewModel {

  private MutableLiveData<BaseResponse> result;

  public StatusViewModel() {
  }

  public final LiveData<BaseResponse> getResult() {
    return this.result;
  }

  public final void updateStatus(String storeKey, String token, String id, String status) {
    // Swaps in a new LiveData on each call, so read getResult again after calling; it is null
    // until the first call.
    this.result = StatusRepository.INSTANCE.requestStatusUpdate(storeKey, token, id, status);
  }
}
