/*
 * Delivers the result of an asynchronous MessageResponse2 request into the MutableLiveData it was
 * given: the parsed body on a 2xx status, null otherwise.
 */
package selletor.ordertaker.domain;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.MessageResponse2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DomainCallback implements Callback<MessageResponse2> {

    final MutableLiveData result;

    DomainCallback(MutableLiveData result) {
        this.result = result;
    }

    /**
     * Any non-2xx status hands null to result.setValue, the same value a successful but empty body
     * would give.
     */
    @Override
    public void onResponse(Call<MessageResponse2> call, Response<MessageResponse2> response) {
        if (response.isSuccessful()) {
            result.setValue(response.body());
        }
        else {
            result.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<MessageResponse2> call, Throwable t) {
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }

        // Network errors and responses that cannot be converted end here, so observers get null
        // just as for an error status and cannot tell the causes apart; the stack trace is printed
        // only when ExtraKeys.debugMode is set.
        result.setValue(null);
    }
}
