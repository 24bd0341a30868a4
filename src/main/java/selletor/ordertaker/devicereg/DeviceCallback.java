package selletor.ordertaker.devicereg;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.AdminResponse;
import selletor.ordertaker.model2.BaseResponse;

public final class DeviceCallback implements Callback<BaseResponse> {

  final MutableLiveData<BaseResponse> result;

  DeviceCallback(MutableLiveData<BaseResponse> result) {
    this.result = result;
  }

  @Override
  public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
    // Here only a thrown failure yields null. A response failing isSuccessful() still gives a
    // non-null AdminResponse, so observers can use null to spot a failed call.
    if (response.isSuccessful()) {
      result.setValue(response.body());
    } else {
      // Pass the HTTP status code on to the observer
      BaseResponse errorResponse = new AdminResponse();
      errorResponse.setCode(response.code());
      result.setValue(errorResponse);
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
