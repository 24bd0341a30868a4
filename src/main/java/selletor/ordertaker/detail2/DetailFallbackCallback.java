package selletor.ordertaker.detail2;

import androidx.lifecycle.MutableLiveData;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

/**
 * Same handling as DetailCallback, except that b prints the stack trace when ExtraKeys.debugMode
 * is set.
 */
public final class DetailFallbackCallback implements f_2<BaseResponse> {
    final MutableLiveData liveData;

    DetailFallbackCallback(MutableLiveData liveData) {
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
        if (ExtraKeys.debugMode) {
            t.printStackTrace();
        }
        // Null is still handed on whether or not the trace was printed.
        liveData.l(null);
    }
}
