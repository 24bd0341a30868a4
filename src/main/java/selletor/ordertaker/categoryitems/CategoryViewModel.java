/*
 * Keeps the LiveData for the latest category request. load asks CategoryRepository for a fresh
 * holder, and getResult hands that holder out.
 */
package selletor.ordertaker.categoryitems;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.BaseResponse;

public final class CategoryViewModel extends ViewModel {

    /**
     * Null until load runs, then replaced by a new holder on every load.
     */
    private MutableLiveData<BaseResponse> result;

    /**
     * Observers on an earlier holder never see later loads, so read this again after each load.
     */
    public final LiveData<BaseResponse> getResult() {
        return result;
    }

    public final void load(String storeKey, String token, String category) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(category, "category");

        CategoryRepository repository = CategoryRepository.instance;
        result = repository.fetchByCategory(storeKey, token, category);
    }
}
