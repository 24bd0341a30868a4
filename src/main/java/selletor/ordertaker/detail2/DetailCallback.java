package selletor.ordertaker.detail2;

import androidx.lifecycle.MutableLiveData;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.model2.BaseResponse;

/**
 * Hands liveData either response.a() or null, and null also covers failure, so observers cannot
 * tell the failure kinds apart.
 */
public final class DetailCallback implements f_2<BaseResponse> {
    final MutableLiveData liveData;

    DetailCallback(MutableLiveData liveData) {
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

    /**
     * Failure is passed on as null, with no logging.
     */
    @Override
    public void b(d_2<BaseResponse> call, Throwable t) {
        liveData.l(null);
    }
}
