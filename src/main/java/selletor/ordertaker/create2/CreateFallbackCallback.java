package selletor.ordertaker.create2;

import androidx.lifecycle.MutableLiveData;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

/**
 * Same handling as CreateCallback, used for the request sent without a file.
 */
public final class CreateFallbackCallback implements f_2<BaseResponse> {
    final MutableLiveData liveData;

    CreateFallbackCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void a(d_2<BaseResponse> call, t<BaseResponse> response) {
        if (response.d()) {
            liveData.l(response.a());
        } else {
            liveData.l(null);
        }
    }

    @Override
    public void b(d_2<BaseResponse> call, Throwable t) {
        // The trace is printed only in debug mode, and null is passed on either way.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        liveData.l(null);
    }
}
