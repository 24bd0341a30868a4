/*
 * Uploads one product image: builds an ApiService from storeKey and token, wraps the file as a
 * multipart part, and lets ImageCallback report the outcome through a fresh LiveData.
 */
package selletor.ordertaker.orderimage;

import androidx.lifecycle.MutableLiveData;

import java.io.File;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class ImageRepository {

  public static final ImageRepository INSTANCE;

  private ImageRepository() {
  }

  static {
    INSTANCE = new ImageRepository();
  }

  public final MutableLiveData<BaseResponse> requestImageUpload(String storeKey,
                                                                String token,
                                                                String id,
                                                                File image) {
    MutableLiveData<BaseResponse> result = new MutableLiveData<>();
    ApiService apiService = ApiClient
            .getClient(ApiConfig.create(storeKey, token))
            .create(ApiService.class);

    // The whole file becomes the part body, tagged with the multipart/form-data media type.
    RequestBody requestBody = RequestBody
            .Companion
            .create(MediaType.Companion.parse("multipart/form-data"), image);

    // The part name is fixed to product_image[0], and the filename sent is the file's last path
    // segment, so /cache/shot.jpg is sent as shot.jpg.
    apiService.uploadProductImage(id, MultipartBody
            .Part
            .Companion
            .createFormData("product_image[0]", image.getName(), requestBody)
    ).enqueue(new ImageCallback(result));

    return result;
  }
}
