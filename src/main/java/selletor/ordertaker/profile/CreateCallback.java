/*
 * Writes the result of the addSubowner request, sent by ProfileRepository when id is empty and no
 * file is given, into the given MutableLiveData: the QueryResponse body on a 2xx status, null
 * otherwise.
 */
package selletor.ordertaker.profile;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.QueryResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CreateCallback implements Callback<QueryResponse> {

    final MutableLiveData result;

    CreateCallback(MutableLiveData result) {
        this.result = result;
    }

    /**
     * Any non-2xx status hands null to result.setValue, the same value a successful but empty body
     * would give.
     */
    @Override
    public void onResponse(Call<QueryResponse> call, Response<QueryResponse> response) {
        if (response.isSuccessful()) {
            result.setValue(response.body());
        }
        else {
            result.setValue(null);
        }
    }

    @Override
    public void onFailure(Call<QueryResponse> call, Throwable t) {
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        // Failures of the call itself also give null, so the observer sees one failure value;
        // stack traces print only under ExtraKeys.debugMode.
        result.setValue(null);
    }
}
