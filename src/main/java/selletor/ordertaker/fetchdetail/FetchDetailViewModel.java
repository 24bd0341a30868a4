package selletor.ordertaker.fetchdetail;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

import selletor.ordertaker.model2.BaseResponse;

public final class FetchDetailViewModel extends u {

    private o<BaseResponse> result;

    /**
     * Null until fetch has run. Every fetch swaps in a new holder.
     */
    public final LiveData<BaseResponse> getResult() {
        return result;
    }

    public final void fetch(String baseUrl, String token, String id) {
        g_2.e(token, "token");
        g_2.e(id, "id");

        this.result = FetchDetailRepository.instance.fetchDetail(baseUrl, token, id);
    }
}
