package selletor.ordertaker.detail;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

import selletor.ordertaker.model2.BaseResponse;

public final class DetailViewModel extends u {

    private o<BaseResponse> result;

    /**
     * Stays null until load runs. Each load replaces it with a new holder, so observers of the old
     * one stop seeing results.
     */
    public final LiveData<BaseResponse> getResult() {
        return result;
    }

    public final void load(String baseUrl, String token, String id) {
        g_2.e(token, "token");
        g_2.e(id, "id");
        result = DetailRepository.INSTANCE.fetchDetail(baseUrl, token, id);
    }
}
