/*
 * Forwards the outcome of a status update call into its LiveData: the body on a successful
 * response and null otherwise.
 */
package selletor.ordertaker.orderstatus3;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

public final class StatusCallback implements Callback<BaseResponse> {

  /**
   * Supplied by StatusRepository, which returns the same LiveData to its caller.
   */
  final MutableLiveData<BaseResponse> result;

  StatusCallback(MutableLiveData<BaseResponse> result) {
    this.result = result;
  }

  @Override
  public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
    BaseResponse body;
    // A response that fails isSuccessful() and a thrown failure both give null, so observers cannot
    // tell the two apart.
    if (response.isSuccessful()) {
      // A successful response may still carry a null body, which observers cannot tell apart from
      // a failure.
      body = response.body();
      result.setValue(body);
    } else {
      body = null;
      result.setValue(body);
    }

  }

  @Override
  public void onFailure(Call<BaseResponse> call, Throwable t) {
    if (ExtraKeys.debugMode) {
      t.printStackTrace();
    }

    result.setValue(null);
  }
}
