/*
 * Exposes the holder from the latest ItemRepository.fetchById call: load starts the request and
 * getResult returns its holder.
 */
package selletor.ordertaker.iditems;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.BaseResponse;

public final class ItemViewModel extends ViewModel {

    /**
     * Null before the first load, and swapped for a new holder on each load.
     */
    private MutableLiveData<BaseResponse> result;

    /**
     * Re-read after every load, because older holders get no further values.
     */
    public final LiveData<BaseResponse> getResult() {
        return result;
    }

    public final void load(String storeKey, String token, String id) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");

        ItemRepository repository = ItemRepository.instance;
        result = repository.fetchById(storeKey, token, id);
    }
}
