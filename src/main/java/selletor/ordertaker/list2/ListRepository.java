/*
 * Requests one page of top categories and returns a LiveData that stays empty until the callback
 * sets the page or null. The open flag chooses getTopCategoriesOpen with ListCallback, otherwise
 * getTopCategories with ListFallbackCallback, and page is passed through as a string unchanged.
 */
package selletor.ordertaker.list2;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.PagedMixedResponse;

public final class ListRepository {
    public static final ListRepository INSTANCE = new ListRepository();

    private ListRepository() {
    }

    public final MutableLiveData<PagedMixedResponse> fetchPage(String storeKey, String token, String page, boolean open) {
        MutableLiveData<PagedMixedResponse> liveData = new MutableLiveData<>();
        // The client is rebuilt on every call from storeKey and token.
        ApiService api = ApiClient.getClient(ApiConfig.create(storeKey, token)).create(ApiService.class);
        if (open) {
            api.getTopCategoriesOpen(page).enqueue(new ListCallback(liveData));
        } else {
            api.getTopCategories(page).enqueue(new ListFallbackCallback(liveData));
        }
        return liveData;
    }
}
