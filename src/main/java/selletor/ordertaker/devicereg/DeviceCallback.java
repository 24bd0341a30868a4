package selletor.ordertaker.devicereg;

import androidx.lifecycle.MutableLiveData;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.AdminResponse;
import selletor.ordertaker.model2.BaseResponse;

public final class DeviceCallback implements f_2<BaseResponse> {

  final MutableLiveData<BaseResponse> result;

  DeviceCallback(MutableLiveData<BaseResponse> result) {
    this.result = result;
  }

  @Override
  public void a(d_2<BaseResponse> call, t<BaseResponse> response) {
    // Here only a thrown failure yields null. A response failing d() still gives a non-null
    // AdminResponse, so observers can use null to spot a failed call.
    if (response.d()) {
      result.l(response.a());
    } else {
      // Pass the HTTP status code on to the observer
      BaseResponse errorResponse = new AdminResponse();
      errorResponse.setCode(response.b());
      result.l(errorResponse);
    }

  }

  @Override
  public void b(d_2<BaseResponse> call, Throwable t) {
    if (ExtraKeys.debugMode) {
      t.printStackTrace();
    }

    result.l(null);
  }
}
