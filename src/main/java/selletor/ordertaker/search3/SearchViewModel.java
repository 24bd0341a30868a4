/*
 * Holds the holder from the latest search, and result is null before the first load. Each load
 * installs a new holder, for example when page goes from "1" to "2", so observers of the earlier
 * holder see no later results.
 */
package selletor.ordertaker.search3;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.DetailResponse2;

public final class SearchViewModel extends ViewModel {

    private MutableLiveData<DetailResponse2> result;

    public final LiveData<DetailResponse2> getResult() {
        return result;
    }

    /**
     * Forwards all seven arguments unchanged to fetchSearch. loadExtra only picks which callback
     * handles the result.
     */
    public final void load(String storeKey, String token, String search, String status, String requestStatus, String page, boolean loadExtra) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(search, "search");
        Intrinsics.checkNotNullParameter(status, "status");
        Intrinsics.checkNotNullParameter(requestStatus, "requestStatus");
        Intrinsics.checkNotNullParameter(page, "page");
        result = SearchRepository.INSTANCE.fetchSearch(storeKey, token, search, status, requestStatus, page, loadExtra);
    }
}
