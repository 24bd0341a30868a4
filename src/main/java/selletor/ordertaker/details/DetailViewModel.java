package selletor.ordertaker.details;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

import selletor.ordertaker.model2.BaseResponse;

public final class DetailViewModel extends u {
    private o<BaseResponse> result;

    /**
     * Null until load has run; each load swaps in a new holder for observers to attach to.
     */
    public final LiveData<BaseResponse> getResult() {
        return this.result;
    }

    public final void load(String baseUrl, String token, String id) {
        g_2.e(token, "token");
        g_2.e(id, "id");
        this.result = DetailRepository.instance.fetch(baseUrl, token, id);
    }
}
