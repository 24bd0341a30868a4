package selletor.ordertaker.customer2;

import androidx.lifecycle.MutableLiveData;

import j.Call;
import j.Callback;
import j.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

public final class AllCustomersCallback implements Callback<BaseResponse> {

    final MutableLiveData liveData;

    AllCustomersCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        if (response.isSuccessful()) {
            liveData.l(response.body());
        } else {
            liveData.l(null);
        }
    }

    /**
     * On failure liveData is given nothing, so an observer waiting on it sees no value; the stack
     * trace prints only in debug mode.
     */
    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
    }
}
