package selletor.ordertaker.orderstatus3;

import androidx.lifecycle.MutableLiveData;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

public final class StatusCallback implements f_2<BaseResponse> {

  final MutableLiveData<BaseResponse> result;

  StatusCallback(MutableLiveData<BaseResponse> result) {
    this.result = result;
  }

  @Override
  public void a(d_2<BaseResponse> call, t<BaseResponse> response) {
    BaseResponse body;
    // A response that fails d() and a thrown failure both give null, so observers cannot tell the
    // two apart.
    if (response.d()) {
      body = response.a();
      result.l(body);
    } else {
      body = null;
      result.l(body);
    }

  }

  @Override
  public void b(d_2<BaseResponse> call, Throwable t) {
    if (ExtraKeys.debugMode) {
      t.printStackTrace();
    }

    // The stack trace prints only in debug mode; the null is set either way.
    result.l(null);
  }
}
