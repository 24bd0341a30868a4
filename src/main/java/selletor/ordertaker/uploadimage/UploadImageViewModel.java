/*
 * Starts an image upload through UploadImageRepository and keeps the resulting LiveData for a
 * screen to observe.
 */
package selletor.ordertaker.uploadimage;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import selletor.ordertaker.model2.ItemDetailResponse;

public final class UploadImageViewModel extends ViewModel {

    private MutableLiveData<ItemDetailResponse> result;

    /**
     * This is null before the first upload, and each upload swaps in a new holder, so re-observe
     * it after every call.
     */
    public final LiveData<ItemDetailResponse> getResult() {
        return result;
    }

    public final void upload(String storeKey, String token, File image) {
        Intrinsics.checkNotNullParameter(token, "token");
        // These checks throw before any request is built if token or image is null.
        Intrinsics.checkNotNullParameter(image, "image");

        this.result = UploadImageRepository.instance.uploadImage(storeKey, token, image);
    }

}
