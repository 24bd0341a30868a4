package selletor.ordertaker.orderimage;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

public final class ImageCallback implements Callback<BaseResponse> {

  final MutableLiveData<BaseResponse> result;

  ImageCallback(MutableLiveData<BaseResponse> result) {
    this.result = result;
  }

  @Override
  public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
    // Null stands for both a response failing isSuccessful() and a thrown failure, so observers see
    // only body or null.
    if (response.isSuccessful()) {
      result.setValue(response.body());
    } else {
      result.setValue(null);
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
