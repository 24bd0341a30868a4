package selletor.ordertaker.orderdetail7;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

import selletor.ordertaker.model2.BaseResponse;

public final class OrderDetailViewModel extends u {
    private o<BaseResponse> order;

    /**
     * Null until loadOrder runs. Each load swaps in a new holder, so observers must call this
     * again after every load.
     */
    public final LiveData<BaseResponse> getOrder() {
        return this.order;
    }

    public final void loadOrder(String userAdmin, String token, String id) {
        g_2.e(token, "token");
        g_2.e(id, "id");
        this.order = OrderRepository.INSTANCE.fetchOrder(userAdmin, token, id);
    }
}
