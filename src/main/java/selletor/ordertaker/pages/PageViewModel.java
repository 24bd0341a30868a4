/*
 * Keeps the latest LiveData from PageRepository for observers of page results.
 */
package selletor.ordertaker.pages;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.WalletResponse;

public final class PageViewModel extends ViewModel {
    /**
     * Null until loadPage is first called.
     */
    private MutableLiveData<WalletResponse> pageData;

    public final LiveData<WalletResponse> getPageData() {
        return this.pageData;
    }

    public final void loadPage(String storeKey, String token, String page) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(page, "page");
        // Replaces the LiveData each time, so observers attached before this call receive no
        // result from it.
        this.pageData = PageRepository.INSTANCE.fetchPage(storeKey, token, page);
    }
}
