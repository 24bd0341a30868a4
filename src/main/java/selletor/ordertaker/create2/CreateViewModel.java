/*
 * Keeps the LiveData of the most recent product creation. getResult returns null before
 * createProduct is called, and every call swaps in a new LiveData that earlier observers never
 * see.
 */
package selletor.ordertaker.create2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.File;

import selletor.ordertaker.model2.BaseResponse;

public final class CreateViewModel extends ViewModel {
    private MutableLiveData<BaseResponse> result;

    public final LiveData<BaseResponse> getResult() {
        return result;
    }

    public final void createProduct(String storeKey, String token, String title, String description, File file) {
        result = CreateRepository.INSTANCE.createProduct(storeKey, token, title, description, file);
    }
}
