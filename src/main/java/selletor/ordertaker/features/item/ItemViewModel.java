package selletor.ordertaker.features.item;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import selletor.ordertaker.model2.BaseResponse;

/**
 * getResult returns null until load has run.
 */
public class ItemViewModel extends ViewModel {
    private MutableLiveData<BaseResponse> result;

    public LiveData<BaseResponse> getResult() {
        return result;
    }

    /**
     * byMobile picks which request gets identifier; the holder keeps the first storeKey it was
     * given.
     */
    public void load(String storeKey, String identifier, boolean byMobile) {
        result = ItemServiceHolder.getInstance(storeKey).fetchItem(identifier, byMobile);
    }

}
