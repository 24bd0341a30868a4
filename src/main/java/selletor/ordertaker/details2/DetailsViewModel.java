/*
 * Holds the LiveData from the most recent details request so a view can observe it.
 */
package selletor.ordertaker.details2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.StoreResponse;

public final class DetailsViewModel extends ViewModel {

    private MutableLiveData<StoreResponse> detailsResult;

    public DetailsViewModel() {
        // Do nothing
    }

    /**
     * Returns null until details has run. Each call to details swaps in a new LiveData, so
     * observers must subscribe again after each call.
     */
    public final LiveData<StoreResponse> getDetailsResult() {
        return detailsResult;
    }

    public final void details(String storeKey,String token,String id,boolean isDoubleTap) {

        Intrinsics.checkNotNullParameter(token,"token");
        Intrinsics.checkNotNullParameter(id,"id");

        detailsResult = DetailsRepository.INSTANCE.details(storeKey,token,id, isDoubleTap);
    }
}
