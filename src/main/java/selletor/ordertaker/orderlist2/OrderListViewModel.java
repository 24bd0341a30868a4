package selletor.ordertaker.orderlist2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

import selletor.ordertaker.model2.BaseResponse;

public final class OrderListViewModel extends u {

    private o<BaseResponse> result;

    public OrderListViewModel() {
    }

    /**
     * Null until loadOrders runs. Each call swaps in a new holder, so re-read this after loading.
     */
    public final LiveData<BaseResponse> getResult() {
        return result;
    }

    public final void loadOrders(String baseUrl, String token) {
        g_2.e(token, "token");

        this.result = OrderListRepository.instance.fetchOrders(baseUrl, token);
    }
}
