/*
 * Keeps the latest fetched string holder so that it survives configuration changes.
 */
package selletor.ordertaker.tokenfetch;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

public final class FetchStringViewModel extends ViewModel {
    private MutableLiveData<String> result;

    /**
     * Null before the first load, and replaced by each later load.
     */
    public final LiveData<String> getResult() {
        return this.result;
    }

    public final void load(String storeKey, String token) {
        this.result = FetchStringRepository.instance.fetch(storeKey, token);
    }
}
