package selletor.ordertaker.orderfetch;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

import selletor.ordertaker.model2.BaseResponse;

public final class OrderFetchViewModel extends u {

    private o<BaseResponse> result;

    /**
     * Null until load runs. Each load points it at a new holder from
     * OrderFetchRepository.fetchOrder.
     */
    public final LiveData<BaseResponse> getResult() {
        return result;
    }

    public final void load(String baseUrl, String token, String id) {
        g_2.e(token, "token");
        g_2.e(id, "id");
        result = OrderFetchRepository.INSTANCE.fetchOrder(baseUrl, token, id);
    }
}
