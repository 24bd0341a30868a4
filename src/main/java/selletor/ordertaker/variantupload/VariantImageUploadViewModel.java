package selletor.ordertaker.variantupload;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import java.io.File;

import selletor.ordertaker.model2.SingleItemResponse;

/**
 * Keeps the holder from the latest variant save so that it survives configuration changes.
 */
public final class VariantImageUploadViewModel extends ViewModel {
    private MutableLiveData<SingleItemResponse> result;

    public final LiveData<SingleItemResponse> getResult() {
        return this.result;
    }

    /**
     * The id, name and file pass unchanged. An empty id creates a variant, any other id updates
     * one, and a null file skips the image.
     */
    public final void load(String storeKey, String token, String id, String name, File file) {
        this.result = VariantImageUploadRepository.instance.saveVariant(storeKey, token, id, name, file);
    }
}
