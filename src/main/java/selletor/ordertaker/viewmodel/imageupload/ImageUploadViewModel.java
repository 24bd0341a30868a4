/*
 * Keeps the LiveData of the latest image upload for a screen to observe.
 */
package selletor.ordertaker.viewmodel.imageupload;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.File;

import selletor.ordertaker.model2.CustomViewResponse;

public final class ImageUploadViewModel extends ViewModel {

    private MutableLiveData<CustomViewResponse> result;

    public ImageUploadViewModel() {

    }

    public final LiveData<CustomViewResponse> getResult() {
        return result;
    }

    public final void uploadImage(String vendor, String token, String id, String productId, String categoryId, File image) {
        // Replaces result on each upload, so observers must attach to getResult afresh; the
        // repository calls id.isEmpty(), so id must not be null.
        result = ImageUploadRepository.instance.uploadImage(vendor, token, id, productId, categoryId, image);
    }
}
