package selletor.ordertaker.orderstatus;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

import selletor.ordertaker.model2.BaseResponse;

public final class OrderStatusViewModel extends u {

    private o<BaseResponse> result;

    public OrderStatusViewModel() {
    }

    /**
     * Null until updateStatus runs. Each call installs a new holder, so observers must re-read it
     * after every update.
     */
    public final LiveData<BaseResponse> getResult() {
        return result;
    }

    public final void updateStatus(String baseUrl, String token, String id, String status) {
        g_2.e(token, "token");
        g_2.e(id, "id");
        g_2.e(status, "status");

        this.result = OrderStatusRepository.instance.updateStatus(baseUrl, token, id, status);
    }
}
