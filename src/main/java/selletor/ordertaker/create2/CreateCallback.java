package selletor.ordertaker.create2;

import androidx.lifecycle.MutableLiveData;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

/**
 * Null reaches liveData both in the else branch and on failure, so observers cannot tell the
 * failure kinds apart.
 */
public final class CreateCallback implements f_2<BaseResponse> {
    final MutableLiveData liveData;

    CreateCallback(MutableLiveData liveData) {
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
        // The stack trace is printed only when ExtraKeys.debugMode is set.
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        liveData.l(null);
    }
}
