package selletor.ordertaker.itemdetail;

import androidx.lifecycle.o;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.AdminResponse;
import selletor.ordertaker.model2.BaseResponse;

/**
 * A non-success status yields an AdminResponse holding only the status code. So null reaches
 * liveData here only from a thrown error.
 */
public final class ItemDetailCallback implements f_2<BaseResponse> {
    final o liveData;

    ItemDetailCallback(o liveData) {
        this.liveData = liveData;
    }

    @Override
    public void a(d_2<BaseResponse> call, t<BaseResponse> response) {
        if (response.d()) {
            this.liveData.l(response.a());
        } else {
            // Unsuccessful response: pass on only the HTTP status code
            BaseResponse adminResponse = new AdminResponse();
            adminResponse.setCode(response.b());
            this.liveData.l(adminResponse);
        }
    }

    @Override
    public void b(d_2<BaseResponse> call, Throwable throwable) {
        // Traces print only in debug mode.
        if (ExtraKeys.debugMode) {
            throwable.printStackTrace();
        }
        this.liveData.l(null);
    }
}
