package selletor.ordertaker.ordercustomer;

import androidx.lifecycle.MutableLiveData;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

public final class CustomerCallback implements f_2<BaseResponse> {

  final MutableLiveData<BaseResponse> result;

  CustomerCallback(MutableLiveData<BaseResponse> result) {
    this.result = result;
  }

  @Override
  public void a(d_2<BaseResponse> call, t<BaseResponse> response) {
    // Observers get the body or null. Null covers both a response failing d() and a thrown failure
    // in b.
    if (response.d()) {
      result.l(response.a());
    } else {
      result.l(null);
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
