/*
 * Exposes the holder from the latest UpdateRepository.update call. load starts the update, and
 * getResult returns the holder for it.
 */
package selletor.ordertaker.itemupdate;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.BaseResponse;

public final class UpdateViewModel extends ViewModel {

    /**
     * Null before the first load; each load swaps in a new holder, so callers must re-read
     * getResult after load to observe that update.
     */
    private MutableLiveData<BaseResponse> result;

    public final LiveData<BaseResponse> getResult() {
        return result;
    }

    /**
     * An unknown name still replaces result, with a holder that stays empty forever.
     */
    public final void load(String storeKey, String token, String id, String name, String value) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(value, "value");

        UpdateRepository repository = UpdateRepository.instance;
        result = repository.update(storeKey, token, id, name, value);
    }
}
