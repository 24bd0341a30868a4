/*
 * Keeps the holder for the latest page request so a screen can observe it.
 */
package selletor.ordertaker.catalog;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.PagedEntryResponse;

public final class CatalogViewModel extends ViewModel {
    /**
     * Null until fetch first runs, and each fetch swaps in a fresh holder, so anyone observing an
     * older holder must observe again to see newer pages.
     */
    private MutableLiveData<PagedEntryResponse> result;

    public final LiveData<PagedEntryResponse> getResult() {
        return result;
    }

    public final void fetch(String storeKey, String token, String category, String page,
                            boolean open) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(category, "category");
        Intrinsics.checkNotNullParameter(page, "page");

        result = CatalogRepository.INSTANCE.fetchPage(storeKey, token, category, page, open);
    }
}
