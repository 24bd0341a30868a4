/*
 * Retrofit callback that copies the result of an address call into a LiveData owned by the caller.
 * RegistrationRepository.saveUser uses it when id is non-empty and userId is empty.
 */
package selletor.ordertaker.registration;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.model2.PaymentResponse;

/**
 * Used for updateAddress. Every path hands liveData either response.body() or null, so null
 * means failure.
 */
public final class IdCreateCallback implements Callback<PaymentResponse> {

    final MutableLiveData liveData;

    IdCreateCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
        if (response.isSuccessful()) {
            // A successful response whose body is null also ends as null here.
            liveData.setValue(response.body());
        } else {
            liveData.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<PaymentResponse> call, Throwable throwable) {
        liveData.setValue(null);
    }
}
