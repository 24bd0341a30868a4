/*
 * Keeps the LiveData of the latest summary load for the view to observe.
 */
package selletor.ordertaker.viewmodel.summary;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.model2.ProductListResponse;

public final class SummaryViewModel extends ViewModel {

    private MutableLiveData<ProductListResponse> summary;

    public final LiveData<ProductListResponse> getSummary() {
        return summary;
    }

    /**
     * getSummary gives null before this runs, and every call swaps in a new LiveData.
     */
    public final void loadSummary(String storeKey,String token) {
        summary = SummaryRepository.INSTANCE.fetchSummary(storeKey,token);
    }
}
