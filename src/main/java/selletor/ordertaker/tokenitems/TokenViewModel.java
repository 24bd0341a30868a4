package selletor.ordertaker.tokenitems;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

import selletor.ordertaker.model2.ItemDetailResponse;

public final class TokenViewModel extends u {

    private o<ItemDetailResponse> result;

    /**
     * Null until load has run at least once.
     */
    public final LiveData<ItemDetailResponse> getResult() {
        return result;
    }

    /**
     * Each call swaps in a new holder, and any earlier holder stops receiving results.
     */
    public final void load(String baseUrl, String token) {
        g_2.e(token, "token");

        TokenRepository repository = TokenRepository.instance;
        result = repository.fetchByToken(baseUrl, token);
    }
}
