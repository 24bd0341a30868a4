package selletor.ordertaker.orderimage;

import androidx.lifecycle.MutableLiveData;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

public final class ImageCallback implements f_2<BaseResponse> {

  final MutableLiveData<BaseResponse> result;

  ImageCallback(MutableLiveData<BaseResponse> result) {
    this.result = result;
  }

  @Override
  public void a(d_2<BaseResponse> call, t<BaseResponse> response) {
    // Null stands for both a response failing d() and a thrown failure, so observers see only body
    // or null.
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
