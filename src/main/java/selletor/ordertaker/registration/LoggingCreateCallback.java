package selletor.ordertaker.registration;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.PaymentResponse;

/**
 * Used for addAddress. Same as IdCreateCallback, but onFailure also prints the stack trace when
 * ExtraKeys.debugMode is set. Null still means failure.
 */
public final class LoggingCreateCallback implements Callback<PaymentResponse> {


    final MutableLiveData liveData;

    LoggingCreateCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
        if (response.isSuccessful()) {
            liveData.setValue(response.body());
        } else {
            liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<PaymentResponse> call, Throwable throwable) {
        if (ExtraKeys.debugMode) {
            throwable.printStackTrace();
        }
        liveData.setValue(null);
    }
}
