/*
 * Keeps the holder for the most recent item search. load forwards all five arguments to
 * ItemSearchRepository, and getResult returns the resulting holder.
 */
package selletor.ordertaker.itemsearch;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.VariantResponse;

public final class ItemSearchViewModel extends ViewModel {

    /**
     * Null until the first load. For example, loading page 2 after page 1 replaces this holder, so
     * observers of page 1 never see page 2.
     */
    private MutableLiveData<VariantResponse> result;

    /**
     * Call again after each load to observe the newest request.
     */
    public final LiveData<VariantResponse> getResult() {
        return result;
    }

    public final void load(String storeKey, String token, String id, String search, String page) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(search, "search");
        Intrinsics.checkNotNullParameter(page, "page");

        ItemSearchRepository repository = ItemSearchRepository.instance;
        result = repository.fetchItemSearch(storeKey, token, id, search, page);
    }
}
