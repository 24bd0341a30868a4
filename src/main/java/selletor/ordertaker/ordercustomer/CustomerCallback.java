package selletor.ordertaker.ordercustomer;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

public final class CustomerCallback implements Callback<BaseResponse> {

  final MutableLiveData<BaseResponse> result;

  CustomerCallback(MutableLiveData<BaseResponse> result) {
    this.result = result;
  }

  @Override
  public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
    // Observers get the body or null. Null covers both a response failing isSuccessful() and a
    // thrown failure in onFailure.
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
