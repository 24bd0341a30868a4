package selletor.ordertaker.itemupdate;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

import selletor.ordertaker.model2.BaseResponse;

public final class UpdateViewModel extends u {

    private o<BaseResponse> result;

    /**
     * Null until load has run at least once.
     */
    public final LiveData<BaseResponse> getResult() {
        return result;
    }

    /**
     * name selects which field the repository updates, and value is sent as a String. Each call
     * swaps in a new holder.
     */
    public final void load(String baseUrl, String token, String id, String name, String value) {
        g_2.e(token, "token");
        g_2.e(id, "id");
        g_2.e(name, "name");
        g_2.e(value, "value");

        UpdateRepository repository = UpdateRepository.instance;
        result = repository.update(baseUrl, token, id, name, value);
    }
}
