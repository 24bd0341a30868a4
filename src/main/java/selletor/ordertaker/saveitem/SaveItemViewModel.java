/*
 * Forwards a save request to SaveItemRepository and keeps the LiveData it returns, so a screen can
 * observe the body or null from an add or an update.
 */
package selletor.ordertaker.saveitem;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import selletor.ordertaker.model2.RecordWrapperResponse;

public final class SaveItemViewModel extends ViewModel {

    /**
     * This is null until submit runs, and each submit replaces it with a new holder, so observers
     * attached to an earlier one see no later results.
     */
    private MutableLiveData<RecordWrapperResponse> result;

    public final LiveData<RecordWrapperResponse> getResult() {
        return result;
    }

    /**
     * storeKey and file are not passed to Intrinsics.checkNotNullParameter. A null file selects the
     * request without an image.
     */
    public final void submit(String storeKey,
                             String token,
                             String id,
                             String parent,
                             String name,
                             String type,
                             String isRequired,
                             File file) {
        // These checks repeat the ones in SaveItemRepository.save and throw before any request is
        // built if a value is null.
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(isRequired, "isRequired");

        // An empty id makes the repository add a record under parent; any other id updates that
        // record and leaves parent unused.
        result = SaveItemRepository.instance.save(storeKey, token, id, parent, name, type, isRequired, file);
    }
}
