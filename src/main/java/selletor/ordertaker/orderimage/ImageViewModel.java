/*
 * Holds the LiveData of the latest image upload started through ImageRepository.
 */
package selletor.ordertaker.orderimage;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.File;

import selletor.ordertaker.model2.BaseResponse;

public final class ImageViewModel extends ViewModel {

  private MutableLiveData<BaseResponse> result;

  public ImageViewModel() {
  }

  public final LiveData<BaseResponse> getResult() {
    return this.result;
  }

  public final void uploadImage(String storeKey, String token, String id, File image) {
    // Each upload replaces the LiveData, so read getResult after calling; it is null before the
    // first upload.
    this.result = ImageRepository.INSTANCE.requestImageUpload(storeKey, token, id, image);
  }
}
