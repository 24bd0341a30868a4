/*
 * Serves the item list to the UI: loadItems asks ListRepository for a fresh LiveData and stores it
 * in result, which getResult returns.
 */
package selletor.ordertaker.list;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.ItemsResponse;

public final class ItemListViewModel extends ViewModel {

    private MutableLiveData<ItemsResponse> result;

    /**
     * Null until loadItems runs; each loadItems replaces the object, so observers must attach
     * again after every call.
     */
    public final LiveData<ItemsResponse> getResult() {
        return this.result;
    }

    /**
     * storeKey is the one argument not passed to Intrinsics.checkNotNullParameter here.
     */
    public final void loadItems(String storeKey, String token, String search, String page, String isPagination) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(search, "search");
        Intrinsics.checkNotNullParameter(page, "page");
        Intrinsics.checkNotNullParameter(isPagination, "isPagination");
        // The LiveData is still empty at this point and is filled later by ListCallback.
        result = ListRepository.instance.fetchList(storeKey, token, search, page, isPagination);
    }

}
