/*
 * Holds the LiveData for the last requested page. getResult returns null before loadPage, and each
 * loadPage swaps in a new LiveData, so observers must re-attach after every call.
 */
package selletor.ordertaker.list2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import selletor.ordertaker.model2.PagedMixedResponse;

public final class ListViewModel extends ViewModel {
    private MutableLiveData<PagedMixedResponse> result;

    public final LiveData<PagedMixedResponse> getResult() {
        return result;
    }

    public final void loadPage(String storeKey, String token, String page, boolean open) {
        result = ListRepository.INSTANCE.fetchPage(storeKey, token, page, open);
    }
}
