/*
 * Keeps the LiveData of the latest summary request; result is null until load runs, and every load
 * creates a fresh LiveData that observers must subscribe to again.
 */
package selletor.ordertaker.feature.summary;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import selletor.ordertaker.model2.ObjectResponse;

public final class SummaryViewModel extends ViewModel {
    private MutableLiveData<ObjectResponse> result;

    public final LiveData<ObjectResponse> getResult() {
        return result;
    }

    public final void load(String storeKey, String token) {
        result = SummaryRepository.INSTANCE.fetchSummary(storeKey, token);
    }
}
