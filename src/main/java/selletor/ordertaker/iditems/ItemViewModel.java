package selletor.ordertaker.iditems;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

import selletor.ordertaker.model2.BaseResponse;

public final class ItemViewModel extends u {

    private o<BaseResponse> result;

    /**
     * Null until load has run at least once.
     */
    public final LiveData<BaseResponse> getResult() {
        return result;
    }

    /**
     * Each call swaps in a new holder, and any earlier holder stops receiving results.
     */
    public final void load(String baseUrl, String token, String id) {
        g_2.e(token, "token");
        g_2.e(id, "id");

        ItemRepository repository = ItemRepository.instance;
        result = repository.fetchById(baseUrl, token, id);
    }
}
