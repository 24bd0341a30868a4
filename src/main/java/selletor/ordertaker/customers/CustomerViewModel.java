package selletor.ordertaker.customers;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

import selletor.ordertaker.model2.BaseResponse;

public final class CustomerViewModel extends u {
    private o<BaseResponse> result;

    /**
     * Null until load has run; each load swaps in a new holder, so observers of an earlier one see
     * no later results.
     */
    public final LiveData<BaseResponse> getResult() {
        return this.result;
    }

    public final void load(String baseUrl, String token, String id, String name) {
        g_2.e(token, "token");
        g_2.e(id, "id");
        g_2.e(name, "name");
        this.result = CustomerRepository.instance.fetch(baseUrl, token, id, name);
    }
}
