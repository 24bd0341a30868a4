/*
 * Keeps the LiveData of the latest category load for a screen to observe.
 */
package selletor.ordertaker.viewmodel.category2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import selletor.ordertaker.model2.BaseResponse;

public final class CategoryViewModel extends ViewModel {

    private MutableLiveData<BaseResponse> result;

    public CategoryViewModel() {

    }

    public final LiveData<BaseResponse> getResult() { return result; }

    public final void loadCategory(String vendor, String token, String categoryId, String fields, String variants) {
        // Each call swaps in a new LiveData, so observe getResult again afterwards; before the
        // first call getResult returns null.
        result = CategoryRepository.instance.loadCategory(vendor, token, categoryId, fields, variants);
    }
}
