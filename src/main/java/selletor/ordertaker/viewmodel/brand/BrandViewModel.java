/*
 * Keeps the LiveData for the latest brand upload started through BrandRepository, so the UI can
 * observe its outcome.
 */
package selletor.ordertaker.viewmodel.brand;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import selletor.ordertaker.model2.BaseWrapperResponse;

public final class BrandViewModel extends ViewModel {

    private MutableLiveData<BaseWrapperResponse> result;

    /**
     * Returns null until upload has run; each upload replaces it with a new LiveData, so observers
     * must subscribe to the value read after the call.
     */
    public final LiveData<BaseWrapperResponse> getResult() {
        return result;
    }

    public final void upload(String storeKey, String token, String id, String name, File file) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        // The repository returns the LiveData before the request finishes; its value arrives later
        // from a callback.
        result = BrandRepository.instance.uploadBrand(storeKey, token, id, name, file);
    }
}
