/*
 * Holds the LiveData from the latest GroupRepository.saveGroup call so that a screen can observe
 * the save result.
 */
package selletor.ordertaker.group;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import selletor.ordertaker.model2.OrderDetailResponse;

public final class GroupViewModel extends ViewModel {

    private MutableLiveData<OrderDetailResponse> result;

    /**
     * Returns null until saveGroup has run, and each saveGroup call swaps in a new LiveData, so
     * observers must read this again after each save.
     */
    public final LiveData<OrderDetailResponse> getResult() {
        return result;
    }

    public final void saveGroup(String storeKey, String token, String id, String parent, String name, File file) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(name, "name");
        result = GroupRepository.instance.saveGroup(storeKey, token, id, parent, name, file);
    }
}
