package selletor.ordertaker.orderdetail3;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

import selletor.ordertaker.model2.BaseResponse;

//ViewModel class
public final class OrderDetailViewModel extends u {

    private o<BaseResponse> result;

    public OrderDetailViewModel() {
    }

    /**
     * Null until loadOrder runs. Each loadOrder replaces the holder, so observers must re-read
     * getResult after every call.
     */
    public final LiveData<BaseResponse> getResult() {
        return result;
    }

    public final void loadOrder(String baseUrl, String token, String id) {
        g_2.e(token, "token");
        g_2.e(id, "id");

        this.result = OrderDetailRepository.instance.fetchOrder(baseUrl, token, id);
    }

}
