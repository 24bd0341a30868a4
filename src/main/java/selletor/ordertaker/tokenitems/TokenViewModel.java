/*
 * Holds the result of the latest token lookup. load calls TokenRepository.fetchByToken, and
 * getResult returns that holder.
 */
package selletor.ordertaker.tokenitems;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.ItemDetailResponse;

public final class TokenViewModel extends ViewModel {

    /**
     * Null until load runs, and replaced on each later load.
     */
    private MutableLiveData<ItemDetailResponse> result;

    /**
     * Re-read after load, since observers on the old holder get nothing new.
     */
    public final LiveData<ItemDetailResponse> getResult() {
        return result;
    }

    public final void load(String storeKey, String token) {
        Intrinsics.checkNotNullParameter(token, "token");

        TokenRepository repository = TokenRepository.instance;
        result = repository.fetchByToken(storeKey, token);
    }
}
