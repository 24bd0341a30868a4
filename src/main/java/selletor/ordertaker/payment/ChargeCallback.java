/*
 * Writes the result of a BaseResponse payment request into the given MutableLiveData: the body on
 * a 2xx status and null otherwise. PaymentRepository uses it when the customer id is null or
 * empty.
 */
package selletor.ordertaker.payment;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ChargeCallback implements Callback<BaseResponse> {

    final MutableLiveData result;

    ChargeCallback(MutableLiveData result) {
        this.result = result;
    }

    /**
     * Any non-2xx status hands null to result.setValue, the same value a successful but empty body
     * would give.
     */
    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        if (response.isSuccessful()) {
            result.setValue(response.body());
        }
        else {
            result.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }

        // Transport and conversion failures also set null, so observers see a single failure
        // value; the stack trace prints only when ExtraKeys.debugMode is set.
        result.setValue(null);
    }
}
